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
import com.calverel.xiangpai.soundrecord.TimeUtils;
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

/**
 * 模版模块详情
 */
@RuntimePermissions
public class TemplateModuleActivity2 extends AliBaseActivity implements BaseActivity {
    private static final int PIC_CODE = 5;
    private static final int IMG_CAMERA_CODE = 1;
    private static final int IMG_PICK_CODE = 2;
    private static final int VIDEO_PICK_CODE = 10;
    private static final int VIEW_IMAGE_CODE = 100;
    private static final int VIEW_IMAGE_RESULT_CODE = 200;
    private Context mContext;
    private RelativeLayout psmtz_back;//返回
    private TextView psmtz_tasksubmit; //提交
    private TextView module_bt;//模块标题内容
    private TextView psmtz_save;//缓存
    private TextView tv_nam;//模块标题
    private LinearLayout ll_module;
    private ScrollView scrollview;
    private SelectPicPopupWindow menuWindow;
    private JSONArray uploadjarry;
    private String up_url = Constants.OSS_ENDPOINT + "/";

    private Intent mIntent;

    private String btime;
    private String endtime;
    private String x = null;
    private String y = null;
    private int id;//模版模块id
    private String unit;//模版模块内容
    private String nam;//模块标题
    private String oid;//拍照任务点oid
    private String mid;//拍照任务id
    List<Map<String, Object>> mData = new ArrayList<>();//标注列表
    List<String> listpaths = new ArrayList<>();//本地上传图片名称
    List<String> listObjects = new ArrayList<>();//OSS标注图片名称
    List<String> listAllPaths = new ArrayList<>();//本地图片路径
    private String storename;//当前拍照点名称
    private String watermark;//是否有水印

    TaskCachesTable cacheTable = new TaskCachesTable(this);
    TaskCacheItem cacheitem;//活动缓存表
    UploadItemTable table;

    private boolean isCacheEXIST = false;//缓存是否存在
    View.OnClickListener onclicklistener;
        private boolean mIsadd;//绑定按钮的时候是否是增添的功能
    private boolean mIsPreView ;//是否是预览界面

    private List<String> listText = new ArrayList<String>();

    private String mVal;
    private String bt = "";

    private Map<Integer, TempNtuGridAdapter> adapters = new HashMap<Integer, TempNtuGridAdapter>();
    private Map<Integer, SMTWGridAdapter2> smadapters = new HashMap<Integer, SMTWGridAdapter2>();

    private ArrayList<View> Views = new ArrayList<View>();
    private ArrayList<Integer> viewIds = new ArrayList<Integer>();


    private Map<Integer, String> oneTmap = new HashMap<Integer, String>();//单图
    private Map<Integer, Map<Integer, String>> threeTmap = new HashMap<Integer, Map<Integer, String>>();

    private JSONArray cachejarry;
    private ACache mCache;
    private net.sf.json.JSONArray jarry;//条目高级json格式
    private net.sf.json.JSONArray jsoncachearray;//缓存形式的json
    int nt_count;//  N图的个数

    private Map<Integer, Set<String>> answerArray = new HashMap<>();

    private List<BindRelation> bindRelations = new ArrayList<>();

    private HashMap<Integer, List<String>> smmap = new HashMap<Integer, List<String>>();

    private static int SANTU_INDEX;

    private static String TYPE = "";


    private static int INDEX_CODE = 8;

    public static final int TIME_CACHE = 1296000;

    private String mFilepath;//图片的路径
    private String mAudioPath;
    private boolean mIsRecord;
    private String mRecordTime;
    private ImageView mIvPlayer;
    private TextView mTvPlayer;
    private AudioMp3RecoderService3 audioMp3RecordService;
    private TextView mTvRecordTime;
    private TextView mTvFile;
    private TextView mTvDuratime;

