/*
 * Shows one task's details and lets the user grab it, follow or unfollow its store, navigate to
 * it, or preview its submission screens. onCreate binds the views and then starts two independent
 * POST requests. One request stores preview templates. The other fills the task fields and,
 * through setView, the text views and the looping image pager. Every click goes to onClick, which
 * reads those fields, so most actions only work once the detail response has been parsed. Grabbing
 * runs a login check, a version check and an optional presale confirmation before addTask posts
 * the order and hands the returned order data to the success screen.
 */
package com.calverel.xiangpai.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.base.AliBaseActivity;
import com.calverel.xiangpai.base.BaseActivity;
import com.calverel.xiangpai.base.Constants;
import com.calverel.xiangpai.base.MyApplication;
import com.calverel.xiangpai.tools.AppSharedPreferences;
import com.calverel.xiangpai.tools.FxcTools;
import com.calverel.xiangpai.tools.GetNewVersion;
import com.calverel.xiangpai.utils.DialogUtils;
import com.calverel.xiangpai.utils.InetAddressUtils;
import com.calverel.xiangpai.utils.TaskUtil;
import com.calverel.xiangpai.utils.html.Html;
import com.calverel.xiangpai.viewpager.ADInfo;
import com.calverel.xiangpai.viewpager.CycleViewPager;
import com.calverel.xiangpai.viewpager.ViewFactory;
import com.calverel.xiangpai.utils.AppMetaUtils;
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

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description 单图任务详情
 */
public class TaskDetailActivityDTB extends AliBaseActivity implements BaseActivity {

    private RelativeLayout tdetail_back;
    private TextView tv_dotask;
    private TextView td_storename;
    private TextView td_time;
    private TextView td_adress;
    private TextView td_pinpai;
    private TextView td_tasktype;
    private TextView td_shixian;
    private TextView td_pay;
    private TextView tv_nrytx;
    private TextView tv_rwnr;
    private TextView tv_tbtx, td_storejuli, tv_tasktbtx, tv_taskrwnr;
    /**
     * tbtx_line and rwnr_line underline whichever of the two tabs is selected. view1 and view2 are
     * the pages inflated by initPagerData.
     */
    private View tbtx_line, view1, view2, rwnr_line;
    /**
     * Task fields copied as strings from the getTaskData response. They stay null until that
     * response is parsed, and onClick, taskPreview and addTask read them, so taps made before then
     * see nulls.
     */
    private String oid, storename, wname, endtime, btime, adress, taskspecification, pay, prompt, attention, businesshours;
    /**
     * pictureurl holds one or more image URLs separated by semicolons. x and y are the store
     * coordinates as text; the map methods use x as longitude and y as latitude. mQtemplate1 and
     * mTemplate1 come from the preview endpoint and feed only taskPreview, while qtemplate and
     * template come from the detail endpoint.
     */
    private String pictureurl, x, y, watermark, stid, tid, tasktype, qtemplate, mQtemplate1, mTemplate1, htmlurl, tasknumber, qtype, issale;
    private ImageView img_store;
    private LinearLayout rl_located;
    private RelativeLayout rl_rwnr, rl_tbtx, rl_endtime, rl_dotaskdo;
    private ImageView img_help, img_shop, img_firsttask1, img_firsttask2;
    private Button btn_attentionstore;
    private Context mContext;
    /**
     * Static, so each new dialog replaces the reference shared by all instances of this activity.
     * The dialog listeners dismiss whatever this field holds when they are clicked.
     */
    private static AlertDialog dialogPhoto;
    private static AlertDialog dialogTake;
    private CycleViewPager cycleViewPager;
    /**
     * Image views handed to the cycle pager, including the two wraparound copies that
     * initializePager adds.
     */
    private List<ImageView> views = new ArrayList<>();
    /**
     * One entry per task image URL, in the order the URLs appear in pictureurl.
     */
    private List<ADInfo> infos = new ArrayList<>();
    /**
     * Result of splitting pictureurl. The whole array is also passed to the full-screen picture
     * viewer.
     */
    private String[] imageUrls;
    private TextView mTvTaskPre;
    //任务需求是否为预览
    private boolean isPreview = false;
    //此布局为false
    private boolean isSelectCard = false;
    /**
     * template holds the textVal value from the detail response.
     */
    private String mid, template;

