/*
 * Shows one city task's details and lets the user preview its submission screen. onCreate binds
 * the views and click handlers, then initData reads the intent extras and sends two POST requests
 * keyed by ctid. The detail response fills the task fields, turns the numeric task type into a
 * label, and calls setView, which builds the image carousel and shows the content tab. The preview
 * response only stores two template strings. Clicks switch between the two tab fragments, open
 * help, or launch a submit screen chosen by the task-type label with the preview flag set.
 */
package com.calverel.xiangpai.activity;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.adapter.MDTaskAdapter;
import com.calverel.xiangpai.base.AliBaseActivity;
import com.calverel.xiangpai.base.BaseActivity;
import com.calverel.xiangpai.base.Constants;
import com.calverel.xiangpai.base.MyApplication;
import com.calverel.xiangpai.fragment.FDDRWNRFragment;
import com.calverel.xiangpai.fragment.FDDTBTXFragment;
import com.calverel.xiangpai.viewpager.ADInfo;
import com.calverel.xiangpai.viewpager.CycleViewPager;
import com.calverel.xiangpai.viewpager.ViewFactory;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.okhttp.CommonOkHttpClient;
import com.okhttp.listener.DisposeDataHandle;
import com.okhttp.listener.DisposeDataListener;
import com.okhttp.request.CommonRequest;
import com.okhttp.request.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the parsed task values in fields and exposes them through public getters and setters; the
 * detail response fills them through those setters before the views are drawn.
 */
public class FDDTaskDetailActivity extends AliBaseActivity implements BaseActivity {

    private Context mContext;
    private TextView tv_rwnr, tv_tbtx, tv_taskname, td_tasktype, td_pinpai, mTvFddTaskPre;
    /**
     * These are null until the detail request succeeds, except ctid and city, which come from the
     * launching intent.
     */
    private String nr, tx, pay, shixian, ctid, city;
    /**
     * tasktype starts as "" rather than null, so the TextUtils.isEmpty check in taskFddPre turns a
     * preview tap into a no-op until a recognised type code has been parsed.
     */
    private String woid, qtype, tasktype = "", btime, htmlurl, issale;
    private FDDTBTXFragment txFrg;
    private FDDRWNRFragment nrFrg;
    private View tbtx_line, rwnr_line;
    private FrameLayout tab_content;
    private RelativeLayout storedetail_back, rl_rwnr, rl_tbtx;
    private ImageView img_help;
    /**
     * Built in setView from the picture field; it always has at least one entry and is also what
     * the image click hands to the full-screen viewer.
     */
    private String[] imageUrls;
    private String endtime, pictureurl, taskspecification, prompt, sexecutedate;
    private String wname;
    private String mWoid, mid;
    MDTaskAdapter adapter;
    /**
     * Carousel image views, with a wrap-around copy at each end, so it ends up two entries longer
     * than infos.
     */
    private List<ImageView> views = new ArrayList<ImageView>();
    private List<ADInfo> infos = new ArrayList<ADInfo>();
    private CycleViewPager cycleViewPager;
    /**
     * Always false when it is put into a preview intent.
     */
    private boolean isSelectCard;

    public String getIssale() {
        return issale;
    }

    public void setIssale(String issale) {
        this.issale = issale;
    }

    /**
     * Order matters: initView must find the views before setListener attaches handlers, and
     * initData comes last because its responses call setView, which writes into those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fddtask_detail);
        initView();
        setListener();
        initData();
    }

    @Override
    public void initView() {
        // Registers this screen with the application object's activity list as soon as the layout
        // exists.
        MyApplication.getInstance().addActivity(this);
        mContext = this;
        tv_rwnr = (TextView) findViewById(R.id.tv_rwnr);
        tv_tbtx = (TextView) findViewById(R.id.tv_tbtx);
        tv_taskname = (TextView) findViewById(R.id.tv_taskname);
        td_tasktype = (TextView) findViewById(R.id.td_tasktype);
        td_pinpai = (TextView) findViewById(R.id.td_pinpai);
        tbtx_line = findViewById(R.id.tbtx_line);
        rwnr_line = findViewById(R.id.rwnr_line);
        img_help = (ImageView) findViewById(R.id.img_help);

        storedetail_back = (RelativeLayout) findViewById(R.id.storedetail_back);
        rl_rwnr = (RelativeLayout) findViewById(R.id.rl_rwnr);
        rl_tbtx = (RelativeLayout) findViewById(R.id.rl_tbtx);
        tab_content = (FrameLayout) findViewById(R.id.tab_content);
        mTvFddTaskPre = (TextView) findViewById(R.id.tv_fddPre);

    }

    /**
     * Every clickable view routes to this activity's onClick, which dispatches on the view id.
     */
    @Override
    public void setListener() {
        storedetail_back.setOnClickListener(this);
        img_help.setOnClickListener(this);
        rl_tbtx.setOnClickListener(this);
        rl_rwnr.setOnClickListener(this);
        mTvFddTaskPre.setOnClickListener(this);
    }

