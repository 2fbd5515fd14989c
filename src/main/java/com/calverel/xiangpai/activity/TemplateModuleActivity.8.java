package com.calverel.xiangpai.activity;
import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.base.AliBaseActivity;
import com.calverel.xiangpai.base.BaseActivity;
import com.calverel.xiangpai.base.MyApplication;
import com.calverel.xiangpai.bean.UploadItem;
import com.calverel.xiangpai.beans.VideoEvent;
import com.calverel.xiangpai.db.TaskCacheItem;
import com.calverel.xiangpai.db.TaskCachesTable;
import com.calverel.xiangpai.db.UploadItemTable;
import com.calverel.xiangpai.multiphoto.Bimp;
import com.calverel.xiangpai.rom.FloatWindowManager;
import com.calverel.xiangpai.service.AudioMp3RecoderService2;
import com.calverel.xiangpai.service.FloatWindowControllor;
import com.calverel.xiangpai.soundrecord.CallReceiver;
import com.calverel.xiangpai.soundrecord.MediaPlayerUtil;
import com.calverel.xiangpai.soundrecord.TimeUtils;
import com.calverel.xiangpai.utils.CheckPermissionsUtils;
import com.calverel.xiangpai.utils.ToastSingUtil;
import com.calverel.xiangpai.utils.VIVOPermissionUtils;
import com.calverel.xiangpai.utils.VideoUtil;
import com.lidroid.xutils.util.LogUtils;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * 模板采集
 */
@RuntimePermissions
public class TemplateModuleActivity extends AliBaseActivity implements BaseActivity, CallReceiver.CallReceiverListener {


    private static int INDEX_CODE = 8;

    private String oid;
    private String nam;
    private int id;
    private String mVal;
    UploadItemTable table;

    TaskCachesTable cacheTable = new TaskCachesTable(this);

    private boolean isCacheEXIST = false;

    //定义动态加入的view容器
    private ArrayList<View> Views = new ArrayList<View>();


    /**
     * 判断是否已经存在
     */
    private boolean isExist(String key) {
        if (table == null) {
            table = new UploadItemTable(this);
        }
        return table.isItemExist(oid, key);
    }

    /**
     * 获取单个数据
     */
    private UploadItem getItem(String key) {
        if (table == null) {
            table = new UploadItemTable(this);
        }

        return table.getSingleRecord(oid, key);
    }

    /**
     * 判断缓存是否已经存在
     */
    private boolean isCacheExist(String key) {
        if (cacheTable == null) {
            cacheTable = new TaskCachesTable(this);
        }
        isCacheEXIST = cacheTable.isItemExist(key);
        return cacheTable.isItemExist(key);
    }

    private void insertUploadItems(TaskCacheItem str) {
        if (cacheTable == null) {
            cacheTable = new TaskCachesTable(this);
        }
        cacheTable.insertSingleRecord(str);
    }

    private void updateItem(TaskCacheItem str, String key) {
        if (cacheTable == null) {
            cacheTable = new TaskCachesTable(this);
        }
        cacheTable.updateRecord(oid + "," + id, key, str.getData());
    }


    @NeedsPermission(Manifest.permission.CAMERA)
    void startCamera() {
        if (VIVOPermissionUtils.Companion.getInstance().checkPermission(2)) {
            photo();

        } else {
            showRationDialog(R.string.camera_permission_show);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        TemplateModuleActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @OnShowRationale(Manifest.permission.CAMERA)
    void cameraOnShow(PermissionRequest request) {
        request.proceed();
    }

    @OnNeverAskAgain(Manifest.permission.CAMERA)
    void cameraOnNever() {
        showRationDialog(R.string.camera_permission_show);
    }

    private void showRationDialog(@StringRes int msg) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.title)
                .setMessage(msg)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CheckPermissionsUtils.gotoPermissionAct(TemplateModuleActivity.this);

                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }

