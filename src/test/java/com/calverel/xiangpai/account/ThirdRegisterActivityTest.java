package com.calverel.xiangpai.account;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calverel.xiangpai.Backend;
import com.calverel.xiangpai.R;
import com.calverel.xiangpai.activity.ThirdRegisterActivity;
import com.calverel.xiangpai.base.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.calverel.xiangpai.account.Accounts.click;
import static com.calverel.xiangpai.account.Accounts.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Binding a WeChat account that LoginActivity found unbound: to a new account or an existing one. */
@RunWith(RobolectricTestRunner.class)
public class ThirdRegisterActivityTest {

    private static final String OPENID = "wx-openid-new";
    private ThirdRegisterActivity activity;

    @Before
    public void setUp() {
        Backend.reset();
        // the intent LoginActivity sends for an unbound WeChat account
        Intent intent = new Intent()
                .putExtra("nickname", "微信用户")
                .putExtra("headimgurl", "http://127.0.0.1/avatar.png")
                .putExtra("openid", OPENID)
                .putExtra("type", "wx");
        activity = Robolectric.buildActivity(ThirdRegisterActivity.class, intent).setup().get();
    }

    /** Types the phone and leaves the field, which makes the screen ask whether the phone is registered. */
    private void enterPhone(String phone, String answer) {
        // Focus must be on the phone field before typing, so that moving focus to the password
        // field counts as leaving it.
        activity.findViewById(R.id.et_regphone).requestFocus();
        type(activity, R.id.et_regphone, phone);
        activity.findViewById(R.id.et_password).requestFocus();
        // Waiting for the answer toast ensures the screen has switched modes before the test goes
        // on.
        Backend.waitForToast(answer);
    }

    @Test
    public void newPhoneRegistersAndBinds() {
        String phone = "13912345670";
        enterPhone(phone, "您的手机号码未绑定，请绑定手机号码");
        click(activity, R.id.tv_getcode);
        type(activity, R.id.et_regcode, Accounts.sentCode(phone));
        type(activity, R.id.et_password, "abc12345");
        type(activity, R.id.et_surepassword, "abc12345");
        // The agreement box must be ticked, or submit is refused locally.
        click(activity, R.id.isagree);
        click(activity, R.id.tv_submitreg);
        Backend.waitFor(() -> MyApplication.getInstance().getUserInfo().isLogin());

        int uid = Accounts.row("users", "userphone", phone).getIntValue("uid");
        // The new user's uid and the uid bound to the openid are the same.
        assertEquals(uid, Accounts.row("thirdAccounts", "identificationCode", OPENID).getIntValue("uid"));
        // The nickname comes from the intent's WeChat extra, not from the phone.
        assertEquals("微信用户", MyApplication.getInstance().getUserInfo().getNickname());
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.window_register_success)).performClick();
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void registeredPhoneBindsWithItsPassword() {
        enterPhone(Backend.USER2_PHONE, "您的手机号码已注册,请输入密码直接登录");
        // For a registered phone the code row is hidden and the submit button reads as login.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_regcode).getVisibility());
        assertEquals("登   录", ((TextView) activity.findViewById(R.id.tv_submitreg)).getText().toString());

        type(activity, R.id.et_password, "xp000000");
        click(activity, R.id.tv_submitreg);
        // The agreement check runs before any password check or request.
        assertEquals("请同意用户使用协议", ShadowToast.getTextOfLatestToast());
        click(activity, R.id.isagree);
        click(activity, R.id.tv_submitreg);
        Backend.waitForToast("密码错误");
        assertNull(Accounts.row("thirdAccounts", "identificationCode", OPENID));

        type(activity, R.id.et_password, "xp654321");
        click(activity, R.id.tv_submitreg);
        Backend.waitFor(() -> MyApplication.getInstance().getUserInfo().isLogin());
        // With the right password, the openid is bound to USER2's uid 2 and that user is logged
        // in.
        assertEquals(2, Accounts.row("thirdAccounts", "identificationCode", OPENID).getIntValue("uid"));
        assertEquals(Backend.USER2_PHONE, MyApplication.getInstance().getUserInfo().getRegistmobile());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void newPhoneNeedsMatchingPasswords() {
        enterPhone("13912345670", "您的手机号码未绑定，请绑定手机号码");
        type(activity, R.id.et_password, "abc12345");
        type(activity, R.id.et_surepassword, "abc54321");
        click(activity, R.id.tv_submitreg);
        // The mismatch is caught on the device before any request, so nobody gets logged in.
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        assertFalse(MyApplication.getInstance().getUserInfo().isLogin());
    }
}
