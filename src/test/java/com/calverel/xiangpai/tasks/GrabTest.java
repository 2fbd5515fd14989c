/*
 * Drives the task detail screens under Robolectric against Backend: each test opens a point task
 * or city task page with the extras a list row passes, presses the grab button, waits for the
 * toast, then checks the screen that follows and what Backend stored in tasks, orders or
 * cityTasks. Tasks.user1 runs before every test, and a test switches user with Backend.loginAs.
 * The helpers task and cityTask return only after the page has loaded, and every later click
 * depends on that. The other cases cover a presale task, an outdated app version and a screen left
 * before the answer comes; each must refuse, or stay quiet, rather than go on.
 */
package com.calverel.xiangpai.tasks;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.calverel.xiangpai.Backend;
import com.calverel.xiangpai.R;
import com.calverel.xiangpai.activity.FDDTaskDetailActivity;
import com.calverel.xiangpai.activity.PerfectTaskSubmitActivity2;
import com.calverel.xiangpai.activity.QiangDanSuccessActivity;
import com.calverel.xiangpai.activity.TaskDetailActivityDTB;
import com.calverel.xiangpai.activity.WebViewActivity;
import com.calverel.xiangpai.base.MyApplication;
import com.calverel.xiangpai.main.Main;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.calverel.xiangpai.tasks.Tasks.click;
import static com.calverel.xiangpai.Backend.dialogWith;
import static com.calverel.xiangpai.tasks.Tasks.next;
import static com.calverel.xiangpai.tasks.Tasks.stored;
import static com.calverel.xiangpai.tasks.Tasks.text;
import static com.calverel.xiangpai.tasks.Tasks.waitForCount;
import static com.calverel.xiangpai.Backend.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A task before grabbing (details, preview of its form) and grabbing it: a point task, a
 * presale task and a city task, the success screen and "do it now".
 */
@RunWith(RobolectricTestRunner.class)
public class GrabTest {

    @Before
    public void setUp() {
        // Runs before every test, so each one starts as the same user; the first test later
        // switches to the second user to grab the same task again.
        Tasks.user1();
    }

    /** The point task's page, opened as a row of the task list opens it. */
    private TaskDetailActivityDTB task(String tid) {
        // The pay field turning non-empty is the condition used to know the details request has
        // answered, so callers can read fields straight away.
        TaskDetailActivityDTB task = Tasks.open(TaskDetailActivityDTB.class, "tid", tid, "xz", "31.232", "yz", "121.475");
        Backend.waitFor(() -> !text(task, R.id.td_pay).isEmpty());
        return task;
    }

    @Test
    public void aPointTaskIsPreviewedGrabbedOnceAndDoneFromTheSuccessScreen() {
        // Task 110 is the plain point task; the store name, the 30.00 pay and the follow button's
        // label are shown before any grab.
        TaskDetailActivityDTB task = task("110");
        assertEquals("联华超市(南京东路店)", text(task, R.id.td_storename));
        assertEquals("30.00", text(task, R.id.td_pay));
        assertEquals("取消关注", text(task, R.id.btn_attentionstore));
        // The preview button opens the form screen with isPreview true, without grabbing the task.
        click(task, R.id.tv_taskPre);
        assertTrue(next(task, PerfectTaskSubmitActivity2.class).getIntent().getBooleanExtra("isPreview", false));

        // The test waits for the toast before asking for the next activity, because the success
        // screen starts only once the server has answered.
        click(task, R.id.tv_dotask);
        waitForToast("抢单成功");
        QiangDanSuccessActivity success = next(task, QiangDanSuccessActivity.class);
        // After the grab the stored task has state 1 and an order exists for it; its oid is kept
        // to check the do-it-now intent.
        assertEquals(1, stored("tasks", "tid", 110).getIntValue("state"));
        String oid = stored("orders", "tid", 110).getString("oid");
        // The success screen's deadline must match the stored endtime string exactly.
        assertEquals(stored("tasks", "tid", 110).getString("endtime"), text(success, R.id.jz_time));
        // the store's other open tasks
        waitForCount(success.findViewById(R.id.lv_qdcg_task), 3);
        // Do it now opens the form screen for the new order, passing its oid and the store name.
        click(success, R.id.qdcg_ljwc);
        PerfectTaskSubmitActivity2 doIt = next(success, PerfectTaskSubmitActivity2.class);
        assertEquals(oid, doIt.getIntent().getStringExtra("oid"));
        assertEquals("联华超市(南京东路店)", doIt.getIntent().getStringExtra("storename"));

        // The second user grabs the task that is already taken; the server refuses it, and the
        // grab button must stay clickable afterwards.
        Backend.loginAs(Backend.USER2_PHONE, Backend.USER2_TOKEN);
        TaskDetailActivityDTB again = task("110");
        click(again, R.id.tv_dotask);
        waitForToast("该任务已被抢走");
        assertTrue(again.findViewById(R.id.tv_dotask).isClickable());
    }

