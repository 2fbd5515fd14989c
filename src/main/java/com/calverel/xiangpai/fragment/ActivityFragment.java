/*
 * Shows a city's activities as a paged list under a one-page image carousel, both filled from one
 * POST to activity/getAllActivityByCity. Loads start from lazyLoad on creation, from pull-down
 * (back to the first page), from pull-up (next page) or from a DiscoveryFrgEvent of type 4, and
 * each path goes through getData. Its success callback appends rows to list and carousel items to
 * elist, advances currentpage and recomputes totalpage. Those two counters decide whether a
 * pull-up asks for more. The fragment registers with EventBus when its view is built and
 * unregisters in onDestroyView.
 */
package com.calverel.xiangpai.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.View.MyListView;
import com.calverel.xiangpai.activity.WebViewActivity;
import com.calverel.xiangpai.adapter.NotiActivityAdapter;
import com.calverel.xiangpai.adapter.RollPagerAdapter;
import com.calverel.xiangpai.base.Constants;
import com.calverel.xiangpai.base.MyApplication;
import com.calverel.xiangpai.beans.DiscoveryFrgEvent;
import com.calverel.xiangpai.beans.MainPgaeEvent;
import com.calverel.xiangpai.utils.DialogUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.jude.rollviewpager.OnItemClickListener;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.Util;
import com.jude.rollviewpager.hintview.IconHintView;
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

/**
 * 功能描述：活动模块
 */
public class ActivityFragment extends BaseFragment {

    private MyListView lv_frg_activity;
    private List<Map<String, String>> list = new ArrayList<>(); //普通活动列表
    private List<Map<String, String>> elist = new ArrayList<>(); //轮播大图活动列表
    private NotiActivityAdapter adapter;
    private PullToRefreshScrollView scrollView;
    /**
     * Number of pages loaded successfully since the last reset; it is sent as the start of the
     * next pull-up request and compared with totalpage to decide whether more exist.
     */
    private int currentpage = 0;
    /**
     * Page count from the last successful response; it stays 0 until one arrives, so a pull-up
     * before then only shows the no-more toast.
     */
    private int totalpage = 0;
    private int nextpage = 0;
    private int previousPage = 0;
    private int allRow = 0;
    private TextView tv_activityno;
    private RollPagerView rollpager;
    private RollPagerAdapter mRollAdapter;
    /**
     * Set once the views are bound; lazyLoad returns early until then, because getData writes into
     * those views.
     */
    protected boolean isPrepared;

