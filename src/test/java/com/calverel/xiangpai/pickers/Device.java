package com.calverel.xiangpai.pickers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.calverel.xiangpai.base.MyApplication;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers for the phone's camera and pictures: the camera takes the picture a test gives it,
 * canvases note the text drawn on them (Robolectric's canvas draws no pixels), pictures are made
 * in the app's picture folder.
 */
public final class Device {

    private Device() {
    }

    /** The camera: takePicture hands the JPEG callback the picture in {@link #jpeg}. */
    @Implements(Camera.class)
    public static class PictureCamera extends ShadowCamera {
        static byte[] jpeg;
        @RealObject
        private Camera camera;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                Camera.PictureCallback jpegCallback) {
            jpegCallback.onPictureTaken(jpeg, camera);
        }
    }

    /** A canvas that notes every text drawn on it in {@link #texts}. */
    @Implements(Canvas.class)
    public static class TextCanvas extends ShadowLegacyCanvas {
        static final List<String> texts = new ArrayList<>();

        @Implementation
        protected void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
            super.drawText(text, x, y, paint);
        }
    }

    /** A phone at the store: the camera takes a plain picture, canvases are blank, the location is known. */
    static void atTheStore() {
        PictureCamera.jpeg = jpeg(320, 240);
        TextCanvas.texts.clear();
        MyApplication.x = 31.2304;
        MyApplication.y = 121.4737;
        folder();
    }

    /** A plain blue JPEG of this size. */
    public static byte[] jpeg(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** The app's picture folder, Pictures/XiangPai. */
    static File folder() {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "XiangPai");
        folder.mkdirs();
        return folder;
    }

    /** A picture in the app's folder, last written at the given time. */
    static File picture(String name, long time) throws IOException {
        File file = new File(folder(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(jpeg(40, 30));
        }
        file.setLastModified(time);
        return file;
    }

    /** The screen shows the preview: the surface's callbacks hear it was made. */
    static void surfaceReady(SurfaceView view) {
        SurfaceHolder holder = view.getHolder();
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 0, 320, 470);
        }
    }
}
