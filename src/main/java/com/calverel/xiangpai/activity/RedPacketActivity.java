/*
 * Shows the user's red-packet balance passed in through the launching intent, lists the balance's
 * detail records fetched from the server ten at a time, and lets the user move part of the balance
 * into their account balance. Initial load and pull-up paging go through getData, which appends
 * parsed records to the shared list behind the adapter and updates currentpage and totalpage. The
 * transfer dialog validates the amount against lefyRedPack before goZC posts it. On success, goZC
 * lowers lefyRedPack locally and calls getData with clearing enabled, so the list is rebuilt from
 * the first page.
 */
package com.calverel.xiangpai.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.adapter.RedPacketAdapter;
import com.calverel.xiangpai.base.AliBaseActivity;
import com.calverel.xiangpai.base.BaseActivity;
import com.calverel.xiangpai.base.Constants;
import com.calverel.xiangpai.base.MyApplication;
import com.calverel.xiangpai.tools.FxcTools;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.okhttp.CommonOkHttpClient;
import com.okhttp.listener.DisposeDataHandle;
import com.okhttp.listener.DisposeDataListener;
import com.okhttp.request.CommonRequest;
import com.okhttp.request.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RedPacketActivity extends AliBaseActivity implements BaseActivity {
    private RelativeLayout hb_back,rl_hbzc;
    private TextView mw_hbmoney,tv_nodata;
    private AlertDialog dialogZC;
    /**
     * Set to load only from the end in initView, so pull-up is the only refresh gesture;
     * onPullDownToRefresh is left empty.
     */
    private PullToRefreshListView lv_hb;
    private RedPacketAdapter adapter;
    /**
     * Backing rows for the adapter, each a map with "money", "cdate" and "content" keys; getData
     * appends to it and only clears it when asked.
     */
    private List<Map<String, String>> list = new ArrayList<>();
    /**
     * currentpage holds the next page index to request, and totalpage holds the page count derived
     * from the server's record total; both are set only by a successful getData.
     */
    private int currentpage = 0,totalpage = 0;
    /**
     * Remaining red-packet amount kept as a decimal string; it is the ceiling for transfers and is
     * reduced locally after each successful one.
     */
    private String lefyRedPack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redpacket);
        initView();
        setListener();
        initData();
    }

    @Override
    public void initView() {
        MyApplication.getInstance().addActivity(this);
        hb_back=(RelativeLayout)findViewById(R.id.hb_back);
        rl_hbzc=(RelativeLayout)findViewById(R.id.rl_hbzc);
        mw_hbmoney=(TextView)findViewById(R.id.mw_hbmoney);
        lv_hb=(PullToRefreshListView)findViewById(R.id.lv_hb);
        lv_hb.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        Intent intent=getIntent();
        lefyRedPack=intent.getStringExtra("lefyRedPack");
        // A missing extra, the literal text "null" or an empty string all become "0", so
        // Double.valueOf below receives a number string in those cases.
        if(lefyRedPack==null||"null".equals(lefyRedPack)||"".equals(lefyRedPack)){
            lefyRedPack="0";
        }
        Double money=Double.valueOf(lefyRedPack);
        // Shown with two decimals, so an extra of "12.5" displays as ￥12.50.
        mw_hbmoney.setText("￥"+String.format("%.2f", money));

        tv_nodata=(TextView)findViewById(R.id.tv_nodata);
        adapter=new RedPacketAdapter(list,RedPacketActivity.this);
        lv_hb.setAdapter(adapter);

        lv_hb.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                // Requests the next page only while pages remain; e.g. after the first load of 23
                // records, currentpage is 1 and totalpage is 3, so pull-up requests page 1.
                if (currentpage >= totalpage) {
                    Toast.makeText(RedPacketActivity.this, "没有更多数据了~", Toast.LENGTH_SHORT).show();
                } else {
                    getData(currentpage, false,false);
                }
                // The refresh indicator is closed on a fixed one-second delay, independent of
                // whether a request was sent or has answered.
                lv_hb.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        lv_hb.onRefreshComplete();
                    }
                }, 1000);

            }
        });
    }

    @Override
    public void setListener() {
        hb_back.setOnClickListener(this);
        rl_hbzc.setOnClickListener(this);

    }

    @Override
    public void initData() {
        // The first page with clearing off; the list is still empty at this point.
        getData(0,true,false);
    }

    /**
     * pagenumber is sent as the "start" parameter with a fixed length of 10. isinized clears the
     * list before the request so the results replace rows instead of appending to them.
     */
    private void getData(final int pagenumber, boolean refresh, final boolean isinized) {
        MobclickAgent.onEvent(RedPacketActivity.this, "income_statistics");
        if(isinized){
            // Cleared before the request is sent, so the list shows empty until the response
            // arrives.
            list.clear();
        }
        String url=Constants.BASE_IP+"user/getRedPackDetails";
        RequestParams params=new RequestParams();
        params.put("token",MyApplication.getInstance().getUserInfo().getToken());
        params.put("start",String.valueOf(pagenumber));
        params.put("length","10");

        CommonOkHttpClient.post(CommonRequest.createPostRequest(url, params), new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(Object reponseObj) {
                try {
                    JSONObject object = new JSONObject(reponseObj.toString());
                    boolean success = object.getBoolean("success");
                    if (!success) {
                        String message = object.getString("message");
                        Toast.makeText(getApplicationContext(),message, Toast.LENGTH_SHORT).show();
                    } else {
                        int totalrows = object.getInt("recordsTotal");
                        //总页数
                        currentpage=pagenumber+1;
                        double totalpa = (double) totalrows / 10;
                        // Page count rounds up: 23 records give 2.3, so 3 pages; 20 records give
                        // exactly 2.
                        totalpage = (int) Math.ceil(totalpa);

                        JSONArray data = object.getJSONArray("data");
                        int len = data.length();
                        // An empty data array shows the no-data view and a toast for any page, not
                        // only the first.
                        if(len==0){
                            Toast.makeText(RedPacketActivity.this,"无明细数据",Toast.LENGTH_SHORT).show();
                            tv_nodata.setVisibility(View.VISIBLE);
                        }else{
                            tv_nodata.setVisibility(View.GONE);
                        }
                        for (int i = 0; i < len; i++) {
                            Map<String, String> map = new HashMap<>();
                            JSONObject obj = data.getJSONObject(i);
                            // optDouble yields NaN for an absent or non-numeric field, which is
                            // stored as the string "NaN"; cdate and dictionary_content are
                            // required and throw into the catch below if missing.
                            String money1 = String.valueOf(obj.optDouble("money"));
                            String cdate = obj.getString("cdate");
                            String content = obj.getString("dictionary_content");
                            map.put("money", money1);
                            map.put("cdate", cdate);
                            map.put("content", content);
                            list.add(map);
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
                Toast.makeText(RedPacketActivity.this,"数据获取失败~",Toast.LENGTH_SHORT).show();
                System.out.println("aaaa"+reasonObj.toString());
            }
        }));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hb_back:
                finish();
                break;
            case R.id.rl_hbzc://转存
                showZCWindow();
                break;
            default :
                break;
        }
    }
    /**
     * Builds a fresh dialog on each call and stores it in dialogZC, so the cancel button and
     * goZC's success path can dismiss whichever dialog is current.
     */
    public void showZCWindow() {
        AlertDialog.Builder builder = new AlertDialog.Builder(RedPacketActivity.this);
        View view = View.inflate(RedPacketActivity.this, R.layout.dialog_hbzc, null);
        final EditText zc_money=(EditText)view.findViewById(R.id.zc_money);
        TextView bt_sure=(TextView)view.findViewById(R.id.sure);
        bt_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: blank or non-numeric input, then above the balance, then
                // below 1. With a balance of 5.5, input "6" hits the second toast, "0.5" the third
                // and "2" is sent.
                if (StringUtils.isBlank(zc_money.getText().toString()) || !FxcTools.isNumeric(zc_money.getText().toString())) {
                    Toast.makeText(RedPacketActivity.this, "请输入转存金额", Toast.LENGTH_SHORT).show();
                } else if (Double.valueOf(zc_money.getText().toString())  > Double.valueOf(lefyRedPack)) {
                    Toast.makeText(RedPacketActivity.this, "转存金额不能大于红包金额", Toast.LENGTH_SHORT).show();
                } else if (Double.valueOf(zc_money.getText().toString())<1){
                    Toast.makeText(RedPacketActivity.this, "转存金额不能小于1元", Toast.LENGTH_SHORT).show();
                } else {
                    goZC(zc_money.getText().toString());
                }
            }
        });

        TextView tv_cancel=(TextView)view.findViewById(R.id.cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogZC.dismiss();
            }
        });

        dialogZC = builder.create();
        dialogZC.setView(view,0,0,0,0);
        dialogZC.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                //弹出输入法
                final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // Requests the soft keyboard once the dialog is on screen, which puts the focus on
                // the amount field.
                imm.showSoftInput(zc_money, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        dialogZC.show();
    }

    /**
     * money is the validated text from the dialog and is sent unchanged with the user's token.
     */
    private void goZC(final String money) {
        String url=Constants.BASE_IP+"user/addRedPackToBalance";
        RequestParams params=new RequestParams();
        params.put("token",MyApplication.getInstance().getUserInfo().getToken());
        params.put("money",money);
        CommonOkHttpClient.post(CommonRequest.createPostRequest(url, params), new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(Object reponseObj) {
                try {
                    JSONObject object = new JSONObject(reponseObj.toString());
                    boolean success = object.getBoolean("success");
                    if (success) {
                        String info= object.getString("message");
                        Toast.makeText(getApplicationContext(),info, Toast.LENGTH_SHORT).show();
                        dialogZC.dismiss();
                        //判断红包提现后剩余金额，取出两位小数点刷新余额
                        Double lefttMoney=Double.valueOf(lefyRedPack)-Double.valueOf(money);
                        lefyRedPack=String.valueOf(lefttMoney);
                        DecimalFormat    df   = new DecimalFormat("######0.00");
                        String s = df.format(lefttMoney);
                        mw_hbmoney.setText(s);
                        // Reloads page 0 with clearing on, so the detail list replaces its old
                        // rows and paging restarts.
                        getData(0,true,true);
                    }else{
                        String message = object.getString("message");
                        Toast.makeText(getApplicationContext(),message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                Toast.makeText(RedPacketActivity.this,"数据获取失败~",Toast.LENGTH_SHORT).show();
            }
        }));
    }
}
