/*
 * Shows a live preview from camera 0 on a surface view and takes JPEG pictures from it. The
 * constructor opens the camera and runs initCamera, which sizes picture and preview to the
 * screen's height-to-width ratio, picks a focus mode and sets the display rotation. surfaceCreated
 * then binds the holder and starts the preview, and surfaceChanged starts an autofocus whose
 * callback rebuilds and reapplies the same parameters. takePicture hands the JPEG to the caller's
 * callback, and releaseCamera stops and frees the camera.
 */
package com.calverel.xiangpai.mycamera;

import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.util.Log;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.lidroid.xutils.util.LogUtils;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.List;

public class SurfacePreview extends SurfaceView implements
        SurfaceHolder.Callback {

    private static final String TAG = SurfacePreview.class.getSimpleName();

    private Context mContext;

    private boolean isSuccess;

    /**
     * Holds 0, 90, 180 or 270, written only by the orientation listener set up in
     * screenDirectionListener.
     */
    private int curRotation = 0;       //拍摄时手机的方向

    private SurfaceHolder mHolder;

    private Camera mCamera;

    /**
     * Re-read from the camera on every initCamera call, so any earlier edits to this object are
     * replaced.
     */
    private Camera.Parameters mParameters;     //相机参数

    public SurfacePreview(Context context) {
        super(context);
        this.mContext = context;
        mHolder = getHolder();
        mHolder.setFormat(PixelFormat.TRANSPARENT);
        mHolder.addCallback(this);
        // Push-buffer type is what older platform versions need for a camera preview surface;
        // newer versions set it on their own.
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Opens camera id 0, the same id initCamera passes to setCameraDisplayOrientation; if the
        // camera cannot be opened the runtime exception leaves the constructor.
        mCamera = Camera.open(0);
        // Parameters are set before the surface exists; the preview only starts later, in
        // surfaceCreated.
        initCamera();
    }

    public int getCurRotation() {
        return curRotation;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        LogUtils.e("surfaceCreated() is called");
        try {
            // Binds mHolder rather than the argument; they are the same holder because this view
            // registered itself on mHolder. An IOException is only logged, leaving the preview
            // unstarted.
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
        } catch (IOException e) {
            Log.d(TAG, "Error setting camera preview: " + e.getMessage());
        }
    }

    /**
     * 自动对焦
     */
    Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            LogUtils.e("对焦：" + success);
            // Both results take the same path: parameters are rebuilt and reapplied, then focusing
            // is cancelled, so a failed focus is not retried here.
            if (success) {
                initCamera();//实现相机的参数初始化
                mCamera.cancelAutoFocus();
            } else {
                initCamera();//实现相机的参数初始化
                mCamera.cancelAutoFocus();
            }
        }
    };

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height) {
        LogUtils.e("surfaceChanged() is called");
        try {
            // Each surface change starts one autofocus pass; any exception from it is logged and
            // the change otherwise ignored.
            mCamera.autoFocus(autoFocusCallback);
        } catch (Exception e) {
            Log.d(TAG, "Error starting camera preview: " + e.getMessage());
        }
    }

    /**
     * 实现相机的参数初始化
     */
    private void initCamera() {
        mParameters = mCamera.getParameters();
        mParameters.setPictureFormat(ImageFormat.JPEG);   //设置拍照后存储图片的格式
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        BigDecimal bigDecimal;
        Display display = windowManager.getDefaultDisplay();
        // Fallback ratio kept when the division below throws.
        float displayRate = 1.7f;
        try {
            // Height over width, cut to one decimal: a 1920 by 1080 display gives 1.777…, rounded
            // down to 1.7; a zero width throws and keeps 1.7.
            bigDecimal = new BigDecimal(display.getHeight()).divide(new BigDecimal(display.getWidth()),1, BigDecimal.ROUND_DOWN);
            displayRate = bigDecimal.floatValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Picture and preview sizes are both picked by CameraUtils from the supported lists with
        // the same display height and ratio, so they share one aspect target.
        Camera.Size ms = CameraUtils.getPictureSize(mParameters.getSupportedPictureSizes(), display.getHeight(), displayRate);
        mParameters.setPictureSize(ms.width, ms.height);

        Camera.Size s = CameraUtils.getPreviewSize(mParameters.getSupportedPreviewSizes(), display.getHeight(), displayRate);//目前即时获取的尺寸
        mParameters.setPreviewSize(s.width, s.height);
        // 99 sits near the top of the 1 to 100 JPEG quality range.
        mParameters.setJpegQuality(99);
        // Despite its name, this list holds focus modes, not flash modes.
        List<String> flashModes = mParameters.getSupportedFocusModes();   //获取Camera对象支持的对焦模式
//判断是否有FOCUS_MODE_CONTINUOUS_PICTURE该对焦模式，有就设置，没有就设置默认的对焦模式
        if (flashModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            mParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            Log.d("TAG", "onAutoFocus: CONTINUOUS");
        } else {
            mParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);//保持自动对焦
            Log.d("TAG", "onAutoFocus: AUTO");
        }
        try {
            // An exception from the cast, the rotation or setParameters is dropped without a log;
            // if it comes before setParameters, the values built above are not applied.
            mCamera.setDisplayOrientation(setCameraDisplayOrientation((Activity) mContext, 0));
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d(TAG, "surfaceDestroyed() is called");
    }

    /**
     * After this returns the field still refers to the released camera, so no other camera method
     * here may be called again. Removing the callback keeps later surface events from reaching it.
     */
    public void releaseCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.setPreviewCallback(null);
            mHolder.removeCallback(this);
            mCamera.release();
        }
    }

    /**
     * 拍照
     */
    public void takePicture(Camera.PictureCallback callback) {
        Log.d(TAG, "takePicture: " + isSuccess);
        // Only the JPEG callback is given; shutter and raw are null. After capture the preview
        // stays stopped until startPreview runs again, and nothing here restarts it.
        mCamera.takePicture(null, null, callback);
    }

    private void screenDirectionListener() {
        OrientationEventListener orientationEventListener = new OrientationEventListener(mContext) {

            @Override
            public void onOrientationChanged(int orientation) {
                int rotation = 0;
                // Angles are degrees: 30 gives 90, 100 gives 180, 200 gives 270, 300 gives 0; the
                // unknown value -1 for a flat device matches no branch and leaves 0.
                if ((orientation >= 0 && orientation <= 45) || orientation > 315) {
                    rotation = 90;
                } else if (orientation > 45 && orientation <= 135) {
                    rotation = 180;
                } else if (orientation > 135 && orientation <= 225) {
                    rotation = 270;
                } else if (orientation > 225 && orientation <= 315) {
                    rotation = 0;
                }
                curRotation = rotation;
            }
        };
        orientationEventListener.enable();
    }

    /**
     * Returns the clockwise degrees for setDisplayOrientation from the sensor mount angle and the
     * current screen rotation.
     */
    public int setCameraDisplayOrientation(Activity activity, int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo (cameraId, info );
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        switch ( rotation) {
            case Surface.ROTATION_0: degrees = 0; break;
            case Surface .ROTATION_90: degrees = 90; break;
            case Surface .ROTATION_180: degrees = 180; break;
            case Surface .ROTATION_270: degrees = 270; break;
        }

        int result;
        if ( info. facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front example: sensor 270 at screen 0 gives 270, then (360 - 270) % 360 = 90.
            result = (info. orientation + degrees) % 360;
            result = (360 - result) % 360;   // compensate the mirror
        } else {    // back-facing
            // Adding 360 keeps the value non-negative before the modulo: sensor 90 at screen 270
            // gives (90 - 270 + 360) % 360 = 180; at screen 0 it gives 90.
            result = (info. orientation - degrees + 360) % 360;
        }
        Log.e(TAG,"角度:"+result);
        return result;
    }
}
