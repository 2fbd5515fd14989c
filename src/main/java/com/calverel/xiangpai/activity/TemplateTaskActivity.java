/*
 * Builds a task screen from the "template" intent extra: each pageList2 entry becomes a numbered
 * row, and tapping a row opens the screen for its type value ("1" to "7"). A row's check mark
 * shows it is done, and that state is stored in ACache under oid plus the row index. The video row
 * is handled separately: its file list lives in Bimp.newVideoList, is rebuilt from a
 * TaskCachesTable row by initCache, and is written back by saveOrBack. On submit the screen checks
 * that no recorder is running, that every row is marked and that a location is known, then puts
 * the collected module data in jsonData and starts ResumableUploadActivity. An OSS upload chain
 * (uploadImgs, resumableUpload, mHandler messages 10, 11 and 15, then addFeedBack) uploads files
 * one module at a time. onCreate must call initView, setListener, initData, initAli and initCache
 * in that order, because each one reads fields the earlier ones set.
 */
package com.calverel.xiangpai.activity;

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
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import android.support.v7.app.AppCompatActivity;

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

import permissions.dispatcher.PermissionRequest;

/**
 * setOnClickListener(this) needs a View.OnClickListener, and AppCompatActivity is not one, so that
 * interface must come in through BaseActivity. Its onClick handles the back, submit, add-template
 * and cash-card views, while rows use OnclickLisener.
 */
public class TemplateTaskActivity extends AppCompatActivity implements BaseActivity {
    /**
     * Request code for SelectVideosActivity. onActivityResult tells it apart from request code 1,
     * which every other module screen uses.
     */
    private static final int VIDEO_PICK_CODE = 10;
    private ProgressDialog pd1;
    private TextView mTvAddTemplate, mTvUsefulCard;
    private ProgressBar pb2;
    private String mid;
    private String oid;
    private ImageView img_dui;
    private TextView template_submit;
    /**
     * Id of the row whose screen was opened last. onActivityResult uses it to choose which check
     * mark and which ACache key to update, so it must be set before each startActivityForResult.
     */
    private int INDEX_CODE;
    private String name;
    private RelativeLayout mRlUsefulCard;
    private TextView mTvCardCount;
    private boolean mIsAdd;
    private RelativeLayout mCashCard;
    private TextView tv_tips;
    private RelativeLayout template_back;
    private String remind;
    private String template;
    private int id;
    private String bt;
    private String storename;
    /**
     * Forwarded to ResumableUploadActivity. In addFeedBack, the value "submit" selects the add
     * endpoint and any other value selects the update endpoint; the value must not be null there,
     * because equals is called on it.
     */
    private String jiekou;
    /**
     * Set true by bindAudioService. startAudioNeedsPermission unbinds only when it is true and
     * then clears it, so each bind is matched by one unbind.
     */
    private boolean isbind;
    private TextView tv_nowrecording;
    private TextView module_title;
    /**
     * Name of the video row. It is part of the Bimp.newVideoList key oid + mNam + TEMP_VIDEO_ID.
     * Clicks on rows of type "2", "3" and "4" also overwrite it, so the key uses whichever of
     * those rows was tapped last.
     */
    private String mNam;
    private HomeReceiver mHomeReceiver;
    private CheckBox mCbUseCard;
    private String watermark;
    /**
     * Static, so every instance of this activity shares it. A non-null value means a timeout
     * dialog exists, and showTimeoutDialog then creates no second one.
     */
    private static AlertDialog dialogtimeout;
    /**
     * x and y are read from the intent only when ispoint is "1". Otherwise they stay null, and
     * null is forwarded to the module screens and to ResumableUploadActivity.
     */
    private String x = null;
    private String y = null;
    private String ispoint = "";
    /**
     * Index of the video row. addView sets it when a row's first control is named "sp", and a
     * click on a type "3" row sets it too. It indexes imgs and Views and is the suffix of the
     * video cache keys, so it defaults to row 0 when no row matches.
     */
    private int TEMP_VIDEO_ID;
    /**
     * Check-mark views in the order rows were added, so that position i belongs to the row with id
     * i. Submit counts the visible ones against modulesize.
     */
    private List<ImageView> imgs = new ArrayList<>();
    private String mUnit;
    private boolean mIsPreview;

    /**
     * Binding exists only to show a live recording time. The status listener updates
     * tv_nowrecording, and onStop leaves the text as it is.
     */
    ServiceConnection conn = new ServiceConnection() {
        // 活动与服务成功绑定时调用
        public void onServiceConnected(ComponentName name,
                                       IBinder service) {
            System.out.println("llllllll++++++++绑定了");
            // The cast assumes the service hands back its MsgBinder; any other binder type would
            // throw ClassCastException here.
            audioRecordService = ((AudioMp3RecoderService3.MsgBinder) service).getService();
            // 录音状态更新监听
            audioRecordService.setOnAudioStatusUpdateListener(new AudioMp3RecoderService3.OnAudioStatusUpdateListener() {
                public void onUpdate(int db, long time) {
                    //正在录音的提示更新
                    tv_nowrecording.setVisibility(View.VISIBLE);
                    // The level value db is ignored, and only the elapsed time is shown, formatted
                    // by TimeUtils.long2String.
                    tv_nowrecording.setText("正在录音" + TimeUtils.long2String(time));
                }

                public void onStop(String filePath) {


                }
            });
        }

        // 服务与活动断开时调用
        public void onServiceDisconnected(ComponentName name) {
        }
    };
    private AudioMp3RecoderService3 audioRecordService;
    private Context mContext;

    /**
     * Row views, added in the same order as imgs. initCache reaches the video row's check mark
     * through Views.get(TEMP_VIDEO_ID).
     */
    private ArrayList<View> Views = new ArrayList<View>();
    private LinearLayout ll_temps;
    private ACache mACache;
    /**
     * Submit payload holding location, name, remind and pageList2. addFeedBack also sends it as
     * environmentphotograph. It is one object kept for the activity's lifetime, so a later submit
     * overwrites the same keys.
     */
    JSONObject jsonData = new JSONObject();
    /**
     * paths and Objects are per-module lists and must line up by index: file paths.get(m).get(j)
     * is uploaded as object Objects.get(m).get(j). Submit fills both from ModuleBean.
     */
    List<List<String>> paths = null;
    List<List<String>> Objects = null;
    /**
     * Kept as a string and set by the check in isServiceRunning.
     */
    String isrunning = "false";
    /**
     * Successful uploads in the current module. The OSS success callback increments it, and
     * mHandler resets it to 0 when it moves on to the next module.
     */
    private int UPPROCESS = 0;
    private TextView textView1;
    private TextView tv_total;
    private TextView tv_now;
    View.OnClickListener onclicklistener;