    @NeedsPermission(Manifest.permission.SYSTEM_ALERT_WINDOW)
    void floatWindowForNeeds() {
        if (!FloatWindowControllor.getInstance().isServiceRuning()) {
            LogUtils.e("弹出视频悬浮窗");
            FloatWindowControllor.getInstance().startFloatWindow(this);
            FloatWindowControllor.getInstance().setIsModule(true);
            FloatWindowControllor.getInstance().setOid(oid);
            FloatWindowControllor.getInstance().setKey(oid + nam + INDEX_CODE);
            FloatWindowControllor.getInstance().setId(id);
            FloatWindowControllor.getInstance().setNam(nam);
            FloatWindowControllor.getInstance().setIndex(INDEX_CODE);

        } else {
            if (FloatWindowControllor.getInstance().getId() != id || FloatWindowControllor.getInstance().getIndex() != INDEX_CODE) {
                ToastSingUtil.showToast(this, "正在录制视频，请结束后再操作");

            } else {
                if (FloatWindowControllor.getInstance().getIsModule()) {
                    FloatWindowControllor.getInstance().goFullWindow();
                }
            }
        }
    }

    @OnShowRationale(Manifest.permission.SYSTEM_ALERT_WINDOW)
    void floatWindowForShow(PermissionRequest request) {
        request.proceed();
    }

    @NeedsPermission(Manifest.permission.RECORD_AUDIO)
    void startAudio() {
        if (mIsRecord || VIVOPermissionUtils.Companion.getInstance().checkPermission(1)) {

            TextView recordText = (TextView) Views.get(INDEX_CODE).findViewById(R.id.tv_record);
            ImageView recordIcon = (ImageView) Views.get(INDEX_CODE).findViewById(R.id.iv_record);

            if (FloatWindowControllor.getInstance().isServiceRuning()) {
                Toast.makeText(TemplateModuleActivity.this, "正在录制视频，请结束后再做操作", Toast.LENGTH_SHORT).show();

            } else {
                //如果没有录音也没有播放录音
                if (!audioMp3RecordService.isRecord() && !MediaPlayerUtil.getInstance(this).isPlaying) {
                    //说明已有暂停主动暂停录音的时候,并且index不为当前index
                    if (audioMp3RecordService.isPause && audioMp3RecordService.getTagIndex() != INDEX_CODE) {
                        Toast.makeText(TemplateModuleActivity.this, "其他模块录音已暂停，请先继续并保存录音", Toast.LENGTH_SHORT).show();
                    } else {
                        mTvRecordTime = (TextView) Views.get(INDEX_CODE).findViewById(R.id.tv_recordTime);
                        mTvFile = (TextView) Views.get(INDEX_CODE).findViewById(R.id.tv_audioFile);
                        mTvDuratime = (TextView) Views.get(INDEX_CODE).findViewById(R.id.tv_duratime);

                        startService(mIntent);
                        try {

                            //获取已设置好的文件名
                            String videoFile = "";
                            if (audioMp3RecordService.isPause) {
                                videoFile = mTvFile.getText().toString();
                            } else {
                                //创建一个新的文件名
                                String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/XiangPaiMedia/";
                                videoFile = path + TimeUtils.getCurrentTime() + ".mp3";
                            }
                            audioMp3RecordService.startRecord(videoFile);
                            recordText.setText("停止");
                            recordIcon.setBackgroundResource(R.drawable.img_stop);
                            audioMp3RecordService.setTagIndex(INDEX_CODE);
                            audioMp3RecordService.setIsAddTemplate(true);

                            mIsRecord = true;

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (audioMp3RecordService.isRecord() && audioMp3RecordService.getTagIndex() == INDEX_CODE) {
                    try {
                        audioMp3RecordService.stopRecordingAndConvertFile();
                        recordText.setText("开始");
                        mTvRecordTime.setText("00:00:00");
                        recordIcon.setBackgroundResource(R.drawable.img_ly);
                        mIsRecord = false;

                        Toast.makeText(TemplateModuleActivity.this, "录音已结束", Toast.LENGTH_SHORT).show();

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    stopService(mIntent);

                } else if (audioMp3RecordService.isRecord()) {
                    Toast.makeText(TemplateModuleActivity.this, "正在录音请结束后再做操作", Toast.LENGTH_SHORT).show();
                    return;
                } else if (MediaPlayerUtil.getInstance(this).isPlaying) {
                    Toast.makeText(TemplateModuleActivity.this, "正在播放录音，请结束后再做操作", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    Toast.makeText(TemplateModuleActivity.this, "有录音正在进行中，请结束录音后再做操作", Toast.LENGTH_SHORT).show();
                    return;
                }
            }

        } else {
            showRationDialog(R.string.audio_permission_show);
        }
    }

    @OnShowRationale(Manifest.permission.RECORD_AUDIO)
    void audioOnShow(PermissionRequest request) {
        request.proceed();
    }

    @OnNeverAskAgain(Manifest.permission.RECORD_AUDIO)
    void audioOnNever() {
        showRationDialog(R.string.audio_permission_show);
    }

    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO})
    void videoCall() {
        if (VIVOPermissionUtils.Companion.getInstance().checkPermission(3)) {
            checkPermission();

        } else {
            showRationDialog(R.string.video_permission);
        }
    }

    @OnShowRationale({Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO})
    void videoOnShow(PermissionRequest request) {
        request.proceed();
    }

    @OnPermissionDenied({Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO})
    void videoOnDenied() {
        ToastSingUtil.showToast(this, "请开启摄像头和录音等权限");
    }

    @OnNeverAskAgain({Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO})
    void videoOnNever() {
        showRationDialog(R.string.video_permission);
    }


    @Override
    public void onIncomingCallReceived(Context context) {
        LogUtils.e("检测到系统来电");
        if (audioMp3RecordService != null && audioMp3RecordService.isRecord()) {
            TextView recordText = (TextView) Views.get(audioMp3RecordService.getTagIndex()).findViewById(R.id.tv_record);
            ImageView recordIcon = (ImageView) Views.get(audioMp3RecordService.getTagIndex()).findViewById(R.id.iv_record);
            audioMp3RecordService.pauseRecording();
            recordText.setText("继续");
            recordIcon.setBackgroundResource(R.drawable.img_pause_record);
            mIsRecord = false;

            Toast.makeText(TemplateModuleActivity.this, "录音已暂停", Toast.LENGTH_SHORT).show();

        }
    }

    private void checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(TemplateModuleActivity.this)) {
                LogUtils.e("有悬浮窗权限");
                TemplateModuleActivityPermissionsDispatcher.floatWindowForNeedsWithPermissionCheck(this);
            } else {
                LogUtils.e("没有悬浮窗权限");
                FloatWindowManager.getInstance().applyOrShowFloatWindow(this);
            }
        } else {
            TemplateModuleActivityPermissionsDispatcher.floatWindowForNeedsWithPermissionCheck(this);
        }
    }

