package com.calverel.xiangpai.account;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.calverel.xiangpai.Backend;
import com.calverel.xiangpai.R;
import com.calverel.xiangpai.activity.ChangePhoneActivity;
import com.calverel.xiangpai.activity.IDCertificationActivity;
import com.calverel.xiangpai.activity.SafeCenterActivity;
import com.calverel.xiangpai.base.MyApplication;
import com.calverel.xiangpai.info.UserInfo;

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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Change the bound phone, cancel the account, real-name certification. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Not a seeded number, so finding no users row with it shows that nothing was rebound.
     */
    private static final String NEW_PHONE = "13912340000";

    @Before
    public void setUp() {
        Backend.reset();
    }

    @Test
    public void changePhoneBindsTheNewNumber() {
        Backend.loginAs(Backend.USER1_PHONE, Backend.USER1_TOKEN);
        ChangePhoneActivity activity = Robolectric.buildActivity(ChangePhoneActivity.class, new Intent()).setup().get();
        // The screen prefills the field with the logged-in user's current phone.
        assertEquals(Backend.USER1_PHONE, ((TextView) activity.findViewById(R.id.mobileEt)).getText().toString());

        type(activity, R.id.mobileEt, NEW_PHONE);
        click(activity, R.id.getCodeTv);
        type(activity, R.id.regCodeEt, Accounts.sentCode(NEW_PHONE));
        click(activity, R.id.saveTv);
        Backend.waitForToast("手机号修改成功");

        // The row with uid 1 now carries the new number, so the same user was rebound rather than
        // a new one created.
        assertEquals(1, Accounts.row("users", "userphone", NEW_PHONE).getIntValue("uid"));
        assertEquals(NEW_PHONE, MyApplication.getInstance().getUserInfo().getRegistmobile());
        // The screen hands CHANGE_MOBILE back to its caller as the result code before finishing.
        assertEquals(ChangePhoneActivity.CHANGE_MOBILE, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void changePhoneRefusesAWrongCodeAndAnUnknownToken() {
        Backend.loginAs(Backend.USER1_PHONE, Backend.USER1_TOKEN);
        ChangePhoneActivity activity = Robolectric.buildActivity(ChangePhoneActivity.class, new Intent()).setup().get();
        type(activity, R.id.mobileEt, NEW_PHONE);
        click(activity, R.id.getCodeTv);
        String code = Accounts.sentCode(NEW_PHONE);
        type(activity, R.id.regCodeEt, Accounts.wrongCode(code));
        click(activity, R.id.saveTv);
        Backend.waitForToast("验证码错误");

        // The token is swapped only after the wrong-code refusal, and the correct code is typed
        // again, so the unknown token is the only thing left to fail.
        Backend.loginAs(Backend.USER1_PHONE, "no-such-token");
        type(activity, R.id.regCodeEt, code);
        click(activity, R.id.saveTv);
        Backend.waitForToast("请先登录");
        assertNull(Accounts.row("users", "userphone", NEW_PHONE));
        assertFalse(activity.isFinishing());
    }

    private static SafeCenterActivity confirmCancel() {
        SafeCenterActivity activity = Robolectric.buildActivity(SafeCenterActivity.class, new Intent()).setup().get();
        click(activity, R.id.tv_delete);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确认注销用户？", ((TextView) dialog.findViewById(R.id.tipsTv)).getText().toString());
        dialog.findViewById(R.id.clear_sure).performClick();
        return activity;
    }

    @Test
    public void cancelAccountRemovesTheUserAndLogsOut() {
        Backend.loginAs(Backend.USER2_PHONE, Backend.USER2_TOKEN);
        SafeCenterActivity activity = confirmCancel();
        Backend.waitForToast("注销成功");

        assertNull(Accounts.row("users", "userphone", Backend.USER2_PHONE));
        assertFalse(MyApplication.getInstance().getUserInfo().isLogin());
        // A new UserInfo loaded through getUserInfo reads what was stored, which shows the logout
        // persisted and not just the in-memory state.
        UserInfo stored = new UserInfo();
        stored.getUserInfo();
        assertFalse(stored.isLogin());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelAccountWithAnUnknownTokenIsRefused() {
        Backend.loginAs(Backend.USER2_PHONE, "no-such-token");
        SafeCenterActivity activity = confirmCancel();
        Backend.waitForToast("请先登录");

        assertNotNull(Accounts.row("users", "userphone", Backend.USER2_PHONE));
        // Only the server refused, so the app keeps its login and the screen stays open.
        assertTrue(MyApplication.getInstance().getUserInfo().isLogin());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void certificationMarksTheUserCertified() {
        Backend.loginAs(Backend.USER2_PHONE, Backend.USER2_TOKEN);
        IDCertificationActivity activity = Robolectric.buildActivity(IDCertificationActivity.class, new Intent()).setup().get();
        type(activity, R.id.name, "李四");
        type(activity, R.id.idnumber, "11010519491231002X");
        click(activity, R.id.submit);
        Backend.waitForToast("实名认证成功");

        assertEquals("1", Accounts.row("users", "uid", 2).getString("identification"));
        assertEquals("11010519491231002X", Accounts.row("users", "uid", 2).getString("cardNo"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void certificationChecksNameAndNumberAndShowsTheServersRefusal() {
        Backend.loginAs(Backend.USER1_PHONE, Backend.USER1_TOKEN);
        IDCertificationActivity activity = Robolectric.buildActivity(IDCertificationActivity.class, new Intent()).setup().get();
        // A one-character name is refused locally, before the number is even checked.
        type(activity, R.id.name, "张");
        click(activity, R.id.submit);
        assertEquals("请输入正确的姓名", ShadowToast.getTextOfLatestToast());

        type(activity, R.id.name, "张三");
        type(activity, R.id.idnumber, "110105194912310021");
        click(activity, R.id.submit);
        assertEquals("请输入正确的身份证号码", ShadowToast.getTextOfLatestToast());

        type(activity, R.id.idnumber, "11010519491231002X");
        click(activity, R.id.submit);
        Backend.waitForToast("您已完成实名认证");
        assertFalse(activity.isFinishing());
    }
}
