/*
 * Hosts TaskFragment for the grabbed list (yqd) at a fixed position, after Tasks.user1 and a fresh
 * CalverelDBHelper instance, and destroys the host after each test. One test cancels a grabbed
 * order through the delete dialog, first without a reason and then with a reason and a note, and
 * checks the stored order and task states. The other two open the expiring-task dialog through
 * showDialog and enter batch mode. They then either delay the one offered order or cancel it, and
 * read stored rows to see the change. The private helpers find the results dialog and lay out a
 * list so that its first row exists.
 */
package com.calverel.xiangpai.tasks;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.calverel.xiangpai.Backend;
import com.calverel.xiangpai.R;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.calverel.xiangpai.tasks.Tasks.click;
import static com.calverel.xiangpai.Backend.dialogWith;
import static com.calverel.xiangpai.tasks.Tasks.row;
import static com.calverel.xiangpai.tasks.Tasks.stored;
import static com.calverel.xiangpai.tasks.Tasks.text;
import static com.calverel.xiangpai.tasks.Tasks.waitForCount;
import static com.calverel.xiangpai.Backend.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Cancelling a grabbed task (with a reason), and the tasks about to expire: delaying them by
 * a day, or cancelling them together.
 */
@RunWith(RobolectricTestRunner.class)
public class DelayCancelTest {

    private ActivityController<FragmentActivity> host;
    private TaskFragment tasks;

    @Before
    public void setUp() {
        Tasks.user1();
        // Gets a new shared helper for the application, so the fragment does not reuse one left by
        // an earlier test.
        CalverelDBHelper.reGetSharedInstance(RuntimeEnvironment.getApplication());
        tasks = TaskFragment.newInstance(31.232, 121.475, "yqd");
        host = Tasks.host(tasks);
    }

    @After
    public void tearDown() {
        host.destroy();
    }

    @Test
    public void cancellingAGrabbedTaskNeedsAReason() {
        // The fragment's pager adds three child pages some time after it opens, so this polls;
        // page 0 is the grabbed list.
        Backend.waitFor(() -> tasks.getChildFragmentManager().getFragments().size() == 3);
        PullToRefreshListView grabbed = tasks.getChildFragmentManager().getFragments().get(0).getView()
                .findViewById(R.id.lv_task_yiqiangdan);
        waitForCount(grabbed, 3);
        row(grabbed, 2).findViewById(R.id.mytask_cancel).performClick();
        Dialog dialog = dialogWith(R.id.window_deletetask_sure);
        click(dialog.getWindow().getDecorView(), R.id.window_deletetask_sure);
        // Confirming with no reason is refused: the toast asks for one and order 1001 keeps state
        // 0.
        waitForToast("请选择取消原因");
        assertEquals(0, stored("orders", "oid", 1001).getIntValue("state"));

        click(dialog.getWindow().getDecorView(), R.id.reason_time);
        ((EditText) dialog.findViewById(R.id.deletenote)).setText("，临时有事");
        click(dialog.getWindow().getDecorView(), R.id.window_deletetask_sure);
        waitForToast("成功取消订单");
        waitForCount(grabbed, 2);
        JSONObject order = stored("orders", "oid", 1001);
        // A cancelled order has state 4, its task 201 goes back to state 0, and the grabbed list
        // shrinks from 3 rows to 2.
        assertEquals(4, order.getIntValue("state"));
        assertEquals("时间冲突，临时有事", order.getString("reason"));
        assertEquals(0, stored("tasks", "tid", 201).getIntValue("state"));
    }

    @Test
    public void tasksAboutToExpireAreDelayedOnce() {
        // Kept so the test can prove the delay changed the stored end time.
        String endtime = stored("orders", "oid", 1001).getString("endtime");
        // TaskFragment loads them when it opens; nothing in the app opens this dialog (README)
        tasks.showDialog();
        Dialog dialog = dialogWith(R.id.pichuli);
        // One order (1001) is offered. Clicking pichuli switches the dialog into selection mode,
        // and delay with nothing selected only toasts.
        assertEquals("1", text(dialog.getWindow().getDecorView(), R.id.count));
        click(dialog.getWindow().getDecorView(), R.id.pichuli);
        click(dialog.getWindow().getDecorView(), R.id.delay);
        assertEquals("请选择要延期的任务", ShadowToast.getTextOfLatestToast());
        // Checking the first row selects order 1001, so the second delay click acts on it.
        checkFirstRow(dialog);
        click(dialog.getWindow().getDecorView(), R.id.delay);
        View first = resultRow();
        assertTrue(!endtime.equals(stored("orders", "oid", 1001).getString("endtime")));
        assertEquals("联华超市(南京东路店)", text(first, R.id.sname));
        assertEquals("延期成功", text(first, R.id.state));
        // The stored delaycount must read 1 after this single delay.
        assertEquals(1, stored("orders", "oid", 1001).getIntValue("delaycount"));
        click(results().getWindow().getDecorView(), R.id.close);

        // the delayed order is no longer offered
        tasks.showDialog();
        assertEquals("0", text(dialogWith(R.id.pichuli).getWindow().getDecorView(), R.id.count));
    }

    @Test
    public void tasksAboutToExpireAreCancelledTogether() {
        tasks.showDialog();
        Dialog dialog = dialogWith(R.id.pichuli);
        click(dialog.getWindow().getDecorView(), R.id.pichuli);
        // The order is cancelled only after radio and then delete; state 4 and the closed dialog
        // confirm it.
        click(dialog.getWindow().getDecorView(), R.id.radio);
        click(dialog.getWindow().getDecorView(), R.id.delete);
        waitForToast("已取消1个任务");
        assertEquals(4, stored("orders", "oid", 1001).getIntValue("state"));
        assertTrue(!dialog.isShowing());
    }

    /** The first row of the delay results, once they show. */
    private static View resultRow() {
        Backend.waitFor(() -> results() != null);
        return firstRow(results());
    }

    /**
     * The results dialog is told apart from the expiring-task dialog by having a listView but no
     * pichuli view. Returns null while none is showing, which resultRow polls on.
     */
    private static Dialog results() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.listView) != null && dialog.findViewById(R.id.pichuli) == null) {
                return dialog;
            }
        }
        return null;
    }

    private static View firstRow(Dialog dialog) {
        ListView list = dialog.findViewById(R.id.listView);
        // A 480x480 measure and layout is done so that the ListView has created its row views and
        // getChildAt(0) returns a row.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 480);
        return list.getChildAt(0);
    }

    private static void checkFirstRow(Dialog dialog) {
        ((CheckBox) firstRow(dialog).findViewById(R.id.cb_select)).performClick();
    }
}
