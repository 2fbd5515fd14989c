/*
 * Checks the grade and points screens against Backend for USER1. The grade screen shows grade,
 * points, star level and privileges, and it leads to the credit details. The points summary shows
 * points as text and stars, and it leads back to the grade screen. The points record list loads a
 * first page of ten and one more page of two on a pull-up, then reports that nothing is left; for
 * USER2 it shows an empty notice. Rows are laid out with CouponsTest.row, and pullUp fakes the
 * drag that asks for the next page.
 */
package com.calverel.xiangpai.training;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.calverel.xiangpai.Backend;
import com.calverel.xiangpai.R;
import com.calverel.xiangpai.activity.GradeDetailActivity;
import com.calverel.xiangpai.activity.MyGradeActivity;
import com.calverel.xiangpai.activity.MyIntegralActivity;
import com.calverel.xiangpai.activity.MyJiFenActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The user's grade with its credit and points, and the points records.
 */
@RunWith(RobolectricTestRunner.class)
public class GradeTest {

    @Before
    public void setUp() {
        Backend.reset();
        Backend.loginAs(Backend.USER1_PHONE, Backend.USER1_TOKEN);
        // MyJiFenActivity.list is static, so records from an earlier activity would stay in it.
        // Clearing it here, and again before the USER2 screen, keeps the counts below exact.
        MyJiFenActivity.list.clear();
    }

    @Test
    public void gradeScreenShowsTheUsersGradeAndValues() {
        MyGradeActivity grade = Robolectric.buildActivity(MyGradeActivity.class, new Intent()).setup().get();
        // The grade arrives after setup(), so the test waits for it before checking the other
        // fields at once.
        Backend.waitFor(() -> "85".equals(text(grade, R.id.tv_grade)));
        assertEquals("165", text(grade, R.id.tv_jifen));
        assertEquals("三星用户", text(grade, R.id.tv_level1));
        assertEquals("用户单次最多可抢20个任务", text(grade, R.id.tv_level3));
        assertEquals("用户申请提现后，将于72小时内到账", text(grade, R.id.tv_tixian2));

        grade.findViewById(R.id.tv_credit).performClick();
        assertEquals(GradeDetailActivity.class.getName(),
                shadowOf(grade).getNextStartedActivity().getComponent().getClassName());

        // A wrong token makes the grade request fail with the login toast.
        Backend.loginAs(Backend.USER1_PHONE, "expired-token");
        Robolectric.buildActivity(MyGradeActivity.class, new Intent()).setup();
        Backend.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void pointsSummaryShowsPointsAndStars() {
        MyIntegralActivity points = Robolectric.buildActivity(MyIntegralActivity.class, new Intent()).setup().get();
        // On this screen tv_grade holds the points (165), not the grade shown on MyGradeActivity.
        Backend.waitFor(() -> "165".equals(text(points, R.id.tv_grade)));
        assertEquals("三星用户", text(points, R.id.tv_star));
        // "三星用户" matches a rating of exactly 3 stars; the delta of 0 allows no difference.
        assertEquals(3f, ((RatingBar) points.findViewById(R.id.ratingBar)).getRating(), 0f);
        points.findViewById(R.id.rl_myprivilege).performClick();
        assertEquals(MyGradeActivity.class.getName(),
                shadowOf(points).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pointsListPagesThroughTheRecords() {
        MyJiFenActivity records = Robolectric.buildActivity(MyJiFenActivity.class, new Intent()).setup().get();
        PullToRefreshListView pull = records.findViewById(R.id.lv_myjf);
        ListView list = pull.getRefreshableView();
        // Pull header plus the first page of ten records, newest first.
        Backend.waitFor(() -> list.getAdapter().getCount() == 1 + 10);
        View newest = CouponsTest.row(list, 0);
        assertEquals("完成任务", TrainingTest.text(newest, R.id.jf_state));
        assertEquals("完成可口可乐门店检查-货架检查", TrainingTest.text(newest, R.id.jf_contents));
        assertEquals("+5", TrainingTest.text(newest, R.id.tv_jifen));

        pullUp(pull);
        // A second page adds two records, giving 12 rows after the header. The last one, at index
        // 11, is the registration record.
        Backend.waitFor(() -> list.getAdapter().getCount() == 1 + 12);
        assertEquals("新用户注册", TrainingTest.text(CouponsTest.row(list, 11), R.id.jf_contents));
        pullUp(pull);
        // Checked without waiting: the "no more data" toast is already shown when pullUp returns.
        assertEquals("没有更多数据了~", ShadowToast.getTextOfLatestToast());

        MyJiFenActivity.list.clear();
        Backend.loginAs(Backend.USER2_PHONE, Backend.USER2_TOKEN);
        MyJiFenActivity none = Robolectric.buildActivity(MyJiFenActivity.class, new Intent()).setup().get();
        // USER2 has no points records, so the empty notice appears with its own text.
        Backend.waitFor(() -> none.findViewById(R.id.tv_jfno).getVisibility() == View.VISIBLE);
        assertEquals("暂无积分记录~", text(none, R.id.tv_jfno));
    }

    /** Drags the list up from its end, as a user pulls to load the next page. */
    private static void pullUp(PullToRefreshListView pull) {
        ListView list = pull.getRefreshableView();
        // The adapter count includes the header, so count - 2 is the last data row. For example,
        // count 11 gives row 9, at adapter position 10, the list's end.
        CouponsTest.row(list, list.getAdapter().getCount() - 2);
        long now = SystemClock.uptimeMillis();
        float x = pull.getWidth() / 2f;
        float y = pull.getHeight() / 2f;
        pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down at the centre and an up 300 px higher, 100 ms later, form the upward drag that
        // pull-to-refresh reads as a request for more.
        pull.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, y - 300, 0));
    }

    /**
     * Reads a TextView directly on an activity. TrainingTest.text is used instead for row views.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