    /**
     * Counts client-side upload failures. Only the failure that takes it from 0 to 1 posts message
     * 11; nothing here resets it, so later failures in this activity post nothing.
     */
    int upflag = 0;
    /**
     * Number of files in the current module. Message 10 compares the success count against it to
     * decide when the module is finished.
     */
    private int pathcount;
    /**
     * Number of modules in the upload, equal to paths.size(). The upload ends once pathindex
     * reaches it.
     */
    private int modulecount;
    /**
     * Number of rows that must be marked before submit is allowed. initData sets it from the row
     * count, and every added template row adds one.
     */
    private int modulesize = 0;
    /**
     * Holds the current module's upload threads so that message 11 can list and interrupt them
     * together.
     */
    ThreadGroup threads;
    private Handler handler = new Handler();
    /**
     * Created with no Looper argument during field initialisation, so it is bound to the main
     * thread's looper. Work posted here from upload callbacks, scan callbacks or the delayed
     * Runnable in onResume therefore runs on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // What values: 1 means feedback accepted, 10 a file uploaded (obj is the count), 11 a
            // client timeout, 111 feedback rejected, 15 an empty module, and 256 a video scan
            // finished (obj is the path). Any other value, such as 0 for a posted Runnable,
            // matches no case and falls through to super.
            switch (msg.what) {
                case 1:
                    Toast.makeText(mContext, "任务提交成功，您可以在我的任务中查看任务进展", Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post(new MainPgaeEvent(4, "3,1"));
                    break;
                case 10: {

                    MobclickAgent.onEvent(mContext, "complere_upload");
                    // msg.obj is the boxed UPPROCESS value, read back through toString and
                    // parseInt.
                    tv_now.setText(String.valueOf(Integer.parseInt(msg.obj.toString())));
                    pb2.setProgress(Integer.parseInt(msg.obj.toString()));
                    // Example with paths sizes [2, 3]: after two successes pathindex becomes 1 and
                    // the dialog shows module 2 with a maximum of 3; after three more, pathindex
                    // is 2, which equals modulecount, so the dialog closes and addFeedBack runs.
                    if (Integer.parseInt(msg.obj.toString()) == pathcount) {
                        pathindex++;
                        if (pathindex == modulecount) {
                            pd1.cancel();
                            addFeedBack();
                        } else {

                            // The counter must return to 0 before uploadImgs starts the next
                            // module, or the next comparison with pathcount would be wrong.
                            UPPROCESS = 0;
                            textView1.setText("任务执行" + (pathindex + 1) + "上传中，请稍后...");
                            pb2.setMax(paths.get(pathindex).size());
                            tv_now.setText("0");
                            tv_total.setText(String.valueOf(paths.get(pathindex).size()));
                            uploadImgs();
                        }

                    }
                }
                break;
                case 11:
                    pd1.cancel();
                    // threads.list() prints the group to System.out. Each thread's name and state
                    // is then logged before interrupt() is sent to the whole group.
                    threads.list();
                    Thread[] threads_t = new Thread[threads.activeCount()];
                    threads.enumerate(threads_t);
                    for (int i = 0; i < threads.activeCount(); i++) {
                        System.out.println("Threadname" + threads_t[i].getName() + "state" + threads_t[i].getState());
                    }
                    threads.interrupt();
                    showTimeoutDialog();
                    // Restores the submit button's click handling and normal background after the
                    // timeout, so the user can try again.
                    template_submit.setClickable(true);
                    template_submit.setBackgroundDrawable(getResources().getDrawable(R.drawable.ll_window_shape_noborder));
                    Toast.makeText(mContext, "连接超时，图片上传失败，请重试", Toast.LENGTH_SHORT).show();


                    break;
                case 111:
                    // A rejected submission moves the upload back to the first module, so the next
                    // attempt starts from scratch.
                    pathindex = 0;
                    template_submit.setClickable(true);
                    template_submit.setBackgroundDrawable(getResources().getDrawable(R.drawable.ll_window_shape_noborder));
                    break;
                case 256:
                    try {
                        // Path of the scanned video. The entry stored for this video key is
                        // replaced below by a one-element list describing this file.
                        String path = (String) msg.obj;

                        if (Bimp.newVideoList.containsKey(oid + mNam + TEMP_VIDEO_ID)) {
                            if (Bimp.newVideoList.get(oid + mNam + TEMP_VIDEO_ID)
                                    .size() > 1) {
                                Bimp.newVideoList.remove(oid + mNam + TEMP_VIDEO_ID);
                            }

                        }
                        File file = new File(path);
                        ArrayList<Map<String, String>> dataList = new ArrayList<>();
                        Map<String, String> map = new HashMap<>();
                        map.put("name", file.getName());
                        map.put("path", path);
                        LogUtils.e("duration:" + secToTime(getVideoDuration(file.getPath())));
                        // getVideoDuration opens the file with a new MediaPlayer on each call, so
                        // logging the duration and storing it read the file twice.
                        map.put("duration", secToTime(getVideoDuration(file.getPath())));
                        LogUtils.e("path:" + file.getPath());
                        dataList.add(map);
                        Bimp.newVideoList.put(oid + mNam + TEMP_VIDEO_ID, dataList);
                        // Shows the video row's check mark, and the ACache write below keeps that
                        // mark across restarts.
                        imgs.get(TEMP_VIDEO_ID).setVisibility(View.VISIBLE);
                        if (mACache != null) {
                            // Marks the module done under oid + TEMP_VIDEO_ID, the same key form
                            // initData reads on the next start.
                            mACache.put(oid + TEMP_VIDEO_ID, true);
                        }
                        // Writes the new video into ModuleBean and the task cache so that submit
                        // and initCache can see it.
                        saveOrBack();
                    } catch (Exception e) {
                        // Any failure here, such as a null path or a TEMP_VIDEO_ID past the end of
                        // imgs, is only printed, and the row stays as it was.
                        e.printStackTrace();
                    }
                    break;
                case 15:
                    pathindex++;
                    if (pathindex == modulecount) {
                        pd1.cancel();
                        addFeedBack();
                    } else {

                        UPPROCESS = 0;
                        textView1.setText("任务执行" + (pathindex + 1) + "上传中，请稍后...");
                        pb2.setMax(paths.get(pathindex).size());
                        tv_now.setText("0");
                        tv_total.setText(String.valueOf(paths.get(pathindex).size()));
                        uploadImgs();
                    }
                    break;
            }
            super.dispatchMessage(msg);
        }


        // Formats seconds as mm:ss below one hour and as hh:mm:ss from one hour up. Example: 125
        // gives "02:05"; 3725 gives 62 minutes, so hour 1, minute 2 and second 3725-3600-120=5,
        // which gives "01:02:05". Zero or negative input gives "00:00", and more than 99 hours is
        // clamped to "99:59:59".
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

        // Pads 0 to 9 with a leading zero. Values of 10 and above, and negative values, are
        // returned as they are.
        public String unitFormat(int i) {
            String retStr = null;
            if (i >= 0 && i < 10)
                retStr = "0" + Integer.toString(i);
            else
                retStr = "" + i;
            return retStr;
        }

        /**
         * 获取视频时长
         *
         * @param filePath 视频文件路径名称
         * @return
         */
        public int getVideoDuration(String filePath) {
            int duration = 0;
            try {
                MediaPlayer mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(filePath);
                mediaPlayer.prepare();
                duration = mediaPlayer.getDuration() / 1000;//获取时长
                mediaPlayer.release();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return duration;
        }


        // Builds the dialog only when the static field is empty. The cancel button dismisses it
        // and clears the field, so that a later timeout can show a new dialog.
        private void showTimeoutDialog() {

            if (dialogtimeout == null) {
                dialogtimeout = new AlertDialog.Builder(TemplateTaskActivity.this, R.style.MyDialog2).create();
                dialogtimeout.show();
                dialogtimeout.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                final Window window = dialogtimeout.getWindow();
                window.setGravity(Gravity.CENTER);
                window.setContentView(R.layout.dialog_timeout);
                dialogtimeout.setCanceledOnTouchOutside(false);
                dialogtimeout.setCancelable(true);
                TextView tv_cancel = (TextView) window.findViewById(R.id.timeout_cancel);

                tv_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogtimeout.dismiss();
                        dialogtimeout = null;

                    }
                });
            }
        }


    };
    /**
     * Id of the chosen cash card. It comes from the "cuoid" extra or from the popup selection and
     * is sent as couid on submit and in addFeedBack.
     */
    private String mCouid = "";
    private List<CardBean.DataBean> cardBeanData = new ArrayList<>();
    private boolean isSelectCard;
    /**
     * The invite and cash card flags are "1" or "0" strings. isUseInviteCard is driven by
     * mCbUseCard's listener and by the card calls.
     */
    private String isUseCashCard = "";
    private String isUseInviteCard = "";
    /**
     * money is the cash-card amount shown when card choice is locked, and money2 is the
     * invite-card amount. In both cases the string "null" counts as missing.
     */
    private String money = "";
    private String money2 = "";
    /**
     * When null, both card rows are hidden and no card request is made.
     */
    private String ccids = null;
    /**
     * Task amount sent as "money" to getUserCanUseCC, so that the server can return the cards that
     * apply to it.
     */
    private String mTaskMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the window full screen before the layout is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);  //设置全屏
        setContentView(R.layout.activity_templatetask2);
        EventBus.getDefault().register(this);
        // Flag is true while this screen exists; onDestroy clears it.
        MyApplication.getInstance().isDoingTask = true;
        // Order matters: initView reads oid and builds up_url, initData needs the views and oid to
        // build rows, and initCache needs TEMP_VIDEO_ID, mNam and Views, which initData sets
        // through addView.
        initView();
        setListener();
        initData();
        initAli();
        initCache();
        // Runs after initData so that the preview title replaces the template name initData wrote.
        if (mIsPreview) {
            module_title.setText("任务预览");
        }
        // Runs after setListener, so calls to setChecked here fire mCbUseCard's listener and
        // change isUseInviteCard.
        showUsefulCard();

        // 注册广播接收者java代码
        mHomeReceiver = new HomeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // 添加接收的具体内容
        if (RomUtil.isOppo()) {
            intentFilter.addAction("android.intent.action.OPPO_ROM_APP_CHANGE");
        } else {
            intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        }
        registerReceiver(mHomeReceiver, intentFilter);// 注册


    }

    /**
     * Handles the invite-card row first and the cash-card row second, and both only when ccids is
     * set. With isSelectCard true, both amounts come from the server; otherwise the amounts passed
     * in the intent are shown and the controls are locked.
     */
    private void showUsefulCard() {
        if (ccids != null) {
            mRlUsefulCard.setVisibility(View.VISIBLE);
            if (isSelectCard) {
                getUsefulCard();
            } else {
                mCashCard.setEnabled(false);
                // setChecked(true) fires the listener, which sets isUseInviteCard to "1"; the next
                // line then forces it to "0". Example: ccids "5", isSelectCard false and money2
                // "3" show "+3元" with a checked, disabled box and isUseInviteCard "0".
                mCbUseCard.setChecked(true);
                mCbUseCard.setEnabled(false);
                isUseInviteCard = "0";
                LogUtils.e("money2 = " + money2);
                if (money2 != null && !money2.equals("") && !money2.equals("null")) {
                    mTvUsefulCard.setText("+" + money2 + "元");
                } else {
                    mRlUsefulCard.setVisibility(View.GONE);
                }
            }
        } else {
            mRlUsefulCard.setVisibility(View.GONE);
        }

        if (ccids != null) {
            mCashCard.setVisibility(View.VISIBLE);
            if (isSelectCard) {
                getCardList();
            } else {
                // 不可选择现金卡
                LogUtils.e("money=" + money + " mCouid=" + mCouid);
                mCashCard.setEnabled(false);
                // The locked cash row is shown only when both the amount and the card id are
                // present and not "null"; otherwise the row is hidden.
                if (money != null && !money.equals("") && !money.equals("null") && mCouid != null && !mCouid.equals("") && !mCouid.equals("null")) {
                    mTvCardCount.setText("+￥" + money);
                } else {
                    mCashCard.setVisibility(View.GONE);
                }
            }
        } else {
            mCashCard.setVisibility(View.GONE);
        }
    }

    /**
     * 获取有效使用的邀请卡金额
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
                String money_s = com.alibaba.fastjson.JSONObject.parseObject(responseObj.toString()).getString("data");
                if (money_s != null && Double.valueOf(money_s) > 0) {
                    mRlUsefulCard.setVisibility(View.VISIBLE);
                    mTvUsefulCard.setText("+" + money_s + "元");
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
     * 获取卡券列表
     */
    private void getCardList() {
        RequestParams params = new RequestParams();
        params.put("token", MyApplication.getInstance().getUserInfo().getToken());
        params.put("money", mTaskMoney);
        params.put("oid", oid);
        params.put("ccids", ccids);
        CommonOkHttpClient.post(CommonRequest.createPostRequest(Constants.BASE_IP + "cardCoupons/getUserCanUseCC", params), new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                LogUtils.e(responseObj.toString());
                CardBean cardBean = com.alibaba.fastjson.JSONObject.parseObject(responseObj.toString(), CardBean.class);
                if (cardBean.isSuccess()) {
                    mTvCardCount.setText(cardBean.getRecordsTotal() + "张");
                    if (!TextUtils.isEmpty(money) && !money.equals("null")) {
                        mTvCardCount.setText("+￥" + money);
                    }
                    if (cardBean.getData() != null && cardBean.getData().size() > 0) {
                        cardBeanData.addAll(cardBean.getData());
                    }
                } else {
                    mTvCardCount.setText("0张");
                    if (!TextUtils.isEmpty(money) && !money.equals("null")) {
                        mTvCardCount.setText("+￥" + money);
                    }
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
            }
        }));

    }

    /**
     * Sets isbind before bindService so that startAudioNeedsPermission will unbind this connection
     * later.
     */
    private void bindAudioService() {
        isbind = true;
        Intent audioRecordServiceIntent = new Intent(TemplateTaskActivity.this, AudioMp3RecoderService3.class);

        bindService(audioRecordServiceIntent,

                conn, BIND_AUTO_CREATE);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void videoEvent(VideoEvent videoEvent) {
        Bimp.isVideoCache.put(oid, true);
        // For a non-module video, the scan callback sends the path to mHandler as message 256, so
        // the row update and saveOrBack run on the main thread. Module videos are only scanned.
        if (!videoEvent.isModule()) {
            MediaScannerConnection.scanFile(TemplateTaskActivity.this,
                    new String[]{videoEvent.getFilePath()},
                    null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            Message message = new Message();
                            message.obj = path;
                            message.what = 256;
                            mHandler.sendMessage(message);

                        }
                    });
        } else {
            MediaScannerConnection.scanFile(TemplateTaskActivity.this,
                    new String[]{videoEvent.getFilePath()},
                    null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {

                        }
                    });
        }

    }

    private void saveModuleVideo(String filePath) {
        net.sf.json.JSONArray moduleArrays = new net.sf.json.JSONArray();
        List<String> paths = new ArrayList<>();
        List<String> Objects = new ArrayList<>();
        List<String> allPaths = new ArrayList<>();
        JSONObject jsonObject = new JSONObject();
        JSONObject value = new JSONObject();
        net.sf.json.JSONArray unit2 = new net.sf.json.JSONArray();
        JSONObject sp2 = new JSONObject();
        net.sf.json.JSONArray videourl = new net.sf.json.JSONArray();
        net.sf.json.JSONArray custom = new net.sf.json.JSONArray();
        ArrayList<Map<String, String>> dataList = new ArrayList<>();
        Map<String, String> map = new HashMap<>();
        String video = new File(filePath).getName();//包含后缀
        String duration = VideoUtil.secToTime(VideoUtil.getVideoDuration(filePath));
        map.put("name", video);
        map.put("path", filePath);

        map.put("duration", duration);
        dataList.add(map);
        Bimp.newVideoList.put(FloatWindowControllor.getInstance().getKey(), dataList);
        Bimp.isVideoCache.put(oid, true);
        String upurl = "";
        String url = "";
        String dateString = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        JSONObject jsonObject3 = new JSONObject();
        if (isExist(filePath)) {
            upurl = getItem(filePath).getUploadurl();

        } else {
            upurl = up_url + "A" + dateString + "video" + FloatWindowControllor.getInstance().getId() + ".mp4";
            url = "A" + dateString + "video" + FloatWindowControllor.getInstance().getId() + ".mp4";
            paths.add(filePath);
            Objects.add(url);

        }
        videourl.add(upurl);
        jsonObject3.put("path", filePath);
        jsonObject3.put("duration", duration);
        jsonObject3.put("name", video);
        custom.add(jsonObject3);
        allPaths.add(filePath);

        value.put("videourl", videourl);
        sp2.put("name", "sp");
        sp2.put("values", value);
        unit2.add(sp2);
        moduleArrays.add(sp2);

        JSONObject modulejson = new JSONObject();
        jsonObject.put("name", "sp");
        jsonObject.put("custom", custom);
        JSONObject json = new JSONObject();
        net.sf.json.JSONArray jsonArray = new net.sf.json.JSONArray();
        modulejson.put("nam", FloatWindowControllor.getInstance().getNam());
        modulejson.put("val", "1");
        json.put("bt", bt);
        json.put("dom", moduleArrays);
        jsonArray.add(json);
        modulejson.put("unit", jsonArray);
        ModuleBean.setMapData(oid + "," + FloatWindowControllor.getInstance().getId(), modulejson);
        ModuleBean.setMapListObjects(oid + "," + FloatWindowControllor.getInstance().getId(), Objects);
        ModuleBean.setMapListPaths(oid + "," + FloatWindowControllor.getInstance().getId(), paths);
        ModuleBean.setAllMapListPaths(oid + "," + FloatWindowControllor.getInstance().getId(), allPaths);


    }

    private OSS oss;

    /**
     * Creates the OSS client used by resumableUpload: 30 s connection and socket timeouts, up to 5
     * concurrent requests and 3 retries, with SDK logging turned on. It must run before any
     * upload.
     */
    private void initAli() {
        String accessKeyId = Constants.OSS_ACCESS_ID;
        String accessKeySecret = Constants.OSS_ACCESS_KEY;

        OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(accessKeyId, accessKeySecret);

        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(30 * 1000);
        conf.setSocketTimeout(30 * 1000);
        conf.setMaxConcurrentRequest(5);
        conf.setMaxErrorRetry(3);

        // oss为全局变量，endpoint是一个OSS区域地址
        OSSLog.enableLog();
        oss = new OSSClient(getApplicationContext(), Constants.OSS_ENDPOINT, credentialProvider, conf);
    }

    /**
     * 控件初始化
     */
    @Override
    public void initView() {
        ModuleBean.ids.clear();
        MyApplication.getInstance().addActivity(this);
        mContext = this;
        template_back = (RelativeLayout) findViewById(R.id.template_back);
        tv_tips = findViewById(R.id.tv_tips);
        template_submit = findViewById(R.id.template_submit);
        tv_nowrecording = (TextView) findViewById(R.id.tv_nowrecording);
        module_title = (TextView) findViewById(R.id.module_title);
        ll_temps = (LinearLayout) findViewById(R.id.ll_temps);
        mTvAddTemplate = findViewById(R.id.tv_addTemplate);
        mRlUsefulCard = findViewById(R.id.rl_useful_card);
        mTvUsefulCard = findViewById(R.id.tv_useful_card);
        mCbUseCard = findViewById(R.id.cb_use_card);
        mTvCardCount = findViewById(R.id.tv_cardCount);
        mCashCard = findViewById(R.id.rl_cardCash);

        mTaskMoney = getIntent().getStringExtra("taskMoney");
        mIsPreview = getIntent().getBooleanExtra("isPreview", false);
        // isSelectCard defaults to true, so without the extra both card amounts are fetched from
        // the server.
        isSelectCard = getIntent().getBooleanExtra("isSelectCard", true);
        isUseCashCard = getIntent().getStringExtra("isUseCashCard");
        isUseInviteCard = getIntent().getStringExtra("isUseInviteCard");
        money = getIntent().getStringExtra("money");
        money2 = getIntent().getStringExtra("money2");
        LogUtils.e("得到的isUseInviteCard=" + isUseInviteCard + " isUseInviteCard=" + isUseCashCard + " isSelectCard=" + isSelectCard);
        oid = getIntent().getStringExtra("oid");
        mid = getIntent().getStringExtra("mid");
        // up_url already holds the endpoint and "/", so with mid "m1" and oid "o9" it becomes
        // endpoint + "/m1/o9/", the prefix for upload URLs.
        up_url += (mid + "/" + oid + "/");
        mCouid = getIntent().getStringExtra("cuoid");
        ccids = getIntent().getStringExtra("ccids");
        template = getIntent().getStringExtra("template");
        Log.d("QiangDanSuccessActivity", "initData: " + template);
        storename = getIntent().getStringExtra("storename");
        jiekou = getIntent().getStringExtra("jiekou");
        ispoint = getIntent().getStringExtra("ispoint");
        btime = getIntent().getStringExtra("btime");
        endtime = getIntent().getStringExtra("endtime");
        LogUtils.e("任务金额：" + getIntent().getStringExtra("taskMoney"));
        if (mIsPreview) {
            LogUtils.e("不可点击，预览");
            template_submit.setVisibility(View.GONE);
            template_submit.setBackground(null);
        } else {
            LogUtils.e("可点击，做任务");
        }
        // ispoint must be passed. A missing extra gives null, and this equals call then throws a
        // NullPointerException during onCreate.
        if (ispoint.equals("1")) {
            x = getIntent().getStringExtra("x");
            y = getIntent().getStringExtra("y");

        }
        Log.d("", "initView: " + jiekou);
        System.out.println("initView: " + jiekou);

        watermark = getIntent().getStringExtra("watermark");
        LogUtils.e("水印类型：" + watermark);

        // Created before initData because addView attaches this listener to every row.
        onclicklistener = new OnclickLisener();


    }


    /**
     * 判断service是否启动
     *
     */
    private boolean isServiceRunning() {

        isrunning = "false";
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : am.getRunningServices(100)) {
            if (AudioMp3RecoderService3.class.getName().equals(service.service.getClassName())) {
                isrunning = "true";
            }
        }
        if (isrunning.equals("true")) {
            return true;
        }
        return false;

    }

    /**
     * 监听
     */
    @Override
    public void setListener() {

        if (!mIsPreview) {
            template_submit.setOnClickListener(this);
            mCashCard.setOnClickListener(this);
            mTvAddTemplate.setOnClickListener(this);
        }
        template_back.setOnClickListener(this);
        mCbUseCard.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                isUseInviteCard = b ? "1" : "0";
            }
        });
    }

    /**
     * 数据初始化
     */
    @Override
    public void initData() {
        LogUtils.e("开始解析json");
        try {
            JSONObject jsonObject = JSONObject.fromObject(template);
            name = jsonObject.getString("name");
            remind = jsonObject.getString("remind");
            tv_tips.setText(Html.fromHtml(remind));
            module_title.setText(name);
            net.sf.json.JSONArray pageList = jsonObject.getJSONArray("pageList2");
            net.sf.json.JSONArray tempJson = new net.sf.json.JSONArray();
            File cacheDir;
            // The ACache directory is the code cache dir on API 21 and later, and an ACache folder
            // under the cache dir on older versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cacheDir = getCodeCacheDir();

            } else {
                cacheDir = new File(getCacheDir(), "ACache");
            }
            LogUtils.e("开始读取aCache");
            mACache = ACache.get(cacheDir
            );
            LogUtils.e("结束读取aCache");
            LogUtils.e("开始解析pageList2");
            for (int i = 0; i < pageList.size(); i++) {
                JSONObject jsonObject1 = new JSONObject();
                JSONObject jsonObject2 = (JSONObject) pageList.get(i);
                String nam = (String) jsonObject2.get("nam");
                String val = String.valueOf(jsonObject2.get("val"));
                String unit = jsonObject2.get("unit").toString();
                // A type "6" entry means rows can be added. Its nam and unit become the pattern
                // for new rows, and if several entries have type "6", the last one wins.
                if (val.equals("6")) { // 添加
                    mIsAdd = true;
                    mAddTempalteName = (String) jsonObject2.get("nam");
                    mAddTemplateUnit = jsonObject2.get("unit").toString();
                }
                jsonObject1.put("nam", nam);
                jsonObject1.put("val", val);
                jsonObject1.put("id", i);
                jsonObject1.put("unit", unit);
                jsonObject1.put("json", jsonObject2.toString());
                // The done flag's key is oid joined to the index as a string; for example oid "88"
                // and index 3 give "883". The same key form is written in onActivityResult.
                if (mACache.getAsObject(oid + i) != null) {
                    jsonObject1.put("isOk", (boolean) mACache.getAsObject(oid + i));
                } else {
                    jsonObject1.put("isOk", false);
                }
                tempJson.add(jsonObject1);

            }


            if (mIsAdd) {
                mTvAddTemplate.setVisibility(View.VISIBLE);
            }
            LogUtils.e("结束解析pageList2");
            LogUtils.e("开始解析oidIndex");
            // Rows the user added earlier are stored as one JSON array under the key oid and are
            // appended after the template rows.
            JSONArray addArray = mACache.getAsJSONArray(oid);
            if (addArray != null && addArray.length() > 0) {
                // The next suffix for added templates is stored under one global key, "oidIndex",
                // not per task, so it is counted from this task's added templates instead.
                addTemplateIndex += addArray.length();
                for (int i = 0; i < addArray.length(); i++) {
                    org.json.JSONObject jsonObject2 = null;
                    try {
                        LogUtils.e("第一行" + i);
                        jsonObject2 = (org.json.JSONObject) addArray.get(i);
                        addTemplateArray.put(jsonObject2); // cache
                        LogUtils.e("第二行" + i);
                        JSONObject jsonObject3 = new JSONObject();
                        jsonObject3.put("nam", jsonObject2.get("nam"));
                        jsonObject3.put("val", jsonObject2.get("val"));
                        jsonObject3.put("id", jsonObject2.get("id"));
                        jsonObject3.put("unit", jsonObject2.get("unit"));
                        jsonObject3.put("json", jsonObject2.get("json"));
                        LogUtils.e("第三行" + i);
                        // The done flag for an added row is read at the index it will take.
                        // Example: with 4 template rows and 2 added rows, the added rows read keys
                        // oid+"4" and oid+"5".
                        if (mACache.getAsObject(oid + tempJson.size()) != null) {
                            jsonObject3.put("isOk", (boolean) mACache.getAsObject(oid + tempJson.size()));
                        } else {
                            jsonObject3.put("isOk", false);
                        }
                        LogUtils.e("第四行" + i);
                        tempJson.add(jsonObject3);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            LogUtils.e("结束解析oidIndex");

            // 初始化,添加以前缓存,模块填充数据，判断是否完成
            addTempViews(tempJson);
            // Set after the rows exist, because submit requires this many visible check marks.
            modulesize = tempJson.size();

        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }

        LogUtils.e("结束解析json");
    }

    // 添加缓存和以前的模块
    private void addTempViews(net.sf.json.JSONArray tempJson) throws net.sf.json.JSONException {
        mCurrentTemplatesize = tempJson.size();
        for (int i = 0; i < tempJson.size(); i++) {
            JSONObject jsonObject1 = (JSONObject) tempJson.get(i);
            String nam = (String) jsonObject1.get("nam");
            String val = (String) jsonObject1.get("val");
            String unit = jsonObject1.get("unit").toString();
            String json = jsonObject1.get("json").toString();
            int id = jsonObject1.getInt("id");
            boolean isOk = jsonObject1.getBoolean("isOk");
            LogUtils.e("模块：" + jsonObject1.toString());

            addView(nam, val, id, unit, isOk, json);

        }
    }

    /**
     * For a row with non-empty json, it checks whether the first control of the first unit is
     * named "sp"; if so, the row becomes the video row. Added rows have empty json and skip this
     * check.
     */
    private void addView(String nam, String val, int id, String unit, boolean isOk, String json) {
        LogUtils.e("addView -----> name=" + nam + "--- id --->" + id);
        if (!TextUtils.isEmpty(json)) {
            net.sf.json.JSONArray units = JSONObject.fromObject(json).getJSONArray("unit");
            if (units != null && units.size() > 0) {
                JSONObject dom = units.getJSONObject(0);
                net.sf.json.JSONArray dom2 = dom.getJSONArray("dom");
                // 第一个控件为视频时记录视频模块
                if (dom2.getJSONObject(0).getString("name").equals("sp")) {
                    mNam = nam;
                    TEMP_VIDEO_ID = id;
                }
            }

        }
        ModuleBean.setIds(id, id);
        // The row is inflated with no parent, so the layout params are given explicitly when it is
        // added to ll_temps.
        View convertView = LayoutInflater.from(getBaseContext()).inflate(R.layout.tempitem_modulename, null);
        RelativeLayout rl_temp = convertView.findViewById(R.id.rl_temp);
        TextView modulename = ((TextView) convertView.findViewById(R.id.tv_modulename));
        ImageView img_dui = ((ImageView) convertView.findViewById(R.id.img_dui));
        // Shows the check mark at once for rows whose cached done flag is true.
        if (isOk)
            img_dui.setVisibility(View.VISIBLE);
        imgs.add(img_dui);
        // The label is numbered from 1 while ids start at 0; for example id 2 with name "门头" shows
        // "3.门头".
        modulename.setText((id + 1) + "." + nam);
        // 赋值
        rl_temp.setTag(R.id.tag_type, val);
        rl_temp.setTag(R.id.tag_id, id);
        rl_temp.setTag(R.id.tag_unit, unit);
        rl_temp.setTag(R.id.tag_name, nam);
        rl_temp.setTag(R.id.tag_json, json);
        rl_temp.setOnClickListener(onclicklistener);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ll_temps.addView(convertView, layoutParams);
        Views.add(convertView);
    }

    // 添加模块index/坐标等
    private int mCurrentTemplatesize;


    /**
     * 点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_addTemplate: // 添加模板
                // addTemplateIndex starts at 2, so on a fresh task the added names run from suffix
                // 2 through 30, giving 29 rows before the limit toast.
                if (addTemplateIndex <= 30) {
                    String tempName = mAddTempalteName + addTemplateIndex;
                    // The new row has type "6", empty json and no check mark, and is drawn at the
                    // next id.
                    addView(tempName, "6", mCurrentTemplatesize, mAddTemplateUnit, false, "");
                    // 缓存记录
                    try {
                        org.json.JSONObject addTempJson1 = new org.json.JSONObject();
                        addTempJson1.put("nam", tempName);
                        addTempJson1.put("val", "6");
                        addTempJson1.put("id", mCurrentTemplatesize);
                        addTempJson1.put("unit", mAddTemplateUnit);
                        addTempJson1.put("json", "");
                        addTemplateArray.put(addTempJson1);
                        // The whole array is saved again under oid each time; initData reads it
                        // back on the next start.
                        mACache.put(oid, addTemplateArray);
                        LogUtils.e("add josn--->" + addTempJson1.toString());
                        LogUtils.e("add--->" + oid);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mCurrentTemplatesize++;
                    addTemplateIndex++;
                    modulesize++;
                    mACache.put("oidIndex", addTemplateIndex);

                } else {
                    Toast.makeText(this, "最多只能添加30家门店", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.rl_cardCash:
                showCardSelectPopwindow();
                break;
            case R.id.template_back:

                // Order of checks: a bound recorder that is still recording blocks leaving;
                // otherwise a bound recorder means finish. Without a bound recorder, video
                // recording blocks, a running float window is closed instead of leaving, and in
                // every other case the screen finishes.
                if (audioRecordService != null) {


                    if (audioRecordService.isRecording) {

                        Toast.makeText(TemplateTaskActivity.this, "录音还未结束!", Toast.LENGTH_SHORT).show();

                    } else {

                        finish();

                    }

                } else if (FloatWindowControllor.getInstance().isRecord()) {
                    Toast.makeText(this, "正在录制视频，请结束后再操作", Toast.LENGTH_SHORT).show();

                } else if (FloatWindowControllor.getInstance().isServiceRuning()) {
                    FloatWindowControllor.getInstance().stopFloatWindow(this);
                } else {

                    finish();

                }
                break;
            case R.id.template_submit:
                // Scans the running services for the recorder. See isServiceRunning.
                if (isServiceRunning()) {
                    Toast.makeText(mContext, "正在录音中不能提交任务", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Counts visible check marks. Example: 5 rows with 4 marks gives 4 < 5, so submit
                // is refused.
                int count = 0;
                for (int i = 0; i < imgs.size(); i++) {
                    if (imgs.get(i).getVisibility() == View.VISIBLE) {
                        count++;
                    }
                }
                if (count < modulesize) {
                    Toast.makeText(mContext, "您的任务还有未完成的模块，不能提交", Toast.LENGTH_SHORT).show();
                    return;
                }
                // 图片提交，判定模块图片是否完整,文件,子模块数据
                template_submit.setEnabled(false);
                try {


                    //获取上传的图片的path、name
                    paths = ModuleBean.getModulePaths(oid);
                    Objects = ModuleBean.getModuleObjects(oid);
                    net.sf.json.JSONArray jarry = ModuleBean.getModuleDatas(oid);
                    JSONObject jsonObject2 = new JSONObject();
                    JSONObject jsonObject3 = new JSONObject();
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());//设置日期格式
                    // Location counts as missing when either MyApplication.x or MyApplication.y
                    // equals 1.
                    if (MyApplication.x != 1 && MyApplication.y != 1) {
                        jsonObject3.put("lat", MyApplication.x);
                        jsonObject3.put("lon", MyApplication.y);
                        jsonObject3.put("time", df.format(new Date()));// new Date()为获取当前系统时间
                        jsonData.put("location", jsonObject3);
                        LogUtils.e("location === " + jsonObject3.toString());
                        jsonData.put("name", name);
                        jsonData.put("remind", remind);
                        jsonData.put("pageList2", jarry);
                        // Inventory record data goes out as a string, and as an empty string when
                        // there is none.
                        JSONObject jsonArray = ModuleBean.getRecordData(oid);
                        String strCheck = "";
                        if (jsonArray != null) {
                            strCheck = jsonArray.toString();
                        }
                        LogUtils.e("jarry === " + jarry.toString());
                        LogUtils.e("jsonDate --->  " + jsonData.toString());
                        Intent intent = new Intent(mContext, ResumableUploadActivity.class);
                        intent.putExtra("oid", oid);
                        intent.putExtra("mid", mid);
                        // The payload goes through the static MyApplication.ActTemplateJson, not
                        // an intent extra.
                        MyApplication.ActTemplateJson = jsonData.toString();
                        intent.putExtra("inventoryRecord", strCheck);
                        intent.putExtra("jiekou", jiekou);
                        intent.putExtra("x", x);
                        intent.putExtra("y", y);
                        intent.putExtra("couid", mCouid);
                        intent.putExtra("isUseInviteCard", isUseInviteCard);
                        startActivity(intent);

                        // Enabled again as soon as the upload screen starts, so coming back here
                        // allows another submit.
                        template_submit.setEnabled(true);
                    } else {
                        Toast.makeText(this, "无法获取您的位置信息，不能提交", Toast.LENGTH_SHORT).show();
                        template_submit.setEnabled(true);
                    }
                } catch (net.sf.json.JSONException e1) {
                    e1.printStackTrace();
                    template_submit.setEnabled(true);
                }
                break;
        }
    }

    /**
     * 显示卡券弹窗
     */
    private void showCardSelectPopwindow() {
        CardSelectPopWindow cardSelectPopWindow = new CardSelectPopWindow(this);
        cardSelectPopWindow.showPopWindow();
        cardSelectPopWindow.setData(cardBeanData, mCouid);
        cardSelectPopWindow.setCardSelectListener(new CardSelectPopWindow.OnCardSelectListener() {
            @Override
            public void onSelector(CardBean.DataBean item) {
                mCouid = item.getCuoid() + "";
                mTvCardCount.setText("+￥" + item.getMoney());
            }
        });
    }

    /**
     * Index of the module being uploaded. Message 10 or 15 advances it and message 111 resets it
     * to 0.
     */
    int pathindex = 0;

    /**
     * checkInTask goes up here and down in onPause; onStop reads it to decide whether the app went
     * to the background. After one second the float window is shown again if its service is
     * running.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.checkInTask++;
        LogUtils.e("T:onResume" + MyApplication.checkInTask);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (FloatWindowControllor.getInstance().isServiceRuning()) {
                    FloatWindowControllor.getInstance().visibityWindow();
                }

            }
        }, 1000);

    }

    /**
     * Back is consumed while the bound recorder is recording. In every other case default handling
     * runs, which leads to onBackPressed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (audioRecordService != null) {
                LogUtils.e(" audioRecordService  not  null");
                if (audioRecordService.isRecording) {

                    Toast.makeText(TemplateTaskActivity.this, "录音还未结束!", Toast.LENGTH_SHORT).show();
                    return true;
                } else {
                    return super.onKeyDown(keyCode, event);
                }


            } else {
                LogUtils.e(" audioRecordService is null");
                return super.onKeyDown(keyCode, event);
            }


        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void showProgressDialog() {

        pd1 = new ProgressDialog(mContext, R.style.MyDialog2);
        pd1.show();
        pd1.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        final Window winAdd = pd1.getWindow();
        winAdd.setGravity(Gravity.CENTER);
        winAdd.setContentView(R.layout.progressdialog_upload);
        pb2 = (ProgressBar) winAdd.findViewById(R.id.progressBar2);
        tv_now = (TextView) winAdd.findViewById(R.id.tv_now);
        textView1 = (TextView) winAdd.findViewById(R.id.textView1);
        tv_total = (TextView) winAdd.findViewById(R.id.tv_total);
        textView1.setText("任务执行" + (pathindex + 1) + "上传中，请稍后...");
        tv_total.setText(String.valueOf(paths.get(pathindex).size()));
        pb2.setMax(paths.get(pathindex).size());
        pd1.setIndeterminate(false);
        pd1.setCanceledOnTouchOutside(false);
    }

    // 上传地址
    private String up_url = Constants.OSS_ENDPOINT + "/";

    // 上传函数
    private void uploadImgs() {
        template_submit.setClickable(false);
        template_submit.setBackgroundDrawable(getResources().getDrawable(R.color.lightgrey));
        // The module count is taken afresh on each call, so it always matches the paths list
        // currently loaded.
        modulecount = paths.size();

        List<String> strings = paths.get(pathindex);
        // An empty module posts message 15, which moves on to the next module; the loop below then
        // starts no threads.
        if (strings.size() == 0) {
            Message message = new Message();
            message.what = 15;
            mHandler.sendMessage(message);
        }
        List<String> onepath = strings;
        List<String> strings1 = Objects.get(pathindex);
        // A new group per module replaces the old reference, so message 11 reaches only the
        // current module's threads.
        threads = new ThreadGroup("upload");
        pathcount = onepath.size();
        for (int j = 0; j < onepath.size(); j++) {
            String localurl = onepath.get(j);
            String objectName = strings1.get(j);
            new Thread(threads, new Runnable() {
                public void run() {
                    resumableUpload(Constants.OSS_BUCKET_NAME, objectName, localurl);
                }
            }).start();
        }


    }

    // 分片上传
    public void resumableUpload(String Bucket, String object, String localfilepath) {
        // 断点记录保存目录
        String recordDir = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/oss_record/";
        File recordDirFis = new File(recordDir);
        if (!recordDirFis.exists()) {
            recordDirFis.mkdirs();
        }
        // 创建断点续传上传请求
        ResumableUploadRequest request = new ResumableUploadRequest(Bucket, object,
                localfilepath, recordDir);
        ObjectMetadata metadata = new ObjectMetadata();
        // 设置Content-Type
        metadata.setContentType("");
        metadata.addUserMetadata("x-oss-meta-name1", "value1");
        request.setMetadata(metadata);

        request.setProgressCallback(new OSSProgressCallback<ResumableUploadRequest>() {
            @Override
            public void onProgress(ResumableUploadRequest request, long currentSize, long totalSize) {
                Log.d("resumableUpload", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });
        OSSAsyncTask resumableTask = oss.asyncResumableUpload(request,
                new OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult>() {
                    @Override
                    public void onSuccess(ResumableUploadRequest request, ResumableUploadResult result) {
                        Log.d("resumableUpload", "success!");
                        // Each success raises the module count and posts it as message 10, where
                        // it is compared with pathcount.
                        UPPROCESS++;
                        Message message = new Message();
                        message.obj = UPPROCESS;
                        message.what = 10;

                        mHandler.sendMessage(message);

                    }


                    @Override
                    public void onFailure(ResumableUploadRequest request, ClientException clientExcepion,
                                          ServiceException serviceException) {
                        // 请求异常
                        if (clientExcepion != null) {
                            // 本地异常如网络异常等
                            clientExcepion.printStackTrace();

                            upflag++;
                            // Only the first client failure triggers the timeout message; service
                            // errors below are only logged.
                            if (upflag < 2) {
                                Message message = new Message();
                                message.what = 11;
                                mHandler.sendMessage(message);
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
        // Blocks this upload thread until the file finishes, so each thread lives for exactly one
        // file.
        resumableTask.waitUntilFinished(); // 可以等待直到任务完成
    }


    /**
     * Picks the add or update endpoint from jiekou, then posts oid, isexist "1", token, the
     * jsonData payload, couid and isUseInviteCard.
     */
    private void addFeedBack() {

        String url;
        if (jiekou.equals("submit")) {
            url = Constants.BASE_IP + "taskFeedback/addTaskFeedback";
            Log.d("addFeedBack", "addFeedBack: submit");

        } else {
            url = Constants.BASE_IP + "taskFeedback/updateTaskFeedBack";
            Log.d("addFeedBack", "addFeedBack: update");
        }
        RequestParams requestParams = new RequestParams();
        requestParams.put("oid", oid);
        requestParams.put("isexist", "1");
        requestParams.put("token", MyApplication.getInstance().getUserInfo().getToken());
        requestParams.put("environmentphotograph", jsonData.toString());
        requestParams.put("couid", mCouid);
        requestParams.put("isUseInviteCard", isUseInviteCard);


        CommonOkHttpClient.post(CommonRequest.createPostRequest(url, requestParams), new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                try {
                    org.json.JSONObject jsonObject = new org.json.JSONObject(responseObj.toString());
                    Boolean status = jsonObject.getBoolean("success");
                    // A "success" value of true posts message 1. A false value shows the server's
                    // message and posts 111, which resets the upload index and enables submit
                    // again.
                    if (status) {
                        Message message = new Message();
                        message.what = 1;
                        mHandler.sendMessage(message);
                    } else {
                        String msg = jsonObject.getString("message");
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        Message message = new Message();
                        message.what = 111;
                        mHandler.sendMessage(message);

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Object reasonObj) {
                Toast.makeText(mContext, "任务提交失败,请检查网络或重试~", Toast.LENGTH_SHORT).show();
                System.out.println("aaaa" + reasonObj.toString());
            }
        }));

    }

    /**
     * Request code 1 comes from every module screen, and -1 is RESULT_OK. VIDEO_PICK_CODE comes
     * from the video picker; other codes change nothing.
     */
    @Override
    protected void onActivityResult(int requestCode,

                                    int resultCode, Intent data) {

        switch (requestCode) {

            case 1:
                if (resultCode == -1) {
                    // After the audio screen, the recorder service is bound again if recording is
                    // still going on, so that the live time keeps showing here.
                    if (ModuleBean.isRecording()) {
                        bindAudioService();
                    } else {
                        isbind = false;
                        tv_nowrecording.setVisibility(View.GONE);
                    }


                    // The returned intent must hold "isok"; "yes" marks the row done, and any
                    // other value clears its mark and done flag.
                    if (data.getStringExtra("isok").equals("yes")) {
                        imgs.get(INDEX_CODE).setVisibility(View.VISIBLE);
                        if (mACache != null)
                            mACache.put(oid + INDEX_CODE, true);
                    } else {
                        imgs.get(INDEX_CODE).setVisibility(View.GONE);
                        if (mACache != null)
                            mACache.put(oid + INDEX_CODE, false);
                    }
                }
                break;
            case VIDEO_PICK_CODE:
                if (resultCode == -1) {
                    // The mark is shown on the video row. The cache key is built from INDEX_CODE,
                    // which a type "3" click set equal to TEMP_VIDEO_ID.
                    imgs.get(TEMP_VIDEO_ID).setVisibility(View.VISIBLE);
                    if (mACache != null)
                        mACache.put(oid + INDEX_CODE, true);
                } else {
                    imgs.get(TEMP_VIDEO_ID).setVisibility(View.GONE);
                    if (mACache != null)
                        mACache.put(oid + INDEX_CODE, false);
                }
                // Runs for both outcomes, so the video cache always reflects Bimp.newVideoList
                // after the picker closes.
                saveOrBack();


                break;
            default:

                break;

        }

        super.onActivityResult(requestCode, resultCode, data);

    }


    /**
     * Unregisters the event bus and the Home receiver and clears isDoingTask.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (mHomeReceiver != null) {
            unregisterReceiver(mHomeReceiver);// 反注册
        }
        MyApplication.getInstance().isDoingTask = false;
        super.onDestroy();

    }

    /**
     * Suffix for the next added row's name and the counter the limit of 30 checks against.
     * initData raises it by the number of saved added rows; for example, 3 saved rows make the
     * next suffix 5.
     */
    private int addTemplateIndex = 2;
    /**
     * Mirror of the added rows that is saved under oid. initData seeds it from the cache so that
     * new rows are appended to the saved ones.
     */
    private JSONArray addTemplateArray = new JSONArray();
    private String mAddTempalteName;
    private String mAddTemplateUnit;


    //audio
    public void startAudioNeedsPermission() {
        if (!FloatWindowControllor.getInstance().isServiceRuning()) {
            Intent intent = new Intent(mContext, TemplateSoundRecordActivity.class);
            if (isbind) {
                unbindService(conn);
                isbind = false;
            }

            intent.putExtra("id", INDEX_CODE);
            intent.putExtra("oid", oid);
            intent.putExtra("mid", mid);
            intent.putExtra("unit", mUnit);
            intent.putExtra("nam", mNam);
            intent.putExtra("isPreview", mIsPreview);
            startActivityForResult(intent, 1);
        } else {
            Toast.makeText(this, "正在录制视频，请结束后再操作", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // NOTE: delegate the permission handling to generated function
        TemplateTaskActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * The rationale step continues straight to the system prompt without showing an explanation.
     */
    public void audioOnShowRationale(PermissionRequest request) {
        request.proceed();
    }


    public void audioOnNeverAskAgain() {
        showRationDialog("请开启录音和存储权限进行录音存储上传");
    }

    /**
     * 提示用户打开权限
     */
    private void showRationDialog(int resId) {
        new android.support.v7.app.AlertDialog.Builder(this)
                .setTitle(R.string.title)
                .setMessage(resId)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CheckPermissionsUtils.gotoPermissionAct(TemplateTaskActivity.this);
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
     * Same dialog as the resource-id version, but it takes the message as text.
     */
    private void showRationDialog(String res) {
        new android.support.v7.app.AlertDialog.Builder(this)
                .setTitle(R.string.title)
                .setMessage(res)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CheckPermissionsUtils.gotoPermissionAct(TemplateTaskActivity.this);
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
     * On vivo devices, the ROM permission utility is checked first, and the float-window check
     * runs only if it reports the permission granted. On other devices the float-window check runs
     * directly.
     */
    public void startVideoNeedsPermission() {
        if (RomUtil.isVivo()) {
            if (VIVOPermissionUtils.Companion.getInstance().checkPermission(3)) {
                // 有权限
                TemplateTaskActivityPermissionsDispatcher.startFloatWindowNeedsPermissionWithPermissionCheck(this);
            } else {
                ToastSingUtil.showToast(this, "请开启摄像头和录音等权限");
            }
        } else {
            TemplateTaskActivityPermissionsDispatcher.startFloatWindowNeedsPermissionWithPermissionCheck(this);
        }
    }

    public void videoOnShowRationale(PermissionRequest request) {
        request.proceed();
    }

    public void videoOnPermissionDenied() {
        showRationDialog("请开启相机、录音、存储的权限拍摄视频保存并上传");
    }

    public void videoOnNeverAskAgain() {
        showRationDialog("请开启相机、录音、存储的权限拍摄视频保存并上传");
    }

    /**
     * When no float window is running and the task already has a video, the picker opens with
     * VIDEO_PICK_CODE. Otherwise a float-window recorder starts, set up with this row's key, id
     * and name; its video returns through videoEvent. If a window is already running, a non-module
     * recording is brought to full screen, and a module recording shows a toast.
     */
    public void startFloatWindowNeedsPermission() {
        if (!FloatWindowControllor.getInstance().isServiceRuning()) {
            if (Bimp.isVideoCache.containsKey(oid)) {
                if (Bimp.isVideoCache.get(oid)) {
                    Intent intent;
                    intent = new Intent(this, SelectVideosActivity.class);
                    intent.putExtra("oid", oid);
                    intent.putExtra("mid", mid);
                    intent.putExtra("nam", mNam);
                    intent.putExtra("id", TEMP_VIDEO_ID);
                    intent.putExtra("postion", TEMP_VIDEO_ID);
                    intent.putExtra("isModule", false);
                    startActivityForResult(intent, VIDEO_PICK_CODE);
                } else {
                    // This sits inside the outer check that the service is not running, so this
                    // branch is taken unless that state changes between the two calls.
                    if (!FloatWindowControllor.getInstance().isServiceRuning()) {
                        FloatWindowControllor.getInstance().startFloatWindow(this);
                        FloatWindowControllor.getInstance().setIsModule(false);
                        FloatWindowControllor.getInstance()
                                .setOid(oid);
                        FloatWindowControllor.getInstance()
                                .setKey(oid + mNam + TEMP_VIDEO_ID);
                        FloatWindowControllor.getInstance().setId(TEMP_VIDEO_ID);
                        FloatWindowControllor.getInstance().setNam(mNam);
                    } else {
                        if (!FloatWindowControllor.getInstance().getIsModule()) {
                            FloatWindowControllor.getInstance().goFullWindow();
                        } else {
                            ToastSingUtil.showToast(this, "正在录制视频，请结束后再操作");
                        }
                    }
                }
            } else {
                if (!FloatWindowControllor.getInstance().isServiceRuning()) {
                    FloatWindowControllor.getInstance().startFloatWindow(this);
                    FloatWindowControllor.getInstance().setIsModule(false);
                    FloatWindowControllor.getInstance()
                            .setOid(oid);
                    FloatWindowControllor.getInstance()
                            .setKey(oid + mNam + TEMP_VIDEO_ID);
                    FloatWindowControllor.getInstance().setId(TEMP_VIDEO_ID);
                    FloatWindowControllor.getInstance().setNam(mNam);
                } else {
                    if (!FloatWindowControllor.getInstance().getIsModule()) {
                        FloatWindowControllor.getInstance().goFullWindow();
                    } else {
                        ToastSingUtil.showToast(this, "正在录制视频，请结束后再操作");
                    }
                }
            }
        } else {
            if (!FloatWindowControllor.getInstance().getIsModule()) {
                FloatWindowControllor.getInstance().goFullWindow();
            } else {
                ToastSingUtil.showToast(this, "正在录制视频，请结束后再操作");
            }
        }


    }


    public void floatWindowOnShowRationale(PermissionRequest request) {
        request.proceed();
    }


    public void floatWindowOnPermissionDenied() {
        showRationDialog(R.string.floatwindow_permission);
    }


    /**
     * Opens the scanning screen with request code 1, so onActivityResult handles its result like
     * any other module screen; it is blocked while the float window service runs.
     */
    public void richSanNeedsPermission() {
        if (!FloatWindowControllor.getInstance().isServiceRuning()) {
            Intent intent = new Intent(mContext, TemplateBarCodeActivity.class);

            intent.putExtra("id", INDEX_CODE);
            intent.putExtra("oid", oid);
            intent.putExtra("mid", mid);
            intent.putExtra("unit", mUnit);
            intent.putExtra("nam", mNam);
            intent.putExtra("isPreview", mIsPreview);
            startActivityForResult(intent, 1);
        } else {
            Toast.makeText(this, "正在录制视频，请结束后再操作", Toast.LENGTH_SHORT).show();
        }
    }


    public void richSanOnShowRationale(PermissionRequest request) {
        request.proceed();
    }


    public void richSanOnNeverAskAgain() {
        showRationDialog("请开启相机和存储权限进行拍照存储上传");
    }

    /**
     * Closes this screen whenever a FinishActEvent is posted.
     */
    @Subscribe
    public void finishAct(FinishActEvent finishActEvent) {
        finish();
    }

    /**
     * With the float window running: a recording in the small window blocks back, a recording in
     * full window shrinks it, and no recording stops the window. Without the float window, default
     * back handling runs.
     */
    @Override
    public void onBackPressed() {
        if (FloatWindowControllor.getInstance().isServiceRuning()) {
            if (FloatWindowControllor.getInstance().isRecord()) {
                if (FloatWindowControllor.getInstance().isSmallWindow()) {
                    Toast.makeText(this, "正在录制视频，请结束后再操作", Toast.LENGTH_SHORT).show();
                } else {
                    FloatWindowControllor.getInstance().goSmallWindowCallBack();

                }
            } else {
                FloatWindowControllor.getInstance().stopFloatWindow(this);
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Rebuilds the video row's data from the first entry under oid + mNam + TEMP_VIDEO_ID. It
     * registers that data in ModuleBean under "oid,TEMP_VIDEO_ID" and saves it to TaskCachesTable
     * under the same key. When there is no usable entry, it saves an "sp" item with an empty
     * custom list.
     */
    private void saveOrBack() {

        JSONArray addArray = new JSONArray();
        // The trailing "_" makes new object names "A" + yyyyMMdd_HHmmss + "_video.mp4". Two saves
        // within the same second therefore produce the same name.
        String dateString = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()) + "_";
        //视频保存
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject2 = new JSONObject();
        JSONObject jsonObject3 = new JSONObject();
        JSONObject jsonObjec4 = new JSONObject();
        net.sf.json.JSONArray jsonArray = new net.sf.json.JSONArray();
        net.sf.json.JSONArray jsonArray3 = new net.sf.json.JSONArray();
        net.sf.json.JSONArray jsonArray4 = new net.sf.json.JSONArray();
        List<String> paths = new ArrayList<>();
        List<String> objects = new ArrayList<>();
        List<String> allPaths = new ArrayList<>();
        JSONObject jsonObjecttemp1 = new JSONObject();
        jsonObjecttemp1.put("isVideo", true);
        String url = ""; // 上传OSS
        String upurl = ""; // OSS访问地址

        net.sf.json.JSONArray custom = new net.sf.json.JSONArray();


        if (Bimp.newVideoList.containsKey(oid + mNam + TEMP_VIDEO_ID)) {

            if (Bimp.newVideoList.get(oid + mNam + TEMP_VIDEO_ID)
                    .size() > 0) {
                if (!TextUtils.isEmpty(Bimp.newVideoList.get(oid + mNam + TEMP_VIDEO_ID)
                        .get(0).get("path"))) {

                    String path = Bimp.newVideoList.get(oid + mNam + TEMP_VIDEO_ID)
                            .get(0).get("path");

                    // A path with an upload record reuses its stored URL and is not queued. A new
                    // path gets a fresh object name and is added to paths and objects for upload.
                    if (isExist(path)) {

                        upurl = getItem(path).getUploadurl();
                        Log.d("TAG", "saveOrComplete:upurl " + upurl);

                    } else {
                        upurl = up_url + "A" + dateString + "video" + ".mp4";
                        url = "A" + dateString + "video" + ".mp4";
                        paths.add(path);
                        objects.add(url);
                    }

                    jsonArray3.add(upurl);
                    allPaths.add(path);
                    JSONObject jsonObject4 = new JSONObject();
                    // 本地路径
                    jsonObject4.put("path", Bimp.newVideoList.get(oid + mNam + TEMP_VIDEO_ID)
                            .get(0).get("path"));
                    jsonObject4.put("duration", Bimp.newVideoList.get(oid + mNam + TEMP_VIDEO_ID)
                            .get(0).get("duration"));
                    jsonObject4.put("name", Bimp.newVideoList.get(oid + mNam + TEMP_VIDEO_ID)
                            .get(0).get("name"));
                    custom.add(jsonObject4);
                    jsonObjecttemp1.put("name", "sp");
                    jsonObjecttemp1.put("custom", custom);
                    addArray.put(jsonObjecttemp1);
                } else {
                    jsonObjecttemp1.put("name", "sp");
                    jsonObjecttemp1.put("custom", custom);
                    addArray.put(jsonObjecttemp1);
                }
            } else {
                jsonObjecttemp1.put("name", "sp");
                jsonObjecttemp1.put("custom", custom);
                addArray.put(jsonObjecttemp1);
            }

        } else {
            jsonObjecttemp1.put("name", "sp");
            jsonObjecttemp1.put("custom", custom);
            addArray.put(jsonObjecttemp1);
        }
        jsonObject3.put("videourl", jsonArray3);
        jsonObjec4.put("name", "sp");
        jsonObjec4.put("values", jsonObject3);
        jsonArray4.add(jsonObjec4);

        jsonObject2.put("bt", bt);
        jsonObject2.put("dom", jsonArray4);
        jsonArray.add(jsonObject2);
        // ModuleBean data shape: {nam "录像", val "2", unit [{bt, dom [{name "sp", values {videourl
        // [...]}}]}]}.
        jsonObject.put("nam", "录像");
        jsonObject.put("val", "2");
        jsonObject.put("unit", jsonArray);

        ModuleBean.setMapListPaths(oid + "," + TEMP_VIDEO_ID, paths);
        ModuleBean.setMapListObjects(oid + "," + TEMP_VIDEO_ID, objects);
        ModuleBean.setMapData(oid + "," + TEMP_VIDEO_ID, jsonObject);
        ModuleBean.setAllMapListPaths(oid + "," + TEMP_VIDEO_ID, allPaths);

        // The cached text is [{isVideo true, name "sp", custom [{path, duration, name}]}], which
        // is the shape initCache parses.
        TaskCacheItem taskCacheItem = new TaskCacheItem("", oid + "," + TEMP_VIDEO_ID, addArray.toString());
        // isCacheEXIST is set by isCacheExist in initCache and after an insert here. When it is
        // false, this inserts a row.
        if (isCacheEXIST) {
            LogUtils.d("update--->" + addArray.toString());

            // Updates the row found by initCache or by an earlier insert here, identified by its
            // tidid.
            updateItem(taskCacheItem, cacheitem.getTidid());
        } else {
            LogUtils.d("insert--->" + addArray.toString());
            insertUploadItems(taskCacheItem);
            // Reads the new row back so that later saves update it instead of inserting again.
            cacheitem = cacheTable.getSingleRecord(oid + "," + TEMP_VIDEO_ID);
            isCacheEXIST = cacheitem != null;
        }

    }

    UploadItemTable table;

    /**
     * Creates the upload table on first use and reports whether oid already has an upload record
     * for this path.
     */
    private boolean isExist(String path) {
        if (table == null) {

            table = new UploadItemTable(mContext);
        }
        return table.isItemExist(oid, path);

    }

    /**
     * Called only after isExist returned true for the same path, so a record is expected.
     */
    private UploadItem getItem(String path) {
        if (table == null) {

            table = new UploadItemTable(mContext);
        }
        return table.getSingleRecord(oid, path);

    }

    TaskCacheItem cacheitem;
    TaskCachesTable cacheTable;
    private boolean isCacheEXIST = false;

    /**
     * Stores the result in isCacheEXIST, which saveOrBack uses to choose between update and
     * insert, and also returns it.
     */
    private boolean isCacheExist(String tidid) {

        if (cacheTable == null) {
            cacheTable = new TaskCachesTable(mContext);

        }
        isCacheEXIST = cacheTable.isItemExist(tidid);
        return cacheTable.isItemExist(tidid);
    }

    private void insertUploadItems(TaskCacheItem item) {
        if (cacheTable == null) {

            cacheTable = new TaskCachesTable(mContext);
        }
        cacheTable.insertSingleRecord(item);
    }

    private void updateItem(TaskCacheItem item, String tidid) {
        if (cacheTable == null) {

            cacheTable = new TaskCachesTable(mContext);
        }
        TaskCachesTable.updateRecord(oid + "," + TEMP_VIDEO_ID, tidid,
                item.getData());

    }

    /**
     * Restores the video row from TaskCachesTable. Only entries whose files still exist are kept;
     * a non-empty result shows the check mark and is saved again, and an empty one hides the mark.
     * Any failure, such as having no row at TEMP_VIDEO_ID in Views, stores the entries collected
     * so far and clears the video flag.
     */
    private void initCache() {

        try {
            if (isCacheExist(oid + "," + TEMP_VIDEO_ID)) {
                cacheitem = new TaskCachesTable(this).getSingleRecord(oid + "," + TEMP_VIDEO_ID);
                String data = cacheitem.getData();
                Log.d("TAG", "initCache: " + data);
                if (data != null) {
                    jsoncachearray = net.sf.json.JSONArray.fromObject(data);
                    JSONObject jsonObject = net.sf.json.JSONObject.fromObject(jsoncachearray.get(0));
                    net.sf.json.JSONArray jsonArray3 = jsonObject.getJSONArray("custom");
                    for (int j = 0; j < jsonArray3.size(); j++) {
                        JSONObject jsonObject2 = (JSONObject) jsonArray3.get(j);
                        if (new File(jsonObject2.getString("path")).exists()) {
                            Map<String, String> map = new HashMap<>();
                            map.put("path", jsonObject2.getString("path"));
                            map.put("duration", jsonObject2.getString("duration"));
                            map.put("name", jsonObject2.getString("name"));
                            cachelist.add(map);
                        }
                    }
                    LogUtils.e("cache size--->" + cachelist.size());
                    if (cachelist.size() > 0) {
                        Bimp.newVideoList.put(oid + mNam + TEMP_VIDEO_ID, cachelist);
                        Bimp.isVideoCache.put(oid, true);
                        Views.get(TEMP_VIDEO_ID).findViewById(R.id.img_dui).setVisibility(View.VISIBLE);
                        // 本地保存

                        saveOrBack();

                    } else {
                        Bimp.newVideoList.put(oid + mNam + TEMP_VIDEO_ID, cachelist);
                        Bimp.isVideoCache.put(oid, false);

                        Views.get(TEMP_VIDEO_ID).findViewById(R.id.img_dui).setVisibility(View.GONE);

                    }
                    // An isVideo key in the stored object overrides the flag set just above.
                    // saveOrBack always writes isVideo as true.
                    if (jsonObject.containsKey("isVideo")) {
                        Bimp.isVideoCache.put(oid, jsonObject.getBoolean("isVideo"));
                    }
                }


            } else {
                Bimp.isVideoCache.put(oid, false);
            }


        } catch (Exception e) {
            Bimp.newVideoList.put(oid + mNam + TEMP_VIDEO_ID, cachelist);
            Bimp.isVideoCache.put(oid, false);
            e.printStackTrace();
        }
    }

    private net.sf.json.JSONArray jsoncachearray = new net.sf.json.JSONArray();
    /**
     * Restored video entries. The same list object is put into Bimp.newVideoList in both branches
     * of initCache.
     */
    ArrayList<Map<String, String>> cachelist = new ArrayList<>();


    /**
     * 固定字体缩放比例，不随系统字体大小变化
     *
     * @return
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        if (resources != null && configuration.fontScale != 1.0f) {
            configuration.fontScale = 1.0f;
            if (Build.VERSION.SDK_INT >= 17) {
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
        MyApplication.checkInTask--;
        LogUtils.e("T:onPause" + MyApplication.checkInTask);
        super.onPause();
    }

    /**
     * A counter of 0 or less means no task activity is in the foreground. An active recording is
     * then paused and its window hidden; otherwise a visible window is just hidden.
     */
    @Override
    protected void onStop() {
        LogUtils.e("T:onStop" + MyApplication.checkInTask);
        if (MyApplication.checkInTask <= 0) {
            LogUtils.e("T:在后台");
            if (FloatWindowControllor.getInstance().isServiceRuning() &&
                    FloatWindowControllor.getInstance().isRecord()) {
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

    /**
     * Returns true when this package's process has foreground importance; a null process list
     * gives false.
     */
    public boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the
        // device

        ActivityManager activityManager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        if (appProcesses == null)
            return false;

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * Forwarded to the module editor screens.
     */
    private String btime;
    private String endtime;


    /**
     * Reads the tags set by addView and opens the screen for the row's type. Types "1", "6" and
     * "7" open the module editor with that type, "2" opens audio, "3" video, "4" scanning and "5"
     * the warehouse screen. INDEX_CODE is set first so that onActivityResult updates this row.
     */
    class OnclickLisener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            String val = v.getTag(R.id.tag_type).toString();
            String nam = v.getTag(R.id.tag_name).toString();
            String unit = v.getTag(R.id.tag_unit).toString();
            String json = v.getTag(R.id.tag_json).toString();
            // The id tag was stored as an Integer and is unboxed here.
            int id = (int) v.getTag(R.id.tag_id);
            switch (val) {
                case "1":
                    Intent intent = new Intent(mContext, TemplateModuleActivity.class);
                    intent.putExtra("id", id);
                    INDEX_CODE = id;
                    intent.putExtra("unit", unit);
                    // The editor gets id + "." + nam, so a row labelled "3.门头" (id 2) sends
                    // "2.门头".
                    intent.putExtra("nam", id + "." + nam);
                    intent.putExtra("oid", oid);
                    intent.putExtra("mid", mid);
                    intent.putExtra("btime", btime);
                    intent.putExtra("endtime", endtime);
                    intent.putExtra("x", x);
                    intent.putExtra("y", y);
                    intent.putExtra("val", "1");
                    intent.putExtra("isAdd", mIsAdd);
                    intent.putExtra("storename", storename);
                    intent.putExtra("watermark", watermark);
                    intent.putExtra("isPreview", mIsPreview);
                    startActivityForResult(intent, 1);
                    break;
                case "2":
                    mNam = nam;
                    INDEX_CODE = id;
                    mUnit = unit;
                    // The generated dispatcher checks the recording permissions and then calls
                    // startAudioNeedsPermission.
                    TemplateTaskActivityPermissionsDispatcher.startAudioNeedsPermissionWithPermissionCheck(TemplateTaskActivity.this);
                    break;
                case "3":
                    INDEX_CODE = id;
                    // Points the video row at this row, so that the picker result and saveOrBack
                    // use its index.
                    TEMP_VIDEO_ID = id;
                    mNam = nam;
                    mUnit = unit;
                    TemplateTaskActivityPermissionsDispatcher.startVideoNeedsPermissionWithPermissionCheck(TemplateTaskActivity.this);
                    break;
                case "4":
                    INDEX_CODE = id;
                    mNam = nam;
                    mUnit = unit;
                    // The generated dispatcher checks permissions and then calls
                    // richSanNeedsPermission.
                    TemplateTaskActivityPermissionsDispatcher.richSanNeedsPermissionWithPermissionCheck(TemplateTaskActivity.this);
                    break;
                case "5":
                    Intent intent4 = new Intent(mContext, NewWhareHouseActivity.class);
                    intent4.putExtra("id", id);
                    intent4.putExtra("oid", oid);
                    INDEX_CODE = id;
                    intent4.putExtra("unit", unit);
                    intent4.putExtra("nam", nam);
                    intent4.putExtra("json", json);
                    intent4.putExtra("isPreview", mIsPreview);
                    startActivityForResult(intent4, 1);
                    break;
                case "6": //添加
                    Intent intent5 = new Intent(mContext, TemplateModuleActivity.class);
                    intent5.putExtra("id", id);
                    INDEX_CODE = id;
                    intent5.putExtra("unit", unit);
                    intent5.putExtra("nam", id + "." + nam);
                    intent5.putExtra("oid", oid);
                    intent5.putExtra("mid", mid);
                    intent5.putExtra("btime", btime);
                    intent5.putExtra("endtime", endtime);
                    intent5.putExtra("x", x);
                    intent5.putExtra("y", y);
                    intent5.putExtra("val", "6");
                    intent5.putExtra("isAdd", mIsAdd);
                    intent5.putExtra("storename", storename);
                    intent5.putExtra("watermark", watermark);
                    intent5.putExtra("isPreview", mIsPreview);
                    startActivityForResult(intent5, 1);
                    break;
                case "7":
                    Intent intent8 = new Intent(mContext, TemplateModuleActivity.class);
                    intent8.putExtra("id", id);
                    INDEX_CODE = id;
                    intent8.putExtra("unit", unit);
                    intent8.putExtra("nam", id + "." + nam);
                    intent8.putExtra("oid", oid);
                    intent8.putExtra("mid", mid);
                    intent8.putExtra("btime", btime);
                    intent8.putExtra("endtime", endtime);
                    intent8.putExtra("x", x);
                    intent8.putExtra("y", y);
                    intent8.putExtra("val", "7");
                    intent8.putExtra("isAdd", mIsAdd);
                    intent8.putExtra("storename", storename);
                    intent8.putExtra("watermark", watermark);
                    intent8.putExtra("isPreview", mIsPreview);
                    startActivityForResult(intent8, 1);
                    break;

            }

        }
    }
}
