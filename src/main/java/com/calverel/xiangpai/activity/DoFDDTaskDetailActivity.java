/*
 * Shows the details of one task order, named by the "oid" intent extra, and sends the user to the
 * screen that does, edits or previews that task. onCreate binds the views and labels the action
 * button from the "btnAction" extra. getData then posts the order id, token and app version. On
 * success it stores the response fields, replaces the numeric task type with a text label, and
 * builds the image carousel and the default tab. onClick switches between two content fragments,
 * and for the action button it checks the current time against the blocked slots for today's
 * weekday, then picks a target activity by status, task label and questionnaire type. tasktype
 * stays null until a response arrives, so the action and preview buttons do nothing before then.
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
import com.calverel.xiangpai.fragment.DoFDDRWNRFragment;
import com.calverel.xiangpai.fragment.DoFDDTBTXFragment;
import com.calverel.xiangpai.utils.DateTimeUtil;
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

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 即推任务详情
 */

public class DoFDDTaskDetailActivity extends AliBaseActivity implements BaseActivity {

    private MDTaskAdapter adapter;

    private RelativeLayout rl_rwnr;
    private RelativeLayout rl_tbtx;

    private View tbtx_line, rwnr_line;
    private TextView tv_rwnr;
    private TextView tv_tbtx;
    private TextView tv_taskname, td_tasktype, td_pinpai;
    private ImageView img_help;

    private FrameLayout tab_content;
    //任务说明
    private DoFDDRWNRFragment nrFrg;
    //拍摄提醒
    private DoFDDTBTXFragment txFrg;

    /**
     * Carousel image sources: the response's picture field, split on semicolons in setView. The
     * whole array is also handed to ShowPictureActivity when an image is tapped.
     */
    private String[] imageUrls;
    private CycleViewPager cycleViewPager;
    /**
     * Both lists are filled once by initializePager. views holds two more entries than infos,
     * because the last and first images are copied to the ends so the carousel can wrap.
     */
    private List<ImageView> views = new ArrayList<ImageView>();
    private List<ADInfo> infos = new ArrayList<ADInfo>();

    /**
     * Raw values from the order response, kept as strings so they can be forwarded as intent
     * extras. tasktype first holds the numeric code and is then overwritten with a display label.
     * pay is commission plus subsidy.
     */
    private String pictureurl, taskspecification, wname, tasktype, watermark, stid, commission, subsidy, prompt, attention, endtime, pay, qtemplate, template, tasknumber;
    private String btime;
    private String sexecutedate;
    /**
     * Blocked-time schedule parsed from sexecutedate: an array of objects, each with a "week"
     * string and a "date" array of [start, end] pairs in HH:mm form. It starts empty, so the time
     * check lets the task through when the response carries no schedule.
     */
    private JSONArray weekdayJarry = new JSONArray();
    /**
     * Card flags, amounts and card ids from the response. They are passed on unchanged; ccids also
     * goes to the generic update and submit screens.
     */
    private String isUseCashCard, isUseInviteCard;
    private String ccids;
    private String money, money2;

    private Context mContext;
    private RelativeLayout storedetail_back;
    private TextView td_shixian;
    private TextView td_pay;
    private TextView taketask;

