/*
 * Lets the user replace the registered mobile number in two steps: request an SMS code, then
 * submit the number and the code. onCreate fills in the number from the cached user info. onClick
 * checks the input and then either signs and posts a send-code request or calls saveMobile. The
 * mobile and code fields are shared state, so onClick must write them before saveMobile reads
 * them. The code button stays disabled while its request is in flight and for the 120-second
 * CountTimer. After a confirmed save, the cached number is updated and the caller receives
 * CHANGE_MOBILE as the result code.
 */
package com.calverel.xiangpai.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import android.support.v7.app.AppCompatActivity;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.View.EditTextWithDel;
import com.calverel.xiangpai.base.Constants;
import com.calverel.xiangpai.base.MyApplication;
import com.calverel.xiangpai.tools.FxcTools;
import com.lidroid.xutils.util.LogUtils;
import com.okhttp.CommonOkHttpClient;
import com.okhttp.listener.DisposeDataHandle;
import com.okhttp.listener.DisposeDataListener;
import com.okhttp.request.CommonRequest;
import com.okhttp.request.RequestParams;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改手机号
 */
public class ChangePhoneActivity extends AppCompatActivity implements View.OnClickListener {

    private RelativeLayout backRl;
    private TextView saveTv;
    private EditTextWithDel mobileEt;
    private EditText regCodeEt;
    private TextView getCodeTv;

    /**
     * Result code passed to setResult only after the server confirms the change; leaving through
     * backRl sets no result, so the caller sees RESULT_CANCELED instead.
     */
    public static int CHANGE_MOBILE = 888;

    /**
     * Last number read from mobileEt; onCreate and onClick write it, and saveMobile and its
     * success callback read it.
     */
    private String mobile;
    /**
     * Trimmed verification code; only the saveTv branch of onClick sets it, right before
     * saveMobile reads it.
     */
    private String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone);

        backRl = findViewById(R.id.backRl);
        saveTv = findViewById(R.id.saveTv);
        mobileEt = findViewById(R.id.mobileEt);
        regCodeEt = findViewById(R.id.regCodeEt);
        getCodeTv = findViewById(R.id.getCodeTv);

        backRl.setOnClickListener(this);
        saveTv.setOnClickListener(this);
        getCodeTv.setOnClickListener(this);

        // Fills the field with the number stored in the cached user info, so the user edits the
        // current value.
        mobile = MyApplication.getInstance().getUserInfo().getRegistmobile();
        mobileEt.setText(mobile);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backRl:
                finish();
                break;
            case R.id.getCodeTv:
                // Reads the raw, untrimmed field text; if FxcTools.isPhone rejects it, nothing is
                // sent and no message is shown.
                mobile = mobileEt.getText().toString();
                if (FxcTools.isPhone(mobile)) {
                    //获取当前时间
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    String date = df.format(new Date());
                    // The sign is the MD5 of number, timestamp string and fixed suffix joined in
                    // that order, then upper-cased; the same timestamp string is also sent as
                    // cdate.
                    String md5 = RegisterActivity.getMD5(mobile + date + "XPAPP").toUpperCase();
                    System.out.println("sign==" + date + mobile + "XPAPP");
                    JsonGetCodes(mobile, date, md5);
                }
                break;
            case R.id.saveTv:
                // Both the number and the trimmed code must pass the FxcTools checks before
                // saveMobile runs; otherwise the tap does nothing.
                mobile = mobileEt.getText().toString();
                code = regCodeEt.getText().toString().trim();
                if (FxcTools.isPhone(mobile)
                        && FxcTools.isCode(code)) {
                    saveMobile();
                }
                break;
        }
    }

    /**
     * 保存
     */
    private void saveMobile() {
        String signUrl = Constants.BASE_IP + "user/updateUserPhone";
        RequestParams params = new RequestParams();
        // The token comes from the cached user info, and the new number and SMS code come from the
        // fields that onClick set.
        params.put("token", MyApplication.getInstance().getUserInfo().getToken());
        params.put("userphone", mobile);
        params.put("code", code);

        CommonOkHttpClient.post(CommonRequest.createPostRequest(signUrl, params),
                new DisposeDataHandle(new DisposeDataListener() {
                    @Override
                    public void onSuccess(Object responseObj) {
                        try {
                            JSONObject object = new JSONObject(responseObj.toString());
                            LogUtils.e(responseObj.toString());
                            Boolean success = object.getBoolean("success");
                            if (success) {
                                String message = object.getString("message");
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                // The cached number changes only after the server confirms;
                                // setResult must run before finish for the caller to receive the
                                // code.
                                MyApplication.getInstance().getUserInfo().setRegistmobile(mobile);
                                setResult(CHANGE_MOBILE);
                                finish();
                            } else {
                                String message = object.getString("message");
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // A response without the expected JSON keys ends here: no toast
                            // appears and the screen stays open.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Object reasonObj) {
                        // On a transport failure a fixed message is shown and the screen stays
                        // open for another try.
                        Toast.makeText(ChangePhoneActivity.this, "修改手机号失败~", Toast.LENGTH_SHORT).show();
                        System.out.println("aaaa" + reasonObj.toString());
                    }
                }));
    }

    private void JsonGetCodes(final String registmobile, String cdate, String md5) {
        // Disabled before the request so repeated taps cannot start parallel sends; both failure
        // paths re-enable it, while success leaves it to CountTimer.
        getCodeTv.setEnabled(false);
        String signUrl = Constants.BASE_IP + "user/sendCode";
        RequestParams params = new RequestParams();
        params.put("userphone", registmobile);
        params.put("cdate", cdate);
        params.put("sign", md5);

        CommonOkHttpClient.post(CommonRequest.createPostRequest(signUrl, params),
                new DisposeDataHandle(new DisposeDataListener() {
                    @Override
                    public void onSuccess(Object responseObj) {
                        try {
                            JSONObject object = new JSONObject(responseObj.toString());
                            Boolean success = object.getBoolean("success");
                            if (success) {
                                // 120000 ms in total with 1000 ms ticks: the label counts down
                                // from about 120s, then onFinish restores the button.
                                CountTimer timer = new CountTimer(120000, 1000);
                                timer.start();
                                Toast.makeText(getApplicationContext(), "验证码已发送到您的手机，请注意查收", Toast.LENGTH_SHORT).show();
                            } else {
                                getCodeTv.setEnabled(true);
                                String message = object.getString("message");
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Object reasonObj) {
                        getCodeTv.setEnabled(true);
                        Toast.makeText(ChangePhoneActivity.this, "数据获取失败,请检查网络或重试~", Toast.LENGTH_SHORT).show();
                        System.out.println("aaaa" + reasonObj.toString());
                    }
                }));
    }

    /**
     * Drives the countdown label on the enclosing activity's getCodeTv.
     */
    class CountTimer extends CountDownTimer {
        /**
         * @param millisInFuture    The number of millis in the future from the call to {@link #start()}
         *                          until the countdown is done and {@link #onFinish()} is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public CountTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Disabling again on every tick keeps the button locked for the whole countdown.
            getCodeTv.setEnabled(false);
            // Integer division truncates, e.g. 119600 ms left shows "119s".
            getCodeTv.setText(millisUntilFinished / 1000 + "s");

        }

        @Override
        public void onFinish() {
            // Restores the button and its label so a new code can be requested.
            getCodeTv.setEnabled(true);
            getCodeTv.setText("获取验证码");

        }
    }
}
