/*
 * Lets a logged-in user set a withdrawal password after confirming with an SMS code sent to the
 * registered mobile number. initView fills the phone field from the user profile; tapping get-code
 * signs the phone and a timestamp with getMD5 and posts them to user/sendCode, and on success
 * starts the CalcTime countdown on that button and reveals the code hint. Tapping submit validates
 * the phone, password length and match, and the code, then posts the new password with the session
 * token to user/resetBankPassword. A successful reset returns to MyWalletActivity and closes this
 * screen.
 */
package com.calverel.xiangpai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.calverel.xiangpai.utils.CalcTime;
import com.okhttp.CommonOkHttpClient;
import com.okhttp.listener.DisposeDataHandle;
import com.okhttp.listener.DisposeDataListener;
import com.okhttp.request.CommonRequest;
import com.okhttp.request.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置提现密码
 */
public class SetWDPasswordActivity extends AliBaseActivity implements BaseActivity {



    private RelativeLayout setwdpsd_back;
    private EditText setwdpsd_phone;
    private TextView tv_wdpsdgetcode, tv_wdpsd_submit, psd_title;
    private TextView tv_psd_psd, tv_wdpsdcode;
    private EditText et_wdcode, et_wdpsd, et_surewdpsd;
    /**
     * Created anew in each onStart and stopped in each onStop; the sendCode callback starts
     * whichever instance is current when the reply arrives.
     */
    CalcTime calcTime ;

    /**
     * MD5加密
     */
    public static String getMD5(String s) {
        // Null or empty input yields an empty string rather than a hash; the same empty string is
        // returned if the MD5 algorithm is unavailable.
        if(TextUtils.isEmpty(s)){
            return "";
        }
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input is hashed in that
            // encoding.
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();
            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            int length = messageDigest.length;
            for (int i = 0; i < length; i++) {
                // Masking with 0xFF turns the signed byte into 0..255; a one-digit result is
                // left-padded, e.g. byte 0x0A gives "a" then "0a", so the 16-byte digest always
                // becomes 32 lowercase hex characters.
                String strN = Integer.toHexString(0xFF & messageDigest[i]);
                if (strN.length() == 1) {
                    strN = "0" + strN;
                }
                hexString.append(strN);
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_setwdpsd);
        super.onCreate(savedInstanceState);
        initView();
        setListener();
        initData();
    }

    @Override
    protected void onStart() {
        // The tag "register" and the get-code button are passed to CalcTime as they stand;
        // creating it here pairs it with the stopCalc call in onStop.
        calcTime = new CalcTime("register",tv_wdpsdgetcode);
        super.onStart();
    }

    @Override
    protected void onStop() {
        calcTime.stopCalc();
        super.onStop();
    }


