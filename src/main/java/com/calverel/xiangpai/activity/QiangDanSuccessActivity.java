/*
 * Shows the result screen after a task is grabbed. It reads the task's details from the launching
 * Intent, adds a calendar reminder for the execution period, and loads the other open tasks of the
 * same store into a pull-to-refresh list. Every field is filled once in initData and read later by
 * the click handlers. The "finish now" control checks two things before opening a
 * task-type-specific submit screen and closing this one: that a presale start time has passed, and
 * that the current time lies outside today's blocked windows. Both back controls and the system
 * back key notify other screens through EventBus.
 */
package com.calverel.xiangpai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.adapter.MapTaskAdapter;
import com.calverel.xiangpai.base.AliBaseActivity;
import com.calverel.xiangpai.base.BaseActivity;
import com.calverel.xiangpai.base.Constants;
import com.calverel.xiangpai.base.MyApplication;
import com.calverel.xiangpai.beans.TaskFilterFrgEvent;
import com.calverel.xiangpai.beans.YQDFrgEvent;
import com.calverel.xiangpai.utils.CalendarReminderUtils;
import com.calverel.xiangpai.utils.DateTimeUtil;
import com.calverel.xiangpai.utils.TaskUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.util.LogUtils;
import com.okhttp.CommonOkHttpClient;
import com.okhttp.listener.DisposeDataHandle;
import com.okhttp.listener.DisposeDataListener;
import com.okhttp.request.CommonRequest;
import com.okhttp.request.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides being an activity, it is its own click listener for the three controls. It relies on
 * initView, setListener and initData running in that order from onCreate.
 */