    /**
     * Message codes: 1 means playback finished, 2 carries the recording length in seconds, and 16
     * means a video was saved for the item held by the float window controller.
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

    ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is expected to come from `AudioMp3RecoderService3` in this process, so
            // the cast returns the service itself.
            audioMp3RecordService = ((AudioMp3RecoderService3.MsgBinder) service).getService();
            audioMp3RecordService.setOnAudioStatusUpdateListener(new AudioMp3RecoderService3.OnAudioStatusUpdateListener() {
                @Override
                public void onUpdate(int db, long time) {
                    mRecordTime = TimeUtils.long2String(time);
                    // Progress updates can arrive before the recording view exists.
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
                                        // Integer division gives whole seconds, so 65432 ms
                                        // becomes 65.
                                        int duration = mediaPlayer.getDuration() / 1000;
                                        LogUtils.e("时长：" + mediaPlayer.getDuration());
                                        // Released right after reading the duration. The player is
                                        // used only to measure the file.
                                        mediaPlayer.release();
                                        Message message = new Message();
                                        message.obj = duration;
                                        message.what = 2;
                                        // Duration is sent to the main thread because the scan
                                        // callback may arrive on another thread.
                                        mHandler.sendMessage(message);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                    // Shows only the file name, so "/a/b/rec.mp3" becomes "rec.mp3".
                    mTvFile.setText(filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length()));
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    public static SpannableStringBuilder getSpannableTextColor(String string, String keyword){
        SpannableStringBuilder style = new SpannableStringBuilder(string);
        // Only the first occurrence of the keyword is coloured. Text later inserted right after
        // the keyword also takes the red colour because the span end is inclusive.
        if (string.contains(keyword)) {
            int start = string.indexOf(keyword);
            int end = start + keyword.length();
            style.setSpan(new ForegroundColorSpan(Color.RED), start, end,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return style;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full screen hides the status bar for the whole template page.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_template_module);
        // Registration is paired with `unregister` in `onDestroy`.
        EventBus.getDefault().register(this);
        bindAudioService();

        initView();
        setListener();
        initData();
    }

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

    @Override
    protected void onDestroy() {
        // The shared player is released only while it is playing, so a paused player stays alive
        // after this screen closes.
        if(MediaPlayerUtil.getInstance(this).isPlaying) {
            MediaPlayerUtil.getInstance(this).releasePlayer();
        }
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    public void initView() {
        MyApplication.getInstance().addActivity(this);
        mContext = TemplateModuleActivity2.this;


        mCache = ACache.get(mContext);
        id = getIntent().getIntExtra("id", 0);
        unit = getIntent().getStringExtra("unit");
        nam = getIntent().getStringExtra("nam");
        oid = getIntent().getStringExtra("oid");

        mid = getIntent().getStringExtra("mid");
        // Builds the upload prefix as endpoint/mid/oid/. Null extras become the text "null" in the
        // path.
        up_url += mid + "/" + oid + "/";

        btime = getIntent().getStringExtra("btime");
        endtime = getIntent().getStringExtra("endtime");
        x = getIntent().getStringExtra("x");
        y = getIntent().getStringExtra("y");
        storename = getIntent().getStringExtra("storename");
        watermark = getIntent().getStringExtra("watermark");
        // `isAdd` is true when this screen opens in add mode for bound buttons.
        mIsadd = getIntent().getBooleanExtra("isAdd", false);
        mVal = getIntent().getStringExtra("val");
        // In preview mode item click listeners are not attached, so items cannot be edited.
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
                // Moving focus to the container takes it off any input field so the keyboard
                // hides. Returning false lets the touch continue to children.
                ll_module.setFocusable(true);
                ll_module.setFocusableInTouchMode(true);
                ll_module.requestFocus();
                return false;
            }
        });

        // Shows the title after its first dot, so "3.门头照" becomes "门头照". With no dot, `indexOf`
        // gives -1 and the whole title is kept. A null `nam` throws here.
        tv_nam.setText(nam.substring(nam.indexOf(".") + 1, nam.length()));

        // The cache must be loaded before `formatJson`, which reads `jsoncachearray` for every
        // item.
        initCache();
        onclicklistener = new TemplateModuleActivity2.OnclickLisener();

        viewIds.clear();

        bindRelations.clear();

        // Posting defers the template parsing until `initView` and the rest of `onCreate` have
        // returned, so listeners and the cache are ready first.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // `run()` is called directly rather than `start()`, so `formatJson` runs on the
                // main thread inside the posted runnable. That matters because it creates and adds
                // views.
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
        if (!TextUtils.isEmpty(unit)) {
            String JsonData = unit;
            Gson gson = new Gson();

            // Drops the first and last character of the template text, which are expected to be
            // the wrapping brackets around a single object. `unit` is overwritten with the result,
            // so a second call would strip two more characters.
            JsonData = JsonData.substring(1, JsonData.length() - 1);
            unit = JsonData;

            LogUtils.e(JsonData);

            UnitBean unitBean = gson.fromJson(JsonData, UnitBean.class);

            bt = unitBean.getBt();//模块标题

            List<UnitBean.DomBean> dom = unitBean.getDom();//模版详情

            LinearLayout llview = new LinearLayout(mContext);

            for (int i = 0; i < dom.size(); i++) {
                //占位，由各条目的view替换
                Views.add(llview);
                UnitBean.DomBean domBean = dom.get(i);
                String name = domBean.getName();
                String autoaddcode = domBean.getOption();
                JsonObject obj = domBean.getValues();

                int modid;
                try {
                    modid = domBean.getModId();
                } catch (Exception e) {
                    // When `modId` cannot be read, the item position is used as its id. That id
                    // can collide with a real `modId` elsewhere in the template.
                    modid = i;
                }

                viewIds.add(modid);
                List<UnitBean.DomBean.BindBean> bindBeen;
                // Defaults to "0" when the template gives no `and` value or reading bindings
                // fails.
                String and = "0";
                try {
                    bindBeen = domBean.getBind();
                    and = domBean.getAnd();
                } catch (Exception e) {
                    bindBeen = null;
                }
                boolean istrue;

                // An item with no bindings is always shown. A bound item starts hidden and is
                // shown only through its `BindRelation`.
                if(bindBeen == null || bindBeen.toString().equals("[]")){
                    istrue = true;
                }else {
                    istrue = false;
                }
                if(bindBeen != null && !bindBeen.toString().equals("[]")) {            //绑定按钮
                    // Room for two bindings. With only one, `list[1]` stays null and `bindnum[1]`
                    // stays 0, and `BindRelation` receives those values.
                    List[] list = new List[2];
                    int[] bindnum = new int[]{0, 0};
                    for (int j = 0; j < bindBeen.size(); j++) {
                        List<String> lists = new ArrayList<>();
                        UnitBean.DomBean.BindBean domBean1 = bindBeen.get(j);
                        List<String> choice = domBean1.getChoice();
                        for (int k = 0; k < choice.size(); k++) {
                            lists.add(choice.get(k));
                        }
                        // Each binding names the `modId` of the controlling item and the answers
                        // that trigger it.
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
                // A missing or unreadable `must` flag means the item is optional.
                try {
                    must = domBean.isMust();
                } catch (Exception e) {
                    must = false;
                }

                //判断显示模式
                String showMode = "";
                // `showMode` stays empty when it cannot be read. Parsing continues with the other
                // items.
                try {
                    showMode = domBean.getShowMode();
                } catch (Exception e) {
                    LogUtils.e("id=" + id + " showMode解析出错了" + e.getMessage());
                }

                String cache = null;
                LogUtils.e("cache size --->" + jsoncachearray.size());
                // Cache entries are matched to template items by position only. If the template
                // gained or lost items since caching, entries shift onto the wrong items. Items
                // beyond the cache length get a null cache.
                if (jsoncachearray.size() > 0 && jsoncachearray.size() > i) {
                    cache = (String) jsoncachearray.get(i);
                }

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
                        // "url" marks the `y` variant of an item type and null marks the `w`
                        // variant. The same add method serves both.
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
                    // Video item. Any unrecognised name adds no view, leaving the shared
                    // placeholder in `Views` for that index.
                    case "sp":
                        addSpView(i, cache, istrue,must);
                }
            }
            // Refreshing waits until every item view exists, because visibility driven by bindings
            // can refer to items later in the list. With no cache nothing is refreshed and the
            // initial visibility stands.
            if (jsoncachearray.size() > 0) {
                for (int i = 0; i < dom.size(); i++) {
                    refreshViews(i);
                }
            }

        } else {
            Toast.makeText(mContext, "错误的模版信息", Toast.LENGTH_SHORT).show();
        }

    }

    private void addSpView(int index, String cache, boolean isShow,boolean mustFill) {
        LogUtils.e(index + "----" + cache);
        final View addVideoView =  LayoutInflater.from(getBaseContext()).inflate(R.layout.layout_video, null);
        RelativeLayout addVideo =  addVideoView.findViewById(R.id.rl_addVideo);
        ImageView videoImg =  addVideoView.findViewById(R.id.iv_saveVideo);
        TextView mustFillView = (TextView)addVideoView.findViewById(R.id.tv_must_fill);
        mustFillView.setVisibility(mustFill?View.VISIBLE:View.GONE);
        // Preview leaves the video entry without a click handler.
        if (!mIsPreView)
        addVideo.setOnClickListener(onclicklistener);
        try {
            if (cache!=null){
                // Cached video state is an object whose "custom" array holds at most one used
                // entry with path, duration and name.
                JSONObject cacheArray = JSONObject.fromObject(cache);
                net.sf.json.JSONArray value = cacheArray.getJSONArray("custom");
                if (value!=null&&value.size()>0){
                    JSONObject object = value.getJSONObject(0);
                    // Marks that this task point has a cached video, even if the file is later
                    // found missing.
                    Bimp.isVideoCache.put(oid,true);
                    // The video list entry is keyed by oid + title + item index. A missing file
                    // clears the list so a stale path is not uploaded.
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
                    // Keeps any existing flag for this task point and defaults it to false only
                    // when none is set yet.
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
                // An explicit "isVideo" value in the cache overrides the flag set above.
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
        // Tags let the click handler and refresh logic find the item index, type, visibility and
        // required flag from the view.
        addVideoView.setTag(R.id.temp_index,index);
        addVideoView.setTag(R.id.temp_type,"sp");
        addVideoView.setTag(R.id.temp_shouldshow,isShow);
        addVideoView.setTag(R.id.temp_mustFill,mustFill);
        addVideo.setTag(R.id.temp_type,"sp");
        addVideo.setTag(R.id.temp_index,index);
        // Full width, 50 dp high.
        ViewGroup.LayoutParams layoutParams= new ViewGroup.LayoutParams(-1, DensityUtils.dp2px(this,50));
        ll_module.addView(addVideoView,layoutParams);
        // Bound items are added hidden and shown later by their binding.
        if (!isShow) {
            addVideoView.setVisibility(View.GONE);
        }
        Views.set(index,addVideoView);
    }

}
