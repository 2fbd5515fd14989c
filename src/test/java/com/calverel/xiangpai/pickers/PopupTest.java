package com.calverel.xiangpai.pickers;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.View.CardSelectPopWindow;
import com.calverel.xiangpai.View.SelectPicPopupWindow;
import com.calverel.xiangpai.bean.CardBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The popups of the task screens: where a picture comes from, and which coupon to use. */
@RunWith(RobolectricTestRunner.class)
public class PopupTest {

    private final Activity screen = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void thePictureSourcePopupTellsTheChoice() {
        final List<Integer> chosen = new ArrayList<>();
        final boolean[] dismissed = {false};
        final SelectPicPopupWindow[] popup = new SelectPicPopupWindow[1];
        popup[0] = new SelectPicPopupWindow(screen, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup[0].dismiss();
                chosen.add(v.getId());
            }
        });
        // as the task screens show it: at the bottom of a new view
        popup[0].showAtLocation(new View(screen), 80, 0, 0);
        popup[0].setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                dismissed[0] = true;
            }
        });
        assertTrue(popup[0].isShowing());

        popup[0].getContentView().findViewById(R.id.btn_pick_photo).performClick();
        assertEquals(Arrays.asList(R.id.btn_pick_photo), chosen);
        assertTrue(dismissed[0]);
    }

    private static CardBean.DataBean coupon(int cuoid, String name, double money) {
        CardBean.DataBean coupon = new CardBean.DataBean();
        coupon.setCuoid(cuoid);
        coupon.setCcname(name);
        coupon.setMoney(money);
        coupon.setEdate("2030-01-01");
        return coupon;
    }

    @Test
    public void theCouponPickerGivesTheTappedCoupon() {
        final List<CardBean.DataBean> picked = new ArrayList<>();
        CardSelectPopWindow popup = new CardSelectPopWindow(screen);
        popup.showPopWindow();
        popup.setData(Arrays.asList(coupon(1, "5元现金券", 5), coupon(2, "8元现金券", 8)), "2");
        popup.setCardSelectListener(new CardSelectPopWindow.OnCardSelectListener() {
            @Override
            public void onSelector(CardBean.DataBean data) {
                picked.add(data);
            }
        });
        ListView list = (ListView) popup.getContentView().findViewById(R.id.lv_card_select);
        ShadowLooper.idleMainLooper();

        assertEquals(2, list.getChildCount());
        assertEquals("￥8.00", ((TextView) list.getChildAt(1).findViewById(R.id.tv_cardCash)).getText().toString());
        assertTrue(((CheckBox) list.getChildAt(1).findViewById(R.id.cb_card)).isChecked());
        assertFalse(((CheckBox) list.getChildAt(0).findViewById(R.id.cb_card)).isChecked());

        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(1, picked.get(0).getCuoid());
        assertFalse(popup.isShowing());
    }

    @Test
    public void noCouponsSaysSo() {
        CardSelectPopWindow popup = new CardSelectPopWindow(screen);
        popup.showPopWindow();
        popup.setData(new ArrayList<CardBean.DataBean>(), "");

        assertEquals(View.VISIBLE, popup.getContentView().findViewById(R.id.tv_card_select_empty).getVisibility());
        assertEquals(View.GONE, popup.getContentView().findViewById(R.id.lv_card_select).getVisibility());
    }
}
