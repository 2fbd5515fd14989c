/*
 * Completes a third-party sign-in by tying the incoming account (nickname, avatar URL, openid and
 * type read from the launching intent) to a phone number. When the phone field loses focus holding
 * 11 characters, CheckIsBangding asks the server whether the number is registered. The answer
 * switches the form between a register mode (code, password, confirm) and a login mode (password
 * only), and the result is kept in isBangDing. The submit click dispatches on that state to
 * JsonThirdRegister or JsonThirdLoginPhone, which both post to the bindAccount endpoint; on
 * success they store the user info, set the push alias to the phone and post EventBus events.
 * JsonGetCodes requests a verification code signed with an MD5 of the phone, a timestamp and a
 * fixed suffix, and CountTimer keeps the button disabled for the countdown.
 */
package com.calverel.xiangpai.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.base.AliBaseActivity;
import com.calverel.xiangpai.base.BaseActivity;
import com.calverel.xiangpai.base.Constants;
import com.calverel.xiangpai.base.MyApplication;
import com.calverel.xiangpai.beans.HomeFrgEvent;
import com.calverel.xiangpai.beans.MainPgaeEvent;
import com.calverel.xiangpai.tools.FxcTools;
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
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the initView, setListener and initData hooks, which onCreate calls in that order, and
 * serves as the click listener for the four clickable views.
 */
public class ThirdRegisterActivity extends AliBaseActivity implements BaseActivity {
    private EditText et_regphone, et_regcode, et_password, et_surepassword, et_name;
    private TextView tv_getcode, tv_sendcodesuccess, tv_submitreg, tv_agreement, tv_inputpsd, tv_trdtitle;
    private LinearLayout ll_regcode, llo_surepsd;
    private RelativeLayout reg_back;
    private CheckBox isagree;
    /**
     * Third-party profile values copied from the launching intent in initData and sent unchanged
     * as parameters in both bind requests.
     */
    private String nickname, headimgurl, openid, type;
    private Context mContext;
    //0未绑定，1已经绑定，2是未请求判断手机号是否绑定的状态（初始值）;
    private int isBangDing=2;
    /**
     * Layout texts captured in initView, so register mode can be restored after CheckIsBangding
     * has switched the labels to login mode.
     */
    private CharSequence submitText, titleText, inputPsdText;

    /**
     * Returns the lowercase hex MD5 of the string's bytes in the platform default charset, or an
     * empty string for null or empty input. Each of the 16 digest bytes becomes two hex
     * characters, giving 32 characters; the caller uppercases the result to form the sign.
     */
    public static String getMD5(String val) {
        // 加密后的字符串
        String md5str = "";
        if (TextUtils.isEmpty(val)){
            return md5str;
        }
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] input = messageDigest.digest(val.getBytes());
            int len = input.length;
            //字符数量扩大两倍，一个字节的高四位和低四位
            //组合成一个字符

