/*
 * Sets and resets the withdrawal password through the SMS-code screens and checks the bankpassword
 * field of the stored user row afterwards. setUp only resets the data; each test logs in the user
 * it needs. Each successful flow clicks for a code and reads the issued code with sentCode, which
 * waits until a code row exists for the phone. It then types password and confirmation, submits,
 * and waits for the success toast before checking the stored row and the screen opened next.
 */
package com.calverel.xiangpai.wallet;

import android.content.Intent;

import com.calverel.xiangpai.Backend;
import com.calverel.xiangpai.R;
import com.calverel.xiangpai.activity.AccountSecurityActivity;
import com.calverel.xiangpai.activity.FindWDPasswordActivity;
import com.calverel.xiangpai.activity.MyWalletActivity;
import com.calverel.xiangpai.activity.SetWDPasswordActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.calverel.xiangpai.wallet.Wallet.click;
import static com.calverel.xiangpai.wallet.Wallet.next;
import static com.calverel.xiangpai.wallet.Wallet.sentCode;
import static com.calverel.xiangpai.wallet.Wallet.started;
import static com.calverel.xiangpai.wallet.Wallet.storedUser;
import static com.calverel.xiangpai.wallet.Wallet.text;
import static com.calverel.xiangpai.wallet.Wallet.type;
import static org.junit.Assert.assertEquals;

/** The withdrawal password: set it by SMS code, reset it through the forgotten-password screen. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawPasswordTest {

    @Before
    public void setUp() {
        Backend.reset();
    }

    /**
     * The withdrawal password as stored on the user's row, read fresh on each call.
     */
    private static String password(String phone) {
        return storedUser(phone).getString("bankpassword");
    }

    @Test
    public void setThePasswordWithAnSmsCode() {
        Backend.loginAs(Backend.USER2_PHONE, Backend.USER2_TOKEN);
        SetWDPasswordActivity activity = Robolectric.buildActivity(SetWDPasswordActivity.class, new Intent()).setup().get();
        // The screen shows the phone of the logged-in user 2.
        assertEquals(Backend.USER2_PHONE, text(activity, R.id.setwdpsd_phone));
        // Asking for a code comes first: sentCode only returns once a code for this phone has been
        // stored.
        click(activity, R.id.tv_wdpsdgetcode);
        type(activity, R.id.et_wdcode, sentCode(Backend.USER2_PHONE));
        type(activity, R.id.et_wdpsd, "654321");
        type(activity, R.id.et_surewdpsd, "654321");
        click(activity, R.id.tv_wdpsd_submit);
        Backend.waitForToast("设置成功");

        assertEquals("654321", password(Backend.USER2_PHONE));
        // After success the screen starts the wallet.
        started(activity, MyWalletActivity.class);
    }

    @Test
    public void resetItFromAccountSecurity() {
        Backend.loginAs(Backend.USER1_PHONE, Backend.USER1_TOKEN);
        AccountSecurityActivity security = Robolectric.buildActivity(AccountSecurityActivity.class, new Intent()).setup().get();
        click(security, R.id.ll_findwdpsd);
        FindWDPasswordActivity activity = next(security, FindWDPasswordActivity.class);
        // The forgotten-password screen is reached from account security, and its title names a
        // reset.
        assertEquals("重置提现密码", text(activity, R.id.psd_title));
        click(activity, R.id.tv_wdpsdgetcode);
        String code = sentCode(Backend.USER1_PHONE);
        type(activity, R.id.et_wdcode, code);
        type(activity, R.id.et_wdpsd, "112233");
        type(activity, R.id.et_surewdpsd, "112233");
        click(activity, R.id.tv_wdpsd_submit);
        Backend.waitForToast("设置成功");

        assertEquals("112233", password(Backend.USER1_PHONE));
        // After the reset the screen goes back to account security rather than the wallet.
        started(activity, AccountSecurityActivity.class);
    }

    @Test
    public void refusesAShortOrUnconfirmedPasswordAndAWrongCode() {
        Backend.loginAs(Backend.USER1_PHONE, Backend.USER1_TOKEN);
        SetWDPasswordActivity activity = Robolectric.buildActivity(SetWDPasswordActivity.class, new Intent()).setup().get();
        // A real code is requested only so that a wrong one can be chosen against it.
        click(activity, R.id.tv_wdpsdgetcode);
        String code = sentCode(Backend.USER1_PHONE);
        // Whichever of 111111 and 222222 differs from the issued code is typed, so the code is
        // surely wrong; an issued 111111 gives 222222.
        type(activity, R.id.et_wdcode, code.equals("111111") ? "222222" : "111111");
        // Five digits with the confirmation still empty: the length rule is reported first, read
        // at once without a wait.
        type(activity, R.id.et_wdpsd, "12345");
        click(activity, R.id.tv_wdpsd_submit);
        assertEquals("密码至少为6位", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.et_wdpsd, "654321");
        // Six digits now, but the confirmation differs in the last digit.
        type(activity, R.id.et_surewdpsd, "654322");
        click(activity, R.id.tv_wdpsd_submit);
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.et_surewdpsd, "654321");
        // Only once both of these checks pass is the wrong code refused, and that refusal is
        // awaited as a toast.
        click(activity, R.id.tv_wdpsd_submit);
        Backend.waitForToast("验证码错误");
        // The stored password of user 1 stays at its seeded 123456.
        assertEquals("123456", password(Backend.USER1_PHONE));
    }
}
