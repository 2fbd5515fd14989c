/*
 * Checks where MenuActivity lands for each value of its pushJump extra, and that an opened push
 * notification broadcast leads through OnePiexlActivity and WelcomeActivity to the reminders page.
 * setUp writes the consent and guide flags and grants the phone state and storage permissions
 * before any screen is built. menu() keeps a single ActivityController in the shown field and
 * destroys the previous screen before building the next one, so only one MenuActivity at a time is
 * alive to react to events.
 */
package com.calverel.xiangpai.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.calverel.xiangpai.Backend;
import com.calverel.xiangpai.R;
import com.calverel.xiangpai.activity.AmountDeatilActivity;
import com.calverel.xiangpai.activity.CardCenterAct;
import com.calverel.xiangpai.activity.MenuActivity;
import com.calverel.xiangpai.activity.MyWalletActivity;
import com.calverel.xiangpai.activity.OnePiexlActivity;
import com.calverel.xiangpai.activity.WelcomeActivity;
import com.calverel.xiangpai.tools.AppSharedPreferences;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static com.calverel.xiangpai.Backend.next;
import static com.calverel.xiangpai.Backend.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push: an opened notification's jump value lands on its tab or screen. */
@RunWith(RobolectricTestRunner.class)
public class PushJumpTest {

    /**
     * Holds the controller most recently built by menu(); it is null until the first call in a
     * test.
     */
    private ActivityController<MenuActivity> shown;

    @Rule
    public final TestRule user1 = Main.user1AtPeoplesSquare();

    @Before
    public void setUp() {
        // the app was started before: consent given, guide seen, permissions granted
        AppSharedPreferences.editorPutBoolean("privateShown", true);
        AppSharedPreferences.editorPutBoolean("isFirst", false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The main screen opened with the jump; the screens of earlier jumps are closed, as they would follow its events too. */
    private MenuActivity menu(String jump) {
        // settle() first lets the previous screen's requests and posted steps finish; pause, stop
        // and destroy then run in lifecycle order.
        if (shown != null) {
            Main.settle();
            shown.pause().stop().destroy();
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MenuActivity.class).putExtra("pushJump", jump);
        shown = Robolectric.buildActivity(MenuActivity.class, intent).setup();
        return shown.get();
    }

    @Test
    public void aTaskReminderNotificationOpensTheTaskRemindersTab() {
        // The broadcast is limited to the app's package and carries the jump inside a JSON extra,
        // here with the value 8.
        Intent opened = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("cn.jpush.android.EXTRA", "{\"pushJump\":\"8\"}");
        RuntimeEnvironment.getApplication().sendBroadcast(opened);
        // Runs the main looper until it is idle, so the receiver handles the broadcast and its
        // started activity can be read on the next line.
        shadowOf(Looper.getMainLooper()).idle();
        Intent onePixel = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        OnePiexlActivity pixel = Robolectric.buildActivity(OnePiexlActivity.class, onePixel).setup().get();
        WelcomeActivity welcome = next(pixel, WelcomeActivity.class);
        // Two seconds on the main looper let the start screen's delayed steps run before started()
        // looks for MenuActivity.
        Main.pass(2000);
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, started(welcome, MenuActivity.class)).setup().get();
        Main.pass(1000);
        assertTrue(menu.findViewById(R.id.vp_notifications).isShown());
        // Jump 8 must leave the notifications pager shown and on page 1.
        assertEquals(1, ((ViewPager) menu.findViewById(R.id.vp_notifications)).getCurrentItem());
    }

    @Test
    public void theOtherJumpsLandOnTheirTabOrScreen() {
        // Jumps 5, 10 and 11 must each start another activity instead of switching a tab.
        Object[][] screens = {{"5", MyWalletActivity.class}, {"10", CardCenterAct.class}, {"11", AmountDeatilActivity.class}};
        for (Object[] screen : screens) {
            MenuActivity menu = menu((String) screen[0]);
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) screen[1];
            started(menu, type);
        }

        // the tab shown, and its page where it has pages
        int[][] tabs = {{1, R.id.map, -1}, {2, R.id.vp_notifications, 0}, {3, R.id.rollpager, -1},
                {4, R.id.vp_tasks, 0}, {6, R.id.vp_notifications, 2}, {7, R.id.vp_tasks, 0}, {9, R.id.vp_tasks, 1}};
        for (int[] tab : tabs) {
            MenuActivity menu = menu(String.valueOf(tab[0]));
            // One second on the looper lets steps posted by the jump run before the checks.
            Main.pass(1000);
            // The message names the jump, so a failure shows which value went wrong.
            assertTrue("jump " + tab[0], menu.findViewById(tab[1]).isShown());
            if (tab[2] >= 0) {
                assertEquals("jump " + tab[0], tab[2], ((ViewPager) menu.findViewById(tab[1])).getCurrentItem());
            }
        }
    }
}
