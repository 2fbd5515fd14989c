/*
 * Shows a phone-and-password login screen that also offers QQ and WeChat sign-in through the Umeng
 * share SDK. Saved preferences prefill the phone number, and they prefill the password too when
 * the remember box was ticked. A tap on the login button validates the input and posts the
 * credentials; a QQ or WeChat tap asks Umeng for the platform profile and sends its openid to the
 * server. Either successful reply fills the application's shared user info, caches the returned
 * data, binds push and analytics to the phone number, closes every tracked activity and posts
 * EventBus events so the main screens refresh. A third-party account the server does not know is
 * sent on to the third-party registration screen instead.
 */
package com.calverel.xiangpai.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.sdk.android.man.MANService;
import com.alibaba.sdk.android.man.MANServiceProvider;
import com.coloros.mcssdk.PushManager;
import com.calverel.xiangpai.R;
import com.calverel.xiangpai.View.EditTextWithDel;
import com.calverel.xiangpai.base.AliBaseActivity;
import com.calverel.xiangpai.base.BaseActivity;
import com.calverel.xiangpai.base.Constants;
import com.calverel.xiangpai.base.MyApplication;
import com.calverel.xiangpai.beans.HomeFrgEvent;
import com.calverel.xiangpai.beans.MainPgaeEvent;
import com.calverel.xiangpai.tools.AppSharedPreferences;
import com.calverel.xiangpai.tools.FxcTools;
import com.calverel.xiangpai.utils.ACache;
import com.calverel.xiangpai.utils.RomUtil;
import com.okhttp.CommonOkHttpClient;
import com.okhttp.listener.DisposeDataHandle;
import com.okhttp.listener.DisposeDataListener;
import com.okhttp.request.CommonRequest;
import com.okhttp.request.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AliBaseActivity implements BaseActivity {

    private Context mContext;
    private RelativeLayout back;
    private ImageView thrid_weixin;
    private ImageView thrid_qq;
    private ImageView thrid_weibo;
    private EditTextWithDel login_phone;
    private EditTextWithDel login_password;
    private LinearLayout ll_login;
    private TextView ll_register;
    private TextView tv_forgetpsd;
    private CheckBox isrember_psd;
    private ACache mCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // initView must run before setListener, because the listener calls use the views it looks
        // up; configPlatforms runs last, but still before onCreate returns and any tap can be
        // delivered.
        initView();
        setListener();
        initData();
        configPlatforms();
    }

    private void configPlatforms() {
        // Registers the QQ and WeChat app credentials with Umeng, so that getPlatformInfo in
        // onClick can authorise against those platforms.
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
    }

    @Override
    public void initView() {
        // This cache is used after a successful login, on either path, to store the server's user
        // data under "xpjson".
        mCache = ACache.get(LoginActivity.this);
        // Registering here lets finishAllActivity, which runs on back and after a successful
        // login, close this screen along with the other tracked ones.
        MyApplication.getInstance().addActivity(this);//退出activity
        login_phone = (EditTextWithDel) findViewById(R.id.login_phone);
        login_password = (EditTextWithDel) findViewById(R.id.login_password);
        ll_login = (LinearLayout) findViewById(R.id.ll_login);
        ll_register = (TextView) findViewById(R.id.ll_register);
        thrid_weixin = (ImageView) findViewById(R.id.thrid_weixin);
        thrid_qq = (ImageView) findViewById(R.id.thrid_qq);
        thrid_weibo = (ImageView) findViewById(R.id.thrid_weibo);
        back = (RelativeLayout) findViewById(R.id.back);
        tv_forgetpsd = (TextView) findViewById(R.id.tv_forgetpsd);
        isrember_psd = (CheckBox) findViewById(R.id.isrember_psd);
        mContext = LoginActivity.this;
        // LoginAction writes the remember flag and the phone number on each successful password
        // login. The password is refilled only when the flag is true, because otherwise it was
        // stored as an empty string.
        boolean checkFlag = AppSharedPreferences.getBoolean("isPassWord", false);//记住密码复选框
        isrember_psd.setChecked(checkFlag);
        login_phone.setText(AppSharedPreferences.getString("username", ""));//用户名
        if (checkFlag) {
            login_password.setText(AppSharedPreferences.getString("password", ""));//密码
        }
    }

    @Override
    public void setListener() {
        ll_login.setOnClickListener(this);
        ll_register.setOnClickListener(this);
        tv_forgetpsd.setOnClickListener(this);
        thrid_weibo.setOnClickListener(this);
        thrid_weixin.setOnClickListener(this);
        thrid_qq.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Back closes every tracked activity, this one included, and then tells the main
                // page through EventBus to refresh.
                MyApplication.getInstance().finishAllActivity();
                EventBus.getDefault().post(new MainPgaeEvent(6, "1"));//退出时更新主页面信息
                break;
            case R.id.ll_login:
                // If FxcTools rejects the number, the click ends here with no toast from this
                // method. An empty password gets a prompt, and a non-empty one that fails
                // isPassword is dropped before any request is made.
                if (FxcTools.isPhone(login_phone.getText().toString())) {
                    if (login_password.getText().toString().equals("")) {
                        Toast.makeText(mContext, "请输入密码", Toast.LENGTH_SHORT).show();
                    } else if (FxcTools.isPassword(login_password.getText().toString())) {
                        LoginAction(login_phone.getText().toString(),
                                login_password.getText().toString());
                    }
                }
                break;
            case R.id.ll_register:
                startActivity(new Intent(mContext, RegisterActivity.class));
                break;
            case R.id.thrid_qq:
                MobclickAgent.onEvent(mContext, "QQ_login");
                // getPlatformInfo reports to authListener. onActivityResult below forwards
                // activity results to UMShareAPI so that this callback can fire.
                UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.QQ, authListener);
                break;
            case R.id.thrid_weixin:
                MobclickAgent.onEvent(mContext, "wechat_login");
                UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, authListener);

                break;
            case R.id.tv_forgetpsd:
                startActivity(new Intent(mContext, FindPasswordActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * The Alibaba mobile analytics service; after either login path succeeds, it attaches the
     * phone number to the analytics user account.
     */
    MANService manService = MANServiceProvider.getService();
    /**
     * Receives the Umeng profile for QQ or WeChat; only onComplete and onError do any work.
     */
    UMAuthListener authListener = new UMAuthListener() {


        @Override
        public void onStart(SHARE_MEDIA media) {
        }

        @Override
        public void onComplete(SHARE_MEDIA media, int action, Map<String, String> map) {
            String str="";
            Set<String> key = map.keySet();
            for (String key1 : key) {
                str+=key1+" : "+map.get(key1)+"\n";
            }
            // Both platforms read the same three keys, and only the type sent to the server
            // differs, "qq" or "wx". The profile name and avatar URL are used only if the server
            // reports no matching account and the registration screen is opened.
            if (media == SHARE_MEDIA.QQ) {

                String openID = map.get("openid").toString();
                String name = map.get("name").toString();
                String url = map.get("profile_image_url").toString();
                thirdAppLogin(openID,"qq",name,url);
            } else if (media == SHARE_MEDIA.WEIXIN) {
                String openID = map.get("openid").toString();
                String name = map.get("name").toString();
                String url = map.get("profile_image_url").toString();
                thirdAppLogin(openID,"wx",name,url);
            }

            Log.d("TAG", "onComplete: " + map.keySet());
        }

        @Override
        public void onError(SHARE_MEDIA media, int action, Throwable throwable) {
            // Only an error whose message contains "2008" is reported to the user, with a toast
            // saying the app is not installed. Every other error, and a cancel, stays silent.
            if (throwable.getMessage().contains("2008")) {
                Toast.makeText(mContext, "没有安装应用", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA media, int action) {

        }
    };

    /**
     * Posts the phone number and password as userphone and userpassword to user/login. It handles
     * the JSON reply in the DisposeDataListener callbacks, where success true logs the user in and
     * success false shows the server's message.
     */
    private void LoginAction(final String username, final String password) {
        MobclickAgent.onEvent(mContext, "login_immediately");
        String url = Constants.BASE_IP + "user/login";

        RequestParams paramsHashMap = new RequestParams();
        paramsHashMap.put("userphone", username);
        paramsHashMap.put("userpassword", password);
        CommonOkHttpClient.post(CommonRequest.createPostRequest(url, paramsHashMap),
                new DisposeDataHandle(new DisposeDataListener() {
                    @Override
                    public void onSuccess(Object responseObj) {

                        try {

                            JSONObject jsonObject = new JSONObject(
                                    responseObj.toString());
                            Boolean s = jsonObject.getBoolean("success");
                            if (s) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                // The preferences are written before any user field is read. If a
                                // required field is missing later, getString throws, the
                                // JSONException is only printed and nothing after that point runs,
                                // but these preferences stay saved.
                                AppSharedPreferences.editorPutBoolean("isPassWord", isrember_psd.isChecked());
                                AppSharedPreferences.editorPutString("username", username);
                                // Storing an empty string when the box is unticked clears any
                                // password remembered from an earlier login, so initView has
                                // nothing to refill.
                                if (isrember_psd.isChecked()) {
                                    AppSharedPreferences.editorPutString(
                                            "password", password);
                                } else
                                    AppSharedPreferences.editorPutString(
                                            "password", "");
                                MyApplication.getInstance().getUserInfo().setLogin(true);
                                // portrait, userphone and token are read with getString and are
                                // required; a missing one throws JSONException and skips the rest
                                // of this branch. The other fields use opt methods, which give an
                                // empty string when absent, or NaN for balance.
                                MyApplication.getInstance().getUserInfo().setHeadphoto(data.getString("portrait"));
                                MyApplication.getInstance().getUserInfo().setRegistmobile(data.getString("userphone"));
                                MyApplication.getInstance().getUserInfo().setToken(data.getString("token"));
                                MyApplication.getInstance().getUserInfo().setNickname(data.optString("nickname"));
                                MyApplication.getInstance().getUserInfo().setArea(data.optString("city"));
                                MyApplication.getInstance().getUserInfo().setTotalMoney(data.optDouble("balance"));
                                MyApplication.getInstance().getUserInfo().setGrade(data.optString("grade"));
                                MyApplication.getInstance().getUserInfo().setCertification(data.optString("identification"));
                                MyApplication.getInstance().getUserInfo().setLogin(true);
                                MyApplication.getInstance().getUserInfo().saveInfo();
                                // The whole data object is cached under "xpjson", as thirdAppLogin
                                // also does.
                                mCache.put("xpjson", data);
                                // JPush is bound only when the ROM is not EMUI, Flyme or MIUI, and
                                // is not an OPPO ROM whose push PushManager supports. On those
                                // devices this whole block is skipped.
                                if (!(RomUtil.isEmui() || RomUtil.isFlyme() || RomUtil.isMiui() || (RomUtil.isOppo() && PushManager.isSupportPush(getApplication())))) {//小米，huawei，魅族，oppo
                                    if (JPushInterface.isPushStopped(getApplicationContext())) {
                                        // A stopped JPush service is resumed first, so that the
                                        // alias set next can take effect.
                                        JPushInterface.resumePush(LoginActivity.this);
                                    }
                                    {
                                        // The alias is the phone number, and the result callback
                                        // ignores the outcome.
                                        JPushInterface.setAlias(LoginActivity.this, data.getString("userphone"), new TagAliasCallback() {
                                            @Override
                                            public void gotResult(int code, String alias, Set<String> tags) {
                                            }
                                        });
                                    }
                                }
                                manService.getMANAnalytics().updateUserAccount("usernick", data.getString("userphone"));
                                Toast.makeText(getApplicationContext(), "登录成功", Toast.LENGTH_SHORT).show();
                                // Closing all tracked activities also finishes this screen. The
                                // events that follow tell the main page and the home fragment to
                                // refresh with the logged-in state.
                                MyApplication.getInstance().finishAllActivity();
                                EventBus.getDefault().post(new MainPgaeEvent(6, "1"));//退出时更新主页面信息
                                EventBus.getDefault().post(new MainPgaeEvent(11, ""));//退出时更新主页面信息
                                EventBus.getDefault().post(new HomeFrgEvent(3, "isLogin"));//退出时更新主页面信息
                                EventBus.getDefault().post(new MainPgaeEvent(1, "isLogin"));//退出时通知order刷新

                            } else {
                                // The server's message text is shown as it is.
                                String message = jsonObject.getString("message");
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }


                    @Override
                    public void onFailure(Object reasonObj) {
                        // A network or server failure only shows a generic fetch-failed toast, and
                        // the reason goes to standard output.
                        Toast.makeText(LoginActivity.this, "数据获取失败~", Toast.LENGTH_SHORT).show();

                        System.out.println("aaaa" + reasonObj.toString());

                    }

                }));


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwarding the result is what lets UMShareAPI finish the QQ or WeChat authorisation and
        // call authListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Asks the server whether the platform openid belongs to an account; type is "qq" or "wx", as
     * set by authListener. username and url hold the platform nickname and avatar, and they are
     * used only when the account does not exist.
     */
    protected void thirdAppLogin(String openID, String type, final String username, final String url) {
        String url1 = Constants.BASE_IP + "thirdpartyLogin/login";
        RequestParams paramsHashMap = new RequestParams();
        paramsHashMap.put("type", type);
        paramsHashMap.put("identificationCode", openID);

        CommonOkHttpClient.post(CommonRequest.createPostRequest(url1, paramsHashMap),
                new DisposeDataHandle(new DisposeDataListener() {
                    @Override
                    public void onSuccess(Object responseObj) {

                        try {

                            JSONObject jsonObject = new JSONObject(
                                    responseObj.toString());
                            Boolean s = jsonObject.getBoolean("success");
                            if (s) {

                                JSONObject data = jsonObject.getJSONObject("data");
                                // Fills the same user info as LoginAction, with three differences:
                                // nickname is also required here through getString, city is not
                                // read, and no remember-password preferences, success toast or
                                // order event are involved.
                                MyApplication.getInstance().getUserInfo().setLogin(true);
                                MyApplication.getInstance().getUserInfo().setRegistmobile(data.getString("userphone"));
                                MyApplication.getInstance().getUserInfo().setToken(data.getString("token"));
                                MyApplication.getInstance().getUserInfo().setNickname(data.getString("nickname"));
                                MyApplication.getInstance().getUserInfo().setHeadphoto(data.getString("portrait"));
                                MyApplication.getInstance().getUserInfo().setTotalMoney(data.optDouble("balance"));
                                MyApplication.getInstance().getUserInfo().setGrade(data.optString("grade"));
                                MyApplication.getInstance().getUserInfo().setCertification(data.optString("identification"));
                                MyApplication.getInstance().getUserInfo().saveInfo();
                                mCache.put("xpjson", data);
                                if (!(RomUtil.isEmui() || RomUtil.isFlyme() || RomUtil.isMiui() || (RomUtil.isOppo() && PushManager.isSupportPush(getApplication())))) {
                                    if (JPushInterface.isPushStopped(getApplicationContext())) {
                                        JPushInterface.resumePush(LoginActivity.this);
                                    }
                                    {
                                        JPushInterface.setAlias(LoginActivity.this, data.getString("userphone"), new TagAliasCallback() {
                                            @Override
                                            public void gotResult(int code, String alias, Set<String> tags) {

                                            }
                                        });
                                    }
                                }
                                manService.getMANAnalytics().updateUserAccount("usernick", data.getString("userphone"));
                                MyApplication.getInstance().finishAllActivity();
                                EventBus.getDefault().post(new MainPgaeEvent(6, "1"));//退出时更新主页面信息
                                EventBus.getDefault().post(new MainPgaeEvent(11, ""));//退出时更新主页面信息
                                EventBus.getDefault().post(new HomeFrgEvent(3, "isLogin"));//退出时更新主页面信息
                            } else {
                                // Any reply with success false is treated as an unknown
                                // third-party account. The platform nickname, avatar URL, openid
                                // and type are passed as extras to ThirdRegisterActivity.
                                Intent intent = new Intent(LoginActivity.this,
                                        ThirdRegisterActivity.class);
                                intent.putExtra("nickname",username);
                                intent.putExtra("headimgurl",url);
                                intent.putExtra("openid",openID);
                                intent.putExtra("type",type);
                                startActivity(intent);
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }

                    @Override
                    public void onFailure(Object reasonObj) {
                        Toast.makeText(LoginActivity.this, "数据获取失败~", Toast.LENGTH_SHORT).show();

                        System.out.println("aaaa" + reasonObj.toString());

                    }

                }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases Umeng's hold on this activity once it is destroyed.
        UMShareAPI.get(this).release();
    }

    @Override
    public void onBackPressed() {
        // The refresh event is posted before the default back handling finishes this screen.
        EventBus.getDefault().post(new MainPgaeEvent(6, "1"));//退出时更新主页面信息
        super.onBackPressed();
    }

}
