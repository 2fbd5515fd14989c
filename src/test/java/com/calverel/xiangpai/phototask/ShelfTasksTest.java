/*
 * Exercises the three shelf-photo task screens in submit and update mode. A photo is added by
 * tapping a grid's last cell and choosing take-photo in the popup; Orders.cameraTakes then answers
 * the camera. Bimp's static lists hold the chosen pictures between screens, and the tests read
 * them directly. Submitting passes through a confirm dialog, after which the order's state, the
 * feedback report and the environmentphotograph JSON are checked. In that JSON each shelf's huojia
 * object holds hj and zt photo arrays. Update mode reloads the saved shelves and increments the
 * feedback's updates.
 */
package com.calverel.xiangpai.phototask;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calverel.xiangpai.R;
import com.calverel.xiangpai.activity.CommonTaskSubmitActivity;
import com.calverel.xiangpai.activity.CommonTaskUpdateActivity;
import com.calverel.xiangpai.activity.DisplayTaskSubmitActivity;
import com.calverel.xiangpai.activity.DisplayTaskUpdateActivity;
import com.calverel.xiangpai.activity.PerfectAlbumActivity;
import com.calverel.xiangpai.activity.PerfectTaskSubmitActivity2;
import com.calverel.xiangpai.activity.PerfectTaskUpdateActivity;
import com.calverel.xiangpai.base.Constants;
import com.calverel.xiangpai.multiphoto.Bimp;
import com.calverel.xiangpai.pickers.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The shelf tasks: perfect store (完美门店), secondary display (多点二陈) and multi-photo (多图任务),
 * up to six shelves of environment and theme photos.
 */
@RunWith(RobolectricTestRunner.class)
public class ShelfTasksTest {

