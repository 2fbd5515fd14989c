/*
 * Shows a paged, pull-to-refresh list of system messages fetched from the server 10 at a time, and
 * lets a row delete its message. Pull-down, the first visible load and an EventBus refresh event
 * all call getData with a reset, which clears the list and the page counter before the POST.
 * Pull-up asks for the next page until currentpage reaches totalpage; both counters are set from
 * the last successful response. Deleting lowers the static unread counters in MessageCount, posts
 * EventBus events when they reach zero, and then sends the delete request. initView registers for
 * EventBus when the view is built, and onDestroyView unregisters and drops pending refreshes.
 */
package com.calverel.xiangpai.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.adapter.BroadcastAdapter;
import com.calverel.xiangpai.base.Constants;
import com.calverel.xiangpai.base.MyApplication;
import com.calverel.xiangpai.beans.MainPgaeEvent;
import com.calverel.xiangpai.beans.MessageCount;
import com.calverel.xiangpai.beans.NotiFrgEvent;
import com.calverel.xiangpai.beans.XTXXFrgEvent;
import com.calverel.xiangpai.utils.DialogUtils;
import com.calverel.xiangpai.utils.NetWorkUtils;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XTXXFragment extends BaseFragment {
    private PullToRefreshListView lv_frg_broadcast;
    private TextView tv_broadcastno;
    private BroadcastAdapter adapter;
    /**
     * Backing rows for the adapter, which is given this same list instance. Each map holds the
     * cdate, title, content, link, num, type and umid strings.
     */
    private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
    private String city;
    /**
     * Number of pages loaded since the last reset. It goes up by one per successful response and
     * is sent as the start value for the next pull-up.
     */
    private int currentpage = 0;
    /**
     * Page count derived from recordsTotal on each successful response. Pull-up stops requesting
     * once currentpage reaches it.
     */
    private int totalpage = 0;
    private int nextpage = 0;
    private int previousPage = 0;
    private int allRow = 0;
    private RelativeLayout aa_back;
    /**
     * Main-looper handler used only for the delayed reload in onEventBus.
     */
    private Handler mHandler = new Handler();
    /**
     * Set once the view hierarchy exists, so lazyLoad can tell whether the views it touches are
     * ready.
     */
    protected boolean isPrepared;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_xtxx, container, false);
        initView(view);
        // Must be set before lazyLoad, whose guard returns early without it.
        isPrepared = true;
        lazyLoad();
        return view;
    }

    private void initView(View view) {
        // Registration happens once per created view and is balanced by the unregister in
        // onDestroyView.
        EventBus.getDefault().register(this);
        lv_frg_broadcast = (PullToRefreshListView) view.findViewById(R.id.lv_frg_broadcast);
        tv_broadcastno = (TextView) view.findViewById(R.id.tv_broadcastno);
        // BOTH enables pull-down, which reloads from the start, and pull-up, which loads the next
        // page.
        lv_frg_broadcast.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new BroadcastAdapter(list, getActivity());
        lv_frg_broadcast.setAdapter(adapter);
        // Delete taps from the adapter's rows are routed to deleteUmid with the row's umid.
        adapter.setListener(new BroadcastAdapter.SystemMessage() {
            @Override
            public void delSystemMsg(String umid) {
                deleteUmid(umid);
            }
        });
        lv_frg_broadcast.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getData(0, true);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                // When every page is already loaded, no request is made, and the refresh indicator
                // is closed 1000 ms later through a post on the list view.
                if (currentpage >= totalpage) {
                    Toast.makeText(getActivity().getApplicationContext(), "没有更多数据了~", Toast.LENGTH_SHORT).show();

                    lv_frg_broadcast.postDelayed((new Runnable() {
                        @Override
                        public void run() {
                            lv_frg_broadcast.onRefreshComplete();
                        }
                    }), 1000);
                } else {
                    // Sends the count of loaded pages as the start value; for example, after two
                    // successful loads currentpage is 2.
                    getData(currentpage, false);
                }
            }
        });

    }

    @Override
    protected void lazyLoad() {
        // Nothing loads until the view exists and the inherited isVisible flag is set. Without a
        // network connection, only a toast is shown and the list is left as it is.
        if (!isPrepared || !isVisible) {
            return;
        }
        if (NetWorkUtils.isNetworkConnected(getActivity())) {
            getData(0, true);
        } else {
            Toast.makeText(getActivity(), "网络连接错误，请检查网络", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Counters and events are updated locally before the request is sent. The request callbacks do
     * nothing, so the counters change whatever the server replies.
     */
    private void deleteUmid(String umid) {
        String deleteUmid = umid;
        // Skips a null id and the literal text "null"; in that case nothing changes and no request
        // is sent.
        if (deleteUmid != null && !deleteUmid.equals("null")) {
            // Both counters are clamped at zero. For example, msg_xtxx at 1 becomes 0 and the
            // NotiFrgEvent below is posted; at 0 it stays 0 and the event is posted again.
            if (MessageCount.msg_xtxx > 0) {
                MessageCount.msg_xtxx--;
            }
            if (MessageCount.msg_xx_all > 0) {

                MessageCount.msg_xx_all--;
            }

            if (MessageCount.msg_xtxx <= 0) {
                EventBus.getDefault().post(new NotiFrgEvent(8, "4"));
            }
            if (MessageCount.msg_xx_all <= 0) {
                EventBus.getDefault().post(new MainPgaeEvent(8, "4"));
            }
            String DELETE_BRODCAST = Constants.BASE_IP + "usermessage/deleteByUmid";
            com.okhttp.request.RequestParams params = new com.okhttp.request.RequestParams();
            params.put("umid", deleteUmid);
            CommonOkHttpClient.
                    post(CommonRequest.createPostRequest(DELETE_BRODCAST, params),
                            new DisposeDataHandle(new DisposeDataListener() {
                                @Override
                                public void onSuccess(Object responseObj) {

                                }

                                @Override
                                public void onFailure(Object reasonObj) {

                                }
                            }));

        }

    }

    /**
     * With isStart true, the list is emptied and currentpage reset before the request, so the
     * response becomes page one; with false, new rows are appended. starCount is sent as start
     * with a fixed length of 10, along with the user's area as city and the token.
     */
    private void getData(final int starCount, boolean isStart) {
        if (isStart)
            {list.clear();
                adapter.notifyDataSetChanged();
                currentpage = 0;}

        MobclickAgent.onEvent(getActivity(), "hot_activities");
        // Both the success and the failure callback close this dialog and the pull-to-refresh
        // indicator.
        DialogUtils.showSmallLoadingDialog(getActivity(), "加载中");
        String GET_BRODCAST = Constants.BASE_IP + "user/getSystemMsg";
        com.okhttp.request.RequestParams params = new com.okhttp.request.RequestParams();
        params.put("start", String.valueOf(starCount));
        params.put("length", "10");
        params.put("city", MyApplication.getInstance().getUserInfo().getArea());
        params.put("token", MyApplication.getInstance().getUserInfo().getToken());
        CommonOkHttpClient.
                post(CommonRequest.createPostRequest(GET_BRODCAST, params),
                        new DisposeDataHandle(new DisposeDataListener() {
                            @Override
                            public void onSuccess(Object responseObj) {
                                LogUtils.e(responseObj.toString());
                                DialogUtils.closeSmallLoadingDialog();
                                lv_frg_broadcast.onRefreshComplete();
                                try {
                                    JSONObject jsonObject = new JSONObject(responseObj.toString());
                                    boolean br = jsonObject.getBoolean("success");
                                    if (br) {
                                        // recordsTotal is held as a double so the division keeps
                                        // its fraction. For example, 23 records give 2.3 and ceil
                                        // gives 3 pages, while 20 give exactly 2.
                                        double totalCount = jsonObject.getInt("recordsTotal");
                                        // The counter advances even when the data array is empty.
                                        currentpage += 1;
                                        double ddd = totalCount / 10;
                                        totalpage = (int) Math.ceil(ddd);
                                        JSONArray broadcastArry = jsonObject.getJSONArray("data");
                                        // Visibility follows the size of this response's page
                                        // only, not the size of the whole list.
                                        if (broadcastArry.length() == 0) {
                                            tv_broadcastno.setVisibility(View.VISIBLE);
                                        } else {
                                            tv_broadcastno.setVisibility(View.GONE);
                                        }
                                        for (int i = 0; i < broadcastArry.length(); i++) {
                                            JSONObject bro = broadcastArry.getJSONObject(i);
                                            String title = bro.optString("title");
                                            String cdate = bro.optString("cdate");
                                            String content = bro.optString("content");
                                            String link = bro.optString("url");
                                            String type = bro.optString("type");
                                            String umid = bro.optString("umid");
                                            // optDouble yields NaN for a missing or non-numeric
                                            // num, which is then stored as "NaN"; a value of 3 is
                                            // stored as "3.0".
                                            String num = String.valueOf(bro.optDouble("num"));
                                            Map<String, String> map = new HashMap<String, String>();
                                            map.put("cdate", cdate);
                                            map.put("title", title);
                                            map.put("content", content);
                                            map.put("link", link);
                                            map.put("num", num);
                                            map.put("type", type);
                                            map.put("umid", umid);
                                            list.add(map);
                                        }
                                        // The adapter receives the same list instance that was
                                        // just appended to, then redraws.
                                        adapter.setList(list);
                                        adapter.notifyDataSetChanged();

                                    } else {
                                        // getString throws if message is absent, which sends
                                        // control to the catch below.
                                        String msg = jsonObject.getString("message");
                                        // getActivity() returns null once the fragment is
                                        // detached, and the toast is skipped then.
                                        if (getActivity() != null) {
                                            Toast.makeText(getActivity().getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } catch (JSONException e) {
                                    // Malformed JSON, or a missing success, recordsTotal or data
                                    // field, ends here with only a stack trace. The dialog and the
                                    // refresh indicator were already closed above.
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Object reasonObj) {
                                DialogUtils.closeSmallLoadingDialog();
                                lv_frg_broadcast.onRefreshComplete();
                                if (getActivity() != null) {
                                    Toast.makeText(getActivity().getApplicationContext(), "数据获取失败,请检查网络或重试~", Toast.LENGTH_SHORT).show();
                                }
                                System.out.println("aaaa" + reasonObj.toString());
                            }
                        }));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(XTXXFrgEvent event) {
        Log.d("", "onEventBus: taskfrg" + event.getMessage());
        if (event.getType() == 4) {//刷新
            // The reload runs after a 1.2 s delay. A callback still pending at onDestroyView is
            // cancelled there.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getData(0, true);
                }
            }, 1200);

        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mHandler.removeCallbacksAndMessages(null);
        // Pairs with the register in initView, so a newly created view can register again.
        EventBus.getDefault().unregister(this);
    }
}