    /**
     * Makes a fresh content fragment and replaces whatever is in the tab container, so each
     * successful detail load resets the body to the content tab.
     */
    private void setDefaultFragment() {
        FragmentManager fManager = getFragmentManager();
        FragmentTransaction transaction = fManager.beginTransaction();
        nrFrg = new FDDRWNRFragment();
        transaction.replace(R.id.tab_content, nrFrg);
        // The detail answer can arrive after the screen's state was saved.
        transaction.commitAllowingStateLoss();
    }

    /**
     * The setters store into the same fields that were just assigned, so they change nothing here.
     */
    @Override
    public void initData() {
        Intent intent = getIntent();
        woid = intent.getStringExtra("woid");
        mid = intent.getStringExtra("mid");
        ctid = intent.getStringExtra("ctid");
        city = intent.getStringExtra("city");
        setCity(city);
        setCtid(ctid);
        setWoid(woid);
        // The detail request is gated on woid, although it sends only ctid; the preview request
        // below runs either way and also sends only ctid.
        if (woid != null) {
            getData(woid);
        }
        // Both requests are in flight at once and can finish in either order, so the preview
        // templates may still be "" when the detail view appears.
        getTaskData1();
    }

    /**
     * 请求数据
     *
     * @param woid
     */
    private void getData(String woid) {
        // Records an analytics event for opening the task details.
        MobclickAgent.onEvent(mContext, "view_non_fixed_mission_details"); //查看任务详情

        String URL = Constants.BASE_IP + "workOrder/getCityTaskInfo";
        RequestParams params = new RequestParams();
        params.put("ctid", ctid);
        // If the package lookup fails, the exception is only printed and the request goes out
        // without a version parameter.
        try {
            String versionNameStr = getApplicationContext().getPackageManager()
                    .getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
            params.put("version", versionNameStr);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        CommonOkHttpClient.post(CommonRequest.createPostRequest(URL, params), new DisposeDataHandle(
                new DisposeDataListener() {
                    @Override
                    public void onSuccess(Object responseObj) {
                        LogUtils.e(responseObj.toString());
                        try {
                            JSONObject jsonObject = new JSONObject(responseObj.toString());
                            // getBoolean throws if "success" is missing; the catch below only
                            // prints it, so nothing is shown and no toast appears.
                            Boolean isSuccess = jsonObject.getBoolean("success");
                            if (isSuccess) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                // The getString calls here throw on any missing key and abandon
                                // the rest of the parse, so setView never runs; the optString and
                                // optInt fields below fall back to "" or 0 instead.
                                wname = data.getString("wname");
                                mWoid = data.getString("woid");
                                endtime = data.getString("endtime");
                                pictureurl = data.getString("picture");
                                taskspecification = data.getString("taskspecification");
                                pay = data.getString("commission");
                                btime = data.getString("btime");
                                prompt = data.getString("prompt");
                                htmlurl = data.optString("htmlurl");
                                issale = data.optString("issale");
                                // Stored as text so taskFddPre can compare it with "3"; a missing
                                // qtype becomes "0" and therefore takes the non-scoring
                                // questionnaire path.
                                qtype = String.valueOf(data.optInt("qtype"));
                                sexecutedate = data.optString("sexecutedate");
                                // Maps the numeric type to the label that taskFddPre matches on;
                                // for example 12 becomes the questionnaire label and routes to the
                                // questionnaire screens. An unlisted code leaves tasktype
                                // unchanged, which is "" on first load, so the preview button then
                                // does nothing.
                                switch (String.valueOf(data.getInt
                                        ("tasktype"))) {
                                    case "0":
                                        tasktype = "货架检查";
                                        break;
                                    case "1":
                                        tasktype = "端架检查";
                                        break;
                                    case "2":
                                        tasktype = "堆头检查";
                                        break;
                                    case "3":
                                        tasktype = "包柱检查";
                                        break;
                                    case "4":
                                        tasktype = "促销员检查";
                                        break;
                                    case "5":
                                        tasktype = "收银台检查";
                                        break;
                                    case "6":
                                        tasktype = "冷风柜检查";
                                        break;
                                    case "7":
                                        tasktype = "非货架检查";
                                        break;
                                    case "8":
                                        tasktype = "通用检查";
                                        break;
                                    case "9":
                                        tasktype = "完美门店";
                                        break;
                                    case "10":
                                        tasktype = "多点二陈";
                                        break;
                                    case "11":
                                        tasktype = "多图任务";
                                        break;
                                    case "12":
                                        tasktype = "问卷调查";
                                        break;
                                    case "13":
                                        tasktype = "深度调研";
                                        break;
                                    case "14":
                                        tasktype = "三方调研";
                                        break;
                                    default:
                                        break;
                                }

                                // These setters write back into the same fields. setShixian stores
                                // endtime under shixian, setTx stores the prompt under tx, and
                                // setNr stores the specification under nr.
                                setHtmlurl(htmlurl);
                                setTasktype(tasktype);
                                setPay(pay);
                                setShixian(endtime);
                                setTx(prompt);

                                setNr(taskspecification);
                                setQtype(qtype);
                                setBtime(btime);
                                setIssale(issale);
                                // The views are drawn only after every field above has been set.
                                setView();
                            } else {
                                // On a false success flag the server's message is toasted and the
                                // screen stays empty.
                                String message = jsonObject.getString("message");
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT)
                                        .show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Object reasonObj) {
                        // A failed request leaves the screen unfilled; the only signals are a
                        // toast and a console print.
                        Toast.makeText(FDDTaskDetailActivity.this, "数据获取失败~",
                                Toast.LENGTH_SHORT).show();
                        System.out.println("aaaa" + reasonObj.toString());
                    }
                }));

    }


    /**
     * Set to true on the first preview tap and never reset in this class, so every later preview
     * intent also carries true.
     */
    private boolean isFddTaskPre = false; //是否为预览

    /**
     * Passed to the questionnaire screens; it stays "" until the preview request succeeds.
     */
    private String mQtemplate = "";//问卷调查模板
    /**
     * Passed to the deep-research screen; it stays "" until the preview request succeeds.
     */
    private String mTemplate = "";//深度调研模板


    /**
     * 预览接口
     */
    private void getTaskData1() {
        // The tid extra is only logged here and is not used anywhere else in this class.
        LogUtils.e("任务预览 tid=" + getIntent().getStringExtra("tid"));
        // Sends the same ctid and version parameters as getData, to a different endpoint.
        String TASKTEMPLATE = Constants.BASE_IP + "task/getYulanTaskInfoByCtid";//预览接口地址
        LogUtils.e("url = " + TASKTEMPLATE);

        RequestParams params = new RequestParams();
        params.put("ctid", ctid);
        try {
            String versionNameStr = getApplicationContext().getPackageManager()
                    .getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
            params.put("version", versionNameStr);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        CommonOkHttpClient.post(CommonRequest.createPostRequest(TASKTEMPLATE, params), new DisposeDataHandle(
                new DisposeDataListener() {
                    @Override
                    public void onSuccess(Object responseObj) {
                        LogUtils.e("任务预览：" + responseObj.toString());
                        try {
                            JSONObject jsonObject = new JSONObject(responseObj.toString());
                            Boolean isSuccess = jsonObject.getBoolean("success");
                            // On success only the two templates are kept, via optString, so
                            // missing keys give "". A false success flag or a network failure is
                            // only logged.
                            if (isSuccess) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                mQtemplate = data.optString("qvalue");
                                mTemplate = data.optString("textVal");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Object reasonObj) {
                        LogUtils.e("onfail" + reasonObj.toString());

                    }
                }));

    }

    /**
     * The task name is written to both the title view and the brand view.
     */
    private void setView() {
        tv_taskname.setText(wname);
        td_pinpai.setText(wname);
        td_tasktype.setText(tasktype);

        // Semicolons separate the URLs; for example "a.jpg;b.jpg" gives two entries. String.split
        // drops trailing empty strings, so "a.jpg;b.jpg;" still gives two.
        if (pictureurl.contains(";")) {
            imageUrls = pictureurl.split(";");
        } else {
            // With no separator the whole field becomes a one-element array.
            List<String> list = new ArrayList<>();
            list.add(pictureurl);
            imageUrls = list.toArray(new String[list.size()]);

        }

        // Configures the image loader, then builds the carousel, then shows the default tab.
        configImageLoader();
        initializePager();
        setDefaultFragment();
    }

    /**
     * A transaction is begun on every click but committed only in the two tab branches; the other
     * branches leave it uncommitted.
     */
    @Override
    public void onClick(View v) {
        FragmentManager manager = null;
        FragmentTransaction transaction = null;
        manager = getFragmentManager();
        transaction = manager.beginTransaction();
        switch (v.getId()) {
            case R.id.storedetail_back://返回
                finish();
                break;
            case R.id.img_help:
                // The help page receives the task-type label, which is "" if the details have not
                // loaded.
                Intent infoTaskIntent = new Intent(mContext, CommonWebViewActivity.class);
                infoTaskIntent.putExtra("tasktype", tasktype);
                startActivity(infoTaskIntent);
                break;
            // resetView greys both tabs first, so exactly one underline and one orange title
            // remain after the switch.
            case R.id.rl_tbtx:
                resetView();
                tbtx_line.setVisibility(View.VISIBLE);
                tv_tbtx.setTextColor(mContext.getResources().getColor(R.color.orange));
                // The fragment is created lazily and reused on later switches, so it keeps its
                // instance across tab changes.
                if (txFrg == null)
                    txFrg = new FDDTBTXFragment();
                transaction.replace(R.id.tab_content, txFrg);
                transaction.commit();
                break;
            case R.id.rl_rwnr:
                resetView();
                rwnr_line.setVisibility(View.VISIBLE);
                tv_rwnr.setTextColor(mContext.getResources().getColor(R.color.orange));
                // nrFrg is normally already set by setDefaultFragment; this only creates one if
                // the user taps the tab before any details have loaded.
                if (nrFrg == null) {
                    nrFrg = new FDDRWNRFragment();
                }
                transaction.replace(R.id.tab_content, nrFrg);
                transaction.commit();
                break;
            case R.id.tv_fddPre:
                taskFddPre();
                break;
            default:
                break;

        }
    }

    /**
     * 任务预览
     */
    private void taskFddPre() {
        isFddTaskPre = true;
        isSelectCard = false; //选择银行卡
        LogUtils.e("任务模板：" + tasktype);
        // An empty label means the details have not loaded or the type code was unrecognised, so
        // the tap does nothing.
        if (!TextUtils.isEmpty(tasktype)) {
            if (tasktype.equals("完美门店")) {
                Intent taskDetailGoIntent = new Intent(mContext, PerfectTaskSubmitActivity2.class);
                taskDetailGoIntent.putExtra("oid", woid);
                taskDetailGoIntent.putExtra("storename", "");
                taskDetailGoIntent.putExtra("btime", btime);
                taskDetailGoIntent.putExtra("endtime", endtime);
                taskDetailGoIntent.putExtra("ispoint", "0");
                taskDetailGoIntent.putExtra("isPreview", isFddTaskPre);
                taskDetailGoIntent.putExtra("taskMoney", pay);
                taskDetailGoIntent.putExtra("money", ""); //缺省值
                taskDetailGoIntent.putExtra("isSelectCard", isSelectCard);
                startActivity(taskDetailGoIntent);
            } else if (tasktype.equals("多点二陈")) {
                Intent taskDetailGoIntent = new Intent(mContext, DisplayTaskSubmitActivity.class);
                taskDetailGoIntent.putExtra("oid", woid);
                taskDetailGoIntent.putExtra("storename", "");
                taskDetailGoIntent.putExtra("btime", btime);
                taskDetailGoIntent.putExtra("endtime", endtime);
                taskDetailGoIntent.putExtra("ispoint", "0");
                taskDetailGoIntent.putExtra("isPreview", isFddTaskPre);
                taskDetailGoIntent.putExtra("taskMoney", pay);
                taskDetailGoIntent.putExtra("money", ""); //缺省值
                taskDetailGoIntent.putExtra("isSelectCard", isSelectCard);
                startActivity(taskDetailGoIntent);
            } else if (tasktype.equals("多图任务")) {
                Intent taskDetailGoIntent = new Intent(mContext, CommonTaskSubmitActivity.class);
                taskDetailGoIntent.putExtra("oid", woid);
                taskDetailGoIntent.putExtra("storename", "");
                taskDetailGoIntent.putExtra("btime", btime);
                taskDetailGoIntent.putExtra("endtime", endtime);
                taskDetailGoIntent.putExtra("ispoint", "0");
                taskDetailGoIntent.putExtra("isPreview", isFddTaskPre);
                taskDetailGoIntent.putExtra("taskMoney", pay);
                taskDetailGoIntent.putExtra("money", ""); //缺省值
                taskDetailGoIntent.putExtra("isSelectCard", isSelectCard);
                startActivity(taskDetailGoIntent);
            } else if (tasktype.equals("问卷调查")) {
                // qtype is always set when this branch is reached, because it is assigned in the
                // same success handler, just before the label.
                if (qtype.equals("3")) {
                    Intent taskDetailGoIntent = new Intent(mContext, QuestionnaireScoreActivity.class);
                    taskDetailGoIntent.putExtra("oid", woid);
                    taskDetailGoIntent.putExtra("btime", btime);
                    taskDetailGoIntent.putExtra("endtime", endtime);
                    taskDetailGoIntent.putExtra("storename", "");
                    taskDetailGoIntent.putExtra("ispoint", "0");
                    LogUtils.e("---" + mQtemplate);
                    taskDetailGoIntent.putExtra("qtemplate", mQtemplate);
                    taskDetailGoIntent.putExtra("jiekou", "submit");
                    taskDetailGoIntent.putExtra("isPreview", isFddTaskPre);
                    taskDetailGoIntent.putExtra("taskMoney", pay);
                    taskDetailGoIntent.putExtra("money", ""); //缺省值
                    taskDetailGoIntent.putExtra("isSelectCard", isSelectCard);
                    startActivity(taskDetailGoIntent);
                } else {
                    // Every questionnaire qtype other than "3", including the default "0", lands
                    // on this screen, which also receives mid.
                    Intent taskDetailGoIntent = new Intent(mContext, PhotosAndQuestionsTaskActivity.class);
                    taskDetailGoIntent.putExtra("oid", woid);
                    taskDetailGoIntent.putExtra("mid", mid);
                    taskDetailGoIntent.putExtra("storename", "");
                    taskDetailGoIntent.putExtra("btime", btime);
                    taskDetailGoIntent.putExtra("endtime", endtime);
                    taskDetailGoIntent.putExtra("ispoint", "0");
                    taskDetailGoIntent.putExtra("qtemplate", mQtemplate);
                    taskDetailGoIntent.putExtra("jiekou", "submit");
                    taskDetailGoIntent.putExtra("isPreview", isFddTaskPre);
                    taskDetailGoIntent.putExtra("taskMoney", pay);
                    taskDetailGoIntent.putExtra("money", ""); //缺省值
                    taskDetailGoIntent.putExtra("isSelectCard", isSelectCard);
                    startActivity(taskDetailGoIntent);
                }

            } else if (tasktype.equals("深度调研")) { //深度调研
                // The deep-research screen gets the textVal template from the preview request
                // instead of qtemplate.
                Intent taskDetailGoIntent = new Intent(this, TemplateTaskActiviy.class);
                taskDetailGoIntent.putExtra("oid", woid);
                taskDetailGoIntent.putExtra("mid", mid);
                taskDetailGoIntent.putExtra("storename", "");
                taskDetailGoIntent.putExtra("ispoint", "0");
                taskDetailGoIntent.putExtra("btime", btime);
                taskDetailGoIntent.putExtra("endtime", endtime);
                taskDetailGoIntent.putExtra("template", mTemplate);
                taskDetailGoIntent.putExtra("jiekou", "submit");
                taskDetailGoIntent.putExtra("isPreview", isFddTaskPre);
                taskDetailGoIntent.putExtra("taskMoney", pay);
                taskDetailGoIntent.putExtra("money", ""); //缺省值
                taskDetailGoIntent.putExtra("isSelectCard", isSelectCard);
                startActivity(taskDetailGoIntent);

            } else if (tasktype.equals("三方调研")) {
                //三方调研
                Intent intent = new Intent(mContext, WebViewActivity.class);
                // Third-party research opens the htmlurl from the detail response, which is ""
                // when the key was absent.
                intent.putExtra("link", htmlurl); //网页地址
                intent.putExtra("isPreview", isFddTaskPre);
                intent.putExtra("taskMoney", pay);
                startActivity(intent);

            } else {
                // This is the fallback for every label not matched above, such as the shelf and
                // other check types, and it tells the screen which label it is through "type".
                Intent taskDetailGoIntent = new Intent(mContext, TestTaskSubmitActivity.class);
                taskDetailGoIntent.putExtra("type", tasktype);
                taskDetailGoIntent.putExtra("oid", woid);
                taskDetailGoIntent.putExtra("storename", "");
                taskDetailGoIntent.putExtra("btime", btime);
                taskDetailGoIntent.putExtra("endtime", endtime);
                taskDetailGoIntent.putExtra("ispoint", "0");
                taskDetailGoIntent.putExtra("isPreview", isFddTaskPre);
                taskDetailGoIntent.putExtra("taskMoney", pay);
                taskDetailGoIntent.putExtra("money", "");
                taskDetailGoIntent.putExtra("isSelectCard", isSelectCard);
                startActivity(taskDetailGoIntent);

            }
        }

    }

    /**
     * Clears both tab highlights so the caller can mark just the selected one.
     */
    private void resetView() {
        tbtx_line.setVisibility(View.INVISIBLE);
        rwnr_line.setVisibility(View.INVISIBLE);
        tv_tbtx.setTextColor(mContext.getResources().getColor(R.color.grey));
        tv_rwnr.setTextColor(mContext.getResources().getColor(R.color.grey));
    }

    /**
     * Initialises the image loader singleton. Images show a stub while loading, an "empty" image
     * for an empty URI and an error image on failure, and they are cached in memory and on disk.
     */
    private void configImageLoader() {
        // 初始化ImageLoader
        @SuppressWarnings("deprecation")
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.icon_stub) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.icon_empty) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.icon_error) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                .build(); // 创建配置过得DisplayImageOption对象

        // Disk cache files are named by MD5 hash, only one decoded size per image is kept in
        // memory, and queued loads run LIFO so the newest requests are served first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getApplicationContext()).defaultDisplayImageOptions(options)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO).build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * The carousel is a fragment already declared in the layout, so it is looked up by id rather
     * than created here.
     */
    @SuppressLint("NewApi")
    private void initializePager() {
        cycleViewPager = (CycleViewPager) getFragmentManager()
                .findFragmentById(R.id.fragment_cycle_viewpager_content);

        // One ADInfo per URL, labelled with its index.
        for (int i = 0; i < imageUrls.length; i++) {
            ADInfo info = new ADInfo();
            info.setUrl(imageUrls[i]);
            info.setContent("图片-->" + i);
            infos.add(info);
        }
        // 将最后一个ImageView添加进来
        views.add(ViewFactory.getImageView(this,
                infos.get(infos.size() - 1).getUrl()));
        for (int i = 0; i < infos.size(); i++) {
            views.add(ViewFactory
                    .getImageView(this, infos.get(i).getUrl()));
        }
        // 将第一个ImageView添加进来
        views.add(ViewFactory.getImageView(this, infos.get(0).getUrl()));

        // 设置循环，在调用setData方法前调用
        cycleViewPager.setCycle(true);
        // 设置可滑动
        cycleViewPager.setScrollable(true);
        // 设置数据
        cycleViewPager.setData(views, infos, mAdCycleViewListener);
        // 多于一张图片时自动轮播
        if (imageUrls.length > 1) {
            cycleViewPager.setWheel(true);
        } else {
            cycleViewPager.setWheel(false);
        }

        cycleViewPager.setTime(3000);
        cycleViewPager.setIndicatorCenter();
    }

    /**
     * Pager adapter over a fixed list of views, where each page object is the view itself.
     */
    class MyPagerAdapter extends PagerAdapter {
        private List<View> views;

        MyPagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {

            return views.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A View can have only one parent, so it is detached from any earlier container before
            // being added to this one; otherwise addView would throw.
            ViewGroup parent = (ViewGroup) views.get(position).getParent();
            if (parent != null) {
                parent.removeView(views.get(position));
            } else {
                // Logs the one-based position under a fixed tag when the view had no parent.
                Log.i("Allen", String.valueOf(position + 1));
            }
            ((ViewPager) container).addView(views.get(position), 0);
            return views.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because instantiateItem returns the view itself as the
            // page key.
            return view == object;
        }
    }

    /**
     * Opens the tapped image full screen along with the whole URL array.
     */
    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

        @Override
        public void onImageClick(ADInfo info, int position, View imageView) {
            // Cycling is always switched on in initializePager, so every tap that reaches here
            // opens the viewer.
            if (cycleViewPager.isCycle()) {
                Intent intent = new Intent(mContext, ShowPictureActivity.class);
                intent.putExtra("urls", imageUrls);
                // The position is shifted down by one to index imageUrls, which lines up with the
                // single wrap-around copy placed before the real images in views; for example
                // position 1 gives index 0.
                intent.putExtra("pos", position - 1);
                startActivity(intent);
            }

        }
    };

