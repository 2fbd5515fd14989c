/*
 * Builds a form screen from a template JSON string passed in the intent, one view per template
 * entry, and restores earlier answers from a local cache row keyed by "oid,id". On save or submit
 * it turns every entry into an upload payload, a cache array and lists of local files to upload.
 * An entry may be bound to the answers of one or two other entries, and refreshViews cascades
 * visibility through those bindings. Photo, audio and video work runs through other activities, a
 * bound recorder service and a floating window. The static TYPE, INDEX_CODE and SANTU_INDEX record
 * which entry a pending result belongs to, so click handlers set them before launching anything.
 */
package com.calverel.xiangpai.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import com.calverel.xiangpai.R;
import com.calverel.xiangpai.View.SelectPicPopupWindow;
import com.calverel.xiangpai.adapter.SMTWGridAdapter2;
import com.calverel.xiangpai.adapter.TempNtuGridAdapter;
import com.calverel.xiangpai.base.AliBaseActivity;
import com.calverel.xiangpai.base.BaseActivity;
import com.calverel.xiangpai.base.Constants;
import com.calverel.xiangpai.base.MyApplication;
import com.calverel.xiangpai.bean.UnitBean;
import com.calverel.xiangpai.bean.taskunits.BTUnit;
import com.calverel.xiangpai.bean.taskunits.DXWUnit;
import com.calverel.xiangpai.bean.taskunits.IMG1Unit;
import com.calverel.xiangpai.bean.taskunits.IMG2Unit;
import com.calverel.xiangpai.bean.taskunits.IMG3Unit;
import com.calverel.xiangpai.bean.taskunits.TKWUnit;
import com.calverel.xiangpai.bean.taskunits.TWUnit;
import com.calverel.xiangpai.bean.taskunits.TXUnit;
import com.calverel.xiangpai.bean.taskunits.UXWUnit;
import com.calverel.xiangpai.db.TaskCacheItem;
import com.calverel.xiangpai.db.TaskCachesTable;
import com.calverel.xiangpai.db.UploadItemTable;
import com.calverel.xiangpai.multiphoto.Bimp;
import com.calverel.xiangpai.service.AudioMp3RecoderService3;
import com.calverel.xiangpai.service.FloatWindowControllor;
import com.calverel.xiangpai.soundrecord.MediaPlayerUtil;
import com.calverel.xiangpai.utils.TimeUtils;
import com.calverel.xiangpai.utils.ACache;
import com.calverel.xiangpai.utils.DensityUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lidroid.xutils.util.LogUtils;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.sf.json.JSONObject;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import permissions.dispatcher.RuntimePermissions;
import android.Manifest;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import com.calverel.xiangpai.multiphoto.ImageItem;
import com.calverel.xiangpai.utils.GlideUtils;
import com.calverel.xiangpai.utils.VIVOPermissionUtils;
import com.calverel.xiangpai.utils.html.Html;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import net.sf.json.JSONException;
import org.apache.commons.lang.StringUtils;
import permissions.dispatcher.NeedsPermission;
import android.os.Build;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridLayout;
import android.widget.RadioButton;
import com.calverel.xiangpai.View.MutilRadioGroup;
import com.calverel.xiangpai.tools.FxcTools;
import com.calverel.xiangpai.utils.NumberUtils;
import java.util.Arrays;
import java.util.HashSet;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import java.util.Random;
import java.util.regex.Pattern;
import android.graphics.Bitmap;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.widget.PopupWindow;
import com.calverel.xiangpai.mycamera.BurstCameraActivity;
import com.calverel.xiangpai.mycamera.FileUtil;
import com.calverel.xiangpai.utils.BuildUtils;
import com.calverel.xiangpai.utils.ImageInfoUtil;
import android.media.ExifInterface;
import com.calverel.xiangpai.utils.WaterUtils;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.util.Locale;
import android.os.Environment;
import com.calverel.xiangpai.bean.UploadItem;
import com.calverel.xiangpai.beans.ModuleBean;
import com.calverel.xiangpai.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import com.calverel.xiangpai.beans.VideoEvent;
import com.calverel.xiangpai.rom.FloatWindowManager;
import com.calverel.xiangpai.utils.CheckPermissionsUtils;
import com.calverel.xiangpai.utils.ToastSingUtil;
import com.calverel.xiangpai.utils.VideoUtil;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import com.calverel.xiangpai.utils.ListViewAnimationUtil;


/**
 * 模版模块详情
 */
@RuntimePermissions
public class TemplateModuleActivity2 extends AliBaseActivity implements BaseActivity {
    /**
     * Request code used when picking an existing audio file for a recording entry
     * (SelectMediaFliesActivity); the result fills that entry's file name and duration.
     */
    private static final int PIC_CODE = 5;
    /**
     * Request code shared by the system camera (single and three-image entries) and the burst
     * camera (multi-image entries); onActivityResult tells them apart by TYPE.
     */
    private static final int IMG_CAMERA_CODE = 1;
    /**
     * Request code shared by the plain album picker and the multi-image album; for "1t" and "3t"
     * the chosen file comes back in the "path" extra, for "nt" only the grid is refreshed.
     */
    private static final int IMG_PICK_CODE = 2;
    /**
     * Request code for the video picker; its result carries the entry index in the "index" extra
     * rather than relying on INDEX_CODE.
     */
    private static final int VIDEO_PICK_CODE = 10;
    /**
     * Request code for the image viewers; the viewer answers with VIEW_IMAGE_RESULT_CODE when the
     * shown image should be removed from its entry.
     */
    private static final int VIEW_IMAGE_CODE = 100;
    /**
     * Result code (not request code) meaning "image removed"; any other result from the viewers
     * leaves the entry untouched.
     */
    private static final int VIEW_IMAGE_RESULT_CODE = 200;
//添加到水印的门店名称
    private Context mContext;
 // 自定义的图片选择弹出框
    private RelativeLayout psmtz_back;
//返回
    private TextView psmtz_tasksubmit;
 //提交
    private TextView module_bt;
//模块标题内容
    private TextView psmtz_save;
//缓存
    private TextView tv_nam;
//模块标题
    private LinearLayout ll_module;
    /**
     * Scrolled to the first failing entry when submit validation stops.
     */
    private ScrollView scrollview;
    /**
     * Photo source popup; kept as a field so its own click listener can dismiss it.
     */
    private SelectPicPopupWindow menuWindow;
    /**
     * Rebuilt on every save; holds one object per shown entry with the raw answer under "custom",
     * shaped like the cache entries but without "shouldShow".
     */
    private JSONArray uploadjarry;
    /**
     * Upload URL prefix; initView appends mid and oid, so with mid "m1" and oid "o2" every object
     * URL starts with OSS_ENDPOINT + "/m1/o2/" followed by the object name built in
     * saveOrComplete.
     */
    private String up_url = Constants.OSS_ENDPOINT + "/";
//是否正在录音
    private Intent mIntent;

    /**
     * Start of the task window, forwarded to the album pickers so they can limit which photos are
     * offered.
     */
    private String btime;
//任务开始时间
    private String endtime;
    /**
     * Coordinates from the intent; passed with each new photo path to ImageInfoUtil.getGPSinfo to
     * build the "imginfo" text uploaded with it.
     */
    private String x = null;
    private String y = null;
//每个元素为View的列表
    private int id;
//模版模块id
    private String unit;
//模版模块内容
    private String nam;
 // 任务的ID
    private String oid;
//拍照任务点oid
    private String mid;
//拍照任务id
    List<Map<String, Object>> mData = new ArrayList<>();
 // 绑定关系集合
    List<String> listpaths = new ArrayList<>();
//本地上传图片名称
    List<String> listObjects = new ArrayList<>();
//OSS标注图片名称
    List<String> listAllPaths = new ArrayList<>();
    //定时模板参数类型
    private String storename;
//当前拍照点名称
    private String watermark;
//是否有水印

    TaskCachesTable cacheTable = new TaskCachesTable(this);
    /**
     * Cache row read in initCache; only its data string is used.
     */
    TaskCacheItem cacheitem;
//活动缓存表
    UploadItemTable table;

    /**
     * Set as a side effect of isCacheExist during initCache; saveOrComplete reads it to choose
     * between updating the existing cache row and inserting a new one.
     */
    private boolean isCacheEXIST = false;
  //为了获取SM的imgurl
    View.OnClickListener onclicklistener;
        /**
         * Read from the "isAdd" extra in initView.
         */
        private boolean mIsadd;
//绑定按钮的时候是否是增添的功能
    private boolean mIsPreView ;
//是否是预览界面

    private List<String> listText = new ArrayList<String>();

    /**
     * Value of the "val" extra; "1" selects the branch in onClick and onKeyDown that blocks on
     * this screen's own mIsRecord flag, any other value checks the recorder service instead. A
     * missing extra leaves it null.
     */
    private String mVal;
    /**
     * Module title taken from the parsed template and written back unchanged under "bt" in the
     * saved payload.
     */
    private String bt = "";


    /**
     * Grid adapters of the multi-image entries, keyed by entry index, so results for INDEX_CODE
     * can refresh the right grid.
     */
    private Map<Integer, TempNtuGridAdapter> adapters = new HashMap<Integer, TempNtuGridAdapter>();
    /**
     * Adapters of the picture-text entries, keyed by entry index.
     */
    private Map<Integer, SMTWGridAdapter2> smadapters = new HashMap<>();
    /**
     * Entry views in template order: position i holds the view built for dom entry i. Every
     * builder tags its view with type, index, shouldshow and mustFill, and the rest of the class
     * reads entries only through those tags.
     */
    private ArrayList<View> Views = new ArrayList<View>();
//所有视图的list
    private ArrayList<Integer> viewIds = new ArrayList<>();
    /**
     * Single-image entries: entry index to local photo path. Absence means no photo, which the
     * click handler uses to open the picker instead of the viewer.
     */
    private Map<Integer, String> oneTmap = new HashMap<Integer, String>();
//单图记录
    private Map<Integer, Map<Integer, String>> threeTmap = new HashMap<Integer, Map<Integer, String>>();

    /**
     * Rebuilt on every save and persisted as the cache row's data; each object adds "shouldShow"
     * so hidden entries keep both their answer and visibility on reload.
     */
    private JSONArray cachejarry;
    /**
     * Disk cache handle obtained in initView.
     */
    private ACache mCache;
    /**
     * Upload-side "dom" array rebuilt on every save; it only receives entries that are currently
     * shown, each in the template's own name and "values" shape.
     */
    private net.sf.json.JSONArray jarry;
//条目高级json格式
    private net.sf.json.JSONArray jsoncachearray;
//三图记录
    int nt_count;
//  N图的个数

    private Map<Integer, Set<String>> answerArray = new HashMap<>();
// 答案暂存数组
    private List<BindRelation> bindRelations = new ArrayList<>();
    /**
     * Image URL lists of picture-text entries by entry index, echoed back unchanged into the
     * payload by saveOrComplete.
     */
    private HashMap<Integer, List<String>> smmap = new HashMap<>();
 // 请求索引 用作标记 根据不同索引来处理不同View
    private static int SANTU_INDEX = 0;
    /**
     * TYPE ("1t", "3t", "nt", "ly", "sp", ...), INDEX_CODE (entry index) and SANTU_INDEX (31, 32
     * or 33 for the first, second or third slot) are static, so they outlive a single call; clicks
     * write them before starting another activity and onActivityResult reads them back to route
     * the result.
     */
    private static String TYPE = "";
 // 存储照片索引 三图
    private static int INDEX_CODE = 8;

    public static final int TIME_CACHE = 1296000;

    /**
     * Declared but not read by the methods of this class.
     */
    private String mFilepath;
//图片的路径
    private String mAudioPath;
    //是否使用录音功能
    private boolean mIsRecord;
    /**
     * Last elapsed-time text reported by the recorder service while recording.
     */
    private String mRecordTime;
    /**
     * Play button views of the audio entry that last started or stopped playback; message 1 on
     * mHandler resets exactly these two views.
     */
    private ImageView mIvPlayer;
 // 播放 图标
    private TextView mTvPlayer;
//当前所在位置的index值

    private AudioMp3RecoderService3 audioMp3RecordService;
    /**
     * mTvRecordTime, mTvFile and mTvDuratime point into the audio entry that started the current
     * recording (set in startAudio), so service callbacks update that entry even after the user
     * clicks elsewhere.
     */
    private TextView mTvRecordTime;
    private TextView mTvFile;
    private TextView mTvDuratime;

