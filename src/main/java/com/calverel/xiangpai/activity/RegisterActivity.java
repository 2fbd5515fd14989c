/*
 * Registers a new user by phone number in two steps: requesting an SMS verification code, then
 * submitting the registration form. The code request is signed with the uppercase MD5 of phone +
 * timestamp + a fixed suffix, and the same timestamp is sent alongside it. A 120-second countdown
 * then locks the code button. Registration sends phone, password, code and an optional invite
 * code. On success, the returned user data fills the app-wide user info and a cache entry and sets
 * the push alias. It also reports the registration for analytics, posts EventBus events and shows
 * a success dialog. That dialog's button closes every tracked activity and notifies the main page.
 */
package com.calverel.xiangpai.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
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

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.sdk.android.man.MANService;
import com.alibaba.sdk.android.man.MANServiceProvider;
import com.calverel.xiangpai.R;
import com.calverel.xiangpai.View.EditTextWithDel;
import com.calverel.xiangpai.base.AliBaseActivity;
import com.calverel.xiangpai.base.BaseActivity;
import com.calverel.xiangpai.base.Constants;
import com.calverel.xiangpai.base.MyApplication;
import com.calverel.xiangpai.beans.HomeFrgEvent;
import com.calverel.xiangpai.beans.MainPgaeEvent;
import com.calverel.xiangpai.tools.FxcTools;
import com.calverel.xiangpai.utils.ACache;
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
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends AliBaseActivity implements BaseActivity {
    private TextView tv_getcode,tv_submitreg,tv_agreement,tv_sendcodesuccess;
    private EditTextWithDel et_regphone,et_password;
    private EditText et_name,et_regcode,et_invitecode;
    private RelativeLayout reg_back;
    /**
     * Static, so the dialog reference is shared by every instance of this activity;
     * showSuccessWindow assigns it and its button dismisses it.
     */
    private static AlertDialog dialogsuccess;
    private ACache mCache;

    /**
     * Hashes the string's default-charset bytes and returns 32 lowercase hex characters; empty or
     * null input, or a missing MD5 provider, returns "". Each byte is masked with 0xff so negative
     * bytes do not sign-extend, and single digits are padded, e.g. 0x0a becomes "0a".
     */
    public static String getMD5(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            byte[] bytes = md5.digest(str.getBytes());
            String result = "";
            for (byte b : bytes) {
                String temp = Integer.toHexString(b & 0xff);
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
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
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void initView() {
        // Disk cache used after registration to store the returned user object under "xpjson".
        mCache=ACache.get(this);

        MyApplication.getInstance().addActivity(this);
        et_regphone=(EditTextWithDel)findViewById(R.id.et_regphone);
        et_regcode=(EditText)findViewById(R.id.et_regcode);
        et_password=(EditTextWithDel)findViewById(R.id.et_password);
        et_invitecode=(EditText)findViewById(R.id.et_invitecode);
        tv_getcode=(TextView)findViewById(R.id.tv_getcode);
        tv_submitreg=(TextView)findViewById(R.id.tv_submitreg);
        tv_agreement=(TextView)findViewById(R.id.tv_agreement);
        tv_sendcodesuccess=(TextView)findViewById(R.id.tv_sendcodesuccess);
        reg_back=(RelativeLayout)findViewById(R.id.reg_back);

    }

    @Override
    public void setListener() {
        tv_getcode.setOnClickListener(this);
        tv_submitreg.setOnClickListener(this);
        tv_agreement.setOnClickListener(this);
        reg_back.setOnClickListener(this);
    }

    /**
     * Alibaba analytics service, obtained when the activity is constructed and used to record the
     * registered phone number.
     */
    MANService manService = MANServiceProvider.getService();

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.tv_getcode://获取验证码
                // The button does nothing unless FxcTools accepts the phone number.
                if (FxcTools.isPhone(et_regphone.getText().toString())) {
                    // Second-precision local time; the same string goes into the signed value and
                    // into the cdate parameter, so the server has both halves of the signature
                    // input.
                    SimpleDateFormat dateformat1=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    String date=dateformat1.format(new Date());
                    String phone=et_regphone.getText().toString();
                    String value=phone+date+"XPAPP";
                    // Uppercased here because getMD5 returns lowercase hex.
                    String sign= getMD5(value).toUpperCase();
                    System.out.println("sign=="+date+phone+"XPAPP");
                    JsonGetCodes( phone, date,sign);
                }
                break;

            case R.id.tv_submitreg://提交
                MobclickAgent.onEvent(RegisterActivity.this, "submit_registration");
                // All three fields must pass their FxcTools checks, or the tap is silently
                // ignored.
                if(FxcTools.isPhone(et_regphone.getText().toString())&&FxcTools.isPassword(et_password.getText().toString())&&FxcTools.isCode(et_regcode.getText().toString())){
                    String invitecode=et_invitecode.getText().toString().trim();
                    if(StringUtils.isNotBlank(invitecode)){
                        // A blank invite code is allowed, but a non-blank one under 4 characters
                        // stops submission; the break leaves the switch before any request is
                        // made.
                        if(invitecode.length()<4){
                            Toast.makeText(getApplicationContext(),"请输入正确的邀请码",Toast.LENGTH_SHORT).show();
                            break;
                        }
                    }
                    JsonRegister( et_regphone.getText().toString(),et_password.getText().toString() ,et_regcode.getText().toString(),invitecode);
                    // Disabled after the request is queued to block duplicate submissions; both
                    // callbacks of JsonRegister enable it again.
                    tv_submitreg.setEnabled(false);
                }

                break;
            case R.id.tv_agreement://阅读协议
                Intent intent1 = new Intent(this, AgreementActivity.class);
                intent1.putExtra("isShowAgree","show");
                startActivityForResult(intent1,1);
                break;
            case R.id.reg_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The dialog is shown before its window is configured; the content view and the button lookup
     * go through the window. Touching outside does not close it, but the back key does.
     */
    public void showSuccessWindow() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.MyDialog2);
        dialogsuccess=builder.create();
        dialogsuccess.show();
        // Clears the flag that keeps dialog windows from taking input-method focus.
        dialogsuccess.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        Window window = dialogsuccess.getWindow();
        window.setGravity( Gravity.CENTER );
        window.setContentView(R.layout.dialog_register_success);
        dialogsuccess.setCanceledOnTouchOutside(false);//不能通过点击空白区域取消
        dialogsuccess.setCancelable(true);
        TextView button = (TextView) window.findViewById(R.id.window_register_success);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogsuccess.dismiss();
                Toast.makeText(RegisterActivity.this.getApplicationContext(),"注册成功",Toast.LENGTH_SHORT).show();
                // Closes every activity registered with MyApplication, this one included, before
                // posting the main-page event with code 6.
                MyApplication.getInstance().finishAllActivity();
                EventBus.getDefault().post(new MainPgaeEvent(6,""));
            }
        });
    }

    /**
     * The fourth argument receives the invite code from onClick and is sent as "invitecode" only
     * when not blank. The "nickname" parameter is always the fixed prefix followed by the phone
     * number.
     */
    private void JsonRegister(String regphone, String password, String code, String nickname) {
        MobclickAgent.onEvent(RegisterActivity.this, "register_immediately");
        String url=Constants.BASE_IP+"user/register";
        RequestParams params=new RequestParams();
        params.put("userphone",regphone);
        params.put("userpassword",password);
        params.put("code",code);
        if(StringUtils.isNotBlank(nickname)){
            params.put("invitecode",nickname);
        }

        params.put("nickname","用户"+regphone);
        CommonOkHttpClient.post(CommonRequest.createPostRequest(url, params), new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(Object reponseObj) {
                try {
                    // Re-enabled before parsing, so a malformed response still lets the user try
                    // again.
                    tv_submitreg.setEnabled(true);
                    JSONObject object = new JSONObject(reponseObj.toString());
                    Log.d("LoginActivity", "onSuccess: "+object.toString());
                    boolean success = object.getBoolean("success");
                    if (success) {
                        //成功
                        JSONObject obData=object.getJSONObject("data");
                        // Read from "ccmoney" with optString, which gives "" when absent; the
                        // check further down only posts the red-packet event when this is neither
                        // empty nor the literal "null".
                        String balance = obData.optString("ccmoney");
                        MyApplication.getInstance().getUserInfo().setLogin(true);
                        MyApplication.getInstance().getUserInfo().setHeadphoto(obData.optString("portrait"));
                        // getString throws when token, userphone or nickname is missing, which
                        // skips the rest of this block and lands in the catch; headphoto and money
                        // use opt* reads and do not throw.
                        MyApplication.getInstance().getUserInfo().setToken(obData.getString("token"));
                        MyApplication.getInstance().getUserInfo().setRegistmobile(obData.getString("userphone"));
                        MyApplication.getInstance().getUserInfo().setNickname(obData.getString("nickname"));
                        MyApplication.getInstance().getUserInfo().setMoney(obData.optDouble("balance"));
                        // Persists the fields just set on the shared user info.
                        MyApplication.getInstance().getUserInfo().saveInfo();
                        mCache.put("xpjson",obData);

                        //设置极光推送的别名
                        JPushInterface.setAlias(RegisterActivity.this, obData.getString("userphone"), new TagAliasCallback() {
                            @Override
                            public void gotResult(int i, String s, Set<String> set) {

                            }
                        });

                        //3方出现用户id
                        manService.getMANAnalytics().userRegister(obData.getString("userphone"));
                        // Tells the home fragment, with code 3, that a registration just happened;
                        // code 5 below is posted only when a red-packet amount came back.
                        EventBus.getDefault().post(new HomeFrgEvent(3,"register"));

                        showSuccessWindow();

                        //是否有红包弹窗
                        if(!TextUtils.isEmpty(balance)&&!balance.equals("null")){
                            EventBus.getDefault().post(new HomeFrgEvent(5,""));
                        }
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
                tv_submitreg.setEnabled(true);
                Toast.makeText(RegisterActivity.this,"数据获取失败,请检查网络或重试~",Toast.LENGTH_SHORT).show();
                System.out.println("aaaa"+reasonObj.toString());
            }
        }));

    }

    @Override
    public void initData() {

    }


    private void JsonGetCodes(String regphone,String date,String sign) {
        // Disabled before the request so repeated taps cannot send several codes; failure paths
        // re-enable it, success leaves it to the countdown.
        tv_getcode.setEnabled(false);
        MobclickAgent.onEvent(RegisterActivity.this, "complere_upload");
        String url=Constants.BASE_IP+"user/sendCode";
        RequestParams params=new RequestParams();
        params.put("userphone",regphone);
        params.put("cdate",date);
        params.put("sign",sign);
        CommonOkHttpClient.post(CommonRequest.createPostRequest(url, params), new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(Object reponseObj) {
                try {
                    JSONObject object = new JSONObject(reponseObj.toString());
                    boolean success = object.getBoolean("success");
                    if (success) {
                        //成功
                        new CountTimer(120000, 1000).start();
                        tv_sendcodesuccess.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(),"验证码已发送到您的手机，请注意查收",Toast.LENGTH_SHORT).show();
                    }else{
                        tv_getcode.setEnabled(true);
                        String message = object.getString("message");

                        Toast.makeText(getApplicationContext(),message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                tv_getcode.setEnabled(true);
                Toast.makeText(RegisterActivity.this,"数据获取失败,请检查网络或重试~",Toast.LENGTH_SHORT).show();
                System.out.println("aaaa"+reasonObj.toString());
            }
        }));
    }

    /**
     * Inner class, so it updates this activity's code button directly.
     */
    class CountTimer extends CountDownTimer {

        public CountTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Re-disabled on every tick so the button stays locked for the whole countdown.
            tv_getcode.setEnabled(false);
            // Whole seconds left, rounded down: 119500 ms shows "119s".
            tv_getcode.setText(millisUntilFinished / 1000 + "s");

        }

        @Override
        public void onFinish() {
            tv_getcode.setEnabled(true);
            tv_getcode.setText("获取验证码");
        }

    }
}
