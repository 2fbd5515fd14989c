/*
 * Screen that lists the parts of a task template for one order and passes the collected work on
 * for upload. On creation it reads the order's fields from the launching Intent, then a handler
 * message makes decodeTemplate parse the template JSON into TaskInfo rows, store them in ObjectBox
 * and show them in the list. Tapping a row opens TemplateModuleActivity3 with that row's stored
 * id. addTemplate adds more copies of the template's extension entry (val 6). submit refuses while
 * the recording service runs or no location is known, then starts ResumableUploadActivity with the
 * order's ids and choices.
 */
package com.calverel.xiangpai.activity;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calverel.xiangpai.R;
import com.calverel.xiangpai.View.CardSelectPopWindow;
import com.calverel.xiangpai.adapter.TemplateNameAdapter;
import com.calverel.xiangpai.base.AliBaseActivity;
import com.calverel.xiangpai.base.BaseActivity;
import com.calverel.xiangpai.base.Constants;
import com.calverel.xiangpai.base.MyApplication;
import com.calverel.xiangpai.bean.CardBean;
import com.calverel.xiangpai.bean.TemplateBean;
import com.calverel.xiangpai.beans.MainPgaeEvent;
import com.calverel.xiangpai.beans.ModuleBean;
import com.calverel.xiangpai.db.objectbox.ObjectBox;
import com.calverel.xiangpai.db.objectbox.OrderId;
import com.calverel.xiangpai.db.objectbox.TaskInfo;
import com.google.gson.Gson;
import com.lidroid.xutils.util.LogUtils;
import com.okhttp.CommonOkHttpClient;
import com.okhttp.listener.DisposeDataHandle;
import com.okhttp.listener.DisposeDataListener;
import com.okhttp.request.CommonRequest;
import com.okhttp.request.RequestParams;

import io.objectbox.Box;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.sf.json.JSONArray;
import net.sf.json.JSONException;
import net.sf.json.JSONObject;


import org.greenrobot.eventbus.EventBus;

/**
 * Most fields are filled once from Intent extras in initView, and the later methods read them
 * without fetching them again.
 */
public class TemplateTaskActivity3 extends AliBaseActivity implements BaseActivity {

    @BindView(R.id.module_title)
    TextView module_title;
    @BindView(R.id.scrollview)
    ScrollView scrollview;
    @BindView(R.id.template_submit)
    TextView template_submit;
    @BindView(R.id.line1)
    View line1;
    @BindView(R.id.template_back)
    RelativeLayout template_back;
    @BindView(R.id.title)
    RelativeLayout title;
    @BindView(R.id.tv_nowrecording)
    TextView tv_nowrecording;
    private String mTaskMoney;
    /**
     * True in view-only mode: the submit button is hidden and submit returns at once.
     */
    private boolean mIsPreview;
    private boolean isSelectCard;
    private String isUseCashCard;
    /**
     * Starts from the Intent extra and is then set to "1" or "0" by the checkbox; submit forwards
     * it to the upload screen.
     */
    private String isUseInviteCard;
    private String money;
    private String money2;
    private String oid;
    private String mid;
    private String jiekou;
    private String ispoint;
    private String btime;
    private String endtime;
    private String watermark;

    /**
     * Read from the Intent only when ispoint is "1"; otherwise null is forwarded to the upload
     * screen.
     */
    private String x = null;
    private String y = null;
    /**
     * String flag that isServiceRunning rewrites on every call.
     */
    String isrunning = "false";

    private String storename;
    private String up_url;
    private String ccids;
    private String mCouid;
    private List<CardBean.DataBean> cardBeanData = new ArrayList<>();
    @BindView(R.id.tv_addTemplate)
    TextView mTvAddTemplate;
    @BindView(R.id.tv_cardCount)
    TextView mTvCardCount;
    @BindView(R.id.rl_useful_card)
    RelativeLayout mRlUsefulCard;
    @BindView(R.id.rl_cardCash)
    RelativeLayout mCashCard;
    @BindView(R.id.tv_useful_card)
    TextView mTvUsefulCard;
    @BindView(R.id.cb_use_card)
    CheckBox mCbUseCard;
    @BindView(R.id.rv_temps)
    RecyclerView rv_temps;
    @BindView(R.id.tv_tips)
    TextView tv_tips;
    @BindView(R.id.imagefore)
    TextView imagefore;
    private String template;
    private OSS oss;