    private void initdata() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setUserVisibleHint(true);
        View view = inflater.inflate(R.layout.fragment_discovery, container, false);
        // Views are bound and isPrepared is set before lazyLoad runs, otherwise lazyLoad would
        // return without loading.
        intiView(view);
        isPrepared = true;
        lazyLoad();
        return view;
    }

    private void intiView(View view) {
        // Registered on each view creation and undone in onDestroyView; EventBus rejects a second
        // register of the same subscriber, so the two calls must stay paired.
        EventBus.getDefault().register(this);
        lv_frg_activity = (MyListView) view.findViewById(R.id.lv_frg_activity);
        scrollView = (PullToRefreshScrollView) view.findViewById(R.id.scrollView);
        tv_activityno = (TextView) view.findViewById(R.id.tv_activityno);
        rollpager = (RollPagerView) view.findViewById(R.id.rollpager);
        lv_frg_activity.setFocusable(false);
        // The adapter is given the same list object that getData later appends to.
        adapter = new NotiActivityAdapter(list, getActivity());
        lv_frg_activity.setAdapter(adapter);
        // BOTH enables pull-down and pull-up, which the listener below handles separately.
        scrollView.setMode(PullToRefreshBase.Mode.BOTH);
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                //因为轮播大图只有一页，所以需要每刷新数据前清空，防止重复添加大图
                elist.clear();
                list.clear();
                // Page 0 is requested first and currentpage is reset right after, as in the event
                // handler below.
                getData(0);
                currentpage = 0;
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // With recordsTotal 25, totalpage is 3; once pages 0, 1 and 2 have loaded,
                // currentpage is 3 and further pull-ups only show the toast.
                if (currentpage >= totalpage) {
                    Toast.makeText(getActivity().getApplicationContext(), "没有更多数据了~", Toast.LENGTH_SHORT).show();
                    // No request is made in this branch, so nothing else would end the refresh
                    // state; it is ended here after 1000 ms.
                    scrollView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.onRefreshComplete();
                        }
                    }, 1000);
                } else {
                    //因为轮播大图只有一页，所以需要每刷新数据前清空，防止重复添加大图
                    elist.clear();
                    // Rows are appended to list rather than replaced, while the carousel is
                    // rebuilt from this response alone.
                    getData(currentpage);
                }

            }
        });
        lv_frg_activity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the row's url, stored under the key link, in WebViewActivity.
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                // The list has no header view, so the position is the row's index in list.
                intent.putExtra("link", list.get(position).get("link"));
                startActivity(intent);
            }
        });

        //轮播图相关
        rollpager.setPlayDelay(3000); //设置播放时间间隔
        mRollAdapter = new RollPagerAdapter(rollpager);
        rollpager.setAdapter(mRollAdapter);
        rollpager.setHintView(new IconHintView(getActivity(), R.drawable.icon_point_pre, R.drawable.icon_point, Util.dip2px(getActivity(), 15)));
        //点击轮播图不做处理
        rollpager.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
            }
        });

    }

    @Override
    protected void lazyLoad() {
        // Both the bound views and visibility are required; isVisible comes from BaseFragment.
        if (!isPrepared || !isVisible) {
            return;
        }
        getData(0);
        // Posted as soon as the request is started, whatever its outcome.
        EventBus.getDefault().post(new MainPgaeEvent(8, "1"));

    }

    //数据获取
    private void getData(final int currentpage) {
        // The parameter shadows the field of the same name, so the callback updates the field
        // through ActivityFragment.this; the argument is used only as start.
        MobclickAgent.onEvent(getActivity(), "hot_activities");
        DialogUtils.showSmallLoadingDialog(getActivity(), "加载中");
        String url = Constants.BASE_IP + "activity/getAllActivityByCity";
        RequestParams params = new RequestParams();
        params.put("start", String.valueOf(currentpage));
        // Page size 10 must match the divisor used when computing totalpage.
        params.put("length", "10");
        // City and token come from the user info held by the application.
        params.put("city", MyApplication.getInstance().getUserInfo().getArea());
        params.put("token", MyApplication.getInstance().getUserInfo().getToken());
        CommonOkHttpClient.post(CommonRequest.createPostRequest(url, params), new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                // Success and failure both close the dialog and end the refresh first, so neither
                // stays open when parsing fails.
                DialogUtils.closeSmallLoadingDialog();
                scrollView.onRefreshComplete();
                int i;
                try {
                    JSONObject jsonObject = new JSONObject(responseObj.toString());
                    // getBoolean, getInt and getJSONArray throw when a key is missing; the
                    // exception skips all list updates and only prints the stack trace.
                    Boolean success = jsonObject.getBoolean("success");
                    if (success) {

                        // This local shadows the field of the same name; only totalpage keeps the
                        // result.
                        int allRow = jsonObject.getInt("recordsTotal");
                        ActivityFragment.this.currentpage = ActivityFragment.this.currentpage + 1;
                        // Dividing by 10.0 keeps the fraction so ceil rounds up: 21 records give 3
                        // pages, 20 give 2 and 0 give 0.
                        totalpage = (int) Math.ceil(allRow / 10.0);
                        JSONArray data = jsonObject.getJSONArray("data");
                        JSONArray edata = jsonObject.getJSONArray("extradata");

                        //没有活动时显示提示
                        if (data.length() == 0) {
                            tv_activityno.setVisibility(View.VISIBLE);
                        } else {
                            tv_activityno.setVisibility(View.GONE);
                        }

                        for (i = 0; i < data.length(); i++) {
                            JSONObject object = data.getJSONObject(i);

                            // optString returns an empty string for a missing key, so every map
                            // holds every key.
                            String title = object.optString("title");
                            String display = object.optString("display");
                            String sdate = object.optString("sdate");
                            String url = object.optString("url");
                            String shareclick = object.optString("shareclick");
                            String sharerange = object.optString("sharerange");
                            String shareurl = object.optString("shareurl");
                            // titleb reads title again, so the two puts under title store the same
                            // value.
                            String titleb = object.optString("title");
                            String introduction = object.optString("introduction");
                            String readcount = object.optString("readcount");

                            // intro and introduction carry the same text, and link holds the
                            // item's url, which the click listener reads.
                            Map<String, String> map = new HashMap<>();
                            map.put("time", sdate);
                            map.put("title", title);
                            map.put("intro", introduction);
                            map.put("link", url);
                            map.put("display", display);
                            map.put("shareclick", shareclick);
                            map.put("sharerange", sharerange);
                            map.put("shareurl", shareurl);
                            map.put("title", titleb);
                            map.put("introduction", introduction);
                            map.put("readcount", readcount);
                            list.add(map);
                        }

                        // Carousel items get the same keys; pull-down, pull-up and the type-4
                        // event clear elist before requesting, so it then holds only this
                        // response's items.
                        for (i = 0; i < edata.length(); i++) {
                            JSONObject object = edata.getJSONObject(i);

                            String title = object.optString("title");
                            String display = object.optString("display");
                            String sdate = object.optString("sdate");
                            String url = object.optString("url");
                            String shareclick = object.optString("shareclick");
                            String sharerange = object.optString("sharerange");
                            String shareurl = object.optString("shareurl");
                            String titleb = object.optString("title");
                            String introduction = object.optString("introduction");
                            String readcount = object.optString("readcount");

                            Map<String, String> map = new HashMap<>();

                            map.put("time", sdate);
                            map.put("title", title);
                            map.put("intro", introduction);
                            map.put("link", url);
                            map.put("display", display);
                            map.put("shareclick", shareclick);
                            map.put("sharerange", sharerange);
                            map.put("shareurl", shareurl);
                            map.put("title", titleb);
                            map.put("introduction", introduction);
                            map.put("readcount", readcount);
                            elist.add(map);
                        }

                        // list is the same object the adapter already holds, so this call and the
                        // notify refresh the rows just appended.
                        adapter.setList(list);
                        adapter.notifyDataSetChanged();
                        mRollAdapter.setData(elist, getActivity());
                        // With zero or one image there is nothing to rotate, so autoplay is
                        // paused.
                        if (elist.size() <= 1) {
                            rollpager.pause();
                        }

                    } else {
                        // When success is false the server's message is shown and neither list is
                        // filled.
                        String error2 = jsonObject.getString("message");
                        Toast.makeText(getActivity().getApplicationContext(), error2, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                // currentpage is not advanced here, so the next pull-up sends the same start
                // again.
                DialogUtils.closeSmallLoadingDialog();
                scrollView.onRefreshComplete();
                Toast.makeText(getActivity().getApplicationContext(), "数据获取失败,请检查网络或重试~", Toast.LENGTH_SHORT).show();
                System.out.println("aaaa" + reasonObj.toString());
            }
        }));


    }

    //监听事件处理
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(DiscoveryFrgEvent event) {
        Log.d("", "onEventBus: TaskFilterFrgEvent" + event.getMessage());
        // Type 4 triggers the same reset as pull-down; other types are ignored.
        if (event.getType() == 4) {
            elist.clear();
            list.clear();
            // As with pull-down, currentpage is reset to 0 so the success callback's increment
            // leaves it at 1.
            getData(0);
            currentpage = 0;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register in intiView so a recreated view can register again.
        EventBus.getDefault().unregister(this);
    }
}
