/*
 * Robolectric test of DesignateTaskActivity, started directly with position and city extras. The
 * screen holds two fragments, point and city work orders, each with its own lv_task_dingdain list;
 * the test waits until both are attached, then finds each list through its fragment's view.
 * Opening a point row and running a search come last, and the search box filters both lists at
 * once.
 */
package com.calverel.xiangpai.tasks;

import android.widget.EditText;

import com.calverel.xiangpai.Backend;
import com.calverel.xiangpai.R;
import com.calverel.xiangpai.activity.DDTaskDetailActivity;
import com.calverel.xiangpai.activity.DesignateTaskActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.calverel.xiangpai.tasks.Tasks.click;
import static com.calverel.xiangpai.tasks.Tasks.row;
import static com.calverel.xiangpai.tasks.Tasks.text;
import static com.calverel.xiangpai.tasks.Tasks.waitForCount;
import static org.junit.Assert.assertEquals;

/**
 * Designated work orders (nothing in the app opens them, README): point work orders with the
 * money and number of their open tasks in the city, city work orders, search by name.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkOrdersTest {

    @Before
    public void setUp() {
        Tasks.user1();
    }

    @Test
    public void pointAndCityWorkOrdersAndASearch() {
        // Tasks.open pairs its varargs as name, value, so x and y arrive as string extras.
        DesignateTaskActivity orders = Tasks.open(DesignateTaskActivity.class, "x", "31.232", "y", "121.475", "city", "上海市");
        // Both fragments must be attached before getFragments().get(0) and get(1) can be read.
        Backend.waitFor(() -> orders.getSupportFragmentManager().getFragments().size() == 2);
        PullToRefreshListView point = orders.getSupportFragmentManager().getFragments().get(0).getView()
                .findViewById(R.id.lv_task_dingdain);
        waitForCount(point, 3);
        assertEquals("可口可乐门店检查", text(row(point, 0), R.id.ddtask_name));
        // The first point work order has 9 open tasks in the city, paying 119.50 in all.
        assertEquals("9", text(row(point, 0), R.id.tv_ddtask_count));
        assertEquals("119.50", text(row(point, 0), R.id.tv_ddtask_pay));
        row(point, 1).performClick();
        // Tapping row 1 opens the detail of work order 12, passed as a string.
        assertEquals("12", Tasks.started(orders, DDTaskDetailActivity.class).getStringExtra("woid"));

        // The city tab is selected before its fragment's list is read.
        click(orders, R.id.rl_feidingdian);
        PullToRefreshListView city = orders.getSupportFragmentManager().getFragments().get(1).getView()
                .findViewById(R.id.lv_task_dingdain);
        waitForCount(city, 2);

        ((EditText) orders.findViewById(R.id.et_search)).setText("伊利");
        click(orders, R.id.tv_search);
        waitForCount(point, 1);
        waitForCount(city, 0);
        assertEquals("伊利陈列任务", text(row(point, 0), R.id.ddtask_name));
    }
}
