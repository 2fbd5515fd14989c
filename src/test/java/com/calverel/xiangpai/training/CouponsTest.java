/*
 * Walks the coupon screens against Backend: the coupon centre lists usable coupons and opens the
 * rules page and the list of used or expired coupons. A second test covers an empty list and a
 * refused request. Each screen is built with Robolectric, and each started intent is read back
 * from the shadow so the next screen can be built from it. The two static helpers unwrap a
 * PullToRefreshListView and lay out one data row; GradeTest reuses both.
 */
package com.calverel.xiangpai.training;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.calverel.xiangpai.Backend;
import com.calverel.xiangpai.R;
import com.calverel.xiangpai.activity.CardCenterAct;
import com.calverel.xiangpai.activity.CardInvalidAct;
import com.calverel.xiangpai.activity.RuleExplainAct;
import com.calverel.xiangpai.base.Constants;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The coupon centre, the used and expired coupons and the coupon rules, opened as the drawer,
 * push jump 10 and the registration notice open them (a plain intent).
 */
@RunWith(RobolectricTestRunner.class)
public class CouponsTest {

    /**
     * Every test starts from a reset Backend with USER1 logged in, so no test depends on what an
     * earlier test changed.
     */
    @Before
    public void setUp() {
        Backend.reset();
        Backend.loginAs(Backend.USER1_PHONE, Backend.USER1_TOKEN);
    }

    @Test
    public void couponCentreListsUsableCouponsAndOpensInvalidOnesAndTheRules() {
        CardCenterAct centre = Robolectric.buildActivity(CardCenterAct.class, new Intent()).setup().get();
        ListView coupons = list(centre, R.id.ptr_card);
        // The inner ListView's adapter also counts the pull header, so 1 + 3 means three coupons.
        // The wait is needed because the rows arrive only after setup() returns.
        Backend.waitFor(() -> coupons.getAdapter().getCount() == 1 + 3);
        View first = row(coupons, 0);
        assertEquals("2元现金券", TrainingTest.text(first, R.id.tv_cardType));
        assertEquals("￥2.00", TrainingTest.text(first, R.id.tv_cardMoney));
        assertTrue(TrainingTest.text(first, R.id.tv_cardTime).startsWith("有效期至："));
        // Index 2 is the third coupon, because row() adds one for the header itself.
        assertEquals("3元邀请卡", TrainingTest.text(row(coupons, 2), R.id.tv_cardType));

        centre.findViewById(R.id.tv_ruleExplain).performClick();
        // getNextStartedActivity hands back the intent the click recorded, and the rules page is
        // then built from that same intent. The loaded URL is therefore checked as the real start
        // would produce it.
        Intent rules = shadowOf(centre).getNextStartedActivity();
        assertEquals(RuleExplainAct.class.getName(), rules.getComponent().getClassName());
        RuleExplainAct page = Robolectric.buildActivity(RuleExplainAct.class, rules).setup().get();
        assertEquals(Constants.BASE_WEB_URL_OLD + "cardExplain.html",
                shadowOf((WebView) page.findViewById(R.id.wv_rule)).getLastLoadedUrl());

        centre.findViewById(R.id.tv_check_invalid_card).performClick();
        Intent invalid = shadowOf(centre).getNextStartedActivity();
        assertEquals(CardInvalidAct.class.getName(), invalid.getComponent().getClassName());
        CardInvalidAct expired = Robolectric.buildActivity(CardInvalidAct.class, invalid).setup().get();
        ListView old = list(expired, R.id.ptr_card);
        // Header plus two coupons in the used or expired list.
        Backend.waitFor(() -> old.getAdapter().getCount() == 1 + 2);
        assertEquals("5元现金券", TrainingTest.text(row(old, 0), R.id.tv_cardType));

        // Tapping a coupon closes the centre (the main screen then shows the task list).
        coupons.performItemClick(row(coupons, 0), 1, 0);
        assertTrue(centre.isFinishing());
    }

    @Test
    public void noCouponsShowsTheNoticeAndARefusalShowsTheServersMessage() {
        // USER2 has no used or expired coupons, so the empty-list notice becomes visible instead
        // of rows.
        Backend.loginAs(Backend.USER2_PHONE, Backend.USER2_TOKEN);
        CardInvalidAct expired = Robolectric.buildActivity(CardInvalidAct.class, new Intent()).setup().get();
        View notice = expired.findViewById(R.id.tv_noCard);
        Backend.waitFor(() -> notice.getVisibility() == View.VISIBLE);

        // Logging in with a token other than USER1_TOKEN makes the coupon request fail, and the
        // screen shows the server's message as a toast.
        Backend.loginAs(Backend.USER1_PHONE, "expired-token");
        Robolectric.buildActivity(CardCenterAct.class, new Intent()).setup();
        Backend.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Returns the inner ListView, whose adapter positions start with the pull header at 0.
     */
    static ListView list(android.app.Activity activity, int id) {
        return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
    }

    /** Row i (not counting the pull header), laid out. */
    static View row(ListView list, int i) {
        // Data row i sits at adapter position i + 1. Selecting it and then measuring and laying
        // out at the current size makes the list create that child.
        list.setSelection(i + 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        // Children are indexed from the first visible position. For example, i = 2 with first
        // visible position 1 gives child 3 - 1 = 2.
        return list.getChildAt(i + 1 - list.getFirstVisiblePosition());
    }
}
