/*
 * Shows the signed-in user's points records in a list that loads more when pulled up from the end,
 * fetching ten rows per page from the server. initData requests page 0 through getData; each
 * successful reply is parsed into string maps appended to the static list, which the adapter also
 * holds, and the adapter is then notified. currentpage and totalpage, both set only from
 * successful replies, decide whether a pull-up requests another page or just shows a no-more-data
 * toast. A handler message from the adapter reloads page 0.
 */
package com.calverel.xiangpai.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.adapter.JiFenAdapter;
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

public class MyJiFenActivity extends AliBaseActivity implements BaseActivity{

    private PullToRefreshListView lv_myjf ;
    /**
     * Static, so the rows outlive any one instance of this screen; the adapter receives this same
     * list, getData clears it only when a page-0 reply arrives, and onDestroy empties it.
     */
    public static final List<Map<String, String>> list = new ArrayList<>();
    private RelativeLayout myjf_back;
    private Context mContext;
    private JiFenAdapter adapter;
    private TextView tv_jfno;
    /**
     * Index of the next page to request; set to page + 1 after each successful reply, so it holds
     * 1 once page 0 has loaded.
     */
    private int currentpage = 0;
    /**
     * Page count in ten-row pages, derived from recordsTotal; it stays 0 until the first reply, so
     * a pull-up before then (currentpage 0 >= totalpage 0) only shows the toast.
     */
    private int totalpage = 0;
    private Handler mHandler;

    {
        // A message with what == 1, which the adapter can send through this handler, reloads page
        // 0 and replaces the rows already shown once it answers.
        mHandler = new Handler(){
            @Override
            public void dispatchMessage(Message msg){
                if(msg.what == 1){
                    getData(0);
                }
                super.dispatchMessage(msg);
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_jifen);
        super.onCreate(savedInstanceState);
        initView();
        setListener();
        initData();
    }
    @Override
    public void initView() {
        MyApplication.getInstance().addActivity(this);
        mContext = this;
        lv_myjf = (PullToRefreshListView) findViewById(R.id.lv_myjf);
        tv_jfno = (TextView) findViewById(R.id.tv_jfno);
        lv_myjf.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        myjf_back = (RelativeLayout) findViewById(R.id.myjf_back);
        adapter = new JiFenAdapter(list,mContext,mHandler);
        lv_myjf.setAdapter(adapter);
        // Set PullRefreshListener
        lv_myjf.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: 25 records give totalpage 3; once pages 0, 1 and 2 have loaded,
                // currentpage is 3 and every further pull only shows the toast.
                if(currentpage >= totalpage){
                    Toast.makeText(mContext,"没有更多数据了~",Toast.LENGTH_SHORT).show();
                }else {
                    getData(currentpage);
                }
                // The spinner is closed after a fixed second whether or not the request has
                // answered.
                lv_myjf.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        lv_myjf.onRefreshComplete();
                    }
                }, 1000);
            }
        });
    }
    @Override
    public void setListener() {
        myjf_back.setOnClickListener(this);
    }

    @Override
    public void initData() {
        getData(0);
    }

    /**
     * Posts the user's token with the page index and a page size of 10. The parameter is copied
     * into a final local so the anonymous callback can read which page it is answering.
     */
    private void getData(int startpage){
        final int page = startpage;
        String url = Constants.BASE_IP + "integral/getIntegralByUid";
        RequestParams params = new RequestParams();
        params.put("token",MyApplication.getInstance().getUserInfo().getToken());
        //参数start是页码
        params.put("start", String.valueOf(page));
        //参数lenth是每页获取数量的多少
        params.put("length","10");
        CommonOkHttpClient.post(CommonRequest.createPostRequest(url, params),
                new DisposeDataHandle(new DisposeDataListener() {
                    @Override
                    public void onSuccess(Object responseObj) {
                        try {
                            JSONObject object = new JSONObject(responseObj.toString());
                            Boolean success = object.getBoolean("success");
                            if(!success){
                                String message = object.getString("message");
                                Toast.makeText(getApplicationContext(),message,Toast.LENGTH_SHORT).show();
                            }else {
                                int recordsTotal = object.getInt("recordsTotal");
                                // Advancing only on success means a page whose request failed is
                                // requested again on the next pull.
                                currentpage = page+1;
                                JSONArray array = object.getJSONArray("data");
                                // The cast to double makes the division fractional so the ceiling
                                // rounds up: 21 records give 2.1, hence 3 pages.
                                totalpage = (int) Math.ceil((double) recordsTotal/10);
                                int infoLength = array.length();
                                // Clearing here, after the reply, rather than before the request
                                // keeps the old rows on screen until the new first page is in
                                // hand.
                                if(page == 0){
                                    list.clear();
                                }
                                if(array.length() == 0 ){
                                    tv_jfno.setText("暂无积分记录~");
                                    tv_jfno.setVisibility(View.VISIBLE);
                                }
                                for (int j = 0; j<infoLength;j++){
                                    JSONObject object1 = array.getJSONObject(j);
                                    // reason, detail and amount use opt getters and fall back to
                                    // an empty string or 0, but a missing cdate throws; the catch
                                    // then ends the loop, leaving rows already added in the list
                                    // without notifying the adapter.
                                    String reason = object1.optString("reason");
                                    String cdate = object1.getString("cdate");
                                    String detail = object1.optString("detail");
                                    // amount is read as an int and stored as its decimal string,
                                    // since every value in the row map is a String.
                                    String amount = String.valueOf(object1.optInt("amount"));
                                    Map<String,String> map = new HashMap<String,String>();
                                    map.put("reason",reason);
                                    map.put("cdate",cdate);
                                    map.put("detail",detail);
                                    map.put("amount",amount);
                                    list.add(map);
                                }
                                adapter.setList(list);
                                adapter.notifyDataSetChanged();
                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onFailure(Object reasonObj) {
                        Toast.makeText(mContext,"数据获取失败，请检查网络或重试~",Toast.LENGTH_SHORT).show();
                        System.out.println("aaaa" + reasonObj.toString());
                    }
                }));
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.myjf_back)
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Because the list is static, emptying it here keeps the next opening of this screen from
        // showing these rows before its own first reply.
        list.clear();
    }
}
