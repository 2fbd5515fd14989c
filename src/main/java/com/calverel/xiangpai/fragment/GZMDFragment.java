/*
 * Shows a paged, pull-to-refresh list of the stores the signed-in user follows, fetched ten
 * records at a time from the userattention endpoint. lazyLoad and pull-down both call getData with
 * a reset, which empties the shared static row list and restarts the page counter. Pull-up calls
 * getData with the current page counter until it reaches the page total. Each successful response
 * turns the JSON records into string maps, appends them to list, and the adapter displays them. A
 * type-4 GZMDFrgEvent may post badge-clearing events and then schedules a full reload;
 * onDestroyView cancels that reload and unregisters.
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
import com.calverel.xiangpai.adapter.MyCollectionsAdapter;
import com.calverel.xiangpai.base.Constants;
import com.calverel.xiangpai.base.MyApplication;
import com.calverel.xiangpai.beans.GZMDFrgEvent;
import com.calverel.xiangpai.beans.MainPgaeEvent;
import com.calverel.xiangpai.beans.MessageCount;
import com.calverel.xiangpai.beans.NotiFrgEvent;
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

public class GZMDFragment extends BaseFragment {
    /**
     * Set once onCreateView has built the views. lazyLoad does nothing until then, so getData
     * never runs before the adapter and list view exist.
     */
    protected boolean isPrepared;
    private PullToRefreshListView lv_mycollections;
    private TextView tv_collectionno;
    private MyCollectionsAdapter adapter;
    private RelativeLayout myclot_back;

    /**
     * Counts pages loaded since the last reset. getData resets it to 0, each successful response
     * adds one, and it is sent back as start for the next pull-up.
     */
    private int currentpage = 0;
    /**
     * Page total derived from the server's recordsTotal in groups of ten; pull-up loading stops
     * once currentpage reaches it. It starts at 0, so a pull-up before any response only shows the
     * no-more-data toast.
     */
    private int totalpage = 0;

    private Handler mHandler = new Handler();
    /**
     * Static, so every instance of this fragment and its adapter share the same rows, and a reset
     * from any instance empties them all. Each row maps keys such as sname, sadress, stid, x and y
     * to string values.
     */
    public static final List<Map<String, String>> list = new ArrayList<Map<String, String>>();
    /**
     * isPrepared must be set before lazyLoad is called here, or the first load would be skipped.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gzmd, container, false);
        initView(view);
        isPrepared = true;
        lazyLoad();
        return view;
    }


    private void initView(View view) {
        // Pairs with the unregister in onDestroyView.
        EventBus.getDefault().register(this);
        lv_mycollections = (PullToRefreshListView) view.findViewById(R.id.lv_mycollections);
        tv_collectionno = (TextView) view.findViewById(R.id.tv_collectionno);
        myclot_back=(RelativeLayout) view.findViewById(R.id.myclot_back);
        // BOTH enables pull-down, which reloads from the start, and pull-up, which fetches the
        // next page.
        lv_mycollections.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new MyCollectionsAdapter(list,getActivity());
        lv_mycollections.setAdapter(adapter);
        lv_mycollections.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getData(0, true);
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: 23 records give totalpage 3. After the first load currentpage is 1, so
                // two pull-ups fetch with start 1 and then start 2. The third pull-up finds 3 >= 3
                // and shows the toast.
                if (currentpage >= totalpage) {
                    Toast.makeText(getActivity(), "没有更多数据了~", Toast.LENGTH_SHORT).show();
                    Log.d("MyCollectionsActivity", "refresh ");
                } else {
                    Log.d("MyCollectionsActivity", "getData: ");
                    getData(currentpage, false);
                }
                // Ends the refresh spinner after one second even when no request was sent, as in
                // the no-more-data branch; when a request is sent, onSuccess or onFailure also
                // ends it.
                lv_mycollections.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        lv_mycollections.onRefreshComplete();
                    }
                }, 1000);
            }
        });
    }

    @Override
    protected void lazyLoad() {
        // Loads only when the view exists and the base class reports the fragment visible. Without
        // a network connection it shows an error toast instead of requesting.
        if (!isPrepared || !isVisible) {
            return;
        } else {
            if (NetWorkUtils.isNetworkConnected(getActivity())) {
                getData(0, true);
            } else {
                Toast.makeText(getActivity(), "网络连接错误，请检查网络", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * i is sent as the start parameter. With ifclear true, the shared list is emptied and
     * currentpage reset first, so callers pass 0 with true for a full reload.
     */
    private void getData(final int i, final boolean ifclear) {
        if (ifclear) {
            list.clear();
            // Notifying right after clearing keeps the list view in step with the emptied data
            // while the request is in flight.
            adapter.notifyDataSetChanged();
            currentpage = 0;
        }
        MobclickAgent.onEvent(getActivity(),"my_attention");

        String url = Constants.BASE_IP + "userattention/getAttentionMessageByUid";
        RequestParams requestParams = new RequestParams();
        // Requires a signed-in user, because the token comes from the application's stored user
        // info.
        requestParams.put("token", MyApplication.getInstance().getUserInfo().getToken());
        requestParams.put("start", String.valueOf(i));
        // Page size is fixed at 10, matching the divisor used for totalpage below.
        requestParams.put("length", "10");
        CommonOkHttpClient.post(CommonRequest.createPostRequest(url, requestParams),
                new DisposeDataHandle(new DisposeDataListener() {

                    @Override
                    public void onSuccess(Object responseObj) {
                        lv_mycollections.onRefreshComplete();
                        LogUtils.e(responseObj.toString());
                        try {
                            JSONObject jsonObjecti = new JSONObject(responseObj.toString());
                            boolean success = jsonObjecti.getBoolean("success");
                            // A false success only shows the server's message; list, currentpage
                            // and totalpage stay unchanged.
                            if (!success) {
                                String message = jsonObjecti.getString("message");
                                if (getActivity() != null) {
                                    Toast.makeText(getActivity().getApplicationContext(), message, Toast
                                            .LENGTH_SHORT).show();
                                }
                            } else {
                                int recordsTotal = jsonObjecti.getInt("recordsTotal");
                                // Incremented before the records are parsed, so a response that
                                // later throws JSONException still advances the page counter.
                                currentpage++;
                                System.out.println("mycollections::"+currentpage);
                                JSONArray data = jsonObjecti.getJSONArray("data");
                                // Ceiling division: recordsTotal 21 gives 2.1, which rounds up to
                                // 3 pages.
                                totalpage = (int) Math.ceil((double) recordsTotal / 10);
                                Log.d("MyCollectionsActivity", "onSuccess: " + totalpage);
                                int length = data.length();
                                // The empty-state text appears only when the first page (start 0)
                                // has no records; an empty later page changes nothing.
                                if (data.length() == 0 && i == 0) {
                                    tv_collectionno.setText("暂无关注门店，快去关注吧~");
                                    tv_collectionno.setVisibility(View.VISIBLE);
                                }
                                for (int j = 0; j < length; j++) {
                                    JSONObject jsonObject = data.getJSONObject(j);
                                    int stid = jsonObject.getInt("stid");
                                    String sname = jsonObject.getString("sname");
                                    String taskNum = String.valueOf(jsonObject.getInt("taskNum"));
                                    String slocation = jsonObject.getString("slocation");
                                    String spay = jsonObject.getString("amount");
                                    String businesshours= jsonObject.getString("businesshours");
                                    String umid=jsonObject.optString
                                            ("umid");
                                    Map<String, String> stringMap = new HashMap<String, String>();
                                    stringMap.put("sname", sname);
                                    // A JSON null comes back from getString as the text null, so
                                    // both a blank value and the literal null fall back to the
                                    // placeholder.
                                    if (StringUtils.isNotBlank(businesshours)&&!businesshours.equals("null")) {
                                        stringMap.put("businesshours", businesshours);
                                        Log.d("--", "onSuccess: notnull ");
                                    } else {
                                        Log.d("--", "onSuccess: null ");
                                        stringMap.put("businesshours", "未知");
                                    }
                                    // Map keys differ from the JSON fields: sadress holds
                                    // slocation, amount holds taskNum, and spay holds the amount
                                    // field. The adapter must read these keys.
                                    stringMap.put("sadress", slocation);
                                    stringMap.put("amount", taskNum);
                                    stringMap.put("spay", spay);
                                    stringMap.put("stid", String.valueOf(stid));
                                    stringMap.put("umid",umid);
                                    // getDouble requires x and y. A missing coordinate throws
                                    // JSONException and ends the loop, and rows already added from
                                    // this response stay in list without a notify.
                                    stringMap.put("x", String.valueOf(jsonObject.getDouble("x")));
                                    stringMap.put("y", String.valueOf(jsonObject.getDouble("y")));
                                    list.add(stringMap);
                                }
                                adapter.setList(list);
                                adapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(Object reasonObj) {
                        // A failure also ends the spinner. The toast is guarded because the
                        // fragment may be detached when the response arrives.
                        lv_mycollections.onRefreshComplete();
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "数据获取失败~", Toast.LENGTH_SHORT).show();
                        }
                    }
                }));
    }

    /**
     * NotificationsFragment posts type 4 when its third tab is active. When msg_gzmd is not
     * positive, this posts NotiFrgEvent(8, "3"), which hides NotificationsFragment's third badge;
     * when msg_xx_all is not positive, it also posts MainPgaeEvent(8, "3"). In both cases it then
     * schedules a full reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(GZMDFrgEvent event) {
        Log.d("", "onEventBus: taskfrg" + event.getMessage());
        switch (event.getType()) {
            case 4:
                if (MessageCount.msg_gzmd <= 0) {
                    EventBus.getDefault().post(new NotiFrgEvent(8, "3"));
                }
                if (MessageCount.msg_xx_all <= 0) {

                    EventBus.getDefault().post(new MainPgaeEvent(8, "3"));
                }
                // The reload is delayed by 1.2 seconds; a callback still pending at
                // onDestroyView is cancelled there.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getData(0, true);
                    }
                }, 1200);

                break;
            default:
                break;
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Passing null removes every callback and message queued on this handler.
        mHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }
}
