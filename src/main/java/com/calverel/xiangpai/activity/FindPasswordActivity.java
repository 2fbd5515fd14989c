/*
 * Lets a user reset a forgotten login password with a phone verification code. Tapping the
 * get-code button checks the phone number, signs it with a timestamp through getMD5 and posts it
 * to the sendCode endpoint; a success starts the CalcTime countdown on that button. Tapping submit
 * runs the phone, code and password checks and posts to forgetPassword. On success the returned
 * account data is written into the application's shared user info, saved and cached, and a dialog
 * opens whose button closes every registered activity and posts a MainPgaeEvent. calcTime is
 * rebuilt in each onStart and stopped in onStop, so callbacks use the instance from the latest
 * start.
 */
package com.calverel.xiangpai.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.View.EditTextWithDel;
import com.calverel.xiangpai.base.AliBaseActivity;
import com.calverel.xiangpai.base.BaseActivity;
import com.calverel.xiangpai.base.Constants;
import com.calverel.xiangpai.base.MyApplication;
import com.calverel.xiangpai.beans.MainPgaeEvent;
import com.calverel.xiangpai.tools.FxcTools;
import com.calverel.xiangpai.utils.ACache;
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

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码界面
 */

public class FindPasswordActivity extends AliBaseActivity implements BaseActivity {
    private TextView tv_findpsd_submit;
    private TextView tv_findgetcode;
    private TextView tv_findsendcodesuccess;
    private EditTextWithDel et_findphone;
    private EditText et_findcode;
    private EditTextWithDel et_findsurepsd;
    private EditTextWithDel et_findpsd;
    private RelativeLayout fpsd_back;
    private ACache mCache;
    /**
     * Static, so the reference is shared by every instance of this activity and outlives any one
     * of them; each call to showSuccessWindow replaces it.
     */
    private static AlertDialog dialogsuccess;
    private static AlertDialog dialogfail;
    /**
     * Created in onStart and stopped in onStop; getCode's success callback calls startCalc on it,
     * so it is only usable after the first onStart.
     */
    CalcTime calcTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findpassword);
        // initView must run before setListener because the listeners are attached to the views it
        // looks up; initData has an empty body here.
        initView();
        setListener();
        initData();
    }

    @Override
    protected void onStart() {
        // A new CalcTime is bound to the get-code TextView each time the activity starts; the
        // previous instance was stopped in onStop.
        calcTime = new CalcTime("register", tv_findgetcode);
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Stops the countdown while the activity is not visible; onStart builds a fresh instance
        // when it returns.
        calcTime.stopCalc();
        super.onStop();
    }

    @Override
    public void initView() {
        // Registers this activity with the application so that finishAllActivity, called from the
        // success dialog, can close it.
        MyApplication.getInstance().addActivity(this);
        mCache = ACache.get(this);
        tv_findpsd_submit = (TextView) findViewById(R.id.tv_findpsd_submit);
        tv_findgetcode = findViewById(R.id.tv_findgetcode);
        tv_findsendcodesuccess = findViewById(R.id.tv_findsendcodesuccess);
        et_findphone = (EditTextWithDel) findViewById(R.id.et_findphone);
        et_findcode = (EditText) findViewById(R.id.et_findcode);
        et_findsurepsd = (EditTextWithDel) findViewById(R.id.et_findsurepsd);
        et_findpsd = (EditTextWithDel) findViewById(R.id.et_findpsd);
        fpsd_back = (RelativeLayout) findViewById(R.id.fpsd_back);
        // Pre-fills the phone field with the mobile number held in the shared user info; the field
        // stays editable.
        et_findphone.setText(MyApplication.getInstance().getUserInfo().getRegistmobile());
    }

    @Override
    public void setListener() {
        // The activity itself is the click listener for all three views, and onClick dispatches on
        // the view id.
        tv_findpsd_submit.setOnClickListener(this);
        tv_findgetcode.setOnClickListener(this);
        fpsd_back.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fpsd_back:
                finish();
                break;
            case R.id.tv_findgetcode:
                // If the phone check fails, the handler returns without sending anything.
                if (!FxcTools.isPhone(et_findphone.getText().toString())) {
                    return;
                } else {
                    // The timestamp is formatted once, and the same string is both sent as cdate
                    // and hashed into sign, so the two always agree.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    Date curDate = new Date();
                    String date = sdf.format(curDate);
                    // The hash input is the phone, the timestamp and a fixed suffix joined with no
                    // separators; getMD5 returns lowercase hex, which is uppercased here into a
                    // 32-character sign.
                    String sign = getMD5(et_findphone.getText().toString() + date + "XPAPP").toUpperCase();
                    getCode(et_findphone.getText().toString(), date, sign);
                }
                break;
            case R.id.tv_findpsd_submit: {
                // The analytics event is logged on every tap, before any check runs.
                MobclickAgent.onEvent(FindPasswordActivity.this, "forgetpassword_submit");
                // The checks must pass in order: phone, then code, then password through FxcTools,
                // then a minimum length of six characters. A failing FxcTools check ends the
                // handler here without a request.
                if (FxcTools.isPhone(et_findphone.getText().toString())) {
                    if (FxcTools.isCode(et_findcode.getText().toString())) {
                        if (FxcTools.isPassword(et_findpsd.getText().toString())) {
                            if (et_findpsd.getText().toString().length() < 6) {
                                Toast.makeText(getApplicationContext(), "密码至少为6位", Toast.LENGTH_SHORT).show();
                            } else {
                                // Values are trimmed before sending; the argument order is phone,
                                // new password, code.
                                JsonRegister(et_findphone.getText().toString().trim(), et_findpsd.getText().toString().trim(), et_findcode.getText().toString().trim());
                            }
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * Posts the phone, the new password and the code to the forgetPassword endpoint; the listener
     * updates the shared user info and the UI from the reply.
     */
    private void JsonRegister(String usercount, String password, String code) {
        MobclickAgent.onEvent(FindPasswordActivity.this, "forgot_password");
        String url = Constants.BASE_IP + "user/forgetPassword";
        RequestParams params = new RequestParams();
        params.put("userphone", usercount);
        params.put("userpassword", password);
        params.put("code", code);
        {
            CommonOkHttpClient.post(CommonRequest.createPostRequest(url, params), new DisposeDataHandle(new DisposeDataListener() {
                @Override
                public void onSuccess(Object responseObj) {
                    try {
                        // A reply with no boolean success field throws JSONException here. So does
                        // a success reply that lacks the data object or its portrait, userphone or
                        // token string. The exception is only printed, so neither a toast nor a
                        // dialog appears.
                        JSONObject object = new JSONObject(responseObj.toString());
                        Log.d("LoginActivity", "onSuccess: " + object.optBoolean("success"));
                        boolean success = object.getBoolean("success");
                        if (success == true) {
                            JSONObject object1 = object.getJSONObject("data");
                            MyApplication.getInstance().getUserInfo().setLogin(true);
                            MyApplication.getInstance().getUserInfo().setHeadphoto(object1.getString("portrait"));
                            MyApplication.getInstance().getUserInfo().setRegistmobile(object1.getString("userphone"));
                            MyApplication.getInstance().getUserInfo().setToken(object1.getString("token"));
                            // The opt getters tolerate missing fields: optString yields an empty
                            // string, and optDouble yields NaN for balance.
                            MyApplication.getInstance().getUserInfo().setNickname(object1.optString("nickname"));
                            MyApplication.getInstance().getUserInfo().setArea(object1.optString("city"));
                            MyApplication.getInstance().getUserInfo().setTotalMoney(object1.optDouble("balance"));
                            MyApplication.getInstance().getUserInfo().setGrade(object1.optString("grade"));
                            MyApplication.getInstance().getUserInfo().setLogin(true);
                            MyApplication.getInstance().getUserInfo().setCertification(object1.optString("identification"));
                            // Persists the updated user info; the raw data object is also cached
                            // under the key xpjson through ACache.
                            MyApplication.getInstance().getUserInfo().saveInfo();
                            mCache.put("xpjson",object1);
                            // The dialog opens only after the user info is saved, so the logged-in
                            // state is already stored when its button closes the activities.
                            showSuccessWindow();
                        } else {
                            // When success is false, the server's message is shown; if message is
                            // absent, getString throws and the catch only prints the error.
                            String message = object.getString("message");
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Object reasonObj) {
                    // A request failure shows a generic toast and prints the reason to standard
                    // output.
                    Toast.makeText(FindPasswordActivity.this, "数据获取失败~", Toast.LENGTH_SHORT).show();
                    System.out.println("aaaa" + reasonObj.toString());
                }
            }));
        }
    }

    /**
     * Requests a verification code for the phone, sending the timestamp and the signature that
     * onClick built.
     */
    private void getCode(String usercount, String cdate, String sign) {
        MobclickAgent.onEvent(FindPasswordActivity.this, "get_authentication_code");
        String url = Constants.BASE_IP + "user/sendCode";
        RequestParams params = new RequestParams();
        params.put("userphone", usercount);
        params.put("cdate", cdate);
        params.put("sign", sign);
        {
            CommonOkHttpClient.post(CommonRequest.createPostRequest(url, params), new DisposeDataHandle(new DisposeDataListener() {
                @Override
                public void onSuccess(Object responseObj) {
                    try {
                        JSONObject object = new JSONObject(responseObj.toString());
                        boolean success = object.getBoolean("success");
                        if (success == true) {
                            // On success, starts the CalcTime countdown with 119 on the get-code
                            // button and hides the send-success label.
                            calcTime.startCalc(119);
                            tv_findsendcodesuccess.setVisibility(View.GONE);
                            Toast.makeText(getApplicationContext(), "验证码已发送到您的手机，请注意查收", Toast.LENGTH_SHORT).show();
                        } else {
                            String message = object.getString("message");
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Object reasonObj) {
                    Toast.makeText(FindPasswordActivity.this, "数据获取失败~", Toast.LENGTH_SHORT).show();
                    System.out.println("aaaa" + reasonObj.toString());
                }
            }));
        }
    }

    /**
     * Returns the MD5 digest of val's bytes in the platform default charset as 32 lowercase hex
     * characters. It returns an empty string for null or empty input, or if MD5 is unavailable.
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
                // Masking with 0xFF maps the signed byte to 0 to 255, so toHexString does not
                // produce a sign-extended value: byte -1 gives 255 and "ff", not "ffffffff".
                String temp = Integer.toHexString(b & 0xFF);
                // Single-digit values are zero-padded so that each byte takes exactly two
                // characters: byte 10 gives "a", which is padded to "0a".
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

    public void showSuccessWindow() {
        // The dialog is created and shown first, and its window is then given the custom layout,
        // which replaces the default alert content.
        dialogsuccess = new AlertDialog.Builder(this, R.style.MyDialog2).create(); // 创建对话框
        dialogsuccess.show();
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog window interact with the soft keyboard.
        dialogsuccess.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        Window window = dialogsuccess.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setContentView(R.layout.dialog_resetpassword_success);
        // A tap outside does not close the dialog, but the back key still cancels it without
        // running the button's actions.
        dialogsuccess.setCanceledOnTouchOutside(false);
        dialogsuccess.setCancelable(true);
        TextView success_fail = (TextView) window.findViewById(R.id.window_resetpassword_success);
        success_fail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses the dialog, closes every activity registered with the application,
                // then posts a MainPgaeEvent with 3 and an empty string on the default EventBus.
                dialogsuccess.dismiss();
                MyApplication.getInstance().finishAllActivity();
                EventBus.getDefault().post(new MainPgaeEvent(3,""));
            }
        });
    }

    /**
     * Builds the same centered dialog with the failure layout; its button only dismisses it.
     */
    public void showFailWindow() {
        dialogfail = new AlertDialog.Builder(this, R.style.MyDialog2).create(); // 创建对话框
        dialogfail.show();
        dialogfail.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        Window window = dialogfail.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setContentView(R.layout.dialog_resetpassword_fail);
        dialogfail.setCanceledOnTouchOutside(false);
        dialogfail.setCancelable(true);
        TextView success_fail = (TextView) window.findViewById(R.id.window_resetpassword_fail);
        success_fail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogfail.dismiss();
            }
        });
    }

    @Override
    public void initData() {

    }

}
