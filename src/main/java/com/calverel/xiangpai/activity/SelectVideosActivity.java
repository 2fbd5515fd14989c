/*
 * Shows the recorded .mp4 clips in the public Pictures/XiangPaiVideo folder that belong to the
 * current house id, and lets the user pick one clip for the slot keyed by oid + nam + id. A
 * background task scans the folder, skips clips shorter than one second, sorts them and builds the
 * grid adapter. Picks are written straight into the shared Bimp.newVideoList map, and the bottom
 * button either returns with a result or, after camera, audio and overlay permissions, starts the
 * floating recording window through FloatWindowControllor. Lifecycle callbacks keep an app-wide
 * resume counter so the floating window can be paused and hidden when the app goes to the
 * background.
 */
package com.calverel.xiangpai.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.adapter.SelectVideosAdapter;
import com.calverel.xiangpai.base.AliBaseActivity;
import com.calverel.xiangpai.base.BaseActivity;
import com.calverel.xiangpai.base.MyApplication;
import com.calverel.xiangpai.multiphoto.Bimp;
import com.calverel.xiangpai.opengl.FinishVideoSelectAct;
import com.calverel.xiangpai.opengl.VideoBean;
import com.calverel.xiangpai.rom.FloatWindowManager;
import com.calverel.xiangpai.service.FloatWindowControllor;
import com.calverel.xiangpai.utils.CheckPermissionsUtils;
import com.calverel.xiangpai.utils.ToastSingUtil;
import com.calverel.xiangpai.utils.VIVOPermissionUtils;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * The PermissionsDispatcher helper class SelectVideosActivityPermissionsDispatcher builds on these
 * annotations; all permission requests go through it rather than calling the annotated methods
 * directly.
 */
@RuntimePermissions
public class SelectVideosActivity extends AliBaseActivity implements BaseActivity {
    /**
     * Launching intent, kept so back() can return it with setResult, adding "index" when in module
     * mode.
     */
    private Intent intent;
    private Button ok_button;
    private GridView gv_videos;
    /**
     * mOid filters the file list; together with mNam and mId it forms the Bimp.newVideoList key
     * used throughout.
     */
    private String mOid, mNam;
    /**
     * mPosition comes from the "postion" extra and is passed to the float window as its id; both
     * default to -1 when absent.
     */
    private int mId, mPosition;
    private boolean mIsModule;
    private SelectVideosAdapter adapter;
    private RelativeLayout selectvideo_back;
    private List<Map<String, String>> items;
    /**
     * Registered in initView and unregistered in onDestroy; on "data.broadcast.action" it only
     * redraws the grid, it does not rescan the folder.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 刷新视频列表
            if (null != adapter) {
                adapter.notifyDataSetChanged();
            }
        }
    };


    /**
     * Kept as a field, so when selectStatus is empty isShowOkBt leaves it at whatever the previous
     * call set.
     */
    boolean resultOk = false;

    /**
     * Filled by VideoFileTask and then copied into items; it is not cleared, so each run of the
     * task appends to it.
     */
    private List<VideoBean> fileList = new ArrayList<>();
    private Handler handler = new Handler();


    /**
     * Formats whole seconds as MM:SS below one hour and HH:MM:SS above it, e.g. 75 gives minute 1,
     * second 15, so "01:15"; 3725 gives minute 62, hour 1, minute 2, second 5, so "01:02:05". Zero
     * or negative input returns "00:00", which VideoFileTask treats as an unusable clip, and
     * 360000 seconds or more is capped at "99:59:59".
     */
    public static String secToTime(int time) {
        String timeStr = null;
        int hour = 0;
        int minute = 0;
        int second = 0;
        if (time <= 0) {
            return "00:00";
        } else {
            minute = time / 60;
            if (minute < 60) {
                second = time % 60;
                timeStr = unitFormat(minute) + ":" + unitFormat(second);
            } else {
                hour = minute / 60;
                if (hour > 99) return "99:59:59";
                minute = minute % 60;
                second = time - hour * 3600 - minute * 60;
                timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
            }
        }
        return timeStr;
    }

