/*
 * Covers the activities tab of the main screen and the web page it opens. The user1AtPeoplesSquare
 * rule resets the server, logs user 1 in and places the phone in Shanghai with location allowed.
 * The first test waits for the city and the activity list to load, then clicks a row and the
 * banner and checks the intents and the URL the page loads. The second test calls the page's
 * bridge handlers by name through Main.callFromPage, checks which screen each one starts, and
 * checks that one of them returns the main screen to its map.
 */
package com.calverel.xiangpai.main;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.calverel.xiangpai.Backend;
import com.calverel.xiangpai.R;
import com.calverel.xiangpai.View.MyListView;
import com.calverel.xiangpai.activity.BridegeWebViewActivity;
import com.calverel.xiangpai.activity.LoginActivity;
import com.calverel.xiangpai.activity.MenuActivity;
import com.calverel.xiangpai.activity.RegisterActivity;
import com.calverel.xiangpai.activity.WebViewActivity;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.jude.rollviewpager.RollPagerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.calverel.xiangpai.Backend.started;
import static com.calverel.xiangpai.main.Main.callFromPage;
import static com.calverel.xiangpai.main.Main.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Activities: the city's activities and banner open their web page, whose bridge leads to login, register or the main screen. */
@RunWith(RobolectricTestRunner.class)
public class ActivitiesTest {

    /**
     * Its after step settles pending requests and clears the EventBus default instance, which
     * otherwise outlives the test.
     */
    @Rule
    public final TestRule user1 = Main.user1AtPeoplesSquare();

    @Test
    public void theListAndTheBannerOpenTheActivitysPage() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // The city name needs the location and the server's answer; Main.waitFor advances the
        // looper 100 ms per check.
        Main.waitFor(() -> "上海市".equals(text(menu.getWindow().getDecorView(), R.id.tv_city)));
        menu.findViewById(R.id.activity).performClick();
        // The list view exists only once the tab is shown, so the wait checks for it before
        // reading the adapter's count of 2.
        Main.waitFor(() -> menu.findViewById(R.id.lv_frg_activity) != null
                && ((MyListView) menu.findViewById(R.id.lv_frg_activity)).getAdapter().getCount() == 2);
        MyListView list = (MyListView) menu.findViewById(R.id.lv_frg_activity);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("夏日任务冲刺", text(first, R.id.noti_activity_title));
        assertEquals("邀请好友得奖励", text(list.getAdapter().getView(1, null, list), R.id.noti_activity_title));

        // Clears intents started while the menu was set up, so started() reads the one the click
        // starts.
        shadowOf(menu).clearNextStartedActivities();
        // Tapping the row's inner layout opens the bridged web screen with link and title, while
        // an item click on the list opens the plain WebViewActivity; both use activity_2.
        first.findViewById(R.id.ll_activity).performClick();
        Intent page = started(menu, BridegeWebViewActivity.class);
        assertTrue(page.getStringExtra("link").endsWith("web/activity_2.html"));
        assertEquals("夏日任务冲刺", page.getStringExtra("title"));
        list.performItemClick(first, 0, 0);
        assertTrue(started(menu, WebViewActivity.class).getStringExtra("link").endsWith("web/activity_2.html"));

        // the banner of the city's featured activity
        ViewPager banners = (ViewPager) ((RollPagerView) menu.findViewById(R.id.rollpager)).getChildAt(0);
        // The adapter holds the one featured activity, but its page view only exists after the
        // looper runs, hence the wait.
        assertEquals(1, banners.getAdapter().getCount());
        Main.waitFor(() -> banners.getChildCount() == 1);
        banners.getChildAt(0).performClick();
        page = started(menu, BridegeWebViewActivity.class);
        assertTrue(page.getStringExtra("link").endsWith("web/activity_1.html"));

        // the page opens with the user's token and position
        BridegeWebViewActivity web = Robolectric.buildActivity(BridegeWebViewActivity.class, page).setup().get();
        String loaded = shadowOf((BridgeWebView) web.findViewById(R.id.JsBridgeWebView)).getLastLoadedUrl();
        // The page's URL carries user 1's token and invite code XP0001 and ends with People's
        // Square's coordinates, 31.232 and 121.475.
        assertTrue(loaded, loaded.contains("activity_1.html?token=" + Backend.USER1_TOKEN + "&invitecode=XP0001"));
        assertTrue(loaded, loaded.endsWith("&lat=31.232&lng=121.475"));
    }

    @Test
    public void thePagesBridgeLeadsToLoginRegisterOrTheMainScreen() throws ReflectiveOperationException {
        // Any link does, since the handlers are called directly and the page itself is never used.
        Intent page = new Intent().putExtra("link", "http://localhost/web/activity_1.html");
        Object[][] calls = {{"goLogin", LoginActivity.class}, {"gojump", RegisterActivity.class}, {"getTask", MenuActivity.class}};
        for (Object[] call : calls) {
            // A new screen for each call, because every handler finishes the screen it runs on.
            BridegeWebViewActivity web = Robolectric.buildActivity(BridegeWebViewActivity.class, page).setup().get();
            callFromPage((BridgeWebView) web.findViewById(R.id.JsBridgeWebView), (String) call[0], "");
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) call[1];
            started(web, screen);
            assertTrue(web.isFinishing());
        }

        // back to the main screen's map from the activities tab
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.findViewById(R.id.activity).performClick();
        // Lets the tab switch run so the map is hidden before the bridge call.
        Main.pass(100);
        assertFalse(menu.findViewById(R.id.map).isShown());
        BridegeWebViewActivity web = Robolectric.buildActivity(BridegeWebViewActivity.class, page).setup().get();
        // JumpToMain finishes the web screen and shows the map again on the menu that is already
        // open.
        callFromPage((BridgeWebView) web.findViewById(R.id.JsBridgeWebView), "JumpToMain", "");
        Main.pass(100);
        assertTrue(web.isFinishing());
        assertTrue(menu.findViewById(R.id.map).isShown());
    }
}
