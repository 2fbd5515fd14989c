/*
 * The wallet amounts come only from getUserMsg, which onResume runs every time the screen shows,
 * so initData is left empty. Each successful response updates the two amount views and the redPack
 * field handed to RedPacketActivity. It also sets the money values on MyApplication's user info,
 * which other screens read. The rows only start other screens, and the red packet row also passes
 * along the last loaded amount.
 */
package com.calverel.xiangpai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.base.AliBaseActivity;
import com.calverel.xiangpai.base.BaseActivity;
import com.calverel.xiangpai.base.Constants;
import com.calverel.xiangpai.base.MyApplication;
import com.okhttp.CommonOkHttpClient;
import com.okhttp.listener.DisposeDataHandle;
import com.okhttp.listener.DisposeDataListener;
import com.okhttp.request.CommonRequest;
import com.okhttp.request.RequestParams;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的钱包: the user's balance and red packet amount, and the ways into withdrawal, balance
 * details, red packets and the withdrawal accounts. The balance is loaded again each time the
 * screen shows, since a withdrawal or a red packet transfer changes it.
 */
public class MyWalletActivity extends AliBaseActivity implements BaseActivity {

    private RelativeLayout mywallet_back;
    private TextView mw_money;
    private TextView mw_redpack;
    private LinearLayout mw_withdraw;
    private LinearLayout mw_amountdetail;
    private LinearLayout mw_redpacket;
    private LinearLayout mw_account;
    /**
     * Starts at "0", so the red packet screen gets a value even before the first response. It is
     * later set with String.valueOf(double), giving "12.5" rather than "12.50".
     */
    private String redPack = "0";//红包余额

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mywallet);
        initView();
        setListener();
        // initData does nothing here. onResume follows onCreate, so the first load happens there.
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first show and again after returning from any screen opened here.
        getUserMsg();
    }

    @Override
    public void initView() {
        MyApplication.getInstance().addActivity(this);
        mywallet_back = (RelativeLayout) findViewById(R.id.mywallet_back);
        mw_money = (TextView) findViewById(R.id.mw_money);
        mw_redpack = (TextView) findViewById(R.id.mw_redpack);
        mw_withdraw = (LinearLayout) findViewById(R.id.mw_withdraw);
        mw_amountdetail = (LinearLayout) findViewById(R.id.mw_amountdetail);
        mw_redpacket = (LinearLayout) findViewById(R.id.mw_redpacket);
        mw_account = (LinearLayout) findViewById(R.id.mw_account);
    }

    @Override
    public void setListener() {
        mywallet_back.setOnClickListener(this);
        mw_withdraw.setOnClickListener(this);
        mw_amountdetail.setOnClickListener(this);
        mw_redpacket.setOnClickListener(this);
        mw_account.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mywallet_back:
                finish();
                break;
            case R.id.mw_withdraw://提现
                startActivity(new Intent(this, WithdrawCashActivity.class));
                break;
            case R.id.mw_amountdetail://余额明细
                startActivity(new Intent(this, AmountDeatilActivity.class));
                break;
            case R.id.mw_redpacket://红包
                Intent intent = new Intent(this, RedPacketActivity.class);
                // The key "lefyRedPack" must stay spelled as the red packet screen reads it.
                intent.putExtra("lefyRedPack", redPack);
                startActivity(intent);
                break;
            case R.id.mw_account://提现账户
                startActivity(new Intent(this, MyAccountActivity.class));
                break;
        }
    }

    /**
     * 获取余额. The balance is also kept as the user's available money, which the withdrawal
     * screen shows and checks the amount against.
     */
    private void getUserMsg() {
        // Uses the same endpoint and token as the profile screen, but only balance and redpack are
        // read here.
        String url = Constants.BASE_IP + "user/getUserLoginMsg";
        RequestParams params = new RequestParams();
        params.put("token", MyApplication.getInstance().getUserInfo().getToken());
        CommonOkHttpClient.post(CommonRequest.createPostRequest(url, params),
                new DisposeDataHandle(new DisposeDataListener() {
                    @Override
                    public void onSuccess(Object responseObj) {
                        try {
                            JSONObject object = new JSONObject(responseObj.toString());
                            if (object.getBoolean("success")) {
                                JSONObject data = object.getJSONObject("data");
                                // optDouble with a default of 0 turns a missing or non-numeric
                                // field into 0 instead of throwing.
                                double balance = data.optDouble("balance", 0);
                                double redpack = data.optDouble("redpack", 0);
                                // Always shows two decimals and at least one whole digit, rounding
                                // half-even: 0 becomes "0.00" and 1234.5 becomes "1234.50".
                                DecimalFormat df = new DecimalFormat("######0.00");
                                mw_money.setText(df.format(balance));
                                // Only the red packet amount gets the ￥ prefix; the balance is
                                // shown as a bare number.
                                mw_redpack.setText("￥" + df.format(redpack));
                                redPack = String.valueOf(redpack);
                                // Money and total money both get the same balance from this
                                // response.
                                MyApplication.getInstance().getUserInfo().setMoney(balance);
                                MyApplication.getInstance().getUserInfo().setTotalMoney(balance);
                            } else {
                                Toast.makeText(getApplicationContext(), object.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // A malformed response is only logged, and the amounts shown stay as
                            // they were.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Object reasonObj) {
                        // A failed request keeps the values from the last successful load.
                        Toast.makeText(MyWalletActivity.this, "数据获取失败,请检查网络或重试~", Toast.LENGTH_SHORT).show();
                    }
                }));
    }
}
