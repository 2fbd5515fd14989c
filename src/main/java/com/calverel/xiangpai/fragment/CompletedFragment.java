/*
 * Shows the user's finished-task lists (completed, cancelled, expired and failed) in a
 * pull-to-refresh list, loading them page by page from the taskorder/getUserTaskOrderByState
 * endpoint. Tab clicks, the month picker, pull gestures and YWCFrgEvent messages change the shared
 * filter fields state, st and keyword and then call getData. On success, getData appends one
 * string map per task to list, the same list the TaskYWCAdapter renders, while currentpage and
 * totalpage carry paging between calls. For completed tasks, each loaded task also has its
 * calendar reminder removed, or calendar permission is requested. EventBus registration in
 * initView is paired with unregistering in onDestroyView.
 */
package com.calverel.xiangpai.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.adapter.TaskYWCAdapter;
import com.calverel.xiangpai.base.Constants;
import com.calverel.xiangpai.base.MyApplication;
import com.calverel.xiangpai.beans.TaskFrgEvent;
import com.calverel.xiangpai.beans.YWCFrgEvent;
import com.calverel.xiangpai.utils.ACache;
import com.calverel.xiangpai.utils.CalendarReminderUtils;
import com.calverel.xiangpai.utils.DateTimeUtil;
import com.calverel.xiangpai.utils.DialogUtils;
import com.calverel.xiangpai.utils.NetWorkUtils;
import com.calverel.xiangpai.utils.TaskUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.okhttp.CommonOkHttpClient;
import com.okhttp.listener.DisposeDataHandle;
import com.okhttp.listener.DisposeDataListener;
import com.okhttp.request.CommonRequest;
import com.okhttp.request.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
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
 * 已完成
 */

