/*
 * Renders a questionnaire template passed in the launching Intent as fill-in, single-choice or
 * multiple-choice list rows, restores earlier answers from an ACache entry keyed by oid plus "qs",
 * and on submit uploads the chosen photos to OSS before posting answers and photo URLs to a task
 * feedback endpoint. onCreate runs initView (parses the template and picks one adapter by type),
 * setListener, initData (builds mData from template and cache and hands it to that adapter), then
 * initAli, which builds the OSS client. Background callbacks reach the UI through mHandler:
 * message 1 recounts finished questions, 10 advances the upload count and starts submitTask once
 * every photo is in, 11 reports an upload failure, and 2 follows the server reply. Answers are
 * written to the cache when the on-screen back button is tapped and after a successful submission.
 */
package com.calverel.xiangpai.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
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
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.drew.imaging.ImageMetadataReader;
import com.drew.imaging.ImageProcessingException;
import com.drew.metadata.Directory;
import com.drew.metadata.Metadata;
import com.drew.metadata.Tag;
import com.calverel.xiangpai.R;
import com.calverel.xiangpai.adapter.QuetionsCheckBoxesAdapter;
import com.calverel.xiangpai.adapter.QuetionsFillsAdapter;
import com.calverel.xiangpai.adapter.QuetionsRadioButtonAdapter;
import com.calverel.xiangpai.base.AliBaseActivity;
import com.calverel.xiangpai.base.BaseActivity;
import com.calverel.xiangpai.base.Constants;
import com.calverel.xiangpai.base.MyApplication;
import com.calverel.xiangpai.beans.MainPgaeEvent;
import com.calverel.xiangpai.utils.ACache;
import com.calverel.xiangpai.utils.ImageInfoUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.okhttp.CommonOkHttpClient;
import com.okhttp.listener.DisposeDataHandle;
import com.okhttp.listener.DisposeDataListener;
import com.okhttp.request.CommonRequest;
import com.okhttp.request.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;
import org.greenrobot.eventbus.EventBus;

/**
 * 问卷类型的提交界面
 */
public class QuestionsAndSubmitActivity extends AliBaseActivity implements BaseActivity {
    /**
     * One map per question, with keys that depend on questions_type; built by addData, handed to
     * the adapter through setmData, and reassigned to the adapter's list whenever message 1 is
     * handled, so manageData and SaveandClearData see the adapter's edits.
     */
    List<Map<String, Object>> mData = new ArrayList<>();
    /**
     * Rows parsed from the cache; addData reads it by question position i, so once it is non-empty
     * it must hold at least as many rows as the template has questions or get(i) throws
     * IndexOutOfBoundsException.
     */
    List<Map<String, Object>> cacheData = new ArrayList<>(); //存放缓存的临时变量
    private ACache mCache;
    private QuetionsRadioButtonAdapter radiobuttonadapter;//单选题适配器
    private QuetionsCheckBoxesAdapter checkboxesadapter; //多选题
    private QuetionsFillsAdapter fillsadapter; //填空题
    private String maxtitle; //问卷的大标题
    private PullToRefreshListView lv_questions; //问卷的listview
    private RelativeLayout qassubmit_back; //返回建
    private TextView qas_tasksubmit; //提交任务
    private TextView qas_save; //保存任务
    private TextView tv_countnow; //当前题量
    private TextView tv_counttotal; //题目总量
    private TextView qs_title; //问卷标题
    private ImageView qas_help; //提交的帮助
    private TextView tv_tips; //题目温馨提示
    private OSS oss;  //阿里云工具
    /**
     * Local photo paths from the "imgpaths" extra; its size sets the progress dialog's maximum and
     * is the count message 10 waits for before submitting.
     */
    private List<String> list = new ArrayList<>(); //图片集合
    /**
     * 0 selects fill-in, 1 single choice, 2 multiple choice; any other value matches no switch
     * case, so no adapter is created or fed.
     */
    private int questions_type; //问题类型
    private ProgressDialog pd1;  //上传图片
    private ProgressBar pb2;  //上传图片
    private TextView tv_now;   //上传图片
    private TextView tv_total; //上传图片
    /**
     * Set to this activity in initView; used for the cache, the adapters and toasts.
     */
    private static Context mContext;
    private String oid;
    private String mid;
    private String report;
    private String qtemplate;
    /**
     * "submit" selects the add endpoint in submitTask; any other value selects the update
     * endpoint.
     */
    private String jiekou;  //接口
    /**
     * x and y are passed unchanged to ImageInfoUtil.getGPSinfo for every photo.
     */
    private String x; //图片经度
    private String y; //图片纬度
    private String mCuoid; //全路由id
    /**
     * Mirrors the number shown in tv_countnow after each message 1.
     */
    private int completecount; //完成题量

