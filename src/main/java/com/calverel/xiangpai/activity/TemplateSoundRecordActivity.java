/*
 * Records or picks one audio file for a template task item keyed by oid and id, plays it back, and
 * returns a JSON description of it to the calling activity. The record button starts and stops a
 * bound recording service. That service's listener drives the level meter and timer, and its stop
 * callback posts the finished path through mHandler into mFilepath. Playback goes through the
 * MediaPlayerUtil singleton. Save, the back control and the back key all run saveOrBack, which
 * builds the upload JSON, registers paths in ModuleBean, writes the path to the task cache table
 * and finishes with an "isok" extra.
 */
package com.calverel.xiangpai.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.base.AliBaseActivity;
import com.calverel.xiangpai.base.BaseActivity;
import com.calverel.xiangpai.base.Constants;
import com.calverel.xiangpai.base.MyApplication;
import com.calverel.xiangpai.bean.UploadItem;
import com.calverel.xiangpai.beans.ModuleBean;
import com.calverel.xiangpai.db.TaskCacheItem;
import com.calverel.xiangpai.db.TaskCachesTable;
import com.calverel.xiangpai.db.UploadItemTable;
import com.calverel.xiangpai.service.AudioMp3RecoderService3;
import com.calverel.xiangpai.service.AudioRecorder2Mp3Util;
import com.calverel.xiangpai.soundrecord.AudioRecoderUtils;
import com.calverel.xiangpai.soundrecord.MediaPlayerUtil;
import com.calverel.xiangpai.utils.TimeUtils;
import com.calverel.xiangpai.soundrecord.UPlayer;
import com.calverel.xiangpai.utils.ACache;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;

/**
 * 这里是只可以录制一个音频文件的
 */