    /**
     * Runs on the looper of the thread that created the activity, so callbacks from scanner
     * threads post here to touch views. It is also handed to MediaPlayerUtil.initCountDownPlayer
     * when playback starts.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    //播放结束，恢复播放按钮
                    mTvPlayer.setText("播放");
                    mTvPlayer.setVisibility(View.VISIBLE);
                    mIvPlayer.setBackgroundResource(R.drawable.img_player);
                    break;
                case 2:
                    //录音时长
                    int duration = (Integer) msg.obj;
                    // msg.obj is whole seconds from the recorder's stop callback; 75 is shown as
                    // "00:01:15".
                    mTvDuratime.setText("时长：" + secToTime(duration));
                    break;
                case 16:
                    //视频已保存，显示对应条目的标记
                    ((ImageView) Views.get(FloatWindowControllor.getInstance().getIndex())
                            .findViewById(R.id.iv_saveVideo)).setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    /**
     * Connection to the recorder service bound in onCreate; audioMp3RecordService stays null until
     * onServiceConnected runs, and is never reset on disconnect.
     */
    ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            audioMp3RecordService = ((AudioMp3RecoderService3.MsgBinder) service).getService();
            audioMp3RecordService.setOnAudioStatusUpdateListener(new AudioMp3RecoderService3.OnAudioStatusUpdateListener() {
                @Override
                public void onUpdate(int db, long time) {
                    // time is whatever unit the service reports, converted by
                    // TimeUtils.long2String; the guard covers callbacks that arrive before any
                    // recording entry bound mTvRecordTime.
                    mRecordTime = TimeUtils.long2String(time);
                    if (mTvRecordTime != null) {
                        mTvRecordTime.setText(mRecordTime);
                    }
                }

                @Override
                public void onStop(String filePath) {
                    //扫描录音文件，读取时长
                    MediaScannerConnection.scanFile(TemplateModuleActivity2.this, new String[]{filePath}, null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public void onScanCompleted(String path, Uri uri) {
                                    Log.i("ExternalStorage", "Scanned " + path + ":");
                                    Log.i("ExternalStorage", "-> uri=" + uri);
                                    MediaPlayer mediaPlayer = new MediaPlayer();
                                    try {
                                        mediaPlayer.setDataSource(TemplateModuleActivity2.this, uri);
                                        mediaPlayer.prepare();
                                        // getDuration is in milliseconds; integer division keeps
                                        // whole seconds, so 74 900 ms becomes 74.
                                        int duration = mediaPlayer.getDuration() / 1000;
                                        LogUtils.e("时长：" + mediaPlayer.getDuration());
                                        mediaPlayer.release();
                                        // The scan callback is not on the UI thread, so the
                                        // duration goes to mHandler as message 2 instead of being
                                        // set directly.
                                        Message message = new Message();
                                        message.obj = duration;
                                        message.what = 2;
                                        mHandler.sendMessage(message);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                    // Shows only the file name: "/a/b/rec1.mp3" becomes "rec1.mp3". The same name
                    // is what saveOrComplete later resolves against the shared media folder.
                    mTvFile.setText(filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length()));
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * Colours only the first occurrence of keyword red; with "abc必填" and keyword "必填" the span
     * covers characters 3 to 5. EXCLUSIVE_INCLUSIVE makes text typed right after the keyword take
     * the colour too. Without a match the text is returned unstyled.
     */
    public static SpannableStringBuilder getSpannableTextColor(String string, String keyword){
        SpannableStringBuilder style = new SpannableStringBuilder(string);
        if (string.contains(keyword)) {
            int start = string.indexOf(keyword);
            int end = start + keyword.length();
            style.setSpan(new ForegroundColorSpan(Color.RED), start, end,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return style;
    }

    /**
     * Binds the recorder service before building the form, but binding is asynchronous, so the
     * service reference is only usable once conn reports the connection.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full screen is set before setContentView so the first layout already uses the whole
        // window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_template_module);
        // Registered so SaveVideoEvent receives finished recordings from the floating window;
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);
        bindAudioService();

        initView();
        setListener();
        initData();
    }

    /**
     * The one-second delay gives the window time to settle before the floating video window, if
     * its service is running, is made visible again over this screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //设置FloatWindow的可见性
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(FloatWindowControllor.getInstance().isServiceRuning()){
                    FloatWindowControllor.getInstance().visibityWindow();
                }
            }
        },1000);
    }

    /**
     * Playback is released first so a player started from this screen does not outlive it; the
     * service bound in onCreate is released here too.
     */
    @Override
    protected void onDestroy() {
        if(MediaPlayerUtil.getInstance(this).isPlaying) {
            MediaPlayerUtil.getInstance(this).releasePlayer();
        }
        EventBus.getDefault().unregister(this);
        // onCreate bound the recorder service.
        unbindService(conn);

        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    /**
     * Reads all intent extras, wires the header views and then defers the template build.
     * initCache must run before formatJson because the builders read jsoncachearray, and
     * onclicklistener must exist first because every builder attaches it.
     */
    @Override
    public void initView() {
        // Registers the activity with the application's activity list.
        MyApplication.getInstance().addActivity(this);
        mContext = TemplateModuleActivity2.this;


        mCache = ACache.get(mContext);
        id = getIntent().getIntExtra("id", 0);
        unit = getIntent().getStringExtra("unit");
        nam = getIntent().getStringExtra("nam");
        oid = getIntent().getStringExtra("oid");

        mid = getIntent().getStringExtra("mid");
        // Completes the upload prefix with task and point ids; see up_url.
        up_url += mid + "/" + oid + "/";

        btime = getIntent().getStringExtra("btime");
        endtime = getIntent().getStringExtra("endtime");
        x = getIntent().getStringExtra("x");
        y = getIntent().getStringExtra("y");
        storename = getIntent().getStringExtra("storename");
        watermark = getIntent().getStringExtra("watermark");
        mIsadd = getIntent().getBooleanExtra("isAdd", false);
        mVal = getIntent().getStringExtra("val");
        mIsPreView = getIntent().getBooleanExtra("isPreview",false);
        psmtz_back = (RelativeLayout) findViewById(R.id.psmtz_back);
        psmtz_tasksubmit = (TextView) findViewById(R.id.psmtz_tasksubmit);
        module_bt = (TextView) findViewById(R.id.module_bt);
        psmtz_save = (TextView) findViewById(R.id.psmtz_save);
        tv_nam = (TextView) findViewById(R.id.tv_nam);
        scrollview = (ScrollView) findViewById(R.id.scrollview);
        ll_module = (LinearLayout) findViewById(R.id.ll_module);

        //点击空白区域隐藏键盘
        ll_module.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ll_module.setFocusable(true);
                ll_module.setFocusableInTouchMode(true);
                ll_module.requestFocus();
                return false;
            }
        });

        // Shows the name after its first '.': "3.Shelf check" becomes "Shelf check"; without a dot
        // indexOf is -1 and the whole name is shown.
        tv_nam.setText(nam.substring(nam.indexOf(".") + 1, nam.length()));

        initCache();
        onclicklistener = new TemplateModuleActivity2.OnclickLisener();

        // Cleared before the build so indices in viewIds line up with positions in Views.
        viewIds.clear();

        bindRelations.clear();

        // Thread.run() is called directly, so formatJson runs on the main looper when the posted
        // runnable executes, after onCreate returns; it creates and adds views, which must happen
        // on that thread.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                new Thread() {
                    @Override
                    public void run() {
                        formatJson();
                    }
                }.run();
            }
        });

    }


    /**
     * 解析json格式
     */
    private void formatJson() {
        // Parses the template into UnitBean and builds one view per dom entry in order, filling
        // Views, viewIds and bindRelations. Empty or null unit only shows an error toast and
        // leaves the form blank.
        if (!TextUtils.isEmpty(unit)) {
            String JsonData = unit;
            Gson gson = new Gson();

            // Drops the first and last characters of the template string: "[{...}]" becomes
            // "{...}". The stripped form overwrites unit.
            JsonData = JsonData.substring(1, JsonData.length() - 1);
            unit = JsonData;

            LogUtils.e(JsonData);

            UnitBean unitBean = gson.fromJson(JsonData, UnitBean.class);

            bt = unitBean.getBt();//模块标题

            List<UnitBean.DomBean> dom = unitBean.getDom();//模版详情

            // One shared empty layout fills every slot of Views until the builder for that
            // position replaces it, so Views.set(i, ...) always has an index to write to.
            LinearLayout llview = new LinearLayout(mContext);

            for (int i = 0; i < dom.size(); i++) {
                //占位，由各条目的view替换
                Views.add(llview);
                UnitBean.DomBean domBean = dom.get(i);
                String name = domBean.getName();
                String autoaddcode = domBean.getOption();
                JsonObject obj = domBean.getValues();

                // getModId can throw, for example when the field is absent and unboxing fails; the
                // entry's position then stands in as its id.
                int modid;
                try {
                    modid = domBean.getModId();
                } catch (Exception e) {
                    modid = i;
                }

                viewIds.add(modid);
                List<UnitBean.DomBean.BindBean> bindBeen;
                String and = "0";
                try {
                    bindBeen = domBean.getBind();
                    and = domBean.getAnd();
                } catch (Exception e) {
                    bindBeen = null;
                }
                // An entry starts visible only when it has no bindings; bound entries start hidden
                // and are revealed by refreshViews.
                boolean istrue;

                if(bindBeen == null || bindBeen.toString().equals("[]")){
                    istrue = true;
                }else {
                    istrue = false;
                }
                if(bindBeen != null && !bindBeen.toString().equals("[]")) {            //绑定按钮
                    // Holds up to two bind entries: answers in list[0] and list[1], parent mod ids
                    // in bindnum[0] and bindnum[1]. With a single bind, list[1] stays null and
                    // bindnum[1] stays 0, which BindRelation treats as no second parent.
                    List[] list = new List[2];
                    int[] bindnum = new int[]{0, 0};
                    for (int j = 0; j < bindBeen.size(); j++) {
                        List<String> lists = new ArrayList<>();
                        UnitBean.DomBean.BindBean domBean1 = bindBeen.get(j);
                        List<String> choice = domBean1.getChoice();
                        for (int k = 0; k < choice.size(); k++) {
                            lists.add(choice.get(k));
                        }
                        int truemode = domBean1.getId();
                        list[j] = lists;
                        bindnum[j] = truemode;
                    }

                    //（modid, bind1数组，bind2数组，and值）
                    BindRelation relation = new BindRelation(modid, list[0], bindnum[0], list[1], bindnum[1],and);

                    Log.e("DJH", "initView: bbbbbbbbb有绑定关系 modid:"+relation.getModid()+"   bind1:"+relation.bindanswer1+"bind2:"+relation.bindanswer2 + "and:" + and );
                    bindRelations.add(relation);
                    Log.e("DJH", "initView: 有绑定关系 modid:"+relation.modid+"   bind1:"+relation.bindanswer1+"bind2:"+relation.bindanswer2 + "and:" + and );
                    istrue = false;
                }

                //判断必填字段
                boolean must;
                try {
                    must = domBean.isMust();
                } catch (Exception e) {
                    must = false;
                }

                //判断显示模式
                String showMode = "";
                try {
                    showMode = domBean.getShowMode();
                } catch (Exception e) {
                    LogUtils.e("id=" + id + " showMode解析出错了" + e.getMessage());
                }

                String cache = null;
                LogUtils.e("cache size --->" + jsoncachearray.size());
                // Cached answers are matched by position, so cache entry i belongs to dom entry i;
                // a cache shorter than the template leaves later entries at their defaults.
                if (jsoncachearray.size() > 0 && jsoncachearray.size() > i) {
                    cache = (String) jsoncachearray.get(i);
                }

                // Names ending in "y" pass "url" as the image flag so the question picture is
                // shown; the "w" variants pass null and hide it. Unknown names build nothing and
                // leave the placeholder in Views.
                switch (name) {
                    case "bt": {
                        BTUnit btUnit = gson.fromJson(obj, BTUnit.class);//模块标题详情
                        addBtView(btUnit, i, cache, istrue);
                        break;
                    }
                    case "img1": {
                        IMG1Unit imgUnit = gson.fromJson(obj, IMG1Unit.class);
                        add1tuView(imgUnit, i, cache, autoaddcode, istrue, must);
                        break;
                    }
                    case "img2": {
                        IMG2Unit imgUnit = gson.fromJson(obj, IMG2Unit.class);
                        add3tuView(imgUnit, i, cache, autoaddcode, istrue, must);
                        break;
                    }
                    case "img3": {
                        IMG3Unit imgUnit = gson.fromJson(obj, IMG3Unit.class);
                        addNtuView(imgUnit, i, cache, autoaddcode, istrue, must);
                        break;
                    }
                    case "dxy": {
                        DXWUnit dxyUnit = gson.fromJson(obj, DXWUnit.class);
                        addDxView(dxyUnit, i, "url", autoaddcode, cache, istrue, must, showMode);
                        break;
                    }
                    case "dxw": {
                        DXWUnit dxwUnit = gson.fromJson(obj, DXWUnit.class);
                        addDxView(dxwUnit, i, null, autoaddcode, cache, istrue, must, showMode);
                        break;
                    }
                    case "uxy": {
                        UXWUnit uxyUnit = gson.fromJson(obj, UXWUnit.class);
                        addUxView(uxyUnit, i, "url", autoaddcode, cache, istrue, must, showMode);
                        break;
                    }
                    case "uxw": {
                        UXWUnit uxwUnit = gson.fromJson(obj, UXWUnit.class);
                        addUxView(uxwUnit, i, null, autoaddcode, cache, istrue, must, showMode);
                        break;
                    }
                    case "tky": {
                        TKWUnit tkUnit = gson.fromJson(obj, TKWUnit.class);
                        addTkView(tkUnit, i, "url", autoaddcode, cache, istrue);
                        break;
                    }
                    case "tkw": {
                        TKWUnit tkwUnit = gson.fromJson(obj, TKWUnit.class);
                        addTkView(tkwUnit, i, null, autoaddcode, cache, istrue);
                        break;
                    }
                    case "wzd": {
                        addWzdView(i, cache, istrue);
                        break;
                    }
                    case "tx": {
                        TXUnit txUnit = gson.fromJson(obj, TXUnit.class);
                        addTxView(txUnit, i, cache, istrue);
                        break;
                    }
                    case "bc": {
                        addBcView(i, cache, istrue);
                        break;
                    }
                    case "tw": {
                        TWUnit twUnit = gson.fromJson(obj, TWUnit.class);
                        addSMView(twUnit, i, cache, istrue);
                        break;
                    }
                    case "ly": {
                        addLyView(i, cache, istrue,must);
                        break;
                    }
                    case "sp":
                        addSpView(i, cache, istrue,must);
                }
            }
            // With restored answers, every entry is run through refreshViews so bound entries take
            // the visibility their parents' cached answers imply.
            if (jsoncachearray.size() > 0) {
                for (int i = 0; i < dom.size(); i++) {
                    refreshViews(i);
                }
            }

        } else {
            Toast.makeText(mContext, "错误的模版信息", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Builds the video entry. Restored state lives outside the view: the cached file list goes
     * into Bimp.newVideoList under oid + nam + index (oid "12", nam "3.Video", index 4 gives
     * "123.Video4"), and Bimp.isVideoCache[oid] records whether this point already has a video,
     * which decides whether clicks record or pick.
     */
    private void addSpView(int index, String cache, boolean isShow,boolean mustFill) {
        LogUtils.e(index + "----" + cache);
        final View addVideoView =  LayoutInflater.from(getBaseContext()).inflate(R.layout.layout_video, null);
        RelativeLayout addVideo =  addVideoView.findViewById(R.id.rl_addVideo);
        ImageView videoImg =  addVideoView.findViewById(R.id.iv_saveVideo);
        TextView mustFillView = (TextView)addVideoView.findViewById(R.id.tv_must_fill);
        mustFillView.setVisibility(mustFill?View.VISIBLE:View.GONE);
        // In preview the row has no click handler, so it only displays state.
        if (!mIsPreView)
        addVideo.setOnClickListener(onclicklistener);
        try {
            if (cache!=null){
                JSONObject cacheArray = JSONObject.fromObject(cache);
                net.sf.json.JSONArray value = cacheArray.getJSONArray("custom");
                if (value!=null&&value.size()>0){
                    JSONObject object = value.getJSONObject(0);
                    Bimp.isVideoCache.put(oid,true);
                    // The saved-video mark is shown only when the cached file is still on disk;
                    // otherwise an empty list is stored so later lookups under the same key find
                    // no video.
                    if(new File(object.getString("path")).exists()){
                        ArrayList<Map<String, String>> paths = new ArrayList<>();
                        Map<String,String> map = new HashMap<>();
                        map.put("path",object.getString("path"));
                        map.put("duration",object.getString("duration"));
                        map.put("name",object.getString("name"));
                        paths.add(map);
                        Bimp.newVideoList.put(oid+nam+index,paths);
                        videoImg.setVisibility(View.VISIBLE);
                    }else {
                        Bimp.newVideoList.put(oid+nam+index,new ArrayList<>());
                        videoImg.setVisibility(View.GONE);
                    }
                }else {
                    videoImg.setVisibility(View.GONE);
                    // Keeps an existing isVideoCache value as it was and only defaults an absent
                    // one to false.
                    if (Bimp.isVideoCache.containsKey(oid)){
                        if (!Bimp.isVideoCache.get(oid)){
                            Bimp.isVideoCache.put(oid,false);
                        }else {
                            Bimp.isVideoCache.put(oid,true);
                        }
                    }else {
                        Bimp.isVideoCache.put(oid,false);
                    }
                }
                // An explicit "isVideo" in the cache overrides whatever the branches above
                // decided.
                if (cacheArray.containsKey("isVideo")){
                    Bimp.isVideoCache.put(oid,cacheArray.getBoolean("isVideo"));
                }
            }else {
                if (Bimp.isVideoCache.containsKey(oid)){
                    if (!Bimp.isVideoCache.get(oid)){
                        Bimp.isVideoCache.put(oid,false);
                    }else {
                        Bimp.isVideoCache.put(oid,true);
                    }
                }else {
                    Bimp.isVideoCache.put(oid,false);
                }
                videoImg.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogUtils.d(e.getMessage());
        }
        // Tags go on both the row and the clickable child: saveOrComplete reads the row, the click
        // handler reads the child.
        addVideoView.setTag(R.id.temp_index,index);
        addVideoView.setTag(R.id.temp_type,"sp");
        addVideoView.setTag(R.id.temp_shouldshow,isShow);
        addVideoView.setTag(R.id.temp_mustFill,mustFill);
        addVideo.setTag(R.id.temp_type,"sp");
        addVideo.setTag(R.id.temp_index,index);
        // Fixed 50dp row height, matching full parent width.
        ViewGroup.LayoutParams layoutParams= new ViewGroup.LayoutParams(-1, DensityUtils.dp2px(this,50));
        ll_module.addView(addVideoView,layoutParams);
        if (!isShow) {
            addVideoView.setVisibility(View.GONE);
        }
        Views.set(index,addVideoView);
    }

    /**
     * Loads the cached answers for this module into jsoncachearray, keyed "oid,id" (oid "o7" and
     * id 3 give "o7,3"). Any failure is only printed and leaves an empty array, so the form opens
     * with defaults.
     */
    private void initCache() {
        jsoncachearray = new net.sf.json.JSONArray();
        try {
            LogUtils.e("key--->" + oid + "," + id);
            // isCacheExist also records the result in isCacheEXIST, which later decides update
            // versus insert on save.
            if (isCacheExist(oid + "," + id)) {
                cacheitem = cacheTable.getSingleRecord(oid + "," + id);
                String data = cacheitem.getData();
                LogUtils.e("缓存："+data);
                if (data != null) {
                    jsoncachearray = net.sf.json.JSONArray.fromObject(data);

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 按钮模块
     */
    private void addBtView(BTUnit cpu, int i, String custom, boolean isOpen) {
        // Builds the title entry. It has no answer to restore and is never required, so
        // saveOrComplete always treats it as complete.
        View bt_view = LayoutInflater.from(getBaseContext()).inflate(
                R.layout.tempitem_bt, null);
        TextView templ_title = (TextView) bt_view
                .findViewById(R.id.temp_title);
        TextView temp_hide = (TextView) bt_view.findViewById(R.id.bt_hide);
        TextView templ_title2 = (TextView) bt_view
                .findViewById(R.id.temp_title2);

        templ_title.setText(Html.fromHtml(cpu.getCustom1()));
        templ_title2.setText(Html.fromHtml(cpu.getCustom2()));

        bt_view.setTag(R.id.temp_type, "bt");
        bt_view.setTag(R.id.temp_index, i);
        bt_view.setTag(R.id.temp_shouldshow, isOpen);
        bt_view.setTag(R.id.temp_mustFill, false);
        temp_hide.setTag(R.id.temp_type, "bt");
        temp_hide.setTag(R.id.temp_index, i);
        // Only the hide link is clickable; the click handler collapses or expands ll_bt.
        temp_hide.setOnClickListener(onclicklistener);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        ll_module.addView(bt_view, lp);
        if (!isOpen) {
            bt_view.setVisibility(View.GONE);
        }
        // 把view对象放到views存放
        Views.set(i, bt_view);
    }

    /**
     * 录音模块
     */
    private void addLyView(int i, String custom, boolean isOpen, boolean isNotNull) {
        // Builds the audio entry. The cached "custom" value is a bare file name, not a path;
        // saveOrComplete resolves it against the shared media folder and treats the entry as empty
        // if that file is gone.
        LogUtils.e("audio cache--->" + custom);
        View ly_view = LayoutInflater.from(getBaseContext()).inflate(
                R.layout.layout_audio, null);
        ImageView iv_record = (ImageView) ly_view.findViewById(R.id.iv_record);
        ImageView iv_player = (ImageView) ly_view.findViewById(R.id.iv_player);
        ImageView iv_addAudio = (ImageView) ly_view.findViewById(R.id.iv_addAudio);
        TextView tv_player = (TextView) ly_view.findViewById(R.id.tv_player);
        TextView tv_record = (TextView) ly_view.findViewById(R.id.tv_record);
        TextView tv_recordTime = (TextView) ly_view.findViewById(R.id.tv_recordTime);
        TextView tv_audioFile = (TextView) ly_view.findViewById(R.id.tv_audioFile);
        TextView tv_duratime = (TextView) ly_view.findViewById(R.id.tv_duratime);
        TextView tv_time = (TextView) ly_view.findViewById(R.id.tv_time);
        TextView tv_playerTime = (TextView) ly_view.findViewById(R.id.tv_playerTime);
        TextView tv_must_fill = (TextView) ly_view.findViewById(R.id.tv_must_fill);
        tv_must_fill.setVisibility(isNotNull ? View.VISIBLE : View.GONE);
        // Shows today's date in year/month/day form each time the entry is built.
        DateFormat fmt = new SimpleDateFormat("yyyy/MM/dd");
        tv_time.setText(fmt.format(new Date()));
        if (!mIsPreView) {
            iv_record.setOnClickListener(onclicklistener);
            iv_player.setOnClickListener(onclicklistener);
            iv_addAudio.setOnClickListener(onclicklistener);
        }
        if (custom != null) {
            try {
                JSONObject obj = JSONObject.fromObject(custom);
                // A cached shouldShow overrides the binding-based default passed in.
                isOpen = obj.optBoolean("shouldShow", isOpen);
                String customStr = obj.optString("custom");
                String audioDura = obj.optString("audioDura");
                tv_audioFile.setText(customStr);
                tv_duratime.setText(audioDura);
            } catch (Exception e) {
                LogUtils.d(e.getMessage());
            }
        }

        // Every child that might be clicked carries type and index, but only the record, play and
        // add-file icons get the listener.
        ly_view.setTag(R.id.temp_index, i);
        ly_view.setTag(R.id.temp_type, "ly");
        ly_view.setTag(R.id.temp_shouldshow, isOpen);
        ly_view.setTag(R.id.temp_mustFill, isNotNull);
        iv_record.setTag(R.id.temp_type, "ly");
        iv_player.setTag(R.id.temp_type, "ly");
        iv_addAudio.setTag(R.id.temp_type, "ly");
        tv_player.setTag(R.id.temp_type, "ly");
        tv_record.setTag(R.id.temp_type, "ly");
        tv_recordTime.setTag(R.id.temp_type, "ly");
        tv_audioFile.setTag(R.id.temp_type, "ly");
        tv_duratime.setTag(R.id.temp_type, "ly");
        tv_playerTime.setTag(R.id.temp_type, "ly");

        iv_record.setTag(R.id.temp_index, i);
        iv_player.setTag(R.id.temp_index, i);
        iv_addAudio.setTag(R.id.temp_index, i);
        tv_player.setTag(R.id.temp_index, i);
        tv_record.setTag(R.id.temp_index, i);
        tv_recordTime.setTag(R.id.temp_index, i);
        tv_audioFile.setTag(R.id.temp_index, i);
        tv_duratime.setTag(R.id.temp_index, i);
        tv_playerTime.setTag(R.id.temp_index, i);

        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        ll_module.addView(ly_view, lp);
        if (!isOpen) {
            ly_view.setVisibility(View.GONE);
        }
        // 把view对象放到views存放
        Views.set(i, ly_view);
    }


    /**
     * 单图模块
     */
    private void add1tuView(IMG1Unit cpu, int i, String custom, String unvesCode, boolean isOpen, boolean isNotNull) {
        // Builds the single-image entry. A cached path is only adopted into oneTmap if the file
        // still exists; a missing file shows the grey add placeholder and leaves oneTmap empty, so
        // tapping opens the picker again.
        View yitu_view = LayoutInflater.from(getBaseContext()).inflate(
                R.layout.tempitem_yitu, null);
        TextView yitu_tag = (TextView) yitu_view.findViewById(R.id.yitu_tag);
        TextView yitu_title = (TextView) yitu_view.findViewById(R.id.yitu_title);
        TextView yitu_hide = (TextView) yitu_view.findViewById(R.id.yitu_hide);
        TextView yitu_open = (TextView) yitu_view.findViewById(R.id.yitu_open);
        RelativeLayout yitu_ll = (RelativeLayout) yitu_view.findViewById(R.id.yitu_ll);

        ImageView yitu_img = (ImageView) yitu_view.findViewById(R.id.yitu_img);


        // The red "(required)" suffix is HTML, so the title goes through Html.fromHtml only in the
        // required case.
        yitu_title.setText(isNotNull ? Html.fromHtml("单图模块<font color='#FF0000'>（必填）</font>") : "单图模块");

        if (custom != null) {
            try {
                JSONObject obj = JSONObject.fromObject(custom);
                isOpen = obj.optBoolean("shouldShow", isOpen);
                String customStr = obj.optString("custom");

                if (StringUtils.isNotBlank(customStr)) {
                    File file = new File(customStr);
                    if (file.exists()) {
                        oneTmap.put(i, customStr);
                        GlideUtils.getInstance(mContext).showLocalImage(customStr, yitu_img);
                    } else {
                        GlideUtils.getInstance(mContext).showDrawableImage(R.drawable.addphotogrey, yitu_img);
                    }

                }
            } catch (Exception e) {
                LogUtils.d(e.getMessage());
            }
        }

        yitu_view.setTag(R.id.temp_index, i);
        yitu_view.setTag(R.id.temp_type, "1t");
        yitu_view.setTag(R.id.temp_shouldshow, isOpen);
        yitu_view.setTag(R.id.temp_mustFill, isNotNull);
        yitu_img.setTag(R.id.temp_type, "1t");
        yitu_img.setTag(R.id.temp_index, i);
        yitu_hide.setTag(R.id.temp_type, "1t");
        yitu_hide.setTag(R.id.temp_index, i);
        yitu_open.setTag(R.id.temp_type, "1t");
        yitu_open.setTag(R.id.temp_index, i);

        yitu_tag.setText(Html.fromHtml(cpu.getCustom()));
        // The raw label text is kept as a tag because saveOrComplete uploads it as "imgtag".
        yitu_tag.setTag(R.id.temp_custom, cpu.getCustom());
        // The image tap is the only input; in preview it stays inert, while the hide and open
        // links still work.
        if (!mIsPreView) {
            yitu_img.setOnClickListener(onclicklistener);
        }
        yitu_hide.setOnClickListener(onclicklistener);
        yitu_open.setOnClickListener(onclicklistener);

        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        ll_module.addView(yitu_view, lp);
        if (!isOpen) {
            yitu_view.setVisibility(View.GONE);
        }
        // 把view对象放到views存放
        Views.set(i, yitu_view);
    }

    /**
     * 3图模块
     */
    private void add3tuView(IMG2Unit cpu, int i, String custom, String unvesCode, boolean isOpen, boolean isNotNull) {
        // Builds the three-image entry; each slot restores its own cached path.
        System.out.println("zzzzzzz3t");
        View st_view = LayoutInflater.from(getBaseContext()).inflate(
                R.layout.tempitem_santu, null);
        TextView st_title = (TextView) st_view.findViewById(R.id.st_title);
        st_title.setText(isNotNull ? Html.fromHtml("三图模块<font color='#FF0000'>（必填）</font>") : "三图模块");
        st_view.setTag(R.id.temp_type, "3t");
        st_view.setTag(R.id.temp_index, i);

        TextView st_tag1 = (TextView) st_view.findViewById(R.id.st_tag1);
        st_tag1.setText(Html.fromHtml(cpu.getCustom1()));
        st_tag1.setTag(R.id.temp_custom, cpu.getCustom1());

        TextView st_tag2 = (TextView) st_view.findViewById(R.id.st_tag2);
        st_tag2.setText(Html.fromHtml(cpu.getCustom2()));
        st_tag2.setTag(R.id.temp_custom, cpu.getCustom2());

        TextView st_tag3 = (TextView) st_view.findViewById(R.id.st_tag3);
        st_tag3.setText(Html.fromHtml(cpu.getCustom3()));
        st_tag3.setTag(R.id.temp_custom, cpu.getCustom3());

        ImageView st_img1 = (ImageView) st_view.findViewById(R.id.st_img1);
        ImageView st_img2 = (ImageView) st_view.findViewById(R.id.st_img2);
        ImageView st_img3 = (ImageView) st_view.findViewById(R.id.st_img3);

        TextView st_hide = (TextView) st_view.findViewById(R.id.st_hide);


        // The slot map is created before anything else so the click handler and saveOrComplete can
        // always call threeTmap.get(i) for this index.
        threeTmap.put(i, new HashMap<Integer, String>());

        if (custom != null) {
            try {
                JSONObject obj = JSONObject.fromObject(custom);
                isOpen = obj.optBoolean("shouldShow", isOpen);
                String customStr1 = obj.optString("custom1");
                String customStr2 = obj.optString("custom2");
                String customStr3 = obj.optString("custom3");
                if (StringUtils.isNotBlank(customStr1)) {
                    File file = new File(customStr1);
                    // A path whose file is gone is stored as "" rather than left absent, so the
                    // slot reads as empty in both the click handler and saveOrComplete.
                    if (file.exists()) {
                        threeTmap.get(i).put(1, customStr1);
                        GlideUtils.getInstance(mContext).showLocalImage(customStr1, st_img1);
                    } else {
                        threeTmap.get(i).put(1, "");
                        GlideUtils.getInstance(mContext).showDrawableImage(R.drawable.addphotogrey, st_img1);
                    }
                }
                if (StringUtils.isNotBlank(customStr2)) {
                    File file = new File(customStr2);
                    if (file.exists()) {
                        GlideUtils.getInstance(mContext).showLocalImage(customStr2, st_img2);
                        threeTmap.get(i).put(2, customStr2);
                    } else {
                        threeTmap.get(i).put(2, "");
                        GlideUtils.getInstance(mContext).showDrawableImage(R.drawable.addphotogrey, st_img2);
                    }
                }
                if (StringUtils.isNotBlank(customStr3)) {
                    File file = new File(customStr3);
                    if (file.exists()) {
                        GlideUtils.getInstance(mContext).showLocalImage(customStr3, st_img3);
                        threeTmap.get(i).put(3, customStr3);
                    } else {
                        threeTmap.get(i).put(3, "");
                        GlideUtils.getInstance(mContext).showDrawableImage(R.drawable.addphotogrey, st_img3);
                    }
                }
            } catch (Exception e) {
                LogUtils.d(e.getMessage());
            }
        }

        if (!mIsPreView) {
            st_img1.setOnClickListener(onclicklistener);
            st_img2.setOnClickListener(onclicklistener);
            st_img3.setOnClickListener(onclicklistener);
        }


        // shouldshow is tagged after the cache is read, so a restored visibility is what
        // refreshViews and saveOrComplete see.
        st_view.setTag(R.id.temp_shouldshow, isOpen);
        st_view.setTag(R.id.temp_mustFill, isNotNull);
        st_hide.setOnClickListener(onclicklistener);

        st_img1.setTag(R.id.temp_type, "3t");
        st_img1.setTag(R.id.temp_index, i);
        st_img2.setTag(R.id.temp_type, "3t");
        st_img2.setTag(R.id.temp_index, i);
        st_img3.setTag(R.id.temp_type, "3t");
        st_img3.setTag(R.id.temp_index, i);

        st_hide.setTag(R.id.temp_type, "3t");
        st_hide.setTag(R.id.temp_index, i);

        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        ll_module.addView(st_view, lp);
        if (!isOpen) {
            st_view.setVisibility(View.GONE);
        }
        // 把view对象放到views存放
        Views.set(i, st_view);
    }

    /**
     * 多图模块
     */
    private void addNtuView(IMG3Unit cpu, int id, String custom, String unvesCode, boolean isOpen, boolean isNotNull) {
        // Builds the multi-image entry. Its photos live in the static Bimp.ntMapList under this
        // entry index, which is shared with the album, camera and viewer activities, and the grid
        // adapter is built for the same index.
        nt_count++;
        View dt_view = LayoutInflater.from(getBaseContext()).inflate(
                R.layout.tempitem_duotu, null);
        final GridView dt_gridview = (GridView) dt_view
                .findViewById(R.id.dt_gridview);
        TextView dt_title = (TextView) dt_view.findViewById(R.id.dt_title);
        TextView dt_hide = (TextView) dt_view.findViewById(R.id.dt_hide);
        dt_title.setText(Html.fromHtml(isNotNull ? cpu.getCustom() + "<font color='#FF0000'>（必填）</font>" : cpu.getCustom()));

        dt_title.setTag(R.id.temp_custom, cpu.getCustom());
        dt_view.setTag(R.id.temp_type, "nt");
        dt_view.setTag(R.id.temp_index, id);

        dt_hide.setTag(R.id.temp_type, "nt");
        dt_hide.setTag(R.id.temp_index, id);

        String minstr = cpu.getMin();
        // Blank, null or the literal text "null" fall back to a range of 1 to 50 photos; both ends
        // are kept as string tags and parsed where needed.
        if (minstr == null || "".equals(minstr) || "null".equals(minstr)) {
            minstr = "1";
        }

        String maxstr = cpu.getMax();
        if (maxstr == null || "".equals(maxstr) || "null".equals(maxstr)) {
            maxstr = "50";
        }
        LogUtils.e("min=" + minstr + " max=" + maxstr);
        dt_view.setTag(R.id.temp_min, minstr);
        dt_view.setTag(R.id.temp_max, maxstr);
        dt_view.setTag(R.id.temp_shouldshow, isOpen);
        dt_view.setTag(R.id.temp_mustFill, isNotNull);
        dt_hide.setOnClickListener(onclicklistener);


        // Resets the shared list for this index before restoring, so photos left over from an
        // earlier screen for the same index do not leak in.
        Bimp.ntMapList.put(id, new ArrayList<ImageItem>());
        TempNtuGridAdapter gridAdapter = new TempNtuGridAdapter(mContext, id);
        adapters.put(id, gridAdapter);
        dt_gridview.setAdapter(gridAdapter);
        // 多图赋值
        if (custom != null) {
            try {
                JSONObject obj = JSONObject.fromObject(custom);
                isOpen = obj.optBoolean("shouldShow", isOpen);
                net.sf.json.JSONArray arr = obj.getJSONArray("custom");
                if (arr.size() > 0) {
                    for (int j = 0; j < arr.size(); j++) {
                        String picpath = arr.getString(j);
                        // Only cached paths whose files still exist are restored; blank or missing
                        // files are dropped.
                        if (StringUtils.isNotBlank(picpath)) {
                            File fi = new File(picpath);
                            if (fi.exists()) {
                                ImageItem item = new ImageItem();
                                item.setImagePath(picpath);
                                Bimp.ntMapList.get(id).add(item);
                            }
                        }
                    }
                    adapters.get(id).notifyDataSetChanged();
                }
            } catch (JSONException e) {
                LogUtils.e(e.getMessage());
            }
        }


        if (!mIsPreView) {
            dt_gridview.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view,
                                        final int i, long l) {
                    // A tap on the position equal to the photo count is the cell after the last
                    // photo, which adds a new one; with 3 photos, position 3 opens the picker
                    // unless 3 already reaches max.
                    if (i == Bimp.ntMapList.get(id).size()) {
                        Log.i("ddddddd", "----------");
                        TYPE = "nt";
                        INDEX_CODE = id;

                        int max = Integer.parseInt(Views.get(INDEX_CODE)
                                .getTag(R.id.temp_max).toString());
                        if (Bimp.ntMapList.get(INDEX_CODE).size() < max) {

                            showPicWindow();
                        } else {
                            Toast.makeText(TemplateModuleActivity2.this,
                                    "已到达最大张数", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        TYPE = "nt";
                        INDEX_CODE = id;
                        // Any other position is an existing photo, opened in the gallery viewer
                        // after the camera permission check.
                        TemplateModuleActivity2PermissionsDispatcher.goNtCameraWithPermissionCheck(TemplateModuleActivity2.this,i);
                    }
                }
            });
        }

        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        ll_module.addView(dt_view, lp);
        if (!isOpen) {
            dt_view.setVisibility(View.GONE);
        }

        Views.set(id, dt_view);

    }

    /**
     * Opens NtGalleryActivity on photo i of entry INDEX_CODE for viewing; a VIEW_IMAGE_RESULT_CODE
     * answer only refreshes that entry's grid. The extra permission utility's check must also
     * pass, otherwise the settings dialog is offered.
     */
    @NeedsPermission(Manifest.permission.CAMERA)
    void goNtCamera(int i) {
        if (VIVOPermissionUtils.Companion.getInstance().checkPermission(2)) {
            Intent intent = new Intent(mContext,
                    NtGalleryActivity.class);
            intent.putExtra("position", "1");
            intent.putExtra("ID", i);
            intent.putExtra("index", INDEX_CODE);
            startActivityForResult(intent, VIEW_IMAGE_CODE);
        } else {
            showRationDialog(R.string.camera_permission_show);
        }

    }
    /**
     * Builds a single-choice entry: cx non-null shows the question picture, answer is the cached
     * JSON and columncount is the showMode. Each radio button's id is its option index, which is
     * what the cache stores and restores.
     */
    private void addDxView(DXWUnit unit, int id, String cx, String tno, String answer, boolean shouldShow, boolean mustfill, String columncount) {
        View item = LayoutInflater.from(getBaseContext()).inflate(R.layout.tempitem_qs_dx, null);
        LinearLayout ll = (LinearLayout) item.findViewById(R.id.rg_ll_qss);
        TextView tvTitle = (TextView) item.findViewById(R.id.dx_title);
        TextView tShow = (TextView) item.findViewById(R.id.dx_hide);
        ImageView ivPhoto = (ImageView) item.findViewById(R.id.dx_photo);
        String title = mustfill ? unit.getCustom() + "<font color='#FF0000'>（必填）</font>" : unit.getCustom();
        tvTitle.setText(Html.fromHtml(title));
        tvTitle.setTag(R.id.temp_custom, unit.getCustom());


        //用来装载多个单选按钮
        final MutilRadioGroup radiogroup = (MutilRadioGroup) item.findViewById(R.id.radiogroup_dx);
        // Preview disables the group so the restored choice is shown but cannot change.
        if (mIsPreView) {
            radiogroup.setEnabled(false);
        }
        //加载图片
        if (cx != null) {
            FxcTools.setImageViewSrc(mContext, ivPhoto, unit.getImgurl());
            // The picture URL is tagged on the row so saveOrComplete can send it back as "imgurl";
            // "" marks an entry without picture.
            item.setTag(R.id.tag_photourl, unit.getImgurl());
        } else {
            ivPhoto.setVisibility(View.GONE);
            item.setTag(R.id.tag_photourl, "");
        }
        item.setTag(R.id.temp_type, "dx");
        item.setTag(R.id.temp_index, id);
        item.setTag(R.id.temp_shouldshow, shouldShow);
        item.setTag(R.id.temp_mustFill, mustfill);
        tShow.setTag(R.id.temp_type, "dx");
        tShow.setTag(R.id.temp_index, id);
        tShow.setOnClickListener(onclicklistener);
        final List<String> options = unit.getOptions();
        //一组中放置的单选按钮的个数   --- 根据实际单个选项字符数来判断
        int xuanxiangmaxlength = 1;
        // Longest option measured as half of NumberUtils.realLength, starting from 1.
        for (int i = 0; i < options.size(); i++) {//遍历选项
            if ((NumberUtils.realLength(options.get(i)) / 2) > xuanxiangmaxlength) {
                xuanxiangmaxlength = NumberUtils.realLength(options.get(i)) / 2;
            }
        }
        // Options per row that fit: with a picture, longest above 7 gives 1, 6 to 7 gives 2,
        // exactly 5 gives 3, otherwise 4; without a picture the thresholds are 13, 9 and 7. For
        // example, longest 6 with a picture fits 2 per row.
        int xuanxiang = 4;
        if (null != cx) {
            if (xuanxiangmaxlength <= 7) {
                if (xuanxiangmaxlength > 5) {
                    xuanxiang = 2;
                } else if (xuanxiangmaxlength > 4) {
                    xuanxiang = 3;
                }
            } else {
                xuanxiang = 1;
            }
        } else {
            if (xuanxiangmaxlength <= 13) {
                if (xuanxiangmaxlength > 9) {
                    xuanxiang = 2;
                } else if (xuanxiangmaxlength > 7) {
                    xuanxiang = 3;
                }
            } else {
                xuanxiang = 1;
            }
        }
        if (columncount == null){
            columncount = "";
        }
            int i=1;
            // showMode caps the fit: "2", "3" or "4" use that count only if the fit allows it,
            // otherwise 1; "5" uses 80 to keep everything in one row; "", "1" and unknown modes
            // give 1. With fit 2 and mode "3" the result is 1 per row.
            switch (columncount){
                case "":   // 默认一行1个
                    i = 1;
                    break;
                case "1": //一行显示一个
                    i = 1;
                    break;
                case "2": //一行最多两个
                    if (xuanxiang < 2) {
                        i = 1;  // 一行1个
                    } else {
                        i = 2;  // 一行两个
                    }
                    break;
                case "3": //一行最多三个
                    if (xuanxiang < 3) {
                        i = 1;  // 一行1个
                    } else {
                        i = 3;  // 一行3个
                    }
                    break;
                case "4": //一行最多四个
                    if (xuanxiang < 4) {
                        i = 1;  // 一行1个
                    } else {
                        i = 4;  // 一行4个
                    }
                    break;
                case "5": //全部放在一行
                    i = 80;
                    break;
            }
            xuanxiang = i;

        LinearLayout llRow = new LinearLayout(this);
        llRow.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        llRow.setOrientation(LinearLayout.HORIZONTAL);
        for (int result = 0; result < options.size(); result++) {
            final RadioButton radiobutton = new RadioButton(this);
            radiobutton.setText(options.get(result));
            radiobutton.setId(result);
            radiobutton.setPadding(15, 0, 50, 0);
            radiobutton.setButtonDrawable(R.drawable.checkbox_selector);
            radiobutton.setTextColor(getResources().getColor(R.color.grey));
            LinearLayout.LayoutParams Nparams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            radiobutton.setLayoutParams(Nparams);
            llRow.addView(radiobutton);
            // A row is closed after every xuanxiang buttons or at the last option; 5 options at 2
            // per row close rows after options 1, 3 and 4.
            if ((result + 1) % xuanxiang == 0 || result == options.size() - 1) {
                radiogroup.addView(llRow);
                llRow = new LinearLayout(this);
            }
            //过滤选项点击
            radiogroup.setOnCheckedChangeListener(new MutilRadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(MutilRadioGroup group, int checkedId) {
                    answerArray.put(id, new HashSet<>(Arrays.asList(options.get(checkedId))));
                    refreshViews(id);
                }
            });
            //判断answer不为空则答案可显示
            if (answer != null) {
                try {
                    JSONObject osj = JSONObject.fromObject(answer);
                    shouldShow = osj.optBoolean("shouldShow", shouldShow);
                    net.sf.json.JSONArray jarr = osj.getJSONArray("custom");
                    if (jarr != null && jarr.size() > 0) {
                        // The first cached value is the chosen option index; the empty marker
                        // 10000 written on save matches no button, so nothing is checked.
                        int jarrindex = (int) jarr.get(0);
                        if (result == jarrindex) {
                            radiobutton.setChecked(true);
                            answerArray.put(id, new HashSet<>(Arrays.asList(options.get(jarrindex))));
                        }
                    }
                } catch (Exception e) {
                    LogUtils.e(e.getMessage());
                }
            }
        }
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        ll_module.addView(item, params);
        if (shouldShow == false) {
            item.setVisibility(View.GONE);
        }
        this.Views.set(id, item);
    }

    /**
     * Builds a multiple-choice entry; the layout rules match addDxView, but options go into a
     * GridLayout of checkboxes and the answer is a set of option texts.
     */
    private void addUxView(UXWUnit unit, int id, String cx, String tno, String answer, boolean shouldShow, boolean mustfill, String columncount) {
        View item = LayoutInflater.from(getBaseContext()).inflate(R.layout.tempitem_qs_ux, null);
        TextView tvTitle = (TextView) item.findViewById(R.id.ux_title);
        TextView tShow = (TextView) item.findViewById(R.id.ux_hide);
        GridLayout gl = (GridLayout) item.findViewById(R.id.ux_cbs);
        ImageView ivPhoto = (ImageView) item.findViewById(R.id.ux_photo);
        item.setTag(R.id.temp_type, "ux");
        item.setTag(R.id.temp_index, id);
        item.setTag(R.id.temp_shouldshow, shouldShow);
        item.setTag(R.id.temp_mustFill, mustfill);
        tShow.setTag(R.id.temp_type, "ux");
        tShow.setTag(R.id.temp_index, id);
        tShow.setOnClickListener(onclicklistener);
        String title = mustfill ? unit.getCustom() + "<font color='#FF0000'>（必填）</font>" : unit.getCustom();
        tvTitle.setText(Html.fromHtml(title));
        tvTitle.setTag(R.id.temp_custom, unit.getCustom());
        //是否显示图片
        if (cx != null) {
            FxcTools.setImageViewSrc(mContext, ivPhoto, unit.getImgurl());
            item.setTag(R.id.tag_photourl, unit.getImgurl());
        } else {
            ivPhoto.setVisibility(View.GONE);
            item.setTag(R.id.tag_photourl, "");
        }
        //选项加载
        final List<String> options = unit.getOptions();
        List<CheckBox> cbs = new ArrayList<>();
        int cbmaxlength = 1;
        for (int i = 0; i < options.size(); i++) {//遍历选项
            if ((NumberUtils.realLength(options.get(i)) / 2) > cbmaxlength) {
                cbmaxlength = NumberUtils.realLength(options.get(i)) / 2;
            }
        }
        int cblength = 4;
        if (null != cx) {
            if (cbmaxlength <= 7) {
                if (cbmaxlength > 5) {
                    cblength = 2;
                } else if (cbmaxlength > 4) {
                    cblength = 3;
                }
            } else {
                cblength = 1;
            }
        } else {
            if (cbmaxlength <= 13) {
                if (cbmaxlength > 9) {
                    cblength = 2;
                } else if (cbmaxlength > 7) {
                    cblength = 3;
                }
            } else {
                cblength = 1;
            }
        }
        if (columncount == null){
            columncount = "";
        }
        int i=1;
        switch (columncount){
            case "":   // 默认一行1个
                i = 1;
                break;
            case "1": //一行显示一个
                i = 1;
                break;
            case "2": //一行最多两个
                if (cblength < 2) {
                    i = 1;  // 一行1个
                } else {
                    i = 2;  // 一行两个
                }
                break;
            case "3": //一行最多三个
                if (cblength < 3) {
                    i = 1;  // 一行1个
                } else {
                    i = 3;  // 一行3个
                }
                break;
            case "4": //一行最多四个
                if (cblength < 4) {
                    i = 1;  // 一行1个
                } else {
                    i = 4;  // 一行4个
                }
                break;
            case "5": //全部放在一行
                i = 80;
                break;
        }
        cblength = i;
        // The same set object is registered in answerArray now and again after the loop, so
        // listener updates and restored checks land in one set.
        Set<String> set = new HashSet<>();
        gl.setColumnCount(cblength);
        // Rows are options / columns + 1: 7 options in 3 columns give 3 rows, and option 5 sits in
        // row 1, column 2.
        gl.setRowCount((options.size() / cblength) + 1);
        answerArray.put(id, set);
        for (int g = 0; g < options.size(); g++) {
            CheckBox cb = new CheckBox(this);
            cb.setButtonDrawable(R.drawable.checkbox_selector);
            cb.setText(options.get(g));
            cb.setId(g);
            cb.setTextColor(getResources().getColor(R.color.grey));
            GridLayout.LayoutParams param = new GridLayout.LayoutParams();
            // Weighted row and column specs need API 21; older versions fall back to default
            // placement.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                param.rowSpec = GridLayout.spec(g / cblength, 1f);
                param.columnSpec = GridLayout.spec(g % cblength, 1f);
                cb.setGravity(Gravity.LEFT);
                param.setMargins(2, 2, 10, 2);
                gl.addView(cb, param);
            } else {
                gl.addView(cb);
            }
            cbs.add(cb);
            // Checking adds the option text and unchecking removes it; bound entries are refreshed
            // after each change.
            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        answerArray.get(id).add(buttonView.getText().toString());
                    } else {
                        answerArray.get(id).remove(buttonView.getText().toString());
                    }
                    refreshViews(id);
                }
            });
            //判断answer不为空则答案可显示
            if (answer != null) {
                try {
                    JSONObject osj = JSONObject.fromObject(answer);
                    shouldShow = osj.optBoolean("shouldShow", shouldShow);
                    net.sf.json.JSONArray jarr = osj.getJSONArray("custom");
                    for (int k = 0; k < jarr.size(); k++) {
                        int jarrindex;
                        try {
                            // Cached values are option indices; anything unparsable becomes 1000,
                            // which, like the empty marker saved by saveOrComplete, matches no
                            // checkbox.
                            jarrindex = Integer.valueOf(jarr.get(k).toString());
                        } catch (Exception e) {
                            LogUtils.e("读取到的jarr.get(k)=" + k + "---" + jarr.get(k).toString());
                            jarrindex = 1000;
                        }
                        if (g == jarrindex) {
                            cb.setChecked(true);
                            set.add(cb.getText().toString());
                        }
                    }
                } catch (Exception e) {
                    LogUtils.d(e.getMessage());
                }
            }
        }
        answerArray.put(id, set);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        ll_module.addView(item, params);
        if (shouldShow == false) {
            item.setVisibility(View.GONE);
        }
        this.Views.set(id, item);
    }


    // 添加填空题item
    private void addTkView(TKWUnit unit, int type, String url, String mustFill, String id, boolean shouldShow) {
        // Builds a fill-in entry: type is the dom index, url the picture flag, mustFill the
        // template option code and id the cached JSON. Each option becomes a question row with its
        // own EditText, required flag and validation rule, and the entry counts as required if any
        // row is.
        final View view = LayoutInflater.from(getBaseContext()).inflate(R.layout.tempitem_qs_tk, null);
        LinearLayout ll_tks = (LinearLayout) view.findViewById(R.id.ll_tks);
        TextView tk_title = (TextView) view.findViewById(R.id.tk_title);
        TextView tk_hide = (TextView) view.findViewById(R.id.tk_hide);
        view.setTag(R.id.temp_type, "tk");
        view.setTag(R.id.temp_index, type);
        view.setTag(R.id.temp_shouldshow, shouldShow);
        tk_hide.setTag(R.id.temp_type, "tk");
        tk_hide.setTag(R.id.temp_index, type);
        tk_hide.setOnClickListener(onclicklistener);   //设置隐藏监听事件
        ImageView tk_photo = (ImageView) view.findViewById(R.id.tk_photo);
        tk_title.setText(Html.fromHtml(unit.getCustom()));
        tk_title.setTag(R.id.temp_custom, unit.getCustom());
        if (url != null) {
            FxcTools.setImageViewSrc(mContext, tk_photo, unit.getImgurl());
            view.setTag(R.id.tag_photourl, unit.getImgurl());
        } else {
            tk_photo.setVisibility(View.GONE);
            view.setTag(R.id.tag_photourl, "");
        }
        List<TKWUnit.OptionsBean> options = unit.getOptions();
        boolean mustfill = false;
        for (int i = 0; i < options.size(); i++) {
            final TKWUnit.OptionsBean optionsBean = options.get(i);
            final LinearLayout ll_tk = (LinearLayout) LayoutInflater.from(getBaseContext()).inflate(R.layout.tempitem_tk_view, null);
            TextView tv_tk = (TextView) ll_tk.findViewById(R.id.tv_tk);
            final EditText et_tk = (EditText) ll_tk.findViewById(R.id.et_tk);
            final TextView tv_must_fill = (TextView) ll_tk.findViewById(R.id.tv_must_fill);
            final LinearLayout ll_tk_alert = (LinearLayout) ll_tk.findViewById(R.id.ll_tk_alert);
            final TextView tv_tk_alert = (TextView) ll_tk.findViewById(R.id.tv_tk_alert);
            String quest = "";
            try {
                quest = optionsBean.getQuest();
            } catch (Exception e) {
                quest = options.get(i).toString();
            }
            String jsonObject = "";
            try {
                jsonObject = optionsBean.getRule();
            } catch (Exception e) {
                jsonObject = "";
            }
            boolean isMust = false;
            try {
                isMust = optionsBean.isMust();
            } catch (Exception e) {
                isMust = false;
            }
            // Rule and required flag are tagged on the EditText itself, because saveOrComplete
            // walks the rows and reads them from there.
            et_tk.setTag(R.id.temp_mustFill, isMust);
            et_tk.setTag(R.id.temp_tk_rule, jsonObject);
            tv_must_fill.setVisibility(isMust ? View.VISIBLE : View.GONE);
            mustfill = isMust || mustfill;
            if (jsonObject != null) {
                switch (jsonObject) {
                    case "":
                        break;
                    case "1":
                        // 自动生成编号：时间戳加三位随机数
                        long current = System.currentTimeMillis();
                        SimpleDateFormat formatter = new SimpleDateFormat("yyMMddHHmmss");
                        Date curDate = new Date(current);
                        String str = formatter.format(curDate);
                        str = str + String.format("%03d", new Random().nextInt(999) + 1);
                        et_tk.setText(str);
                        et_tk.setEnabled(false);
                        break;
                    case "2":
                        tv_tk_alert.setText("*请输入正确的整数（如：1,2...）");
                        et_tk.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                //输入前
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                //正在输入
                                if (s.toString() != null && !s.toString().equals("") && !NumberUtils.isNumeric(s.toString())) {
                                    if (ll_tk_alert.getVisibility() != View.VISIBLE) {
                                        ll_tk_alert.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    if (ll_tk_alert.getVisibility() != View.GONE) {
                                        ll_tk_alert.setVisibility(View.GONE);
                                    }
                                }

                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });
                        break;
                    case "3":
                        tv_tk_alert.setText("*请输入正确的小数（如：0.1）");
                        et_tk.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                //输入前
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                //正在输入
                                if (s.toString() != null && !s.toString().equals("") && !NumberUtils.isDecimal(s.toString())) {
                                    if (ll_tk_alert.getVisibility() != View.VISIBLE) {
                                        ll_tk_alert.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    if (ll_tk_alert.getVisibility() != View.GONE) {
                                        ll_tk_alert.setVisibility(View.GONE);
                                    }
                                }

                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });
                        break;
                    case "4":
                        tv_tk_alert.setText("*请输入正确的数字（如：1,2...或0.1,0.2...）");
                        et_tk.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                //输入前
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                //正在输入
                                if (s.toString() != null && !s.toString().equals("") && !NumberUtils.isNumeric(s.toString()) && !NumberUtils.isDecimal(s.toString())) {
                                    if (ll_tk_alert.getVisibility() != View.VISIBLE) {
                                        ll_tk_alert.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    if (ll_tk_alert.getVisibility() != View.GONE) {
                                        ll_tk_alert.setVisibility(View.GONE);
                                    }
                                }

                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });
                        break;
                    case "5":
                        tv_tk_alert.setText("*请输入正确的手机号（如：13712345678）");
                        et_tk.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                //输入前
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                //正在输入
                                if (s.toString() != null && !s.toString().equals("") && !NumberUtils.isCellPhone(s.toString())) {
                                    if (ll_tk_alert.getVisibility() != View.VISIBLE) {
                                        ll_tk_alert.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    if (ll_tk_alert.getVisibility() != View.GONE) {
                                        ll_tk_alert.setVisibility(View.GONE);
                                    }
                                }

                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });
                        break;
                    case "6":
                        tv_tk_alert.setText("* 请输入正确的固话（如：010-12345678）");
                        et_tk.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                //输入前
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                //正在输入
                                if (s.toString() != null && !s.toString().equals("") && !NumberUtils.isFixedPhone(s.toString())) {
                                    if (ll_tk_alert.getVisibility() != View.VISIBLE) {
                                        ll_tk_alert.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    if (ll_tk_alert.getVisibility() != View.GONE) {
                                        ll_tk_alert.setVisibility(View.GONE);
                                    }
                                }

                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });
                        break;
                    case "7":
                        tv_tk_alert.setText("*  请输入正确的手机号或固话（如：13712345678或010-12345678");
                        et_tk.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                //输入前
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                //正在输入
                                if (s.toString() != null && !s.toString().equals("") && !NumberUtils.isCellPhone(s.toString()) && !NumberUtils.isFixedPhone(s.toString())) {
                                    if (ll_tk_alert.getVisibility() != View.VISIBLE) {
                                        ll_tk_alert.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    if (ll_tk_alert.getVisibility() != View.GONE) {
                                        ll_tk_alert.setVisibility(View.GONE);
                                    }
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });
                        break;
                    case "8":
                        tv_tk_alert.setText("*此题仅允许输入汉字");
                        et_tk.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                //输入前
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                //正在输入
                                if (s.toString() != null && !s.toString().equals("")) {
                                    // Accepts only characters outside the 0x00–0xFF range, so "汉字"
                                    // passes while "abc" or "汉a" fail.
                                    String regex = "[^\\x00-\\xff]+";
                                    Pattern p = Pattern.compile(regex);
                                    if (!p.matcher(s.toString()).matches()) {
                                        if (ll_tk_alert.getVisibility() != View.VISIBLE) {
                                            ll_tk_alert.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        if (ll_tk_alert.getVisibility() != View.GONE) {
                                            ll_tk_alert.setVisibility(View.GONE);
                                        }
                                    }
                                } else {
                                    if (ll_tk_alert.getVisibility() != View.GONE) {
                                        ll_tk_alert.setVisibility(View.GONE);
                                    }
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });
                        break;
                    case "9":
                        tv_tk_alert.setText("*此题只允许输入英文");
                        et_tk.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                //输入前
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                //正在输入
                                if (s.toString() != null && !s.toString().equals("")) {
                                    // Accepts printable ASCII from space to tilde, so digits and
                                    // punctuation pass as well; "é" or a Chinese character fails.
                                    String regex = "[ -~]+";
                                    Pattern p = Pattern.compile(regex);
                                    if (!p.matcher(s.toString()).matches()) {
                                        if (ll_tk_alert.getVisibility() != View.VISIBLE) {
                                            ll_tk_alert.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        if (ll_tk_alert.getVisibility() != View.GONE) {
                                            ll_tk_alert.setVisibility(View.GONE);
                                        }
                                    }
                                } else {
                                    if (ll_tk_alert.getVisibility() != View.GONE) {
                                        ll_tk_alert.setVisibility(View.GONE);
                                    }
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });
                        break;
                }
            }
            tv_tk.setText(Html.fromHtml(quest));
            tv_tk.setTag(R.id.temp_custom, quest);
            ll_tks.addView(ll_tk);
            if (id != null) {
                try {
                    JSONObject jsonObject2 = JSONObject.fromObject(id);
                    shouldShow = jsonObject2.optBoolean("shouldShow", shouldShow);
                    // Cached answers are positional, so row i takes element i of the cached
                    // "custom" array.
                    String custom = jsonObject2.getJSONArray("custom").getString(i);
                    et_tk.setText(custom);
                } catch (Exception e) {
                    LogUtils.d(e.getMessage());
                }
            }
        }
        view.setTag(R.id.temp_mustFill, mustfill);
        ViewGroup.LayoutParams viewparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ll_module.addView(view, viewparams);
        if (!shouldShow) {
            view.setVisibility(View.GONE);
        }
        Views.set(type, view);
    }

    // 添加勾选项item
    private void addWzdView(int type, String id, boolean shouldShow) {
        // Builds the acknowledgement checkbox entry; a cached "custom" of "true" re-checks it,
        // anything else leaves it unchecked.
        boolean isMustFill = false;
        final View view = LayoutInflater.from(getBaseContext()).inflate(R.layout.tempitem_wzdpszt, null);
        CheckBox wzd_cb = (CheckBox) view.findViewById(R.id.wzd_cb);
        view.setTag(R.id.temp_type, "wzd");
        view.setTag(R.id.temp_index, type);
        view.setTag(R.id.temp_shouldshow, shouldShow);
        view.setTag(R.id.temp_mustFill, isMustFill);
        if (id != null) {
            try {
                JSONObject jsonObject2 = JSONObject.fromObject(id);
                shouldShow = jsonObject2.optBoolean("shouldShow", shouldShow);
                String custom = jsonObject2.getString("custom");
                if (custom.equals("true")) {
                    wzd_cb.setChecked(true);
                } else {
                    wzd_cb.setChecked(false);
                }
            } catch (Exception e) {
                LogUtils.d(e.getMessage());
            }
        }
        ViewGroup.LayoutParams viewparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ll_module.addView(view, viewparams);
        if (!shouldShow) {
            view.setVisibility(View.GONE);
        }
        Views.set(type, view);
    }

    // 添加提示
    private void addTxView(TXUnit unit, int type, String id, boolean shouldShow) {
        // Builds the read-only tip entry; its text is kept as a tag and sent back unchanged on
        // save.
        final View view = LayoutInflater.from(getBaseContext()).inflate(R.layout.tempitem_tips, null);
        TextView temp_tips = (TextView) view.findViewById(R.id.temp_tips);
        TextView tips_hide = (TextView) view.findViewById(R.id.tips_hide);
        temp_tips.setText(Html.fromHtml(unit.getCustom()));
        temp_tips.setTag(R.id.temp_custom, unit.getCustom());
        view.setTag(R.id.temp_type, "tx");
        view.setTag(R.id.temp_index, type);
        view.setTag(R.id.temp_shouldshow, shouldShow);
        view.setTag(R.id.temp_mustFill, false);
        tips_hide.setTag(R.id.temp_type, "tx");
        tips_hide.setTag(R.id.temp_index, type);
        tips_hide.setOnClickListener(onclicklistener);   //设置隐藏监听事件
        ViewGroup.LayoutParams viewparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ll_module.addView(view, viewparams);
        if (!shouldShow) {
            view.setVisibility(View.GONE);
        }
        Views.set(type, view);
    }

    // 添加备注说明
    private void addBcView(int type, String id, boolean shouldShow) {
        // Builds the free-text remark entry; the cached "custom" string is put back into the text
        // box.
        boolean isMustFill = false;
        final View view = LayoutInflater.from(getBaseContext()).inflate(R.layout.tempitem_bcsm, null);
        EditText temp_addnotes = (EditText) view.findViewById(R.id.temp_addnotes);
        TextView bc_hide = (TextView) view.findViewById(R.id.bc_hide);
        view.setTag(R.id.temp_type, "bc");
        view.setTag(R.id.temp_index, type);
        view.setTag(R.id.temp_shouldshow, shouldShow);
        view.setTag(R.id.temp_mustFill, isMustFill);
        bc_hide.setTag(R.id.temp_type, "bc");
        bc_hide.setTag(R.id.temp_index, type);
        bc_hide.setOnClickListener(onclicklistener);   //设置隐藏监听事件
        if (id != null) {
            try {
                JSONObject jsonObject2 = JSONObject.fromObject(id);
                shouldShow = jsonObject2.optBoolean("shouldShow", shouldShow);
                String custom = jsonObject2.getString("custom");
                temp_addnotes.setText(custom);
            } catch (Exception e) {
                LogUtils.d(e.getMessage());
            }
        }
        ViewGroup.LayoutParams viewparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ll_module.addView(view, viewparams);
        if (!shouldShow) {
            view.setVisibility(View.GONE);
        }
        Views.set(type, view);
    }

    // 添加模版图文
    private void addSMView(TWUnit unit, int type, String id, boolean shouldShow) {
        // Builds the picture-text entry from the template's image URL list. Tapping any image
        // opens the full viewer with the whole list and the tapped position, also in preview.
        boolean isMustFill = false;
        final View view = LayoutInflater.from(getBaseContext()).inflate(R.layout.tempitem_qs_sm, null);
        LinearLayout ll_sms = (LinearLayout) view.findViewById(R.id.ll_sms);
        GridView sm_gridview = (GridView) view.findViewById(R.id.sm_gridview);
        TextView sm_title = (TextView) view.findViewById(R.id.sm_title);
        TextView sm_hide = (TextView) view.findViewById(R.id.sm_hide);

        view.setTag(R.id.temp_type, "sm");
        view.setTag(R.id.temp_index, type);
        view.setTag(R.id.temp_shouldshow, shouldShow);
        view.setTag(R.id.temp_mustFill, isMustFill);
        sm_hide.setTag(R.id.temp_type, "sm");
        sm_hide.setTag(R.id.temp_index, type);
        sm_hide.setOnClickListener(onclicklistener);   //设置隐藏监听事件
        sm_title.setText(Html.fromHtml(unit.getCustom()));
        sm_title.setTag(R.id.temp_custom, unit.getCustom());
        List<String> imgurl = unit.getImgurl();
        // saveOrComplete echoes this list back as "imgurl", since the entry has no user input.
        smmap.put(type, imgurl); //为了获取SM的imgurl
        SMTWGridAdapter2 adapter = new SMTWGridAdapter2(
                mContext, type, imgurl);
        smadapters.put(type, adapter);
        sm_gridview.setAdapter(adapter);
        List urllist = new ArrayList();
        for (int j = 0; j < imgurl.size();j++) {
            urllist.add(imgurl.get(j));
        }
        final String[] imageUrls = (String[]) urllist
                .toArray(new String[urllist.size()]);
        sm_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, ShowPictureActivity.class);
                intent.putExtra("urls", imageUrls); // 点击图片时，传过去多张图片
                intent.putExtra("pos", position); // 点击当前图片索引值，用于设置显示
                startActivity(intent);
            }
        });
        ViewGroup.LayoutParams viewparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ll_module.addView(view, viewparams);
        if (!shouldShow) {
            view.setVisibility(View.GONE);
        }
        Views.set(type, view);
    }
    /*
    从绑定关系list中找到 父类模型id 并刷新它的所有子模型
     */
    private void refreshViews(int position) {
        // Re-evaluates every entry bound to the entry at position, then recurses into each child
        // so visibility cascades down the chain. The parent must itself be shown for its answer to
        // count. Example: child C is bound to parent A on answer "Yes" with relation "0"; picking
        // "Yes" in A shows C, and C's own children are then re-checked.
        int modId = viewIds.get(position);
        Set<String> tag = answerArray.get(position);
        for (BindRelation bindRelation : bindRelations) {
            if (bindRelation.hasId(modId)) {//遍历绑定关系，若拥有此模型id则进行模型刷新操作
                boolean shouldShow;
                // Parent shown and matching: relation "0" shows the child at once; relation "1"
                // also needs the other parent shown and matching, unless there is none (id 0). Any
                // other relation value hides the child.
                if (Boolean.parseBoolean(Views.get(viewIds.indexOf(modId)).getTag(R.id.temp_shouldshow).toString())
                        && bindRelation.matchRelaction(modId, tag)) {
                    if ("0".equals(bindRelation.getRelation())) {
                        shouldShow = true;
                    } else if ("1".equals(bindRelation.getRelation())) {
                        int anotherId = bindRelation.anotherParentId(modId);
                        if (anotherId == 0) {
                            shouldShow = true;
                        } else {
                            Set<String> answer2 = answerArray.get(viewIds.indexOf(anotherId));
                            shouldShow = answer2 != null && bindRelation.matchRelaction(anotherId, answer2)
                                    && Boolean.parseBoolean(Views.get(viewIds.indexOf(anotherId)).getTag(R.id.temp_shouldshow).toString());
                        }
                    } else {
                        shouldShow = false;
                    }
                } else if ("0".equals(bindRelation.getRelation())) {
                    int anotherId = bindRelation.anotherParentId(modId);
                    if (anotherId == 0) {
                        shouldShow = false;
                    } else {
                        Set<String> answer2 = answerArray.get(viewIds.indexOf(anotherId));
                        shouldShow = answer2 != null && bindRelation.matchRelaction(anotherId, answer2)
                                && Boolean.parseBoolean(Views.get(viewIds.indexOf(anotherId)).getTag(R.id.temp_shouldshow).toString());
                    }
                } else {
                    shouldShow = false;
                }
                try {
                    // The child is located by its mod id through viewIds; its shouldshow tag is
                    // updated with the visibility because saveOrComplete and later refreshes read
                    // the tag, not the visibility.
                    int i = viewIds.indexOf(bindRelation.getModid());
                    if (shouldShow) {
                        Views.get(i).setVisibility(View.VISIBLE);
                        Views.get(i).setTag(R.id.temp_shouldshow, true);
                        refreshViews(i);
                    } else {
                        Views.get(i).setVisibility(View.GONE);
                        Views.get(i).setTag(R.id.temp_shouldshow, false);
                        refreshViews(i);
                    }
                } catch (Exception e) {
                    // 绑定的子模型不存在时忽略
                }
            }
        }
    }

    /**
     * In preview only the back button is wired, so nothing can be saved or submitted from there.
     */
    @Override
    public void setListener() {
        if (!mIsPreView) {//从预览界面 不再触发点击事件 只显示数据
            psmtz_tasksubmit.setOnClickListener(this);
            psmtz_save.setOnClickListener(this);
        }
        psmtz_back.setOnClickListener(this);
    }
    //添加图片window
    private void showPicWindow() {
        // Shows the take/pick/cancel popup for the entry recorded in TYPE and INDEX_CODE and dims
        // the window to 70% until it closes.
        View view = new View(mContext);

        menuWindow = new SelectPicPopupWindow(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuWindow.dismiss();
                switch (v.getId()) {
                    case R.id.btn_take_photo:
                        //权限检查 跳转相机
                        TemplateModuleActivity2PermissionsDispatcher.startCameraWithPermissionCheck(TemplateModuleActivity2.this);
                        break;
                    case R.id.btn_pick_photo:
                        LogUtils.e("type :" + TYPE);
                        // Multi-image entries use their own album with the entry's max and the
                        // task time window; single and three-image entries use the plain picker,
                        // which returns one path.
                        if (TYPE.equals("nt")) {//八图
                            int max = Integer.parseInt(Views.get(INDEX_CODE).getTag(R.id.temp_max).toString());
                            LogUtils.e("max:" + max);
                            Intent intent = new Intent(mContext, NtAlbumActivity.class);
                            intent.putExtra("index", INDEX_CODE);
                            intent.putExtra("oid", oid);
                            intent.putExtra("max", max);//八图最大提交数量
                            intent.putExtra("btime", btime);//任务开始结束时间，用于筛选时间范围内的图片
                            intent.putExtra("endtime", endtime);
                            startActivityForResult(intent, IMG_PICK_CODE);
                        } else {// 一图 三图 -- 本地相册页面
                            Intent intent = new Intent(mContext, SelectPicActivity.class);
                            intent.putExtra("oid", oid);
                            intent.putExtra("btime", btime);
                            intent.putExtra("endtime", endtime);
                            startActivityForResult(intent, IMG_PICK_CODE);
                        }
                        break;
                    case R.id.btn_cancel:
                        menuWindow.dismiss();
                        break;
                    default:
                        break;
                }


            }

        });

        menuWindow.showAtLocation(view,
                Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM,
                0, 0);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);
        // Restores full window opacity however the popup is dismissed.
        menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
    }
    //调用相机入口
    public void photo() {
        // A coordinate equal to 1.0 is treated as having no location fix, and no photo is taken
        // then. A running floating video window also blocks the camera.
        if (MyApplication.x == 1.0 || MyApplication.y == 1.0) {
            Toast.makeText(TemplateModuleActivity2.this, "您还没有定位...", Toast.LENGTH_SHORT).show();
        } else {
            if (!FloatWindowControllor.getInstance().isServiceRuning()) {
                if (TYPE.equals("nt")) {//8图
                    int max = Integer.parseInt(Views.get(INDEX_CODE).getTag(R.id.temp_max).toString());
                    // The burst camera gets the current count as target and the max, plus
                    // watermark settings, so it can stop at the limit.
                    int target = Bimp.ntMapList.get(INDEX_CODE).size();
                    Intent intent = new Intent(TemplateModuleActivity2.this, BurstCameraActivity.class);
                    LogUtils.e("isMIUI:" + BuildUtils.isMIUI());
                    intent.putExtra("target",target);
                    intent.putExtra("max", max);
                    intent.putExtra("index", INDEX_CODE);
                    intent.putExtra("watermark", watermark);
                    intent.putExtra("storename", storename);
                    intent.putExtra("oid",oid);
                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());
                    startActivityForResult(intent, IMG_CAMERA_CODE);

                } else {//一图或三图-系统相机
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());
                    // The system camera writes to the fixed path from
                    // ImageInfoUtil.getPhotopath(), which onActivityResult later reads back and
                    // re-saves with a watermark.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(ImageInfoUtil.getPhotopath())));
                    startActivityForResult(intent, IMG_CAMERA_CODE);
                }
            } else {
                Toast.makeText(TemplateModuleActivity2.this, "正在录制视频，请结束后再操作", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Routes camera, picker, audio, video and viewer results to the entry in INDEX_CODE and, for
     * three-image entries, the slot in SANTU_INDEX; only video results carry their own index.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.out.println("qqqqttyy=3t4=" + TYPE);
        System.out.println("qqqqpos=index=" + INDEX_CODE);
        System.out.println("qqqqpos=type=" + TYPE);
        switch (requestCode) {
            case IMG_CAMERA_CODE://拍照后 添加到adapter list
                if (resultCode == RESULT_OK) {
                    switch (TYPE) {
                        case "1t":
                            ImageView imageView1t = Views.get(INDEX_CODE).findViewById(R.id.yitu_img);
                            // The raw capture is loaded at 600 by 800 and written to a new path
                            // under this oid with the watermark, so the stored photo is never the
                            // camera's original file.
                            Bitmap bitmap1t = ImageInfoUtil.getBitmapFromUrl(600, 800);
                            String path1t = FileUtil.initPath("tp", oid);
                            saveBitmap(bitmap1t, path1t);
                            GlideUtils.getInstance(mContext).showLocalImage(path1t, imageView1t);
                            oneTmap.put(INDEX_CODE, path1t);
                            break;
                        case "3t":
                            ImageView imageView2t = Views.get(INDEX_CODE).findViewById(R.id.st_img1);
                            ImageView imageView2t2 = Views.get(INDEX_CODE).findViewById(R.id.st_img2);
                            ImageView imageView2t3 = Views.get(INDEX_CODE).findViewById(R.id.st_img3);
                            Bitmap bitmap2t = ImageInfoUtil.getBitmapFromUrl(600, 800);
                            String path2t = FileUtil.initPath("tp", oid);
                            saveBitmap(bitmap2t, path2t);
                            // SANTU_INDEX 31, 32 and 33 map to slots 1, 2 and 3 of the entry's
                            // slot map; any other value stores nothing.
                            switch (SANTU_INDEX) {
                                case 31://第一张三图
                                    GlideUtils.getInstance(mContext).showLocalImage(path2t, imageView2t);
                                    threeTmap.get(INDEX_CODE).put(1, path2t);
                                    break;
                                case 32://第2张
                                    GlideUtils.getInstance(mContext).showLocalImage(path2t, imageView2t2);
                                    threeTmap.get(INDEX_CODE).put(2, path2t);
                                    break;
                                case 33://第3张
                                    GlideUtils.getInstance(mContext).showLocalImage(path2t, imageView2t3);
                                    threeTmap.get(INDEX_CODE).put(3, path2t);
                                    break;
                            }
                            break;
                        case "nt":
                            // Nothing is stored for multi-image captures; the grid is only
                            // refreshed to show the entry's shared photo list.
                            adapters.get(INDEX_CODE).notifyDataSetChanged();
                            break;

                    }
                }
                break;
            case IMG_PICK_CODE: //八图：相册选择后刷新grid   3图和1图 ：得到普通相册选择的图片路径
                // Picked paths are adopted as they are, without the watermark step applied to new
                // captures.
                if (resultCode == RESULT_OK && data != null) {
                    switch (TYPE) {
                        case "1t":
                            ImageView imageView1t = Views.get(INDEX_CODE).findViewById(R.id.yitu_img);
                            String path1t = data.getStringExtra("path");
                            GlideUtils.getInstance(mContext).showLocalImage(path1t, imageView1t);
                            oneTmap.put(INDEX_CODE, path1t);
                            break;
                        case "3t":
                            ImageView imageView2t = Views.get(INDEX_CODE).findViewById(R.id.st_img1);
                            ImageView imageView2t2 = Views.get(INDEX_CODE).findViewById(R.id.st_img2);
                            ImageView imageView2t3 = Views.get(INDEX_CODE).findViewById(R.id.st_img3);
                            String path2t = data.getStringExtra("path");
                            switch (SANTU_INDEX) {
                                case 31:
                                    GlideUtils.getInstance(mContext).showLocalImage(path2t, imageView2t);
                                    threeTmap.get(INDEX_CODE).put(1, path2t);
                                    break;
                                case 32:
                                    GlideUtils.getInstance(mContext).showLocalImage(path2t, imageView2t2);
                                    threeTmap.get(INDEX_CODE).put(2, path2t);
                                    break;
                                case 33:
                                    GlideUtils.getInstance(mContext).showLocalImage(path2t, imageView2t3);
                                    threeTmap.get(INDEX_CODE).put(3, path2t);
                                    break;
                            }
                            break;
                        case "nt":// grid刷新
                            if (resultCode == RESULT_OK)
                                adapters.get(INDEX_CODE).notifyDataSetChanged();
                            break;
                    }
                }
                break;
            case PIC_CODE://选择音频
                if (data != null && resultCode == RESULT_OK) {
                    TextView audioFileName = Views.get(INDEX_CODE).findViewById(R.id.tv_audioFile);
                    TextView duratime = Views.get(INDEX_CODE).findViewById(R.id.tv_duratime);
                    String audiourl = data.getStringExtra("url");
                    // Only the file name is shown; saveOrComplete later resolves it against the
                    // shared media folder, so a file picked from elsewhere only counts if a file
                    // of that name exists there.
                    String fileName = audiourl.substring(audiourl.lastIndexOf("/") + 1, audiourl.length());
                    String durat = data.getStringExtra("duratime");
                    audioFileName.setText(fileName);
                    duratime.setText("时长：" + durat);
                    LogUtils.e("路径：" + audiourl);
                    Toast.makeText(mContext, "文件添加成功", Toast.LENGTH_SHORT).show();
                }
                break;
            case VIDEO_PICK_CODE://视频控件-视频录制结果
                if (data != null) {
                    // The video result names its entry by the "index" extra; -1 means no index and
                    // the result is ignored.
                    int currentIndex = data.getIntExtra("index", -1);
                    if (currentIndex != -1) {
                        ImageView videoImg = Views.get(currentIndex).findViewById(R.id.iv_saveVideo);
                        if (resultCode == RESULT_OK) {//保存成功
                            videoImg.setVisibility(View.VISIBLE);
                            Toast.makeText(mContext, "保存成功", Toast.LENGTH_SHORT).show();
                        } else {
                            // Any result other than RESULT_OK hides the saved-video mark of that
                            // entry.
                            videoImg.setVisibility(View.GONE);
                        }
                    }
                }
                break;
            case VIEW_IMAGE_CODE:
                // VIEW_IMAGE_RESULT_CODE means the viewed image was removed, so the entry's record
                // is cleared and its view emptied.
                if (resultCode == VIEW_IMAGE_RESULT_CODE) {
                    switch (TYPE) {
                        case "1t":
                            ImageView imageView1t = Views.get(INDEX_CODE).findViewById(R.id.yitu_img);
                            imageView1t.setImageDrawable(null);
                            // Only the single-image entry for INDEX_CODE is removed; other
                            // single-image questions keep theirs.
                            oneTmap.remove(INDEX_CODE);
                            break;
                        case "3t":
                            ImageView imageView2t = Views.get(INDEX_CODE).findViewById(R.id.st_img1);
                            ImageView imageView2t2 = Views.get(INDEX_CODE).findViewById(R.id.st_img2);
                            ImageView imageView2t3 = Views.get(INDEX_CODE).findViewById(R.id.st_img3);
                            switch (SANTU_INDEX) {
                                case 31:
                                    imageView2t.setImageDrawable(null);
                                    // The slot is set to "" rather than removed, so it reads as
                                    // empty while the map entry stays in place.
                                    threeTmap.get(INDEX_CODE).put(1, "");
                                    if (listpaths != null && listpaths.contains(threeTmap.get(INDEX_CODE).get(1))) {
                                        listpaths.remove(threeTmap.get(INDEX_CODE).get(1));
                                    }
                                    break;
                                case 32:
                                    imageView2t2.setImageDrawable(null);
                                    threeTmap.get(INDEX_CODE).put(2, "");
                                    if (listpaths != null && listpaths.contains(threeTmap.get(INDEX_CODE).get(2))) {
                                        listpaths.remove(threeTmap.get(INDEX_CODE).get(2));
                                    }
                                    break;
                                case 33:
                                    imageView2t3.setImageDrawable(null);
                                    threeTmap.get(INDEX_CODE).put(3, "");
                                    if (listpaths != null && listpaths.contains(threeTmap.get(INDEX_CODE).get(3))) {
                                        listpaths.remove(threeTmap.get(INDEX_CODE).get(3));
                                    }
                                    break;
                            }
                            break;
                        case "nt":
                            adapters.get(INDEX_CODE).notifyDataSetChanged();
                            break;
                    }
                }

                break;

        }
        // Passed on so the base class can handle results it owns.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Stamps bm according to watermark, writes it as JPEG quality 99 to picName, adds GPS EXIF
     * when the file has none and a fix exists, recycles both bitmaps and asks the media scanner to
     * index the file. An IOException while writing only logs.
     */
    public void saveBitmap(Bitmap bm, String picName) {
        LogUtils.e("bm=" + bm);

        try {
            Bitmap newb = null;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            // Code "0" keeps the original; 1 to 8 pick the stamp text listed beside each branch;
            // any other value, and a null setting, get time, the app tag and the store name.
            if (watermark != null) {
                if (watermark != null) {
                    if (watermark.equals("1")) {//时间 + 饷拍
                        newb = WaterUtils.createBitmap(bm, null, sdf.format(new Date()) + "  饷拍", null);
                    } else if (watermark.equals("0")) {
                        newb = bm;//原图
                    } else if (watermark.equals("2")) {//时间
                        newb = WaterUtils.createBitmap(bm, null, sdf.format(new Date()), null);
                    } else if (watermark.equals("3")) {//时间 + 饷拍，门店名
                        newb = WaterUtils.createBitmap(bm, null, sdf.format(new Date()) + "  饷拍", storename + " ");
                    } else if (watermark.equals("4")) {//时间+门店名
                        newb = WaterUtils.createBitmap(bm, null, sdf.format(new Date()) + "  ", storename + " ");
                    } else if (watermark.equals("5")) {//门店名
                        newb = WaterUtils.createBitmap(bm, null, " ", storename + " ");
                    } else if (watermark.equals("6")) {//时间 + 饷拍，地理
                        newb = WaterUtils.createBitmap(bm, null, sdf.format(new Date()) + "  饷拍", MyApplication.location);
                    } else if (watermark.equals("7")) {//时间+ 地理位置
                        newb = WaterUtils.createBitmap(bm, null, sdf.format(new Date()), MyApplication.location);
                    } else if (watermark.equals("8")) {//地理位置
                        newb = WaterUtils.createBitmap(bm, null, " ", MyApplication.location);
                    } else {// an unknown or empty setting gets the default stamp below
                        newb = WaterUtils.createBitmap(bm, null, sdf.format(new Date()) + "  饷拍", storename + " ");
                    }
                }
            } else {
                newb = WaterUtils.createBitmap(bm, null, sdf.format(new Date()) + "  饷拍", storename + " ");
            }


            //生成压缩的图片
            FileOutputStream fos = new FileOutputStream(picName);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            newb.compress(Bitmap.CompressFormat.JPEG, 99, bos);//99为压缩质量
            bos.flush();
            bos.close();
            // The EXIF step is separate, so a failure there only logs after the JPEG is already on
            // disk.
            try {
                ExifInterface exifInterface = new ExifInterface(picName);
                String attribute = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE);

                // Latitude comes from MyApplication.x and longitude from MyApplication.y; the
                // hemisphere refs follow the sign, so x = -33.9 gives "S" and y = 151.2 gives "E".
                // The toast appears whenever this branch is skipped, including when the file
                // already has a latitude.
                if (TextUtils.isEmpty(attribute) && MyApplication.x != 1.0 && MyApplication.y != 1.0) {
                    exifInterface.setAttribute(ExifInterface.TAG_GPS_LATITUDE, ImageInfoUtil.decimalToDMS(MyApplication.x));
                    exifInterface.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, MyApplication.x > 0 ? "N" : "S");
                    exifInterface.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, ImageInfoUtil.decimalToDMS(MyApplication.y));
                    exifInterface.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, MyApplication.y > 0 ? "E" : "W");
                    exifInterface.setAttribute(ExifInterface.TAG_DATETIME, sdf.format(new Date()));
                    exifInterface.saveAttributes();
                } else {
                    Toast.makeText(this, "您还没有定位...", Toast.LENGTH_SHORT).show();
                }
            } catch (IOException e) {
                Log.e("aaaaaa", "", e);
            }

            // Recycled right after writing to free bitmap memory early; with code "0" newb is the
            // same bitmap as bm.
            if (bm != null) {
                bm.recycle();
                System.gc();
            }
            if (newb != null) {
                newb.recycle();
                System.gc();
            }
            //广播通知系统图库刷新数据
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(new File(picName)));
            sendBroadcast(intent);
            Log.i("KKKKKKKKKK", "saveBitmap成功");
        } catch (IOException e) {
            Log.i("KKKKKKKKKK", "saveBitmap:失败");
            e.printStackTrace();
        }
    }

    /**
     * Save and back both call saveOrComplete(2) and submit calls saveOrComplete(1), but only while
     * no template recording is running; otherwise one of three toasts explains what is busy.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.psmtz_save:  // 保存
                // With "val" "1" this screen's own mIsRecord flag blocks; otherwise the service
                // must be recording and flagged as a template recording to block, and a
                // non-template recording does not stop saving.
                if (mVal.equals("1")) {
                    if (mIsRecord) {
                        if (audioMp3RecordService.isRecord()) {
                            Toast.makeText(TemplateModuleActivity2.this, "正在录音请结束后再做操作", Toast.LENGTH_SHORT).show();
                        } else if (MediaPlayerUtil.getInstance(TemplateModuleActivity2.this).isPlaying) {
                            Toast.makeText(TemplateModuleActivity2.this, "正在播放录音，请结束后再做操作", Toast
                                    .LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(TemplateModuleActivity2.this, "有录音正在进行中，请结束录音后再做操作", Toast
                                    .LENGTH_SHORT).show();
                        }
                    } else {
                        saveOrComplete(2);
                    }
                } else {
                    if (!audioMp3RecordService.isRecord()) {
                        saveOrComplete(2);
                    } else if (audioMp3RecordService.getIsAddTempalte()) {
                        if (audioMp3RecordService.isRecord()) {
                            Toast.makeText(TemplateModuleActivity2.this, "正在录音请结束后再做操作", Toast.LENGTH_SHORT).show();
                        } else if (MediaPlayerUtil.getInstance(TemplateModuleActivity2.this).isPlaying) {
                            Toast.makeText(TemplateModuleActivity2.this, "正在播放录音，请结束后再做操作", Toast
                                    .LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(TemplateModuleActivity2.this, "有录音正在进行中，请结束录音后再做操作", Toast
                                    .LENGTH_SHORT).show();
                        }
                    } else {
                        saveOrComplete(2);
                    }
                }
                break;
            case R.id.psmtz_tasksubmit: // 完成
                if (mVal.equals("1")) {
                    if (mIsRecord) {
                        if (audioMp3RecordService.isRecord()) {
                            Toast.makeText(TemplateModuleActivity2.this, "正在录音请结束后再做操作", Toast.LENGTH_SHORT).show();
                        } else if (MediaPlayerUtil.getInstance(TemplateModuleActivity2.this).isPlaying) {
                            Toast.makeText(TemplateModuleActivity2.this, "正在播放录音，请结束后再做操作", Toast
                                    .LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(TemplateModuleActivity2.this, "有录音正在进行中，请结束录音后再做操作", Toast
                                    .LENGTH_SHORT).show();
                        }
                    } else {
                        saveOrComplete(1);
                    }
                } else {
                    if (!audioMp3RecordService.isRecord()) {
                        saveOrComplete(1);
                    } else if (audioMp3RecordService.getIsAddTempalte()) {
                        if (audioMp3RecordService.isRecord()) {
                            Toast.makeText(TemplateModuleActivity2.this, "正在录音请结束后再做操作", Toast.LENGTH_SHORT).show();
                        } else if (MediaPlayerUtil.getInstance(TemplateModuleActivity2.this).isPlaying) {
                            Toast.makeText(TemplateModuleActivity2.this, "正在播放录音，请结束后再做操作", Toast
                                    .LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(TemplateModuleActivity2.this, "有录音正在进行中，请结束录音后再做操作", Toast
                                    .LENGTH_SHORT).show();
                        }
                    } else {
                        saveOrComplete(1);
                    }
                }
                break;
            case R.id.psmtz_back: // 返回
                if (mVal.equals("1")) {
                    if (mIsRecord) {
                        if (audioMp3RecordService.isRecord()) {
                            Toast.makeText(TemplateModuleActivity2.this, "正在录音请结束后再做操作", Toast.LENGTH_SHORT).show();
                        } else if (MediaPlayerUtil.getInstance(TemplateModuleActivity2.this).isPlaying) {
                            Toast.makeText(TemplateModuleActivity2.this, "正在播放录音，请结束后再做操作", Toast
                                    .LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(TemplateModuleActivity2.this, "有录音正在进行中，请结束录音后再做操作", Toast
                                    .LENGTH_SHORT).show();
                        }
                    } else {
                        saveOrComplete(2);
                    }
                } else {
                    if (!audioMp3RecordService.isRecord()) {
                        saveOrComplete(2);
                    } else if (audioMp3RecordService.getIsAddTempalte()) {
                        if (audioMp3RecordService.isRecord()) {
                            Toast.makeText(TemplateModuleActivity2.this, "正在录音请结束后再做操作", Toast.LENGTH_SHORT).show();
                        } else if (MediaPlayerUtil.getInstance(TemplateModuleActivity2.this).isPlaying) {
                            Toast.makeText(TemplateModuleActivity2.this, "正在播放录音，请结束后再做操作", Toast
                                    .LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(TemplateModuleActivity2.this, "有录音正在进行中，请结束录音后再做操作", Toast
                                    .LENGTH_SHORT).show();
                        }
                    } else {
                        saveOrComplete(2);
                    }
                }
                break;
            default:
                break;
        }
    }

	/**
	 * Serialises every entry and persists it. i == 1 is submit, which validates and reports "isok"
	 * "yes"; 2 is save, which skips validation and reports "no". Three arrays are rebuilt from
	 * scratch: jarry (upload dom, shown entries only), uploadjarry (raw answers of shown entries)
	 * and cachejarry (every entry plus its shouldShow), along with the lists of files to upload.
	 */
	private void saveOrComplete(int i) {
		listAllPaths.clear();
		cachejarry=new JSONArray();
		uploadjarry=new JSONArray();
		jarry = new net.sf.json.JSONArray();
		listpaths.clear();
		listObjects.clear();
		// Object name prefix: oid "88" gives "A88_" + timestamp + "_", and each new photo appends
		// type, entry index, "_" and position, such as "A88_<time>_1t2_2.jpg".
		String ids="A"+oid+"_";
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
		String timestamp = df.format(new Date());
		ids+=timestamp+"_";
		List<Boolean> checklist = new ArrayList<>();
		// checklist gets one Boolean per entry: false (allisok) marks a failing entry, true
		// (isvip) a passing one.
		Boolean allisok = false;
		Boolean isvip = true;
		//任一控件有内容时置为0，提交时才逐项校验
		int isZtj = 1;
		for (int j = 0; j < Views.size(); j++) {
			String tage = "";
			try {
				// An entry without a type tag, such as a placeholder left by an unknown template
				// name, is reported by index and skipped without a checklist entry.
				tage = Views.get(j).getTag(R.id.temp_type).toString();
			} catch (Exception e) {
				ToastUtil.show(mContext, "出错的id:" + j);
				continue;
			}
			TextView tv_tag = (TextView) Views.get(j).findViewById(R.id.yitu_tag);
			int num = (int) Views.get(j).getTag(R.id.temp_index);
			boolean shouldShow=(boolean) Views.get(j).getTag(R.id.temp_shouldshow);
			// shouldShow and mustFill come from the tags set by the builders and updated by
			// refreshViews, so hidden entries are neither uploaded nor validated.
			boolean required=(boolean) Boolean.parseBoolean(Views.get(j).getTag(R.id.temp_mustFill).toString());
			//当前控件是否有内容
			boolean currentViewIsComplete=false;
			//填空项是否显示了错误提示
			boolean tkmustInput = false;
			//判断是否是标题多语言
			if (tage.equals("bt")) {
				TextView temp_title = (TextView) Views.get(j).findViewById(R.id.temp_title);
				TextView temp_title2 = (TextView) Views.get(j).findViewById(R.id.temp_title2);
				JSONObject jobject = new JSONObject();
				JSONObject jsonObject = new JSONObject();
				JSONObject values = new JSONObject();
				jobject.put("name", "bt");
				jobject.put("custom1", temp_title.getText().toString());
				jobject.put("custom2", temp_title2.getText().toString());
				if(shouldShow){
				uploadjarry.put(jobject);
				}
				jobject.put("shouldShow",shouldShow);
				cachejarry.put(jobject);
				System.out.println("uuuuu=bc=" + cachejarry);
				currentViewIsComplete=true;
			}
			//语音判断
			if (tage.equals("ly")) {
				TextView audioFile = (TextView) Views.get(j).findViewById(R.id.tv_audioFile);
				TextView tv_duratime = (TextView) Views.get(j).findViewById(R.id.tv_duratime);
				// The entry counts as filled only if its shown file name exists in the shared
				// media folder under the public Pictures directory.
				if(!TextUtils.isEmpty(audioFile.getText().toString())
						&&new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/XiangPaiMedia/" + audioFile.getText().toString()).exists()){
					String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/XiangPaiMedia/" + audioFile.getText().toString();
					String audioName = audioFile.getText().toString();
					String audiourl;
					// A path already recorded in the upload table for this oid reuses its stored
					// URL and is not queued again; only new files go into listpaths and
					// listObjects.
					if (isExist(path)) {
						UploadItem item = getItem(path);
						audiourl = item.getUploadurl();
					} else {
						SimpleDateFormat df1 = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
						String timestamp1 = df1.format(new Date());
						String audioObject="A";
						audioObject+=timestamp1;
						// Audio object names skip the oid prefix: "A" + timestamp + entry index +
						// "audio.mp3", so entry 5 gives "A<time>5audio.mp3".
						audioObject+=j+"audio.mp3";
						audiourl= up_url + "A" + timestamp1 + j + "audio.mp3";
						if(shouldShow){
						listpaths.add(path);
						listObjects.add(audioObject);
						}
					}
					if(shouldShow){
					listAllPaths.add(path);
					}
					JSONObject jobject = new JSONObject();
					JSONObject values = new JSONObject();
					values.put("audiourl", audiourl);
					jobject.put("name", "ly");
					jobject.put("values", values);
					if(shouldShow){
					jarry.add(jobject);
					}

					jobject = new JSONObject();
					jobject.put("name", "ly");
					jobject.put("custom", audioName);
					jobject.put("audioDura",tv_duratime.getText().toString());
					if(shouldShow){
					uploadjarry.put(jobject);
					}
					jobject.put("shouldShow",shouldShow);
					cachejarry.put(jobject);
					currentViewIsComplete=true;
				}else{
					JSONObject jobject = new JSONObject();
					JSONObject values = new JSONObject();
					values.put("audiourl", "");
					jobject.put("name", "ly");
					jobject.put("values", values);
					if(shouldShow){
					jarry.add(jobject);
					}
					jobject = new JSONObject();
					jobject.put("name", "ly");
					jobject.put("custom", "");
					jobject.put("audioDura","");
					if(shouldShow){
					uploadjarry.put(jobject);
					}
					jobject.put("shouldShow",shouldShow);
					cachejarry.put(jobject);
					currentViewIsComplete=false;
				}
			}

			//当判断是是否是视频
			if (tage.equals("sp")) {
				JSONObject jobject = new JSONObject();
				JSONObject values = new JSONObject();
				net.sf.json.JSONArray jarry2 = new net.sf.json.JSONArray();

				net.sf.json.JSONArray jarry3 = new net.sf.json.JSONArray();
				net.sf.json.JSONArray jarry4 = new net.sf.json.JSONArray();
				// Video state lives in Bimp.newVideoList under oid + nam + entry position, the
				// same key addSpView and SaveVideoEvent use; only the first video of the list is
				// sent.
				if (Bimp.newVideoList.containsKey(oid+nam+j) && Bimp.newVideoList.get(oid+nam+j).size() > 0) {
                    if(!TextUtils.isEmpty(Bimp.newVideoList.get(oid+nam+j).get(0).get("path"))){
						ArrayList<Map<String, String>> slvideolist = Bimp.newVideoList.get(oid+nam+j);
						if (slvideolist.size() > 0) {
							JSONObject name = new JSONObject();
							Map<String, String> map = slvideolist.get(0);
							String path1 = map.get("path");
							String sl = "";
							if (isExist(path1)) {
								UploadItem item = getItem(path1);
								sl = item.getUploadurl();
							} else {
								// New videos are named "A" + the shared timestamp + "video" +
								// position + ".mp4"; known ones reuse the uploaded URL.
								sl = up_url + "A" + timestamp + "video" + j + ".mp4";
								String videoObject = "A" + timestamp + "video" + j + ".mp4";
								if(shouldShow){
								listpaths.add(path1);
								listObjects.add(videoObject);
								}
							}
							jarry3.add(sl);
							name.put("path", map.get("path"));
							name.put("duration", map.get("duration"));
							name.put("name", map.get("name"));
							jarry4.add(name);
							if(shouldShow){
							listAllPaths.add(path1);
							}
						}
						values.put("videourl", jarry3);
						jobject.put("name", "sp");
						jobject.put("values", values);
						jarry2.add(jobject);
						if(shouldShow){
						jarry.add(jobject);
						}
						JSONObject jsonObjec = new JSONObject();
						jsonObjec.put("name", "sp");
						jsonObjec.put("custom", jarry4);
                        // A present video always caches "isVideo" as true; the empty branches copy
                        // the per-oid flag instead, when there is one.
                        jsonObjec.put("isVideo",isvip);
						if(shouldShow){
						uploadjarry.put(jsonObjec);
						}
						jsonObjec.put("shouldShow",shouldShow);
						cachejarry.put(jsonObjec);
						currentViewIsComplete=true;
					}else{
						values.put("videourl", jarry3);
						jobject.put("name", "sp");
						jobject.put("values", values);
						jarry2.add(jobject);
						if(shouldShow){
						jarry.add(jobject);
						}
						JSONObject jsonObjec = new JSONObject();
						jsonObjec.put("name", "sp");
						jsonObjec.put("custom", jarry4);
						if(Bimp.isVideoCache.containsKey(oid)){
                            jsonObjec.put("isVideo",Bimp.isVideoCache.get(oid));
						}
						if(shouldShow){
						uploadjarry.put(jsonObjec);
						}
						jsonObjec.put("shouldShow",shouldShow);
						cachejarry.put(jsonObjec);
						currentViewIsComplete=false;
					}
				}else {
					values.put("videourl", jarry3);
					jobject.put("name", "sp");
					jobject.put("values", values);
					jarry2.add(jobject);
					if(shouldShow){
					jarry.add(jobject);
					}
					JSONObject jsonObjec = new JSONObject();
					jsonObjec.put("name", "sp");
					jsonObjec.put("custom", jarry4);
					if(Bimp.isVideoCache.containsKey(oid)){
                        jsonObjec.put("isVideo",Bimp.isVideoCache.get(oid));
					}
					if(shouldShow){
					uploadjarry.put(jsonObjec);
					}
					jsonObjec.put("shouldShow",shouldShow);
					cachejarry.put(jsonObjec);
					currentViewIsComplete=false;
				}

			}
			//判断是否是已图模板
			if (tage.equals("1t")) {
				// A non-blank path of a shown entry counts as filled. Hidden entries send empty
				// values but still cache the path, so it returns if the entry is shown again.
				String path = oneTmap.get(num);
				JSONObject jobject = new JSONObject();
				JSONObject values = new JSONObject();
				String imginfo="";
				if (!StringUtils.isBlank(path)) {
					if(shouldShow){
					File file=new File(path);
					String userUrl="";
					if(isExist(path)){
						UploadItem item = getItem(path);
						userUrl = item.getUploadurl();
						imginfo=item.getImageinfo();
					}else if(file.exists()){
						// New single photos get a fresh URL, GPS info and a place in the upload
						// lists; known ones reuse URL and image info from the upload table.
						userUrl = up_url + ids + tage + num + "_" + j+".jpg";
						String onetititle = ids + tage + num + "_" + j;
						onetititle=onetititle+".jpg";
						imginfo=ImageInfoUtil.getGPSinfo(path,x,y);
						listpaths.add(path);
						listObjects.add(onetititle);
					}
					listAllPaths.add(path);
					values.put("imgurl", userUrl);
					values.put("imginfo", imginfo);
					values.put("imgtag", tv_tag.getTag(R.id.temp_custom).toString());
					currentViewIsComplete=true;
					}else{
						currentViewIsComplete=false;
						values.put("imgurl", "");
						values.put("imginfo", "");
						values.put("imgtag", "");
					}
				}else{
					values.put("imgurl", "");
					values.put("imginfo", "");
					values.put("imgtag", "");
					currentViewIsComplete=false;
				}
				JSONObject name = new JSONObject();
				net.sf.json.JSONArray jarry2 = new net.sf.json.JSONArray();
				name.put("name", "img1");
				jarry2.add(values);
				name.put("values", jarry2);
				if(shouldShow) {
					jarry.add(name);
				}
				jobject.put("name","img1");
				jobject.put("custom",path);
				if(shouldShow){
				uploadjarry.put(jobject);
				}
				jobject.put("shouldShow",shouldShow);
				cachejarry.put(jobject);
				Log.d("uuuuu=it=", cachejarry.toString());
			}
			//判断是否是三图模板
			if (tage.equals("3t")) {
				ImageView st_img1 = (ImageView) Views.get(j).findViewById(R.id.st_img1);
				ImageView st_img2 = (ImageView) Views.get(j).findViewById(R.id.st_img2);
				ImageView st_img3 = (ImageView) Views.get(j).findViewById(R.id.st_img3);
				TextView st_tag1 = (TextView) Views.get(j).findViewById(R.id.st_tag1);
				TextView st_tag2 = (TextView) Views.get(j).findViewById(R.id.st_tag2);
				TextView st_tag3 = (TextView) Views.get(j).findViewById(R.id.st_tag3);
				// Slots are read by number 1 to 3 from the entry's slot map; "" or absent means
				// empty.
				String path1 = threeTmap.get(num).get(1);
				String path2 = threeTmap.get(num).get(2);
				String path3 = threeTmap.get(num).get(3);

				JSONObject jobject = new JSONObject();
				JSONObject jsonObject2 = new JSONObject();
				JSONObject jsonObject3 = new JSONObject();
				JSONObject jsonObject4 = new JSONObject();
				if (!StringUtils.isNotBlank(path1)){

					jobject.put("imgurl", "");
					jobject.put("imginfo", "");
					jobject.put("imgtag", "");
				} else if (StringUtils.isNotBlank(path1)) {
					File file=new File(path1);
                    if(isExist(path1)) {
						UploadItem item = getItem(path1);
						String tetretre = item.getUploadurl();
						String imginfo1 = item.getImageinfo();
						listAllPaths.add(path1);
						jobject.put("imgurl", tetretre);
						jobject.put("imginfo", imginfo1);
						jobject.put("imgtag", st_tag1.getTag(R.id.temp_custom).toString());
					}else if(file.exists()){
						String imginfo1=ImageInfoUtil.getGPSinfo(path1,x,y);
						// The suffixes are string concatenation, not addition: entry position 4,
						// slot 1 gives "..._41.jpg".
						String tetretre = up_url + ids + tage + num + "_" + j + 1 +".jpg";
						String uuuuu = ids + tage + num + "_" + j + 1;
						uuuuu=uuuuu+".jpg";
						if(shouldShow){
						listpaths.add(path1);
						listObjects.add(uuuuu);
						listAllPaths.add(path1);
						}
						jobject.put("imgurl", tetretre);
						jobject.put("imginfo", imginfo1);
						jobject.put("imgtag", st_tag1.getTag(R.id.temp_custom).toString());
					}else{
						jobject.put("imgurl", "");
						jobject.put("imginfo", "");
						jobject.put("imgtag", "");
					}
				}
				if (!StringUtils.isNotBlank(path2)){

					jsonObject2.put("imgurl", "");
					jsonObject2.put("imginfo", "");
					jsonObject2.put("imgtag", "");
				} else if (StringUtils.isNotBlank(path2)) {
					File file=new File(path2);
					if(isExist(path2)){
						UploadItem item = getItem(path2);
						String tetrete2 = item.getUploadurl();
						String imginfo2 = item.getImageinfo();
						listAllPaths.add(path2);
						jsonObject2.put("imgurl", tetrete2);
						jsonObject2.put("imginfo", imginfo2);
						jsonObject2.put("imgtag", st_tag2.getTag(R.id.temp_custom).toString());
					}else if(file.exists()){
						String imginfo2=ImageInfoUtil.getGPSinfo(path2,x,y);
						String tetretre2 = up_url + ids + tage + num + "_" + j + 2 +".jpg";
						String uuuuu2 = ids + tage + num + "_" + j + 2;
						uuuuu2=uuuuu2+".jpg";
						if(shouldShow) {
							listpaths.add(path2);
							listObjects.add(uuuuu2);
							listAllPaths.add(path2);
						}
						jsonObject2.put("imgurl", tetretre2);
						jsonObject2.put("imginfo", imginfo2);
						jsonObject2.put("imgtag", st_tag2.getTag(R.id.temp_custom).toString());

					}
					else{
						jsonObject2.put("imgurl", "");
						jsonObject2.put("imginfo", "");
						jsonObject2.put("imgtag", "");

					}
				}
				// A three-image item is complete only when all three slots hold a path.
				if (!StringUtils.isNotBlank(path3)) {

					jsonObject3.put("imgurl", "");
					jsonObject3.put("imginfo", "");
					jsonObject3.put("imgtag", "");
					currentViewIsComplete=false;
				} else if (StringUtils.isNotBlank(path3)) {
					File file=new File(path3);
					if(isExist(path3)){
						UploadItem item = getItem(path3);
						String tetrete3 = item.getUploadurl();
						String imginfo3 = item.getImageinfo();
						listAllPaths.add(path3);
						jsonObject3.put("imgurl", tetrete3);
						jsonObject3.put("imginfo", imginfo3);
						jsonObject3.put("imgtag", st_tag3.getTag(R.id.temp_custom).toString());
					}else if(file.exists()){

						String imginfo3=ImageInfoUtil.getGPSinfo(path3,x,y);
						String tetretre3 = up_url + ids + tage + num + "_" + j+ 3 +".jpg" ;
						String uuuuu3 = ids+ tage + num + "_" + j +3;
						uuuuu3=uuuuu3+".jpg";
						if(shouldShow) {
							listpaths.add(path3);
							listObjects.add(uuuuu3);
							listAllPaths.add(path3);
						}
						jsonObject3.put("imgurl", tetretre3);
						jsonObject3.put("imginfo", imginfo3);
						jsonObject3.put("imgtag", st_tag3.getTag(R.id.temp_custom).toString());
					}
					else{
						jsonObject3.put("imgurl", "");
						jsonObject3.put("imginfo", "");
						jsonObject3.put("imgtag", "");
					}
					// Slot 3 filled plus blank checks on slots 1 and 2 decide completeness; slot 3
					// empty leaves it false.
					currentViewIsComplete=StringUtils.isNotBlank(path1) && StringUtils.isNotBlank(path2);

				}
				JSONObject name = new JSONObject();
				net.sf.json.JSONArray jarry11 = new net.sf.json.JSONArray();
				name.put("name", "img2");
				jarry11.add(jobject);
				jarry11.add(jsonObject2);
				jarry11.add(jsonObject3);
				name.put("values", jarry11);
				if(shouldShow) {
					jarry.add(name);
				}
				jsonObject4.put("name", "img2");
				jsonObject4.put("custom1", path1);
				jsonObject4.put("custom2", path2);
				jsonObject4.put("custom3", path3);
				if(shouldShow) {
					uploadjarry.put(jsonObject4);
				}
				jsonObject4.put("shouldShow", shouldShow);
				cachejarry.put(jsonObject4);
				System.out.println("uuuuu=3t=" + cachejarry);
			}
			//N图模板判断
			if (tage.equals("nt")) {
				net.sf.json.JSONArray jarry11 = new net.sf.json.JSONArray();
				net.sf.json.JSONArray jarry2 = new net.sf.json.JSONArray();
				JSONObject jobject = new JSONObject();
				// The range tags were set as strings by addNtuView and are parsed again here.
				int min = Integer.parseInt(Views.get(j).getTag(R.id.temp_min).toString());
				int max = Integer.parseInt(Views.get(j).getTag(R.id.temp_max).toString());
				TextView dt_title = (TextView) Views.get(j).findViewById(R.id.dt_title);
				if (Bimp.ntMapList.get(num).size() > 0) {
					for (int k = 0; k < Bimp.ntMapList.get(num).size(); k++) {
						// Each photo becomes an upload object named with its grid position k, such
						// as "..._nt3_0.jpg", or reuses its recorded URL. A file missing on disk
						// is kept only in the cached path list.
						String pathn = Bimp.ntMapList.get(num).get(k).getImagePath();
						File file=new File(pathn);
						if(isExist(pathn)){
							UploadItem item = getItem(pathn);
							String uploadurl = item.getUploadurl();
							String imageinfo = item.getImageinfo();
							listAllPaths.add(pathn);
							jarry2.add(pathn);
							JSONObject jsonObject2 = new JSONObject();
							jsonObject2.put("imgurl",uploadurl);
							jsonObject2.put("imginfo",imageinfo);
							jarry11.add(jsonObject2);
						}else if(file.exists()){
							String imginfo1 = ImageInfoUtil.getGPSinfo(pathn,x, y);
							String tetretre = up_url + ids + tage + num + "_" + k + ".jpg";
							String uuuuu = ids + tage + num + "_" +k;
							uuuuu=uuuuu+".jpg";
							if(shouldShow) {
								listpaths.add(pathn);
								listObjects.add(uuuuu);
								listAllPaths.add(pathn);
							}
							jarry2.add(pathn);
							JSONObject jsonObject2 = new JSONObject();
							jsonObject2.put("imgurl",tetretre);
							jsonObject2.put("imginfo",imginfo1);
							jarry11.add(jsonObject2);
						}else{
							jarry2.add(pathn);
						}

					}
					// The min/max text is built but never placed on the view. A count outside the
					// range leaves the item incomplete.
					if (Bimp.ntMapList.get(num).size() < min || Bimp.ntMapList.get(num).size() > max) {
						TextView mTitle= (TextView) Views.get(j).findViewById(R.id.dt_title);
						String templateTitle=mTitle.getText().toString();
						templateTitle+="请添加"+min+"~"+max+"张图片";
					}
				LogUtils.e("多图有内容") ;
					// Completeness requires the count to sit within min..max: with min 2, max 5
					// and 1 photo the entry fails when required. Any photo at all marks the form
					// as touched.
					currentViewIsComplete = Bimp.ntMapList.get(num).size() >= min && Bimp.ntMapList.get(num).size() <= max;
					isZtj = 0;
				}else{
					// An empty entry caches [""], which addNtuView later skips as blank.
					jarry2.add("");
				}
				JSONObject name = new JSONObject();
				JSONObject jsonObject4 = new JSONObject();
				name.put("name","img3");
				jsonObject4.put("custom",jarry11);
				jsonObject4.put("imgtag",dt_title.getTag(R.id.temp_custom).toString());
				name.put("values",jsonObject4);
				if(shouldShow) {
					jarry.add(name);
				}
				jobject.put("name", "img3");
				jobject.put("custom", jarry2);
				if(shouldShow) {
					uploadjarry.put(jobject);
				}
				jobject.put("shouldShow",shouldShow);
				cachejarry.put(jobject);
				System.out.println("uuuuu=nt=" + cachejarry);
			}
			//判断是否是文本模板
			if (tage.equals("bc")) {
				EditText temp_addnotes = (EditText) Views.get(j).findViewById(R.id.temp_addnotes);
				JSONObject jobject = new JSONObject();
				JSONObject jsonObject4 = new JSONObject();
				jobject.put("name", "bc");
				jsonObject4.put("custom",temp_addnotes.getText().toString());
				jobject.put("values",jsonObject4);
				if(shouldShow) {
					jarry.add(jobject);
				}
				jobject = new JSONObject();
				jobject.put("name", "bc");
				jobject.put("custom",temp_addnotes.getText().toString());
				if(shouldShow) {
					uploadjarry.put(jobject);
				}
				jobject.put("shouldShow",shouldShow);
				cachejarry.put(jobject);
				System.out.println("uuuuu=bc=" + cachejarry);
				// Free text is complete even when empty, so a remark never blocks submit.
				currentViewIsComplete=true;
			}
			//判断是否是提示文本模板
			if (tage.equals("tx")) {
				TextView temp_tips = (TextView) Views.get(j).findViewById(R.id.temp_tips);
				JSONObject jobject = new JSONObject();
				JSONObject jsonObject4 = new JSONObject();
				jobject.put("name", "tx");
				// The tip text is sent back exactly as tagged by addTxView.
				jsonObject4.put("custom",temp_tips.getTag(R.id.temp_custom).toString());
				jobject.put("values",jsonObject4);
				if(shouldShow) {
					jarry.add(jobject);
				}
				jobject = new JSONObject();
				jobject.put("name", "tx");
				jobject.put("custom",temp_tips.getTag(R.id.temp_custom).toString());
				if(shouldShow) {
					uploadjarry.put(jobject);
				}
				jobject.put("shouldShow",shouldShow);
				cachejarry.put(jobject);
				System.out.println("uuuuu=bc=" + cachejarry);
				currentViewIsComplete=true;
			}
			if (tage.equals("sm")) {
				TextView sm_title = (TextView) Views.get(j).findViewById(R.id.sm_title);
				// The entry index tag selects the URL list stored by addSMView; the cache stores
				// only "==" as a placeholder, which the builder does not read.
				int temp_tag = Integer.parseInt(Views.get(j).getTag(R.id.temp_index).toString());
				JSONObject jobject = new JSONObject();
				JSONObject jsonObject4 = new JSONObject();
				jobject.put("name", "tw");
				jsonObject4.put("custom",sm_title.getTag(R.id.temp_custom).toString() );
				jsonObject4.put("imgurl",smmap.get(temp_tag));
				jobject.put("values",jsonObject4);
				if(shouldShow) {
					jarry.add(jobject);
				}
				jobject = new JSONObject();
				jobject.put("name", "tw");
				jobject.put("custom","==");
				if(shouldShow) {
					uploadjarry.put(jobject);
				}
				jobject.put("shouldShow",shouldShow);
				cachejarry.put(jobject);
				currentViewIsComplete=true;
			}
			//判断是否是问责知悉模板
			if (tage.equals("wzd")) {
				CheckBox wzd_cb = (CheckBox) Views.get(j).findViewById(R.id.wzd_cb);
				String custom="";
				JSONObject jobject = new JSONObject();
				JSONObject jsonObject4 = new JSONObject();
				// A checked box marks the form as touched; the entry is complete whether or not it
				// is checked.
				if (wzd_cb.isChecked()) {
					jsonObject4.put("custom","true" );
					custom="true";
					isZtj = 0;
				} else {
					jsonObject4.put("custom","false" );
					custom="false";
				}
				jobject.put("name", "wzd");
				jobject.put("values",jsonObject4);
				if(shouldShow) {
					jarry.add(jobject);
				}
				jobject= new JSONObject();
				jobject.put("name", "wzd");
				jobject.put("custom",custom );
				System.out.println("ttttt=="+custom);
				if(shouldShow) {
					uploadjarry.put(jobject);
				}
				jobject.put("shouldShow",shouldShow);
				cachejarry.put(jobject);
				System.out.println("uuuuu=wzd=" + cachejarry);
				currentViewIsComplete=true;
			}
			//判断是否单选和单选文字选项
			if (tage.equals("dx")) {
				MutilRadioGroup dx_cbs = (MutilRadioGroup) Views.get(j).findViewById(R.id.radiogroup_dx);
				ImageView dx_photo = (ImageView) Views.get(j).findViewById(R.id.dx_photo);
				TextView dx_title = (TextView) Views.get(j).findViewById(R.id.dx_title);
				String optionIamgeUrl= Views.get(j).getTag(R.id.tag_photourl).toString();
				net.sf.json.JSONArray jjarry = new net.sf.json.JSONArray();
				String string = "";
				boolean isCompleted=false;
				// The checked button's id is its option index, which is what gets cached and
				// restored.
				for (int k = 0; k < dx_cbs.getChildButtonCount(); k++) {
					RadioButton childAt = dx_cbs.getChildButtonAt(k);
					if (childAt.isChecked()) {
						string = childAt.getText().toString();
						jjarry.add(childAt.getId());
						isCompleted=true;
					}

				}
				if(!isCompleted){
					// 10000 is the "nothing chosen" marker; addDxView matches it against option
					// indices, so it restores as no selection.
					jjarry.add(10000);
					string=" ";
					currentViewIsComplete=false;
				}else{
					LogUtils.e("单选有内容") ;
					isZtj = 0;
					currentViewIsComplete=true;
				}
				JSONObject name = new JSONObject();
				JSONObject jsonObject4 = new JSONObject();
				JSONObject jsonObject5 = new JSONObject();
				net.sf.json.JSONArray jarry2 = new net.sf.json.JSONArray();
				jarry2.add(string);
                // The hidden picture tells the two original template names apart, so the payload
                // uses "dxw" or "dxy" as the template did.
                if (dx_photo.getVisibility() == View.GONE) {
                    name.put("name", "dxw");
                } else {
                    name.put("name", "dxy");
                }
				jsonObject4.put("custom", dx_title.getTag(R.id.temp_custom).toString());
				jsonObject4.put("imgurl",optionIamgeUrl );
				jsonObject4.put("options",jarry2);
				name.put("values", jsonObject4);
				if(shouldShow) {
					jarry.add(name);
				}
				jsonObject5.put("name", "dx");
				jsonObject5.put("custom", jjarry);
				if(shouldShow) {
					uploadjarry.put(jsonObject5);
				}
				jsonObject5.put("shouldShow",shouldShow);
				cachejarry.put(jsonObject5);
				System.out.println("uuuuu=dx=" + cachejarry);
			}
			//判断是否是多选模板 和多选选项
			if (tage.equals("ux")) {
				GridLayout ux_cbs = (GridLayout) Views.get(j).findViewById(R.id.ux_cbs);
				ImageView ux_photo = (ImageView) Views.get(j).findViewById(R.id.ux_photo);
				TextView ux_title = (TextView) Views.get(j).findViewById(R.id.ux_title);
				String optionIamgeUrl= Views.get(j).getTag(R.id.tag_photourl).toString();
				net.sf.json.JSONArray jjarry = new net.sf.json.JSONArray();
				net.sf.json.JSONArray options = new net.sf.json.JSONArray();
				boolean isCompleted=false;
				// Every child of the grid is a checkbox whose id is its option index.
				for (int k = 0; k < ux_cbs.getChildCount(); k++) {
					CheckBox childAt = (CheckBox) ux_cbs.getChildAt(k);
					if (childAt.isChecked()) {
						String tag = childAt.getText().toString();
						options.add(tag);
						LogUtils.e("写入的cbid="+childAt.getId());
					    jjarry.add(childAt.getId());
						isCompleted=true;
					}
				}
				if(!isCompleted){
					// 1000 is the "nothing chosen" marker, matching no option index on restore.
					jjarry.add(1000);
					currentViewIsComplete=false;
				}else{
					LogUtils.e("多选有内容") ;
					isZtj = 0;
					currentViewIsComplete=true;
				}
				JSONObject jsonObject = new JSONObject();
				JSONObject jsonObject2 = new JSONObject();
				JSONObject jsonObject3 = new JSONObject();
                if(ux_photo.getVisibility()==View.GONE){
					jsonObject.put("name", "uxw");
				}else {
					jsonObject.put("name", "uxy");
				}
				jsonObject2.put("custom", ux_title.getTag(R.id.temp_custom).toString());
				jsonObject2.put("imgurl",optionIamgeUrl);
				jsonObject2.put("options",options);
				jsonObject.put("values", jsonObject2);
				if(shouldShow) {
					jarry.add(jsonObject);
				}
				jsonObject3.put("name", "ux");
                jsonObject3.put("custom", jjarry);
				if(shouldShow) {
					uploadjarry.put(jsonObject3);
				}
				jsonObject3.put("shouldShow",shouldShow);
				cachejarry.put(jsonObject3);
				System.out.println("uuuuu=ux=" + cachejarry);
			}
			//判断是否是填空模板
			if (tage.equals("tk")) {
				LinearLayout ll_tks = (LinearLayout) Views.get(j).findViewById(R.id.ll_tks);
				TextView tk_title = (TextView) Views.get(j).findViewById(R.id.tk_title);
				ImageView tk_photo = (ImageView) Views.get(j).findViewById(R.id.tk_photo);
				String optionIamgeUrl= Views.get(j).getTag(R.id.tag_photourl).toString();
				net.sf.json.JSONArray jjarry = new net.sf.json.JSONArray();
				net.sf.json.JSONArray jsj = new net.sf.json.JSONArray();
				currentViewIsComplete=true;
				for (int k = 0; k < ll_tks.getChildCount(); k++) {
					StringBuffer sb = new StringBuffer();
					LinearLayout childAt = (LinearLayout) ll_tks.getChildAt(k);
					TextView tv_tk = (TextView) childAt.findViewById(R.id.tv_tk);
					EditText et_tk = (EditText) childAt.findViewById(R.id.et_tk);
					LinearLayout ll_tkalert = (LinearLayout) childAt.findViewById(R.id.ll_tk_alert);
					JSONObject jsonObject = new JSONObject();
					// A row without its own question text is reported under the entry title.
					if(StringUtils.isBlank(tv_tk.getTag(R.id.temp_custom).toString())){
						jsonObject.put("tigan",tk_title.getTag(R.id.temp_custom).toString());
					}else {
						jsonObject.put("tigan",tv_tk.getTag(R.id.temp_custom).toString());
					}
					jsonObject.put("daan",et_tk.getText().toString());
					jjarry.add(jsonObject);
					jsj.add(et_tk.getText().toString());
					if(!StringUtils.isBlank(et_tk.getText().toString())){
						// An auto-numbered field (rule "1") is always filled, so it does not mark
						// the form as touched.
						if("1".equals(et_tk.getTag(R.id.temp_tk_rule))){

						}else {
							isZtj = 0;
							LogUtils.e("填空有内容") ;
						}
					}
					// Any required row left blank fails the whole entry.
					if(StringUtils.isBlank(et_tk.getText().toString())){
						if(Boolean.parseBoolean(et_tk.getTag(R.id.temp_mustFill).toString())){
							currentViewIsComplete=false;
						}

					}
					// A row whose validation alert is still showing fails the entry on submit even
					// when it is not required.
					if (ll_tkalert.getVisibility() == View.VISIBLE) {
						tkmustInput = true;
					}
				}
				JSONObject jsonObject = new JSONObject();
				JSONObject jsonObject2 = new JSONObject();
				JSONObject jsonObject3 = new JSONObject();
				if(tk_photo.getVisibility()==View.GONE){
					jsonObject.put("name", "tkw");
				}else {
					jsonObject.put("name", "tky");
				}
				jsonObject2.put("custom", tk_title.getTag(R.id.temp_custom).toString());
				jsonObject2.put("imgurl",optionIamgeUrl);
				jsonObject2.put("options",jjarry);
				jsonObject.put("values", jsonObject2);
				if(shouldShow) {
					jarry.add(jsonObject);
				}
				jsonObject3.put("name", "tk");
				jsonObject3.put("custom", jsj);
				if(shouldShow) {
					uploadjarry.put(jsonObject3);
				}
				jsonObject3.put("shouldShow",shouldShow);
				cachejarry.put(jsonObject3);
				System.out.println("uuuuu=tk=" + cachejarry);
			}
            // Failing means shown and either required but incomplete, or a fill-in entry with a
            // visible alert; hidden entries always pass.
            if(required && shouldShow && !currentViewIsComplete){
				checklist.add(allisok);
			}else if(shouldShow && tkmustInput){
				checklist.add(allisok);
            }else {
                checklist.add(isvip);
            }

		}
		// Validation only runs on submit, and only after some entry counted as touched; the first
		// failing entry is scrolled into view and nothing is saved.
		if (i == 1) {
			if(isZtj == 0){
			for(int ii = 0; ii < checklist.size(); ii++) {
				if (!(boolean) checklist.get(ii)) {
					ToastUtil.show(mContext, "您有未填写或者输入错误的项目，请填写或更正后再提交。");
					// checklist positions match Views only while no entry was skipped for a
					// missing type tag.
					scrollview.scrollTo(0, Views.get(ii).getTop());
					return;
				}
			}
			}
		}
		// Result shape: {"nam": name after the first '.', "val": "1", "unit": [{"bt": title,
		// "dom": jarry}]}, stored with the three path lists in ModuleBean under "oid,id" for the
		// caller to upload.
		JSONObject jsonObject = new JSONObject();
		JSONObject jsonObject2 = new JSONObject();
		net.sf.json.JSONArray jarry2 = new net.sf.json.JSONArray();
		jsonObject.put("nam", nam.substring(nam.indexOf(".") + 1, nam.length()));
		jsonObject.put("val", "1");
		jsonObject2.put("bt", bt);
		jsonObject2.put("dom", jarry);
		jarry2.add(jsonObject2);
		jsonObject.put("unit", jarry2);
		ModuleBean.setMapData(oid + "," + String.valueOf(id), jsonObject);
		ModuleBean.setMapListObjects(oid + "," + String.valueOf(id), listObjects);
		ModuleBean.setMapListPaths(oid + "," + String.valueOf(id), listpaths);
		ModuleBean.setAllMapListPaths(oid + "," + String.valueOf(id), listAllPaths);
		LogUtils.e("save --->" + oid + "," + String.valueOf(id));
		// The cache row keeps every entry, hidden or not, so reopening the screen restores the
		// full state; isCacheEXIST decides update or insert.
		TaskCacheItem item = new TaskCacheItem("",oid + "," + String.valueOf(id), cachejarry.toString());
		if (isCacheEXIST) {
			updateItem(item, item.getTidid());
		} else {
			insertUploadItems(item);
		}
		Intent intent1 = new Intent();
		if (i == 1) {
			intent1.putExtra("isok", "yes");
		} else {
			intent1.putExtra("isok", "no");
		}
		// Callers read "isok" to tell submit from save; playback started here is stopped before
		// the screen closes.
		setResult(RESULT_OK, intent1);
		if(MediaPlayerUtil.getInstance(this).isPlaying) {
			MediaPlayerUtil.getInstance(this).releasePlayer();
		}
		finish();
			System.gc();
			Log.d("saveOrComplete", "saveOrComplete:gc ");
		MobclickAgent.onEvent(mContext,"preservation_and_supplement");

	}

    /**
     * Whether this local file already has an upload record for the current oid; the table is
     * created on first use.
     */
    private boolean isExist(String xh) {
        if (table == null) {
            table = new UploadItemTable(this);
        }
        boolean exist = table.isItemExist(oid, xh);
        return exist;
    }

    /**
     * Upload record for this oid and local file, used for its stored URL and image info.
     */
    private UploadItem getItem(String xh) {
        if (table == null) {
            table = new UploadItemTable(this);
        }
        return table.getSingleRecord(oid, xh);
    }

    /**
     * Records the lookup in isCacheEXIST before returning it, which is the flag saveOrComplete
     * relies on.
     */
    private boolean isCacheExist(String keyName) {
        if (cacheTable == null) {
            cacheTable = new TaskCachesTable(this);

        }
        isCacheEXIST = cacheTable.isItemExist(keyName);

        return cacheTable.isItemExist(keyName);
    }

    /**
     * Inserts the cache row when none existed at load time.
     */
    private void insertUploadItems(TaskCacheItem item) {
        if (cacheTable == null) {
            cacheTable = new TaskCachesTable(this);

        }

        cacheTable.insertSingleRecord(item);

    }

    /**
     * Rewrites the cache row keyed "oid,id"; only the item's data string is written.
     */
    private void updateItem(TaskCacheItem uploadItem, String xh) {

        if (cacheTable == null) {
            cacheTable = new TaskCachesTable(this);
        }
        cacheTable.updateRecord(oid + "," + id, xh, uploadItem.getData());
    }

    /**
     * Runs after the camera permission is granted; the extra permission utility's check must pass
     * as well before photo() opens a camera.
     */
    @NeedsPermission({Manifest.permission.CAMERA})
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
        TemplateModuleActivity2PermissionsDispatcher.onRequestPermissionsResult(TemplateModuleActivity2.this, requestCode, grantResults);
    }

    /**
     * Continues the request immediately, without showing a rationale.
     */
    @OnShowRationale({Manifest.permission.CAMERA})
    void cameraOnShow(PermissionRequest request) {
        request.proceed();
    }


    /**
     * When the system no longer asks, the dialog offers the app's permission settings instead.
     */
    @OnNeverAskAgain({Manifest.permission.CAMERA})
    void cameraOnNever() {
        showRationDialog(R.string.camera_permission_show);
    }

    /**
     * Yes opens the permission settings page through CheckPermissionsUtils; No just closes the
     * dialog.
     */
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

    /**
     * Starts the floating video window and records which screen, oid, entry key, module id, name
     * and entry index it belongs to; the key oid + nam + INDEX_CODE is the same key used for
     * Bimp.newVideoList.
     */
    @NeedsPermission({Manifest.permission.SYSTEM_ALERT_WINDOW})
    void floatWindowForNeeds() {
        if (!FloatWindowControllor.getInstance().isServiceRuning()) {
            LogUtils.e("弹出视频悬浮窗");
            FloatWindowControllor.getInstance().startFloatWindow(TemplateModuleActivity2.this);//弹出悬浮窗
            FloatWindowControllor.getInstance().setIsModule(true);
            FloatWindowControllor.getInstance().setOid(oid);
            FloatWindowControllor.getInstance().setKey(oid + nam + INDEX_CODE);
            FloatWindowControllor.getInstance().setId(id);
            FloatWindowControllor.getInstance().setNam(nam);
            FloatWindowControllor.getInstance().setIndex(INDEX_CODE);
        } else {
            // A running window can only be brought back to full size from the same module id and
            // entry index, and only when it was opened from a module screen.
            if (FloatWindowControllor.getInstance().getId() == id && FloatWindowControllor.getInstance().getIndex() == INDEX_CODE) {
                if (FloatWindowControllor.getInstance().getIsModule()) {
                    FloatWindowControllor.getInstance().goFullWindow();//切换回大悬浮窗
                }
            } else {
                ToastSingUtil.showToast(TemplateModuleActivity2.this, "正在录制视频，请结束后再操作");
            }
        }
    }

    /**
     * Continues the overlay permission request without a rationale.
     */
    @OnShowRationale({Manifest.permission.SYSTEM_ALERT_WINDOW})
    void floatWindowForShow(PermissionRequest request) {
        request.proceed();
    }

    //模板录音
    @NeedsPermission({Manifest.permission.RECORD_AUDIO})
    void startAudio() {
        // Toggles recording for the entry in INDEX_CODE. mIsRecord skips the extra permission
        // utility's check, so a running recording can always be stopped.
        if (mIsRecord || VIVOPermissionUtils.Companion.getInstance().checkPermission(1)) {
            final TextView tvRecord = (TextView) Views.get(INDEX_CODE).findViewById(R.id.tv_record);
            final ImageView ivRecord = (ImageView) Views.get(INDEX_CODE).findViewById(R.id.iv_record);
            if (!FloatWindowControllor.getInstance().isServiceRuning()) {//大悬浮窗没有正在进行的服务
                if (!audioMp3RecordService.isRecord() && !MediaPlayerUtil.getInstance(TemplateModuleActivity2.this).isPlaying) {//是否有正在录制音频

                    // These views belong to the entry being recorded, so service callbacks keep
                    // updating it even if other entries are clicked meanwhile.
                    mTvRecordTime = (TextView) Views.get(INDEX_CODE).findViewById(R.id.tv_recordTime);
                    mTvFile = (TextView) Views.get(INDEX_CODE).findViewById(R.id.tv_audioFile);
                    mTvDuratime = (TextView) Views.get(INDEX_CODE).findViewById(R.id.tv_duratime);

                    // The service is also started, not just bound, before recording begins; it is
                    // stopped again once recording ends.
                    startService(mIntent);
                    try {
                        audioMp3RecordService.startRecord();
                        tvRecord.setText("停止");
                        ivRecord.setBackgroundResource(R.drawable.img_stop);
                        // The entry index and template flag stored in the service let stop and the
                        // save guards recognise a recording made from this screen.
                        audioMp3RecordService.setTagIndex(INDEX_CODE);
                        audioMp3RecordService.setIsAddTemplate(true);
                        mIsRecord = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // Only the entry that started the recording can stop it; any other entry just
                    // gets a busy toast.
                    if (audioMp3RecordService.isRecord() && audioMp3RecordService.getTagIndex() == INDEX_CODE) {//如果当前视图是正在录制音频视图
                        try {
                            audioMp3RecordService.stopRecordingAndConvertFile();
                            tvRecord.setText("开始");
                            mTvRecordTime.setText("00 : 00 : 00");
                            ivRecord.setBackgroundResource(R.drawable.img_ly);
                            mIsRecord = false;

                            Toast.makeText(TemplateModuleActivity2.this, "录音已结束", Toast.LENGTH_SHORT).show();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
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
                // Recording is refused while the floating video window is running.
                Toast.makeText(TemplateModuleActivity2.this, "正在录制视频，请结束后再做操作", Toast.LENGTH_SHORT).show();
            }
        } else {
            showRationDialog(R.string.audio_permission_show);
        }
    }


    /**
     * Continues the microphone request without a rationale.
     */
    @OnShowRationale({Manifest.permission.RECORD_AUDIO})
    void audioOnShow(PermissionRequest request) {
        request.proceed();
    }


    /**
     * Offers the settings dialog once the microphone permission can no longer be requested.
     */
    @OnNeverAskAgain({Manifest.permission.RECORD_AUDIO})
    void audioOnNever() {
        showRationDialog(R.string.audio_permission_show);
    }

    /**
     * Needs camera and microphone, then the extra permission utility's check, before the overlay
     * check in checkPermission can open the floating recorder.
     */
    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO})
    void videoCall() {
        if (VIVOPermissionUtils.Companion.getInstance().checkPermission(3)) {
            checkPermission();
        } else {
            showRationDialog(R.string.video_permission);

        }
    }

    /**
     * Continues the camera and microphone request without a rationale.
     */
    @OnShowRationale({Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO})
    void videoOnShow(PermissionRequest request) {
        request.proceed();
    }

    //摄像头校验权限被拒绝
    @OnPermissionDenied({Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO})
    void videoOnDenied() {
        // Denial only shows a toast; the user can try again from the video entry.
        ToastSingUtil.showToast(TemplateModuleActivity2.this, "请开启摄像头和录音等权限");
    }

    //校验权限被禁止询问
    @OnNeverAskAgain({Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO})
    void videoOnNever() {
        // Offers the settings dialog once camera or microphone can no longer be requested.
        showRationDialog(R.string.video_permission);

    }

    /**
     * From Android 6 on, drawing overlays needs a separate grant checked with
     * Settings.canDrawOverlays; without it FloatWindowManager handles the request, and earlier
     * versions go straight to the floating window.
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


    /**
     * mIntent is reused later by startService and stopService, so it is kept in the field.
     */
    private void bindAudioService() {
        mIntent = new Intent(this, AudioMp3RecoderService3.class);
        bindService(mIntent, conn, BIND_AUTO_CREATE);
    }

    /**
     * Runs on the main thread for every VideoEvent; it marks this oid as having a video first, and
     * only module events whose floating window carries this screen's nam are stored.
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

                                // The floating window's index is used rather than INDEX_CODE,
                                // because other entries may have been clicked while recording.
                                LogUtils.e("event key--->" + oid + nam + FloatWindowControllor.getInstance().getIndex());
                                try {
                                    File file = new File(path);
                                    ArrayList<Map<String, String>> list = new ArrayList<>();
                                    Map<String, String> map = new HashMap<>();
                                    map.put("name", file.getName());
                                    map.put("path", path);
                                    // The duration is formatted with secToTime from
                                    // VideoUtil.getVideoDuration.
                                    map.put("duration", secToTime(VideoUtil.getVideoDuration(path)));
                                    list.add(map);
                                    Bimp.newVideoList.put(oid + nam + FloatWindowControllor.getInstance().getIndex() , list );

                                    // The scanner callback is off the UI thread, so message 16
                                    // shows the saved-video mark through mHandler.
                                    Message msg = new Message();
                                    msg.obj = path;
                                    msg.what = 16;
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
     * Back saves as a draft unless a recording is running or the floating window has to shrink or
     * close first; returning true consumes the key, false after saveOrComplete lets the already
     * finishing screen close. Before the recorder service connects, back falls through to the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (audioMp3RecordService != null) {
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
                            // A recording in the full window shrinks it to the small one; a small
                            // window means the screen may close, after saving.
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
                                    // A full window that is not recording is closed instead of
                                    // leaving the screen.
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
                    // Outside mode "1" only a template recording blocks; a recording not flagged
                    // as template still saves and closes.
                    if (audioMp3RecordService.isRecord()) {//是否有录音正在进行中
                        if (audioMp3RecordService.getIsAddTempalte()) {//是否是模板录音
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
        // Formats whole seconds as HH:MM:SS. Zero or negative gives "00:00:00"; under an hour the
        // hours are "00", so 75 gives "00:01:15"; 3725 splits into 1 h, 2 min and 5 s, giving
        // "01:02:05"; 360000 s is 100 hours and is capped to "99:59:59".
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

    /**
     * Pads 0 to 9 to two digits ("7" becomes "07"); larger and negative values are returned as
     * they are, so -3 stays "-3".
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
        // Forces a font scale of 1 so the form's text size ignores the system font setting. From
        // API 17 the resources of a configuration context are returned and scaledDensity is reset
        // to density times 1; older versions update the existing resources in place.
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        DisplayMetrics dm = res.getDisplayMetrics();
        if (res != null && config.fontScale != 1) {//非默认值
            config.fontScale = 1;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Context configurationContext = createConfigurationContext(config);
                res = configurationContext.getResources();
                dm.scaledDensity = dm.density * config.fontScale;
            } else {
                res.updateConfiguration(config, dm);
            }
        }
        return res;
    }


    /**
     * One visibility binding: entry modid depends on the answers of parent entries bindid1 and
     * bindid2. A bindid2 of 0 with null answers means there is only one parent, and relation "0"
     * or "1" selects either-parent or both-parents logic in refreshViews.
     */
    class BindRelation {
        int modid;
        List<String> bindanswer1;
        List<String> bindanswer2;
        int bindid1;
        int bindid2;
        String relation;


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
         * True when id is one of the two parents, which is how refreshViews finds relations
         * affected by a changed entry.
         */
        boolean hasId(int id) {
            return id == bindid1 || id == bindid2;
        }

        /**
         * For the first parent, true when any given answer appears in bindanswer1; for the second,
         * the result also needs the second parent's view tagged shown. If both ids are equal, a
         * first-parent match carries into the second check. Null answers give false.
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
                boolean b2 = shouldShow;
                for (String answer : answers) {
                    if (bindanswer2 == null) {
                        continue;
                    }
                    if (bindanswer2.contains(answer)) {
                        b2 = true;
                    }
                }
                int i = viewIds.indexOf(bindid2);
                View view1 = Views.get(i);
                String shoulds = view1.getTag(R.id.temp_shouldshow).toString();
                boolean shouldbind = Boolean.parseBoolean(shoulds);
                shouldShow = b2 && shouldbind;
            }

            return shouldShow;

        }

        /**
         * Returns the other parent's id, or 0 when id is neither parent or the relation has only
         * one.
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

    /**
     * Required by the BaseActivity interface; nothing is loaded here, since formatJson builds the
     * form.
     */
    @Override
    public void initData() {

    }

    /*-- 题目点击事件 --*/
    class OnclickLisener implements View.OnClickListener {

        /**
         * Shared click handler for all entries; it reads type and index from the clicked view's
         * tags, sets TYPE and INDEX_CODE so later results can find the entry, and either toggles
         * the entry's body or starts photo, audio or video work.
         */
        @Override
        public void onClick(View view) {
            String typeNumber = view.getTag(R.id.temp_type).toString(); // 题目类型
            int index = (int) view.getTag(R.id.temp_index);  // 获取不同题目的 标记 索引
            TYPE = typeNumber;
            System.out.println("qqqqttt==" + TYPE);
            switch (typeNumber) {
                case "bt":  // 标题
                    // Most entry types just collapse or expand their body with the animation
                    // utility and swap the hide link's label.
                    INDEX_CODE = (int) view.getTag(R.id.temp_index);
                    TextView hideText_bt = (TextView) Views.get(INDEX_CODE).findViewById(R.id.bt_hide);
                    LinearLayout ll_bt = (LinearLayout) Views.get(INDEX_CODE).findViewById(R.id.ll_bt);
                    if (ll_bt.getVisibility() == View.VISIBLE) {
                        // 收起
                        new ListViewAnimationUtil(mContext, ll_bt).collapse();
                        hideText_bt.setText("展开题目");

                    } else {
                        // 展开
                        new ListViewAnimationUtil(mContext, ll_bt).expand();
                        hideText_bt.setText("收起题目");
                    }
                    break;
                case "1t":  // 单图
                    INDEX_CODE = (int) view.getTag(R.id.temp_index);
                    switch (view.getId()) {
                        // The hide link only collapses; expanding is done by the separate open
                        // link below, without animation.
                        case R.id.yitu_hide:
                            TextView yitu_open = (TextView) Views.get(INDEX_CODE).findViewById(R.id.yitu_open);
                            RelativeLayout yitu_ll1 = (RelativeLayout) Views.get(INDEX_CODE).findViewById(R.id.yitu_ll);
                            if (yitu_ll1.getVisibility() == View.VISIBLE) {
                                // 收起
                                new ListViewAnimationUtil(mContext, yitu_ll1).collapse();
                                yitu_open.setVisibility(View.VISIBLE);
                            }

                            break;
                        case R.id.yitu_img:
                            // No photo yet opens the source popup; an existing photo opens the
                            // viewer, which can remove it.
                            if (!oneTmap.containsKey(INDEX_CODE)) {
                                showPicWindow();
                            } else {
                                String imgPath = oneTmap.get(INDEX_CODE);
                                Intent intent2 = new Intent(mContext, OneThreePhotoViewActivity.class);
                                intent2.putExtra("path", imgPath);
                                startActivityForResult(intent2, VIEW_IMAGE_CODE);
                            }

                            break;
                        case R.id.yitu_open:
                            TextView yitu_open1 = (TextView) Views.get(INDEX_CODE).findViewById(R.id.yitu_open);
                            RelativeLayout yitu_ll = (RelativeLayout) Views.get(INDEX_CODE).findViewById(R.id.yitu_ll);
                            if (yitu_ll.getVisibility() == View.GONE) {
                                // 展开
                                yitu_ll.setVisibility(View.VISIBLE);
                                yitu_open1.setVisibility(View.GONE);
                            }
                            break;
                    }

                    break;
                case "3t":  // 三图
                    INDEX_CODE = (int) view.getTag(R.id.temp_index);

                    switch (view.getId()) {
                        case R.id.st_hide:
                            LinearLayout st_ll1 = (LinearLayout) Views.get(INDEX_CODE).findViewById(R.id.st_ll);
                            TextView st_hide1 = (TextView) Views.get(INDEX_CODE).findViewById(R.id.st_hide);
                            if (st_ll1.getVisibility() == View.VISIBLE) {
                                // 收起
                                new ListViewAnimationUtil(mContext, st_ll1).collapse();
                                st_hide1.setText("展开题目");

                            } else {
                                // 展开
                                new ListViewAnimationUtil(mContext, st_ll1).expand();
                                st_hide1.setText("收起题目");
                            }
                            break;
                        case R.id.st_img1:
                            // The slot number must be set before the popup or viewer opens,
                            // because the result handler reads SANTU_INDEX to know which slot to
                            // fill or clear.
                            SANTU_INDEX = 31;
                            ImageView item = (ImageView) view;
                            Map<Integer, String> map = threeTmap.get(INDEX_CODE);
                            if (TextUtils.isEmpty(map.get(1))) {
                                System.out.println("qqqqttyy=3t1=" + TYPE);
                                showPicWindow();
                            } else {

                                // 跳转到 图片查看界面
                                String imgPath = map.get(1);
                                Intent intent = new Intent(mContext, OneThreePhotoViewActivity.class);
                                intent.putExtra("path", imgPath);
                                startActivityForResult(intent, VIEW_IMAGE_CODE);
                            }
                            break;
                        case R.id.st_img2:
                            SANTU_INDEX = 32;
                            ImageView item2 = (ImageView) view;
                            Map<Integer, String> map2 = threeTmap.get(INDEX_CODE);
                            if (TextUtils.isEmpty(map2.get(2))) {
                                showPicWindow();
                            } else {
                                // 跳转到 图片查看界面
                                String imgPath = map2.get(2);
                                Intent intent2 = new Intent(mContext, OneThreePhotoViewActivity.class);
                                intent2.putExtra("path", imgPath);
                                startActivityForResult(intent2, VIEW_IMAGE_CODE);
                            }
                            break;
                        case R.id.st_img3:
                            SANTU_INDEX = 33;
                            ImageView item3 = (ImageView) view;
                            Map<Integer, String> map3 = threeTmap.get(INDEX_CODE);
                            if (TextUtils.isEmpty(map3.get(3))) {
                                showPicWindow();
                            } else {
                                // 跳转到 图片查看界面
                                String imgPath = map3.get(3);
                                Intent intent3 = new Intent(mContext, OneThreePhotoViewActivity.class);
                                intent3.putExtra("path", imgPath);
                                startActivityForResult(intent3, VIEW_IMAGE_CODE);
                            }
                            break;
                    }

                    break;
                case "nt":  // 多图
                    INDEX_CODE = (int) view.getTag(R.id.temp_index);
                    GridView dt_gridview = (GridView) Views.get(INDEX_CODE).findViewById(R.id.dt_gridview);
                    TextView dt_hide = (TextView) Views.get(INDEX_CODE).findViewById(R.id.dt_hide);
                    if (dt_gridview.getVisibility() == View.VISIBLE) {
                        // 收起
                        new ListViewAnimationUtil(mContext, dt_gridview).collapse();
                        dt_hide.setText("展开题目");

                    } else {
                        // 展开
                        new ListViewAnimationUtil(mContext, dt_gridview).expand();
                        dt_hide.setText("收起题目");
                    }
                    break;
                case "dx":  // 单选
                    INDEX_CODE = (int) view.getTag(R.id.temp_index);
                    TextView dx_hide = (TextView) Views.get(INDEX_CODE).findViewById(R.id.dx_hide);
                    LinearLayout rg_ll_qss = (LinearLayout) Views.get(INDEX_CODE).findViewById(R.id.rg_ll_qss);
                    if (rg_ll_qss.getVisibility() == View.VISIBLE) {
                        // 收起
                        new ListViewAnimationUtil(mContext, rg_ll_qss).collapse();
                        dx_hide.setText("展开题目");
                    } else {
                        // 展开
                        new ListViewAnimationUtil(mContext, rg_ll_qss).expand();
                        dx_hide.setText("收起题目");
                    }

                    break;
                case "ux":  // 多选
                    INDEX_CODE = (int) view.getTag(R.id.temp_index);
                    TextView ux_hide = (TextView) Views.get(INDEX_CODE).findViewById(R.id.ux_hide);
                    LinearLayout cb_ll = (LinearLayout) Views.get(INDEX_CODE).findViewById(R.id.cb_ll_qss);
                    if (cb_ll.getVisibility() == View.VISIBLE) {
                        // 收起
                        new ListViewAnimationUtil(mContext, cb_ll).collapse();
                        ux_hide.setText("展开题目");

                    } else {
                        // 展开
                        new ListViewAnimationUtil(mContext, cb_ll).expand();
                        ux_hide.setText("收起题目");

                    }

                    break;
                case "tk":  //  题库
                    INDEX_CODE = (int) view.getTag(R.id.temp_index);
                    TextView tk_hide_ = (TextView) Views.get(INDEX_CODE).findViewById(R.id.tk_hide);
                    LinearLayout ll_qss = (LinearLayout) Views.get(INDEX_CODE).findViewById(R.id.ll_qss);
                    if (ll_qss.getVisibility() == View.VISIBLE) {
                        // 收起
                        new ListViewAnimationUtil(mContext, ll_qss).collapse();
                        tk_hide_.setText("展开题目");
                    } else {
                        // 展开
                        new ListViewAnimationUtil(mContext, ll_qss).expand();

                        tk_hide_.setText("收起题目");
                    }

                    break;
                case "wzd":
                    INDEX_CODE = (int) view.getTag(R.id.temp_index);
                    // Only records the index; the checkbox handles its own state.
                    break;
                case "tx":  // 提示
                    INDEX_CODE = (int) view.getTag(R.id.temp_index);

                    TextView tips_hide = (TextView) Views.get(INDEX_CODE).findViewById(R.id.tips_hide);
                    LinearLayout ll_tips = (LinearLayout) Views.get(INDEX_CODE).findViewById(R.id.ll_tips);
                    if (ll_tips.getVisibility() == View.VISIBLE) {
                        // 收起
                        new ListViewAnimationUtil(mContext, ll_tips).collapse();
                        tips_hide.setText("展开题目");

                    } else {
                        // 展开
                        new ListViewAnimationUtil(mContext, ll_tips).expand();
                        tips_hide.setText("收起题目");
                    }


                    break;
                case "bc":  // 补充
                    INDEX_CODE = (int) view.getTag(R.id.temp_index);
                    TextView bc_hide = (TextView) Views.get(INDEX_CODE).findViewById(R.id.bc_hide);
                    LinearLayout ll_bc = (LinearLayout) Views.get(INDEX_CODE).findViewById(R.id.ll_bc);
                    if (ll_bc.getVisibility() == View.VISIBLE) {
                        // 收起
                        new ListViewAnimationUtil(mContext, ll_bc).collapse();
                        bc_hide.setText("展开题目");
                    } else {
                        // 展开
                        new ListViewAnimationUtil(mContext, ll_bc).expand();
                        bc_hide.setText("收起题目");

                    }
                    break;
                case "sm":  // 说明
                    INDEX_CODE = (int) view.getTag(R.id.temp_index);
                    TextView sm_hide = (TextView) Views.get(INDEX_CODE).findViewById(R.id.sm_hide);
                    LinearLayout ll_sms = (LinearLayout) Views.get(INDEX_CODE).findViewById(R.id.ll_sms);
                    if (ll_sms.getVisibility() == View.VISIBLE) {
                        // 收起
                        new ListViewAnimationUtil(mContext, ll_sms).collapse();
                        sm_hide.setText("展开说明");
                    } else {
                        // 展开
                        new ListViewAnimationUtil(mContext, ll_sms).expand();
                        sm_hide.setText("收起说明");

                    }
                    break;
                case "ly": // 语音录入

                    INDEX_CODE = (int) view.getTag(R.id.temp_index); // 获取不同题目的 标记 索引
                    switch (view.getId()) {
                        case R.id.iv_record: // 调起录音界面
                            // Recording starts or stops only after the microphone permission
                            // check.
                            TemplateModuleActivity2PermissionsDispatcher.startAudioWithPermissionCheck(TemplateModuleActivity2.this);
                            break;
                        case R.id.iv_addAudio: // 调起本地音频界面
                            Intent intent = new Intent(TemplateModuleActivity2.this, SelectMediaFliesActivity.class);
                            // A picked file comes back under PIC_CODE and fills this entry's file
                            // name and duration.
                            startActivityForResult(intent, PIC_CODE);
                            break;
                        case R.id.iv_player: //  播放控制

                            TextView mTvPlayerTime = (TextView) Views.get(INDEX_CODE).findViewById(R.id.tv_audioFile);
                            // Playback is allowed only when no floating video window, recording or
                            // other playback is active; the file is looked up by name in the
                            // shared media folder.
                            if (!FloatWindowControllor.getInstance().isServiceRuning()) {
                                if (!audioMp3RecordService.isRecord()) {

                                    if (!MediaPlayerUtil.getInstance(TemplateModuleActivity2.this).isPlaying) {
                                        String audioName = mTvPlayerTime.getText().toString();
                                        if (!TextUtils.isEmpty(audioName)) {


                                            // 播放录音模块
                                            mIvPlayer = (ImageView) Views.get(INDEX_CODE).findViewById(R.id.iv_player);
                                            mTvPlayer = (TextView) Views.get(INDEX_CODE).findViewById(R.id.tv_player);
                                            TextView mTvPlayerTime11 = (TextView) Views.get(INDEX_CODE).findViewById(R.id.tv_playerTime);
                                            LogUtils.e("audio player :" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/XiangPaiMedia/" + audioName);
                                            MediaPlayerUtil.getInstance(TemplateModuleActivity2.this).initCountDownPlayer(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/XiangPaiMedia/" + audioName, mHandler, null, mTvPlayerTime11);
                                            // 绑定状态
                                            MediaPlayerUtil.getInstance(TemplateModuleActivity2.this).setTag(index);
                                            mTvPlayer.setVisibility(View.GONE);
                                            mIvPlayer.setBackgroundResource(R.drawable.img_stop_player);
                                        } else {
                                            Toast.makeText(TemplateModuleActivity2.this, "请录音或添加音频", Toast.LENGTH_SHORT).show();
                                        }
                                    } else { // 播放状态中
                                        // 如果tag相同 可以关闭
                                        if (MediaPlayerUtil.getInstance(TemplateModuleActivity2.this).getTag() == index) {
                                            // 停止播放模块
                                            mIvPlayer = (ImageView) Views.get(INDEX_CODE).findViewById(R.id.iv_player);
                                            mTvPlayer = (TextView) Views.get(INDEX_CODE).findViewById(R.id.tv_player);
                                            TextView mTvPlayerTime11 = (TextView) Views.get(INDEX_CODE).findViewById(R.id.tv_playerTime);
                                            MediaPlayerUtil.getInstance(TemplateModuleActivity2.this).releasePlayer();
                                            mTvPlayerTime11.setVisibility(View.GONE);
                                            mTvPlayer.setText("播放");
                                            mTvPlayer.setVisibility(View.VISIBLE);
                                            mIvPlayer.setBackgroundResource(R.drawable.img_player);
                                        }

                                    }
                                } else { // 录音中
                                    if (audioMp3RecordService.isRecord()) {
                                        Toast.makeText(TemplateModuleActivity2.this, "正在录音请结束后再做操作", Toast.LENGTH_SHORT).show();
                                    } else if (MediaPlayerUtil.getInstance(TemplateModuleActivity2.this).isPlaying) {
                                        Toast.makeText(TemplateModuleActivity2.this, "正在播放录音，请结束后再做操作", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(TemplateModuleActivity2.this, "有录音正在进行中，请结束录音后再做操作", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } else { // 录制视频
                                Toast.makeText(TemplateModuleActivity2.this, "正在录制视频，请结束后再做操作", Toast.LENGTH_SHORT).show();
                            }
                            break;

                    }
                    break;
                case "sp": // 视频录入
                    INDEX_CODE = (int) view.getTag(R.id.temp_index);
                    // Video work is refused while audio is recording or playing.
                    if (!audioMp3RecordService.isRecord()
                            && !MediaPlayerUtil.getInstance(TemplateModuleActivity2.this).isPlaying) {
                        if (!FloatWindowControllor.getInstance().isServiceRuning()) {
                            // Without a video for this oid yet, the floating recorder is opened
                            // through the permission chain; otherwise SelectVideosActivity shows
                            // the existing videos and answers under VIDEO_PICK_CODE.
                            if (!Bimp.isVideoCache.containsKey(oid) || !Bimp.isVideoCache.get(oid)) {
                                TemplateModuleActivity2PermissionsDispatcher.videoCallWithPermissionCheck(TemplateModuleActivity2.this);
                            } else {
                                if (!FloatWindowControllor.getInstance().isServiceRuning()) {
                                    Intent mIntent = new Intent(TemplateModuleActivity2.this, SelectVideosActivity.class);
                                    mIntent.putExtra("oid", oid);
                                    mIntent.putExtra("nam", nam);
                                    mIntent.putExtra("id", index);
                                    mIntent.putExtra("postion", id);
                                    mIntent.putExtra("isModule", true);
                                    startActivityForResult(mIntent, VIDEO_PICK_CODE);
                                } else {
                                    ToastSingUtil.showToast(TemplateModuleActivity2.this, "正在录制视频，请结束后再操作");
                                }
                            }
                        } else {
                            LogUtils.e(" id =" + id + "--- index =" + index);
                            LogUtils.e(" Fid =" + FloatWindowControllor.getInstance().getId() + "--- Findex =" + FloatWindowControllor.getInstance().getIndex());
                            // With the floating window running, only the entry and module that
                            // opened it can bring it back to full size.
                            if (FloatWindowControllor.getInstance().getId() == id &&
                                    FloatWindowControllor.getInstance().getIndex() == index) {  // 判断位置索引是否相同

                                if (FloatWindowControllor.getInstance().getIsModule()) { // 是否是本页面打开的
                                    FloatWindowControllor.getInstance().goFullWindow();
                                }
                            } else {
                                ToastSingUtil.showToast(TemplateModuleActivity2.this, "正在录制视频，请结束后再操作");
                            }
                        }
                    } else {
                        if (audioMp3RecordService.isRecord()) {
                            Toast.makeText(TemplateModuleActivity2.this, "正在录音请结束后再做操作", Toast.LENGTH_SHORT).show();
                        } else if (MediaPlayerUtil.getInstance(TemplateModuleActivity2.this).isPlaying) {
                            Toast.makeText(TemplateModuleActivity2.this, "正在播放录音，请结束后再做操作", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(TemplateModuleActivity2.this, "有录音正在进行中，请结束录音后再做操作", Toast.LENGTH_SHORT).show();
                        }
                    }

                    break;
                default:
                    break;
            }
        }
    }
}