    /**
     * jarry is rebuilt by each uoloadImg call with one {imginfo, imgurl} object per photo;
     * dataArray is rebuilt by manageData just before posting.
     */
    JSONArray jsonArray, dataArray, jarry = new JSONArray(); //jsonarry 为后台模板数组；dataArray为提交数据数组; jarry为图片集合数组
    JSONObject jsonqs; //功能拓展时（选中某个字符串或者其他的） jsonObject中暂无使用
    /**
     * Holds exactly two strings, the big title and the type, and is sent as detailsinfo.
     */
    JSONArray jsontitle; //大题标题以及类型 数组

    /**
     * 上传图片路径
     */
    private String up_url = Constants.OSS_ENDPOINT + "/";
    /**
     * 已上传成功的图片数量
     */
    private int UPPROCESS = 0;

    /**
     * Order matters: initView parses the template and creates the adapter that initData fills, and
     * initAli runs before any tap can reach uoloadImg.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questionsandsubmit);
        initView();
        setListener();
        initData();
        initAli();
    }

    @Override
    public void initView() {
        // Registering with MyApplication lets message 2 close this screen together with the others
        // through finishAllActivity.
        MyApplication.getInstance().addActivity(this); //添加activity进栈
        mContext = this;
        mCache = ACache.get(mContext);
        oid = getIntent().getStringExtra("oid");
        mid = getIntent().getStringExtra("mid");
        // A missing "imgpaths" extra leaves list null, and the size check in uoloadImg would then
        // throw.
        list = getIntent().getStringArrayListExtra("imgpaths");
        report = getIntent().getStringExtra("report");  //检测报告
        qtemplate = getIntent().getStringExtra("qtemplate"); //问卷题目模板
        jiekou = getIntent().getStringExtra("jiekou"); //接口
        x = getIntent().getStringExtra("x"); //拍摄图片的经度
        y = getIntent().getStringExtra("y"); //拍摄图片的纬度
        mCuoid = getIntent().getStringExtra("cuoid"); //全路由id

        System.out.println("zzzz1111==" + qtemplate);
        // The template is a JSON object whose "maxdata" holds the question array, "maxtitle" the
        // heading and "type" a numeric string; parseInt throws NumberFormatException if type is
        // not a number, and "2" gives the multiple-choice adapter.
        JSONObject jsontemplate = JSONObject.fromObject(qtemplate);
        jsonArray = JSONArray.fromObject(jsontemplate.getString("maxdata"));
        maxtitle = jsontemplate.getString("maxtitle");
        questions_type = Integer.parseInt(jsontemplate.getString("type"));
        System.out.println("zzzz1111==" + jsontemplate.toString());

        qassubmit_back = (RelativeLayout) findViewById(R.id.qassubmit_back);
        qas_tasksubmit = (TextView) findViewById(R.id.qas_tasksubmit);
        qas_save = (TextView) findViewById(R.id.qas_save);
        tv_countnow = (TextView) findViewById(R.id.tv_countnow);
        tv_counttotal = (TextView) findViewById(R.id.tv_counttotal);
        qs_title = (TextView) findViewById(R.id.qs_title);
        qas_help = (ImageView) findViewById(R.id.qas_help);
        tv_tips = (TextView) findViewById(R.id.tv_tips);
        lv_questions = (PullToRefreshListView) findViewById(R.id.lv_questions);

        // The total shown is the number of entries in maxdata, e.g. five questions show 5.
        tv_counttotal.setText(String.valueOf(jsonArray.size()));
        qs_title.setText(maxtitle);
        // For a single-choice template this ends up as [maxtitle, "1"].
        jsontitle = new JSONArray();
        jsontitle.add(maxtitle);
        jsontitle.add(String.valueOf(questions_type)); //将类型一并添加进jsonarry。方便识别属于什么模板中
        // Pull-to-refresh is disabled, so the widget acts as a plain list.
        lv_questions.setMode(PullToRefreshBase.Mode.DISABLED); //禁止刷新

        // mData is still empty here; initData fills it after the cache is read and passes it to
        // the adapter created in this switch.
        switch (questions_type) {
            case 0:
                //填空类型的适配器
                fillsadapter = new QuetionsFillsAdapter(mData, mContext, mHandler);
                lv_questions.setAdapter(fillsadapter);
                // Tells the user to fill the blanks and enter "#" when a product is not found.
                tv_tips.setText("完成填空，未找到产品请填入“#”！");
                break;
            case 1:
                //单选的适配器
                radiobuttonadapter = new QuetionsRadioButtonAdapter(mData, mContext, mHandler);
                lv_questions.setAdapter(radiobuttonadapter);
                tv_tips.setText("请填写以下单选题问卷！");
                break;
            case 2:
                //多选的适配器
                checkboxesadapter = new QuetionsCheckBoxesAdapter(mData, mContext, mHandler);
                lv_questions.setAdapter(checkboxesadapter);
                tv_tips.setText("请填写以下多选题问卷！");
                break;
        }

    }

    /**
     * 初始化缓存--将反序列化的字符串设置进来
     */
    private void initCache() throws JSONException {

        // Any exception during reading or parsing is printed and swallowed, so cacheData may stay
        // empty or be partly filled; addData runs in every case afterwards.
        try {
            // Same key SaveandClearData writes, e.g. oid "42" reads "42qs"; null means nothing was
            // saved for this task.
            String sets = mCache.getAsString(oid + "qs");
            if (sets != null) {
                System.out.println("ccccccc--" + sets.toString());
                JSONArray jsets = JSONArray.fromObject(sets);
                if (jsets != null || jsets.size() > 0) {
                    for (int i = 0; i < jsets.size(); i++) {
                        JSONObject joset = (JSONObject) jsets.get(i);
                        // Every value is read back with getString, so all restored values are
                        // strings, matching SaveandClearData, which writes each value's
                        // toString().
                        Iterator<String> it = joset.keys();
                        Map<String, Object> listitem = new HashMap<>();
                        while (it.hasNext()) {
                            String key = (String) it.next();
                            listitem.put(key, joset.getString(key));
                        }
                        cacheData.add(listitem);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println("yyyyyy" + mCache);
        // Called here, after the cache load, so restored answers are available while rows are
        // built.
        addData();
    }


    /**
     * 添加数据到mData集中，里面的item的内容根据类型不同添加的参数也不同
     * 返回集合之后,设置进适配器中的mData，给适配器传参过去
     */
    private void addData() {
        // Each template entry needs "titles" and a "prodata" array of arrays; "imgsrc" is optional
        // because optString returns an empty string when it is absent.
        for (int i = 0; i < jsonArray.size(); i++) {
            Map<String, Object> listitem = new HashMap<>();
            JSONObject object = jsonArray.getJSONObject(i);
            JSONArray object2 = object.getJSONArray("prodata"); //这里是提交数据的解析数据
            switch (questions_type) {
                case 0:
                    // Titles get a 1-based number prefix: entry 0 titled "Price" becomes "1.
                    // Price", and manageData submits this prefixed text.
                    listitem.put("title", i + 1 + ". " + object.getString("titles"));
                    listitem.put("imgsrc", object.optString("imgsrc"));
                    // user_key is the 0-based row index as a string.
                    listitem.put("user_key", String.valueOf(i));
                    int len = 0;
                    // len is incremented inside the key, so keys are 1-based: prodata
                    // [["Price","yuan"],["Stock","box"]] yields tvqs1/tvdw1 = Price/yuan and
                    // tvqs2/tvdw2 = Stock/box.
                    while (len < object2.size()) {
                        JSONArray ob = (JSONArray) object2.get(len);
                        listitem.put("tvqs" + String.valueOf(++len), ob.get(0));
                        listitem.put("tvdw" + String.valueOf(len), ob.get(1));
                    }

                    // manageData reads this back to decide how many label/answer/unit triples to
                    // submit.
                    listitem.put("size", String.valueOf(object2.size()));
                    System.out.println("zzzzzzzzzz===" + object2.size());
                    // A fresh row gets three blank answer slots whatever the prodata length, and
                    // isok "no" so it is not counted as done.
                    if (cacheData == null || cacheData.isEmpty()) {
                        listitem.put("answer1", "");
                        listitem.put("answer2", "");
                        listitem.put("answer3", "");
                        listitem.put("isok", "no");
                    } else {
                        // Restored answers match questions by position only, so row i takes
                        // whatever the cache stored at index i.
                        listitem.put("answer1", cacheData.get(i).get("answer1"));
                        listitem.put("answer2", cacheData.get(i).get("answer2"));
                        listitem.put("answer3", cacheData.get(i).get("answer3"));
                        listitem.put("isok", cacheData.get(i).get("isok"));
                    }
                    break;
                case 1:
                    listitem.put("title", i + 1 + ". " + object.getString("titles"));
                    listitem.put("imgsrc", object.optString("imgsrc"));
                    listitem.put("user_key", String.valueOf(i));
                    int lent = 0;
                    while (lent < object2.size()) {
                        JSONArray ob = (JSONArray) object2.get(lent);
                        // Option labels become rb1..rbN from the first element of each prodata
                        // pair.
                        listitem.put("rb" + String.valueOf(++lent), ob.get(0));
                    }
                    if (cacheData == null || cacheData.isEmpty()) {
                        listitem.put("answer", "");
                        // qs is carried through the cache but not read by manageData; only
                        // "answer" is submitted.
                        listitem.put("qs", "");
                        listitem.put("isok", "no");
                    } else {
                        listitem.put("answer", cacheData.get(i).get("answer"));
                        listitem.put("qs", cacheData.get(i).get("qs"));
                        listitem.put("isok", cacheData.get(i).get("isok"));
                    }
                    break;
                case 2:
                    listitem.put("title", i + 1 + ". " + object.getString("titles"));
                    listitem.put("imgsrc", object.optString("imgsrc"));
                    listitem.put("user_key", String.valueOf(i));
                    int p = 0;
                    while (p < object2.size()) {
                        JSONArray ob = (JSONArray) object2.get(p);
                        // Option labels become tv1..tvN from the first element of each prodata
                        // pair.
                        listitem.put("tv" + String.valueOf(++p), ob.get(0));
                    }
                    if (cacheData == null || cacheData.isEmpty()) {
                        // Answer slots start as a single space rather than empty; manageData uses
                        // isBlank, so a space still counts as unanswered. There are always four
                        // slots and four checkbox flags.
                        listitem.put("as1", " ");
                        listitem.put("as2", " ");
                        listitem.put("as3", " ");
                        listitem.put("as4", " ");
                        listitem.put("cb1", "no");
                        listitem.put("cb2", "no");
                        listitem.put("cb3", "no");
                        listitem.put("cb4", "no");
                        listitem.put("isok", "no");
                    } else {
                        listitem.put("as1", cacheData.get(i).get("as1"));
                        listitem.put("as2", cacheData.get(i).get("as2"));
                        listitem.put("as3", cacheData.get(i).get("as3"));
                        listitem.put("as4", cacheData.get(i).get("as4"));
                        listitem.put("cb1", cacheData.get(i).get("cb1"));
                        listitem.put("cb2", cacheData.get(i).get("cb2"));
                        listitem.put("cb3", cacheData.get(i).get("cb3"));
                        listitem.put("cb4", cacheData.get(i).get("cb4"));
                        listitem.put("isok", cacheData.get(i).get("isok"));
                    }
                    break;
            }
            // Rows are appended, and initData runs once from onCreate, so the list ends with one
            // row per template question.
            mData.add(listitem);
        }
    }

    /***
     * 初始化阿里上传的工具
     */
    private void initAli() {
        // 在移动端建议使用STS的方式初始化OSSClient
        OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(Constants.OSS_ACCESS_ID, Constants.OSS_ACCESS_KEY);
        // Timeouts are 15000 ms, at most three OSS requests run at once and a failed one is
        // retried up to twice.
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(15 * 1000); // socket超时15秒
        conf.setMaxConcurrentRequest(3); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数
        OSSLog.enableLog(); //开启OSS日志
        // Built with the application context; uoloadImg relies on oss existing, which holds once
        // onCreate has finished.
        oss = new OSSClient(getApplicationContext(), Constants.OSS_ENDPOINT, credentialProvider, conf);
    }

    @Override
    public void setListener() {
        // The activity itself handles these clicks in onClick.
        qassubmit_back.setOnClickListener(this);
        qas_save.setOnClickListener(this);
        qas_tasksubmit.setOnClickListener(this);
        qas_help.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // initCache already catches all exceptions internally; this catch covers its declared
        // JSONException.
        try {
            initCache();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Hands the populated list to the single adapter created in initView and redraws it.
        switch (questions_type) {
            case 0:
                fillsadapter.setmData(mData);
                fillsadapter.notifyDataSetChanged();
                break;
            case 1:
                radiobuttonadapter.setmData(mData);
                radiobuttonadapter.notifyDataSetChanged();
                break;
            case 2:
                checkboxesadapter.setmData(mData);
                checkboxesadapter.notifyDataSetChanged();
                break;
        }

    }

    /**
     * 点击事件的回调
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.qassubmit_back:
                // Saving first lets initCache restore these answers the next time this task's
                // questionnaire opens.
                SaveandClearData();
                QuestionsAndSubmitActivity.this.finish();
                break;
            case R.id.qas_tasksubmit: //提交
                try {
                    // Starts the photo uploads; the POST itself happens later, when message 10
                    // reports the last photo, or immediately when there are no photos.
                    uoloadImg();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                List<Map<String, Object>> mData = new ArrayList<>();
                switch (questions_type) {
                    case 0:
                        mData = fillsadapter.getmData();
                        break;
                    case 1:
                        mData = radiobuttonadapter.getmData();
                        break;
                    case 2:
                        mData = checkboxesadapter.getmData();
                        break;
                }
                System.out.println("ddddddata==" + mData.toString());
                break;
            case R.id.qas_save: //保存
                // Both buttons only show a toast; answers reach the cache only through
                // SaveandClearData.
                Toast.makeText(mContext, "存一下", Toast.LENGTH_SHORT).show();
                break;
            case R.id.qas_help: //点击帮助
                Toast.makeText(mContext, "点我帮助", Toast.LENGTH_SHORT).show();
                break;
        }
    }


    /**
     * 上传图片,循环上传图片集合中的图片
     */
    private void uoloadImg() throws JSONException {
        // Analytics event counting photo uploads.
        MobclickAgent.onEvent(mContext, "upload_photos"); //统计上传照片的用户数量
        // Resetting jarry and the counter lets a retry after a failed upload start from a clean
        // state.
        jarry = new JSONArray();
        UPPROCESS = 0;
        SimpleDateFormat tDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        String tempTime = tDateFormat.format(new java.util.Date());
        tempTime += "_";
        // Object keys follow mid/oid/A<time>_<oid>_<n>.jpg; mid "m1" and oid "42" give
        // m1/42/A<time>_42_1.jpg for the first photo.
        String uploadPre = mid + "/" + oid + "/A" + tempTime + oid + "_";
        // The submit button stays disabled while uploading. Message 11 re-enables it after an
        // upload failure.
        qas_tasksubmit.setClickable(false);
        qas_tasksubmit.setBackgroundDrawable(getResources().getDrawable(R.color.lightgrey));  //提交变灰色
        // With no photos the upload step is skipped and the answers are posted straight away; the
        // button stays disabled until the reply.
        if (list.size() > 0) {
            showProgressDialog();
            for (int i = 0; i < list.size(); i++) {
                JSONObject imgSet = new JSONObject(); //jarry提交的图片
                final String uploadFilePath = list.get(i); //本地图片路径
                // When the utility yields no coordinates string, getTimeinfo supplies one with
                // empty or "-" coordinate fields instead.
                String infoString = ImageInfoUtil.getGPSinfo(uploadFilePath, x, y); //获取图片gps信息
                final String uploadObject = uploadPre + (i + 1) + ".jpg"; //图片上传的路径
                //若有经纬度以及gps信息，则直接在数组中添加gps及时间信息
                if (!StringUtils.isEmpty(infoString)) {
                    imgSet.put("imginfo", infoString);
                } else {  //如果无经纬度信息，则只添加timeinfo
                    imgSet.put("imginfo", getTimeinfo(uploadFilePath));
                }
                // The URL is recorded before the upload finishes, so jarry lists every photo;
                // submitTask runs only after all of them report success.
                imgSet.put("imgurl", up_url + uploadObject);//阿里服务器上图片的地址
                jarry.add(imgSet);

                System.out.println("kkkkk===  " + uploadFilePath);
                System.out.println("kkkkkLLL===  " + uploadObject);
                // One thread per photo; asyncPutObject itself returns at once and the outcome
                // arrives later in the OSS callbacks.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        asyncPutObjectFromLocalFile(Constants.OSS_BUCKET_NAME, uploadObject, uploadFilePath);
                    }
                }).start();
            }
            String piclist = list.toString();
            System.out.println("000000上传路径" + piclist.substring(1, piclist.length() - 1));
        } else {
            submitTask();
        }
    }


    /**
     * 获取gps信息
     *
     * @param picPath
     * @return
     */
    private String getGPSinfo(String picPath) {
        // Builds "lat,lng,time" from EXIF tags, e.g. "31.230417,121.473701,<time>"; a missing tag
        // appears as the text "null" in its place, and an unreadable file returns null.
        System.out.println("path==" + picPath);
        String GPSinfo = null;
        try {
            Metadata metadata = ImageMetadataReader.readMetadata(new File(picPath));
            Iterator<Directory> it = metadata.getDirectories().iterator();
            String gpStime = null;
            String gpstype = null;
            String longitude = null;
            while (it.hasNext()) {
                Directory directory = it.next();
                Collection<Tag> goinfo = directory.getTags();
                for (Tag tag : goinfo) {
                    String name = tag.getTagName();
                    String directName = tag.getDescription();
                    // Names are the metadata-extractor descriptive tag names; when several
                    // directories carry the same tag, the last one read wins.
                    if (name.equals("Date/Time")) {
                        gpStime = directName; //时间信息
                    } else if (name.equals("GPS Latitude")) {
                        gpstype = pointToLatlong(directName) + ","; //纬度
                    } else if (name.equals("GPS Longitude")) {
                        longitude = pointToLatlong(directName) + ","; //经度
                    }
                }
            }
            GPSinfo = gpstype + longitude + gpStime;
            System.out.println("信息kkk====" + GPSinfo);
        } catch (ImageProcessingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return GPSinfo;
    }

    /**
     * 获取图片中gps信息中时间，经纬度没有的时候需要用到此方法
     * 若图片中有完整信息，直接取之前的方法即可
     *
     * @param picPath
     * @return
     */
    private String getTimeinfo(String picPath) {
        // Returns ",,<time>" so the three comma-separated fields stay in place with empty
        // coordinates, "-,-,-" when no Date/Time tag exists, or null when the file cannot be read.
        String timeinfo = null;
        try {
            Metadata metadata = ImageMetadataReader.readMetadata(new File(picPath));
            Iterator<Directory> it = metadata.getDirectories().iterator();
            String gpStime = null;
            while (it.hasNext()) {
                Directory directory = it.next();
                Collection<Tag> goinfo = directory.getTags();
                for (Tag tag : goinfo) {
                    String name = tag.getTagName();
                    String directName = tag.getDescription();
                    if (name.equals("Date/Time")) {
                        gpStime = directName; //时间信息
                    }
                }
            }
            if (gpStime != null) {
                timeinfo = ",," + gpStime;
            } else {
                timeinfo = "-,-,-";
            }
        } catch (ImageProcessingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return timeinfo;
    }

    /**
     * 换算经纬度 度分秒的换算
     *
     * @param pointString
     * @return
     */
    public String pointToLatlong(String pointString) {
        // Converts a degrees-minutes-seconds description such as 31° 13' 49.5" to decimal degrees:
        // 31 + 13/60 + 49.5/3600 = 31.2304167, rounded to "31.230417"; a string lacking the °, '
        // or " marks makes substring throw.
        System.out.println("执行了");
        Double du = Double.parseDouble(pointString.substring(0, pointString.indexOf("°")).trim());
        Double fen = Double.parseDouble(pointString.substring(pointString.indexOf("°") + 1, pointString.indexOf("'")).trim());
        Double miao = Double.parseDouble(pointString.substring(pointString.indexOf("'") + 1, pointString.indexOf("\"")).trim());
        Double duStr;
        duStr = du + fen / 60 + miao / 60 / 60;
        System.out.println("执行完了" + duStr);
        // Rounds half-up to six decimal places.
        duStr = Double.valueOf(new BigDecimal(duStr).setScale(6, BigDecimal.ROUND_HALF_UP).doubleValue()); //四舍五入保留6位
        return duStr.toString();
    }

    /** Counts a finished upload: the OSS SDK calls back from several threads at once. */
    private synchronized int uploaded() {
        // The returned count becomes msg.obj for message 10, which compares it with list.size().
        return ++UPPROCESS;
    }

    /**
     * 上传图片方法
     */
    public void asyncPutObjectFromLocalFile(String uploadBucket, final String uploadObject, final String uploadFilePath) {
        // Runs on a worker thread started by uoloadImg; the UI is touched only through mHandler
        // messages.
        System.out.println("kkk上传了。。。" + uploadObject);
        PutObjectRequest put = new PutObjectRequest(uploadBucket, uploadObject, uploadFilePath);
        // 文件元信息的设置是可选的
        ObjectMetadata metadata = new ObjectMetadata();
        metadata.setContentType("");
        metadata.addUserMetadata("x-oss-meta-name1", "value1");
        put.setMetadata(metadata);

        // 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });

        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // The count is taken through the synchronized uploaded() before posting, so each
                // success carries a distinct number.
                Message msg = new Message();
                msg.obj = uploaded();
                msg.what = 10;
                mHandler.sendMessage(msg);
                Log.d("PutObject", "UploadSuccess");

                Log.e("xxxxxxxxxxxPaiResult", request.getUploadFilePath());
                Log.d("ETag", result.getETag());
                Log.d("RequestId", result.getRequestId());
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                    // A local error such as lost network sends message 11, which closes the dialog
                    // and re-enables submit.
                    Message msg = new Message();
                    msg.what = 11;
                    mHandler.sendMessage(msg);
                }
                // Checked separately from the client error, so a callback carrying both exceptions
                // sends message 11 twice.
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                    Message msg = new Message();
                    msg.what = 11;
                    mHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 显示上传照片进度的dialog
     */
    private void showProgressDialog() {
        // show() runs the dialog's own setup, which installs its default layout, so the custom
        // layout is set on the window afterwards to replace it.
        pd1 = new ProgressDialog(this, R.style.MyDialog2);
        pd1.show();
        pd1.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        Window window = pd1.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setContentView(R.layout.progressdialog_upload);
        pb2 = (ProgressBar) window.findViewById(R.id.progressBar2);
        tv_now = (TextView) window.findViewById(R.id.tv_now);
        tv_total = (TextView) window.findViewById(R.id.tv_total);
        // The total and the bar's maximum equal the photo count, so each message 10 moves the bar
        // one file.
        tv_total.setText(String.valueOf(list.size()));
        pb2.setMax(list.size());
        pd1.setIndeterminate(false);
        pd1.setCanceledOnTouchOutside(false);
    }

    /**
     * 提交任务
     */
    private void submitTask() {
        // Must run first so dataArray reflects the current answers in mData.
        manageData();//获取提交数据dataarray
        //判断是提交任务方法还是修改任务方法
        String take_url;
        if (jiekou.equals("submit")) {
            take_url = Constants.BASE_IP + "taskFeedback/addTaskFeedback";
            // Analytics events counting new submissions or modifications.
            MobclickAgent.onEvent(mContext, "submit"); //统计--统计提交的任务数量
        } else {
            take_url = Constants.BASE_IP + "taskFeedback/updateTaskFeedBack";
            MobclickAgent.onEvent(mContext, "modify"); //统计--统计修改的成功数量
            MobclickAgent.onEvent(mContext, "submit_modification"); //统计--统计修改的提交数量
        }
        // 发送网络请求
        RequestParams params = new RequestParams();
        params.put("oid", oid);
        // isexist is always sent as "1".
        params.put("isexist", "1");
        params.put("token", MyApplication.getInstance().getUserInfo().getToken());
        // Sent as JSON text; with no photos this is "[]" because uoloadImg reset jarry.
        params.put("environmentphotograph", jarry.toString());  //图片的object网址集合
        params.put("report", report); //检测报告
        params.put("environmeninfo", dataArray.toString()); //环境提交数据
        // Concatenation turns the array into its JSON text, e.g. ["<maxtitle>","1"].
        params.put("detailsinfo", jsontitle + "");
        params.put("cuoid", mCuoid);
        CommonOkHttpClient.post(CommonRequest.createPostRequest(take_url, params), new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                try {
                    // The reply is parsed with org.json and must carry a boolean "success" and a
                    // "message"; a malformed reply is only printed and submit stays disabled.
                    org.json.JSONObject j = new org.json.JSONObject(responseObj.toString()); //新的jsonobject
                    if (j.getBoolean("success")) {
                        // Answers are cached before message 2 closes every registered activity.
                        SaveandClearData();
                        Message msg = new Message();
                        msg.what = 2;
                        msg.obj = j.getString("message");
                        mHandler.sendMessage(msg);
                    } else {
                        // A rejected submission also sends message 2, so the same toast-and-close
                        // path runs, plus the extra toast below.
                        Message msg = new Message();
                        msg.what = 2;
                        msg.obj = j.getString("message");
                        mHandler.sendMessage(msg);
                        String msg2 = j.getString("message");
                        Toast.makeText(getApplicationContext(), msg2, Toast.LENGTH_SHORT).show();
                    }
                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                Toast.makeText(mContext, "数据获取失败,请检查网络或重试~", Toast.LENGTH_SHORT).show();
                // Only network failures reach here; photos already uploaded stay on OSS and are
                // uploaded again on the next tap.
                qas_tasksubmit.setClickable(true);
                qas_tasksubmit.setBackgroundDrawable(getResources().getDrawable(R.drawable.ll_window_shape_noborder));  //恢复提交按钮样式
                System.out.println("aaaa" + reasonObj.toString());
            }
        }));
    }


    /**
     * 整理数据，按照接口提供的模板整理，将answer组装进数组，等数据汇总后放进dataarry中，最后在传给后台
     */
    private void manageData() {

        // Each entry becomes {title, imgsrc, answer}, where answer is an array of arrays shaped by
        // the question type.
        dataArray = new JSONArray();
        for (int i = 0; i < mData.size(); i++) {
            JSONObject itemobj = new JSONObject();
            JSONArray itemArry = new JSONArray();
            JSONArray temp1 = new JSONArray();
            JSONArray temp2 = new JSONArray();
            JSONArray temp3 = new JSONArray();
            JSONArray temp4 = new JSONArray();

            String title, imgsrc, as1, as2, as3, as4;
            Map<String, Object> item = mData.get(i);
            // title carries the "N. " prefix added by addData.
            title = item.get("title").toString();
            imgsrc = item.get("imgsrc").toString();
            switch (questions_type) {
                case 0:
                    // Size "2" gives [[tvqs1,answer1,tvdw1],[tvqs2,answer2,tvdw2]]; "3" and any
                    // other value, including "0", take the three-triple branch, whose get("tvqs1")
                    // is null when prodata was empty and so throws NullPointerException.
                    String size = mData.get(i).get("size").toString();
                    switch (size) {
                        case "1":
                            temp1.add(item.get("tvqs1").toString());
                            temp1.add(item.get("answer1").toString());
                            temp1.add(item.get("tvdw1").toString());
                            itemArry.add(temp1);
                            break;
                        case "2":
                            temp1.add(item.get("tvqs1").toString());
                            temp1.add(item.get("answer1").toString());
                            temp1.add(item.get("tvdw1").toString());
                            temp2.add(item.get("tvqs2").toString());
                            temp2.add(item.get("answer2").toString());
                            temp2.add(item.get("tvdw2").toString());
                            itemArry.add(temp1);
                            itemArry.add(temp2);
                            break;
                        case "3":
                        default:
                            temp1.add(item.get("tvqs1").toString());
                            temp1.add(item.get("answer1").toString());
                            temp1.add(item.get("tvdw1").toString());
                            temp2.add(item.get("tvqs2").toString());
                            temp2.add(item.get("answer2").toString());
                            temp2.add(item.get("tvdw2").toString());
                            temp3.add(item.get("tvqs3").toString());
                            temp3.add(item.get("answer3").toString());
                            temp3.add(item.get("tvdw3").toString());
                            itemArry.add(temp1);
                            itemArry.add(temp2);
                            itemArry.add(temp3);
                            break;
                    }

                    break;  //填空

                case 1:
                    // A single-choice answer is sent as [[answer]].
                    temp1.add(item.get("answer").toString());
                    itemArry.add(temp1);
                    break; //单选
                case 2:
                    // Only non-blank slots are sent, each in its own one-element array: as1 "A",
                    // as2 " ", as3 "C", as4 " " give [["A"],["C"]].
                    as1 = item.get("as1").toString();
                    as2 = item.get("as2").toString();
                    as3 = item.get("as3").toString();
                    as4 = item.get("as4").toString();
                    if (!StringUtils.isBlank(as1)) {
                        temp1.add(as1);
                        itemArry.add(temp1);//多选
                    }
                    if (!StringUtils.isBlank(as2)) {
                        temp2.add(as2);
                        itemArry.add(temp2);
                    }
                    if (!StringUtils.isBlank(as3)) {
                        temp3.add(as3);
                        itemArry.add(temp3);
                    }
                    if (!StringUtils.isBlank(as4)) {
                        temp4.add(as4);
                        itemArry.add(temp4);
                    }
                    break;
            }
            itemobj.put("title", title);
            itemobj.put("imgsrc", imgsrc);
            itemobj.put("answer", itemArry);
            dataArray.add(itemobj);
        }
    }


    /**
     * 将序列化好的字符串保存进缓存中
     */
    protected void SaveandClearData() {

        try {
            // Every key of every row is written, including titles and option labels, with values
            // stored as toString(); a null value throws NullPointerException, which this catch
            // does not handle.
            org.json.JSONArray jsetsu = new org.json.JSONArray();
            for (int i = 0; i < mData.size(); i++) {
                org.json.JSONObject josetu = new org.json.JSONObject();
                Map<String, Object> map = mData.get(i);
                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    josetu.put(entry.getKey(), entry.getValue().toString());
                }
                jsetsu.put(josetu);
            }
            // Overwrites the "<oid>qs" entry that initCache reads; mData itself is left unchanged.
            mCache.put(oid + "qs", jsetsu.toString());
            System.out.println("qqqqq" + jsetsu.toString());
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Created during construction on the main thread, so messages posted from upload and HTTP
     * callbacks are handled where views may be touched.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    System.out.println("aaaaaaa发送消息");
                    //这里获取选中的类型的数组，记录选中的题目数量
                    switch (questions_type) {
                        case 0:
                            mData = fillsadapter.getmData();
                            break;
                        case 1:
                            mData = radiobuttonadapter.getmData();
                            break;
                        case 2:
                            mData = checkboxesadapter.getmData();
                            break;
                    }
                    int chkcount = 0;
                    // Counts rows whose isok is "yes"; five rows with three marked yes show 3.
                    for (int i = 0; i < mData.size(); i++) {
                        if (mData.get(i).get("isok").equals("yes")) {
                            chkcount++;
                        }
                    }
                    tv_countnow.setText(String.valueOf(chkcount));//已完成题数
                    completecount = chkcount; //已完成的数量
                    break;
                case 2:
                    Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    //发消息返回首页
                    MyApplication.getInstance().finishAllActivity();
                    EventBus.getDefault().post(new MainPgaeEvent(4, "3,1"));
                    break;
                case 10:
                    //上传图片进度
                    tv_now.setText(String.valueOf(Integer.parseInt(msg.obj.toString())));
                    pb2.setProgress(Integer.parseInt(msg.obj.toString()));
                    if (Integer.parseInt(msg.obj.toString()) == list.size()) {
                        pd1.cancel();
                        UPPROCESS = 0;
                        submitTask();
                    }
                    break;
                case 11:
                    // jarry and the counter are rebuilt the next time submit is tapped, since
                    // uoloadImg resets both.
                    pd1.cancel();
                    Toast.makeText(mContext, "网络断开，上传失败", Toast.LENGTH_SHORT).show();
                    qas_tasksubmit.setClickable(true);
                    qas_tasksubmit.setBackgroundDrawable(getResources().getDrawable(R.drawable.ll_window_shape_noborder));  //恢复提交按钮样式
                    break;
            }
            // Delegates to the base dispatch, which hands the message on to handleMessage.
            super.dispatchMessage(msg);
        }
    };

    @Override
    public void onBackPressed() {
        // Unlike the on-screen back button, the system back key does not call SaveandClearData, so
        // the cache keeps its earlier contents.
        super.onBackPressed();
    }

}
