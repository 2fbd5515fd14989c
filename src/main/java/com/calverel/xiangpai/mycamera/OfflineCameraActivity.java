/*
 * Runs a full-screen camera screen that previews the back camera and saves each shot as a JPEG.
 * The rotation to apply comes from the device orientation. The watermark is on or off according to
 * a persisted switch. GPS tags come from a one-time AMap location fix, or from the intent's
 * "lat"/"lon" extras. The surface callbacks own the camera's lifetime: surfaceCreated opens it,
 * surfaceChanged autofocuses and configures it, and surfaceDestroyed releases it. Pressing capture
 * disables the button and calls takePicture. onPictureTaken then rotates the image and saves it
 * through saveBitmap, which writes the file, adds EXIF GPS data and asks the media scanner to
 * index it.
 */
package com.calverel.xiangpai.mycamera;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.calverel.xiangpai.R;
import com.calverel.xiangpai.View.SwitchButton;
import com.calverel.xiangpai.base.AliBaseActivity;
import com.calverel.xiangpai.base.BaseActivity;
import com.calverel.xiangpai.base.MyApplication;
import com.calverel.xiangpai.utils.DialogUtils;
import com.calverel.xiangpai.utils.GPSUtil;
import com.calverel.xiangpai.utils.WaterUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class OfflineCameraActivity extends AliBaseActivity implements BaseActivity, AMapLocationListener
        , SurfaceHolder.Callback, Camera.PictureCallback {
    private static final String TAG = SurfacePreview.class.getSimpleName();
    private Camera mCamera;
    private Camera.Parameters mParameters;
    private Context mContext;
    /**
     * Result of the most recent autofocus callback; takePicture reads it to decide whether the
     * camera must be reconfigured before shooting.
     */
    private boolean isSuccess;
    /**
     * Degrees written by the orientation listener and applied to every captured bitmap; stays 0
     * until the listener first reports.
     */
    private int curRotation;
    private TextView capture_state;
    private SurfaceHolder mHolder;
    private CameraSurfaceView mCameraSurPreview;
    private ImageView back, mCaptureButton;
    /**
     * Latitude, longitude and altitude are set only by a successful location fix and stay null
     * until then; saveBitmap checks latitude to decide whether the watermark carries coordinates.
     */
    private Double latitude;
    private Double longtitude;
    private Double altitude;
    /**
     * Coordinates from the intent extras, defaulting to 1.0 when absent; saveBitmap copies them in
     * only when no fix supplied a longitude.
     */
    private Double latt;
    private Double lonn;
    private ProgressBar pb1;
    /**
     * This anonymous listener is the one registered with the location client in setupLocation, so
     * fixes arrive here rather than in the activity's own empty onLocationChanged.
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                // Closes the dialog opened in setupLocation for both success and error results, as
                // long as the result is non-null.
                DialogUtils.closeProgressDialog();
                if (amapLocation.getErrorCode() == 0) {
                    //定位成功回调信息，设置相关消息
                    amapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
                    latitude = amapLocation.getLatitude();//获取纬度
                    longtitude = amapLocation.getLongitude();//获取经度
                    altitude = amapLocation.getAltitude();//获取海拔
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//定位时间
                    Date date = new Date(amapLocation.getTime());
                    df.format(date);
                } else {
                    //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                    Toast.makeText(mContext, "定位失败", Toast.LENGTH_SHORT).show();
                    Log.e("AmapError", "location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                }
            }
        }
    };
    //声明 AMapLocationClient类对象
    private AMapLocationClient mLocationClient = null;
    private AMapLocationClientOption mLocationOption = null;
    private SwitchButton noti_switch;
    /**
     * True means the watermark is drawn; it is always the inverse of the switch's checked state.
     */
    private boolean isopenwater = true;
    /**
     * Cleared at the start of saveBitmap and set only after the file is written and the scan is
     * requested; onPictureTaken picks its toast from it.
     */
    private boolean isSaved;
    private OrientationEventListener orientationEventListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before setListener, because the listeners attach to views found there;
        // setupLocation runs last because it uses mContext, which is set in initView.
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.camera_new2);
        initView();
        setListener();
        initData();
        setupLocation();
    }

    @Override
    protected void onDestroy() {
        if (orientationEventListener != null) {
            // Stops the sensor callbacks started by screenDirectionListener so they don't outlive
            // the screen.
            orientationEventListener.disable();
        }
        super.onDestroy();
    }


    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        Bitmap bm = null;
        BitmapFactory.Options option = new BitmapFactory.Options();
        //保存的图片像素
        option.inPreferredConfig = Bitmap.Config.ARGB_8888;
        ByteArrayInputStream isBm = new ByteArrayInputStream(data);//创建一个字节数组，当做图片流
        // The bytes are the JPEG delivered by the camera, since initCamera sets the picture format
        // to JPEG.
        bm = BitmapFactory.decodeStream(isBm, null, option);//创建一个bitmap

        SoftReference<Bitmap> softReference = new SoftReference<>(bm);
        bm = softReference.get();
        Matrix matrix = new Matrix();
        matrix.reset();
        // Camera images come out in sensor orientation. For example, a phone held upright reports
        // about 10 degrees, which maps to 90, turning the landscape frame into portrait.
        matrix.setRotate(curRotation);  //按当前屏幕方向旋转照片
        Bitmap b2 = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, false);
        String imgPath = FileUtil.initPath("xpOffline", "xp");
        Log.d("imgPath", "picture" + imgPath);
        // saveBitmap recycles the bitmap it is given, so b2 must not be used after this call.
        saveBitmap(b2, imgPath);
        //回收图片
        if (b2 != null || bm != null) {
            bm.recycle();
        }
        System.gc();

        pb1.setVisibility(View.GONE);
        capture_state.setVisibility(View.GONE);
        if (isSaved) {
            Toast.makeText(OfflineCameraActivity.this, "拍照成功，照片已保存在" +
                    imgPath, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(OfflineCameraActivity.this, "照片保存失败", Toast.LENGTH_SHORT).show();
        }
        //重新显示预览，相当于照完相片之后没有显示取消，保存按钮的那种效果
        camera.startPreview();
        // Re-enables the button disabled in onClick, which keeps a single capture in flight at a
        // time.
        mCaptureButton.setEnabled(true);
    }

    @Override
    public void initView() {
        MyApplication.getInstance().addActivity(this);
        mContext = this;
        this.noti_switch = findViewById(R.id.noti_switch);
        back = findViewById(R.id.back);
        capture_state = findViewById(R.id.capture_state);
        mCameraSurPreview = findViewById(R.id.camera_surfaceview);
        //一个表面支持相机预览
        mCameraSurPreview.setFocusable(true);
        //给相机表面添加一个回调
        mHolder = mCameraSurPreview.getHolder();
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Registers this activity for surface events, which tie the camera's open and release to
        // the preview surface's lifetime.
        mHolder.addCallback(this);
        mCaptureButton = findViewById(R.id.capture);
        pb1 = findViewById(R.id.pb1);
        mCaptureButton.setOnClickListener(this);
        boolean openwater = MyApplication.getInstance().getUserInfo().isOpenwater();
        // A checked switch means the watermark is off, so the stored flag is inverted for the UI.
        this.noti_switch.setChecked(!openwater);
        this.isopenwater = openwater;
        // Started here so curRotation is tracking the device before the first capture.
        screenDirectionListener();
    }

    @Override
    public void setListener() {
        this.noti_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MobclickAgent.onEvent(mContext, "watermark_open_close");
                // Keeps the in-memory flag and the saved user info in step; initView reads the
                // saved value on the next launch.
                isopenwater = !isChecked;
                MyApplication.getInstance().getUserInfo().setOpenwater(!isChecked);
                //持久化用户信息
                MyApplication.getInstance().getUserInfo().saveInfo();
            }
        });
        this.back.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {

    }

    private void setupLocation() {
        // Missing extras fall back to 1.0, not null, so lonn is non-null whenever the activity is
        // created.
        latt = getIntent().getDoubleExtra("lat", 1.0);
        lonn = getIntent().getDoubleExtra("lon", 1.0);


        //初始化定位
        mLocationClient = new AMapLocationClient(getApplicationContext());
//设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
//初始化定位参数
        mLocationOption = new AMapLocationClientOption();
//设置定位模式为Hight_Accuracy高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
//设置是否返回地址信息（默认返回地址信息）
        mLocationOption.setNeedAddress(true);
//设置是否只定位一次,默认为false
        mLocationOption.setOnceLocation(true);
        mLocationOption.setWifiActiveScan(true);
//不允许模拟位置
        mLocationOption.setMockEnable(false);
        mLocationOption.setInterval(2000);
//给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
//启动定位
        mLocationClient.startLocation();
        // The dialog stays up until mLocationListener receives a non-null result.
        DialogUtils.showProgressDialog(mContext, "定位中，请稍后...");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.capture:
                // The progress views and the disabled button stay this way until onPictureTaken
                // restores them.
                capture_state.setVisibility(View.VISIBLE);
                pb1.setVisibility(View.VISIBLE);
                mCaptureButton.setEnabled(false);
                // The activity itself is the PictureCallback, so the JPEG arrives in
                // onPictureTaken.
                takePicture(this);
                break;

        }
    }

    public void saveBitmap(Bitmap mBitmap, String imgpath) {
        // Reset first so that any exception below leaves the result reported as a failure.
        isSaved = false;
        try {
            Bitmap bitmap = mBitmap;
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            Date date = new Date(System.currentTimeMillis());
            // With the watermark off, bitmap remains the rotated input; with it on, a stamped copy
            // is drawn with the time and, after a fix, "lat ，lon".
            if (isopenwater) {
                if (latitude != null) {
                    bitmap = WaterUtils.createBitmap(mBitmap, null, formatter.format(date) + "  饷拍", latitude + " ，" + longtitude);
                } else {
                    bitmap = WaterUtils.createBitmap(mBitmap, null, formatter.format(date) + "  饷拍", null);
                }
            }
            // The image is fully flushed and closed before ExifInterface reopens the same path to
            // edit tags.
            FileOutputStream fOut = new FileOutputStream(imgpath);
            BufferedOutputStream bos = new BufferedOutputStream(fOut);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 99, bos);
            bos.flush();
            bos.close();
            if (mBitmap != null) {
                mBitmap.recycle();
                System.gc();
            }
            if (bitmap != null) {
                bitmap.recycle();
                System.gc();
            }
            // An EXIF failure is only logged; the photo still counts as saved and is still
            // scanned.
            try {
                ExifInterface exifInterface = new ExifInterface(imgpath);
                String GpsLatitude = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
                // Falls back to the intent coordinates when no fix provided a longitude.
                if (longtitude == null && lonn != null) {
                    longtitude = lonn;
                    latitude = latt;
                }
                // Tags are written only when the file has no GPS latitude yet and both longitude
                // and altitude are set. Altitude comes only from a successful fix, so the intent
                // fallback alone leaves the file without GPS tags.
                if (TextUtils.isEmpty(GpsLatitude) && longtitude != null && altitude != null) {
                    //写入GPS纬度
                    exifInterface.setAttribute(ExifInterface.TAG_GPS_LATITUDE, GPSUtil.decimalToDMS(latitude));
                    // For example, 31.2 gives N and -33.9 gives S; exactly 0 also yields S. The
                    // same rule gives E or W for longitude.
                    exifInterface.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, latitude > 0 ? "N" : "S");
                    //写入GPS经度
                    exifInterface.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, GPSUtil.decimalToDMS(longtitude));
                    exifInterface.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, longtitude > 0 ? "E" : "W");
                    //写入GpsAltitude高度信息
                    exifInterface.setAttribute(ExifInterface.TAG_GPS_ALTITUDE, GPSUtil.decimalToDMS(altitude));

                    exifInterface.setAttribute(ExifInterface.TAG_DATETIME, formatter.format(date));

                    exifInterface.saveAttributes();
                }

            } catch (IOException e) {
                Log.e("aaaaaa", "", e);
                e.printStackTrace();
            }

            // Asks the media scanner to index the new file so it shows up in galleries.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File f = new File(imgpath);
            Uri contentUri = Uri.fromFile(f);
            intent.setData(contentUri);
            sendBroadcast(intent);
            isSaved = true;
            Log.i("KKKKKKKKKK", "saveBitmap成功");

        } catch (IOException e) {
            Log.i("KKKKKKKKKK", "saveBitmap:" + "失败");
            e.printStackTrace();
        }
    }

    private void screenDirectionListener(){
        // Guards against creating a second listener; initView and every initCamera call come
        // through here.
        if (orientationEventListener != null) {
            return;
        }
        orientationEventListener=new OrientationEventListener(mContext) {
            @Override
            public void onOrientationChanged(int orientation) {
                int rotation = 0;
                // 设置照片的方向为竖屏
                if ((orientation >= 0 && orientation <= 45) || (orientation > 315)) {
                    rotation = 90;
                } else if (orientation > 45 && orientation <= 135) {
                    rotation = 180;
                } else if (orientation > 135 && orientation <= 225) {
                    rotation = 270;
                }
                curRotation=rotation;
            }
        };
        orientationEventListener.enable();
        Log.d(TAG, "screenDirectionListener: "+curRotation);
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        Log.d(TAG, "surfaceCreated() is called");
        try {
            // A RuntimeException here means the camera could not be opened; the user is told and
            // the screen closes.
            mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
            // Rotates the preview 90 degrees to match the portrait layout; captured JPEGs are
            // rotated separately in onPictureTaken.
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(surfaceHolder);
            mCamera.startPreview();
        } catch (IOException e) {
            Log.d(TAG, "Error setting camera preview: " + e.getMessage());
        } catch (RuntimeException e) {
            Log.d(TAG, "Error opening camera: " + e.getMessage());
            Toast.makeText(mContext, "相机打开失败", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        Log.d(TAG, "surfaceChanged() is called");
        try {
            // Focuses once the surface has a size; the callback records the result and then
            // configures the camera.
            mCamera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    isSuccess = success;
                    initCamera();
                    // Cancelling after configuring lets the focus mode chosen in initCamera take
                    // over from this one-off autofocus.
                    camera.cancelAutoFocus();
                }
            });

        } catch (Exception e) {
            Log.d(TAG, "Error starting camera preview: " + e.getMessage());
        }
    }

    private void initCamera() {
        mParameters = mCamera.getParameters();
        mParameters.setPictureFormat(ImageFormat.JPEG); //设置照片的格式
        List<Camera.Size> pictureSizes = mParameters.getSupportedPictureSizes();
        Camera.Size bestSize = null;
        // With several sizes, the largest whose pixel count is at most 5,200,000 wins; a
        // single-size list is used as is.
        if (pictureSizes.size() > 1) {
            for (Camera.Size pictureSize : pictureSizes) {
                System.out.println("initCamera:" + pictureSize.width + pictureSize.height);
                // For example, 2592x1944 (5,038,848 pixels) qualifies, while 3264x2448 (7,990,272)
                // is skipped.
                if (pictureSize.width * pictureSize.height <= 5200000) {
                    if (bestSize == null) {
                        bestSize = pictureSize;
                    } else {
                        if (pictureSize.width * pictureSize.height > bestSize.width * bestSize.height) {
                            bestSize = pictureSize;
                        }
                    }
                }
            }
        } else {
            bestSize = pictureSizes.get(0);
        }
        mParameters.setPictureSize(bestSize.width, bestSize.height);
        mParameters.setJpegQuality(99);//JPEG 压缩质量
        // 持续对焦是指当场景发生变化时，相机会主动去调节焦距来达到被拍摄物体始终是清晰的状态。
        List<String> FocusModes = mParameters.getSupportedFocusModes();
        // Uses continuous picture focus when the device supports it, otherwise plain auto focus.
        if (FocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            mParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            Log.d("TAG", "onAutoFocus: CONTINUOUS");
        } else {
            //自动对焦
            mParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            Log.d("TAG", "onAutoFocus: AUTO");
        }
        // Exceptions from applying the parameters or restarting the preview are ignored, and the
        // orientation listener is still ensured below.
        try {
            mCamera.setParameters(mParameters);
            mCamera.startPreview();//设定完参后再显示

        } catch (Exception e) {
        }
        // The orientation listener is registered and enabled once; later calls reuse it. It
        // writes curRotation.
        screenDirectionListener();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        if (mCamera != null) {
            // Clearing the callback, stopping the preview and releasing frees the camera; nulling
            // it means the next surfaceCreated opens a fresh instance.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            //释放相机资源
            mCamera = null;
        }
        Log.d(TAG, "surfaceDestroyed() is called");
    }

    public void takePicture(Camera.PictureCallback pictureCallback) {
        Log.d(TAG, "takePicture: " + isSuccess);
        // After a successful autofocus, the camera shoots with its current settings.
        if (isSuccess) {
            mCamera.takePicture(null, null, pictureCallback);
        } else {
            // Without a successful focus, the parameters are reapplied and any pending autofocus
            // is cancelled before shooting.
            initCamera();
            mCamera.cancelAutoFocus();
            mCamera.takePicture(null, null, pictureCallback);
        }

    }

}
