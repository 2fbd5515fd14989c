/*
 * Opens user 1's notifications tab on MenuActivity before each test, then checks the three lists:
 * system messages, task reminders and followed stores. The rule resets Backend and logs in user 1
 * before setUp builds the screen. Each test gets its list through list(), which waits until the
 * list exists and holds the expected number of rows. A read system message is checked through the
 * server's state, and a reminder through the extras of the task screen it starts.
 */
package com.calverel.xiangpai.main;

import android.content.Intent;
import android.view.View;

import com.calverel.xiangpai.Backend;
import com.calverel.xiangpai.R;
import com.calverel.xiangpai.activity.BridegeWebViewActivity;
import com.calverel.xiangpai.activity.DoTaskDetailActivity;
import com.calverel.xiangpai.activity.MenuActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.calverel.xiangpai.Backend.started;
import static com.calverel.xiangpai.main.Main.rows;
import static com.calverel.xiangpai.main.Main.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Notifications: system messages (reading one deletes its notice), task reminders, followed stores. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    @Rule
    public final TestRule user1 = Main.user1AtPeoplesSquare();

    /**
     * Built anew in setUp for every test, with the notifications pager already present when the
     * test begins.
     */
    private MenuActivity menu;

    @Before
    public void setUp() {
        menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.findViewById(R.id.noti).performClick();
        Main.waitFor(() -> menu.findViewById(R.id.vp_notifications) != null);
    }

    /**
     * Returns the list only once the view with this id exists and rows() gives exactly this many
     * entries; a list that settles at another size keeps the condition false.
     */
    private PullToRefreshListView list(int id, int entries) {
        Main.waitFor(() -> menu.findViewById(id) != null && rows((PullToRefreshListView) menu.findViewById(id)).size() == entries);
        return (PullToRefreshListView) menu.findViewById(id);
    }

    @Test
    public void systemMessages() {
        List<View> messages = rows(list(R.id.lv_frg_broadcast, 3));
        assertEquals("平台公告", text(messages.get(0), R.id.broadcast_title));
        assertEquals("饷拍新版本上线，欢迎体验", text(messages.get(0), R.id.broadcast_intro));
        assertEquals("等级提升", text(messages.get(1), R.id.broadcast_title));
        // The second and third rows are checked for the same amount, one shown with one decimal
        // and the other with two.
        assertEquals("50.0", text(messages.get(1), R.id.num));
        assertEquals("50.00", text(messages.get(2), R.id.num));

        // reading the notice deletes its unread mark on the server and opens its page
        messages.get(0).findViewById(R.id.readmore).performClick();
        Intent page = started(menu, BridegeWebViewActivity.class);
        assertTrue(page.getStringExtra("link").endsWith("web/notice_1.html"));
        // The read flag changes only after the server call, so the state is polled rather than
        // read once.
        Backend.waitFor(() -> Backend.state().getJSONArray("messages").getJSONObject(0).getBooleanValue("read"));
    }

    @Test
    public void taskRemindersOpenTheirTask() {
        menu.findViewById(R.id.rl_rwtx).performClick();
        // If several rows show the isread mark, the last one is kept; if none does, unread stays
        // null and the text lookup below throws NullPointerException.
        View unread = null;
        for (View row : rows(list(R.id.lv_frg_tips, 9))) {
            if (row.findViewById(R.id.isread).getVisibility() == View.VISIBLE) {
                unread = row;
            }
        }
        assertEquals("已抢单", text(unread, R.id.tips_state));
        assertEquals("联华超市(南京东路店)", text(unread, R.id.tips_store));
        unread.findViewById(R.id.noti_activity_readmore).performClick();
        Intent task = started(menu, DoTaskDetailActivity.class);
        // oid, umid and btnAction are the extras the unread reminder row hands to
        // DoTaskDetailActivity.
        assertEquals("1001", task.getStringExtra("oid"));
        assertEquals("4", task.getStringExtra("umid"));
        assertEquals("yqd", task.getStringExtra("btnAction"));
    }

    @Test
    public void followedStores() {
        menu.findViewById(R.id.rl_gzmd).performClick();
        // The two followed stores are expected in this order, which is the order of the adapter's
        // rows.
        List<View> stores = rows(list(R.id.lv_mycollections, 2));
        assertEquals("世纪联华(浦东店)", text(stores.get(0), R.id.colt_storename));
        assertEquals("联华超市(南京东路店)", text(stores.get(1), R.id.colt_storename));
    }
}
