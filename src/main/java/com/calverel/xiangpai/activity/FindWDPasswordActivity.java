/*
 * Resets the withdrawal password of the logged-in user with an SMS code sent to the mobile number
 * held in the shared user info. The get-code tap signs that phone and a timestamp with getMD5 and
 * posts to sendCode. The button stays disabled while the request runs, and after a success it
 * stays disabled while a 120-second CountTimer rewrites its label. The submit tap checks length,
 * the matching confirmation and the code, then posts the new password with the session token to
 * resetBankPassword. On success it returns to AccountSecurityActivity.
 */
package com.calverel.xiangpai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.base.AliBaseActivity;
import com.calverel.xiangpai.base.BaseActivity;
import com.calverel.xiangpai.base.Constants;
import com.calverel.xiangpai.base.MyApplication;
import com.calverel.xiangpai.tools.FxcTools;
import com.calverel.xiangpai.utils.ButtonUtils;
import com.okhttp.CommonOkHttpClient;
import com.okhttp.listener.DisposeDataHandle;
import com.okhttp.listener.DisposeDataListener;
import com.okhttp.request.CommonRequest;
import com.okhttp.request.RequestParams;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重置提现密码页面
 */

public class FindWDPasswordActivity extends AliBaseActivity implements BaseActivity {
    private RelativeLayout setwdpsd_back;
    /**
     * Read-only display of the stored mobile number; the code request takes its phone from this
     * view, not from user input.
     */
    private TextView setwdpsd_phone;
    private TextView tv_wdpsdgetcode;
    private TextView tv_wdpsd_submit;
    private TextView psd_title;
    private TextView tv_psd_psd;
    private EditText et_wdcode;
    private EditText et_wdpsd;
    private EditText et_surewdpsd;
    /**
     * Label made visible once a code has been sent.
     */
    private TextView tv_wdpsdcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before the base onCreate runs; initView then looks up its views.
        setContentView(R.layout.activity_setwdpsd);
        super.onCreate(savedInstanceState);
        initView();
        setListener();
        initData();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void initView() {
        MyApplication.getInstance().addActivity(this);
        setwdpsd_back = (RelativeLayout) findViewById(R.id.setwdpsd_back);
        setwdpsd_phone = (TextView) findViewById(R.id.setwdpsd_phone);
        tv_wdpsdgetcode = (TextView) findViewById(R.id.tv_wdpsdgetcode);
        tv_wdpsd_submit = (TextView) findViewById(R.id.tv_wdpsd_submit);
        psd_title = findViewById(R.id.psd_title);
        tv_psd_psd = findViewById(R.id.tv_psd_psd);
        tv_wdpsdcode = findViewById(R.id.tv_wdpsdcode);
        et_wdcode = (EditText) findViewById(R.id.et_wdcode);
        et_surewdpsd = (EditText) findViewById(R.id.et_surewdpsd);
        et_wdpsd = (EditText) findViewById(R.id.et_wdpsd);
        // The title and label texts of the layout are set in code for this reset screen.
        psd_title.setText("重置提现密码");
        tv_psd_psd.setText("重置密码");
        setwdpsd_phone.setText(MyApplication.getInstance().getUserInfo().getRegistmobile());
    }

