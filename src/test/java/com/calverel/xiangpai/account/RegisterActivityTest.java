package com.calverel.xiangpai.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.calverel.xiangpai.Backend;
import com.calverel.xiangpai.R;
import com.calverel.xiangpai.activity.AgreementActivity;
import com.calverel.xiangpai.activity.RegisterActivity;
import com.calverel.xiangpai.base.Constants;
import com.calverel.xiangpai.base.MyApplication;
import com.calverel.xiangpai.beans.HomeFrgEvent;
import com.calverel.xiangpai.utils.ACache;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.calverel.xiangpai.account.Accounts.click;
import static com.calverel.xiangpai.account.Accounts.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register with an SMS code, and the agreement it links to. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    /**
     * A number that is not seeded, so the users row found for it afterwards can only have come
     * from this registration.
     */
    private static final String PHONE = "13912345678";

    /**
     * Filled by onEvent as events arrive, and read only after the awaited login.
     */
    private final List<Integer> homeEvents = new ArrayList<>();
    private RegisterActivity activity;

    @Before
    public void setUp() {
        Backend.reset();
        // Registered before the activity is built, so events posted while it is created are not
        // missed.
        EventBus.getDefault().register(this);
        activity = Robolectric.buildActivity(RegisterActivity.class, new Intent()).setup().get();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(HomeFrgEvent event) {
        homeEvents.add(event.getType());
    }

    @Test
    public void registerWithTheSentCodeCreatesTheUserAndLogsIn() throws Exception {
        type(activity, R.id.et_regphone, PHONE);
        click(activity, R.id.tv_getcode);
        String code = Accounts.sentCode(PHONE);
        // After the code is sent, the get-code button stays disabled, which blocks a second
        // request.
        assertFalse(activity.findViewById(R.id.tv_getcode).isEnabled());

        type(activity, R.id.et_regcode, code);
        type(activity, R.id.et_password, "abc12345");
        click(activity, R.id.tv_submitreg);
        Backend.waitFor(() -> MyApplication.getInstance().getUserInfo().isLogin());

        assertEquals("abc12345", Accounts.row("users", "userphone", PHONE).getString("userpassword"));
        assertEquals("用户" + PHONE, Accounts.row("users", "userphone", PHONE).getString("nickname"));
        String token = MyApplication.getInstance().getUserInfo().getToken();
        // Checks that the session behind the app's token belongs to the newly created user.
        assertEquals(Accounts.row("users", "userphone", PHONE).get("uid"), Accounts.row("sessions", "token", token).get("uid"));
        // The user's JSON is also cached under "xpjson" in ACache, and the phone there matches.
        assertEquals(PHONE, ACache.get(activity).getAsJSONObject("xpjson").getString("userphone"));
        assertTrue(homeEvents.contains(3));
        assertTrue(homeEvents.contains(5)); // the seed gives new users a welcome card

        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.window_register_success)).performClick();
        // Pressing the success dialog's button shows the registered toast and finishes the screen.
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wrongCodeAndShortInviteCodeAreRefused() {
        type(activity, R.id.et_regphone, PHONE);
        click(activity, R.id.tv_getcode);
        String code = Accounts.sentCode(PHONE);
        String wrong = Accounts.wrongCode(code);
        type(activity, R.id.et_password, "abc12345");

        type(activity, R.id.et_regcode, code);
        // "XP1" is refused locally as an invalid invite code, even with the right SMS code. It is
        // then cleared so that the next submit fails only on the wrong code.
        type(activity, R.id.et_invitecode, "XP1");
        click(activity, R.id.tv_submitreg);
        assertEquals("请输入正确的邀请码", ShadowToast.getTextOfLatestToast());

        type(activity, R.id.et_invitecode, "");
        type(activity, R.id.et_regcode, wrong);
        click(activity, R.id.tv_submitreg);
        Backend.waitForToast("验证码错误");
        assertNull(Accounts.row("users", "userphone", PHONE));
        assertFalse(MyApplication.getInstance().getUserInfo().isLogin());
        assertTrue(activity.findViewById(R.id.tv_submitreg).isEnabled());
    }

    @Test
    public void agreementShowsTheServedPageAndReportsConsent() {
        click(activity, R.id.tv_agreement);
        // getNextStartedActivity takes the intent the click started. Passing it to buildActivity
        // opens the agreement screen the way the app itself would.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AgreementActivity.class.getName(), intent.getComponent().getClassName());

        AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class, intent).setup().get();
        WebView web = agreement.findViewById(R.id.agree_webView);
        // The page loaded is the protocol file under the old web base URL.
        assertEquals(Constants.BASE_WEB_URL_OLD + "user_protocol.html", shadowOf(web).getLastLoadedUrl());
        click(agreement, R.id.tv_agree);
        // Agreeing returns RESULT_OK to the register screen and finishes.
        assertEquals(Activity.RESULT_OK, shadowOf(agreement).getResultCode());
        assertTrue(agreement.isFinishing());
    }
}
