/*
 * Runs the task screen for one order. It parses the template JSON on a worker thread and lists
 * each module as a tappable row with a tick icon. Each row opens a capture screen for its type,
 * and that screen's result sets or clears the row's tick and a per-order cache flag. Video modules
 * use a floating recorder window or a video picker; their paths and upload object names are
 * registered in ModuleBean and in a local task cache so they survive restarts. Submit checks that
 * enough rows are ticked and a location is known, then builds the task JSON and hands it to the
 * resumable upload screen. A Handler drives the steps: 99 loads, 98 builds the UI, 256 records a
 * scanned video, and 10, 11, 15, 1 and 111 step an in-activity OSS upload of each module followed
 * by the feedback request.
 */
package com.calverel.xiangpai.activity;

import android.Manifest;
import android.annotation.SuppressLint;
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
import com.calverel.xiangpai.bean.TemplateBean;
import com.calverel.xiangpai.bean.UploadItem;
import com.calverel.xiangpai.bean.taskunits.UnitItem;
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
import com.calverel.xiangpai.utils.DialogUtils;
import com.calverel.xiangpai.utils.RomUtil;
import com.calverel.xiangpai.utils.ToastSingUtil;
import com.calverel.xiangpai.utils.VIVOPermissionUtils;
import com.calverel.xiangpai.utils.VideoUtil;
import com.calverel.xiangpai.utils.html.Html;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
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

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

//模板任务页面


@RuntimePermissions
public class TemplateTaskActivity2 extends AliBaseActivity implements BaseActivity {
    /**
     * Number of modules in the current upload run, set from paths.size() in uploadImgs; messages
     * 10 and 15 finish the run when pathindex reaches it.
     */
    private int modulecount;
    private OSS oss;
    /**
     * Index of the module whose files are uploading now; messages 10 and 15 advance it and message
     * 111 resets it to 0.
     */
    int pathindex = 0;
    /**
     * Local file paths grouped per module, filled from ModuleBean on submit; Objects holds the
     * matching OSS object names at the same outer and inner indices.
     */
    List<List<String>> paths = null;
    List<List<String>> Objects = null;
    /**
     * Task JSON built on submit and later posted as environmentphotograph by addFeedBack.
     */
    JSONObject jsonData = new JSONObject();
    String isrunning = "false";
    /**
     * Holds every upload thread of the current module, so message 11 can list and interrupt them
     * together.
     */
    ThreadGroup threads;
    private String template;
    private String jiekou;
    private RelativeLayout template_back;
    private ProgressBar pb2;
    private TextView template_submit, module_title, textView1, tv_total, tv_now, tv_tips, tv_nowrecording;
    /**
     * Upload progress dialog created by showProgressDialog; cancelled when the last module
     * finishes or on the first client failure.
     */
    private ProgressDialog pd1;
    private LinearLayout ll_temps;
    private String mTaskMoney;
    private RelativeLayout mRlUsefulCard;
    private TextView mTvUsefulCard;
    private TextView mTvCardCount;
    private RelativeLayout mCashCard;
    private boolean isSelectCard;
    private CheckBox mCbUseCard;
    /**
     * Row id of the video module. It is also its index in imgs and Views, part of the Bimp video
     * key oid+mNam+id, and part of the ModuleBean and cache key oid,id. It stays 0 when no
     * module's first dom is named sp.
     */
    private int TEMP_VIDEO_ID;
    private TextView mTvAddTemplate;
    private ImageView img_dui;
    /**
     * Counts client-side upload failures; only the first one sends message 11, so the timeout
     * dialog is raised once per activity instance.
     */
    int upflag = 0;
    private Context mContext;
    /**
     * Order id from the intent; it prefixes every cache, Bimp and ModuleBean key this screen
     * writes.
     */
    private String oid;
    private String mid;
    private String name;
    private String storename;
    private String btime;
    private String endtime;
    private String ispoint = "";
    /**
     * x and y come from the intent only when ispoint is 1 and stay null otherwise; they are
     * forwarded to module screens and the upload screen.
     */
    private String x = null;
    private String y = null;
    private String watermark;
    private String mUnit;
    /**
     * File count of the current module; message 10 compares the running success count against it.
     */
    private int pathcount;

