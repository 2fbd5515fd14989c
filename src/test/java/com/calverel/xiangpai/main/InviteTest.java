/*
 * Drives the two screens that host the bridge web page through an invitation share. Each test
 * builds the activity with Robolectric, calls the page's inviteFriend handler through
 * Main.callFromPage, taps share_wx in the latest popup window, and then waits for the result: a
 * toast in the first test, a click recorded by Backend in the second. setUp resets Backend and
 * logs in user 1 before every test, and the ShareAction switch is turned on in setUp and off again
 * in tearDown.
 */
package com.calverel.xiangpai.main;

import android.content.Intent;
import android.widget.PopupWindow;

import com.calverel.xiangpai.Backend;
import com.calverel.xiangpai.R;
import com.calverel.xiangpai.activity.BridegeWebViewActivity;
import com.calverel.xiangpai.activity.ShareBridegeWebViewActivity;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.umeng.socialize.ShareAction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.calverel.xiangpai.main.Main.callFromPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Invite friends: the drawer's invite page shares the user's invitation; an activity's share is counted. */
@RunWith(RobolectricTestRunner.class)
public class InviteTest {

    @Before
    public void setUp() {
        Backend.reset();
        Backend.loginAs(Backend.USER1_PHONE, Backend.USER1_TOKEN);
        // JUnit runs tearDown after every test, even a failing one, so this setting is always set
        // back to false.
        ShareAction.setStandInShareSucceeds(true);
    }

    @After
    public void tearDown() {
        ShareAction.setStandInShareSucceeds(false);
    }

    /** The page asks to invite; the user picks WeChat in the share window. */
    private static void inviteOnWeChat(BridegeWebViewActivity web) throws ReflectiveOperationException {
        // The handler is looked up by the name inviteFriend; if no handler is registered under it,
        // the lookup yields null and the call throws NullPointerException.
        callFromPage((BridgeWebView) web.findViewById(R.id.JsBridgeWebView), "inviteFriend",
                "{\"url\":\"http://localhost/web/invite.html\",\"title\":\"邀请好友\",\"subtitle\":\"一起赚饷银\"}");
        // getLatestPopupWindow returns the last popup of the application, and the assertion fails
        // if that window was never shown or is already dismissed.
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(share.isShowing());
        share.getContentView().findViewById(R.id.share_wx).performClick();
    }

    @Test
    public void theInvitePageSharesTheUsersInvitation() throws ReflectiveOperationException {
        // the drawer's 推荐有奖 starts the screen without extras
        Intent fromDrawer = new Intent(RuntimeEnvironment.getApplication(), ShareBridegeWebViewActivity.class);
        // setup() takes the activity through create, start, resume and visible, so the page's URL
        // is already loaded when it is read on the next line.
        ShareBridegeWebViewActivity web = Robolectric.buildActivity(ShareBridegeWebViewActivity.class, fromDrawer).setup().get();
        String loaded = shadowOf((BridgeWebView) web.findViewById(R.id.JsBridgeWebView)).getLastLoadedUrl();
        // Only the prefix is pinned, so the value after invitecode= is not checked; the loaded URL
        // doubles as the failure message.
        assertTrue(loaded, loaded.startsWith(System.getProperty("xiangpai.server") + "web/invite.html?token="
                + Backend.USER1_TOKEN + "&invitecode="));
        assertTrue(Backend.get("web/invite.html").contains("邀请好友"));

        inviteOnWeChat(web);
        // Main.waitFor advances the main looper 100 ms at a time, which lets steps posted after
        // the share run until the toast appears.
        Main.waitFor(() -> "邀请成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anActivitysShareIsCountedByTheServer() throws ReflectiveOperationException {
        String server = System.getProperty("xiangpai.server");
        // The shareclick extra carries aid=1, which the last assertion expects back in the
        // server's first shareClicks record.
        Intent activity = new Intent().putExtra("link", server + "web/activity_1.html")
                .putExtra("shareurl", server + "web/activity_1.html").putExtra("sharerange", "1")
                .putExtra("shareclick", server + "api/activity/shareClick?aid=1");
        BridegeWebViewActivity web = Robolectric.buildActivity(BridegeWebViewActivity.class, activity).setup().get();
        inviteOnWeChat(web);
        // The server state is polled until exactly one click is recorded; if a second click were
        // recorded, the size would be 2 and the condition would never hold.
        Backend.waitFor(() -> Backend.state().getJSONArray("shareClicks").size() == 1);
        assertEquals(1, Backend.state().getJSONArray("shareClicks").getJSONObject(0).getIntValue("aid"));
    }
}
