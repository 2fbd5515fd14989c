/*
 * Drives the training screens for USER1 against Backend: the list of four trainings, one
 * training's six steps, and the page or dialog each step type opens. Finishing a step unlocks the
 * next, and each change is seen through the rebuilt or refreshed step list. Refusals are checked
 * too: locked trainings show toasts, a step ahead of progress does nothing, and the server refuses
 * a locked course. The static row() and text() helpers return null rather than throw when a view
 * is missing. Backend.waitFor can therefore poll them until a row is bound, and CouponsTest and
 * GradeTest reuse text().
 */
package com.calverel.xiangpai.training;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calverel.xiangpai.Backend;
import com.calverel.xiangpai.R;
import com.calverel.xiangpai.activity.CourseDetailActivity;
import com.calverel.xiangpai.activity.CourseDetailsAct;
import com.calverel.xiangpai.activity.ElectiveScoreAct;
import com.calverel.xiangpai.activity.ExaminationWebViewAct;
import com.calverel.xiangpai.activity.XPTraniningAct;
import com.calverel.xiangpai.base.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Training courses: the training list, a training's steps and what each step type leads to.
 */
@RunWith(RobolectricTestRunner.class)
public class TrainingTest {

    @Before
    public void setUp() {
        Backend.reset();
        Backend.loginAs(Backend.USER1_PHONE, Backend.USER1_TOKEN);
    }

