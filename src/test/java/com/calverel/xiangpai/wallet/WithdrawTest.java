/*
 * Drives the wallet, withdrawal, account-picker and history screens against Backend, starting from
 * Wallet.user1. Each test checks the screens and also the stored balance and withdrawals.
 * openWallet waits for the 268.50 balance, and openWithdraw opens the withdrawal screen from the
 * wallet and waits for its default account. withdraw then types the amount, submits and confirms
 * the password dialog, and the tests call them in that order. The cases are a bank-card
 * withdrawal, refusals by the server and by the screen's own checks, a comma decimal locale, and
 * uncertified, frozen and early-leaving users.
 */
package com.calverel.xiangpai.wallet;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.calverel.xiangpai.Backend;
import com.calverel.xiangpai.R;
import com.calverel.xiangpai.activity.IDCertificationActivity;
import com.calverel.xiangpai.activity.MyWalletActivity;
import com.calverel.xiangpai.activity.SelectAccountActivity;
import com.calverel.xiangpai.activity.TiQuChaXunActivity;
import com.calverel.xiangpai.activity.WithdrawCashActivity;
import com.calverel.xiangpai.main.Main;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import static com.calverel.xiangpai.wallet.Wallet.click;
import static com.calverel.xiangpai.Backend.dialogWith;
import static com.calverel.xiangpai.wallet.Wallet.next;
import static com.calverel.xiangpai.wallet.Wallet.row;
import static com.calverel.xiangpai.wallet.Wallet.started;
import static com.calverel.xiangpai.wallet.Wallet.stored;
import static com.calverel.xiangpai.wallet.Wallet.storedUser;
import static com.calverel.xiangpai.wallet.Wallet.text;
import static com.calverel.xiangpai.wallet.Wallet.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Withdraw cash: choose an account, enter amount and password; what the server and the screen refuse. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawTest {

    @Before
    public void setUp() {
        Wallet.user1();
    }

    private static double balance() {
        // Reads the balance Backend stores for the first user, not a value shown on screen.
        return storedUser(Backend.USER1_PHONE).getDoubleValue("balance");
    }

    /** The withdrawal screen as the wallet opens it, once it shows its default account. */
    private static WithdrawCashActivity openWithdraw(MyWalletActivity wallet) {
        click(wallet, R.id.mw_withdraw);
        WithdrawCashActivity withdraw = next(wallet, WithdrawCashActivity.class);
        // The withdrawal screen counts as ready once its account name shows the expected default
        // account.
        Backend.waitFor(() -> text(withdraw, R.id.wd_account_name).equals("支付宝"));
        return withdraw;
    }

    /**
     * Leaves the outcome, a toast or the success dialog, for the caller to wait on.
     */
    private static void withdraw(WithdrawCashActivity activity, String sum, String password) {
        type(activity, R.id.et_withdraw_money, sum);
        click(activity, R.id.tv_withdrawcash_submit);
        Dialog pay = dialogWith(R.id.pay_password);
        type(pay, R.id.pay_password, password);
        click(pay, R.id.pay_sure);
    }

    private static MyWalletActivity openWallet() {
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class, new Intent()).setup().get();
        // Every test starts from the 268.50 balance shown here.
        Backend.waitFor(() -> text(wallet, R.id.mw_money).equals("268.50"));
        return wallet;
    }

    @Test
    public void withdrawToAChosenAccountLowersTheBalanceAndShowsInTheHistory() {
        WithdrawCashActivity withdraw = openWithdraw(openWallet());
        assertEquals("268.50", text(withdraw, R.id.wd_money));

        click(withdraw, R.id.frg_account);
        Intent pick = started(withdraw, SelectAccountActivity.class);
        // The captured picker intent is built into SelectAccountActivity; its first row is clicked
        // with list position 1, and the picker's result code and intent are passed back to the
        // withdrawal screen.
        SelectAccountActivity select = Robolectric.buildActivity(SelectAccountActivity.class, pick).setup().get();
        PullToRefreshListView accounts = select.findViewById(R.id.lv_selectaccount);
        View card = row(accounts, 0);
        assertEquals("招商银行", text(card, R.id.bank_bankname));
        accounts.getRefreshableView().performItemClick(card, 1, 0);
        ShadowActivity chosen = shadowOf(select);
        shadowOf(withdraw).receiveResult(pick, chosen.getResultCode(), chosen.getResultIntent());
        assertEquals("尾号为5678的银行卡", text(withdraw, R.id.wd_account_account));

        withdraw(withdraw, "120", "123456");
        Dialog done = dialogWith(R.id.window_withdraw_success);
        // Withdrawing 120 of 268.50 leaves 148.50; the stored withdrawal with sum 120.0 records
        // bciid 1 for the chosen card.
        assertEquals(148.5, balance(), 0.001);
        assertEquals(1, stored("withdrawals", "sum", 120.0).getIntValue("bciid"));

        click(done, R.id.window_withdraw_success);
        // Closing the success dialog opens a new wallet screen, which must load the lowered
        // balance.
        MyWalletActivity wallet = next(withdraw, MyWalletActivity.class);
        Backend.waitFor(() -> text(wallet, R.id.mw_money).equals("148.50"));
        TiQuChaXunActivity history = Robolectric.buildActivity(TiQuChaXunActivity.class, new Intent()).setup().get();
        View newest = row(history.findViewById(R.id.lv_tiqu), 0);
        // The newest history row shows the amount as negative with two decimals, the bank-card
        // type and the started state.
        assertEquals("-120.00", text(newest, R.id.tq_amount));
        assertEquals("银行卡", text(newest, R.id.tq_type));
        assertEquals("提现发起", text(newest, R.id.tq_state));
    }

    @Test
    public void refusesAWrongPasswordMoreThanTheBalanceAndAnEmptyAmount() {
        MyWalletActivity wallet = openWallet();
        WithdrawCashActivity first = openWithdraw(wallet);
        withdraw(first, "200", "654321");
        // A wrong password is refused and the balance stays 268.5; the retry with the right
        // password takes 200, which leaves 68.5.
        Backend.waitForToast("提现密码错误");
        assertEquals(268.5, balance(), 0.001);
        withdraw(first, "200", "123456");
        dialogWith(R.id.window_withdraw_success);

        // a second screen opened before the wallet loaded the balance again still offers 268.50
        WithdrawCashActivity second = openWithdraw(wallet);
        // This screen still shows 268.50, so its own check lets 100 through and the server refuses
        // it; the stored balance stays 68.5.
        withdraw(second, "100", "123456");
        Backend.waitForToast("余额不足");
        assertEquals(68.5, balance(), 0.001);

        // Empty, 5 (below the minimum of 8) and 300 (above the 268.50 shown) are each refused by a
        // toast from the screen itself.
        type(second, R.id.et_withdraw_money, "");
        click(second, R.id.tv_withdrawcash_submit);
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        type(second, R.id.et_withdraw_money, "5");
        click(second, R.id.tv_withdrawcash_submit);
        assertEquals("提现金额不能小于8元", ShadowToast.getTextOfLatestToast());
        type(second, R.id.et_withdraw_money, "300");
        click(second, R.id.tv_withdrawcash_submit);
        assertEquals("提现金额不可以大于可用金额", ShadowToast.getTextOfLatestToast());
        // Three stored withdrawals remain, so none of the refusals above added one.
        assertEquals(3, Backend.state().getJSONArray("withdrawals").size());

        // where a comma is the decimal mark, the balance still reads back as a number
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            // With a comma decimal mark, 268.50 must still parse, so that 300 is found larger; the
            // default locale is restored in finally so later tests are unaffected.
            WithdrawCashActivity german = openWithdraw(wallet);
            assertEquals("268.50", text(german, R.id.wd_money));
            type(german, R.id.et_withdraw_money, "300");
            click(german, R.id.tv_withdrawcash_submit);
            assertEquals("提现金额不可以大于可用金额", ShadowToast.getTextOfLatestToast());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void anUncertifiedUserIsSentToCertifyAndAFrozenOneIsTurnedAway() {
        Backend.loginAs(Backend.USER2_PHONE, Backend.USER2_TOKEN);
        // one who leaves before the check answers is asked nothing
        WithdrawCashActivity left = Robolectric.buildActivity(WithdrawCashActivity.class, new Intent()).create().get();
        // Back is pressed right after create; once Main.settle lets the pending check finish, no
        // dialog may appear.
        click(left, R.id.withdrawcash_back);
        Main.settle();
        assertNull(ShadowDialog.getLatestDialog());

        WithdrawCashActivity uncertified = Robolectric.buildActivity(WithdrawCashActivity.class, new Intent()).setup().get();
        // A fully set-up screen for the second user shows the certify dialog; confirming starts
        // IDCertificationActivity and finishes the withdrawal screen.
        click(dialogWith(R.id.certify_sure), R.id.certify_sure);
        started(uncertified, IDCertificationActivity.class);
        assertTrue(uncertified.isFinishing());

        // For the third user, the withdrawal screen shows the frozen-account toast and finishes
        // itself.
        Backend.loginAs("13800000003", "seed-token-user3");
        WithdrawCashActivity frozen = Robolectric.buildActivity(WithdrawCashActivity.class, new Intent()).setup().get();
        Backend.waitForToast("您的账户提现功能已被冻结，请联系客服");
        assertTrue(frozen.isFinishing());
    }
}
