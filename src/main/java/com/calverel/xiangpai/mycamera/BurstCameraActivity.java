/*
 * Runs a full-screen preview of camera 0 and saves each shot as a watermarked JPEG into a shared
 * per-module photo list, with the photo count starting at the "target" extra and capped at "max".
 * A shot starts from the shutter button, which also needs a location fix, or from volume-down
 * while a black full-screen popup is showing. Each shot stops the preview and decodes the JPEG. It
 * then rotates the image by the last orientation sample and passes it to saveBitmap. saveBitmap
 * writes a temporary file, adds GPS EXIF tags, copies the file to the public Pictures folder, asks
 * the media scanner to index it and records the path. The camera is opened when the surface is
 * created and released when it is destroyed, and again in onDestroy.
 */
package com.calverel.xiangpai.mycamera;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.base.AliBaseActivity;
import com.calverel.xiangpai.base.BaseActivity;
import com.calverel.xiangpai.base.MyApplication;
import com.calverel.xiangpai.multiphoto.Bimp;
import com.calverel.xiangpai.multiphoto.ImageItem;
import com.calverel.xiangpai.tools.AppSharedPreferences;
import com.calverel.xiangpai.utils.WaterUtils;
import com.lidroid.xutils.util.LogUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Buttons register the activity itself with setOnClickListener(this), so every click is routed
 * through onClick by view id. The surface holder callbacks drive when the camera is opened and
 * released.
 */
public class BurstCameraActivity extends AliBaseActivity implements BaseActivity, SurfaceHolder.Callback {

    private static final String TAG = "TAG";

    private Camera mCamera;
    private SurfaceView mView;
    private SurfaceHolder mHolder;
    private ProgressBar pb1;
    private TextView capture_state, picCounts;
    private Button offlinecamera_back;
    private ImageView btn_shutter_;
    private Context mContext;
    /**
     * target is the count already taken and is shown in the label. max is the limit checked before
     * each shot, and index selects which entry of Bimp.ntMapList receives new photos.
     */
    private int target, max, index;
    /**
     * watermark is a code string that picks the stamp text in saveBitmap. storename is printed by
     * some of those codes.
     */
    private String storename, watermark;
    private Vibrator mVibrator;
    private AudioManager mAudioManager; // 音频管理器
    private PopupWindow mCandidPop;
    private Button mBtnCandid;
    private ImageButton mCameraHelp;
    private Intent intent;
    private AlertDialog mAlertDialog;
    /**
     * Rotation in degrees applied to the next decoded picture, set by the orientation listener to
     * 0, 90, 180 or 270.
     */
    private int curRotation = 0;
    private OrientationEventListener mOrientationListener;
    /**
     * Gates volume-down capture: onKeyDown shoots only while this is true and the black popup is
     * showing. The picture callback clears it while a shot is being saved.
     */
    private boolean canidTag = false;

    /**
     * Builds the final path under the public Pictures/XiangPai folder. Names have one-second
     * resolution, so a numbered ending is added when that path is already taken.
     */
    private static String initPath(String suffixName) {

        String storageDirectory;
        storageDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                .getAbsolutePath()
                + "/" + "XiangPai" + "/";
        File file = new File(storageDirectory);
        // mkdir creates only the final XiangPai folder level and its result is ignored.
        if (!file.exists()) {
            file.mkdir();
        }
        String timeFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
        String path = storageDirectory + timeFormat + suffixName + ".jpg";
        int n = 1;
        // On a name clash the loop tries "<time>_ty_1.jpg", then "_2", and so on until a free name
        // is found, so two shots within the same second keep both files.
        while (new File(path).exists()) {
            path = storageDirectory + timeFormat + suffixName + "_" + n++ + ".jpg";
        }
        return path;
    }

    /**
     * Builds the temporary write path under Downloads/XiangPai with the same time-based name but
     * no clash check. A FileOutputStream opened on an existing name overwrites that file.
     */
    private static String initTempPath(String suffixName) {

        String storageDirectory;
        storageDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                .getAbsolutePath()
                + "/" + "XiangPai" + "/";
        File file = new File(storageDirectory);
        if (!file.exists()) {
            file.mkdir();
        }

        String timeFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());

