/*
 * Shows a paged, sortable list of tasks for one city, loaded ten at a time from the task/listTask
 * endpoint. A sort change, a city change, a bus event or the fragment being shown again goes
 * through getData with page 0, which clears the shared list and requests afresh; a pull-up calls
 * getData with the next page and appends to it. getData and the pull callbacks share the paging
 * counters currentpage and totalpage, and a sequence number makes only the most recent request's
 * success reach the list. The fragment registers on EventBus when its view is built and
 * unregisters when the view is destroyed.
 */
package com.calverel.xiangpai.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.activity.SelectCityActivity;
import com.calverel.xiangpai.adapter.TaskFilterAdapter;
import com.calverel.xiangpai.base.Constants;
import com.calverel.xiangpai.base.MyApplication;
import com.calverel.xiangpai.beans.MainPgaeEvent;
import com.calverel.xiangpai.beans.TaskFilterFrgEvent;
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
 * 首页的筛选任务列表页fragment
 */
public class TaskFilterFragment extends BaseFragment implements View.OnClickListener {
    private PullToRefreshListView listView;
    private TaskFilterAdapter adapter;
    /**
     * The same list object is handed to the adapter and is cleared and refilled in place, so every
     * change to it must be followed by notifyDataSetChanged for the rows to update.
     */
    List<Map<String, String>> list = new ArrayList<>();
    private RelativeLayout rl_juli, rl_jine;
    private LinearLayout ll_switchcity, ll_taskmap;
    private TextView jine, juli, tv_city,tv_notask;
    private ImageView menu, jine_paixu, juli_paixu;
    private View jine_line, juli_line;
    /**
     * Set only after the views exist, so lazyLoad never touches the adapter before initView has
     * created it.
     */
    protected boolean isPrepared;
    private int currentpage = 0; //下一次要获取的页码
    private int totalpage = 0; //获取任务列表总页数
    private int previousPage = 0; //记录下拉时，当前启用的是第几页
    /**
     * Filled from the "lat" and "lon" arguments as strings and sent unchanged as the lat and lng
     * request parameters.
     */
    private String xz, yz; //经纬度
    /**
     * Sort code sent as sortType: "0" and "1" go with the jine control, "2" and "3" with the juli
     * control; only setSelect and onClick change it.
     */
    private String type = "1";
    private String city;//筛选城市,默认登录用户所在城市
    private int requestSeq = 0; //最近一次请求的序号，旧请求的结果将被忽略

    /**
     * The coordinates are stored as strings; because the parameters are boxed Double, a null
     * coordinate becomes the text "null".
     */
    public static TaskFilterFragment newInstance(Double lat, Double lon, String city) {
        Bundle args = new Bundle();
        args.putString("lat", String.valueOf(lat));
        args.putString("lon", String.valueOf(lon));
        args.putString("city", city);
        TaskFilterFragment fragment = new TaskFilterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // isPrepared is set only after initView and setListener, so the lazyLoad call that follows
        // can pass its guard.
        setUserVisibleHint(true);
        View view = inflater.inflate(R.layout.fragment_filtertask, container, false);
        initView(view);
        setListener();
        isPrepared = true;
        lazyLoad();
        return view;
    }


