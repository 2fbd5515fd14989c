/*
 * Shows the user's task orders in state 7 as a paged pull-to-refresh list, ten rows per request.
 * lazyLoad runs the first fetch once the view exists and the fragment is visible. Pull gestures
 * and the public handler trigger later fetches through getData. getData posts the page index,
 * token and optional keyword, turns each returned order into a string map with a task-type label,
 * and appends it to the shared list the adapter shows. Page counters set by each successful
 * response decide whether a pull loads more or only shows a toast.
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
import com.calverel.xiangpai.activity.MyTasksActivity;
import com.calverel.xiangpai.adapter.TaskDQRAdapter;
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

public class DaiQurenFragment extends BaseFragment {
    private TaskDQRAdapter adapter;
    private PullToRefreshListView listView;
    private TextView tv_taskno;
    /**
     * Set only after initView has built the views, so lazyLoad called earlier returns without
     * touching the null list view or adapter.
     */
    protected boolean isPrepared;
    /**
     * Coordinates read from the "x" and "y" arguments; they stay null without arguments and are
     * copied into every row as "xz" and "yz".
     */
    private String xz;
    private String yz;

    private MyTasksActivity mActivity;

    /**
     * Backing list handed to the adapter; fetches append to it, and only lazyLoad and handler
     * message 1 clear it.
     */
    List<Map<String, String>> list = new ArrayList<Map<String, String>>();
    private ACache mCache;
    /**
     * Set to the requested page plus one after each successful response, so it counts pages loaded
     * so far; 0 means none yet.
     */
    private int currentpage = 0;
    /**
     * Page count derived from recordsTotal in getData; pull-up stops once currentpage reaches it.
     */
    private int totalpage = 0;
    private int nextpage = 0;
    private int previousPage = 0;
    private int allRow = 0;
    /**
     * Empty by default, so no name filter is sent until handler message 2 sets one.
     */
    private String keyword="";
    public DaiQurenFragment() {
        // Required empty public constructor
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the fragment is attached to any activity other than
        // MyTasksActivity.
        mActivity = (MyTasksActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view=inflater.inflate(R.layout.tab_task_yiqiangdan, container, false);
        System.out.println("DaiQurenFragmentOncreate");

        initView(view);
        // Must be set after initView so the lazyLoad call just below can pass its guard.
        isPrepared = true;
        lazyLoad();
        return view;
    }

    private void initView(View view) {
        mCache=ACache.get(getActivity());
        listView=(PullToRefreshListView)view.findViewById(R.id.lv_task_yiqiangdan);
        tv_taskno=(TextView)view.findViewById(R.id.tv_taskno);

        // Only pulling from the list end is enabled, so loading more pages goes through
        // onPullUpToRefresh.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // The adapter shares the same list object that getData later fills.
        adapter =new TaskDQRAdapter(list, getActivity());
        Bundle bundle = getArguments();
        if (bundle != null) {
            xz = bundle.getString("x");
            yz = bundle.getString("y");
        }
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A toast replaces the fetch when exactly one page has been loaded; the delayed
                // onRefreshComplete lets the pull indicator reset after the toast.
                if(currentpage==1){
                    Toast.makeText(getActivity(), "没有更多数据了~", Toast.LENGTH_SHORT).show();
                    listView.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            listView.onRefreshComplete();
                        }
                    }, 1000);
                }else {
                    getData(previousPage);
                }
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With 23 records totalpage is 3; after pages 0, 1 and 2 load, currentpage is 3
                // and further pulls only show the toast.
                if(currentpage>=totalpage){
                    Toast.makeText(getActivity(), "没有更多数据了~", Toast.LENGTH_SHORT).show();
                    listView.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            listView.onRefreshComplete();
                        }
                    }, 1000);
                }else {
                    // currentpage already holds the next page index, because each response stores
                    // the requested page plus one.
                    getData(currentpage);
                }
            }
        });
    }

    @Override
    protected void lazyLoad() {
        System.out.println("DaiQurenFragmentload");
        System.out.println("DaiQurenFragmentload" + isPrepared + isVisible);
        // isVisible is inherited from BaseFragment; both the flag and prepared views are needed
        // before loading.
        if(!isPrepared || !isVisible) {
            return;
        }
        // With no connection nothing is cleared or fetched, and the current rows stay on screen.
        if (NetWorkUtils.isNetworkConnected(getActivity()))
            {
                // Clearing and notifying before getData(0) keeps rows from an earlier load from
                // mixing with the fresh first page.
                list.clear();
                adapter.notifyDataSetChanged();
                getData(0);
            }
    }
    private void getData(final int page) {
        // The loading dialog is closed in both onSuccess and onFailure.
        DialogUtils.showSmallLoadingDialog(getActivity(),"加载中...");
        String url=Constants.BASE_IP+"taskorder/getUserTaskOrderByState";
        RequestParams params=new RequestParams();
        // The page index, not a row offset, is sent as "start", with a fixed page length of 10.
        params.put("start", String.valueOf(page));
        params.put("length", "10");
        params.put("token", MyApplication.getInstance().getUserInfo().getToken());
        params.put("states", "7");
        // Blank or whitespace-only keywords are not sent, and the analytics event is counted only
        // when a filter is applied.
        if (StringUtils.isNotBlank(keyword)) {
            params.put("wname", keyword);
            MobclickAgent.onEvent(getActivity(),"search_task");
        }
        CommonOkHttpClient.post(CommonRequest.createPostRequest(url, params), new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                DialogUtils.closeSmallLoadingDialog();
                // Stops the pull indicator even when the response later fails to parse.
                listView.onRefreshComplete();
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(responseObj.toString());
                    Log.d("LoginActivity", "onSuccess: "+jsonObject.toString());
                    // getBoolean throws JSONException if "success" is missing, which skips the
                    // rest of this handler.
                    Boolean success=jsonObject.getBoolean("success");
                    if(success){

                        // Reading the int into a double makes records/10 a floating division, so
                        // ceil rounds up: 23 gives 2.3 and then 3, and 0 gives 0.
                        double records= jsonObject.getInt("recordsTotal");
                        currentpage=page+1;
                        JSONArray dataObject = jsonObject.getJSONArray("data");
                        totalpage=(int)Math.ceil(records/10);
                        int length=dataObject.length();
                        // The empty message depends only on this response, so an empty later page
                        // shows it even while earlier rows remain listed.
                        if(length==0){
                            tv_taskno.setText("当前没有待确认的订单~");
                            tv_taskno.setVisibility(View.VISIBLE);
                        }else{
                            tv_taskno.setVisibility(View.GONE);
                        }
                        // A missing required field such as tasktype or oid throws JSONException
                        // and stops the loop; rows already added stay in the list but setList and
                        // notify are skipped for this batch.
                        for (int i = 0; i < length; i++) {
                            Map<String, String> mapdata = new HashMap<>();
                            JSONObject job = dataObject.getJSONObject(i);
                            String tasktype=String.valueOf(job.getInt("tasktype"));
                            mapdata.put("ispoint",String.valueOf(job.getInt("ispoint")));
                            // optString keeps rows whose optional fields are missing, while getInt
                            // and getString fields abort the parse.
                            mapdata.put("storename",job.optString("sname"));
                            mapdata.put("state","待确认");
                            mapdata.put("wname",job.getString("wname"));
                            mapdata.put("shixian",job.getString("endtime"));
                            mapdata.put("oid",String.valueOf(job.getInt("oid")));
                            mapdata.put("tid",String.valueOf(job.getInt("tid")));
                            mapdata.put("commission",String.valueOf(job.getInt("commission")));
                            mapdata.put("x",job.optString("x"));
                            mapdata.put("y",job.optString("y"));
                            mapdata.put("templatetype",job.optString("templatetype"));

                            // Codes 0 to 13 map to display labels; any other code leaves the
                            // "tasktype" key absent from the row.
                            switch (tasktype){
                                case "0":
                                    mapdata.put("tasktype", "货架检查");
                                    break;
                                case "1":
                                    mapdata.put("tasktype", "端架检查");
                                    break;
                                case "2":
                                    mapdata.put("tasktype", "堆头检查");
                                    break;
                                case "3":
                                    mapdata.put("tasktype", "包柱检查");
                                    break;
                                case "4":
                                    mapdata.put("tasktype", "促销员检查");
                                    break;
                                case "5":
                                    mapdata.put("tasktype", "收银台检查");
                                    break;
                                case "6":
                                    mapdata.put("tasktype", "冷风柜检查");
                                    break;
                                case "7":
                                    mapdata.put("tasktype", "非货架检查");
                                    break;
                                case "8":
                                    mapdata.put("tasktype", "通用检查");
                                    break;
                                case "9":
                                    mapdata.put("tasktype", "完美门店");
                                    break;
                                case "10":
                                    mapdata.put("tasktype", "多点二陈");
                                    break;
                                case "11":
                                    mapdata.put("tasktype", "多图任务");
                                    break;
                                case "12":
                                    mapdata.put("tasktype", "问卷调查");
                                    break;
                                case "13":
                                    mapdata.put("tasktype", "深度调研");
                                    break;
                            }


                            // Each row carries both the fragment's coordinates and the order's own
                            // x and y.
                            mapdata.put("xz",xz);
                            mapdata.put("yz",yz);
                            mapdata.put("todo","确认中...");
                            list.add(mapdata);
                        }
                        // The adapter receives the same accumulated list, so the new rows appear
                        // after earlier pages.
                        adapter.setList(list);
                        adapter.notifyDataSetChanged();
                    }else {
                        // The server's "message" is shown as a toast when success is false; the
                        // counters and list stay unchanged.
                        String message = jsonObject.getString("message");
                        // The activity check lets a response that arrives after the fragment is
                        // detached skip the toast.
                        if (getActivity() != null) Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Object reasonObj) {
                DialogUtils.closeSmallLoadingDialog();
                // Resets the pull indicator so the user can try again; the page counters keep
                // their last successful values.
                listView.onRefreshComplete();
                if (getActivity() != null) Toast.makeText(getActivity(),"?????????,?????????????~",Toast.LENGTH_SHORT).show();
                System.out.println("aaaa"+reasonObj.toString());
            }
        }));
    }
    private void initData() {

    }
    // what 1: reload from the first page; what 2: set the search keyword
    public Handler mHandler = new Handler() {

        // Message 2 only stores the keyword; a separate message 1 is needed to reload with it. A
        // null obj in message 2 would throw NullPointerException.
        public void handleMessage(android.os.Message msg) {
            Log.d("frgmsg1",msg.what+"");
            switch (msg.what) {
                case 1:
                    Log.d("frgmsgrefresh",msg.what+"");
                    // Reload clears all rows first and restarts at page 0, like lazyLoad but
                    // without the visibility or network checks.
                    list.clear();
                    adapter.notifyDataSetChanged();
                    getData(0);
                    break;
                case 2:
                    keyword =msg.obj.toString();
                    break;
            }
        };
    };
}