    public static String intToIp(int i) {

        return (i & 0xFF) + "." +
                ((i >> 8) & 0xFF) + "." +
                ((i >> 16) & 0xFF) + "." +
                (i >> 24 & 0xFF);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_detail_dtb);
        // initView must run first. getTaskData reads mContext for its analytics event, and
        // setView, called from the response, writes to the views found here.
        initView();
        getTaskData1();
        // Both requests start without waiting for each other. taskPreview can therefore run before
        // the preview templates arrive, and then it sees them still null.
        getTaskData();
        // Runs after both requests are posted. The tasktype it assigns is overwritten when the
        // detail response is parsed later.
        setListener();
    }

    /**
     * 任务预览需求
     */
    private void getTaskData1() {
        // Posts the tid extra and the app version, but no token, to the preview endpoint. From a
        // successful reply it keeps only the qvalue and textVal fields.
        LogUtils.e("任务预览 tid=" + getIntent().getStringExtra("tid"));
        String url = Constants.BASE_IP + "task/getYulanTaskInfoByTid";
        LogUtils.e("url = " + url);
        RequestParams params = new RequestParams();
        params.put("tid", getIntent().getStringExtra("tid"));
        try {
            // Looks up the versionName of this app's own package. If the lookup fails, only the
            // version parameter is dropped; the request still goes out.
            String version_name = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
            params.put("version", version_name);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        CommonOkHttpClient.post(CommonRequest.createPostRequest(url, params), new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                LogUtils.e("任务预览：" + responseObj.toString());
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(responseObj.toString());
                    // getBoolean throws JSONException when success is missing or not a boolean.
                    // The catch below absorbs it and leaves both templates unchanged.
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        // optString returns an empty string instead of throwing when a key is
                        // missing, so an absent template ends up as empty text.
                        mQtemplate1 = data.optString("qvalue");
                        mTemplate1 = data.optString("textVal");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                // A failed preview request is only logged. The preview button keeps whatever
                // template values it already had.
                LogUtils.e("onfail" + reasonObj.toString());
                System.out.println("aaaa" + reasonObj.toString());
            }
        }));
    }

    @Override
    public void initView() {
        // Registers this activity with MyApplication, whose finishAllActivity is called from
        // onClick before the user is sent to log in.
        MyApplication.getInstance().addActivity(this);
        // Every later request, dialog and intent uses mContext, so it must be set before
        // getTaskData runs.
        mContext = this;
        tv_dotask = (TextView) findViewById(R.id.tv_dotask);
        tv_rwnr = (TextView) findViewById(R.id.tv_rwnr);
        tv_tbtx = (TextView) findViewById(R.id.tv_tbtx);
        tbtx_line = findViewById(R.id.tbtx_line);
        rwnr_line = findViewById(R.id.rwnr_line);
        td_storename = (TextView) findViewById(R.id.td_storename);
        td_time = (TextView) findViewById(R.id.td_time);
        td_adress = (TextView) findViewById(R.id.td_adress);
        td_pinpai = (TextView) findViewById(R.id.td_pinpai);
        td_tasktype = (TextView) findViewById(R.id.td_tasktype);
        td_shixian = (TextView) findViewById(R.id.td_shixian);
        td_pay = (TextView) findViewById(R.id.td_pay);
        tv_nrytx = (TextView) findViewById(R.id.tv_nrytx);
        td_storejuli = (TextView) findViewById(R.id.td_storejuli);
        img_store = (ImageView) findViewById(R.id.img_store);
        img_help = (ImageView) findViewById(R.id.img_help);
        img_shop = (ImageView) findViewById(R.id.img_shop);
        img_firsttask1 = (ImageView) findViewById(R.id.img_firsttask1);
        img_firsttask2 = (ImageView) findViewById(R.id.img_firsttask2);
        tdetail_back = (RelativeLayout) findViewById(R.id.tdetail_back);
        rl_rwnr = (RelativeLayout) findViewById(R.id.rl_rwnr);
        rl_tbtx = (RelativeLayout) findViewById(R.id.rl_tbtx);
        rl_located = (LinearLayout) findViewById(R.id.rl_located);
        btn_attentionstore = (Button) findViewById(R.id.btn_attentionstore);
        mTvTaskPre = (TextView) findViewById(R.id.tv_taskPre);
        //判断是否首次来到详情
        if (AppSharedPreferences.getBoolean("isFirstTask", true)) {//如果是首次来到详情
            AppSharedPreferences.editorPutBoolean("isFirstTask", false);//改为false
            // Only the first guide image is made visible here. Tapping it in onClick swaps to the
            // second image, and tapping that one hides it.
            img_firsttask1.setVisibility(View.VISIBLE);//显示
        } else {
            img_firsttask1.setVisibility(View.GONE);
            img_firsttask2.setVisibility(View.GONE);

        }

    }

    private void getTaskData() {

        // Records an analytics event each time the details are requested.
        MobclickAgent.onEvent(mContext, "view_task_details");
        String url = Constants.BASE_IP + "task/getTaskInfo";
        RequestParams params = new RequestParams();
        // Unlike the preview request, this one also sends the user's token.
        params.put("tid", getIntent().getStringExtra("tid"));
        params.put("token", MyApplication.getInstance().getUserInfo().getToken());
        try {
            String version_name = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
            params.put("version", version_name);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // If success is true, the fields are filled and setView runs. If it is false, the server's
        // message is shown as a toast.
        CommonOkHttpClient.post(CommonRequest.createPostRequest(url, params), new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                LogUtils.e(responseObj.toString());
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(responseObj.toString());
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        // getString, getInt and getDouble throw when a key is missing or has the
                        // wrong type, which aborts the whole parse before setView. The opt calls
                        // fall back to an empty string or 0 instead.
                        wname = data.getString("wname");
                        oid = data.getString("oid");
                        // tid and stid are read as ints and stored as text. stid is what the
                        // follow and unfollow requests send, and tid is what addTask sends.
                        tid = String.valueOf(data.getInt("tid"));
                        stid = String.valueOf(data.getInt("stid"));
                        // optInt returns 0 when qtype is absent, so the field becomes "0".
                        // taskPreview and the success screen treat "3" as the scored
                        // questionnaire.
                        qtype = String.valueOf(data.optInt("qtype"));
                        adress = data.getString("slocation");
                        endtime = data.getString("endtime");
                        btime = data.getString("btime");
                        pictureurl = data.getString("picture");//多个图片用分号隔开
                        taskspecification = data.getString("taskspecification");
                        storename = data.getString("sname");
                        pay = data.getString("commission");
                        prompt = data.getString("prompt");
                        attention = data.getString("attention");
                        businesshours = data.optString("businesshpours");
                        // String.valueOf turns the coordinates into text such as "116.4". The map
                        // handlers parse them back with Double.valueOf.
                        x = String.valueOf(data.getDouble("x"));
                        y = String.valueOf(data.getDouble("y"));
                        qtemplate = data.optString("qvalue");
                        template = data.optString("textVal");
                        htmlurl = data.optString("htmlurl");
                        tasknumber = data.optString("tasknumber");
                        issale = data.optString("issale");
                        // Replaces the intent's tasktype, set in setListener, with the TaskUtil
                        // mapping of the server's code.
                        tasktype = TaskUtil.getTaksType(data.optString("tasktype"));
                        // Reached only after every required field above has parsed.
                        setView();
                    } else {
                        // getString throws if message is missing, and that exception is absorbed
                        // by the catch below.
                        String message = jsonObject.getString("message");
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                // The toast is the only sign of failure. The fields stay null and the views keep
                // their layout defaults.
                Toast.makeText(TaskDetailActivityDTB.this, "数据获取失败,请检查网络或重试~", Toast.LENGTH_SHORT).show();
                System.out.println("aaaa" + reasonObj.toString());
            }
        }));
    }

    /**
     * Pushes the parsed fields into the views, selects the task-content tab, splits the image list
     * and builds the pager. It is called only after getTaskData has filled the required fields.
     */
    public void setView() {
        //门店名字
        td_storename.setText(storename);
        //营业时间
        if (businesshours != null && !businesshours.equals("")) {
            td_time.setText(businesshours);
        } else {
            td_time.setText("未知");
        }
        td_adress.setText(adress);//门店地址
        td_pinpai.setText(wname);//品牌
        // The task-type text comes from the caller's intent extra, not from the server response.
        td_tasktype.setText(getIntent().getStringExtra("tasktype"));//任务类型
        td_shixian.setText(endtime);//时限
        // The pattern forces exactly two decimals: "12.5" becomes "12.50" and "3" becomes "3.00".
        // pay must parse as a double, because parseDouble throws NumberFormatException on anything
        // else.
        DecimalFormat df = new DecimalFormat("######0.00");
        String taskMoney = df.format(Double.parseDouble(pay));
        td_pay.setText(taskMoney);//薪酬

        // The button text doubles as the follow state. onClick checks it to choose between
        // following and unfollowing, and the follow requests rewrite it on success.
        if (attention.equals("已关注")) {
            btn_attentionstore.setText("取消关注");
        } else {
            btn_attentionstore.setText("关注");
        }
        // The distance text also comes from the caller's intent, and addTask passes the same extra
        // on unchanged.
        td_storejuli.setText(getIntent().getStringExtra("juli"));//门店距离

        // Starts on the task-content tab, showing the same state a click on rl_rwnr produces.
        resetView();
        // Rendered as HTML through the app's Html class, whereas initPagerData sets the same text
        // unrendered.
        tv_nrytx.setText(Html.fromHtml(taskspecification));//任务内容
        rwnr_line.setVisibility(View.VISIBLE);
        tv_rwnr.setTextColor(mContext.getResources().getColor(R.color.orange));

        // A value such as "a.jpg;b.jpg" yields two URLs, and a value without a semicolon becomes a
        // one-element array. String.split drops trailing empty pieces, so "a.jpg;" also yields one
        // URL.
        if (pictureurl.contains(";")) {
            imageUrls = pictureurl.split(";");//任务范例
        } else {
            List<String> list = new ArrayList<>();
            list.add(pictureurl);
            imageUrls = list.toArray(new String[list.size()]);
        }

        // Configures the shared ImageLoader before the pager's image views are built.
        configImageLoader();
        initializePager();
    }

    @Override
    public void setListener() {
        // Each registration passes this activity, so all these clicks are routed through the
        // switch on view id in onClick.
        tv_dotask.setOnClickListener(this);
        img_store.setOnClickListener(this);
        tdetail_back.setOnClickListener(this);
        rl_located.setOnClickListener(this);
        btn_attentionstore.setOnClickListener(this);
        img_help.setOnClickListener(this);
        img_shop.setOnClickListener(this);
        img_firsttask1.setOnClickListener(this);
        img_firsttask2.setOnClickListener(this);
        rl_tbtx.setOnClickListener(this);
        rl_rwnr.setOnClickListener(this);
        mTvTaskPre.setOnClickListener(this);
        //用于任务预览
        tasktype = getIntent().getStringExtra("tasktype");
    }

    //任务预览方法
    private void taskPreview() {
        //是预览任务
        isPreview = true;
        // Every branch below sends isPreview as true, isSelectCard as false and an empty money
        // extra along with the task fields.
        isSelectCard = false;
        LogUtils.e("tasktype = " + tasktype);
        // Dispatches on the task-type text, and an empty type opens nothing. Types not matched by
        // any named branch fall to the last branch, which also passes the type itself as the type
        // extra.
        if (!TextUtils.isEmpty(tasktype)) {
            if (tasktype.equals("完美门店")) {
                Intent intent = new Intent(mContext, PerfectTaskSubmitActivity2.class);
                intent.putExtra("oid", oid);
                intent.putExtra("storename", storename);
                intent.putExtra("watermark", watermark);
                intent.putExtra("ispoint", "1");
                intent.putExtra("btime", btime);
                intent.putExtra("endtime", endtime);
                intent.putExtra("x", x);
                intent.putExtra("y", y);
                intent.putExtra("taskMoney", pay);
                //自主添加相关信息
                intent.putExtra("isPreview", isPreview);
                intent.putExtra("isSelectCard", isSelectCard);
                intent.putExtra("money", "");
                startActivity(intent);
            } else if (tasktype.equals("多点二陈")) {
                Intent intent = new Intent(mContext, DisplayTaskSubmitActivity.class);
                intent.putExtra("oid", oid);
                intent.putExtra("storename", storename);
                intent.putExtra("watermark", watermark);
                intent.putExtra("ispoint", "1");
                intent.putExtra("btime", btime);
                intent.putExtra("endtime", endtime);
                intent.putExtra("x", x);
                intent.putExtra("y", y);
                intent.putExtra("taskMoney", pay);
                //自主添加相关信息
                intent.putExtra("isPreview", isPreview);
                intent.putExtra("isSelectCard", isSelectCard);
                intent.putExtra("money", "");
                startActivity(intent);
            } else if (tasktype.equals("多图任务")) {
                Intent intent = new Intent(mContext, CommonTaskSubmitActivity.class);
                intent.putExtra("oid", oid);
                intent.putExtra("storename", storename);
                intent.putExtra("watermark", watermark);
                intent.putExtra("ispoint", "1");
                intent.putExtra("btime", btime);
                intent.putExtra("endtime", endtime);
                intent.putExtra("x", x);
                intent.putExtra("y", y);
                intent.putExtra("taskMoney", pay);
                //自主添加相关信息
                intent.putExtra("isPreview", isPreview);
                intent.putExtra("isSelectCard", isSelectCard);
                intent.putExtra("money", "");
                startActivity(intent);
            } else if (tasktype.equals("问卷调查")) {
                // qtype "3" selects the scored questionnaire screen. Any other value, including
                // "0" for a missing qtype, selects the photo-and-questions screen. Both screens
                // receive mQtemplate1, so they get null if the preview response has not arrived
                // yet.
                if ("3".equals(qtype)) {//有评分的问卷任务
                    Intent intent = new Intent(mContext, QuestionnaireScoreActivity.class);
                    intent.putExtra("oid", oid);
                    intent.putExtra("storename", storename);
                    intent.putExtra("watermark", watermark);
                    intent.putExtra("qtemplate", mQtemplate1);
                    intent.putExtra("jiekou", "submit");
                    intent.putExtra("btime", btime);
                    intent.putExtra("endtime", endtime);
                    intent.putExtra("ispoint", "1");
                    intent.putExtra("x", x);
                    intent.putExtra("y", y);
                    intent.putExtra("taskMoney", pay);
                    //自主添加相关信息
                    intent.putExtra("isPreview", isPreview);
                    intent.putExtra("isSelectCard", isSelectCard);
                    intent.putExtra("money", "");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, PhotosAndQuestionsTaskActivity.class);
                    intent.putExtra("oid", oid);
                    intent.putExtra("storename", storename);
                    intent.putExtra("watermark", watermark);
                    intent.putExtra("qtemplate", mQtemplate1);
                    intent.putExtra("jiekou", "submit");
                    intent.putExtra("btime", btime);
                    intent.putExtra("endtime", endtime);
                    intent.putExtra("ispoint", "1");
                    intent.putExtra("x", x);
                    intent.putExtra("y", y);
                    intent.putExtra("taskMoney", pay);
                    //自主添加相关信息
                    intent.putExtra("isPreview", isPreview);
                    intent.putExtra("isSelectCard", isSelectCard);
                    intent.putExtra("money", "");
                    startActivity(intent);
                }
            } else if (tasktype.equals("深度调研")) {
                // Without a preview template this branch does nothing and shows no message.
                if (!TextUtils.isEmpty(mTemplate1)) {
                    Intent intent = new Intent(mContext, TemplateTaskActiviy.class);
                    intent.putExtra("oid", oid);
                    intent.putExtra("storename", storename);
                    intent.putExtra("watermark", watermark);
                    intent.putExtra("template", mTemplate1);
                    intent.putExtra("btime", btime);
                    intent.putExtra("endtime", endtime);
                    intent.putExtra("jiekou", "submit");
                    intent.putExtra("ispoint", "1");
                    intent.putExtra("x", x);
                    intent.putExtra("y", y);
                    intent.putExtra("taskMoney", pay);
                    //自主添加相关信息
                    intent.putExtra("isPreview", isPreview);
                    intent.putExtra("isSelectCard", isSelectCard);
                    intent.putExtra("money", "");
                    startActivity(intent);
                }
            } else if (tasktype.equals("三方调研")) {
                // Needs only the web link and task number from the detail response, so no
                // coordinates or isSelectCard flag are sent.
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("link", htmlurl);
                intent.putExtra("tasknumber", tasknumber);
                //自主添加相关信息
                intent.putExtra("isPreview", isPreview);
                intent.putExtra("taskMoney", pay);
                startActivity(intent);
            } else {
                Intent intent = new Intent(mContext, TestTaskSubmitActivity.class);
                intent.putExtra("type", tasktype);
                intent.putExtra("oid", oid);
                intent.putExtra("storename", storename);
                intent.putExtra("watermark", watermark);
                intent.putExtra("btime", btime);
                intent.putExtra("endtime", endtime);
                intent.putExtra("ispoint", "1");
                intent.putExtra("x", x);
                intent.putExtra("y", y);
                intent.putExtra("taskMoney", pay);
                //自主添加相关信息
                intent.putExtra("isPreview", isPreview);
                intent.putExtra("isSelectCard", isSelectCard);
                intent.putExtra("money", "");
                startActivity(intent);
            }
        }
    }

    /**
     * Shows the task picture in a centred dialog that can be cancelled. Tapping the picture or the
     * back text dismisses it.
     */
    public void showphotoWindow() {
        dialogPhoto = new AlertDialog.Builder(mContext, R.style.MyDialog2).create();
        dialogPhoto.show();
        // AlertDialog sets FLAG_ALT_FOCUSABLE_IM when it has no text input; clearing the flag lets
        // an input method attach to the dialog window.
        dialogPhoto.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        Window window = dialogPhoto.getWindow();
        window.setGravity(Gravity.CENTER);
        // The content is set on the window after show(), replacing the dialog's own layout, so the
        // lookups below go through the window.
        window.setContentView(R.layout.dialog_taskphoto);
        dialogPhoto.setCanceledOnTouchOutside(true);
        dialogPhoto.setCancelable(true);
        TextView back = (TextView) window.findViewById(R.id.back_taskphoto);
        ImageView img = (ImageView) window.findViewById(R.id.img_taskphoto);
        // pictureurl is passed as given, which for a multi-image task is the whole
        // semicolon-joined string.
        FxcTools.setImageViewSrc(mContext, img, pictureurl);

        img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogPhoto.dismiss();
            }
        });

        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogPhoto.dismiss();
            }
        });
    }

    /**
     * Routes every registered click by view id. intent is used only by the help and route
     * branches.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.tv_dotask://抢单
                // A logged-out user gets a toast and the login screen, and MyApplication's
                // finishAllActivity is called right after startActivity.
                if (!MyApplication.getInstance().getUserInfo().isLogin()) {
                    Toast.makeText(mContext, "登录以体验饷拍完整功能", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(this, LoginActivity.class));
                    MyApplication.getInstance().finishAllActivity();
                } else {
                    String version_name;
                    try {
                        version_name = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
                        // Versions are compared part by part as numbers, so "1.10" sorts after
                        // "1.9". If the version lookup fails, the check is skipped and the grab
                        // goes ahead.
                        if (AppMetaUtils.compareVersionNames(version_name, MyApplication.getInstance().getUserInfo().getNewVersion()) < 0) {
                            Toast.makeText(mContext, "您的用户版本过低，无法申请该任务", Toast.LENGTH_SHORT).show();
                            // After the warning, GetNewVersion receives the update URL stored in
                            // the user info. The return skips the grab entirely.
                            new GetNewVersion().updateVersion(mContext, MyApplication.getInstance().getUserInfo().getNewUrl());
                            return;
                        }
                    } catch (PackageManager.NameNotFoundException e1) {
                        e1.printStackTrace();
                    }
                    // issale stays empty until the detail response is parsed, so early taps do
                    // nothing. The button is disabled and greyed before either path, so a second
                    // tap cannot start another order. addTask makes it clickable again when the
                    // order fails.
                    if (!TextUtils.isEmpty(issale)) {
                        tv_dotask.setClickable(false);
                        tv_dotask.setBackgroundDrawable(getResources().getDrawable(R.color.lightgrey));
                        // issale "1" marks a presale task, which must be confirmed in
                        // showTakeDialog before addTask runs. Any other non-empty value grabs the
                        // task at once.
                        if (issale.equals("1")) {
                            showTakeDialog();
                        } else {
                            addTask();
                        }
                    }
                }
                break;
            case R.id.btn_attentionstore://根据不同的文字，来关注或者取消
                if (!MyApplication.getInstance().getUserInfo().isLogin()) {
                    Toast.makeText(mContext, "登录以体验饷拍完整功能", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(this, LoginActivity.class));
                    MyApplication.getInstance().finishAllActivity();
                    return;
                }
                // Compares the button text with the follow label written by setView and
                // delCollect. Any other text, such as the unfollow label, leads to unfollowing.
                if (btn_attentionstore.getText().equals("关注")) {
                    jsonCollect();
                } else {
                    MobclickAgent.onEvent(mContext, "cancel_stores");
                    delCollect();
                }
                break;
            case R.id.img_firsttask1://首次进入的第一张背景图
                img_firsttask1.setVisibility(View.GONE);
                img_firsttask2.setVisibility(View.VISIBLE);
                break;
            case R.id.img_firsttask2://首次进入的第二张背景图
                img_firsttask2.setVisibility(View.GONE);
                break;
            case R.id.img_help://帮助图标
                intent = new Intent(mContext, CommonWebViewActivity.class);
                // Passes the current tasktype to the help web view.
                intent.putExtra("tasktype", tasktype);
                startActivity(intent);
                break;
            case R.id.tdetail_back:
                finish();
                break;
            case R.id.rl_located://点击去网点
                MobclickAgent.onEvent(mContext, "view_route");
                // Both the store name and the address must be present. The coordinates are then
                // parsed from x and y, which getTaskData fills in the same step.
                if (TextUtils.isEmpty(storename) || TextUtils.isEmpty(adress)) {
                    Toast.makeText(this, "未获取到店铺位置信息", Toast.LENGTH_SHORT).show();
                } else {
                    // Map apps are detected through the PackageManager. The order tried is Amap,
                    // then Baidu, then the in-app RouteMapActivity.
                    if (isInstallPackage("com.autonavi.minimap")) {//查看是否有高德地图，有的话就打开完成定位
                        //高德地图坐标系为GCJ-02
                        //百度地图坐标系为BD-09
                        //腾讯地图坐标系为GCJ-02
                        openGaoDeMap(Double.valueOf(x), Double.valueOf(y), storename, adress);
                    } else if (isInstallPackage("com.baidu.BaiduMap")) {//查看是否有百度地图，有的话就打开完成定位
                        //高德地图坐标系为GCJ-02
                        //百度地图坐标系为BD-09
                        //腾讯地图坐标系为GCJ-02
                        openBaiduMap(Double.valueOf(x), Double.valueOf(y), storename, adress);

                    } else {
                        // No map app was found, so the in-app route screen receives the raw
                        // coordinate strings and the store details.
                        Toast.makeText(mContext, "检测到您未安装地图类应用，饷拍将为您规划路线", Toast.LENGTH_SHORT).show();
                        intent = new Intent(mContext, RouteMapActivity.class);
                        intent.putExtra("storename", storename);
                        intent.putExtra("storeadress", adress);
                        intent.putExtra("storex", x);
                        intent.putExtra("storey", y);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.rl_rwnr:
                // The two tabs share tv_nrytx. Each click first clears both highlights, then shows
                // its own HTML text and highlights its own tab.
                resetView();
                tv_nrytx.setText(Html.fromHtml(taskspecification));
                rwnr_line.setVisibility(View.VISIBLE);
                tv_rwnr.setTextColor(mContext.getResources().getColor(R.color.orange));
                break;
            case R.id.rl_tbtx:
                resetView();
                tv_nrytx.setText(Html.fromHtml(prompt));
                tbtx_line.setVisibility(View.VISIBLE);
                tv_tbtx.setTextColor(mContext.getResources().getColor(R.color.orange));
                break;
            case R.id.tv_taskPre:
                taskPreview();
                break;
            default:
                break;
        }
    }

    /**
     * Puts both tabs into the unselected state: the underline becomes INVISIBLE, which keeps its
     * space, and the text turns grey.
     */
    private void resetView() {
        tbtx_line.setVisibility(View.INVISIBLE);
        rwnr_line.setVisibility(View.INVISIBLE);
        tv_tbtx.setTextColor(mContext.getResources().getColor(R.color.grey));
        tv_rwnr.setTextColor(mContext.getResources().getColor(R.color.grey));
    }

    //判断应用是否安装
    private boolean isInstallPackage(String packageName) {
        // Reports whether the PackageManager knows the package.
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not present, and
            // that exception is the path that returns false.
            getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    //打开高德地图， 终点   坐标系 (GCJ-02 )
    private void openGaoDeMap(double endPoi_x, double endPoi_y, String name, String adress) {
        try {
            // Builds a viewMap URI that uses the address as the point name, y as the latitude and
            // x as the longitude. Any exception, such as no activity handling the URI, is printed
            // and ignored.
            Intent intent = Intent.getIntent("androidamap://viewMap?sourceApplication=XX&poiname="
                    + adress + "&lat=" + endPoi_y + "&lon=" + endPoi_x + "&dev="+ 0);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //打开百度地图   终点   坐标系 (BD-09)
    private void openBaiduMap(double endPoi_x, double endPoi_y, String name, String adress) {
        try {
            //GCJ-02转BD-09
            double[] gaoDeToBaidu = gaoDeToBaidu(endPoi_y, endPoi_x);
            // The user's own position comes from MyApplication.x and MyApplication.y and is
            // converted the same way to form the route origin.
            double[] origin = gaoDeToBaidu(MyApplication.x, MyApplication.y);

            // The intent: URI names the map app's package and asks for a driving route from origin
            // to destination, each given as a latlng pair plus a display name.
            Intent intent = Intent.getIntent("intent://map/direction?" +
                    "origin=latlng:" +
                    origin[0] + "," +
                    origin[1] + "|name:我的位置" +        //我的位置
                    "&destination=latlng:" +
                    gaoDeToBaidu[0] + "," + gaoDeToBaidu[1] +   //终点坐标
                    "|name:" + adress+         //终点名称
                    "&mode=driving&" +          //导航路线方式
                    "referer=Autohome|GasStation#Intent;" +
                    "scheme=bdapp;package=com.baidu.BaiduMap;end");
            // The install check is repeated here, so if the app is missing, calling this method
            // only writes a log line.
            if (isInstallPackage("com.baidu.BaiduMap")) {//判断百度地图是否安装
                startActivity(intent); //启动调用
                Log.e("GasStation", "百度地图客户端已经安装");
            } else {
                Log.e("GasStation", "没有安装百度地图客户端");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //高德转百度
    private double[] gaoDeToBaidu(double gg_lat, double gg_lon) {
        // Converts a point from GCJ-02 to BD-09, as the comments above openBaiduMap describe. It
        // treats the point as a vector, nudges its length and angle by small terms that depend on
        // the coordinates, and then adds a fixed offset to each axis. Index 0 comes from the
        // cosine term and index 1 from the sine term, so they keep the axes of the first and
        // second arguments.
        double[] bd_lat_lon = new double[2];
        // Despite its name, PI holds π scaled by 3000/180, which is the factor the sine and cosine
        // terms below multiply by.
        double PI = 3.14159265358979324 * 3000.0 / 180.0;
        double x = gg_lat, y = gg_lon;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * PI);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * PI);
        bd_lat_lon[0] = z * Math.cos(theta) + 0.0065;
        bd_lat_lon[1] = z * Math.sin(theta) + 0.006;
        return bd_lat_lon;
    }


    /**
     * Follows the store identified by stid, which is set only once the detail response has been
     * parsed. On success the button switches to the unfollow label, which is the state onClick
     * reads on the next tap.
     */
    private void jsonCollect() {
        MobclickAgent.onEvent(mContext, "pay_attention_to_stores");
        String url = Constants.BASE_IP + "userattention/userAddAttention";
        RequestParams params = new RequestParams();
        params.put("stid", stid);
        params.put("token", MyApplication.getInstance().getUserInfo().getToken());

        CommonOkHttpClient.post(CommonRequest.createPostRequest(url, params), new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(responseObj.toString());
                    Log.d("LoginActivity", "onSuccess: " + jsonObject.toString());
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        btn_attentionstore.setText("取消关注");
                    } else {
                        String message = jsonObject.getString("message");
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                Toast.makeText(mContext, "数据获取失败,请检查网络或重试~", Toast.LENGTH_SHORT).show();
                System.out.println("aaaa" + reasonObj.toString());
            }
        }));
    }

    /**
     * Works like jsonCollect but calls the cancel endpoint. On success the button goes back to the
     * follow label.
     */
    private void delCollect() {
        Log.d("Mycollections", "delCollect: del");
        MobclickAgent.onEvent(mContext, "cancel_stores");
        String url = Constants.BASE_IP + "userattention/userCancelAttention";
        RequestParams params = new RequestParams();
        params.put("stid", stid);
        params.put("token", MyApplication.getInstance().getUserInfo().getToken());

        CommonOkHttpClient.post(CommonRequest.createPostRequest(url, params), new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(responseObj.toString());
                    Log.d("LoginActivity", "onSuccess: " + jsonObject.toString());
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        btn_attentionstore.setText("关注");
                    } else {
                        String message = jsonObject.getString("message");
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                Toast.makeText(mContext, "数据获取失败,请检查网络或重试~", Toast.LENGTH_SHORT).show();
                System.out.println("aaaa" + reasonObj.toString());
            }
        }));
    }

    /**
     * Places the order for tid. A loading dialog covers the request, and both callbacks close it
     * first. On success the order data goes to the success screen and this activity finishes. If
     * success is false or the request fails, the grab button becomes clickable again with its
     * normal background.
     */
    private void addTask() {
        MobclickAgent.onEvent(mContext, "grab_a_single");
        DialogUtils.showSmallLoadingDialog(mContext, "加载中...");
        String url = Constants.BASE_IP + "taskorder/addTaskOrder";
        genIP();
        RequestParams params = new RequestParams();
        params.put("tid", tid);
        params.put("token", MyApplication.getInstance().getUserInfo().getToken());
        try {
            String version_name = getApplicationContext().getPackageManager()
                    .getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
            params.put("version", version_name);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        CommonOkHttpClient.post(CommonRequest.createPostRequest(url, params),
                new DisposeDataHandle(new DisposeDataListener() {
                    @Override
                    public void onSuccess(Object responseObj) {
                        DialogUtils.closeSmallLoadingDialog();
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(responseObj.toString());
                            boolean success = jsonObject.getBoolean("success");
                            if (success) {
                                // getInt and getString throw JSONException here when a key is
                                // absent, and the catch below only prints the exception.
                                JSONObject data = jsonObject.getJSONObject("data");
                                String message = jsonObject.getString("message");
                                Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
                                Intent intent = new Intent(mContext, QiangDanSuccessActivity.class);
                                // The extras mix two sources. The coordinates, btime, wname,
                                // adress and tasknumber come from getTaskData, while the ids,
                                // times, templates and commission come from this order response.
                                intent.putExtra("type", tasktype);
                                intent.putExtra("oid", String.valueOf(data.getInt("oid")));//订单号
                                intent.putExtra("mid", String.valueOf(data.getInt("mid")));
                                intent.putExtra("stid", String.valueOf(data.getInt("stid")));//id
                                intent.putExtra("endtime", data.getString("endtime"));//结束时间
                                intent.putExtra("storename", data.getString("sname"));//店铺名称
                                intent.putExtra("htmlurl", data.getString("htmlurl"));
                                intent.putExtra("sexecutedate", data.optString("sexecutedate"));//销售任务时间段
                                intent.putExtra("tasknumber", tasknumber);//调研订单号
                                intent.putExtra("wname", wname);
                                intent.putExtra("adress", adress);
                                intent.putExtra("watermark", String.valueOf(data.getInt("watermark")));
                                intent.putExtra("ispoint", "1");
                                intent.putExtra("x", x);
                                intent.putExtra("y", y);
                                intent.putExtra("btime", btime);
                                intent.putExtra("qtemplate", data.optString("qvalue"));
                                intent.putExtra("template", data.optString("textVal"));
                                intent.putExtra("taskMoney",data.optString("commission"));
                                intent.putExtra("juli", getIntent().getStringExtra("juli"));
                                intent.putExtra("qtype", String.valueOf(data.optInt("qtype")));//3为有评分的问卷
                                intent.putExtra("isUseInviteCard", data.optString("isUseInviteCard"));//是否使用邀请卡
                                intent.putExtra("isUseCashCard", data.optString("isUseCashCard"));//是否是现金卡
                                intent.putExtra("ccids", data.optString("ccids"));//现金卡的id编号
                                intent.putExtra("incrementflag", data.optString("incrementflag"));//是否是增量信息
                                LogUtils.e("isUseCashCard=" + data.optString("isUseCashCard") + " isUseInviteCard="
                                        + data.optString("isUseInviteCard"));
                                startActivity(intent);
                                // finish() removes the detail screen, so pressing back from the
                                // success screen does not return here.
                                finish();
                            } else {
                                String message = jsonObject.getString("message");
                                Toast.makeText(TaskDetailActivityDTB.this, message, Toast.LENGTH_SHORT).show();
                                // Makes the button that onClick disabled clickable again so the
                                // user can retry.
                                tv_dotask.setClickable(true);
                                tv_dotask.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_guanzhu));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Object reasonObj) {
                        DialogUtils.closeSmallLoadingDialog();
                        Toast.makeText(mContext, "数据获取失败,请检查网络或重试~", Toast.LENGTH_SHORT).show();
                        System.out.println("aaaa" + reasonObj.toString());
                        tv_dotask.setClickable(true);
                        tv_dotask.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_guanzhu));
                    }
                }));
    }

    /**
     * Returns the device's IPv4 address as text. When the mobile connection reports connected, it
     * wins and goes through getLocalIpAddress. Otherwise the Wi-Fi address from WifiManager is
     * formatted by intToIp. Returns null when neither network is connected.
     */
    private String genIP() {
        //获取网络连接服务
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // 获取GPRS状态信息
        NetworkInfo infoMobile = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // 获取WIFI状态信息
        NetworkInfo infoWifi = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        String ip = null;
        if (infoMobile != null && infoMobile.isConnected()) {
            ip = getLocalIpAddress();
            System.out.println("本地ip-----" + ip);
        } else if (infoWifi != null && infoWifi.isConnected()) {
            WifiManager wifiManager = (WifiManager)
                    getApplicationContext().getSystemService(Context.WIFI_SERVICE);// 获取WifiManager
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            int ipAddress = wifiInfo.getIpAddress();
            ip = intToIp(ipAddress);
            System.out.println("wifi_ip地址为------" + ip);
        }
        return ip;
    }

    /**
     * Walks every interface and each of its addresses in the order the platform enumerates them.
     * It returns the first non-loopback address that InetAddressUtils accepts as IPv4, skipping
     * IPv6 ones. A SocketException is logged and, like finding nothing, results in null.
     */
    public String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface networkInterface = en.nextElement();
                for (Enumeration<InetAddress> enAddress = networkInterface
                        .getInetAddresses(); enAddress.hasMoreElements(); ) {
                    InetAddress inetAddress = enAddress.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        String ipaddress = inetAddress.getHostAddress();
                        if (InetAddressUtils.isIPv4Address(ipaddress)) {
                            return ipaddress;
                        }
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e("localip", ex.toString());
        }
        return null;
    }

    /**
     * Inflates the two tab pages and fills them with the unrendered task content and prompt text.
     * It stores them in viewList with the content page first.
     */
    private void initPagerData() {
        LayoutInflater inflater = getLayoutInflater();
        view1 = inflater.inflate(R.layout.item_vp_rwnr, null);
        view2 = inflater.inflate(R.layout.item_vp_tbtx, null);
        tv_tasktbtx = (TextView) view2.findViewById(R.id.tv_tasktbtx);
        tv_taskrwnr = (TextView) view1.findViewById(R.id.tv_taskrwnr);
        tv_taskrwnr.setText(taskspecification);
        tv_tasktbtx.setText(prompt);
        viewList = new ArrayList<>();
        viewList.add(view1);
        viewList.add(view2);
    }

    /**
     * Holds the pages built by initPagerData; it stays null until that method runs.
     */
    private List<View> viewList;

    /**
     * PagerAdapter over a fixed list of prebuilt views, where the key object for each page is the
     * view itself.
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
            // A View can have only one parent, and addView throws IllegalStateException otherwise,
            // so a page still attached elsewhere is detached first. The else branch only logs the
            // one-based page number.
            if (views.get(position).getParent() != null) {//若该View有父对象,则将其从父对象中移除
                ViewGroup parent = (ViewGroup) views.get(position).getParent();
                parent.removeView(views.get(position));
            } else {
                String ab = String.valueOf(position + 1);
                Log.i("Allen", ab);
            }
            ((ViewPager) container).addView(views.get(position), 0);//添加页卡
            return views.get(position);//返回要添加到容器中的view
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // An identity check is enough because instantiateItem returns the same view it added.
            return view == object;
        }
    }

    /**
     * Opens the full-screen viewer with all image URLs, but only when the pager is in cycle mode,
     * which initializePager always turns on. position - 1 accounts for the copy of the last image
     * that initializePager puts before the real ones, if position counts that copy. With three
     * images, view 1 is the first real image and maps to index 0.
     */
    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {
        @Override
        public void onImageClick(ADInfo info, int position, View imageView) {
            if (cycleViewPager.isCycle()) {
                Intent intent = new Intent(mContext, ShowPictureActivity.class);
                intent.putExtra("urls", imageUrls);
                intent.putExtra("pos", position - 1);
                startActivity(intent);
            }
        }

    };


    /**
     * Sets placeholder images for loading, empty URIs and failures, and turns on memory and disk
     * caching. It also uses MD5-named disk cache files, one cached size per image in memory,
     * loader threads two levels below normal priority, and LIFO order so the newest requests load
     * first.
     */
    private void configImageLoader() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.icon_stub)
                .showImageForEmptyUri(R.drawable.icon_empty)
                .showImageOnFail(R.drawable.icon_error).cacheInMemory(true)
                .cacheOnDisc(true).build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(options)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO).build();
        // init is called on the ImageLoader singleton, so this configuration applies to the whole
        // app, not just this screen.
        ImageLoader.getInstance().init(config);
    }

    @SuppressLint("NewApi")
    private void initializePager() {
        // The pager is a framework Fragment looked up by id, hence the NewApi suppression. If the
        // fragment is missing, the lists are still built but nothing is shown.
        this.cycleViewPager = (CycleViewPager) getFragmentManager().findFragmentById(R.id.fragment_cycle_viewpager_content);

        // Creates one ADInfo per URL, with a content label that carries its index.
        for (int i = 0; i < imageUrls.length; i++) {
            ADInfo info = new ADInfo();
            info.setUrl(imageUrls[i]);
            info.setContent("图片-->" + i);
            infos.add(info);

        }

        // 首尾各多放一张，用于循环轮播
        views.add(ViewFactory.getImageView(this, infos.get(infos.size() - 1).getUrl()));

        // With URLs a, b and c the views end up as c, a, b, c, a: the real images framed by a copy
        // of the last one before and a copy of the first one after, n + 2 views in all. A single
        // URL gives three copies of the same image.
        for (int i = 0; i < infos.size(); i++) {
            views.add(ViewFactory.getImageView(this, infos.get(i).getUrl()));
        }

        views.add(ViewFactory.getImageView(this, infos.get(0).getUrl()));

        if (cycleViewPager != null) {
            cycleViewPager.setCycle(true);
            cycleViewPager.setScrollable(true);
            cycleViewPager.setData(views, infos, mAdCycleViewListener);
            // Auto-advance runs only when there is more than one image to rotate.
            if (imageUrls.length > 1) {
                cycleViewPager.setWheel(true);
            } else {
                cycleViewPager.setWheel(false);
            }
            //设置轮播时间3000ms
            cycleViewPager.setTime(3000);
            cycleViewPager.setIndicatorCenter();
        }
    }

    /**
     * Presale confirmation whose tips text shows the task start time btime. Touching outside does
     * not dismiss it, but the back key does. Confirming dismisses it and calls addTask, while
     * cancelling only dismisses it.
     */
    public void showTakeDialog() {
        dialogTake = new AlertDialog.Builder(mContext, R.style.MyDialog2).create();
        dialogTake.show();
        dialogTake.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        Window window = dialogTake.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setContentView(R.layout.dialog_areyoutake);
        dialogTake.setCanceledOnTouchOutside(false);
        dialogTake.setCancelable(true);
        TextView sure = (TextView) window.findViewById(R.id.sure);
        TextView cancel = (TextView) window.findViewById(R.id.cancel);
        TextView tips = (TextView) window.findViewById(R.id.tips);
        tips.setText("当前任务为预售任务，任务执行时间：\n" + btime);

        sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogTake.dismiss();
                addTask();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogTake.dismiss();
            }
        });
    }

    /**
     * Required by BaseActivity. onCreate starts the data requests directly instead.
     */
    @Override
    public void initData() {

    }
}
