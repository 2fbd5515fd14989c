/*
 * Runs one task's checklist screen. It parses the template JSON from the launching intent into a
 * column of numbered module rows and opens the matching capture screen when a row is tapped: photo
 * or module editor, sound recording, floating video recorder, barcode scan or goods count. A row's
 * green tick is shown when that screen reports completion. Tick states are kept in an ACache under
 * keys made of oid plus the row index. The video row's data is also written to the static
 * ModuleBean maps and to TaskCachesTable, so it can be restored on the next visit. Submitting
 * requires every row to be ticked and a location fix; it then builds jsonData from ModuleBean and
 * hands it to ResumableUploadActivity. A separate path in mHandler uploads each module's files to
 * OSS on worker threads and, after the last module, posts the task feedback to the server.
 */
package com.calverel.xiangpai.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;
import com.calverel.xiangpai.R;
import com.calverel.xiangpai.View.CardSelectPopWindow;
import com.calverel.xiangpai.base.AliBaseActivity;
import com.calverel.xiangpai.base.BaseActivity;
import com.calverel.xiangpai.base.Constants;
import com.calverel.xiangpai.base.MyApplication;
import com.calverel.xiangpai.bean.CardBean;
import com.calverel.xiangpai.bean.UploadItem;
import com.calverel.xiangpai.beans.FinishActEvent;
import com.calverel.xiangpai.beans.MainPgaeEvent;
import com.calverel.xiangpai.beans.ModuleBean;
import com.calverel.xiangpai.beans.VideoEvent;
import com.calverel.xiangpai.db.TaskCacheItem;
import com.calverel.xiangpai.db.TaskCachesTable;
import com.calverel.xiangpai.db.UploadItemTable;
import com.calverel.xiangpai.panku.inventory_counter.NewWhareHouseActivity;
import com.calverel.xiangpai.multiphoto.Bimp;
import com.calverel.xiangpai.opengl.HomeReceiver;
import com.calverel.xiangpai.service.AudioMp3RecoderService3;
import com.calverel.xiangpai.service.FloatWindowControllor;
import com.calverel.xiangpai.utils.TimeUtils;
import com.calverel.xiangpai.utils.ACache;
import com.calverel.xiangpai.utils.CheckPermissionsUtils;
import com.calverel.xiangpai.utils.RomUtil;
import com.calverel.xiangpai.utils.ToastSingUtil;
import com.calverel.xiangpai.utils.VIVOPermissionUtils;
import com.calverel.xiangpai.utils.VideoUtil;
import com.calverel.xiangpai.utils.html.Html;
import com.lidroid.xutils.util.LogUtils;
import com.okhttp.CommonOkHttpClient;
import com.okhttp.listener.DisposeDataHandle;
import com.okhttp.listener.DisposeDataListener;
import com.okhttp.request.CommonRequest;
import com.okhttp.request.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.sf.json.JSONObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class TemplateTaskActiviy extends AliBaseActivity implements BaseActivity {
    /**
     * Index into paths and Objects of the module whose files are being uploaded. It is advanced by
     * handler messages 10 and 15 and reset to 0 by message 111.
     */
    int pathindex = 0;
    private String mid;
    private String oid;
    private String btime;
    private String endtime;
    private RelativeLayout template_back;
    private TextView template_submit;
    private String name;
    private String remind;
    private int modulecount;
    private String storename;
    private Handler handler = new Handler();
    /**
     * Per-module lists of local file paths and OSS object keys, filled from ModuleBean on submit.
     * Entry i of a module's path list is uploaded under entry i of its object-key list, so the two
     * must stay aligned.
     */
    List<List<String>> paths = null;
    List<List<String>> Objects = null;
    private String bt;
    /**
     * String flag written by isServiceRunning: "true" when the MP3 recorder service is found among
     * the running services, else "false".
     */
    String isrunning = "false";
    private TextView tv_nowrecording;
    private String jiekou;
    private TextView module_title;
    private TextView tv_tips;
    private TextView mTvAddTemplate;
    private Context mContext;
    private LinearLayout ll_temps;
    private ProgressBar pb2;
    private TextView tv_now;
    private TextView textView1;
    private TextView tv_total;
    /**
     * Count of successful uploads in the current module. It is incremented from OSS completion
     * callbacks and sent to mHandler as message 10, where it is compared with pathcount.
     */
    private int UPPROCESS = 0;
    private int modulesize = 0;
    private ProgressDialog pd1;
    /**
     * Counts client-side upload failures. Only the first failure, when the count becomes 1, sends
     * the timeout message 11.
     */
    int upflag = 0;
    /**
     * Static, so it is shared by every instance of this screen. Null means the timeout dialog can
     * be built again.
     */
    private static AlertDialog dialogtimeout;
    /**
     * Created on the main thread, so every case below runs there even when the message comes from
     * an upload or media-scan callback thread. Codes: 1 feedback accepted, 10 one file uploaded,
     * 11 client upload error, 15 module with no files, 111 feedback rejected, SELECTVIDEO a
     * recorded video has been scanned.
     */
    private Handler mHandler = new Handler(){

        public void dispatchMessage(Message msg) {
            switch (msg.what){
                case 1:
                    // Feedback was accepted. A MainPgaeEvent is posted on EventBus for subscribers
                    // elsewhere to react to the finished task.
                    Toast.makeText(mContext,"任务提交成功，您可以在我的任务中查看任务进展",Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post(new MainPgaeEvent(4,"3,1"));
                    break;
                case 10:
                    //上传成功

                    MobclickAgent.onEvent(mContext,"complere_upload");
                    // msg.obj holds the boxed UPPROCESS value, so it is parsed back through
                    // toString to update the counter text and the bar.
                    tv_now.setText(String.valueOf(Integer.parseInt(msg.obj.toString())));
                    pb2.setProgress(Integer.parseInt(msg.obj.toString()));

                    // The module is finished when the success count reaches its file count.
                    // Example: a module with 3 files sends 1, 2 and then 3; on 3 == pathcount the
                    // code moves to the next module.
                    if(Integer.parseInt(msg.obj.toString())==pathcount){
                        pathindex ++ ;
                        // modulecount is paths.size(), set in uploadImgs. When pathindex reaches
                        // it, every module is uploaded, so the dialog closes and the feedback
                        // request is sent.
                        if(pathindex==modulecount){
                            pd1.cancel();

                            addFeedBack();

                        }else{
                            // Reset before the next module because the counter is compared with
                            // that module's own pathcount.
                            UPPROCESS = 0;
                            textView1.setText("任务执行"+(pathindex+1)+"上传中，请稍后...");
                            pb2.setMax(paths.get(pathindex).size());
                            tv_now.setText("0");
                            tv_total.setText(String.valueOf(paths.get(pathindex).size()));

                            uploadImgs();
                        }
                    }




                    break;


                case 11:
                    //上传 出错

                    pd1.cancel();
                    // threads is the ThreadGroup of the current module's upload workers. Its
                    // threads are printed to standard output and then interrupted, so the
                    // remaining uploads of that module stop waiting.
                    threads.list();
                    Thread[] allThread=new Thread[threads.activeCount()];
                    threads.enumerate(allThread);
                    for (int i=0;i<threads.activeCount();i++){
                        System.out.println("Threadname"+allThread[i].getName()+"state"+allThread[i].getState());
                    }
                    threads.interrupt();

                        // Shows the timeout dialog, then re-enables the submit button so the user
                        // can retry.
                        showTimeoutDialog();

                    template_submit.setClickable(true);
                    template_submit.setBackgroundDrawable(getResources().getDrawable(R.drawable.ll_window_shape_noborder));

                        Toast.makeText(mContext, "连接超时，图片上传失败，请重试", Toast.LENGTH_SHORT).show();

                    break;
                // A module with no files has nothing to count, so this case repeats the
                // module-advance step of case 10 directly.
                case 15:
                    pathindex ++ ;
                    if(pathindex==modulecount){
                        pd1.cancel();

                        addFeedBack();

                    }else{
                        UPPROCESS = 0;
                        textView1.setText("任务执行"+(pathindex+1)+"上传中，请稍后...");
                        pb2.setMax(paths.get(pathindex).size());
                        tv_now.setText("0");
                        tv_total.setText(String.valueOf(paths.get(pathindex).size()));

                        uploadImgs();
                    }
                    break;
                // Server rejected the feedback. Resetting pathindex makes a retry start again from
                // the first module.
                case 111:
                    pathindex = 0;
                    template_submit.setClickable(true);
                    template_submit.setBackgroundDrawable(getResources().getDrawable(R.drawable.ll_window_shape_noborder));
                    break;
                // The path comes from the media-scan callback in videoEvent. An existing entry
                // with more than one video under this row's key is dropped first, so the row ends
                // up holding a single-video list. Example key: oid "88", mNam "Video",
                // TEMP_VIDEO_ID 2 gives "88Video2".
                case SELECTVIDEO:
                    try {
                        String path = (String) msg.obj;
                        if(Bimp.newVideoList.containsKey(oid+mNam+TEMP_VIDEO_ID)&&Bimp.newVideoList.get(oid+mNam+TEMP_VIDEO_ID).size()>1){
                            Bimp.newVideoList.remove(oid+mNam+TEMP_VIDEO_ID);
                        }

                            File f = new File(path);
                            ArrayList<Map<String, String>> list = new ArrayList<>();
                            Map<String, String> m = new HashMap<>();
                            m.put("name", f.getName());
                            m.put("path", path);
                            LogUtils.e("duration:"+secToTime(getVideoDuration(f.getPath())));
                            m.put("duration", secToTime(getVideoDuration(f.getPath())));
                            LogUtils.e("path:"+f.getPath());
                            list.add(m);

                            Bimp.newVideoList.put(oid+mNam+TEMP_VIDEO_ID, list);
                        // Ticks the video row and caches the tick. saveOrBack then rebuilds the
                        // row's ModuleBean entry and database cache from the list just stored.
                        imgs.get(TEMP_VIDEO_ID).setVisibility(View.VISIBLE);
                        if(mACache!=null){
                            mACache.put(oid+TEMP_VIDEO_ID,true);
                        }
                            saveOrBack();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }

            super.dispatchMessage(msg);
        }


        // Formats seconds as mm:ss, or hh:mm:ss from one hour up. Example: 125 gives "02:05". 3725
        // gives minute 62, so hour 1, minute 2, second 3725-3600-120 = 5, giving "01:02:05". Zero
        // or less gives "00:00". More than 99 hours is capped at "99:59:59".
        public String secToTime(int time) {
            String timeStr = null;
            int hour = 0;
            int minute = 0;
            int second = 0;
            if (time <= 0)
                return "00:00";
            else {
                minute = time / 60;
                if (minute < 60) {
                    second = time % 60;
                    timeStr = unitFormat(minute) + ":" + unitFormat(second);
                } else {
                    hour = minute / 60;
                    if (hour > 99)
                        return "99:59:59";
                    minute = minute % 60;
                    second = time - hour * 3600 - minute * 60;
                    timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
                }
            }
            return timeStr;
        }
        // Pads 0 to 9 with a leading zero. Negative values and values of 10 or more are returned
        // unchanged.
        public String unitFormat(int i) {
            String retStr = null;
            if (i >= 0 && i < 10)
                retStr = "0" + Integer.toString(i);
            else
                retStr = "" + i;
            return retStr;
        }

        //获取视频时长
        public int getVideoDuration(String url) {
            int duration = 0;
            try {
                MediaPlayer mp = new MediaPlayer();
                mp.setDataSource(url);

                mp.prepare();
                duration = mp.getDuration()/1000;//时长单位是秒
                mp.release();

            } catch (IOException e) {
                e.printStackTrace();
            }catch (Exception e) {
                e.printStackTrace();
            }

            return duration;
        }
        // Builds and shows the dialog only when none is held. The static reference is cleared only
        // by the timeout_cancel click, and that is what lets a later call build a new dialog.
        private void showTimeoutDialog() {
            if (dialogtimeout == null) {
                dialogtimeout = new AlertDialog.Builder(TemplateTaskActiviy.this, R.style.MyDialog2).create();
                dialogtimeout.show();
                // The custom layout is set after show, so it replaces the layout AlertDialog
                // installs when first shown. Clearing FLAG_ALT_FOCUSABLE_IM lets views in the
                // dialog take keyboard input.
                dialogtimeout.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                Window window = dialogtimeout.getWindow();
                window.setGravity(Gravity.CENTER);
                // 设置窗口的内容页面
                window.setContentView(R.layout.dialog_timeout);

                dialogtimeout.setCanceledOnTouchOutside(false);
                dialogtimeout.setCancelable(true);
                TextView confirm=(TextView)window.findViewById(R.id.timeout_cancel);
                confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogtimeout.dismiss();
                        dialogtimeout = null;
                    }
                });
            }
        };
    };
    /**
     * Number of files in the module currently being uploaded, set in uploadImgs.
     */
    private int pathcount;
    /**
     * Filled only when the intent's ispoint is "1". Otherwise they stay null and are forwarded as
     * null extras to the child screens and the upload screen.
     */
    private String x = null;
    private String y = null;
    private String watermark;
    /**
     * Submission payload with location, name, remind and pageList2, built on submit. addFeedBack
     * sends it as environmentphotograph.
     */
    JSONObject jsonData = new JSONObject();

    private String ispoint = "";
    /**
     * One tick ImageView per row, appended in creation order, so the list index equals the row id.
     * Their visibility is the completion state that submit counts.
     */
    private List<ImageView> imgs = new ArrayList<>();



    private String template;
    ThreadGroup threads;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_templatetask2);
        EventBus.getDefault().register(this);
        // App-wide flag saying a task screen is open; onDestroy clears it.
        MyApplication.getInstance().isDoingTask =true;
        initView();
        setListener();
        initData();
        initAli();
        initCache();

        // Replaces the template name that initData put in the title when the screen is only a
        // preview.
        if(mIsPreview){
            module_title.setText("任务预览");
        }


        showUsefulCard();

        // A HomeReceiver is registered for the system-dialog close broadcast, or the OPPO ROM
        // app-change action on OPPO devices. It is unregistered in onDestroy.
        mHomeReceiver=new HomeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        if(RomUtil.isOppo()) {
            intentFilter.addAction("android.intent.action.OPPO_ROM_APP_CHANGE");
        }else {
            intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        }
        registerReceiver(mHomeReceiver,intentFilter);
    }

    /**
     * 是否显示可用卡券
     */
    private void showUsefulCard(){
        if(ccids != null){
            mRlUsefulCard.setVisibility(View.VISIBLE);
            if(isSelectCard){
                getUsefulCard();
            } else {
                mCashCard.setEnabled(false);
                mCbUseCard.setChecked(true);
                mCbUseCard.setEnabled(false);
                // In the locked state the invite-card flag is fixed at "0" whatever the checkbox
                // shows.
                isUseInviteCard = "0";
                LogUtils.e("money2 = " + money2);
                // money2 counts as absent when it is null, empty or the literal text "null"; the
                // row is then hidden.
                if(money2 == null || money2.equals("") || money2.equals("null")){
                    mRlUsefulCard.setVisibility(View.GONE);
                } else{
                    mTvUsefulCard.setText("+" + money2 + "元");
                }
            }
        } else {
            mRlUsefulCard.setVisibility(View.GONE);
        }

        if(ccids != null){
            mCashCard.setVisibility(View.VISIBLE);
            if(isSelectCard){
                getCardList();
            } else {
                LogUtils.e("money=" + money + " mCouid=" + mCouid);
                mCashCard.setEnabled(false);
                // The cash row stays visible only when both the amount and the coupon id carry
                // real values.
                if(money == null || money.equals("") || money.equals("null") || mCouid == null || mCouid.equals("") || mCouid.equals("null")){
                    mCashCard.setVisibility(View.GONE);
                }else {
                    mTvCardCount.setText("+￥" + money);
                }
            }
        } else {
            mCashCard.setVisibility(View.GONE);
        }
    }

    /**
     * 获取可用卡券
     */
    private void getUsefulCard() {
        RequestParams params = new RequestParams();
        params.put("token", MyApplication.getInstance().getUserInfo().getToken());
        params.put("oid", oid);
        params.put("ccids", ccids);
        CommonOkHttpClient.post(CommonRequest.createPostRequest(Constants.BASE_IP + "cardCoupons/getInviteUsefulCard", params), new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                LogUtils.e(responseObj.toString());

                com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(responseObj.toString());
                String data = jsonObject.getString("data");
                if(data != null && Double.valueOf(data) > 0){
                    mRlUsefulCard.setVisibility(View.VISIBLE);
                    mTvUsefulCard.setText("+" + data + "元");
                    mCbUseCard.setChecked(true);
                    isUseInviteCard = "1";
                } else {
                    mRlUsefulCard.setVisibility(View.GONE);
                    isUseInviteCard = "0";
                }

            }

            @Override
            public void onFailure(Object reasonObj) {
            }
        }));
    }

    /**
     * Id of the chosen cash coupon. It starts from the intent's cuoid extra, is replaced by a
     * selection in the popup, and is sent as couid on submit and in addFeedBack.
     */
    private String mCouid = "";

    /**
     * 获取可用现金券
     */
    private void getCardList() {

        RequestParams params = new RequestParams();
        params.put("token", MyApplication.getInstance().getUserInfo().getToken());
        params.put("money",mTaskMoney);
        params.put("oid", oid);
        params.put("ccids", ccids);
        CommonOkHttpClient.post(CommonRequest.createPostRequest(Constants.BASE_IP + "cardCoupons/getUserCanUseCC", params), new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {

                LogUtils.e(responseObj.toString());

                CardBean cardBean = com.alibaba.fastjson.JSONObject.parseObject(responseObj.toString(), CardBean.class);
                if (!cardBean.isSuccess()){

                    //没有可用卡券
                    mTvCardCount.setText("0张");

                    // An amount passed in the intent overrides the count text, in both the failure
                    // and the success branch.
                    if (!TextUtils.isEmpty(money) && !money.equals("null")){
                        mTvCardCount.setText("+￥"+money);

                    }

                }else {

                    mTvCardCount.setText(cardBean.getRecordsTotal()+"张");
                    if (!TextUtils.isEmpty(money) && !money.equals("null")){
                        mTvCardCount.setText("+￥"+money);
                    }

                    if (cardBean.getData()!=null && cardBean.getData().size()>0){
                        cardBeanData.addAll(cardBean.getData());
                    }
                }



            }

            @Override
            public void onFailure(Object reasonObj) {

            }
        }));

    }

    /**
     * True while conn is bound to the recorder service. startAudio unbinds before opening a new
     * recording screen.
     */
    private boolean isbind = false;
    private void bindAudioService() {
        isbind = true;
        // Binding with BIND_AUTO_CREATE creates the service if needed. conn receives the binder
        // once the connection is made.
        Intent it = new Intent(this, AudioMp3RecoderService3.class);

        bindService(it, conn, BIND_AUTO_CREATE);
    }

    private AudioMp3RecoderService3 audioRecordService;

    /**
     * On connect it gets the service from its MsgBinder and installs a listener that shows the
     * elapsed recording time in tv_nowrecording. Stop and disconnect events are not handled.
     */
    ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            System.out.println("llllllll++++++++绑定了");
            audioRecordService = ((AudioMp3RecoderService3.MsgBinder) service)
                    .getService();
            audioRecordService
                    .setOnAudioStatusUpdateListener(new AudioMp3RecoderService3.OnAudioStatusUpdateListener() {

                        @Override
                        public void onUpdate(int db, long time) {
                            tv_nowrecording.setVisibility(View.VISIBLE);
                            tv_nowrecording.setText("正在录音" + TimeUtils.long2String(time));
                        }

                        @Override
                        public void onStop(String filePath) {

                        }
                    });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    private String mTaskMoney;


    private HomeReceiver mHomeReceiver;

    /**
     * Receives recorder results on the main thread and first marks this oid as having a cached
     * video. A video for a normal row is scanned into the media store, and the scan result is sent
     * as SELECTVIDEO with the path so mHandler attaches it to the video row. A video for a module
     * is only scanned.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void videoEvent(VideoEvent event){
        Bimp.isVideoCache.put(oid,true);
        if(!event.isModule()){
            MediaScannerConnection.scanFile(
                    TemplateTaskActiviy.this,
                    new String[]{event.getFilePath()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {

                        public void onScanCompleted(String path, Uri uri) {
                            Message m = new Message();
                            m.obj = path;
                            m.what = SELECTVIDEO;
                            mHandler.sendMessage(m);

                        }
                    }
            );
        }else{
            MediaScannerConnection.scanFile(
                    TemplateTaskActiviy.this,
                    new String[]{event.getFilePath()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {

                        public void onScanCompleted(String path, Uri uri) {

                        }
                    }
            );

            
        }
    }

    /**
     * Builds the same data shape as saveOrBack, but for the row named by FloatWindowControllor's
     * id and nam. The single-video list is stored under the controller's key, and four ModuleBean
     * maps are filled under "oid,id". Example: oid 88, id 3 gives key "88,3" and object key
     * "A<yyyyMMdd_HHmmss>video3.mp4" when the file was not uploaded before.
     */
    private void saveModuleVideo(String filePath){

        List<String> values = new ArrayList<>();
        List<String> objects = new ArrayList<>();
        List<String> allPaths = new ArrayList<>();
        net.sf.json.JSONArray jarry = new net.sf.json.JSONArray();
        JSONObject po = new JSONObject();
        JSONObject custom = new JSONObject();
        net.sf.json.JSONArray customs = new net.sf.json.JSONArray();
        JSONObject value = new JSONObject();
        net.sf.json.JSONArray values2 = new net.sf.json.JSONArray();
        ArrayList<Map<String, String>> videoList = new ArrayList<>();
        Map<String, String> videoMap = new HashMap<>();

        String odName = new File(filePath).getName();
        String odDuration = VideoUtil.secToTime(VideoUtil.getVideoDuration(filePath));
        videoMap.put("name",odName);
        videoMap.put("path", filePath);
        videoMap.put("duration", odDuration);
        videoList.add(videoMap);
        Bimp.newVideoList.put(FloatWindowControllor.getInstance().getKey(),videoList);
        Bimp.isVideoCache.put(oid,true);

        String date = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        JSONObject object = new JSONObject();
        String unit;
        // A path found in UploadItemTable reuses its stored URL and is left out of values and
        // objects, so it is not queued for upload again. allPaths still lists every path.
        if(isExist(filePath)){
            unit = getItem(filePath).getUploadurl();
        }else{
            unit = up_url + "A" + date + "video"+ FloatWindowControllor.getInstance().getId()+".mp4" ;
            String object1 = "A" +  date + "video"+ FloatWindowControllor.getInstance().getId()+".mp4" ;

            objects.add(object1);
            values.add(filePath);
        }
        values2.add(unit);

        object.put("path", filePath);
        object.put("duration", odDuration);
        object.put("name", odName);
        customs.add(object);
        allPaths.add(filePath);

        value.put("videourl", values2);

        po.put("name", "sp");
        po.put("values", value);
        jarry.add(po);


        custom.put("name", "sp");
        custom.put("custom", customs);//视频时间

        JSONObject obj = new JSONObject();

        net.sf.json.JSONArray domarray = new net.sf.json.JSONArray();
        // Row entry in the submission format: nam, val "1", and unit holding one {bt, dom} object
        // whose dom carries the video URL list.
        obj.put("nam", FloatWindowControllor.getInstance().getNam());
        obj.put("val", "1");

        JSONObject unitobject1 = new JSONObject();
        unitobject1.put("bt", bt);
        unitobject1.put("dom", jarry);
        domarray.add(unitobject1);
        obj.put("unit", domarray);
        ModuleBean.setMapData(oid + "," + FloatWindowControllor.getInstance().getId(), obj);
        ModuleBean.setMapListObjects(oid + "," + FloatWindowControllor.getInstance().getId(), objects);
        ModuleBean.setMapListPaths(oid + "," + FloatWindowControllor.getInstance().getId(), values);
        ModuleBean.setAllMapListPaths(oid + "," + FloatWindowControllor.getInstance().getId(), allPaths);

    }


    @Override
    public void initView() {
        // ids is cleared so the ModuleBean.setIds calls made in addView describe only this
        // screen's rows.
        ModuleBean.ids.clear();
        MyApplication.getInstance().addActivity(this);
        mContext = this;
        template_back = (RelativeLayout)findViewById(R.id.template_back);
        tv_tips = (TextView)findViewById(R.id.tv_tips);
        template_submit = (TextView)findViewById(R.id.template_submit);
        tv_nowrecording = (TextView)findViewById(R.id.tv_nowrecording);
        module_title = (TextView)findViewById(R.id.module_title);
        ll_temps = (LinearLayout)findViewById(R.id.ll_temps);
        mTvAddTemplate = findViewById(R.id.tv_addTemplate);

        mRlUsefulCard = findViewById(R.id.rl_useful_card);
        mTvUsefulCard = findViewById(R.id.tv_useful_card);
        mCbUseCard = findViewById(R.id.cb_use_card);
        mTvCardCount = findViewById(R.id.tv_cardCount);
        mCashCard = findViewById(R.id.rl_cardCash);

        // Every task setting comes from intent extras. Missing string extras are null, and the
        // fields declared with "" are then overwritten with null.
        mTaskMoney = getIntent().getStringExtra("taskMoney");

        mIsPreview = getIntent().getBooleanExtra("isPreview",false);
        isSelectCard = getIntent().getBooleanExtra("isSelectCard",true);
        isUseCashCard = getIntent().getStringExtra("isUseCashCard");
        isUseInviteCard = getIntent().getStringExtra("isUseInviteCard");
        money = getIntent().getStringExtra("money");
        money2 = getIntent().getStringExtra("money2");
        LogUtils.e("得到的isUseInviteCard=" + isUseInviteCard + " isUseInviteCard=" + isUseCashCard + " isSelectCard=" + isSelectCard);

        oid = getIntent().getStringExtra("oid");
        mid = getIntent().getStringExtra("mid");

        // Builds the URL prefix for uploaded files: endpoint/mid/oid/. Example: mid 5 and oid 88
        // give "<endpoint>/5/88/". Object keys generated later are appended to it.
        up_url = up_url + mid + "/" + oid + "/";
        mCouid = getIntent().getStringExtra("cuoid");
        ccids = getIntent().getStringExtra("ccids");

        template = getIntent().getStringExtra("template");
        Log.d("QiangDanSuccessActivity", "initData: " + template);
        storename = getIntent().getStringExtra("storename");

        jiekou = getIntent().getStringExtra("jiekou");
        ispoint = getIntent().getStringExtra("ispoint");

        btime = getIntent().getStringExtra("btime");
        endtime = getIntent().getStringExtra("endtime");
        LogUtils.e("任务金额："+getIntent().getStringExtra("taskMoney"));

        // In preview the submit button is hidden, and setListener leaves submit, coupon and add
        // unwired.
        if(mIsPreview){
            LogUtils.e("不可点击，预览");
            template_submit.setVisibility(View.GONE);
            template_submit.setBackground(null);
        }else{
            LogUtils.e("可点击，做任务");
        }
        // Coordinates for the photo and module screens are read only when the task asks for a
        // point.
        if(ispoint.equals("1")){
            x = getIntent().getStringExtra("x");
            y = getIntent().getStringExtra("y");
        }
        Log.d("", "initView: "  + jiekou);
        System.out.println("initView: " + jiekou);


        watermark = getIntent().getStringExtra("watermark");
        LogUtils.e("水印类型："+watermark);
        // Must exist before initData, because addView attaches it to every row.
        onclicklistener=new OnclickLisener();

    }
    /**
     * Scans up to 100 running services for the MP3 recorder service class. Submit uses the result
     * to refuse while a recording is still active.
     */
    private boolean isServiceRunning(){
        isrunning = "false";
        ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : mActivityManager.getRunningServices(100)) {
            // This compares the recorder service's fully qualified class name. The name must match
            // the running service exactly for the flag to be set.
            if (AudioMp3RecoderService3.class.getName().equals(service.service.getClassName())) {
                isrunning = "true";
            }
        }

        // isrunning is reset to "false" before each scan, so the result reflects the current
        // services.
        if(isrunning.equals("true")){
            return true;
        }else{
            return false;
        }
    }


    @Override
    public void setListener() {
        if(!mIsPreview){
            template_submit.setOnClickListener(this);
            mCashCard.setOnClickListener(this);
            mTvAddTemplate.setOnClickListener(this);
        }
        template_back.setOnClickListener(this);
        mCbUseCard.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isChecked){
                isUseInviteCard = "1";
            } else {
                isUseInviteCard = "0";
            }
        });
    }

    /**
     * Created lazily by isCacheExist, insertUploadItems or updateItem, whichever runs first.
     */
    TaskCachesTable cacheTable;
    private boolean mIsPreview;
    private String mUnit;
    private int mCurrentTemplatesize;
    private boolean isSelectCard;
    private String isUseCashCard = "";
    private String isUseInviteCard = "";
    private String money = "";
    private String money2 = "";
    private String ccids = null;

    /**
     * Handles taps on module rows using the tags set in addView. Type strings "1" to "6" map to
     * cases 0 to 5. Any other type leaves val at -1, and the tap does nothing. INDEX_CODE records
     * which row's tick onActivityResult updates.
     */
    class OnclickLisener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            Object type = v.getTag(R.id.tag_type);
            String unit = v.getTag(R.id.tag_unit).toString();
            String nam = v.getTag(R.id.tag_name).toString();
            String data = v.getTag(R.id.tag_json).toString();

            int id = (int)v.getTag(R.id.tag_id);
            int val = -1;
            switch (type.toString()){
                case "1":
                    val = 0;
                    break;
                case "2":
                    val = 1;
                    break;
                case "3":
                    val = 2;
                    break;
                case "4":
                    val = 3;
                    break;
                case "5":
                    val = 4;
                    break;
                case "6":
                    val = 5;
                    break;
            }
            switch (val){
                case 0:
                    //拍照
                    Intent intentImg = new Intent(mContext,TemplateModuleActivity.class);
                    intentImg.putExtra("id",id);
                    INDEX_CODE = id;
                    intentImg.putExtra("unit",unit);
                    intentImg.putExtra("nam",id+"."+nam);
                    intentImg.putExtra("oid",oid);
                    intentImg.putExtra("mid",mid);
                    intentImg.putExtra("btime",btime);
                    intentImg.putExtra("endtime",endtime);
                    intentImg.putExtra("x",x);
                    intentImg.putExtra("y",y);
                    intentImg.putExtra("val","1");
                    intentImg.putExtra("isAdd",mIsAdd);
                    intentImg.putExtra("storename",storename);
                    intentImg.putExtra("watermark",watermark);
                    intentImg.putExtra("isPreview",mIsPreview);
                    startActivityForResult(intentImg,1);
                    break;
                case 1:
                    //录音
                    mNam = nam;
                    INDEX_CODE = id;
                    mUnit = unit;
                    TemplateTaskActiviyPermissionsDispatcher.startAudioWithPermissionCheck(TemplateTaskActiviy.this);
                    break;
                case 2:
                    //录制视频
                    INDEX_CODE = id;
                    TEMP_VIDEO_ID = id;
                    mNam = nam;
                    mUnit = unit;
                    TemplateTaskActiviyPermissionsDispatcher.startVideoWithPermissionCheck(TemplateTaskActiviy.this);
                    break;
                case 3:
                    // 扫码
                    INDEX_CODE = id;
                    mNam = nam;
                    mUnit = unit;
                    TemplateTaskActiviyPermissionsDispatcher.richSanWithPermissionCheck(TemplateTaskActiviy.this);
                    break;
                case 4:
                    //货品清点
                    Intent intentHpqd = new Intent(mContext,NewWhareHouseActivity.class);
                    intentHpqd.putExtra("id",id);
                    intentHpqd.putExtra("oid",oid);
                    INDEX_CODE = id;
                    intentHpqd.putExtra("unit",unit);
                    intentHpqd.putExtra("nam",nam);
                    intentHpqd.putExtra("json",data);
                    intentHpqd.putExtra("isPreview",mIsPreview);
                    startActivityForResult(intentHpqd,1);
                    break;
                case 5:
                    //模块
                    Intent intent = new Intent(mContext,TemplateModuleActivity.class);
                    intent.putExtra("id",id);
                    INDEX_CODE = id;
                    intent.putExtra("unit",unit);
                    intent.putExtra("nam",id+"."+nam);
                    intent.putExtra("oid",oid);
                    intent.putExtra("mid",mid);
                    intent.putExtra("btime",btime);
                    intent.putExtra("endtime",endtime);
                    intent.putExtra("x",x);
                    intent.putExtra("y",y);
                    intent.putExtra("val","6");
                    intent.putExtra("isAdd",mIsAdd);
                    intent.putExtra("storename",storename);
                    intent.putExtra("watermark",watermark);
                    intent.putExtra("isPreview",mIsPreview);
                    startActivityForResult(intent,1);
                    break;
            }


        }
    }

    private RelativeLayout mCashCard;
    private TextView mTvCardCount;
    private TextView mTvUsefulCard;
    private RelativeLayout mRlUsefulCard;
    private CheckBox mCbUseCard;
    View.OnClickListener onclicklistener;
    private List<CardBean.DataBean> cardBeanData = new ArrayList<>();
    /**
     * Parses the template (name, HTML remind, pageList2) and turns each entry into {nam, val, id,
     * unit, json, isOk}. isOk comes from ACache key oid+i, string-concatenated, so oid "88" row 3
     * reads key "883". Rows added by the user are appended after the template rows.
     */
    @Override
    public void initData() {

        LogUtils.e("开始解析json");
        try {
            JSONObject module = JSONObject.fromObject(template);
            name = module.getString("name");
            remind = module.getString("remind");
            tv_tips.setText(Html.fromHtml(remind));
            module_title.setText(name);

            net.sf.json.JSONArray pageList2 = module.getJSONArray("pageList2");
            net.sf.json.JSONArray pageList2array = new net.sf.json.JSONArray();
            File cacheDir;
            // The ACache directory is the code cache dir on Lollipop and later, and cache/ACache
            // before that. The same directory must be used each time for cached ticks and added
            // rows to be found again.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cacheDir = TemplateTaskActiviy.this.getCodeCacheDir();
            } else {
                cacheDir = new File(TemplateTaskActiviy.this.getCacheDir(), "ACache");
            }
            LogUtils.e("开始读取aCache");
            mACache = ACache.get(cacheDir);
            LogUtils.e("结束读取aCache");
            LogUtils.e("开始解析pageList2");
            for (int i = 0; i < pageList2.size(); i++) {
                JSONObject pageList = new JSONObject();
                JSONObject moduleObj = (JSONObject) pageList2.get(i);
                String nam = (String) moduleObj.get("nam");
                String val = String.valueOf(moduleObj.get("val"));
                String unit = moduleObj.get("unit").toString();

                // A val "6" entry enables the add button and serves as the pattern for added rows.
                // If several exist, the last one's name and unit are kept.
                if(val.equals("6")){

                    mIsAdd = true;
                    mAddTempalteName = (String) moduleObj.get("nam");
                    mAddTemplateUnit = moduleObj.get("unit").toString();
                }


                pageList.put("nam", nam);
                pageList.put("val", val);
                pageList.put("id", i);
                pageList.put("unit", unit);
                pageList.put("json", moduleObj.toString());
                if(mACache.getAsObject(oid + i)!=null){
                    pageList.put("isOk", (Boolean) mACache.getAsObject(oid + i));
                }else{
                    pageList.put("isOk", false);
                }
                pageList2array.add(pageList);
            }

            if(mIsAdd){
                mTvAddTemplate.setVisibility(View.VISIBLE);
            }

            LogUtils.e("结束解析pageList2");
            LogUtils.e("开始解析oidIndex");
            // Added rows are stored as a JSONArray under the bare oid key. Each restored row's
            // tick is read at the position it is about to take. Example: with 4 template rows, the
            // first restored row checks key oid+"4".
            JSONArray array = (JSONArray) mACache.getAsJSONArray(oid);
            if (array != null && array.length() > 0) {
                // The oidIndex key is shared by all tasks, not stored per oid, so the next added
                // module's number is restored from this task's own added modules.
                addTemplateIndex += array.length();
                // Example of the numbering: addTemplateIndex starts at 2, so three restored rows
                // make the next added row's number 5.
                for (int i = 0; i < array.length(); i++) {

                    try {
                        LogUtils.e("第一行"+i);
                        org.json.JSONObject addTemplateObj = (org.json.JSONObject) array.get(i);
                        // Restored rows are copied into addTemplateArray, so the next add re-saves
                        // the whole list rather than only the new row.
                        addTemplateArray.put(addTemplateObj);
                        LogUtils.e("第二行"+i);
                        JSONObject page1 = new JSONObject();
                        page1.put("nam",addTemplateObj.get("nam"));
                        page1.put("val",addTemplateObj.get("val"));
                        page1.put("id",addTemplateObj.get("id"));
                        page1.put("unit",addTemplateObj.get("unit"));
                        page1.put("json",addTemplateObj.get("json"));
                        LogUtils.e("第三行"+i);
                        if(mACache.getAsObject(oid + pageList2array.size())!=null){
                            page1.put("isOk", (Boolean) mACache.getAsObject(oid + pageList2array.size()));
                        }else{
                            page1.put("isOk", false);
                        }
                        LogUtils.e("第四行"+i);
                        pageList2array.add(page1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
            LogUtils.e("结束解析oidIndex");
            // modulesize becomes the total row count, which is how many ticks submit requires.
            addTempViews(pageList2array);
            modulesize = pageList2array.size();

        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        LogUtils.e("结束解析json");
    }

    /**
     * Sets mCurrentTemplatesize to the row count first, so the next added row gets the next id.
     * Rows are then inflated in array order.
     */
    private void addTempViews(net.sf.json.JSONArray pageList2array) throws net.sf.json.JSONException {
        mCurrentTemplatesize = pageList2array.size();
        for (int i = 0; i < pageList2array.size(); i++) {
            JSONObject jsonObject = (JSONObject) pageList2array.get(i);
            String nam = (String) jsonObject.get("nam");
            String val = (String) jsonObject.get("val");
            String unit = jsonObject.get("unit").toString();
            String json = jsonObject.get("json").toString();
            int id = jsonObject.getInt("id");
            boolean isOk = jsonObject.getBoolean("isOk");
            LogUtils.e("模块："+jsonObject.toString());
            addView(nam, val, id, unit, isOk, json);
        }
    }

    private ArrayList<View> Views = new ArrayList<>();
    /**
     * The first unit's first dom named "sp" marks the video row; its name and id become mNam and
     * TEMP_VIDEO_ID. Added rows pass an empty json and skip this check. Rows are appended in id
     * order, so imgs and Views can be indexed by row id.
     */
    private void addView(String nam, String val, int id, String unit, boolean isOk, String json) {
        LogUtils.e("addView -----> name="+nam+"--- id --->"+id);

        if(!TextUtils.isEmpty(json)){
            JSONObject jsonObject = JSONObject.fromObject(json);
            net.sf.json.JSONArray jarry = jsonObject.getJSONArray("unit");
            if(jarry!=null&&jarry.size()>0&&jarry.getJSONObject(0).getJSONArray("dom").getJSONObject(0).getString("name").equals("sp")){
                mNam = nam;
                TEMP_VIDEO_ID = id;
            }
        }
        ModuleBean.setIds(id, id);

        // Inflated without a parent, so the layout params are supplied when adding to ll_temps.
        View view = LayoutInflater.from(getBaseContext()).inflate(R.layout.tempitem_modulename, null);
        RelativeLayout item = view.findViewById(R.id.rl_temp);
        TextView title = view.findViewById(R.id.tv_modulename);
        ImageView img = (ImageView) view.findViewById(R.id.img_dui);
        if (isOk) {
            img.setVisibility(View.VISIBLE);
        }
        imgs.add(img);
        title.setText((id + 1) + "." + nam);
        item.setTag(R.id.tag_type, val);
        item.setTag(R.id.tag_id, id);
        item.setTag(R.id.tag_unit, unit);
        item.setTag(R.id.tag_name, nam);
        item.setTag(R.id.tag_json,json);
        item.setOnClickListener(onclicklistener);

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ll_temps.addView(view, layoutParams);
        Views.add(view);
    }

    private net.sf.json.JSONArray jsoncachearray = new net.sf.json.JSONArray();
    ArrayList<Map<String,String>> cachelist = new ArrayList<>();
    private boolean isCacheEXIST = false;
    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.template_back:
                if(audioRecordService!=null){
                    if(!audioRecordService.isRecording){
                        finish();
                    }else{
                        Toast.makeText(this,"录音还未结束!",Toast.LENGTH_SHORT).show();
                    }
                }else{
                    if(FloatWindowControllor.getInstance().isRecord()){
                        Toast.makeText(this,"正在录制视频，请结束后再操作",Toast.LENGTH_SHORT).show();
                    }else{
                        if(FloatWindowControllor.getInstance().isServiceRuning()){
                            FloatWindowControllor.getInstance().stopFloatWindow(this);
                        }else{
                            finish();
                        }
                    }
                }

                break;
            case R.id.template_submit:
                // Submit is refused while the recorder service runs. Rows are then counted by
                // visible tick and compared with modulesize.
                if(isServiceRunning()){
                    Toast.makeText(mContext,"正在录音中不能提交任务",Toast.LENGTH_SHORT).show();
                    return;
                }

                //检查完成状态
                int flag = 0;
                for (int i =0;i<imgs.size();i++){
                    if(imgs.get(i).getVisibility() == View.VISIBLE){
                        flag ++;
                    }
                }
                if(flag<modulesize){
                    Toast.makeText(mContext,"您的任务还有未完成的模块，不能提交",Toast.LENGTH_SHORT).show();
                    return;
                }

                // Disabled to block repeated taps. It is enabled again after a missing location or
                // after the upload screen is started.
                template_submit.setEnabled(false);

                try {
                    paths = ModuleBean.getModulePaths(oid);
                    Objects = ModuleBean.getModuleObjects(oid);
                    net.sf.json.JSONArray modulearray = ModuleBean.getModuleDatas(oid);

                    JSONObject locationObj = new JSONObject();
                    JSONObject document = new JSONObject();
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());//设置日期格式

                    // A coordinate equal to 1 on the application object is treated as no location
                    // fix.
                    if(MyApplication.x==1||MyApplication.y==1){
                        Toast.makeText(this,"无法获取您的位置信息，不能提交",Toast.LENGTH_SHORT).show();
                        template_submit.setEnabled(true);
                    }else {
                        locationObj.put("lat", MyApplication.x);
                        locationObj.put("lon", MyApplication.y);
                        locationObj.put("time", df.format(new Date()));// new Date()为获取当前系统时间
                        jsonData.put("location", locationObj);
                        LogUtils.e("location === " + locationObj.toString());
                        jsonData.put("name", name);
                        jsonData.put("remind", remind);
                        jsonData.put("pageList2", modulearray);

                        // The inventory record is sent as its JSON text, or as an empty string
                        // when there is none.
                        JSONObject inventoryRecord = ModuleBean.getRecordData(oid);
                        String str = "";
                        if (inventoryRecord != null) {
                            str = inventoryRecord.toString();
                        }
                        LogUtils.e("jarry === " + modulearray.toString());
                        LogUtils.e("jsonDate --->  " + jsonData.toString());
                        Intent intent = new Intent(mContext, ResumableUploadActivity.class);
                        intent.putExtra("oid", oid);
                        intent.putExtra("mid", mid);
                        // The payload goes through the static MyApplication.ActTemplateJson rather
                        // than as an intent extra.
                        MyApplication.ActTemplateJson = jsonData.toString();
                        intent.putExtra("inventoryRecord", str);
                        intent.putExtra("jiekou", jiekou);
                        intent.putExtra("x", x);
                        intent.putExtra("y", y);
                        intent.putExtra("couid", mCouid);
                        intent.putExtra("isUseInviteCard", isUseInviteCard);
                        startActivity(intent);

                        template_submit.setEnabled(true);

                    }
                } catch (net.sf.json.JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.rl_cardCash:
                showCardSelectPopwindow();
                break;
            case R.id.tv_addTemplate:
                // Numbers run from 2 and the check allows numbers up to 30. The new row takes id
                // mCurrentTemplatesize with an empty json, and its name is the pattern name plus
                // the number, e.g. "Store2".
                if(addTemplateIndex>30){
                    Toast.makeText(this,"最多只能添加30家门店",Toast.LENGTH_SHORT).show();
                    return;
                }
                String addTitle = mAddTempalteName + addTemplateIndex;
                //添加一个模块
                addView(addTitle,"6",mCurrentTemplatesize,mAddTemplateUnit,false,"");
                try {
                    org.json.JSONObject addTemplateObj = new org.json.JSONObject();
                    addTemplateObj.put("nam",addTitle);
                    addTemplateObj.put("val","6");
                    addTemplateObj.put("id",mCurrentTemplatesize);
                    addTemplateObj.put("unit",mAddTemplateUnit);
                    addTemplateObj.put("json","");
                    // The whole added-row list is re-saved under the oid key, so initData can
                    // rebuild it on the next visit.
                    addTemplateArray.put(addTemplateObj);
                    mACache.put(oid,addTemplateArray);
                    LogUtils.e("add josn--->" + addTemplateObj.toString());
                    LogUtils.e("add--->"+oid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // All three counters move together: the next row id, the next title number, and
                // the tick count submit requires.
                mCurrentTemplatesize++;
                addTemplateIndex++;
                modulesize++;
                mACache.put("oidIndex",addTemplateIndex);

                break;
            default:
                break;
        }
    }

    /**
     * The popup shows the coupons fetched by getCardList with the current choice marked. A
     * selection replaces mCouid and the amount label.
     */
    private void showCardSelectPopwindow() {
        CardSelectPopWindow cardSelectPopWindow = new CardSelectPopWindow(this);
        cardSelectPopWindow.showPopWindow();
        cardSelectPopWindow.setData(cardBeanData, mCouid);
        cardSelectPopWindow.setCardSelectListener(new CardSelectPopWindow.OnCardSelectListener() {
            @Override
            public void onSelector(CardBean.DataBean bean) {
                mCouid = "" + bean.getCuoid();
                mTvCardCount.setText("+￥" + bean.getMoney());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // checkInTask goes up here and down in onPause. onStop reads a value of 0 or less as no
        // task screen in front.
        MyApplication.checkInTask +=1;
        LogUtils.e("T:onResume"+ MyApplication.checkInTask);
        // The floating recorder window is shown again one second after resuming, if its service is
        // running.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(FloatWindowControllor.getInstance().isServiceRuning()){
                    FloatWindowControllor.getInstance().visibityWindow();
                }
            }
        },1000);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(audioRecordService!=null){
                LogUtils.e(" audioRecordService  not  null");
                if(!audioRecordService.isRecording){
                    return super.onKeyDown(keyCode, event);
                }else{
                    Toast.makeText(this,"录音还未结束!",Toast.LENGTH_SHORT).show();
                    return true;
                }
            }else{
                LogUtils.e(" audioRecordService is null");
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Needs paths filled and pathindex valid, since it reads the current module's file count for
     * the total label and the bar maximum.
     */
    private void showProgressDialog() {
        pd1 = new ProgressDialog(mContext,R.style.MyDialog2);
        pd1.show();
        pd1.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        Window window = pd1.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setContentView(R.layout.progressdialog_upload);
        pb2 = (ProgressBar) window.findViewById(R.id.progressBar2);

        tv_now = (TextView)window.findViewById(R.id.tv_now);
        textView1 = (TextView)window.findViewById(R.id.textView1);
        tv_total = (TextView)window.findViewById(R.id.tv_total);
        textView1.setText("任务执行"+(pathindex+1)+"上传中，请稍后...");
        tv_total.setText(String.valueOf(paths.get(pathindex).size()));

        pb2.setMax(paths.get(pathindex).size());
        pd1.setIndeterminate(false);
        pd1.setCanceledOnTouchOutside(false);
    }


    /**
     * Greys out submit and starts one thread per file of module pathindex, all in a new "upload"
     * ThreadGroup. Each thread blocks in resumableUpload. An empty module only sends message 15,
     * which advances to the next module.
     */
    private void uploadImgs(){

        template_submit.setClickable(false);
        template_submit.setBackgroundDrawable(getResources().getDrawable(R.color.lightgrey));

        modulecount = paths.size();
        List<String> uploadPaths = paths.get(pathindex);
        if(uploadPaths.size()==0){
            Message msg = new Message();
            msg.what = 15;
            mHandler.sendMessage(msg);
        }
        final List<String> uploadobjects = Objects.get(pathindex);
       // A new group per module, so message 11 interrupts only the current module's workers.
       threads = new ThreadGroup("upload");

        pathcount = uploadPaths.size();
        for(int i=0;i<uploadPaths.size();i++) {


            final String path2 = uploadPaths.get(i);
            final String objectKey = uploadobjects.get(i);
                final String localurl = path2;
            Thread thread1 = new Thread(threads, new Runnable() {
                @Override
                public void run() {
                    resumableUpload(Constants.OSS_BUCKET_NAME,objectKey,localurl);
                }
            });

                thread1.start();


        }
    }


    private String up_url = Constants.OSS_ENDPOINT + "/";
    /**
     * Builds the OSS client with 30-second connect and socket timeouts, at most 5 concurrent
     * requests and 3 retries, using plain access key credentials from Constants.
     */
    private void initAli() {

        OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(Constants.OSS_ACCESS_ID, Constants.OSS_ACCESS_KEY);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(30 * 1000); // 连接超时
        conf.setSocketTimeout(30 * 1000); // socket超时
        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        conf.setMaxErrorRetry(3); // 失败后最大重试次数
        OSSLog.enableLog();
        oss = new OSSClient(getApplicationContext(), Constants.OSS_ENDPOINT, credentialProvider, conf);

    }

    private OSS oss;

    /**
     * Resumable upload of one file. Checkpoint records are kept under Pictures/oss_record, so an
     * interrupted upload can continue from its recorded parts. Progress is only logged. Each
     * success bumps UPPROCESS and sends message 10.
     */
    public void resumableUpload(String bucket, String objectKey, String localPath) {
        String recordDirectory = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/oss_record/";

        File recordDir = new File(recordDirectory);

        // 要保证目录存在，如果不存在则主动创建
        if (!recordDir.exists()) {
            recordDir.mkdirs();
        }

        ResumableUploadRequest request = new ResumableUploadRequest(bucket, objectKey, localPath, recordDirectory);

        // 通过元信息设置文件类型
        ObjectMetadata metadata = new ObjectMetadata();
        metadata.setContentType("");
        metadata.addUserMetadata("x-oss-meta-name1", "value1");
        request.setMetadata(metadata);

        // 设置上传过程的回调
        request.setProgressCallback(new OSSProgressCallback<ResumableUploadRequest>() {
            @Override
            public void onProgress(ResumableUploadRequest request, long currentSize, long totalSize) {
                Log.d("resumableUpload", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });

        // 异步调用断点续传接口
        OSSAsyncTask task = oss.asyncResumableUpload(request, new OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult>() {
            @Override
            public void onSuccess(ResumableUploadRequest request, ResumableUploadResult result) {
                Log.d("resumableUpload", "success!");
                UPPROCESS +=1;
                Message msg = new Message();
                msg.obj = UPPROCESS;
                msg.what = 10;
                mHandler.sendMessage(msg);

            }

            @Override
            public void onFailure(ResumableUploadRequest request, ClientException clientException, ServiceException serviceException) {
                if (clientException != null) {
                    // 本地异常如网络异常等
                    clientException.printStackTrace();
                    // Only the first client failure reaches the handler, which avoids one timeout
                    // message per failing file. Service errors are only logged and send no
                    // message.
                    upflag ++;
                    if(upflag<2){
                        Message msg = new Message();
                        msg.what = 11;
                        mHandler.sendMessage(msg);
                    }

                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }


            }
        });
        // Blocks the worker thread until the upload ends. A thread therefore lives as long as its
        // upload, which is what the interrupt in message 11 relies on.
        task.waitUntilFinished(); // 可以等待直到任务完成
    }
    /**
     * jiekou "submit" creates new feedback; any other value updates existing feedback. The payload
     * is jsonData plus coupon choices. success true sends message 1. false shows the server
     * message and sends 111 so a retry starts over. A network failure only shows a toast.
     */
    private void addFeedBack() {
        String url;
        if(jiekou.equals("submit")){
            url = Constants.BASE_IP+ "taskFeedback/addTaskFeedback";
            Log.d("addFeedBack", "addFeedBack: submit");
        }else{
            url = Constants.BASE_IP+ "taskFeedback/updateTaskFeedBack";
            Log.d("addFeedBack", "addFeedBack: update");
        }


        RequestParams params = new RequestParams();

        params.put("oid",oid);
        params.put("isexist", "1");
        params.put("token",MyApplication.getInstance().getUserInfo().getToken());
        params.put("environmentphotograph", jsonData.toString());
        params.put("couid",mCouid);
        params.put("isUseInviteCard",isUseInviteCard);

        CommonOkHttpClient.post(CommonRequest.createPostRequest(url,params), new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                try {
                    org.json.JSONObject json = new org.json.JSONObject(responseObj.toString());
                    if(json.getBoolean("success")){
                        Message msg = new Message();
                        msg.what = 1;
                        mHandler.sendMessage(msg);
                    }else{
                        String message = json.getString("message");
                        Toast.makeText(getApplicationContext(),message,Toast.LENGTH_SHORT).show();

                        Message msg = new Message();
                        msg.what = 111;
                        mHandler.sendMessage(msg);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Object reasonObj) {
                Toast.makeText(mContext,"任务提交失败,请检查网络或重试~",Toast.LENGTH_SHORT).show();
                System.out.println("aaaa" + reasonObj.toString());
            }
        }));
    }






    /**
     * Request code 1, shared by the sound, barcode, photo, module and goods-count screens; all of
     * them report completion through the "isok" extra.
     */
    private static final int TEMP_SOUND_RECORD = 1;
    private int INDEX_CODE = 0;
    /**
     * Request code for SelectVideosActivity, opened when a video is already cached for this oid.
     */
    private final static int VIDEO_PICK_CODE = 10;
    private String mNam;
    private boolean mIsAdd = false;
    private JSONArray addTemplateArray = new JSONArray();
    private String mAddTempalteName;
    /**
     * Id of the row that holds video: set by addView for the "sp" row and by tapping a video row.
     * It also forms part of the video list key and the cache key "oid,id".
     */
    private int TEMP_VIDEO_ID;
    /**
     * Number used in the next added row's title. It is raised by the count of restored rows and by
     * each add.
     */
    private int addTemplateIndex = 2;
    private String mAddTemplateUnit;
    private ACache mACache;
    /**
     * Request 1 with RESULT_OK: re-binds the recorder service if a recording is still running,
     * else hides the recording label. The "isok" extra then sets or clears INDEX_CODE's tick and
     * cache flag. Canceled results leave the row untouched. Video picks set or clear the tick, and
     * both outcomes rewrite the video data through saveOrBack.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case TEMP_SOUND_RECORD:
                if(resultCode==RESULT_OK){
                    if(ModuleBean.isRecording()){
                        bindAudioService();
                    }else{
                        isbind = false;
                        tv_nowrecording.setVisibility(View.GONE);
                    }
                    if(data.getStringExtra("isok").equals("yes")){
                        imgs.get(INDEX_CODE).setVisibility(View.VISIBLE);
                        if(mACache!=null){
                            mACache.put(oid+INDEX_CODE,true);
                        }
                    }else{
                        imgs.get(INDEX_CODE).setVisibility(View.GONE);
                        if(mACache!=null){
                            mACache.put(oid+INDEX_CODE,false);
                        }
                    }
                }
                break;
            case VIDEO_PICK_CODE:
                if(resultCode==RESULT_OK){

                    imgs.get(TEMP_VIDEO_ID).setVisibility(View.VISIBLE);
                    if(mACache!=null){
                        mACache.put(oid+TEMP_VIDEO_ID,true);
                    }
                    saveOrBack();
                }else{
                    imgs.get(TEMP_VIDEO_ID).setVisibility(View.GONE);
                    if(mACache!=null){
                        mACache.put(oid+TEMP_VIDEO_ID,false);
                    }
                    saveOrBack();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Rebuilds the video row from the first entry of its list in Bimp.newVideoList. Two shapes are
     * written. The ModuleBean map holds {nam, val "2", unit:[{bt, dom:[{name sp,
     * values:{videourl:[url]}}]}]}. The database holds [{isVideo, name sp, custom:[{path,
     * duration, name}]}], which initCache reads back. With no video both lists are empty, which
     * clears the row's data.
     */
    private void saveOrBack(){
        JSONArray array = new JSONArray();
        List<String> values = new ArrayList<>();
        List<String> ob = new ArrayList<>();
        List<String> allPaths = new ArrayList<>();
        // Timestamp with a trailing underscore, giving keys like "A<yyyyMMdd_HHmmss>_video.mp4".
        String date = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()) + "_";
        JSONObject po = new JSONObject();
        JSONObject unit1 = new JSONObject();
        JSONObject value = new JSONObject();
        JSONObject mapobj = new JSONObject();
        JSONObject domobj = new JSONObject();
        net.sf.json.JSONArray unitarray = new net.sf.json.JSONArray();
        net.sf.json.JSONArray domarray = new net.sf.json.JSONArray();
        net.sf.json.JSONArray valuearray = new net.sf.json.JSONArray();
        JSONObject object = new JSONObject();
        po.put("isVideo",true);
        net.sf.json.JSONArray jarry = new net.sf.json.JSONArray();
        if ((Bimp.newVideoList.containsKey(oid+mNam+TEMP_VIDEO_ID)&&Bimp.newVideoList.get(oid+mNam+TEMP_VIDEO_ID).size() > 0) && (!TextUtils.isEmpty(Bimp.newVideoList.get(oid+mNam+TEMP_VIDEO_ID).get(0).get("path")))) {
            final String path = Bimp.newVideoList.get(oid+mNam+TEMP_VIDEO_ID).get(0).get("path");
            String unit ;
            // A file already uploaded reuses its URL and is not queued again, as in
            // saveModuleVideo.
            if(isExist(path)){
                unit = getItem(path).getUploadurl();
                Log.d("TAG", "saveOrComplete:upurl " + unit);
            }else{
                unit = up_url + "A" + date + "video.mp4";
                String object1 = "A" + date + "video.mp4";
                values.add(path);
                ob.add(object1);
            }
            valuearray.add(unit);
            object.put("path", Bimp.newVideoList.get(oid+mNam+TEMP_VIDEO_ID).get(0).get("path"));
            object.put("duration", Bimp.newVideoList.get(oid+mNam+TEMP_VIDEO_ID).get(0).get("duration"));
            object.put("name", Bimp.newVideoList.get(oid+mNam+TEMP_VIDEO_ID).get(0).get("name"));
            jarry.add(object);
            allPaths.add(path);
            po.put("name", "sp");
            po.put("custom", jarry);

            array.put(po);
        } else {
            po.put("name", "sp");
            po.put("custom", jarry);
            array.put(po);
        }
        value.put("videourl", valuearray);
        unit1.put("name", "sp");
        unit1.put("values", value);
        unitarray.add(unit1);
        domobj.put("bt", bt);
        domobj.put("dom", unitarray);
        domarray.add(domobj);
        mapobj.put("nam", "录像");
        mapobj.put("val", "2");
        mapobj.put("unit", domarray);
        ModuleBean.setMapListPaths(oid+","+TEMP_VIDEO_ID, values);
        ModuleBean.setMapListObjects(oid+","+TEMP_VIDEO_ID, ob);
        ModuleBean.setMapData(oid+","+TEMP_VIDEO_ID, mapobj);
        ModuleBean.setAllMapListPaths(oid+","+TEMP_VIDEO_ID, allPaths);

        TaskCacheItem item = new TaskCacheItem("",oid+","+TEMP_VIDEO_ID,array.toString());

        // isCacheEXIST is set by isCacheExist in initCache and after an insert here, and decides
        // between update and insert.
        if(isCacheEXIST){
            // Updates by the tid of the record loaded earlier, so cacheitem must be set whenever
            // isCacheEXIST is true.
            LogUtils.d("update--->"+array.toString());
            updateItem(item,cacheitem.getTidid());
        }else{
            LogUtils.d("insert--->"+array.toString());
            insertUploadItems(item);
            // The inserted record is reloaded so its tid is available for the next call, which
            // then takes the update branch.
            cacheitem = cacheTable.getSingleRecord(oid+","+TEMP_VIDEO_ID);
            isCacheEXIST = cacheitem != null;
        }

    }

    TaskCacheItem cacheitem;
    /**
     * Runs after initData, so TEMP_VIDEO_ID and mNam point at the video row. From the stored first
     * element it keeps only custom videos whose files still exist. If any remain, they are
     * restored, the row is ticked and saveOrBack rewrites the data. If none remain, the row is
     * unticked. A stored isVideo value then overrides the cache flag. Any exception leaves an
     * empty list and the flag false.
     */
    private void initCache() {
        //读数据库
        try {
            if(isCacheExist(oid+","+TEMP_VIDEO_ID)){
                cacheitem = new TaskCachesTable(this).getSingleRecord(oid+","+TEMP_VIDEO_ID);
                String data = cacheitem.getData();
                Log.d("TAG", "initCache: "+data);
                if(data!=null){
                    jsoncachearray = net.sf.json.JSONArray.fromObject(data);
                    JSONObject j1 = JSONObject.fromObject((String) jsoncachearray.get(0));
                    net.sf.json.JSONArray custom = j1.getJSONArray("custom");

                    for(int i=0;i<custom.size();i++){
                        JSONObject object = (JSONObject) custom.get(i);
                        File file = new File(object.getString("path"));
                        if(file.exists()){
                            Map<String, String> map = new HashMap<>();
                            map.put("path", object.getString("path"));
                            map.put("duration",object.getString("duration"));
                            map.put("name",object.getString("name"));
                            cachelist.add(map);
                        }
                    }
                    LogUtils.e("cache size--->"+cachelist.size());
                    if(cachelist.size()>0){
                        Bimp.newVideoList.put(oid+mNam+TEMP_VIDEO_ID, cachelist);
                        Bimp.isVideoCache.put(oid,true);
                        Views.get(TEMP_VIDEO_ID).findViewById(R.id.img_dui).setVisibility(View.VISIBLE);
                        saveOrBack();
                    }else{
                        Bimp.newVideoList.put(oid+mNam+TEMP_VIDEO_ID, cachelist);
                        Bimp.isVideoCache.put(oid,false);
                        Views.get(TEMP_VIDEO_ID).findViewById(R.id.img_dui).setVisibility(View.GONE);
                    }
                    if(j1.containsKey("isVideo")){
                        Bimp.isVideoCache.put(oid,j1.getBoolean("isVideo"));
                    }

                }


            }else{
                Bimp.isVideoCache.put(oid,false);
            }

        } catch (Exception e) {
            Bimp.newVideoList.put(oid+mNam+TEMP_VIDEO_ID, cachelist);
            Bimp.isVideoCache.put(oid,false);
            e.printStackTrace();
        }

    }

    UploadItemTable table;

    /**
     * True when UploadItemTable has a record for this oid and path, meaning the file was uploaded
     * before. The table is created on first use.
     */
    private boolean isExist(String path) {
        if(table == null){
            table = new UploadItemTable(mContext);
        }

        return table.isItemExist(oid,path);
    }

    /**
     * Returns that upload record, whose getUploadurl gives the URL reused instead of a new object
     * key.
     */
    private UploadItem getItem(String path) {
        if(table == null){
            table = new UploadItemTable(mContext);
        }

        return table.getSingleRecord(oid,path);
    }
    /**
     * Also sets isCacheEXIST as a side effect, which saveOrBack relies on to choose between update
     * and insert.
     */
    private boolean isCacheExist(String oid) {
        if(cacheTable == null){
            cacheTable = new TaskCachesTable(mContext);
        }
        isCacheEXIST = cacheTable.isItemExist(oid);
        return cacheTable.isItemExist(oid);
    }

    private void insertUploadItems(TaskCacheItem item) {
        if(cacheTable == null){
            cacheTable = new TaskCachesTable(mContext);
        }

        cacheTable.insertSingleRecord(item);
    }
    /**
     * The record is found by the current video row key plus tid, and only its data column is
     * replaced.
     */
    private void updateItem(TaskCacheItem item,String tid) {
        if(cacheTable == null){
            cacheTable = new TaskCachesTable(mContext);
        }
        cacheTable.updateRecord(oid+","+TEMP_VIDEO_ID, tid,item.getData());
    }


    /**
     * Message code for a scanned video, chosen apart from the other codes handled in mHandler.
     */
    private static final int SELECTVIDEO = 256;
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        if (resources != null && configuration.fontScale != 1) {//非默认值
            configuration.fontScale = 1;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Context configurationContext = createConfigurationContext(configuration);
                resources = configurationContext.getResources();
                displayMetrics.scaledDensity = displayMetrics.density * configuration.fontScale;
            } else {
                resources.updateConfiguration(configuration, displayMetrics);
            }
        }
        return resources;
    }

    @Override
    protected void onPause() {
        /**切换到后台就减一,用来判断，（一个页面需手动调用）**/
        MyApplication.checkInTask -=1;
        LogUtils.e("T:onPause"+ MyApplication.checkInTask);
        super.onPause();
    }

    @Override
    protected void onStop() {
        LogUtils.e("T:onStop"+ MyApplication.checkInTask);
        if(MyApplication.checkInTask<=0){
            LogUtils.e("T:在后台");
            if(FloatWindowControllor.getInstance().isServiceRuning()&&FloatWindowControllor.getInstance().isRecord()){
                //正在录制视频,切到后台
                if(FloatWindowControllor.getInstance().isSmallWindow()){
                    FloatWindowControllor.getInstance().pauseRecord();
                    FloatWindowControllor.getInstance().goneWindow();
                }else{
                    FloatWindowControllor.getInstance().pauseRecord();
                    FloatWindowControllor.getInstance().goneWindow();
                }
            }else{
                if(!FloatWindowControllor.getInstance().isWindowHidden()){
                    FloatWindowControllor.getInstance().goneWindow();
                }
            }
        }
        super.onStop();
    }

    /**
     * Reports whether a running process named after this package has foreground importance. A null
     * process list gives false.
     */
    public boolean isAppOnForeground() {
        ActivityManager activityManager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();

        /**
         * 返回当前正在运行的进程信息列表，需判断其中的进程是否为本应用
         */
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        if (appProcesses == null)
            return false;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    @NeedsPermission(Manifest.permission.RECORD_AUDIO)
    void startAudio(){
        if(!FloatWindowControllor.getInstance().isServiceRuning()){
            Intent intentSound = new Intent(mContext,TemplateSoundRecordActivity.class);
            if(isbind){
                unbindService(conn);
                isbind = false;
            }
            intentSound.putExtra("id",INDEX_CODE);
            intentSound.putExtra("oid",oid);
            intentSound.putExtra("mid",mid);
            intentSound.putExtra("unit", mUnit);
            intentSound.putExtra("nam", mNam);
            intentSound.putExtra("isPreview", mIsPreview);
            startActivityForResult(intentSound,TEMP_SOUND_RECORD);
        }else{
            Toast.makeText(this,"正在录制视频，请结束后再操作",Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarding the result is required for the generated dispatcher to call the
        // @NeedsPermission methods or the denial handlers.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        TemplateTaskActiviyPermissionsDispatcher.onRequestPermissionsResult(TemplateTaskActiviy.this, requestCode, grantResults);
    }
    @OnShowRationale(Manifest.permission.RECORD_AUDIO)
    void audioOnShow(PermissionRequest request){
        request.proceed();
    }
    @OnNeverAskAgain(Manifest.permission.RECORD_AUDIO)
    void audioOnNever(){
        showRationDialog(R.string.audio_permission_show);
    }

    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO})
    void startVideo(){

        if(RomUtil.isVivo()){
                if (VIVOPermissionUtils.Companion.getInstance().checkPermission(3)) {
                    TemplateTaskActiviyPermissionsDispatcher.startFloatWindowWithPermissionCheck(TemplateTaskActiviy.this);
                } else {
                    ToastSingUtil.showToast(this,"请开启摄像头和录音等权限");
                }

        }else{
            TemplateTaskActiviyPermissionsDispatcher.startFloatWindowWithPermissionCheck(TemplateTaskActiviy.this);
        }

    }
    @OnShowRationale({Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO})
    void videoOnShow(PermissionRequest request){
        request.proceed();
    }
    @OnPermissionDenied({Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO})
    void videoOnPermissionDenied(){
        showRationDialog(R.string.video_permission);
    }
    @OnNeverAskAgain({Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO})
    void videoOnNeverAsk(){
        showRationDialog(R.string.video_permission);
    }

    @NeedsPermission(Manifest.permission.SYSTEM_ALERT_WINDOW)
    void startFloatWindow(){
        if(!FloatWindowControllor.getInstance().isServiceRuning()){
            if(Bimp.isVideoCache.containsKey(oid)&&Bimp.isVideoCache.get(oid)){
                Intent intent = new Intent(TemplateTaskActiviy.this, SelectVideosActivity.class);
                intent.putExtra("oid",oid);
                intent.putExtra("mid",mid);
                intent.putExtra("nam",mNam);
                intent.putExtra("id",TEMP_VIDEO_ID);
                intent.putExtra("postion",TEMP_VIDEO_ID);
                intent.putExtra("isModule",false);
                startActivityForResult(intent, VIDEO_PICK_CODE);
            }else{
                if(!FloatWindowControllor.getInstance().isServiceRuning()){
                    FloatWindowControllor.getInstance().startFloatWindow(this);
                    FloatWindowControllor.getInstance().setIsModule(false);
                    FloatWindowControllor.getInstance().setOid(oid);
                    FloatWindowControllor.getInstance().setKey(oid+mNam+TEMP_VIDEO_ID);
                    FloatWindowControllor.getInstance().setId(TEMP_VIDEO_ID);
                    FloatWindowControllor.getInstance().setNam(mNam);
                }else{
                    if(!FloatWindowControllor.getInstance().getIsModule()){
                        FloatWindowControllor.getInstance().goFullWindow();
                    }else{
                        ToastSingUtil.showToast(this,"正在录制视频，请结束后再操作");
                    }
                }
            }
        }else{
            if(!FloatWindowControllor.getInstance().getIsModule()){
                FloatWindowControllor.getInstance().goFullWindow();
            }else{
                ToastSingUtil.showToast(this,"正在录制视频，请结束后再操作");
            }
        }

    }
    @OnShowRationale(Manifest.permission.SYSTEM_ALERT_WINDOW)
    void floatWindowOnShow(PermissionRequest request){
        request.proceed();
    }
    @OnPermissionDenied(Manifest.permission.SYSTEM_ALERT_WINDOW)
    void floatWindowOnPermissionDenied(){
        showRationDialog(R.string.floatwindow_permission);
    }
    @OnNeverAskAgain(Manifest.permission.SYSTEM_ALERT_WINDOW)
    void floatWindowOnNeverAsk(){
        showRationDialog(R.string.floatwindow_permission);
    }

    @NeedsPermission(Manifest.permission.CAMERA)
    void richSan(){
        if(!FloatWindowControllor.getInstance().isServiceRuning()){
            Intent intentBar = new Intent(mContext,TemplateBarCodeActivity.class);
            intentBar.putExtra("id",INDEX_CODE);
            intentBar.putExtra("oid",oid);
            intentBar.putExtra("mid",mid);
            intentBar.putExtra("unit", mUnit);
            intentBar.putExtra("nam", mNam);
            intentBar.putExtra("isPreview", mIsPreview);
            startActivityForResult(intentBar,TEMP_SOUND_RECORD);
        }else{
            Toast.makeText(this,"正在录制视频，请结束后再操作",Toast.LENGTH_SHORT).show();
        }
    }
    @OnShowRationale(Manifest.permission.CAMERA)
    void richSanOnShow(PermissionRequest request){
        request.proceed();
    }
    @OnNeverAskAgain(Manifest.permission.CAMERA)
    void richSanOnNeverMind(){
        showRationDialog(R.string.camera_permission_show);
    }

    /**
     * Yes opens the app's permission settings through CheckPermissionsUtils; No only closes the
     * dialog.
     */
    private void showRationDialog(@StringRes int messageId){
        new android.support.v7.app.AlertDialog.Builder(this)
                .setTitle(R.string.title)
                .setMessage(messageId)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CheckPermissionsUtils.gotoPermissionAct(TemplateTaskActiviy.this);
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }
    @Subscribe
    public void finishAct(FinishActEvent fevent){
        finish();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if(mHomeReceiver!=null){
            unregisterReceiver(mHomeReceiver);
        }
        MyApplication.getInstance().isDoingTask = false;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if(FloatWindowControllor.getInstance().isServiceRuning()){
            if(FloatWindowControllor.getInstance().isRecord()){
                if(FloatWindowControllor.getInstance().isSmallWindow()){
                    Toast.makeText(this,"正在录制视频，请结束后再操作",Toast.LENGTH_SHORT).show();
                }else{
                    FloatWindowControllor.getInstance().goSmallWindowCallBack();
                }
            }else{
                FloatWindowControllor.getInstance().stopFloatWindow(this);
            }
        }else{
            super.onBackPressed();
        }
    }
}
