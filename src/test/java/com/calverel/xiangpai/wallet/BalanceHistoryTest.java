/*
 * Drives the wallet's balance-detail, income-statistics and withdrawal-history screens under
 * Robolectric against user 1's seeded data, reading the text of list rows. Each screen is reached
 * as a user reaches it: a click on the previous screen, then next() builds the activity from the
 * intent that click started. The history test picks months through chooseMonth, which works the
 * date dialog and then idles the main looper. It waits with Backend.waitFor wherever the list
 * reloads after a choice.
 */
package com.calverel.xiangpai.wallet;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;

import com.calverel.xiangpai.Backend;
import com.calverel.xiangpai.R;
import com.calverel.xiangpai.activity.AmountDeatilActivity;
import com.calverel.xiangpai.activity.MyWalletActivity;
import com.calverel.xiangpai.activity.ShouRuTongJiActivity;
import com.calverel.xiangpai.activity.TiQuChaXunActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static com.calverel.xiangpai.wallet.Wallet.click;
import static com.calverel.xiangpai.Backend.count;
import static com.calverel.xiangpai.wallet.Wallet.next;
import static com.calverel.xiangpai.wallet.Wallet.row;
import static com.calverel.xiangpai.wallet.Wallet.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Balance details, income statistics and the withdrawal history by month. */
@RunWith(RobolectricTestRunner.class)
public class BalanceHistoryTest {

    /**
     * Runs before each test, so every test starts from freshly reset data with user 1 logged in;
     * the asserted amounts and counts rely on that seed.
     */
    @Before
    public void setUp() {
        Wallet.user1();
    }

    @Test
    public void balanceDetailsListTheRecordsNewestFirst() {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the click.
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class, new Intent()).setup().get();
        click(wallet, R.id.mw_amountdetail);
        // next reads the intent the wallet started last, so it must follow the click directly.
        AmountDeatilActivity details = next(wallet, AmountDeatilActivity.class);
        PullToRefreshListView list = details.findViewById(R.id.lv_amountdetails);
        // row waits until the list adapter reports more than index+1 entries and lays the list out
        // at 480 by 2000 pixels; row 0 is then the newest record, here the withdrawal, shown
        // negative with two decimals.
        View withdrawal = row(list, 0);
        assertEquals("余额提取", text(withdrawal, R.id.xy_type));
        assertEquals("-100.00", text(withdrawal, R.id.xy_money));
        View pay = row(list, 1);
        assertEquals("饷银到账", text(pay, R.id.xy_type));
        assertEquals("门店名称：全家便利店(人民广场店)", text(pay, R.id.xy_store));
        assertEquals("+12.00", text(pay, R.id.xy_money));
        assertEquals(4, count(list));

        // The income statistics open from the details screen, not from the wallet.
        click(details, R.id.tv_shouru);
        ShouRuTongJiActivity income = next(details, ShouRuTongJiActivity.class);
        PullToRefreshListView incomes = income.findViewById(R.id.lv_srtj);
        // The income list also puts the withdrawal first and the pay second, in the same format as
        // the details list.
        assertEquals("-100.00", text(row(incomes, 0), R.id.sr_amount));
        assertEquals("饷银到账", text(row(incomes, 1), R.id.sr_type));
        assertEquals("+12.00", text(row(incomes, 1), R.id.sr_amount));
    }

    /** Chooses the month in the history's month dialog. */
    private static void chooseMonth(TiQuChaXunActivity history, Calendar month) {
        // Opens the month dialog, which getLatestAlertDialog then returns.
        click(history, R.id.img_datepicker);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) dialog.findViewById(R.id.st)).updateDate(month.get(Calendar.YEAR), month.get(Calendar.MONTH), 1);
        // The picker was set to day 1 of the given month; Calendar.MONTH and DatePicker both count
        // months from 0, so the value passes unchanged. Idling the main looper after confirming
        // runs the work the screen posted before the caller goes on.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void withdrawalHistoryShowsTheChosenMonth() {
        // The details screen is built directly here, without the wallet before it.
        AmountDeatilActivity details = Robolectric.buildActivity(AmountDeatilActivity.class, new Intent()).setup().get();
        click(details, R.id.tv_tiqu);
        TiQuChaXunActivity history = next(details, TiQuChaXunActivity.class);
        PullToRefreshListView list = history.findViewById(R.id.lv_tiqu);
        assertEquals("-100.00", text(row(list, 0), R.id.tq_amount));
        // With no month chosen, the history holds only the single withdrawal of 100.
        assertEquals(1, count(list));

        // Forty days back always lands in an earlier month, since no month has forty days; from 15
        // March it gives 4 February, and chooseMonth picks day 1 of that month.
        Calendar earlier = Calendar.getInstance();
        earlier.add(Calendar.DAY_OF_MONTH, -40);
        chooseMonth(history, earlier);
        // The list reloads after the choice, so the test waits for the 50.00 withdrawal before
        // reading the row's other fields.
        Backend.waitFor(() -> text(row(list, 0), R.id.tq_amount).equals("-50.00"));
        assertEquals("支付宝", text(row(list, 0), R.id.tq_type));
        assertEquals("提现到账", text(row(list, 0), R.id.tq_state));
        assertEquals(1, count(list));

        Calendar yearAgo = Calendar.getInstance();
        yearAgo.add(Calendar.YEAR, -1);
        chooseMonth(history, yearAgo);
        // A month a year back holds no withdrawals; the screen shows its empty view and the list
        // has no rows.
        Backend.waitFor(() -> history.findViewById(R.id.nomx).getVisibility() == View.VISIBLE);
        assertEquals(0, count(list));

        Calendar nextMonth = Calendar.getInstance();
        nextMonth.add(Calendar.MONTH, 1);
        chooseMonth(history, nextMonth);
        // A month after today is refused with a toast, read at once with no wait.
        assertEquals("选取时间不能大于当前时间", ShadowToast.getTextOfLatestToast());
    }
}
