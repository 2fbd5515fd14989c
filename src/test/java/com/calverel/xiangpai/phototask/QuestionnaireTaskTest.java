/*
 * Runs the questionnaire task for order 1003, first in submit mode and then in update mode. In
 * submit mode, the test picks one album photo and writes a report on the first page, answers two
 * questions on the page 下一步 opens, and submits. It then checks the server's order state, report,
 * details and answers, and that the uploaded object's bytes equal the picked file. Reopening in
 * update mode must bring back the saved answers. Changing only the second answer must bump the
 * update count and keep the first answer as it was. Orders.signedIn() before the test resets the
 * server, logs in user 1, sets location and GPS, and empties the shared photo lists.
 */
package com.calverel.xiangpai.phototask;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calverel.xiangpai.R;
import com.calverel.xiangpai.activity.AlbumActivity;
import com.calverel.xiangpai.activity.PhotosAndQuestionsTaskActivity;
import com.calverel.xiangpai.activity.QuestionsAndSubmitActivity;
import com.calverel.xiangpai.base.Constants;
import com.calverel.xiangpai.pickers.Device;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The photo + questionnaire task (问卷调查): photos and a report, then the questions, then submit. */
@RunWith(RobolectricTestRunner.class)
public class QuestionnaireTaskTest {

    @Before
    public void setUp() {
        Orders.signedIn();
    }

    /** The first page, then 下一步: the questions page it opens. */
    private static QuestionsAndSubmitActivity questions(PhotosAndQuestionsTaskActivity photos) {
        // Taps 下一步 and builds the questions page from the intent it started. Idling the main
        // looper lets the page's posted loading fill the list before the caller reads its rows.
        photos.findViewById(R.id.paqtv_tasksubmit).performClick();
        Intent next = shadowOf(photos).getNextStartedActivity();
        QuestionsAndSubmitActivity page = Robolectric.buildActivity(QuestionsAndSubmitActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        return page;
    }

    /** Taps an option of a question (the list's first row is the pull-to-refresh header). */
    private static void answer(QuestionsAndSubmitActivity page, int question, int option) {
        // getChildAt counts only rows already laid out, and row 0 is the pull-to-refresh header.
        // So question 0 is child 1; for example, answer(page, 1, R.id.rb_b) taps child 2.
        ListView rows = ((PullToRefreshListView) page.findViewById(R.id.lv_questions)).getRefreshableView();
        rows.getChildAt(question + 1).findViewById(option).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * environmeninfo holds the answers as a JSON array string. Each element's answer is an array
     * of arrays, and the chosen text is answer[0][0].
     */
    private static JSONArray answers(String oid) {
        return JSON.parseArray(Orders.feedback(oid).getString("environmeninfo"));
    }

    @Test
    public void picksAPhotoAnswersAndSubmitsThenChangesAnAnswer() throws Exception {
        // The uploaded bytes are later compared with this file, so the test expects it to be the
        // album's first cell.
        File picture = Device.picture("shelf_1003.jpg", System.currentTimeMillis());
        PhotosAndQuestionsTaskActivity photos = Robolectric.buildActivity(PhotosAndQuestionsTaskActivity.class,
                Orders.detail(PhotosAndQuestionsTaskActivity.class, "1003", false)).setup().get();
        GridView grid = (GridView) photos.findViewById(R.id.paqgridview);
        // Tapping grid slot 0 opens the photo-source popup; 从相册 ("pick photo") starts the album
        // for a result.
        grid.performItemClick(null, 0, 0);
        Orders.popup().getContentView().findViewById(R.id.btn_pick_photo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(photos).getNextStartedActivityForResult();
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, pick.intent).setup().get();
        ((GridView) album.findViewById(R.id.album_myGrid)).getChildAt(0).findViewById(R.id.toggle_button).performClick();
        album.findViewById(R.id.album_ok_button).performClick();
        // The result carries no data, so the screen must get the pick from what the album left
        // rather than from the intent.
        shadowOf(photos).receiveResult(pick.intent, Activity.RESULT_OK, null);
        ((EditText) photos.findViewById(R.id.paqsubmittask_addnotes)).setText("门店调研完成");

        QuestionsAndSubmitActivity page = questions(photos);
        assertEquals("饮料货架调查", ((TextView) page.findViewById(R.id.qs_title)).getText().toString());
        answer(page, 0, R.id.rb_a);
        answer(page, 1, R.id.rb_b);
        // Counts answered questions: two taps on two different questions give "2".
        assertEquals("2", ((TextView) page.findViewById(R.id.tv_countnow)).getText().toString());
        page.findViewById(R.id.qas_tasksubmit).performClick();

        Orders.toasts("提交成功");
        JSONObject feedback = Orders.feedback("1003");
        // After submit, the order's state must be 1.
        assertEquals(1, Orders.order("1003").getIntValue("state"));
        assertEquals("门店调研完成", feedback.getString("report"));
        // detailsinfo pairs the questionnaire title with "1".
        assertEquals("[\"饮料货架调查\",\"1\"]", feedback.getString("detailsinfo"));
        // The second question's saved answer is the text of option B.
        assertEquals("B.中间位置", answers("1003").getJSONObject(1).getJSONArray("answer").getJSONArray(0).getString(0));
        String url = JSON.parseArray(feedback.getString("environmentphotograph")).getJSONObject(0).getString("imgurl");
        // The photo key is 13/1003/ followed by A, eight digits, underscore, six digits, then
        // _1003_1.jpg.
        assertTrue(url, url.matches(Constants.OSS_ENDPOINT + "/13/1003/A\\d{8}_\\d{6}_1003_1\\.jpg"));
        // The object served at the URL must equal the picked file byte for byte.
        assertArrayEquals(Files.readAllBytes(picture.toPath()), Orders.bytes(url));

        // 修改: the saved photo and answers come back; the second answer changes
        PhotosAndQuestionsTaskActivity again = Robolectric.buildActivity(PhotosAndQuestionsTaskActivity.class,
                Orders.detail(PhotosAndQuestionsTaskActivity.class, "1003", true)).setup().get();
        // Update mode: the questions page is opened again without touching the photos, which must
        // come back from the saved order.
        QuestionsAndSubmitActivity change = questions(again);
        answer(change, 1, R.id.rb_c);
        change.findViewById(R.id.qas_tasksubmit).performClick();

        Orders.toasts("修改成功");
        // One change gives updates == 1; the untouched first answer keeps option A and the second
        // becomes option C.
        assertEquals(1, Orders.feedback("1003").getIntValue("updates"));
        assertEquals("A.有", answers("1003").getJSONObject(0).getJSONArray("answer").getJSONArray(0).getString(0));
        assertEquals("C.底层", answers("1003").getJSONObject(1).getJSONArray("answer").getJSONArray(0).getString(0));
    }
}
