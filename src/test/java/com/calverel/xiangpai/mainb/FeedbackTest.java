/*
 * Drives the feedback form the way the hub opens it, with the server's state held by Backend and
 * read back as JSON tables. Before each test, Backend.reset() and Phone.storage() put the tables
 * back to their seed rows and point the FileProvider at the current storage folders. The first
 * test fills in the form, adds a camera photo and submits it. It then checks the new leaveMessages
 * row and the stored object its URL names. The second test checks the two refusals that keep a
 * message from being saved: empty content, and an unknown token.
 */
package com.calverel.xiangpai.mainb;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calverel.xiangpai.Backend;
import com.calverel.xiangpai.R;
import com.calverel.xiangpai.activity.CustomQuestionsActivity;
import com.calverel.xiangpai.activity.FeedBackActivity;
import com.calverel.xiangpai.base.Constants;
import com.calverel.xiangpai.base.MyApplication;
import com.calverel.xiangpai.pickers.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Feedback: the drawer's feedback hub, the form, its photo uploaded to object storage. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    /**
     * Runs before each test, so leaveMessages holds only its seed row. That is why the new message
     * is read at index 1, and why a size of 1 means nothing was added.
     */
    @Before
    public void setUp() throws Exception {
        Backend.reset();
        Phone.storage();
    }

    /** The feedback form as the drawer's 问题反馈 entry opens it. */
    private static FeedBackActivity openForm() {
        // The hub's started intent must target FeedBackActivity and is then reused to build the
        // form, so the form gets whatever extras the hub put on it.
        CustomQuestionsActivity hub = Robolectric.buildActivity(CustomQuestionsActivity.class, new Intent()).setup().get();
        hub.findViewById(R.id.ll_feedback).performClick();
        Intent intent = shadowOf(hub).getNextStartedActivity();
        assertEquals(FeedBackActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(FeedBackActivity.class, intent).setup().get();
    }

    /**
     * Reads Backend.state() afresh on each call, so the table includes rows added since the reset.
     */
    private static JSONArray table(String name) {
        return Backend.state().getJSONArray(name);
    }

    @Test
    public void feedbackWithAPhotoReachesTheServer() throws Exception {
        Backend.loginAs(Backend.USER1_PHONE, Backend.USER1_TOKEN);
        // Granting the camera up front lets the take-photo button go straight to the capture
        // intent instead of asking for the permission.
        shadowOf(MyApplication.getInstance()).grantPermissions(Manifest.permission.CAMERA);
        FeedBackActivity form = openForm();
        // Polls until ll_zxkf is visible; the test fills in the form only after that.
        Backend.waitFor(() -> form.findViewById(R.id.ll_zxkf).getVisibility() == View.VISIBLE);

        ((EditText) form.findViewById(R.id.tv_feedback_content)).setText("地图上的门店位置不对");
        ((EditText) form.findViewById(R.id.tv_feedback_contact)).setText("13800000001");
        GridView grid = (GridView) form.findViewById(R.id.gridview);
        // Position 0 is tapped with a null view to open the photo-source popup that the next line
        // reads from the application shadow.
        grid.performItemClick(null, 0, 0);
        shadowOf(MyApplication.getInstance()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_take_photo).performClick();
        Intent camera = shadowOf(form).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the camera writes the photo where the form asked, then answers OK
        Phone.write(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "imageTest.jpg"), Device.jpeg(1200, 1600));
        // The result carries no data, only RESULT_OK. The grid must then hold 2 entries, one more
        // than the single tile tapped at position 0.
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(2, grid.getAdapter().getCount());

        form.findViewById(R.id.tv_feedback_submit).performClick();
        // Submitting is asynchronous (upload, then request), so the test waits for the success
        // toast rather than asserting at once.
        Backend.waitFor(() -> "反馈已提交".equals(ShadowToast.getTextOfLatestToast()));

        JSONObject message = table("leaveMessages").getJSONObject(1);
        assertEquals("地图上的门店位置不对", message.getString("message"));
        assertEquals("13800000001", message.getString("contact"));
        // The url field is itself a JSON array held as a string; its first element is the photo's
        // full URL.
        String url = JSON.parseArray(message.getString("url")).getString(0);
        // \Q…\E quotes the endpoint literally. The key must be feedback/A followed by eight
        // digits, an underscore, six digits, then _feedback_1.jpg.
        assertTrue(url, url.matches("\\Q" + Constants.OSS_ENDPOINT + "/\\Efeedback/A\\d{8}_\\d{6}_feedback_1\\.jpg"));
        // The +1 skips the slash after the endpoint. With an endpoint of 20 characters,
        // substring(21) starts at "feedback/", which is the object key.
        String key = url.substring(Constants.OSS_ENDPOINT.length() + 1);
        JSONObject stored = null;
        // Keeps the last object whose key matches. If none matches, stored stays null and the next
        // line fails with a NullPointerException.
        for (Object o : table("objects")) {
            if (key.equals(((JSONObject) o).getString("key"))) {
                stored = (JSONObject) o;
            }
        }
        assertEquals(Constants.OSS_BUCKET_NAME, stored.getString("bucket"));
        assertTrue(stored.getIntValue("size") > 0);
        // The form finishes itself only after a successful submit.
        assertTrue(form.isFinishing());
    }

    @Test
    public void emptyFeedbackIsRefusedAndAnUnknownUserIsAskedToLogIn() {
        // User 2's phone with a token the server does not know, so any request the form sends is
        // rejected.
        Backend.loginAs(Backend.USER2_PHONE, "no-such-token");
        FeedBackActivity form = openForm();
        // Empty content is refused before any request is sent, so the toast is checked directly
        // without waiting.
        form.findViewById(R.id.tv_feedback_submit).performClick();
        assertEquals("请输入留言反馈", ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.tv_feedback_content)).setText("没有照片的反馈");
        form.findViewById(R.id.tv_feedback_submit).performClick();
        // With content filled in, the request goes out and the unknown token brings back 请先登录.
        Backend.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        // Still only the seed row: the rejected message was not stored, and the form stays open.
        assertEquals(1, table("leaveMessages").size());
        assertFalse(form.isFinishing());
    }
}