    /**
     * Pads 0 to 9 with a leading zero, e.g. 7 becomes "07" and 12 stays "12"; negative values are
     * printed unpadded.
     */
    public static String unitFormat(int i) {
        String retStr = null;
        if (i >= 0 && i < 10)
            retStr = "0" + Integer.toString(i);
        else
            retStr = "" + i;
        return retStr;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initView must fill the views before setListener uses them, initData
        // only starts the async scan, so the isShowOkBt call at the end runs while adapter is
        // still null and reads the stored pick from Bimp instead.
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_selectvideos);
        EventBus.getDefault().register(this);
        initView();
        setListener();
        initData();
        isShowOkBt();
    }

    @Override
    public void initView() {
        MyApplication.getInstance().addActivity(this);
        intent = getIntent();
        mOid = intent.getStringExtra("oid");
        mNam = intent.getStringExtra("nam");
        mId = intent.getIntExtra("id", -1);
        mPosition = intent.getIntExtra("postion", -1);
        mIsModule = intent.getBooleanExtra("isModule", false);
        gv_videos = (GridView) findViewById(R.id.gv_videos);
        selectvideo_back = (RelativeLayout) findViewById(R.id.selectvideo_back);
        ok_button = (Button) findViewById(R.id.videos_ok_button);
        IntentFilter intentFilter = new IntentFilter("data.broadcast.action");
        registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * Any FinishVideoSelectAct posted on the default EventBus closes this screen; registration
     * happens in onCreate.
     */
    @Subscribe
    public void finishAct(FinishVideoSelectAct act) {
        this.finish();
    }

    //控件 点击事件
    @Override
    public void setListener() {
        selectvideo_back.setOnClickListener(SelectVideosActivity.this);
    }

    /**
     * Sets the button to the finish text when something is chosen and to "重新录制" otherwise. With an
     * adapter it checks whether any selectStatus entry is true; before the adapter exists it
     * checks that the slot's first stored map has a non-empty "path", so the empty placeholder
     * written on deselect counts as nothing chosen.
     */
    public void isShowOkBt() {
        if (adapter != null) {
            for (Map.Entry<Integer, Boolean> entry : adapter.selectStatus.entrySet()) {
                if (entry.getValue()) {
                    resultOk = true;
                    break;
                } else {
                    resultOk = false;
                }
            }
            if (resultOk) {
                ok_button.setText(getResources().getString(R.string.finish));
            } else {
                ok_button.setText("重新录制");
            }
        } else {
            if (Bimp.newVideoList.containsKey(mOid + mNam + mId)) {
                if (Bimp.newVideoList.get(mOid + mNam + mId).size() > 0 && !TextUtils.isEmpty(Bimp.newVideoList.get(mOid + mNam + mId).get(0).get("path"))) {
                    ok_button.setText(getResources().getString(R.string.finish));
                } else {
                    ok_button.setText("重新录制");
                }
            } else {
                ok_button.setText("重新录制");
            }
        }
    }


    //初始化数据
    @Override
    public void initData() {
        // Runs the folder scan off the main thread; the grid, its listeners and the button click
        // handler are only attached in onPostExecute.
        new VideoFileTask().execute(null, null, null);

    }

    private boolean removeOneData(Map<String, String> item) {
        boolean isRemove = false;
        if (Bimp.newVideoList.get(mOid + mNam + mId).contains(item)) {
            Bimp.newVideoList.get(mOid + mNam + mId).remove(item);
            ok_button.setText(getResources().getString(R.string.finish));
            isRemove = true;
        }
        return isRemove;
    }

    /**
     * The button label decides the action: "完成" returns to the caller, any other text starts the
     * permission chain that ends in checkFloatWindow and the recording window.
     */
    private class AlbumSendListener implements View.OnClickListener {
        public void onClick(View v) {
            if (ok_button.getText().toString().equals("完成")) {
                back();
            } else {
                SelectVideosActivityPermissionsDispatcher.startVideoWithPermissionCheck(SelectVideosActivity.this);
            }
        }
    }

    public String[] FileToStr(List<File> mPath) {
        List<String> str = new ArrayList<String>();
        for (int i = 0; i < mPath.size(); i++) {
            str.add(mPath.get(i).getName());
        }
        return str.toArray(new String[]{});
    }

    //通过读取文件夹得到路径
    public void GetFiles() {
        items = new ArrayList<Map<String, String>>();
        // Same folder as VideoFileTask but without the house id filter, duration check or sorting.
        String videoPath = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES)
                + "/XiangPaiVideo/";
        File file = new File(videoPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        File path = new File(videoPath);
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File[] files = path.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].getName().toLowerCase().endsWith(".mp4")) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("name", files[i].getName());
                    map.put("path", files[i].getPath());
                    map.put("duration", secToTime(getVideoDuration(files[i]
                            .getPath())));
                    items.add(map);
                }
            }
        }
    }

    //相机权限
    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO})
    void startVideo() {
        if (VIVOPermissionUtils.Companion.getInstance().checkPermission(3)) {
            checkPermission();
        } else {
            showRationDialog();
        }
    }

    private void showRationDialog() {
        // Sends the user to the app's permission settings on "yes"; "no" just closes the dialog
        // and nothing is started.
        new AlertDialog.Builder(SelectVideosActivity.this)
                .setTitle("提示")
                .setMessage(R.string.video_permission)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CheckPermissionsUtils.gotoPermissionAct(SelectVideosActivity.this);
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }


    /**
     * From Android M on, drawing over other apps needs Settings.canDrawOverlays; without it
     * FloatWindowManager handles the request instead of the window being started. Older versions
     * go straight to the dispatcher.
     */
    private void checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(this)) {
                LogUtils.e("有悬浮窗权限");
                SelectVideosActivityPermissionsDispatcher.checkFloatWindowWithPermissionCheck(this);
            } else {
                LogUtils.e("没有悬浮窗权限");
                FloatWindowManager.getInstance().applyOrShowFloatWindow(this);
            }
        } else {
            SelectVideosActivityPermissionsDispatcher.checkFloatWindowWithPermissionCheck(this);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards results so the dispatcher can call the annotated granted, rationale or
        // never-ask-again methods.
        SelectVideosActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @OnShowRationale({Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO})
    void videoOnShow(PermissionRequest request) {
        // Continues the request at once without showing any rationale text first.
        request.proceed();
    }

    @OnNeverAskAgain({Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO})
    void videoOnNeverShow() {
        // When the user has blocked the request permanently, the only path left is the settings
        // dialog.
        showRationDialog();
    }

    //    悬浮窗权限
    @NeedsPermission(Manifest.permission.SYSTEM_ALERT_WINDOW)
    void checkFloatWindow() {
        // Starts the floating window first and then hands it the slot data, so recording saves
        // under the same oid + nam + id key this screen reads; the index is only set for module
        // launches.
        FloatWindowControllor.getInstance().startFloatWindow(SelectVideosActivity.this);
        FloatWindowControllor.getInstance().setIsModule(mIsModule);
        FloatWindowControllor.getInstance().setOid(mOid);
        FloatWindowControllor.getInstance().setKey(mOid + mNam + mId);
        FloatWindowControllor.getInstance().setId(mPosition);
        FloatWindowControllor.getInstance().setNam(mNam);
        if (mIsModule) {
            FloatWindowControllor.getInstance().setIndex(mId);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @OnShowRationale(Manifest.permission.SYSTEM_ALERT_WINDOW)
    void floatWindowOnShow(PermissionRequest request) {
        request.proceed();
    }

    class VideoFileTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                items = new ArrayList<Map<String, String>>();
                String videoPath = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES)
                        + "/XiangPaiVideo/";
                File file = new File(videoPath);
                if (!file.exists()) {
                    file.mkdirs();
                }
                File path = new File(videoPath);
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    File[] files = path.listFiles();
                    for (int i = 0; i < files.length; i++) {
                        String oId = subStringOid(files[i].getName(), "_", "_");
                        //筛选出当前房屋的视频
                        if (files[i].getName().toLowerCase().endsWith(".mp4") && !TextUtils.isEmpty(oId) && mOid.equals(oId)) {
                            String time = secToTime(getVideoDuration(files[i]
                                    .getPath()));
                            // Clips under one second truncate to 0 seconds in getVideoDuration and
                            // format as "00:00", so they are left out. The text before the first
                            // "_" is parsed as the recording time; it is always present here
                            // because a non-empty oId means the name contains "_".
                            if (!time.equals("00:00"))
                                fileList.add(new VideoBean(files[i].getName(), files[i].getPath(), time, dateFormat(files[i].getName().substring(0, files[i].getName().indexOf("_")))));
                        }
                    }
                    // Order comes from VideoBean's own compareTo; items is then rebuilt in that
                    // order so grid positions match the sorted list.
                    Collections.sort(fileList);
                    for (int i = 0; i < fileList.size(); i++) {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("name", fileList.get(i).getName());
                        map.put("path", fileList.get(i).getPath());
                        map.put("duration", fileList.get(i).getDuration());
                        items.add(map);
                    }
                }
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if (aBoolean) {
                // The path of the slot's currently stored clip is passed to the adapter so that
                // clip shows as selected; it stays "" when the slot has no entry.
                String path = "";
                if (Bimp.getNewVideolist().containsKey(mOid + mNam + mId) && Bimp.getNewVideolist().get(mOid + mNam + mId).size() > 0) {
                    path = Bimp.getNewVideolist().get(mOid + mNam + mId).get(0).get("path");
                }
                adapter = new SelectVideosAdapter(items, path, SelectVideosActivity.this);
                gv_videos.setAdapter(adapter);
                adapter.setOnItemClickListener(new SelectVideosAdapter.OnItemClickListener() {
                    @Override
                    public boolean onItemClick(int position, boolean isSelected, Button bt_update) {
                        // isSelected is the cell's state before the tap. Deselecting swaps the
                        // slot's list for a single map of empty strings rather than removing the
                        // key, so the key still exists but the Bimp check in isShowOkBt sees an
                        // empty path.
                        if (isSelected) {
//                删除
                            if (Bimp.newVideoList.containsKey(mOid + mNam + mId) && Bimp.newVideoList.get(mOid + mNam + mId).size() >= 1) {
                                ArrayList<Map<String, String>> list = new ArrayList<>();
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("path", "");
                                map.put("name", "");
                                map.put("duration", "");
                                list.add(map);
                                Bimp.newVideoList.put(mOid + mNam + mId, list);
                                bt_update.setBackgroundResource(R.drawable.img_unselect);
                                adapter.selectStatus.put(position, false);
                                isShowOkBt();
                                return false;
                            } else {
                                adapter.selectStatus.put(position, false);
                                isShowOkBt();
                                return false;
                            }
                        } else {
//                添加
                            if (Bimp.newVideoList.containsKey(mOid + mNam + mId) && Bimp.newVideoList.get(mOid + mNam + mId).size() >= 1) {
                                ArrayList<Map<String, String>> list = new ArrayList<>();
                                list.add(items.get(position));
                                Bimp.newVideoList.put(mOid + mNam + mId, list);
                                bt_update.setBackgroundResource(R.drawable.img_select);
                                adapter.setSelectPath(items.get(position).get("path"));
                                adapter.notifyDataSetChanged();
                                adapter.selectStatus.put(position, true);
                                isShowOkBt();
                                return false;
                            } else {
                                ArrayList<Map<String, String>> list = new ArrayList<>();
                                list.add(items.get(position));
                                Bimp.newVideoList.put(mOid + mNam + mId, list);
                                bt_update.setBackgroundResource(R.drawable.img_select);
                                adapter.setSelectPath(items.get(position).get("path"));
                                adapter.selectStatus.put(position, true);
                                isShowOkBt();
                                return true;
                            }
                        }
                    }
                });

                gv_videos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (items.get(position).get("path") != null) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            String url = "file://" + items.get(position).get("path");
                            if (Build.VERSION.SDK_INT >= 24) {
                                Uri contentUri = FileProvider.getUriForFile(SelectVideosActivity.this, "com.calverel.xiangpai.fileprovider", new File(
                                        items.get(position).get("path")));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                intent.setDataAndType(contentUri, "video/*");
                            } else {
                                intent.setDataAndType(Uri.parse(url), "video/*");
                            }
                            startActivity(intent);
                        }
                    }
                });
                // Attached only after a successful scan, so the button does nothing while loading
                // or after a failed scan.
                ok_button.setOnClickListener(new SelectVideosActivity.AlbumSendListener());
            } else {
                ToastSingUtil.showToast(SelectVideosActivity.this, "有无效文件");
            }
        }
    }


    /**
     * Returns the text between the first startStr and the last endStr, e.g. "A_123_B.mp4" gives
     * indexStart 1 and indexEnd 5, so substring(2, 5) is "123". With no separator or only one, it
     * returns "". The +1 skips a single character, matching the one-character separators passed
     * here.
     */
    public String subStringOid(String timeName, String startStr, String endStr) {
        int indexStart = timeName.indexOf(startStr);
        int indexEnd = timeName.lastIndexOf(endStr);
        if (indexStart < 0) {
            return "";
        } else if (indexStart == indexEnd) {
            return "";
        }
        return timeName.substring(indexStart + 1, indexEnd);
    }


    /**
     * Reads the name prefix with hyphens in the time part, as used in file names, and returns
     * epoch milliseconds; a prefix that does not parse yields 0.
     */
    private long dateFormat(String date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
        Date d;
        try {
            d = simpleDateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
        return d.getTime();
    }

    /**
     * Reads the duration metadata in milliseconds and truncates to whole seconds, e.g. "1999"
     * becomes 1 and "999" becomes 0. If the source cannot be opened or has no duration, it returns
     * 0. The retriever is released in finally whether or not reading worked.
     */
    public int getVideoDuration(String uri) {
        int duration = 0;
        String duration_s = null;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(uri);
            duration_s = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        } finally {
            try {
                mmr.release();
            } catch (RuntimeException | IOException ex) {
                ex.printStackTrace();
            }
        }
        if (duration_s == null) {
            return 0;
        }
        // Integer.parseInt is outside the try, so a non-numeric duration string throws to the
        // caller; inside VideoFileTask that ends in the "有无效文件" toast.
        duration = Integer.parseInt(duration_s) / (1000);
        return duration;
    }

    @Override
    public void onBackPressed() {
        // While recording, back first shrinks a full-size window to the small one and then leaves.
        // If the service runs but is not recording, back only stops the floating window and this
        // screen stays open.
        if (FloatWindowControllor.getInstance().isServiceRuning()) {
            if (FloatWindowControllor.getInstance().isRecord()) {
                if (FloatWindowControllor.getInstance().isSmallWindow()) {
                    back();
                } else {
                    FloatWindowControllor.getInstance().goSmallWindowCallBack();
                    back();
                }
            } else {
                FloatWindowControllor.getInstance().stopFloatWindow(SelectVideosActivity.this);
            }
        } else {
            back();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // checkInTask counts resumed activities across the app; it is decremented in onPause and
        // read in onStop to tell whether the app has gone to the background.
        MyApplication.checkInTask++;
        LogUtils.e("S:onResume" + MyApplication.checkInTask);

        // Shows the floating window again one second after resuming, but only when its service is
        // still running.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (FloatWindowControllor.getInstance().isServiceRuning()) {
                    FloatWindowControllor.getInstance().visibityWindow();
                }
            }
        }, 1000);


    }

    @Override
    public void onClick(View v) {
        // Only the back area is wired to this handler in setListener.
        switch (v.getId()) {//返回
            case R.id.selectvideo_back:
                back();

                break;

            default:
                break;
        }
    }

    /**
     * The result depends on the button label: "完成" returns -1 (RESULT_OK) and anything else 0
     * (RESULT_CANCELED). Either way the launching intent goes back, with "index" added for module
     * launches.
     */
    private void back() {
        SelectVideosActivity.this.overridePendingTransition(R.anim.activity_translate_in,
                R.anim.activity_translate_out);
        if (ok_button.getText().toString().equals("完成")) {
            if (mIsModule)
                intent.putExtra("index", mId);
            setResult(-1, intent);
        } else {
            if (mIsModule)
                intent.putExtra("index", mId);
            setResult(0, intent);
        }
        this.finish();
    }


    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        DisplayMetrics displayMetrics = res.getDisplayMetrics();
        if (res != null && config.fontScale != 1) {// 非默认值
            config.fontScale = 1;
            if (Build.VERSION.SDK_INT >= 17) {
                Context context = createConfigurationContext(config);
                res = context.getResources();
                displayMetrics.scaledDensity = displayMetrics.density
                        * config.fontScale;
            } else {
                res.updateConfiguration(config, displayMetrics);
            }
        }
        return res;
    }

    @Override
    protected void onPause() {
        MyApplication.checkInTask--;
        LogUtils.e("S:onPause" + MyApplication.checkInTask);
        super.onPause();
    }

    @Override
    protected void onStop() {
        LogUtils.e("S:onStop" + MyApplication.checkInTask);
        // A count of zero or less means no counted activity is resumed, so the app is in the
        // background. Any running recording is paused and the window hidden; otherwise a visible
        // window is hidden.
        if (MyApplication.checkInTask <= 0) {
            LogUtils.e("T:在后台");
            if (FloatWindowControllor.getInstance().isServiceRuning()
                    && FloatWindowControllor.getInstance().isRecord()) {
                if (FloatWindowControllor.getInstance().isSmallWindow()) {
                    FloatWindowControllor.getInstance().pauseRecord();
                    FloatWindowControllor.getInstance().goneWindow();
                } else {
                    FloatWindowControllor.getInstance().pauseRecord();
                    FloatWindowControllor.getInstance().goneWindow();
                }
            } else {
                if (!FloatWindowControllor.getInstance().isWindowHidden()) {
                    FloatWindowControllor.getInstance().goneWindow();
                }
            }
        }
        super.onStop();
    }


    @Override
    protected void onDestroy() {
        // Undoes both registrations made during creation; skipping either would leak this activity
        // to EventBus or the system.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unregisterReceiver(broadcastReceiver);
    }
}