    //声明一个Mp3Record
    private AudioMp3RecoderService2 audioMp3RecordService;

    private void bindAudioService() {
        //创建一个Intent意图
        mIntent = new Intent(this, AudioMp3RecoderService2.class);
        bindService(mIntent, conn, BIND_AUTO_CREATE);
    }

    private Intent mIntent;
    private TextView mTvRecordTime;
    private TextView mTvFile;
    private TextView mTvDuratime;
    private boolean mIsRecord;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void SaveVideoEvent(VideoEvent event) {
        Bimp.isVideoCache.put(oid, true);

        if (event.isModule() && FloatWindowControllor.getInstance().getNam().equals(nam)) {

            MediaScannerConnection.scanFile(this, new String[]{event.getFilePath()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            LogUtils.e("event key--->" + oid + nam + FloatWindowControllor.getInstance().getIndex());

                            try {
                                File file = new File(path);
                                ArrayList<Map<String, String>> videoList = new ArrayList<>();
                                Map<String, String> map = new HashMap<>();
                                map.put("name", file.getName());
                                map.put("path", path);
                                map.put("duration", secToTime(VideoUtil.getVideoDuration(path)));
                                videoList.add(map);

                                //将该视频加入到缓存中
                                Bimp.newVideoList.put(oid + nam + FloatWindowControllor.getInstance().getIndex(), videoList);

                                Message message = new Message();
                                message.obj = path;
                                message.what = 16;
                                mHandler.sendMessage(message);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (audioMp3RecordService != null) {
                if (mVal.equals("1")) {
                    if (mIsRecord) {
                        if (audioMp3RecordService.isRecord()) {
                            Toast.makeText(TemplateModuleActivity.this, "正在录音请结束后再做操作", Toast.LENGTH_SHORT).show();

                        } else if (MediaPlayerUtil.getInstance(this).isPlaying) {
                            Toast.makeText(TemplateModuleActivity.this, "正在播放录音，请结束后再做操作", Toast.LENGTH_SHORT).show();

                        } else {
                            Toast.makeText(TemplateModuleActivity.this, "有录音正在进行中，请结束录音后再做操作", Toast.LENGTH_SHORT).show();
                        }

                        return true;

                    } else {

                        if (!FloatWindowControllor.getInstance().isServiceRuning()) {
                            saveOrComplete(2);
                        } else {
                            if (FloatWindowControllor.getInstance().isRecord()) {
                                if (FloatWindowControllor.getInstance().isSmallWindow()) {

                                    saveOrComplete(2);

                                } else {
                                    FloatWindowControllor.getInstance().goSmallWindowCallBack();
                                    return true;
                                }
                            } else {
                                if (FloatWindowControllor.getInstance().isSmallWindow()) {

                                    saveOrComplete(2);

                                } else {
                                    FloatWindowControllor.getInstance().stopFloatWindow(this);
                                    return true;
                                }
                            }
                        }
                        return false;
                    }

                } else {
                    if (audioMp3RecordService.isRecord()) {
                        if (audioMp3RecordService.getIsAddTempalte()) {
                            if (audioMp3RecordService.isRecord()) {
                                Toast.makeText(TemplateModuleActivity.this, "正在录音请结束后再做操作", Toast.LENGTH_SHORT).show();

                            } else if (MediaPlayerUtil.getInstance(this).isPlaying) {
                                Toast.makeText(TemplateModuleActivity.this, "正在播放录音，请结束后再做操作", Toast.LENGTH_SHORT).show();

                            } else {
                                Toast.makeText(TemplateModuleActivity.this, "有录音正在进行中，请结束录音后再做操作", Toast.LENGTH_SHORT).show();
                            }
                            return true;

                        } else {

                            saveOrComplete(2);

                            return false;
                        }
                    } else {
                        if (!FloatWindowControllor.getInstance().isServiceRuning()) {

                            saveOrComplete(2);

                            return false;
                        } else {
                            if (FloatWindowControllor.getInstance().isRecord()) {
                                if (FloatWindowControllor.getInstance().isSmallWindow()) {

                                    saveOrComplete(2);

                                    return false;
                                } else {
                                    FloatWindowControllor.getInstance().goSmallWindowCallBack();
                                    return true;
                                }
                            } else {
                                if (FloatWindowControllor.getInstance().isSmallWindow()) {

                                    saveOrComplete(2);

                                    return false;
                                } else {
                                    FloatWindowControllor.getInstance().stopFloatWindow(this);
                                    return true;
                                }
                            }
                        }
                    }
                }
            }

            return super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    /**
     * 秒转时间格式
     */
    public static String secToTime(int time) {
        String timeStr = null;
        int hour = 0;
        int minute = 0;
        int second = 0;
        if (time <= 0)
            return "00:00:00";
        else {
            minute = time / 60;
            if (minute < 60) {
                second = time % 60;
                timeStr = "00:" + unitFormat(minute) + ":" + unitFormat(second);
            } else {
                hour = minute / 60;
                if (hour > 99)
                    return "99:59:59";
                minute = minute % 60;
                second = time - hour * 3600 - minute * 60;
                timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
            }

        }

        Log.d("", "secToTime: " + timeStr);
        return timeStr;
    }

    public static String unitFormat(int i) {
        String retStr = null;
        if (i >= 0 && i < 10)
            retStr = "0" + Integer.toString(i);
        else
            retStr = "" + i;

        return retStr;
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        DisplayMetrics metrics = res.getDisplayMetrics();
        if (res != null && config.fontScale != 1) { // 非默认值
            config.fontScale = 1;
            if (Build.VERSION.SDK_INT >= 17) {
                Context configurationContext = createConfigurationContext(config);
                res = configurationContext.getResources();
                metrics.scaledDensity = metrics.density * config.fontScale;
            } else {
                res.updateConfiguration(config, metrics);
            }
        }
        return res;
    }

    @Override
    protected void onPause() {
        MyApplication.checkInTask--;
        LogUtils.e("M:onPause" + MyApplication.checkInTask);
        super.onPause();
    }


}