    /**
     * Registers with EventBus before any video event can arrive and sets the app-wide doing-task
     * flag, which onDestroy clears. Views and listeners are wired next. Message 99 then starts the
     * template parse off the main thread.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_templatetask2);
        EventBus.getDefault().register(this);
        MyApplication.getInstance().isDoingTask = true;
        initView();
        setListener();
        mHandler.sendEmptyMessage(99);
    }

    /**
     * Shows the invite-credit row and the cash-card row only when ccids came with the intent. With
     * isSelectCard, the amounts are fetched from the server. Otherwise both rows are fixed and
     * disabled, and they show the money2 and money extras. Each row is hidden when its value is
     * null, empty or the text null, and the cash row also needs a non-empty coupon id.
     */
    private void showUsefulCard() {
        //如果有多余的金额的话，就显示
        if (ccids != null) {
            mRlUsefulCard.setVisibility(View.VISIBLE);
            if (isSelectCard) {
                getUsefulCard();
            } else {
                mCashCard.setEnabled(false);
                // setChecked fires the listener from setListener, which sets isUseInviteCard to 1
                // if the box changed; the next line then forces it to 0 for the fixed case.
                mCbUseCard.setChecked(true);
                mCbUseCard.setEnabled(false);
                isUseInviteCard = "0";
                LogUtils.e("money2 = " + money2);

                if (money2 == null || money2.equals("") || money2.equals("null")) {
                    mRlUsefulCard.setVisibility(View.GONE);
                } else {
                    mTvUsefulCard.setText("+" + money2 + "元");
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
                LogUtils.e("money=" + money + " mCouid=" + mCouid);
                mCashCard.setEnabled(false);
                if (money == null || money.equals("") || money.equals("null") || mCouid == null || mCouid.equals("") || mCouid.equals("null")) {
                    mCashCard.setVisibility(View.GONE);
                } else {
                    mTvCardCount.setText("+￥" + money);
                }
            }
        } else {
            mCashCard.setVisibility(View.GONE);
        }
    }

    /**
     * Asks the server how much invite credit applies to this order and card set. A positive data
     * value shows the row, checks the box and sets isUseInviteCard to 1. Zero, a negative value or
     * a missing value hides the row and sets it to 0. A request failure leaves the row as
     * showUsefulCard set it.
     */
    private void getUsefulCard() {
        RequestParams params = new RequestParams();
        params.put("token", MyApplication.getInstance().getUserInfo().getToken());
        params.put("oid", oid);
        params.put("ccids", ccids);

        CommonOkHttpClient.post(CommonRequest.createPostRequest(Constants.BASE_IP + "cardCoupons/getInviteUsefulCard", params),
                new DisposeDataHandle(new DisposeDataListener() {
                    @Override
                    public void onSuccess(Object responseObj) {
                        LogUtils.e(responseObj.toString());
                        com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(responseObj.toString());

                        String money = jsonObject.getString("data");
                        if (money != null && Double.valueOf(money) > 0) {
                            mRlUsefulCard.setVisibility(View.VISIBLE);
                            mTvUsefulCard.setText("+" + money + "元");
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
     * Fetches the cash cards usable for this task amount. The label first shows the card count,
     * then is replaced by the money extra when one was passed. Example: recordsTotal 3 with money
     * 5 ends as +￥5 rather than 3张. Returned cards are appended to cardBeanData, which the picker
     * shows.
     */
    private void getCardList() {
        RequestParams params = new RequestParams();
        params.put("token", MyApplication.getInstance().getUserInfo().getToken());
        params.put("money", mTaskMoney);
        params.put("oid", oid);
        params.put("ccids", ccids);

        CommonOkHttpClient.post(CommonRequest.createPostRequest(Constants.BASE_IP + "cardCoupons/getUserCanUseCC", params),
                new DisposeDataHandle(new DisposeDataListener() {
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
     * Connection to the MP3 recorder service. It is bound from onActivityResult while a recording
     * continues, and each status update shows the elapsed-time label. Once audioRecordService is
     * set, onKeyDown and the back button block leaving while its isRecording is true.
     */
    ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            //当服务建立时 拿到服务--绑定

            System.out.println("llllllll++++++++绑定了");
            audioRecordService = ((AudioMp3RecoderService3.MsgBinder) service).getService();
            audioRecordService.setOnAudioStatusUpdateListener(new AudioMp3RecoderService3.OnAudioStatusUpdateListener() {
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
    private AudioMp3RecoderService3 audioRecordService;

    /**
     * Row views in the order addView created them; initCache finds the video row by using
     * TEMP_VIDEO_ID as an index here, so row ids must equal positions.
     */
    private ArrayList<View> Views = new ArrayList<View>();
    /**
     * Successful uploads in the current module; reset to 0 before each next module starts.
     */
    private int UPPROCESS = 0;
    /**
     * Row id of the module screen opened last, so onActivityResult knows which tick and cache flag
     * to set or clear.
     */
    private int INDEX_CODE = 0;
    /**
     * True while conn is bound; startAudio unbinds before opening the recorder screen.
     */
    private boolean isbind = false;
    private String bt;
    /**
     * Number of rows that must be ticked before submit; set by the parse and raised by each added
     * module.
     */
    private int modulesize = 0;
    /**
     * Row name used in the Bimp video key and passed to capture screens; set by addView for the
     * video row and by each click on an audio, video or photo row.
     */
    private String mNam;

    private Handler handler = new Handler();

    /**
     * Main-thread state machine of the screen. It overrides dispatchMessage rather than
     * handleMessage and ends with the super call. That super call is what still runs Runnables
     * posted through this handler, such as the delayed check in onResume. Those arrive with what 0
     * and match no case.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {


        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                // Load step: shows a loading dialog and parses the template on a worker thread. 98
                // is sent only after initData2 returns, so the UI step sees mUnits, name, remind
                // and mIsAdd already filled.
                case 99:
                    DialogUtils.showSmallLoadingDialog(TemplateTaskActivity2.this, "加载中，此处耗时可能较长，请耐心等待...");
                    new Thread() {
                        @Override
                        public void run() {
                            initData2();
                            mHandler.sendEmptyMessage(98);
                        }
                    }.start();

                    break;
                // UI step on the main thread. initAli must run before any upload. initCache must
                // follow addTempUnitsViews because it ticks Views.get(TEMP_VIDEO_ID).
                // showUsefulCard runs after the listeners exist, so its setChecked calls reach
                // them.
                case 98:
                    tv_tips.setText(Html.fromHtml(remind));
                    module_title.setText(name);
                    if (mIsAdd) {
                        mTvAddTemplate.setVisibility(View.VISIBLE);
                    }
                    addTempUnitsViews(mUnits);
                    DialogUtils.closeSmallLoadingDialog();
                    initAli();
                    initCache();
                    if (mIsPreview) {
                        module_title.setText("任务预览");
                    }
                    showUsefulCard();
                    //录屏监听
                    mHomeReceiver = new HomeReceiver();
                    IntentFilter filter = new IntentFilter();//创建IntentFilter对象
                    if (RomUtil.isOppo()) {
                        filter.addAction("android.intent.action.OPPO_ROM_APP_CHANGE");
                    } else {
                        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                    }
                    //注册广播接收器
                    registerReceiver(mHomeReceiver, filter);
                    break;
                // A single-video recording finished media scanning and msg.obj is its path. A list
                // holding more than one entry is dropped first. The key is then set to a list
                // holding only this file, with its name, path and duration formatted by secToTime.
                case 256:
                    try {
                        String path = (String) msg.obj;

                        //视频超过一个时，保存最新选择的视频
                        if (Bimp.newVideoList.containsKey(oid + mNam + TEMP_VIDEO_ID) && Bimp.newVideoList.get(oid + mNam + TEMP_VIDEO_ID).size() > 1) {
                            Bimp.newVideoList.remove(oid + mNam + TEMP_VIDEO_ID);
                        }

                        File file = new File(path);
                        ArrayList<Map<String, String>> mapList = new ArrayList<>();
                        Map<String, String> map = new HashMap<>();
                        map.put("name", file.getName());
                        map.put("path", path);
                        LogUtils.e("duration:" + secToTime(getVideoDuration(file.getPath())));
                        map.put("duration", secToTime(getVideoDuration(file.getPath())));
                        LogUtils.e("path:" + file.getPath());
                        mapList.add(map);
                        Bimp.newVideoList.put(oid + mNam + TEMP_VIDEO_ID, mapList);

                        // Ticks the video row by its position, caches the tick, and saveOrBack
                        // rebuilds the module's upload data and task cache from the new list.
                        imgs.get(TEMP_VIDEO_ID).setVisibility(View.VISIBLE);
                        if (mACache != null) {
                            // Marks the video module done in the cache under oid + its position,
                            // the key initData2 reads to restore the tick on the next launch.
                            mACache.put(oid + TEMP_VIDEO_ID, true);
                        }
                        saveOrBack();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // The server refused the feedback: the next upload starts again from module 0, and
                // the submit button is usable again.
                case 111:
                    pathindex = 0;
                    template_submit.setClickable(true);
                    template_submit.setBackgroundDrawable(getResources().getDrawable(R.drawable.ll_window_shape_noborder));

                    break;
                // Feedback accepted; shows a toast and posts a MainPgaeEvent for other screens.
                case 1:
                    Toast.makeText(mContext, "任务提交成功，您可以在我的任务中查看任务进展", Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post(new MainPgaeEvent(4, "3,1"));
                    break;
                // Per-file progress, with msg.obj as the running success count. When the count
                // reaches pathcount the module is done. After the last module, the dialog closes
                // and addFeedBack sends the task. Otherwise the next module resets UPPROCESS and
                // the progress views and calls uploadImgs. Example: modules of 3 and 1 files;
                // counts 1, 2, 3 move to module 1, its count 1 equals pathcount 1, and pathindex 2
                // equals modulecount 2, so feedback is sent.
                case 10:
                    MobclickAgent.onEvent(mContext, "complere_upload");
                    tv_now.setText(String.valueOf(Integer.parseInt(msg.obj.toString())));
                    pb2.setProgress(Integer.parseInt(msg.obj.toString()));
                    if (Integer.parseInt(msg.obj.toString()) == pathcount) {
                        pathindex++;
                        if (pathindex == modulecount) {
                            pd1.cancel();
                            addFeedBack();
                        } else {
                            UPPROCESS = 0;
                            textView1.setText("任务执行" + (pathindex + 1) + "上传中，请稍后...");


                            pb2.setMax((paths.get(pathindex)).size());
                            tv_now.setText("0");
                            tv_total.setText(String.valueOf(paths.get(pathindex).size()));
                            uploadImgs();
                        }
                    }
                    break;
                // First client-side upload failure: closes the progress dialog, prints the upload
                // threads and their states, and interrupts the group. It also shows the timeout
                // dialog and makes submit clickable again.
                case 11:
                    pd1.cancel();
                    threads.list();
                    Thread[] thlist1 = new Thread[threads.activeCount()];
                    threads.enumerate(thlist1);
                    for (int i = 0; i < threads.activeCount(); i++)
                        System.out.println("Threadname" + thlist1[i].getName() + "state" + thlist1[i].getState());
                    threads.interrupt();
                    showTimeoutDialog();
                    template_submit.setClickable(true);
                    template_submit.setBackgroundDrawable(getResources().getDrawable(R.drawable.ll_window_shape_noborder));
                    Toast.makeText(mContext, "连接超时，图片上传失败，请重试", Toast.LENGTH_SHORT).show();
                    break;
                // Sent by uploadImgs for a module with no files. It advances as though that module
                // had finished, with the same last-module check as message 10.
                case 15:
                    pathindex++;
                    if (pathindex == modulecount) {
                        pd1.cancel();
                        addFeedBack();

                    } else {
                        UPPROCESS = 0;
                        textView1.setText("任务执行" + (pathindex + 1) + "上传中，请稍后...");

                        pb2.setMax((paths.get(pathindex)).size());
                        tv_now.setText("0");
                        tv_total.setText(String.valueOf(paths.get(pathindex).size()));
                        uploadImgs();
                    }

                    break;
            }
            super.dispatchMessage(msg);
        }

        // Formats whole seconds as mm:ss below one hour and hh:mm:ss from one hour up, returning
        // 99:59:59 past 99 hours. Zero or negative input gives 00:00. Example: 3725 gives minute
        // 62, so hour 1, minute 2, second 3725-3600-120=5, and the result is 01:02:05; 125 gives
        // 02:05.
        public String secToTime(int time) {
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
                    if (hour > 99) {
                        return "99:59:59";
                    }
                    minute = minute % 60;
                    second = time - hour * 3600 - minute * 60;
                    timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
                }
            }
            return timeStr;
        }

        // Pads 0 to 9 with a leading zero; every other value, negatives included, is printed as it
        // is.
        public String unitFormat(int i) {
            String retStr = null;
            if (i >= 0 && i < 10) {
                retStr = "0" + Integer.toString(i);
            } else {
                retStr = "" + i;
            }
            return retStr;
        }

        // Prepares a MediaPlayer on the file to read its length in milliseconds and returns whole
        // seconds, truncated. Any failure returns 0, which secToTime shows as 00:00.
        public int getVideoDuration(String videoFile) {
            int duration = 0;
            try {
                MediaPlayer player = new MediaPlayer();
                player.setDataSource(videoFile);
                player.prepare();
                duration = player.getDuration() / 1000;
                player.release();
            } catch (IOException ex) {
                ex.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return duration;
        }

        // Builds the timeout dialog only while the static dialogtimeout is null, so repeated
        // timeouts do not stack dialogs. Its cancel button dismisses it and clears the field, so a
        // later timeout can show it again.
        private void showTimeoutDialog() {
            if (dialogtimeout == null) {
                dialogtimeout = new AlertDialog.Builder(TemplateTaskActivity2.this, R.style.MyDialog2).create();
                dialogtimeout.show();
                dialogtimeout.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                Window window = dialogtimeout.getWindow();
                window.setGravity(Gravity.CENTER);
                window.setContentView(R.layout.dialog_timeout);
                dialogtimeout.setCanceledOnTouchOutside(false);
                dialogtimeout.setCancelable(true);
                window.findViewById(R.id.timeout_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogtimeout.dismiss();
                        dialogtimeout = null;
                    }
                });


            }
        }
    };
    /**
     * Chosen cash-card coupon id: taken from the cuoid extra, replaced by the picker, and sent
     * both to the upload screen and in addFeedBack.
     */
    private String mCouid = "";
    /**
     * Cards returned by getCardList, offered by the picker.
     */
    private List<CardBean.DataBean> cardBeanData = new ArrayList<>();
    private HomeReceiver mHomeReceiver;
    private String isUseCashCard = "";
    /**
     * 1 to apply the invite credit, 0 not to. It is set by the intent, by the checkbox listener
     * and by getUsefulCard, and sent on submit.
     */
    private String isUseInviteCard = "";
    /**
     * money and money2 are preset cash and invite amounts from the intent, shown in place of
     * server values.
     */
    private String money = "";
    private String money2 = "";
    /**
     * Card ids for this order from the intent; null hides both card rows.
     */
    private String ccids = null;
    /**
     * True when the template has a module with val 6, which shows the button for adding more
     * modules of that kind.
     */
    private boolean mIsAdd = false;
    /**
     * Every added module as a JSON object, cached under the bare oid after each add, so initData2
     * can rebuild those rows on the next launch.
     */
    private org.json.JSONArray addTemplateArray = new org.json.JSONArray();
    /**
     * Number in the name of the next added module. It starts at 2 and initData2 raises it by the
     * count of restored added modules; the add button refuses once it passes 30.
     */
    private int addTemplateIndex = 2;
    private String mAddTempalteName;
    private String mAddTemplateUnit;
    /**
     * Id and row position for the next added module, equal to the number of rows built so far.
     */
    private int mCurrentTemplatesize;
    /**
     * Preview mode hides submit, leaves the submit, card and add clicks unwired, and passes
     * isPreview to every module screen.
     */
    private boolean mIsPreview;
    /**
     * Static, so one timeout dialog is shared across instances until its cancel button clears it.
     */
    private static AlertDialog dialogtimeout;
    /**
     * OSS URL prefix; initView appends mid and oid, so each video URL reads
     * endpoint/mid/oid/objectName.
     */
    private String up_url = Constants.OSS_ENDPOINT + "/";


    /**
     * Sets isbind before binding so startAudio knows to unbind. BIND_AUTO_CREATE creates the
     * recorder service if needed, and conn receives its binder.
     */
    private void bindAudioService() {
        isbind = true;
        bindService(new Intent(this, AudioMp3RecoderService3.class), conn, Context.BIND_AUTO_CREATE);
    }


    /**
     * Runs on the main thread for each finished recording and marks this order as having a video.
     * Recordings from a multi-video module are only scanned into the media store. Single-video
     * recordings are scanned, and their path is sent as message 256, so the row work happens on
     * the handler's thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void videoEvent(VideoEvent videoEvent) {
        Bimp.isVideoCache.put(oid, true);
        if (videoEvent.isModule()) {
            MediaScannerConnection.scanFile(this,
                    new String[]{videoEvent.getFilePath()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {

                        }
                    });
        } else {
            MediaScannerConnection.scanFile(this,
                    new String[]{videoEvent.getFilePath()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            Message msg = new Message();
                            msg.obj = path;
                            msg.what = 256;
                            mHandler.sendMessage(msg);
                        }
                    });
        }
    }

    /**
     * Registers one recorded video for the row the floating recorder holds, keyed oid,id from
     * FloatWindowControllor. The file becomes the only entry under the controller's key. If the
     * upload table already knows this path, its stored URL is reused and nothing is queued.
     * Otherwise a new object A<timestamp>video<id>.mp4 is named and the path is queued with it.
     * The unit JSON, objects, paths and all paths are then set in ModuleBean for submit.
     */
    private void saveModuleVideo(String filePath) {
        //上传地址
        List<String> paths = new ArrayList<>();
        List<String> objects = new ArrayList<>();

        List<String> allpaths = new ArrayList<>();
        JSONArray jarry = new JSONArray();
        JSONObject modulejson = new JSONObject();
        JSONObject jsonObject1 = new JSONObject();
        JSONArray moduledoms = new JSONArray();
        JSONArray videourls = new JSONArray();
        JSONArray videoratios = new JSONArray();
        ArrayList<Map<String, String>> videolist = new ArrayList<>();
        Map<String, String> map = new HashMap<>();
        String name = new File(filePath).getName();
        String duration = VideoUtil.secToTime(VideoUtil.getVideoDuration(filePath));


        map.put("name", name);
        map.put("path", filePath);
        map.put("duration", duration);
        videolist.add(map);
        Bimp.newVideoList.put(FloatWindowControllor.getInstance().getKey(), videolist);
        Bimp.isVideoCache.put(oid, true);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        String timestamp = simpleDateFormat.format(new Date());
        JSONObject jo = new JSONObject();
        String upurl = "";
        if (isExist(filePath)) {
            upurl = getItem(filePath).getUploadurl();

        } else {
            //视频处理

            upurl = up_url + "A" + timestamp + "video" + FloatWindowControllor.getInstance().getId() + ".mp4";
            String index = "A" + timestamp + "video" + FloatWindowControllor.getInstance().getId() + ".mp4";


            paths.add(filePath);
            objects.add(index);

        }
        videourls.add(upurl);

        jo.put("path", filePath);

        jo.put("duration", duration);
        jo.put("name", name);
        videoratios.add(jo);
        allpaths.add(filePath);

        //保存地址
        jsonObject1.put("videourl", videourls);
        modulejson.put("name", "sp");
        modulejson.put("values", jsonObject1);
        moduledoms.add(modulejson);
        jarry.add(modulejson);


        JSONObject modulejsonratio = new JSONObject();
        modulejsonratio.put("name", "sp");
        modulejsonratio.put("custom", videoratios);

        JSONObject unitobject = new JSONObject();
        JSONObject domobject = new JSONObject();
        JSONArray unitarry = new JSONArray();


        unitobject.put("nam", FloatWindowControllor.getInstance().getNam());
        unitobject.put("val", "1");

        domobject.put("bt", bt);
        domobject.put("dom", moduledoms);

        unitarry.add(domobject);
        unitobject.put("unit", unitarry);

        //保存视频数据 绑定
        ModuleBean.setMapData(oid + "," + FloatWindowControllor.getInstance().getId(), unitobject);
        //oss上传地址 绑定
        ModuleBean.setMapListObjects(oid + "," + FloatWindowControllor.getInstance().getId(), objects);
        //待上传的本地地址 绑定
        ModuleBean.setMapListPaths(oid + "," + FloatWindowControllor.getInstance().getId(), paths);
        //保存至绑定
        ModuleBean.setAllMapListPaths(oid + "," + FloatWindowControllor.getInstance().getId(), allpaths);
    }

    /**
     * Creates the OSS client that resumableUpload uses, with credentials and endpoint from
     * Constants. It allows 30 second connection and socket timeouts, at most 5 requests at once,
     * and up to 3 retries per failed request. SDK logging is switched on.
     */
    private void initAli() {
        OSSPlainTextAKSKCredentialProvider credetialProvider = new OSSPlainTextAKSKCredentialProvider(Constants.OSS_ACCESS_ID, Constants.OSS_ACCESS_KEY);
        String endpoint = Constants.OSS_ENDPOINT;
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(30 * 1000); // 连接超时
        conf.setSocketTimeout(30 * 1000); // socket超时
        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        conf.setMaxErrorRetry(3); // 失败后最大重试次数
        OSSLog.enableLog(); // 开启OSS日志

        oss = new OSSClient(getApplicationContext(), endpoint, credetialProvider, conf);
    }


    /**
     * Reads the task settings from the intent and finds the views before the template load, so
     * message 98 finds them ready. ModuleBean.ids is cleared first because addView registers each
     * row id again.
     */
    @Override
    public void initView() {
        ModuleBean.ids.clear();
        MyApplication.getInstance().addActivity(this);
        mContext = this;
        template_back = (RelativeLayout) findViewById(R.id.template_back);
        tv_tips = findViewById(R.id.tv_tips);
        template_submit = findViewById(R.id.template_submit);
        tv_nowrecording = findViewById(R.id.tv_nowrecording);
        module_title = findViewById(R.id.module_title);
        ll_temps = findViewById(R.id.ll_temps);
        mTvAddTemplate = findViewById(R.id.tv_addTemplate);
        mRlUsefulCard = findViewById(R.id.rl_useful_card);
        mTvUsefulCard = findViewById(R.id.tv_useful_card);
        mCbUseCard = findViewById(R.id.cb_use_card);
        mTvCardCount = findViewById(R.id.tv_cardCount);
        mCashCard = findViewById(R.id.rl_cardCash);
        mTaskMoney = getIntent().getStringExtra("taskMoney");
        mIsPreview = getIntent().getBooleanExtra("isPreview", false);
        isSelectCard = getIntent().getBooleanExtra("isSelectCard", true);
        isUseCashCard = getIntent().getStringExtra("isUseCashCard");
        isUseInviteCard = getIntent().getStringExtra("isUseInviteCard");
        money = getIntent().getStringExtra("money");
        money2 = getIntent().getStringExtra("money2");
        LogUtils.e("得到的isUseInviteCard=" + isUseInviteCard + " isUseInviteCard=" + isUseCashCard + " isSelectCard=" + isSelectCard);

        oid = getIntent().getStringExtra("oid");
        mid = getIntent().getStringExtra("mid");
        // The object URL prefix becomes endpoint/mid/oid/.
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
        LogUtils.e("任务金额：" + getIntent().getStringExtra("taskMoney"));
        if (mIsPreview) {
            //如果是预览模式，则任务不可点击
            LogUtils.e("不可点击，预览");
            template_submit.setVisibility(View.GONE);
            template_submit.setBackground(null);
        } else {
            LogUtils.e("可点击，做任务");
        }
        // ispoint must come with the intent; x and y are read only when it equals 1.
        if (ispoint.equals("1")) {
            x = getIntent().getStringExtra("x");
            y = getIntent().getStringExtra("y");
        }
        Log.d("", "initView: " + jiekou);
        System.out.println("initView: " + jiekou);
        watermark = getIntent().getStringExtra("watermark");
        LogUtils.e("水印类型：" + watermark);
        // Shared click handler for every module row, created before message 98 builds the rows.
        onclicklistener = new OnclickLisener();
    }

    /**
     * Looks through at most 100 running services for the recorder class. Submit uses it to refuse
     * while audio is still recording, even when this screen is not bound.
     */
    private boolean isServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(100)) {
            if (AudioMp3RecoderService3.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * In preview only the back button is wired. The checkbox maps its state to isUseInviteCard as
     * 1 or 0, including when code calls setChecked.
     */
    @Override
    public void setListener() {
        if (!mIsPreview) {
            template_submit.setOnClickListener(this);
            mCashCard.setOnClickListener(this);
            mTvAddTemplate.setOnClickListener(this);
        }
        template_back.setOnClickListener(this);
        mCbUseCard.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            isUseInviteCard = isChecked ? "1" : "0";
        });

    }

    private String remind;

    /**
     * Parses the template with net.sf.json on the calling thread and builds rows at once via
     * addTempViews. Each entry becomes an object with nam, val, id as its position, unit, json and
     * isOK, and isOK is read from the cache under oid plus position. A val of 6 marks the addable
     * kind. Added modules cached under the oid come after, and the add counter comes from the
     * oidIndex cache key. Any exception is logged and the rest is skipped.
     */
    @Override
    public void initData() {
        LogUtils.e("开始解析json");
        try {
            JSONObject jsontemplate = JSONObject.fromObject(template);

            name = jsontemplate.getString("name");
            remind = jsontemplate.getString("remind");
            tv_tips.setText(Html.fromHtml(remind));
            module_title.setText(name);
            JSONArray pageList2 = jsontemplate.getJSONArray("pageList2");
            JSONArray pageList2Final = new JSONArray();
            LogUtils.e("开始读取aCache");
            mACache = ACache.get(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? getCodeCacheDir() : new File(getCacheDir(), "ACache"));
            LogUtils.e("结束读取aCache");

            LogUtils.e("开始解析pageList2");
            for (int i = 0; i < pageList2.size(); i++) {
                JSONObject object = new JSONObject();
                JSONObject jo = (JSONObject) pageList2.get(i);
                String nam = (String) jo.get("nam");
                String val = String.valueOf(jo.get("val"));
                String unit = jo.get("unit").toString();

                if (val.equals("6")) {
                    mIsAdd = true;
                    mAddTempalteName = (String) jo.get("nam");
                    mAddTemplateUnit = jo.get("unit").toString();

                }
                object.put("nam", nam);
                object.put("val", val);
                object.put("id", i);
                object.put("unit", unit);
                object.put("json", jo.toString());
                if (mACache.getAsObject(oid + i) != null) {
                    object.put("isOK", (boolean) mACache.getAsObject(oid + i));
                } else {
                    object.put("isOK", false);
                }

                pageList2Final.add(object);

            }

            if (mIsAdd) {
                mTvAddTemplate.setVisibility(View.VISIBLE);
            }
            LogUtils.e("结束解析pageList2");

            org.json.JSONArray oidIndex;

            LogUtils.e("开始解析oidIndex");
            oidIndex = mACache.getAsJSONArray(oid);
            if (oidIndex != null && oidIndex.length() > 0) {
                addTemplateIndex = (int) mACache.getAsObject("oidIndex");
                for (int i = 0; i < oidIndex.length(); i++) {
                    try {
                        org.json.JSONObject jo = (org.json.JSONObject) oidIndex.get(i);
                        addTemplateArray.put(jo);
                        JSONObject object = new JSONObject();
                        object.put("nam", jo.get("nam"));
                        object.put("val", jo.get("val"));
                        object.put("id", jo.get("id"));
                        object.put("unit", jo.get("unit"));
                        object.put("json", jo.get("json"));
                        // The tick key uses this row's position, which is pageList2Final.size()
                        // before the add.
                        if (mACache.getAsObject(oid + pageList2Final.size()) != null) {
                            object.put("isOK", (boolean) mACache.getAsObject(oid + pageList2Final.size()));
                        } else {
                            object.put("isOK", false);
                        }
                        LogUtils.e("第四行" + i);
                        pageList2Final.add(object);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            LogUtils.e("结束解析oidIndex");
            addTempViews(pageList2Final);

            modulesize = pageList2Final.size();


        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        LogUtils.e("结束解析json");
    }

    private List<UnitItem> mUnits = new ArrayList<>();

    /**
     * Gson parse run by message 99 on a worker thread; it fills mUnits and modulesize but touches
     * no views. Entry i reads its tick from the cache key oid followed by i. The last val 6 entry
     * supplies the name, unit and json that every restored added module reuses. Example: 3
     * template modules and 2 cached added ones give ids 0 to 4, read ticks oid0 to oid4, and leave
     * addTemplateIndex at 4.
     */
    public void initData2() {
        LogUtils.e("开始解析json");
        Gson gson = new Gson();
        TemplateBean json = gson.fromJson(template, TemplateBean.class);
        name = json.getName();
        remind = json.getRemind();
        List<TemplateBean.PageList2Bean> pageList2 = json.getPageList2();
        List<UnitItem> unitList = new ArrayList<>();

        LogUtils.e("开始读取aCache");
        // Same cache directory as initData, so ticks written by either parse are read by both.
        mACache = ACache.get(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? getCodeCacheDir() : new File(getCacheDir(), "ACache"));
        LogUtils.e("结束读取aCache");

        LogUtils.e("开始解析pageList2");
        for (int i = 0; i < pageList2.size(); i++) {
            TemplateBean.PageList2Bean bean = pageList2.get(i);
            UnitItem unitItem = new UnitItem();
            String nam = bean.getNam();
            int val = bean.getVal();
            JsonArray unit = bean.getUnit();
            LogUtils.e(unit.toString());

            if (val == 6) {
                mIsAdd = true;
                mAddTempalteName = nam;
                mAddTemplateUnit = unit.toString();
                mAddTempalteJson = gson.toJson(bean);
            }
            unitItem.setNam(nam);
            unitItem.setVal(String.valueOf(val));
            unitItem.setId(i);
            unitItem.setUnit(unit.toString());
            unitItem.setJson(gson.toJson(bean));
            if (mACache.getAsObject(oid + i) != null) {
                unitItem.setOK((Boolean) mACache.getAsObject(oid + i));
            } else {
                unitItem.setOK(false);
            }

            unitList.add(unitItem);
        }

        LogUtils.e("结束解析pageList2");

        org.json.JSONArray oidIndex;

        LogUtils.e("开始解析oidIndex");
        // Added modules are kept as a JSON array under the bare oid. The counter is also written
        // under the fixed key "oidIndex", which is shared by all orders, so it is not read back.
        oidIndex = mACache.getAsJSONArray(oid);
        if (oidIndex != null && oidIndex.length() > 0) {
            // The next added module's number continues after the restored ones.
            addTemplateIndex += oidIndex.length();
            for (int i = 0; i < oidIndex.length(); i++) {
                try {
                    org.json.JSONObject jo = (org.json.JSONObject) oidIndex.get(i);

                    LogUtils.e(jo.toString());
                    addTemplateArray.put(jo);
                    UnitItem unitItem = new UnitItem();
                    unitItem.setNam((String) jo.get("nam"));
                    unitItem.setVal("6");
                    // The cached id was the row position when the module was added, which keeps it
                    // equal to the row's index in imgs after a reload.
                    unitItem.setId((Integer) jo.get("id"));
                    unitItem.setUnit(mAddTemplateUnit);
                    unitItem.setJson(mAddTempalteJson);


                    // The tick key uses the position this row will take, unitList.size() before it
                    // is added.
                    if (mACache.getAsObject(oid + unitList.size()) != null) {
                        unitItem.setOK((boolean) mACache.getAsObject(oid + unitList.size()));
                    } else {
                        unitItem.setOK(false);
                    }
                    unitList.add(unitItem);
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }
        LogUtils.e("结束解析oidIndex");
        mUnits = unitList;

        modulesize = unitList.size();
        LogUtils.e("结束解析json");
    }

    private String mAddTempalteJson;

    /**
     * Builds one row per parsed object and records the row count, so added modules get ids
     * continuing after the last row.
     */
    private void addTempViews(JSONArray array) throws net.sf.json.JSONException {
        mCurrentTemplatesize = array.size();//获取当前组件数组的长度，如果有增加则继续在这个模板上面添加
        for (int i = 0; i < array.size(); i++) {
            JSONObject jo = (JSONObject) array.get(i);
            String name = (String) jo.get("nam");
            String type = String.valueOf(jo.get("val"));
            String unit = jo.get("unit").toString();
            String json = jo.get("json").toString();
            int id = jo.getInt("id");
            boolean isOK = jo.getBoolean("isOK");
            LogUtils.e("模块：" + jo.toString());
            addView(name, type, id, unit, isOK, json);
        }

    }

    /**
     * Same as addTempViews for the Gson-parsed UnitItem list; message 98 calls it.
     */
    private void addTempUnitsViews(List<UnitItem> array) throws net.sf.json.JSONException {
        mCurrentTemplatesize = array.size();//获取当前组件数组的长度，如果有增加则继续在这个模板上面添加
        for (int i = 0; i < array.size(); i++) {
            UnitItem jo = array.get(i);
            String name = jo.getNam();
            String type = jo.getVal();
            String unit = jo.getUnit();
            String json = jo.getJson();
            int id = jo.getId();
            boolean isOK = jo.isOK();
            addView(name, type, id, unit, isOK, json);
        }

    }

    /**
     * Creates one module row and registers it. The id is also the index into imgs and Views, so
     * callers pass ids equal to the number of rows already added. If the json's first unit starts
     * with a dom named sp, mNam and TEMP_VIDEO_ID point at this row; with several such modules the
     * last wins. Type, id, unit, name and json go into tags for OnclickLisener, and the label
     * shows id+1, so id 0 reads 1.
     */
    private void addView(String name, String type, int id, String unit, boolean isOK, String json) {
        LogUtils.e("addView -----> name=" + name + "--- id --->" + id);
        if (!TextUtils.isEmpty(json)) {
            JSONObject jsonObject = JSONObject.fromObject(json);
            JSONArray unitArray = jsonObject.getJSONArray("unit");
            if (unitArray != null && unitArray.size() > 0) {
                JSONObject unitJo = unitArray.getJSONObject(0);
                JSONArray domArray = unitJo.getJSONArray("dom");
                JSONObject domjo = domArray.getJSONObject(0);
                if (domjo.getString("name").equals("sp")) {
                    mNam=name;
                    TEMP_VIDEO_ID = id;
                }
            }
        }
        ModuleBean.setIds(id, id);
        View view = LayoutInflater.from(getBaseContext()).inflate(R.layout.tempitem_modulename, null);
        RelativeLayout rl_temp = (RelativeLayout) view.findViewById(R.id.rl_temp);
        TextView tv_modulename = (TextView) view.findViewById(R.id.tv_modulename);
        // img_dui is overwritten for each row; only the imgs list keeps every tick view.
        img_dui = (ImageView) view.findViewById(R.id.img_dui);
        if (isOK) {
            img_dui.setVisibility(View.VISIBLE);
        }
        imgs.add(img_dui);
        tv_modulename.setText((id + 1) + "." + name);
        rl_temp.setTag(R.id.tag_type, type);
        rl_temp.setTag(R.id.tag_id, id);
        rl_temp.setTag(R.id.tag_unit, unit);
        rl_temp.setTag(R.id.tag_name, name);
        rl_temp.setTag(R.id.tag_json, json);
        rl_temp.setOnClickListener(onclicklistener);
        ViewGroup.LayoutParams pps = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ll_temps.addView(view, pps);

        Views.add(view);
    }

    View.OnClickListener onclicklistener;


    /**
     * Tick icons indexed by row id; submit counts the visible ones.
     */
    private List<ImageView> imgs = new ArrayList<>();

    private JSONArray mJa = new JSONArray();

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            // Back is blocked while the bound audio service records or the floating recorder
            // records. An idle floating window is closed and the screen stays open; only otherwise
            // does the activity finish.
            case R.id.template_back:
                if (audioRecordService != null) {
                    if (!audioRecordService.isRecording) {
                        finish();
                    } else {
                        Toast.makeText(this, "录音还未结束!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (FloatWindowControllor.getInstance().isRecord()) {
                        Toast.makeText(this, "正在录制视频，请结束后再操作", Toast.LENGTH_SHORT).show();
                    } else {
                        if (FloatWindowControllor.getInstance().isServiceRuning()) {
                            FloatWindowControllor.getInstance().stopFloatWindow(this);
                        } else {
                            finish();
                        }
                    }
                }

                break;
            // Submit needs no recorder service running and enough visible ticks. The button is
            // disabled during the checks and enabled again after the upload screen starts or when
            // location is missing.
            case R.id.template_submit:
                if (isServiceRunning()) {
                    Toast.makeText(mContext, "正在录音中不能提交任务", Toast.LENGTH_SHORT).show();
                    break;
                }
                int count = 0;
                for (int i = 0; i < imgs.size(); i++) {
                    if (imgs.get(i).getVisibility() == View.VISIBLE) {
                        count++;
                    }
                }
                // Example: 4 rows with 3 ticks gives count 3 < 4, so submit stops with a toast.
                if (count < modulesize) {
                    Toast.makeText(mContext, "您的任务还有未完成的模块，不能提交", Toast.LENGTH_SHORT).show();
                    break;

                }

                template_submit.setEnabled(false);

                try {
                    // Per-module paths, object names and unit data that ModuleBean collected for
                    // this order from the module screens and saveOrBack.
                    paths = ModuleBean.getModulePaths(oid);//获取其中一个模块对应的图片地址
                    Objects = ModuleBean.getModuleObjects(oid);
                    JSONArray jarry = ModuleBean.getModuleDatas(oid);
                    JSONObject jjb = new JSONObject();
                    JSONObject jb = new JSONObject();
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

                    // When either MyApplication coordinate equals 1, submit stops with a toast and
                    // the button is enabled again.
                    if (MyApplication.x == 1 || MyApplication.y == 1) {
                        Toast.makeText(this, "无法获取您的位置信息，不能提交", Toast.LENGTH_SHORT).show();
                        template_submit.setEnabled(true);
                    } else {
                        // The submitted JSON holds location with lat, lon and time, plus name,
                        // remind and pageList2 with the collected module data.
                        jb.put("lat", MyApplication.x);
                        jb.put("lon", MyApplication.y);
                        jb.put("time", simpleDateFormat.format(new Date()));
                        jjb.put("location", jb);

                        jjb.put("name", name);
                        jjb.put("remind", remind);
                        jjb.put("pageList2", jarry);

                        // The order's inventory record is passed as text, or as an empty string
                        // when ModuleBean has none.
                        JSONObject record = ModuleBean.getRecordData(oid);
                        String inventoryRecord = "";
                        if (record != null) {
                            inventoryRecord = record.toString();
                        }
                        jsonData = jjb;
                        LogUtils.e("jarry === " + jarry.toString());
                        LogUtils.e("jsonDate --->  " + jsonData.toString());

                        Intent intent1;
                        intent1 = new Intent(mContext, ResumableUploadActivity.class);
                        intent1.putExtra("oid", oid);
                        intent1.putExtra("mid", mid);

                        // The task JSON is handed over through the MyApplication static field; the
                        // other values go as extras.
                        MyApplication.ActTemplateJson = jsonData.toString();
                        intent1.putExtra("inventoryRecord", inventoryRecord);
                        intent1.putExtra("jiekou", jiekou);
                        intent1.putExtra("x", x);
                        intent1.putExtra("y", y);
                        intent1.putExtra("couid", mCouid);
                        intent1.putExtra("isUseInviteCard", isUseInviteCard);

                        startActivity(intent1);
                        template_submit.setEnabled(true);

                        break;
                    }
                } catch (net.sf.json.JSONException e) {
                    e.printStackTrace();
                }

                break;
            // Adds one more module of the addable kind, named base name plus addTemplateIndex. At
            // 5, 10, 15, 20 and 25 a warning dialog appears, but the add goes ahead. Numbers 2 to
            // 30 are accepted, so a fresh order takes 29 adds before the toast refuses.
            case R.id.tv_addTemplate:
                //动态添加的模块过多时容易卡顿闪退，每添加5个提示一次
                if (addTemplateIndex <= 30) {
                    if (addTemplateIndex % 5 == 0 && addTemplateIndex != 30) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(TemplateTaskActivity2.this);
                        builder.setTitle("友情提示");
                        builder.setMessage("您已添加" + addTemplateIndex + "个扫街模块,由于本次任务容易造成卡顿或闪退，建议您重启APP后再继续任务，给您造成的不便，敬请谅解");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.setCancelable(false);
                        builder.show();
                    }

                    String name = mAddTempalteName + addTemplateIndex;
                    // Added rows get empty json, so addView never makes them the video row; their
                    // id is the next row position.
                    addView(name, "6", mCurrentTemplatesize, mAddTemplateUnit, false, "");
                    try {

                        org.json.JSONObject jo = new org.json.JSONObject();
                        jo.put("nam", name);
                        jo.put("val", "6");
                        jo.put("id", mCurrentTemplatesize);
                        jo.put("unit", mAddTemplateUnit);
                        jo.put("json", "");

                        addTemplateArray.put(jo);

                        // The whole list is cached again under the oid after each add, so a
                        // restart restores every added row.
                        mACache.put(oid, addTemplateArray);
                        LogUtils.e("add josn--->" + jo.toString());
                        LogUtils.e("add--->" + oid);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mCurrentTemplatesize++;
                    addTemplateIndex++;
                    modulesize++;
                    // The counter is also cached under the fixed oidIndex key, which only initData
                    // reads back.
                    mACache.put("oidIndex", addTemplateIndex);
                } else {
                    Toast.makeText(this, "最多只能添加30家门店", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rl_cardCash:
                showCardSelectPopwindow();

                break;
            default:
                break;
        }
    }

    /**
     * 选择卡券
     */
    private void showCardSelectPopwindow() {

        // Opens the card picker over cardBeanData with the current coupon marked. A pick replaces
        // mCouid and the shown amount, and that coupon is what submit sends.
        CardSelectPopWindow popWindow = new CardSelectPopWindow(this);
        popWindow.showPopWindow();
        popWindow.setData(cardBeanData, mCouid);
        popWindow.setCardSelectListener(new CardSelectPopWindow.OnCardSelectListener() {
            @Override
            public void onSelector(CardBean.DataBean bean) {
                mCouid = "" + bean.getCuoid();
                mTvCardCount.setText("+￥" + bean.getMoney());
            }
        });
    }

    /**
     * After one second, shows the floating recorder window again if its service still runs. The
     * Runnable is dispatched by mHandler's super call.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //判断是否服务正在运行，如果是就显示小窗，否者就不显示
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
     * Consumes the back key while the bound audio service records. Back with no service bound,
     * back while idle, and every other key go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (audioRecordService != null) {
                LogUtils.e(" audioRecordService  not  null");
                if (!audioRecordService.isRecording) {
                    return super.onKeyDown(keyCode, event);
                } else {
                    Toast.makeText(this, "录音还未结束!", Toast.LENGTH_SHORT).show();
                    return true;
                }
            } else {
                LogUtils.e(" audioRecordService is null");
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Creates the upload progress dialog for module pathindex and binds the views that messages 10
     * and 15 update. paths must be filled first, and the bar's maximum is that module's file
     * count.
     */
    private void showProgressDialog() {


        pd1 = new ProgressDialog(mContext, R.style.MyDialog2);
        pd1.show();
        pd1.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        Window window = pd1.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setContentView(R.layout.progressdialog_upload);

        pb2 = (ProgressBar) window.findViewById(R.id.progressBar2);
        tv_now = (TextView) window.findViewById(R.id.tv_now);
        textView1 = (TextView) window.findViewById(R.id.textView1);
        tv_total = (TextView) window.findViewById(R.id.tv_total);
        textView1.setText("任务执行" + (pathindex + 1) + "上传中，请稍后...");
        tv_total.setText(String.valueOf(paths.get(pathindex).size()));
        pb2.setMax((paths.get(pathindex)).size());

        pd1.setIndeterminate(false);
        pd1.setCanceledOnTouchOutside(false);

    }

    /**
     * Uploads the files of module pathindex, one thread per file in a new ThreadGroup, each
     * blocked in resumableUpload until its file ends. File i goes to object i of the same module.
     * Submit stays greyed until message 111 or 11. An empty module sends message 15 at once, and
     * the loop then starts no threads.
     */
    private void uploadImgs() {

        template_submit.setClickable(false);
        template_submit.setBackgroundDrawable(getResources().getDrawable(R.color.lightgrey));

        modulecount = paths.size();
        List<String> paths2 = paths.get(pathindex);


        if (paths2.size() == 0) {
            Message message = new Message();
            message.what = 15;
            mHandler.sendMessage(message);
        }

        List<String> objects2 = Objects.get(pathindex);

        // A new group per module, so message 11 interrupts only the current module's threads.
        threads = new ThreadGroup("upload");
        pathcount = paths2.size();
        for (int i = 0; i < paths2.size(); i++) {
            String localurl = paths2.get(i);//本地地址
            String object = objects2.get(i);//上传地址  oss 地址
            Thread thread = new Thread(threads, new Runnable() {
                @Override
                public void run() {

                    resumableUpload(Constants.OSS_BUCKET_NAME, object, localurl);

                }
            });
            thread.start();

        }

    }

    /**
     * 将本地图片上传到OSS，多线程断点续传
     */
    public void resumableUpload(final String Bucket, final String object, final String localfilepath) {

        // Resume records go under the public Pictures directory in oss_record, created when
        // missing, so an interrupted file can continue from its recorded parts.
        String testRecordDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/oss_record/";
        File recordDir = new File(testRecordDir);
        if (!recordDir.exists()) {
            recordDir.mkdirs();
        }

        ResumableUploadRequest request = new ResumableUploadRequest(Bucket, object, localfilepath, testRecordDir);

        // Every object gets an empty content type and the same user metadata entry.
        ObjectMetadata metadata = new ObjectMetadata();
        // 指定contentType
        metadata.setContentType("");
        // 赋值userMetadata
        metadata.addUserMetadata("x-oss-meta-name1", "value1");
        request.setMetadata(metadata);


        // Progress is only logged; the dialog counts whole files.
        request.setProgressCallback(new OSSProgressCallback<ResumableUploadRequest>() {
            @Override
            public void onProgress(ResumableUploadRequest request, long currentSize, long totalSize) {
                Log.d("resumableUpload", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });

        // Each success adds one to UPPROCESS and reports the new count with message 10. A client
        // failure such as a network error raises upflag, and only the first such failure sends
        // message 11. Service errors are logged and send no message.
        OSSAsyncTask resumableTask = oss.asyncResumableUpload(request, new OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult>() {
            @Override
            public void onSuccess(ResumableUploadRequest request, ResumableUploadResult result) {
                Log.d("resumableUpload", "success!");
                UPPROCESS++;
                Message o = new Message();
                o.obj = UPPROCESS;
                o.what = 10;
                mHandler.sendMessage(o);//每上传成功一个便更新进度条
            }

            @Override
            public void onFailure(ResumableUploadRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                    upflag++;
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
        // 阻塞当前上传线程直到上传结束
        resumableTask.waitUntilFinished();
    }


    /**
     * Posts the task JSON with order id, token, coupon id and invite choice. jiekou equal to
     * submit uses the add endpoint and any other value the update endpoint; jiekou must not be
     * null. A success reply sends message 1. A reply with success false shows the server message
     * and sends 111. A network failure only shows a toast.
     */
    private void addFeedBack() {
        String url = Constants.BASE_IP + "taskFeedback/addTaskFeedback";
        if (jiekou.equals("submit")) {
            url = Constants.BASE_IP + "taskFeedback/addTaskFeedback";
            Log.d("addFeedBack", "addFeedBack: submit");
        } else {
            url = Constants.BASE_IP + "taskFeedback/updateTaskFeedBack";
            Log.d("addFeedBack", "addFeedBack: update");
        }
        RequestParams params = new RequestParams();
        params.put("oid", oid);
        params.put("isexist", "1");
        params.put("token", MyApplication.getInstance().getUserInfo().getToken());
        params.put("environmentphotograph", jsonData.toString());
        params.put("couid", mCouid);
        params.put("isUseInviteCard", isUseInviteCard);

        CommonOkHttpClient.post(CommonRequest.createPostRequest(url, params),
                new DisposeDataHandle(new DisposeDataListener() {
                    @Override
                    public void onSuccess(Object responseObj) {
                        try {
                            org.json.JSONObject jsonObject = new org.json.JSONObject(responseObj.toString());
                            Boolean flag = jsonObject.getBoolean("success");
                            if (flag) {
                                Message message = new Message();
                                message.what = 1;
                                mHandler.sendMessage(message);
                            } else {
                                String msg = jsonObject.getString("message");
                                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                                //提交任务失败，将按钮改回可点击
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
     * Request 1 comes from every module screen opened with INDEX_CODE set. If ModuleBean reports a
     * recording still running, the recorder service is bound to show its timer; otherwise the
     * label is hidden. An isok extra of yes ticks that row and caches true under oid plus row id,
     * and any other value clears both. Request 10 is the video picker: OK ticks the video row and
     * anything else clears it, and both then call saveOrBack.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode是由子Activity通过其setResult()指定,用来标识返回来的数据来自哪个子Activity
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    if (ModuleBean.isRecording()) {
                        bindAudioService();
                    } else {
                        isbind = false;
                        tv_nowrecording.setVisibility(View.GONE);
                    }
                    // data and its isok extra must be present whenever a module screen returns
                    // RESULT_OK.
                    if (data.getStringExtra("isok").equals("yes")) {
                        imgs.get(INDEX_CODE).setVisibility(View.VISIBLE);
                        if (mACache != null) {
                            mACache.put(oid + INDEX_CODE, true);
                        }
                    } else {
                        imgs.get(INDEX_CODE).setVisibility(View.GONE);
                        if (mACache != null) {
                            mACache.put(oid + INDEX_CODE, false);
                        }
                    }
                }
                break;
            case 10:
                if (resultCode == RESULT_OK) {
                    imgs.get(TEMP_VIDEO_ID).setVisibility(View.VISIBLE);
                    if (mACache != null) {
                        mACache.put(oid + TEMP_VIDEO_ID, true);
                    }
                    saveOrBack();
                } else {
                    imgs.get(TEMP_VIDEO_ID).setVisibility(View.GONE);
                    if (mACache != null) {
                        mACache.put(oid + TEMP_VIDEO_ID, false);
                    }
                    saveOrBack();
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reverses onCreate and message 98: unregisters from EventBus, unregisters the home receiver
     * if one was registered, and clears the app-wide doing-task flag.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (mHomeReceiver != null) {
            unregisterReceiver(mHomeReceiver);
        }
        MyApplication.getInstance().isDoingTask = false;
        super.onDestroy();
    }

    /**
     * Opens the screen for a row by its type tag. 1 and 6 go to the two template module screens
     * and 5 to the inventory screen. 2, 3 and 4 go through the generated permission dispatcher to
     * startAudio, startVideo and richSan. INDEX_CODE is set first so the result lands on the right
     * row, and type 3 also sets TEMP_VIDEO_ID. Types 1 and 6 pass nam as the 0-based id, a dot and
     * the name, while the label shows id+1. Any other type does nothing.
     */
    class OnclickLisener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            String type;
            type = v.getTag(R.id.tag_type).toString();
            String name = v.getTag(R.id.tag_name).toString();
            String unit, temp_json;
            unit = v.getTag(R.id.tag_unit).toString();
            temp_json = v.getTag(R.id.tag_json).toString();
            int id = (int) v.getTag(R.id.tag_id);

            Intent intent = null;

            switch (type) {
                case "1":
                    intent = new Intent(mContext, TemplateModuleActivity.class);
                    intent.putExtra("id", id);
                    INDEX_CODE = id;
                    intent.putExtra("unit", unit);
                    intent.putExtra("nam", id + "." + name);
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
                    mNam = name;
                    INDEX_CODE = id;
                    mUnit = unit;

                    // mNam, INDEX_CODE and mUnit are set before the call because startAudio may
                    // run later, after the permission dialog answers.
                    TemplateTaskActivity2PermissionsDispatcher.startAudioWithPermissionCheck(TemplateTaskActivity2.this);


                    break;
                case "3":
                    INDEX_CODE = id;
                    TEMP_VIDEO_ID = id;
                    mNam = name;
                    mUnit = unit;
                    TemplateTaskActivity2PermissionsDispatcher.startVideoWithPermissionCheck(TemplateTaskActivity2.this);


                    break;
                case "4":
                    INDEX_CODE = id;
                    mNam = name;
                    mUnit = unit;
                    TemplateTaskActivity2PermissionsDispatcher.richSanWithPermissionCheck(TemplateTaskActivity2.this);


                    break;
                //库存模块
                case "5":
                    intent = new Intent(mContext, NewWhareHouseActivity.class);
                    intent.putExtra("id", id);
                    intent.putExtra("oid", oid);
                    INDEX_CODE = id;
                    intent.putExtra("unit", unit);
                    intent.putExtra("nam", name);
                    intent.putExtra("json", temp_json);
                    intent.putExtra("isPreview", mIsPreview);
                    startActivityForResult(intent, 1);

                    break;
                case "6":
                    intent = new Intent(mContext, TemplateModuleActivity2.class);
                    intent.putExtra("id", id);
                    INDEX_CODE = id;
                    intent.putExtra("unit", unit);
                    intent.putExtra("nam", id + "." + name);
                    intent.putExtra("oid", oid);
                    intent.putExtra("mid", mid);
                    intent.putExtra("btime", btime);
                    intent.putExtra("endtime", endtime);
                    intent.putExtra("x", x);
                    intent.putExtra("y", y);
                    //判断该模块是否可增减

                    intent.putExtra("val", "6");
                    intent.putExtra("isAdd", mIsAdd);
                    intent.putExtra("storename", storename);
                    intent.putExtra("watermark", watermark);
                    intent.putExtra("isPreview", mIsPreview);
                    startActivityForResult(intent, 1);
                    break;
            }

        }

    }

    /**
     * 语音监听
     */
    @NeedsPermission({Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void startAudio() {
        // Refused while the floating video recorder runs. A bound recorder service is unbound
        // first, and onActivityResult binds it again when ModuleBean says a recording continues.
        // The record screen returns with request code 1.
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

    /**
     * Forwards the grant results to the generated dispatcher, which then calls the matching
     * NeedsPermission method or its denied or never-ask handler.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        TemplateTaskActivity2PermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);

    }

    @OnShowRationale({Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void audioOnShow(final PermissionRequest request) {
        // Continues the permission request at once without showing any rationale.
        request.proceed();

    }

    @OnNeverAskAgain({Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void audioOnNever() {
        // After never ask again, a dialog offers to open the permission settings.
        showRationDialog("请开启录音和存储权限进行录音存储上传");
    }

    /**
     * Offers to open the app's permission settings through CheckPermissionsUtils; the negative
     * button only closes the dialog.
     */
    private void showRationDialog(String message) {
        new android.support.v7.app.AlertDialog.Builder(this)
                .setTitle(R.string.title)
                .setMessage(message)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CheckPermissionsUtils.gotoPermissionAct(TemplateTaskActivity2.this);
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
     * Same dialog, with the message taken from a string resource.
     */
    private void showRationDialog(int message) {
        new android.support.v7.app.AlertDialog.Builder(this)
                .setTitle(R.string.title)
                .setMessage(message)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CheckPermissionsUtils.gotoPermissionAct(TemplateTaskActivity2.this);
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
     * 视频监听
     */
    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO})
    public void startVideo() {
        // When RomUtil reports that ROM, VIVOPermissionUtils must also pass its check 3 before the
        // float-window step, or a toast asks for camera and audio permissions. Other devices go
        // straight to startFloatWindow through its own permission check.
        if (RomUtil.isVivo()) {
            if (VIVOPermissionUtils.Companion.getInstance().checkPermission(3)) {
                TemplateTaskActivity2PermissionsDispatcher.startFloatWindowWithPermissionCheck(TemplateTaskActivity2.this);
            } else {
                ToastSingUtil.showToast(TemplateTaskActivity2.this, "请开启摄像头和录音等权限");
            }
        } else {
            TemplateTaskActivity2PermissionsDispatcher.startFloatWindowWithPermissionCheck(TemplateTaskActivity2.this);

        }

    }

    @OnShowRationale({Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO})
    public void videoOnShow(final PermissionRequest request) {
        request.proceed();

    }

    @OnPermissionDenied({Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO})
    public void videoOnPermissionDenied() {
        // Denied and never-ask both end in the settings dialog with the same text.
        showRationDialog("请开启相机、录音、存储的权限拍摄视频保存并上传");
    }

    @OnNeverAskAgain({Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO})
    public void videoOnNeverAsk() {
        showRationDialog("请开启相机、录音、存储的权限拍摄视频保存并上传");
    }

    /**
     * 开启悬浮窗
     */
    @NeedsPermission({Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void startFloatWindow() {
        // If the floating recorder is idle and this order already has a video, the picker opens
        // with request 10 instead of recording. Otherwise the floating window starts and learns
        // the order, the key oid+mNam+TEMP_VIDEO_ID under which the video list is kept, the row id
        // and name, and that it is a single-video recording. A running single-video window goes
        // full screen; a multi-video one blocks with a toast.
        if (!FloatWindowControllor.getInstance().isServiceRuning()) {
            if (Bimp.isVideoCache.containsKey(oid) && Bimp.isVideoCache.get(oid)) {
                Intent intent = new Intent(this, SelectVideosActivity.class);
                intent.putExtra("oid", oid);
                intent.putExtra("mid", mid);
                intent.putExtra("nam", mNam);
                intent.putExtra("id", TEMP_VIDEO_ID);
                // postion is the extra name under which the picker gets the row index.
                intent.putExtra("postion", TEMP_VIDEO_ID);
                intent.putExtra("isModule", false);
                startActivityForResult(intent, 10);
                return;
            }
            if (!FloatWindowControllor.getInstance().isServiceRuning()) {
                FloatWindowControllor.getInstance().startFloatWindow(this);
                FloatWindowControllor.getInstance().setIsModule(false);//是否是多个视频模块
                FloatWindowControllor.getInstance().setOid(oid);
                FloatWindowControllor.getInstance().setKey(oid + mNam + TEMP_VIDEO_ID);
                FloatWindowControllor.getInstance().setId(TEMP_VIDEO_ID);
                FloatWindowControllor.getInstance().setNam(mNam);
            } else if (!FloatWindowControllor.getInstance().getIsModule()) {
                FloatWindowControllor.getInstance().goFullWindow();

            } else {
                ToastSingUtil.showToast(this, "正在录制视频，请结束后再操作");
            }
        } else if (!FloatWindowControllor.getInstance().getIsModule()) {
            FloatWindowControllor.getInstance().goFullWindow();

        } else {
            ToastSingUtil.showToast(this, "正在录制视频，请结束后再操作");
        }
    }

    @OnShowRationale({Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void floatWindowOnShow(final PermissionRequest request) {
        request.proceed();
    }

    @OnPermissionDenied({Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void floatWindowOnPermissionDenied() {
        // Denied shows the float-window permission text from resources.
        showRationDialog(R.string.floatwindow_permission);
    }

    @OnNeverAskAgain(Manifest.permission.SYSTEM_ALERT_WINDOW)
    public void floatWindowOnNeverAsk() {
        showRationDialog(R.string.floatwindow_permission);
    }


    /**
     * 拍照
     */
    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void richSan() {
        // Opens TemplateBarCodeActivity for row INDEX_CODE with request 1; refused with a toast
        // while the floating recorder runs.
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

    @OnShowRationale({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void richSanOnShow(final PermissionRequest request) {
        request.proceed();

    }

    @OnNeverAskAgain({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void richSanOnNeverMind() {
        showRationDialog("请开启相机和存储权限进行拍照存储上传");
    }

    private ACache mACache;

    /**
     * Closes this screen whenever a FinishActEvent is posted; with no thread mode given it runs on
     * the posting thread.
     */
    @Subscribe
    public void finishAct(FinishActEvent event) {
        finish();
    }

    /**
     * While the floating recorder service runs, back never leaves. Recording in the small window
     * shows a toast, recording full screen shrinks to the small window, and an idle window is
     * stopped. Only without that service does back close the screen.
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
     * Rebuilds the video module's submission data from the first video under
     * oid+mNam+TEMP_VIDEO_ID and registers it in ModuleBean under oid,TEMP_VIDEO_ID. A path
     * already in the upload table keeps its stored URL and queues no upload. A new path is queued
     * with object A<timestamp>_video.mp4 and URL up_url plus that name. With no video the module
     * is still registered, with empty lists and an empty videourl array.
     */
    private void saveOrBack() {
        org.json.JSONArray jarry = new org.json.JSONArray();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        // The trailing underscore is part of the timestamp, so the object name reads A, date_time,
        // underscore, video.mp4.
        String timestamp = simpleDateFormat.format(new Date()) + "_";

        JSONObject modules0dom0 = new JSONObject();

        JSONObject modules0dom0value = new JSONObject();

        JSONArray modules0unitarry = new JSONArray();
        JSONArray modules0domarry = new JSONArray();

        JSONArray videoUrls = new JSONArray();

        List<String> paths = new ArrayList<>();
        List<String> objects = new ArrayList<>();
        List<String> allpaths = new ArrayList<>();

        // jarry ends up with one sp object holding isVideo true and the custom list of path,
        // duration and name; initCache reads exactly this shape back.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("isVideo", true);
        JSONArray custom = new JSONArray();
        if (Bimp.newVideoList.containsKey(oid + mNam + TEMP_VIDEO_ID) && Bimp.newVideoList.get(oid + mNam + TEMP_VIDEO_ID).size() > 0 && !TextUtils.isEmpty(Bimp.newVideoList.get(oid + mNam + TEMP_VIDEO_ID).get(0).get("path"))) {
            String path = Bimp.newVideoList.get(oid + mNam + TEMP_VIDEO_ID).get(0).get("path");
            String upurl = "";
            if (isExist(path)) {
                upurl = getItem(path).getUploadurl();
                Log.d("TAG", "saveOrComplete:upurl " + upurl);
            } else {
                upurl = up_url + "A" + timestamp + "video.mp4";
                String index = "A" + timestamp + "video.mp4";

                paths.add(path);
                objects.add(index);


            }
            videoUrls.add(upurl);
            allpaths.add(path);

            JSONObject jo = new JSONObject();


            jo.put("path", Bimp.newVideoList.get(oid + mNam + TEMP_VIDEO_ID).get(0).get("path"));

            jo.put("duration", Bimp.newVideoList.get(oid + mNam + TEMP_VIDEO_ID).get(0).get("duration"));
            jo.put("name", Bimp.newVideoList.get(oid + mNam + TEMP_VIDEO_ID).get(0).get("name"));

            custom.add(jo);
            jsonObject.put("name", "sp");
            jsonObject.put("custom", custom);

            jarry.put(jsonObject);


        } else {
            jsonObject.put("name", "sp");
            jsonObject.put("custom", custom);

            jarry.put(jsonObject);
        }


        //保存地址
        modules0dom0value.put("videourl", videoUrls);
        modules0dom0.put("name", "sp");
        modules0dom0.put("values", modules0dom0value);
        modules0domarry.add(modules0dom0);

        JSONObject modulejsonratio = new JSONObject();

        modulejsonratio.put("bt", bt);
        modulejsonratio.put("dom", modules0domarry);

        modules0unitarry.add(modulejsonratio);


        // The unit gets a fixed name and val 2, whatever the row's own name and type.
        JSONObject unitobject = new JSONObject();


        unitobject.put("nam", "录像");
        unitobject.put("val", "2");

        unitobject.put("unit", modules0unitarry);

        ModuleBean.setMapListPaths(oid + "," + TEMP_VIDEO_ID, paths);//设置该模块待上传的本地地址
        ModuleBean.setMapListObjects(oid + "," + TEMP_VIDEO_ID, objects);//设置该模块的oss上传地址
        ModuleBean.setMapData(oid + "," + TEMP_VIDEO_ID, unitobject);//设置该模块的数据
        ModuleBean.setAllMapListPaths(oid + "," + TEMP_VIDEO_ID, allpaths);

        //缓存，避免多次获取原始json
        TaskCacheItem cacheItem = new TaskCacheItem("", oid + "," + TEMP_VIDEO_ID, jarry.toString());
        // isCacheEXIST is set by isCacheExist during initCache and after an insert here. It
        // decides whether this save inserts a row or updates the existing one.
        if (isCacheEXIST) {
            LogUtils.d("update--->" + jarry.toString());
            updateItem(cacheItem, cacheitem.getTidid());
        } else {
            LogUtils.d("insert--->" + jarry.toString());
            insertUploadItems(cacheItem);
            // After the first insert the row is read back, so later saves update it by its tidid.
            cacheitem = cacheTable.getSingleRecord(oid + "," + TEMP_VIDEO_ID);
            isCacheEXIST = cacheitem != null;
        }
    }


    /**
     * Task cache table, created lazily and keyed by oid,TEMP_VIDEO_ID.
     */
    TaskCachesTable cacheTable;
    /**
     * Cache row of the video module, kept for its tidid when saveOrBack updates it.
     */
    TaskCacheItem cacheitem;
    /**
     * Upload records, created lazily and looked up by order id and local path.
     */
    UploadItemTable table;

    /**
     * Restores the video module from the task cache once the rows exist. Only videos whose files
     * still exist are kept. If any remain, they become the module's video list, the order is
     * marked as having video, the row is ticked, and saveOrBack registers the data again for
     * submit. If none remain, the list is emptied and the tick cleared. A stored isVideo then
     * overrides the flag. With no cache row, or on any error, the order is marked as having no
     * video.
     */
    private void initCache() {
        try {
            if (isCacheExist(oid + "," + TEMP_VIDEO_ID)) {

                TaskCachesTable table = new TaskCachesTable(this);
                cacheitem = table.getSingleRecord(oid + "," + TEMP_VIDEO_ID);

                String jdata = cacheitem.getData();
                Log.d("TAG", "initCache: " + jdata);
                if (jdata != null) {

                    jsoncachearray = JSONArray.fromObject(jdata);
                    net.sf.json.JSONObject sp = net.sf.json.JSONObject.fromObject(jsoncachearray.get(0));
                    net.sf.json.JSONArray spcustom = sp.getJSONArray("custom");
                    for (int k = 0; k < spcustom.size(); k++) {
                        net.sf.json.JSONObject record = (net.sf.json.JSONObject) spcustom.get(k);
                        File file = new File(record.getString("path"));
                        if (file.exists()) {
                            Map<String, String> map = new HashMap<>();
                            map.put("path", record.getString("path"));
                            map.put("duration", record.getString("duration"));
                            map.put("name", record.getString("name"));
                            cachelist.add(map);
                        }
                    }

                    LogUtils.e("cache size--->" + cachelist.size());
                    if (cachelist.size() > 0) {
                        Bimp.newVideoList.put(oid + mNam + TEMP_VIDEO_ID, cachelist);
                        Bimp.isVideoCache.put(oid, true);
                        Views.get(TEMP_VIDEO_ID).findViewById(R.id.img_dui).setVisibility(View.VISIBLE);
                        saveOrBack();
                    } else {
                        Bimp.newVideoList.put(oid + mNam + TEMP_VIDEO_ID, cachelist);
                        Bimp.isVideoCache.put(oid, false);
                        Views.get(TEMP_VIDEO_ID).findViewById(R.id.img_dui).setVisibility(View.GONE);
                    }

                    if (sp.containsKey("isVideo")) {
                        Bimp.isVideoCache.put(oid, sp.getBoolean("isVideo"));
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


    /**
     * True when the upload table holds this order and local path; saveOrBack then reuses its
     * stored URL instead of queuing an upload.
     */
    private boolean isExist(String path) {
        if (table == null) {
            table = new UploadItemTable(mContext);
        }
        return table.isItemExist(oid, path);
    }

    /**
     * Record whose upload URL is reused; both callers reach it only after isExist returned true.
     */
    private UploadItem getItem(String path) {
        if (table == null) {
            table = new UploadItemTable(mContext);
        }
        return table.getSingleRecord(oid, path);
    }

    /**
     * Cache content parsed by initCache.
     */
    private JSONArray jsoncachearray = new JSONArray();
    private boolean isCacheEXIST = false;

    /**
     * Queries the cache table and also stores the answer in isCacheEXIST, which saveOrBack reads
     * to choose between update and insert.
     */
    private boolean isCacheExist(String tidid) {
        if (cacheTable == null) {
            cacheTable = new TaskCachesTable(mContext);
        }
        isCacheEXIST = cacheTable.isItemExist(tidid);
        return cacheTable.isItemExist(tidid);
    }

    private void insertUploadItems(TaskCacheItem uploadItem) {
        if (cacheTable == null) {
            cacheTable = new TaskCachesTable(mContext);
        }
        cacheTable.insertSingleRecord(uploadItem);
    }

    /**
     * Writes the new data through the static updateRecord for key oid,TEMP_VIDEO_ID and the given
     * tidid; only the data of uploadItem is used.
     */
    private void updateItem(TaskCacheItem uploadItem, String tid) {
        if (cacheTable == null) {
            cacheTable = new TaskCachesTable(mContext);
        }
        TaskCachesTable.updateRecord(oid + "," + TEMP_VIDEO_ID, tid, uploadItem.getData());

    }

    /**
     * Videos restored by initCache; this same list object is put into Bimp as the module's entry.
     */
    ArrayList<Map<String, String>> cachelist = new ArrayList<>();

    /**
     * Forces font scale 1 so text sizes ignore the system font setting. From API 17, it returns
     * the resources of a context built with the changed configuration and sets scaledDensity to
     * density times 1. Older versions update the existing resources in place. The configuration
     * changed is the one obtained from super.getResources().
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        DisplayMetrics metrics = res.getDisplayMetrics();
        if (res != null) {
            if (config.fontScale != 1.0f) {
                config.fontScale = 1.0f;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    res = createConfigurationContext(config).getResources();
                    metrics.scaledDensity = metrics.density * config.fontScale;
                } else {
                    res.updateConfiguration(config, metrics);
                }
            }
        }
        return res;
    }
}