        return storageDirectory + timeFormat + suffixName + ".jpg";
    }

    /**
     * Copies the file in 1 KB chunks and deletes the source only after the whole copy is closed.
     * Any failure is only logged and the method returns normally, so saveBitmap goes on as if the
     * move succeeded.
     */
    private void moveFile(String oldPath, String newPath) {
        InputStream inputStream;
        OutputStream outputStream;
        try {
            inputStream = new FileInputStream(oldPath);
            outputStream = new FileOutputStream(newPath);
            byte buf[] = new byte[1024];
            int len;
            while ((len = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, len);
            }
            inputStream.close();
            outputStream.flush();
            outputStream.close();

            File file = new File(oldPath);
            file.delete();

        } catch (FileNotFoundException e) {
            Log.e("tag", e.getMessage());
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        }
    }

    // 拍照后图片接口回调
    private Camera.PictureCallback mPictureCallback = new Camera.PictureCallback() {

        // Runs once per takePicture with the JPEG bytes. It saves the image and then restores the
        // UI and preview for the next burst shot.
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {

            // The preview is stopped while the large bitmap is decoded and saved. canidTag stays
            // false until the end, so volume-down cannot start a second capture meanwhile.
            mCamera.stopPreview();
            canidTag = false;

            // In black-screen mode a 500 ms vibration is the only feedback for a shot; it is
            // cancelled at the end of this callback.
            if (mCandidPop != null) {
                if (mCandidPop.isShowing()) {
                    mVibrator.vibrate(500);
                }
            }

            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;

            ByteArrayInputStream inputStream = new ByteArrayInputStream(data);

            // Decodes the full JPEG into ARGB_8888. The soft reference is read back at once, so
            // the bitmap is held strongly from here on.
            SoftReference<Bitmap> mIc_photo = new SoftReference<Bitmap>(BitmapFactory.decodeStream(inputStream, null, options));

            Bitmap bitmap = mIc_photo.get();

            Matrix matrix = new Matrix();
            matrix.reset();
            // For example, a phone held upright reports 0 to 45 or above 315, which sets
            // curRotation to 90 and turns the landscape sensor image into portrait.
            matrix.setRotate(curRotation);
            // saveBitmap recycles bitmap1. When curRotation is 0, Android may return the same
            // immutable bitmap here, so the isRecycled check below avoids recycling it twice.
            Bitmap bitmap1 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);

            String pictureTempPath;
            String picturePath;
            // Both paths use the "_ty" suffix; only the final path gets a numbered ending when its
            // name is taken.
            pictureTempPath = initTempPath("_ty");
            picturePath = initPath("_ty");
            Log.d("imgPath", "picture" + picturePath);

            saveBitmap(bitmap1, pictureTempPath, picturePath);

            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            System.gc();

            // target was increased inside saveBitmap on success, so the label shows the new count.
            // After a failed save it shows the old one.
            picCounts.setText("已拍摄" + target + "张");

            pb1.setVisibility(View.GONE);

            capture_state.setVisibility(View.GONE);

            // Re-enables the shutter that startCamera or candidPic disabled before takePicture.
            btn_shutter_.setEnabled(true);

            if (null != mCamera) {
                mCamera.cancelAutoFocus();
                mCamera.startPreview();
            }

            canidTag = true;

            if (mVibrator != null) {
                mVibrator.cancel();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set before setContentView so the layout is measured without the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_burstcamera);
        mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE); // 初始化音频管理器
        // initView must run first because setListener uses the views it finds.
        initView();
        setListener();
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void initView() {

        intent = getIntent();
        // Missing extras default to 0. With max 0, startCamera refuses every shot and onKeyDown
        // never calls candidPic.
        target = intent.getIntExtra("target", 0);
        max = intent.getIntExtra("max", 0);
        index = intent.getIntExtra("index", 0);
        storename = intent.getStringExtra("storename");
        watermark = intent.getStringExtra("watermark");

        mContext = this;
        // Registers the activity in the application-wide activity list.
        MyApplication.getInstance().addActivity(this);

        picCounts = (TextView) findViewById(R.id.picCounts);
        mView = (SurfaceView) findViewById(R.id.camera_surfaceview);
        mView.setFocusable(true);

        offlinecamera_back = (Button) findViewById(R.id.offlinecamera_back);
        btn_shutter_ = (ImageView) findViewById(R.id.btn_shutter_);
        capture_state = (TextView) findViewById(R.id.capture_state);
        pb1 = (ProgressBar) findViewById(R.id.pb1);
        mBtnCandid = (Button) findViewById(R.id.btn_candid);
        mCameraHelp = (ImageButton) findViewById(R.id.camera_help);
        mHolder = mView.getHolder();
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Adding the callback is what later triggers surfaceCreated, which opens the camera.
        mHolder.addCallback(this);

        btn_shutter_.setOnClickListener(this);
        picCounts.setText("已拍摄" + target + "张");
    }

    @Override
    public void setListener() {
        offlinecamera_back.setOnClickListener(this);
        // The surface view takes clicks but does nothing with them.
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        mBtnCandid.setOnClickListener(this);
        mCameraHelp.setOnClickListener(this);
    }

    /**
     * Returns true only after the image is stamped, written, tagged, moved, scanned and recorded.
     * target and the photo list change only on that path. Both bitmaps are recycled, so the caller
     * must not use bitmap afterwards.
     */
    public boolean saveBitmap(Bitmap bitmap, String path1, String path2) {
        Bitmap newBitmap1 = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

            // Codes: "0" keeps the image unstamped, "1" uses time plus the app label, and "2" uses
            // time only. "3" to "5" add the store name, "6" to "8" add MyApplication.location, and
            // any other value adds the x,y coordinates. A null code stamps like "3".
            if (watermark != null) {
                if (watermark.equals("1")) {
                    newBitmap1 = WaterUtils.createBitmap(bitmap, null, sdf.format(new Date()) + "  饷拍", null);
                } else if (watermark.equals("0")) {
                    newBitmap1 = bitmap;
                } else if (watermark.equals("2")) {
                    newBitmap1 = WaterUtils.createBitmap(bitmap, null, sdf.format(new Date()), null);
                } else if (watermark.equals("3")) {
                    newBitmap1 = WaterUtils.createBitmap(bitmap, null, sdf.format(new Date()) + "  饷拍", storename + " ");
                } else if (watermark.equals("4")) {
                    newBitmap1 = WaterUtils.createBitmap(bitmap, null, sdf.format(new Date()) + "  ", storename + " ");
                } else if (watermark.equals("5")) {
                    newBitmap1 = WaterUtils.createBitmap(bitmap, null, " ", storename + " ");
                } else if (watermark.equals("6")) {
                    newBitmap1 = WaterUtils.createBitmap(bitmap, null, sdf.format(new Date()) + "  饷拍", MyApplication.location);
                } else if (watermark.equals("7")) {
                    newBitmap1 = WaterUtils.createBitmap(bitmap, null, sdf.format(new Date()), MyApplication.location);
                } else if (watermark.equals("8")) {
                    newBitmap1 = WaterUtils.createBitmap(bitmap, null, " ", MyApplication.location);
                } else {
                    newBitmap1 = WaterUtils.createBitmap(bitmap, null, sdf.format(new Date()) + "  饷拍", MyApplication.x + " ，" + MyApplication.y);
                }
            } else {
                newBitmap1 = WaterUtils.createBitmap(bitmap, null, sdf.format(new Date()) + "  饷拍", storename + " ");
            }

            // If WaterUtils returns null, nothing is written and target stays unchanged.
            if (newBitmap1 == null) {
                return false;
            }

            OutputStream fout = new FileOutputStream(path1);

            BufferedOutputStream bos = new BufferedOutputStream(fout);
            // The stamped image goes to the temporary path at JPEG quality 99; the EXIF edit below
            // rewrites this file before it is moved.
            newBitmap1.compress(Bitmap.CompressFormat.JPEG, 99, bos);
            bos.flush();
            bos.close();

            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }

            if (newBitmap1 != null && !newBitmap1.isRecycled()) {
                newBitmap1.recycle();
            }


            // EXIF is written to the temporary file before moveFile so that the public copy
            // carries the GPS tags. An IOException here only skips tagging; the photo is still
            // moved and recorded.
            try {
                File pathFile = new File(path1);
                if (pathFile.exists()) {

                    ExifInterface exifInterface = new ExifInterface(path1);
                    String str_gpsLatitude = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE);

                    // Tags are added only when the file has no latitude yet and the coordinates
                    // are not 1. The toast treats 1 as "not located yet". The sign of each
                    // coordinate selects the N/S and E/W reference, since decimalToDMS writes
                    // absolute values.
                    if (TextUtils.isEmpty(str_gpsLatitude) && MyApplication.x != 1 && MyApplication.y != 1) {
                        exifInterface.setAttribute(ExifInterface.TAG_GPS_LATITUDE, decimalToDMS(MyApplication.x));
                        exifInterface.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, MyApplication.x > 0 ? "N" : "S");

                        // 设置经度
                        exifInterface.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, decimalToDMS(MyApplication.y));
                        exifInterface.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, MyApplication.y > 0 ? "E" : "W");

                        // 设置海拔高度
                        exifInterface.setAttribute(ExifInterface.TAG_GPS_ALTITUDE, decimalToDMS(MyApplication.altitude));

                        // 设置时间
                        exifInterface.setAttribute(ExifInterface.TAG_DATETIME, sdf.format(new Date()));
                        exifInterface.saveAttributes();
                    } else {

                        Toast.makeText(BurstCameraActivity.this, "您还未定位...", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(BurstCameraActivity.this, "文件不存在", Toast.LENGTH_SHORT).show();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Copies to the final Pictures path and deletes the temporary file.
            moveFile(path1, path2);

            // Without this broadcast the new file would not appear in the gallery until a later
            // media scan.
            Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");

            intent.setData(Uri.fromFile(new File(path2)));

            sendBroadcast(intent);
            target++;

            ImageItem takePhoto = new ImageItem();
            takePhoto.setImagePath(path2);
            // The photo list filled here is what the caller reads after the result set by the back
            // button or back key.
            Bimp.ntMapList.get(index).add(takePhoto);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Checks run in order: first the count limit, then a location fix (x and y not 1). Only then
     * are the spinner and label shown and the shutter disabled until the picture callback runs.
     */
    public void startCamera() {
        if (target >= max) {
            Toast.makeText(mContext, "当前模块最多拍摄" + max + "张,无需继续拍摄", Toast.LENGTH_SHORT).show();
        } else {
            if (MyApplication.x != 1 && MyApplication.y != 1) {
                capture_state.setVisibility(View.VISIBLE);
                pb1.setVisibility(View.VISIBLE);
                btn_shutter_.setEnabled(false);
                try {
                    mCamera.takePicture(null, null, mPictureCallback);
                } catch (Exception e) {
                    e.printStackTrace();

                }
            } else {
                Toast.makeText(BurstCameraActivity.this, "您还没有定位...", Toast.LENGTH_SHORT).show();
            }
        }
    }

    // 获得 Camera 实例
    private Camera getCamera() {

        Camera camera;
        try {

            // Opens camera id 0. If it is busy or access is denied, null is returned and
            // setStartPreview's catch absorbs the resulting failure.
            camera = Camera.open(0);

        } catch (Exception e) {
            camera = null;
            e.printStackTrace();
        }
        return camera;
    }

    // 开启预览

    private void setStartPreview(Camera camera, SurfaceHolder holder) {
        // Order matters: the surface is attached and parameters applied before startPreview. The
        // fixed 90° display turns the landscape preview for a portrait screen. A single autoFocus
        // pass follows. Every failure is printed and swallowed.
        try {
            camera.setPreviewDisplay(holder);
            initCamera();
            camera.setDisplayOrientation(90);
            camera.cancelAutoFocus();
            camera.startPreview();
            camera.autoFocus(myAutoFocusCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Cancels focus as soon as the single autoFocus pass ends, so the lens is not left locked for
     * later shots.
     */
    private Camera.AutoFocusCallback myAutoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            mCamera.cancelAutoFocus();
        }
    };

    // 初始化镜头
    private void initCamera() {
        // Chooses the largest non-square picture size of at most 5,200,000 pixels. For example,
        // 2592x1944 (5,038,848) is kept, while 3264x2448 (7,990,272) is skipped.
        Camera.Parameters parameters = mCamera.getParameters();

        // 设置照片格式
        parameters.setPictureFormat(ImageFormat.JPEG);

        Camera.Size pictuerSize = null;
        List<Camera.Size> list3 = parameters.getSupportedPictureSizes();
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        if (list3.size() > 1) {

            Iterator<Camera.Size> itos = list3.iterator();
            while (itos.hasNext()) {
                Camera.Size curb = itos.next();

                System.out.println("initCamera:" + curb.width + curb.height);

                if (curb.width * curb.height > 5200000) {// 跳过超过520万像素的尺寸
                    continue;
                }
                if (curb.width == curb.height) {// 去除高宽比例为1：1的尺寸
                    continue;
                }
                if (pictuerSize == null) {
                    pictuerSize = curb;
                } else {
                    int bestX = pictuerSize.width;
                    int bestY = pictuerSize.height;
                    int newX = curb.width;
                    int newY = curb.height;

                    int savedPixel = bestX * bestY;
                    int newRate = newX * newY;
                    if (newRate > savedPixel) {
                        pictuerSize = curb;
                    }
                }
            }
        } else {
            // With only one supported size, it is used even if it exceeds the pixel cap or is
            // square.
            pictuerSize = list3.get(0);
        }

        float xy = 1.7f;
        try {
            // Screen aspect is height/width truncated to one decimal place (rounding mode 1 is
            // ROUND_DOWN), e.g. 1920/1080 = 1.777 gives 1.7. A zero width throws and leaves the
            // 1.7 default.
            xy = new BigDecimal(display.getHeight()).divide(new BigDecimal(display.getWidth()), 1, 1).floatValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Camera.Size size = CameraUtils.getPreviewSize(parameters.getSupportedPreviewSizes(), display.getHeight(), xy);
        // The preview size is changed only when CameraUtils finds a match; otherwise the camera
        // keeps its current preview size.
        if (size != null) {
            parameters.setPreviewSize(size.width, size.height);
        }
        parameters.setPictureSize(pictuerSize.width, pictuerSize.height);

        // 设置照片质量
        parameters.setJpegQuality(99);

        // Continuous-picture focus is preferred so burst shots don't each wait for focus;
        // otherwise auto focus is used.
        if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {// 持续对焦
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);

        } else {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }

        // Rejected parameters are ignored silently, leaving the camera with its previous settings.
        try {
            mCamera.setParameters(parameters);
        } catch (Exception e) {
        }
        // Every call replaces the orientation listener with a newly enabled one.
        screenDirectionListener();
    }

    /**
     * Returns the largest preview size whose area does not exceed the screen's. For example, a
     * 1080x1920 screen (2,073,600 pixels) keeps 1920x1080 but skips 2560x1440. A single-entry list
     * is returned as is.
     */
    private Camera.Size getPreviewSize(Camera.Parameters params) {
        List<Camera.Size> list = params.getSupportedPreviewSizes();
        // 获取屏幕大小
        Display localDisplay = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int widthSize = localDisplay.getWidth();

        int heightSize = localDisplay.getHeight();
        Camera.Size size = null;

        if (list.size() > 1) {

            Iterator<Camera.Size> itos = list.iterator();
            while (itos.hasNext()) {
                Camera.Size curb = itos.next();
                if (curb.width * curb.height > widthSize * heightSize) {
                    continue;
                }
                if (size == null) {
                    size = curb;
                } else {
                    int bestX = size.width;
                    int bestY = size.height;
                    int newX = curb.width;
                    int newY = curb.height;

                    int savedPixel = bestX * bestY;
                    int newRate = newX * newY;
                    if (newRate > savedPixel) {
                        size = curb;
                    }
                }
            }
        } else {
            size = list.get(0);
        }
        return size;
    }

    /**
     * Combines the camera's mounting angle with the screen rotation. Back camera with orientation
     * 90 and degrees 0 gives 90. Front camera with orientation 270 and degrees 0 gives 270, which
     * the mirror step turns into 90.
     */
    private int getDisplayOritation(int degrees, int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);

        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360; // compensate the mirror
        } else { // back-facing
            result = (info.orientation - degrees + 360) % 360;
        }
        return result;
    }

    // 释放 camera
    private void releaseCamera() {
        // mCamera is set to null so surfaceCreated opens a new camera, and a second call from
        // onDestroy does nothing.
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();// 停掉原来摄像头的预览
            mCamera.release();// 释放资源
            mCamera = null;// 取消原来摄像头
        }
    }

    // 自定义创建事件
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Reuses a camera that is still open; otherwise one is opened now that the surface exists
        // to preview into.
        if (mCamera == null) {
            mCamera = getCamera();
        }
        setStartPreview(mCamera, mHolder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    // 自定义销毁事件
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Stops orientation sampling before the camera goes away; initCamera enables a new
        // listener when the surface returns.
        if (mOrientationListener != null) {
            mOrientationListener.disable();
        }
        releaseCamera();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.offlinecamera_back:
                // 响应返回事件
                Log.d(TAG, "onClick: " + Bimp.ntMapList.get(index).size());
                // Returns RESULT_OK (-1) with the launching intent; the photos themselves travel
                // through Bimp.ntMapList.
                setResult(-1, intent);
                finish();
                break;
            case R.id.btn_shutter_:
                startCamera();
                break;
            case R.id.btn_candid:
                // On first use, the help dialog is shown and then opens the black popup. After
                // that, the popup opens directly.
                boolean tag = AppSharedPreferences.getBoolean("isFirstShowCandid", true);
                if (tag) {
                    showRemiderDialog(true);
                } else {
                    showCandidPopwindow();
                }
                break;
            case R.id.camera_help:
                showRemiderDialog(false);
                break;
            default:
                break;
        }
    }

    private void showRemiderDialog(boolean isStartCamera) {
        // The flag is cleared as soon as any help dialog is shown, so opening help first also
        // skips the first-use dialog.
        AppSharedPreferences.editorPutBoolean("isFirstShowCandid", false);
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
        mBuilder.setTitle("友情提示");
        if (isStartCamera) {
            mBuilder.setMessage("您即将进入黑屏拍照,黑屏后,可按音量减键进行拍照,拍摄完成后,点击屏幕右上角取消黑屏");
        } else {
            mBuilder.setMessage("点击黑屏按钮进入黑屏拍照,黑屏后,按音量减键进行拍照,拍摄完成后,点击屏幕右上角取消黑屏");
        }

        mBuilder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mAlertDialog.dismiss();
                // Only the dialog opened from the black-screen button goes on to the popup; the
                // help button's dialog just closes.
                if (isStartCamera) {
                    showCandidPopwindow();
                }
            }
        });

        mAlertDialog = mBuilder.create();
        mAlertDialog.show();
    }


    private void showCandidPopwindow() {
        // The system stream is muted while the popup is up. The dismiss listener below unmutes it
        // and clears canidTag whichever way the popup closes.
        canidTag = true;// 黑屏时允许用音量减键拍照
        if (mAudioManager != null) {
            mAudioManager.setStreamMute(AudioManager.STREAM_SYSTEM, true); // 静音
        }
        // A new popup is created on every call and replaces the reference held in mCandidPop.
        mCandidPop = new PopupWindow(this);
        mCandidPop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mCandidPop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        View popView = LayoutInflater.from(this).inflate(R.layout.popwindow_candid, null, false);
        Button btnCandidOk = (Button) popView.findViewById(R.id.btn_hide);
        mCandidPop.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#000000")));
        mCandidPop.setOutsideTouchable(true);
        mCandidPop.setContentView(popView);
        mCandidPop.showAtLocation((View) this.findViewById(android.R.id.content), Gravity.NO_GRAVITY, 0, 0);
        btnCandidOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCandidPop.dismiss();
                canidTag = false;
            }
        });

        mCandidPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                LogUtils.e("---->  onDismiss");
                canidTag = false;
                if (mAudioManager != null) {
                    mAudioManager.setStreamMute(AudioManager.STREAM_SYSTEM, false); // 非静音
                }
            }
        });
    }

    /**
     * Builds the EXIF rational form "deg/1,min/1,sec/1" with whole seconds. For example, 31.2304
     * gives degrees 31; 0.2304*60 = 13.824 gives 13 minutes; 0.824*60 = 49.44 gives 49 seconds.
     * Negative input such as -122.4194 yields "122/1,25/1,9/1".
     */
    private String decimalToDMS(double coord) {
        String output, degrees, minutes, seconds;
        double mod = coord % 1;
        int intPart = (int) coord;
        // 方向由 Ref 属性表示，度数取绝对值
        degrees = String.valueOf(Math.abs(intPart));
        coord = mod * 60;
        mod = coord % 1;
        intPart = (int) coord;
        if (intPart < 0) {
            intPart *= -1;
        }
        minutes = String.valueOf(intPart);
        coord = mod * 60;
        intPart = (int) coord;
        if (intPart < 0) {
            intPart *= -1;
        }

        seconds = String.valueOf(intPart);
        output = degrees + "/1," + minutes + "/1," + seconds + "/1";

        return output;
    }

    // 监听屏幕旋转角度
    private void screenDirectionListener() {
        // Disables the old listener first so repeated initCamera calls leave only one active.
        // Device angles map to picture rotation: 0–45 and above 315 give 90, 46–135 give 180,
        // 136–225 give 270, and the rest give 0. The unknown value -1 (device lying flat) also
        // gives 0.
        if (mOrientationListener != null) {
            mOrientationListener.disable();
        }
        mOrientationListener = new OrientationEventListener(mContext) {

            @Override
            public void onOrientationChanged(int rotation) {

                if (((rotation >= 0) && (rotation <= 45)) || (rotation > 315)) {
                    rotation = 90;
                } else if ((rotation > 45) && (rotation <= 135)) {
                    rotation = 180;
                } else if ((rotation > 135) && (rotation <= 225)) {
                    rotation = 270;
                } else {
                    rotation = 0;
                }
                curRotation = rotation;
            }
        };
        mOrientationListener.enable();
    }

    @Override
    public void onBackPressed() {
        // Sets the same result as the back button before the default back handling runs.
        setResult(-1, intent);
        finish();
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume-down is consumed only in black-screen mode. At the limit the key does nothing;
        // outside that mode it keeps its normal volume behaviour.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (canidTag && mCandidPop != null && mCandidPop.isShowing()) {// 黑屏时按音量减键拍照
                if (target < max) {
                    candidPic();
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * @Description: 黑屏拍照
     */
    private void candidPic() {
        // Unlike startCamera, this path does not check for a location fix, and the count limit is
        // checked by onKeyDown.
        capture_state.setVisibility(View.VISIBLE);
        pb1.setVisibility(View.VISIBLE);
        btn_shutter_.setEnabled(false);
        try {
            mCamera.takePicture(null, null, mPictureCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        // releaseCamera does nothing if surfaceDestroyed already ran. Dismissing the popup fires
        // its listener, which restores the system sound.
        super.onDestroy();
        releaseCamera();
        if (mVibrator != null) {
            mVibrator.cancel();
        }
        if (mCandidPop != null && mCandidPop.isShowing()) {
            mCandidPop.dismiss();
        }
    }
}
