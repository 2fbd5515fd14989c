/*
 * Shows the signed-in user's submitted tasks in a pull-to-refresh list, filtered by one of three
 * state tabs and optionally by a search keyword. Every load goes through getData, which posts a
 * paged request with the user's token, parses the JSON reply into string maps and hands them to
 * TaskYTJAdapter. The row list, page counters, state and keyword are shared fields that each
 * caller sets before calling getData. Loads start from lazyLoad, pull gestures, tab clicks and
 * EventBus messages, and tab clicks also broadcast the chosen state. The fragment registers with
 * EventBus when its view is built and unregisters when that view is destroyed.
 */
package com.calverel.xiangpai.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.activity.MyTasksActivity;
import com.calverel.xiangpai.adapter.TaskYTJAdapter;
import com.calverel.xiangpai.base.Constants;
import com.calverel.xiangpai.base.MyApplication;
import com.calverel.xiangpai.beans.DSHTaskEvent;
import com.calverel.xiangpai.beans.TaskFrgEvent;
import com.calverel.xiangpai.beans.YTJFrgEvent;
import com.calverel.xiangpai.utils.ACache;
import com.calverel.xiangpai.utils.DialogUtils;
import com.calverel.xiangpai.utils.NetWorkUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.util.LogUtils;
import com.okhttp.CommonOkHttpClient;
import com.okhttp.listener.DisposeDataHandle;
import com.okhttp.listener.DisposeDataListener;
import com.okhttp.request.CommonRequest;
import com.okhttp.request.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的任务---已提交
 */