    @Override
    public void setListener() {
        setwdpsd_back.setOnClickListener(this);
        tv_wdpsdgetcode.setOnClickListener(this);
        tv_wdpsd_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setwdpsd_back:
                finish();
                break;
            case R.id.tv_wdpsdgetcode:
                // Rapid repeated taps are ignored before any check or request.
                if (ButtonUtils.isFastClick()) {
                    return;
                }
                // Only a phone accepted by FxcTools triggers the request. The sign is the
                // uppercase MD5 of phone, timestamp and a fixed suffix, and the same timestamp
                // string is sent as cdate.
                if (FxcTools.isPhone(setwdpsd_phone.getText().toString())) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    Date curDate = new Date();
                    String date = sdf.format(curDate);
                    String sign = getMD5(setwdpsd_phone.getText().toString() + date + "XPAPP").toUpperCase();
                    JsonGetCodes(setwdpsd_phone.getText().toString(), date, sign);
                }
                break;
            case R.id.tv_wdpsd_submit:
                if (FxcTools.isPhone(setwdpsd_phone.getText().toString())) {
                    // The checks run in order and stop at the first failure: a length under six
                    // shows a toast, a confirmation that differs shows a toast, and a code
                    // rejected by FxcTools.isCode sends nothing. For example, "12345" fails on
                    // length even when both fields match.
                    if (et_wdpsd.getText().toString().length()<6){
                        Toast.makeText(getApplicationContext(), "密码至少为6位", Toast.LENGTH_SHORT).show();
                    }else if (!et_wdpsd.getText().toString().equals(et_surewdpsd.getText().toString())) {
                    Toast.makeText(getApplicationContext(), "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
                } else if (FxcTools.isCode(et_wdcode.getText().toString())) {
                    JsonSetPSD(et_wdpsd.getText().toString(), et_wdcode.getText().toString());
                }
                }
                break;
        }
    }

    /**
     * Identifies the user by the stored token rather than the phone, and sends it with the new
     * password and the code.
     */
    private void JsonSetPSD(String psd, String code) {
        String url = Constants.BASE_IP + "user/resetBankPassword";
        RequestParams params = new RequestParams();
        params.put("token", MyApplication.getInstance().getUserInfo().getToken());
        params.put("newbankpassword", psd);
        params.put("code", code);
        {
            CommonOkHttpClient.post(CommonRequest.createPostRequest(url, params), new DisposeDataHandle(new DisposeDataListener() {
                @Override
                public void onSuccess(Object responseObj) {
                    try {
                        JSONObject object = new JSONObject(responseObj.toString());
                        Log.d("LoginActivity", "onSuccess: " + object.toString());
                        boolean success = object.getBoolean("success");
                        if (success == true) {
                            Toast.makeText(getApplicationContext(), "设置成功", Toast.LENGTH_LONG).show();
                            // With FLAG_ACTIVITY_CLEAR_TOP, an AccountSecurityActivity already in
                            // the task comes to the front and the activities above it are closed;
                            // otherwise a new one starts. finish then removes this activity.
                            Intent intent = new Intent(FindWDPasswordActivity.this,AccountSecurityActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        } else {
                            // When success is false, the server message is shown; missing fields
                            // throw JSONException, which is only printed.
                            String message = object.getString("message");
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Object reasonObj) {
                    Toast.makeText(FindWDPasswordActivity.this, "数据获取失败~", Toast.LENGTH_SHORT).show();
                    System.out.println("aaaa" + reasonObj.toString());
                }
            }));
        }
    }

    private void JsonGetCodes(String userphone, String cdate, String sign) {
        // The button is disabled before the request so a second tap cannot send another; the
        // false-success and failure callbacks re-enable it.
        tv_wdpsdgetcode.setEnabled(false);
        String url = Constants.BASE_IP + "user/sendCode";
        RequestParams params = new RequestParams();
        params.put("userphone", userphone);
        params.put("cdate", cdate);
        params.put("sign", sign);
        {
            CommonOkHttpClient.post(CommonRequest.createPostRequest(url, params), new DisposeDataHandle(new DisposeDataListener() {
                @Override
                public void onSuccess(Object responseObj) {
                    try {
                        JSONObject object = new JSONObject(responseObj.toString());
                        Log.d("LoginActivity", "onSuccess: " + object.toString());
                        boolean success = object.getBoolean("success");
                        if (success == true) {
                            // 120000 ms with 1000 ms ticks rewrites the button label about once a
                            // second until two minutes pass.
                            CountTimer countTimer = new CountTimer(120000, 1000);
                            countTimer.start();
                            tv_wdpsdcode.setVisibility(View.VISIBLE);
                        } else {
                            tv_wdpsdgetcode.setEnabled(true);
                            String message = object.getString("message");
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Object reasonObj) {
                    tv_wdpsdgetcode.setEnabled(true);
                    Toast.makeText(FindWDPasswordActivity.this, "数据获取失败~", Toast.LENGTH_SHORT).show();
                    System.out.println("aaaa" + reasonObj.toString());
                }
            }));
        }
    }

    /**
     * Same MD5-to-hex helper as in FindPasswordActivity: it returns 32 lowercase hex characters,
     * or an empty string for null or empty input or when MD5 is unavailable.
     */
    public static String getMD5(String val) {

        if (TextUtils.isEmpty(val)) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] m = digest.digest(val.getBytes());
            String result = "";
            for (byte b : m) {
                // Masking with 0xFF maps each signed byte to 0 to 255: byte -1 gives "ff". Single
                // digits are padded below, so 10 becomes "0a".
                String temp = Integer.toHexString(b & 0xFF);
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }
                result += temp;
            }
            return result;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * A non-static inner class, so its callbacks can reach the get-code button of the enclosing
     * activity.
     */
    class CountTimer extends CountDownTimer {

        public CountTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Keeps the button disabled on every tick and shows whole seconds left: 45500 ms
            // remaining shows "45s", because integer division drops the fraction.
            tv_wdpsdgetcode.setEnabled(false);
            tv_wdpsdgetcode.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            // Re-enables the button and restores its text when the countdown ends, so a new code
            // can be requested.
            tv_wdpsdgetcode.setEnabled(true);
            tv_wdpsdgetcode.setText("获取验证码");
        }

    }

    @Override
    public void initData() {

    }
}
