/*
 * Shows one accepted task's details and sends the user on to the screen that performs, updates or
 * previews it. onCreate calls initView, which binds the views and reads the btnAction, tid and
 * ispoint extras. It then calls getTaskData, whose success callback copies the response into the
 * String fields and calls setView to fill the screen, load the image carousel and, depending on
 * btnAction, fetch a failure reason or list attachments. Every later handler reads those fields:
 * onClick routes taps to doTask, taskPreview, the map launchers and the follow/unfollow requests.
 * Until the response arrives the fields stay null, and doTask and taskPreview return at once
 * because tasktype is still empty.
 */
package com.calverel.xiangpai.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.adapter.DownLoadAdapter;
import com.calverel.xiangpai.base.AliBaseActivity;
import com.calverel.xiangpai.base.BaseActivity;
import com.calverel.xiangpai.base.Constants;
import com.calverel.xiangpai.base.MyApplication;
import com.calverel.xiangpai.bean.DownLoadBean;
import com.calverel.xiangpai.beans.MessageCount;
import com.calverel.xiangpai.beans.RWTXFrgEvent;
import com.calverel.xiangpai.mycamera.FileUtil;
import com.calverel.xiangpai.tools.FxcTools;
import com.calverel.xiangpai.utils.DateTimeUtil;
import com.calverel.xiangpai.utils.DialogUtils;
import com.calverel.xiangpai.utils.JuliUtil;
import com.calverel.xiangpai.utils.TaskUtil;
import com.calverel.xiangpai.utils.html.Html;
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
import com.okhttp.listener.DisposeDownloadListener;
import com.okhttp.request.CommonRequest;
import com.okhttp.request.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 做任务 任务详情页面
 * 传递参数：oid，tid，btnAction，ispoint，umid
 */