    /**
     * nr holds the task specification from the detail response.
     */
    public String getNr() {
        return nr;
    }

    public void setNr(String nr) {
        this.nr = nr;
    }

    /**
     * tx holds the prompt text from the detail response.
     */
    public String getTx() {
        return tx;
    }

    public void setTx(String tx) {
        this.tx = tx;
    }

    public String getPay() {
        return pay;
    }

    public void setPay(String pay) {
        this.pay = pay;
    }

    /**
     * shixian holds the end time that the detail response passed to setShixian.
     */
    public String getShixian() {
        return shixian;
    }

    public void setShixian(String shixian) {
        this.shixian = shixian;
    }

    public String getCtid() {
        return ctid;
    }

    public void setCtid(String ctid) {
        this.ctid = ctid;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getWoid() {
        return woid;
    }

    public void setWoid(String woid) {
        this.woid = woid;
    }

    /**
     * qtype is "0" when the response had no qtype, and is compared with "3" when choosing the
     * questionnaire screen.
     */
    public String getQtype() {
        return qtype;
    }

    public void setQtype(String qtype) {
        this.qtype = qtype;
    }

    /**
     * Returns the label produced by the type switch, or "" before a recognised type has been
     * parsed.
     */
    public String getTasktype() {
        return tasktype;
    }

    public void setTasktype(String tasktype) {
        this.tasktype = tasktype;
    }

    public String getBtime() {
        return btime;
    }

    public void setBtime(String btime) {
        this.btime = btime;
    }

    /**
     * htmlurl is the page that third-party research previews open, and is "" when the response
     * omitted it.
     */
    public String getHtmlurl() {
        return htmlurl;
    }

    public void setHtmlurl(String htmlurl) {
        this.htmlurl = htmlurl;
    }

    /**
     * sexecutedate is filled straight from the detail response field rather than through this
     * setter.
     */
    public String getSexecutedate() {
        return sexecutedate;
    }

    public void setSexecutedate(String sexecutedate) {
        this.sexecutedate = sexecutedate;
    }


}
