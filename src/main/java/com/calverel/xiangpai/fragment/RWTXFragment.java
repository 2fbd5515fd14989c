/*
 * Shows the signed-in user's task orders as a paged list that grows by pages of 10 rows. A first
 * load runs once the view exists and the fragment is visible. Pull-down reloads from page 0, and
 * pull-up appends the next page until the server's total is reached. Each POST response is parsed
 * into string maps that the adapter shares through `list`. An EventBus event of type 4 triggers a
 * delayed reload, and may post badge events to other screens.
 */
package com.calverel.xiangpai.fragment;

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
import com.calverel.xiangpai.adapter.TipsAdapter;
import com.calverel.xiangpai.base.Constants;
import com.calverel.xiangpai.base.MyApplication;
import com.calverel.xiangpai.beans.MainPgaeEvent;
import com.calverel.xiangpai.beans.MessageCount;
import com.calverel.xiangpai.beans.NotiFrgEvent;
import com.calverel.xiangpai.beans.RWTXFrgEvent;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RWTXFragment extends BaseFragment {

    /**
     * Row maps shared with TipsAdapter; a refresh clears it in place and each successful page
     * appends to it.
     */
    private List<Map<String, String>> list = new ArrayList<>();
    /**
     * Number of pages loaded so far; it is reset to 0 on refresh, goes up by one per successful
     * response and is sent as the request's "start" value.
     */
    private int currentpage = 0;
    private PullToRefreshListView lv_frg_tips;
    private TipsAdapter adapter;
    /**
     * Page count from the last response, ceil(recordsTotal / 10), used to stop pull-up loading.
     */
    private int totalpage = 0;
    private TextView tv_tipsno;
    /**
     * Holds the delayed reload posted from onEventBus, so onDestroyView can cancel it.
     */
    private Handler mHandler = new Handler();
    /**
     * Set from the "x" and "y" arguments, then copied into every row map as "xz" and "yz".
     */
    private String xz;
    private String yz;
    private int previousPage=0;


    // 标志位，标志已经初始化完成。
    protected boolean isPrepared;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rwtx, container, false);
        initView(view);
        // The flag must be set before lazyLoad, which returns early while it is false.
        isPrepared = true;
        lazyLoad();
        return view;
    }

    private void initView(View view) {
        Bundle bundle = getArguments();
        if(bundle!=null){
            xz = bundle.getString("x");
            yz = bundle.getString("y");
        }
        // Registered on each view creation and unregistered in onDestroyView, keeping the two
        // calls paired.
        EventBus.getDefault().register(this);

        lv_frg_tips = (PullToRefreshListView) view.findViewById(R.id.lv_frg_tips);
        tv_tipsno = (TextView) view.findViewById(R.id.tv_tipsno);
        // BOTH enables pull-down (reload from page 0) and pull-up (next page).
        lv_frg_tips.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new TipsAdapter(list, getActivity());
        lv_frg_tips.setAdapter(adapter);
        lv_frg_tips.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getData(0, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With recordsTotal 23, totalpage is 3, so once three pages have loaded a further
                // pull-up only shows the toast.
                if (currentpage >= totalpage) {
                    Toast.makeText(getActivity(), "没有更多数据了~", Toast.LENGTH_SHORT).show();
                    // The delay lets the pull-up indicator appear before it is closed, as no
                    // request runs here.
                    lv_frg_tips.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            lv_frg_tips.onRefreshComplete();
                        }
                    }, 1000);
                } else {
                    getData(currentpage, false);

                }
            }
        });


    }

    @Override
    protected void lazyLoad() {
        // Runs only when the view has been built and the inherited isVisible flag is set.
        if (!isPrepared || !isVisible) {
            return;
        }
        if (NetWorkUtils.isNetworkConnected(getActivity())) {
            getData(0, true);
        } else {
            Toast.makeText(getActivity(), "网络连接错误，请检查网络", Toast.LENGTH_SHORT).show();
        }

    }

    private void getData(final int page, final boolean flag) {
        // A full refresh empties the list and tells the adapter at once, so old rows vanish before
        // the response arrives.
        if (flag) {
            list.clear();
            adapter.notifyDataSetChanged();
            currentpage = 0;
        }
        MobclickAgent.onEvent(getActivity(), "task_reminder");
        String url = Constants.BASE_IP + "taskorder/getTaskOrderByUid";
        RequestParams params = new RequestParams();
        params.put("token", MyApplication.getInstance().getUserInfo().getToken());
        params.put("start", String.valueOf(page));
        params.put("length", "10");
        CommonOkHttpClient.post(CommonRequest.createPostRequest(url, params), new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                // Ends the pull indicator first, so it stops even if parsing below throws.
                lv_frg_tips.onRefreshComplete();
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(responseObj.toString());
                    Boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        // The empty-state text is shown only when the server reports zero records.
                        double counts=jsonObject.getInt("recordsTotal");
                        if(counts>0){
                            tv_tipsno.setVisibility(View.GONE);
                        }else {
                            tv_tipsno.setVisibility(View.VISIBLE);
                        }
                        // Counted before the rows are parsed, so a page whose rows fail to parse
                        // still counts as loaded.
                        currentpage++;

                        JSONArray data = jsonObject.getJSONArray("data");

                        try {
                            // Example: 23 records give 2.3, and ceil turns that into 3 pages.
                            counts/=10.0;
                            Log.d("Counts", "onSuccess: "+counts);
                            totalpage= (int) Math.ceil(counts);
                            Log.d("Counts", "onSuccess: "+totalpage);


                            // getString and getInt throw when a key is missing, which ends the
                            // loop; rows added before that stay in the list.
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject jobj = data.getJSONObject(i);
                                String wname = jobj.getString("wname");
                                String sname = jobj.getString("sname");
                                String endtime = jobj.getString("endtime");
                                String rtime = jobj.getString("rtime");
                                String state1 = String.valueOf(jobj.getInt("state1"));
                                String state = String.valueOf(jobj.getInt("state"));
                                String tid = String.valueOf(jobj.getInt("tid"));
                                String oid = String.valueOf(jobj.getInt("oid"));
                                // Unlike the fields above, umid and ispoint fall back to
                                // optString's default when absent instead of throwing.
                                String umid = jobj.optString("umid");
                                String ispoint = jobj.optString("ispoint");
                                Map<String, String> map = new HashMap<>();
                                map.put("endtime", endtime);
                                map.put("rtime", rtime);
                                map.put("state", state);
                                map.put("state1", state1);
                                map.put("sname", sname);
                                map.put("umid", umid);
                                map.put("wname", wname);
                                map.put("tid", tid);
                                map.put("oid", oid);
                                map.put("xz", xz);
                                map.put("yz", yz);
                                map.put("ispoint",ispoint);
                                list.add(map);
                            }
                            adapter.setList(list);
                            adapter.notifyDataSetChanged();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // On success false, the server's message is shown; the null check avoids a
                        // toast after the fragment has been detached.
                        String result = jsonObject.getString("message");
                        if (getActivity() != null)
                            Toast.makeText(getActivity().getApplicationContext(), result, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                lv_frg_tips.onRefreshComplete();
                // Also closes any small loading dialog that DialogUtils may be showing.
                DialogUtils.closeSmallLoadingDialog();
                if (getActivity() != null)
                    Toast.makeText(getActivity(), "数据请求失败，请检查网络或重试~", Toast.LENGTH_SHORT).show();
            }
        }));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops a pending delayed reload, so getData cannot run against a destroyed view.
        mHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);//解绑EventBus
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(RWTXFrgEvent event) {
        Log.d("", "onEventBus: taskfrg" + event.getMessage());
        // Only type 4 is handled: a reload from page 0 is scheduled 1200 ms later.
        if (event.getType() == 4) {// 接收到广播，刷新消息页面
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getData(0, true);
                }
            }, 1200);
            // When the task-reminder counter or the overall message counter is at or below zero,
            // events are posted to the notification fragment and the main page.
            if (MessageCount.msg_rwtx <= 0)
                EventBus.getDefault().post(new NotiFrgEvent(8, "2"));
            if (MessageCount.msg_xx_all <= 0)
                EventBus.getDefault().post(new MainPgaeEvent(8, "2"));
        }
    }
}