public class YiTiJiaoFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Empty-state label, shown with a state-specific message when a loaded page has no rows and
     * hidden otherwise.
     */
    private TextView tv_taskno;
    /**
     * Tab labels for the three state filters; the selected one is coloured orange and resetView
     * turns all three grey first.
     */
    private TextView dbc;
    private TextView dsh;
    private TextView dqr;
    private PullToRefreshListView listView;
    private TaskYTJAdapter adapter;
    /**
     * The same list object is passed to the adapter, so every clear or add in getData changes what
     * the adapter holds.
     */
    List<Map<String, String>> list = new ArrayList<Map<String, String>>();
    private MyTasksActivity mActivity;
    /**
     * Index of the next page to request: 0 before the first successful load, then the last loaded
     * page plus one.
     */
    private int currentpage = 0;
    /**
     * Page count derived from recordsTotal on each successful response, ten rows per page.
     */
    private int totalpage = 0;
    private int nextpage = 0;
    private int previousPage = 0;// 上一页
    private int allRow = 0;
    private String keyword = "";//搜索关键字
    private String state = "1,8";//任务状态 1:待审核,8:待复核,7:待确认,2:待补充
    /**
     * Used only to build the empty-list message.
     */
    private String stateString = "待审核";
    private Handler mHandler = new Handler();


    private ACache mCache;
    /**
     * Read from the "x" and "y" arguments and copied into every row as "xz" and "yz"; both stay
     * null when no arguments were supplied.
     */
    private String xz;
    private String yz;


    /**
     * 标志位，标志Fragment是否已经初始化完成。
     */
    protected boolean isPrepared;

    // 碎片视图创建
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // isPrepared is set only after initView has created the list and adapter, so lazyLoad's
        // guard lets a load run only once those exist.
        View view = inflater.inflate(R.layout.tab_task_yitijiao, container, false);
        initView(view);
        setListener();
        isPrepared = true;
        lazyLoad();
        return view;
    }

    private void initView(View view) {
        // Registration happens each time the view is created and is undone in onDestroyView.
        EventBus.getDefault().register(this);
        mCache = ACache.get(getActivity());
        listView = view.findViewById(R.id.lv_task_yiqiangdan);
        tv_taskno = view.findViewById(R.id.tv_taskno);
        dbc = view.findViewById(R.id.dbc);
        dsh = view.findViewById(R.id.dsh);
        dqr = view.findViewById(R.id.dqr);

        // BOTH enables pull-down (reload from page 0) and pull-up (load the next page).
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new TaskYTJAdapter(list, getActivity());
        Bundle arguments = getArguments();

        if (arguments != null) {

            xz = arguments.getString("x");
            yz = arguments.getString("y");
        }


        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down drops any search keyword, so it reloads the unfiltered list for the
                // current tab.
                keyword = "";
                getData(0, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: recordsTotal 23 gives totalpage 3; after the first load currentpage is
                // 1, pull-ups request pages 1 and 2, and once currentpage reaches 3 this branch
                // shows the toast instead.
                if (currentpage < totalpage) {

                    getData(currentpage, false);

                } else {
                    Toast.makeText(getActivity(), "没有更多数据了~", Toast.LENGTH_SHORT).show();
                    // No request runs in this branch, so the pull indicator must be ended by hand,
                    // here after 1000 ms.
                    listView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listView.onRefreshComplete();
                        }
                    }, 1000);
                }
            }
        });


    }

    private void setListener() {
        dsh.setOnClickListener(this);
        dqr.setOnClickListener(this);
        dbc.setOnClickListener(this);

    }

    @Override
    protected void lazyLoad() {
        LogUtils.e("懒加载");
        // Returns without loading until both isPrepared and the base class's isVisible are set;
        // with no network it also returns silently, leaving the list as it was.
        if (!isPrepared || !isVisible) {
            return;
        } else if (!NetWorkUtils.isNetworkConnected(getActivity())) {
            return;
        }
        keyword = "";
        list.clear();
        MobclickAgent.onEvent(getActivity(), "task_to_be_audited");
        getData(0, true);
    }


    /**
     * 通过请求道的数据刷新列表
     *
     * @param pagestart 请求的页码
     * @param isrefresh 是否清空列表重新加载
     */
    private void getData(final int pagestart, final boolean isrefresh) {
        LogUtils.e("---getData ---" + isrefresh);

        // Clearing before the request empties the view at once while loading, and resetting
        // currentpage means a failed refresh leaves pull-up starting from page 0.
        if (isrefresh) {
            list.clear();
            adapter.notifyDataSetChanged();
            currentpage = 0;
        }

        DialogUtils.showSmallLoadingDialog(getActivity(), "加载中");
        final String url = Constants.BASE_IP + "taskorder/getUserTaskOrderByState";
        RequestParams params = new RequestParams();
        // "start" carries the page index, not a row offset: getData(2, false) sends start=2 with
        // length=10.
        params.put("start", String.valueOf(pagestart));
        params.put("length", "10");
        params.put("token", MyApplication.getInstance().getUserInfo().getToken());
        params.put("states", state);
        // The keyword is sent only when it has non-whitespace text; an empty or blank keyword
        // requests every task in the chosen states.
        if (StringUtils.isNotBlank(keyword)) {
            params.put("wname", keyword);
            MobclickAgent.onEvent(getActivity(), "search_task");
        }

        CommonOkHttpClient.post(CommonRequest.createPostRequest(url, params), new DisposeDataHandle(new DisposeDataListener() {

            @Override
            public void onSuccess(Object responseObj) {

                DialogUtils.closeSmallLoadingDialog();
                // The dialog and pull indicator are closed before parsing, so they end even when
                // the JSON handling throws.
                listView.onRefreshComplete();
                try {
                    JSONObject jSONObject = new JSONObject(responseObj.toString());
                    Log.d("LoginActivity", "onSuccess: " + jSONObject.toString());
                    Boolean success = jSONObject.getBoolean("success");
                    // On a false success flag only the server message is shown; the list and page
                    // counters keep their previous values.
                    if (!success) {
                        String message = jSONObject.getString("message");
                        Toast.makeText(MyApplication.getInstance().getAppContext(), message, Toast.LENGTH_SHORT).show();
                    } else {
                        if (isrefresh) {
                            // The list is cleared again right before new rows are appended, so a
                            // refresh response replaces whatever the list holds at that moment.
                            list.clear();
                        }
                        // Read into a double so the division below is floating point: 23 / 10 =
                        // 2.3, ceil gives 3; with integer division it would be 2 and the last
                        // partial page would be unreachable.
                        double tmpTotalPage = jSONObject.getInt("recordsTotal");
                        // currentpage advances only on success, so a failed pull-up can be retried
                        // with the same page.
                        currentpage = pagestart + 1;
                        JSONArray jsonArray = jSONObject.getJSONArray("data");

                        totalpage = (int) Math.ceil(tmpTotalPage / 10);
                        int length = jsonArray.length();
                        // Judged by this page's rows alone, not by the accumulated list.
                        if (length == 0) {
                            tv_taskno.setText("当前没有" + stateString + "的任务哦~");
                            tv_taskno.setVisibility(View.VISIBLE);
                        } else {
                            tv_taskno.setVisibility(View.GONE);
                        }
                        for (int i = 0; i < length; i++) {
                            Map<String, String> levelitem = new HashMap<String, String>();
                            JSONObject jsonTask = jsonArray.getJSONObject(i);
                            String tempTaskType = String.valueOf(jsonTask.getInt("tasktype"));
                            levelitem.put("storename", jsonTask.optString("sname"));
                            switch (jsonTask.getInt("state")) {
                                case 1:
                                    levelitem.put("state", "待审核");
                                    levelitem.put("todo", "修改");
                                    levelitem.put("states", "1");
                                    break;
                                case 2:
                                    levelitem.put("state", "进行中");
                                    levelitem.put("todo", "补充");
                                    levelitem.put("states", "2");
                                    break;
                                case 7:
                                    levelitem.put("state", "待确认");
                                    levelitem.put("todo", "确认中");
                                    levelitem.put("states", "7");
                                    break;
                                case 8:
                                    levelitem.put("state", "待复核");
                                    levelitem.put("todo", "修改");
                                    levelitem.put("states", "8");
                                    break;
                            }
                            // getInt and getString throw JSONException when a field is missing or
                            // not convertible, ending the loop in the catch; the optString fields
                            // fall back to an empty string instead.
                            levelitem.put("ispoint", String.valueOf(jsonTask.getInt("ispoint")));
                            // This value replaces the "storename" put above and, unlike optString,
                            // throws when "sname" is absent.
                            levelitem.put("storename", jsonTask.getString("sname"));
                            levelitem.put("wname", jsonTask.optString("wname"));
                            levelitem.put("shixian", jsonTask.getString("endtime"));
                            levelitem.put("templatetype", jsonTask.getString("templatetype"));
                            levelitem.put("oid", String.valueOf(jsonTask.getInt("oid")));
                            levelitem.put("tid", String.valueOf(jsonTask.getInt("tid")));
                            levelitem.put("commission", String.valueOf(jsonTask.getInt("commission")));
                            levelitem.put("x", jsonTask.optString("x"));
                            levelitem.put("y", jsonTask.optString("y"));
                            levelitem.put("slocation", jsonTask.optString("slocation"));

                            // The integer tasktype was turned into a string for this switch; codes
                            // 0 to 13 get a label and any other code leaves "tasktype" absent.
                            switch (tempTaskType) {
                                case "0":
                                    levelitem.put("tasktype", "货架检查");
                                    break;
                                case "1":
                                    levelitem.put("tasktype", "端架检查");
                                    break;
                                case "2":
                                    levelitem.put("tasktype", "堆头检查");
                                    break;
                                case "3":
                                    levelitem.put("tasktype", "包柱检查");
                                    break;
                                case "4":
                                    levelitem.put("tasktype", "促销员检查");
                                    break;
                                case "5":
                                    levelitem.put("tasktype", "收银台检查");
                                    break;
                                case "6":
                                    levelitem.put("tasktype", "冷风柜检查");
                                    break;
                                case "7":
                                    levelitem.put("tasktype", "非货架检查");
                                    break;
                                case "8":
                                    levelitem.put("tasktype", "通用检查");
                                    break;
                                case "9":
                                    levelitem.put("tasktype", "完美门店");
                                    break;
                                case "10":
                                    levelitem.put("tasktype", "多点二陈");
                                    break;
                                case "11":
                                    levelitem.put("tasktype", "多图任务");
                                    break;
                                case "12":
                                    levelitem.put("tasktype", "问卷调查");
                                    break;
                                case "13":
                                    levelitem.put("tasktype", "深度调研");
                                    break;
                            }

                            levelitem.put("xz", xz);
                            levelitem.put("yz", yz);

                            list.add(levelitem);

                        }
                        LogUtils.e("list  size :" + list.size());

                        // The adapter receives the same list it already holds, then is told to
                        // redraw.
                        adapter.setList(list);
                        adapter.notifyDataSetChanged();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                DialogUtils.closeSmallLoadingDialog();
                listView.onRefreshComplete();
                Toast.makeText(MyApplication.getInstance().getAppContext(), "数据获取失败,请检查网络或重试~", Toast.LENGTH_SHORT).show();
                System.out.println("aaaa" + reasonObj.toString());

            }
        }));
    }

    @Override
    public void onClick(View view) {
        // Each tab repeats the same steps: grey all tabs, highlight this one, set the state
        // filter, reload from page 0, log an analytics event, and post a TaskFrgEvent carrying the
        // new state string.
        switch (view.getId()) {
            case R.id.dbc:
                resetView();
                dbc.setTextColor(getActivity().getResources().getColor(R.color.orange));
                state = "2";
                stateString = "待补充";
                getData(0, true);
                MobclickAgent.onEvent(getActivity(), "task_to_be_supplemented");
                EventBus.getDefault().post(new TaskFrgEvent(2, "", "ytj", state));
                break;
            case R.id.dqr:
                resetView();
                dqr.setTextColor(getActivity().getResources().getColor(R.color.orange));
                state = "7";
                stateString = "待确认";
                getData(0, true);
                MobclickAgent.onEvent(getActivity(), "task_to_be_confirmed");
                EventBus.getDefault().post(new TaskFrgEvent(2, "", "ytj", state));
                break;
            case R.id.dsh:
                resetView();
                dsh.setTextColor(getActivity().getResources().getColor(R.color.orange));
                state = "1,8";
                stateString = "待审核";
                getData(0, true);
                MobclickAgent.onEvent(getActivity(), "task_to_be_audited");
                EventBus.getDefault().post(new TaskFrgEvent(2, "", "ytj", state));
                break;
        }
    }

    /**
     * Also clears the keyword, so switching tabs drops any active search.
     */
    @SuppressLint("ResourceAsColor")
    private void resetView() {
        keyword = "";
        dbc.setTextColor(getActivity().getResources().getColor(R.color.grey));
        dsh.setTextColor(getActivity().getResources().getColor(R.color.grey));
        dqr.setTextColor(getActivity().getResources().getColor(R.color.grey));
    }

    /**
     * 接收刷新数据消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(YTJFrgEvent tab4Event) {
        LogUtils.e("刷新待审核列表:" + tab4Event.getType());
        // Type 4 reloads the current tab, type 9 switches tab by index, type 1 runs a search with
        // the event's keyword and state; other types are ignored.
        switch (tab4Event.getType()) {
            case 4:
                keyword = "";
                getData(0, true);
                break;
            case 9:
                //状态改变
                switch (Integer.parseInt(tab4Event.getState())) {
                    case 0:
                        resetView();
                        dsh.setTextColor(getActivity().getResources().getColor(R.color.orange));
                        state = "1,8";
                        stateString = "待审核";
                        getData(0, true);
                        break;
                    case 1:
                        resetView();
                        dbc.setTextColor(getActivity().getResources().getColor(R.color.orange));
                        state = "2";
                        stateString = "待补充";
                        getData(0, true);
                        break;
                    case 2:
                        resetView();
                        dqr.setTextColor(getActivity().getResources().getColor(R.color.orange));
                        state = "7";
                        stateString = "待确认";
                        getData(0, true);
                        break;
                }
                break;
            case 1:
                // The state is taken as sent, while stateString and the tab colours keep their
                // previous values.
                keyword = tab4Event.getKeyword();
                state = tab4Event.getState();
                // The 1200 ms delay runs on mHandler and is removed in onDestroyView, so it does
                // not fire after the view is destroyed.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getData(0, true);
                    }
                }, 1200);
                break;
        }
    }

    /**
     * With no thread mode given, EventBus delivers this on the posting thread, unlike onEventBus
     * which is forced to the main thread.
     */
    @Subscribe
    public void changeTask(DSHTaskEvent dshTaskEvent) {
        LogUtils.e("收到消息");
        getData(0, true);
    }

    private void initData() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mHandler.removeCallbacksAndMessages(null);
        // Pairs with the register call in initView; registering a subscriber that is already
        // registered makes EventBus throw, so each new view needs this earlier unregister.
        EventBus.getDefault().unregister(this);
    }
}
