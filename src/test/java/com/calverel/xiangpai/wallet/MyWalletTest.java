/*
 * Checks the wallet screen for user 1: it waits for the balance of 268.50 and the red packet
 * amount to load. It then clicks each entry and checks through started() that the last intent
 * targets the expected screen, and finally that the back button finishes the activity.
 */
package com.calverel.xiangpai.wallet;

import android.content.Intent;

import com.calverel.xiangpai.Backend;
import com.calverel.xiangpai.R;
import com.calverel.xiangpai.activity.AmountDeatilActivity;
import com.calverel.xiangpai.activity.MyAccountActivity;
import com.calverel.xiangpai.activity.MyWalletActivity;
import com.calverel.xiangpai.activity.RedPacketActivity;
import com.calverel.xiangpai.activity.WithdrawCashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.calverel.xiangpai.wallet.Wallet.click;
import static com.calverel.xiangpai.wallet.Wallet.started;
import static com.calverel.xiangpai.wallet.Wallet.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The wallet as the drawer and push jump 5 open it: balance, red packets, the way into each wallet screen. */
@RunWith(RobolectricTestRunner.class)
public class MyWalletTest {

    @Test
    public void showsTheBalanceAndOpensEachScreen() {
        Wallet.user1();
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class, new Intent()).setup().get();
        // The balance arrives after the screen is built, so the test waits for it instead of
        // reading it at once.
        Backend.waitFor(() -> text(wallet, R.id.mw_money).equals("268.50"));
        assertEquals("￥12.00", text(wallet, R.id.mw_redpack));

        click(wallet, R.id.mw_withdraw);
        // started looks at the last intent the wallet started, so each check must come right after
        // its click.
        started(wallet, WithdrawCashActivity.class);
        click(wallet, R.id.mw_amountdetail);
        started(wallet, AmountDeatilActivity.class);
        click(wallet, R.id.mw_redpacket);
        // The red packet screen gets the loaded amount as a string extra under lefyRedPack; 12 is
        // passed as 12.0.
        assertEquals("12.0", started(wallet, RedPacketActivity.class).getStringExtra("lefyRedPack"));
        click(wallet, R.id.mw_account);
        started(wallet, MyAccountActivity.class);
        click(wallet, R.id.mywallet_back);
        assertTrue(wallet.isFinishing());
    }
}