    private String mid;
    private String oid;
    private String tid;//任务id
    private String cuoid;
    private String htmlurl;
    private String qtype;//问卷类型
    private String nr;//任务说明
    private String tx;//拍摄提醒
    /**
     * Status code from the launching intent. It picks the button label in initView and the branch
     * taken in onClick.
     */
    private String btnAction;
    /**
     * Sent as the "isSelectCard" extra. The submit path sets it to true except for "dbc"; the
     * update path sets it to false.
     */
    private boolean isSelectCard = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before setListener, because the listeners are attached to the views it
        // binds. initData comes last because its response handler writes into those views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dofddtask_detail);
        initView();
        setListener();
        initData();
    }

    @Override
    public void initView() {
        MyApplication.getInstance().addActivity(this);
        mContext = this;
        tv_rwnr = ((TextView) findViewById(R.id.tv_rwnr));
        tv_tbtx = ((TextView) findViewById(R.id.tv_tbtx));
        tv_taskname = ((TextView) findViewById(R.id.tv_taskname));
        td_tasktype = ((TextView) findViewById(R.id.td_tasktype));
        td_pinpai = ((TextView) findViewById(R.id.td_pinpai));
        tbtx_line = findViewById(R.id.tbtx_line);
        rwnr_line = findViewById(R.id.rwnr_line);
        img_help = ((ImageView) findViewById(R.id.img_help));
        storedetail_back = (RelativeLayout) findViewById(R.id.storedetail_back);
        rl_rwnr = (RelativeLayout) findViewById(R.id.rl_rwnr);
        rl_tbtx = (RelativeLayout) findViewById(R.id.rl_tbtx);
        tab_content = (FrameLayout) findViewById(R.id.tab_content);
        td_shixian = ((TextView) findViewById(R.id.td_shixian));
        td_pay = ((TextView) findViewById(R.id.td_pay));
        taketask = ((TextView) findViewById(R.id.taketask));
        mTvFddPre = (TextView) findViewById(R.id.tv_fddPre);


        // The intent must supply this extra, because a switch on a null String throws
        // NullPointerException.
        btnAction = getIntent().getStringExtra("btnAction");
        // A code with no case here keeps the label and background defined in the layout.
        switch (btnAction) {
            case "ytj":
                taketask.setText("修改");
                break;
            case "dsh":
                taketask.setText("待审核");
                // Pending review gets a gray color background. The finished, cancelled, expired
                // and similar states below use the task_unavailable drawable instead.
                taketask.setBackgroundColor(mContext.getResources().getColor(R.color.gray));
                break;
            case "dbc":
                taketask.setText("补充");
                break;
            case "yqd":
                // This is the only status that shows the help icon and hides the preview button;
                // for every other code the preview stays as the layout sets it.
                img_help.setVisibility(View.VISIBLE);
                mTvFddPre.setVisibility(View.GONE);
                taketask.setText("做任务");
                break;
            case "ywc":
                taketask.setText("已完成");
                // These greyed states are still clickable. For each of them onClick shows a toast
                // instead of opening another screen.
                taketask.setBackgroundResource(R.drawable.task_unavailable);
                break;
            case "yqx":
                taketask.setText("已取消");
                taketask.setBackgroundResource(R.drawable.task_unavailable);
                break;
            case "gq":
                taketask.setText("已过期");
                taketask.setBackgroundResource(R.drawable.task_unavailable);
                break;
            case "dqr":
                taketask.setText("待确认");
                taketask.setBackgroundResource(R.drawable.task_unavailable);
                break;
            case "wwc":
                taketask.setText("未完成");
                taketask.setBackgroundResource(R.drawable.task_unavailable);
                break;
            case "dqd":
                taketask.setText("待核实");
                taketask.setBackgroundResource(R.drawable.task_unavailable);
                break;
            case "dfh":
                taketask.setText("修改");
                break;
            case "jjz":
                taketask.setText("即将截止");
                break;
        }
    }

    @Override
    public void setListener() {
        // All six views share this activity's onClick, which dispatches on the view id.
        storedetail_back.setOnClickListener(this);
        img_help.setOnClickListener(this);
        rl_tbtx.setOnClickListener(this);
        rl_rwnr.setOnClickListener(this);
        taketask.setOnClickListener(this);
        mTvFddPre.setOnClickListener(this);
    }

    /**
     * Called from setView once the response has been stored. It always creates a fresh description
     * fragment and replaces whatever the container holds, so nrFrg is rebound on each load while
     * the tab highlight is left untouched.
     */
    private void setDefaultFragment() {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        nrFrg = new DoFDDRWNRFragment();
        transaction.replace(R.id.tab_content, nrFrg);
        transaction.commit();
    }

    @Override
    public void initData() {
        // oid comes only from the intent. Without it no request is made, tasktype stays null, and
        // both the action button and the preview button return at once.
        oid = getIntent().getStringExtra("oid");
        Log.d("", "initData: " + oid);
        if (oid != null) getData(oid);
    }

    /**
     * Fetches the order details and fills every response-backed field. Nothing else in the screen
     * works until this succeeds.
     */
    private void getData(String oid) {
        // An analytics event is recorded on each load, before the request is sent.
        MobclickAgent.onEvent(mContext, "view_non_fixed_mission_details");
        String url = Constants.BASE_IP + "task/getUserTaskInfoByOid";
        RequestParams params = new RequestParams();
        params.put("oid", oid);
        // Needs the current user's info to be present, because the token is read from it on every
        // request.
        params.put("token", MyApplication.getInstance().getUserInfo().getToken());

        try {
            // If the package lookup fails, the error is only printed and the request goes out
            // without a version parameter.
            String versionName = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
            params.put("version", versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        //携带已有参数构建请求实体并发送请求
        CommonOkHttpClient.post(CommonRequest.createPostRequest(url, params), new DisposeDataHandle(new DisposeDataListener() {
            // Expects a JSON body with a boolean "success", a "data" object when it is true, and a
            // "message" otherwise. A JSONException stops processing partway: fields assigned
            // before the failing key keep their values, and the views, carousel and fragment are
            // not built.
            @Override
            public void onSuccess(Object responseObj) {
                LogUtils.e(responseObj.toString());
                try {
                    JSONObject jobj = new JSONObject(responseObj.toString());

                    Boolean isSuccess = jobj.getBoolean("success");
                    if (isSuccess) {
                        JSONObject jsonObj = jobj.getJSONObject("data");
                        wname = jsonObj.getString("wname");//品牌
                        // The fields read with getInt or getString are required, and a missing one
                        // throws. Fields read with optInt or optString fall back to 0 or an empty
                        // string. For example, a missing qtype becomes "0", which sends a
                        // questionnaire to PhotosAndQuestionsTaskActivity rather than the score
                        // screen.
                        tid = String.valueOf(jsonObj.getInt("tid"));//任务id
                        String.valueOf(jsonObj.getInt("oid"));//订单oid
                        mid = jsonObj.getString("mid");//模板id
                        tasktype = String.valueOf(jsonObj.getInt("tasktype"));//任务类型
                        watermark = String.valueOf(jsonObj.getInt("watermark"));//水印
                        stid = String.valueOf(jsonObj.optInt("stid"));//门店类型id
                        endtime = jsonObj.getString("endtime");//任务截止时间
                        btime = jsonObj.getString("btime");//任务开始时间
                        pictureurl = jsonObj.getString("picture");//图片链接地址
                        taskspecification = jsonObj.getString("taskspecification");//任务要求
                        commission = jsonObj.getString("commission");//任务金额
                        subsidy = jsonObj.getString("subsidy");//任务补贴金额
                        // Sums the two amounts as doubles, then turns the result back into a
                        // string. For example, commission "10.5" and subsidy "2" give pay "12.5",
                        // and that unrounded text is what later goes out as "taskMoney".
                        pay = String.valueOf(Double.parseDouble(commission) + Double.parseDouble(subsidy));
                        prompt = jsonObj.getString("prompt");//拍摄要求
                        attention = jsonObj.getString("attention");//注意事项
                        qtemplate = jsonObj.optString("qvalue");
                        template = jsonObj.optString("textVal");//调研模板layer
                        tasknumber = jsonObj.optString("tasknumber");//三方任务编码
                        qtype = String.valueOf(jsonObj.optInt("qtype"));//问卷类型
                        htmlurl = String.valueOf(jsonObj.optString("htmlurl"));//三方任务链接
                        sexecutedate = jsonObj.optString("sexecutedate");//按星期配置的不可执行时间段
                        cuoid = jsonObj.optString("cuoid");
                        money = jsonObj.optString("money");
                        money2 = jsonObj.optString("money2");
                        isUseCashCard = jsonObj.optString("isUseCashCard");
                        isUseInviteCard = jsonObj.optString("isUseInviteCard");
                        ccids = jsonObj.optString("ccids");

                        Log.d("", "onSuccess: sexecutedate" + sexecutedate);
                        // Android's optString gives the text null for a JSON null, so both that
                        // text and an empty value skip parsing and leave the schedule empty. Text
                        // that is not a JSON array throws and aborts the handler.
                        if (!(sexecutedate == null || sexecutedate.equals("null") || sexecutedate.equals("")))
                            weekdayJarry = new JSONArray(sexecutedate);

                        // Codes 0 to 14 become the labels that onClick and fddTaskPre compare
                        // against, so a label changed here must also be changed there. Any other
                        // code stays as its digits and falls through to the generic screens. Codes
                        // 0 to 8 reach those screens as the "type" extra, carrying the label.
                        switch (tasktype) {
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
                        }
                        td_shixian.setText(endtime);
                        // Always shows two decimals. "12.5" is displayed as 12.50, and a sum such
                        // as 0.1 + 0.2, which is 0.30000000000000004 as a double, is displayed as
                        // 0.30.
                        DecimalFormat df = new DecimalFormat("######0.00");
                        String format = df.format(Double.parseDouble(pay));
                        td_pay.setText(format);
                        // nr, tx and qtype are stored before setView runs, so the description
                        // fragment created in setDefaultFragment only comes into being after these
                        // values exist. setQtype writes back the same qtype value already assigned
                        // above.
                        setTx(prompt);
                        setNr(taskspecification);
                        setQtype(qtype);
                        setView();
                    } else {
                        // Only the server message is shown; the page stays unfilled, and on a
                        // first load tasktype stays null.
                        String message = jobj.getString("message");
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // On a transport failure only a toast is shown, and the screen keeps its layout
            // defaults.
            @Override
            public void onFailure(Object reasonObj) {
                Toast.makeText(DoFDDTaskDetailActivity.this, "数据获取失败~", Toast.LENGTH_SHORT).show();
                System.out.println("aaaa" + reasonObj.toString());
            }
        }));
    }


    /**
     * 设置控件的数据
     */
    private void setView() {
        // Fills the brand text, builds the image list, sets up the image loader and carousel, and
        // shows the default tab. The loader is configured first because the carousel creates the
        // image views.
        td_pinpai.setText(wname);
        // A semicolon marks several images. For example, "a.jpg;b.jpg" gives two entries, and
        // "a.jpg;b.jpg;" gives the same two, because split drops trailing empty strings.
        if (pictureurl.contains(";"))
            imageUrls = pictureurl.split(";");//再判断是否有分号，确定有无多个素材图片
        else {
            List<String> emptyList = new ArrayList<>();
            emptyList.add(pictureurl);
            Object[] objects = emptyList.toArray();
            // Arrays.copyOf with String[].class turns the Object[] from toArray() into a real
            // String[]; casting that Object[] directly would throw ClassCastException. The result
            // is a one-element array holding the whole picture value.
            String[] strings = Arrays.copyOf(objects, objects.length, String[].class);
            imageUrls = strings;
        }
        configImageLoader();
        initializePager();
        setDefaultFragment();
    }

    /**
     * Set to true only by fddTaskPre, and the value persists afterwards. For that reason both
     * action-button navigation branches set it back to false before building their intents.
     */
    private boolean fddPreView = false;
    /**
     * Preview button, bound in initView and hidden only for status "yqd".
     */
    private TextView mTvFddPre;

    @Override
    public void onClick(View v) {
        // A transaction is begun on every click but committed only in the two tab cases.
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        switch (v.getId()) {
            case R.id.rl_tbtx:
                resetView();
                tbtx_line.setVisibility(View.VISIBLE);
                tv_tbtx.setTextColor(mContext.getResources().getColor(R.color.orange));
                // The reminder fragment is created on first use and reused after that. The
                // description fragment is reused the same way, although setDefaultFragment
                // replaces it on each data load.
                if (txFrg == null) {
                    txFrg = new DoFDDTBTXFragment();
                }
                transaction.replace(R.id.tab_content, txFrg);
                transaction.commit();
                break;
            case R.id.rl_rwnr:
                resetView();
                rwnr_line.setVisibility(View.VISIBLE);
                tv_rwnr.setTextColor(mContext.getResources().getColor(R.color.orange));
                if (nrFrg == null) {
                    nrFrg = new DoFDDRWNRFragment();
                }
                transaction.replace(R.id.tab_content, nrFrg);
                transaction.commit();
                break;
            case R.id.taketask:
                // tasktype is set only by a successful response, so this ignores taps that come
                // before the data has loaded.
                if (TextUtils.isEmpty(tasktype)) {
                    return;
                }
                //判断当前任务能否执行
                try {
                    // getWeekOfDate's result is compared with each schedule entry's "week" string.
                    // If several entries match, the last one's "date" list is used.
                    String week = DateTimeUtil.getWeekOfDate(new Date());//获取星期
                    JSONArray arry = new JSONArray();
                    for (int i = 0; i < weekdayJarry.length(); i++) {
                        JSONObject obj = weekdayJarry.getJSONObject(i);
                        if (obj.getString("week").equals(week)) {
                            arry = obj.getJSONArray("date");
                        }
                    }
                    // Formatting now as HH:mm and parsing it back drops the date and the seconds,
                    // so it compares on the same base day as the slot times parsed with this same
                    // format. For example, 12:30:45 becomes 12:30.
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                    String now = sdf.format(new Date());
                    Date nowDate = sdf.parse(now);

                    // Only set to true when a slot covers the current minute. The startTime and
                    // endTime of that slot are kept for the toast.
                    boolean isBannedTime = false;//是否是禁止的时间段（false代表可以提交，true代表禁止提交）
                    String startTime = null;
                    String endTime = null;
                    for (int j = 0; j < arry.length(); j++) {
                        startTime = arry.getJSONArray(j).getString(0);
                        endTime = arry.getJSONArray(j).getString(1);

                        Date start = null;
                        Date end = null;
                        if (startTime != null && endTime != null) {
                            start = sdf.parse(startTime);
                            end = sdf.parse(endTime);
                        }
                        // Both bounds count as blocked. With the slot ["12:00","13:00"], the times
                        // 12:00, 12:30 and 13:00 are blocked and 13:01 is allowed. The first slot
                        // that covers now stops the loop.
                        if (start != null && end != null) if (nowDate.before(start) || nowDate.after(end)) {
                            continue;
                        } else {
                            isBannedTime = true;
                            break;
                        }
                        isBannedTime = false;
                        break;//当前可提交
                    }
                    // When a slot covers now, the user is told its range and stays on this screen,
                    // without navigating.
                    if (isBannedTime) {
                        Toast.makeText(mContext, startTime + "-" + endTime + "为任务不可执行时间", Toast.LENGTH_LONG).show();
                        return;
                    }
                } catch (JSONException e) {
                    // A malformed schedule or time text is only printed, and flow goes on to the
                    // status checks, so it does not block the task.
                    e.printStackTrace();
                } catch (ParseException p) {
                    p.printStackTrace();
                }
                LogUtils.e("---任务类型：" + tasktype);
                // Finished, unfinished, cancelled and pending-review codes only show a toast.
                // "ytj" and "dfh" go to the update screens, "gq" and "dqd" show a toast, and every
                // other code goes to the submit screens.
                if (btnAction.equals("ywc")) {
                    Toast.makeText(mContext, "您已完成此任务~", Toast.LENGTH_SHORT).show();
                } else if (btnAction.equals("wwc")) {
                    Toast.makeText(mContext, "您未完成此任务哦~", Toast.LENGTH_SHORT).show();
                } else if (btnAction.equals("yqx")) {
                    Toast.makeText(mContext, "您已取消该任务~", Toast.LENGTH_SHORT).show();
                } else if (btnAction.equals("dqr") || btnAction.equals("dsh")) {
                    Toast.makeText(mContext, "您的任务正在等待审核中哦~", Toast.LENGTH_SHORT).show();
                } else if (btnAction.equals("ytj") || btnAction.equals("dfh")) {
                    // This is a plain string comparison. With zero-padded year-month-day
                    // hour:minute:second fields, lexicographic order matches time order, as long
                    // as btime uses the same layout. If now sorts before btime, the task has not
                    // started yet and the user stays here.
                    if (btime != null && !btime.equals("null")) {
                        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                        if (now.compareTo(btime) < 0) {
                            Toast.makeText(this, "当前任务为预售任务，您抢到的任务将在" + btime + "开始执行", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    //修改任务
                    fddPreView = false;
                    // Both flags are reset because earlier clicks may have left them set;
                    // fddTaskPre sets fddPreView to true.
                    isSelectCard = false;
                    // Each update screen receives "isPreview" false and "taskMoney". The
                    // card-related extras are sent only to the questionnaire-score and template
                    // screens.
                    if (tasktype.equals("完美门店")) {
                        Intent intent = new Intent(mContext, PerfectTaskUpdateActivity.class);
                        intent.putExtra("oid", oid);
                        intent.putExtra("storename", "");
                        intent.putExtra("btime", btime);
                        intent.putExtra("endtime", endtime);
                        intent.putExtra("ispoint", "0");
                        intent.putExtra("watermark", watermark);
                        intent.putExtra("isPreview", fddPreView);
                        intent.putExtra("taskMoney", pay);
                        startActivity(intent);
                    } else if (tasktype.equals("多点二陈")) {
                        Intent intent = new Intent(mContext, DisplayTaskUpdateActivity.class);
                        intent.putExtra("oid", oid);
                        intent.putExtra("storename", "");
                        intent.putExtra("ispoint", "0");
                        intent.putExtra("btime", btime);
                        intent.putExtra("endtime", endtime);
                        intent.putExtra("watermark", watermark);
                        intent.putExtra("isPreview", fddPreView);
                        intent.putExtra("taskMoney", pay);
                        startActivity(intent);
                    } else if (tasktype.equals("多图任务")) {
                        Intent intent = new Intent(mContext, CommonTaskUpdateActivity.class);
                        intent.putExtra("oid", oid);
                        intent.putExtra("ispoint", "0");
                        intent.putExtra("storename", "");
                        intent.putExtra("btime", btime);
                        intent.putExtra("endtime", endtime);
                        intent.putExtra("watermark", watermark);
                        intent.putExtra("isPreview", fddPreView);
                        intent.putExtra("taskMoney", pay);
                        startActivity(intent);
                    } else if (tasktype.equals("问卷调查")) {//问卷任务界面
                        // Only qtype "3" opens the score questionnaire. Any other value, including
                        // the "0" used when the field is absent, opens the photo-and-question
                        // screen.
                        if (qtype.equals("3")) {
                            Intent intent = new Intent(mContext, QuestionnaireScoreActivity.class);
                            intent.putExtra("oid", oid);
                            intent.putExtra("storename", "");
                            intent.putExtra("ispoint", "0");
                            intent.putExtra("watermark", watermark);
                            intent.putExtra("btime", btime);
                            intent.putExtra("endtime", endtime);
                            intent.putExtra("qtemplate", qtemplate);
                            intent.putExtra("jiekou", "update");
                            intent.putExtra("isPreview", fddPreView);
                            intent.putExtra("taskMoney", pay);
                            intent.putExtra("cuoid", cuoid);
                            intent.putExtra("money", money);
                            intent.putExtra("money2", money2);
                            intent.putExtra("isSelectCard", isSelectCard);
                            intent.putExtra("isUseCashCard", isUseCashCard);
                            intent.putExtra("isUseInviteCard", isUseInviteCard);
                            intent.putExtra("ccids", ccids);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(mContext, PhotosAndQuestionsTaskActivity.class);
                            intent.putExtra("oid", oid);
                            intent.putExtra("mid", mid);
                            intent.putExtra("storename", "");
                            intent.putExtra("ispoint", "0");
                            intent.putExtra("btime", btime);
                            intent.putExtra("endtime", endtime);
                            intent.putExtra("watermark", watermark);
                            intent.putExtra("qtemplate", qtemplate);
                            intent.putExtra("jiekou", "update");
                            intent.putExtra("isPreview", fddPreView);
                            intent.putExtra("taskMoney", pay);
                            startActivity(intent);
                        }
                    } else if (tasktype.equals("深度调研")) {//调研任务界面
                        Intent intent = new Intent(mContext, TemplateTaskActiviy.class);
                        intent.putExtra("oid", oid);
                        intent.putExtra("mid", mid);
                        intent.putExtra("storename", "");
                        intent.putExtra("btime", btime);
                        intent.putExtra("endtime", endtime);
                        intent.putExtra("ispoint", "0");
                        intent.putExtra("watermark", watermark);
                        intent.putExtra("template", template);
                        intent.putExtra("jiekou", "update");
                        intent.putExtra("isPreview", fddPreView);
                        intent.putExtra("taskMoney", pay);
                        intent.putExtra("cuoid", cuoid);
                        intent.putExtra("money", money);
                        intent.putExtra("money2", money2);
                        intent.putExtra("isSelectCard", isSelectCard);
                        intent.putExtra("isUseCashCard", isUseCashCard);
                        intent.putExtra("isUseInviteCard", isUseInviteCard);
                        intent.putExtra("ccids", ccids);
                        startActivity(intent);
                    } else if (tasktype.equals("三方调研")) {
                        // The third-party survey gets the link and task number instead of oid, mid
                        // or a watermark.
                        Intent intent = new Intent(mContext, WebViewActivity.class);
                        intent.putExtra("link", htmlurl);
                        intent.putExtra("btime", btime);
                        intent.putExtra("endtime", endtime);
                        intent.putExtra("tasknumber", tasknumber);
                        intent.putExtra("isPreview", fddPreView);
                        intent.putExtra("taskMoney", pay);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, TaskUpdateActivity.class);
                        intent.putExtra("type", tasktype);
                        intent.putExtra("oid", oid);
                        intent.putExtra("mid", mid);
                        intent.putExtra("btime", btime);
                        intent.putExtra("endtime", endtime);
                        intent.putExtra("storename", "");
                        intent.putExtra("ispoint", "0");
                        intent.putExtra("watermark", watermark);
                        intent.putExtra("isPreview", fddPreView);
                        intent.putExtra("taskMoney", pay);
                        intent.putExtra("ccids", ccids);
                        startActivity(intent);
                    }
                    // Closes this screen after starting the target, so going back from the target
                    // does not return here.
                    finish();
                } else if (btnAction.equals("gq")) {
                    Toast.makeText(mContext, "该任务已过期~", Toast.LENGTH_SHORT).show();
                } else if (btnAction.equals("dqd")) {
                    Toast.makeText(mContext, "您的任务为二次提交，正在审核中~", Toast.LENGTH_SHORT).show();
                } else {
                    // This branch covers "yqd", "dbc", "jjz" and any code not listed above, and
                    // runs the same start-time check as the update branch.
                    if (btime != null && !btime.equals("null")) {
                        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                        if (now.compareTo(btime) < 0) {
                            Toast.makeText(this, "当前任务为预售任务，您抢到的任务将在" + btime + "开始执行", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    //提交任务
                    fddPreView = false;
                    // The card choice is enabled for every submit except "dbc".
                    isSelectCard = true;
                    if (btnAction.equals("dbc")) {
                        isSelectCard = false;
                    }
                    // The routing mirrors the update branch, but it opens the submit classes and
                    // sends "jiekou" as "submit".
                    if (tasktype.equals("完美门店")) {//完美门店任务界面
                        Intent intent = new Intent(mContext, PerfectTaskSubmitActivity2.class);
                        intent.putExtra("oid", oid);
                        intent.putExtra("storename", "");
                        intent.putExtra("btime", btime);
                        intent.putExtra("endtime", endtime);
                        intent.putExtra("ispoint", "0");
                        intent.putExtra("watermark", watermark);
                        intent.putExtra("isPreview", fddPreView);
                        intent.putExtra("taskMoney", pay);
                        startActivity(intent);
                    } else if (tasktype.equals("多点二陈")) {//多点二陈任务界面 DisplayTaskSubmitActivity
                        Intent intent = new Intent(mContext, DisplayTaskSubmitActivity.class);
                        intent.putExtra("oid", oid);
                        intent.putExtra("storename", "");
                        intent.putExtra("btime", btime);
                        intent.putExtra("endtime", endtime);
                        intent.putExtra("ispoint", "0");
                        intent.putExtra("watermark", watermark);
                        intent.putExtra("isPreview", fddPreView);
                        intent.putExtra("taskMoney", pay);
                        startActivity(intent);
                    } else if (tasktype.equals("多图任务")) {
                        Intent intent = new Intent(mContext, CommonTaskSubmitActivity.class);
                        intent.putExtra("oid", oid);
                        intent.putExtra("storename", "");
                        intent.putExtra("btime", btime);
                        intent.putExtra("endtime", endtime);
                        intent.putExtra("ispoint", "0");
                        intent.putExtra("watermark", watermark);
                        intent.putExtra("isPreview", fddPreView);
                        intent.putExtra("taskMoney", pay);
                        startActivity(intent);
                    } else if (tasktype.equals("问卷调查")) {//问卷任务界面
                        if (qtype.equals("3")) {
                            Intent intent = new Intent(mContext, QuestionnaireScoreActivity.class);
                            intent.putExtra("oid", oid);
                            intent.putExtra("btime", btime);
                            intent.putExtra("endtime", endtime);
                            intent.putExtra("storename", "");
                            intent.putExtra("ispoint", "0");
                            intent.putExtra("watermark", watermark);
                            intent.putExtra("qtemplate", qtemplate);
                            intent.putExtra("jiekou", "submit");
                            intent.putExtra("isPreview", fddPreView);
                            intent.putExtra("taskMoney", pay);
                            intent.putExtra("cuoid", cuoid);
                            intent.putExtra("money", money);
                            intent.putExtra("money2", money2);
                            intent.putExtra("isSelectCard", isSelectCard);
                            intent.putExtra("isUseCashCard", isUseCashCard);
                            intent.putExtra("isUseInviteCard", isUseInviteCard);
                            intent.putExtra("ccids", ccids);
                            startActivity(intent);
                        } else {
                            //问卷调查
                            Intent intent = new Intent(mContext, PhotosAndQuestionsTaskActivity.class);
                            intent.putExtra("oid", oid);
                            intent.putExtra("mid", mid);
                            intent.putExtra("storename", "");
                            intent.putExtra("btime", btime);
                            intent.putExtra("endtime", endtime);
                            intent.putExtra("ispoint", "0");
                            intent.putExtra("watermark", watermark);
                            intent.putExtra("qtemplate", qtemplate);
                            intent.putExtra("jiekou", "submit");
                            intent.putExtra("isPreview", fddPreView);
                            intent.putExtra("taskMoney", pay);
                            startActivity(intent);


                        }
                    } else if (tasktype.equals("深度调研")) {//调研任务界面
                        Intent intent = new Intent(mContext, TemplateTaskActiviy.class);
                        intent.putExtra("oid", oid);
                        intent.putExtra("mid", mid);
                        intent.putExtra("storename", "");
                        intent.putExtra("ispoint", "0");
                        intent.putExtra("btime", btime);
                        intent.putExtra("endtime", endtime);
                        intent.putExtra("watermark", watermark);
                        intent.putExtra("template", template);
                        intent.putExtra("jiekou", "submit");
                        intent.putExtra("isPreview", fddPreView);
                        intent.putExtra("taskMoney", pay);
                        intent.putExtra("cuoid", cuoid);
                        intent.putExtra("money", money);
                        intent.putExtra("money2", money2);
                        intent.putExtra("isSelectCard", isSelectCard);
                        intent.putExtra("isUseCashCard", isUseCashCard);
                        intent.putExtra("isUseInviteCard", isUseInviteCard);
                        intent.putExtra("ccids", ccids);
                        startActivity(intent);
                    } else if (tasktype.equals("三方调研")) {
                        // Unlike the update branch, this intent carries no btime or endtime.
                        Intent intent = new Intent(mContext, WebViewActivity.class);
                        intent.putExtra("link", htmlurl);
                        intent.putExtra("tasknumber", tasknumber);
                        intent.putExtra("isPreview", fddPreView);
                        intent.putExtra("taskMoney", pay);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, TestTaskSubmitActivity.class);
                        intent.putExtra("type", tasktype);
                        intent.putExtra("oid", oid);
                        intent.putExtra("storename", "");
                        intent.putExtra("btime", btime);
                        intent.putExtra("endtime", endtime);
                        intent.putExtra("ispoint", "0");
                        intent.putExtra("watermark", watermark);
                        intent.putExtra("isPreview", fddPreView);
                        intent.putExtra("taskMoney", pay);
                        intent.putExtra("ccids", ccids);
                        startActivity(intent);
                    }
                    // As in the update branch, this screen closes after starting the submit
                    // screen.
                    finish();
                }
                break;
            case R.id.img_help:
                // The help page receives the task label, which is still null if no response has
                // arrived.
                Intent intent = new Intent(mContext, CommonWebViewActivity.class);
                intent.putExtra("tasktype", tasktype);
                startActivity(intent);
                break;
            case R.id.storedetail_back:
                finish();
                break;
            case R.id.tv_fddPre:
                fddTaskPre();
                break;
        }
    }

    /**
     * 即推任务预览入口
     */
    private void fddTaskPre() {
        // The flag is set before the empty check, so it stays true even when this method returns
        // early; the action-button branches reset it.
        fddPreView = true;
        LogUtils.e("任务模板：" + tasktype);
        if (TextUtils.isEmpty(tasktype)) {
            return;
        }
        // Opens the same screens as the submit branch, but with "isPreview" true. It skips both
        // the blocked-time check and the start-time check, and it does not finish, so going back
        // returns here.
        if (tasktype.equals("完美门店")) {//完美门店任务界面
            Intent intent = new Intent(mContext, PerfectTaskSubmitActivity2.class);
            intent.putExtra("oid", oid);
            intent.putExtra("storename", "");
            intent.putExtra("btime", btime);
            intent.putExtra("endtime", endtime);
            intent.putExtra("ispoint", "0");
            intent.putExtra("watermark", watermark);
            intent.putExtra("isPreview", fddPreView);
            intent.putExtra("taskMoney", pay);
            startActivity(intent);
        } else if (tasktype.equals("多点二陈")) {//多点二陈任务界面 DisplayTaskSubmitActivity
            Intent intent = new Intent(mContext, DisplayTaskSubmitActivity.class);
            intent.putExtra("oid", oid);
            intent.putExtra("storename", "");
            intent.putExtra("btime", btime);
            intent.putExtra("endtime", endtime);
            intent.putExtra("ispoint", "0");
            intent.putExtra("watermark", watermark);
            intent.putExtra("isPreview", fddPreView);
            intent.putExtra("taskMoney", pay);
            startActivity(intent);
        } else if (tasktype.equals("多图任务")) {
            Intent intent = new Intent(mContext, CommonTaskSubmitActivity.class);
            intent.putExtra("oid", oid);
            intent.putExtra("storename", "");
            intent.putExtra("btime", btime);
            intent.putExtra("endtime", endtime);
            intent.putExtra("ispoint", "0");
            intent.putExtra("watermark", watermark);
            intent.putExtra("isPreview", fddPreView);
            intent.putExtra("taskMoney", pay);
            startActivity(intent);
        } else if (tasktype.equals("问卷调查")) {//问卷任务界面
            if (qtype.equals("3")) {
                Intent intent = new Intent(mContext, QuestionnaireScoreActivity.class);
                intent.putExtra("oid", oid);
                intent.putExtra("btime", btime);
                intent.putExtra("endtime", endtime);
                intent.putExtra("storename", "");
                intent.putExtra("ispoint", "0");
                intent.putExtra("watermark", watermark);
                intent.putExtra("qtemplate", qtemplate);
                intent.putExtra("jiekou", "submit");
                intent.putExtra("isPreview", fddPreView);
                intent.putExtra("taskMoney", pay);
                intent.putExtra("cuoid", cuoid);
                intent.putExtra("money", money);
                intent.putExtra("money2", money2);
                // Sends whatever value isSelectCard holds at this point, which is false unless an
                // action-button branch has changed it.
                intent.putExtra("isSelectCard", isSelectCard);
                intent.putExtra("isUseCashCard", isUseCashCard);
                intent.putExtra("isUseInviteCard", isUseInviteCard);
                intent.putExtra("ccids", ccids);
                startActivity(intent);
            } else {
                //问卷调查
                Intent intent = new Intent(mContext, PhotosAndQuestionsTaskActivity.class);
                intent.putExtra("oid", oid);
                intent.putExtra("mid", mid);
                intent.putExtra("storename", "");
                intent.putExtra("btime", btime);
                intent.putExtra("endtime", endtime);
                intent.putExtra("ispoint", "0");
                intent.putExtra("watermark", watermark);
                intent.putExtra("qtemplate", qtemplate);
                intent.putExtra("jiekou", "submit");
                intent.putExtra("isPreview", fddPreView);
                intent.putExtra("taskMoney", pay);
                startActivity(intent);
            }
        } else if (tasktype.equals("深度调研")) {//调研任务界面
            Intent intent = new Intent(mContext, TemplateTaskActiviy.class);
            intent.putExtra("oid", oid);
            intent.putExtra("mid", mid);
            intent.putExtra("storename", "");
            intent.putExtra("ispoint", "0");
            intent.putExtra("btime", btime);
            intent.putExtra("endtime", endtime);
            intent.putExtra("watermark", watermark);
            intent.putExtra("template", template);
            intent.putExtra("jiekou", "submit");
            intent.putExtra("isPreview", fddPreView);
            intent.putExtra("taskMoney", pay);
            intent.putExtra("cuoid", cuoid);
            intent.putExtra("money", money);
            intent.putExtra("money2", money2);
            intent.putExtra("isSelectCard", isSelectCard);
            intent.putExtra("isUseCashCard", isUseCashCard);
            intent.putExtra("isUseInviteCard", isUseInviteCard);
            intent.putExtra("ccids", ccids);
            startActivity(intent);
        } else if (tasktype.equals("三方调研")) {
            // As in submit mode, the third-party preview gets only the link, the task number, the
            // preview flag and the money.
            Intent intent = new Intent(mContext, WebViewActivity.class);
            intent.putExtra("link", htmlurl);
            intent.putExtra("tasknumber", tasknumber);
            intent.putExtra("isPreview", fddPreView);
            intent.putExtra("taskMoney", pay);
            startActivity(intent);
        } else {
            Intent intent = new Intent(mContext, TestTaskSubmitActivity.class);
            intent.putExtra("type", tasktype);
            intent.putExtra("oid", oid);
            intent.putExtra("storename", "");
            intent.putExtra("btime", btime);
            intent.putExtra("endtime", endtime);
            intent.putExtra("ispoint", "0");
            intent.putExtra("watermark", watermark);
            intent.putExtra("isPreview", fddPreView);
            intent.putExtra("taskMoney", pay);
            intent.putExtra("ccids", ccids);
            startActivity(intent);
        }

    }

    /**
     * Hides both tab underlines and greys both labels. The tab click handlers call this first and
     * then highlight the chosen tab.
     */
    private void resetView() {
        tbtx_line.setVisibility(View.INVISIBLE);
        rwnr_line.setVisibility(View.INVISIBLE);
        tv_tbtx.setTextColor(mContext.getResources().getColor(R.color.grey));
        tv_rwnr.setTextColor(mContext.getResources().getColor(R.color.grey));
    }

    /**
     * Initializes the global ImageLoader singleton with these display defaults. setView calls this
     * on each successful load.
     */
    private void configImageLoader() {
        // 初始化ImageLoader
        @SuppressWarnings("deprecation")
        DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.icon_stub) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.icon_empty) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.icon_error) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                .build();
        // threadPriority gives loader threads priority 3, since Thread.NORM_PRIORITY is 5 and 5 -
        // 2 = 3. LIFO loads the most recently requested images first. Disk cache files are named
        // with an MD5 generator, and only one size per image URI is kept in memory.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).defaultDisplayImageOptions(options).threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory().discCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO).build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * Opens the full-screen viewer only when the carousel is in cycle mode, which initializePager
     * switches on.
     */
    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

        @Override
        public void onImageClick(ADInfo info, int position, View imageView) {
            if (cycleViewPager.isCycle()) {
                Intent intent = new Intent(mContext, ShowPictureActivity.class);
                intent.putExtra("urls", imageUrls);
                // Shifts the position down by one to allow for the copy of the last image placed
                // at the front of views. With URLs A, B and C, views is C, A, B, C, A, so tapping
                // A at position 1 opens index 0.
                intent.putExtra("pos", position - 1);
                startActivity(intent);
            }
        }

    };

    /**
     * 配置ViewPager
     */
    @SuppressLint("NewApi")
    private void initializePager() {
        // The carousel is a fragment declared in the layout and is found by its id.
        cycleViewPager = (CycleViewPager) getFragmentManager().findFragmentById(R.id.fragment_cycle_viewpager_content);
        // One ADInfo per URL. Its content text is the index prefixed with the label shown.
        for (int i = 0; i < imageUrls.length; i++) {
            ADInfo info = new ADInfo();
            info.setUrl(imageUrls[i]);
            info.setContent("图片-->" + i);
            infos.add(info);
        }
        // 将最后一个ImageView添加进来
        views.add(ViewFactory.getImageView(this, infos.get(infos.size() - 1).getUrl()));
        // Together with the two end copies, this gives n + 2 views for n URLs. For example, 3 URLs
        // produce 5 views.
        for (int i = 0; i < infos.size(); i++) {
            views.add(ViewFactory.getImageView(this, infos.get(i).getUrl()));
        }
        // 将第一个ImageView添加进来
        views.add(ViewFactory.getImageView(this, infos.get(0).getUrl()));
        // 设置循环，在调用setData方法前调用
        cycleViewPager.setCycle(true);
        // Auto-rotation is turned on below only when there is more than one image, so a single
        // picture stays still.
        cycleViewPager.setScrollable(true);
        // 在加载数据前设置是否循环
        cycleViewPager.setData(views, infos, mAdCycleViewListener);
        //设置轮播
        if (imageUrls.length > 1) cycleViewPager.setWheel(true);
        else cycleViewPager.setWheel(false);
        // 设置轮播时间
        cycleViewPager.setTime(3000);
        //设置圆点指示图标组居中显示
        cycleViewPager.setIndicatorCenter();
    }


    /**
     * Pages over a fixed list of views, where each page object is the View itself.
     */
    class MyPagerAdapter extends PagerAdapter {

        private List<View> views;

        /**
         * Keeps the caller's list rather than a copy, so later changes to that list change the
         * pages.
         */
        MyPagerAdapter(List<View> views) {
            super();
            this.views = views;
        }

        public int getCount() {
            return views.size();
        }

        /**
         * A View can be added to only one parent at a time, and addView throws
         * IllegalStateException otherwise. So the page is detached from any earlier parent before
         * it is inserted at child index 0.
         */
        public Object instantiateItem(ViewGroup container, int position) {
            ViewPager viewPager = (ViewPager) container;
            ViewGroup viewGroup = (ViewGroup) views.get(position).getParent();
            if (viewGroup != null) {
                viewGroup.removeView(views.get(position));
            } else {
                Log.i("Allen", String.valueOf(position + 1));
            }
            viewPager.addView(views.get(position), 0);
            return views.get(position);
        }

        /**
         * Removes the view stored at that position, which is the object instantiateItem returned
         * for it.
         */
        public void destroyItem(ViewGroup container, int position, Object object) {
            ViewPager pViewPager = (ViewPager) container;
            pViewPager.removeView(views.get(position));
        }

        /**
         * Identity comparison is enough, because instantiateItem returns the page view itself.
         */
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

    }

    /**
     * Holds the taskspecification text from the response; it is null before a successful load.
     */
    public String getNr() {
        return nr;
    }

    public void setNr(String nr) {
        this.nr = nr;
    }

    /**
     * Holds the prompt text from the response; it is null before a successful load.
     */
    public String getTx() {
        return tx;
    }

    public void setTx(String tx) {
        this.tx = tx;
    }

    /**
     * Holds the questionnaire type as a string. The routing checks whether it equals "3".
     */
    public String getQtype() {
        return qtype;
    }

    /**
     * getData writes this field both by direct assignment and through this setter, and both write
     * the same value.
     */
    public void setQtype(String qtype) {
        this.qtype = qtype;
    }

}