public class DoTaskDetailActivity extends AliBaseActivity implements BaseActivity {
    /**
     * Task fields copied from the response's "data" object in getTaskData; all stay null until
     * that request succeeds. tid is first set from the intent in initView and later replaced by
     * the response value, and sname, adress and the coordinates also feed the store and route
     * screens.
     */
    private String wname, umid, oid, tid, mid, adress, endtime, commission, subsidy, btime,stid;
    /**
     * x and y hold the store coordinates as text produced from optDouble, so a missing key yields
     * "NaN" rather than an empty string. pictureurl may list several image URLs separated by ";".
     */
    private String x, y, pictureurl, sname, businesshours, attention, taskspecification, prompt, qtemplate, template;
    /**
     * pay is the text of commission plus subsidy added as doubles, e.g. "5" and "1.5" give "6.5";
     * it is passed on to the task screens as the taskMoney extra.
     */
    private String htmlurl, pay, tasknumber, sexecutedate, incrementflag;
    /**
     * btnAction comes from the intent and selects both the button label in initView and the branch
     * taken in doTask; the card-related strings are read with optString, so they default to ""
     * when the response lacks them.
     */
    private String tasktype, watermark, cuoid, money, money2, isUseCashCard, isUseInviteCard, ccids, btnAction, qtype;
    private Context mContext;
    private TextView tv_dotask, td_storename, td_time, td_adress, tv_rwnr, tv_tbtx, td_pinpai, td_tasktype;
    private TextView td_shixian, td_pay, tv_nrytx, td_dostorejuli, tv_taskrwnr, tv_tasktbtx,mTaskPreView;
    private RelativeLayout rl_rwnr, rl_tbtx, tdetail_back;
    private LinearLayout rl_locate,mDbcGone;
    private Button btn_attentionstore;
    private ImageView img_store, img_help;
    private View rwnr_line, tbtx_line;
    private CycleViewPager cycleViewPager;
    /**
     * Both lists are filled by initializePager, which appends to them without clearing; views
     * holds one extra image at each end compared with the entries in infos.
     */
    private List<ImageView> views = new ArrayList<ImageView>();
    private List<ADInfo> infos = new ArrayList<ADInfo>();
    /**
     * Built in setView from pictureurl and passed whole to ShowPictureActivity when a carousel
     * image is tapped.
     */
    private String[] imageUrls;
    private View view1, view2;
    /**
     * Filled only by initPagerData, with the task-content page first and the prompt page second.
     */
    private List<View> viewList;
    /**
     * Static, so the dialog outlives the activity instance that made it; showReasonDialog checks
     * it for null so at most one reason dialog is shown at a time, and onDestroy dismisses and
     * clears it.
     */
    private static AlertDialog dialogReason;
    /**
     * Replaced by every showphotoWindow call; nothing in this activity resets it to null.
     */
    private static AlertDialog dialogPhoto;
    /**
     * Per-weekday blocked hours: objects with a "week" name and a "date" array of
     * ["HH:mm","HH:mm"] pairs. It starts empty, so doTask's time check passes when the response
     * has no usable sexecutedate.
     */
    private JSONArray weekdayJarry = new JSONArray();
    /**
     * Attachment URLs from the "fileurl" array; stays null when that field is absent, empty or the
     * text "null", which is why setView checks for null before listing files.
     */
    private List<String> mFileList;
    /**
     * Set by showListFileDownLoad and refreshed from the downFile callbacks, so a download can
     * only start after that dialog has been built.
     */
    private DownLoadAdapter mDownLoadAdapter;
    /**
     * Both flags are reassigned just before each intent is built in doTask and taskPreview and
     * travel to the next screen as the isPreview and isSelectCard extras.
     */
    private boolean isPreview = false;
    private boolean isSelectCard = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dotask_detail);
        // initView must run first: it sets mContext, which getTaskData passes to MobclickAgent,
        // and binds the views that setView and setListener use. setView itself runs later, from
        // the asynchronous response, not in this sequence.
        initView();
        getTaskData();
        setListener();
        initData();
    }

    /**
     * 获取数据
     */
    private void getTaskData() {
        // The loading dialog is closed in both onSuccess and onFailure, so every completed request
        // clears it.
        DialogUtils.showSmallLoadingDialog(this, "加载中");
        MobclickAgent.onEvent(mContext, "view_task_details");//友盟数据统计分析
        String URL = Constants.BASE_IP + "task/getUserTaskInfoByOid";
        RequestParams params = new RequestParams();
        // The request uses the oid extra; the oid field is only assigned from the response, after
        // which getFailReason and the task screens use that value.
        params.put("oid", getIntent().getStringExtra("oid"));
        params.put("token", MyApplication.getInstance().getUserInfo().getToken());
        //获取版本号
        try {
            // If the package lookup fails, the exception is printed and the request goes out
            // without a version parameter.
            params.put("version", getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        CommonOkHttpClient.post(CommonRequest.createPostRequest(URL, params), new DisposeDataHandle(
                new DisposeDataListener() {
                    @Override
                    public void onSuccess(Object responseObj) {
                        LogUtils.e(responseObj.toString());
                        DialogUtils.closeSmallLoadingDialog();
                        JSONObject jsonObject = null;
                        try {
                            // A JSONException below, such as a required key missing for getString
                            // or getInt, stops parsing at that key: fields after it keep their
                            // previous values and setView is not called, although the loading
                            // dialog has already been closed.
                            jsonObject = new JSONObject(responseObj.toString());
                            if (jsonObject.getBoolean("success")) {
                                JSONObject object = jsonObject.getJSONObject("data");
                                wname = object.getString("wname");//品牌
                                // getInt results are turned into text, e.g. 123 becomes "123"; a
                                // missing tid, oid, tasktype or watermark key throws and ends
                                // parsing.
                                tid = String.valueOf(object.getInt("tid"));
                                oid = String.valueOf(object.getInt("oid"));
                                mid = object.getString("mid");
                                // The numeric task type becomes text here and is converted into
                                // the tasktype label by TaskUtil.getTaksType further down; doTask
                                // and taskPreview compare that label with fixed strings to pick
                                // the next screen, and any unmatched label goes to the test-task
                                // screens.
                                String tasktypeid = String.valueOf(object.getInt("tasktype"));
                                watermark = String.valueOf(object.getInt("watermark"));
                                // optInt yields 0 for a missing stid, so the store screen and the
                                // follow requests then receive "0".
                                stid = String.valueOf(object.optInt("stid"));
                                adress = object.getString("slocation");
                                endtime = object.getString("endtime");
                                btime = object.getString("btime");
                                pictureurl = object.getString("picture");
                                taskspecification = object.getString("taskspecification");
                                sname = object.getString("sname");
                                commission = object.getString("commission");
                                subsidy = object.getString("subsidy");
                                // Both values must be numeric text; Double.parseDouble throws
                                // NumberFormatException otherwise, and the JSONException handler
                                // below does not catch that type.
                                double comm = Double.parseDouble(commission) + Double.parseDouble(subsidy);
                                pay = String.valueOf(comm);
                                prompt = object.getString("prompt");
                                attention = object.getString("attention");
                                // The key is read as spelled, "businesshpours"; the opt reads give
                                // "" for a missing key, which setView shows as unknown hours.
                                businesshours = object.optString("businesshpours");
                                htmlurl = object.optString("htmlurl");
                                qtemplate = object.optString("qvalue");
                                template = object.optString("textVal");
                                sexecutedate = object.optString("sexecutedate");
                                tasknumber = object.optString("tasknumber");
                                cuoid = object.optString("cuoid");
                                money = object.optString("money");
                                money2 = object.optString("money2");
                                isUseCashCard = object.optString("isUseCashCard");
                                isUseInviteCard = object.optString("isUseInviteCard");
                                ccids = object.optString("ccids");
                                incrementflag = object.optString("incrementflag");
                                // optString renders a JSON null as the text "null", so that text
                                // is excluded along with the empty string before the value is
                                // parsed as a JSON array of URL strings.
                                String fileslist = object.optString("fileurl");
                                if (!TextUtils.isEmpty(fileslist) && !fileslist.equals("null")) {
                                    JSONArray jsonArray = new JSONArray(fileslist);
                                    mFileList = new ArrayList<>();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        mFileList.add(jsonArray.getString(i));
                                    }
                                }
                                // optInt gives 0 when qtype is absent, so qtype is never null
                                // here; only "3" sends questionnaire tasks to
                                // QuestionnaireScoreActivity in doTask and taskPreview.
                                qtype = String.valueOf(object.optInt("qtype"));
                                Log.d("TAG", "onClick: qtype" + qtype);
                                // optDouble returns NaN for a missing key, so x or y can be "NaN",
                                // which the emptiness check in setView does not treat as missing.
                                x = String.valueOf(object.optDouble("x"));
                                y = String.valueOf(object.optDouble("y"));
                                /* 将type的id转为汉字显示 */
                                tasktype = TaskUtil.getTaksType(tasktypeid);
                                LogUtils.e("任务类型：" + tasktype);

                                Log.d("", "onSuccess: sexecutedate" + sexecutedate);
                                // Only a non-empty value other than "null" replaces weekdayJarry;
                                // otherwise the existing, initially empty, array is kept and
                                // doTask finds no blocked hours.
                                if (sexecutedate != null && !sexecutedate.equals("null") && !sexecutedate.equals("")) {
                                    weekdayJarry = new JSONArray(sexecutedate);
                                }

                                // setView runs only after every required key parsed, so it can
                                // rely on commission, subsidy, attention, pictureurl and
                                // taskspecification being set.
                                setView();
                            } else {//取出message
                                // When success is false only the server message is shown; the task
                                // fields stay null and the screen keeps its layout defaults.
                                String msg = jsonObject.getString("message");
                                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Object reasonObj) {
                        DialogUtils.closeSmallLoadingDialog();
                        // A failed request leaves all task fields unset; doTask and taskPreview
                        // then return at once because tasktype is empty.
                        Toast.makeText(DoTaskDetailActivity.this, "数据获取失败~", Toast.LENGTH_SHORT).show();
                        System.out.println("aaaa" + reasonObj.toString());
                    }
                }));/*请求结束*/
    }

    @Override
    public void initView() {
        MyApplication.getInstance().addActivity(this);
        // Must be set before getTaskData, which passes mContext to MobclickAgent, and before any
        // handler that reads colours or starts activities through it.
        mContext = this;
        tv_dotask = (TextView) findViewById(R.id.tv_dodotask);
        td_storename = (TextView) findViewById(R.id.td_dostorename);
        td_time = (TextView) findViewById(R.id.td_dotime);
        td_adress = (TextView) findViewById(R.id.td_doadress);
        tv_rwnr = (TextView) findViewById(R.id.tv_dorwnr);
        tv_tbtx = (TextView) findViewById(R.id.tv_dotbtx);
        tbtx_line = findViewById(R.id.tbtx_doline);
        rwnr_line = findViewById(R.id.rwnr_doline);
        rl_rwnr = (RelativeLayout) findViewById(R.id.rl_dorwnr);
        rl_tbtx = (RelativeLayout) findViewById(R.id.rl_dotbtx);
        td_pinpai = (TextView) findViewById(R.id.td_dopinpai);
        td_tasktype = (TextView) findViewById(R.id.td_dotasktype);
        td_shixian = (TextView) findViewById(R.id.td_doshixian);
        td_pay = (TextView) findViewById(R.id.td_dopay);
        tv_nrytx = (TextView) findViewById(R.id.tv_nrytx);
        td_dostorejuli = (TextView) findViewById(R.id.td_dostorejuli);
        img_store = (ImageView) findViewById(R.id.img_dostore);
        img_help = (ImageView) findViewById(R.id.img_dohelp);
        tdetail_back = (RelativeLayout) findViewById(R.id.tdetail_doback);
        rl_locate = (LinearLayout) findViewById(R.id.rl_locate);
        btn_attentionstore = (Button) findViewById(R.id.btn_doattentionstore);
        mTaskPreView = (TextView) findViewById(R.id.tv_taskPre);
        mDbcGone = (LinearLayout) findViewById(R.id.ll_dbcGone);

        // btnAction must be supplied: a switch on a null String throws NullPointerException, and
        // setView and doTask also call equals on it.
        btnAction = getIntent().getStringExtra("btnAction");
        tid = getIntent().getStringExtra("tid");
        String ispoint = getIntent().getStringExtra("ispoint");
        // Only an ispoint extra of exactly "0" hides ll_dbcGone; a missing or different value
        // leaves it visible.
        if(!TextUtils.isEmpty(ispoint) && ispoint.equals("0")){
            mDbcGone.setVisibility(View.GONE);
        }

        // Picks the action button label from btnAction. gq, dqr, ywc, wwc, yqx and dqd also get
        // the task_unavailable background, only yqd shows the help icon and hides the preview
        // text, and an unknown code keeps the layout's own label. The button stays clickable in
        // every case; doTask decides what a tap does.
        switch (btnAction) {
            case "yqd":
                tv_dotask.setText("做任务");
                img_help.setVisibility(View.VISIBLE);
                mTaskPreView.setVisibility(View.GONE);
                break;
            case "ytj":
                tv_dotask.setText("修改");
                break;
            case "dsh":
                tv_dotask.setText("待审核");
                break;
            case "dbc":
                tv_dotask.setText("补充");
                break;
            case "gq":
                tv_dotask.setText("已过期");
                tv_dotask.setBackgroundResource(R.drawable.task_unavailable);
                break;
            case "dqr":
                tv_dotask.setText("待确认");
                tv_dotask.setBackgroundResource(R.drawable.task_unavailable);
                break;
            case "ywc":
                tv_dotask.setText("已完成");
                tv_dotask.setBackgroundResource(R.drawable.task_unavailable);
                break;
            case "wwc":
                tv_dotask.setText("未完成");
                tv_dotask.setBackgroundResource(R.drawable.task_unavailable);
                break;
            case "yqx":
                tv_dotask.setText("已取消");
                tv_dotask.setBackgroundResource(R.drawable.task_unavailable);
                break;
            case "dqd":
                tv_dotask.setText("待核实");
                tv_dotask.setBackgroundResource(R.drawable.task_unavailable);
                break;
            case "dfh":
                tv_dotask.setText("修改");
                break;
            case "jjz":
                tv_dotask.setText("即将截止");
                break;
            default:
                break;
        }

    }

    public void setView(){
        td_storename.setText(sname);
        // businesshours is "" when the response lacks the key, and that case shows the
        // unknown-hours text.
        if (businesshours!=null && !businesshours.equals("")){
            td_time.setText(businesshours);
        }else {
            td_time.setText("未知");
        }
        td_adress.setText(adress);
        td_pinpai.setText(wname);
        td_tasktype.setText(tasktype);
        td_shixian.setText(endtime);
        // Money text with two decimals: the pattern "######0.00" always prints two fraction digits
        // and at least one integer digit, so 5 + 1.5 = 6.5 shows as "6.50" and 0.1 + 0.2 shows as
        // "0.30".
        double commission1 = Double.parseDouble(commission) + Double.parseDouble(subsidy);
        DecimalFormat df = new DecimalFormat("######0.00");
        String commission2 = df.format(commission1);
        td_pay.setText(commission2);
        /**关注按钮*/
        if (attention.equals("已关注")) {
            // The button text doubles as the follow state: onClick reads it to choose between
            // jsonCollect and delCollect, and those requests change it only when the server
            // reports success.
            btn_attentionstore.setText("取消关注");
        } else {
            btn_attentionstore.setText("关注");
        }

        Log.d("DoTaskDetailActivity", "setView:umid " + umid);

        // Distance is shown as unknown when either MyApplication coordinate equals 1 or either
        // store coordinate is empty; otherwise JuliUtil.getJuli receives the user and store
        // coordinates as text.
        if (MyApplication.x == 1 || MyApplication.y == 1 || TextUtils.isEmpty(x) || TextUtils.isEmpty(y)) {
            td_dostorejuli.setText("未知距离");
        }else {
            String juli=JuliUtil.getJuli(String.valueOf(MyApplication.x),String.valueOf(MyApplication.y),x,y);
            td_dostorejuli.setText(juli);
        }
        // Starts on the task-content tab: resetView greys both tabs, then the content tab is
        // highlighted and its HTML shown, the same steps the rl_dorwnr click performs.
        resetView();
        tv_nrytx.setText(Html.fromHtml(taskspecification));
        rwnr_line.setVisibility(View.VISIBLE);
        tv_rwnr.setTextColor(mContext.getResources().getColor(R.color.orange));

        //将地址字符串转化为字符串数组
        if (pictureurl.contains(";")) {
            // "a.jpg;b.jpg" splits into two URLs; without ";" the whole string becomes a
            // one-element array, so imageUrls always has at least one entry for initializePager to
            // read first and last.
            imageUrls = pictureurl.split(";");
        } else {
            List<String> picurl = new ArrayList<>();
            picurl.add(pictureurl);
            imageUrls = picurl.toArray(new String[picurl.size()]);
        }
        // The image loader singleton is configured before the carousel creates its image views.
        configImageLoader();
        initializePager();

        // A rejection reason is fetched only for wwc and dbc; getFailReason sends the oid field,
        // already set from the response by this point.
        if (btnAction.equals("wwc") || btnAction.equals("dbc")) {
            getFailReason();
        }

        //设置附件
        if (btnAction.equals("yqd") && mFileList != null && mFileList.size() > 0) {
            // Attachments are offered only for yqd tasks with at least one file URL.
            List<DownLoadBean> fileBeans = new ArrayList<>();
            for (int i = 0; i < mFileList.size(); i++) {
                // Each bean gets whether the file already exists locally, its URL, its local path,
                // a label numbered from one ("文件1" for the first file) and the initial state "0".
                fileBeans.add(new DownLoadBean(checkFile(mFileList.get(i)), mFileList.get(i), fileName(mFileList.get(i)), "文件" + (i + 1), "0"));
            }
            showListFileDownLoad(fileBeans);
        }
    }

    /**
     * Local path for an attachment: the text after the last "/" of a valid web URL goes to
     * FileUtil.initPath under "file", so a URL ending in "/docs/plan.pdf" maps to that helper's
     * path for "plan.pdf". Empty or non-URL input gives "".
     */
    private String fileName(String url){
        if(!TextUtils.isEmpty(url) && Patterns.WEB_URL.matcher(url).matches()) {
            LogUtils.e("文件：" + url.substring(url.lastIndexOf("/") + 1));
            String filePath = FileUtil.initPath("file", url.substring(url.lastIndexOf("/") + 1));
            return filePath;
        }else {
            return "";
        }
    }
    /**
     * 文件下载列表
     * @param fileBeans
     */
    private void showListFileDownLoad(List<DownLoadBean> fileBeans) {
        // A fresh list dialog is built on each call; the adapter is kept in mDownLoadAdapter so
        // the download callbacks can refresh its rows.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_list_download);
        ListView listView = (ListView) dialog.findViewById(R.id.list_download);
        ImageView iv_cancle = (ImageView) dialog.findViewById(R.id.iv_close);
        mDownLoadAdapter = new DownLoadAdapter(DoTaskDetailActivity.this, R.layout.item_download, fileBeans);
        listView.setAdapter(mDownLoadAdapter);
        //设置dialog 高度
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // The height is 40% of the default display height, truncated to int, e.g. a 1920-pixel
        // display gives 768.
        params.height = (int) (display.getHeight() * 0.4);
        dialog.getWindow().setAttributes(params);
        dialog.show();

        iv_cancle.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if(dialog!=null && dialog.isShowing()){
                    dialog.dismiss();
                }
            }
        });

        //下载
        mDownLoadAdapter.setListener(new DownLoadAdapter.downLoadShareListener() {
            // The adapter calls back here: downLoad starts downFile for that row's bean, and
            // shareFile hands the URL to fileShare.
            @Override
            public void downLoad(String url, String filePath,final DownLoadBean bean) {
                downFile(url,filePath,bean);
            }

            @Override
            public void shareFile(String url) {
                fileShare(url);
            }
        });
    }
    /**
     * 下载文件
     */
    public void downFile(String url, String filePath,final DownLoadBean bean){
        // Downloads url into filePath and reports through the bean: downState "2" while
        // progressing, "1" with state true on success, "3" on failure. Each change is followed by
        // notifyDataSetChanged so the list redraws the row, which is why mDownLoadAdapter must
        // already be set by showListFileDownLoad.
        CommonOkHttpClient.downloadFile(CommonRequest.createDownLoadRequest(url), new DisposeDataHandle(new DisposeDownloadListener(){
            @Override
            public void onProgress(int progrss) {
                LogUtils.e("下载进度：" + progrss);
                bean.setDownState("2");
                mDownLoadAdapter.notifyDataSetChanged();
            }

            @Override
            public void onSuccess(Object responseObj) {
                LogUtils.e("下载完成" + responseObj.toString());
                bean.setDownState("1");
                bean.setState(true);
                mDownLoadAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Object reasonObj) {
                LogUtils.e("下载失败" + reasonObj.toString());
                bean.setDownState("3");
                mDownLoadAdapter.notifyDataSetChanged();
            }
      },filePath));
    }

    /**
     * True only when the URL is a valid web URL and a file already exists at the same path
     * fileName derives, so setView can mark files that were downloaded before.
     */
    private boolean checkFile(String fileUrl){
        if(!TextUtils.isEmpty(fileUrl) && Patterns.WEB_URL.matcher(fileUrl).matches()) {
            LogUtils.e("文件：" + fileUrl.substring(fileUrl.lastIndexOf("/") + 1));
            String filePath = FileUtil.initPath("file", fileUrl.substring(fileUrl.lastIndexOf("/") + 1));
            File file = new File(filePath);
            if (!file.exists()) {
                LogUtils.e("文件不存在"+ filePath);
                return false;
            } else {
                LogUtils.e("文件存在"+ filePath);
                return true;
            }
        }else {
            return false;
        }
    }

    /**
     * 文件分享
     */
    private void fileShare(String fileUrl){
        // Rebuilds the local path the same way as fileName but without checking the URL, then
        // shares it as a file Uri with any MIME type through a chooser; a URL with no "/" uses the
        // whole string as the file name.
        String filePath = FileUtil.initPath("file", fileUrl.substring(fileUrl.lastIndexOf("/") + 1));
        LogUtils.e("分享文件:"+filePath);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("*/*"); //所有类型
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
        startActivity(Intent.createChooser(shareIntent, "分享到"));
    }

    @Override
    public void setListener() {
        // The activity handles every click itself and onClick switches on the view id; this must
        // run after initView has bound the views.
        tv_dotask.setOnClickListener(this);
        img_store.setOnClickListener(this);
        tdetail_back.setOnClickListener(this);
        btn_attentionstore.setOnClickListener(this);
        img_help.setOnClickListener(this);
        rl_locate.setOnClickListener(this);
        rl_tbtx.setOnClickListener(this);
        rl_rwnr.setOnClickListener(this);
        mTaskPreView.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // umid is read after getTaskData has started, so deleteUmid runs while the detail request
        // may still be pending.
        umid = getIntent().getStringExtra("umid");
        deleteUmid();
    }

    /**
     * 删除推送消息
     */
    private void deleteUmid() {
        // Only an umid that is present and not the text "null" counts as an opened message. Both
        // unread counters drop by one, never below zero, before the delete request is sent, and
        // the request's result is ignored, so the counts drop even if it fails.
        if (umid != null && !umid.equals("null")) {
            if (MessageCount.msg_rwtx > 0) {
                MessageCount.msg_rwtx -= 1;
            }
            if (MessageCount.msg_xx_all > 0) {
                MessageCount.msg_xx_all -= 1;
            }
            String URL = Constants.BASE_IP + "usermessage/deleteByUmid";
            RequestParams params = new RequestParams();
            params.put("umid", umid);
            CommonOkHttpClient.post(CommonRequest.createPostRequest(URL, params), new DisposeDataHandle(
                    new DisposeDataListener() {
                        @Override
                        public void onSuccess(Object responseObj) {
                        }

                        @Override
                        public void onFailure(Object reasonObj) {
                        }
                    }));/*请求结束*/
        }

    }

    /**
     * 获取失败原因
     */
    private void getFailReason() {
        // Called from setView after the response has set oid; the reason dialog opens only for a
        // usable reason.
        String URL = Constants.BASE_IP + "taskFeedback/getFailReason";
        RequestParams params = new RequestParams();
        params.put("token", MyApplication.getInstance().getUserInfo().getToken());
        params.put("oid", oid);
        CommonOkHttpClient.post(CommonRequest.createPostRequest(URL, params), new DisposeDataHandle(
                new DisposeDataListener() {
                    @Override
                    public void onSuccess(Object responseObj) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(responseObj.toString());
                            if (jsonObject.getBoolean("success")) {
                                JSONObject object = jsonObject.getJSONObject("data");
                                String reason = object.getString("reason");
                                // A reason of "null" or "" is skipped; any other text opens
                                // showReasonDialog.
                                if (reason.equals("null") || reason == null || reason.equals("")) {

                                } else {
                                    showReasonDialog(reason);
                                }
                            } else {
                                String msg = jsonObject.getString("message");
                                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(Object reasonObj) {
                        Toast.makeText(DoTaskDetailActivity.this, "数据获取失败~", Toast.LENGTH_SHORT).show();
                        System.out.println("aaaa" + reasonObj.toString());
                    }
                }));
    }

    /*弹窗*/
    private void showReasonDialog(String reason) {
        // The reason dialog is static and created only when none exists. Dismissing it clears it,
        // so the next call can build a new one. The current reason text is passed in only when
        // the dialog is first built.
        if (dialogReason == null) {
            dialogReason = new AlertDialog.Builder(this, R.style.MyDialog2).create();
            dialogReason.show();
            // Clearing FLAG_ALT_FOCUSABLE_IM after show() lets an input method work with this
            // dialog window.
            dialogReason.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            Window window = dialogReason.getWindow();
            window.setGravity(Gravity.CENTER);
            // The window's content is replaced after show(), so the dialog_reason layout is
            // displayed and the views below are looked up in that window.
            window.setContentView(R.layout.dialog_reason);
            // Outside taps do not close the dialog but the back key does, and that path also runs
            // the dismiss listener below.
            dialogReason.setCanceledOnTouchOutside(false);
            dialogReason.setCancelable(true);
            dialogReason.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // The field is cleared only when the dismissed dialog is still the stored one,
                    // so an older dialog's dismissal cannot drop a newer one.
                    if (dialogReason == dialog) {
                        dialogReason = null;
                    }
                }
            });
            TextView reason_sure = (TextView) window.findViewById(R.id.reason_sure);
            TextView reason_ms = (TextView) window.findViewById(R.id.reason);
            reason_ms.setText(reason);
            reason_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // dismiss also runs the listener above, which already nulls the field; the
                    // explicit reset gives the same result.
                    dialogReason.dismiss();
                    dialogReason = null;
                }
            });
        }
    }

    /**
     * Builds a new picture dialog on each call and stores it in the static dialogPhoto; the full
     * pictureurl text is handed to FxcTools.setImageViewSrc, and a tap on the image or on the back
     * text dismisses it.
     */
    public void showphotoWindow() {
        dialogPhoto = new AlertDialog.Builder(mContext).create();
        dialogPhoto.show();
        dialogPhoto.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        Window window = dialogPhoto.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setContentView(R.layout.dialog_taskphoto);
        dialogPhoto.setCanceledOnTouchOutside(true);
        dialogPhoto.setCancelable(true);
        TextView back_taskphoto = (TextView) window.findViewById(R.id.back_taskphoto);
        ImageView img_taskphoto = (ImageView) window.findViewById(R.id.img_taskphoto);
        FxcTools.setImageViewSrc(mContext, img_taskphoto, pictureurl);
        img_taskphoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogPhoto.dismiss();
            }
        });
        back_taskphoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogPhoto.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches taps by view id; every handler reads fields set from the response, so before
        // it arrives doTask and taskPreview return early and the store screen gets null extras.
        switch (v.getId()) {
            case R.id.tv_dodotask://做任务
                doTask();
                break;
            case R.id.img_dostore://店铺
                // Opens the store screen with name, hours, address, stid and coordinates, all as
                // text extras.
                Intent intent1 = new Intent(mContext, StoreDetailActivity.class);
                intent1.putExtra("storename", sname);
                intent1.putExtra("businesshours", businesshours);
                intent1.putExtra("adress", adress);
                intent1.putExtra("stid",stid);
                intent1.putExtra("x", x);
                intent1.putExtra("y", y);
                startActivity(intent1);
                break;
            case R.id.img_dohelp://帮助文档
                Intent intent2 = new Intent(mContext, CommonWebViewActivity.class);
                intent2.putExtra("tasktype", tasktype);
                startActivity(intent2);
                break;
            case R.id.tdetail_doback:
                // When the page was opened with a umid, an RWTXFrgEvent(4, "") is posted before
                // closing, as onBackPressed also does.
                if (umid != null && !umid.equals("null")) {
                    Log.d("", "onEventBus: umid ");
                    EventBus.getDefault().post(new RWTXFrgEvent(4, ""));
                }
                finish();
                break;
            case R.id.tv_taskPre:  //预览
                taskPreview();
                break;
            case R.id.rl_dorwnr:
                // The two tab rows share tv_nrytx: each click greys both tabs through resetView,
                // then highlights one and shows its HTML, the task specification here and the
                // prompt in the next case.
                resetView();
                tv_nrytx.setText(Html.fromHtml(taskspecification));
                rwnr_line.setVisibility(View.VISIBLE);
                tv_rwnr.setTextColor(mContext.getResources().getColor(R.color.orange));
                break;
            case R.id.rl_dotbtx:
                resetView();
                tv_nrytx.setText(Html.fromHtml(prompt));
                tbtx_line.setVisibility(View.VISIBLE);
                tv_tbtx.setTextColor(mContext.getResources().getColor(R.color.orange));
                break;
            case R.id.rl_locate://门店路线
                // Route flow: without a store name and address only a toast appears; otherwise the
                // package com.autonavi.minimap is tried first, then com.baidu.BaiduMap, and with
                // neither installed RouteMapActivity gets the coordinates as text. Double.valueOf
                // parses "NaN" without error, so missing coordinates still reach the map apps.
                MobclickAgent.onEvent(mContext, "view_route");//友盟数据统计分析
                //判断是否存在高德、百度
                if (TextUtils.isEmpty(sname) || TextUtils.isEmpty(adress)) {
                    Toast.makeText(this, "未获取到店铺位置信息", Toast.LENGTH_SHORT).show();
                } else {
                    if (isInstallPackage("com.autonavi.minimap")) {
                        openGaoDeMap(Double.valueOf(x), Double.valueOf(y), sname, adress);
                    } else if (isInstallPackage("com.baidu.BaiduMap")) {
                        openBaiduMap(Double.valueOf(x), Double.valueOf(y), sname, adress);
                    } else {
                        Toast.makeText(mContext, "检测到您未安装地图类应用，饷拍将为您规划路线", Toast.LENGTH_SHORT).show();
                        Intent intent4 = new Intent(mContext, RouteMapActivity.class);
                        intent4.putExtra("storename", sname);
                        intent4.putExtra("storeadress", adress);
                        intent4.putExtra("storex", x);
                        intent4.putExtra("storey", y);
                        startActivity(intent4);
                    }
                }
                break;
            case R.id.btn_doattentionstore://关注取关
                // The button's current text decides the request: only an exact "关注" sends a
                // follow, and any other text sends an unfollow.
                if (btn_attentionstore.getText().equals("关注")) {
                    jsonCollect();
                } else {
                    delCollect();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 执行任务
     */
    private void doTask() {
        // Steps run in order: return if the task data has not loaded, refuse during today's
        // blocked hours, then branch on btnAction to show a status toast or open the matching
        // update or submit screen.
        isPreview = false;
        if (TextUtils.isEmpty(tasktype)) {
            return;
        }
        //判断当前时间是否在不可执行的时间范围内
        try {
            // Today's weekday name from DateTimeUtil is matched against each entry's "week"; if
            // several entries match, the last one's "date" array is used, and no match leaves an
            // empty array so nothing is blocked.
            String week = DateTimeUtil.getWeekOfDate(new Date());  //转中文星期

            boolean isInRangeOfDate = false;    //是否处于不可执行时间
            JSONArray jsonArray = new JSONArray();
            String startTime = null, endTime = null;

            for (int i = 0; i < weekdayJarry.length(); i++) {
                JSONObject obj = weekdayJarry.getJSONObject(i);
                String weekday = obj.getString("week");

                if (weekday.equals(week)) {
                    jsonArray = obj.getJSONArray("date");
                }
            }

            // 创建一个输入的格式
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");

            // Formatting now as "HH:mm" and parsing it back drops the date, putting now, begin and
            // end on the same day for comparison. Example: at 14:05 with the pair
            // ["12:00","14:30"], 14:05 is neither before 12:00 nor after 14:30, so it is inside;
            // both ends are inclusive.
            Date sdate = simpleDateFormat.parse(simpleDateFormat.format(new Date()));     //当前时间

            for (int i = 0; i < jsonArray.length(); i++) {
                startTime = jsonArray.getJSONArray(i).getString(0);
                endTime = jsonArray.getJSONArray(i).getString(1);

                Date begin = null, end = null;
                if (startTime != null && endTime != null) {
                    begin = simpleDateFormat.parse(startTime);
                    end = simpleDateFormat.parse(endTime);
                }
                if (begin != null && end != null) {
                    isInRangeOfDate = !sdate.before(begin) && !sdate.after(end);
                }

                // The first matching pair ends the loop, so the startTime and endTime shown in the
                // toast are the pair that blocked the task.
                if (isInRangeOfDate)
                    break;
            }

            if (isInRangeOfDate) {
                Toast.makeText(mContext, startTime + "-" + endTime + "为任务不可执行时间", Toast.LENGTH_LONG).show();
                return;
            }

        } catch (JSONException e) {
            // A malformed schedule entry or time string only prints the exception; the
            // blocked-hours check is abandoned and the task proceeds to the btnAction branches.
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        LogUtils.e("动作:" + btnAction);
        // ywc, wwc, yqx, dqr and dsh only show a toast and leave the page open; ytj and dfh go to
        // the update screens, gq and dqd get toasts, and every other code, including yqd, dbc and
        // jjz, goes to the submit screens.
        if (btnAction.equals("ywc")) {
            Toast.makeText(mContext, "您已完成此任务~", Toast.LENGTH_SHORT).show();
        } else if (btnAction.equals("wwc")) {
            Toast.makeText(mContext, "您未完成此任务哦~", Toast.LENGTH_SHORT).show();
        } else if (btnAction.equals("yqx")) {
            Toast.makeText(mContext, "您已取消该任务~", Toast.LENGTH_SHORT).show();
        } else if (btnAction.equals("dqr") || btnAction.equals("dsh")) {
            Toast.makeText(mContext, "您的任务正在等待审核中哦~", Toast.LENGTH_SHORT).show();
        } else if (btnAction.equals("ytj") || btnAction.equals("dfh")) {
            //当前时间小于任务预售时间
            if (btime != null && !btime.equals("null")) {
                // Pre-sale check: the current time is formatted as "yyyy-MM-dd HH:mm:ss" and
                // compared as text with btime; both are fixed-width with the largest unit first,
                // so text order equals time order. A current time that sorts before btime blocks
                // the task, which requires btime to use the same format.
                SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String currentTime = simpleDate.format(new Date());
                if (currentTime.compareTo(btime) < 0) {
                    Toast.makeText(DoTaskDetailActivity.this, "当前任务为预售任务，您抢到的任务将在" + btime + "开始执行", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // Update screens never offer a discount card.
            isPreview = false;
            //修改任务，不能选折扣卡
            isSelectCard = false;
            //去修改任务
            if (tasktype.equals("完美门店")) {
                //完美门店
                Intent intent = new Intent(mContext, PerfectTaskUpdateActivity.class);
                // The update screens are chosen by task type label; each gets the oid, store name,
                // watermark, times, coordinates and money fields plus ispoint "1", and the
                // questionnaire and survey screens also get their template and "jiekou" set to
                // "update".
                intent.putExtra("oid", oid);
                intent.putExtra("storename", sname);
                intent.putExtra("watermark", watermark);
                intent.putExtra("btime", btime);
                intent.putExtra("endtime", endtime);
                intent.putExtra("ispoint", "1");
                intent.putExtra("x", x);
                intent.putExtra("y", y);
                intent.putExtra("taskMoney", pay);
                intent.putExtra("isPreview", isPreview);
                intent.putExtra("cuoid", cuoid);
                intent.putExtra("money", money);
                intent.putExtra("isSelectCard", isSelectCard);
                startActivity(intent);
            } else if (tasktype.equals("多点二陈")) {
                //多点二陈
                Intent intent = new Intent(mContext, DisplayTaskUpdateActivity.class);
                intent.putExtra("oid", oid);
                intent.putExtra("storename", sname);
                intent.putExtra("watermark", watermark);
                intent.putExtra("ispoint", "1");
                intent.putExtra("btime", btime);
                intent.putExtra("endtime", endtime);
                intent.putExtra("x", x);
                intent.putExtra("y", y);
                intent.putExtra("taskMoney", pay);
                intent.putExtra("isPreview", isPreview);
                intent.putExtra("cuoid", cuoid);
                intent.putExtra("money", money);
                intent.putExtra("isSelectCard", isSelectCard);
                startActivity(intent);
            } else if (tasktype.equals("多图任务")) {
                //多图任务
                Intent intent = new Intent(mContext, CommonTaskUpdateActivity.class);
                intent.putExtra("oid", oid);
                intent.putExtra("storename", sname);
                intent.putExtra("watermark", watermark);
                intent.putExtra("btime", btime);
                intent.putExtra("endtime", endtime);
                intent.putExtra("ispoint", "1");
                intent.putExtra("x", x);
                intent.putExtra("y", y);
                intent.putExtra("taskMoney", pay);
                intent.putExtra("isPreview", isPreview);
                intent.putExtra("cuoid", cuoid);
                intent.putExtra("money", money);
                intent.putExtra("isSelectCard", isSelectCard);
                startActivity(intent);
            } else if (tasktype.equals("问卷调查")) {
                //问卷调查
                Log.d("TAG", "onClick: qtype" + qtype);
                // qtype "3" opens the score questionnaire with the card extras; any other qtype,
                // including "0" for a missing value, opens the photo-and-question screen with mid.
                if (qtype.equals("3")) {
                    Intent intent = new Intent(mContext, QuestionnaireScoreActivity.class);
                    intent.putExtra("oid", oid);
                    intent.putExtra("storename", sname);
                    intent.putExtra("watermark", watermark);
                    intent.putExtra("qtemplate", qtemplate);
                    intent.putExtra("btime", btime);
                    intent.putExtra("endtime", endtime);
                    intent.putExtra("ispoint", "1");
                    intent.putExtra("x", x);
                    intent.putExtra("y", y);
                    intent.putExtra("jiekou", "update");
                    intent.putExtra("taskMoney", pay);
                    intent.putExtra("isPreview", isPreview);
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
                    intent.putExtra("storename", sname);
                    intent.putExtra("watermark", watermark);
                    intent.putExtra("qtemplate", qtemplate);
                    intent.putExtra("btime", btime);
                    intent.putExtra("endtime", endtime);
                    intent.putExtra("ispoint", "1");
                    intent.putExtra("x", x);
                    intent.putExtra("y", y);
                    intent.putExtra("jiekou", "update");
                    intent.putExtra("taskMoney", pay);
                    intent.putExtra("isPreview", isPreview);
                    intent.putExtra("cuoid", cuoid);
                    intent.putExtra("money", money);
                    intent.putExtra("isSelectCard", isSelectCard);
                    startActivity(intent);
                }
            } else if (tasktype.equals("深度调研")) {
                //模板调研
                Intent intent;
                // An incrementflag of exactly "1" selects TemplateTaskActivity2; anything else,
                // including "", selects TemplateTaskActiviy.
                if("1".equals(incrementflag)){
                    intent = new Intent(mContext, TemplateTaskActivity2.class);
                }else {
                    intent = new Intent(mContext, TemplateTaskActiviy.class);
                }
                intent.putExtra("oid", oid);
                intent.putExtra("mid", mid);
                intent.putExtra("storename", sname);
                intent.putExtra("watermark", watermark);
                intent.putExtra("template", template);
                intent.putExtra("btime", btime);
                intent.putExtra("endtime", endtime);
                intent.putExtra("jiekou", "update");
                intent.putExtra("ispoint", "1");
                intent.putExtra("taskMoney", pay);
                intent.putExtra("commission", commission);
                intent.putExtra("subsidy", subsidy);
                intent.putExtra("x", x);
                intent.putExtra("y", y);
                intent.putExtra("isPreview", isPreview);
                intent.putExtra("cuoid", cuoid);
                intent.putExtra("money", money);
                intent.putExtra("money2", money2);
                intent.putExtra("isSelectCard", isSelectCard);
                intent.putExtra("isUseCashCard", isUseCashCard);
                intent.putExtra("isUseInviteCard", isUseInviteCard);
                intent.putExtra("ccids", ccids);
                startActivity(intent);
            } else if (tasktype.equals("三方调研")) {
                //三方调研
                Intent intent = new Intent(mContext, WebViewActivity.class);
                // On the update path the third-party survey gets only the link and task number,
                // not the money or preview extras that the submit path sends.
                intent.putExtra("link", htmlurl);
                intent.putExtra("tasknumber", tasknumber);
                startActivity(intent);
            } else {
                //测试任务
                Intent intent = new Intent(mContext, TaskUpdateActivity.class);
                intent.putExtra("type", tasktype);
                intent.putExtra("oid", oid);
                intent.putExtra("mid", mid);
                intent.putExtra("storename", sname);
                intent.putExtra("watermark", watermark);
                intent.putExtra("btime", btime);
                intent.putExtra("endtime", endtime);
                intent.putExtra("ispoint", "1");
                intent.putExtra("x", x);
                intent.putExtra("y", y);
                intent.putExtra("taskMoney", pay);
                intent.putExtra("isPreview", isPreview);
                intent.putExtra("cuoid", cuoid);
                intent.putExtra("money", money);
                intent.putExtra("isSelectCard", isSelectCard);
                intent.putExtra("ccids", ccids);
                startActivity(intent);
            }
            // Closes this page after starting the update screen, so returning from that screen
            // does not land here.
            finish();
        } else if (btnAction.equals("gq")) {
            Toast.makeText(mContext, "该任务已过期~", Toast.LENGTH_SHORT).show();
        } else if (btnAction.equals("dqd")) {
            Toast.makeText(mContext, "您的任务为二次提交，正在审核中~", Toast.LENGTH_SHORT).show();
        } else {
            //当前时间小于任务预售时间
            if (btime != null && !btime.equals("null")) {
                SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String currentTime = simpleDate.format(new Date());
                if (currentTime.compareTo(btime) < 0) {
                    Toast.makeText(DoTaskDetailActivity.this, "当前任务为预售任务，您抢到的任务将在" + btime + "开始执行", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // Submit screens may offer a discount card, except for dbc, which turns card choice
            // off and records its own analytics event.
            isPreview = false;
            //判断是否能选折扣卡
            isSelectCard = true;
            if (btnAction.equals("dbc")) {
                isSelectCard = false;
                MobclickAgent.onEvent(mContext, "supplementary_task");
            }
            //去做任务
            if (tasktype.equals("完美门店")) {
                //完美门店
                Intent intent = new Intent(mContext, PerfectTaskSubmitActivity2.class);
                // The submit screens mirror the update routing but use the submit activities, send
                // "jiekou" as "submit" where it applies and pass isSelectCard as set above.
                intent.putExtra("oid", oid);
                intent.putExtra("storename", sname);
                intent.putExtra("watermark", watermark);
                intent.putExtra("ispoint", "1");
                intent.putExtra("btime", btime);
                intent.putExtra("endtime", endtime);
                intent.putExtra("x", x);
                intent.putExtra("y", y);
                intent.putExtra("taskMoney", pay);
                intent.putExtra("money", money);
                intent.putExtra("isPreview", isPreview);
                intent.putExtra("cuoid", cuoid);
                intent.putExtra("isSelectCard", isSelectCard);//自行选卡
                startActivity(intent);
            } else if (tasktype.equals("多点二陈")) {
                //多点二陈
                Intent intent = new Intent(mContext, DisplayTaskSubmitActivity.class);
                intent.putExtra("oid", oid);
                intent.putExtra("storename", sname);
                intent.putExtra("watermark", watermark);
                intent.putExtra("ispoint", "1");
                intent.putExtra("btime", btime);
                intent.putExtra("endtime", endtime);
                intent.putExtra("x", x);
                intent.putExtra("y", y);
                intent.putExtra("taskMoney", pay);
                intent.putExtra("money", money);
                intent.putExtra("cuoid", cuoid);
                intent.putExtra("isPreview", isPreview);
                intent.putExtra("isSelectCard", isSelectCard);//自行选卡
                startActivity(intent);
            } else if (tasktype.equals("多图任务")) {
                //多图任务
                Intent intent = new Intent(mContext, CommonTaskSubmitActivity.class);
                intent.putExtra("oid", oid);
                intent.putExtra("storename", sname);
                intent.putExtra("watermark", watermark);
                intent.putExtra("ispoint", "1");
                intent.putExtra("btime", btime);
                intent.putExtra("endtime", endtime);
                intent.putExtra("x", x);
                intent.putExtra("y", y);
                intent.putExtra("taskMoney", pay);
                intent.putExtra("money", money);
                intent.putExtra("cuoid", cuoid);
                intent.putExtra("isPreview", isPreview);
                intent.putExtra("isSelectCard", isSelectCard);//自行选卡
                startActivity(intent);
            } else if (tasktype.equals("问卷调查")) {
                //问卷调查
                if (qtype.equals("3")) {
                    Intent intent = new Intent(mContext, QuestionnaireScoreActivity.class);
                    intent.putExtra("oid", oid);
                    intent.putExtra("storename", sname);
                    intent.putExtra("watermark", watermark);
                    intent.putExtra("qtemplate", qtemplate);
                    // The submit and preview paths send "jiekou" as "submit"; the update path
                    // sends "update" to the same questionnaire screen.
                    intent.putExtra("jiekou", "submit");
                    intent.putExtra("btime", btime);
                    intent.putExtra("endtime", endtime);
                    intent.putExtra("ispoint", "1");
                    intent.putExtra("x", x);
                    intent.putExtra("y", y);
                    intent.putExtra("cuoid", cuoid);
                    intent.putExtra("taskMoney", pay);
                    intent.putExtra("isPreview", isPreview);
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
                    intent.putExtra("storename", sname);
                    intent.putExtra("watermark", watermark);
                    intent.putExtra("qtemplate", qtemplate);
                    intent.putExtra("jiekou", "submit");
                    intent.putExtra("btime", btime);
                    intent.putExtra("endtime", endtime);
                    intent.putExtra("ispoint", "1");
                    intent.putExtra("x", x);
                    intent.putExtra("y", y);
                    intent.putExtra("cuoid", cuoid);
                    intent.putExtra("money", money);
                    intent.putExtra("taskMoney", pay);
                    intent.putExtra("isPreview", isPreview);
                    intent.putExtra("isSelectCard", isSelectCard);
                    startActivity(intent);
                }
            } else if (tasktype.equals("深度调研")) {
                //模板调研
                Intent intent;
                if("1".equals(incrementflag)){
                    intent = new Intent(mContext, TemplateTaskActivity2.class);
                }else {
                    intent = new Intent(mContext, TemplateTaskActiviy.class);
                }
                intent.putExtra("oid", oid);
                intent.putExtra("mid", mid);
                intent.putExtra("storename", sname);
                intent.putExtra("watermark", watermark);
                intent.putExtra("template", template);
                intent.putExtra("btime", btime);
                intent.putExtra("endtime", endtime);
                intent.putExtra("jiekou", "submit");
                intent.putExtra("ispoint", "1");
                intent.putExtra("commission", commission);
                intent.putExtra("subsidy", subsidy);
                intent.putExtra("x", x);
                intent.putExtra("y", y);
                intent.putExtra("money", money);
                intent.putExtra("money2", money2);
                intent.putExtra("cuoid", cuoid);
                intent.putExtra("taskMoney", pay);
                intent.putExtra("isPreview", isPreview);
                intent.putExtra("isSelectCard", isSelectCard);
                intent.putExtra("isUseCashCard", isUseCashCard);
                intent.putExtra("isUseInviteCard", isUseInviteCard);
                intent.putExtra("ccids", ccids);
                startActivity(intent);
            } else if (tasktype.equals("三方调研")) {
                //三方调研
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("link", htmlurl);
                intent.putExtra("tasknumber", tasknumber);
                // Unlike the update path, the submit path also sends isPreview and taskMoney to
                // WebViewActivity.
                intent.putExtra("isPreview", isPreview);
                intent.putExtra("taskMoney", pay);
                startActivity(intent);
            } else {
                //测试任务
                Intent intent = new Intent(mContext, TestTaskSubmitActivity.class);
                // Fallback for any label not matched above; the label itself travels as the type
                // extra.
                intent.putExtra("type", tasktype);
                intent.putExtra("oid", oid);
                intent.putExtra("storename", sname);
                intent.putExtra("watermark", watermark);
                intent.putExtra("btime", btime);
                intent.putExtra("endtime", endtime);
                intent.putExtra("ispoint", "1");
                intent.putExtra("x", x);
                intent.putExtra("y", y);
                intent.putExtra("money", money);
                intent.putExtra("taskMoney", pay);
                intent.putExtra("isPreview", isPreview);
                intent.putExtra("cuoid", cuoid);
                intent.putExtra("isSelectCard", isSelectCard);//自行选卡
                startActivity(intent);
            }
            // As on the update path, the page closes after starting the submit screen;
            // taskPreview, by contrast, leaves it open.
            finish();
        }
    }

    /*预览*/
    private void taskPreview() {
        /* 预览任务，不能选折扣卡 */
        isPreview = true;
        // Preview skips the blocked-hours, pre-sale and btnAction checks and never calls finish,
        // so a task in any state can be previewed and the user comes back here afterwards.
        isSelectCard = false;
        if (TextUtils.isEmpty(tasktype)) {
            return;
        }
        // Same type routing as doTask's submit branch, but every screen gets isPreview true and
        // isSelectCard false, and cuoid is sent to none of them.
        if (tasktype.equals("完美门店")) {
            //完美门店
            Intent intent = new Intent(mContext, PerfectTaskSubmitActivity2.class);
            intent.putExtra("oid", oid);
            intent.putExtra("storename", sname);
            intent.putExtra("watermark", watermark);
            intent.putExtra("ispoint", "1");
            intent.putExtra("btime", btime);
            intent.putExtra("endtime", endtime);
            intent.putExtra("x", x);
            intent.putExtra("y", y);
            intent.putExtra("taskMoney", pay);
            /* 预览任务 */
            intent.putExtra("isPreview", isPreview);
            intent.putExtra("isSelectCard", isSelectCard);//自行选卡
            intent.putExtra("money", money);
            startActivity(intent);
        } else if (tasktype.equals("多点二陈")) {
            //多点二陈
            Intent intent = new Intent(mContext, DisplayTaskSubmitActivity.class);
            intent.putExtra("oid", oid);
            intent.putExtra("storename", sname);
            intent.putExtra("watermark", watermark);
            intent.putExtra("ispoint", "1");
            intent.putExtra("btime", btime);
            intent.putExtra("endtime", endtime);
            intent.putExtra("x", x);
            intent.putExtra("y", y);
            intent.putExtra("taskMoney", pay);
            /* 预览任务 */
            intent.putExtra("isPreview", isPreview);
            intent.putExtra("money", money);
            intent.putExtra("isSelectCard", isSelectCard);//自行选卡
            startActivity(intent);
        } else if (tasktype.equals("多图任务")) {
            //多图任务
            Intent intent = new Intent(mContext, CommonTaskSubmitActivity.class);
            intent.putExtra("oid", oid);
            intent.putExtra("storename", sname);
            intent.putExtra("watermark", watermark);
            intent.putExtra("ispoint", "1");
            intent.putExtra("btime", btime);
            intent.putExtra("endtime", endtime);
            intent.putExtra("x", x);
            intent.putExtra("y", y);
            intent.putExtra("taskMoney", pay);
            /* 预览任务 */
            intent.putExtra("isPreview", isPreview);
            intent.putExtra("money", money);
            intent.putExtra("isSelectCard", isSelectCard);//自行选卡
            startActivity(intent);
        } else if (tasktype.equals("问卷调查")) {
            //问卷调查
            if (qtype.equals("3")) {
                Intent intent = new Intent(mContext, QuestionnaireScoreActivity.class);
                intent.putExtra("oid", oid);
                intent.putExtra("storename", sname);
                intent.putExtra("watermark", watermark);
                intent.putExtra("qtemplate", qtemplate);
                intent.putExtra("jiekou", "submit");
                intent.putExtra("btime", btime);
                intent.putExtra("endtime", endtime);
                intent.putExtra("ispoint", "1");
                intent.putExtra("x", x);
                intent.putExtra("y", y);
                intent.putExtra("taskMoney", pay);
                /* 预览任务 */
                intent.putExtra("isPreview", isPreview);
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
                intent.putExtra("storename", sname);
                intent.putExtra("watermark", watermark);
                intent.putExtra("qtemplate", qtemplate);
                intent.putExtra("jiekou", "submit");
                intent.putExtra("btime", btime);
                intent.putExtra("endtime", endtime);
                intent.putExtra("ispoint", "1");
                intent.putExtra("x", x);
                intent.putExtra("y", y);
                intent.putExtra("taskMoney", pay);
                /* 预览任务 */
                intent.putExtra("isPreview", isPreview);
                intent.putExtra("money", money);
                intent.putExtra("isSelectCard", isSelectCard);
                startActivity(intent);
            }
        } else if (tasktype.equals("深度调研")) {
            //模板调研
            Intent intent;
            if("1".equals(incrementflag)){
                intent = new Intent(mContext, TemplateTaskActivity2.class);
            }else {
                intent = new Intent(mContext, TemplateTaskActiviy.class);
            }
            intent.putExtra("oid", oid);
            intent.putExtra("mid", mid);
            intent.putExtra("storename", sname);
            intent.putExtra("watermark", watermark);
            intent.putExtra("template", template);
            intent.putExtra("btime", btime);
            intent.putExtra("endtime", endtime);
            intent.putExtra("jiekou", "submit");
            intent.putExtra("ispoint", "1");
            intent.putExtra("x", x);
            intent.putExtra("y", y);
            intent.putExtra("taskMoney", pay);
            /* 预览任务 */
            intent.putExtra("isPreview", isPreview);
            intent.putExtra("money", money);
            intent.putExtra("money2", money2);
            intent.putExtra("isSelectCard", isSelectCard);
            intent.putExtra("isUseCashCard", isUseCashCard);
            intent.putExtra("isUseInviteCard", isUseInviteCard);
            intent.putExtra("ccids", ccids);
            startActivity(intent);
        } else if (tasktype.equals("三方调研")) {
            //三方调研
            Intent intent = new Intent(mContext, WebViewActivity.class);
            intent.putExtra("link", htmlurl);
            intent.putExtra("tasknumber", tasknumber);
            /* 预览任务 */
            intent.putExtra("isPreview", isPreview);
            intent.putExtra("taskMoney", pay);
            startActivity(intent);
        } else {
            //测试任务
            Intent intent = new Intent(mContext, TestTaskSubmitActivity.class);
            intent.putExtra("type", tasktype);
            intent.putExtra("oid", oid);
            intent.putExtra("storename", sname);
            intent.putExtra("watermark", watermark);
            intent.putExtra("btime", btime);
            intent.putExtra("endtime", endtime);
            intent.putExtra("ispoint", "1");
            intent.putExtra("x", x);
            intent.putExtra("y", y);
            intent.putExtra("taskMoney", pay);
            /* 预览任务，不能使用折扣卡 */
            intent.putExtra("isPreview", isPreview);
            intent.putExtra("money", money);
            intent.putExtra("isSelectCard", isSelectCard);//自行选卡
            startActivity(intent);
        }
    }

    /**
     * 判断是否安装指定名称的地图应用程序
     **/
    private boolean isInstallPackage(String packageName) {
        // An app counts as installed when the package manager knows the package.
        try {
            getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 打开高德地图
     **/
    private void openGaoDeMap(double lon, double lat, String name, String address) {
        try {
            // The caller passes x as lon and y as lat; they are concatenated into an androidamap
            // view URI with the address as poiname, and Intent.getIntent parses it. The name
            // argument is not used, and any exception, such as no app handling the URI, is only
            // printed.
            Intent intent = Intent.getIntent("androidamap://viewMap?sourceApplication=" + "XX"
                    + "&poiname=" + address
                    + "&lat=" + lat
                    + "&lon=" + lon
                    + "&dev=0");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开百度地图
     **/
    private void openBaiduMap(double lon, double lat, String name, String address) {
        try {
            // The result array holds two values, and index 0 is read as latitude and index 1 as
            // longitude. The origin is the user's position and the destination is the store.
            double[] destDoubles = gaoDeToBaidu(lat, lon);
            // The origin is the user's MyApplication coordinates, passed through the same
            // conversion as the store.
            double[] originDoubles = gaoDeToBaidu(MyApplication.x, MyApplication.y);
            double destLat = destDoubles[0];
            double destLon = destDoubles[1];
            // The URI uses the "#Intent;scheme=...;package=...;end" form, which Intent.getIntent
            // parses into an intent aimed at that package; origin and destination are sent as two
            // comma-separated numbers each and the mode is driving.
            Intent intent = Intent.getIntent("intent://map/direction?" +
                    "origin=latlng:" + originDoubles[0] + "," + originDoubles[1] + "|name:" + "我的位置" +    //起点
                    "&destination=latlng:" + destLat + "," + destLon + "|name:" + address +         //终点
                    "&mode=driving&" +          //导航路线方式
                    "referer=Autohome|GasStation#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
            // The package is checked again here, so the method only logs when called without that
            // app installed.
            if (isInstallPackage("com.baidu.BaiduMap")) {
                startActivity(intent); //启动调用
                Log.e("GasStation", "百度地图客户端已经安装");
            } else {
                Log.e("GasStation", "没有安装百度地图客户端");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 高德地图转百度地图
     */
    private double[] gaoDeToBaidu(double gd_lon, double gd_lat) {
        // Converts one coordinate pair through polar form: z is the distance from the origin and
        // theta the angle of (x, y), each nudged by a small sine or cosine term, then the pair is
        // rebuilt and shifted by fixed offsets. Worked case: input (0, 0) gives z = 0 and theta =
        // 0.000003, so the result is [0.0065, 0.006].
        double[] bd_lat_lon = new double[2];
        double PI = 3.14159265358979324 * 3000.0 / 180.0;
        double x = gd_lon, y = gd_lat;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * PI);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * PI);
        bd_lat_lon[0] = z * Math.cos(theta) + 0.0065;
        bd_lat_lon[1] = z * Math.sin(theta) + 0.006;
        return bd_lat_lon;
    }

    /**
     * 百度地图转高德地图
     */
    private double[] bdToGaoDe(double bd_lat, double bd_lon) {
        // Runs gaoDeToBaidu's steps backwards: subtract the offsets first, then take away the sine
        // and cosine nudges. Input bd_lat 0.006 and bd_lon 0.0065 give x = y = 0, so z = 0 and the
        // result is [0, 0].
        double[] gd_lat_lon = new double[2];
        double PI = 3.14159265358979324 * 3000.0 / 180.0;
        double x = bd_lon - 0.0065, y = bd_lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * PI);
        gd_lat_lon[0] = z * Math.cos(theta);
        gd_lat_lon[1] = z * Math.sin(theta);
        return gd_lat_lon;
    }

    //收藏门店
    private void jsonCollect() {
        // Follows the store by stid with the user's token; only a success response switches the
        // button to the unfollow label, so the label changes after the server accepts the request.
        Log.d("Mycollections", "delCollect: like");
        MobclickAgent.onEvent(mContext, "pay_attention_to_stores");//友盟数据统计分析
        String URL = Constants.BASE_IP + "userattention/userAddAttention";
        RequestParams params = new RequestParams();
        params.put("stid", stid);
        params.put("token", MyApplication.getInstance().getUserInfo().getToken());
        CommonOkHttpClient.post(CommonRequest.createPostRequest(URL, params), new DisposeDataHandle(
                new DisposeDataListener() {
                    @Override
                    public void onSuccess(Object responseObj) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(responseObj.toString());
                            Log.d("LoginActivity", "onSuccess: " + jsonObject.toString());
                            if (jsonObject.getBoolean("success")) {
                                // From here on a tap on the button sends delCollect, because
                                // onClick reads this text.
                                btn_attentionstore.setText("取消关注");
                            } else {
                                String msg = jsonObject.getString("message");
                                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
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

    //取消收藏门店
    private void delCollect() {
        // Mirror of jsonCollect for unfollowing the same stid with the same token.
        Log.d("Mycollections", "delCollect: del");
        String URL = Constants.BASE_IP + "userattention/userCancelAttention";
        RequestParams params = new RequestParams();
        params.put("stid", stid);
        params.put("token", MyApplication.getInstance().getUserInfo().getToken());
        CommonOkHttpClient.post(CommonRequest.createPostRequest(URL, params), new DisposeDataHandle(
                new DisposeDataListener() {
                    @Override
                    public void onSuccess(Object responseObj) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(responseObj.toString());
                            Log.d("LoginActivity", "onSuccess: " + jsonObject.toString());
                            if (jsonObject.getBoolean("success")) {
                                // Restoring "关注" makes the next tap send a follow again.
                                btn_attentionstore.setText("关注");
                            } else {
                                String msg = jsonObject.getString("message");
                                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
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
     * Greys both tab labels and hides both underlines; callers then highlight the selected tab.
     */
    private void resetView() {
        tbtx_line.setVisibility(View.INVISIBLE);
        rwnr_line.setVisibility(View.INVISIBLE);
        tv_tbtx.setTextColor(mContext.getResources().getColor(R.color.grey));
        tv_rwnr.setTextColor(mContext.getResources().getColor(R.color.grey));
    }

    /**
     * 初始化页视图
     * 显示任务说明 温馨提醒
     */
    private void initPagerData() {
        // Inflates the two page views and fills them with the task specification and prompt as
        // plain text, not through Html.fromHtml as tv_nrytx is; viewList keeps them in that order
        // for a pager adapter.
        LayoutInflater inflater = getLayoutInflater();
        view1 = inflater.inflate(R.layout.item_vp_rwnr, null);
        view2 = inflater.inflate(R.layout.item_vp_tbtx, null);
        tv_tasktbtx = (TextView) view2.findViewById(R.id.tv_tasktbtx);
        tv_taskrwnr = (TextView) view1.findViewById(R.id.tv_taskrwnr);
        tv_taskrwnr.setText(taskspecification);
        tv_tasktbtx.setText(prompt);
        viewList = new ArrayList<View>();
        viewList.add(view1);// 添加页视图
        viewList.add(view2);
    }

    /*ImageLoader*/
    private void configImageLoader() {
        // 初始化ImageLoader
        @SuppressWarnings("deprecation")
        DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.icon_stub) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.icon_empty) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.icon_error) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                .build(); // 创建配置过得DisplayImageOption对象

        // Builds the loader configuration with stub, empty-URI and error drawables, memory and
        // disk caching, MD5-named disk cache files, a thread priority two below normal and
        // last-in-first-out task order, so the newest requests are served first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(options).threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO).build();
        // Called on every setView; Universal Image Loader keeps its first configuration and only
        // logs a warning when init is called again.
        ImageLoader.getInstance().init(config);
    }

    /**
     * 初始化CycleViewPager
     */
    @SuppressWarnings("unchecked")
    private void initializePager() {
        try {
            // The carousel is a fragment in this layout; if it is absent, the NullPointerException
            // from using it is caught at the end and the page shows no carousel.
            cycleViewPager = (CycleViewPager) getFragmentManager().findFragmentById(R.id.fragment_cycle_viewpager_content);

            // One ADInfo per image URL, with content text numbered from zero, e.g. "图片-->0" for
            // the first.
            for (int i = 0; i < imageUrls.length; i++) {
                ADInfo info = new ADInfo();
                info.setUrl(imageUrls[i]);
                info.setContent("图片-->" + i);
                infos.add(info);
            }

            // 将最后一个ImageView添加进来
            views.add(ViewFactory.getImageView(this, infos.get(infos.size() - 1).getUrl()));
            // views gets the last image first, then every image, then the first image again, so
            // for URLs [A, B] it holds [B, A, B, A]: n + 2 views for n images, while infos keeps
            // exactly n entries.
            for (int i = 0; i < infos.size(); i++) {
                views.add(ViewFactory.getImageView(this, infos.get(i).getUrl()));
            }
            // 将第一个ImageView添加进来
            views.add(ViewFactory.getImageView(this, infos.get(0).getUrl()));

            // 设置循环，在调用setData方法前调用
            cycleViewPager.setCycle(true);

            // 设置是否可以滑动
            cycleViewPager.setScrollable(true);
            // setData receives the padded views, the unpadded infos and the tap listener defined
            // below.
            cycleViewPager.setData(views, infos, mAdCycleViewListener);
            //设置轮播
            if (imageUrls.length > 1) {
                // Automatic turning is enabled only for more than one image; a single image stays
                // still.
                cycleViewPager.setWheel(true);
            } else {
                cycleViewPager.setWheel(false);
            }

            // 设置轮播时间
            cycleViewPager.setTime(3000);
            //设置圆点指示图标组居中显示
            cycleViewPager.setIndicatorCenter();
        } catch (NullPointerException ignored) {
        }
    }

    // 触屏监听
    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

        @Override
        public void onImageClick(ADInfo info, int position, View imageView) {
            // The full-screen viewer opens only while cycling is on and receives every URL; pos is
            // position minus one, so position 1 becomes index 0.
            if (cycleViewPager.isCycle()) {
                //跳转到浏览图片页面
                Intent intent = new Intent(mContext, ShowPictureActivity.class);
                intent.putExtra("urls", imageUrls);
                intent.putExtra("pos", position - 1);
                startActivity(intent);
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Same as the header back button: a page opened from a message posts the RWTXFrgEvent
        // before the normal back handling closes it.
        if (umid != null && !umid.equals("null")) {
            Log.d("", "onEventBus: umid ");
            EventBus.getDefault().post(new RWTXFrgEvent(4, ""));
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Because dialogReason is static, it is dismissed and cleared here so it does not stay
        // tied to this destroyed activity and block the next instance's null check in
        // showReasonDialog.
        if (dialogReason != null) {
            dialogReason.dismiss();
            dialogReason = null;
        }
        super.onDestroy();
    }

    /**
     * ViewPager适配器
     */
    class MyPagerAdapter extends PagerAdapter {
        /**
         * Pager adapter over a fixed list of views, one page per view, where each page's key
         * object is the view itself.
         */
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
            // A view can have only one parent, so one still attached elsewhere is removed before
            // being added to the container; adding it while attached would throw
            // IllegalStateException.
            ViewGroup vp = (ViewGroup) views.get(position).getParent();
            if (vp != null) {
                vp.removeView(views.get(position));
            } else {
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
            // Pages are matched by identity because instantiateItem returns the page view itself
            // as the key.
            return view == object;
        }
    }

}
