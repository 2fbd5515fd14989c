/*
 * Robolectric tests of the task-list fragment: paging, sorting by amount and by distance,
 * switching the city, and which detail screen a row opens. setUp resets to user 1 and hosts
 * TaskFilterFragment built with a fixed position and city, then keeps its content view and list.
 * Sort changes and page loads arrive asynchronously, so the tests poll with Backend.waitFor or
 * waitForCount before they read rows through Tasks.row, which scrolls and lays out the list so the
 * row view exists. The city picker is built by the test from the intent the fragment started, and
 * its choice updates both the list and the user's stored area.
 */
package com.calverel.xiangpai.tasks;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.calverel.xiangpai.Backend;
import com.calverel.xiangpai.R;
import com.calverel.xiangpai.activity.FDDTaskDetailActivity;
import com.calverel.xiangpai.activity.SelectCityActivity;
import com.calverel.xiangpai.activity.TaskDetailActivityDTB;
import com.calverel.xiangpai.base.MyApplication;
import com.calverel.xiangpai.fragment.TaskFilterFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.calverel.xiangpai.tasks.Tasks.click;
import static com.calverel.xiangpai.tasks.Tasks.row;
import static com.calverel.xiangpai.tasks.Tasks.text;
import static com.calverel.xiangpai.tasks.Tasks.waitForCount;
import static org.junit.Assert.assertEquals;

/**
 * The task list (main screen tab 4): the city's open point and city tasks by amount or by
 * distance from the user, ten a page, city switch; a row opens the task.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskListTest {

    /**
     * Kept so tearDown can destroy the hosting activity.
     */
    private ActivityController<FragmentActivity> host;
    /**
     * The filter, city and empty-list views are looked up under this content view.
     */
    private View view;
    private PullToRefreshListView list;

    @Before
    public void setUp() {
        Tasks.user1();
        // as MenuActivity creates tab 4: the user's position (by People's Square) and city
        host = Tasks.host(TaskFilterFragment.newInstance(31.232, 121.475, "上海市"));
        view = host.get().findViewById(android.R.id.content);
        list = view.findViewById(R.id.lv_task);
    }

    @After
    public void tearDown() {
        host.destroy();
    }

    @Test
    public void sortedByAmountOrDistanceTenAPage() {
        // The first page holds ten entries, highest amount first (35.00, then 30.00), and the
        // no-task view stays hidden.
        waitForCount(list, 10);
        assertEquals("35.00", text(row(list, 0), R.id.mytask_pay));
        assertEquals("30.00", text(row(list, 1), R.id.mytask_pay));
        assertEquals(View.GONE, view.findViewById(R.id.tv_notask).getVisibility());

        // Tapping the amount header turns the order to lowest first, which puts the 5.00 entry on
        // top.
        click(view, R.id.rl_jine);
        Backend.waitFor(() -> "5.00".equals(text(row(list, 0), R.id.mytask_pay)));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.ll_name).getVisibility());

        // Sorting by distance still gives a page of ten, starting with the store at the user's
        // point.
        click(view, R.id.rl_juli);
        Backend.waitFor(() -> "全家便利店(人民广场店)".equals(text(row(list, 0), R.id.mytask_name)));
        assertEquals("0m", text(row(list, 0), R.id.td_dostorejuli));
        assertEquals(10, Backend.count(list));

        // Pulling up loads only eight more entries, so the whole set is 18 and this page is not
        // full.
        Tasks.pullUp(list);
        waitForCount(list, 18);
        // the last ones have no distance: the city tasks
        assertEquals("", text(row(list, 17), R.id.td_dostorejuli));
        Tasks.pullUp(list);
        // The toast is read right after the pull, with no wait.
        assertEquals("没有更多数据了~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anotherCityAndOpeningATask() {
        waitForCount(list, 10);
        click(view, R.id.ll_switchcity);
        // The picker is started with flag "list"; the test builds it from that intent, so it runs
        // with the extras the app sent.
        Intent pick = Tasks.started(host.get(), SelectCityActivity.class);
        assertEquals("list", pick.getStringExtra("flag"));
        SelectCityActivity cities = Robolectric.buildActivity(SelectCityActivity.class, pick).setup().get();
        ListView lvCity = cities.findViewById(R.id.lv_city);
        // Position 0 picks the city the asserts below expect; it has a single open task.
        lvCity.performItemClick(null, 0, 0);
        waitForCount(list, 1);
        assertEquals("北京市", text(view, R.id.tv_city));
        // The choice is also saved as the logged-in user's area.
        assertEquals("北京市", MyApplication.getInstance().getUserInfo().getArea());
        row(list, 0).findViewById(R.id.mytask_dotask).performClick();
        // A point task's do-task button opens TaskDetailActivityDTB with the task id as a string
        // extra.
        assertEquals("117", Tasks.started(host.get(), TaskDetailActivityDTB.class).getStringExtra("tid"));

        click(view, R.id.ll_switchcity);
        cities = Tasks.next(host.get(), SelectCityActivity.class);
        ((ListView) cities.findViewById(R.id.lv_city)).performItemClick(null, 1, 1);
        waitForCount(list, 10);
        click(view, R.id.rl_jine);
        Backend.waitFor(() -> "5.00".equals(text(row(list, 0), R.id.mytask_pay)));
        // In this city the cheapest entry is a city task: its ll_yqd button opens
        // FDDTaskDetailActivity with the city task id ctid and the work order woid.
        row(list, 0).findViewById(R.id.ll_yqd).performClick();
        Intent city = Tasks.started(host.get(), FDDTaskDetailActivity.class);
        assertEquals("301", city.getStringExtra("ctid"));
        assertEquals("21", city.getStringExtra("woid"));
    }

    @Test
    public void aTasksDetailsShowItsTypeAndDistanceAsItsRow() {
        waitForCount(list, 10);
        click(view, R.id.rl_juli);
        Backend.waitFor(() -> "全家便利店(人民广场店)".equals(text(row(list, 0), R.id.mytask_name)));
        View task = row(list, 7);
        assertEquals("世纪联华(浦东店)", text(task, R.id.mytask_name));
        // The type is read from the row and not fixed, so the test only asserts that row and
        // detail agree.
        String type = text(task, R.id.mytask_renwuleixing);
        assertEquals("5.23km", text(task, R.id.td_dostorejuli));
        task.findViewById(R.id.mytask_dotask).performClick();
        TaskDetailActivityDTB detail = Tasks.next(host.get(), TaskDetailActivityDTB.class);
        Backend.waitFor(() -> "世纪联华(浦东店)".equals(text(detail, R.id.td_storename)));
        assertEquals(type, text(detail, R.id.td_tasktype));
        // The detail screen must show the same 5.23km distance as the row, measured from the same
        // user point.
        assertEquals("5.23km", text(detail, R.id.td_storejuli));
    }
}