            for (int i = 0; i < len; i++) {

                byte byte0 = input[i];
                // Masking with 0xff maps the signed byte to 0..255; for example byte -1 becomes
                // 255, which is hex "ff" rather than a negative value.
                int num = byte0 & 0xff;  // 与运算
                String str = Integer.toHexString(num);
                //如果是一位的话，补0

                if (str.length() == 1) {
                    // Example: byte 0x05 gives "5", padded to "05" so that every byte takes
                    // exactly two characters.
                    str = "0" + str;
                }

                md5str = md5str + str;
            }

        } catch (NoSuchAlgorithmException e) {
            // If MD5 were unavailable, the method would return the empty string it started with.
            e.printStackTrace();
        }
        return md5str;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before setListener because the listeners attach to the views it looks
        // up; initData only reads the intent.
        setContentView(R.layout.activity_third_register);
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
        mContext = this;
        // Adds this activity to the application's activity list, which finishAllActivity later
        // closes after a successful bind.
        MyApplication.getInstance().addActivity(this);
        et_regphone = findViewById(R.id.et_regphone);
        llo_surepsd = findViewById(R.id.llo_surepsd);
        ll_regcode = findViewById(R.id.ll_regcode);
        et_regcode = findViewById(R.id.et_regcode);
        et_password = findViewById(R.id.et_password);
        et_surepassword = findViewById(R.id.et_surepassword);
        tv_getcode = findViewById(R.id.tv_getcode);
        tv_inputpsd = findViewById(R.id.tv_inputpsd);
        tv_trdtitle = findViewById(R.id.tv_trdtitle);
        tv_submitreg = findViewById(R.id.tv_submitreg);
        tv_agreement = findViewById(R.id.tv_agreement);
        isagree = findViewById(R.id.isagree);
        tv_sendcodesuccess = findViewById(R.id.tv_sendcodesuccess);
        reg_back = findViewById(R.id.reg_back);

        // Underlines the agreement link text.
        tv_agreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        submitText = tv_submitreg.getText();
        titleText = tv_trdtitle.getText();
        inputPsdText = tv_inputpsd.getText();

        et_regphone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit invalidates the previous registration check.
                isBangDing = 2;
            }
        });

        et_regphone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // 在FocusChange里面作出判断即可。因为失去焦点，获得焦点，都会回执行FocusChange的。
                if(!hasFocus){
                    // Only an unchecked number of exactly 11 trimmed characters starts the server
                    // check, so a number already checked is not requested again when focus leaves
                    // a second time.
                    if(isBangDing==2 && et_regphone.getText().toString().trim().length() == 11){
                        CheckIsBangding();
                    }else if(et_regphone.getText().toString().trim().length() != 11){
                        // Shown on every loss of focus while the length is not 11, including when
                        // the field is empty.
                        Toast.makeText(mContext,"请输入正确的11位手机号码", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

    }

    @Override
    public void setListener() {
        // All four views route to onClick below.
        tv_getcode.setOnClickListener(this);
        tv_submitreg.setOnClickListener(this);
        tv_agreement.setOnClickListener(this);
        reg_back.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Absent extras leave these fields null; they are still put into the bind request
        // parameters as they are.
        nickname = getIntent().getStringExtra("nickname");
        headimgurl = getIntent().getStringExtra("headimgurl");
        openid = getIntent().getStringExtra("openid");
        type = getIntent().getStringExtra("type");

    }

    /*
     * 控件单击事件
     * */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.reg_back:
                finish();
                break;
            case R.id.tv_agreement:
                // Request code 1 ties this to onActivityResult, which ticks the agreement box when
                // the agreement screen returns.
                Intent intent2=new Intent(ThirdRegisterActivity.this,AgreementActivity.class);
                intent2.putExtra("isShowAgree","show");
                startActivityForResult(intent2,1);
                break;
            case R.id.tv_getcode:
                // The sign is built from the phone, the current local time formatted as yyyy-MM-dd
                // HH:mm:ss, and a fixed suffix, then MD5 hashed and uppercased. The same time
                // string is sent as cdate along with the sign.
                if (FxcTools.isPhone(et_regphone.getText().toString())) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    String cdate = sdf.format(new Date());
                    String usercode = et_regphone.getText().toString() + cdate + "XPAPP";
                    String sign = getMD5(usercode).toUpperCase();
                    JsonGetCodes(et_regphone.getText().toString(), cdate, sign);
                }
                break;
            case R.id.tv_submitreg:
                // Dispatches on the result of the last CheckIsBangding call.
                switch (isBangDing){
                    // Not yet registered: the request needs a valid phone, a password of at least
                    // 6 characters that matches the confirmation, a code accepted by
                    // FxcTools.isCode, and the agreement box ticked.
                    case 0:
                        if (FxcTools.isPhone(et_regphone.getText().toString())) {
                            if (et_password.getText().toString().length() < 6) {
                                Toast.makeText(getApplicationContext(), "密码至少为6位", Toast.LENGTH_SHORT).show();
                            } else if (!et_password.getText().toString().equals(et_surepassword.getText().toString())) {
                                Toast.makeText(getApplicationContext(), "两次密码不一致", Toast.LENGTH_SHORT).show();
                            } else if (FxcTools.isCode(et_regcode.getText().toString())) {
                                if (!isagree.isChecked()) {
                                    Toast.makeText(this, "请同意用户使用协议", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                JsonThirdRegister();
                            }
                        }
                        break;
                    // Already registered: only the password length and the agreement are checked;
                    // the confirm field and code row are hidden and not sent.
                    case 1:
                        if (FxcTools.isPhone(et_regphone.getText().toString())) {
                            if (et_password.getText().toString().length() < 6) {
                                Toast.makeText(getApplicationContext(), "密码至少为6位", Toast.LENGTH_SHORT).show();
                            }else{
                                if (!isagree.isChecked()) {
                                    Toast.makeText(this, "请同意用户使用协议", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                JsonThirdLoginPhone(et_regphone.getText().toString().trim(),et_password.getText().toString().trim());
                            }
                        }
                        break;
                    // Check not done, or the number was edited since: the click is ignored until
                    // the focus-loss check completes.
                    case 2:

                        break;
                }
                break;
        }
    }

    /**
     * A success value of true switches the form to login mode (state 1), and false switches it to
     * register mode (state 0). Both branches set every label and visibility from fixed or saved
     * values, so moving between numbers works in either direction.
     */
    private void CheckIsBangding(){
        String url = Constants.BASE_IP + "user/getUserByUserPhone";
        RequestParams params = new RequestParams();
        params.put("userphone", et_regphone.getText().toString().trim());

        CommonOkHttpClient.post(CommonRequest.createPostRequest(url, params),
                new DisposeDataHandle(new DisposeDataListener() {
                    @Override
                    public void onSuccess(Object responseObj) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseObj.toString());
                            // getBoolean throws JSONException if success is missing, which leaves
                            // the state at 2 and the form unchanged.
                            Boolean isSuccess = jsonObject.getBoolean("success");
                            if (!isSuccess) {
                                Toast.makeText(ThirdRegisterActivity.this, "您的手机号码未绑定，请绑定手机号码", Toast.LENGTH_LONG).show();
                                tv_submitreg.setClickable(true);
                                tv_submitreg.setText(submitText);
                                tv_trdtitle.setText(titleText);
                                llo_surepsd.setVisibility(View.VISIBLE);
                                tv_inputpsd.setText(inputPsdText);
                                ll_regcode.setVisibility(View.VISIBLE);
                                isBangDing=0;
                            } else if (isSuccess) {
                                Toast.makeText(ThirdRegisterActivity.this, "您的手机号码已注册,请输入密码直接登录", Toast.LENGTH_LONG).show();
                                tv_submitreg.setClickable(true);
                                tv_submitreg.setText("登   录");
                                tv_trdtitle.setText("登   录");
                                llo_surepsd.setVisibility(View.GONE);
                                tv_inputpsd.setText("请输入原密码");
                                ll_regcode.setVisibility(View.GONE);
                                isBangDing = 1;
                            } else {
                                String message = jsonObject.getString("message");
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Object reasonObj) {
                        // A network failure leaves isBangDing at 2, so the next loss of focus with
                        // 11 characters retries the check.
                        Toast.makeText(mContext, "数据获取失败,请检查网络或重试~",
                                Toast.LENGTH_SHORT).show();
                        System.out.println("aaaa" + reasonObj.toString());
                    }
                }));
    }

    /**
     * Binds the third-party account to an existing user by phone and password. Unlike the register
     * path it sends no code, and it stores the nickname and portrait from the response data rather
     * than the intent values.
     */
    protected void JsonThirdLoginPhone(final String phone,String psd) {
        String url = Constants.BASE_IP + "thirdpartyLogin/bindAccount";
        RequestParams params = new RequestParams();
        params.put("userphone", phone);
        params.put("userpassword", psd);
        params.put("ctype", type);
        params.put("identificationCode", openid);
        params.put("portrait", headimgurl);
        params.put("nickname", nickname);

        CommonOkHttpClient.post(CommonRequest.createPostRequest(url, params),
                new DisposeDataHandle(new DisposeDataListener() {
                    @Override
                    public void onSuccess(Object responseObj) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseObj.toString());
                            Boolean isSuccess = jsonObject.getBoolean("success");
                            if (isSuccess) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                //保存用户数据
                                MyApplication.getInstance().getUserInfo().setLogin(true);
                                // getString throws if token, nickname or portrait is absent, which
                                // ends the block with JSONException before saveInfo runs.
                                MyApplication.getInstance().getUserInfo().setToken(data.getString("token"));
                                MyApplication.getInstance().getUserInfo().setRegistmobile(phone);
                                MyApplication.getInstance().getUserInfo().setNickname(data.getString("nickname"));
                                MyApplication.getInstance().getUserInfo().setHeadphoto(data.getString("portrait"));
                                MyApplication.getInstance().getUserInfo().saveInfo();
                                // Push is resumed if it had been stopped, then the alias is set to
                                // the phone number; the callback ignores the result.
                                if (JPushInterface.isPushStopped(getApplicationContext())) {
                                    JPushInterface.resumePush(ThirdRegisterActivity.this);
                                }
                                JPushInterface.setAlias(ThirdRegisterActivity.this, phone, new TagAliasCallback() {
                                    @Override
                                    public void gotResult(int responseCode, String s, Set<String> set) {

                                    }
                                });
                                // Closes the activities in the application's list (this one was
                                // added in initView), then posts MainPgaeEvent 6 and 11 and a
                                // HomeFrgEvent tagged thirdLogin.
                                MyApplication.getInstance().finishAllActivity();
                                EventBus.getDefault().post(new MainPgaeEvent(6, ""));
                                EventBus.getDefault().post(new MainPgaeEvent(11, ""));
                                EventBus.getDefault().post(new HomeFrgEvent(3,"thirdLogin"));
                            } else {
                                String message = jsonObject.getString("message");
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Object reasonObj) {
                        Toast.makeText(mContext, "数据获取失败,请检查网络或重试~",
                                Toast.LENGTH_SHORT).show();
                        System.out.println("aaaa" + reasonObj.toString());
                    }
                }));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return with request code 1 ticks the box, whatever the result code.
        if(requestCode==1){
            isagree.setChecked(true);
        }
    }

    /**
     * Because the field is static, it holds the last dialog shown across instances; the button
     * handler dismisses the dialog through this field.
     */
    private static AlertDialog dialogsuccess = null;

    public void showSuccessWindow() {
        // The dialog is shown before its window content is set, so the custom layout replaces the
        // standard alert content.
        dialogsuccess = new AlertDialog.Builder(this, R.style.MyDialog2).create();
        dialogsuccess.show();
        // Clears FLAG_ALT_FOCUSABLE_IM on the dialog window, which changes how the window
        // interacts with the input method.
        dialogsuccess.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        Window dialogWindow = dialogsuccess.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setContentView(R.layout.dialog_register_success);
        // Back dismisses the dialog but touching outside does not; only the button path finishes
        // activities and posts the events.
        dialogsuccess.setCanceledOnTouchOutside(false);
        dialogsuccess.setCancelable(true);


        TextView tv = dialogWindow.findViewById(R.id.window_register_success);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogsuccess.dismiss();
                Toast.makeText(getApplicationContext(), "注册成功", Toast.LENGTH_SHORT).show();
                MyApplication.getInstance().finishAllActivity();
                EventBus.getDefault().post(new MainPgaeEvent(6, ""));
                EventBus.getDefault().post(new MainPgaeEvent(11, ""));
            }
        });
    }

    /*
     * 注册接口
     * */
    private void JsonThirdRegister() {
        // The register path also sends the verification code, and on success it saves the intent's
        // nickname and headimgurl rather than values from the response.
        final String phone = et_regphone.getText().toString().trim();
        String url = Constants.BASE_IP + "thirdpartyLogin/bindAccount";
        String userpassword = et_password.getText().toString().trim();
        String code = et_regcode.getText().toString().trim();

        RequestParams params = new RequestParams();
        params.put("userphone", phone);
        params.put("userpassword", userpassword);
        params.put("code", code);
        params.put("ctype", type);
        params.put("identificationCode", openid);
        params.put("portrait", headimgurl);
        params.put("nickname", nickname);

        CommonOkHttpClient.post(CommonRequest.createPostRequest(url, params),
                new DisposeDataHandle(new DisposeDataListener() {
                    @Override
                    public void onSuccess(Object responseObj) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseObj.toString());
                            Boolean isSuccess = jsonObject.getBoolean("success");
                            if (isSuccess) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                //保存用户数据
                                String ccmoney = data.optString("ccmoney");
                                MyApplication.getInstance().getUserInfo().setLogin(true);
                                MyApplication.getInstance().getUserInfo().setToken(data.getString("token"));
                                MyApplication.getInstance().getUserInfo().setRegistmobile(phone);
                                MyApplication.getInstance().getUserInfo().setNickname(nickname);
                                MyApplication.getInstance().getUserInfo().setHeadphoto(headimgurl);
                                MyApplication.getInstance().getUserInfo().saveInfo();
                                if (JPushInterface.isPushStopped(getApplicationContext())) {
                                    JPushInterface.resumePush(ThirdRegisterActivity.this);
                                }
                                JPushInterface.setAlias(ThirdRegisterActivity.this, phone, new TagAliasCallback() {
                                    @Override
                                    public void gotResult(int responseCode, String s, Set<String> set) {

                                    }
                                });
                                if(!TextUtils.isEmpty(ccmoney)&&!ccmoney.equals("null")){
                                    EventBus.getDefault().post(new HomeFrgEvent(5,""));
                                }

                                // Unlike the login path, activities are not finished here; that
                                // waits for the success dialog's button.
                                EventBus.getDefault().post(new HomeFrgEvent(3,"thirdregister"));
                                ThirdRegisterActivity.this.showSuccessWindow();
                            } else {
                                String message = jsonObject.getString("message");
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Object reasonObj) {
                        Toast.makeText(mContext, "数据获取失败,请检查网络或重试~",
                                Toast.LENGTH_SHORT).show();
                        System.out.println("aaaa" + reasonObj.toString());
                    }
                }));
    }


    /*
     * 获取验证码
     * */
    private void JsonGetCodes(String phone, String cdate, String sign) {

        // Disabled before the request so repeated taps cannot send several codes. It is enabled
        // again on server refusal or network failure, and on success the timer keeps it disabled.
        tv_getcode.setEnabled(false);
        String url = Constants.BASE_IP + "user/sendCode";
        RequestParams params = new RequestParams();
        params.put("userphone", phone);
        params.put("cdate", cdate);
        params.put("sign", sign);
        CommonOkHttpClient.post(CommonRequest.createPostRequest(url, params),
                new DisposeDataHandle(new DisposeDataListener() {
                    @Override
                    public void onSuccess(Object responseObj) {

                        try {
                            JSONObject jsonObject = new JSONObject(responseObj.toString());
                            Boolean isSuccess = jsonObject.getBoolean("success");
                            if (isSuccess) {
                                // A 12000 ms countdown ticking every 1000 ms, so the button stays
                                // locked for about 12 seconds.
                                new CountTimer(12000, 1000).start();
                                tv_sendcodesuccess.setVisibility(View.VISIBLE);
                            } else {
                                tv_getcode.setEnabled(true);
                                String message = jsonObject.getString("message");
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Object reasonObj) {
                        tv_getcode.setEnabled(true);
                        Toast.makeText(mContext, "数据验证码失败,请检查网络或重试~",
                                Toast.LENGTH_SHORT).show();
                        System.out.println("aaaa" + reasonObj.toString());
                    }
                }));
    }

    /**
     * Countdown shown on the get-code button: onTick disables the button again on each tick and
     * shows the remaining seconds, and onFinish restores the label and enables it.
     */
    class CountTimer extends CountDownTimer {

        public CountTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tv_getcode.setEnabled(false);
            // Integer division floors the value, so with 11500 ms left the label reads 11s.
            tv_getcode.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            tv_getcode.setEnabled(true);
            tv_getcode.setText("获取验证码");

        }
    }
}
