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
import com.calverel.xiangpai.bean.UploadItem;
import com.calverel.xiangpai.beans.VideoEvent;
import com.calverel.xiangpai.db.TaskCacheItem;
import com.calverel.xiangpai.db.TaskCachesTable;
import com.calverel.xiangpai.db.UploadItemTable;
import com.calverel.xiangpai.multiphoto.Bimp;
import com.calverel.xiangpai.rom.FloatWindowManager;
import com.calverel.xiangpai.service.AudioMp3RecoderService3;
import com.calverel.xiangpai.service.FloatWindowControllor;
import com.calverel.xiangpai.soundrecord.MediaPlayerUtil;
import com.calverel.xiangpai.utils.CheckPermissionsUtils;
import com.calverel.xiangpai.utils.ToastSingUtil;
import com.calverel.xiangpai.utils.VIVOPermissionUtils;
import com.calverel.xiangpai.utils.VideoUtil;
import com.lidroid.xutils.util.LogUtils;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class TemplateModuleActivity2 extends AliBaseActivity implements BaseActivity {

    private boolean mIsRecord;//是否正在录音
    private Intent mIntent;
    private String mVal;

    private static int INDEX_CODE = 8;//当前所在位置的index值

    private AudioMp3RecoderService3 audioMp3RecordService;
    private TextView mTvRecordTime;
    private TextView mTvFile;
    private TextView mTvDuratime;
    UploadItemTable table;
    private String oid;
    private String nam;
    private int id;

    TaskCachesTable cacheTable = new TaskCachesTable(this);
    private boolean isCacheEXIST = false;

    private ArrayList<View> Views = new ArrayList<View>();
    private ArrayList<Integer> viewIds = new ArrayList<Integer>();

    private boolean isExist(String xh) {
        if (table == null) {
            table = new UploadItemTable(this);
        }
        boolean exist = table.isItemExist(oid, xh);
        return exist;
    }

    private UploadItem getItem(String xh) {
        if (table == null) {
            table = new UploadItemTable(this);
        }
        return table.getSingleRecord(oid, xh);
    }

    /**
     * Refreshes isCacheEXIST as a side effect, then queries again for the return value. The two
     * reads can disagree if the table changes in between.
     */
    private boolean isCacheExist(String keyName) {
        if (cacheTable == null) {
            cacheTable = new TaskCachesTable(this);

        }
        isCacheEXIST = cacheTable.isItemExist(keyName);

        return cacheTable.isItemExist(keyName);
    }

    private void insertUploadItems(TaskCacheItem item) {
        if (cacheTable == null) {
            cacheTable = new TaskCachesTable(this);

        }

        cacheTable.insertSingleRecord(item);

    }

    private void updateItem(TaskCacheItem uploadItem, String xh) {

        if (cacheTable == null) {
            cacheTable = new TaskCachesTable(this);
        }
        // The cache key is oid and id joined by a comma. Records are looked up by this key
        // together with xh.
        cacheTable.updateRecord(oid + "," + id, xh, uploadItem.getData());
    }

    @NeedsPermission({Manifest.permission.CAMERA})
    void startCamera() {
        // checkPermission(2) is the camera check. If it fails even after the system grant, the
        // user is sent to the settings dialog instead.
        if (VIVOPermissionUtils.Companion.getInstance().checkPermission(2)) {
            photo();
        } else {
            showRationDialog(R.string.camera_permission_show);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        TemplateModuleActivity2PermissionsDispatcher.onRequestPermissionsResult(TemplateModuleActivity2.this, requestCode, grantResults);
    }

    @OnShowRationale({Manifest.permission.CAMERA})
    void cameraOnShow(PermissionRequest request) {
        // The request proceeds at once, so no rationale is shown before the system prompt.
        request.proceed();
    }


    @OnNeverAskAgain({Manifest.permission.CAMERA})
    void cameraOnNever() {
        showRationDialog(R.string.camera_permission_show);
    }

    private void showRationDialog(@StringRes int singId) {
        new AlertDialog.Builder(TemplateModuleActivity2.this)
                .setTitle(R.string.title)
                .setMessage(singId)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CheckPermissionsUtils.gotoPermissionAct(TemplateModuleActivity2.this);
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }

    @NeedsPermission({Manifest.permission.SYSTEM_ALERT_WINDOW})
    void floatWindowForNeeds() {
        if (!FloatWindowControllor.getInstance().isServiceRuning()) {
            LogUtils.e("弹出视频悬浮窗");
            FloatWindowControllor.getInstance().startFloatWindow(TemplateModuleActivity2.this);//弹出悬浮窗
            FloatWindowControllor.getInstance().setIsModule(true);
            FloatWindowControllor.getInstance().setOid(oid);
            // The key oid + nam + INDEX_CODE must match the key SaveVideoEvent builds with
            // getIndex(), since that is how the recorded video is stored in Bimp.newVideoList.
            FloatWindowControllor.getInstance().setKey(oid + nam + INDEX_CODE);
            FloatWindowControllor.getInstance().setId(id);
            FloatWindowControllor.getInstance().setNam(nam);
            FloatWindowControllor.getInstance().setIndex(INDEX_CODE);
        } else {
            // The window is already running, so it is reused only when it belongs to this task id
            // and this view index. A template window is restored to full size, and a window from
            // elsewhere is refused with a toast.
            if (FloatWindowControllor.getInstance().getId() == id && FloatWindowControllor.getInstance().getIndex() == INDEX_CODE) {
                if (FloatWindowControllor.getInstance().getIsModule()) {
                    FloatWindowControllor.getInstance().goFullWindow();//切换回大悬浮窗
                }
            } else {
                ToastSingUtil.showToast(TemplateModuleActivity2.this, "正在录制视频，请结束后再操作");
            }
        }
    }

    @OnShowRationale({Manifest.permission.SYSTEM_ALERT_WINDOW})
    void floatWindowForShow(PermissionRequest request) {
        request.proceed();
    }

    //模板录音
    @NeedsPermission({Manifest.permission.RECORD_AUDIO})
    void startAudio() {
        // mIsRecord lets a second tap (the stop action) get past the permission check even if
        // checkPermission(1) would now fail.
        if (mIsRecord || VIVOPermissionUtils.Companion.getInstance().checkPermission(1)) {
            // Every view lookup uses Views.get(INDEX_CODE), so Views must hold more than
            // INDEX_CODE entries before recording starts, or this throws.
            final TextView tvRecord = (TextView) Views.get(INDEX_CODE).findViewById(R.id.tv_record);
            final ImageView ivRecord = (ImageView) Views.get(INDEX_CODE).findViewById(R.id.iv_record);
            if (!FloatWindowControllor.getInstance().isServiceRuning()) {//大悬浮窗没有正在进行的服务
                // A new recording starts only when the service is not already recording and no
                // playback is running. Otherwise the tap either stops this view's recording or
                // shows a toast.
                if (!audioMp3RecordService.isRecord() && !MediaPlayerUtil.getInstance(TemplateModuleActivity2.this).isPlaying) {//是否有正在录制音频

                    mTvRecordTime = (TextView) Views.get(INDEX_CODE).findViewById(R.id.tv_recordTime);
                    mTvFile = (TextView) Views.get(INDEX_CODE).findViewById(R.id.tv_audioFile);
                    mTvDuratime = (TextView) Views.get(INDEX_CODE).findViewById(R.id.tv_duratime);

                    // The service is started as well as bound, so it keeps running while
                    // recording. It is stopped again once the recording ends.
                    startService(mIntent);
                    try {
                        audioMp3RecordService.startRecord();
                        tvRecord.setText("停止");
                        ivRecord.setBackgroundResource(R.drawable.img_stop);
                        // The tag index and template flag are set only after startRecord returns.
                        // This lets a later tap and onKeyDown recognise this view's recording. If
                        // startRecord throws, mIsRecord stays false.
                        audioMp3RecordService.setTagIndex(INDEX_CODE);
                        audioMp3RecordService.setIsAddTemplate(true);
                        mIsRecord = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // Stops the recording only when this view owns it. Otherwise it tells the user
                    // which activity is blocking.
                    if (audioMp3RecordService.isRecord() && audioMp3RecordService.getTagIndex() == INDEX_CODE) {//如果当前视图是正在录制音频视图
                        try {
                            audioMp3RecordService.stopRecordingAndConvertFile();
                            tvRecord.setText("开始");
                            // mTvRecordTime is assigned only on the start path. Stopping before
                            // this activity has started a recording leaves it null.
                            mTvRecordTime.setText("00 : 00 : 00");
                            ivRecord.setBackgroundResource(R.drawable.img_ly);
                            mIsRecord = false;

                            Toast.makeText(TemplateModuleActivity2.this, "录音已结束", Toast.LENGTH_SHORT).show();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Called even when the conversion throws, so the started service is always
                        // stopped on this path.
                        stopService(mIntent);

                    } else {
                        if (audioMp3RecordService.isRecord()) {
                            Toast.makeText(TemplateModuleActivity2.this, "正在录音请结束后再做操作", Toast.LENGTH_SHORT).show();
                        } else if (MediaPlayerUtil.getInstance(TemplateModuleActivity2.this).isPlaying) {
                            Toast.makeText(TemplateModuleActivity2.this, "正在播放录音，请结束后再做操作", Toast.LENGTH_SHORT).show();

                        } else {
                            Toast.makeText(TemplateModuleActivity2.this, "有录音正在进行中，请结束录音后再做操作", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

            } else {
                Toast.makeText(TemplateModuleActivity2.this, "正在录制视频，请结束后再做操作", Toast.LENGTH_SHORT).show();
            }
        } else {
            showRationDialog(R.string.audio_permission_show);
        }
    }


    @OnShowRationale({Manifest.permission.RECORD_AUDIO})
    void audioOnShow(PermissionRequest request) {
        request.proceed();
    }


    @OnNeverAskAgain({Manifest.permission.RECORD_AUDIO})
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

    //摄像头校验权限被拒绝
    @OnPermissionDenied({Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO})
    void videoOnDenied() {
        ToastSingUtil.showToast(TemplateModuleActivity2.this, "请开启摄像头和录音等权限");
    }

    //校验权限被禁止询问
    @OnNeverAskAgain({Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO})
    void videoOnNever() {
        showRationDialog(R.string.video_permission);

    }

    /**
     * On API 23 and later, overlay permission cannot be granted by a runtime prompt, so
     * canDrawOverlays is checked first. Without it, the user is sent to the overlay settings
     * instead of opening the window.
     */
    private void checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean b = Settings.canDrawOverlays(this);
            if (b) {
                LogUtils.e("有悬浮窗权限");

                TemplateModuleActivity2PermissionsDispatcher.floatWindowForNeedsWithPermissionCheck(this);

            } else {
                LogUtils.e("没有悬浮窗权限");
                FloatWindowManager.getInstance().applyOrShowFloatWindow(TemplateModuleActivity2.this);

            }

        } else {
            TemplateModuleActivity2PermissionsDispatcher.floatWindowForNeedsWithPermissionCheck(this);

        }
    }


    private void bindAudioService() {
        mIntent = new Intent(this, AudioMp3RecoderService3.class);
        bindService(mIntent, conn, BIND_AUTO_CREATE);
    }

    /**
     * Runs on the main thread. The video cache flag for oid is set for every event, but the list
     * is stored only for template videos recorded under this nam.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void SaveVideoEvent(final VideoEvent videoEvent) {
        Bimp.isVideoCache.put(oid, true);
        if (videoEvent.isModule()) {
            if (FloatWindowControllor.getInstance().getNam().equals(nam)) {
                MediaScannerConnection.scanFile(this, new String[]{videoEvent.getFilePath()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {

                            @Override
                            public void onScanCompleted(String path, Uri uri) {

                                LogUtils.e("event key--->" + oid + nam + FloatWindowControllor.getInstance().getIndex());
                                try {
                                    File file = new File(path);
                                    ArrayList<Map<String, String>> list = new ArrayList<>();
                                    Map<String, String> map = new HashMap<>();
                                    map.put("name", file.getName());
                                    map.put("path", path);
                                    // Because the duration is turned into text through secToTime,
                                    // a failed duration read falls into the catch, and no list or
                                    // message is posted.
                                    map.put("duration", secToTime(VideoUtil.getVideoDuration(path)));
                                    list.add(map);
                                    Bimp.newVideoList.put(oid + nam + FloatWindowControllor.getInstance().getIndex() , list );

                                    Message msg = new Message();
                                    msg.obj = path;
                                    msg.what = 16;
                                    // what = 16 is the message mHandler matches to refresh the
                                    // video row. obj carries the scanned path.
                                    mHandler.sendMessage(msg);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });
            }
        }
    }


    /**
     * Back is blocked (returns true) while a template recording belongs to this screen, and while
     * a full-size float window is open: it shrinks during recording and closes otherwise. In the
     * other cases saveOrComplete(2) runs, and false is returned without calling super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (audioMp3RecordService != null) {
                // mVal must already be set. A null mVal throws here once the service is bound.
                if (mVal.equals("1")) {//主表单
                    if (mIsRecord) {//是主表单的正在进行录音
                        if (audioMp3RecordService.isRecord()) {
                            Toast.makeText(TemplateModuleActivity2.this, "正在录音请结束后再做操作", Toast.LENGTH_SHORT).show();
                        } else if (MediaPlayerUtil.getInstance(TemplateModuleActivity2.this).isPlaying) {
                            Toast.makeText(TemplateModuleActivity2.this, "正在播放录音，请结束后再做操作", Toast.LENGTH_SHORT).show();

                        } else {
                            Toast.makeText(TemplateModuleActivity2.this, "有录音正在进行中，请结束录音后再做操作", Toast.LENGTH_SHORT).show();
                        }
                        return true;
                    } else {
                        if (FloatWindowControllor.getInstance().isServiceRuning()) {//有悬浮窗服务正在进行
                            if (FloatWindowControllor.getInstance().isRecord()) {//正在录制视频
                                if (FloatWindowControllor.getInstance().isSmallWindow()) {
                                    saveOrComplete(2);
                                    return false;

                                } else {
                                    FloatWindowControllor.getInstance().goSmallWindowCallBack();//切换到小悬浮窗
                                    return true;

                                }
                            } else {
                                if (FloatWindowControllor.getInstance().isSmallWindow()) {
                                    saveOrComplete(2);
                                    return false;
                                } else {
                                    FloatWindowControllor.getInstance().stopFloatWindow(TemplateModuleActivity2.this);
                                    return true;
                                }

                            }
                        } else {
                            saveOrComplete(2);
                            return false;
                        }
                    }
                } else {
                    if (audioMp3RecordService.isRecord()) {//是否有录音正在进行中
                        // Only a template recording blocks leaving. A recording started elsewhere
                        // still lets the form save and exit.
                        if (audioMp3RecordService.getIsAddTempalte()) {//是否是模板录音
                            // Always true inside this branch, so the first toast is the one shown.
                            if (audioMp3RecordService.isRecord()) {
                                Toast.makeText(TemplateModuleActivity2.this, "正在录音请结束后再做操作", Toast.LENGTH_SHORT).show();
                            } else if (MediaPlayerUtil.getInstance(TemplateModuleActivity2.this).isPlaying) {
                                Toast.makeText(TemplateModuleActivity2.this, "正在播放录音，请结束后再做操作", Toast.LENGTH_SHORT).show();

                            } else {
                                Toast.makeText(TemplateModuleActivity2.this, "有录音正在进行中，请结束录音后再做操作", Toast.LENGTH_SHORT).show();
                            }
                            return true;
                        } else {
                            saveOrComplete(2);
                            return false;
                        }
                    } else {//模板录音没有正在进行的服务
                        if (FloatWindowControllor.getInstance().isServiceRuning()) {//有悬浮窗服务正在进行
                            if (FloatWindowControllor.getInstance().isRecord()) {//正在录制视频
                                if (FloatWindowControllor.getInstance().isSmallWindow()) {
                                    saveOrComplete(2);
                                    return false;

                                } else {
                                    FloatWindowControllor.getInstance().goSmallWindowCallBack();//切换到小悬浮窗
                                    return true;

                                }
                            } else {
                                if (FloatWindowControllor.getInstance().isSmallWindow()) {
                                    saveOrComplete(2);
                                    return false;
                                } else {
                                    FloatWindowControllor.getInstance().stopFloatWindow(TemplateModuleActivity2.this);
                                    return true;
                                }
                            }
                        } else {
                            saveOrComplete(2);
                            return false;
                        }
                    }
                }
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    //根据秒返回时分秒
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
                // This equals time % 60 once the whole hours and minutes are taken away.
                second = time - hour * 3600 - minute * 60;
                timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
            }
        }
        Log.d("", "secToTime: " + timeStr);
        return timeStr;
    }

    /**
     * Pads 0 to 9 with a leading zero, so 7 becomes "07". Negative values and values of 10 or more
     * come back unpadded, so -3 becomes "-3".
     */
    public static String unitFormat(int i) {
        String retStr = null;
        if (i >= 0 && i < 10)
            retStr = "0" + Integer.toString(i);
        else
            retStr = "" + i;
        return retStr;
    }

    /**
     * 重写getResources()方法，让textview的文字大小不会随着系统字体大小而改变
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        DisplayMetrics dm = res.getDisplayMetrics();
        // Pins fontScale to 1 so that the layouts keep their size. The config object comes from
        // res, so it is changed in place before a new context is built from it.
        if (res != null && config.fontScale != 1) {//非默认值
            config.fontScale = 1;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Context configurationContext = createConfigurationContext(config);
                res = configurationContext.getResources();
                // fontScale is already 1 here, so scaledDensity becomes equal to density.
                dm.scaledDensity = dm.density * config.fontScale;
            } else {
                res.updateConfiguration(config, dm);
            }
        }
        return res;
    }


    /**
     * Binds the visibility of the module modid to the answers chosen in one or two parent modules
     * (bindid1, bindid2). relation holds the text used to combine them.
     */
    class BindRelation {
        int modid;
        List<String> bindanswer1;
        List<String> bindanswer2;
        int bindid1;
        int bindid2;
        String relation;


        /**
         * Single-parent form. bindanswer2 is null and bindid2 is 0, so matchRelaction's second
         * check never matches a real id unless an id can be 0.
         */
        public BindRelation(int modid, List bindanswer1, int bindid1, String relation) {
            this(modid, bindanswer1, bindid1, null, 0, relation);
        }

        public BindRelation(int modid, List bindanswer1, int bindid1, List bindanswer2, int bindid2, String relation) {
            this.modid = modid;
            this.bindanswer1 = bindanswer1;
            this.bindid1 = bindid1;
            this.bindanswer2 = bindanswer2;
            this.bindid2 = bindid2;
            this.relation = relation;
        }

        public int getModid() {
            return modid;
        }

        public void setModid(int modid) {
            this.modid = modid;
        }

        public List<String> getBindanswer1() {
            return bindanswer1;
        }

        public void setBindanswer1(List<String> bindanswer1) {
            this.bindanswer1 = bindanswer1;
        }

        public int getBindid1() {
            return bindid1;
        }

        public void setBindid1(int bindid1) {
            this.bindid1 = bindid1;
        }

        public List<String> getBindanswer2() {
            return bindanswer2;
        }

        public void setBindanswer2(List<String> bindanswer2) {
            this.bindanswer2 = bindanswer2;
        }

        public int getBindid2() {
            return bindid2;
        }

        public void setBindid2(int bindid2) {
            this.bindid2 = bindid2;
        }

        public String getRelation() {
            return relation;
        }

        public void setRelation(String relation) {
            this.relation = relation;
        }


        /**
         * True when id is either parent. With a one-parent relation, hasId(0) is also true,
         * because bindid2 defaults to 0.
         */
        boolean hasId(int id) {
            return id == bindid1 || id == bindid2;
        }

        /**
         * Returns true when an answer in answers matches the list for the slot holding id. A null
         * answers set gives false. When id is bindid2, the bindanswer2 result is also ANDed with
         * the boolean stored under R.id.temp_shouldshow on that parent's view, so a hidden second
         * parent never shows the child.
         */
        boolean matchRelaction(int id, Set<String> answers) {
            boolean shouldShow = false;
            if (bindid1 == id && answers != null) {
                boolean b1 = false;
                for (String answer : answers) {
                    if (bindanswer1 == null) {
                        continue;
                    }
                    for (String b : bindanswer1) {
                        if (b.equals(answer)) {
                            b1 = true;
                        }
                    }
                }
                shouldShow = b1;
            }

            if (bindid2 == id && answers != null) {
                // Starts from the bindid1 result, so when both bind ids equal id, a bindanswer1
                // match carries into this check. It still needs the temp_shouldshow tag to be
                // true.
                boolean b2 = shouldShow;
                for (String answer : answers) {
                    if (bindanswer2 == null) {
                        continue;
                    }
                    if (bindanswer2.contains(answer)) {
                        b2 = true;
                    }
                }
                // Views and viewIds are parallel lists, so an entry's position in viewIds is the
                // position of its view in Views. If bindid2 is absent, indexOf gives -1 and
                // Views.get throws. If the tag is missing, toString throws a NullPointerException.
                int i = viewIds.indexOf(bindid2);
                View view1 = Views.get(i);
                String shoulds = view1.getTag(R.id.temp_shouldshow).toString();
                // Boolean.parseBoolean returns true only for "true", ignoring case. Any other tag
                // text counts as false.
                boolean shouldbind = Boolean.parseBoolean(shoulds);
                shouldShow = b2 && shouldbind;
            }

            return shouldShow;

        }

        /**
         * Returns the other bind id of the pair, or 0 when id is neither bindid1 nor bindid2. A
         * one-parent relation has bindid2 set to 0, so asking it for bindid1 also returns 0.
         */
        int anotherParentId(int id) {
            if (bindid1 == id) {
                return bindid2;
            }
            if (bindid2 == id) {
                return bindid1;
            }
            return 0;
        }

        @Override
        public String toString() {
            return "modid=" + modid + " bindid1=" + bindid1 + " bindid2=" + bindid2 + " and=" + relation;
        }
    }

    @Override
    public void initData() {

    }


}