    @Test
    public void aPresaleTaskIsConfirmedAndCannotBeStartedYet() {
        // Task 105 is a presale task: the grab first shows a confirmation dialog, found by its
        // tips view, and only pressing sure sends the request.
        TaskDetailActivityDTB task = task("105");
        click(task, R.id.tv_dotask);
        Dialog confirm = dialogWith(R.id.tips);
        assertTrue(text(confirm.getWindow().getDecorView(), R.id.tips).startsWith("当前任务为预售任务"));
        click(confirm.getWindow().getDecorView(), R.id.sure);
        waitForToast("抢单成功");
        QiangDanSuccessActivity success = next(task, QiangDanSuccessActivity.class);
        // For a presale order, do it now shows a toast about when the task starts and opens no
        // screen.
        click(success, R.id.qdcg_ljwc);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("当前任务为预售任务，您抢到的任务将在"));
        assertNull(shadowOf(success).getNextStartedActivity());
    }

    @Test
    public void anOutdatedAppMayNotGrab() {
        // as the home screen stores the server's newest version
        MyApplication.getInstance().getUserInfo().setNewVersion("2.0");
        MyApplication.getInstance().getUserInfo().setNewUrl("http://localhost/web/download.html");
        // With a newer server version stored, the grab is refused on the device with a toast and
        // an update dialog whose button opens the stored download address as the intent's data.
        TaskDetailActivityDTB task = task("102");
        click(task, R.id.tv_dotask);
        assertEquals("您的用户版本过低，无法申请该任务", ShadowToast.getTextOfLatestToast());
        Dialog update = dialogWith(R.id.window_update_sure);
        assertEquals("发现新版本，请更新后使用", text(update.getWindow().getDecorView(), R.id.updatenote));
        click(update.getWindow().getDecorView(), R.id.window_update_sure);
        assertEquals("http://localhost/web/download.html", shadowOf(task).getNextStartedActivity().getDataString());
        // No order was stored for task 102, so the refused grab created nothing.
        assertNull(stored("orders", "tid", 102));
    }

    @Test
    public void aCityTaskIsGrabbedOnceFromItsContentPage() {
        // City task 301 with work order 21 is one this user has already grabbed, so the grab is
        // refused with a toast.
        FDDTaskDetailActivity taken = cityTask("21", "301");
        click(taken, R.id.taketask);
        waitForToast("您已抢过该任务");

        FDDTaskDetailActivity task = cityTask("22", "302");
        assertEquals("三方调研: 商超满意度", text(task, R.id.tv_taskname));
        click(task, R.id.taketask);
        waitForToast("抢单成功");
        // After the grab of city task 302, the stored leftNum reads 19.
        assertEquals(19, stored("cityTasks", "ctid", 302).getIntValue("leftNum"));
        QiangDanSuccessActivity success = next(task, QiangDanSuccessActivity.class);
        // For a city task, do it now opens the task's htmlurl in a WebView screen, and the success
        // list stays empty, unlike the three rows of the point task.
        click(success, R.id.qdcg_ljwc);
        assertEquals(stored("cityTasks", "ctid", 302).getString("htmlurl"),
                next(success, WebViewActivity.class).getIntent().getStringExtra("link"));
        assertEquals(0, Backend.count(success.findViewById(R.id.lv_qdcg_task)));
    }

    @Test
    public void aCityTaskAnswersTheUserWhoStepsAwayOrLeaves() {
        // The controller is driven step by step instead of with setup, so the screen can be
        // paused, saved and stopped right after create.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FDDTaskDetailActivity.class)
                .putExtra("woid", "21").putExtra("ctid", "301").putExtra("city", "上海市");
        // the details arrive while the screen is in the background
        ActivityController<FDDTaskDetailActivity> screen = Robolectric.buildActivity(FDDTaskDetailActivity.class, intent)
                .create().start().resume().pause().saveInstanceState(new Bundle()).stop();
        FDDTaskDetailActivity task = screen.get();
        // The task name is filled while the screen is stopped; restart and resume must then bring
        // up the grab button.
        Backend.waitFor(() -> !text(task, R.id.tv_taskname).isEmpty());
        screen.restart().resume();
        Backend.waitFor(() -> task.findViewById(R.id.taketask) != null);

        // the grab's answer arrives after the user left
        task.findViewById(R.id.taketask).performClick();
        // The screen is destroyed straight after the click; Main.settle lets the pending answer
        // run, and the latest toast must still be null.
        screen.pause().stop().destroy();
        Main.settle();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /** The city task's page, opened as a row of the task list opens it. */
    private FDDTaskDetailActivity cityTask(String woid, String ctid) {
        // The grab button is looked up until it exists, as it is only found once the details are
        // shown.
        FDDTaskDetailActivity task = Tasks.open(FDDTaskDetailActivity.class, "woid", woid, "ctid", ctid, "city", "上海市");
        Backend.waitFor(() -> task.findViewById(R.id.taketask) != null);
        return task;
    }
}
