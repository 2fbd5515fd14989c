package com.calverel.xiangpai.account;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.calverel.xiangpai.Backend;
import com.calverel.xiangpai.R;
import com.calverel.xiangpai.activity.FindPasswordActivity;
import com.calverel.xiangpai.activity.ResetPasswordActivity;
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

/** Recover a forgotten password by SMS code, change the password. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    @Before
    public void setUp() {
        Backend.reset();
    }

    /**
     * Finds the users row by phone through Accounts.row. If no row matches, row returns null and
     * the getString call throws a NullPointerException.
     */
    private static String password(String phone) {
        return Accounts.row("users", "userphone", phone).getString("userpassword");
    }

    @Test
    public void recoverPasswordSetsTheNewOneAndLogsIn() {
        // setup() takes the activity through create, start and resume, so the views exist before
        // any field is typed into.
        FindPasswordActivity activity = Robolectric.buildActivity(FindPasswordActivity.class, new Intent()).setup().get();
        type(activity, R.id.et_findphone, Backend.USER2_PHONE);
        // Pressing get-code makes the screen request a code. sentCode then polls the codes table
        // until a row for this phone appears, so the code typed next is exactly the one issued.
        click(activity, R.id.tv_findgetcode);
        type(activity, R.id.et_findcode, Accounts.sentCode(Backend.USER2_PHONE));
        type(activity, R.id.et_findpsd, "new12345");
        type(activity, R.id.et_findsurepsd, "new12345");
        click(activity, R.id.tv_findpsd_submit);
        // The submit answer comes back asynchronously. Without this wait, the asserts below would
        // run before the new password is stored and the login is set.
        Backend.waitFor(() -> MyApplication.getInstance().getUserInfo().isLogin());

        assertEquals("new12345", password(Backend.USER2_PHONE));
        assertEquals(2, Accounts.row("sessions", "token", MyApplication.getInstance().getUserInfo().getToken()).getIntValue("uid"));
        // Recovery ends in a success dialog, and pressing its button is what finishes the screen.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.window_resetpassword_success)).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void recoverPasswordRefusesAWrongCodeAndABadPassword() {
        FindPasswordActivity activity = Robolectric.buildActivity(FindPasswordActivity.class, new Intent()).setup().get();
        type(activity, R.id.et_findphone, Backend.USER2_PHONE);
        click(activity, R.id.tv_findgetcode);
        String code = Accounts.sentCode(Backend.USER2_PHONE);
        // wrongCode returns "111111", or "222222" if the sent code happens to be "111111", so the
        // typed code is well formed but never the issued one.
        type(activity, R.id.et_findcode, Accounts.wrongCode(code));
        // "a-b" breaks the 6-16 letters-or-digits rule. The toast is read immediately with no
        // wait, which shows the check runs before any request.
        type(activity, R.id.et_findpsd, "a-b");
        click(activity, R.id.tv_findpsd_submit);
        assertEquals("密码为6-16位字母或数字", ShadowToast.getTextOfLatestToast());

        type(activity, R.id.et_findpsd, "new12345");
        click(activity, R.id.tv_findpsd_submit);
        Backend.waitForToast("验证码错误");
        // xp654321 is USER2's starting password, so the refused attempt changed nothing.
        assertEquals("xp654321", password(Backend.USER2_PHONE));
        assertFalse(MyApplication.getInstance().getUserInfo().isLogin());
    }

    /** The settings screen opens ResetPasswordActivity with the user's phone, the extra it reads. */
    private static ResetPasswordActivity openChangePassword() {
        Backend.loginAs(Backend.USER1_PHONE, Backend.USER1_TOKEN);
        Intent intent = new Intent().putExtra("phone", Backend.USER1_PHONE);
        return Robolectric.buildActivity(ResetPasswordActivity.class, intent).setup().get();
    }

    @Test
    public void changePasswordStoresTheNewOne() {
        ResetPasswordActivity activity = openChangePassword();
        // xp123456 is USER1's starting password, as the refusal test's last checks confirm.
        type(activity, R.id.et_oldpassword, "xp123456");
        type(activity, R.id.et_resetpassword, "abc98765");
        type(activity, R.id.et_sureresetpassword, "abc98765");
        click(activity, R.id.tv_resetpsd_submit);
        // The success dialog appearing is the sign that the request has finished.
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null);

        assertEquals("abc98765", password(Backend.USER1_PHONE));
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.window_resetpassword_success)).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void changePasswordRefusesAMismatchAndAWrongOldPassword() {
        ResetPasswordActivity activity = openChangePassword();
        type(activity, R.id.et_oldpassword, "xp000000");
        type(activity, R.id.et_resetpassword, "abc98765");
        type(activity, R.id.et_sureresetpassword, "abc98766");
        click(activity, R.id.tv_resetpsd_submit);
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());

        type(activity, R.id.et_sureresetpassword, "abc98765");
        click(activity, R.id.tv_resetpsd_submit);
        Backend.waitForToast("原密码错误");
        assertEquals("xp123456", password(Backend.USER1_PHONE));
        // A refusal shows only a toast and no success dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
