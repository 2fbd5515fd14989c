/*
 * Runs the burst camera for question index 7 with a limit of 2 pictures. Device's shadows stand in
 * for the camera and the canvas: the camera returns a prepared JPEG and the canvas records each
 * text drawn. Each shutter tap adds a file in the picture folder to ntMapList entry 7, after two
 * watermark lines are drawn: one ending in 饷拍, and the location. Back ends the screen with
 * RESULT_OK. A shutter tap is refused with a toast when MyApplication.x is 1, or once the limit is
 * reached.
 */
package com.calverel.xiangpai.pickers;

import android.app.Activity;
import android.content.Intent;
import android.view.SurfaceView;
import android.widget.TextView;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.base.MyApplication;
import com.calverel.xiangpai.multiphoto.Bimp;
import com.calverel.xiangpai.multiphoto.ImageItem;
import com.calverel.xiangpai.mycamera.BurstCameraActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The burst camera of a template task's multi-picture question (BurstCameraActivity). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Device.PictureCamera.class, Device.TextCanvas.class})
public class BurstCameraTest {

    private BurstCameraActivity activity;

    @Before
    public void setUp() {
        // atTheStore sets the coordinates and the camera's JPEG, and clears the recorded texts, so
        // each test starts with none.
        Device.atTheStore();
        // This string is what the second watermark line must show.
        MyApplication.location = "上海市黄浦区南京东路100号";
        // An empty list is placed under the same index sent in the intent, for the camera to fill.
        Bimp.ntMapList.put(7, new ArrayList<ImageItem>());
        Intent intent = new Intent(MyApplication.getInstance(), BurstCameraActivity.class);
        intent.putExtra("target", 0);
        intent.putExtra("max", 2);
        intent.putExtra("index", 7);
        intent.putExtra("watermark", "6");
        intent.putExtra("storename", "联华超市");
        intent.putExtra("oid", "1001");
        activity = Robolectric.buildActivity(BurstCameraActivity.class, intent).setup().get();
        // The surface callbacks are run by hand here, before any shutter tap.
        Device.surfaceReady((SurfaceView) activity.findViewById(R.id.camera_surfaceview));
    }

    @Test
    public void picturesJoinTheQuestionsListAndGoBack() {
        activity.findViewById(R.id.btn_shutter_).performClick();
        activity.findViewById(R.id.btn_shutter_).performClick();

        // Two taps give two pictures, which matches max.
        assertEquals("已拍摄2张", ((TextView) activity.findViewById(R.id.picCounts)).getText().toString());
        assertEquals(2, Bimp.ntMapList.get(7).size());
        File picture = new File(Bimp.ntMapList.get(7).get(0).getImagePath());
        assertTrue(picture.isFile());
        assertEquals(Device.folder(), picture.getParentFile());
        // Texts 0 and 1 are the first picture's two watermark lines, in the order drawn.
        assertTrue(Device.TextCanvas.texts.get(0).endsWith("  饷拍"));
        assertEquals("上海市黄浦区南京东路100号", Device.TextCanvas.texts.get(1));

        activity.findViewById(R.id.offlinecamera_back).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusesPastTheLimitOrWithoutALocation() {
        // With x set to 1 the shutter refuses with a toast and adds nothing.
        MyApplication.x = 1;
        activity.findViewById(R.id.btn_shutter_).performClick();
        assertEquals("您还没有定位...", ShadowToast.getTextOfLatestToast());
        assertEquals(0, Bimp.ntMapList.get(7).size());

        MyApplication.x = 31.2304;
        activity.findViewById(R.id.btn_shutter_).performClick();
        // Two taps reach the limit of 2; the third is refused and the list stays at 2.
        activity.findViewById(R.id.btn_shutter_).performClick();
        activity.findViewById(R.id.btn_shutter_).performClick();
        assertEquals("当前模块最多拍摄2张,无需继续拍摄", ShadowToast.getTextOfLatestToast());
        assertEquals(2, Bimp.ntMapList.get(7).size());
    }
}
