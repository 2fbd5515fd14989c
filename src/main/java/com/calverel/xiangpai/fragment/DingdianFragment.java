/*
 * Shows a paged list of point-based work orders (the request sets ispoint to 1) from the
 * workOrder/listWorkOrder endpoint, ten per page, filtered by city, keyword and task types. The
 * host activity gets mHandler in onAttach and drives searches through it. Messages 2 and 3 only
 * store the keyword and task types, while message 1 clears the list and fetches page 0 with
 * whatever filters are stored. lazyLoad does the same first fetch once the view exists and the
 * fragment is visible. Pulling up at the list's end loads the next page, and each successful
 * response appends its rows to the list the adapter shows.
 */
package com.calverel.xiangpai.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.activity.DesignateTaskActivity;
import com.calverel.xiangpai.adapter.DingdianTaskAdapter;
import com.calverel.xiangpai.base.Constants;
import com.calverel.xiangpai.base.MyApplication;
import com.calverel.xiangpai.utils.ACache;
import com.calverel.xiangpai.utils.DialogUtils;
import com.calverel.xiangpai.utils.NetWorkUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DingdianFragment extends BaseFragment {
    private PullToRefreshListView listView;
    private DesignateTaskActivity mActivity;
    private DingdianTaskAdapter adapter;
    /**
     * Holds one map per JSON record. The adapter is built on this same list, so it is cleared and
     * appended to in place and the adapter is then notified.
     */
    List<Map<String, String>> list = new ArrayList<>();
    private ACache mCache;
    String keyword = "";
    String tasktypes = "";
    private String xz;
    private String yz;
    private TextView tv_notask;
    /**
     * Counts the pages loaded so far: after page p is fetched it becomes p + 1. It is compared
     * with totalpage to decide whether another page exists.
     */
    private int currentpage = 0;
    /**
     * Page count from recordsTotal in the last successful response, rounded up at ten rows per
     * page.
     */
    private int totalpage = 0;
    private String city;
    private int previousPage = 0;
    protected boolean isPrepared;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a DesignateTaskActivity; any other activity makes this cast throw
        // ClassCastException.
        mActivity = (DesignateTaskActivity) activity;
        // mHandler is a field initializer, so it already exists when it is handed to the activity
        // for sending search messages.
        mActivity.setddHandler(mHandler);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dingdian, container, false);
        initView(view);
        // Set before lazyLoad so the fetch there is not skipped for lack of a built view.
        isPrepared = true;
        lazyLoad();
        return view;
    }

    private void initView(View view) {
        mCache = ACache.get(getActivity());
        listView = (PullToRefreshListView) view.findViewById(R.id.lv_task_dingdain);
        tv_notask = (TextView) view.findViewById(R.id.tv_notask);
        // Only pulling from the end of the list is enabled, and that is the gesture that loads the
        // next page.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        adapter = new DingdianTaskAdapter(list, getActivity());
        listView.setAdapter(adapter);
        Bundle bundle = getArguments();
        if (bundle != null) {
            xz = bundle.getString("x");
            yz = bundle.getString("y");
            tasktypes = bundle.getString("tasktypes");
            city = bundle.getString("city");
            // A blank city argument falls back to the logged-in user's area. With no arguments at
            // all, city and the coordinates stay null.
            if (StringUtils.isBlank(city)) {
                city = MyApplication.getInstance().getUserInfo().getArea();

            }
        }
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (currentpage == 1) {
                    Toast.makeText(getActivity(), "没有更多数据了~", Toast.LENGTH_SHORT).show();
                    // This branch makes no request, so no callback will call onRefreshComplete.
                    // The delayed call ends the refresh indicator after one second instead.
                    listView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listView.onRefreshComplete();
                        }
                    }, 1000);
                } else {
                    getData(previousPage);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: recordsTotal 23 gives totalpage 3. Once pages 0, 1 and 2 have loaded,
                // currentpage is 3 and further pulls only show the no-more toast.
                if (currentpage == totalpage) {
                    Toast.makeText(getActivity(), "没有更多数据了~", Toast.LENGTH_SHORT).show();
                    listView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listView.onRefreshComplete();
                        }
                    }, 1000);
                } else {
                    // currentpage also serves as the index of the next page to request, since it
                    // is one past the last page fetched.
                    getData(currentpage);
                }


            }
        });
    }

    @Override
    protected void lazyLoad() {
        // Needs both the built view and the visible state. A call that comes earlier does nothing,
        // and the fetch waits for a later call.
        if (!isPrepared || !isVisible) {
            return;
        }
        if (NetWorkUtils.isNetworkConnected(getActivity())) {
            // Clearing before fetching page 0 keeps rows from an earlier load from staying above
            // the fresh first page.
            list.clear();
            adapter.notifyDataSetChanged();
            getData(0);
        } else {
            Toast.makeText(getActivity(), "无网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Requests one page and, on success, appends its rows to list, updates currentpage and
     * totalpage, and shows or hides the empty-state text. It never removes rows, so callers that
     * want a fresh list must clear it first. Either callback closes the loading dialog opened
     * here.
     */
    private void getData(final int page) {
        DialogUtils.showSmallLoadingDialog(getActivity(), "加载中");
        String url = Constants.BASE_IP + "workOrder/listWorkOrder";
        RequestParams requestParams = new RequestParams();
        // The page index itself is sent as start, together with a fixed length of 10.
        requestParams.put("start", String.valueOf(page));
        // The token is sent only for a logged-in user; otherwise the request goes out without one.
        if (MyApplication.getInstance().getUserInfo().isLogin()) {
            requestParams.put("token", MyApplication.getInstance().getUserInfo().getToken());
        }
        requestParams.put("ispoint", "1");
        requestParams.put("length", "10");
        requestParams.put("city", city);
        // The search analytics event fires on every request while a keyword is set, including
        // requests for later pages.
        if (StringUtils.isNotBlank(keyword)) {
            requestParams.put("wname", keyword);
            MobclickAgent.onEvent(getActivity(), "search_task");
        }
        // A null or blank task type filter is sent as all.
        if (StringUtils.isNotBlank(tasktypes)) {
            requestParams.put("tasktypes", tasktypes);
        } else {
            requestParams.put("tasktypes", "all");
        }
        CommonOkHttpClient.post(CommonRequest.
                        createPostRequest(url, requestParams),
                new DisposeDataHandle(new DisposeDataListener() {
                    @Override
                    public void onSuccess(Object responseObj) {
                        // The dialog and pull indicator are closed before parsing, so they are
                        // also cleared when the response fails to parse.
                        DialogUtils.closeSmallLoadingDialog();
                        listView.onRefreshComplete();
                        String result = responseObj.toString();
                        try {
                            String result_data = "";
                            JSONObject object = new JSONObject(result);
                            Boolean success = object.getBoolean("success");
                            if (success) {
                                result_data = object.getInt("recordsTotal") + "";
                                // recordsTotal is read as an int and passed through a string to a
                                // double. Zero shows the no-task text, and any other count hides
                                // it.
                                if (Double.parseDouble(result_data) == 0) {
                                    tv_notask.setVisibility(View.VISIBLE);
                                } else {
                                    tv_notask.setVisibility(View.GONE);
                                }
                                // Set only when success is true. A rejected request leaves the
                                // page position unchanged, so the next pull asks for the same page
                                // again.
                                currentpage = page + 1;
                                Log.d("currentpage", "onSuccess: " + currentpage);
                                JSONArray array = object.getJSONArray("data");
                                // Dividing by the page size and rounding up counts a partial last
                                // page: 20 records give 2 pages, 21 give 3.
                                double d = Double.parseDouble(result_data) / 10;
                                totalpage = (int) Math.ceil(d);

                                for (int i = 0; i < array.length(); i++) {
                                    Map<String, String> map = new HashMap<>();
                                    JSONObject json = array.getJSONObject(i);
                                    // Each field is read with a getter that throws JSONException
                                    // when the field is missing. That ends the loop, and the rows
                                    // added before it stay in list.
                                    String tasktype = String.valueOf(json.getInt("tasktype"));
                                    String money = String.valueOf(json.getDouble("leftTaskAllMoney"));
                                    String count = String.valueOf(json.getInt("leftTaskNum"));
                                    String woid = String.valueOf(json.getInt("woid"));

                                    map.put("wname", json.getString("wname"));
                                    map.put("shixian", json.getString("endtime"));
                                    map.put("templatetype", json.getString("templatetype"));
                                    map.put("isold", json.getString("isold"));
                                    map.put("isnew", json.getString("isnew"));
                                    map.put("count", count);
                                    map.put("money", money);
                                    map.put("woid", woid);
                                    // Maps the numeric task type to its display label. A code not
                                    // listed here leaves the row without a tasktype entry.
                                    switch (tasktype) {
                                        case "1":
                                            map.put("tasktype", "端架检查");
                                            break;
                                        case "0":
                                            map.put("tasktype", "货架检查");
                                            break;
                                        case "10":
                                            map.put("tasktype", "多点二陈");
                                            break;
                                        case "13":
                                            map.put("tasktype", "深度调研");
                                            break;
                                        case "11":
                                            map.put("tasktype", "多图任务");
                                            break;
                                        case "12":
                                            map.put("tasktype", "问卷调查");
                                            break;
                                        case "2":
                                            map.put("tasktype", "堆头检查");
                                            break;
                                        case "3":
                                            map.put("tasktype", "包柱检查");
                                            break;
                                        case "4":
                                            map.put("tasktype", "促销员检查");
                                            break;
                                        case "5":
                                            map.put("tasktype", "收银台检查");
                                            break;
                                        case "6":
                                            map.put("tasktype", "冷风柜检查");
                                            break;
                                        case "7":
                                            map.put("tasktype", "非货架检查");
                                            break;
                                        case "8":
                                            map.put("tasktype", "通用检查");
                                            break;
                                        case "9":
                                            map.put("tasktype", "完美门店");
                                            break;
                                    }
                                    // The coordinates from the fragment arguments are copied into
                                    // every row alongside the record's own fields.
                                    map.put("xz", xz);
                                    map.put("yz", yz);
                                    list.add(map);


                                }
                                // Passes the same list the adapter was built with, so rows from
                                // every page loaded since the last clear are shown.
                                adapter.setList(list);
                                adapter.notifyDataSetChanged();
                            } else {

                                // When success is false, the server's message text is shown and
                                // list, currentpage and totalpage stay as they were.
                                String error = object.getString("message");
                                Toast.makeText(MyApplication.getInstance()
                                        .getAppContext(), error, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Object reasonObj) {
                        DialogUtils.closeSmallLoadingDialog();
                        // A failure changes no paging state, so pulling again asks for the same
                        // page.
                        listView.onRefreshComplete();
                        Toast.makeText(MyApplication.getInstance()
                                .getAppContext(), "数据获取失败,请检查网络或重试~", Toast.LENGTH_SHORT).show();
                        System.out.println("aaaa" + reasonObj.toString());
                    }
                }));
    }


    /**
     * Built with the no-argument constructor, so it handles messages on the looper of the thread
     * that creates the fragment.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Reloads from page 0 with the stored keyword and task types.
                case 1:
                    list.clear();
                    adapter.notifyDataSetChanged();
                    getData(0);
                    break;
                // Stores the keyword and resets currentpage but does not fetch; a following
                // message 1 applies it.
                case 2:
                    keyword = msg.obj.toString();
                    currentpage = 0;
                    break;
                // Stores the task type filter for later requests without reloading.
                case 3:
                    tasktypes = msg.obj.toString();
                    break;
            }
        }
    };

}
