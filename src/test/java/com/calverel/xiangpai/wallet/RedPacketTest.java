/*
 * Opens the red packet screen from the wallet as user 1, whose seed holds 12.00 in red packets,
 * and moves part of it to the balance through the transfer dialog. One test follows a 5 yuan
 * transfer to the screen, the stored user row and the list. The other feeds the dialog amounts it
 * must refuse and checks that the stored red packets stay at 12.
 */
package com.calverel.xiangpai.wallet;

import android.app.Dialog;
import android.content.Intent;

import com.calverel.xiangpai.Backend;
import com.calverel.xiangpai.R;
import com.calverel.xiangpai.activity.MyWalletActivity;
import com.calverel.xiangpai.activity.RedPacketActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.calverel.xiangpai.wallet.Wallet.click;
import static com.calverel.xiangpai.Backend.count;
import static com.calverel.xiangpai.Backend.dialogWith;
import static com.calverel.xiangpai.wallet.Wallet.next;
import static com.calverel.xiangpai.wallet.Wallet.row;
import static com.calverel.xiangpai.wallet.Wallet.storedUser;
import static com.calverel.xiangpai.wallet.Wallet.text;
import static com.calverel.xiangpai.wallet.Wallet.type;
import static org.junit.Assert.assertEquals;

/** Red packets: list them, move some to the balance. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketTest {

    /**
     * Reset and login run before each test, so the second test starts again from 12 and not from
     * what the first one left.
     */
    @Before
    public void setUp() {
        Wallet.user1();
    }

    /** The red packets as the wallet opens them, with the red packet amount it loaded. */
    private static RedPacketActivity openRedPackets() {
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class, new Intent()).setup().get();
        // The red packet screen is opened with the amount the wallet loaded, so the click waits
        // until 12.00 shows.
        Backend.waitFor(() -> text(wallet, R.id.mw_redpack).equals("￥12.00"));
        click(wallet, R.id.mw_redpacket);
        return next(wallet, RedPacketActivity.class);
    }

    @Test
    public void listRedPacketsAndMoveSomeToTheBalance() {
        RedPacketActivity packets = openRedPackets();
        assertEquals("￥12.00", text(packets, R.id.mw_hbmoney));
        PullToRefreshListView list = packets.findViewById(R.id.lv_hb);
        assertEquals("分享红包", text(row(list, 0), R.id.sr_type));
        assertEquals("+2.00", text(row(list, 0), R.id.sr_amount));
        // Two packet records before the transfer; the newest, a share packet of 2.00, comes first.
        assertEquals(2, count(list));

        // The click opens the transfer dialog holding the amount field zc_money.
        click(packets, R.id.rl_hbzc);
        Dialog dialog = dialogWith(R.id.zc_money);
        type(dialog, R.id.zc_money, "5");
        click(dialog, R.id.sure);
        // The transfer goes to the server, so the test waits for its success toast before
        // checking.
        Backend.waitForToast("转存成功");
        // 12.00 minus 5 leaves 7.00 on screen and in the stored redpack field, while the balance
        // grows from 268.50 to 273.50.
        assertEquals("7.00", text(packets, R.id.mw_hbmoney));
        assertEquals(273.5, storedUser(Backend.USER1_PHONE).getDoubleValue("balance"), 0.001);
        assertEquals(7.0, storedUser(Backend.USER1_PHONE).getDoubleValue("redpack"), 0.001);
        // The list reloads after the transfer; the new record comes first as a negative 5.00,
        // raising the count from 2 to 3.
        Backend.waitFor(() -> count(list) == 3);
        assertEquals("红包转存", text(row(list, 0), R.id.sr_type));
        assertEquals("-5.00", text(row(list, 0), R.id.sr_amount));
    }

    @Test
    public void refusesAnEmptyOrNonNumericAmountMoreThanTheRedPacketsAndLessThanOneYuan() {
        RedPacketActivity packets = openRedPackets();
        click(packets, R.id.rl_hbzc);
        Dialog dialog = dialogWith(R.id.zc_money);
        // Nothing typed, so the amount is refused; each refusal here is asserted right after the
        // click, with no wait.
        click(dialog, R.id.sure);
        assertEquals("请输入转存金额", ShadowToast.getTextOfLatestToast());
        // A lone dot is not a number and gets the same message as an empty field.
        type(dialog, R.id.zc_money, ".");
        click(dialog, R.id.sure);
        assertEquals("请输入转存金额", ShadowToast.getTextOfLatestToast());
        // 20 is more than the 12 held in red packets.
        type(dialog, R.id.zc_money, "20");
        click(dialog, R.id.sure);
        assertEquals("转存金额不能大于红包金额", ShadowToast.getTextOfLatestToast());
        // 0.5 is under the 1 yuan minimum.
        type(dialog, R.id.zc_money, "0.5");
        click(dialog, R.id.sure);
        assertEquals("转存金额不能小于1元", ShadowToast.getTextOfLatestToast());
        // None of the refused amounts reached the stored user: the red packets are still 12.
        assertEquals(12.0, storedUser(Backend.USER1_PHONE).getDoubleValue("redpack"), 0.001);
    }
}