    private Context mContext;
    /**
     * Counts extension rows added by addTemplate on this screen; it starts at zero each time the
     * activity is created.
     */
    private int extCount;
    private static AlertDialog dialogtimeout;
    private TemplateNameAdapter templateNameAdapter;
    private Box<TaskInfo> tasksBox;
    private OrderId orderId;
    /**
     * Model for added extension rows. It stays null when no page has val 6, which makes
     * addTemplate do nothing, and only the last val-6 page is kept if there are several.
     */
    private TaskInfo extTaskInfo = null;

    /**
     * Built during activity construction, so it uses the main thread's looper, and decodeTemplate
     * can safely update the adapter.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                // Sent by initData once the box and orderId exist, both of which decodeTemplate
                // needs.
                case 31:
                    decodeTemplate();
                    break;
                // Shows the success toast and posts a MainPgaeEvent with arguments 4 and "3,1".
                case 1:
                    Toast.makeText(mContext, "任务提交成功，您可以在我的任务中查看任务进展", Toast.LENGTH_SHORT).show();
                    //进入首页-我的任务
                    EventBus.getDefault().post(new MainPgaeEvent(4, "3" + "," + "1"));
                    break;
            }
            // Calling super keeps the normal delivery to callbacks and handleMessage after the
            // switch.
            super.dispatchMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so the layout is first drawn without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_templatetask3);
        // Order matters: initView reads the Intent and creates the adapter, initData needs oid,
        // and setListener attaches to that adapter.
        initView();
        initData();
        setListener();
    }

    @Override
    public void initView() {
        ButterKnife.bind(this);
        // Flags app-wide that a task is in progress and registers this activity with the
        // application.
        MyApplication.getInstance().isDoingTask = true;
        MyApplication.getInstance().addActivity(this);
        mContext = this;
        mTaskMoney = getIntent().getStringExtra("taskMoney");
        mIsPreview = getIntent().getBooleanExtra("isPreview", false);
        // Defaults to true when the extra is absent, while isPreview defaults to false.
        isSelectCard = getIntent().getBooleanExtra("isSelectCard", true);

        isUseCashCard = getIntent().getStringExtra("isUseCashCard");
        isUseInviteCard = getIntent().getStringExtra("isUseInviteCard");
        money = getIntent().getStringExtra("money");
        money2 = getIntent().getStringExtra("money2");
        oid = getIntent().getStringExtra("oid");
        mid = getIntent().getStringExtra("mid");
        up_url = up_url + mid + "/" + oid + "/";
        mCouid = getIntent().getStringExtra("cuoid");
        ccids = getIntent().getStringExtra("ccids");
        template = getIntent().getStringExtra("template");
        storename = getIntent().getStringExtra("storename");
        jiekou = getIntent().getStringExtra("jiekou");
        ispoint = getIntent().getStringExtra("ispoint");
        btime = getIntent().getStringExtra("btime");
        endtime = getIntent().getStringExtra("endtime");
        watermark = getIntent().getStringExtra("watermark");
        // In preview the button is removed from the layout, and submit also checks mIsPreview
        // before doing anything.
        if (mIsPreview) {
            LogUtils.e("不可点击，预览");
            template_submit.setVisibility(View.GONE);
            template_submit.setBackground(null);
        } else {
            LogUtils.e("可点击，做任务");
        }

        // ispoint must be present in the Intent; when it is "1" the point coordinates are carried
        // through to the upload screen.
        if (ispoint.equals("1")) {
            x = getIntent().getStringExtra("x");
            y = getIntent().getStringExtra("y");

        }


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);

        templateNameAdapter = new TemplateNameAdapter(R.layout.tempitem_module_name);
        rv_temps.setLayoutManager(linearLayoutManager);
        rv_temps.setAdapter(templateNameAdapter);
    }

    @Override
    public void setListener() {
        mCbUseCard.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Once the user toggles the box, this replaces whatever value came in the Intent.
                isUseInviteCard = isChecked ? "1" : "0";
            }
        });

        templateNameAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(TemplateTaskActivity3.this, TemplateModuleActivity3.class);
                // Passes the id ObjectBox assigned on put, so each listed row must already be
                // stored, which decodeTemplate and addTemplate both do before adding to the
                // adapter.
                TaskInfo item = (TaskInfo) adapter.getItem(position);
                intent.putExtra("taskid", item.getId());
                startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {
        orderId = new OrderId();
        // oid must be a decimal number, or Long.valueOf throws NumberFormatException; every
        // TaskInfo created later links to this OrderId.
        orderId.setId(Long.valueOf(oid));
        tasksBox = ObjectBox.get().boxFor(TaskInfo.class);
        // Parsing is posted rather than called, so it runs after onCreate returns and setListener
        // has attached the click listener.
        mHandler.sendEmptyMessage(31);
    }

    private void initAli() {
        // 初始化OSS授权
        OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(Constants.OSS_ACCESS_ID, Constants.OSS_ACCESS_KEY);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(30 * 1000); // 连接超时
        conf.setSocketTimeout(30 * 1000); // socket超时
        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        conf.setMaxErrorRetry(3); // 失败后最大重试次数
        OSSLog.enableLog();

        oss = new OSSClient(getApplicationContext(), Constants.OSS_ENDPOINT, credentialProvider, conf);
    }

    /**
     * 解析模板数据
     */
    private void decodeTemplate() {
        // template must be JSON matching TemplateBean with a pageList2 array, and each page
        // becomes one stored row; each page's unit list needs at least one entry, and only the
        // first is kept.
        TemplateBean templateBean = new Gson().fromJson(template, TemplateBean.class);
        List<TemplateBean.PageList2Bean> pageList2Beans = templateBean.getPageList2();
        for (TemplateBean.PageList2Bean item : pageList2Beans) {
            TaskInfo task = new TaskInfo();
            task.setName(item.getNam());
            task.setVal(item.getVal());
            task.setUnit(item.getUnit().get(0).toString());
            task.oid.setTarget(orderId);

            // Example: pages with val 1, 6 and 2 give three rows, the middle one with extNo 1 and
            // the others with 0, plus an unsaved copy of the middle one in extTaskInfo.
            if (item.getVal() == 6) {
                task.setExtNo(1);     //1是扩展
                extTaskInfo = new TaskInfo();
                extTaskInfo.setName(item.getNam());
                extTaskInfo.setVal(item.getVal());
                extTaskInfo.setUnit(item.getUnit().get(0).toString());
                extTaskInfo.oid.setTarget(orderId);
                extTaskInfo.setExtNo(1);
            } else {
                task.setExtNo(0);
            }

            // Put assigns the row its id before it reaches the list.
            tasksBox.put(task);
            templateNameAdapter.addData(task);

        }
    }


