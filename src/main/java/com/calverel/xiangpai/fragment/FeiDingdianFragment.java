/*
 * Lists non-point work orders (ispoint "0") for a city in a pull-up-to-load list, ten per request
 * from workOrder/listWorkOrder, each item flattened into a string map for FeiDingdianTaskAdapter.
 * The host DesignateTaskActivity gets mHandler in onAttach and drives it: message 1 clears the
 * list and reloads from page 0, while 2 and 3 only store the keyword and task-type filters for the
 * next load. The first load happens in lazyLoad once the view exists and the fragment is visible.
 * currentpage counts pages loaded and totalpage comes from recordsTotal; together they decide
 * whether pulling up fetches more.
 */
package com.calverel.xiangpai.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.activity.DesignateTaskActivity;
import com.calverel.xiangpai.adapter.FeiDingdianTaskAdapter;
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

public class FeiDingdianFragment extends BaseFragment {

    private PullToRefreshListView listView;
    private FeiDingdianTaskAdapter adapter;
    /**
     * The adapter is built from this list and is given it again through setList; each change here
     * is followed by notifyDataSetChanged.
     */
    List<Map<String, String>> list = new ArrayList<>();
    private DesignateTaskActivity mActivity;
    private String xz;
    private String yz;
    /**
     * Set in onCreateView only after initView, so lazyLoad never runs before the list view and
     * adapter exist.
     */
    protected boolean isPrepared;
    private String city;
    private TextView tv_notask;
    private ACache mCache;

