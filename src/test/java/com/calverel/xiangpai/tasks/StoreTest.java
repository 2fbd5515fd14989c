/*
 * Robolectric tests of the followed-stores list and the store page it opens. setUp resets the
 * backend, logs in as user 1, hosts GZMDFragment in a bare FragmentActivity and keeps its list.
 * Lists load asynchronously, so each test polls with waitForCount or Backend.waitFor before it
 * reads a row. open(index) clicks a row and returns the StoreDetailActivity that the click
 * started, so the store-page checks run on the screen the list really opened. tearDown destroys
 * the host after each test.
 */
package com.calverel.xiangpai.tasks;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.calverel.xiangpai.Backend;
import com.calverel.xiangpai.R;
import com.calverel.xiangpai.activity.StoreDetailActivity;
import com.calverel.xiangpai.activity.TaskDetailActivityDTB;
import com.calverel.xiangpai.fragment.GZMDFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.calverel.xiangpai.tasks.Tasks.click;
import static com.calverel.xiangpai.Backend.dialogWith;
import static com.calverel.xiangpai.tasks.Tasks.row;
import static com.calverel.xiangpai.tasks.Tasks.stored;
import static com.calverel.xiangpai.tasks.Tasks.text;
import static com.calverel.xiangpai.tasks.Tasks.waitForCount;
import static com.calverel.xiangpai.Backend.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Followed stores and the store page: its open tasks, follow and unfollow, grab them all.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    /**
     * Kept so tearDown can destroy the hosting activity.
     */
    private ActivityController<FragmentActivity> host;
    /**
     * Looked up once in setUp, after Tasks.host has made sure the fragment has a view.
     */
    private PullToRefreshListView followed;

    @Before
    public void setUp() {
        // The reset comes first, so the two followed stores and the four open tasks are there in
        // each test, whatever the other test grabbed or unfollowed.
        Tasks.user1();
        GZMDFragment fragment = new GZMDFragment();
        // the notifications pager shows it as its current page
        fragment.setUserVisibleHint(true);
        host = Tasks.host(fragment);
        followed = host.get().findViewById(R.id.lv_mycollections);
    }

    @After
    public void tearDown() {
        host.destroy();
    }

    /** The store page of the followed store in that row. */
    private StoreDetailActivity open(int index) {
        // The click goes to the row's inner ll_mycollection layout, the view whose click starts
        // the store page; Tasks.next then builds the started activity from its intent.
        row(followed, index).findViewById(R.id.ll_mycollection).performClick();
        return Tasks.next(host.get(), StoreDetailActivity.class);
    }

    @Test
    public void aFollowedStoreItsTasksAndUnfollowing() {
        // Two rows are expected, and the asserts below read the second one (index 1).
        waitForCount(followed, 2);
        View store1 = row(followed, 1);
        assertEquals("联华超市(南京东路店)", text(store1, R.id.colt_storename));
        // The amount of 4 matches the four tasks that the store page lists below.
        assertEquals("4", text(store1, R.id.tv_amount));
        // it has news: an unread message about the store
        assertEquals(View.VISIBLE, store1.findViewById(R.id.isread).getVisibility());

        StoreDetailActivity store = open(1);
        PullToRefreshListView tasks = store.findViewById(R.id.lv_store_task);
        waitForCount(tasks, 4);
        // Both waits poll the backend: the button turns to unfollow once the follow state arrives,
        // and opening the page marks message umid 5 as read.
        Backend.waitFor(() -> "取消关注".equals(text(store, R.id.st_btn_attention)));
        Backend.waitFor(() -> stored("messages", "umid", 5).getBooleanValue("read"));
        // Position 1 is passed for the first entry because the position counts the list's header
        // view.
        tasks.getRefreshableView().performItemClick(row(tasks, 0), 1, 0);
        Intent task = Tasks.started(store, TaskDetailActivityDTB.class);
        assertEquals("联华超市(南京东路店)", task.getStringExtra("storename"));

        click(store, R.id.st_btn_attention);
        Backend.waitFor(() -> "关注".equals(text(store, R.id.st_btn_attention)));
        // The trailing comma in the match keeps stid 1 from also matching ids such as 10 or 11.
        assertFalse(Backend.state().getJSONArray("attentions").toString().contains("\"stid\":1,"));
        // Following again brings the button back, so the store ends the test followed, as it
        // started.
        click(store, R.id.st_btn_attention);
        Backend.waitFor(() -> "取消关注".equals(text(store, R.id.st_btn_attention)));
    }

    @Test
    public void grabbingAllTasksOfAStore() {
        waitForCount(followed, 2);
        StoreDetailActivity store = open(1);
        PullToRefreshListView tasks = store.findViewById(R.id.lv_store_task);
        waitForCount(tasks, 4);
        // Take-all first asks for confirmation; dialogWith finds the open dialog that holds the
        // confirm button.
        click(store, R.id.tv_takeall);
        Dialog ask = dialogWith(R.id.window_update_sure);
        assertEquals("确定领取此门店所有任务？", text(ask.getWindow().getDecorView(), R.id.updatenote));
        click(ask.getWindow().getDecorView(), R.id.window_update_sure);
        // The toast counts the grabbed tasks: four, the same as the list held.
        waitForToast("成功抢到4个任务");
        // After the grab the list is empty and the take-all button can no longer be clicked.
        waitForCount(tasks, 0);
        assertFalse(store.findViewById(R.id.tv_takeall).isClickable());
        for (int tid : new int[]{101, 102, 110, 116}) {
            // State 1 in the backend's tasks table for each of the four ids shows that they were
            // all grabbed.
            assertEquals(1, stored("tasks", "tid", tid).getIntValue("state"));
        }
        // The new order gets an oid above 1009, the highest of user 1's seeded orders; task 103 is
        // not among the grabbed ids and gets no order.
        assertTrue(stored("orders", "tid", 110).getIntValue("oid") > 1009);
        assertNull(stored("orders", "tid", 103));
    }
}
