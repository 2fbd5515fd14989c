/*
 * Lets the user attach a video to one task unit, either recorded through the floating recording
 * window or picked from the gallery, and then saves that choice. On creation it reads task
 * identifiers and a JSON unit from the intent and restores any cached video list for the key oid +
 * "," + id into the shared Bimp.videolist. It then shows the first entry as the preview. A
 * finished recording arrives as a VideoEvent over EventBus, is media-scanned, appended to the list
 * and pushed to the grid through handler message 272. Leaving through back or save runs
 * saveOrBack, which puts the upload payload into ModuleBean, writes the list back to the task
 * cache table and finishes with a result flag.
 */
package com.calverel.xiangpai.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.adapter.VideosAdapter;
import com.calverel.xiangpai.base.AliBaseActivity;
import com.calverel.xiangpai.base.BaseActivity;
import com.calverel.xiangpai.base.Constants;
import com.calverel.xiangpai.base.MyApplication;
import com.calverel.xiangpai.bean.UploadItem;
import com.calverel.xiangpai.beans.DeleteVideoEvent;
import com.calverel.xiangpai.beans.ModuleBean;
import com.calverel.xiangpai.beans.VideoEvent;
import com.calverel.xiangpai.db.TaskCacheItem;
import com.calverel.xiangpai.db.TaskCachesTable;
import com.calverel.xiangpai.db.UploadItemTable;
import com.calverel.xiangpai.multiphoto.Bimp;
import com.calverel.xiangpai.service.FloatWindowControllor;
import com.calverel.xiangpai.service.VideoService;
import com.calverel.xiangpai.utils.ACache;
import com.calverel.xiangpai.utils.ToastSingUtil;
import com.lidroid.xutils.util.LogUtils;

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
import org.json.JSONArray;

@Deprecated
public class VideoServiceActivity extends AliBaseActivity implements BaseActivity {

    /**
     * Request code for SelectVideosActivity; onActivityResult only reloads the list when this code
     * comes back with RESULT_OK and non-null data.
     */
    private static final int VIDEO_PICK_CODE = 0x01;// "从系统相册获取视频"

    /**
     * Together with oid this forms the key oid + "," + id, used for the task cache row and for
     * every ModuleBean entry written in saveOrBack.
     */
    private int id;
    private String oid;
    private String mid;
    /**
     * JSON array text from the intent; initView reads "bt" from its first object, and that value
     * is copied into the saved payload.
     */
    private String unit;
    private String nam;
    private String bt;

    private Context mContext;

    private TextView tv_title;
    private TextView preview_time;
    private TextView tv_preview;
    private TextView tv_record;
    private TextView tv_select;
    private TextView video_save;
    private RelativeLayout video_back;
    private ImageView img_preview;
    private ImageView img_play;
    private GridView gd_videos;

    VideosAdapter adapter;
    private MyServiceConnection conn;
    /**
     * When true, setListener wires only the back button, so record, select, save and play do
     * nothing.
     */
    private boolean mIsPreView;//是否是预览模式

    Intent intent;
    /**
     * initCache makes Bimp.videolist point at this list, so both names refer to one list whose
     * entries use the keys path, duration and name.
     */
    ArrayList<Map<String,String>> cachelist = new ArrayList<>();
    String isrunning = "false";
    /**
     * Path of the video in the preview; play does nothing while it is null or empty.
     */
    private String mFilepath = "";
    /**
     * Prefix for upload URLs that saveOrBack builds for videos with no existing upload record.
     */
    private String up_url = Constants.OSS_ENDPOINT+"/";

