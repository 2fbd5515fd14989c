/*
 * Renders a task questionnaire from a JSON template as a stack of module views, lets the user
 * answer it, and packs the answers for upload and for a local draft cache. formatJson flattens the
 * template and calls one add*View builder per module name; each builder tags its view with type,
 * position and visibility, restores draft answers and stores the view in Views at that position.
 * Maps keyed by position hold picked media and choices, static TYPE and INDEX_CODE carry the
 * launching module into onActivityResult, refreshViews applies answer-based show/hide binds, and
 * saveOrComplete walks Views to build the payload.
 */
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
import com.calverel.xiangpai.utils.TimeUtils;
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
import android.view.LayoutInflater;
import android.view.ViewGroup;
import com.calverel.xiangpai.multiphoto.Bimp;
import com.calverel.xiangpai.utils.DensityUtils;
import com.calverel.xiangpai.utils.GlideUtils;
import com.calverel.xiangpai.utils.html.Html;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.apache.commons.lang.StringUtils;
import android.view.Gravity;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridLayout;
import android.widget.GridView;
import android.widget.RadioButton;
import com.calverel.xiangpai.View.MutilRadioGroup;
import com.calverel.xiangpai.multiphoto.ImageItem;
import com.calverel.xiangpai.tools.FxcTools;
import com.calverel.xiangpai.utils.NumberUtils;
import com.calverel.xiangpai.utils.VIVOPermissionUtils;
import java.util.Arrays;
import java.util.HashSet;
import net.sf.json.JSONException;
import permissions.dispatcher.NeedsPermission;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import java.util.Random;
import java.util.regex.Matcher;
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
import android.Manifest;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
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
import android.app.ActivityManager;
import java.util.Iterator;
import com.calverel.xiangpai.utils.ListViewAnimationUtil;


@RuntimePermissions
public class TemplateModuleActivity extends AliBaseActivity implements BaseActivity, CallReceiver.CallReceiverListener {

    //声明一个Mp3Record
    private AudioMp3RecoderService2 audioMp3RecordService;
    private ScrollView scrollview;
    private RelativeLayout psmtz_back;
    private TextView psmtz_tasksubmit, module_bt, psmtz_save;
    private Context mContext;
    List<Map<String, Object>> mData = new ArrayList<>();
    private SelectPicPopupWindow menuWindow;
// 任务编号
    private String nam;
    private TextView tv_nam;
    private Intent mIntent;
// 定义一个ScrollView

    List<String> listpaths = new ArrayList<>();
    List<String> listObjects = new ArrayList<>();
    /**
     * Every local file referenced by a saved module, whether it still needs uploading or already
     * has an upload record; rebuilt on each save and handed to ModuleBean with the other lists.
     */
    List<String> listAllPaths = new ArrayList<>();
    private String unit;
    /**
     * Draft cache of the form answers; rows are keyed by oid + "," + id, for example "88,3", read
     * in initCache and written at the end of saveOrComplete.
     */
    TaskCachesTable cacheTable = new TaskCachesTable(this);
    /**
     * Upload record table, created lazily by isExist and getItem; a path found here reuses its
     * stored upload url and image info instead of being queued again.
     */
    UploadItemTable table;
    TaskCacheItem cacheitem;
    private String oid;
    private int id;
    private LinearLayout ll_module;
    /**
     * mVal comes from the "val" extra and is compared with "1" by onClick and onKeyDown without a
     * null check, so callers must always pass it. watermark selects the stamp style in saveBitmap,
     * and storename feeds that stamp.
     */
    private String endtime, mid, btime, storename, watermark, mVal;
// owid

    private boolean isCacheEXIST = false;
    /**
     * Draft-format entries, one per module in Views order, including hidden ones with their
     * shouldShow flag; stored as the draft row. initCache reads the row back by position, so each
     * module must contribute exactly one entry.
     */
    private JSONArray cachejarry;
// 任务类型编码
    private net.sf.json.JSONArray jarry;
    /**
     * Parsed draft row, one cached JSON string per module position; initCache always assigns it,
     * empty when no draft exists, so formatJson can call size() on it.
     */
    private net.sf.json.JSONArray jsoncachearray;
    private List<String> listText = new ArrayList<>();
// 判断是草稿还是新的填写任务
    private String bt = "";

  /**
   * Grid adapters of the multi-photo modules, keyed by module position; onActivityResult refreshes
   * the one at INDEX_CODE after a camera, picker or viewer returns.
   */
  private Map<Integer, TempNtuGridAdapter> adapters = new HashMap<Integer, TempNtuGridAdapter>();
    private Map<Integer, SMTWGridAdapter> smadapters = new HashMap<>();
    /**
     * Visible-only draft-format entries built next to cachejarry during each save.
     */
    private JSONArray uploadjarry;
	/**
	 * Module views by flattened template position. formatJson first fills every slot with one
	 * shared placeholder layout and each builder replaces its slot; a module with an unknown name
	 * keeps the placeholder, which carries no tags, so saveOrComplete shows an error toast for it
	 * and skips it.
	 */
	private ArrayList<View> Views = new ArrayList<View>();
    /**
     * Module ids by position, taken from modId or from the position itself. Bind relations name
     * modules by id, so refreshViews uses indexOf on this list to turn an id back into a Views
     * position.
     */
    private ArrayList<Integer> viewIds=new ArrayList<>();
	/**
	 * Single-photo path per module position. A key is present only once a photo is set, and the
	 * click handler uses its absence to open the picker instead of the viewer.
	 */
	private Map<Integer, String> oneTmap = new HashMap<Integer, String>();
 // 一图题
	private Map<Integer, Map<Integer, String>> threeTmap = new HashMap<Integer, Map<Integer, String>>();
    /**
     * Upload base url; initView appends mid and oid, so with mid "m1" and oid "88" it becomes the
     * endpoint + "/m1/88/", and saveOrComplete adds the object name to form each file url.
     */
    private String up_url = Constants.OSS_ENDPOINT + "/";
    /**
     * Coordinates from the launching intent, passed to ImageInfoUtil.getGPSinfo when a new photo
     * is described for upload.
     */
    private String x = null, y = null;
    /**
     * Request codes for startActivityForResult; onActivityResult switches on them, so each
     * launcher must use the code whose branch handles its result.
     */
    private static final int IMG_CAMERA_CODE = 0x01;
    private static final int IMG_PICK_CODE = 0x02;
 // 三图题
	private static int INDEX_CODE = 8;
    private static final int PIC_CODE = 0x05;
    /**
     * Viewers are started with VIEW_IMAGE_CODE and report a deletion by returning
     * VIEW_IMAGE_RESULT_CODE as the result code.
     */
    private static final int VIEW_IMAGE_CODE = 100;
    private static final int VIEW_IMAGE_RESULT_CODE = 200;

    private static final int VIDEO_PICK_CODE = 0x0A;
    /**
     * Reference image url arrays of the tw modules by position, copied into the upload entry by
     * saveOrComplete.
     */
    private HashMap<Integer, net.sf.json.JSONArray> smmap = new HashMap<Integer, net.sf.json.JSONArray>();
    private ImageView mIvPlayer;
    private TextView mTvDuratime;
    private TextView mTvFile;
    private TextView mTvPlayer;
    private TextView mTvRecordTime;
    /**
     * Main-thread handler for UI updates that start elsewhere: the recorder's duration probe sends
     * what 2, the audio player is given this handler for what 1, and the saved-video event sends
     * what 16. The field is built while the activity is created, so the handler uses the main
     * looper.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2://录音时长
                    // msg.obj is a whole number of seconds; 75, for example, is shown as
                    // "00:01:15" through secToTime.
                    int duratime = (int) msg.obj;
                    mTvDuratime.setText("时长：" + TemplateModuleActivity.secToTime(duratime));
                    break;
                case 1://播放完毕，恢复播放按钮
                    // Playback has ended: the play label and icon return on the module whose views
                    // were stored in mTvPlayer and mIvPlayer when playback started.
                    mTvPlayer.setText("播放");
                    mTvPlayer.setVisibility(View.VISIBLE);
                    mIvPlayer.setBackgroundResource(R.drawable.img_player);
                    break;
                case 16://显示悬浮窗当前序号对应的保存视频图标
                    // The float window controller's index names the module the recording belongs
                    // to, so the save icon shown is that module's, not the one in INDEX_CODE.
                    ImageView view = (ImageView) Views.get(FloatWindowControllor.getInstance().getIndex()).findViewById(R.id.iv_saveVideo);
                    view.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };
    /**
     * Type tag of the module that launched the last external action, such as "1t", "3t", "nt" or
     * "sp"; static like INDEX_CODE and read by showPicWindow, photo and onActivityResult.
     */
    private static String TYPE = "";
    public static final int TIME_CACHE = 1296000;