    /**
     * Empty means no name filter; otherwise the value is sent as wname.
     */
    String keyword = "";
    /**
     * Empty means task types are sent as "all".
     */
    String tasktypes = "";
    /**
     * Pages loaded so far. It rises by one on each successful response, is reset to 0 before a
     * fresh load, and is sent as start for the next page.
     */
    private int currentpage = 0;
    /**
     * ceil(recordsTotal / 10), updated on each successful response.
     */
    private int totalpage = 0;
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 reloads with whatever keyword and tasktypes are stored. Messages 2 and 3
            // only store their filter, so the host must send 1 afterwards for it to take effect,
            // and their obj must not be null.
            switch (msg.what) {
                case 1:
                    list.clear();
                    adapter.notifyDataSetChanged();
                    currentpage = 0;
                    getData(0);
                    break;
                case 2:
                    keyword = msg.obj.toString();
                    break;
                case 3:
                    tasktypes = msg.obj.toString();
                    break;
            }
            super.handleMessage(msg);

        }
    };


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        mActivity = (DesignateTaskActivity) activity;
        // Gives the host the handler it uses to send the reload and filter messages.
        mActivity.setfddHandler(mHandler);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dingdian, container, false);
        initView(view);
        isPrepared = true;
        lazyLoad();
        return view;
    }

    private void initView(View view) {
        mCache = ACache.get(getActivity());
        listView = (PullToRefreshListView) view.findViewById(R.id.lv_task_dingdain);
        tv_notask = (TextView) view.findViewById(R.id.tv_notask);
        // Only the pull-up gesture at the end of the list is enabled, and that gesture drives
        // onPullUpToRefresh to load the next page.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        adapter = new FeiDingdianTaskAdapter(list, getActivity());
        listView.setAdapter(adapter);

        Bundle arguments = getArguments();
        if (arguments != null) {
            xz = arguments.getString("x");
            yz = arguments.getString("y");
            city = arguments.getString("city");
            // A blank city argument falls back to the user's own area; without arguments, city
            // stays null.
            if (StringUtils.isBlank(city)) {
                city = MyApplication.getInstance().getUserInfo().getArea();
            }
        }

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (currentpage == 1) {
                    Toast.makeText(getActivity(), "没有更多数据了~", Toast.LENGTH_SHORT).show();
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
                // Stops once every page is loaded: recordsTotal 23 gives totalpage 3, so after
                // three responses currentpage is 3 and only the toast shows, with the indicator
                // closed a second later.
                if (currentpage >= totalpage) {
                    Toast.makeText(getActivity(), "没有更多数据了~", Toast.LENGTH_SHORT).show();
                    listView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listView.onRefreshComplete();

                        }
                    }, 1000);
                } else {
                    getData(currentpage);
                }

            }
        });
    }

    @Override
    protected void lazyLoad() {
        // Both flags are needed: isPrepared means the views exist, and the inherited isVisible
        // means the fragment is shown.
        if (!isPrepared || !isVisible) {
            return;
        }
        //网络已连接
        boolean isConnected = NetWorkUtils.isNetworkConnected(getActivity());
        // Without a connection the list is left as it was and only a toast is shown.
        if (isConnected) {
            list.clear();
            adapter.notifyDataSetChanged();
            currentpage = 0;
            getData(0);
        } else {
            Toast.makeText(getActivity(), "无网络", Toast.LENGTH_SHORT).show();
        }
    }

    private int nextpage = 0;//下一页
    private int previousPage = 0;//上一页
    private int allRow = 0;//总条数

    /**
     * number is sent as start with length 10. The token goes only for a logged-in user, and a
     * non-blank keyword adds wname and logs a search event on every such load.
     */
    private void getData(final int number) {
        DialogUtils.showSmallLoadingDialog(getActivity(), "加载中");
        String url = Constants.BASE_IP + "workOrder/listWorkOrder";
        RequestParams params = new RequestParams();
        params.put("start", String.valueOf(number));
        params.put("city", city);
        params.put("length", "10");
        params.put("ispoint", "0");//0为非定点
        if (MyApplication.getInstance().getUserInfo().isLogin()) {
            params.put("token", MyApplication.getInstance().getUserInfo().getToken());
        }
        if (StringUtils.isNotBlank(keyword)) {
            params.put("wname", keyword);
            MobclickAgent.onEvent(getActivity(), "search_task");
        }

        if (StringUtils.isNotBlank(tasktypes)) {
            params.put("tasktypes", tasktypes);
        } else {
            params.put("tasktypes", "all");
        }

        CommonOkHttpClient.post(CommonRequest
                        .createPostRequest(url, params),
                new DisposeDataHandle(new DisposeDataListener() {
                    @Override
                    public void onSuccess(Object responseObj) {
                        DialogUtils.closeSmallLoadingDialog();
                        // The pull indicator is completed in both callbacks so it does not keep
                        // spinning.
                        listView.onRefreshComplete();
                        try {
                            JSONObject jsongsingle = new JSONObject(responseObj.toString());
                            if (jsongsingle.getBoolean("success")) {
                                // 判断总条数
                                double totailCount = jsongsingle.getInt("recordsTotal");
                                // Zero records shows the empty-task text; any other count hides
                                // it.
                                if (totailCount == 0) {
                                    tv_notask.setVisibility(View.VISIBLE);
                                } else {
                                    tv_notask.setVisibility(View.GONE);
                                }
                                // 判断当前页，自增
                                currentpage = currentpage + 1;
                                JSONArray data = jsongsingle.getJSONArray("data");
                                totalpage = (int) Math.ceil(totailCount / 10);
                                // Each item becomes a string map, and commission goes through
                                // String.valueOf(double), so 5 becomes "5.0". A missing key throws
                                // JSONException, which is printed, and the items added before it
                                // stay in the list.
                                for (int i = 0; i < data.length(); i++) {
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    JSONObject jsonObject = data.getJSONObject(i);
                                    String type = jsonObject.getString("templatetype");
                                    String money = String.valueOf(jsonObject.getDouble("commission"));
                                    String count = String.valueOf(jsonObject.getInt("leftNum"));
                                    String id = String.valueOf(jsonObject.getInt("woid"));
                                    String mid = String.valueOf(jsonObject.getInt("mid"));
                                    String ctid = String.valueOf(jsonObject.getInt("ctid"));

                                    map.put("wname", jsonObject.getString("wname"));
                                    map.put("shixian", jsonObject.getString("endtime"));
                                    map.put("city", jsonObject.getString("city"));
                                    map.put("isold",jsonObject.getString("isold"));
                                    map.put("isnew",jsonObject.getString("isnew"));
                                    map.put("count", count);
                                    map.put("money", money);
                                    map.put("woid", id);
                                    map.put("mid", mid);
                                    map.put("ctid", ctid);
                                    map.put("tasktype", type);
                                    list.add(map);
                                }
                                adapter.setList(list);
                                adapter.notifyDataSetChanged();
                            } else {
                                // With success false, the server's message is shown and the list
                                // is left unchanged.
                                String msg = jsongsingle.getString("message");
                                // The application context is used for this toast, taken from the
                                // activity saved in onAttach.
                                Toast.makeText(mActivity.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Object reasonObj) {
                        // On request failure the loading dialog and the indicator are closed, and
                        // the list is left as it was.
                        DialogUtils.closeSmallLoadingDialog();
                        listView.onRefreshComplete();
                        Toast.makeText(mActivity.getApplicationContext(), "数据获取失败,请检查网络或重试~", Toast.LENGTH_SHORT).show();
                    }
                })

        );
    }
}