    /**
     * Scans up to 100 running services for the recording service by class name and returns true if
     * any entry matches.
     */
    private boolean isServiceRunning() {
        String serviceName = "com.calverel.xiangpai.service.AudioMp3RecoderService3";

        // 检查录音服务是否在运行，结果写入isrunning
        isrunning = "false";
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(100)) {
            if (serviceName.equals(service.service.getClassName())) {
                isrunning = "true";
            }
        }

        if (isrunning.equals("true")) {
            return true;
        } else {
            return false;
        }

    }

    @OnClick(R.id.template_submit)
    public void submit() {
        if (mIsPreview) {
            return;
        }
        // Submission is refused while the recording service is running, and the button is never
        // disabled on this path.
        if (isServiceRunning()) {
            Toast.makeText(mContext, "正在录音中不能提交任务", Toast.LENGTH_SHORT).show();
            return;
        }
        //提交期间禁用，防止重复提交
        template_submit.setEnabled(false);

        JSONArray array = null;
        try {
            array = ModuleBean.getModuleDatas(oid);

            JSONObject jsonObject = new JSONObject();
            JSONObject beanObject = new JSONObject();

            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

            // Either coordinate equal to 1.0 stops submission; the button is re-enabled here
            // because this return skips the later setEnabled(true).
            if (MyApplication.x == 1.0 || MyApplication.y == 1.0) {
                Toast.makeText(this, "无法获取您的位置信息，不能提交", Toast.LENGTH_SHORT).show();
                template_submit.setEnabled(true);
                return;
            }
            jsonObject.put("lat", MyApplication.x);
            jsonObject.put("lon", MyApplication.y);
            jsonObject.put("time", format.format(new Date()));

            // A null record is sent to the upload screen as an empty string.
            beanObject = ModuleBean.getRecordData(oid);
            String record = "";

            if (beanObject != null) {
                record = beanObject.toString();
            }

            LogUtils.e("jarry === " + array.toString());

            // Only plain strings are passed, and x and y may be null when ispoint was not "1".
            Intent intent = new Intent(mContext, ResumableUploadActivity.class);
            intent.putExtra("oid", oid);
            intent.putExtra("mid", mid);
            intent.putExtra("inventoryRecord", record);
            intent.putExtra("jiekou", jiekou);
            intent.putExtra("x", x);
            intent.putExtra("y", y);
            intent.putExtra("couid", mCouid);
            intent.putExtra("isUseInviteCard", isUseInviteCard);
            startActivity(intent);

            // Re-enabled as soon as the upload screen is launched, not when the upload finishes.
            template_submit.setEnabled(true);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @OnClick(R.id.rl_cardCash)
    public void showCardSelectPopwindow() {
        CardSelectPopWindow selectPopWindow = new CardSelectPopWindow(this);
        selectPopWindow.showPopWindow();

        selectPopWindow.setData(cardBeanData, mCouid);
        // Picking a card replaces mCouid, which submit forwards as couid, and shows that card's
        // amount in place of the count.
        selectPopWindow.setCardSelectListener(new CardSelectPopWindow.OnCardSelectListener() {
            @Override
            public void onSelector(CardBean.DataBean item) {
                mCouid = item.getCuoid() + "";
                mTvCardCount.setText("+￥" + item.getMoney());
            }
        });
    }

    @OnClick(R.id.tv_addTemplate)
    public void addTemplate() {
        // The limit counts only rows added on this screen, not the extension row that came from
        // the template.
        if (extCount > 30) {
            Toast.makeText(this, "最多只能添加30家门店", Toast.LENGTH_SHORT).show();
            return;
        }

        if (extTaskInfo == null) {
            return;
        }
        // The same object is reused for every add, and resetting its id to 0 makes put insert a
        // new row instead of overwriting the previous one. extNo grows by one per add: the
        // template row has 1, the first add gives 2, the next 3.
        extTaskInfo.setId(0L);
        extTaskInfo.setOk(false);
        extTaskInfo.setExtNo(extTaskInfo.getExtNo() + 1);
        extCount++;
        tasksBox.put(extTaskInfo);
        templateNameAdapter.addData(extTaskInfo);

    }

    private void getCardList() {
        RequestParams params = new RequestParams();
        params.put("token", MyApplication.getInstance().getUserInfo().getToken());
        params.put("money", mTaskMoney);
        params.put("oid", oid);
        params.put("ccids", ccids);

        CommonRequest request = CommonRequest.createPostRequest(Constants.BASE_IP + "cardCoupons/getUserCanUseCC", params);
        CommonOkHttpClient.post(request, new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                LogUtils.e(responseObj.toString());
                CardBean cardBean = com.alibaba.fastjson.JSONObject.parseObject(responseObj.toString(), CardBean.class);
                if (cardBean.isSuccess()) {
                    mTvCardCount.setText(cardBean.getRecordsTotal() + "张");
                    if (!TextUtils.isEmpty(money) && !money.equals("null")) {
                        mTvCardCount.setText("+￥" + money);
                    }

                    if (cardBean.getData() != null && cardBean.getData().size() > 0) {
                        cardBeanData.addAll(cardBean.getData());
                    }
                } else {
                    //"获取当前任务可抵扣的券数量失败"
                    mTvCardCount.setText("0张");
                    if (!TextUtils.isEmpty(money) && !money.equals("null")) {
                        mTvCardCount.setText("+￥" + money);
                    }
                }

            }

            @Override
            public void onFailure(Object reasonObj) {

            }
        }));

    }


    @Override
    public void onClick(View v) {

    }


}