    @Override
    public void initView() {
        MyApplication.getInstance().addActivity(this);
        setwdpsd_back = (RelativeLayout) findViewById(R.id.setwdpsd_back);
        setwdpsd_phone = (EditText) findViewById(R.id.setwdpsd_phone);
        tv_wdpsdgetcode = (TextView) findViewById(R.id.tv_wdpsdgetcode);
        tv_wdpsd_submit = (TextView) findViewById(R.id.tv_wdpsd_submit);
        psd_title = (TextView) findViewById(R.id.psd_title);
        tv_psd_psd = (TextView) findViewById(R.id.tv_psd_psd);
        tv_wdpsdcode = (TextView) findViewById(R.id.tv_wdpsdcode);
        et_wdcode = (EditText) findViewById(R.id.et_wdcode);
        et_wdpsd = (EditText) findViewById(R.id.et_wdpsd);
        et_surewdpsd = (EditText) findViewById(R.id.et_surewdpsd);

        psd_title.setText("设置提现密码");
        tv_psd_psd.setText("设置密码");

        // The phone comes from the stored user profile; both click handlers still check it with
        // FxcTools.isPhone before sending any request.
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
            case R.id.setwdpsd_back://返回键
                this.finish();
                break;
            case R.id.tv_wdpsdgetcode://获取验证码

                if (FxcTools.isPhone(setwdpsd_phone.getText().toString())) {
                    // The timestamp is formatted once and reused for both the sign and the cdate
                    // parameter, so the server receives exactly the string that was hashed.
                    String currentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
                    // The sign is the uppercase MD5 hex of phone, timestamp and the fixed suffix
                    // XPAPP joined with no separators.
                    String sign = getMD5((setwdpsd_phone.getText().toString()+currentTime+ "XPAPP")).toUpperCase();
                    JsonGetCodes(setwdpsd_phone.getText().toString(),currentTime,sign);

                }
                break;
            case R.id.tv_wdpsd_submit://提交

                if (FxcTools.isPhone(setwdpsd_phone.getText().toString())) {
                    // Checks run in order and stop at the first failure: a password under 6
                    // characters (e.g. "12345") shows a toast, then a mismatch with the
                    // confirmation field shows another, then FxcTools.isCode checks the SMS code;
                    // only when all pass is the request sent.
                    if (et_wdpsd.getText().toString().length()<6){
                        Toast.makeText(getApplicationContext(), "密码至少为6位", Toast.LENGTH_SHORT).show();

                    }else if (!et_wdpsd.getText().toString().equals(et_surewdpsd.getText().toString())){
                        Toast.makeText(getApplicationContext(), "两次输入的密码不一致", Toast.LENGTH_SHORT).show();

                    }else if (FxcTools.isCode(et_wdcode.getText().toString())){
                        JsonSetPSD(et_wdpsd.getText().toString(),et_wdcode.getText().toString());
                    }
                }


                break;
        }
    }

    @Override
    public void initData() {

    }

    /**
     * 设置提现密码
     */
    private void JsonSetPSD(String wdpsd,String code) {
        MobclickAgent.onEvent(this, "reset_the_current_password");
        String url = Constants.BASE_IP + "user/resetBankPassword";
        RequestParams requestParams = new RequestParams();
        // The session token identifies the account; the phone number is not part of this request.
        requestParams.put("token", MyApplication.getInstance().getUserInfo().getToken());
        requestParams.put("newbankpassword", wdpsd);
        requestParams.put("code", code);
        CommonOkHttpClient.post(CommonRequest.createPostRequest(url, requestParams),
                new DisposeDataHandle(new DisposeDataListener() {
                    @Override
                    public void onSuccess(Object responseObj) {
                        try {

                            JSONObject jsonObject = new JSONObject(responseObj.toString());
                            // getBoolean throws JSONException when success is missing or not a
                            // boolean; the catch only prints it, so no toast appears in that case.
                            Boolean success = jsonObject.getBoolean("success");
                            if (success) {
                                Toast.makeText(getApplicationContext(), "设置成功", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(SetWDPasswordActivity.this, MyWalletActivity.class);
                                // CLEAR_TOP reuses an existing MyWalletActivity in the task and
                                // removes screens above it; finish then closes this one if it is
                                // still open.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            } else {
                                // A rejected reset shows the server's message text unchanged; a
                                // missing message also ends in the catch block.
                                String msg = jsonObject.getString("message");
                                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(Object reasonObj) {
                        Toast.makeText(SetWDPasswordActivity.this, "数据获取失败,请检查网络或重试~", Toast.LENGTH_SHORT).show();
                        System.out.println("aaaa" + reasonObj.toString());
                    }
                }));

    }


    /**
     * 发送验证码
     */
    private void JsonGetCodes(String phone,String  currentTime,String sign) {
        MobclickAgent.onEvent(this, "get_authentication_code");
        String url = Constants.BASE_IP + "user/sendCode";
        RequestParams requestParams = new RequestParams();
        requestParams.put("userphone", phone);
        requestParams.put("cdate", currentTime);
        requestParams.put("sign", sign);
        CommonOkHttpClient.post(CommonRequest.createPostRequest(url, requestParams),
                new DisposeDataHandle(new DisposeDataListener() {
                    @Override
                    public void onSuccess(Object responseObj) {
                        try {

                            JSONObject jsonObject = new JSONObject(responseObj.toString());
                            Boolean success = jsonObject.getBoolean("success");
                            if (success) {
                                // The countdown starts only after the server confirms the send,
                                // with 119 passed to startCalc as it stands; a rejected or failed
                                // request starts no countdown and keeps the code hint hidden.
                                calcTime.startCalc(119);
                                tv_wdpsdcode.setVisibility(View.VISIBLE);

                            } else {
                                String msg = jsonObject.getString("message");
                                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(Object reasonObj) {
                        Toast.makeText(getApplicationContext(), "数据验证码失败,请检查网络或重试~", Toast.LENGTH_SHORT).show();
                        System.out.println("aaaa" + reasonObj.toString());
                    }
                }));

    }

}