public class QiangDanSuccessActivity extends AliBaseActivity implements BaseActivity {
    private RelativeLayout qiangdan_back;
    private TextView qdcg_back;
    private TextView jz_time;
    private TextView qdcg_ljwc;
    private String storename;
    private String oid;
    private String endtime;
    private String type;
    private String template;
    private String watermark;
    private String ispoint;
    List<Map<String, String>> list = new ArrayList<>();
    private MapTaskAdapter adapter;
    private PullToRefreshListView lv_qdcg_task;
    private String stid;
    /**
     * Stays null unless ispoint is "1"; the null is still forwarded as the "x" extra to every
     * submit screen.
     */
    private String x = null;
    private String y = null;
    private String btime;
    private String wname;
    private String adress;
    private String sexecutedate;
    /**
     * Starts empty, so when sexecutedate is missing or not valid JSON the "finish now" check finds
     * no blocked windows and lets the task proceed.
     */
    private JSONArray weekdayJarry = new JSONArray();
    private String taskMoney;
    private String qtype;
    private String htmlurl ;
    private String tasknumber;
    private String qtemplate ;
    private String isUseCashCard; //是否使用现金卡
    private String isUseInviteCard;
    /**
     * Forwarded only to the deep-survey submit screens.
     */
    private String ccids=null;
    private String mid;
    private String incrementflag;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set first because initView looks up its views, and initData writes into
        // jz_time, which initView must have found already.
        setContentView(R.layout.activity_qiangdansuccess);
        super.onCreate(savedInstanceState);
        initView();
        setListener();
        initData();
    }

    @Override
    public void initView() {
        // Registers this activity with the application object, which keeps its own collection of
        // activities.
        MyApplication.getInstance().addActivity(this);
        qiangdan_back = findViewById(R.id.qiangdan_back);
        qdcg_back = findViewById(R.id.qdcg_back);
        jz_time = findViewById(R.id.jz_time);
        qdcg_ljwc = findViewById(R.id.qdcg_ljwc);
        lv_qdcg_task = findViewById(R.id.lv_qdcg_task);
        // BOTH lets the list be pulled from the top and the bottom, but no refresh listener is
        // attached here, so pulling reloads nothing.
        lv_qdcg_task.setMode(PullToRefreshBase.Mode.BOTH);
        // The adapter is built on the same list instance that getStoreData appends to, so rows
        // appear after setList and notifyDataSetChanged.
        adapter = new MapTaskAdapter(list, QiangDanSuccessActivity.this);
        lv_qdcg_task.setAdapter(adapter);
        lv_qdcg_task.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(QiangDanSuccessActivity.this, TaskDetailActivityDTB.class);
                // The click position is shifted down by one before indexing list, so the first
                // data row maps to index 0. The cast works because getStoreData only ever adds
                // HashMap instances.
                HashMap<String, String> hashMap = (HashMap<String, String>) list.get(position - 1);
                intent.putExtra("pinlei", hashMap.get("pinlei"));
                intent.putExtra("pinpai", hashMap.get("pinpai"));
                intent.putExtra("tasktype", hashMap.get("tasktype"));
                intent.putExtra("shixian", hashMap.get("shixian"));
                intent.putExtra("pay", hashMap.get("pay"));
                intent.putExtra("stid", hashMap.get("stid"));
                intent.putExtra("tid", hashMap.get("tid"));
                intent.putExtra("storename", hashMap.get("storename"));
                // The distance is not read from the row. It is passed through from this activity's
                // own Intent, so every row opens with the same "juli" value.
                intent.putExtra("juli", getIntent().getStringExtra("juli"));
                startActivity(intent);
            }
        });
    }

    @Override
    public void setListener() {
        qiangdan_back.setOnClickListener(this);
        qdcg_back.setOnClickListener(this);
        qdcg_ljwc.setOnClickListener(this);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        oid = intent.getStringExtra("oid");
        mid=intent.getStringExtra("mid");
        type = intent.getStringExtra("type");
        qtype = intent.getStringExtra("qtype");
        htmlurl=intent.getStringExtra("htmlurl");
        tasknumber=intent.getStringExtra("tasknumber");
        stid = intent.getStringExtra("stid");
        endtime = intent.getStringExtra("endtime");
        storename = intent.getStringExtra("storename");
        watermark = intent.getStringExtra("watermark");
        qtemplate=intent.getStringExtra("qtemplate");
        template = intent.getStringExtra("template");
        ispoint = intent.getStringExtra("ispoint");
        btime = intent.getStringExtra("btime");
        wname = intent.getStringExtra("wname");
        adress = intent.getStringExtra("adress");
        sexecutedate = intent.getStringExtra("sexecutedate");
        taskMoney = intent.getStringExtra("taskMoney");
        isUseCashCard = intent.getStringExtra("isUseCashCard");
        isUseInviteCard = intent.getStringExtra("isUseInviteCard");
        ccids = intent.getStringExtra("ccids");
        incrementflag=intent.getStringExtra("incrementflag");
        LogUtils.e("isUseCashCard=" + isUseCashCard + " isUseInviteCard=" + isUseInviteCard);

        // x and y are only read when the task needs a location point. ispoint must be present in
        // the Intent because equals is called on it directly.
        if (ispoint.equals("1")) {
            x = intent.getStringExtra("x");
            y = intent.getStringExtra("y");
        }
        // A null value, the literal text "null" and an empty string are all treated as "no
        // schedule". Anything else is parsed as a JSON array of objects, each holding a "week"
        // name and a "date" array of [start, end] "HH:mm" pairs.
        if (sexecutedate != null && !sexecutedate.equals("null") && !sexecutedate.equals("")) {
            try {
                weekdayJarry = new JSONArray(sexecutedate);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Log.d("QiangDanSuccessActivity", "initData: " + template);
        Log.d("QiangDanSuccessActivity", "initData: " + btime);
        Log.d("QiangDanSuccessActivity", "initData: " + endtime);
        jz_time.setText(endtime);
        //使用新增事件法
        try {
            // The reminder is only added when a start time exists. The whole block is wrapped so
            // that a short or malformed btime cannot stop getStoreData from running.
            if (!TextUtils.isEmpty(btime) && !btime.equals("null")) {
                SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd");
                int today = Integer.parseInt(sdf1.format(new Date()));
                // The first ten characters of btime are expected to be a yyyy-MM-dd date. Removing
                // the dashes gives the same eight-digit yyyyMMdd integer that today has, so a
                // plain integer comparison orders the two days.
                int starttime = Integer.parseInt(btime.substring(0, 10).replace("-", ""));
                String stime = "";
                // If the start day is already past, the reminder starts today instead; otherwise
                // it starts on btime's date. An equal day takes the else branch and uses btime's
                // date, which is the same day.
                if (today > starttime) {
                    SimpleDateFormat separatorFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    stime = separatorFormat.format(new Date());
                } else {
                    stime = btime.substring(0, 10);
                }
                // The title is the task's wname and the description joins the store name and
                // address. The oid identifies the order to the utility, which receives the chosen
                // start date and the unchanged endtime.
                CalendarReminderUtils.addCalendarEvent(this, wname, storename + ":" + adress, oid, stime, endtime, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        getStoreData(stid);
    }

    /**
     * Posts the store id and, on a successful response, turns each element of the "data" array
     * into one row map. The stid parameter shadows the field of the same name, so every row stores
     * the id this method was called with.
     */
    private void getStoreData(String stid) {
        String url = Constants.BASE_IP + "task/getStateOneTaskByStid";
        RequestParams params = new RequestParams();
        params.put("stid", stid);
        CommonOkHttpClient.post(CommonRequest.createPostRequest(url, params), new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                LogUtils.e("" + responseObj.toString());
                try {
                    String storename, shixian, pin_pai, pin_lei, pay, isold, isnew, isEmergency, wname;
                    JSONObject allDataObj = new JSONObject(responseObj.toString());
                    // When success is false, the server's message is shown and the list is left
                    // unchanged.
                    Boolean b = allDataObj.getBoolean("success");
                    if (b) {
                        JSONArray dataArray = allDataObj.getJSONArray("data");
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject stidTaskObj = dataArray.getJSONObject(i);
                            storename = stidTaskObj.getString("sname");
                            shixian = stidTaskObj.getString("endtime");
                            pay = stidTaskObj.getString("commission");
                            pin_lei = stidTaskObj.getString("category");
                            pin_pai = stidTaskObj.getString("brandname");
                            wname = stidTaskObj.getString("wname");
                            String templatetype = stidTaskObj.getString("templatetype");
                            isold = stidTaskObj.getString("isold");
                            isnew = stidTaskObj.getString("isnew");
                            String issale = stidTaskObj.getString("issale");
                            String tid = stidTaskObj.getString("tid");
                            // The raw tasktype code is converted by TaskUtil before it is stored,
                            // so the adapter and the detail screen receive the converted value,
                            // not the server code.
                            String tasktype = TaskUtil.getTaksType(stidTaskObj.getString("tasktype"));
                            isEmergency = stidTaskObj.getString("isEmergency");
                            // The keys written here are the ones the adapter and the row click
                            // handler read. The click handler forwards only pinlei, pinpai,
                            // tasktype, shixian, pay, stid, tid and storename.
                            HashMap<String, String> map = new HashMap<>();
                            map.put("tasktype", tasktype);
                            map.put("pinlei", pin_lei);
                            map.put("pinpai", pin_pai);
                            map.put("templatetype", templatetype);
                            map.put("wname",wname);
                            map.put("tid", tid);
                            map.put("isold", isold);
                            map.put("isnew", isnew);
                            map.put("shixian", shixian);
                            map.put("pay", pay + "");
                            map.put("stid", stid);
                            map.put("storename", storename);
                            map.put("issale", issale);
                            map.put("isEmergency", isEmergency);
                            // Rows are appended and the list is never cleared, so each call adds
                            // to what is already there. It is called once, from initData.
                            list.add(map);
                        }
                        // If any of the getString calls throws JSONException, the loop ends and
                        // these two lines are skipped, so rows added before the bad element are
                        // not refreshed into view.
                        adapter.setList(list);
                        adapter.notifyDataSetChanged();
                    } else {
                        String message = allDataObj.getString("message");
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                // Network failures only show a toast. The list stays empty and nothing retries.
                Toast.makeText(QiangDanSuccessActivity.this, "数据获取失败,请检查网络或重试~", Toast.LENGTH_SHORT).show();
                System.out.println("aaaa" + reasonObj.toString()); // 错误信息
            }
        }));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The title-bar back and the qdcg_back button do exactly what onBackPressed does: they
            // post the same two events and close the screen.
            case R.id.qiangdan_back:
                //通知状态栏管理界面，进行成功执行的数据缓存
                EventBus.getDefault().post(new YQDFrgEvent(4, "", ""));
                //抢单之后通知任务列表页，刷新单子
                EventBus.getDefault().post(new TaskFilterFrgEvent(4, ""));
                finish();
                break;
            case R.id.qdcg_back:
                //通知状态栏管理界面，进行成功执行的数据缓存
                EventBus.getDefault().post(new YQDFrgEvent(4, "", ""));
                //抢单之后通知任务列表页，刷新单子
                EventBus.getDefault().post(new TaskFilterFrgEvent(4, ""));
                finish();
                break;
            case R.id.qdcg_ljwc:
                // Presale check. Both sides use the fixed-width "yyyy-MM-dd HH:mm:ss" layout, so
                // string order equals time order. For example, a current clock of 10:00:00 against
                // a btime of 14:00:00 on the same day compares negative, so the toast is shown and
                // nothing is launched.
                if (btime != null && !btime.equals("null")) {
                    SimpleDateFormat sbf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String currtime = sbf.format(new Date());
                    if(currtime.compareTo(btime)<0){
                        Toast.makeText(this, "当前任务为预售任务，您抢到的任务将在"+btime+"开始执行", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                //判断当前时间是否可执行
                String endTime = null;
                try {
                    Log.d("", "onClick: weekdayJarry" + weekdayJarry);
                    String todayWeek = DateTimeUtil.getWeekOfDate(new Date());
                    JSONArray timeJarray = new JSONArray();
                    // Selects today's list of windows by exact match on the "week" string. If
                    // several entries share a name, the last one wins. If none matches, timeJarray
                    // stays empty and nothing is blocked.
                    for (int i = 0; i < weekdayJarry.length(); i++) {
                        JSONObject weekdayJson = weekdayJarry.getJSONObject(i);
                        String weekday = weekdayJson.getString("week");
                        if (weekday.equals(todayWeek)) {
                            timeJarray = weekdayJson.getJSONArray("date");
                        }
                    }
                    //获取当前时间
                    SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
                    // Formatting and re-parsing with "HH:mm" drops the date and the seconds, so
                    // the current time lands on the same base day as the window bounds parsed
                    // below, and only hours and minutes are compared.
                    Date currentTime = formatter.parse(formatter.format(new Date()));
                    SimpleDateFormat sbf = new SimpleDateFormat("HH:mm");
                    boolean isConflict = false;
                    String startTime = null;
                    for (int i = 0; i < timeJarray.length(); i++) {
                        JSONArray timeDateArray = timeJarray.getJSONArray(i);
                        //获取时间点是否与当前时间重合
                        startTime = timeDateArray.getString(0);
                        endTime = timeDateArray.getString(1);
                        Date start = sbf.parse(startTime);
                        Date end = sbf.parse(endTime);
                        // Both bounds are inclusive. With a window of 12:00 to 13:30, both 12:00
                        // and 13:30 are blocked and 13:31 is allowed. A window whose start is
                        // after its end, such as 22:00 to 02:00, can never match.
                        if (!currentTime.before(start) && !currentTime.after(end)) {
                            isConflict = true;

                        }
                        //在界面进行弹出
                        if (isConflict) {
                            // The first blocking window found is named in the message and the
                            // handler returns, so later windows are not checked and no screen is
                            // opened.
                            Toast.makeText(this, (startTime + "-" + endTime) + "为任务不可执行时间", Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                } catch (JSONException e) {
                    // A JSON or time-format error is only printed, and the flow continues to
                    // launch the submit screen as if nothing were blocked.
                    e.printStackTrace();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                //上传到友盟
                MobclickAgent.onEvent(this, "finish_immediately");

                //根据任务分类跳转到相应的填写页面
                if (type.equals("完美门店")) {
                    Intent intent = new Intent(this, PerfectTaskSubmitActivity2.class);
                    intent.putExtra("oid", oid);
                    intent.putExtra("storename", storename);
                    intent.putExtra("watermark", watermark);
                    intent.putExtra("ispoint", ispoint);
                    intent.putExtra("btime", btime);
                    intent.putExtra("endtime", endtime);
                    intent.putExtra("x", x);
                    intent.putExtra("y", y);
                    intent.putExtra("isPreview", false);
                    intent.putExtra("isSelectCard", true);
                    intent.putExtra("taskMoney", taskMoney);
                    intent.putExtra("money", "");
                    startActivity(intent);
                } else if (type.equals("多点二陈")) {
                    Intent intent = new Intent(this, DisplayTaskSubmitActivity.class);
                    intent.putExtra("oid", oid);
                    intent.putExtra("storename", storename);
                    intent.putExtra("watermark", watermark);
                    intent.putExtra("btime", btime);
                    intent.putExtra("endtime", endtime);
                    intent.putExtra("ispoint", ispoint);
                    intent.putExtra("x", x);
                    intent.putExtra("y", y);
                    intent.putExtra("isPreview", false);
                    intent.putExtra("isSelectCard", true);
                    intent.putExtra("taskMoney", taskMoney);
                    intent.putExtra("money", "");
                    startActivity(intent);
                } else if (type.equals("多图任务")) {
                    Intent intent = new Intent(this, CommonTaskSubmitActivity.class);
                    intent.putExtra("oid", oid);
                    intent.putExtra("storename", storename);
                    intent.putExtra("watermark", watermark);
                    intent.putExtra("ispoint", ispoint);
                    intent.putExtra("x", x);
                    intent.putExtra("btime", btime);
                    intent.putExtra("endtime", endtime);
                    intent.putExtra("isPreview", false);
                    intent.putExtra("isSelectCard", true);
                    intent.putExtra("taskMoney", taskMoney);
                    intent.putExtra("money", "");
                    intent.putExtra("y", y);
                    startActivity(intent);
                } else if (type.equals("问卷调查")) {
                    // A qtype of "3" opens the scoring questionnaire, which also receives the two
                    // card-usage flags. Every other qtype opens the photo-and-questions screen,
                    // which receives mid instead. qtype must not be null, because equals is called
                    // on it.
                    if (qtype.equals("3")){
                        Intent intent=new Intent(this, QuestionnaireScoreActivity.class);
                        intent.putExtra("oid",oid);
                        intent.putExtra("storename", storename);
                        intent.putExtra("watermark", watermark);
                        intent.putExtra("qtemplate",qtemplate);
                        intent.putExtra("btime", btime);
                        intent.putExtra("endtime", endtime);
                        intent.putExtra("ispoint", ispoint);
                        intent.putExtra("x", x);
                        intent.putExtra("y", y);
                        intent.putExtra("isPreview", false);
                        intent.putExtra("isSelectCard", true);
                        intent.putExtra("jiekou", "submit");
                        intent.putExtra("taskMoney", taskMoney);
                        intent.putExtra("money", "");
                        intent.putExtra("money2", "");
                        intent.putExtra("isSelectCard", true);
                        intent.putExtra("isUseCashCard", isUseCashCard);
                        intent.putExtra("isUseInviteCard", isUseInviteCard);
                        startActivity(intent);
                    }else {
                        Intent intent = new Intent(this, PhotosAndQuestionsTaskActivity.class);
                        intent.putExtra("oid",oid);
                        intent.putExtra("mid",mid);
                        intent.putExtra("storename", storename);
                        intent.putExtra("watermark", watermark);
                        intent.putExtra("ispoint",ispoint);
                        intent.putExtra("qtemplate",qtemplate);
                        intent.putExtra("btime", btime);
                        intent.putExtra("endtime", endtime);
                        intent.putExtra("jiekou","submit");
                        intent.putExtra("x", x);
                        intent.putExtra("y", y);
                        intent.putExtra("isPreview", false);
                        intent.putExtra("isSelectCard", true);
                        intent.putExtra("taskMoney", taskMoney);
                        intent.putExtra("money", "");
                        startActivity(intent);
                    }
                } else
                    if (type.equals("深度调研")) {
                    Intent intent;
                    // Writing "1".equals lets a missing incrementflag fall back to
                    // TemplateTaskActiviy without throwing.
                    if ("1".equals(incrementflag)){
                         intent = new Intent(this, TemplateTaskActivity2.class);
                    }else {
                         intent = new Intent(this, TemplateTaskActiviy.class);
                    }
                    intent.putExtra("oid", oid);
                    intent.putExtra("mid", mid);
                    intent.putExtra("storename", storename);
                    intent.putExtra("watermark", watermark);
                    intent.putExtra("ispoint", ispoint);
                    intent.putExtra("template", template);
                    intent.putExtra("btime", btime);
                    intent.putExtra("endtime", endtime);
                    intent.putExtra("jiekou", "submit");
                    intent.putExtra("x", x);
                    intent.putExtra("y", y);
                    intent.putExtra("isPreview", false);
                    intent.putExtra("isSelectCard", true);
                    intent.putExtra("taskMoney", taskMoney);
                    // The same taskMoney value is sent under both "taskMoney" and "commission".
                    intent.putExtra("commission",taskMoney);
                    intent.putExtra("money", "");
                    intent.putExtra("money2", "");
                    intent.putExtra("isSelectCard", true);
                    intent.putExtra("isUseCashCard", isUseCashCard);
                    intent.putExtra("isUseInviteCard", isUseInviteCard);
                    intent.putExtra("ccids",ccids);
                    startActivity(intent);
                }
                else if (type.equals("三方调研")){
                    //抢单成功忠用户抢到单子直接进行网页操作，不需要再进行单上点击进入
                    Intent intent=new Intent(this,WebViewActivity.class);
                    // Only the page link and task number are passed; none of the store, time or
                    // location extras reach the web view.
                    intent.putExtra("link",htmlurl);
                    intent.putExtra("tasknumber",tasknumber);
                    startActivity(intent);
                }else {
                    // Any type not matched above lands here, and the type itself is forwarded so
                    // the generic screen can tell which kind it is handling.
                    Intent intent = new Intent(this, TestTaskSubmitActivity.class);
                    intent.putExtra("type",type);
                    intent.putExtra("oid", oid);
                    intent.putExtra("storename", storename);
                    intent.putExtra("watermark", watermark);
                    intent.putExtra("ispoint", ispoint);
                    intent.putExtra("btime", btime);
                    intent.putExtra("endtime", endtime);
                    intent.putExtra("x", x);
                    intent.putExtra("y", y);
                    intent.putExtra("isPreview", false);
                    intent.putExtra("isSelectCard", true);
                    intent.putExtra("taskMoney", taskMoney);
                    intent.putExtra("money", "");
                    startActivity(intent);

                }
                // Closing after the launch keeps this screen out of the back stack. Unlike the
                // back paths, this path posts no EventBus events.
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity first; the two events are posted afterwards,
        // in the same order the back buttons use.
        super.onBackPressed();
        //通知状态栏管理界面，进行成功执行的数据缓存
        EventBus.getDefault().post(new YQDFrgEvent(4, "", ""));
        //抢单之后通知任务列表页，刷新单子
        EventBus.getDefault().post(new TaskFilterFrgEvent(4, ""));

    }
}
