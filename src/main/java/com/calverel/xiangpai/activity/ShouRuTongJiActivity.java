/*
 * Loads the user's balance records from particular/getParticularByUid, ten per request, into a
 * list that can only be pulled from its end. currentpage and totalpage are shared by getDataList's
 * success callback and the pull-up handler. Each success sets currentpage to the fetched page plus
 * one and sets totalpage from recordsTotal. A pull-up then asks for currentpage only while it is
 * below totalpage. Rows are always appended to list, which the adapter shows, and nothing clears
 * it.
 */
package com.calverel.xiangpai.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.adapter.ShouRuTongJiAdapter;
import com.calverel.xiangpai.base.AliBaseActivity;
import com.calverel.xiangpai.base.BaseActivity;
import com.calverel.xiangpai.base.Constants;
import com.calverel.xiangpai.base.MyApplication;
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

/**
 * 收入统计: the balance records, ten a page, loaded further by pulling up. Money taken out of
 * the balance (type "1", 余额提取) is listed as a negative amount.
 */
public class ShouRuTongJiActivity extends AliBaseActivity implements BaseActivity {

    private RelativeLayout srtj_back;
    private PullToRefreshListView lv_srtj;
    private TextView tv_nosrtj;
    private ShouRuTongJiAdapter adapter;
    /**
     * Rows are maps with "type", "cdate" and "money". The adapter holds this same list, and each
     * page's rows are appended below the earlier ones.
     */
    private List<Map<String, String>> list = new ArrayList<>();
    /**
     * Next page to request; stays 0 until the first successful response.
     */
    private int currentpage = 0;//当前页
    /**
     * Stays 0 until the first response, so a pull before then only shows the no-more toast.
     */
    private int totalpage = 0;//总页数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_srtj);
        initView();
        setListener();
        initData();
    }

    @Override
    public void initView() {
        MyApplication.getInstance().addActivity(this);
        srtj_back = (RelativeLayout) findViewById(R.id.srtj_back);
        tv_nosrtj = (TextView) findViewById(R.id.tv_nosrtj);
        lv_srtj = (PullToRefreshListView) findViewById(R.id.lv_srtj);
        // Only pulling up at the list's end is enabled, which is why onPullDownToRefresh is empty.
        lv_srtj.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        adapter = new ShouRuTongJiAdapter(list, this);
        lv_srtj.setAdapter(adapter);
    }

    @Override
    public void setListener() {
        srtj_back.setOnClickListener(this);
        lv_srtj.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: recordsTotal 23 gives totalpage 3, and after pages 0, 1 and 2 have
                // loaded, currentpage is 3 and a pull shows 没有更多数据了~.
                if (currentpage >= totalpage) {
                    Toast.makeText(ShouRuTongJiActivity.this, "没有更多数据了~", Toast.LENGTH_SHORT).show();
                } else {
                    getDataList(currentpage);
                }
                // The request is asynchronous, so the refresh indicator is released right away,
                // not when the page arrives.
                lv_srtj.onRefreshComplete();
            }
        });
    }

    @Override
    public void initData() {
        getDataList(0);
    }

    private void getDataList(final int page) {
        String url = Constants.BASE_IP + "particular/getParticularByUid";
        RequestParams params = new RequestParams();
        params.put("token", MyApplication.getInstance().getUserInfo().getToken());
        // "start" carries the page number (0, 1, 2 …) and "length" the page size of 10.
        params.put("start", String.valueOf(page));
        params.put("length", "10");
        CommonOkHttpClient.post(CommonRequest.createPostRequest(url, params), new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                try {
                    JSONObject response = new JSONObject(responseObj.toString());
                    // On success false the server's message is shown and the counters stay as they
                    // were, so the next pull asks for the same page again.
                    if (!response.getBoolean("success")) {
                        Toast.makeText(getApplicationContext(), response.getString("message"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    int total = response.getInt("recordsTotal");
                    // The empty-state text shows only when recordsTotal is 0.
                    tv_nosrtj.setVisibility(total > 0 ? View.GONE : View.VISIBLE);
                    // Uses the captured page, not the field, so the counters follow the page that
                    // actually answered.
                    currentpage = page + 1;
                    // Dividing by 10.0 keeps the remainder: 23 records give ceil(2.3) = 3 pages,
                    // where integer division would give 2.
                    totalpage = (int) Math.ceil(total / 10.0);
                    JSONArray data = response.getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject item = data.getJSONObject(i);
                        String type = item.getString("type");
                        double money = item.getDouble("money");
                        Map<String, String> map = new HashMap<>();
                        map.put("type", type);
                        map.put("cdate", item.getString("cdate"));
                        // Type "1" is negated, so money 50 is stored as "-50.0";
                        // String.valueOf(double) always writes at least one decimal.
                        map.put("money", String.valueOf("1".equals(type) ? -money : money));
                        list.add(map);
                    }
                    adapter.setList(list);
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    // A missing key or unreadable body is only logged; no toast appears.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                // The counters stay as they were, so a later pull tries the same page again.
                Toast.makeText(ShouRuTongJiActivity.this, "数据获取失败~", Toast.LENGTH_SHORT).show();
            }
        }));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.srtj_back:
                finish();
                break;
        }
    }
}
