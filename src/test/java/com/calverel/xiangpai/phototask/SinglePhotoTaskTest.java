/*
 * Drives the single-photo task's submit and update screens against the local server. Each test
 * signs in through Orders and grants the camera permission first. Photos return from
 * MyCameraActivity as activity results carrying a file path. Outcomes are checked in the server's
 * order and feedback rows, its stored objects, and the toasts. The tests cover a submit with a
 * coupon followed by an edit, refusal of missing photos before any upload, drafts whose files were
 * deleted, a failed upload, and a server that goes down after the uploads.
 */
package com.calverel.xiangpai.phototask;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calverel.xiangpai.Backend;
import com.calverel.xiangpai.R;
import com.calverel.xiangpai.activity.TaskUpdateActivity;
import com.calverel.xiangpai.activity.TestTaskSubmitActivity;
import com.calverel.xiangpai.base.Constants;
import com.calverel.xiangpai.bean.CardBean;
import com.calverel.xiangpai.mycamera.MyCameraActivity;
import com.calverel.xiangpai.pickers.Device;
import com.okhttp.CommonOkHttpClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The single-photo task (货架检查 and the like): three photos, a report and a coupon. */
@RunWith(RobolectricTestRunner.class)
public class SinglePhotoTaskTest {

    @Before
    public void setUp() {
        Orders.signedIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /** Taps a photo slot, 拍照, and the watermark camera hands back the picture. */
    private static void takePhoto(Activity screen, int slot, File picture) {
        // The slot opens a popup whose take-photo button starts MyCameraActivity for a result; the
        // result handed back holds the picture's path under "path".
        screen.findViewById(slot).performClick();
        Orders.popup().getContentView().findViewById(R.id.btn_take_photo).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MyCameraActivity.class.getName(), camera.intent.getComponent().getClassName());
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("path", picture.getPath()));
    }

    private static void photograph(Activity screen, String name) throws Exception {
        // One timestamp for all three pictures; the slots are environment (hj), theme (zt) and
        // detail (xj).
        long now = System.currentTimeMillis();
        takePhoto(screen, R.id.rl_huanjing, Device.picture(name + "_hj.jpg", now));
        takePhoto(screen, R.id.rl_zhuti, Device.picture(name + "_zt.jpg", now));
        takePhoto(screen, R.id.rl_xijie, Device.picture(name + "_xj.jpg", now));
    }

    @Test
    public void submitsThePhotosWithACouponThenChangesTheReport() throws Exception {
        TestTaskSubmitActivity submit = Robolectric.buildActivity(TestTaskSubmitActivity.class,
                Orders.detail(TestTaskSubmitActivity.class, "1001", false)).setup().get();
        TextView cards = (TextView) submit.findViewById(R.id.tv_cardCount);
        // The coupon count arrives from the server, so the wait holds until two coupons are shown.
        Backend.waitFor(() -> cards.getText().toString().equals("2张"));
        photograph(submit, "1001");
        ((EditText) submit.findViewById(R.id.submittask_addnotes)).setText("货架整洁");

        submit.findViewById(R.id.rl_cardCash).performClick();
        ListView coupons = (ListView) Orders.popup().getContentView().findViewById(R.id.lv_card_select);
        // Idling lays out the popup list so the row at index i exists; the coupon is found by its
        // cuoid of 2, not by position.
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < coupons.getAdapter().getCount(); i++) {
            if (((CardBean.DataBean) coupons.getAdapter().getItem(i)).getCuoid() == 2) {
                coupons.performItemClick(coupons.getChildAt(i), i, i);
            }
        }
        assertEquals("+￥2.0", cards.getText().toString());
        submit.findViewById(R.id.tv_tasksubmit).performClick();

        // Orders.toasts waits for the success toast; the order's state is then 1, and cuoid 2 is
        // kept on both feedback and order.
        Orders.toasts("提交成功");
        assertEquals(1, Orders.order("1001").getIntValue("state"));
        JSONObject feedback = Orders.feedback("1001");
        assertEquals("货架整洁", feedback.getString("report"));
        assertEquals("2", feedback.getString("cuoid"));
        assertEquals(2, Orders.order("1001").getIntValue("cuoid"));
        String hj = feedback.getString("environmentphotograph");
        // The photo URL is the storage endpoint, then "/A", 8 digits, an underscore, 6 digits and
        // "_1001_hj_img.jpg"; the stored bytes equal the local file, and the key is the URL after
        // the endpoint and its slash.
        assertTrue(hj, hj.matches(Constants.OSS_ENDPOINT + "/A\\d{8}_\\d{6}_1001_hj_img\\.jpg"));
        assertArrayEquals(Files.readAllBytes(new File(Device.folder(), "1001_hj.jpg").toPath()), Orders.bytes(hj));
        assertTrue(Orders.objectKeys().contains(hj.substring(Constants.OSS_ENDPOINT.length() + 1)));

        // 修改: the update screen finds the saved photos and report, the user rewrites the report
        TaskUpdateActivity update = Robolectric.buildActivity(TaskUpdateActivity.class,
                Orders.detail(TaskUpdateActivity.class, "1001", true)).setup().get();
        EditText notes = (EditText) update.findViewById(R.id.submittask_addnotes);
        assertEquals("货架整洁", notes.getText().toString());
        notes.setText("货架整洁，主体齐全");
        update.findViewById(R.id.tv_tasksubmit).performClick();

        Orders.toasts("修改成功");
        // One edit raises the feedback's updates count to 1.
        assertEquals(1, Orders.feedback("1001").getIntValue("updates"));
        feedback = Orders.feedback("1001");
        assertEquals("货架整洁，主体齐全", feedback.getString("report"));
        String zt = feedback.getString("themephotograph");
        // After the edit the theme photo lives under "11/1001/A" below the endpoint, not the flat
        // name the first submit used.
        assertTrue(zt, zt.startsWith(Constants.OSS_ENDPOINT + "/11/1001/A"));
        assertArrayEquals(Files.readAllBytes(new File(Device.folder(), "1001_zt.jpg").toPath()), Orders.bytes(zt));
    }

    @Test
    public void aMissingPhotoIsRefusedBeforeAnyUploadAndTheServersRefusalIsShown() throws Exception {
        TestTaskSubmitActivity submit = Robolectric.buildActivity(TestTaskSubmitActivity.class,
                Orders.detail(TestTaskSubmitActivity.class, "1001", false)).setup().get();
        long now = System.currentTimeMillis();
        takePhoto(submit, R.id.rl_huanjing, Device.picture("only_hj.jpg", now));
        takePhoto(submit, R.id.rl_zhuti, Device.picture("only_zt.jpg", now));
        // Counting stored objects before and after shows that the refused submit uploaded nothing.
        int stored = Orders.objectKeys().size();
        submit.findViewById(R.id.tv_tasksubmit).performClick();
        assertEquals("请添加全部三张照片", ShadowToast.getTextOfLatestToast());
        assertEquals(stored, Orders.objectKeys().size());

        // a completed order can't be submitted again: the server says so
        TestTaskSubmitActivity done = Robolectric.buildActivity(TestTaskSubmitActivity.class,
                Orders.detail(TestTaskSubmitActivity.class, "1004", false)).setup().get();
        photograph(done, "1004");
        done.findViewById(R.id.tv_tasksubmit).performClick();
        // Order 1004 is already in state 3; the server refuses the submit, the app toasts its
        // message, and the state is unchanged.
        Orders.toasts("该任务当前状态不能提交");
        assertEquals(3, Orders.order("1004").getIntValue("state"));
    }

    @Test
    public void aDraftWhosePhotoIsGoneIsRefusedAndAFailedUploadCanBeRetried() throws Exception {
        TestTaskSubmitActivity draft = Robolectric.buildActivity(TestTaskSubmitActivity.class,
                Orders.detail(TestTaskSubmitActivity.class, "1001", false)).setup().get();
        photograph(draft, "gone");
        // The draft stores paths to the "gone" pictures, which the screens built later restore.
        draft.findViewById(R.id.tv_tasksave).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        // the detail photo was deleted since: the restored draft is refused on both screens
        assertTrue(new File(Device.folder(), "gone_xj.jpg").delete());
        // Counting objects here shows that neither refusal below uploads anything.
        int stored = Orders.objectKeys().size();
        TestTaskSubmitActivity submit = Robolectric.buildActivity(TestTaskSubmitActivity.class,
                Orders.detail(TestTaskSubmitActivity.class, "1001", false)).setup().get();
        submit.findViewById(R.id.tv_tasksubmit).performClick();
        assertEquals("请添加全部三张照片", ShadowToast.getTextOfLatestToast());
        TaskUpdateActivity update = Robolectric.buildActivity(TaskUpdateActivity.class,
                Orders.detail(TaskUpdateActivity.class, "1001", true)).setup().get();
        update.findViewById(R.id.tv_tasksubmit).performClick();
        assertEquals("请添加全部三张照片", ShadowToast.getTextOfLatestToast());
        assertEquals(stored, Orders.objectKeys().size());

        // a new detail photo, but the environment photo is gone too: its upload fails, and the
        // user is told and can submit again
        takePhoto(submit, R.id.rl_xijie, Device.picture("gone_xj2.jpg", System.currentTimeMillis()));
        assertTrue(new File(Device.folder(), "gone_hj.jpg").delete());
        submit.findViewById(R.id.tv_tasksubmit).performClick();
        // The environment file no longer exists, so its upload fails; the submit button is
        // clickable again and the order stays in state 0.
        Orders.toasts("环境图片上传失败");
        assertTrue(submit.findViewById(R.id.tv_tasksubmit).isClickable());
        assertEquals(0, Orders.order("1001").getIntValue("state"));
    }

    @Test
    public void aSubmitThatFailsAfterTheUploadsCanBeTappedAgain() throws Exception {
        TestTaskSubmitActivity submit = Robolectric.buildActivity(TestTaskSubmitActivity.class,
                Orders.detail(TestTaskSubmitActivity.class, "1001", false)).setup().get();
        photograph(submit, "down");
        submit.findViewById(R.id.tv_tasksave).performClick();
        TaskUpdateActivity update = Robolectric.buildActivity(TaskUpdateActivity.class,
                Orders.detail(TaskUpdateActivity.class, "1001", true)).setup().get();
        // Waits until the screens' loads are done, so taking the server down affects only the
        // submits.
        Backend.waitFor(CommonOkHttpClient::isIdle);

        // the photos upload, then the server is unreachable for the submit itself
        Backend.down();
        for (Activity screen : new Activity[]{submit, update}) {
            // Clears earlier toasts so the wait matches this screen's failure toast, not the
            // previous screen's.
            ShadowToast.reset();
            screen.findViewById(R.id.tv_tasksubmit).performClick();
            Orders.toasts("任务提交失败,请检查网络或重试~");
            assertTrue(screen.findViewById(R.id.tv_tasksubmit).isClickable());
        }
    }
}
