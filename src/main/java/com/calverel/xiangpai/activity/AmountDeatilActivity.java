/*
 * Lists the user's balance change records from the server ten at a time, adding each page to one
 * list that AmountDetailAdapter shows. initData requests page 0. Each pull up from the list end
 * requests the next page until currentpage reaches totalpage, which comes from the response's
 * recordsTotal. Only the success callback updates the two counters, so they track what has really
 * loaded. Two buttons open income statistics and withdrawal query screens, and the back area
 * closes the screen.
 */
package com.calverel.xiangpai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.adapter.AmountDetailAdapter;
import com.calverel.xiangpai.base.AliBaseActivity;
import com.calverel.xiangpai.base.BaseActivity;
import com.calverel.xiangpai.base.Constants;
import com.calverel.xiangpai.base.MyApplication;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AmountDeatilActivity extends AliBaseActivity implements BaseActivity {

    private RelativeLayout amountdetail_back;
    private PullToRefreshListView lv_amountdetails;
    private TextView tv_noamoundetail;
    private AmountDetailAdapter adapter;
    /**
     * Shared row store: every loaded page adds maps with keys type, cdate, money, sname and wname,
     * and the adapter is given this same list.
     */
    private List<Map<String, String>> list = new ArrayList<>();
    /**
     * Index of the next page to request; set to page + 1 after each successful response.
     */
    private int currentpage = 0;//当前页
    /**
     * ceil(recordsTotal / 10). It stays 0 until the first successful response, so a pull up before
     * then only shows the no-more toast.
     */
    private int totalpage = 0;//总页数
    private TextView tv_shouru, tv_tiqu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amountdetail);
        initView();
        setListener();
        initData();
    }

    @Override
    public void initView() {
        MyApplication.getInstance().addActivity(this);
        amountdetail_back = (RelativeLayout) findViewById(R.id.amountdetail_back);
        lv_amountdetails = (PullToRefreshListView) findViewById(R.id.lv_amountdetails);
        tv_noamoundetail = (TextView) findViewById(R.id.tv_noamoundetaill);
        tv_shouru = (TextView) findViewById(R.id.tv_shouru);
        tv_tiqu = (TextView) findViewById(R.id.tv_tiqu);

    }

    @Override
    public void setListener() {
        amountdetail_back.setOnClickListener(this);
        tv_tiqu.setOnClickListener(this);
        tv_shouru.setOnClickListener(this);
        // 设置加载模式
        lv_amountdetails.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // 设置适配器
        adapter = new AmountDetailAdapter(list, this);
        lv_amountdetails.setAdapter(adapter);
        // 设置监听事件
        lv_amountdetails.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: recordsTotal 23 gives totalpage 3. Pages 0, 1 and 2 load, and after
                // page 2 currentpage is 3, so the next pull only shows the toast.
                if (currentpage >= totalpage) {
                    Toast.makeText(AmountDeatilActivity.this, "没有更多数据了~", Toast.LENGTH_SHORT).show();
                } else {
                    getDataList(currentpage);
                }
                // The refresh indicator closes after a fixed one second, whether or not the
                // request has finished.
                lv_amountdetails.postDelayed(new Runnable() { // 延迟结束刷新
                    @Override
                    public void run() {
                        lv_amountdetails.onRefreshComplete();
                    }
                }, 1000L);

            }

        });

    }

    @Override
    public void initData() {
        getDataList(0);
    }

    /**
     * 加载指定页的明细数据
     * @param page 页码
     */
    private void getDataList(final int page) {
        String getParticular = "particular/getParticularByUid";
        MobclickAgent.onEvent(AmountDeatilActivity.this, "xiangyin_changes");
        String URL = Constants.BASE_IP + getParticular;
        //1、添加请求参数
        RequestParams params = new RequestParams();

        // start carries the page index as given. length fixes the page size at 10, which matches
        // the 10.0 divisor used for totalpage.
        params.put("token", MyApplication.getInstance().getUserInfo().getToken());
        params.put("start", String.valueOf(page));
        params.put("length", "10");

        //2、提交表单
        CommonOkHttpClient.post(CommonRequest.createPostRequest(URL, params), new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                JSONArray jsonarray;
                String message;
                LogUtils.e(responseObj.toString());
                try {
                    JSONObject response = new JSONObject(responseObj.toString());
                    boolean issuccess = response.getBoolean("success");
                    // When success is false, the server's message is shown and neither the
                    // counters nor the rows change.
                    if (!issuccess) {
                        message = response.getString("message");
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    } else {
                        int total = response.getInt("recordsTotal"); //获取总条目
                        // The empty hint shows only when the server reports zero records or fewer.
                        if(total>0){
                            tv_noamoundetail.setVisibility(View.GONE);
                        }else {
                            tv_noamoundetail.setVisibility(View.VISIBLE);
                        }
                        // Set before parsing the rows, so a parsing failure below still moves on
                        // to the next page.
                        currentpage = page + 1;
                        jsonarray = response.getJSONArray("data");//获取数据列表
                        try {
                            // Floating division before ceil rounds a partial page up: 23 / 10.0 =
                            // 2.3, which becomes 3.
                            totalpage = (int) Math.ceil(total / 10.0); //计算得到总页数
                            int length = jsonarray.length();//返回每一页实际的条目
                            for (int i = 0; i < length; i++) { //循环，拿到数据
                                Map<String, String> map = new HashMap<>();
                                JSONObject jsonObject = jsonarray.getJSONObject(i);
                                map.put("type", jsonObject.getString("type"));
                                map.put("cdate", jsonObject.getString("cdate"));
                                // getDouble turns a money of 5 into the text "5.0". A missing
                                // type, cdate or money throws JSONException, caught below; rows
                                // added before it stay in the list, but the adapter is not
                                // notified.
                                map.put("money", String.valueOf(jsonObject.getDouble("money")));
                                // optString gives "" when sname or wname is absent, so every row
                                // has these two keys.
                                map.put("sname", jsonObject.optString("sname"));
                                map.put("wname", jsonObject.optString("wname"));
                                list.add(map);
                            }
                            // setList receives the same list instance, and notifyDataSetChanged
                            // redraws every page loaded so far.
                            adapter.setList(list);
                            adapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Object reasonObj) {
                // A failure leaves the counters unchanged, so the next pull requests the same page
                // again.
                Toast.makeText(AmountDeatilActivity.this, "数据获取失败~", Toast.LENGTH_SHORT).show();
                System.out.println("aaaa" + reasonObj.toString());

            }
        }));
    }


    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.amountdetail_back:
                finish();
                break;
            case R.id.tv_shouru:
                // The statistics screen opens on top, and this screen stays in the back stack.
                intent = new Intent(this, ShouRuTongJiActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_tiqu:
                intent = new Intent(this, TiQuChaXunActivity.class);
                startActivity(intent);
                break;
            default:
                break;

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