    private void initView(View view) {
        // Paired with the unregister in onDestroyView; each new view registers once and each
        // destroyed view unregisters once.
        EventBus.getDefault().register(this);

        Bundle arguments = getArguments();
        if (arguments != null) {
            xz = arguments.getString("lat");
            yz = arguments.getString("lon");
            city = arguments.getString("city");
            // A missing or blank city argument falls back to the logged-in user's saved area,
            // which the city-change event also updates.
            if (StringUtils.isBlank(city)) {
                city = MyApplication.getInstance().getUserInfo().getArea();
            }
        }
        listView = view.findViewById(R.id.lv_task);
        tv_notask = view.findViewById(R.id.tv_notask);
        rl_juli = view.findViewById(R.id.rl_juli);
        rl_jine = view.findViewById(R.id.rl_jine);
        ll_switchcity = view.findViewById(R.id.ll_switchcity);
        ll_taskmap = view.findViewById(R.id.ll_taskmap);
        juli = view.findViewById(R.id.juli);
        jine = view.findViewById(R.id.jine);
        tv_city = view.findViewById(R.id.tv_city);
        menu = view.findViewById(R.id.menu);
        jine_paixu = view.findViewById(R.id.jine_paixu);
        juli_paixu = view.findViewById(R.id.juli_paixu);
        juli_line = view.findViewById(R.id.juli_line);
        jine_line = view.findViewById(R.id.jine_line);

        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);//只可以上拉
        adapter = new TaskFilterAdapter(list, getActivity());
        listView.setAdapter(adapter);
        tv_city.setText(city);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            //下拉刷新
            @Override
            public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
                // currentpage equal to 1 means only page 0 is loaded, so there is nothing above it
                // to fetch.
                if (currentpage == 1) {
                    Toast.makeText(getActivity(), "没有更多数据了~", Toast.LENGTH_SHORT).show();
                    // No request runs in this branch, and getData's callbacks are the only other
                    // calls to onRefreshComplete, so the indicator is stopped here after 1000 ms.
                    listView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //停止刷新
                            listView.onRefreshComplete();
                        }

                    }, 1000);// 刷新完毕

                } else {
                    getData(previousPage, true);
                }
            }

            //上拉刷新
            @Override
            public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {

                // Before the first response both counters are 0, so a pull-up then also reports no
                // more data. With 23 records totalpage is 3 and pulls load pages 1 and 2; after
                // page 2, currentpage is 3 and pulling stops.
                if (currentpage == totalpage) {
                    Toast.makeText(getActivity(), "没有更多数据了~", Toast.LENGTH_SHORT).show();
                    listView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //停止刷新
                            listView.onRefreshComplete();
                        }

                    }, 1000);// 刷新完毕

                } else {
                    // Passing false keeps the rows already shown, so the next page is appended.
                    getData(currentpage, false);
                }

            }
        });
        // Starts the first load with sort code "1", which also clears the list and requests page
        // 0.
        setSelect(1);
    }


    /*
     * 每当排序类型切换就清空list，清空adapter
     */
    private void setSelect(int i) {
        // Greys both controls first, so only the chosen one is highlighted. Each case sets the
        // sort code, empties the list and reloads from page 0, so pages from different sorts never
        // mix; a value outside 0 to 3 only resets the views.
        resetView();
        switch (i) {
            case 1:
                jine.setTextColor(getActivity().getResources().getColor(R.color.orange));
                jine_line.setVisibility(View.VISIBLE);
                jine_paixu.setVisibility(View.VISIBLE);
                jine_paixu.setImageResource(R.drawable.paixu_down);
                type = "1";
                list.clear();
                adapter.setList(list);
                adapter.notifyDataSetChanged();
                getData(0, true);
                break;
            case 0:
                jine.setTextColor(getActivity().getResources().getColor(R.color.orange));
                jine_line.setVisibility(View.VISIBLE);
                jine_paixu.setVisibility(View.VISIBLE);
                jine_paixu.setImageResource(R.drawable.paixu_up);
                type = "0";
                list.clear();
                adapter.setList(list);
                adapter.notifyDataSetChanged();
                getData(0, true);
                break;
            case 2:
                juli.setTextColor(getActivity().getResources().getColor(R.color.orange));
                juli_line.setVisibility(View.VISIBLE);
                juli_paixu.setVisibility(View.VISIBLE);
                juli_paixu.setImageResource(R.drawable.paixu_up);
                type = "2";
                list.clear();
                adapter.setList(list);
                adapter.notifyDataSetChanged();
                getData(0, true);

                break;
            case 3:
                juli.setTextColor(getActivity().getResources().getColor(R.color.orange));
                juli_line.setVisibility(View.VISIBLE);
                juli_paixu.setVisibility(View.VISIBLE);
                juli_paixu.setImageResource(R.drawable.paixu_down);
                type = "3";
                list.clear();
                adapter.setList(list);
                adapter.notifyDataSetChanged();
                getData(0, true);

                break;
        }
    }


    private void setListener() {
        rl_juli.setOnClickListener(this);
        rl_jine.setOnClickListener(this);
        menu.setOnClickListener(this);
        ll_switchcity.setOnClickListener(this);
        ll_taskmap.setOnClickListener(this);

    }


    /*
     * 页面准备好且可见时：
     * 有网清空列表，没网提示
     */
    @Override
    protected void lazyLoad() {
        // isVisible comes from BaseFragment; before the view is ready or while hidden this does
        // nothing.
        if (!isPrepared || !isVisible) {
            return;

        }
        // With a connection this only empties the list; it does not start a request itself.
        if (NetWorkUtils.isNetworkConnected(getActivity())) {
            list.clear();
            adapter.notifyDataSetChanged();
        } else {
            Toast.makeText(getActivity(), "无网络", Toast.LENGTH_SHORT).show();
        }


    }


    /**
     * 按当前排序类型获取第 page 页任务，isUppull 为 true 时先清空列表
     */
    private void getData(final int page, final boolean isUppull) {
        // Each call takes a new number, and a success handler whose number no longer matches
        // returns without touching the list. For example, switching sorts twice quickly sends
        // requests 5 and 6; if request 5 returns late, it only closes the dialog and the refresh
        // indicator.
        final int seq = ++requestSeq;
        if (isUppull) {
            // The list is cleared before the request returns, so on failure the screen stays empty.
            list.clear();
            adapter.notifyDataSetChanged();
        }
        DialogUtils.showSmallLoadingDialog(getActivity(), "加载中");
        String url = Constants.BASE_IP + "task/listTask";
        RequestParams params = new RequestParams();
        // start carries the page index, not a record offset: page 2 is sent as "2" with length
        // "10".
        params.put("start", String.valueOf(page));
        // The token is added only for a logged-in user; otherwise the request goes without it.
        if (MyApplication.getInstance().getUserInfo().isLogin()) {
            params.put("token", MyApplication.getInstance().getUserInfo().getToken());
        }
        params.put("sortType", type);
        params.put("length", "10");
        params.put("city", city);
        params.put("lat", xz);
        params.put("lng", yz);
        params.put("ispoint", "1");
        CommonOkHttpClient.post(CommonRequest.createPostRequest(url, params),
                new DisposeDataHandle(new DisposeDataListener() {
                    @Override
                    public void onSuccess(Object responseObj) {
                        // The dialog and refresh indicator are closed before the sequence check,
                        // so a response that is dropped still ends the loading state.
                        DialogUtils.closeSmallLoadingDialog();
                        listView.onRefreshComplete();
                        if (seq != requestSeq) {
                            return;
                        }
                        LogUtils.e(responseObj.toString());
                        try {
                            JSONObject object = new JSONObject(responseObj.toString());
                            Boolean b = object.getBoolean("success");
                            if (b) {
                                // Stored as a double so that dividing by 10.0 keeps the fraction
                                // that Math.ceil rounds up.
                                double total = object.getInt("recordsTotal");
                                if (total==0){
                                    tv_notask.setVisibility(View.VISIBLE);
                                }else{
                                    tv_notask.setVisibility(View.GONE);
                                }
                                // The next page to request is one past the page just loaded,
                                // whatever its row count.
                                currentpage = page + 1;//下一次要获取的页码
                                Log.d("currentpage", "onSuccess: "+currentpage);
                                JSONArray jsonArray = object.getJSONArray("data");
                                // Rounds up to whole pages of ten: 23 records give ceil(2.3) = 3
                                // pages, 20 give 2, 0 give 0.
                                totalpage = (int) Math.ceil((total / 10.0));

                                int length = jsonArray.length();
                                for (int i = 0; i < length; i++) {
                                    HashMap<String, String> map = new HashMap<>();
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                                    map.put("wname", jsonObject.optString("wname"));
                                    map.put("sname", jsonObject.optString("sname"));
                                    // Unlike the optString fields, these four use getString, so a
                                    // task without one of them throws JSONException and stops
                                    // parsing the rest of this page.
                                    map.put("endtime", jsonObject.getString("endtime"));
                                    map.put("templatetypeStr", jsonObject.getString("templatetypeStr"));
                                    map.put("isold", jsonObject.getString("isold"));
                                    map.put("isnew", jsonObject.getString("isnew"));
                                    map.put("distance", jsonObject.optString("distance"));
                                    map.put("commission", jsonObject.optString("commission"));
                                    // optInt gives 0 when the field is missing, so every row
                                    // stores "0" or a number as text.
                                    map.put("ispoint", String.valueOf(jsonObject.optInt("ispoint")));
                                    map.put("tid", jsonObject.optString("tid"));
                                    map.put("ctid", jsonObject.optString("ctid"));
                                    map.put("woid", jsonObject.optString("woid"));
                                    map.put("city", jsonObject.optString("city"));
                                    map.put("issale", jsonObject.optString("issale"));
                                    // The request coordinates are copied into each row so the
                                    // adapter can use them per item.
                                    map.put("xz", xz);
                                    map.put("yz", yz);
                                    map.put("slocation", jsonObject.optString("slocation"));
                                    map.put("isEmergency", jsonObject.optString("isEmergency"));

                                    list.add(map);
                                }
                                // Reassigns the same list object and redraws it, showing rows
                                // appended to whatever the list held.
                                adapter.setList(list);
                                adapter.notifyDataSetChanged();
                            } else {
                                // When success is false, the server's message is shown and the
                                // list is left as it was.
                                String data = object.getString("message");
                                Toast.makeText(MyApplication.getInstance().getAppContext(), data, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Object reasonObj) {
                        // Failures are not checked against the sequence number, so a failed older
                        // request still closes the dialog and shows the error toast.
                        DialogUtils.closeSmallLoadingDialog();
                        listView.onRefreshComplete();
                        Toast.makeText(MyApplication.getInstance().getAppContext(), "数据获取失败,请检查网络或重试~", Toast.LENGTH_SHORT).show();
                        System.out.println("aaaa" + reasonObj.toString());


                    }
                }));


    }


    @Override
    public void onClick(View v) {
        Intent i;
        // The city picker is opened with flag "list"; this method does not change the city itself.
        switch (v.getId()) {
            case R.id.ll_switchcity://切换城市
                i = new Intent(getActivity(), SelectCityActivity.class);
                i.putExtra("flag", "list");
                startActivity(i);
                break;
            case R.id.ll_taskmap://切换至地图视图
                // Posted on the shared bus for other subscribers; this fragment does not subscribe
                // to MainPgaeEvent.
                EventBus.getDefault().post(new MainPgaeEvent(4, "0"));
                break;
            case R.id.menu:
                EventBus.getDefault().post(new MainPgaeEvent(1, ""));
                break;
            case R.id.rl_juli:
                // A second tap on juli switches between "2" and "3"; coming from a jine sort it
                // starts at "2".
                if (type.equals("2")) {
                    type = "3";
                    setSelect(3);
                } else if (type.equals("3")) {
                    type = "2";
                    setSelect(2);
                } else {
                    type = "2";
                    setSelect(2);
                }
                break;
            case R.id.rl_jine:
                // A second tap on jine switches between "1" and "0"; coming from a juli sort it
                // starts at "1".
                if (type.equals("0")) {
                    type = "1";
                    setSelect(1);
                } else if (type.equals("1")) {
                    type = "0";
                    setSelect(0);
                } else {
                    type = "1";
                    setSelect(1);
                }
                break;
            default:
                break;
        }
    }

    @SuppressLint("ResourceAsColor")
    private void resetView() {
        // Greys both text controls and hides both underlines and arrows; setSelect relies on this
        // to leave one control highlighted.
        jine.setTextColor(getActivity().getResources().getColor(R.color.grey));
        juli.setTextColor(getActivity().getResources().getColor(R.color.grey));
        jine_line.setVisibility(View.GONE);
        jine_paixu.setVisibility(View.GONE);
        juli_line.setVisibility(View.GONE);
        juli_paixu.setVisibility(View.GONE);

    }



    /*
     * 在筛选下拉中选择城市 ，区域后回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(TaskFilterFrgEvent event) {
        Log.d("", "onEventBus: TaskFilterFrgEvent" + event.getMessage());
        // This local type is the event's kind and hides the sort-code field, which stays unchanged
        // here.
        int type = event.getType();
        switch (type) {
            case 1:
                /*
                 * 获取城市
                 */
                String msg = event.getMessage();
                tv_city.setText(msg);
                city = msg;
                // The chosen city is also written into the user info and saved, so it becomes the
                // fallback city used by initView.
                MyApplication.getInstance().getUserInfo().setArea(msg);
                MyApplication.getInstance().getUserInfo().saveInfo();
                getData(0, true);
                break;
            // Reloads page 0 with the current city and sort code.
            case 4:
                getData(0, true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters from the bus so a destroyed view gets no further events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtils.e("onHide--->"+hidden);
        // Each time the fragment is shown again, the list is emptied and page 0 is fetched again
        // with the current sort code and city.
        if(hidden == false){
            list.clear();
            adapter.setList(list);
            adapter.notifyDataSetChanged();
            getData( 0, true);
        }
    }
}
