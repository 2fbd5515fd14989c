/*
 * Lists the user's task orders with state 0, 10 per page, in a pull-to-refresh list, optionally
 * filtered by a search keyword sent as wname. The first visible load, pull-down, and EventBus
 * search or refresh events all restart from page one. Pull-up asks for the next page until
 * currentpage reaches the totalpage from the last response. Each order is flattened into a string
 * map for TaskYQDAdapter and tagged with the x and y fragment arguments. The adapter asks for
 * calendar permission through checkPermission, which goes through the generated dispatcher and
 * reads back hasCalendarPermission.
 */
package com.calverel.xiangpai.fragment;

import android.Manifest;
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
import com.calverel.xiangpai.adapter.TaskYQDAdapter;
import com.calverel.xiangpai.base.Constants;
import com.calverel.xiangpai.base.MyApplication;
import com.calverel.xiangpai.beans.MainPgaeEvent;
import com.calverel.xiangpai.beans.YQDFrgEvent;
import com.calverel.xiangpai.utils.ACache;
import com.calverel.xiangpai.utils.DialogUtils;
import com.calverel.xiangpai.utils.NetWorkUtils;
import com.calverel.xiangpai.utils.TaskUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.util.LogUtils;
import com.okhttp.CommonOkHttpClient;
import com.okhttp.listener.DisposeDataHandle;
import com.okhttp.listener.DisposeDataListener;
import com.okhttp.request.CommonRequest;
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

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class YiQiangDanFragment extends BaseFragment implements TaskYQDAdapter.CheckCalendarPermissonListener {
    private PullToRefreshListView listView;
    private TextView tv_taskno;
    /**
     * One map per order, with string values only, shared by reference with the adapter.
     */
    List<Map<String, String>> list = new ArrayList<>();
    private TaskYQDAdapter adapter;
    protected boolean isPrepared;//页面是否初始化
    /**
     * Coordinates from the x and y arguments. They stay null when no arguments were given and are
     * copied into every row as xz and yz.
     */
    private String xz, yz;
    /**
     * Current search text, sent as wname when not blank. Only the search event sets it; pull-down,
     * lazyLoad and the refresh event clear it.
     */
    String keyword = "";
    private ACache mCache;
    /**
     * Set to starCount + 1 on each successful response, so it holds the start value for the next
     * pull-up.
     */
    private int currentpage = 0;
    private int totalpage = 0;
    private Handler mHandler = new Handler();
    /**
     * Written only by the permission callbacks below; checkPermission returns it.
     */
    private boolean hasCalendarPermission = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_task_yiqiangdan, container, false);
        initView(view);
        // Must be set before lazyLoad, whose guard returns early without it.
        isPrepared = true;
        lazyLoad();
        return view;
    }


    private void initView(View view) {
        // Registered once per created view and unregistered in onDestroyView.
        EventBus.getDefault().register(this);
        mCache = ACache.get(getActivity());
        listView = (PullToRefreshListView) view.findViewById(R.id.lv_task_yiqiangdan);
        tv_taskno = (TextView) view.findViewById(R.id.tv_taskno);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new TaskYQDAdapter(list, getActivity());
        listView.setAdapter(adapter);
        // Arguments are optional. Without them, xz and yz stay null and every row carries null
        // under those keys.
        Bundle bundle = getArguments();
        if (null != bundle) {
            xz = bundle.getString("x");
            yz = bundle.getString("y");
        }
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down drops any active search before reloading page one.
                keyword = "";
                getData(0, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // When every page is loaded, no request is sent and the indicator is closed 1000
                // ms later.
                if (currentpage >= totalpage) {
                    Toast.makeText(getActivity(), "没有更多数据了~", Toast.LENGTH_SHORT).show();
                    listView.postDelayed((new Runnable() {
                        @Override
                        public void run() {
                            listView.onRefreshComplete();
                        }
                    }), 1000);
                } else {
                    getData(currentpage, false);
                }
            }
        });
        // The fragment itself answers the adapter's calendar permission checks.
        adapter.setCheckCalendarPermissonListener(this);
    }

    @Override
    protected void lazyLoad() {
        if (!isPrepared || !isVisible) {
            return;
        }
        if (NetWorkUtils.isNetworkConnected(getActivity())) {
            // This path clears the list itself and calls getData with false, so currentpage is not
            // reset before the request. The response then sets it to 1 from starCount 0.
            list.clear();
            adapter.notifyDataSetChanged();
            keyword = "";
            getData(0, false);
        } else {
            Toast.makeText(getActivity(), "网络连接错误，请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * When isBottom is true, the list and currentpage are reset before the request. In both cases
     * starCount is sent as start with length 10, states 0 and the token, and wname only when
     * keyword is not blank; null, empty or whitespace text leaves it out. Rows from the response
     * are appended.
     */
    private void getData(final int starCount, boolean isBottom) {
        if (isBottom) {
            list.clear();
            adapter.notifyDataSetChanged();
            currentpage = 0;
        }
        DialogUtils.showSmallLoadingDialog(getActivity(), "加载中");
        String USER_HOME_INDEX = Constants.BASE_IP + "taskorder/getUserTaskOrderByState";
        com.okhttp.request.RequestParams params = new com.okhttp.request.RequestParams();
        params.put("start", String.valueOf(starCount));
        params.put("token", MyApplication.getInstance().getUserInfo().getToken());
        params.put("length", "10");
        params.put("states", "0");
        if (StringUtils.isNotBlank(keyword)) {
            params.put("wname", keyword);
            // The search analytics event is logged for every request carrying a keyword, including
            // later pages of the same search.
            MobclickAgent.onEvent(getActivity(), "search_task");
        }
        CommonOkHttpClient.
                post(CommonRequest.createPostRequest(USER_HOME_INDEX, params),
                        new DisposeDataHandle(new DisposeDataListener() {
                            @Override
                            public void onSuccess(Object responseObj) {
                                DialogUtils.closeSmallLoadingDialog();
                                listView.onRefreshComplete();
                                LogUtils.e(responseObj.toString());
                                try {
                                    JSONObject jsonObject = new JSONObject(responseObj.toString());
                                    Log.d("LoginActivity", "onSuccess: " + jsonObject.toString());
                                    boolean objs = jsonObject.getBoolean("success");
                                    if (objs) {
                                        double totalCount = jsonObject.getInt("recordsTotal");
                                        // Derived from the request rather than incremented, so
                                        // repeating a request for the same start leaves it
                                        // unchanged; for example, start 2 gives 3.
                                        currentpage = starCount + 1;
                                        // Double division keeps the fraction: 15 records give 1.5,
                                        // and ceil makes that 2 pages.
                                        double ddd = totalCount / 10;
                                        totalpage = (int) Math.ceil(ddd);
                                        JSONArray data = jsonObject.getJSONArray("data");
                                        int datas = data.length();

                                        // The empty-state text is set here and follows this page's
                                        // size only.
                                        if (datas == 0) {
                                            tv_taskno.setText("任务栏是空的，快去抢任务吧");
                                            tv_taskno.setVisibility(View.VISIBLE);
                                        } else {
                                            tv_taskno.setVisibility(View.GONE);
                                        }
                                        String grade = MyApplication.getInstance().getUserInfo().getIgrade();
                                        for (int i = 0; i < datas; i++) {
                                            Map<String, String> map = new HashMap<String, String>();
                                            JSONObject obj = data.getJSONObject(i);
                                            // tasktype, ispoint, oid, tid, commission, wname and
                                            // endtime use get accessors, which throw JSONException
                                            // when the field is absent and abort the loop. Rows
                                            // already added stay in the list, but setList and
                                            // notifyDataSetChanged are skipped.
                                            String tasktype = String.valueOf(obj.getInt("tasktype"));
                                            String ispoint = String.valueOf(obj.getInt("ispoint"));
                                            String sname = obj.optString("sname");
                                            String state = "已抢单";
                                            String wname = obj.getString("wname");
                                            String shixian = obj.getString("endtime");
                                            String oid = String.valueOf(obj.getInt("oid"));
                                            String tid = String.valueOf(obj.getInt("tid"));
                                            String commission = String.valueOf(obj.getInt("commission"));
                                            String x = obj.optString("x");
                                            String y = obj.optString("y");
                                            String linqi = obj.optString("linqi");
                                            String qtype = obj.optString("qtype");
                                            String templatetype = obj.optString("templatetype");
                                            String iszifa = obj.optString("iszifa");
                                            // Only the value converted by TaskUtil.getTaksType is
                                            // stored under tasktype; the raw number is not kept.
                                            String isNew = TaskUtil.getTaksType(tasktype);
                                            map.put("ispoint", ispoint);
                                            map.put("storename", sname);
                                            map.put("state", state);
                                            map.put("wname", wname);
                                            map.put("shixian", shixian);
                                            map.put("oid", oid);
                                            map.put("tid", tid);
                                            map.put("commission", commission);
                                            map.put("x", x);
                                            map.put("y", y);
                                            map.put("linqi", linqi);
                                            map.put("qtype", qtype);
                                            map.put("templatetype", templatetype);
                                            map.put("iszifa", iszifa);
                                            map.put("tasktype", isNew);
                                            map.put("xz", xz);
                                            map.put("yz", yz);
                                            map.put("slocation", obj.optString("slocation"));
                                            map.put("todo", "查看任务");

                                            list.add(map);
                                        }
                                        adapter.setList(list);
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        String msg = jsonObject.getString("message");
                                        // Uses the application context, so the toast does not
                                        // depend on the fragment still being attached.
                                        Toast.makeText(MyApplication.getInstance().getAppContext(), msg, Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    // Malformed JSON or a missing required field ends here with
                                    // only a stack trace; the dialog and the indicator were
                                    // already closed.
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(YQDFrgEvent event) {
        LogUtils.e("刷新已抢单列表");
        Log.d("", "onEventBus: taskkeyword" + event.getKeyword());
        // Types 1 and 4 both reload from page one with a reset and then post MainPgaeEvent type
        // 11, which goes out before the asynchronous response arrives. Other types are ignored.
        switch (event.getType()) {
            case 1:    //搜索
                // The keyword stays active for later pull-up pages until pull-down, lazyLoad or a
                // type 4 event clears it.
                keyword = event.getKeyword();
                getData(0, true);
                EventBus.getDefault().post(new MainPgaeEvent(11, ""));
                break;
            case 4://刷新
                keyword = "";
                getData(0, true);
                EventBus.getDefault().post(new MainPgaeEvent(11, ""));
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register in initView.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean checkPermission() {
        YiQiangDanFragmentPermissionsDispatcher.checkCalendarPermissionWithPermissionCheck(this);
        return hasCalendarPermission;
    }

    @NeedsPermission({Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR})
    public void checkCalendarPermission() {
        hasCalendarPermission = true;

    }

    @OnShowRationale({Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR})
    void showRationaleForCamera(PermissionRequest request) {
        hasCalendarPermission = false;

    }

    @OnPermissionDenied({Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR})
    void onCameraDenied() {
        hasCalendarPermission = false;

    }

    @OnNeverAskAgain({Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR})
    void onCameraNeverAskAgain() {
        hasCalendarPermission = false;
    }

}