    private ACache mCache;
  /**
   * Selected option texts per choice-module position. Single-choice modules store a one-element
   * set, multi-choice modules share one live set with their checkbox listeners; refreshViews reads
   * these sets to decide bound modules.
   */
  private Map<Integer, Set<String>> answerArray = new HashMap<Integer, Set<String>>();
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
	/**
	 * Which slot of a three-photo module was tapped: 31, 32 or 33 for slots 1 to 3. Set before the
	 * picker or viewer opens and read when the result returns.
	 */
	private static int SANTU_INDEX;
    /**
     * Preview mode from the "isPreview" extra: builders skip the listeners that edit answers and
     * setListener leaves save and submit unwired, while collapse buttons and back still work.
     */
    private boolean mIsPreView;
    /**
     * Show/hide rules parsed from each module's "bind" array; cleared in initView before
     * formatJson rebuilds them.
     */
    private List<BindRelation> bindRelations = new ArrayList<BindRelation>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: bindAudioService must run before initView so mIntent exists for the
        // recorder start and stop calls, and initView assigns onclicklistener and reads the draft
        // before formatJson builds views. The phone state receiver lets an incoming call pause a
        // recording through onIncomingCallReceived.
        super.onCreate(savedInstanceState);
        //全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_template_module);
        // Registers for SaveVideoEvent; onDestroy unregisters, so each create pairs with one
        // destroy.
        EventBus.getDefault().register(this);
        bindAudioService();
        initView();
        mCallReceiver = new CallReceiver();
        mCallReceiver.setmCallReceiverListener(this);
        // Only the phone state broadcast is filtered; CallReceiver decides when it counts as an
        // incoming call.
        IntentFilter intetnFilter = new IntentFilter();
        intetnFilter.addAction("android.intent.action.PHONE_STATE");
        registerReceiver(mCallReceiver, intetnFilter);
        setListener();
        initData();
    }


    ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The binder is cast to the service's own MsgBinder, so this connection only works
            // with AudioMp3RecoderService2. The listener set here feeds the recording-time label
            // and, on stop, the file name and duration labels of the module chosen in startAudio.
            audioMp3RecordService = ((AudioMp3RecoderService2.MsgBinder) iBinder).getService();
            audioMp3RecordService.setOnAudioStatusUpdateListener(new AudioMp3RecoderService2.OnAudioStatusUpdateListener() {
                @Override
                public void onUpdate(int db, long time) {
                    // mTvRecordTime is null until startAudio has picked a module, hence the check
                    // before showing the elapsed time.
                    mRecordTime = TimeUtils.long2String(time);
                    if (mTvRecordTime != null) {
                        mTvRecordTime.setText(mRecordTime);
                    }
                }

                @Override
                public void onStop(String filePath) {
                    // The finished file is scanned first so the media store has a uri for it; the
                    // duration is read from that uri inside the scan callback.
                    MediaScannerConnection.scanFile(TemplateModuleActivity.this, new String[]{filePath}, null,
                            new MediaScannerConnection.OnScanCompletedListener() {

                                public void onScanCompleted(String path, Uri uri) {
                                    Log.i("ExternalStorage", "Scanned " + path + ":");
                                    Log.i("ExternalStorage", "-> uri=" + uri);
                                    // A throwaway player is prepared only to read the duration and
                                    // is released right after; a failure in prepare skips the
                                    // duration update and leaves the old label.
                                    MediaPlayer mediaPlayer = new MediaPlayer();
                                    int duration;
                                    try {
                                        mediaPlayer.setDataSource(TemplateModuleActivity.this, uri);
                                        mediaPlayer.prepare();
                                        // getDuration returns milliseconds, so 75400 becomes 75
                                        // seconds after integer division.
                                        duration = mediaPlayer.getDuration() / 1000;
                                        LogUtils.e("时长：" + mediaPlayer.getDuration());
                                        mediaPlayer.release();
                                        Message msg1 = new Message();
                                        msg1.obj = duration;
                                        msg1.what = 2;
                                        // Sent through mHandler so the label changes on the main
                                        // thread whatever thread runs the scan callback.
                                        mHandler.sendMessage(msg1);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                    // Keeps only the file name: "/dir/abc.mp3" shows as "abc.mp3". saveOrComplete
                    // and playback later rebuild the full path from this label, so the label holds
                    // just the name.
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

        // Returns allText with the first occurrence of needText colored red, or uncolored when it
        // does not occur. For "Total 5 items" and "5" the span covers indexes 6 to 7. An empty
        // needText is always contained at index 0 and yields a zero-length span.
        SpannableStringBuilder styles = new SpannableStringBuilder(allText);
        if (allText.contains(needText)) {
            int startindex = allText.indexOf(needText);
            int endindex = startindex + needText.length();
            // SPAN_EXCLUSIVE_INCLUSIVE makes text inserted right after the match take the red
            // color too.
            styles.setSpan(new ForegroundColorSpan(Color.RED), startindex, endindex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            return styles;
        } else {
            return styles;
        }

    }

    @Override
    protected void onResume() {
        // checkInTask counts resumed screens that take part in the background check; onPause
        // decrements it and onStop treats a count of zero or less as the app leaving the
        // foreground.
        super.onResume();
        MyApplication.checkInTask++;
        LogUtils.e("M:onResume" + MyApplication.checkInTask);
        // After a one-second delay a running float video window is made visible again, undoing the
        // hide that onStop applies when the app goes to the background.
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
        // Stops playback first so the player does not outlive the screen, then undoes what
        // onCreate registered: the call receiver, the event bus subscription and the recorder
        // service.
        if (MediaPlayerUtil.getInstance(this).isPlaying) {
            MediaPlayerUtil.getInstance(this).releasePlayer();
        }
        if (mCallReceiver != null) {
            this.unregisterReceiver(mCallReceiver);
        }
        EventBus.getDefault().unregister(this);
        LogUtils.e("销毁");
        // mIntent is the same intent used to bind and to start the recorder service, so this stops
        // any recording service this screen started.
        stopService(mIntent);
        // onCreate bound the recorder service.
        unbindService(conn);
        super.onDestroy();
    }

    @Override
    public void initView() {
        // Reads every launch extra into fields, wires the static views and schedules formatJson.
        // The "nam" and "val" extras are used without null checks, so they are required; "id"
        // defaults to 0.
        MyApplication.getInstance().addActivity(this);
        mContext = this;
        mCache = ACache.get(mContext);
        id = getIntent().getIntExtra("id", 0);
        unit = getIntent().getStringExtra("unit");
        nam = getIntent().getStringExtra("nam");
        oid = getIntent().getStringExtra("oid");
        mid = getIntent().getStringExtra("mid");
        // With mid "m1" and oid "88", up_url becomes the endpoint + "/m1/88/".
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

        // Touching empty space makes the container focusable and gives it focus, so an EditText
        // loses focus.
        ll_module.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                //点任意空白处 取消edittext的焦点
                ll_module.setFocusable(true);
                ll_module.setFocusableInTouchMode(true);
                ll_module.requestFocus();
                // Returning false leaves the touch unconsumed, so children inside the container
                // still receive it.
                return false;
            }
        });

        // Shows the task name after its first dot: "3.Store check" shows "Store check"; with no
        // dot indexOf gives -1, so the whole name is shown. saveOrComplete writes the same cut as
        // "nam".
        tv_nam.setText(nam.substring(nam.indexOf(".") + 1, nam.length()));

        // Must run before formatJson, which calls size() on jsoncachearray and reads each module's
        // draft from it.
        initCache();
        /**自定义点击监听**/
        onclicklistener = new OnclickLisener();
        // Clearing both lists keeps positions aligned with the Views that formatJson is about to
        // fill.
        viewIds.clear();
        bindRelations.clear();
        // The runnable posted here runs on the main looper after initView returns; calling run()
        // on the Thread object executes formatJson right there, so the module views are built on
        // the main thread.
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

    /**
     * Shared click listener for every module control; initView creates it before formatJson so the
     * builders attach a non-null listener.
     */
    View.OnClickListener onclicklistener;

    /**
     * Builds the whole form. "unit" is an array of blocks, each with a "dom" array of modules; the
     * modules are flattened into one list whose position i becomes the module's index in Views,
     * viewIds, the draft cache and every position-keyed map. Each module's "name" selects the
     * builder, and unknown names build nothing.
     */
    private void formatJson() {
        if (!TextUtils.isEmpty(unit)) {
            net.sf.json.JSONArray jarry1 = net.sf.json.JSONArray.fromObject(unit);
            if (jarry1.size() > 0) {
                // optString falls back to "bt" when the first block has no title key.
                bt = jarry1.getJSONObject(0).optString("bt", "bt");
            } else {
                bt = "bt";
            }
            // Flattening order is block order, then module order inside a block, so two blocks of
            // 3 and 2 modules give positions 0 to 4.
            final net.sf.json.JSONArray jarry = new net.sf.json.JSONArray();
            for (int i = 0; i < jarry1.size(); i++) {
                net.sf.json.JSONArray array = jarry1.getJSONObject(i).getJSONArray("dom");
                for (int j = 0; j < array.size(); j++) {
                    jarry.add(array.getJSONObject(j));

                }
            }
            // One placeholder reserves a slot per module so builders can call Views.set(i, view);
            // it carries no tags.
            LinearLayout layout = new LinearLayout(mContext);
            for (int i = 0; i < jarry.size(); i++) {
                Views.add(layout);
                JSONObject jobj1 = jarry.getJSONObject(i);
                String name = jobj1.getString("name");
                final String option = jobj1.getString("option");
                JSONObject obj1 = jobj1.getJSONObject("values");
                int modid;
                try {
                    // Templates without a numeric modId fall back to the position, so bind
                    // references to such modules must use positions.
                    modid = jobj1.getInt("modId");
                } catch (Exception e) {
                    modid = i;
                }
                viewIds.add(modid);
                /**该布局是否有绑定关系**/
                boolean nobind = false;
                net.sf.json.JSONArray bindJsonarray;
                String and = "0";
                // A missing "bind" or a missing "and" both land in the catch, so the module is
                // treated as having no bind rule and starts visible.
                try {
                    bindJsonarray = jobj1.getJSONArray("bind");
                    and = jobj1.getString("and");
                } catch (Exception e) {
                    bindJsonarray = null;
                }
                // An empty "[]" bind array counts as no rule. With a rule, nobind stays false, so
                // the builder creates the module hidden until refreshViews shows it.
                if (bindJsonarray != null && !bindJsonarray.toString().equals("[]")) {
                    nobind = false;
                    // Two slots hold the answer lists and parent ids of up to two parents, so the
                    // template must give at most two bind entries. An unused second slot keeps id
                    // 0 and a null list, which anotherParentId reports as no other parent.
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
                    // The relation string is "0" when either parent matching is enough and "1"
                    // when both must match, as refreshViews reads it.
                    BindRelation relation = new BindRelation(modid, listarray[0], ids[0], listarray[1], ids[1], and);
                    Log.e("DJH", "initView: bbbbbbbbb有绑定关系 modid:" + relation.getModid() + "   bind1:" + relation.bindanswer1 + "bind2:" + relation.bindanswer2 + "and:" + and);
                    bindRelations.add(relation);
                    Log.e("DJH", "initView: 有绑定关系 modid:" + relation.modid + "   bind1:" + relation.bindanswer1 + "bind2:" + relation.bindanswer2 + "and:" + and);
                } else {
                    nobind = true;
                }
                boolean isNotNull = false;
                try {
                    // A "must" that is missing or not boolean leaves the module optional.
                    isNotNull = jobj1.getBoolean("must");
                } catch (Exception e) {

                }
                String showMode;
                try {
                    // showMode is the column layout code used by the choice builders: "2" to "4"
                    // columns, "5" for one long row, and anything else or a parse failure for one
                    // column.
                    showMode = String.valueOf(jobj1.getInt("showMode"));
                } catch (Exception e) {
                    LogUtils.e("id=" + id + " showMode解析出错了" + e.getMessage());
                    showMode = "";
                }
                LogUtils.e("cache size --->" + jsoncachearray.size());
                String s = null;
                // The draft entry for position i, or null when there is no draft or it is shorter;
                // builders treat null as no saved answer.
                if (jsoncachearray.size() > 0) {
                    if (jsoncachearray.size() > i)
                        s = (String) jsoncachearray.get(i);
                }
                // The checks are independent ifs on the same name, so exactly one builder runs for
                // a known name and none for an unknown one.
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
                    // The "url" argument only has to be non-null: it tells the builder to show the
                    // module's "imgurl" picture, and null hides the picture.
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
                    // Fill-in modules take no must flag from here; their required state comes from
                    // each blank's own "must" key.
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
                    // The draft string is passed in the imgurl parameter, which addSMView does not
                    // read, so tw modules restore nothing from the draft.
                    addSMView(obj1, i, s, nobind);
                }
                if (name.equals("ly")) {
                    addLyView(obj1, i, s, nobind, isNotNull);
                }
                if (name.equals("sp")) {
                    addSpView(obj1, i, s, nobind, isNotNull);
                }
            }
            // With a draft, bind rules are reapplied for every position only after all views
            // exist, because refreshViews looks up other modules' views and tags.
            if (jsoncachearray.size() > 0) {

                for (int i = 0; i < jarry.size(); i++) {
                    refreshViews(i);
                }
            }


        } else {
            // An empty or missing "unit" extra leaves the form empty with only this toast.
            Toast.makeText(mContext, "错误的模版信息", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Builds a video module. The chosen video lives in the static Bimp.newVideoList under key oid
     * + nam + index, and Bimp.isVideoCache[oid] records whether this task already has a saved
     * video, which the click handler uses to choose between the video list screen and the
     * recorder.
     */
    private void addSpView(JSONObject custom, int index, String cacheData, boolean shouldshow, boolean mustfill) {
        LogUtils.e(index+"----"+cacheData);
        View view = LayoutInflater.from(getBaseContext()).inflate(R.layout.layout_video, null);
        RelativeLayout rlVideo = (RelativeLayout) view.findViewById(R.id.rl_addVideo);
        ImageView ivSave = (ImageView) view.findViewById(R.id.iv_saveVideo);
        TextView tvMust = (TextView) view.findViewById(R.id.tv_must_fill);
        // The must-fill marker follows the template's required flag; this builder does not read a
        // cached shouldShow value.
        tvMust.setVisibility(mustfill?View.VISIBLE:View.GONE);
        if (!mIsPreView){
            rlVideo.setOnClickListener(onclicklistener);
        }

        try {
            if (cacheData!=null){
                JSONObject jsonObject = JSONObject.fromObject(cacheData);
                net.sf.json.JSONArray jsonArray = jsonObject.getJSONArray("custom");
                if (jsonArray!=null &&jsonArray.size()>0){
                    JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                    // Any non-empty cached video list marks the task as having a video, even if
                    // the file has since been deleted.
                    Bimp.isVideoCache.put(oid,true);
                    // Only the first cached video is restored, and only if its file still exists;
                    // otherwise an empty list is stored, so saveOrComplete writes an empty video
                    // entry.
                    if (new File(jsonObject1.getString("path")).exists()){
                        ArrayList<Map<String, String>> maps = new ArrayList<>();
                        Map<String, String> map = new HashMap<>();
                        map.put("path",jsonObject1.getString("path"));
                    map.put("duration",jsonObject1.getString("duration"));
                        map.put("name",jsonObject1.getString("name"));
                        maps.add(map);
                        Bimp.newVideoList.put(oid+nam+index,maps);
                        ivSave.setVisibility(View.VISIBLE);
                    }else {
                        Bimp.newVideoList.put(oid+nam+index,new ArrayList<Map<String, String>>());
                        ivSave.setVisibility(View.GONE);

                    }
                }else {
                    ivSave.setVisibility(View.GONE);
                    // Keeps whatever value oid already has and defaults it to false when absent;
                    // the same rule repeats below for a missing draft.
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
                // An explicit "isVideo" in the draft wins over everything set above.
                if (jsonObject.containsKey("isVideo")){
                    Bimp.isVideoCache.put(oid,jsonObject.getBoolean("isVideo"));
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
                ivSave.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            LogUtils.d(e.getMessage());
        }

        // Tags read later: temp_index gives the position, temp_type the module kind,
        // temp_shouldshow the current visibility and temp_mustFill the required flag;
        // saveOrComplete and refreshViews depend on all four being set on the module root.
        view.setTag(R.id.temp_index, index);
        view.setTag(R.id.temp_type, "sp");
        view.setTag(R.id.temp_shouldshow, shouldshow);
        view.setTag(R.id.temp_mustFill, mustfill);
        rlVideo.setTag(R.id.temp_type,"sp");
        rlVideo.setTag(R.id.temp_index,index);
        // The video row has a fixed 50dp height.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(this,50));

        ll_module.addView(view,layoutParams);
        if (shouldshow==false){//如果隐藏的话就隐藏

            view.setVisibility(View.GONE);
        }
        // Replaces the placeholder at this position; from here on Views.get(index) finds this
        // module.
        Views.set(index,view);
    }

    /**
     * Loads the draft row for key oid,id into jsoncachearray. Any failure, including unparsable
     * data, is logged and leaves the array empty, so the form opens as new. Calling isCacheExist
     * also sets isCacheEXIST, which later picks update over insert.
     */
    private void initCache() {
        jsoncachearray=new net.sf.json.JSONArray();
        try {
            LogUtils.e("key--->"+oid+","+id);
            if (isCacheExist(oid+","+id)){
                String cachedata ;
                cacheitem= cacheTable.getSingleRecord(oid+","+id);
                cachedata=cacheitem.getData();
                LogUtils.e("缓存："+cachedata);
                if (cachedata!=null){
                    jsoncachearray = net.sf.json.JSONArray.fromObject(cachedata);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 添加按钮模块
     */
    private void addBtView(JSONObject custom, int index, String cacheData, boolean shouldshow) {
        // Builds a title module with two HTML text parts. It keeps no answer and reads no draft,
        // so the template and binds alone decide its visibility.
        View view = LayoutInflater.from(getBaseContext()).inflate(R.layout.tempitem_bt, null);
        TextView tvCustom = (TextView) view.findViewById(R.id.temp_title);
        TextView bt_hide = (TextView) view.findViewById(R.id.bt_hide);
        TextView tvCustom2 = (TextView) view.findViewById(R.id.temp_title2);

        tvCustom.setText(Html.fromHtml(custom.getString("custom1")));
        tvCustom2.setText(Html.fromHtml(custom.getString("custom2")));

        view.setTag(R.id.temp_type, "bt");
        view.setTag(R.id.temp_index, index);
        view.setTag(R.id.temp_shouldshow, shouldshow);
        // Titles never count as required.
        view.setTag(R.id.temp_mustFill, false);

        bt_hide.setTag(R.id.temp_type,"bt");
        bt_hide.setTag(R.id.temp_index,index);
        // The collapse button is wired even in preview mode, since it changes no answer.
        bt_hide.setOnClickListener(onclicklistener);

        ViewGroup.LayoutParams layoutParams1 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        ll_module.addView(view,layoutParams1);
        if (shouldshow==false){//如果隐藏的话就隐藏

            view.setVisibility(View.GONE);
        }
        Views.set(index, view);
    }

    /**
     * Builds an audio module. The draft restores only the file name and duration labels;
     * saveOrComplete later rebuilds the full path from the file name inside the media folder under
     * the public Pictures directory, so the name label is the module's only record of its file.
     */
    private void addLyView(JSONObject custom, int index, String cacheData, boolean shouldshow, boolean mustfill) {
        LogUtils.e("audio cache--->"+cacheData);
        View view = LayoutInflater.from(getBaseContext()).inflate(R.layout.layout_audio, null);
        ImageView ivRecord = (ImageView) view.findViewById(R.id.iv_record);
        ImageView ivPlayer = (ImageView) view.findViewById(R.id.iv_player);
        ImageView ivAddAudio = (ImageView) view.findViewById(R.id.iv_addAudio);
        TextView tvPlayer = (TextView) view.findViewById(R.id.tv_player);
        TextView tvRecord = (TextView) view.findViewById(R.id.tv_record);
        TextView tvNeedTime = (TextView) view.findViewById(R.id.tv_recordTime);
        TextView tvHasAudio = (TextView) view.findViewById(R.id.tv_audioFile);
        TextView tvAudioTime = (TextView) view.findViewById(R.id.tv_duratime);
        TextView tvTime = (TextView) view.findViewById(R.id.tv_time);
        TextView tvUnit = (TextView) view.findViewById(R.id.tv_playerTime);
        TextView tvMust = (TextView) view.findViewById(R.id.tv_must_fill);
        tvMust.setVisibility(mustfill?View.VISIBLE:View.GONE);
        // Shows the current date as yyyy/MM/dd; it is display only and not saved.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
        String dateTime = simpleDateFormat.format(new Date());
        tvTime.setText(dateTime);
        // In preview mode the record, play and add buttons get no listener, so the module is
        // read-only.
        if (!mIsPreView){
            ivRecord.setOnClickListener(onclicklistener);
            ivPlayer.setOnClickListener(onclicklistener);
            ivAddAudio.setOnClickListener(onclicklistener);
        }


        try {
            if (cacheData!=null){
                JSONObject jsonObject = JSONObject.fromObject(cacheData);
                // A cached shouldShow overrides the template default, so a module hidden by a bind
                // at save time reopens hidden.
                shouldshow = jsonObject.optBoolean("shouldShow",shouldshow);
                String custom1 = jsonObject.optString("custom");
                String audioDura1 = jsonObject.optString("audioDura");
                tvHasAudio.setText(custom1);//如果有录制文件的话需要将录制好的文件添加进来
                tvAudioTime.setText(audioDura1);//将音频时长也添加进来
            }
        } catch (Exception e) {
            LogUtils.d(e.getMessage());
        }


        // Every child carries the type and position so the shared click handler can find this
        // module from any control.
        view.setTag(R.id.temp_index,index);
        view.setTag(R.id.temp_type,"ly");
        view.setTag(R.id.temp_shouldshow,shouldshow);
        view.setTag(R.id.temp_mustFill, mustfill);
        ivRecord.setTag(R.id.temp_type,"ly");
        ivPlayer.setTag(R.id.temp_type,"ly");
        ivAddAudio.setTag(R.id.temp_type,"ly");
        tvPlayer.setTag(R.id.temp_type,"ly");
        tvRecord.setTag(R.id.temp_type,"ly");
        tvNeedTime.setTag(R.id.temp_type,"ly");
        tvHasAudio.setTag(R.id.temp_type,"ly");
        tvAudioTime.setTag(R.id.temp_type,"ly");
        tvUnit.setTag(R.id.temp_type,"ly");

        ivRecord.setTag(R.id.temp_index,index);
        ivPlayer.setTag(R.id.temp_index,index);
        ivAddAudio.setTag(R.id.temp_index,index);
        tvPlayer.setTag(R.id.temp_index,index);
        tvRecord.setTag(R.id.temp_index,index);
        tvNeedTime.setTag(R.id.temp_index,index);
        tvHasAudio.setTag(R.id.temp_index,index);
        tvAudioTime.setTag(R.id.temp_index,index);
        tvUnit.setTag(R.id.temp_index,index);

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ll_module.addView(view,layoutParams);
        if (shouldshow==false){//如果隐藏的话就隐藏
            view.setVisibility(View.GONE);
        }
        Views.set(index,view);
    }

    /**
     * 添加一图模式
     */
    private void add1tuView(JSONObject custom, int index, String cacheData, String title, boolean shouldshow, boolean mustfill) {
        // Builds a single-photo module; the chosen path is kept in oneTmap under this position,
        // and tapping the image opens the picker or the viewer.
        View view = LayoutInflater.from(getBaseContext()).inflate(R.layout.tempitem_yitu, null);
        TextView yi_tag = (TextView) view.findViewById(R.id.yitu_tag);
        TextView yi_title = (TextView) view.findViewById(R.id.yitu_title);
        TextView yi_hide = (TextView) view.findViewById(R.id.yitu_hide);
        TextView yi_open = (TextView) view.findViewById(R.id.yitu_open);
        RelativeLayout yi_ll = (RelativeLayout) view.findViewById(R.id.yitu_ll);
        ImageView yi_img = (ImageView) view.findViewById(R.id.yitu_img);
        // The required marker is HTML so only the suffix turns red.
        if (mustfill==true){
            yi_title.setText(Html.fromHtml("单图模块<font color='#FF0000'>（必填）</font>"));
        }else {
            yi_title.setText("单图模块");
        }


        try {
            if (cacheData!=null){
                JSONObject jsonObject = JSONObject.fromObject(cacheData);
                shouldshow = jsonObject.optBoolean("shouldShow",shouldshow);
                String custom1 = jsonObject.optString("custom");
                if (StringUtils.isNotBlank(custom1)){
                    // A cached path whose file is gone is not put in oneTmap, so the next tap
                    // opens the picker.
                    if (new File(custom1).exists()){
                        oneTmap.put(index,custom1);
                        GlideUtils.getInstance(mContext).showLocalImage(custom1,yi_img);
                    }else {
                        GlideUtils.getInstance(mContext).showDrawableImage(R.drawable.addphotogrey, yi_img);
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.d(e.getMessage());
        }


        view.setTag(R.id.temp_index, index);
        view.setTag(R.id.temp_type, "1t");
        view.setTag(R.id.temp_shouldshow,shouldshow);
        view.setTag(R.id.temp_mustFill,mustfill);
        yi_img.setTag(R.id.temp_type,"1t");
        yi_img.setTag(R.id.temp_index,index);
        yi_hide.setTag(R.id.temp_type,"1t");
        yi_hide.setTag(R.id.temp_index,index);
        yi_open.setTag(R.id.temp_type,"1t");
        yi_open.setTag(R.id.temp_index,index);

        // The raw HTML label is kept in the tag because saveOrComplete sends it unrendered as
        // imgtag.
        yi_tag.setText(Html.fromHtml(custom.getString("custom")));

        yi_tag.setTag(R.id.temp_custom,custom.getString("custom"));
        // Only the photo tap is disabled in preview; the open and hide buttons still work.
        if (!mIsPreView){
            yi_img.setOnClickListener(onclicklistener);
        }

        yi_hide.setOnClickListener(onclicklistener);
        yi_open.setOnClickListener(onclicklistener);


        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ll_module.addView(view,layoutParams);
        if (shouldshow==false){//如果隐藏的话就隐藏
            view.setVisibility(View.GONE);
        }
        Views.set(index,view);
    }

    /**
     * 添加三图模式
     */
    private void add3tuView(JSONObject custom, int index, String cacheData, String title, boolean shouldshow, boolean mustfill) {
        // Builds a three-photo module; slot paths go in threeTmap under this position with keys 1
        // to 3, and the image taps set SANTU_INDEX before the picker or viewer opens.
        System.out.println("zzzzzzz3t");
        View view = LayoutInflater.from(getBaseContext()).inflate(R.layout.tempitem_santu, null);
        TextView st_title = (TextView) view.findViewById(R.id.st_title);
        if (mustfill==true){
            st_title.setText(Html.fromHtml("三图模块<font color='#FF0000'>（必填）</font>"));
        }else {
            st_title.setText("三图模块");
        }

        view.setTag(R.id.temp_type, "3t");
        view.setTag(R.id.temp_index, index);
        TextView st_tag1 = (TextView) view.findViewById(R.id.st_tag1);
        st_tag1.setText(Html.fromHtml(custom.getString("custom1")));
        st_tag1.setTag(R.id.temp_custom,custom.getString("custom1"));
        TextView st_tag2 = (TextView) view.findViewById(R.id.st_tag2);
        st_tag2.setText(Html.fromHtml(custom.getString("custom2")));
        st_tag2.setTag(R.id.temp_custom,custom.getString("custom2"));
        TextView st_tag3 = (TextView) view.findViewById(R.id.st_tag3);
        st_tag3.setText(Html.fromHtml(custom.getString("custom3")));
        st_tag3.setTag(R.id.temp_custom,custom.getString("custom3"));
        ImageView st_img1 = (ImageView) view.findViewById(R.id.st_img1);
        ImageView st_img2 = (ImageView) view.findViewById(R.id.st_img2);
        ImageView st_img3 = (ImageView) view.findViewById(R.id.st_img3);
        TextView st_hide = (TextView) view.findViewById(R.id.st_hide);
        // The empty slot map is created before the draft is read, so lookups by slot never meet a
        // null map even without a draft.
        Map<Integer, String> tlist = new HashMap<>();
        threeTmap.put(index,tlist);

        try {
            if (cacheData!=null){
                JSONObject jsonObject = JSONObject.fromObject(cacheData);
                shouldshow = jsonObject.optBoolean("shouldShow",shouldshow);
                String custom1 = jsonObject.optString("custom1");
                String custom2 = jsonObject.optString("custom2");
                String custom3 = jsonObject.optString("custom3");
                // A blank cached slot stays absent from the map, and a slot whose file is missing
                // is stored as ""; both read as empty to TextUtils.isEmpty in the click handler.
                if (StringUtils.isNotBlank(custom1)){
                    if (new File(custom1).exists()){
                        threeTmap.get(index).put(1,custom1);
                        GlideUtils.getInstance(mContext).showLocalImage(custom1,st_img1);
                    }else {
                        threeTmap.get(index).put(1,"");
                        GlideUtils.getInstance(mContext).showDrawableImage(R.drawable.addphotogrey, st_img1);
                    }
                }
                if (StringUtils.isNotBlank(custom2)){
                    if (new File(custom2).exists()){
                        GlideUtils.getInstance(mContext).showLocalImage(custom2,st_img2);
                        threeTmap.get(index).put(2,custom2);
                    }else {
                        threeTmap.get(index).put(2,"");
                        GlideUtils.getInstance(mContext).showDrawableImage(R.drawable.addphotogrey, st_img2);
                    }
                }
                if (StringUtils.isNotBlank(custom3)){
                    if (new File(custom3).exists()){
                        GlideUtils.getInstance(mContext).showLocalImage(custom3,st_img3);
                        threeTmap.get(index).put(3,custom3);
                    }else {
                        threeTmap.get(index).put(3,"");
                        GlideUtils.getInstance(mContext).showDrawableImage(R.drawable.addphotogrey, st_img3);
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.d(e.getMessage());
        }

        // All three images share the listener, which tells the slots apart by view id.
        if (!mIsPreView){
            st_img1.setOnClickListener(onclicklistener);
            st_img2.setOnClickListener(onclicklistener);
            st_img3.setOnClickListener(onclicklistener);
        }

        view.setTag(R.id.temp_shouldshow,shouldshow);
        view.setTag(R.id.temp_mustFill,mustfill);
        st_hide.setOnClickListener(onclicklistener);
        st_img1.setTag(R.id.temp_type,"3t");
        st_img1.setTag(R.id.temp_index,index);
        st_img2.setTag(R.id.temp_type,"3t");
        st_img2.setTag(R.id.temp_index,index);
        st_img3.setTag(R.id.temp_type,"3t");
        st_img3.setTag(R.id.temp_index,index);
        st_hide.setTag(R.id.temp_type,"3t");
        st_hide.setTag(R.id.temp_index,index);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ll_module.addView(view,layoutParams);

        if (shouldshow==false){//如果隐藏的话就隐藏
            view.setVisibility(View.GONE);
        }

        Views.set(index,view);
    }

  /**
   * Builds a multi-photo grid module. The photo list is Bimp.ntMapList at this position and the
   * grid adapter is kept in adapters under the same key; min and max bounds live in the view tags.
   */
  private void addNtuView(JSONObject obj, int qid, String ansDef, String ansExit, boolean shouldShow, boolean mustFill) {
    nt_count++;
    View ntView = LayoutInflater.from(getBaseContext()).inflate(R.layout.tempitem_duotu, null);
    GridView gridView = (GridView) ntView.findViewById(R.id.dt_gridview);
    TextView title = (TextView) ntView.findViewById(R.id.dt_title);
    TextView hide = (TextView) ntView.findViewById(R.id.dt_hide);
    if (mustFill) {
      title.setText(Html.fromHtml(obj.getString("custom") + "<font color='#FF0000'>（必填）</font>"));
    } else {
      title.setText(Html.fromHtml(obj.getString("custom")));
    }
    title.setTag(R.id.temp_custom, obj.getString("custom"));
    ntView.setTag(R.id.temp_type, "nt");
    ntView.setTag(R.id.temp_index, qid);
    hide.setTag(R.id.temp_type, "nt");
    hide.setTag(R.id.temp_index, qid);

    // Missing, empty or "null" bounds default to 1 and 50; they are kept as strings and parsed
    // wherever they are used.
    String min = obj.optString("min");
    if (min == null || min.equals("") || min.equals("null")) min = "1";
    String max = obj.optString("max");
    if (max == null || max.equals("") || max.equals("null")) max = "50";
    LogUtils.e("min=" + min + " max=" + max);
    ntView.setTag(R.id.temp_min, min);
    ntView.setTag(R.id.temp_max, max);
    ntView.setTag(R.id.temp_shouldshow, shouldShow);
    ntView.setTag(R.id.temp_mustFill, mustFill);
    hide.setOnClickListener(onclicklistener);
    ArrayList<ImageItem> list = new ArrayList<ImageItem>();
    // The static photo list for this position is replaced on each build, so photos from an earlier
    // screen are dropped before the draft refills it.
    Bimp.ntMapList.put(qid, list);
    TempNtuGridAdapter ntAdapter = new TempNtuGridAdapter(mContext, qid);
    adapters.put(qid, ntAdapter);
    gridView.setAdapter(ntAdapter);
    if (ansDef != null) {
          try {
              JSONObject jsonObject = JSONObject.fromObject(ansDef);
              shouldShow = jsonObject.optBoolean("shouldShow", shouldShow);
              net.sf.json.JSONArray custom = jsonObject.getJSONArray("custom");
              if (custom.size() > 0) {
                  for (int i = 0; i < custom.size(); i++) {
                      String path = custom.getString(i);
                      // Blank paths and paths whose file no longer exists are skipped, so a draft
                      // with 3 paths, one of them deleted, shows 2 photos.
                      if (StringUtils.isNotBlank(path) && new File(path).exists()) {
                          ImageItem item = new ImageItem();
                          item.setImagePath(path);
                          Bimp.ntMapList.get(qid).add(item);
                      }
                  }
                  adapters.get(qid).notifyDataSetChanged();
              }
          } catch (JSONException e) {
              LogUtils.e(e.getMessage());
          }

    }
    if (!mIsPreView) {
      gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

          // The position equal to the list size is the cell after the last photo; tapping it adds
          // a photo while the count is below max, so with max 5 and 5 photos it only shows the
          // limit toast.
          if (position == Bimp.ntMapList.get(qid).size()) {
            Log.i("ddddddd", "----------");
            TYPE = "nt";
            INDEX_CODE = qid;
            // max is read back from the view tag stored above.
            int max = Integer.parseInt(Views.get(INDEX_CODE).getTag(R.id.temp_max).toString());
            if (Bimp.ntMapList.get(INDEX_CODE).size() < max) {
              showPicWindow();
            } else {
              Toast.makeText(TemplateModuleActivity.this, "已到达最大张数", Toast.LENGTH_SHORT).show();
            }
          } else {
              TYPE = "nt";
              INDEX_CODE = qid;
              // Any other cell opens the gallery at that photo after the camera permission check.
              TemplateModuleActivityPermissionsDispatcher.goNtCameraWithPermissionCheck(TemplateModuleActivity.this, position);
          }
        }
      });
    }
    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    );
    ll_module.addView(ntView, params);

    if (!shouldShow) ntView.setVisibility(View.GONE);

    Views.set(qid, ntView);
  }

    /**
     * Opens the gallery viewer at position for the multi-photo module INDEX_CODE; its result comes
     * back under VIEW_IMAGE_CODE. checkPermission(2) is a second, device-level check; when it
     * fails the settings dialog is shown instead.
     */
    @NeedsPermission("android.permission.CAMERA")
    void goNtCamera(int position) {
        if (VIVOPermissionUtils.Companion.getInstance().checkPermission(2)) {
            Intent intent = new Intent(mContext, NtGalleryActivity.class);
            intent.putExtra("position", "1");
            intent.putExtra("ID", position);
            intent.putExtra("index", INDEX_CODE);
            startActivityForResult(intent, VIEW_IMAGE_CODE);
        } else {
            showRationDialog(R.string.camera_permission_show);
        }
    }
   /**
    * Builds a single-choice module. Each option becomes a RadioButton whose id equals its option
    * index, grouped into rows inside a MutilRadioGroup; the draft stores the checked index and
    * answerArray stores the checked text for bind rules.
    */
   private void addDxView(JSONObject obj, final int qid, String imgUrl, String questionId, String ansDef, boolean shouldShow, boolean mustFill,
       String layout) {
    View dxView = LayoutInflater.from(getBaseContext()).inflate(R.layout.tempitem_qs_dx, null);
    LinearLayout ll = (LinearLayout) dxView.findViewById(R.id.rg_ll_qss);
    TextView title = (TextView) dxView.findViewById(R.id.dx_title);
    TextView hide = (TextView) dxView.findViewById(R.id.dx_hide);
    ImageView img = (ImageView) dxView.findViewById(R.id.dx_photo);

    if (mustFill) {
      title.setText(Html.fromHtml(obj.getString("custom") + "<font color='#FF0000'>（必填）</font>"));
    } else {
      title.setText(Html.fromHtml(obj.getString("custom")));
    }
    title.setTag(R.id.temp_custom, obj.getString("custom"));
    final MutilRadioGroup group = (MutilRadioGroup) dxView.findViewById(R.id.radiogroup_dx);
    // In preview the group is disabled so the restored choice cannot be changed.
    if (mIsPreView) {
      group.setEnabled(false);
    }
    // imgUrl is only a flag; the picture url itself is "imgurl" in the template and is also tagged
    // so saveOrComplete can send it.
    if (imgUrl != null) {
      FxcTools.setImageViewSrc(mContext, img, obj.getString("imgurl"));
        dxView.setTag(R.id.tag_photourl, obj.getString("imgurl"));
    } else {
      img.setVisibility(View.GONE);
        dxView.setTag(R.id.tag_photourl, "");
    }
    dxView.setTag(R.id.temp_type, "dx");
    dxView.setTag(R.id.temp_index, qid);
    dxView.setTag(R.id.temp_shouldshow, shouldShow);
    dxView.setTag(R.id.temp_mustFill, mustFill);
    hide.setTag(R.id.temp_type, "dx");
    hide.setTag(R.id.temp_index, qid);
    hide.setOnClickListener(onclicklistener);

    final net.sf.json.JSONArray jarry = obj.getJSONArray("options");

    LinearLayout linear_Child = new LinearLayout(this);
    linear_Child.setLayoutParams(new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT));
    linear_Child.setOrientation(LinearLayout.HORIZONTAL);

    // itemLen is the longest option's NumberUtils.realLength halved, at least 1; it limits how
    // many columns fit.
    int itemLen = 1;
    for (int i = 0; i < jarry.size(); i++) {
        int len = NumberUtils.realLength(jarry.getString(i)) / 2;
        if (len > itemLen) {
            itemLen = NumberUtils.realLength(jarry.getString(i)) / 2;
        }
    }

    // Column limits: with a picture, itemLen up to 4 allows 4 columns, 5 allows 3, 6 or 7 allow 2,
    // and longer options 1; without a picture the cutoffs are 7, 9 and 13. For example itemLen 6
    // with a picture gives maxColumns 2.
    int maxColumns = 1;
    if (imgUrl != null) {
        if (itemLen <= 7) {
            if (itemLen > 5) {
                maxColumns = 2;
            } else if (itemLen > 4) {
                maxColumns = 3;
            } else {
                maxColumns = 4;
            }
        }
    } else {
        if (itemLen <= 13) {
            if (itemLen > 9) {
                maxColumns = 2;
            } else if (itemLen > 7) {
                maxColumns = 3;
            } else {
                maxColumns = 4;
            }
        }
    }

    // options per row, chosen by the layout code and limited by the option text length
    int columns = 1;

    // A layout asking for more columns than maxColumns falls back to 1, so itemLen 6 with a
    // picture and layout "3" gives one option per row. "5" uses 80, which puts up to 80 options on
    // one row.
    switch (layout) {
        case "5":
            columns = 80;
            break;
        case "2":
            if (maxColumns >= 2) {
                columns = 2;
            }
            break;
        case "3":
            if (maxColumns >= 3) {
                columns = 3;
            }
            break;
        case "4":
            if (maxColumns >= 4) {
                columns = 4;
            }
            break;
    }

    for (int j = 0; j < jarry.size(); j++) {
      final RadioButton rb = new RadioButton(this);
      rb.setText(jarry.getString(j));
      // The id is the option index; the checked listener and the draft both depend on it.
      rb.setId(j);
      rb.setPadding(15, 0, 50, 0);
      rb.setButtonDrawable(R.drawable.checkbox_selector);
      rb.setTextColor(getResources().getColor(R.color.grey));
      LinearLayout.LayoutParams prams = new LinearLayout.LayoutParams(
          ViewGroup.LayoutParams.WRAP_CONTENT,
          ViewGroup.LayoutParams.MATCH_PARENT,
          1
      );
      rb.setLayoutParams(prams);
      linear_Child.addView(rb);
      int cur = j + 1;
      // A row is closed after every columns options and after the last one: 7 options at 3 columns
      // give rows of 3, 3 and 1.
      if (cur % (columns) == 0 || j == jarry.size() - 1) {
        group.addView(linear_Child);
        linear_Child = new LinearLayout(this);
      }
      // The same listener is set on every pass, so the last one stays; a check stores the option
      // text as a one-element set and reapplies bind rules for this position.
      group.setOnCheckedChangeListener(new MutilRadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(MutilRadioGroup group, int checkedId) {
          answerArray.put(qid, new HashSet<String>(Arrays.asList(jarry.getString(checkedId))));
          refreshViews(qid);
        }
      });
      // The draft is reparsed for each option; "custom" holds the checked index, and
      // saveOrComplete writes 10000 when nothing is checked, which matches no option and leaves
      // all unchecked.
      if (ansDef != null) {
        try {
          JSONObject jsonObject = JSONObject.fromObject(ansDef);

          shouldShow = jsonObject.optBoolean("shouldShow", shouldShow);
          net.sf.json.JSONArray defArray = jsonObject.getJSONArray("custom");
          if (defArray != null && defArray.size() > 0) {
            if (j == (int) defArray.get(0)) {
              rb.setChecked(true);
              // answerArray is filled directly so bind rules see the restored choice when
              // formatJson reapplies them.
              answerArray.put(qid, new HashSet<String>(Arrays.asList(jarry.getString((int) defArray.get(0)))));
            }
          }
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
      }
    }

    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    );
    ll_module.addView(dxView, params);
    if (!shouldShow) dxView.setVisibility(View.GONE);
    Views.set(qid, dxView);
  }

  /**
   * Builds a multi-choice module as CheckBoxes in a GridLayout. Checkbox ids equal option indexes;
   * the draft stores the checked indexes and answerArray holds the live set of checked texts.
   */
  private void addUxView(JSONObject obj, final int qid, String imgUrl, String questionId, String ansExit, boolean shouldShow, boolean mustFill,
      String layout) {
    View uxView = LayoutInflater.from(getBaseContext()).inflate(R.layout.tempitem_qs_ux, null);
    TextView title = (TextView) uxView.findViewById(R.id.ux_title);
    TextView hide = (TextView) uxView.findViewById(R.id.ux_hide);
    GridLayout grid_cbs = (GridLayout) uxView.findViewById(R.id.ux_cbs);
    ImageView img = (ImageView) uxView.findViewById(R.id.ux_photo);

    uxView.setTag(R.id.temp_type, "ux");
    uxView.setTag(R.id.temp_index, qid);
    uxView.setTag(R.id.temp_shouldshow, shouldShow);
    uxView.setTag(R.id.temp_mustFill, mustFill);
    hide.setTag(R.id.temp_type, "ux");
    hide.setTag(R.id.temp_index, qid);
    hide.setOnClickListener(onclicklistener);

    if (mustFill) {
      title.setText(Html.fromHtml(obj.getString("custom") + "<font color='#FF0000'>（必填）</font>"));
    } else {
      title.setText(Html.fromHtml(obj.getString("custom")));
    }
    title.setTag(R.id.temp_custom, obj.getString("custom"));

    if (imgUrl != null) {
      FxcTools.setImageViewSrc(mContext, img, obj.getString("imgurl"));
        uxView.setTag(R.id.tag_photourl, obj.getString("imgurl"));
    } else {
      img.setVisibility(View.GONE);
        uxView.setTag(R.id.tag_photourl, "");
    }
    final net.sf.json.JSONArray jsonArray = obj.getJSONArray("options");

    List<CheckBox> cbs = new ArrayList<CheckBox>();
    // Same column rule as addDxView: the longest option sets maxColumns, and the layout code picks
    // the column count within it.
    int itemLen = 1;
    for (int i = 0; i < jsonArray.size(); i++) {
        int len = NumberUtils.realLength(jsonArray.getString(i))/2;
        if ( len > itemLen) {
            itemLen = NumberUtils.realLength(jsonArray.getString(i))/2;
        }
    }

    int maxColumns = 1;
    if (imgUrl != null) {
        if (itemLen <= 7) {
            if (itemLen > 5) {
                maxColumns = 2;
            } else if (itemLen > 4) {
                maxColumns = 3;
            } else {
                maxColumns = 4;
            }
        }
    } else {
        if (itemLen <= 13) {
            if (itemLen > 9) {
                maxColumns = 2;
            } else if (itemLen > 7) {
                maxColumns = 3;
            } else {
                maxColumns = 4;
            }
        }
    }

    // options per row, chosen by the layout code and limited by the option text length
    int columns = 1;

    switch (layout) {
        case "5":
            columns = 80;
            break;
        case "2":
            if (maxColumns >= 2) {
                columns = 2;
            }
            break;
        case "3":
            if (maxColumns >= 3) {
                columns = 3;
            }
            break;
        case "4":
            if (maxColumns >= 4) {
                columns = 4;
            }
            break;
    }
    Set<String> set = new HashSet<String>();
    grid_cbs.setColumnCount(columns);
    // One row more than size / columns: 7 options at 3 columns give 3 rows.
    grid_cbs.setRowCount(jsonArray.size() / columns + 1);
    // The set goes into answerArray before the checkboxes exist, so the listeners added below
    // update this same set when the draft checks a box.
    answerArray.put(qid, set);
    for (int j = 0; j < jsonArray.size(); j++) {
      CheckBox cb = new CheckBox(this);
      cb.setButtonDrawable(R.drawable.checkbox_selector);
      cb.setText(jsonArray.getString(j));
      cb.setId(j);
      cb.setTextColor(getResources().getColor(R.color.grey));
      // From Lollipop on each box gets weighted row and column specs so columns share the width;
      // older versions use default placement.
      if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
        GridLayout.LayoutParams prams = new GridLayout.LayoutParams();
        int row = j / columns;
        // Option 4 at 3 columns lands in row 1, column 1.
        int column = j % columns;

        prams.rowSpec = GridLayout.spec(row, 1f);
        prams.columnSpec = GridLayout.spec(column, 1f);
        cb.setGravity(Gravity.LEFT);
        prams.setMargins(2,2,10,2);
        grid_cbs.addView(cb,prams);
      }else{
        grid_cbs.addView(cb);
      }
      cbs.add(cb);
      // Each toggle adds or removes the box text from the module's set and reapplies bind rules.
      cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          if (isChecked) {
            answerArray.get(qid).add(buttonView.getText().toString());
          } else {
            answerArray.get(qid).remove(buttonView.getText().toString());
          }
          refreshViews(qid);
        }
      });
      if (ansExit != null) {
        try {
          JSONObject jsonObject = JSONObject.fromObject(ansExit);
          shouldShow = jsonObject.optBoolean("shouldShow", shouldShow);
          net.sf.json.JSONArray defArray = jsonObject.getJSONArray("custom");
          for (int k = 0; k < defArray.size(); k++) {
            // The draft lists checked indexes; saveOrComplete writes 1000 when none is checked,
            // which matches no box.
            if (j == (int) defArray.get(k)) {
              cb.setChecked(true);
              set.add(cb.getText().toString());
            }
          }
        } catch (Exception e) {
          LogUtils.d(e.getMessage());
        }
      }
    }
    // The same set object that was stored above; putting it again keeps answerArray pointing at
    // it.
    answerArray.put(qid, set);
    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    );
    ll_module.addView(uxView, params);
    if (!shouldShow) uxView.setVisibility(View.GONE);
    Views.set(qid, uxView);
  }


    // 添加填空
    private void addTkView(final JSONObject jsonobject, final int index, String imgurl, String qs, String valuemes, boolean shouldShow) {
        // Builds a fill-in module with one row per option. Each option may be a plain string or an
        // object with "quest", "rule" and "must"; the rule installs a watcher that shows an inline
        // alert, and saveOrComplete counts a visible alert as not filled.
        View qstkview = LayoutInflater.from(getBaseContext()).inflate(R.layout.tempitem_qs_tk, null);
        final LinearLayout ll_tks = qstkview.findViewById(R.id.ll_tks);
        TextView tk_title = qstkview.findViewById(R.id.tk_title);
        TextView hideModule = qstkview.findViewById(R.id.tk_hide);
        qstkview.setTag(R.id.temp_type, "tk");
        qstkview.setTag(R.id.temp_index, index);
        qstkview.setTag(R.id.temp_shouldshow, shouldShow);
        hideModule.setTag(R.id.temp_type, "tk");
        hideModule.setTag(R.id.temp_index, index);
        hideModule.setOnClickListener(onclicklistener);
        ImageView tk_photo = qstkview.findViewById(R.id.tk_photo);//图片
        tk_title.setText(Html.fromHtml(jsonobject.getString("custom")));
        tk_title.setTag(R.id.temp_custom, jsonobject.getString("custom"));
        if (imgurl != null) {
            FxcTools.setImageViewSrc(mContext, tk_photo, jsonobject.getString("imgurl"));
            qstkview.setTag(R.id.tag_photourl, jsonobject.getString("imgurl"));
        } else {
            tk_photo.setVisibility(View.GONE);
            qstkview.setTag(R.id.tag_photourl, "");
        }
        final net.sf.json.JSONArray options = jsonobject.getJSONArray("options");
        // The module is required when any of its blanks is.
        boolean tkmustFill = false;//当前填空必填
        for (int i = 0; i < options.size(); i++) {
            LinearLayout tkview = (LinearLayout) LayoutInflater.from(getBaseContext()).inflate(R.layout.tempitem_tk_view, null);
            TextView tv_tk = tkview.findViewById(R.id.tv_tk);
            final EditText tkcontent = tkview.findViewById(R.id.et_tk);
            TextView tv_must_fill = tkview.findViewById(R.id.tv_must_fill);//是否必填提示
            final LinearLayout ll_tk_alert = tkview.findViewById(R.id.ll_tk_alert);
            final TextView tk_alert = tkview.findViewById(R.id.tv_tk_alert);
            String quest = "";
            // A plain-string option fails the cast and becomes the question text itself.
            try {
                quest = ((JSONObject) options.get(i)).getString("quest");//问题内容
            } catch (Exception e) {
                quest = options.get(i).toString();//问题内容
            }
            String rule = "";//验证规则
            try {
                rule = ((JSONObject) options.get(i)).getString("rule");//验证规则
            } catch (Exception e) {
                rule = "";//验证规则
            }
            boolean must_fill = false;
            try {
                must_fill = ((JSONObject) options.get(i)).getBoolean("must");//true/false(必填)
            } catch (Exception e) {
                must_fill = false;//true/false(必填)
            }
            tkcontent.setTag(R.id.temp_mustFill, must_fill);//当前填空是否必填
            tv_must_fill.setVisibility(must_fill ? View.VISIBLE : View.GONE);
            tkmustFill = must_fill || tkmustFill;
            // Rule codes: 0 none, 1 generated order number, 2 to 9 format checks. Each watcher
            // hides the alert for empty text, so an empty blank never shows an alert.
            if (rule != null)
                switch (rule) {
                    case "0"://不限制
                        break;
                    // Builds a 12-digit yyMMddHHmmss stamp plus a 3-digit random suffix; a random
                    // 7 becomes "007", giving 15 characters. The field is disabled so the value
                    // cannot be edited, though a draft value restored below replaces it.
                    case "1"://生成订单编号yyMMddHHmmss + 3位数随机数
                        long unixtime_p = System.currentTimeMillis();//当前毫秒数
                        SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
                        Random random = new Random();
                        // nextInt(999) + 1 yields 1 to 999, so the padded suffix is never "000".
                        int num = random.nextInt(999) + 1;
                        tkcontent.setText(sdf.format(new Date(unixtime_p)) + String.format("%03d", num) + "");
                        tkcontent.setEnabled(false);
                        break;
                    case "2"://正整数
                        tk_alert.setText("*请输入正确的整数（如：1,2...）");
                        tkcontent.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                // Rule 2 accepts text that NumberUtils.isNumeric accepts; the
                                // check reruns on every edit.
                                if (s.toString() == null || s.toString().equals("") || NumberUtils.isNumeric(s.toString())) {
                                    if (ll_tk_alert.getVisibility() != View.GONE)
                                        ll_tk_alert.setVisibility(View.GONE);
                                } else {
                                    if (ll_tk_alert.getVisibility() != View.VISIBLE)
                                        ll_tk_alert.setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                            }
                        });
                        break;
                    case "3"://小数
                        tk_alert.setText("*请输入正确的小数（如：0.1）");
                        tkcontent.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                if (s.toString() == null || s.toString().equals("") || NumberUtils.isDecimal(s.toString())) {
                                    if (ll_tk_alert.getVisibility() != View.GONE)
                                        ll_tk_alert.setVisibility(View.GONE);
                                } else {
                                    if (ll_tk_alert.getVisibility() != View.VISIBLE)
                                        ll_tk_alert.setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                            }
                        });
                        break;
                    case "4"://数字
                        tk_alert.setText("*请输入正确的数字（如：1,2...或0.1,0.2...）");
                        tkcontent.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                // Rule 4 accepts either form: text passing isNumeric or isDecimal
                                // hides the alert.
                                if (s.toString() == null || s.toString().equals("")) {
                                    if (ll_tk_alert.getVisibility() != View.GONE)
                                        ll_tk_alert.setVisibility(View.GONE);
                                } else if (NumberUtils.isNumeric(s.toString()) || NumberUtils.isDecimal(s.toString())) {
                                    if (ll_tk_alert.getVisibility() != View.GONE)
                                        ll_tk_alert.setVisibility(View.GONE);
                                } else {
                                    if (ll_tk_alert.getVisibility() != View.VISIBLE)
                                        ll_tk_alert.setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                            }
                        });
                        break;
                    case "5"://手机号码
                        tk_alert.setText("*请输入正确的手机号（如：13712345678）");
                        tkcontent.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                if (s.toString() == null || s.toString().equals("") || NumberUtils.isCellPhone(s.toString())) {
                                    if (ll_tk_alert.getVisibility() != View.GONE)
                                        ll_tk_alert.setVisibility(View.GONE);
                                } else {
                                    if (ll_tk_alert.getVisibility() != View.VISIBLE)
                                        ll_tk_alert.setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                            }
                        });
                        break;
                    case "6"://固定电话
                        tk_alert.setText("* 请输入正确的固话（如：010-12345678）");
                        tkcontent.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                if (s.toString() == null || s.toString().equals("") || NumberUtils.isFixedPhone(s.toString())) {
                                    if (ll_tk_alert.getVisibility() != View.GONE)
                                        ll_tk_alert.setVisibility(View.GONE);
                                } else {
                                    if (ll_tk_alert.getVisibility() != View.VISIBLE)
                                        ll_tk_alert.setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                            }
                        });
                        break;
                    case "7"://手机号码和固定电话
                        tk_alert.setText("*  请输入正确的手机号或固话（如：13712345678或010-12345678");
                        tkcontent.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                // Rule 7 accepts either a cell or a fixed phone number.
                                if (s.toString() == null || s.toString().equals("") || NumberUtils.isCellPhone(s.toString()) || NumberUtils.isFixedPhone(s.toString())) {
                                    if (ll_tk_alert.getVisibility() != View.GONE)
                                        ll_tk_alert.setVisibility(View.GONE);
                                } else {
                                    if (ll_tk_alert.getVisibility() != View.VISIBLE)
                                        ll_tk_alert.setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                            }
                        });
                        break;
                    case "8"://中文
                        tk_alert.setText("*此题仅允许输入汉字");
                        tkcontent.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                if (s.toString() != null && !s.toString().equals("")) {
                                    // The whole text must consist of characters outside 0x00 to
                                    // 0xFF, so a single ASCII letter, digit or space shows the
                                    // alert.
                                    Pattern p = Pattern.compile("[^\\x00-\\xff]+");
                                    Matcher m = p.matcher(s.toString());
                                    if (m.matches()) {
                                        if (ll_tk_alert.getVisibility() != View.GONE)
                                            ll_tk_alert.setVisibility(View.GONE);
                                    } else {
                                        if (ll_tk_alert.getVisibility() != View.VISIBLE)
                                            ll_tk_alert.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    if (ll_tk_alert.getVisibility() != View.GONE)
                                        ll_tk_alert.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });
                        break;
                    case "9"://英文
                        tk_alert.setText("*此题只允许输入英文");
                        tkcontent.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                if (s.toString() != null && !s.toString().equals("")) {
                                    // The whole text must be printable ASCII from space to tilde,
                                    // so any character outside that range shows the alert.
                                    Pattern p = Pattern.compile("[ -~]+");
                                    Matcher m = p.matcher(s.toString());
                                    if (m.matches()) {
                                        if (ll_tk_alert.getVisibility() != View.GONE)
                                            ll_tk_alert.setVisibility(View.GONE);
                                    } else {
                                        if (ll_tk_alert.getVisibility() != View.VISIBLE)
                                            ll_tk_alert.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    if (ll_tk_alert.getVisibility() != View.GONE)
                                        ll_tk_alert.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });
                        break;
                    default:
                        break;
                }
            // The question label is limited to one line.
            tv_tk.setLines(1);
            tv_tk.setText(Html.fromHtml(quest));//小标题
            tv_tk.setTag(R.id.temp_custom, quest);
            ll_tks.addView(tkview);
            // The draft's "custom" array holds one answer per blank in order; a shorter array
            // throws for later blanks, which the catch logs, leaving them as built.
            if (valuemes != null) {//有保存数据
                try {
                    JSONObject allvalue = JSONObject.fromObject(valuemes);
                    shouldShow = allvalue.optBoolean("shouldShow", shouldShow);
                    net.sf.json.JSONArray tkarray = allvalue.getJSONArray("custom");
                    tkcontent.setText(tkarray.getString(i));
                } catch (Exception e) {
                    LogUtils.d(e.getMessage());
                }
            }

        }
        // Set after the loop so the tag holds the OR over all blanks.
        qstkview.setTag(R.id.temp_mustFill, tkmustFill);

        final ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        ll_module.addView(qstkview, lp);
        if (shouldShow == false) qstkview.setVisibility(View.GONE);
        Views.set(index, qstkview);
    }

    // 添加勾选项
    private void addWzdView(JSONObject jsonobject, int module_type_id, String valuemes, boolean shouldShow) {
        // Builds a single checkbox module whose draft value is the string "true" or "false".
        View bcview = LayoutInflater.from(getBaseContext()).inflate(R.layout.tempitem_wzdpszt, null);
        CheckBox wzd_cb = bcview.findViewById(R.id.wzd_cb);

        bcview.setTag(R.id.temp_type, "wzd");
        bcview.setTag(R.id.temp_index, module_type_id);
        bcview.setTag(R.id.temp_shouldshow, shouldShow);
        // The checkbox module is never required.
        bcview.setTag(R.id.temp_mustFill, false);
        if (valuemes != null) {//有保存数据
            try {
                JSONObject allvalue = JSONObject.fromObject(valuemes);
                // The cached shouldShow is read after the tag is set, so it changes the visibility
                // applied below but not the stored temp_shouldshow tag.
                shouldShow = allvalue.optBoolean("shouldShow", shouldShow);
                String wzdpszt = allvalue.getString("custom");
                if (wzdpszt.equals("true")) {
                    wzd_cb.setChecked(true);
                } else {
                    wzd_cb.setChecked(false);
                }
            } catch (Exception e) {
                LogUtils.d(e.getMessage());
            }
        }
        final ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        ll_module.addView(bcview, lp);
        if (shouldShow == false) bcview.setVisibility(View.GONE);
        Views.set(module_type_id, bcview);
    }

    // 添加提示
    private void addTxView(JSONObject jsonobject, int module_type_id, String valuemes, boolean shouldShow) {
        // Builds a read-only tip module; it keeps no answer, so its draft is not read.
        View bcview = LayoutInflater.from(getBaseContext()).inflate(R.layout.tempitem_tips, null);
        TextView tips = bcview.findViewById(R.id.temp_tips);
        TextView tips_hide = bcview.findViewById(R.id.tips_hide);
        tips.setText(Html.fromHtml(jsonobject.getString("custom")));
        tips.setTag(R.id.temp_custom, jsonobject.getString("custom"));

        bcview.setTag(R.id.temp_type, "tx");
        bcview.setTag(R.id.temp_index, module_type_id);
        bcview.setTag(R.id.temp_shouldshow, shouldShow);
        bcview.setTag(R.id.temp_mustFill, false);
        tips_hide.setTag(R.id.temp_type, "tx");
        tips_hide.setTag(R.id.temp_index, module_type_id);
        tips_hide.setOnClickListener(onclicklistener);

        final ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        ll_module.addView(bcview, lp);
        if (shouldShow == false) bcview.setVisibility(View.GONE);
        Views.set(module_type_id, bcview);
    }

    // 添加备注说明
    private void addBcView(JSONObject jsonobject, int module_type_id, String valuemes, boolean shouldShow) {
        // Builds a free-text remark module; the draft restores the text, and the module is never
        // required.
        View bcview = LayoutInflater.from(getBaseContext()).inflate(R.layout.tempitem_bcsm, null);
        EditText bcgzsm = bcview.findViewById(R.id.temp_addnotes);
        TextView addnotes_hide = bcview.findViewById(R.id.bc_hide);
        bcview.setTag(R.id.temp_type, "bc");
        bcview.setTag(R.id.temp_index, module_type_id);
        bcview.setTag(R.id.temp_shouldshow, shouldShow);
        bcview.setTag(R.id.temp_mustFill, false);
        addnotes_hide.setTag(R.id.temp_type, "bc");
        addnotes_hide.setTag(R.id.temp_index, module_type_id);
        addnotes_hide.setOnClickListener(onclicklistener);
        if (valuemes != null) {//有保存数据
            try {
                JSONObject allvalue = JSONObject.fromObject(valuemes);
                shouldShow = allvalue.optBoolean("shouldShow", shouldShow);
                String bczedit = allvalue.getString("custom");//备注
                bcgzsm.setText(bczedit);
            } catch (Exception e) {
                LogUtils.d(e.getMessage());
            }
        }
        final ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        ll_module.addView(bcview, lp);
        if (shouldShow == false) bcview.setVisibility(View.GONE);
        Views.set(module_type_id, bcview);

    }

    // 添加素材图片
    private void addSMView(JSONObject jsonobject, int module_type_id, String imgurl, boolean shouldShow) {
        // Builds a reference-image module from the "imgurl" url array; tapping an image opens
        // ShowPictureActivity at that position with all urls.
        View SMview = LayoutInflater.from(getBaseContext()).inflate(R.layout.tempitem_qs_sm, null);
        LinearLayout ll_sm_all = SMview.findViewById(R.id.ll_sms);
        final GridView sm_pic = SMview.findViewById(R.id.sm_gridview);
        TextView sm_title = SMview.findViewById(R.id.sm_title);
        TextView hideModule = SMview.findViewById(R.id.sm_hide);

        SMview.setTag(R.id.temp_type, "sm");
        SMview.setTag(R.id.temp_index, module_type_id);
        SMview.setTag(R.id.temp_shouldshow, shouldShow);
        SMview.setTag(R.id.temp_mustFill, false);
        hideModule.setTag(R.id.temp_type, "sm");
        hideModule.setTag(R.id.temp_index, module_type_id);
        hideModule.setOnClickListener(onclicklistener);
        sm_title.setText(Html.fromHtml(jsonobject.getString("custom")));//题目内容
        sm_title.setTag(R.id.temp_custom, jsonobject.getString("custom"));//题目内容
        net.sf.json.JSONArray sucai_uri_Array = jsonobject.getJSONArray("imgurl");//素材
        // Kept by position so saveOrComplete can copy the url array into the upload entry.
        smmap.put(module_type_id, sucai_uri_Array);
        SMTWGridAdapter adapter = new SMTWGridAdapter(mContext, module_type_id, sucai_uri_Array);
        smadapters.put(module_type_id, adapter);
        sm_pic.setAdapter(adapter);
        List<String> imgs = new ArrayList<>();
        for (int i = 0; i < sucai_uri_Array.size(); i++) {
            imgs.add(sucai_uri_Array.getString(i));
        }
        final String[] imageUrls = imgs.toArray(new String[imgs.size()]);
        sm_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(mContext, ShowPictureActivity.class);
                intent.putExtra("urls", imageUrls);
                intent.putExtra("pos", i);
                startActivity(intent);
            }
        });
        final ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        ll_module.addView(SMview, lp);
        if (shouldShow == false) SMview.setVisibility(View.GONE);
        Views.set(module_type_id, SMview);
    }

    /**
     * Reapplies every bind rule in which the module at index is a parent, then recurses into each
     * affected child so chains of bound modules settle. A parent counts as matching only when it
     * is visible and one of its selected texts is in that parent's answer list.
     */
    private void refreshViews(int index) {
        boolean shouldShow;

        int viewId = viewIds.get(index);
        // Null for modules that are not choices, and null never matches.
        Set<String> selectedAnswer = answerArray.get(index);
        for(BindRelation relation : bindRelations) {
            if(relation.hasId(viewId)) {
                if(Boolean.parseBoolean(Views.get(viewIds.indexOf(viewId)).getTag(R.id.temp_shouldshow).toString()) &&
                        relation.matchRelaction(viewId, selectedAnswer)) {
                    // "0" (either parent): a visible match on this parent is enough.
                    if("0".equals(relation.getRelation())) {         //or
                        shouldShow = true;
                    } else if("1".equals(relation.getRelation())) {  //and
                        int anotherPId = relation.anotherParentId(viewId);
                        if(anotherPId == 0) {
                            shouldShow = true;
                        } else {
                            Set<String> anotherSelectedAnswer = answerArray.get(viewIds.indexOf(anotherPId));
                            if (anotherSelectedAnswer != null) {
                                if (relation.matchRelaction(anotherPId, anotherSelectedAnswer) && Boolean.parseBoolean(Views.get(viewIds.indexOf(anotherPId)).getTag(R.id.temp_shouldshow).toString())) {
                                    shouldShow = true;
                                } else {
                                    shouldShow = false;
                                }
                            } else {
                                shouldShow = false;
                            }
                        }
                    } else {
                        shouldShow = false;
                    }
                } else {
                    // When this parent does not match, an either-rule can still show the child if
                    // the other parent is visible and matches, while a both-rule hides it.
                    if("0".equals(relation.getRelation())) {
                        int anotherPId = relation.anotherParentId(viewId);
                        if(anotherPId == 0) {
                            shouldShow = false;
                        } else {
                            Set<String> anotherSelectedAnswer = answerArray.get(viewIds.indexOf(anotherPId));
                            if (anotherSelectedAnswer != null) {
                                if (relation.matchRelaction(anotherPId, anotherSelectedAnswer) && Boolean.parseBoolean(Views.get(viewIds.indexOf(anotherPId)).getTag(R.id.temp_shouldshow).toString())) {
                                    shouldShow = true;
                                } else {
                                    shouldShow = false;
                                }
                            } else {
                                shouldShow = false;
                            }
                        }
                    } else {
                        shouldShow = false;
                    }
                }
                //保证该显示的能显示出来，不该显示的不能显示出来；
                //连带关系
                try {
                    // The child's visibility and its temp_shouldshow tag change together, because
                    // other rules and saveOrComplete read the tag. A child id missing from viewIds
                    // gives index -1, whose lookup throws and is swallowed, so that rule changes
                    // nothing.
                    int modid = relation.getModid();
                    int mi = viewIds.indexOf(modid);
                    // Recursing from the child lets modules bound to it follow; a hidden parent
                    // never counts as matching.
                    if(shouldShow) {
                        Views.get(mi).setVisibility(View.VISIBLE);
                        Views.get(mi).setTag(R.id.temp_shouldshow, true);
                        //连带关系刷新子级别
                        refreshViews(mi);
                    } else {
                        Views.get(mi).setVisibility(View.GONE);
                        Views.get(mi).setTag(R.id.temp_shouldshow, false);
                        //连带关系刷新子级别
                        refreshViews(mi);
                    }
                } catch (Exception e) {

                }
            }
        }
    }
    /**
     * 点击事件处理
     */
    @Override
    public void setListener() {
        // Save and submit are wired only outside preview; back always works. The activity itself
        // is the listener, so its onClick handles these three buttons.
        if(!mIsPreView) {
            psmtz_tasksubmit.setOnClickListener(this);
            psmtz_save.setOnClickListener(this);
        }
        psmtz_back.setOnClickListener(this);

    }
    /**
     * Shows the take/pick popup for the module in TYPE and INDEX_CODE, dimming the activity while
     * it is open.
     */
    private void showPicWindow() {
        View layout = new View(mContext);

        // 实例化SelectPicPopupWindow
        menuWindow = new SelectPicPopupWindow(this, new View.OnClickListener() {
            public void onClick(View v) {
                menuWindow.dismiss();
                switch (v.getId()) {
                    // Taking a photo goes through the camera permission check to startCamera and
                    // then photo.
                    case R.id.btn_take_photo:
                        // 拍照
                        TemplateModuleActivityPermissionsDispatcher.startCameraWithPermissionCheck(TemplateModuleActivity.this);
                        break;
                    case R.id.btn_pick_photo:
                        // 选择
                        LogUtils.e("type :"+TYPE);
                        // Multi-photo modules open the album with the module's max so the user
                        // cannot exceed it; every other type opens the single-picture picker. Both
                        // return under IMG_PICK_CODE.
                        if (TYPE.equals("nt")) {
                            int max = Integer.parseInt(Views.get(INDEX_CODE).getTag(R.id.temp_max).toString());
                            LogUtils.e("max:"+max);
                            Intent intent = new Intent(mContext, NtAlbumActivity.class);
                            intent.putExtra("index", INDEX_CODE);
                            intent.putExtra("oid", oid);
                            intent.putExtra("max", max);
                            intent.putExtra("btime",btime);
                            intent.putExtra("endtime",endtime);
                            startActivityForResult(intent, IMG_PICK_CODE);
                        } else {
                            Intent intent = new Intent(mContext, SelectPicActivity.class);
                            intent.putExtra("oid", oid);
                            intent.putExtra("btime",btime);
                            intent.putExtra("endtime",endtime);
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
        // 显示窗口
        menuWindow.showAtLocation(layout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
        // The window is dimmed to 70% opacity while the popup is shown and restored to full
        // opacity by the dismiss listener.
        final WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.alpha = 0.7f;
        getWindow().setAttributes(attributes);
        menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {// 弹窗消失时，恢复父窗口的透明度
            public void onDismiss() {
                WindowManager.LayoutParams attributes2 = getWindow().getAttributes();
                attributes2.alpha = 1f;
                getWindow().setAttributes(attributes2);
            }
        });
    }


    /**
     * Starts a capture for the module in TYPE and INDEX_CODE unless no location is known or a
     * float video recording is running. A coordinate of exactly 1.0 is treated as no location fix.
     */
    public void photo() {
        if (MyApplication.x == 1.0 || MyApplication.y == 1.0) {
            Toast.makeText(this, "您还没有定位...", Toast.LENGTH_SHORT).show();
        } else {
            if (!FloatWindowControllor.getInstance().isServiceRuning()){
                if (TYPE.equals("nt")) {
                    int max = Integer.parseInt(Views.get(INDEX_CODE).getTag(R.id.temp_max).toString());
                    int target = Bimp.ntMapList.get(INDEX_CODE).size();

                    Intent intent = new Intent(this, BurstCameraActivity.class);
                    LogUtils.e("isMIUI:" + BuildUtils.isMIUI());
                    // The burst camera gets the current count and max so it can stop at the limit:
                    // with 3 photos and max 5 it may add 2 more.
                    intent.putExtra("target", target);
                    intent.putExtra("max", max);
                    intent.putExtra("index", INDEX_CODE);
                    intent.putExtra("watermark", watermark);
                    intent.putExtra("storename", storename);
                    intent.putExtra("oid", oid);
                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());
                    startActivityForResult(intent, IMG_CAMERA_CODE);
                } else {

                    // Other photo modules use the system camera, which writes to the path from
                    // ImageInfoUtil.getPhotopath().
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());
                    intent.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(new File(ImageInfoUtil.getPhotopath())));
                    startActivityForResult(intent, IMG_CAMERA_CODE);
                }
            }else{
                Toast.makeText(this,"正在录制视频，请结束后再操作",Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * 点击预览和拍照时的一些intent
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Routes each result to the module named by the static TYPE and INDEX_CODE set before the
        // launch, and for three-photo modules to the slot in SANTU_INDEX.
        System.out.println("qqqqttyy=3t4=" + TYPE);
        System.out.println("qqqqpos=index=" + INDEX_CODE);
        System.out.println("qqqqpos=type=" + TYPE);
        switch (requestCode) {
            case IMG_CAMERA_CODE:
                if (resultCode == RESULT_OK) {
                    switch(TYPE) {
                        // The bitmap from ImageInfoUtil.getBitmapFromUrl, bounded by 600 by 800,
                        // is stamped and saved to a fresh path from FileUtil.initPath, and that
                        // path becomes the module's photo.
                        case "1t":
                            ImageView iv = ((ImageView) Views.get(INDEX_CODE).findViewById(R.id.yitu_img));
                            Bitmap bmp = ImageInfoUtil.getBitmapFromUrl(600.0, 800.0);
                            String ytpath = FileUtil.initPath("tp",oid);
                            saveBitmap(bmp,ytpath);
                            GlideUtils.getInstance(mContext).showLocalImage(ytpath, iv);
                            oneTmap.put(INDEX_CODE, ytpath);
                            break;
                        // Multi-photo results only refresh that module's grid from Bimp.ntMapList.
                        case "nt":
                            adapters.get(INDEX_CODE).notifyDataSetChanged();
                            break;
                        case "3t":
                            bmp = ImageInfoUtil.getBitmapFromUrl(600.0, 800.0);
                            ytpath = FileUtil.initPath("tp",oid);
                            saveBitmap(bmp,ytpath);
                            ImageView iv1 = ((ImageView) Views.get(INDEX_CODE).findViewById(R.id.st_img1));
                            ImageView iv2 = ((ImageView) Views.get(INDEX_CODE).findViewById(R.id.st_img2));
                            ImageView iv3 = ((ImageView) Views.get(INDEX_CODE).findViewById(R.id.st_img3));
                            // 31, 32 and 33 select slots 1, 2 and 3; any other value leaves the
                            // new file saved but unassigned.
                            switch (SANTU_INDEX) {
                                case 31:
                                    GlideUtils.getInstance(mContext).showLocalImage(ytpath, iv1);
                                    threeTmap.get(INDEX_CODE).put(1, ytpath);
                                    break;
                                case 32:
                                    GlideUtils.getInstance(mContext).showLocalImage(ytpath, iv2);
                                    threeTmap.get(INDEX_CODE).put(2, ytpath);
                                    break;
                                case 33:
                                    GlideUtils.getInstance(mContext).showLocalImage(ytpath, iv3);
                                    threeTmap.get(INDEX_CODE).put(3, ytpath);
                                    break;
                            }
                            break;
                    }
                }
                break;
            case IMG_PICK_CODE:
                // A canceled pick or a missing result intent changes nothing. Picked photos are
                // used as they are, without the stamp a camera photo gets.
                if (resultCode == RESULT_OK && data != null) {
                    switch(TYPE) {
                        case "1t":
                            ImageView iv = ((ImageView) Views.get(INDEX_CODE).findViewById(R.id.yitu_img));
                            String ytpath = data.getStringExtra("path");
                            GlideUtils.getInstance(mContext).showLocalImage(ytpath, iv);
                            oneTmap.put(INDEX_CODE, ytpath);
                            break;
                        case "nt":
                            if (resultCode == RESULT_OK) {
                                adapters.get(INDEX_CODE).notifyDataSetChanged();
                            }
                            break;
                        case "3t":
                        ImageView iv1 = ((ImageView) Views.get(INDEX_CODE).findViewById(R.id.st_img1));
                        ImageView iv2 = ((ImageView) Views.get(INDEX_CODE).findViewById(R.id.st_img2));
                        ImageView iv3 = ((ImageView) Views.get(INDEX_CODE).findViewById(R.id.st_img3));
                        ytpath = data.getStringExtra("path");
                        switch (SANTU_INDEX) {
                            case 31:
                                GlideUtils.getInstance(mContext).showLocalImage(ytpath, iv1);
                                threeTmap.get(INDEX_CODE).put(1, ytpath);
                                break;
                            case 32:
                                GlideUtils.getInstance(mContext).showLocalImage(ytpath, iv2);
                                threeTmap.get(INDEX_CODE).put(2, ytpath);
                                break;
                            case 33:
                                GlideUtils.getInstance(mContext).showLocalImage(ytpath, iv3);
                                threeTmap.get(INDEX_CODE).put(3, ytpath);
                                break;
                        }
                            break;
                    }
                }
                break;
            // An added audio file: only its file name and the returned duration go into the
            // labels, so saveOrComplete looks the file up in the media folder by that name.
            case PIC_CODE://录音
                if (data!=null&&resultCode == RESULT_OK) {
                    TextView tv_audioFile = (TextView) Views.get(INDEX_CODE).findViewById(R.id.tv_audioFile);
                    TextView tv_duratime = (TextView) Views.get(INDEX_CODE).findViewById(R.id.tv_duratime);
                    String filepath = data.getStringExtra("url");
                    // "/dir/song.mp3" gives "song.mp3".
                    String filename = filepath.substring(filepath.lastIndexOf("/") + 1,filepath.length());
                    String duratime = data.getStringExtra("duratime");
                    tv_audioFile.setText(filename);
                    tv_duratime.setText("时长：" + duratime);
                    LogUtils.e("路径：" + filepath);
                    Toast.makeText(mContext, "文件添加成功", Toast.LENGTH_SHORT).show();
                }
                break;
            // The video screen reports the module position in the "index" extra; RESULT_OK shows
            // the saved icon and any other result hides it.
            case VIDEO_PICK_CODE:
                if (data!=null) {
                    int index = data.getIntExtra("index", -1);
                    if(index != -1) {
                        ImageView imageView = (ImageView) Views.get(index).findViewById(R.id.iv_saveVideo);
                        if (resultCode == RESULT_OK) {
                            imageView.setVisibility(View.VISIBLE);
                            Toast.makeText(mContext, "保存成功", Toast.LENGTH_SHORT).show();
                        } else {
                            imageView.setVisibility(View.GONE);
                        }
                    }
                }
                break;
            case VIEW_IMAGE_CODE:
                // The viewer returns VIEW_IMAGE_RESULT_CODE when the photo was deleted; any other
                // result keeps it.
                if (resultCode == VIEW_IMAGE_RESULT_CODE) {                    //删除
                    switch(TYPE) {
                        case "1t":
                            ImageView iv = ((ImageView) Views.get(INDEX_CODE).findViewById(R.id.yitu_img));
                            iv.setImageDrawable(null);
                            // Only the single-image entry for INDEX_CODE is removed; other
                            // single-image questions keep theirs.
                            oneTmap.remove(INDEX_CODE);
                            break;
                        case "3t":
                            ImageView iv1 = ((ImageView) Views.get(INDEX_CODE).findViewById(R.id.st_img1));
                            ImageView iv2 = ((ImageView) Views.get(INDEX_CODE).findViewById(R.id.st_img2));
                            ImageView iv3 = ((ImageView) Views.get(INDEX_CODE).findViewById(R.id.st_img3));
                            // A deleted slot is cleared to "" rather than removed, so the click
                            // handler opens the picker for it again; the path also leaves
                            // listpaths if it is queued there.
                            switch (SANTU_INDEX) {
                                case 31:
                                    iv1.setImageDrawable(null);
                                    if(listpaths!=null&&listpaths.contains(threeTmap.get(INDEX_CODE).get(1)))
                                    listpaths.remove(threeTmap.get(INDEX_CODE).get(1));
                                    threeTmap.get(INDEX_CODE).put(1, "");
                                    break;
                                case 32:
                                    iv2.setImageDrawable(null);
                                    if(listpaths!=null&&listpaths.contains(threeTmap.get(INDEX_CODE).get(2)))
                                    listpaths.remove(threeTmap.get(INDEX_CODE).get(2));
                                    threeTmap.get(INDEX_CODE).put(2, "");
                                    break;
                                case 33:
                                    iv3.setImageDrawable(null);
                                    if(listpaths!=null&&listpaths.contains(threeTmap.get(INDEX_CODE).get(3)))
                                    listpaths.remove(threeTmap.get(INDEX_CODE).get(3));
                                    threeTmap.get(INDEX_CODE).put(3, "");
                                    break;
                            }
                            break;
                        case "nt":
                            // The multi-photo viewer edits Bimp.ntMapList, so only a redraw is
                            // needed.
                            adapters.get(INDEX_CODE).notifyDataSetChanged();
                            break;
                    }
                }

                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
//录音


    public void saveBitmap(Bitmap bm, String picName) {

        // Stamps bm according to watermark, writes it as JPEG to picName, adds GPS EXIF data when
        // a location fix exists, recycles the bitmaps and asks the media scanner to index the
        // file. Watermark 0 leaves the photo unchanged; 1 and 2 stamp only the time, 1 with a
        // fixed suffix; 3, 4 and 5 add the store name and 6, 7 and 8 the location, with time plus
        // suffix, time alone and a blank first line respectively; other codes or no setting use
        // time, suffix and store name.
        LogUtils.e("bm=" + bm);

        try {
            Bitmap btm_water = null;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            if (watermark != null) {

                if (watermark != null) {
                    if (watermark.equals("1"))
                        btm_water = WaterUtils.createBitmap(bm, null, sdf.format(new Date())
                                + "  饷拍", null);

                    else if (watermark.equals("0"))
                        btm_water = bm;
                    else if (watermark.equals("2"))
                        btm_water = WaterUtils.createBitmap(bm, null, sdf.format(new Date()), null);
                    else if (watermark.equals("3"))
                        btm_water = WaterUtils.createBitmap(bm,
                                null, sdf.format(new Date()) + "  饷拍", storename + " ");
                    else if (watermark.equals("4"))
                        btm_water = WaterUtils.createBitmap(bm,
                                null, sdf.format(new Date()) + "  ", storename + " ");
                    else if (watermark.equals("5"))
                        btm_water = WaterUtils.createBitmap(bm,
                                null, " ", storename + " ");
                    else if (watermark.equals("6"))
                        btm_water = WaterUtils.createBitmap(bm,
                                null, sdf.format(new Date()) + "  饷拍", MyApplication.location);
                    else if (watermark.equals("7"))
                        btm_water = WaterUtils.createBitmap(bm,
                                null, sdf.format(new Date()), MyApplication.location);
                    else if (watermark.equals("8"))
                        btm_water = WaterUtils.createBitmap(bm,
                                null, " ", MyApplication.location);
                    else // an unknown or empty setting gets the default stamp below
                        btm_water = WaterUtils.createBitmap(bm, null,
                                sdf.format(new Date()) + "  饷拍", storename + " ");
                }
            } else
                btm_water = WaterUtils.createBitmap(bm, null,
                        sdf.format(new Date()) + "  饷拍", storename + " ");
            // Writes over any file already at picName.
            FileOutputStream out = new FileOutputStream(picName);
            BufferedOutputStream bos = new BufferedOutputStream(out);

            // Quality 99 keeps near-original quality; the stream is flushed and closed before the
            // EXIF pass opens the same file.
            btm_water.compress(Bitmap.CompressFormat.JPEG, 99, bos);
            bos.flush();
            bos.close();


            try {
                ExifInterface exif = new ExifInterface(picName);
                // GPS tags are written only when the file has no latitude yet and both coordinates
                // differ from the 1.0 no-fix value; otherwise the no-location toast is shown and
                // the photo is kept without them.
                if (TextUtils.isEmpty(exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE))
                        && MyApplication.x != 1 && MyApplication.y != 1) {
                    exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE,
                            ImageInfoUtil.decimalToDMS(MyApplication.x));
                    // Positive latitude is north and positive longitude east, matching the signed
                    // decimal degrees.
                    exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, MyApplication.x > 0 ? "N"
                            : "S");
                    exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE,
                            ImageInfoUtil.decimalToDMS(MyApplication.y));
                    exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, MyApplication.y > 0 ? "E"
                            : "W");
                    exif.setAttribute(ExifInterface.TAG_DATETIME, sdf.format(new Date()));
                    exif.saveAttributes();
                } else {
                    Toast.makeText(this, "您还没有定位...", Toast.LENGTH_SHORT).show();
                }
            } catch (IOException e) {
                Log.e("aaaaaa", "", e);
            }

            // Both bitmaps are recycled once written, so the caller's bitmap is unusable after
            // this call; with watermark "0" both names refer to the same bitmap.
            if (bm != null) {
                bm.recycle();
                System.gc();
            }
            if (btm_water != null) {
                btm_water.recycle();
                System.gc();
            }

            // The scan broadcast makes the new file visible to gallery apps.
            Intent intentBc = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intentBc.setData(Uri.fromFile(new File(picName)));

            sendBroadcast(intentBc);
            Log.i("KKKKKKKKKK", "saveBitmap成功");
        } catch (IOException e) {
            Log.i("KKKKKKKKKK", "saveBitmap:失败");
            e.printStackTrace();
        }

    }


    /**
     * Handles back, save and submit. Back and save both call saveOrComplete(2), which skips the
     * required check; submit calls saveOrComplete(1). None of them saves while the recorder is
     * busy: with val "1" mIsRecord blocks, otherwise a service recording started from a template
     * blocks.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.psmtz_back:
                // With val "1" only this screen's mIsRecord is checked; it turns false on stop and
                // on a call-triggered pause, so a paused recording does not block saving.
                if (mVal.equals("1")){
                    if (mIsRecord){
                        if (audioMp3RecordService.isRecord()) {
                            Toast.makeText(TemplateModuleActivity.this, "正在录音请结束后再做操作", Toast.LENGTH_SHORT).show();
                        } else {
                            if (MediaPlayerUtil.getInstance(TemplateModuleActivity.this).isPlaying){
                                Toast.makeText(TemplateModuleActivity.this, "正在播放录音，请结束后再做操作", Toast.LENGTH_SHORT).show();
                            }else {
                                Toast.makeText(TemplateModuleActivity.this, "有录音正在进行中，请结束录音后再做操作", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }else {
                        //返回不提交
                        saveOrComplete(2);
                    }
                }else {
                    // Otherwise the service state decides: a service recording that was not marked
                    // by getIsAddTempalte as a template recording does not block saving.
                    if (audioMp3RecordService.isRecord()) {
                        if (audioMp3RecordService.getIsAddTempalte()) {
                            if (audioMp3RecordService.isRecord()){
                                Toast.makeText(TemplateModuleActivity.this, "正在录音请结束后再做操作", Toast.LENGTH_SHORT).show();
                            } else {
                                if (MediaPlayerUtil.getInstance(TemplateModuleActivity.this).isPlaying){
                                    Toast.makeText(TemplateModuleActivity.this, "正在播放录音，请结束后再做操作", Toast.LENGTH_SHORT).show();
                                }else {
                                    Toast.makeText(TemplateModuleActivity.this, "有录音正在进行中，请结束录音后再做操作", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }else {
                            //返回不提交
                            saveOrComplete(2);
                        }
                    }else {
                        //返回不提交
                        saveOrComplete(2);
                    }

                }
                break;
            case R.id.psmtz_save:
                if (mVal.equals("1")){
                    if (mIsRecord){
                        if (audioMp3RecordService.isRecord()) {
                            Toast.makeText(TemplateModuleActivity.this, "正在录音请结束后再做操作", Toast.LENGTH_SHORT).show();
                        } else {
                            if (MediaPlayerUtil.getInstance(TemplateModuleActivity.this).isPlaying){
                                Toast.makeText(TemplateModuleActivity.this, "正在播放录音，请结束后再做操作", Toast.LENGTH_SHORT).show();
                            }else {
                                Toast.makeText(TemplateModuleActivity.this, "有录音正在进行中，请结束录音后再做操作", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }else {
                        saveOrComplete(2);
                    }
                }else {
                    if (audioMp3RecordService.isRecord()) {
                        if (audioMp3RecordService.getIsAddTempalte()) {
                            if (audioMp3RecordService.isRecord()){
                                Toast.makeText(TemplateModuleActivity.this, "正在录音请结束后再做操作", Toast.LENGTH_SHORT).show();
                            } else {
                                if (MediaPlayerUtil.getInstance(TemplateModuleActivity.this).isPlaying){
                                    Toast.makeText(TemplateModuleActivity.this, "正在播放录音，请结束后再做操作", Toast.LENGTH_SHORT).show();
                                }else {
                                    Toast.makeText(TemplateModuleActivity.this, "有录音正在进行中，请结束录音后再做操作", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }else {
                            saveOrComplete(2);
                        }
                    }else {
                        saveOrComplete(2);
                    }

                }
                break;
            // Submit runs the required check; a failed check returns from saveOrComplete without
            // saving or finishing.
            case R.id.psmtz_tasksubmit:
                if (mVal.equals("1")){
                    if (mIsRecord){
                        if (audioMp3RecordService.isRecord()) {
                            Toast.makeText(TemplateModuleActivity.this, "正在录音请结束后再做操作", Toast.LENGTH_SHORT).show();
                        } else {
                            if (MediaPlayerUtil.getInstance(TemplateModuleActivity.this).isPlaying){
                                Toast.makeText(TemplateModuleActivity.this, "正在播放录音，请结束后再做操作", Toast.LENGTH_SHORT).show();
                            }else {
                                Toast.makeText(TemplateModuleActivity.this, "有录音正在进行中，请结束录音后再做操作", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }else {
                        //点击完成提交
                        saveOrComplete(1);
                    }
                }else {
                    if (audioMp3RecordService.isRecord()) {
                        if (audioMp3RecordService.getIsAddTempalte()) {
                            if (audioMp3RecordService.isRecord()){
                                Toast.makeText(TemplateModuleActivity.this, "正在录音请结束后再做操作", Toast.LENGTH_SHORT).show();
                            } else {
                                if (MediaPlayerUtil.getInstance(TemplateModuleActivity.this).isPlaying){
                                    Toast.makeText(TemplateModuleActivity.this, "正在播放录音，请结束后再做操作", Toast.LENGTH_SHORT).show();
                                }else {
                                    Toast.makeText(TemplateModuleActivity.this, "有录音正在进行中，请结束录音后再做操作", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }else {
                            //点击完成提交
                            saveOrComplete(1);
                        }
                    }else {
                        //点击完成提交
                        saveOrComplete(1);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 保存
     *
     * @param isWrite : 1为提交检查，0为保存不检查
     */
    private void saveOrComplete(int isWrite) {

        // Collects every module's answer in Views order into jarry, the upload "dom" entries of
        // visible modules; cachejarry, the draft entries of all modules with their shouldShow
        // flag; and the file lists for upload. isWrite 1 also checks required modules and stops at
        // the first unfilled one; any other value saves without checking. On success it stores the
        // payload in ModuleBean, writes the draft row and finishes with isok "yes" or "no".
        listAllPaths.clear();
        cachejarry = new JSONArray();
        uploadjarry = new JSONArray();
        jarry = new net.sf.json.JSONArray();

        // The lists are fields handed to ModuleBean, so they are cleared on every call rather than
        // accumulated.
        listpaths.clear();
        listObjects.clear();
        String dateStr = "";// 上传文件时重命名文件用

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyyMMdd_HHmmss", Locale.getDefault());
        Date date = new Date();
        dateStr = simpleDateFormat.format(date);
        // Object name prefix, for oid "88": "A88_" + the yyyyMMdd_HHmmss stamp + "_"; one stamp
        // per save keeps the names of one save together.
        String prefix = "A" + oid + "_" + dateStr + "_";
        String type;// 交互类型代码

        // 储存填写审核必填初始值是否正确
        List<Boolean> fill = new ArrayList<>();

        // fill gets one entry per built view, so its index k matches Views.get(k) when scrolling
        // to a failure, except that a placeholder skipped by continue adds none.
        for (int i = 0; i < Views.size(); i++) {
            boolean isFillThis = false;
            // A view without a type tag is the placeholder of an unbuilt module; it gets a toast
            // with its position and contributes nothing to any list.
            try {
                type = Views.get(i).getTag(R.id.temp_type).toString();
            } catch (Exception e) {
                ToastUtil.show(mContext, "出错的id:" + i);
                continue;
            }
            TextView noteTextView = (TextView) Views.get(i).findViewById(
                    R.id.yitu_tag);// 文字标注
            // index equals i for built modules, since builders tag their own position.
            int index = (Integer) Views.get(i).getTag(R.id.temp_index);
            boolean shouldShow = (boolean) Views.get(i).getTag(
                    R.id.temp_shouldshow);
            // temp_mustFill is read as text, so every builder must set it on the module root.
            boolean mustfill = Boolean.parseBoolean(Views.get(i)
                    .getTag(R.id.temp_mustFill).toString());
            // oid,dom-nam-val,bt,dom-type-属性
            if (type.equals("bt")) {
                TextView title = (TextView) Views.get(i).findViewById(
                        R.id.temp_title);
                TextView title2 = (TextView) Views.get(i).findViewById(
                        R.id.temp_title2);
                isFillThis = true;
                JSONObject bitian = new JSONObject();
                net.sf.json.JSONObject cachejob = new net.sf.json.JSONObject();
                bitian.put("name", "bt");
                bitian.put("custom1", title.getText().toString());
                bitian.put("custom2", title2.getText().toString());
                // Hidden modules go to the draft only; the upload list and the visible-only arrays
                // skip them. The same pattern repeats for every type below.
                if (shouldShow) {
                    uploadjarry.put(bitian);
                }
                // The same object was already put in uploadjarry, so the shouldShow added here
                // appears there too.
                bitian.put("shouldShow", shouldShow);
                cachejarry.put(bitian);
                System.out.println("uuuuu=bc=" + cachejarry);

            }
            // Audio counts as filled only when the named file exists in the media folder; a
            // missing file or an empty name writes an empty audiourl and empty draft fields.
            boolean audiopath = type.equals("ly");// 音频
            if (audiopath) {
                TextView audiofilename = (TextView) Views.get(i).findViewById(
                        R.id.tv_audioFile);
                TextView audiouDuration = (TextView) Views.get(i)
                        .findViewById(R.id.tv_duratime);
                if (!TextUtils.isEmpty(audiofilename.getText().toString())) {
                    File audioFile = new File(Environment
                            .getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_PICTURES)
                            + "/XiangPaiMedia/"
                            + audiofilename.getText().toString());
                    if (audioFile.exists()) {
                        isFillThis = true;
                        String audiourl;
                        String audiopaths = Environment
                                .getExternalStoragePublicDirectory(
                                        Environment.DIRECTORY_PICTURES)
                                + "/XiangPaiMedia/"
                                + audiofilename.getText().toString();
                        String objectName = audiofilename.getText().toString();
                        // An already uploaded file reuses its recorded url and is not queued
                        // again.
                        if (isExist(audiopaths)) {
                            audiourl = getItem(audiopaths).getUploadurl();
                        } else {
                            SimpleDateFormat df = new SimpleDateFormat(
                                    "yyyyMMdd_HHmmss", Locale.getDefault());
                            Date adate = new Date(System.currentTimeMillis());
                            String time = df.format(adate);
                            // A new file is named "A" + yyyyMMdd_HHmmss + position + "audio.mp3",
                            // so position 4 gives "A<stamp>4audio.mp3", and the url is up_url plus
                            // the same name.
                            objectName = "A" + time + i + "audio.mp3";
                            audiourl = up_url + "A" + time + i
                                    + "audio.mp3";
                            if (shouldShow) {
                                listpaths.add(audiopaths);
                                listObjects.add(objectName);
                            }
                        }
                        // Queued or not, a visible module's file is always listed in listAllPaths.
                        if (shouldShow) {
                            listAllPaths.add(audiopaths);
                        }
                        JSONObject audiojason = new JSONObject();
                        net.sf.json.JSONObject cachejob = new net.sf.json.JSONObject();
                        net.sf.json.JSONObject audiojo = new net.sf.json.JSONObject();
                        audiojo.put("audiourl", audiourl);
                        audiojason.put("name", "ly");
                        audiojason.put("values", audiojo);
                        if (shouldShow) {
                            jarry.add(audiojason);
                        }
                        cachejob.put("name", "ly");
                        cachejob.put("custom", audiofilename.getText()
                                .toString());
                        cachejob.put("audioDura", audiouDuration.getText()
                                .toString());
                        if (shouldShow) {
                            uploadjarry.put(cachejob);
                        }
                        cachejob.put("shouldShow", shouldShow);
                        cachejarry.put(cachejob);
                    } else {
                        JSONObject audiojason = new JSONObject();
                        net.sf.json.JSONObject audiojo = new net.sf.json.JSONObject();
                        audiojo.put("audiourl", "");
                        audiojason.put("name", "ly");
                        audiojason.put("values", audiojo);
                        if (shouldShow) {
                            jarry.add(audiojason);
                        }
                        net.sf.json.JSONObject cachejob = new net.sf.json.JSONObject();
                        cachejob.put("name", "ly");
                        cachejob.put("custom", "");
                        cachejob.put("audioDura", "");
                        if (shouldShow) {
                            uploadjarry.put(cachejob);
                        }
                        cachejob.put("shouldShow", shouldShow);
                        cachejarry.put(cachejob);
                    }
                } else {
                    JSONObject audiojason = new JSONObject();
                    net.sf.json.JSONObject audiojo = new net.sf.json.JSONObject();
                    audiojo.put("audiourl", "");
                    audiojason.put("name", "ly");
                    audiojason.put("values", audiojo);
                    if (shouldShow) {
                        jarry.add(audiojason);
                    }
                    net.sf.json.JSONObject cachejob = new net.sf.json.JSONObject();
                    cachejob.put("name", "ly");
                    cachejob.put("custom", "");
                    cachejob.put("audioDura", "");
                    if (shouldShow) {
                        uploadjarry.put(cachejob);
                    }
                    cachejob.put("shouldShow", shouldShow);
                    cachejarry.put(cachejob);
                }
            }
            // Video state comes from Bimp.newVideoList under oid + nam + i, the key addSpView and
            // SaveVideoEvent use. Only the first list entry is saved, and "isVideo" is true when a
            // path exists, else copied from Bimp.isVideoCache.
            if (type.equals("sp")) {
                // 视频类
                JSONObject videojason = new JSONObject();
                net.sf.json.JSONObject videvos = new net.sf.json.JSONObject();
                net.sf.json.JSONArray videoPaths = new net.sf.json.JSONArray();
                net.sf.json.JSONObject cachejob = new net.sf.json.JSONObject();
                net.sf.json.JSONArray videoCache = new net.sf.json.JSONArray();
                net.sf.json.JSONArray videoAllPaths = new net.sf.json.JSONArray();

                if (Bimp.newVideoList.containsKey(oid + nam + i) && Bimp.newVideoList.get(oid + nam + i).size() > 0) {
                    if (!TextUtils.isEmpty(Bimp.newVideoList.get(oid + nam + i).get(0).get("path"))) {
                        isFillThis = true;
                        ArrayList<Map<String, String>> tempVideoList = Bimp.newVideoList
                                .get(oid + nam + i);
                        if (tempVideoList.size() > 0) {
                            JSONObject videoCacheJson = new JSONObject();
                            Map<String, String> tempVM = tempVideoList.get(0);
                            String filePath = tempVM.get("path");
                            String uploadUrl;
                            if (isExist(filePath)) {
                                uploadUrl = getItem(filePath).getUploadurl();
                            } else {
                                // A new video is named "A" + save stamp + "video" + position +
                                // ".mp4"; unlike photo names it carries no oid.
                                uploadUrl = up_url + "A" + dateStr + "video" + i + ".mp4";
                                String objectName = "A" + dateStr + "video" + i + ".mp4";
                                if (shouldShow) {
                                    listpaths.add(filePath);
                                    listObjects.add(objectName);
                                }
                            }
                            videoPaths.add(uploadUrl);
                            videoCacheJson.put("path", tempVM.get("path"));
                            videoCacheJson.put("duration", tempVM.get("duration"));
                            videoCacheJson.put("name", tempVM.get("name"));
                            videoCache.add(videoCacheJson);
                            if (shouldShow) {
                                listAllPaths.add(filePath);
                            }
                        }
                        videvos.put("videourl", videoPaths);
                        videojason.put("name", "sp");
                        videojason.put("values", videvos);
                        videoAllPaths.add(videojason);
                        if (shouldShow) {
                            jarry.add(videojason);
                        }
                        cachejob.put("name", "sp");
                        cachejob.put("custom", videoCache);
                        cachejob.put("isVideo", true);
                        if (shouldShow) {
                            uploadjarry.put(cachejob);
                        }
                        cachejob.put("shouldShow", shouldShow);
                        cachejarry.put(cachejob);
                    } else {
                        videvos.put("videourl", videoPaths);
                        videojason.put("name", "sp");
                        videojason.put("values", videvos);
                        videoAllPaths.add(videojason);
                        if (shouldShow) {
                            jarry.add(videojason);
                        }
                        cachejob.put("name", "sp");
                        cachejob.put("custom", videoCache);
                        // Without a video the draft copies the task-wide flag, so a reopened
                        // screen still routes taps to the video list when another module saved a
                        // video.
                        if (Bimp.isVideoCache.containsKey(oid)) {
                            cachejob.put("isVideo", Bimp.isVideoCache.get(oid));
                        }
                        if (shouldShow) {
                            uploadjarry.put(cachejob);
                        }
                        cachejob.put("shouldShow", shouldShow);
                        cachejarry.put(cachejob);
                    }
                } else {
                    videvos.put("videourl", videoPaths);
                    videojason.put("name", "sp");
                    videojason.put("values", videvos);
                    videoAllPaths.add(videojason);
                    if (shouldShow) {
                        jarry.add(videojason);
                    }
                    cachejob.put("name", "sp");
                    cachejob.put("custom", videoCache);
                    if (Bimp.isVideoCache.containsKey(oid)) {
                        cachejob.put("isVideo", Bimp.isVideoCache.get(oid));
                    }
                    if (shouldShow) {
                        uploadjarry.put(cachejob);
                    }
                    cachejob.put("shouldShow", shouldShow);
                    cachejarry.put(cachejob);
                }
            }
            // 单图
            if (type.equals("1t")) {
                // A single photo counts as filled only when a path exists and the module is
                // visible; a hidden module uploads empty values but keeps its path in the draft.
                String path = oneTmap.get(index);
                JSONObject imgs = new JSONObject();
                net.sf.json.JSONObject values = new net.sf.json.JSONObject();
                if (!StringUtils.isBlank(path) && shouldShow) {
                    isFillThis = true;
                    String imgurl = "";
                    String imginfo = "";
                    File f = new File(path);
                    if (isExist(path)) {
                        UploadItem item = getItem(path);
                        imgurl = item.getUploadurl();
                        imginfo = item.getImageinfo();
                    } else if (f.exists()) {
                        // For oid "88" at position 3 the name is "A88_<stamp>_1t3_3.jpg", built
                        // from the prefix, type, index and position.
                        imgurl = up_url + prefix + type + index + "_" + i + ".jpg";
                        String objectName = prefix + type + index + "_" + i + ".jpg";
                        imginfo = ImageInfoUtil.getGPSinfo(path, x, y);
                        if (shouldShow) {
                            listpaths.add(path);
                            listObjects.add(objectName);
                        }
                    }
                    if (shouldShow) {
                        listAllPaths.add(path);
                    }
                    values.put("imgurl", imgurl);
                    values.put("imginfo", imginfo);
                    // The label sent is the raw HTML tag text kept by add1tuView, not the rendered
                    // view text.
                    values.put("imgtag", noteTextView.getTag(R.id.temp_custom)
                            .toString());
                } else {
                    values.put("imgurl", "");
                    values.put("imginfo", "");
                    values.put("imgtag", "");
                }
                // fusionjson
                JSONObject imgjason = new JSONObject();
                net.sf.json.JSONArray uks = new net.sf.json.JSONArray();
                imgjason.put("name", "img1");
                uks.add(values);
                imgjason.put("values", uks);
                if (shouldShow) {
                    jarry.add(imgjason);
                }

                net.sf.json.JSONObject cachejob = new net.sf.json.JSONObject();
                cachejob.put("name", "img1");
                cachejob.put("custom", path);
                if (shouldShow) {
                    uploadjarry.put(cachejob);
                }
                cachejob.put("shouldShow", shouldShow);
                cachejarry.put(cachejob);
                Log.d("uuuuu=it=", cachejarry.toString());
            }
            // 三图一体
            if (type.equals("3t")) {
                // Each slot is sent as its own values object in order 1, 2, 3, empty when blank or
                // missing; the draft keeps the three raw paths.
                ImageView imageView1 = (ImageView) Views.get(i).findViewById(
                        R.id.st_img1);
                ImageView imageView2 = (ImageView) Views.get(i).findViewById(
                        R.id.st_img2);
                ImageView imageView3 = (ImageView) Views.get(i).findViewById(
                        R.id.st_img3);
                TextView textView1 = (TextView) Views.get(i).findViewById(
                        R.id.st_tag1);
                TextView textView2 = (TextView) Views.get(i).findViewById(
                        R.id.st_tag2);
                TextView textView3 = (TextView) Views.get(i).findViewById(
                        R.id.st_tag3);
                String path1 = threeTmap.get(index).get(1);
                String path2 = threeTmap.get(index).get(2);
                String path3 = threeTmap.get(index).get(3);
                JSONObject values1 = new JSONObject();
                JSONObject values2 = new JSONObject();
                JSONObject values3 = new JSONObject();
                net.sf.json.JSONObject cachejob = new net.sf.json.JSONObject();
                // 图片1
                if (StringUtils.isNotBlank(path1)) {
                    File f = new File(path1);
                    if (isExist(path1)) {
                        UploadItem item = getItem(path1);
                        String imgurl = item.getUploadurl();
                        String imginfo = item.getImageinfo();
                        listAllPaths.add(path1);
                        values1.put("imgurl", imgurl);
                        values1.put("imginfo", imginfo);
                        values1.put("imgtag", textView1.getTag(R.id.temp_custom)
                                .toString());
                    } else if (f.exists()) {
                        // Slot names end in the slot number before the extension: position 2, slot
                        // 1 gives prefix + "3t2_21.jpg".
                        String objectName = prefix + type + index + "_" + i + "1";
                        String imginfo = ImageInfoUtil.getGPSinfo(path1, x, y);
                        String url = up_url+objectName + ".jpg";
                        objectName = objectName + ".jpg";
                        if (shouldShow) {
                            listpaths.add(path1);
                            listObjects.add(objectName);
                            listAllPaths.add(path1);
                        }
                        values1.put("imgurl", url);
                        values1.put("imginfo", imginfo);
                        values1.put("imgtag", textView1.getTag(R.id.temp_custom).toString());
                    } else {
                        values1.put("imgurl", "");
                        values1.put("imginfo", "");
                        values1.put("imgtag", "");
                    }
                } else {
                    values1.put("imgurl", "");
                    values1.put("imginfo", "");
                    values1.put("imgtag", "");
                }
                // 图片2
                if (StringUtils.isNotBlank(path2)) {
                    File f = new File(path2);
                    if (isExist(path2)) {
                        UploadItem item = getItem(path2);
                        String imgurl = item.getUploadurl();
                        String imginfo = item.getImageinfo();
                        listAllPaths.add(path2);
                        values2.put("imgurl", imgurl);
                        values2.put("imginfo", imginfo);
                        values2.put("imgtag", textView2.getTag(R.id.temp_custom)
                                .toString());
                    } else if (f.exists()) {
                        String objectName = prefix + type + index + "_" + i + "2";
                        String imginfo = ImageInfoUtil.getGPSinfo(path2, x, y);
                        String url = up_url+objectName + ".jpg";
                        objectName = objectName + ".jpg";
                        if (shouldShow) {
                            listpaths.add(path2);
                            listObjects.add(objectName);
                            listAllPaths.add(path2);
                        }
                        values2.put("imgurl", url);
                        values2.put("imginfo", imginfo);
                        values2.put("imgtag", textView2.getTag(R.id.temp_custom).toString());
                    } else {
                        values2.put("imgurl", "");
                        values2.put("imginfo", "");
                        values2.put("imgtag", "");
                    }
                } else {
                    values2.put("imgurl", "");
                    values2.put("imginfo", "");
                    values2.put("imgtag", "");
                }
                // 图片3，是否填写以图片3为准
                if (StringUtils.isNotBlank(path3)) {
                    isFillThis = true;
                    File f = new File(path3);
                    if (isExist(path3)) {
                        UploadItem item = getItem(path3);
                        String imgurl = item.getUploadurl();
                        String imginfo = item.getImageinfo();
                        listAllPaths.add(path3);
                        values3.put("imgurl", imgurl);
                        values3.put("imginfo", imginfo);
                        values3.put("imgtag", textView3.getTag(R.id.temp_custom)
                                .toString());
                    } else if (f.exists()) {
                        String objectName = prefix + type + index + "_" + i + "3";
                        String imginfo = ImageInfoUtil.getGPSinfo(path3, x, y);
                        String url = up_url+objectName + ".jpg";
                        objectName = objectName + ".jpg";
                        if (shouldShow) {
                            listpaths.add(path3);
                            listObjects.add(objectName);
                            listAllPaths.add(path3);
                        }

                        values3.put("imgurl", url);
                        values3.put("imginfo", imginfo);
                        values3.put("imgtag", textView3.getTag(R.id.temp_custom)
                                .toString());
                    } else {
                        values3.put("imgurl", "");
                        values3.put("imginfo", "");
                        values3.put("imgtag", "");
                    }
                } else {
                    isFillThis = false;
                    values3.put("imgurl", "");
                    values3.put("imginfo", "");
                    values3.put("imgtag", "");
                }

                // fusionjson
                JSONObject vals = new JSONObject();
                net.sf.json.JSONArray mvals = new net.sf.json.JSONArray();
                vals.put("name", "img2");
                mvals.add(values1);
                mvals.add(values2);
                mvals.add(values3);
                vals.put("values", mvals);
                if (shouldShow) {
                    jarry.add(vals);
                }
                cachejob.put("name", "img2");
                cachejob.put("custom1", path1);
                cachejob.put("custom2", path2);
                cachejob.put("custom3", path3);
                if (shouldShow) {
                    uploadjarry.put(cachejob);
                }
                cachejob.put("shouldShow", shouldShow);
                cachejarry.put(cachejob);
                System.out.println("uuuuu=3t=" + cachejarry);
            }
            // 照片带批注类 图片组
            if (type.equals("nt")) {
                // Visible photos with files are uploaded; the draft keeps every listed path, even
                // ones whose file is gone, and [""] when the list is empty, which addNtuView skips
                // as blank on reload.
                net.sf.json.JSONArray vp = new net.sf.json.JSONArray();
                net.sf.json.JSONArray uploadPaths = new net.sf.json.JSONArray();
                net.sf.json.JSONObject cachejob = new net.sf.json.JSONObject();
                int min = Integer.parseInt(Views.get(i).getTag(R.id.temp_min)
                        .toString());
                int max = Integer.parseInt(Views.get(i).getTag(R.id.temp_max)
                        .toString());
                TextView nt_title = (TextView) Views.get(i).findViewById(
                        R.id.dt_title);
                if (Bimp.ntMapList.get(index).size() > 0) {
                    isFillThis = true;
                    for (int m = 0; m < Bimp.ntMapList.get(index).size(); m++) {
                        String path1 = Bimp.ntMapList.get(index).get(m).getImagePath();
                        File f = new File(path1);
                        if (isExist(path1)) {
                            UploadItem item = getItem(path1);
                            String imgurl = item.getUploadurl();
                            String imginfo = item.getImageinfo();
                            listAllPaths.add(path1);
                            uploadPaths.add(path1);
                            JSONObject values1 = new JSONObject();
                            values1.put("imgurl", imgurl);
                            values1.put("imginfo", imginfo);
                            vp.add(values1);
                        } else if (f.exists()) {
                            // Multi-photo names use the photo's list index: position 5, third
                            // photo gives prefix + "nt5_2.jpg".
                            String objectName = prefix + type + index + "_" + m;
                            String imginfo = ImageInfoUtil.getGPSinfo(path1, x, y);
                            String url = up_url+objectName + ".jpg";
                            objectName = objectName + ".jpg";
                            if (shouldShow) {
                                listpaths.add(path1);
                                listObjects.add(objectName);
                                listAllPaths.add(path1);
                            }

                            uploadPaths.add(path1);
                            JSONObject values1 = new JSONObject();
                            values1.put("imgurl", url);
                            values1.put("imginfo", imginfo);
                            vp.add(values1);
                        } else {
                            uploadPaths.add(path1);
                        }
                    }
                    if (Bimp.ntMapList.get(index).size() < min
                            || Bimp.ntMapList.get(index).size() > max) {
                        String tip = nt_title.getText().toString() + "请添加" + min + "~" + max + "张图片";
                    }
                } else {
                    // An empty list still writes one blank path so the draft entry is never an
                    // empty array.
                    uploadPaths.add("");
                }
                JSONObject vals = new JSONObject();
                net.sf.json.JSONObject values1 = new net.sf.json.JSONObject();
                vals.put("name", "img3");
                values1.put("custom", vp);
                values1.put("imgtag", nt_title.getTag(R.id.temp_custom)
                        .toString());
                vals.put("values", values1);
                if (shouldShow) {
                    jarry.add(vals);
                }
                cachejob.put("name", "img3");
                cachejob.put("custom", uploadPaths);
                if (shouldShow) {
                    uploadjarry.put(cachejob);
                }
                cachejob.put("shouldShow", shouldShow);
                cachejarry.put(cachejob);
                System.out.println("uuuuu=nt=" + cachejarry);
            }
            // 备注类
            if (type.equals("bc")) {
                // Remarks always count as filled, even when empty.
                isFillThis = true;
                EditText et = (EditText) Views.get(i).findViewById(
                        R.id.temp_addnotes);
                JSONObject jason = new JSONObject();
                JSONObject jason2 = new JSONObject();
                net.sf.json.JSONObject cachejob = new net.sf.json.JSONObject();
                jason.put("name", "bc");
                jason2.put("custom", et.getText().toString());
                jason.put("values", jason2);
                if (shouldShow) {
                    jarry.add(jason);
                }
                cachejob.put("name", "bc");
                cachejob.put("custom", et.getText().toString());
                if (shouldShow) {
                    uploadjarry.put(cachejob);
                }
                cachejob.put("shouldShow", shouldShow);
                cachejarry.put(cachejob);
                System.out.println("uuuuu=bc=" + cachejarry);
            }
            // 提示类————无编辑内容，不做必填校验
            if (type.equals("tx")) {
                // Tips send their template text back unchanged.
                isFillThis = true;
                TextView tx = (TextView) Views.get(i).findViewById(
                        R.id.temp_tips);
                JSONObject tips = new JSONObject();
                JSONObject te = new JSONObject();
                JSONObject cachejob = new JSONObject();
                tips.put("name", "tx");
                te.put("custom", tx.getTag(R.id.temp_custom).toString());
                tips.put("values", te);
                if (shouldShow) {
                    jarry.add(tips);
                }
                cachejob.put("name", "tx");
                cachejob.put("custom", tx.getTag(R.id.temp_custom).toString());
                if (shouldShow) {
                    uploadjarry.put(cachejob);
                }
                cachejob.put("shouldShow", shouldShow);
                cachejarry.put(cachejob);
                System.out.println("uuuuu=bc=" + cachejarry);
            }
            // 签名类
            if (type.equals("sm")) {
                // Reference-image modules upload under the template name "tw" with the title and
                // url array; the draft stores the fixed text "==", which addSMView never reads.
                isFillThis = true;
                TextView smTitleText = (TextView) Views.get(i).findViewById(
                        R.id.sm_title);
                int position = Integer.parseInt(Views.get(i)
                        .getTag(R.id.temp_index).toString());
                JSONObject signjason = new JSONObject();
                JSONObject json = new JSONObject();
                JSONObject custom = new JSONObject();
                signjason.put("name", "tw");
                custom.put("custom", smTitleText.getTag(R.id.temp_custom)
                        .toString());
                custom.put("imgurl", smmap.get(position));
                signjason.put("values", custom);
                if (shouldShow) {
                    jarry.add(signjason);
                }
                json.put("name", "tw");
                json.put("custom", "==");
                if (shouldShow) {
                    uploadjarry.put(json);
                }
                json.put("shouldShow", shouldShow);
                cachejarry.put(json);
            }
            // 无照单（单选）
            if (type.equals("wzd")) {
                // The checkbox state is sent and cached as the strings "true" and "false".
                isFillThis = true;
                CheckBox wzdcb = (CheckBox) Views.get(i).findViewById(
                        R.id.wzd_cb);
                JSONObject wzdjason = new JSONObject();
                JSONObject json = new JSONObject();
                JSONObject custom = new JSONObject();
                String wzd = "";
                if (wzdcb.isChecked()) {
                    custom.put("custom", "true");
                    wzd = "true";
                } else {
                    custom.put("custom", "false");
                    wzd = "false";
                }
                wzdjason.put("name", "wzd");
                wzdjason.put("values", custom);
                if (shouldShow) {
                    jarry.add(wzdjason);
                }
                json.put("name", "wzd");
                json.put("custom", wzd);
                System.out.println("ttttt==" + wzd);
                if (shouldShow) {
                    uploadjarry.put(json);
                }
                json.put("shouldShow", shouldShow);
                cachejarry.put(json);
                System.out.println("uuuuu=wzd=" + cachejarry);
            }
            // 单选题
            if (type.equals("dx")) {
                // The checked button's index goes to the draft and its text to the upload entry.
                // When nothing is checked the draft gets 10000, the text is a single space, and
                // the module is not filled.
                MutilRadioGroup radioGroup_dx = (MutilRadioGroup) Views.get(i).findViewById(
                        R.id.radiogroup_dx);
                RadioButton radioButton_dx;

                ImageView dx_photo = (ImageView) Views.get(i).findViewById(
                        R.id.dx_photo);
                TextView dx_title = (TextView) Views.get(i).findViewById(R.id.dx_title);
                String dx_Photo = Views.get(i).getTag(R.id.tag_photourl).toString();
                String dx_String = "";
                net.sf.json.JSONArray dx = new net.sf.json.JSONArray();
                // 判断必填项是否填写
                boolean isChecked = false;
                // Buttons are walked through the group's own child accessors because they sit
                // inside row layouts, not directly in the group.
                for (int j = 0; j < radioGroup_dx.getChildButtonCount(); j++) {
                    radioButton_dx = radioGroup_dx.getChildButtonAt(j);
                    if (radioButton_dx.isChecked()) {
                        dx_String = radioButton_dx.getText().toString();
                        dx.add(radioButton_dx.getId());
                        isChecked = true;
                    }
                }
                if (!isChecked) {
                    isFillThis = false;
                    dx.add(10000);
                    dx_String = " ";
                } else {
                    isFillThis = true;
                }
                JSONObject dxjason = new JSONObject();
                JSONObject json = new JSONObject();
                JSONObject custom = new JSONObject();
                net.sf.json.JSONArray dxwjson = new net.sf.json.JSONArray();
                dxwjson.add(dx_String);
                // The upload name depends on whether the picture is shown: hidden gives "dxw",
                // shown gives "dxy", mirroring the template names.
                if (dx_photo.getVisibility() == View.GONE) {
                    dxjason.put("name", "dxw");
                } else {
                    dxjason.put("name", "dxy");
                }
                custom.put("custom", dx_title.getTag(R.id.temp_custom).toString());
                custom.put("imgurl", dx_Photo);
                custom.put("options", dxwjson);
                dxjason.put("values", custom);
                if (shouldShow) {
                    jarry.add(dxjason);
                }
                json.put("name", "dx");
                json.put("custom", dx);
                if (shouldShow) {
                    uploadjarry.put(json);
                }
                json.put("shouldShow", shouldShow);
                cachejarry.put(json);
                System.out.println("uuuuu=dx=" + cachejarry);
            }
            // 无单多选
            if (type.equals("ux")) {
                // Same as single choice, but every checked box is collected; none checked stores
                // 1000 in the draft and an empty options array.
                GridLayout gridLayout = (GridLayout) Views.get(i).findViewById(
                        R.id.ux_cbs);
                CheckBox ux_Chekbox;
                ImageView ux_photo = (ImageView) Views.get(i).findViewById(
                        R.id.ux_photo);
                TextView ux_title = (TextView) Views.get(i).findViewById(R.id.ux_title);
                String ux_Photo = Views.get(i).getTag(R.id.tag_photourl).toString();
                net.sf.json.JSONArray ux;
                net.sf.json.JSONArray uxw = new net.sf.json.JSONArray();
                ux = new net.sf.json.JSONArray();
                // 判断必填项是否填写
                boolean isChecked = false;
                for (int j = 0; j < gridLayout.getChildCount(); j++) {
                    ux_Chekbox = (CheckBox) gridLayout.getChildAt(j);
                    if (ux_Chekbox.isChecked()) {
                        uxw.add(ux_Chekbox.getText().toString());
                        ux.add(ux_Chekbox.getId());
                        isChecked = true;
                    }
                }
                if (!isChecked) {
                    isFillThis = false;
                    ux.add(1000);
                } else {
                    isFillThis = true;
                }
                JSONObject uxjason = new JSONObject();
                JSONObject json = new JSONObject();
                JSONObject custom = new JSONObject();
                if (ux_photo.getVisibility() == View.GONE) {
                    uxjason.put("name", "uxw");
                } else {
                    uxjason.put("name", "uxy");
                }
                custom.put("custom", ux_title.getTag(R.id.temp_custom).toString());
                custom.put("imgurl", ux_Photo);
                custom.put("options", uxw);
                uxjason.put("values", custom);
                if (shouldShow) {
                    jarry.add(uxjason);
                }
                json.put("name", "ux");
                json.put("custom", ux);
                if (shouldShow) {
                    uploadjarry.put(json);
                }
                json.put("shouldShow", shouldShow);
                cachejarry.put(json);
                System.out.println("uuuuu=ux=" + cachejarry);
            }
            // 多填空类型
            if (type.equals("tk")) {
                // Every blank's answer goes out paired with its question, falling back to the
                // module title when the question is blank. The module is filled only when each
                // required blank has text and no blank shows its format alert.
                LinearLayout linearLayout = (LinearLayout) Views.get(i).findViewById(R.id.ll_tks);

                LinearLayout daan;
                String tiganString;
                net.sf.json.JSONArray showdaan;
                net.sf.json.JSONArray daans;
                TextView tk_title = (TextView) Views.get(i).findViewById(R.id.tk_title);
                ImageView tk_photo = (ImageView) Views.get(i).findViewById(R.id.tk_photo);
                String tk_PhotoUrl = Views.get(i).getTag(R.id.tag_photourl).toString();
                daans = new net.sf.json.JSONArray();
                showdaan = new net.sf.json.JSONArray();
                // 用于判断必填项是否填写
                isFillThis = true;

                for (int j = 0; j < linearLayout.getChildCount(); j++) {
                    StringBuffer stringBuffer = new StringBuffer();
                    daan = (LinearLayout) linearLayout.getChildAt(j);
                    TextView tv_tk = (TextView) daan.findViewById(R.id.tv_tk);
                    EditText et_tk = (EditText) daan.findViewById(R.id.et_tk);
                    LinearLayout ll_alert = (LinearLayout) daan.findViewById(
                            R.id.ll_tk_alert);
                    JSONObject json = new JSONObject();
                    // tigan and daan are the question and answer keys of the upload entry.
                    if (StringUtils.isBlank(tv_tk.getTag(R.id.temp_custom).toString())) {
                        tiganString = tk_title.getTag(R.id.temp_custom).toString();
                        json.put("tigan", tiganString);
                    } else {
                        tiganString = tv_tk.getTag(R.id.temp_custom).toString();
                        json.put("tigan", tiganString);
                    }

                    json.put("daan", et_tk.getText().toString());
                    daans.add(json);
                    showdaan.add(et_tk.getText().toString());
                    if (StringUtils.isBlank(et_tk.getText().toString()) && Boolean.parseBoolean(et_tk.getTag(R.id.temp_mustFill).toString()) == true) {
                        isFillThis = false;
                    }
                    // 答案有错误提示时视为未正确填写
                    if (ll_alert.getVisibility() == View.VISIBLE) {
                        isFillThis = false;
                    }
                }
                JSONObject tkjason = new JSONObject();
                JSONObject json = new JSONObject();
                JSONObject custom = new JSONObject();
                if (tk_photo.getVisibility() == View.GONE) {
                    tkjason.put("name", "tkw");
                } else {
                    tkjason.put("name", "tky");
                }
                json.put("custom", tk_title.getTag(R.id.temp_custom).toString());
                json.put("imgurl", tk_PhotoUrl);
                json.put("options", daans);
                tkjason.put("values", json);
                if (shouldShow) {
                    jarry.add(tkjason);
                }
                custom.put("name", "tk");
                custom.put("custom", showdaan);
                if (shouldShow) {
                    uploadjarry.put(custom);
                }
                custom.put("shouldShow", shouldShow);
                cachejarry.put(custom);
                System.out.println("uuuuu=tk=" + cachejarry);

            }

            // 相应的必填项是否填写
            if (mustfill && shouldShow && !isFillThis) {
                // Only a visible, required, unfilled module fails; hidden modules never block
                // submit.
                fill.add(false);
            } else {
                fill.add(true);
            }
        }
        // 判断各个必填是否有空未填写
        if (isWrite == 1) {// isWrite : 1为提交检查，0为保存不检查
            // Stops at the first failing module: shows a toast, scrolls to its top and returns, so
            // nothing is stored and the screen stays open.
            for (int k = 0; k < fill.size(); k++) {
                if (!fill.get(k)) {
                    ToastUtil.show(
                            mContext,
                            "您有未填写或者输入错误的项目，请填写或更正后再提交。");
                    scrollview.scrollTo(0, Views.get(k).getTop());
                    return;
                }
            }
        }

        // Upload payload: {nam, val "1", unit: [{bt, dom: jarry}]}, a single block holding every
        // visible module in order, whatever block structure the template had.
        JSONObject gsonarray = new JSONObject();
        JSONObject bar = new JSONObject();
        net.sf.json.JSONArray blockarray = new net.sf.json.JSONArray();
        // Same cut as the title: the part after the first dot.
        gsonarray.put("nam",
                nam.substring(nam.indexOf(".") + 1, nam.length()));
        gsonarray.put("val", "1");// 填写内容
        bar.put("bt", bt);// 填写内容标题
        bar.put("dom", jarry);
        blockarray.add(bar);
        gsonarray.put("unit", blockarray);

        // All four entries share the key oid,id, the same key as the draft row.
        ModuleBean.setMapData(oid + "," + id, gsonarray);
        ModuleBean.setMapListObjects(oid + "," + id, listObjects);
        ModuleBean.setMapListPaths(oid + "," + id, listpaths);
        ModuleBean.setAllMapListPaths(oid + "," + id, listAllPaths);
        LogUtils.e("save --->" + oid + "," + id);
        // The draft row stores cachejarry, which initCache reads back position by position.
        TaskCacheItem item = new TaskCacheItem("", oid + "," + id,
                cachejarry.toString());

        if (isCacheEXIST) {
            updateItem(item, item.getTidid());

        } else {
            insertUploadItems(item);
        }

        // 结束当前页面并返回结果
        Intent intent = new Intent();
        // isok tells the caller whether the required check ran and passed: "yes" only for submit.
        if (isWrite == 1) {
            intent.putExtra("isok", "yes");
        } else {
            intent.putExtra("isok", "no");
        }
        setResult(RESULT_OK, intent);
        if (MediaPlayerUtil.getInstance(this).isPlaying) {
            MediaPlayerUtil.getInstance(this).releasePlayer();
        }
        // The player is released before finishing so playback does not continue after the screen
        // closes.
        finish();
        System.gc();
        Log.d("saveOrComplete", "saveOrComplete:gc ");
        MobclickAgent.onEvent(mContext, "preservation_and_supplement");
    }


    /**
     * 判断是否已经存在
     */
    private boolean isExist(String key) {
        // Whether the upload table has a record for this task and file path; the table is created
        // on first use.
        if (table == null) {
            table = new UploadItemTable(this);
        }
        return table.isItemExist(oid, key);
    }

    /**
     * 获取单个数据
     */
    private UploadItem getItem(String key) {
        // Upload record for this task and path; callers only use it after isExist returned true.
        if (table == null) {
            table = new UploadItemTable(this);
        }

        return table.getSingleRecord(oid, key);
    }

    /**
     * 判断缓存是否已经存在
     */
    private boolean isCacheExist(String key) {
        // Also stores the answer in isCacheEXIST for saveOrComplete.
        if (cacheTable == null) {
            cacheTable = new TaskCachesTable(this);
        }
        isCacheEXIST = cacheTable.isItemExist(key);
        return cacheTable.isItemExist(key);
    }

    /**
     * Inserts a new draft row; used when no row existed when the screen opened.
     */
    private void insertUploadItems(TaskCacheItem str) {
        if (cacheTable == null) {
            cacheTable = new TaskCachesTable(this);
        }
        cacheTable.insertSingleRecord(str);
    }

    /**
     * Overwrites the draft data of row oid,id.
     */
    private void updateItem(TaskCacheItem str, String key) {
        if (cacheTable == null) {
            cacheTable = new TaskCachesTable(this);
        }
        cacheTable.updateRecord(oid + "," + id, key, str.getData());
    }


    /**
     * Runs once the camera permission is granted; the second device check decides between
     * capturing and the settings dialog.
     */
    @NeedsPermission(Manifest.permission.CAMERA)
    void startCamera() {
        if (VIVOPermissionUtils.Companion.getInstance().checkPermission(2)) {
            photo();

        } else {
            showRationDialog(R.string.camera_permission_show);
        }
    }

    /**
     * Forwards results to the dispatcher so it can call the granted, denied or never-ask method.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        TemplateModuleActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * The rationale step proceeds straight to the system prompt without explaining first.
     */
    @OnShowRationale(Manifest.permission.CAMERA)
    void cameraOnShow(PermissionRequest request) {
        request.proceed();
    }

    /**
     * When the user blocked the prompt for good, only the app settings can grant it, so the dialog
     * offers to go there.
     */
    @OnNeverAskAgain(Manifest.permission.CAMERA)
    void cameraOnNever() {
        showRationDialog(R.string.camera_permission_show);
    }

    /**
     * Two-button dialog; yes opens the permission settings screen through CheckPermissionsUtils,
     * and no just closes it.
     */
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

    /**
     * Starts the float video recorder for module INDEX_CODE, storing on the controller the task,
     * template name, screen id and module position that SaveVideoEvent and the click handler later
     * compare. If a recorder already runs for another screen id or module it refuses; for the same
     * module it expands the window.
     */
    @NeedsPermission(Manifest.permission.SYSTEM_ALERT_WINDOW)
    void floatWindowForNeeds() {
        if (!FloatWindowControllor.getInstance().isServiceRuning()) {
            LogUtils.e("弹出视频悬浮窗");
            FloatWindowControllor.getInstance().startFloatWindow(this);
            FloatWindowControllor.getInstance().setIsModule(true);
            FloatWindowControllor.getInstance().setOid(oid);
            // The key matches the Bimp.newVideoList key that addSpView and saveOrComplete use for
            // this module.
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

    /**
     * Toggles recording for the audio module INDEX_CODE. Only one recording runs at a time: a
     * recording on another module, playback, a float video recording, or a paused recording of
     * another module all block with a toast. A paused recording of the same module resumes into
     * its existing file.
     */
    @NeedsPermission(Manifest.permission.RECORD_AUDIO)
    void startAudio() {
        // mIsRecord short-circuits the device check so an ongoing recording can always be stopped.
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
                        // This module's labels become the targets of the service listener's time,
                        // file name and duration updates.
                        mTvRecordTime = (TextView) Views.get(INDEX_CODE).findViewById(R.id.tv_recordTime);
                        mTvFile = (TextView) Views.get(INDEX_CODE).findViewById(R.id.tv_audioFile);
                        mTvDuratime = (TextView) Views.get(INDEX_CODE).findViewById(R.id.tv_duratime);

                        // The service is started as well as bound so recording continues outside
                        // the binding; it is stopped again when the recording ends.
                        startService(mIntent);
                        try {

                            //获取已设置好的文件名
                            String videoFile = "";
                            // On resume the file name label is reused, so the paused recording
                            // continues in the same file; otherwise a new name from the current
                            // time is created in the media folder.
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
                            // The tag index lets onIncomingCallReceived and later taps find the
                            // module that owns the recording.
                            audioMp3RecordService.setTagIndex(INDEX_CODE);
                            audioMp3RecordService.setIsAddTemplate(true);

                            mIsRecord = true;

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (audioMp3RecordService.isRecord() && audioMp3RecordService.getTagIndex() == INDEX_CODE) {
                    // Stopping converts the file; the service listener's onStop then fills the
                    // file name and duration labels.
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

    /**
     * Needs both camera and audio; after the device check it moves on to the overlay permission
     * the float recorder requires.
     */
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


    /**
     * Pauses an active recording when a call comes in and shows the continue state on the owning
     * module. mIsRecord becomes false, so saving is no longer blocked by it, and the next record
     * tap on that module resumes the same file.
     */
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

    /**
     * From M on, drawing over other apps is checked with Settings.canDrawOverlays; without it
     * FloatWindowManager handles the request instead of starting the recorder.
     */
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

    /**
     * mIntent is kept for the start and stop calls in startAudio and onDestroy; BIND_AUTO_CREATE
     * creates the service for the binding when needed.
     */
    private void bindAudioService() {
        //创建一个Intent意图
        mIntent = new Intent(this, AudioMp3RecoderService2.class);
        bindService(mIntent, conn, BIND_AUTO_CREATE);
    }

    /**
     * Receives a finished float-window video. Every event marks this task as having a video; only
     * module events from a recorder with the same template name are stored, under the key built
     * from the controller's module index.
     */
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
                                // The value from VideoUtil.getVideoDuration is formatted by
                                // secToTime as seconds.
                                map.put("duration", secToTime(VideoUtil.getVideoDuration(path)));
                                videoList.add(map);

                                //将该视频加入到缓存中
                                Bimp.newVideoList.put(oid + nam + FloatWindowControllor.getInstance().getIndex(), videoList);

                                // Handled by mHandler case 16 on the main thread, which shows the
                                // saved icon.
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

    /**
     * Back saves a draft the same way as the back button, but also folds the float video window: a
     * recording in the large window shrinks to the small one, and a non-recording large window
     * closes, both consuming the key without saving. Without a bound recorder service the default
     * back runs and nothing is saved.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (audioMp3RecordService != null) {
                if (mVal.equals("1")) {
                    // With val "1" an active recording on this screen consumes the key with a
                    // toast.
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
                        // Returning false after saveOrComplete skips super.onKeyDown; the screen
                        // closes through finish in saveOrComplete.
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
        // Formats seconds as hh:mm:ss: 75 gives "00:01:15" and 3725 gives "01:02:05". Zero or
        // negative gives "00:00:00", and 360000 seconds or more, over 99 hours, is capped at
        // "99:59:59".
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
                // Hours come from the minute count: 3725 seconds is 62 minutes, so 1 hour and 2
                // minutes, and the seconds are what remains, 5.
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
     * Pads 0 to 9 to two digits; larger or negative values are returned as is.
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
     * Pins the font scale to 1 so sp sizes ignore the system font size setting; API 17 and later
     * use a configuration context and reset scaledDensity, older versions update the configuration
     * in place. Every getResources call in this class, including getColor in the builders, goes
     * through this.
     */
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

    /**
     * Pairs with the increment in onResume.
     */
    @Override
    protected void onPause() {
        MyApplication.checkInTask--;
        LogUtils.e("M:onPause" + MyApplication.checkInTask);
        super.onPause();
    }
    /**
     * When no counted screen is resumed, the app is treated as backgrounded: a recording float
     * window is paused and hidden, an already hidden window is left alone, and any other window is
     * hidden.
     */
    @Override
    protected void onStop() {
        LogUtils.e("M:onStop"+MyApplication.checkInTask);
        if (MyApplication.checkInTask<=0){
            LogUtils.e("M:APP进入后台");
            if (FloatWindowControllor.getInstance().isServiceRuning() && FloatWindowControllor.getInstance().isRecord()) {
                if (FloatWindowControllor.getInstance().isSmallWindow()) {
                    LogUtils.e("M:小窗口");
                    FloatWindowControllor.getInstance().pauseRecord();
                    FloatWindowControllor.getInstance().goneWindow();
                } else {
                    LogUtils.e("M:大窗口");
                    FloatWindowControllor.getInstance().pauseRecord();
                    FloatWindowControllor.getInstance().goneWindow();
                }
            }else if (FloatWindowControllor.getInstance().isWindowHidden()) {

            }else {
                FloatWindowControllor.getInstance().goneWindow();
            }
        }
        super.onStop();
    }
    /**
     * True when a process named like this package is reported with foreground importance; a null
     * process list counts as not in the foreground.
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
     * A show/hide rule for module modid driven by up to two parent modules bindid1 and bindid2,
     * each with the answers that trigger it. relation is "0" for either parent and "1" for both;
     * id 0 marks an unused parent slot.
     */
    class BindRelation  {
        int modid;
        List<String>  bindanswer1;
        int bindid1;
        List<String> bindanswer2;
        int bindid2;
        String relation;

        /**
         * Single-parent form: the second parent is left as id 0 with no answers.
         */
        public BindRelation (int modid, List bindanswer1, int bindid1, String relation){
            this(modid,bindanswer1,bindid1,null,0,relation);
        }
        public BindRelation(int modid, List bindanswer1, int bindid1, List bindanswer2, int bindid2, String relation){
            this.modid=modid;
            this.bindanswer1=bindanswer1;
            this.bindid1=bindid1;
            this.bindanswer2=bindanswer2;
            this.bindid2=bindid2;
            this.relation=relation;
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
         * Whether id is one of the parents; refreshViews uses it to select the rules a module
         * drives.
         */
        boolean hasId(int id){
            return id==bindid1||id==bindid2;
        }
        /**
         * True when any selected text is in the answer list of the parent named by id. For the
         * second parent the result is also forced false when that parent is hidden, so a hidden
         * second parent never matches; the first parent's visibility is checked by the caller.
         */
        boolean matchRelaction(int id,Set<String> selectValue){
            boolean match=false;
            if (bindid1==id){
                if (selectValue!=null){
                    Iterator it= selectValue.iterator();
                    while (it.hasNext()){
                        String value=(String)it.next();
                        if (bindanswer1!=null){
                            for (String s:bindanswer1){
                                if (s.equals(value)){
                                    match= true;
                                }
                            }
                        }
                    }
                }
            }
            if (bindid2==id){
                if (selectValue!=null){
                    Iterator it= selectValue.iterator();
                    while (it.hasNext()){
                        String value=(String)it.next();
                        if (bindanswer2!=null&&bindanswer2.contains(value)){
                            match= true;
                        }
                    }

                    // a hidden second parent view never counts as a match
                    boolean shouldshow=Boolean.parseBoolean(Views.get(viewIds.indexOf(bindid2)).getTag(R.id.temp_shouldshow).toString());
                    if (!shouldshow) {
                        match=false;
                    }
                }
            }
            return match;
        }
        /**
         * Returns the other parent's id, or 0 when id is not a parent or the other slot is unused.
         */
        int anotherParentId(int id){
            if (bindid1==id) return bindid2;
            if (bindid2==id) return bindid1;
            return 0;
        }
        @Override
        public String toString() {
            return "modid="+modid+" bindid1="+bindid1+" bindid2="+bindid2+" and="+relation;
        }

    }

    @Override
    public void initData() {

    }

    /**
     * Shared handler for every module control. Each control carries temp_type and temp_index tags,
     * and the handler copies them into the static TYPE and INDEX_CODE before acting, so
     * onActivityResult and the permission methods know which module started the action. The local
     * named type holds the position.
     */
    class OnclickLisener implements View.OnClickListener{


        @Override
        public void onClick(View v) {
            TYPE = v.getTag(R.id.temp_type).toString();
            int type = (int) v.getTag(R.id.temp_index);
            System.out.println("qqqqttt==" + TYPE);
            switch (TYPE){
                // Collapse and expand toggle the body with an animation and swap the button text.
                case "bt":// 标题
                    INDEX_CODE = type;
                    TextView bt_hide = (TextView) Views.get(INDEX_CODE)
                            .findViewById(R.id.bt_hide);
                    LinearLayout bt_ll = (LinearLayout) Views.get(INDEX_CODE)
                            .findViewById(R.id.ll_bt);
                    if (bt_ll.getVisibility() == View.VISIBLE) {
                        new ListViewAnimationUtil(mContext, bt_ll).collapse();
                        bt_hide.setText("展开题目");
                    } else {
                        new ListViewAnimationUtil(mContext, bt_ll).expand();
                        bt_hide.setText("收起题目");
                    }
                    break;
                case "1t": // 一图
                    INDEX_CODE = type;
                    switch (v.getId()) {
                        case R.id.yitu_img: // 一图题的图片：未选图时弹出选图窗口，否则查看大图
                            if (!oneTmap.containsKey(INDEX_CODE)) {
                                showPicWindow();
                            } else {
                                // With a photo set, the viewer opens under VIEW_IMAGE_CODE so a
                                // deletion can clear oneTmap for this module.
                                String path = oneTmap.get(INDEX_CODE);
                                Intent intent = new Intent(mContext,
                                        OneThreePhotoViewActivity.class);
                                intent.putExtra("path", path);
                                startActivityForResult(intent, VIEW_IMAGE_CODE);
                            }

                            break;


                        // Open only shows the body when it is hidden; hide collapses it and brings
                        // the open button back.
                        case R.id.yitu_open: // 下翻键，展开输入框
                            TextView openView = (TextView) Views.get(INDEX_CODE)
                                    .findViewById(R.id.yitu_open);
                            RelativeLayout rl = (RelativeLayout) Views.get(INDEX_CODE)
                                    .findViewById(R.id.yitu_ll);
                            if (rl.getVisibility() == View.GONE) {
                                rl.setVisibility(View.VISIBLE);
                                openView.setVisibility(View.GONE);
                            }
                            break;
                        case R.id.yitu_hide: // 上翻键，收齐输入框
                            TextView openView1 = (TextView) Views.get(INDEX_CODE)
                                    .findViewById(R.id.yitu_open);
                            RelativeLayout rl2 = (RelativeLayout) Views.get(INDEX_CODE)
                                    .findViewById(R.id.yitu_ll);
                            if (rl2.getVisibility() == View.VISIBLE) {
                                new ListViewAnimationUtil(mContext, rl2).collapse();
                                openView1.setVisibility(View.VISIBLE);
                            }
                            break;
                    }
                    break;
                case "3t": // 三图
                    INDEX_CODE = type;
                    switch (v.getId()) { // 点击三图的图片加号
                        case R.id.st_img1:

                            // SANTU_INDEX records the tapped slot so the picker, camera or viewer
                            // result lands in slot 1.
                            SANTU_INDEX = 31;

                            ImageView v2 = (ImageView) v;

                            if (TextUtils.isEmpty(threeTmap.get(INDEX_CODE).get(1))) {
                                System.out.println("qqqqttyy=3t1=" + TYPE);
                                showPicWindow();
                            } else {
                                String path = threeTmap.get(INDEX_CODE).get(1);
                                Intent intent = new Intent(mContext,
                                        OneThreePhotoViewActivity.class);
                                intent.putExtra("path", path);
                                startActivityForResult(intent, VIEW_IMAGE_CODE);
                            }
                            break;
                        case R.id.st_img2:

                            SANTU_INDEX = 32;

                            ImageView v1 = (ImageView) v;

                            if (TextUtils.isEmpty(threeTmap.get(INDEX_CODE).get(2))) {

                                showPicWindow();
                            } else {
                                String path = threeTmap.get(INDEX_CODE).get(2);
                                Intent intent = new Intent(mContext,
                                        OneThreePhotoViewActivity.class);
                                intent.putExtra("path", path);
                                startActivityForResult(intent, VIEW_IMAGE_CODE);
                            }
                            break;
                        case R.id.st_img3:

                            SANTU_INDEX = 33;
                            ImageView v3 = (ImageView) v;
                            if ( TextUtils.isEmpty(threeTmap.get(INDEX_CODE).get(3))) {
                                showPicWindow();
                            } else {
                                String path = threeTmap.get(INDEX_CODE).get(3);
                                Intent intent = new Intent(mContext,
                                        OneThreePhotoViewActivity.class);
                                intent.putExtra("path", path);
                                startActivityForResult(intent, VIEW_IMAGE_CODE);
                            }
                            break;
                        // The hide button collapses or expands the whole three-photo area.
                        case R.id.st_hide: // 展开收齐文本输入框
                            LinearLayout ll = (LinearLayout) Views.get(INDEX_CODE)
                                    .findViewById(R.id.st_ll);
                            TextView tv = (TextView) Views.get(INDEX_CODE)
                                    .findViewById(R.id.st_hide);
                            if (ll.getVisibility() == View.VISIBLE) {
                                new ListViewAnimationUtil(mContext, ll).collapse();
                                tv.setText("展开题目");
                            } else {
                                new ListViewAnimationUtil(mContext, ll).expand();
                                tv.setText("收起题目");
                            }
                            break;
                    }
                    break;
                case "nt":
                    INDEX_CODE = type;
                    GridView gridView = (GridView) Views.get(INDEX_CODE)
                            .findViewById(R.id.dt_gridview);
                    TextView dt_hide = (TextView) Views.get(INDEX_CODE)
                            .findViewById(R.id.dt_hide);
                    if (gridView.getVisibility() == View.VISIBLE) {
                        new ListViewAnimationUtil(mContext, gridView).collapse();
                        dt_hide.setText("展开题目");
                    } else {
                        new ListViewAnimationUtil(mContext, gridView).expand();
                        dt_hide.setText("收起题目");
                    }
                    break;
                case "dx": // 单选题
                    INDEX_CODE = type;
                    TextView dx_hide = (TextView) Views.get(INDEX_CODE)
                            .findViewById(R.id.dx_hide);
                    LinearLayout rg_ll_qss = (LinearLayout) Views.get(INDEX_CODE)
                            .findViewById(R.id.rg_ll_qss);
                    if (rg_ll_qss.getVisibility() == View.VISIBLE) {
                        new ListViewAnimationUtil(mContext, rg_ll_qss).collapse();
                        dx_hide.setText("展开题目");
                    } else {
                        new ListViewAnimationUtil(mContext, rg_ll_qss).expand();
                        dx_hide.setText("收起题目");
                    }
                    break;
                case "ux": // 多选题
                    INDEX_CODE = type;
                    TextView ux_hide = (TextView) Views.get(INDEX_CODE)
                            .findViewById(R.id.ux_hide);
                    LinearLayout cb_ll_qss = (LinearLayout) Views.get(INDEX_CODE)
                            .findViewById(R.id.cb_ll_qss);
                    if (cb_ll_qss.getVisibility() == View.VISIBLE) {
                        new ListViewAnimationUtil(mContext, cb_ll_qss).collapse();
                        ux_hide.setText("展开题目");
                    } else {
                        new ListViewAnimationUtil(mContext, cb_ll_qss).expand();
                        ux_hide.setText("收起题目");
                    }
                    break;
                case "tk": // 填空题
                    INDEX_CODE = type;
                    TextView tk_hide = (TextView) Views.get(INDEX_CODE)
                            .findViewById(R.id.tk_hide);
                    LinearLayout ll_qss = (LinearLayout) Views.get(INDEX_CODE)
                            .findViewById(R.id.ll_qss);
                    if (ll_qss.getVisibility() == View.VISIBLE) {
                        new ListViewAnimationUtil(mContext, ll_qss).collapse();
                        tk_hide.setText("展开题目");
                    } else {
                        new ListViewAnimationUtil(mContext, ll_qss).expand();
                        tk_hide.setText("收起题目");
                    }
                    break;
                // The checkbox module has no collapse control; only INDEX_CODE is updated.
                case "wzd":
                    INDEX_CODE = type;
                    break;
                case "tx": // 查看提示
                    INDEX_CODE = type;
                    TextView tips_hide = (TextView) Views.get(INDEX_CODE)
                            .findViewById(R.id.tips_hide);
                    LinearLayout ll_tips = (LinearLayout) Views.get(INDEX_CODE)
                            .findViewById(R.id.ll_tips);
                    if (ll_tips.getVisibility() == View.VISIBLE) {
                        new ListViewAnimationUtil(mContext, ll_tips).collapse();
                        tips_hide.setText("展开题目");
                    } else {
                        new ListViewAnimationUtil(mContext, ll_tips).expand();
                        tips_hide.setText("收起题目");
                    }
                    break;
                case "bc":
                    INDEX_CODE = type;
                    TextView bc_hide = (TextView) Views.get(INDEX_CODE)
                            .findViewById(R.id.bc_hide);
                    LinearLayout ll_bc = (LinearLayout) Views.get(INDEX_CODE)
                            .findViewById(R.id.ll_bc);
                    if (ll_bc.getVisibility() == View.VISIBLE) {
                        new ListViewAnimationUtil(mContext, ll_bc).collapse();
                        bc_hide.setText("展开题目");
                    } else {
                        new ListViewAnimationUtil(mContext, ll_bc).expand();
                        bc_hide.setText("收起题目");
                    }
                    break;
                case "sm": // 详细说明
                    INDEX_CODE = type;
                    TextView sm_hide = (TextView) Views.get(INDEX_CODE)
                            .findViewById(R.id.sm_hide);
                    LinearLayout ll_sms = (LinearLayout) Views.get(INDEX_CODE)
                            .findViewById(R.id.ll_sms);
                    if (ll_sms.getVisibility() == View.VISIBLE) {
                        new ListViewAnimationUtil(mContext, ll_sms).collapse();
                        sm_hide.setText("展开说明");
                    } else {
                        new ListViewAnimationUtil(mContext, ll_sms).expand();
                        sm_hide.setText("收起说明");
                    }
                    break;
                // Audio controls: record goes through the audio permission check to startAudio,
                // play toggles playback of this module's file, and add opens the file picker under
                // PIC_CODE.
                case "ly": // 录音


                    INDEX_CODE = type;
                    switch (v.getId()) {
                        case R.id.iv_record:
                            TemplateModuleActivityPermissionsDispatcher.startAudioWithPermissionCheck(TemplateModuleActivity.this);
                            break;

                        case R.id.iv_player:

                            TextView tvAudioName = (TextView) Views.get(INDEX_CODE).findViewById(R.id.tv_audioFile);
                            if (!FloatWindowControllor.getInstance().isServiceRuning()) {
                                if (!audioMp3RecordService.isRecord()) {
                                    if (!(MediaPlayerUtil.getInstance(TemplateModuleActivity.this).isPlaying)) {
                                        String fileName = tvAudioName.getText()
                                                .toString();
                                        // Playback needs a file name in the label; the full path
                                        // is built in the media folder as in saveOrComplete.
                                        if (!TextUtils.isEmpty(fileName)) {
                                            mIvPlayer = (ImageView) Views.get(INDEX_CODE).findViewById(R.id.iv_player);
                                            mTvPlayer = (TextView) Views.get(INDEX_CODE).findViewById(R.id.tv_player);
                                            TextView currentSecView = (TextView) Views.get(INDEX_CODE).findViewById(R.id.tv_playerTime);

                                            LogUtils.e("audio player :" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                                                    + "/XiangPaiMedia/" + fileName);

                                            MediaPlayerUtil.getInstance(TemplateModuleActivity.this).initCountDownPlayer(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                                                    + "/XiangPaiMedia/" + fileName, mHandler, null, currentSecView);

                                            // The player remembers the module position, so a
                                            // second tap on the same module's play button stops it
                                            // while taps on other modules do nothing during
                                            // playback.
                                            MediaPlayerUtil.getInstance(TemplateModuleActivity.this).setTag(type);

                                            mTvPlayer.setVisibility(View.GONE);
                                            mIvPlayer.setBackgroundResource(R.drawable.img_stop_player);
                                        } else {
                                            Toast.makeText(TemplateModuleActivity.this, "请录音或添加音频", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        if (MediaPlayerUtil.getInstance(TemplateModuleActivity.this).getTag() == type) {
                                            mIvPlayer = (ImageView) Views.get(INDEX_CODE).findViewById(R.id.iv_player);
                                            mTvPlayer = (TextView) Views.get(INDEX_CODE).findViewById(R.id.tv_player);
                                            TextView currentSecView = (TextView) Views.get(INDEX_CODE).findViewById(R.id.tv_playerTime);

                                            MediaPlayerUtil.getInstance(TemplateModuleActivity.this).releasePlayer();
                                            currentSecView.setVisibility(View.GONE);
                                            mTvPlayer.setText("播放");
                                            mTvPlayer.setVisibility(View.VISIBLE);
                                            mIvPlayer.setBackgroundResource(R.drawable.img_player);
                                        }
                                    }
                                } else {
                                    if (audioMp3RecordService.isRecord()) {
                                        Toast.makeText(TemplateModuleActivity.this, "正在录音请结束后再做操作", Toast.LENGTH_SHORT).show();
                                    } else if (MediaPlayerUtil.getInstance(TemplateModuleActivity.this).isPlaying) {
                                        Toast.makeText(TemplateModuleActivity.this, "正在播放录音，请结束后再做操作", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(TemplateModuleActivity.this, "有录音正在进行中，请结束录音后再做操作", Toast.LENGTH_SHORT).show();

                                    }
                                }
                            } else {
                                Toast.makeText(TemplateModuleActivity.this, "正在录制视频，请结束后再做操作", Toast.LENGTH_SHORT).show();
                            }
                            break;

                        case R.id.iv_addAudio:
                            Intent intent = new Intent(TemplateModuleActivity.this, SelectMediaFliesActivity.class);
                            startActivityForResult(intent, PIC_CODE);
                            break;
                    }
                    break;
                // Video: with no audio recording, playback or float recorder running, a task that
                // already has a video opens the video list screen; otherwise the recorder starts
                // after the camera, audio and overlay permission steps. With a recorder running,
                // only the same screen and module can expand it.
                case "sp": // 录制视频
                    INDEX_CODE = type;
                    if (!audioMp3RecordService.isRecord()
                            && !(MediaPlayerUtil.getInstance(TemplateModuleActivity.this).isPlaying)) {

                                if (!FloatWindowControllor.getInstance().isServiceRuning()) {


                                    if (Bimp.isVideoCache.containsKey(oid) && Bimp.isVideoCache.get(oid)) {

                                        if (!FloatWindowControllor.getInstance().isServiceRuning()) {
                                            Intent cIntent = new Intent(TemplateModuleActivity.this, SelectVideosActivity.class);
                                            cIntent.putExtra("oid", oid);
                                            cIntent.putExtra("nam", nam);
                                            cIntent.putExtra("id", type);
                                            // As written here, "id" carries the module position
                                            // and "postion" carries the screen id.
                                            cIntent.putExtra("postion", id);
                                            cIntent.putExtra("isModule", true);
                                            startActivityForResult(cIntent, VIDEO_PICK_CODE);
                                        } else {
                                            ToastSingUtil.showToast(TemplateModuleActivity.this, "正在录制视频，请结束后再操作");
                                        }

                                    } else {
                                        TemplateModuleActivityPermissionsDispatcher.videoCallWithPermissionCheck(TemplateModuleActivity.this);
                                    }

                                } else { // 在录制里面
                                    LogUtils.e(" id =" + id + "--- index =" + type);
                                    LogUtils.e(" Fid =" + FloatWindowControllor.getInstance().getId() + "--- Findex =" + FloatWindowControllor.getInstance().getIndex());
                                    // The controller's id and index identify the screen and module
                                    // that own the recording.
                                    if (FloatWindowControllor.getInstance().getId() == id && FloatWindowControllor.getInstance().getIndex() == type) {
                                        if (FloatWindowControllor.getInstance().getIsModule()) {
                                            FloatWindowControllor.getInstance().goFullWindow();
                                        }
                                    } else {
                                        ToastSingUtil.showToast(TemplateModuleActivity.this, "正在录制视频，请结束后再操作");
                                    }
                                }

                    } else if (audioMp3RecordService.isRecord()) {
                        Toast.makeText(TemplateModuleActivity.this, "正在录音请结束后再做操作", Toast.LENGTH_SHORT).show();
                    } else if (MediaPlayerUtil.getInstance(TemplateModuleActivity.this).isPlaying) {
                        Toast.makeText(TemplateModuleActivity.this, "正在播放录音，请结束后再做操作", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(TemplateModuleActivity.this, "有录音正在进行中，请结束录音后再做操作", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }
}
