/*
 * Renders a scored questionnaire from a JSON template passed in the launching intent, restores
 * earlier answers from a per-order cache, and grades and submits them. initView parses the
 * template, builds one tagged view per radio, multi or survey question and stores it in Views at
 * that question's index. saveOrComplete walks Views, writes the chosen answers to the cache under
 * oid and marks each question right or wrong. A submit posts the template to the add or update
 * feedback endpoint only when every graded question matches. The card rows decide the coupon id
 * and invite flag sent with that post.
 */
package com.calverel.xiangpai.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.View.CardSelectPopWindow;
import com.calverel.xiangpai.base.AliBaseActivity;
import com.calverel.xiangpai.base.BaseActivity;
import com.calverel.xiangpai.base.Constants;
import com.calverel.xiangpai.base.MyApplication;
import com.calverel.xiangpai.bean.CardBean;
import com.calverel.xiangpai.beans.MainPgaeEvent;
import com.calverel.xiangpai.tools.FxcTools;
import com.calverel.xiangpai.utils.ACache;
import com.calverel.xiangpai.utils.ListViewAnimationUtil;
import com.calverel.xiangpai.utils.html.Html;
import com.lidroid.xutils.util.LogUtils;
import com.okhttp.CommonOkHttpClient;
import com.okhttp.listener.DisposeDataHandle;
import com.okhttp.listener.DisposeDataListener;
import com.okhttp.request.CommonRequest;
import com.okhttp.request.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;
import org.greenrobot.eventbus.EventBus;

/**
 * 做题
 */
public class QuestionnaireScoreActivity extends AliBaseActivity implements BaseActivity {
    /**
     * Question list from the template's "maxdata" array. It stays null when the intent carries no
     * template, and then no question views are built.
     */
    JSONArray jsonArray;
    private TextView tv_nam;
    private LinearLayout ll_module;
    private String maxtitle;
    private TextView save;
    private TextView tasksubmit;
    private RelativeLayout back;
    /**
     * Has one entry per question, at the same index as in jsonArray. initView first fills it with
     * a placeholder so the builders can set() by index. saveOrComplete and the expand/collapse
     * listener both read views back by this index.
     */
    private ArrayList<View> Views = new ArrayList<View>();    //这里加了一个View数组
    /**
     * Static, so the last value is shared by every instance of the activity; only
     * OnclickLisener.onClick writes and reads it.
     */
    private static String TYPE="";                           //类型：dx，ux，tk
    /**
     * Taken from the clicked icon's temp_index tag and used at once to fetch that question's root
     * view from Views; it is static like TYPE.
     */
    private static int INDEX_CODE;                          //类型的下标，在数组内的位置
    private ACache mCache;
    /**
     * Answers restored by initCache, one entry per question position. Each entry is an object
     * whose "custom" array holds the chosen option indexes or the typed texts. It stays empty when
     * nothing is cached for this oid or the cached text fails to parse.
     */
    private  JSONArray jsoncachearray=new JSONArray();
    private Context mContext;
    private String btime;
    private String endtime;
    /**
     * Chooses the submit endpoint: the value "submit" posts new feedback, and anything else posts
     * an update.
     */
    private String jiekou;
    private String qtemplate;
    private String oid;
    /**
     * Created as a field, so it uses the looper of the thread that constructs the activity, the
     * main thread. submitTask sends its success message here, so the toast, the closing of all
     * activities and the EventBus post run there. Only what 2 is acted on, and
     * super.dispatchMessage still passes every message on to handleMessage.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            if(msg.what == 2) {
                Log.d("sssssssssssss","dispatchMessage: ");
                String message = msg.obj.toString();
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                MyApplication.getInstance().finishAllActivity();
                EventBus.getDefault().post(new MainPgaeEvent(4, "3,1"));
            }
            super.dispatchMessage(msg);
        }
    };
    /**
     * In preview mode save, submit and the cash-card row get no click listener, submit is hidden,
     * and the expand/collapse toggles do nothing.
     */
    private boolean mIsPreview;

