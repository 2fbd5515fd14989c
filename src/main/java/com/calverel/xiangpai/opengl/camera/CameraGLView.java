package com.calverel.xiangpai.opengl.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.calverel.xiangpai.opengl.record.MediaVideoEncoder;

import java.io.IOException;

/**
 * The floating recorder's camera view: shows the back camera's preview and hands the camera to the
 * video track while a recording runs.
 */
public class CameraGLView extends SurfaceView {

    /**
     * These sizes are only handed out by the getters below, to be used for the video track;
     * nothing here sets the camera's own preview size.
     */
    private static final int VIDEO_WIDTH = 1280;
    private static final int VIDEO_HEIGHT = 720;

    private Camera camera;

    public CameraGLView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // The camera may not be open yet. In that case onResume starts the preview later,
                // because by then the surface is valid.
                if (camera == null) {
                    return;
                }
                try {
                    camera.setPreviewDisplay(holder);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                camera.startPreview();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
    }

    /**
     * Opens the camera, if not open yet, and starts its preview here when the surface exists, else
     * once it is created.
     */
    public void onResume() {
        if (camera != null) {
            return;
        }
        // Camera.open() opens the first back-facing camera and returns null when the device has
        // none.
        camera = Camera.open();
        if (camera == null) {
            return;
        }
        // Without a valid surface the preview has nowhere to draw; surfaceCreated starts it once
        // the surface exists.
        if (getHolder().getSurface() == null || !getHolder().getSurface().isValid()) {
            return;
        }
        try {
            camera.setPreviewDisplay(getHolder());
        } catch (IOException e) {
            e.printStackTrace();
        }
        camera.startPreview();
    }

    /**
     * Given the video track when a recording is prepared, null when it stopped.
     */
    public void setVideoEncoder(MediaVideoEncoder encoder) {
        if (camera == null) {
            return;
        }
        if (encoder != null) {
            // MediaRecorder can use the camera only after this process unlocks it. lock() takes
            // the camera back once the recording has stopped, so the preview can go on.
            camera.unlock();
            encoder.setCamera(camera, getHolder().getSurface());
        } else {
            camera.lock();
        }
    }

    public int getVideoWidth() {
        return VIDEO_WIDTH;
    }

    public int getVideoHeight() {
        return VIDEO_HEIGHT;
    }

    /**
     * Sets camera to null, so the next onResume opens the camera again.
     */
    public void reslease() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