    @Before
    public void setUp() {
        // Camera permission is granted up front so that shooting goes straight to the camera. The
        // multi-photo test denies it again to see the request.
        Orders.signedIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    private static <T extends Activity> T open(Class<T> screen, String oid, boolean update) {
        // Builds and runs the given screen with the detail intent for oid. Callers pair an update
        // class with update=true.
        return Robolectric.buildActivity(screen, Orders.detail(screen, oid, update)).setup().get();
    }

    /** Taps a grid's add cell and 拍照. */
    private static void addPhoto(Activity screen, int grid) {
        GridView cells = (GridView) screen.findViewById(grid);
        // The add cell is the grid's last item, so its position is the adapter count minus one.
        cells.performItemClick(null, cells.getAdapter().getCount() - 1, 0);
        // The grid tap opens a popup, and its take-photo button starts the camera.
        Orders.popup().getContentView().findViewById(R.id.btn_take_photo).performClick();
    }

    private static void shoot(Activity screen, int grid) throws Exception {
        addPhoto(screen, grid);
        // shoot is addPhoto followed by Orders.cameraTakes answering that screen's camera, so the
        // grid gains one picture.
        Orders.cameraTakes(screen);
    }

    /** 提交, then 上传 in the WiFi notice. */
    private static void submit(Activity screen) {
        screen.findViewById(R.id.tv_perfectsubmit).performClick();
        // The submit tap only shows a dialog; dig_sure is the tap that goes on to upload.
        Orders.tapInDialog(R.id.dig_sure);
    }

    private static JSONArray shelves(String oid) {
        // The shelves are stored as a JSON string inside the feedback, so they are parsed into an
        // array with one object per shelf.
        return JSON.parseArray(Orders.feedback(oid).getString("environmentphotograph"));
    }

    @Test
    public void perfectStoreSubmitsItsShelvesThenTheUpdateAddsAPhoto() throws Exception {
        String oid = Orders.grab(110);
        PerfectTaskSubmitActivity2 submit = open(PerfectTaskSubmitActivity2.class, oid, false);
        // Two photos go to gridview1 and one to gridviewa, three in all, which is the fewest the
        // screen accepts.
        shoot(submit, R.id.gridview1);
        shoot(submit, R.id.gridview1);
        shoot(submit, R.id.gridviewa);
        // The local path of the first theme photo is kept so the uploaded bytes can be compared
        // with the file.
        String firstTheme = Bimp.tempSelectBitmapa.get(0).getImagePath();
        ((EditText) submit.findViewById(R.id.perfecttask_addnotes)).setText("陈列完整");
        submit(submit);

        Orders.toasts("提交成功");
        assertEquals(1, Orders.order(oid).getIntValue("state"));
        assertEquals("陈列完整", Orders.feedback(oid).getString("report"));
        JSONObject shelf = shelves(oid).getJSONObject(0).getJSONObject("huojia");
        // Shelf 0's hj array holds the two gridview1 photos.
        assertEquals(2, shelf.getJSONArray("hj").size());
        String theme = shelf.getJSONArray("zt").getJSONObject(0).getString("imgurl");
        // The URL must start with Constants.OSS_ENDPOINT, followed by A, an 8-digit group and a
        // 6-digit group, the oid, and then hj1_zt1 for shelf 1's first theme photo.
        assertTrue(theme, theme.matches(Constants.OSS_ENDPOINT + "/A\\d{8}_\\d{6}_" + oid + "_hj1_zt1\\.jpg"));
        assertArrayEquals(Files.readAllBytes(new File(firstTheme).toPath()), Orders.bytes(theme));

        // 修改: the saved shelves come back; a second theme photo is added
        PerfectTaskUpdateActivity update = open(PerfectTaskUpdateActivity.class, oid, true);
        // Opening the update screen refills Bimp.tempSelectBitmapa from the saved shelf, so it
        // holds the one earlier theme photo before the new shot.
        assertEquals(1, Bimp.tempSelectBitmapa.size());
        shoot(update, R.id.gridviewa);
        submit(update);

        Orders.toasts("修改成功");
        assertEquals(1, Orders.feedback(oid).getIntValue("updates"));
        // The new shot is added to the saved one, giving two entries in zt.
        assertEquals(2, shelves(oid).getJSONObject(0).getJSONObject("huojia").getJSONArray("zt").size());
    }

    @Test
    public void fewerThanThreePhotosAreRefusedAndAtMostSixShelves() throws Exception {
        String oid = Orders.grab(110);
        PerfectTaskSubmitActivity2 submit = open(PerfectTaskSubmitActivity2.class, oid, false);
        shoot(submit, R.id.gridviewb);
        shoot(submit, R.id.gridviewb);
        // Two photos are below the three required, so the tap shows a toast and opens no dialog.
        submit.findViewById(R.id.tv_perfectsubmit).performClick();
        assertEquals("请至少添加三张图片~", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        View add = submit.findViewById(R.id.perfect_add);
        // Four taps reveal shelves 3 through 6, starting from the two shelves shown at first.
        for (int shelf = 3; shelf <= 6; shelf++) {
            add.performClick();
        }
        assertEquals(View.VISIBLE, submit.findViewById(R.id.rl_hj6).getVisibility());
        // A fifth tap is refused because six shelves are already showing.
        add.performClick();
        assertEquals("最多只能添加6组货架", ShadowToast.getTextOfLatestToast());
        // State 0 confirms that neither refusal submitted the order.
        assertEquals(0, Orders.order(oid).getIntValue("state"));
    }

    @Test
    public void multiPhotoAsksForTheCameraThenSubmitsAndChanges() throws Exception {
        // With the camera denied, the add tap asks for the permission instead of opening the
        // camera.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        String oid = Orders.grab(112);
        CommonTaskSubmitActivity submit = open(CommonTaskSubmitActivity.class, oid, false);
        addPhoto(submit, R.id.gridview1);
        String[] asked = shadowOf(submit).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.CAMERA, asked[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The grant is delivered by calling onRequestPermissionsResult with the recorded request
        // code and permissions.
        submit.onRequestPermissionsResult(shadowOf(submit).getLastRequestedPermission().requestCode, asked,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // This answers the camera that the grant let through, giving the first of three gridview1
        // photos.
        Orders.cameraTakes(submit);
        shoot(submit, R.id.gridview1);
        shoot(submit, R.id.gridview1);
        submit(submit);

        Orders.toasts("提交成功");
        // All three gridview1 shots land in shelf 0's hj array.
        assertEquals(3, shelves(oid).getJSONObject(0).getJSONObject("huojia").getJSONArray("hj").size());

        CommonTaskUpdateActivity update = open(CommonTaskUpdateActivity.class, oid, true);
        // perfect_add opens a further shelf, and its photos are taken through gridview3.
        update.findViewById(R.id.perfect_add).performClick();
        shoot(update, R.id.gridview3);
        submit(update);

        Orders.toasts("修改成功");
        // The feedback now holds two shelves, and reopening the update screen shows ll_hj3 again.
        assertEquals(2, shelves(oid).size());
        CommonTaskUpdateActivity again = open(CommonTaskUpdateActivity.class, oid, true);
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_hj3).getVisibility());
    }

    @Test
    public void displayIsPreviewedThenSubmittedAndChanged() throws Exception {
        String oid = Orders.grab(111);
        DisplayTaskSubmitActivity preview = Robolectric.buildActivity(DisplayTaskSubmitActivity.class,
                Orders.detail(DisplayTaskSubmitActivity.class, oid, false).putExtra("isPreview", true)).setup().get();
        assertEquals("任务预览", ((TextView) preview.findViewById(R.id.tv_taskTitle)).getText().toString());
        assertEquals(View.INVISIBLE, preview.findViewById(R.id.tv_perfectsubmit).getVisibility());

        DisplayTaskSubmitActivity submit = open(DisplayTaskSubmitActivity.class, oid, false);
        shoot(submit, R.id.gridview2);
        shoot(submit, R.id.gridviewb);
        // a theme photo from the album
        File picked = Device.picture("display_" + oid + ".jpg", System.currentTimeMillis() + 60000);
        GridView themes = (GridView) submit.findViewById(R.id.gridviewb);
        themes.performItemClick(null, themes.getAdapter().getCount() - 1, 0);
        Orders.popup().getContentView().findViewById(R.id.btn_pick_photo).performClick();
        // The pick-photo button starts the album for a result. Its captured intent is used to
        // build the album by hand and later to send the result back.
        ShadowActivity.IntentForResult pick = shadowOf(submit).getNextStartedActivityForResult();
        PerfectAlbumActivity album = Robolectric.buildActivity(PerfectAlbumActivity.class, pick.intent).setup().get();
        ((GridView) album.findViewById(R.id.album_myGrid)).getChildAt(0).findViewById(R.id.toggle_button).performClick();
        album.findViewById(R.id.album_ok_button).performClick();
        // receiveResult hands the album's result code and intent to the submit screen, as if the
        // album had returned.
        shadowOf(submit).receiveResult(pick.intent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        // Index 1, because the photo shot earlier in gridviewb sits at index 0.
        assertEquals(picked.getPath(), Bimp.tempSelectBitmapb.get(1).getImagePath());
        submit(submit);
        Orders.toasts("提交成功");
        String url = shelves(oid).getJSONObject(0).getJSONObject("huojia").getJSONArray("zt").getJSONObject(1).getString("imgurl");
        // The second zt URL must serve exactly the bytes of the picked file.
        assertArrayEquals(Files.readAllBytes(picked.toPath()), Orders.bytes(url));

        DisplayTaskUpdateActivity update = open(DisplayTaskUpdateActivity.class, oid, true);
        ((EditText) update.findViewById(R.id.perfecttask_addnotes)).setText("第二陈列点已补拍");
        submit(update);
        Orders.toasts("修改成功");
        assertEquals("第二陈列点已补拍", Orders.feedback(oid).getString("report"));
        // Changing only the note keeps both theme photos.
        assertEquals(2, shelves(oid).getJSONObject(0).getJSONObject("huojia").getJSONArray("zt").size());
    }
}
