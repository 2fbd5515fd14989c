package com.calverel.xiangpai.activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.View.SelectPicPopupWindow;
import com.calverel.xiangpai.adapter.SMTWGridAdapter;
import com.calverel.xiangpai.adapter.TempNtuGridAdapter;
import com.calverel.xiangpai.base.AliBaseActivity;
import com.calverel.xiangpai.base.BaseActivity;
import com.calverel.xiangpai.base.Constants;
import com.calverel.xiangpai.base.MyApplication;
import com.calverel.xiangpai.db.TaskCacheItem;
import com.calverel.xiangpai.db.TaskCachesTable;
import com.calverel.xiangpai.db.UploadItemTable;
import com.calverel.xiangpai.service.AudioMp3RecoderService2;
import com.calverel.xiangpai.service.FloatWindowControllor;
import com.calverel.xiangpai.soundrecord.CallReceiver;
import com.calverel.xiangpai.soundrecord.MediaPlayerUtil;
import com.calverel.xiangpai.soundrecord.TimeUtils;
import com.calverel.xiangpai.utils.ACache;
import com.lidroid.xutils.util.LogUtils;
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

@RuntimePermissions
public class TemplateModuleActivity extends AliBaseActivity implements BaseActivity, CallReceiver.CallReceiverListener {
    private AudioMp3RecoderService2 audioMp3RecordService;
    private ScrollView scrollview;
    private RelativeLayout psmtz_back;
    private TextView psmtz_tasksubmit, module_bt, psmtz_save;
    private Context mContext;
    List<Map<String, Object>> mData = new ArrayList<>();
    private SelectPicPopupWindow menuWindow;
    private String nam;
    private TextView tv_nam;
    private Intent mIntent;
    List<String> listpaths = new ArrayList<>();
    List<String> listObjects = new ArrayList<>();
    List<String> listAllPaths = new ArrayList<>();
    private String unit;
    TaskCachesTable cacheTable = new TaskCachesTable(this);
    UploadItemTable table;
    TaskCacheItem cacheitem;
    private String oid;
    private int id;
    private LinearLayout ll_module;
    private String endtime, mid, btime, storename, watermark, mVal;
    private boolean isCacheEXIST = false;
    private JSONArray cachejarry;
    private net.sf.json.JSONArray jarry;
    private net.sf.json.JSONArray jsoncachearray;
    private List<String> listText = new ArrayList<>();
    private String bt = "";
    private Map<Integer, TempNtuGridAdapter> adapters = new HashMap<>();
    private Map<Integer, SMTWGridAdapter> smadapters = new HashMap<>();
    private JSONArray uploadjarry;
    private ArrayList<View> Views = new ArrayList<>();

    private ArrayList<Integer> viewIds = new ArrayList<>();

    private Map<Integer, String> oneTmap = new HashMap<>();
    private Map<Integer, Map<Integer, String>> threeTmap = new HashMap<>();
    private String up_url = Constants.OSS_ENDPOINT + "/";
    private String x = null, y = null;
    private static final int IMG_CAMERA_CODE = 0x01;
    private static final int IMG_PICK_CODE = 0x02;
    private static int INDEX_CODE = 8;
    private static final int PIC_CODE = 0x05;
    private static final int VIEW_IMAGE_CODE = 100;
    private static final int VIEW_IMAGE_RESULT_CODE = 200;

