/*
 * Drives the scored questionnaire screen under Robolectric by tapping answers into the question
 * views inside R.id.ll_module. A wrong answer must be refused with a toast and leave the order's
 * state at 0. The corrected answers must then move the state to 1 and record the invite card's
 * money in the order and feedback. The same order is reopened in update mode, which shows the card
 * amount again and sends a change that is counted in the feedback's updates field.
 */
package com.calverel.xiangpai.phototask;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calverel.xiangpai.Backend;
import com.calverel.xiangpai.R;
import com.calverel.xiangpai.activity.QuestionnaireScoreActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** The scored questionnaire (问卷调查, qtype 3): only right answers are submitted; an invite card adds money. */
@RunWith(RobolectricTestRunner.class)
public class ScoredQuestionnaireTest {

    @Before
    public void setUp() {
        // Sign-in state is set before each test, ahead of any activity being built.
        Orders.signedIn();
    }

    /**
     * The update flag chooses submit or change mode in the intent from Orders.detail. setup() runs
     * the activity through create, start and resume before it is returned.
     */
    private static QuestionnaireScoreActivity open(String oid, boolean update) {
        return Robolectric.buildActivity(QuestionnaireScoreActivity.class,
                Orders.detail(QuestionnaireScoreActivity.class, oid, update)).setup().get();
    }

    /** Taps option n of question q (a radio button or a check box). */
    private static void tap(QuestionnaireScoreActivity screen, int question, int id, int option) {
        // question is the child index within ll_module, so 0 is the first question. option counts
        // from 0 among the children of the group with the given id.
        View item = ((LinearLayout) screen.findViewById(R.id.ll_module)).getChildAt(question);
        ((ViewGroup) item.findViewById(id)).getChildAt(option).performClick();
    }

    @Test
    public void aWrongAnswerIsRefusedThenTheRightOnesAreSubmittedWithTheInviteCardAndChanged() {
        String oid = Orders.grab(114);
        QuestionnaireScoreActivity screen = open(oid, false);
        TextView invite = (TextView) screen.findViewById(R.id.tv_useful_card);
        // The invite card amount is filled in later, so the test waits until it reads +3元 before
        // tapping anything.
        Backend.waitFor(() -> invite.getText().toString().equals("+3元"));

        // Question 0 gets option 1, the wrong answer here, and question 1 gets its first two check
        // boxes.
        tap(screen, 0, R.id.radiogroup_dx, 1);
        tap(screen, 1, R.id.ux_cbs, 0);
        tap(screen, 1, R.id.ux_cbs, 1);
        screen.findViewById(R.id.tasksubmit).performClick();
        // After the refusal ll_dx is still visible and state is still 0, which shows nothing was
        // submitted.
        assertEquals("您有题目回答错误，请输入正确答案后提交", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_dx).getVisibility());
        assertEquals(0, Orders.order(oid).getIntValue("state"));

        // Only question 0 is changed, to option 0. The check boxes tapped on question 1 stay as
        // they were.
        tap(screen, 0, R.id.radiogroup_dx, 0);
        screen.findViewById(R.id.tasksubmit).performClick();
        Orders.toasts("提交成功");
        assertEquals(1, Orders.order(oid).getIntValue("state"));
        // money2 holds the 3.0 added by the invite card, and isUseInviteCard is stored as the
        // string "1".
        assertEquals(3.0, Orders.order(oid).getDoubleValue("money2"), 0);
        assertEquals("1", Orders.feedback(oid).getString("isUseInviteCard"));

        // 修改: the cached answers come back and are sent as an update
        QuestionnaireScoreActivity update = open(oid, true);
        // In update mode the amount reads +3.0元, unlike the +3元 shown on the first visit.
        assertEquals("+3.0元", ((TextView) update.findViewById(R.id.tv_useful_card)).getText().toString());
        update.findViewById(R.id.tasksubmit).performClick();
        Orders.toasts("修改成功");
        // Submitting with no new taps still counts as one change.
        assertEquals(1, Orders.feedback(oid).getIntValue("updates"));
    }
}
