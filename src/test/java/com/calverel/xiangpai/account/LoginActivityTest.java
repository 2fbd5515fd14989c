/*
 * Drives the login screen against the local backend server. Each test resets the server's seed
 * state, registers itself on the default EventBus to record MainPgaeEvent types, and builds a
 * fresh LoginActivity. The tests then type into fields and click, and poll the main looper through
 * Backend.waitFor until the outcome shows. Finally they check the in-memory and stored user,
 * shared preferences, the ACache entry, the server's sessions table and the next started intent.
 * The WeChat auth result that UMShareAPI hands back is set per test and cleared again in tearDown.
 */
package com.calverel.xiangpai.account;

import android.content.Intent;
import android.content.pm.ApplicationInfo;

import com.calverel.xiangpai.Backend;
import com.calverel.xiangpai.R;
import com.calverel.xiangpai.activity.LoginActivity;
import com.calverel.xiangpai.activity.ThirdRegisterActivity;
import com.calverel.xiangpai.base.MyApplication;
import com.calverel.xiangpai.beans.MainPgaeEvent;
import com.calverel.xiangpai.info.UserInfo;
import com.calverel.xiangpai.tools.AppSharedPreferences;
import com.calverel.xiangpai.utils.ACache;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.calverel.xiangpai.account.Accounts.click;
import static com.calverel.xiangpai.account.Accounts.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in with phone and password, log in through WeChat. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Type of each MainPgaeEvent posted while this test is registered; a successful login must
     * post type 6.
     */
    private final List<Integer> mainEvents = new ArrayList<>();
    private LoginActivity activity;

    @Before
    public void setUp() {
        // Runs first because reset starts the server on first use and sets the server address the
        // app needs before it touches the network; registering before setup records events posted
        // while the screen is created.
        Backend.reset();
        EventBus.getDefault().register(this);
        activity = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
    }

    @After
    public void tearDown() {
        // The default bus outlives the test, so the instance is unregistered; clearing the WeChat
        // result keeps one test's auth data out of the next test.
        EventBus.getDefault().unregister(this);
        UMShareAPI.setStandInAuthResult(SHARE_MEDIA.WEIXIN, null);
    }

    /**
     * EventBus calls this for each MainPgaeEvent posted while registered; only the event's type is
     * kept.
     */
    @Subscribe
    public void onEvent(MainPgaeEvent event) {
        mainEvents.add(event.getType());
    }

    @Test
    public void loginStoresTheUserWithTheServersToken() throws Exception {
        type(activity, R.id.login_phone, Backend.USER1_PHONE);
        type(activity, R.id.login_password, "xp123456");
        click(activity, R.id.isrember_psd);
        click(activity, R.id.ll_login);
        // The server's answer is handled on the main looper, so waitFor idles it until the user is
        // logged in or fails after 10 s.
        Backend.waitFor(() -> MyApplication.getInstance().getUserInfo().isLogin());

        String token = MyApplication.getInstance().getUserInfo().getToken();
        // The server issues a new session rather than reusing the seed token, and its sessions row
        // points at uid 1, the first seeded user.
        assertNotEquals(Backend.USER1_TOKEN, token);
        assertEquals(1, Accounts.row("sessions", "token", token).getIntValue("uid"));
        // A new UserInfo loaded from storage proves saveInfo persisted the login, not only the
        // in-memory instance.
        UserInfo stored = new UserInfo();
        stored.getUserInfo();
        assertTrue(stored.isLogin());
        assertEquals(token, stored.getToken());
        assertEquals(Backend.USER1_PHONE, stored.getRegistmobile());
        // Clicking the remember-password box earlier is what makes phone and password land in
        // shared preferences.
        assertEquals(Backend.USER1_PHONE, AppSharedPreferences.getString("username", ""));
        assertEquals("xp123456", AppSharedPreferences.getString("password", ""));
        // the remembered password stays out of the device's backups
        assertEquals(0, activity.getApplicationInfo().flags & ApplicationInfo.FLAG_ALLOW_BACKUP);
        assertEquals(token, ACache.get(activity).getAsJSONObject("xpjson").getString("token"));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // Success also posts event type 6 and finishes the login screen.
        assertTrue(mainEvents.contains(6));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStoresNothing() {
        type(activity, R.id.login_phone, Backend.USER1_PHONE);
        type(activity, R.id.login_password, "wrong999");
        click(activity, R.id.ll_login);
        // The toast carries the server's own message; since the answer is asynchronous,
        // waitForToast polls the looper until it appears.
        Backend.waitForToast("密码错误");

        assertFalse(MyApplication.getInstance().getUserInfo().isLogin());
        assertEquals("", AppSharedPreferences.getString("username", ""));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void phoneAndPasswordAreCheckedBeforeAnyCall() {
        // Each toast is read right after the click without idling, so these checks run
        // synchronously: empty phone first, then a 7-digit phone, then an empty password.
        click(activity, R.id.ll_login);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());

        type(activity, R.id.login_phone, "1380000");
        type(activity, R.id.login_password, "xp123456");
        click(activity, R.id.ll_login);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        type(activity, R.id.login_phone, Backend.USER1_PHONE);
        type(activity, R.id.login_password, "");
        click(activity, R.id.ll_login);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // After pending work settles the latest toast is still the password one, so no answer from
        // a request arrived to replace it.
        Accounts.settle();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weChatLoginOfABoundAccountLogsIn() {
        // This openid is bound to user 1 on the server, so the WeChat login ends with user 1's
        // phone and a session for uid 1.
        UMShareAPI.setStandInAuthResult(SHARE_MEDIA.WEIXIN, wechat("wx-openid-0001"));
        click(activity, R.id.thrid_weixin);
        Backend.waitFor(() -> MyApplication.getInstance().getUserInfo().isLogin());

        assertEquals(Backend.USER1_PHONE, MyApplication.getInstance().getUserInfo().getRegistmobile());
        assertEquals(1, Accounts.row("sessions", "token",
                MyApplication.getInstance().getUserInfo().getToken()).getIntValue("uid"));
    }

    @Test
    public void weChatLoginOfAnUnboundAccountOpensBinding() {
        UMShareAPI.setStandInAuthResult(SHARE_MEDIA.WEIXIN, wechat("wx-openid-new"));
        click(activity, R.id.thrid_weixin);
        // peek does not consume the intent, so getNextStartedActivity below still returns it.
        Backend.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ThirdRegisterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("wx-openid-new", next.getStringExtra("openid"));
        assertEquals("wx", next.getStringExtra("type"));
        // The nickname extra comes from the "name" key of the auth map built by wechat.
        assertEquals("微信用户", next.getStringExtra("nickname"));
        assertFalse(MyApplication.getInstance().getUserInfo().isLogin());
    }

    /**
     * Builds the auth data WeChat login reads: openid decides bound or unbound, and name becomes
     * the nickname passed on to binding.
     */
    static Map<String, String> wechat(String openId) {
        Map<String, String> data = new HashMap<>();
        data.put("openid", openId);
        data.put("name", "微信用户");
        data.put("profile_image_url", "http://127.0.0.1/avatar.png");
        return data;
    }
}
