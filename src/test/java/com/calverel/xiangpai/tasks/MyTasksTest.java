/*
 * Hosts TaskFragment as the main screen's third tab and walks its three pages: grabbed, submitted
 * and finished. page() waits until the fragment's pager has built all three child fragments, then
 * returns the list of the requested page. waitForFirst polls until a list's first row shows a
 * given name, since loads and filter changes finish later. The first test checks row order, hidden
 * controls, row clicks that start detail activities with their extras, and the filter tabs of the
 * submitted and finished pages. The second opens SearchTaskActivity from a page and checks that
 * the keyword narrows that page's list.
 */
package com.calverel.xiangpai.tasks;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.calverel.xiangpai.Backend;
import com.calverel.xiangpai.R;
import com.calverel.xiangpai.activity.DoFDDTaskDetailActivity;
import com.calverel.xiangpai.activity.DoTaskDetailActivity;
import com.calverel.xiangpai.activity.SearchTaskActivity;
import com.calverel.xiangpai.db.CalverelDBHelper;
import com.calverel.xiangpai.fragment.TaskFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static com.calverel.xiangpai.tasks.Tasks.click;
import static com.calverel.xiangpai.tasks.Tasks.row;
import static com.calverel.xiangpai.tasks.Tasks.text;
import static com.calverel.xiangpai.tasks.Tasks.waitForCount;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * My tasks (main screen tab 3): grabbed, submitted and finished tasks in their states, a row
 * opens the task's detail, and a search narrows the list it was started from.
 */
@RunWith(RobolectricTestRunner.class)
public class MyTasksTest {

    private ActivityController<FragmentActivity> host;
    private View view;

    @Before
    public void setUp() {
        Tasks.user1();
        CalverelDBHelper.reGetSharedInstance(RuntimeEnvironment.getApplication());
        // as MenuActivity creates tab 3
        host = Tasks.host(TaskFragment.newInstance(31.232, 121.475, "yqd"));
        // The content view is used to click the tab switches and the search button by id.
        view = host.get().findViewById(android.R.id.content);
    }

    @After
    public void tearDown() {
        host.destroy();
    }

    /** The list of the pager's page (0 grabbed, 1 submitted, 2 finished). */
    private PullToRefreshListView page(int index) {
        // The first top-level fragment is the TaskFragment; its child manager holds the three
        // pages once the pager has built them.
        Backend.waitFor(() -> host.get().getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().getFragments().size() == 3);
        return host.get().getSupportFragmentManager().getFragments().get(0).getChildFragmentManager()
                .getFragments().get(index).getView().findViewById(R.id.lv_task_yiqiangdan);
    }

    private void waitForFirst(PullToRefreshListView list, String wname) {
        // Both checks are needed, because after a filter click the old rows can still be shown
        // with a different first name.
        Backend.waitFor(() -> Backend.count(list) > 0 && wname.equals(text(row(list, 0), R.id.mytask_storename)));
    }

    @Test
    public void grabbedSubmittedAndFinishedTasks() {
        PullToRefreshListView grabbed = page(0);
        waitForCount(grabbed, 3);
        // newest first: the city task grabbed an hour ago, without store
        assertEquals("线上问卷: 饮料消费习惯", text(row(grabbed, 0), R.id.mytask_storename));
        // The city task has no store, so its name block is hidden.
        assertEquals(View.GONE, row(grabbed, 0).findViewById(R.id.ll_name).getVisibility());
        // a designated task cannot be cancelled
        assertEquals(View.INVISIBLE, row(grabbed, 1).findViewById(R.id.mytask_cancel).getVisibility());
        assertEquals("联华超市(南京东路店)", text(row(grabbed, 2), R.id.mytask_name));
        // Do-task on the city row starts DoFDDTaskDetailActivity with oid 1008 and btnAction yqd.
        row(grabbed, 0).findViewById(R.id.mytask_dotask).performClick();
        Intent city = Tasks.started(host.get(), DoFDDTaskDetailActivity.class);
        assertEquals("1008", city.getStringExtra("oid"));
        assertEquals("yqd", city.getStringExtra("btnAction"));

        click(view, R.id.rl_task_yitijiao);
        PullToRefreshListView submitted = page(1);
        waitForCount(submitted, 2);
        // A submitted row's button reads 修改, and a tap on the row opens DoTaskDetailActivity with
        // btnAction dfh.
        assertEquals("修改", text(row(submitted, 0), R.id.mytask_dotask));
        row(submitted, 0).findViewById(R.id.ll_yqd).performClick();
        assertEquals("dfh", Tasks.started(host.get(), DoTaskDetailActivity.class).getStringExtra("btnAction"));
        View submittedPage = (View) submitted.getParent();
        // dbc and dqr filter the submitted page; after dbc the first row's button reads 补充.
        click(submittedPage, R.id.dbc);
        waitForFirst(submitted, "蒙牛门店调研-问卷调查");
        assertEquals("补充", text(row(submitted, 0), R.id.mytask_dotask));
        click(submittedPage, R.id.dqr);
        waitForFirst(submitted, "蒙牛门店调研-深度调研");

        click(view, R.id.rl_task_completed);
        PullToRefreshListView finished = page(2);
        waitForFirst(finished, "可口可乐门店检查-货架检查");
        // The finished page opens with a single task; wtg and yqx switch filters, and yqx has no
        // tasks, so the empty text shows.
        assertEquals(1, Backend.count(finished));
        View finishedPage = (View) finished.getParent();
        click(finishedPage, R.id.wtg);
        waitForFirst(finished, "可口可乐门店检查-堆头检查");
        click(finishedPage, R.id.yqx);
        Backend.waitFor(() -> "当前没有已取消的任务哦~".equals(text(finishedPage, R.id.tv_taskno)));
        assertEquals(0, Backend.count(finished));
    }

    @Test
    public void aSearchNarrowsTheListItStartedFrom() {
        PullToRefreshListView grabbed = page(0);
        waitForCount(grabbed, 3);
        click(view, R.id.search);
        SearchTaskActivity search = Tasks.next(host.get(), SearchTaskActivity.class);
        ((EditText) search.findViewById(R.id.et_tasksearch)).setText("可口可乐");
        click(search, R.id.task_search);
        // The search sent from the grabbed page shrinks it from 3 rows to 2.
        waitForCount(grabbed, 2);

        click(view, R.id.rl_task_yitijiao);
        PullToRefreshListView submitted = page(1);
        waitForCount(submitted, 2);
        click(view, R.id.search);
        search = Tasks.next(host.get(), SearchTaskActivity.class);
        ((EditText) search.findViewById(R.id.et_tasksearch)).setText("伊利");
        click(search, R.id.task_search);
        // Advances the main looper's clock 1.3 seconds so that work the search posted with a delay
        // has run before the count is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        waitForCount(submitted, 1);
        assertEquals("伊利陈列任务-多图任务", text(row(submitted, 0), R.id.mytask_storename));
    }
}
