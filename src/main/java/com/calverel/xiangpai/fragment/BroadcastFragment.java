/*
 * Loads paged broadcast messages for the user's area and shows them in a pull-to-refresh list.
 * onCreateView builds the list and its listeners, sets isPrepared and calls lazyLoad, which clears
 * the rows and requests page 1 each time it gets past its guard. Pull gestures request a
 * neighbouring page using the paging fields stored from the last response, and each page's items
 * are appended to list, which the adapter shares. Unlike the account screens, success is signalled
 * by status.code 200, and the payload sits under status.msg.
 */
package com.calverel.xiangpai.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.adapter.NotiBroadcastAdapter;
import com.calverel.xiangpai.base.Constants;
import com.calverel.xiangpai.base.MyApplication;
import com.calverel.xiangpai.utils.DialogUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.okhttp.CommonOkHttpClient;
import com.okhttp.listener.DisposeDataHandle;
import com.okhttp.listener.DisposeDataListener;
import com.okhttp.request.CommonRequest;
import com.okhttp.request.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BroadcastFragment extends BaseFragment {
    private PullToRefreshListView lv_frg_broadcast;
    private List<Map<String, String>> list = new ArrayList<>();
    private NotiBroadcastAdapter adapter;
    private TextView tv_gbno;
    /**
     * The page number the last response reported; it starts at 1, so a pull-down before any load
     * only shows the no-more-data toast.
     */
    private int currentpage = 1;
    /**
     * The page count from the last response; 0 until the first load succeeds.
     */
    private int totalpage = 0;
    private int nextpage = 0;
    /**
     * The page a pull-down asks for, taken from the last response.
     */
    private int previousPage = 0;
    private int allRow = 0;

    protected boolean isPrepared;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.notifications_tab_broadcast, container, false);
        intiView(rootView);
        // Must be true before lazyLoad runs, or the first load is skipped.
        isPrepared = true;
        lazyLoad();
        return rootView;
    }
    private void initdata() {
    }
    private void intiView(View rootView) {
        lv_frg_broadcast = (PullToRefreshListView) rootView.findViewById(R.id.lv_frg_broadcast);
        tv_gbno = (TextView) rootView.findViewById(R.id.tv_gbno);
        // PULL_FROM_END enables only the pull-up gesture, so onPullUpToRefresh is the handler
        // normally reached.
        lv_frg_broadcast.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        adapter = new NotiBroadcastAdapter(list, getActivity());
        lv_frg_broadcast.setAdapter(adapter);
        //下拉刷新和上拉加载的监听
        lv_frg_broadcast.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {//下拉刷新
                // On page 1 there is no earlier page, so it only toasts.
                if (currentpage == 1) {
                    Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                    // No request is made on this branch, so onRefreshComplete is posted after 1000
                    // ms to release the refresh indicator, which nothing else would end.
                    lv_frg_broadcast.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            lv_frg_broadcast.onRefreshComplete();
                        }
                    }, 1000);
                } else {
                    // Items of the earlier page are appended after the rows already shown.
                    getData(previousPage);
                }

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {//上拉加载
                // With currentpage 5 and totalpage 5 it only toasts; with currentpage 3 and
                // totalpage 5 it requests page 4.
                if (currentpage == totalpage) {
                    Toast.makeText(getActivity(), "没有更多数据了~", Toast.LENGTH_SHORT).show();
                    lv_frg_broadcast.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            lv_frg_broadcast.onRefreshComplete();
                        }
                    }, 1000);

                } else {
                    getData(currentpage + 1);
                }
            }
        });
    }

    @Override
    protected void lazyLoad() {
        if (!isPrepared || !isVisible) {
            return;
        }
        // Clearing before requesting page 1 makes each visible load start over instead of
        // appending; the adapter is not notified until the response arrives.
        list.clear();
        getData(1);//网络数据
    }
    private void getData(int page) {
        DialogUtils.showSmallLoadingDialog(getActivity(), "加载中");
        String url = Constants.BASE_IP + "radioBroadcast/appGetAllRadioBroadcast";
        RequestParams requestParams = new RequestParams();
        // The user's area is sent as scity, so the results follow the area in the profile.
        requestParams.put("scity", MyApplication.getInstance().getUserInfo().getArea());
        requestParams.put("page", String.valueOf(page));
        CommonOkHttpClient.post(CommonRequest.createPostRequest(url, requestParams), new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                DialogUtils.closeSmallLoadingDialog();
                lv_frg_broadcast.onRefreshComplete();
                try {
                    JSONObject object = new JSONObject(responseObj.toString());
                    System.out.println(object + "-------kkkkkkkkkkkk---------");
                    JSONObject status=object.getJSONObject("status");
                    int code=status.getInt("code");
                    // On code 200, msg is an object holding the list and the paging fields; on any
                    // other code it is read as the message text.
                    if (code==200){
                        JSONArray array= status.getJSONObject("msg").getJSONArray("list");
                        // These assignments replace the paging state the pull handlers read, so
                        // the next pull moves relative to this response's page.
                        currentpage=status.getJSONObject("msg").getInt("currentPage");
                        totalpage=status.getJSONObject("msg").getInt("totalPage");
                        nextpage=status.getJSONObject("msg").getInt("nextPage");
                        previousPage=status.getJSONObject("msg").getInt("previousPage");
                        allRow=status.getJSONObject("msg").getInt("previousPage");
                        int arraylenth = array.length();
                        // An empty page shows the empty note; the rows already loaded stay.
                        if (arraylenth==0){
                            tv_gbno.setVisibility(View.VISIBLE);
                        }
                        // optString gives an empty string for a missing key, so a partial entry
                        // still becomes a row with keys time, name, content and notes.
                        for (int i = 0; i < arraylenth; i++) {
                            JSONObject obj = array.getJSONObject(i);
                               String radiobroadcastname = obj.optString("radiobroadcastname");
                               String rexplain = obj.optString("rexplain");
                               String content = obj.optString("content");
                               String cdate = obj.optString("cdate");
                            Map<String, String> map = new HashMap<>();
                            map.put("time", cdate);
                            map.put("name", radiobroadcastname);
                            map.put("content", content);
                            map.put("notes", rexplain);
                            list.add(map);
                        }
                        adapter.setList(list);
                        adapter.notifyDataSetChanged();
                    }else {
                        Toast.makeText(getActivity(),status.getString("msg"),Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Object reasonObj) {
                // The paging fields are left unchanged on failure, so the same pull retries the
                // same page.
                DialogUtils.closeSmallLoadingDialog();
                lv_frg_broadcast.onRefreshComplete();
                Toast.makeText(getActivity(), "数据获取失败,请检查网络或重试~", Toast.LENGTH_SHORT).show();
                System.out.println("aaaa" + reasonObj.toString());
            }
        }));
    }
}
