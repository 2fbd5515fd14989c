/*
 * Exercises MyCameraActivity under the same camera and text-canvas shadows. Each test places the
 * device at the store. camera() then builds the activity with a photo task's type, position
 * suffix, store name and watermark code, and marks its surface ready. With code 3 the shutter
 * finishes the activity with RESULT_OK and a path to a non-empty jpg ending in the position
 * suffix, draws two texts and writes GPS reference tags. Other codes change which texts are drawn,
 * and without a location the activity only toasts and stays open.
 */
package com.calverel.xiangpai.pickers;

import android.app.Activity;
import android.content.Intent;
import android.media.ExifInterface;
import android.view.SurfaceView;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.base.MyApplication;
import com.calverel.xiangpai.mycamera.MyCameraActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The watermark camera of the photo tasks (MyCameraActivity). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Device.PictureCamera.class, Device.TextCanvas.class})
public class WatermarkCameraTest {

    @Before
    public void setUp() {
        // Runs before every test; noPictureWithoutALocation changes MyApplication.x after it.
        Device.atTheStore();
    }

    // Each call builds a new activity, but TextCanvas.texts keeps what earlier shots drew until
    // cleared, which is why watermarkCodesPickTheText clears it before code 5.
    private MyCameraActivity camera(String watermark) {
        Intent intent = new Intent(MyApplication.getInstance(), MyCameraActivity.class);
        intent.putExtra("type", "HJ");
        intent.putExtra("pos", "_hj");
        intent.putExtra("storename", "联华超市");
        intent.putExtra("watermark", watermark);
        MyCameraActivity activity = Robolectric.buildActivity(MyCameraActivity.class, intent).setup().get();
        Device.surfaceReady((SurfaceView) activity.findViewById(R.id.camera_surfaceview));
        return activity;
    }

    @Test
    public void takesAWatermarkedPictureAndReturnsItsPath() throws Exception {
        MyCameraActivity activity = camera("3");
        activity.findViewById(R.id.btn_shutter).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        File picture = new File(shadowOf(activity).getResultIntent().getStringExtra("path"));
        // The file name ends with the pos extra plus .jpg, here _hj.jpg.
        assertTrue(picture.getName().endsWith("_hj.jpg"));
        assertTrue(picture.length() > 0);
        assertEquals(2, Device.TextCanvas.texts.size());
        // Code 3 draws two lines: the first ends with two spaces and 饷拍, the second is the store
        // name followed by a space.
        assertTrue(Device.TextCanvas.texts.get(0).endsWith("  饷拍"));
        assertEquals("联华超市 ", Device.TextCanvas.texts.get(1));
        ExifInterface exif = new ExifInterface(picture.getPath());
        assertEquals("N", exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF));
        assertEquals("E", exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF));
    }

    @Test
    public void watermarkCodesPickTheText() {
        // Code 0 draws nothing, code 2 draws one timestamp in yyyy-MM-dd HH:mm:ss form, and code 5
        // draws a single space and then the store name.
        camera("0").findViewById(R.id.btn_shutter).performClick();
        assertEquals(Collections.emptyList(), Device.TextCanvas.texts);

        camera("2").findViewById(R.id.btn_shutter).performClick();
        assertEquals(1, Device.TextCanvas.texts.size());
        assertTrue(Device.TextCanvas.texts.get(0).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

        Device.TextCanvas.texts.clear();
        camera("5").findViewById(R.id.btn_shutter).performClick();
        assertEquals(Arrays.asList(" ", "联华超市 "), Device.TextCanvas.texts);
    }

    @Test
    public void noPictureWithoutALocation() {
        // With MyApplication.x set to 1, the shutter only shows the not-located toast and the
        // activity does not finish.
        MyApplication.x = 1;
        MyCameraActivity activity = camera("3");
        activity.findViewById(R.id.btn_shutter).performClick();

        assertEquals("您还没有定位...", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