    private CheckBox mCbUseCard;
    private String mTaskMoney;
    private String mCommission;
    private boolean isSelectCard;
    private List<CardBean.DataBean> cardBeanData = new ArrayList<>();
    /**
     * Coupon id sent as "cuoid" on submit. It starts from the intent extra and is replaced when
     * the user picks a card in the pop-up.
     */
    private String mCouid = "";
    /**
     * Preset cash-card amount shown as "+￥" followed by the amount. The literal text "null" is
     * treated like a missing value; money2 plays the same role for the invite-card row.
     */
    private String money = "";
    private String money2 = "";
    /**
     * Forwarded unchanged to the cash-card query in getCardList.
     */
    private String ccids = null;
    /**
     * Any non-null value other than "1" hides the cash-card row, while null leaves it shown.
     */
    private String isUseCashCard = "";
    /**
     * Starts as the intent flag that decides whether the invite row is shown, then becomes the
     * value sent on submit ("1" use, "0" not). The checkbox listener, getUsefulCard and the fixed
     * branch of showUsefulCard all overwrite it, so whichever writes last wins.
     */
    private String isUseInviteCard = "";
    private TextView mTvCardCount;
    private RelativeLayout mCashCard;
    private RelativeLayout mRlUsefulCard;
    private TextView mTvUsefulCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questionnaire_score);
        MyApplication.getInstance().isDoingTask = true;
        initView();
        setListener();
        initData();
        showUsefulCard();
    }

    @Override
    protected void onDestroy() {
        MyApplication.getInstance().isDoingTask = false;
        super.onDestroy();
    }

    @Override
    public void initView() {
        // Registers with the application's activity list, which the success handler clears through
        // finishAllActivity.
        MyApplication.getInstance().addActivity(this);
        mContext=this;
        mCache=ACache.get(mContext);
        oid =getIntent().getStringExtra("oid");
        back = (RelativeLayout) findViewById(R.id.back);
        ll_module = (LinearLayout) findViewById(R.id.ll_module);
        tv_nam = (TextView) findViewById(R.id.tv_nam);
        save = (TextView) findViewById(R.id.save);
        tasksubmit = (TextView) findViewById(R.id.tasksubmit);
        mTvCardCount = (TextView) findViewById(R.id.tv_cardCount);
        mCashCard = (RelativeLayout) findViewById(R.id.rl_cardCash);
        mRlUsefulCard = (RelativeLayout) findViewById(R.id.rl_useful_card);
        mTvUsefulCard = (TextView) findViewById(R.id.tv_useful_card);
        mCbUseCard = (CheckBox) findViewById(R.id.cb_use_card);
        onclicklistener = new OnclickLisener();
        // Has to come after oid is read, because the cache is keyed by oid. It also has to come
        // before the question loop below, which reads jsoncachearray.
        initCache();

        btime=getIntent().getStringExtra("btime");
        endtime=getIntent().getStringExtra("endtime");
        jiekou=getIntent().getStringExtra("jiekou");
        mCouid = getIntent().getStringExtra("cuoid");
        // Without a template, jsonArray stays null, no questions are built and the title falls
        // back to the generic one.
        if(!TextUtils.isEmpty(getIntent().getStringExtra("qtemplate"))) {
            qtemplate=getIntent().getStringExtra("qtemplate");
            JSONObject jsonObject = JSONObject.fromObject(qtemplate);
            jsonArray=JSONArray.fromObject(jsonObject.getString("maxdata"));
            maxtitle=jsonObject.getString("maxtitle");
            tv_nam.setText(maxtitle);
        }else{
            tv_nam.setText("任务详情");
        }
        mIsPreview = getIntent().getBooleanExtra("isPreview", false);
        mTaskMoney = getIntent().getStringExtra("taskMoney");
        mCommission = getIntent().getStringExtra("commission");
        money = getIntent().getStringExtra("money");
        money2 = getIntent().getStringExtra("money2");
        ccids = getIntent().getStringExtra("ccids");
        isSelectCard = getIntent().getBooleanExtra("isSelectCard", true);
        isUseCashCard = getIntent().getStringExtra("isUseCashCard");
        isUseInviteCard = getIntent().getStringExtra("isUseInviteCard");

        // Runs after the template title is set, so in preview mode the preview title replaces it.
        if(mIsPreview) {
            tv_nam.setText("任务预览");
            tasksubmit.setVisibility(View.INVISIBLE);
        }
        if(jsonArray!=null&&jsonArray.size()>0) {

            // One shared LinearLayout fills each slot of Views first, and the matching builder
            // then replaces slot i with the real question view. An unsupported type therefore
            // leaves the untagged placeholder in its slot.
            LinearLayout linearLayout = new LinearLayout(mContext);
            for (int i = 0; i < jsonArray.size(); i++) {
                Views.add(linearLayout);
                // Each question object is read for type, titles, imgsrc, daan and prodata. daan
                // becomes the answer tag compared on save, and prodata holds one array per option
                // with its text at index 0.
                JSONObject object = jsonArray.getJSONObject(i);
                String type = object.getString("type");
                String titles = object.getString("titles");
                String imgsrc = object.getString("imgsrc");
                JSONArray daan = object.getJSONArray("daan");
                JSONArray daa = object.getJSONArray("prodata");

                String cache=null;
                // Cached answers are taken by position, so entry i must belong to question i. That
                // holds while the template is unchanged, because saveOrComplete writes one entry
                // per slot of Views in the same order.
                if(jsoncachearray.size()>0) {
                    // 缓存里的元素被解析成JSONObject，这里取其字符串形式
                    cache = jsoncachearray.getString(i);
                    System.out.println("jjjjjcache=="+cache);
                }else{
                    System.out.println("jjjjjnull");
                }

                // The three checks are independent ifs, and a type that matches none of them is
                // not shown.
                if (type.equals("radio")) {
                    addDxView(daa, i, imgsrc, titles, daan,cache);
                }

                if (type.equals("multi")) {
                    addUxView(daa, i, imgsrc, titles, daan,cache);
                }
                if (type.equals("survey")) {
                    addTkView(daa, i, imgsrc, titles, daan,cache);
                }
            }
        }
    }

    /**
     * 展示我的有用券
     */
    private void showUsefulCard() {
        // Handles two independent rows: the invite-card row driven by isUseInviteCard and the
        // cash-card row driven by isUseCashCard. For each, a non-null value other than "1" hides
        // the row. Otherwise, if the user may choose cards, the options are fetched from the
        // server; if not, the preset amount is shown without a server call, or the row is hidden
        // when no amount was passed.
        LogUtils.e("isUseInviteCard="+isUseInviteCard+" isUseCashCard="+isUseCashCard+" isSelectCard="+isSelectCard);

        if(isUseInviteCard != null && !isUseInviteCard.equals("1")) {
            mRlUsefulCard.setVisibility(View.GONE);
        } else {
            mRlUsefulCard.setVisibility(View.VISIBLE);
            if(isSelectCard) { //是否有选择现金券或者邀请券的权利
                getUsefulCard();//获得我的有用券
            } else {
                mCashCard.setEnabled(false);
                // setChecked can fire the listener installed in setListener, which writes "1". The
                // next line then forces "0", so in this fixed mode the flag sent is "0" unless the
                // user toggles the box later.
                mCbUseCard.setChecked(true);
                isUseInviteCard = "0";
                LogUtils.e("money2 = "+money2);
                // Example: money2 "5" shows "+5元", while null, empty or the text "null" hides the
                // row instead.
                if(money2 != null && !money2.equals("") && !money2.equals("null")) {
                    mTvUsefulCard.setText("+" + money2 + "元");
                } else {
                    mRlUsefulCard.setVisibility(View.GONE);
                }

            }
        }

        if(isUseCashCard != null && !isUseCashCard.equals("1")) {
            mCashCard.setVisibility(View.GONE);
        } else {
            mCashCard.setVisibility(View.VISIBLE);
            if(isSelectCard) {
                getCardList();
            } else {
                mCashCard.setEnabled(false);
                // Both a preset amount and a coupon id are needed here. With money "10" and a
                // cuoid present the row reads "+￥10"; otherwise it is hidden.
                if(money != null && !money.equals("") && !money.equals("null") && mCouid != null && !mCouid.equals("") && !mCouid.equals("null")) {
                    mTvCardCount.setText("+￥"+money);
                } else {
                    mCashCard.setVisibility(View.GONE);
                }

            }
        }
        
    }

    /**
     * 获得我的有用券
     */
    private void getUsefulCard() {
        // Asks the server how much invite-card money applies to this order. The response's "data"
        // field is parsed as a number. Above zero shows the amount, checks the box and sets the
        // flag to "1"; a zero or missing value hides the row and sets "0". A failed request
        // changes nothing.
        RequestParams params = new RequestParams();
        params.put("token", MyApplication.getInstance().getUserInfo().getToken());
        params.put("oid", oid);
        CommonOkHttpClient.post(CommonRequest.createPostRequest(Constants.BASE_IP + "cardCoupons/getInviteUsefulCard", params),
                new DisposeDataHandle(new DisposeDataListener() {
                    @Override
                    public void onSuccess(Object responseObj) {
                        LogUtils.e(responseObj.toString());
                        String cardMoney = com.alibaba.fastjson.JSONObject.parseObject(responseObj.toString()).getString("data");
                        if(cardMoney != null && Double.valueOf(cardMoney) > 0) {
                            mRlUsefulCard.setVisibility(View.VISIBLE);
                            mTvUsefulCard.setText("+"+cardMoney+"元");
                            mCbUseCard.setChecked(true);
                            isUseInviteCard = "1";
                        } else {
                            mRlUsefulCard.setVisibility(View.GONE);
                            isUseInviteCard = "0";
                        }

                    }
                    @Override
                    public void onFailure(Object reasonObj) {


                    }
                }));
    }

    /**
     * 获得可用现金券列表
     */
    private void getCardList() {
        // Fetches the cash cards usable for this task amount and order. On a success response the
        // row shows the total count, for example "3张", unless a preset money value exists, which
        // replaces it with "+￥" and that amount. Returned cards are appended to cardBeanData, the
        // list the selection pop-up shows; after a failure that list stays empty.
        RequestParams params = new RequestParams();
        params.put("token", MyApplication.getInstance().getUserInfo().getToken());
        params.put("money", mTaskMoney);
        params.put("oid", oid);
        params.put("ccids", ccids);
        CommonOkHttpClient.post(CommonRequest.createPostRequest(Constants.BASE_IP + "cardCoupons/getUserCanUseCC", params),
                new DisposeDataHandle(new DisposeDataListener() {
                    @Override
                    public void onSuccess(Object responseObj) {
                        LogUtils.e(responseObj.toString());
                        CardBean cardBean = com.alibaba.fastjson.JSONObject.parseObject(responseObj.toString(), CardBean.class);
                        if(cardBean.isSuccess()) {
                            mTvCardCount.setText("" + cardBean.getRecordsTotal() + "张");
                            if(!TextUtils.isEmpty(money) && !money.equals("null")) {
                                mTvCardCount.setText("+￥"+money);
                            }
                            if(cardBean.getData() != null && cardBean.getData().size() > 0) {
                                cardBeanData .addAll(cardBean.getData());
                            }

                        } else {
                            // A response with success false shows zero cards, and a preset amount
                            // again replaces that text if present.
                            mTvCardCount.setText("0张");
                            if(!TextUtils.isEmpty(money) && !money.equals("null"))
                            mTvCardCount.setText("+￥"+money);
                        }
                    }
                    @Override
                    public void onFailure(Object reasonObj) {

                    }
                }));
    }

    /**
     * Loads the JSON array that saveOrComplete stored for this oid. A parse exception is caught
     * and printed, which leaves jsoncachearray as the empty array it started as, so the questions
     * are built without restored answers.
     */
    private void initCache() {
        try {
            String cache1= mCache.getAsString(oid);
            System.out.println("zzzzcache=="+cache1);
            if (cache1!=null){
                jsoncachearray=JSONArray.fromObject(cache1);
                System.out.println("zzzzcache=="+cache1);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void setListener() {
        // In preview, save, submit and the cash-card row ignore clicks, while back is wired in
        // every mode.
        if (!mIsPreview) {
            save.setOnClickListener(this);
            tasksubmit.setOnClickListener(this);
            mCashCard.setOnClickListener(this);

        }
        back.setOnClickListener(this);
        // Every toggle rewrites the invite flag, including the programmatic setChecked calls in
        // showUsefulCard and getUsefulCard.
        mCbUseCard.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                isUseInviteCard = (b ? "1": "0");
            }
        });
    }

    @Override
    public void initData() {

    }

    /**
     * Builds a single-choice question in which each option becomes a RadioButton. The root's tags
     * (type dx, index, answer text, photo url) are read back on save. The same type and index on
     * the hide icon let OnclickLisener find this view in Views.
     */
    private void addDxView(JSONArray array, int count, String imgsrc, String titles, JSONArray daan,String cache) {
        View  item_tm = LayoutInflater.from(getBaseContext()).inflate(R.layout.tempitem_qs_questionaire_dx, null);
        TextView dx_title = (TextView) item_tm.findViewById(R.id.dx_title);
        ImageView dx_hide = (ImageView)item_tm.findViewById(R.id.dx_hide);
        ImageView dx_photo = (ImageView)item_tm.findViewById(R.id.dx_photo);
        // The 1-based question number is put directly before the title HTML, so question 0 titled
        // "abc" shows "1abc".
        dx_title.setText(Html.fromHtml((count+1)+titles));
        RadioGroup radioGroup=(RadioGroup)item_tm.findViewById(R.id.radiogroup_dx);
        // 显示图片
        if(StringUtils.isNotBlank(imgsrc)) {
            FxcTools.setImageViewSrc(mContext, dx_photo, imgsrc);
            item_tm.setTag(R.id.tag_photourl, imgsrc);
        }else{
            dx_photo.setVisibility(View.GONE);
            item_tm.setTag(R.id.tag_photourl, "");
        }
        //设置标签
        item_tm.setTag(R.id.temp_type, "dx");
        item_tm.setTag(R.id.temp_index, count);
        item_tm.setTag(R.id.temp_answer, daan.toString());
        dx_hide.setTag(R.id.temp_type, "dx");
        dx_hide.setTag(R.id.temp_index, count);
        dx_hide.setOnClickListener(onclicklistener);

        for (int i = 0; i < array.size(); i++) {
            RadioButton rb = new RadioButton(this);
            rb.setText(Html.fromHtml(array.getJSONArray(i).getString(0)));
            // The id doubles as the 0-based option index. saveOrComplete reads it back to build
            // both the cached index and the 1-based number compared with daan.
            rb.setId(i);
            rb.setPadding(20, 0, 0, 0);
            rb.setButtonDrawable(R.drawable.checkbox_selector);
            rb.setTextColor(getResources().getColor(R.color.grey));
            radioGroup.addView(rb);
            // The cached entry is parsed again for every option, and custom[0] is the saved index.
            // The no-answer marker 10000 matches no option in any shorter list, so nothing is
            // checked.
            if(cache!=null) {
                JSONObject cacheobj = JSONObject.fromObject(cache);
                JSONArray custom = cacheobj.getJSONArray("custom");
                int  customanswer= (int) custom.get(0);
                if (i==customanswer){
                    rb.setChecked(true);
                }
            }
        }
        ViewGroup.LayoutParams layoutParams=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        ll_module.addView(item_tm,layoutParams);
        // Needs Views to hold at least count+1 entries already, which the placeholder loop in
        // initView provides; otherwise set would throw IndexOutOfBoundsException.
        Views.set(count, item_tm);                   //这里把根据下标把过个view对象放到数组里面--》【下标：X】
    }
    /**
     * Builds a multiple-choice question the same way as addDxView, with CheckBoxes in the ux_cbs
     * container instead of a RadioGroup. Every cached index in custom is checked, so a cached
     * [0,2] restores the first and third options. The no-answer marker 1000 matches no option in
     * any shorter list.
     */
    private void addUxView(JSONArray array, int count, String imgsrc, String titles, JSONArray daan,String cache) {

        View  item_tm = LayoutInflater.from(getBaseContext()).inflate(R.layout.tempitem_qs_questionaire_ux, null);
        TextView ux_title = (TextView) item_tm.findViewById(R.id.ux_title);
        ImageView ux_hide = (ImageView)item_tm.findViewById(R.id.ux_hide);
        LinearLayout ux_checkbox = (LinearLayout)item_tm.findViewById(R.id.ux_cbs);
        ImageView ux_photo = (ImageView)item_tm.findViewById(R.id.ux_photo);

        item_tm.setTag(R.id.temp_type, "ux");
        item_tm.setTag(R.id.temp_index, count);
        item_tm.setTag(R.id.temp_answer, daan.toString());

        ux_hide.setTag(R.id.temp_type, "ux");
        ux_hide.setTag(R.id.temp_index, count);
        ux_hide.setOnClickListener(onclicklistener);
        ux_title.setText(Html.fromHtml((count+1)+titles));
        // 显示图片
        if(StringUtils.isNotBlank(imgsrc)) {
            FxcTools.setImageViewSrc(mContext, ux_photo, imgsrc);
            item_tm.setTag(R.id.tag_photourl, imgsrc);
        }else{
            ux_photo.setVisibility(View.GONE);
            item_tm.setTag(R.id.tag_photourl, "");
        }

        for (int i = 0; i < array.size(); i++) {
            CheckBox cb = new CheckBox(this);
            // 为CheckBox设置背景
            cb.setButtonDrawable(R.drawable.checkbox_selector);
            cb.setPadding(20, 0, 0, 0);
            cb.setText(Html.fromHtml(array.getJSONArray(i).getString(0)));
            cb.setId(i);
            cb.setTextColor(getResources().getColor(R.color.grey));
            ux_checkbox.addView(cb);
            if (cache!=null) {
                JSONObject cacheobj = JSONObject.fromObject(cache);
                JSONArray custom = cacheobj.getJSONArray("custom");
                for (int j = 0; j < custom.size(); j++) {
                    int customanswer= (int) custom.get(j);
                    if (i==customanswer){
                        cb.setChecked(true);
                    }
                }
            }



        }
        ViewGroup.LayoutParams layoutParams=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        ll_module.addView(item_tm, layoutParams);
        Views.set(count, item_tm);                   //这里把根据下标把过个view对象放到数组里面--》【下标：X】

    }
    /**
     * Builds a fill-in question in which each prodata entry supplies a prompt at index 0 and a
     * unit label at index 1, and gets one inflated row with an EditText. Cached texts are restored
     * by position, custom[i] into row i, so the cache must hold at least as many texts as there
     * are rows.
     */
    private void addTkView(JSONArray array, int count, String imgsrc, String titles, JSONArray daan,String cache) {

        View  item_tm = LayoutInflater.from(getBaseContext()).inflate(R.layout.tempitem_qs_questionaire_tk, null);
        LinearLayout tk_subitem=(LinearLayout)item_tm.findViewById(R.id.ll_tks);

        TextView tk_title = (TextView) item_tm.findViewById(R.id.tk_title);

        ImageView tk_hide = (ImageView)item_tm.findViewById(R.id.tk_hide);

        //设置标签
        item_tm.setTag(R.id.temp_type, "tk");
        item_tm.setTag(R.id.temp_index, count);
        item_tm.setTag(R.id.temp_answer, daan.toString());
        tk_hide.setTag(R.id.temp_type, "tk");
        tk_hide.setTag(R.id.temp_index, count);
        tk_hide.setOnClickListener(onclicklistener);
        ImageView tk_photo = (ImageView)item_tm.findViewById(R.id.tk_photo);
        //设置内容
        tk_title.setText(Html.fromHtml((count+1)+titles));
        // 显示图片
        if(StringUtils.isNotBlank(imgsrc)) {
            FxcTools.setImageViewSrc(mContext, tk_photo, imgsrc);
            item_tm.setTag(R.id.tag_photourl, imgsrc);
        }else{
            tk_photo.setVisibility(View.GONE);
            item_tm.setTag(R.id.tag_photourl, "");
        }
        for (int i = 0; i < array.size(); i++) {
            LinearLayout ll = (LinearLayout) LayoutInflater.from(getBaseContext()).inflate(R.layout.tempitem_tk_questionnaire_view, null);
            TextView tv_tk=(TextView)ll.findViewById(R.id.tv_tk);
            TextView tv_dw=(TextView)ll.findViewById(R.id.tv_dw);
            EditText et_tk=(EditText)ll.findViewById(R.id.et_tk);
            // This local jsonArray hides the field of the same name for the rest of the loop body.
            JSONArray jsonArray = array.getJSONArray(i);
            tv_tk.setText(Html.fromHtml(jsonArray.getString(0)));
            tv_dw.setText(Html.fromHtml(jsonArray.getString(1)));
            tk_subitem.addView(ll);
            if (cache!=null){
                JSONObject cacheobj = JSONObject.fromObject(cache);
                JSONArray custom = cacheobj.getJSONArray("custom");
                String customanswer= custom.getString(i);
                et_tk.setText(customanswer);
            }

        }

        ViewGroup.LayoutParams layoutParams=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        ll_module.addView(item_tm,layoutParams);
        Views.set(count, item_tm);                   //这里把根据下标把过个view对象放到数组里面--》【下标：X】
    }
    /**
     * Shared listener for every question's hide icon. initView creates it before the question
     * builders attach it.
     */
    View.OnClickListener onclicklistener;

    /**
     * Toggles the answer area of the question whose icon was clicked, using the icon's type and
     * index tags to choose the container id and the view from Views. A visible area collapses and
     * shows the closed icon, and a hidden one expands and shows the open icon.
     */
    class OnclickLisener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            String type=v.getTag(R.id.temp_type).toString();
            INDEX_CODE =(int) v.getTag(R.id.temp_index);
            TYPE=type;
            switch (TYPE){
                case "dx":
                    if (!mIsPreview) {
                        ImageView dx_hide =(ImageView)Views.get(INDEX_CODE).findViewById(R.id.dx_hide);
                        LinearLayout ll_ll=(LinearLayout) Views.get(INDEX_CODE).findViewById(R.id.rg_ll_qss);
                        if (ll_ll.getVisibility()==View.VISIBLE){
                            new ListViewAnimationUtil(mContext, ll_ll).collapse();
                            dx_hide.setImageResource(R.drawable.qs_close);
                        }else{
                            new ListViewAnimationUtil(mContext, ll_ll).expand();
                            dx_hide.setImageResource(R.drawable.qs_open);
                        }
                    }
                    break;
                case "ux":
                    if (!mIsPreview) {
                        ImageView ux_hide=(ImageView)Views.get(INDEX_CODE).findViewById(R.id.ux_hide);
                        LinearLayout ll_cb =(LinearLayout)Views.get(INDEX_CODE).findViewById(R.id.cb_ll_qss);
                        if (ll_cb.getVisibility()==View.VISIBLE){
                            new ListViewAnimationUtil(mContext, ll_cb).collapse();
                            ux_hide.setImageResource(R.drawable.qs_close);
                        }else{
                            new ListViewAnimationUtil(mContext, ll_cb).expand();
                            ux_hide.setImageResource(R.drawable.qs_open);
                        }
                    }
                    break;
                case "tk":
                    if (!mIsPreview) {
                        ImageView tk_hide=(ImageView)Views.get(INDEX_CODE).findViewById(R.id.tk_hide);
                        LinearLayout ll_qss=(LinearLayout)Views.get(INDEX_CODE).findViewById(R.id.ll_qss);
                        if (ll_qss.getVisibility()==View.VISIBLE){
                            new ListViewAnimationUtil(mContext, ll_qss).collapse();
                            tk_hide.setImageResource(R.drawable.qs_close);
                        }else{
                            new ListViewAnimationUtil(mContext, ll_qss).expand();
                            tk_hide.setImageResource(R.drawable.qs_open);
                        }
                    }
                    break;

            }
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.rl_cardCash:
                if(isSelectCard) {
                    showCardSelectPopwindow();
                }
                break;
            case R.id.save:

                saveOrComplete(1);
                break;
            case R.id.tasksubmit:
                saveOrComplete(2);
                break;
        }
    }

    /**
     * 展示卡券列表选择框
     */
    private void showCardSelectPopwindow() {
        // Shows the cards collected by getCardList and passes along the current coupon id. Picking
        // a card replaces mCouid, which submitTask sends, and shows that card's amount. If
        // getCardList has not finished or has failed, the list passed is empty.
        CardSelectPopWindow selectPopWindow = new CardSelectPopWindow(this);
        selectPopWindow.showPopWindow();
        selectPopWindow.setData(cardBeanData, mCouid);
        selectPopWindow.setCardSelectListener(new CardSelectPopWindow.OnCardSelectListener() {
            @Override
            public void onSelector(CardBean.DataBean selectData) {
                mCouid = ""+selectData.getCuoid();
                mTvCardCount.setText("+￥"+selectData.getMoney());
            }
        });
    }

    /**
     * Cache payload rebuilt by each saveOrComplete call, with one object per slot of Views in
     * order.
     */
    private org.json.JSONArray cachejarry;

    /**
     * Walks every question view in order, recording each answer for the cache and grading it by
     * comparing the string form of the chosen answer with the daan tag set at build time. Every
     * graded question shows its result row with the chosen text and a right or wrong icon, and any
     * mismatch sets errorInfo. The cache is written in both modes before anything is submitted, so
     * a blocked or failed submit still keeps the answers.
     */
    private void saveOrComplete(int complete) {
        cachejarry=new org.json.JSONArray();
        String errorInfo = null;    //用来记录是否有做错题目
        // Only views from the add*View builders have type, answer and index tags; the untagged
        // placeholder of any other question type is skipped.
        for (int i = 0; i < Views.size(); i++) {
            if (Views.get(i).getTag(R.id.temp_type) == null) {
                // Unsupported question types keep the untagged placeholder; an empty entry keeps
                // the cache aligned with question positions.
                cachejarry.put(new org.json.JSONObject());
                continue;
            }
            String type = Views.get(i).getTag(R.id.temp_type).toString();
            String answer = Views.get(i).getTag(R.id.temp_answer).toString();
            int index = (int) Views.get(i).getTag(R.id.temp_index);
            System.out.println("type==="+i+type);
            // Chosen answers are kept twice: dd holds the 0-based index for the cache, and dda
            // holds the 1-based number compared with daan. Example: picking the second option
            // gives dd [1] and dda [2], which is marked right only when the answer tag is exactly
            // the text "[2]".
            if (type.equals("dx")){
                RadioGroup rgg_dx=(RadioGroup)Views.get(i).findViewById(R.id.radiogroup_dx);
                ImageView imageView = (ImageView) Views.get(i).findViewById(R.id.dx_photo);
                TextView textView1 = (TextView) Views.get(i).findViewById(R.id.dx_title);

                RelativeLayout relativeLayout = (RelativeLayout) Views.get(i).findViewById(R.id.ll_dx);
                TextView textView_daan = (TextView) relativeLayout.findViewById(R.id.dx_daan);
                ImageView right_or_wrong= (ImageView) relativeLayout.findViewById(R.id.rightwrong);

                String titlea = Views.get(i).getTag(R.id.tag_photourl).toString();


                JSONArray dd = new JSONArray();
                JSONArray dda=new JSONArray();
                int dd2=0;
                String dda3="";
                for (int r = 0; r < rgg_dx.getChildCount(); r++) {
                    RadioButton radioButton = (RadioButton) rgg_dx.getChildAt(r);
                    if (radioButton.isChecked()) {
                        dda3=radioButton.getText().toString();
                        dd.add(radioButton.getId());
                        dda.add(radioButton.getId()+1);
                        dd2= 1;
                    }
                }
                // With no choice, the marker 10000 goes into dd so the cached entry still has a
                // custom[0]. dda stays empty and prints as "[]".
                if (dd2==0){
                    dd.add(10000);
                    dda3=" ";
                }
                JSONObject jsonObjectdx=new JSONObject();
                jsonObjectdx.put("name","dx");
                jsonObjectdx.put("custom",dd);
                cachejarry.put(jsonObjectdx);

                Log.d("TAG", "saveOrComplete: dx"+answer+"=="+dda.toString());
                // The comparison is exact on text, so the answer list must match dda's element
                // types, order and formatting.
                if (!answer.equals(dda.toString())){
                    relativeLayout.setVisibility(View.VISIBLE);
                    textView_daan.setText(dda3);
                    right_or_wrong.setImageResource(R.drawable.wrong);
                    errorInfo="您有题目回答错误，请输入正确答案后提交";
                } else {
                    relativeLayout.setVisibility(View.VISIBLE);
                    textView_daan.setText(dda3);
                    right_or_wrong.setImageResource(R.drawable.right);
                }
            }
            // Checked boxes are scanned in child order, so the 1-based list is ascending. Checking
            // the first and third options gives custom [0,2] and daan [1,3], and the answer tag
            // must read "[1,3]" for a right mark.
            if (type.equals("ux")){

                LinearLayout ll_cb_ux=(LinearLayout)Views.get(i).findViewById(R.id.ux_cbs);
                ImageView imageView = (ImageView) Views.get(i).findViewById(R.id.ux_photo);
                TextView textView1 = (TextView) Views.get(i).findViewById(R.id.ux_title);
                String titlea = Views.get(i).getTag(R.id.tag_photourl).toString();
                RelativeLayout relativeLayout = (RelativeLayout) Views.get(i).findViewById(R.id.ll_ux);
                TextView textView_daan = (TextView) relativeLayout.findViewById(R.id.ux_daan);
                ImageView right_or_wrong= (ImageView) relativeLayout.findViewById(R.id.rightwrong);
                JSONArray array=new JSONArray();
                JSONArray daan=new JSONArray();
                JSONArray custom=new JSONArray();
                int dd2=0;
                StringBuffer sb=new StringBuffer();
                for (int j = 0; j < ll_cb_ux.getChildCount(); j++) {
                    CheckBox checkBox = (CheckBox) ll_cb_ux.getChildAt(j);
                    if (checkBox.isChecked()) {
                        array.add(checkBox.getText().toString());
                        sb.append(checkBox.getText().toString()+" ");
                        custom.add(checkBox.getId());
                        daan.add(checkBox.getId()+1);
                        dd2= 1;
                    }
                }
                // With nothing checked, the cache gets the marker 1000 while the graded list stays
                // "[]".
                if (dd2==0){
                    custom.add(1000);
                }

                JSONObject jsonObjectdx=new JSONObject();
                jsonObjectdx.put("name","ux");
                jsonObjectdx.put("custom",custom);
                cachejarry.put(jsonObjectdx);
                Log.d("TAG", "saveOrComplete: ux"+answer+"=="+daan.toString());
                if (!answer.equals(daan.toString())){
                    relativeLayout.setVisibility(View.VISIBLE);
                    textView_daan.setText(sb);
                    right_or_wrong.setImageResource(R.drawable.wrong);
                    errorInfo="您有题目回答错误，请输入正确答案后提交";
                } else {
                    relativeLayout.setVisibility(View.VISIBLE);
                    textView_daan.setText(sb);
                    right_or_wrong.setImageResource(R.drawable.right);
                }
            }
            // Each row's typed text goes into custom in row order, and that list is both cached
            // and compared with the answer tag. The expected texts must therefore match exactly,
            // with empty rows as empty strings. Example: rows typed "5" and "kg" give ["5","kg"].
            if (type.equals("tk")){

                LinearLayout ll_tk = (LinearLayout) Views.get(i).findViewById(R.id.ll_tks);
                TextView textView = (TextView) Views.get(i).findViewById(R.id.tk_title);
                ImageView imageView = (ImageView) Views.get(i).findViewById(R.id.tk_photo);
                String titlea = Views.get(i).getTag(R.id.tag_photourl).toString();
                RelativeLayout relativeLayout = (RelativeLayout) Views.get(i).findViewById(R.id.ll_tk);
                TextView textView_daan = (TextView) relativeLayout.findViewById(R.id.tk_daan);
                ImageView right_or_wrong= (ImageView) relativeLayout.findViewById(R.id.rightwrong);
                JSONArray array = new JSONArray();
                JSONArray custom = new JSONArray();
                StringBuffer sb = new StringBuffer();
                for (int j = 0; j < ll_tk.getChildCount(); j++) {
                    LinearLayout childAt = (LinearLayout) ll_tk.getChildAt(j);
                    TextView tv_tk = (TextView) childAt.findViewById(R.id.tv_tk);
                    EditText et_tk = (EditText) childAt.findViewById(R.id.et_tk);
                    JSONObject jsonObject = new JSONObject();
                    if (StringUtils.isBlank(tv_tk.getText().toString())) {
                        jsonObject.put("tigan", textView.getText().toString());
                    } else {
                        jsonObject.put("tigan", tv_tk.getText().toString());
                    }
                    jsonObject.put("daan", et_tk.getText().toString());

                    array.add(jsonObject);

                    custom.add(et_tk.getText().toString());
                    sb.append(et_tk.getText().toString()+" ");
                }
                JSONObject jsonObjectdx=new JSONObject();
                jsonObjectdx.put("name","tk");
                jsonObjectdx.put("custom",custom);
                cachejarry.put(jsonObjectdx);
                System.out.println("uuuuu=tk="+cachejarry);
                Log.d("TAG", "saveOrComplete: tk"+answer+"=="+custom.toString());
                if (!answer.equals(custom.toString())){
                    relativeLayout.setVisibility(View.VISIBLE);
                    textView_daan.setText(sb);
                    right_or_wrong.setImageResource(R.drawable.wrong);
                    errorInfo="您有题目回答错误，请输入正确答案后提交";
                } else {
                    relativeLayout.setVisibility(View.VISIBLE);
                    textView_daan.setText(sb);
                    right_or_wrong.setImageResource(R.drawable.right);
                }
            }
        }
        // Replaces any earlier cache for this oid, so the next visit to this order restores these
        // answers through initCache.
        mCache.put(oid,cachejarry.toString());
        System.out.println("aaaaaa?????????=="+mCache.getAsString(oid));

        // Mode 1 ends here after grading. In mode 2, a wrong answer shows the error toast instead
        // of submitting, and a questionnaire with no questions submits directly.
        if (complete == 2) {
            if(errorInfo != null) {
                Toast.makeText(mContext, errorInfo, Toast.LENGTH_SHORT).show();
            } else {
                submitTask();//提交任务
            }

        }

    }


    /**
     * Posts the feedback for this order to the add endpoint when jiekou is "submit" and to the
     * update endpoint otherwise, logging the matching analytics events. The template string is
     * sent as environmeninfo along with the current coupon id and invite flag, and the other
     * fields carry "--". A success response passes its message through mHandler; a response with a
     * false success flag toasts the server message, and a parse error is only printed.
     */
    private void submitTask() {
        String requrl;
        if(jiekou.equals("submit")) {
            requrl=Constants.BASE_IP + "taskFeedback/addTaskFeedback";
            MobclickAgent.onEvent(mContext, "submit");
        }
        else {
            requrl=Constants.BASE_IP + "taskFeedback/updateTaskFeedBack";
            MobclickAgent.onEvent(mContext, "modify");
            MobclickAgent.onEvent(mContext, "submit_modification");
        }

        RequestParams params = new RequestParams();
        params.put("oid", oid);
        params.put("isexist", "1");
        params.put("token", MyApplication.getInstance().getUserInfo().getToken());
        params.put("environmentphotograph", "--");
        params.put("environmeninfo",qtemplate);
        params.put("detailsinfo","--");
        params.put("report","--");
        params.put("cuoid", mCouid);
        params.put("isUseInviteCard", isUseInviteCard);
        CommonOkHttpClient.post(CommonRequest.createPostRequest(requrl, params), new DisposeDataHandle(new DisposeDataListener() {
                    @Override
                    public void onSuccess(Object responseObj) {

                        try {
                            JSONObject jsStr = JSONObject.fromObject(responseObj.toString());
                            if (jsStr.getBoolean("success")){
                                Message message = new Message();
                                message.what=2;
                                message.obj = jsStr.getString("message");
                                mHandler.sendMessage(message);
                            }else {
                                String message = jsStr.getString("message");
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            }

                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onFailure(Object reasonObj) {
                        // A transport failure only toasts and prints the reason, and the answers
                        // already cached by saveOrComplete stay available for another try.
                        Toast.makeText(mContext,"?????????,?????????????~",Toast.LENGTH_SHORT).show();
                        System.out.println("aaaa"+reasonObj.toString());
                    }
                }));
    }
}
