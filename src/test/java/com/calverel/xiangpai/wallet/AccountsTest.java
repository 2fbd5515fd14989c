/*
 * Works through withdrawal accounts against Backend using the Wallet and Backend helpers. USER2
 * adds a bank card, whose bank is named from the number, and then an Alipay account. Both submits
 * finish their screen and start MyAccountActivity, which lists the accounts; deleting the card
 * through its confirm dialog removes it from both the list and Backend. A second test, as USER1,
 * checks the refusals. Some come straight from the screen and are asserted at once; the server's
 * are awaited with waitForToast.
 */
package com.calverel.xiangpai.wallet;

import android.content.Intent;
import android.view.View;

import com.calverel.xiangpai.Backend;
import com.calverel.xiangpai.R;
import com.calverel.xiangpai.activity.AddAliPayAccountActivity;
import com.calverel.xiangpai.activity.AddBankCardAccountActivity;
import com.calverel.xiangpai.activity.MyAccountActivity;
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
import static com.calverel.xiangpai.wallet.Wallet.row;
import static com.calverel.xiangpai.wallet.Wallet.started;
import static com.calverel.xiangpai.wallet.Wallet.stored;
import static com.calverel.xiangpai.wallet.Wallet.text;
import static com.calverel.xiangpai.wallet.Wallet.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** Withdrawal accounts: add a bank card and an Alipay account, list them, delete one. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    @Before
    public void setUp() {
        Backend.reset();
        // USER2 starts each test here; the refusal test switches to USER1.
        Backend.loginAs(Backend.USER2_PHONE, Backend.USER2_TOKEN);
    }

    @Test
    public void addBankCardAndAlipayListThemAndDeleteOne() {
        AddBankCardAccountActivity card = Robolectric.buildActivity(AddBankCardAccountActivity.class, new Intent()).setup().get();
        type(card, R.id.addbank_name, "李四");
        type(card, R.id.addbank_cardno, "6222021234567890123");
        // The bank name fills in from the typed card number, before anything is submitted.
        assertEquals("工商银行", text(card, R.id.addbank_bank));
        type(card, R.id.addbank_zhihang, "上海徐汇支行");
        click(card, R.id.addbank_submit);
        // A successful submit finishes the screen after the server answers, so the test waits for
        // isFinishing.
        Backend.waitFor(card::isFinishing);
        started(card, MyAccountActivity.class);
        // The card is stored under bankCards with cardid set to its number.
        assertEquals("工商银行", stored("bankCards", "cardid", "6222021234567890123").getString("bankname"));

        AddAliPayAccountActivity alipay = Robolectric.buildActivity(AddAliPayAccountActivity.class, new Intent()).setup().get();
        type(alipay, R.id.addali_name, "李四");
        type(alipay, R.id.addali_account, "13800000002");
        click(alipay, R.id.addali_submit);
        Backend.waitFor(alipay::isFinishing);
        // The account list is built from the intent the Alipay screen started.
        MyAccountActivity accounts = Robolectric.buildActivity(MyAccountActivity.class,
                started(alipay, MyAccountActivity.class)).setup().get();

        assertEquals("13800000002", text(row(accounts.findViewById(R.id.lv_alipay_account), 0), R.id.bank_bankaccount));
        click(accounts, R.id.rl_account_card);
        PullToRefreshListView cards = accounts.findViewById(R.id.lv_bank_account);
        View first = row(cards, 0);
        // The card row shows only the last four digits: 6222021234567890123 gives "0123".
        assertEquals("尾号为0123银行卡", text(first, R.id.bank_bankaccount));

        first.findViewById(R.id.img_delbank).performClick();
        // The delete icon opens a dialog, and confirming it sends the delete.
        click(dialogWith(R.id.window_delete_sure), R.id.window_delete_sure);
        Backend.waitForToast("账户删除成功");
        // USER2's only card is gone, so the card list is empty.
        assertEquals(0, count(cards));
        assertNull(stored("bankCards", "cardid", "6222021234567890123"));
        // The Alipay account is kept in bankCards too, with cardid holding the account.
        assertNotNull(stored("bankCards", "cardid", "13800000002"));
    }

    @Test
    public void addingRefusesBadInputOnTheScreenAndTheServersRefusals() {
        Backend.loginAs(Backend.USER1_PHONE, Backend.USER1_TOKEN);
        AddBankCardAccountActivity card = Robolectric.buildActivity(AddBankCardAccountActivity.class, new Intent()).setup().get();
        click(card, R.id.addbank_submit);
        // With no name, the screen refuses at once, before any request.
        assertEquals("请输入正确的姓名", ShadowToast.getTextOfLatestToast());
        type(card, R.id.addbank_name, "张三");
        type(card, R.id.addbank_cardno, "9999991234567890");
        type(card, R.id.addbank_zhihang, "上海南京东路支行");
        assertEquals("未知银行", text(card, R.id.addbank_bank));
        click(card, R.id.addbank_submit);
        // A number whose bank is "未知银行" is refused by the screen with the card-number message.
        assertEquals("请输入正确的卡号信息", ShadowToast.getTextOfLatestToast());
        type(card, R.id.addbank_cardno, "6225880112345678");
        click(card, R.id.addbank_submit);
        // USER1 already has this card, so the server refuses with "该账户已添加".
        Backend.waitForToast("该账户已添加");

        AddAliPayAccountActivity alipay = Robolectric.buildActivity(AddAliPayAccountActivity.class, new Intent()).setup().get();
        type(alipay, R.id.addali_name, "张三");
        click(alipay, R.id.addali_submit);
        // An empty Alipay account is refused on the screen; "zhangsan" gets through to the server,
        // which refuses it.
        assertEquals("请输入正确的账号信息", ShadowToast.getTextOfLatestToast());
        type(alipay, R.id.addali_account, "zhangsan");
        click(alipay, R.id.addali_submit);
        Backend.waitForToast("请输入正确的支付宝账号");
        // The count of bankCards rows after all refusals is exactly 3.
        assertEquals(3, Backend.state().getJSONArray("bankCards").size());
    }
}