    @Test
    public void openATrainingSeeItsStepsAndOpenTheCoursePage() {
        XPTraniningAct list = Robolectric.buildActivity(XPTraniningAct.class, new Intent()).setup().get();
        RecyclerView trainings = list.findViewById(R.id.rv_courseList);
        // Four trainings come from Backend after setup(). The first is open, the second needs the
        // first done, and the fourth is not offered yet, as the locked test shows.
        Backend.waitFor(() -> trainings.getAdapter().getItemCount() == 4);
        View first = row(trainings, 0);
        assertEquals("小学课程", text(first, R.id.tv_courseName));
        // The description joins level, basics and credits with " | ".
        assertEquals("入门 | 基础 | 2学分", text(first, R.id.tv_tdesc));

        first.performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(CourseDetailsAct.class.getName(), open.getComponent().getClassName());
        CourseDetailsAct details = Robolectric.buildActivity(CourseDetailsAct.class, open).setup().get();
        assertEquals("小学课程", ((TextView) details.findViewById(R.id.tv_courseType)).getText().toString());
        RecyclerView steps = details.findViewById(R.id.rv_studyProgress);
        // Six steps in this training. Step 0 is done, step 1 is current (exam), and later steps
        // are locked until earlier ones finish.
        Backend.waitFor(() -> steps.getAdapter().getItemCount() == 6);
        assertEquals("1.认识饷拍", text(row(steps, 0), R.id.tv_name));
        assertEquals("已完成", text(row(steps, 0), R.id.tv_clickName));
        assertEquals("去考试", text(row(steps, 1), R.id.tv_clickName));
        assertEquals("未解锁", text(row(steps, 5), R.id.tv_clickName));
        assertEquals("1024人学习完成", text(details.findViewById(R.id.tab_content), R.id.tv_count));

        row(steps, 0).performClick();
        // The step click may start the page only after a request, so waitForStarted polls instead
        // of reading the intent once.
        Intent course = waitForStarted(details);
        assertEquals(CourseDetailActivity.class.getName(), course.getComponent().getClassName());
        // The course page URL comes from the step and is passed in the "h5link" extra. The built
        // page then loads exactly that URL.
        assertEquals(Constants.BASE_WEB_URL_OLD + "course_1.html", course.getStringExtra("h5link"));
        CourseDetailActivity page = Robolectric.buildActivity(CourseDetailActivity.class, course).setup().get();
        assertEquals(course.getStringExtra("h5link"), shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void examAndPracticeLeadToTheCardStepWhoseCardGoesToTheCoupons() {
        // Opening the details directly with the extras the list would pass, courseName and
        // courseId 1, skips the list screen.
        Intent open = new Intent().putExtra("courseName", "小学课程").putExtra("courseId", 1);
        CourseDetailsAct details = Robolectric.buildActivity(CourseDetailsAct.class, open).setup().get();
        RecyclerView steps = details.findViewById(R.id.rv_studyProgress);
        Backend.waitFor(() -> steps.getAdapter().getItemCount() == 6);

        row(steps, 1).performClick();
        Intent exam = waitForStarted(details);
        assertEquals(ExaminationWebViewAct.class.getName(), exam.getComponent().getClassName());
        assertTrue(exam.getStringExtra("link").endsWith("web/exam_1.html"));
        ExaminationWebViewAct examPage = Robolectric.buildActivity(ExaminationWebViewAct.class, exam).setup().get();
        assertEquals(exam.getStringExtra("link"), shadowOf((WebView) examPage.findViewById(R.id.webView)).getLastLoadedUrl());
        // Opening the exam page completes the exam step, so step 2 changes to the practice label
        // once the list refreshes.
        Backend.waitFor(() -> "去实践".equals(text(row(steps, 2), R.id.tv_clickName)));

        row(steps, 2).performClick();
        // The practice step opens a dialog rather than a screen. The wait checks that the dialog
        // is showing and already has its message view.
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_message) != null);
        Dialog practice = ShadowDialog.getLatestDialog();
        assertEquals("实践任务已完成", text(practice.findViewById(R.id.tv_message), R.id.tv_message));
        practice.findViewById(R.id.tv_cancel).performClick();

        // Back on the training, the list shows the card step open.
        details = Robolectric.buildActivity(CourseDetailsAct.class, open).setup().get();
        // Rebuilding the screen reloads progress, so step 3, the card step, now offers the claim
        // button.
        RecyclerView reopened = details.findViewById(R.id.rv_studyProgress);
        Backend.waitFor(() -> reopened.getAdapter().getItemCount() == 6
                && "去领取".equals(text(row(reopened, 3), R.id.tv_clickName)));
        // Taken before claiming, so the later check proves exactly one coupon was added to
        // Backend.
        int coupons = coupons("新手10元券");
        row(reopened, 3).performClick();
        Backend.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.rv_cardList) != null);
        RecyclerView cards = ShadowDialog.getLatestDialog().findViewById(R.id.rv_cardList);
        // The card dialog lists two cards; the first is the one claimed here.
        Backend.waitFor(() -> cards.getAdapter().getItemCount() == 2);
        View card = row(cards, 0);
        assertEquals("新手10元券", text(card, R.id.tv_cardName));
        assertEquals("点击领取", text(card, R.id.tv_onclick));
        card.findViewById(R.id.tv_onclick).performClick();
        Backend.waitFor(() -> "已领取".equals(text(row(cards, 0), R.id.tv_onclick)));
        assertEquals(coupons + 1, coupons("新手10元券"));

        // The card step is done, so the elective step is next.
        Backend.waitFor(() -> "去选修".equals(text(row(reopened, 4), R.id.tv_clickName)));
        // With the card step done, step 4 leads to the elective screen. Its list has two choices,
        // the second being the questionnaire.
        row(reopened, 4).performClick();
        Intent elective = waitForStarted(details);
        ElectiveScoreAct electives = Robolectric.buildActivity(ElectiveScoreAct.class, elective).setup().get();
        ListView types = electives.findViewById(R.id.lv_elective);
        assertEquals(2, types.getAdapter().getCount());
        assertEquals("问卷调查", types.getAdapter().getItem(1));
    }

    @Test
    public void lockedTrainingsAndStepsAreRefused() {
        XPTraniningAct list = Robolectric.buildActivity(XPTraniningAct.class, new Intent()).setup().get();
        RecyclerView trainings = list.findViewById(R.id.rv_courseList);
        Backend.waitFor(() -> trainings.getAdapter().getItemCount() == 4);
        // Row 1 needs the first training done and row 3 is not offered. Both give a toast at once,
        // and neither starts a screen.
        row(trainings, 1).performClick();
        assertEquals("需要先完成小学课程哦～", ShadowToast.getTextOfLatestToast());
        row(trainings, 3).performClick();
        assertEquals("敬请期待，暂未开通", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list).getNextStartedActivity());

        // A step after the current one does nothing: no call, no screen, no dialog.
        Intent open = new Intent().putExtra("courseName", "小学课程").putExtra("courseId", 1);
        CourseDetailsAct details = Robolectric.buildActivity(CourseDetailsAct.class, open).setup().get();
        RecyclerView steps = details.findViewById(R.id.rv_studyProgress);
        Backend.waitFor(() -> steps.getAdapter().getItemCount() == 6);
        // Recording the progress size first lets the later check show that tapping a future step
        // sent nothing to Backend.
        int progress = Backend.state().getJSONArray("trainProgress").size();
        row(steps, 3).performClick();
        // Running the main looper's pending tasks first makes the three null or equal checks prove
        // that nothing happened, not only that nothing happened yet.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(details).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(progress, Backend.state().getJSONArray("trainProgress").size());

        // A training that is still locked is refused by the server with its message.
        Robolectric.buildActivity(CourseDetailsAct.class, new Intent().putExtra("courseId", 2)).setup();
        // courseId 2 is locked, so the step request is refused and the server's message appears as
        // a toast.
        Backend.waitFor(() -> "该课程尚未解锁".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The row at position, scrolled into view and laid out. */
    static View row(RecyclerView list, int position) {
        // Scrolling and then forcing a measure and layout at the current size lets the
        // RecyclerView bind a holder for that position.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Null when no holder is bound yet. text() passes the null through, so waitFor conditions
        // stay false instead of throwing.
        return holder == null ? null : holder.itemView;
    }

    static String text(View root, int id) {
        // A null root or a missing id both give null.
        TextView view = root == null ? null : root.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    private static Intent waitForStarted(Activity activity) {
        // A one-element array lets the lambda store its result. getNextStartedActivity hands each
        // intent out once, so the one that ends the wait must be kept.
        Intent[] started = new Intent[1];
        Backend.waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    private static int coupons(String name) {
        int count = 0;
        // Counts Backend coupons with uid 1 and the given name.
        for (Object coupon : Backend.state().getJSONArray("coupons")) {
            JSONObject row = (JSONObject) coupon;
            if (row.getIntValue("uid") == 1 && name.equals(row.getString("ccname"))) {
                count++;
            }
        }
        return count;
    }
}