public class CompletedFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Status tabs; onClick colours the chosen one orange after resetView greys all four, and each
     * sets its own state code (ywc 3, yqx 4, wtg 5, ygq 6).
     */
    private TextView ywc, wtg, ygq, yqx;
    private PullToRefreshListView listView;
    private TaskYWCAdapter adapter;
    /**
     * Rows backing the adapter; getData appends to it and empties it only when asked to, and the
     * adapter is built with and later handed this same list object.
     */
    List<Map<String, String>> list = new ArrayList<>();
    /**
     * Month filter built by the date dialog as year, dash and two-digit month, sent as dateString
     * only when non-blank and cleared by every tab click.
     */
    String st = "";
    /**
     * Search text sent as wname only when non-blank; cleared by pull-down, tab clicks, lazyLoad
     * and event type 4.
     */
    String keyword = "";
    /**
     * currentpage is the next page index to request (page + 1 after a successful load) and
     * totalpage is ceil(recordsTotal / 10); pull-up stops when the two are equal.
     */
    private int currentpage = 1, totalpage = 0, nextpage = 0, previousPage = 0, allRow = 0;
    private TextView tv_taskno;//当前没有任务哟
    private ACache mCache;
    /**
     * Filled from the x and y arguments and copied into every row as xz and yz.
     */
    private String xz, yz;// 当前的经纬度
    /**
     * Server state code sent as states; onClick always sets it together with the matching
     * stateString label.
     */
    private String state = "3";//当前状态

    /**
     * Label put into the empty-list hint; the date dialog swaps it for a time-range label.
     */
    private String stateString = "已完成";
    private RelativeLayout timepicker;
    /**
     * Runs the delayed reloads from onEventBus; its pending callbacks are removed in
     * onDestroyView.
     */
    private Handler mHandler = new Handler();
    protected boolean isPrepared;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_task_completed, container, false);
        initView(view);
        setListener();
        // Set only after the views and listeners exist, so lazyLoad never runs against unset
        // views.
        isPrepared = true;
        lazyLoad();
        return view;
    }

    private void setListener() {
        ywc.setOnClickListener(this);
        wtg.setOnClickListener(this);
        ygq.setOnClickListener(this);
        yqx.setOnClickListener(this);
        timepicker.setOnClickListener(this);
    }

    private void initView(View view) {
        // Matched by the unregister in onDestroyView, so each created view registers once.
        EventBus.getDefault().register(this);
        mCache = ACache.get(getActivity());
        listView = (PullToRefreshListView) view.findViewById(R.id.lv_task_yiqiangdan);
        tv_taskno = (TextView) view.findViewById(R.id.tv_taskno);
        ywc = (TextView) view.findViewById(R.id.ywc);
        wtg = (TextView) view.findViewById(R.id.wtg);
        ygq = (TextView) view.findViewById(R.id.ygq);
        yqx = (TextView) view.findViewById(R.id.yqx);
        timepicker = view.findViewById(R.id.timepicker);
        // Arguments are optional; without them xz and yz stay null and every row carries null
        // coordinates.
        Bundle bundle = getArguments();
        if (bundle != null) {
            xz = bundle.getString("x");
            yz = bundle.getString("y");
        }
        // BOTH enables pull-down (reload from page 0) and pull-up (next page).
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new TaskYWCAdapter(list, getActivity());
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down drops the search but keeps the current state and month filter.
                keyword = "";
                getData(0, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: recordsTotal 25 gives totalpage 3; loading pages 0, 1 and 2 leaves
                // currentpage at 3, so the next pull-up only shows the toast.
                if (currentpage == totalpage) {
                    Toast.makeText(getActivity(), "没有更多数据了~", Toast.LENGTH_SHORT).show();
                    // No request is made here, so the refresh indicator is closed after a delay
                    // instead of by a callback.
                    listView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listView.onRefreshComplete();
                        }
                    }, 1000);
                } else {
                    // Without clear, the next page is appended below the rows already shown.
                    getData(currentpage, false);
                }
            }
        });


    }

    @Override
    protected void lazyLoad() {
        // isVisible comes from BaseFragment; both flags must hold before the first load.
        if (!isPrepared || !isVisible) {
            return;
        }
        // With no network nothing is loaded and no message is shown.
        if (NetWorkUtils.isNetworkConnected(getActivity())) {
            keyword = "";
            // The list is emptied here because getData is called with clear false; currentpage is
            // then set by the response.
            list.clear();
            adapter.notifyDataSetChanged();
            getData(0, false);
        }
    }

    private void initData() {
    }

    private void getData(final int page, boolean clear) {
        if (clear) {
            list.clear();
            adapter.notifyDataSetChanged();
            // This reset is provisional; a successful response sets currentpage to page + 1.
            currentpage = 0;
        }
        // Closed again in both onSuccess and onFailure.
        DialogUtils.showSmallLoadingDialog(getActivity(), "加载中");
        String URL = Constants.BASE_IP + "taskorder/getUserTaskOrderByState";
        RequestParams params = new RequestParams();
        // start carries the page index itself, not a row offset, with 10 rows per page.
        params.put("start", String.valueOf(page));
        params.put("length", "10");
        params.put("token", MyApplication.getInstance().getUserInfo().getToken());
        params.put("states", state);
        if (StringUtils.isNotBlank(st))
            params.put("dateString", st);
        if (StringUtils.isNotBlank(keyword)) {
            params.put("wname", keyword);
            MobclickAgent.onEvent(getActivity(), "search_task");
        }

        CommonOkHttpClient.post(CommonRequest.createPostRequest(URL, params), new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                DialogUtils.closeSmallLoadingDialog();
                listView.onRefreshComplete();
                try {
                    JSONObject object = new JSONObject(responseObj.toString());
                    // When success is false the server's message is shown and the list is left as
                    // it is.
                    Boolean success = object.getBoolean("success");
                    if (success) {
                        // Held as a double so the division below keeps its fraction for Math.ceil:
                        // 20 records give 2.0 and 2 pages, 21 give 2.1 and 3.
                        double recordsTotal = object.getInt("recordsTotal");
                        currentpage = page + 1;
                        JSONArray jsonArray = object.getJSONArray("data");
                        double d = recordsTotal / 10;
                        try {
                            totalpage = (int) Math.ceil(d);
                            int length = jsonArray.length();
                            // The hint depends only on this response's page, not on rows already
                            // in the list.
                            if (jsonArray.length() == 0) {
                                tv_taskno.setText("当前没有" + stateString + "的任务哦~");
                                tv_taskno.setVisibility(View.VISIBLE);
                            } else {
                                tv_taskno.setVisibility(View.GONE);
                            }

                            for (int i = 0; i < length; i++) {
                                Map<String, String> map = new HashMap<>();
                                // getInt and getString throw JSONException when a key is missing,
                                // which ends the loop in the catch below; optString fields become
                                // an empty string instead.
                                JSONObject job = jsonArray.getJSONObject(i);
                                Log.d("taskdetail", "onSuccess: " + job);
                                String tID = String.valueOf(job.getInt("tasktype"));
                                map.put("ispoint", String.valueOf(job.getInt("ispoint")));
                                map.put("storename", job.optString("sname"));
                                // This value is replaced by the numeric state put a few lines
                                // below, so the row keeps the server's state.
                                map.put("state", "进行中");
                                map.put("wname", job.getString("wname"));
                                map.put("shixian", job.getString("endtime"));
                                map.put("oid", String.valueOf(job.getInt("oid")));
                                map.put("tid", String.valueOf(job.getInt("tid")));
                                map.put("state", String.valueOf(job.getInt("state")));
                                map.put("commission", String.valueOf(job.getInt("commission")));
                                map.put("x", job.optString("x"));
                                map.put("y", job.optString("y"));
                                map.put("templatetype", job.optString("templatetype"));
                                map.put("tasktype", TaskUtil.getTaksType(tID));
                                map.put("xz", xz);
                                map.put("yz", yz);
                                map.put("todo", "查看任务");
                                map.put("slocation", job.optString("slocation"));

                                //删除日历事件
                                if (state.equals("3")) {
                                    // The request branch needs both READ_CALENDAR and
                                    // WRITE_CALENDAR denied; if either is granted, the else branch
                                    // passes the task's wname to
                                    // CalendarReminderUtils.deleteCalendarEvent.
                                    if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED
                                            && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {

                                        if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_CALENDAR)) {
                                            // Request code 1 is the case matched in
                                            // onRequestPermissionsResult.
                                            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR}, 1);
                                        }
                                    } else {
                                        CalendarReminderUtils.deleteCalendarEvent(getActivity(), job.getString("wname"));
                                    }

                                }


                                list.add(map);
                                Log.d("LoginActivity", "onSuccess: " + map);
                            }
                            // The adapter is handed the same list it was built with, then redrawn.
                            adapter.setList(list);
                            adapter.notifyDataSetChanged();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        String message = object.getString("message");
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (
                        JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                DialogUtils.closeSmallLoadingDialog();
                listView.onRefreshComplete();
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "数据获取失败,请检查网络或重试~", Toast.LENGTH_SHORT).show();
                }
                // The callback may run after the fragment is detached. getActivity() is checked
                // for null before the toast.
                System.out.println("aaaa" + reasonObj.toString());
            }
        }));

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0) {
                    int result = grantResults[0];
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Each status tab resets colours and search, highlights itself, sets state and
        // stateString, clears the month filter, reloads from page 0 and posts a TaskFrgEvent of
        // type 2 tagged ywc with the new state.
        switch (v.getId()) {
            case R.id.ywc:
                resetView();
                ywc.setTextColor(getActivity().getResources().getColor(R.color.orange));
                state = "3";
                st = "";
                stateString = "已完成";
                MobclickAgent.onEvent(getActivity(), "view_completed_tasks");
                getData(0, true);
                EventBus.getDefault().post(new TaskFrgEvent(2, "", "ywc", state));
                break;
            case R.id.yqx:
                resetView();
                yqx.setTextColor(getActivity().getResources().getColor(R.color.orange));
                state = "4";
                stateString = "已取消";
                st = "";
                MobclickAgent.onEvent(getActivity(), "view_cancel_task");
                getData(0, true);
                EventBus.getDefault().post(new TaskFrgEvent(2, "", "ywc", state));
                break;
            case R.id.ygq:
                resetView();
                ygq.setTextColor(getActivity().getResources().getColor(R.color.orange));
                state = "6";
                st = "";
                stateString = "已过期";
                MobclickAgent.onEvent(getActivity(), "view_expired_tasks");
                getData(0, true);
                EventBus.getDefault().post(new TaskFrgEvent(2, "", "ywc", state));
                break;
            case R.id.wtg:
                resetView();
                wtg.setTextColor(getActivity().getResources().getColor(R.color.orange));
                state = "5";
                st = "";
                stateString = "未通过";
                MobclickAgent.onEvent(getActivity(), "view_failed_tasks");
                getData(0, true);
                EventBus.getDefault().post(new TaskFrgEvent(2, "", "ywc", state));
                break;
            case R.id.timepicker:
                showDialogTwo();
                break;
        }
    }

    @SuppressLint("ResourceAsColor")
    private void resetView() {
        // Clearing the keyword here means every tab switch also drops the search.
        keyword = "";
        ywc.setTextColor(getActivity().getResources().getColor(R.color.grey));
        ygq.setTextColor(getActivity().getResources().getColor(R.color.grey));
        yqx.setTextColor(getActivity().getResources().getColor(R.color.grey));
        wtg.setTextColor(getActivity().getResources().getColor(R.color.grey));
    }

    private void showDialogTwo() {
        final Calendar calendar = Calendar.getInstance();

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_date, null);
        final DatePicker startTime = (DatePicker) view.findViewById(R.id.st);
        // The picker starts on day 1 of its month and hideDay hides the day field, so only year
        // and month are picked.
        startTime.updateDate(startTime.getYear(), startTime.getMonth(), 1);
        DateTimeUtil.hideDay(startTime);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("选择时间");
        builder.setView(view);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // DatePicker months are 0-based; for a picked year Y and getMonth 2 this builds
                // Y-03.
                int month = startTime.getMonth() + 1;
                if (month < 10) {
                    st = startTime.getYear() + "-0" + month;
                } else {
                    st = startTime.getYear() + "-" + month;
                }
                // Future months are rejected and st reset; both sides compare 0-based months, and
                // the second branch only decides when the years are equal, since a larger year is
                // caught first.
                if (startTime.getYear() > calendar.get(Calendar.YEAR)) {
                    Toast.makeText(getActivity(), "选取时间不能大于当前时间", Toast.LENGTH_SHORT).show();
                    st = "";
                } else if (startTime.getYear() >= calendar.get(Calendar.YEAR)
                        && startTime.getMonth() > calendar.get(Calendar.MONTH)) {
                    Toast.makeText(getActivity(), "选取时间不能大于当前时间", Toast.LENGTH_SHORT).show();
                    st = "";
                } else {
                    // A valid month keeps state and keyword and reloads from page 0 with the month
                    // filter.
                    stateString = "对应时间内";
                    getData(0, true);
                }

            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        builder.setCancelable(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * Delivered on the main thread because the handler's reloads touch views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(YWCFrgEvent ywcFrgEvent) {
        Log.d("", "onEventBus: taskkeyword" + ywcFrgEvent.getKeyword());
        // Type 1 takes the keyword and state from the event and type 4 clears the keyword; both
        // reload from page 0 after 1200 ms through mHandler, and other types are ignored.
        switch (ywcFrgEvent.getType()) {
            case 1:
                keyword = ywcFrgEvent.getKeyword();
                state = ywcFrgEvent.getState();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getData(0, true);
                    }
                }, 1200);
                break;
            case 4:
                keyword = "";
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getData(0, true);
                    }
                }, 1200);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops pending delayed reloads so getData does not run after the view is gone.
        mHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }
}