    private static final int VIDEO_PICK_CODE = 0x0A;
    private HashMap<Integer, net.sf.json.JSONArray> smmap = new HashMap<Integer, net.sf.json.JSONArray>();
    private ImageView mIvPlayer;
    private TextView mTvDuratime;
    private TextView mTvFile;
    private TextView mTvPlayer;
    private TextView mTvRecordTime;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2://录音时长
                    // msg.obj is unboxed to int; the sender posts a duration in whole seconds.
                    int duratime = (int) msg.obj;
                    mTvDuratime.setText("时长：" + TemplateModuleActivity.secToTime(duratime));
                    break;
                case 1://播放完毕，恢复播放按钮
                    mTvPlayer.setText("播放");
                    mTvPlayer.setVisibility(View.VISIBLE);
                    mIvPlayer.setBackgroundResource(R.drawable.img_player);
                    break;
                case 16://显示悬浮窗当前序号对应的保存视频图标
                    // Views is indexed by the float window's current index, so that index must be
                    // a flattened module position below Views.size().
                    ImageView view = (ImageView) Views.get(FloatWindowControllor.getInstance().getIndex()).findViewById(R.id.iv_saveVideo);
                    view.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };
    private static String TYPE = "";
    public static final int TIME_CACHE = 1296000;

    private ACache mCache;
    private Map<Integer, Set<String>> answerArray = new HashMap<>();
    int nt_count;
    private String mAudioPath;
    private CallReceiver mCallReceiver;
    /**
     * 设置是否在录音中
     **/
    private boolean mIsRecord = false;
    private String mFilepath;

    private boolean mIsadd;
    private String mRecordTime;
    private static int SANTU_INDEX;
    private boolean mIsPreView;
    private List<BindRelation> bindRelations = new ArrayList<BindRelation>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_template_module);
        EventBus.getDefault().register(this);
        bindAudioService();
        initView();
        mCallReceiver = new CallReceiver();
        mCallReceiver.setmCallReceiverListener(this);
        IntentFilter intetnFilter = new IntentFilter();
        intetnFilter.addAction("android.intent.action.PHONE_STATE");
        registerReceiver(mCallReceiver, intetnFilter);
        setListener();
        initData();
    }


    ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            audioMp3RecordService = ((AudioMp3RecoderService2.MsgBinder) iBinder).getService();
            audioMp3RecordService.setOnAudioStatusUpdateListener(new AudioMp3RecoderService2.OnAudioStatusUpdateListener() {
                @Override
                public void onUpdate(int db, long time) {
                    mRecordTime = TimeUtils.long2String(time);
                    if (mTvRecordTime != null) {
                        mTvRecordTime.setText(mRecordTime);
                    }
                }

                @Override
                public void onStop(String filePath) {
                    MediaScannerConnection.scanFile(TemplateModuleActivity.this, new String[]{filePath}, null,
                            new MediaScannerConnection.OnScanCompletedListener() {

                                public void onScanCompleted(String path, Uri uri) {
                                    Log.i("ExternalStorage", "Scanned " + path + ":");
                                    Log.i("ExternalStorage", "-> uri=" + uri);
                                    MediaPlayer mediaPlayer = new MediaPlayer();
                                    int duration;
                                    try {
                                        mediaPlayer.setDataSource(TemplateModuleActivity.this, uri);
                                        mediaPlayer.prepare();
                                        // getDuration is in milliseconds; integer division
                                        // truncates, for example 12 900 ms becomes 12 s.
                                        duration = mediaPlayer.getDuration() / 1000;
                                        LogUtils.e("时长：" + mediaPlayer.getDuration());
                                        mediaPlayer.release();
                                        Message msg1 = new Message();
                                        msg1.obj = duration;
                                        msg1.what = 2;
                                        mHandler.sendMessage(msg1);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                    // Shows the file name after the last '/'. Because lastIndexOf returns -1 when
                    // there is no '/', a bare file name shows whole.
                    mTvFile.setText(filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length()));
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    };

    /**
     * 改变一部分字体的颜色
     **/

    public static SpannableStringBuilder getSpannableTextColor(String allText, String needText) {

        SpannableStringBuilder styles = new SpannableStringBuilder(allText);
        if (allText.contains(needText)) {
            int startindex = allText.indexOf(needText);
            int endindex = startindex + needText.length();
            // Only the first occurrence of needText is colored. EXCLUSIVE_INCLUSIVE means text
            // inserted right after the span inherits the red color. An empty needText matches at 0
            // and creates an empty span.
            styles.setSpan(new ForegroundColorSpan(Color.RED), startindex, endindex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            return styles;
        } else {
            return styles;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The counter is incremented on each resume in this method and never decremented.
        MyApplication.checkInTask++;
        LogUtils.e("M:onResume" + MyApplication.checkInTask);
        // The float window is re-shown one second after resume, and only if its service is
        // running.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (FloatWindowControllor.getInstance().isServiceRuning()) {
                    FloatWindowControllor.getInstance().visibityWindow();
                }

            }
        }, 1000);
    }

    @Override
    protected void onDestroy() {
        // The shared player is released only while it is playing; a paused player is left as is.
        if (MediaPlayerUtil.getInstance(this).isPlaying) {
            MediaPlayerUtil.getInstance(this).releasePlayer();
        }
        if (mCallReceiver != null) {
            this.unregisterReceiver(mCallReceiver);
        }
        EventBus.getDefault().unregister(this);
        LogUtils.e("销毁");
        // mIntent is stopped here. If bindAudioService never assigned it, stopService gets null.
        stopService(mIntent);
        super.onDestroy();
    }

    @Override
    public void initView() {
        MyApplication.getInstance().addActivity(this);
        mContext = this;
        mCache = ACache.get(mContext);
        id = getIntent().getIntExtra("id", 0);
        unit = getIntent().getStringExtra("unit");
        nam = getIntent().getStringExtra("nam");
        oid = getIntent().getStringExtra("oid");
        mid = getIntent().getStringExtra("mid");
        // The upload prefix becomes endpoint/mid/oid/. It is built once here, so a second initView
        // call would append the segments again.
        up_url = up_url + mid + "/" + oid + "/";
        btime = getIntent().getStringExtra("btime");
        endtime = getIntent().getStringExtra("endtime");
        x = getIntent().getStringExtra("x");
        y = getIntent().getStringExtra("y");
        storename = getIntent().getStringExtra("storename");
        watermark = getIntent().getStringExtra("watermark");

        mIsadd = getIntent().getBooleanExtra("isAdd", false);
        mVal = getIntent().getStringExtra("val");
        mIsPreView = getIntent().getBooleanExtra("isPreview", false);

        psmtz_back = (RelativeLayout) findViewById(R.id.psmtz_back);
        psmtz_tasksubmit = (TextView) findViewById(R.id.psmtz_tasksubmit);
        module_bt = (TextView) findViewById(R.id.module_bt);
        psmtz_save = (TextView) findViewById(R.id.psmtz_save);
        tv_nam = (TextView) findViewById(R.id.tv_nam);
        scrollview = (ScrollView) findViewById(R.id.scrollview);
        ll_module = (LinearLayout) findViewById(R.id.ll_module);

        ll_module.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                //点任意空白处 取消edittext的焦点
                ll_module.setFocusable(true);
                ll_module.setFocusableInTouchMode(true);
                ll_module.requestFocus();
                // Returns false so children still receive the touch after focus is taken from any
                // edit text.
                return false;
            }
        });

        // Shows the name after its first '.'. If there is no '.', indexOf gives -1 and the whole
        // string is shown. A null "nam" extra throws here.
        tv_nam.setText(nam.substring(nam.indexOf(".") + 1, nam.length()));

        initCache();
        /**自定义点击监听**/
        onclicklistener = new OnclickLisener();
        viewIds.clear();
        bindRelations.clear();
        // Posting defers building the form until after onCreate returns, so initView's callers see
        // the header fields set before any module views exist.
        new Handler().post(new Runnable() {
            public void run() {
                new Thread() {
                    public void run() {
                        formatJson();
                    }
                }.run();
            }
        });

    }

    View.OnClickListener onclicklistener;

    private void formatJson() {
        if (!TextUtils.isEmpty(unit)) {
            net.sf.json.JSONArray jarry1 = net.sf.json.JSONArray.fromObject(unit);
            if (jarry1.size() > 0) {
                // The "bt" of the first group only is kept as the form header key; an empty unit
                // array or a missing field falls back to the literal "bt".
                bt = jarry1.getJSONObject(0).optString("bt", "bt");
            } else {
                bt = "bt";
            }
            // Flattens every "dom" array of every unit group into one list. The index i used below
            // (cache slot, view slot, refresh) is the position in this flattened list, not within
            // a group.
            final net.sf.json.JSONArray jarry = new net.sf.json.JSONArray();
            for (int i = 0; i < jarry1.size(); i++) {
                net.sf.json.JSONArray array = jarry1.getJSONObject(i).getJSONArray("dom");
                for (int j = 0; j < array.size(); j++) {
                    jarry.add(array.getJSONObject(j));

                }
            }
            LinearLayout layout = new LinearLayout(mContext);
            for (int i = 0; i < jarry.size(); i++) {
                // The same empty LinearLayout is added once per module, so Views keeps one entry
                // per flattened module index. Handler case 16 reads Views by the float window's
                // index and depends on this size.
                Views.add(layout);
                JSONObject jobj1 = jarry.getJSONObject(i);
                String name = jobj1.getString("name");
                final String option = jobj1.getString("option");
                JSONObject obj1 = jobj1.getJSONObject("values");
                int modid;
                try {
                    // A module without an integer "modId" takes its flattened index as id. A
                    // template that mixes explicit and missing modIds could therefore produce
                    // duplicate ids in viewIds.
                    modid = jobj1.getInt("modId");
                } catch (Exception e) {
                    modid = i;
                }
                viewIds.add(modid);
                /**该布局是否有绑定关系**/
                boolean nobind = false;
                net.sf.json.JSONArray bindJsonarray;
                String and = "0";
                try {
                    // "and" is read only when "bind" parsed; if "bind" is absent the exception
                    // skips it and "and" stays "0".
                    bindJsonarray = jobj1.getJSONArray("bind");
                    and = jobj1.getString("and");
                } catch (Exception e) {
                    bindJsonarray = null;
                }
                // An empty bind array is treated the same as no bind, and the module is marked
                // unbound.
                if (bindJsonarray != null && !bindJsonarray.toString().equals("[]")) {
                    nobind = false;
                    // Only two bind slots exist. A third entry in "bind" would throw
                    // ArrayIndexOutOfBoundsException. With a single entry the second slot keeps a
                    // null answer list and id 0.
                    List<String>[] listarray = new List[2];
                    int[] ids = new int[]{0, 0};
                    for (int j = 0; j < bindJsonarray.size(); j++) {
                        List<String> bindanswers = new ArrayList<>();
                        JSONObject bindobj = (JSONObject) bindJsonarray.get(j);
                        net.sf.json.JSONArray answerarray = bindobj.getJSONArray("choice");
                        for (int k = 0; k < answerarray.size(); k++) {
                            String answer = answerarray.getString(k);
                            bindanswers.add(answer);
                        }
                        int id = bindobj.getInt("id");
                        listarray[j] = bindanswers;
                        ids[j] = id;
                    }
                    BindRelation relation = new BindRelation(modid, listarray[0], ids[0], listarray[1], ids[1], and);
                    Log.e("DJH", "initView: bbbbbbbbb有绑定关系 modid:" + relation.getModid() + "   bind1:" + relation.bindanswer1 + "bind2:" + relation.bindanswer2 + "and:" + and);
                    bindRelations.add(relation);
                    Log.e("DJH", "initView: 有绑定关系 modid:" + relation.modid + "   bind1:" + relation.bindanswer1 + "bind2:" + relation.bindanswer2 + "and:" + and);
                } else {
                    nobind = true;
                }
                boolean isNotNull = false;
                try {
                    // "must" defaults to false when missing or not a boolean, so such a module is
                    // optional.
                    isNotNull = jobj1.getBoolean("must");
                } catch (Exception e) {

                }
                String showMode;
                try {
                    // showMode is kept as a string; a missing or non-integer value becomes ""
                    // instead of failing the module.
                    showMode = String.valueOf(jobj1.getInt("showMode"));
                } catch (Exception e) {
                    LogUtils.e("id=" + id + " showMode解析出错了" + e.getMessage());
                    showMode = "";
                }
                // jsoncachearray must already be set by initCache before this runs; a null here
                // would throw NullPointerException.
                LogUtils.e("cache size --->" + jsoncachearray.size());
                String s = null;
                // The cached answer is matched to a module by flattened position only. If the
                // template gains or loses modules after caching, answers shift onto other modules.
                // Missing positions leave s null, meaning no cached value.
                if (jsoncachearray.size() > 0) {
                    if (jsoncachearray.size() > i)
                        s = (String) jsoncachearray.get(i);
                }
                // Unknown names are silently skipped, which creates no view for that index, while
                // Views and viewIds still got an entry for it.
                if (name.equals("bt")) {
                    addBtView(obj1, i, s, nobind);
                }
                if (name.equals("img1")) {
                    add1tuView(obj1, i, s, option, nobind, isNotNull);
                }
                if (name.equals("img2")) {
                    add3tuView(obj1, i, s, option, nobind, isNotNull);
                }
                if (name.equals("img3")) {
                    /**获取不定项拍照图片控件**/
                    addNtuView(obj1, i, s, option, nobind, isNotNull);
                }
                if (name.equals("dxy")) {
                    // The "y"/"w" suffix pairs share one builder; the "url" argument selects the
                    // variant with images, and null the one without.
                    addDxView(obj1, i, "url", option, s, nobind, isNotNull, showMode);
                }
                if (name.equals("dxw")) {
                    addDxView(obj1, i, null, option, s, nobind, isNotNull, showMode);
                }
                if (name.equals("uxy")) {
                    addUxView(obj1, i, "url", option, s, nobind, isNotNull, showMode);
                }
                if (name.equals("uxw")) {
                    addUxView(obj1, i, null, option, s, nobind, isNotNull, showMode);
                }
                if (name.equals("tky")) {
                    addTkView(obj1, i, "url", option, s, nobind);

                }
                if (name.equals("tkw")) {
                    addTkView(obj1, i, null, option, s, nobind);
                }
                if (name.equals("wzd")) {
                    addWzdView(obj1, i, s, nobind);
                }
                if (name.equals("tx")) {
                    addTxView(obj1, i, s, nobind);
                }
                if (name.equals("bc")) {
                    addBcView(obj1, i, s, nobind);
                }
                if (name.equals("tw")) {
                    addSMView(obj1, i, s, nobind);
                }
                if (name.equals("ly")) {
                    addLyView(obj1, i, s, nobind, isNotNull);
                }
                if (name.equals("sp")) {
                    addSpView(obj1, i, s, nobind, isNotNull);
                }
            }
            // Views are refreshed only when a cache existed, so that restored answers can apply
            // bind visibility. This runs after every module is built, because one module's state
            // may hide another.
            if (jsoncachearray.size() > 0) {

                for (int i = 0; i < jarry.size(); i++) {
                    refreshViews(i);
                }
            }


        } else {
            // An empty or missing "unit" extra shows an error toast and builds no modules.
            Toast.makeText(mContext, "错误的模版信息", Toast.LENGTH_SHORT).show();
        }
    }
}
