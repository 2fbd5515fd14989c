/*
 * Checks MenuActivity against Backend's data in three situations: logged in with unread messages,
 * logged out, and logged in with each drawer entry tapped. The atPeoplesSquare rule runs before
 * setUp and sets the phone's position and location permissions. After each test it settles pending
 * requests and clears EventBus's default instance. setUp then resets Backend, so every test starts
 * from the same server data, and a test that needs user 1 logs in before building the activity.
 */
package com.calverel.xiangpai.main;

import android.Manifest;
import android.app.Activity;
import android.view.View;

import com.calverel.xiangpai.Backend;
import com.calverel.xiangpai.R;
import com.calverel.xiangpai.activity.CardCenterAct;
import com.calverel.xiangpai.activity.CustomQuestionsActivity;
import com.calverel.xiangpai.activity.LoginActivity;
import com.calverel.xiangpai.activity.MenuActivity;
import com.calverel.xiangpai.activity.MyGradeActivity;
import com.calverel.xiangpai.activity.MyInfoActivity;
import com.calverel.xiangpai.activity.MyWalletActivity;
import com.calverel.xiangpai.activity.SettingsActivity;
import com.calverel.xiangpai.activity.ShareBridegeWebViewActivity;
import com.calverel.xiangpai.activity.TaskPhotosActivity;
import com.calverel.xiangpai.activity.XPTraniningAct;
import com.calverel.xiangpai.mycamera.OfflineCameraActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.calverel.xiangpai.Backend.started;
import static com.calverel.xiangpai.main.Main.shown;
import static com.calverel.xiangpai.main.Main.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: the drawer's summary from the server, message badges, login-gated tabs, drawer entries. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Rule
    public final TestRule here = Main.atPeoplesSquare();

    @Before
    public void setUp() {
        // No login happens here, so tests start logged out; the position and permissions set by
        // the rule's before() are left as they are.
        Backend.reset();
    }

    @Test
    public void loggedInTheDrawerShowsTheUserAndTheNotificationsTabTheUnreadCounts() {
        Backend.loginAs(Backend.USER1_PHONE, Backend.USER1_TOKEN);
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        View screen = menu.getWindow().getDecorView();
        // The nickname is polled because it arrives from the server; the money, star and
        // certification texts are then read right away, without a wait of their own.
        Backend.waitFor(() -> "张三".equals(text(screen, R.id.tv_nickname)));
        assertEquals("￥268.50", text(screen, R.id.tv_money));
        assertEquals("三星用户", text(screen, R.id.tv_star));
        assertEquals("已实名", text(screen, R.id.certification_state));

        // unread: system messages 2, a task reminder, a followed store's news
        Backend.waitFor(() -> shown(screen, R.id.noti_new));
        // vp_notifications is polled until it is non-null, so the check tolerates the pager being
        // added only after the click's work has run.
        menu.findViewById(R.id.noti).performClick();
        Backend.waitFor(() -> menu.findViewById(R.id.vp_notifications) != null);
        assertTrue(shown(screen, R.id.xtxx_new));
        assertTrue(shown(screen, R.id.rwtx_new));
        assertTrue(shown(screen, R.id.gzmd_new));
    }

    @Test
    public void loggedOutALoginGatedTabOpensTheLoginScreen() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        assertEquals("未登录", text(menu.getWindow().getDecorView(), R.id.tv_nickname));
        // Clears activities started while the screen was being built, so started() only sees what
        // the tab clicks start.
        shadowOf(menu).clearNextStartedActivities();
        // The three tabs are checked one click at a time, so a failing tab shows up at its own
        // iteration.
        for (int tab : new int[]{R.id.noti, R.id.activity, R.id.task}) {
            menu.findViewById(tab).performClick();
            started(menu, LoginActivity.class);
        }
    }

    @Test
    public void drawerEntriesOpenTheirScreens() {
        Backend.loginAs(Backend.USER1_PHONE, Backend.USER1_TOKEN);
        // Granted before MenuActivity is built, so the offlinecamera entry runs with the camera
        // permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        shadowOf(menu).clearNextStartedActivities();
        // Each row pairs the id of the view that is clicked with the activity that click must
        // start.
        Object[][] entries = {
                {R.id.rl_mycenter, MyInfoActivity.class}, {R.id.pcenter_account, MyWalletActivity.class},
                {R.id.pcenter_dj, MyGradeActivity.class}, {R.id.pcenter_feedback, CustomQuestionsActivity.class},
                {R.id.pcenter_settings, SettingsActivity.class}, {R.id.pcenter_courses, XPTraniningAct.class},
                {R.id.img_tjyj, ShareBridegeWebViewActivity.class}, {R.id.xiangce, TaskPhotosActivity.class},
                {R.id.rl_cardCenter, CardCenterAct.class}, {R.id.offlinecamera, OfflineCameraActivity.class},
        };
        for (Object[] entry : entries) {
            menu.findViewById((Integer) entry[0]).performClick();
            // The cast is unchecked because the table holds Object, so a non-activity class in the
            // table is not caught at this line.
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) entry[1];
            started(menu, screen);
        }
        // a certified user is told so instead of being sent to certify again
        menu.findViewById(R.id.pcenter_certification).performClick();
        // For user 1 the certification entry shows this toast; it is read right after the click,
        // with no wait.
        assertEquals("已实名", ShadowToast.getTextOfLatestToast());
    }
}