    TaskCachesTable cacheTable;
    TaskCacheItem cacheitem;
    UploadItemTable table;
    private ACache mCache;
    /**
     * Cache JSON written to the task cache table; saveOrBack replaces it with a fresh array before
     * adding its single entry.
     */
    private JSONArray cachejarry = new JSONArray();
    private net.sf.json.JSONArray jsoncachearray = new net.sf.json.JSONArray();
    /**
     * Set only by isCacheExist, which initCache calls; it chooses between updating the existing
     * cache row and inserting a new one.
     */
    private boolean isCacheEXIST = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去除顶部状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_template_videoservice);
        // Read before initView and setListener because setListener depends on it.
        mIsPreView = getIntent().getBooleanExtra("isPreview", false);
        initView();
        setListener();
        initData();
        bindAudioService();
    }

    //timegap  时长（秒）
    public static String secToTime(int timegap) {
        // Worked example: 75 gives "01:15", and 3725 gives hour 1, minute 2, second 3725 - 3600 -
        // 120 = 5, so "01:02:05". Inputs of 360000 seconds or more are capped at "99:59:59", and
        // zero or negative input gives "00:00".
        if (timegap <= 0)
            return "00:00";
        else {
            int minute = timegap / 60;
            if (minute < 60) {
                int second = timegap % 60;
                return unitFormat(minute) + ":" + unitFormat(second);
            } else {
                int hour = minute / 60;
                if (hour > 99)
                    return "99:59:59";
                minute = minute % 60;
                int second = timegap - hour * 3600 - minute * 60;
                return unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
            }
        }
    }

    //个位数补零
    public static String unitFormat(int i) {
        String retStr = null;
        // Only 0 to 9 get a leading zero; 10 and above, and negatives, are printed unchanged.
        if (i >= 0 && i < 10)
            retStr = "0" + Integer.toString(i);
        else
            retStr = "" + i;
        return retStr;
    }
    @Override
    public void initView() {
        MyApplication.getInstance().addActivity(this);
        mContext = VideoServiceActivity.this;
        mCache = ACache.get(mContext);
        // Defaults to 0 when the extra is absent, which still yields a key such as oid + ",0".
        id = getIntent().getIntExtra("id", 0);
        oid = getIntent().getStringExtra("oid");
        mid = getIntent().getStringExtra("mid");
        unit = getIntent().getStringExtra("unit");
        nam = getIntent().getStringExtra("nam");
        // unit must parse as a JSON array whose first object has "bt"; otherwise this throws
        // during onCreate.
        net.sf.json.JSONObject jo = net.sf.json.JSONArray.fromObject(unit).getJSONObject(0);
        bt = jo.getString("bt");

        tv_record = (TextView) findViewById(R.id.tv_record);
        tv_select = (TextView) findViewById(R.id.tv_select);
        video_save = (TextView) findViewById(R.id.video_save);
        preview_time = (TextView) findViewById(R.id.preview_time);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_preview = (TextView) findViewById(R.id.tv_preview);
        video_back = (RelativeLayout) findViewById(R.id.video_back);
        img_preview = (ImageView) findViewById(R.id.img_preview);
        img_play = (ImageView) findViewById(R.id.img_play);
        gd_videos = (GridView) findViewById(R.id.gd_videos);

        tv_title.setText(nam);
        conn = new MyServiceConnection();

        // Runs before the adapter is built so the adapter starts from the restored list.
        initCache();

        adapter = new VideosAdapter(Bimp.videolist,this,mHandler);
        gd_videos.setAdapter(adapter);
        gd_videos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                initAlbum(i);
            }
        });
        // Registration lets the VideoEvent and DeleteVideoEvent subscribers below run; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
    }
    protected void initAlbum(int i) {
        // Index must be valid for Bimp.videolist; mFilepath set here is what the play button
        // opens.
        mFilepath = Bimp.videolist.get(i).get("path");
        img_preview.setImageBitmap(getVideoThumbnail(mFilepath));
        tv_preview.setText(Bimp.videolist.get(i).get("name"));
        img_play.setVisibility(View.VISIBLE);
        preview_time.setText(Bimp.videolist.get(i).get("duration"));
    }
    protected void backAlbum() {
        // Resets the preview to the placeholder image and text, hiding the play icon; mFilepath is
        // left as it was.
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.video_preview);
        tv_preview.setText("您还未拍摄或选取视频");
        img_play.setVisibility(View.GONE);
        img_preview.setImageBitmap(bitmap);
    }

    private void initCache() {
        try{
            // Pointing the static list at this activity's empty list first means a missing cache
            // or a parse failure still leaves an empty list owned by this screen rather than
            // whatever list was there before.
            Bimp.videolist = cachelist;
            if (isCacheExist(oid+","+id)){
                cacheitem = new TaskCachesTable(this).getSingleRecord(oid + "," + id);
                String datas = cacheitem.getData();
                Log.d("TAG", "initCache: "+datas);
                if (datas != null) {
                    // Cached data is a JSON array; its first element is read as a string and
                    // parsed again into an object whose "custom" array holds path, duration and
                    // name per video.
                    jsoncachearray = net.sf.json.JSONArray.fromObject(datas);
                    String cdata = (String) jsoncachearray.get(0);

                    net.sf.json.JSONObject json = JSONObject.fromObject(cdata);
                    net.sf.json.JSONArray cuarray = json.getJSONArray("custom");
                    for (int i = 0; i < cuarray.size(); i++) {
                        net.sf.json.JSONObject object = (net.sf.json.JSONObject) cuarray.get(i);
                        Map<String, String> videoMap = new HashMap<>();
                        videoMap.put("path",object.getString("path"));
                        videoMap.put("duration",object.getString("duration"));
                        videoMap.put("name",object.getString("name"));
                        cachelist.add(videoMap);
                    }
                    LogUtils.e("cache size--->"+cachelist.size());
                    // Both branches assign the same list; only a non-empty restore fills the
                    // preview with the first entry.
                    if (cachelist.size() > 0){
                        Bimp.videolist = cachelist;
                        initAlbum(0);
                    }else{
                        Bimp.videolist = cachelist;
                    }
                }
            }
        }catch (Exception e){
            // On any exception the list keeps whatever entries were added before the failure.
            Bimp.videolist = cachelist;
            e.printStackTrace();
        }
    }

    @Override
    public void setListener() {
        // In preview mode only back is wired, so the screen can be left without changing anything.
        if (!mIsPreView) {
            tv_record.setOnClickListener(this);
            tv_select.setOnClickListener(this);
            video_save.setOnClickListener(this);
            img_play.setOnClickListener(this);
        }
        video_back.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    /**
     * Connection callbacks only log; nothing here keeps a reference to the service binder.
     */
    public class MyServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            System.out.println("aaaaaa--service建立连接");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            System.out.println("aaaaaa--service没有建立连接");
        }

    }

    private void bindAudioService() {

        intent = new Intent(this, VideoService.class);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_play: {//播放视频
                if (!FloatWindowControllor.getInstance().isRecord()){
                    if (mFilepath != null && !mFilepath.equals("")) {
                        String path = "file://"+mFilepath;
                        System.out.println("vvvv==" + path);
                        Uri uri = Uri.parse(path);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(uri, "video/*");
                        startActivity(intent);
                    }
                }
                break;
            }
            case R.id.tv_record: {//拍视频
                // Recording is refused while audio recording is active; if video recording is
                // already running in the small window it is brought back to full size; a new
                // recording starts only when the list is empty.
                if (ModuleBean.isRecording()){
                    Toast.makeText(mContext,"您当前正在录音，请关闭录音后继续录像",Toast.LENGTH_SHORT).show();
                }else{
                    if (FloatWindowControllor.getInstance().isRecord()&&FloatWindowControllor.getInstance().isSmallWindow()){
                        FloatWindowControllor.getInstance().goFullWindow();
                    }else {
                        if (Bimp.videolist.size() < 1) {
                            FloatWindowControllor.getInstance().startFloatWindow(this);
                        } else {
                            ToastSingUtil.showToast(this, "最多只能录制一个视频");
                        }
                    }
                }
                break;
            }
            case R.id.tv_select: {//选视频
                // Picking is refused while the floating window service is running, and also when a
                // video is already listed.
                if (!FloatWindowControllor.getInstance().isServiceRuning()) {
                    if (Bimp.videolist.size() < 1) {
                        Intent i = new Intent(mContext, SelectVideosActivity.class);
                        startActivityForResult(i, VIDEO_PICK_CODE);
                    } else {
                        ToastSingUtil.showToast(this, "最多只能录制一个视频");
                    }
                } else {
                    ToastSingUtil.showToast(this, "录像中禁止选视频");
                }
                break;
            }
            case R.id.video_back://返回
                // While recording, only the small window allows leaving, and then finish() skips
                // saveOrBack, so the cache is not rewritten. With the service running but not
                // recording, a full window is closed instead of leaving. Only with no service is
                // the list saved.
                if (FloatWindowControllor.getInstance().isRecord()) {
                    if (FloatWindowControllor.getInstance().isSmallWindow()){
                        finish();
                    }else{
                        Toast.makeText(this, "正在录制视频，请结束后再操作", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (FloatWindowControllor.getInstance().isServiceRuning()) {
                        if (FloatWindowControllor.getInstance().isSmallWindow()){
                            finish();
                        }else {
                            FloatWindowControllor.getInstance().stopFloatWindow(this);
                        }
                    } else {
                        saveOrBack();
                    }
                }
                break;
            // Same decision chain as back: save only happens through saveOrBack when neither
            // recording nor the float service is active.
            case R.id.video_save://保存
                if (FloatWindowControllor.getInstance().isRecord()) {
                    if (FloatWindowControllor.getInstance().isSmallWindow()){
                        finish();
                    }else{
                        Toast.makeText(this, "正在录制视频，请结束后再操作", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (FloatWindowControllor.getInstance().isServiceRuning()) {
                        if (FloatWindowControllor.getInstance().isSmallWindow()){
                            finish();
                        }else {
                            FloatWindowControllor.getInstance().stopFloatWindow(this);
                        }
                    } else {
                        saveOrBack();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Mirrors the back button, except the idle case saves and then also runs the default back
        // handling.
        if (FloatWindowControllor.getInstance().isRecord()) {
            if (FloatWindowControllor.getInstance().isSmallWindow()) {
                super.onBackPressed();
            }else{
                Toast.makeText(this, "正在录制视频，请结束后再操作", Toast.LENGTH_SHORT).show();
            }
        } else {
            if (FloatWindowControllor.getInstance().isServiceRuning()) {
                if (FloatWindowControllor.getInstance().isSmallWindow()) {
                    super.onBackPressed();
                }else{
                    FloatWindowControllor.getInstance().stopFloatWindow(this);
                }
            } else {
                saveOrBack();
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void unBindVideoService(VideoEvent event) {
        LogUtils.e("-----unBindVideoService----");
        if (new File(event.getFilePath()).exists()){
            MediaScannerConnection.scanFile(this, new String[]{event.getFilePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(final String path, Uri uri) {
                    LogUtils.e("path--->"+path);
                    Map<String, String> map = new HashMap<>();
                    File file = new File(path);
                    map.put("name",file.getName());
                    map.put("path",file.getPath());
                    // Duration is stored as formatted text, for example 65 seconds becomes
                    // "01:05"; a failed read gives 0 and so "00:00".
                    map.put("duration",secToTime(getVideoDuration(path))+"");
                    Bimp.videolist.add(map);
                    mHandler.sendEmptyMessage(272);
                }
            });
        }else{
            LogUtils.e(event.getFilePath() + ": file not exist");
        }
        // The floating window is stopped whether or not the file existed.
        FloatWindowControllor.getInstance().stopFloatWindow(this);
    }
    @Subscribe
    public void delVideoEvent(DeleteVideoEvent event) {
        //-----------------存缓存----------------------
        net.sf.json.JSONObject gobj1 = new net.sf.json.JSONObject();
        net.sf.json.JSONArray jvideoarr = new net.sf.json.JSONArray();

        gobj1.put("name", "sp");
        gobj1.put("custom", jvideoarr);
        cachejarry.put(gobj1);

        TaskCacheItem gitem = new TaskCacheItem("", oid + "," + id, cachejarry.toString());
        if (isCacheEXIST) {
            updateItem(gitem, cacheitem.getTidid());
        } else {
            insertUploadItems(gitem);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == VIDEO_PICK_CODE) {
            if (data != null && resultCode == RESULT_OK){
                // The adapter is reloaded from Bimp.getVideolist(), so whatever that shared list
                // now holds is shown, and the preview follows its first entry or falls back to the
                // placeholder.
                adapter.setList(Bimp.getVideolist());
                adapter.notifyDataSetChanged();
                if (Bimp.getVideolist().size() > 0){
                    initAlbum(0);
                }else{
                    backAlbum();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Created as a field with no explicit Looper, so it uses the looper of the thread building the
     * activity. dispatchMessage is overridden but still calls super, so handleMessage would also
     * run.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                // Message 1 only refreshes the preview; 272 also resets the adapter's list and
                // redraws the grid.
                case 1:
                    if (Bimp.getVideolist().size() > 0){
                        initAlbum(0);
                    }else{
                        backAlbum();
                    }

                    break;
                case 272:
                    // 通知gridview数据发生变化
                    if (adapter!=null) {
                        adapter.setList(Bimp.getVideolist());
                    }
                    if (adapter!=null) {
                        adapter.notifyDataSetChanged();
                    }
                    if (Bimp.getVideolist().size() > 0){
                        initAlbum(0);
                    }else{
                        backAlbum();
                    }
                    break;
            }
            super.dispatchMessage(msg);
        }
    };

    /**
     * Returns null if the path cannot be opened or no frame is found; the retriever is released in
     * every case.
     */
    public Bitmap getVideoThumbnail(String filePath) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            bitmap = retriever.getFrameAtTime();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (RuntimeException | IOException ex) {
                ex.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Returns whole seconds, truncated: 65400 ms gives 65. Any failure returns 0.
     */
    public int getVideoDuration(String path) {
        int duration = 0;
        try {
            MediaPlayer mp = new MediaPlayer();
            mp.setDataSource(path);
            mp.prepare();
            duration = mp.getDuration()/1000;
            LogUtils.e("时长：" + mp.getDuration());
            mp.release();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return duration;
    }

    private void saveOrBack() {
        // One timestamp is shared by every new object name in this save, with the format
        // yyyyMMdd_HHmmss followed by an underscore.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
                .format(new Date()) + "_";
        net.sf.json.JSONObject gobj = new net.sf.json.JSONObject();
        net.sf.json.JSONObject gobj1 = new net.sf.json.JSONObject();
        net.sf.json.JSONObject gobj2 = new net.sf.json.JSONObject();
        net.sf.json.JSONObject gobj3 = new net.sf.json.JSONObject();
        net.sf.json.JSONArray gaudioarr = new net.sf.json.JSONArray();
        net.sf.json.JSONArray jaudioarr = new net.sf.json.JSONArray();
        net.sf.json.JSONArray sjaudioarr = new net.sf.json.JSONArray();

        List<String> listpath = new ArrayList<>();
        List<String> listobj = new ArrayList<>();
        List<String> listpath2 = new ArrayList<>();

        for (int i = 0; i < Bimp.videolist.size(); i++) {
            String path = Bimp.videolist.get(i).get("path");
            String aurl = "";
            // A video that already has an upload record for this oid and path reuses its stored
            // URL and is not queued again.
            if (isExist(path)){
                aurl = getItem(path).getUploadurl();
                Log.d("TAG", "saveOrComplete:upurl "+aurl);
            }else{
                // New videos get "A" + timestamp + "video" + (i + 1) + ".mp4"; the index is
                // 1-based and matches the video's list position. The path and object name are
                // added at the same index of listpath and listobj.
                aurl = up_url+"A" + timeStamp + "video" + (i+1)+".mp4";
                String object = "A" + timeStamp + "video" + (i+1)+".mp4";
                listpath.add(path);
                listobj.add(object);
            }
            sjaudioarr.add(aurl);
            listpath2.add(path);
        }
        // Builds {nam, val: "2", unit: [{bt, dom: [{name: "sp", values: {videourl: [...]}}]}]};
        // videourl keeps list order and includes reused and new URLs.
        gobj3.put("videourl", sjaudioarr);
        gobj2.put("name", "sp");
        gobj2.put("values", gobj3);
        gaudioarr.add(gobj2);
        gobj1.put("bt", bt);
        gobj1.put("dom", gaudioarr);
        jaudioarr.add(gobj1);
        gobj.put("nam", nam);
        gobj.put("val", "2");
        gobj.put("unit", jaudioarr);
        // All four ModuleBean maps use the oid + "," + id key. listpath and listobj cover only new
        // uploads, while listpath2 covers every listed video.
        ModuleBean.setMapListPaths(oid + "," + id, listpath);
        ModuleBean.setMapListObjects(oid + "," + id, listobj);
        ModuleBean.setMapData(oid + "," + id, gobj);
        ModuleBean.setAllMapListPaths(oid + "," + id, listpath2);

        //-----------------存缓存----------------------

        net.sf.json.JSONObject gobj4 = new net.sf.json.JSONObject();
        net.sf.json.JSONArray jvideoarr = new net.sf.json.JSONArray();

        // Stores path, duration and name for each video in the same shape that initCache reads
        // back.
        for (int i = 0; i < Bimp.videolist.size(); i++) {
            net.sf.json.JSONObject vobj = new net.sf.json.JSONObject();
            vobj.put("path", Bimp.videolist.get(i).get("path"));
            vobj.put("duration", Bimp.videolist.get(i).get("duration"));
            vobj.put("name", Bimp.videolist.get(i).get("name"));
            jvideoarr.add(vobj);
        }
        gobj4.put("name", "sp");
        gobj4.put("custom", jvideoarr);
        cachejarry = new JSONArray();
        cachejarry.put(gobj4);

        TaskCacheItem gitem = new TaskCacheItem("", oid + "," + id, cachejarry.toString());
        // isCacheEXIST reflects the lookup made in initCache, not the current table state.
        if (isCacheEXIST) {
            updateItem(gitem, cacheitem.getTidid());
        } else {
            insertUploadItems(gitem);
        }
        Intent intent = new Intent();
        // "yes" only when exactly one video is listed; an empty list reports "no".
        if (Bimp.videolist.size() == 1){
            intent.putExtra("isok", "yes");
        }else{
            intent.putExtra("isok", "no");
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Upload records are looked up by oid and path, not by id. The table helper is created lazily
     * on first use.
     */
    private boolean isExist(String path) {
        if (table == null) {
            table = new UploadItemTable(mContext);
        }
        return table.isItemExist(oid, path);
    }

    private UploadItem getItem(String path) {
        if (table == null) {
            table = new UploadItemTable(mContext);
        }
        return table.getSingleRecord(oid, path);
    }

    private boolean isCacheExist(String path) {
        if (cacheTable == null) {
            cacheTable = new TaskCachesTable(mContext);
        }
        // Stores the result in isCacheEXIST as a side effect, then queries the table a second time
        // for the return value.
        isCacheEXIST = cacheTable.isItemExist(path);
        return cacheTable.isItemExist(path);
    }

    private void insertUploadItems(TaskCacheItem item) {
        if (cacheTable == null) {
            cacheTable = new TaskCachesTable(mContext);
        }
        cacheTable.insertSingleRecord(item);
    }

    private void updateItem(TaskCacheItem uploadItem, String id) {
        if (cacheTable == null) {
            cacheTable = new TaskCachesTable(mContext);
        }
        // The parameter id is the cache row's tidid and shadows the field, hence this.id in the
        // key; only the item's data string is written.
        TaskCachesTable.updateRecord(oid + "," + this.id, id, uploadItem.getData());
    }

}