@SuppressWarnings("unused")
public class TemplateSoundRecordActivity extends AliBaseActivity implements BaseActivity {
    private TextView sound_save;
    private RelativeLayout sound_back;
    // 使用各种服务
    private AudioMp3RecoderService3 audioMp3RecordService;
    private UPlayer player;
    Intent intent;
    /**
     * True between a record start and stop; it blocks saving and keeps onDestroy from stopping the
     * service.
     */
    private boolean isRecording = false;
    /**
     * RAW and MP3 serve as the two RECORD_FLAG states, and MP3 also doubles as the handler message
     * code for a finished recording.
     */
    public static final int RAW = 1;
    public static final int MP3 = 2;
    private AudioRecoderUtils mAudioRecoderUtils;
    private static final int PIC_CODE = 5;
    private TextView tv_time, tv_recordtime, tv_addfile, tv_play, tv_savepath, tv_record,
            tv_title, tv_playtime;
    private ImageView img_mic, img_play, img_record, img_addfile;
    /**
     * RAW means the next record click starts recording, MP3 means it stops; onServiceConnected
     * resets it from the service's own state.
     */
    private int RECORD_FLAG = 1;
    /**
     * 11 means idle and 12 means playing; the handler's case 1 puts it back to 11.
     */
    private int PLAY_FLAG = 11;
    private String unit;
    private String nam;
    private String oid;
    private String mid;
    private String up_url;
    /**
     * Copied from the first object of the unit extra and written back unchanged into the saved
     * JSON.
     */
    private String bt;
    /**
     * Current audio path, filled from the cache, from a finished recording, or from the file
     * picker; it stays null until one of these supplies it.
     */
    private String mFilepath;
    private String mp3Floder;
    private ACache mCache;
    private int id;
    private Context mContext;
    private boolean mIsPreView;
    private boolean isCacheEXIST;
    /**
     * Holds {name, custom} entries serialized into the task cache record; each saveOrBack call
     * appends one entry.
     */
    private JSONArray cachejarry;
    private net.sf.json.JSONArray jsoncachearray;
    UploadItemTable table;
    TaskCachesTable cacheTable;
    TaskCacheItem cacheitem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template_soundrecord);
        mIsPreView = getIntent().getBooleanExtra("isPreview", false);
        // The bind is asynchronous, so onServiceConnected runs after initView has looked up
        // tv_record; setListener needs the views that initView finds.
        bindAudioService();
        initView();
        setListener();
        initData();
    }

    AudioRecorder2Mp3Util util = null;
    String mp3 = null, raw = null;

    @Override
    public void initView() {
        MyApplication.getInstance().addActivity(this);
        if (cachejarry == null) {
            cachejarry = new JSONArray();
        }
        if (jsoncachearray == null) {
            jsoncachearray = new net.sf.json.JSONArray();
        }
        mContext = this;
        mCache = ACache.get(mContext);
        id = getIntent().getIntExtra("id", 0);
        oid = getIntent().getStringExtra("oid");
        mid = getIntent().getStringExtra("mid");
        // With mid "m1" and oid "o9" this becomes the endpoint followed by "/m1/o9/"; saveOrBack
        // appends the generated file name.
        up_url = Constants.OSS_ENDPOINT + "/" + mid + "/" + oid + "/";
        unit = getIntent().getStringExtra("unit");
        nam = getIntent().getStringExtra("nam");
        mIsPreView = getIntent().getBooleanExtra("isPreview", false);
        // 获取unit中的值：
        net.sf.json.JSONArray jsonArray = net.sf.json.JSONArray.fromObject(unit);
        bt = jsonArray.getJSONObject(0).getString("bt");
        sound_back = (RelativeLayout) findViewById(R.id.sound_back);
        sound_save = (TextView) findViewById(R.id.sound_save);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_recordtime = (TextView) findViewById(R.id.tv_recordtime);
        tv_addfile = (TextView) findViewById(R.id.tv_addfile);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_play = (TextView) findViewById(R.id.tv_play);
        tv_savepath = (TextView) findViewById(R.id.tv_savepath);
        tv_playtime = (TextView) findViewById(R.id.tv_playtime);
        tv_record = (TextView) findViewById(R.id.tv_record);
        img_mic = (ImageView) findViewById(R.id.img_mic);
        img_play = (ImageView) findViewById(R.id.img_play);
        img_addfile = (ImageView) findViewById(R.id.img_addfile);
        img_record = (ImageView) findViewById(R.id.img_record);
        tv_title.setText(nam);
        mp3Floder = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES) + "/XiangPaiMedia/";
        initCache();
    }

    /**
     * The cache key joins oid and id with a comma, so oid "o9" and id 3 give "o9,3". Any exception
     * is swallowed, and the screen then opens with no restored path.
     */
    private void initCache() {
        try {
            isCacheEXIST = isCacheExist(oid + "," + id);
            if (isCacheEXIST) {

            cacheitem = new TaskCachesTable(this).getSingleRecord(oid + "," + id);
            String jarray = cacheitem.getData();
            Log.d("TAG", "initCache: "+jarray);
            if(jarray!=null){
                // The first cached entry's "custom" field holds the previously saved path, and the
                // record label switches to re-record.
                jsoncachearray = net.sf.json.JSONArray.fromObject(jarray);
                net.sf.json.JSONObject objectjson = net.sf.json.JSONObject.fromObject((String) jsoncachearray.get(0));
                mFilepath = objectjson.getString("custom");
                tv_savepath.setText("文件路径：" + mFilepath);
                tv_record.setText("重录");
            }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * BIND_AUTO_CREATE creates the service if needed. startService in onClick keeps it alive past
     * unbinding while recording.
     */
    private void bindAudioService() {
        intent = new Intent(this, AudioMp3RecoderService3.class);
        bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void setListener() {
        // In preview mode only the back control responds.
        if (!mIsPreView) {
            sound_save.setOnClickListener(this);
            img_play.setOnClickListener(this);
            img_addfile.setOnClickListener(this);
            img_record.setOnClickListener(this);
        }

        sound_back.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // "a" yields the am/pm marker and "h" the 12-hour hour.
        tv_time.setText(new SimpleDateFormat("yyyy年MM月dd日 ah:mm")
                .format(new Date()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_record:
                // Recording is refused while the shared player is playing.
                if (MediaPlayerUtil.getInstance(mContext).isPlaying) {
                    Toast.makeText(this, "请停止播放再录音", Toast.LENGTH_SHORT).show();
                    break;
                }

                // Start branch: startService keeps the recorder running independently of the
                // binding. Exceptions are only logged, and the flag still moves to MP3.
                if (RECORD_FLAG == RAW) {
                    isRecording = true;
                    startService(intent);
                    try {
                        audioMp3RecordService.startRecord();
                        audioMp3RecordService.setIsAddTemplate(false);// 如果是录音的话，就不是模板录音
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    RECORD_FLAG = MP3;
                } else if (RECORD_FLAG == MP3)  {
                    try {
                        audioMp3RecordService.stopRecordingAndConvertFile();
                    } catch (IOException e1) {

                        e1.printStackTrace();
                    }
                    stopService(intent);
                    isRecording = false;
                    RECORD_FLAG = RAW;
                }

                break;
            case R.id.img_play:
                if (PLAY_FLAG == 11) {
                    player = new UPlayer(mFilepath, mHandler);
                    // Playback needs a path and no recording in progress, as reported by
                    // ModuleBean.
                    if (StringUtils.isBlank(mFilepath)) {
                        Toast.makeText(mContext, "请先录音才能播放", Toast.LENGTH_SHORT)
                                .show();
                        break;
                    }
                    if (ModuleBean.isRecording()) {
                        Toast.makeText(mContext, "请停止录音后再播放", Toast.LENGTH_SHORT)
                                .show();
                        break;
                    }
                    Toast.makeText(mContext, "开始播放", Toast.LENGTH_SHORT).show();

                    // Elapsed play time is shown in tv_playtime. When playback ends, the handler's
                    // case 1 restores the play button.
                    MediaPlayerUtil.getInstance(mContext).initCountDownPlayer(mFilepath, mHandler, null, tv_playtime);
                    tv_play.setText("停止");
                    img_play.setImageBitmap(BitmapFactory.decodeResource(
                            getResources(), R.drawable.audio_stop));
                    PLAY_FLAG = 12;
                } else if (PLAY_FLAG == 12) {
                    MediaPlayerUtil.getInstance(mContext).releasePlayer();
                    Toast.makeText(mContext, "停止播放", Toast.LENGTH_SHORT).show();

                    tv_play.setText("播放");
                    img_play.setImageBitmap(BitmapFactory.decodeResource(
                            getResources(), R.drawable.audio_play));
                    PLAY_FLAG = 11;
                }

                break;
            case R.id.sound_back:
                saveOrBack();
                break;

            case R.id.sound_save:
                // Only the save button checks for an active recording; the back control and the
                // back key save without this check.
                if (isRecording) {
                    Toast.makeText(mContext, "请停止录音再保存~", Toast.LENGTH_SHORT).show();
                    break;
                }
                saveOrBack();

                break;

            case R.id.img_addfile:
                startActivityForResult(new Intent(mContext,
                        SelectMediaFliesActivity.class), PIC_CODE);
                break;

            default:
                break;
        }
    }

    /**
     * If the upload table already has a record for oid and this path, its upload URL is reused and
     * nothing is queued. Otherwise a name of the form "A" + yyyyMMdd_HHmmss + "_audio.mp3" is
     * generated, and the path and object name are queued for upload.
     */
    private void saveOrBack() {
        String upurl = "";
        List<String> paths = new ArrayList<>();
        List<String> objectnames;
        List<String> allpathsCache;
        objectnames = new ArrayList<>();
        allpathsCache = new ArrayList<>();
        if (isExist(mFilepath)) {
            upurl = getItem(mFilepath).getUploadurl();
            Log.d("TAG", "saveOrComplete:upurl " + upurl);
        } else {
            //当前时间
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
            String fileName = sdf.format(new Date()) + "_";
            String audioname = "A" + fileName + "audio.mp3";
            upurl = up_url + "A" + fileName + "audio.mp3";
            paths.add(mFilepath);
            objectnames.add(audioname);
        }
        // The path is listed here in both cases, including when it was already uploaded.
        allpathsCache.add(mFilepath);
        net.sf.json.JSONObject jsonObject1 = new net.sf.json.JSONObject();
        net.sf.json.JSONObject jsondom = new net.sf.json.JSONObject();
        net.sf.json.JSONObject jsondom2 = new net.sf.json.JSONObject();
        net.sf.json.JSONObject jsonvalues = new net.sf.json.JSONObject();
        net.sf.json.JSONArray jsondom3 = new net.sf.json.JSONArray();
        net.sf.json.JSONArray jsonunit = new net.sf.json.JSONArray();
        // The resulting object is
        // {"nam":nam,"val":"2","unit":[{"bt":bt,"dom":[{"name":"ly","values":{"audiourl":upurl}}]}]}.
        jsonvalues.put("audiourl", upurl);
        jsondom2.put("name", "ly");
        jsondom2.put("values", jsonvalues);
        jsondom3.add(jsondom2);
        jsondom.put("bt", bt);
        jsondom.put("dom", jsondom3);
        jsonunit.add(jsondom);
        jsonObject1.put("nam", nam);
        jsonObject1.put("val", "2");
        jsonObject1.put("unit", jsonunit);
        // Each ModuleBean map is keyed by the same "oid,id" string used for the cache.
        ModuleBean.setMapListPaths(oid + "," + id, paths);
        ModuleBean.setMapListObjects(oid + "," + id, objectnames);
        ModuleBean.setMapData(oid + "," + id, jsonObject1);
        ModuleBean.setAllMapListPaths(oid + "," + id, allpathsCache);
        net.sf.json.JSONObject jsonObject = new net.sf.json.JSONObject();
        jsonObject.put("name", "ly");
        jsonObject.put("custom", mFilepath);
        cachejarry.put(jsonObject);
        TaskCacheItem item = new TaskCacheItem("", oid + "," + id, cachejarry.toString());
        // cacheitem, whose record id is used here, was loaded in initCache when the record already
        // existed at open.
        if (isCacheExist(oid + "," + id)) {
            updateItem(item, cacheitem.getRedordid());
        } else {
            insertUploadItems(item);
        }
        Intent intent = new Intent();
            // "yes" only when not recording and a path is set; RESULT_OK is sent either way, so
            // callers must read the extra.
            if (isRecording == true) {
                intent.putExtra("isok", "no");
            } else
                if (!(mFilepath == null)) {
                    intent.putExtra("isok", "yes");
                } else {
                    intent.putExtra("isok", "no");
                }
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        // A file picked in the media selector replaces any recorded or cached path.
        if (requestCode == PIC_CODE) {
            if (intent != null && resultCode == Activity.RESULT_OK) {
                mFilepath = intent.getStringExtra("url");

                tv_savepath.setText("文件路径：" + mFilepath);
                Toast.makeText(mContext, "文件添加成功", Toast.LENGTH_SHORT).show();

            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onDestroy() {
        System.out.println("qqq isrecording=" + isRecording);
        System.out.println("qqq Record_flag=" + RECORD_FLAG);
        // Unbinding always happens. The service is stopped only when idle, so a recording in
        // progress continues, and a later bind restores the UI through isFlag.
        unbindService(conn);
        // 正在录音的时候不停止服务
        if (!isRecording) {
            stopService(intent);
            System.out.println("qqq service销毁了");
        }
        super.onDestroy();
    }

    ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            audioMp3RecordService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // When the service is already recording, for example after reopening the screen
            // mid-recording, the button and flags are set to the stop state.
            audioMp3RecordService = ((AudioMp3RecoderService3.MsgBinder) service).getService();
            if (audioMp3RecordService.isFlag()) {
                tv_record.setText("停止");
                RECORD_FLAG = MP3;
                isRecording = true;
            } else {
                tv_record.setText("录音");
                isRecording = false;
                RECORD_FLAG = RAW;
            }
            // A fresh listener is attached on every connection so callbacks reach this activity's
            // views.
            audioMp3RecordService
                    .setOnAudioStatusUpdateListener(new MyOnAudioStatusUpdateListener());
        }
    };

    private class MyOnAudioStatusUpdateListener implements
            AudioMp3RecoderService3.OnAudioStatusUpdateListener {


        @Override
        public void onUpdate(int db, long time) {
            tv_record.setText("停止");

            // Drawable levels run from 0 to 10000. A db of 50 gives 2000 + 4000 = 6000, and a db
            // of 100 reaches 10000.
            img_mic.getDrawable().setLevel(2000 + 80 * db);
            Log.d("audioMp3RecordService", "onUpdate:db " + (3000 + 6000 * db / 100));
            tv_recordtime.setText(TimeUtils.long2String(time));
        }

        @Override
        public void onStop(String path) {
            Log.d("", "onStop: 20182018");
            Message message = new Message();
            message.what = MP3;
            message.obj = path;
            mHandler.sendMessage(message);
        }
    }


    /**
     * Created on the main thread as an activity field, so its cases update views there;
     * dispatchMessage is overridden and then passes on to super.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                // 播放结束
                case 1:
                    tv_play.setText("播放");
                    img_play.setImageBitmap(BitmapFactory.decodeResource(
                            getResources(), R.drawable.audio_play));
                    PLAY_FLAG = 11;
                    break;
                // 录音完成
                case MP3:
                    // The finished path becomes mFilepath, the timer and meter reset to zero, and
                    // the button reads re-record.
                    String path = msg.obj.toString();
                    img_mic.getDrawable().setLevel(0);
                    tv_recordtime.setText(TimeUtils.long2String(0));
                    tv_record.setText("重录");
                    tv_savepath.setText("文件路径：" + path);
                    mFilepath = path;
                    break;

                default:
                    break;
            }

            super.dispatchMessage(msg);
        }
    };

    /**
     * Lazily creates the upload table and checks for a row matching both oid and the path.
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

    /**
     * Callers pass the combined "oid,id" key in this parameter. Besides returning the result, the
     * method also stores it in isCacheEXIST.
     */
    private boolean isCacheExist(String oid) {
        if (cacheTable == null) {
            cacheTable = new TaskCachesTable(mContext);
        }
        isCacheEXIST = cacheTable.isItemExist(oid);
        return cacheTable.isItemExist(oid);
    }

    private void insertUploadItems(TaskCacheItem item) {
        if (cacheTable == null) {
            cacheTable = new TaskCachesTable(mContext);
        }
        cacheTable.insertSingleRecord(item);
    }

    private void updateItem(TaskCacheItem item, String recordid) {
        if (cacheTable == null) {
            cacheTable = new TaskCachesTable(mContext);
        }
        // The record is matched by the "oid,id" key and the record id, and only the data string is
        // replaced.
        cacheTable.updateRecord(oid + "," + id, recordid, item.getData());
    }

    @Override
    public void onBackPressed() {
        saveOrBack();
        super.onBackPressed();
    }
}
