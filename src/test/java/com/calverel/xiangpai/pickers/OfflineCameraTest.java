/*
 * Drives OfflineCameraActivity through Robolectric with Device's camera and text-canvas shadows.
 * setUp places the device at the store, gives AMapLocationClient a fixed location and builds the
 * activity from an intent. It then marks the camera surface ready, which must happen before any
 * test clicks. One test takes a picture and checks the toast's saved path, the folder, the
 * coordinates drawn as watermark text and the re-enabled capture button. The other turns the
 * watermark off with the switch and checks that nothing is drawn and that the setting is stored on
 * the user info.
 */
package com.calverel.xiangpai.pickers;

import android.content.Intent;
import android.view.SurfaceView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.calverel.xiangpai.R;
import com.calverel.xiangpai.View.SwitchButton;
import com.calverel.xiangpai.base.MyApplication;
import com.calverel.xiangpai.mycamera.OfflineCameraActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The drawer's offline camera (OfflineCameraActivity), opened as MenuActivity opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Device.PictureCamera.class, Device.TextCanvas.class})
public class OfflineCameraTest {

    private OfflineCameraActivity activity;

    @Before
    public void setUp() {
        Device.atTheStore();
        // The watermark must show these coordinates (31.2304, 121.4737), not the 1.0 values put in
        // the intent, as the first test's check of texts index 1 requires.
        AMapLocation here = new AMapLocation("stand-in");
        here.setLatitude(31.2304);
        here.setLongitude(121.4737);
        here.setAltitude(12);
        AMapLocationClient.setStandInLocation(here);
        Intent intent = new Intent(MyApplication.getInstance(), OfflineCameraActivity.class);
        intent.putExtra("lat", 1.0);
        intent.putExtra("lon", 1.0);
        activity = Robolectric.buildActivity(OfflineCameraActivity.class, intent).setup().get();
        // Runs the main-looper tasks queued during setup, so they finish before the surface is
        // reported ready.
        ShadowLooper.idleMainLooper();
        Device.surfaceReady((SurfaceView) activity.findViewById(R.id.camera_surfaceview));
    }

    @After
    public void tearDown() {
        // AMapLocationClient is set through a static call, so the location is cleared here to keep
        // it from reaching tests that run later.
        AMapLocationClient.setStandInLocation(null);
    }

    @Test
    public void savesAWatermarkedPictureForTheAlbum() {
        activity.findViewById(R.id.capture).performClick();

        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast.startsWith("拍照成功，照片已保存在"));
        // The path is whatever follows the fixed prefix of the toast; a regular file there proves
        // the picture was written.
        File picture = new File(toast.substring("拍照成功，照片已保存在".length()));
        assertTrue(picture.isFile());
        assertEquals(Device.folder(), picture.getParentFile());
        assertEquals("31.2304 ，121.4737", Device.TextCanvas.texts.get(1));
        // The capture button is enabled again once the shot is saved.
        assertTrue(activity.findViewById(R.id.capture).isEnabled());
    }

    @Test
    public void theSwitchTurnsTheWatermarkOffAndKeepsIt() {
        ((SwitchButton) activity.findViewById(R.id.noti_switch)).setChecked(true);
        activity.findViewById(R.id.capture).performClick();

        // An empty list means nothing was drawn on the picture once the switch was checked, and
        // isOpenwater then reads false, so the choice is kept on the user info after the capture.
        assertEquals(Collections.emptyList(), Device.TextCanvas.texts);
        assertFalse(MyApplication.getInstance().getUserInfo().isOpenwater());
    }
}
