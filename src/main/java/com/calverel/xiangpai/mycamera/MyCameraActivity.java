/*
 * Runs a full-screen back-camera screen that takes one photo, stamps an optional text watermark on
 * it, writes it as a JPEG with GPS EXIF tags and returns its path to the caller. The launching
 * intent's extras choose the overlay pages shown in a ViewPager over the preview, the file-name
 * suffix and the watermark style. Surface callbacks and onResume open the camera and start the
 * preview, while onPause and surfaceDestroyed release it. An orientation listener, started from
 * initCamera, keeps curRotation current. A shutter tap calls takePicture; the picture callback
 * rotates the image by curRotation, saves it through saveBitmap to the static PATH, sets the
 * activity result and finishes.
 */
package com.calverel.xiangpai.mycamera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.adapter.MyPagerAdapter;
import com.calverel.xiangpai.base.AliBaseActivity;
import com.calverel.xiangpai.base.BaseActivity;
import com.calverel.xiangpai.base.MyApplication;
import com.calverel.xiangpai.tools.AppSharedPreferences;
import com.calverel.xiangpai.utils.DialogUtils;
import com.calverel.xiangpai.utils.WaterUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MyCameraActivity extends AliBaseActivity implements BaseActivity, SurfaceHolder.Callback {
    public static final int GPS_CODE = 1;
    /**
     * Resolved once, when the class loads; initPath builds the storage folder beneath it.
     */
    private static final File parentPath = Environment
            .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    /**
     * Overwritten by every initPath call; the picture callback saves to this path and also returns
     * it in the "path" extra.
     */
    public static String PATH = "";//照片的完整路径 自定义 就是为了在ActivityforResult传递
    /**
     * Stays empty until the first initPath call, then keeps the folder path for the rest of the
     * process, so the folder check runs only once.
     */
    private static String storagePath = "";//照片存储的文件夹路径
    private SurfaceView mView;
    private Camera mCamera;
    private SurfaceHolder mHolder;
    private boolean previewRunning = true;
    private RelativeLayout offlinecamera_back;//返回
    private ImageView img_firsttake;//相机第一次启用时的提示
    /**
     * Rotation in degrees applied to the decoded photo. The orientation listener writes it and the
     * picture callback reads it; it stays 0 until the first orientation event arrives.
     */
    private int curRotation = 0;//角度
    private ViewPager vPager;
    private MyPagerAdapter mAdapter;//适配器
    private View v_hj_hj1, v_hj_hj2, v_hj_zt1, v_hj_zt2, v_hj_zt3, v_bz_hj, v_bz_zt, v_cxy_hj1, v_cxy_hj2, v_dj_hj1, v_dj_hj2;
    private View v_dj_zt1, v_dj_zt2, v_dt_hj, v_dt_zt, v_jq_1, v_jq_2, v_syt_hj, v_lfg_hj1, v_lfg_hj2;
    private View v_fhj_hj1, v_fhj_hj2, v_fhj_zt1, v_fhj_zt2, v_fhj_zt3, v_ty_hj, v_ty_zt;
    /**
     * Copy of the "pos" extra. It selects the outer pager branch and becomes the file-name suffix
     * in initPath.
     */
    private String POSE;//拍照点 _hj,_zt,_xj

    private ArrayList<View> hj_hj_List = new ArrayList<>();
    private ArrayList<View> hj_zt_List = new ArrayList<>();
    private ArrayList<View> bz_hj_List = new ArrayList<>();
    private ArrayList<View> bz_zt_List = new ArrayList<>();
    private ArrayList<View> cxy_List = new ArrayList<>();
    private ArrayList<View> dj_hj_List = new ArrayList<>();
    private ArrayList<View> dj_zt_List = new ArrayList<>();
    private ArrayList<View> dt_hj_List = new ArrayList<>();
    private ArrayList<View> dt_zt_List = new ArrayList<>();
    private ArrayList<View> jq_List = new ArrayList<>();
    private ArrayList<View> syt_hj_List = new ArrayList<>();
    private ArrayList<View> lfg_hj_List = new ArrayList<>();
    private ArrayList<View> fhj_hj_List = new ArrayList<>();
    private ArrayList<View> fhj_zt_List = new ArrayList<>();
    private ArrayList<View> lfg_zt_List = new ArrayList<>();
    private ArrayList<View> ty_hj_List = new ArrayList<>();
    private ArrayList<View> ty_zt_List = new ArrayList<>();
    private Context mContext;
    private String storename;
    long startMili, endMili;//打印相机时间
    private String watermark;
    private String adress;//地址
    /**
     * Set only when saveBitmap catches an IOException while writing the file; the picture callback
     * then reports RESULT_CANCELED instead of RESULT_OK.
     */
    private boolean saveFailed;//照片保存失败
    private OrientationEventListener mOrientationListener;//方向监听

    /**
     * Receives the JPEG bytes from takePicture, turns them into a rotated file on disk, then ends
     * the activity with a result that the caller reads.
     */
    private Camera.PictureCallback mPictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // Decodes at full 32-bit colour so the watermark drawn later keeps full colour depth.
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            SoftReference<Bitmap> softReference = new SoftReference<>(
                    BitmapFactory.decodeStream(new ByteArrayInputStream(data), null, opts));

            Bitmap bmp = softReference.get();
            Matrix m = new Matrix();
            int rotation = curRotation;
            m.reset();
            // setRotate turns about the origin, but createBitmap with a matrix sizes its output to
            // the rotated bounds. A 4000x3000 frame with curRotation 90 therefore becomes a
            // 3000x4000 bitmap.
            m.setRotate(rotation);
            Bitmap cutBmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, false);
            // saveBitmap recycles the bitmap it is given and sets saveFailed, which the result
            // code below depends on.
            saveBitmap(cutBmp, MyCameraActivity.PATH);

            if (cutBmp != null || bmp != null) {
                bmp.recycle();
                cutBmp.recycle();
            }
            System.gc();
            // Elapsed time measured from startMili, which statrThisCamera set just before
            // takePicture.
            endMili = System.currentTimeMillis();
            System.out.println("相机时间为==" + (endMili - startMili));
            DialogUtils.closeSmallLoadingDialog();
            Intent intent = new Intent();
            intent.putExtra("path", MyCameraActivity.PATH);
            // The intent carries the path even on failure; only the result code tells the caller
            // whether the file was written.
            setResult(saveFailed ? RESULT_CANCELED : RESULT_OK, intent);
            finish();
        }
    };

    /**
     * Cancels focusing as soon as the one autofocus pass started in setStartPreview completes.
     */
    private Camera.AutoFocusCallback myAutoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            mCamera.cancelAutoFocus();
        }
    };

    /**
     * Builds a fresh file path for each call: the cached folder, then a 14-digit yyyyMMddHHmmss
     * timestamp, then pos, then ".jpg". For pos "_hj" the name is the timestamp followed by
     * "_hj.jpg".
     */
    public static String initPath(String pos) {
        if (storagePath.equals("")) {
            storagePath = parentPath.getAbsolutePath() + "/" + "XiangPai/";
            File f = new File(storagePath);
            if (!f.exists()) {
                // mkdir creates only the last folder level, directly under the public Pictures
                // directory.
                f.mkdir();
            }
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        PATH = storagePath + format.format(new Date()) + pos + ".jpg";
        return PATH;
    }

    /**
     * Scales bm to exactly newWidth x newHeight, using separate factors for each axis, so the
     * aspect ratio can change. For example, 2000x1000 scaled to 500x500 uses factors 0.25 and 0.5.
     */
    public static Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
        // 获得图片的宽高
        int width = bm.getWidth();
        int height = bm.getHeight();
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
        return newbm;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_camera);
        initView();
        setListener();
    }


    @Override
    public void initView() {
        mContext = this;
        // Registers this activity with the application object alongside its other activities.
        MyApplication.getInstance().addActivity(this);
        mView = (SurfaceView) findViewById(R.id.camera_surfaceview);
        mView.setFocusable(true);
        offlinecamera_back = (RelativeLayout) findViewById(R.id.offlinecamera_back);
        img_firsttake = (ImageView) findViewById(R.id.img_firsttake);
        // The flag is cleared as soon as it is read as true, so the hint image appears only on the
        // first launch of this screen.
        if (AppSharedPreferences.getBoolean("isFirstTake", true)) {
            AppSharedPreferences.editorPutBoolean("isFirstTake", false);
            img_firsttake.setVisibility(View.VISIBLE);
        } else {
            img_firsttake.setVisibility(View.GONE);
        }
        mHolder = mView.getHolder();
        // Needed for camera preview on old platform versions; newer versions set this type
        // automatically.
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // From here on, surfaceCreated and surfaceDestroyed drive opening and releasing the
        // camera.
        mHolder.addCallback(this);
        setPager();
        // Must run after setPager, because setPager is what assigns POSE from the intent.
        PATH = initPath(POSE);
    }

    @Override
    public void setListener() {
        offlinecamera_back.setOnClickListener(this);
        img_firsttake.setOnClickListener(this);
        // Tapping the preview cancels any focus in progress and starts a new autofocus pass
        // without a callback.
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCamera.cancelAutoFocus();
                mCamera.autoFocus(null);
            }
        });
    }

    @Override
    public void initData() {

    }

    /**
     * Reads the type, pos, storename and watermark extras and fills the pager with guide pages.
     * pos picks the capture point and type picks the templates for it.
     */
    private void setPager() {
        vPager = (ViewPager) findViewById(R.id.viewpager);
        LayoutInflater inflater = getLayoutInflater();
        Intent intent = getIntent();
        String type = intent.getStringExtra("type");
        String pos = intent.getStringExtra("pos");
        storename = intent.getStringExtra("storename");
        watermark = intent.getStringExtra("watermark");
        System.out.println("wwwww" + watermark);
        POSE = pos;
        // An unmatched pos or type leaves mAdapter unassigned, so the pager receives whatever
        // value it already holds.
        switch (pos) {
            case "_hj":
                switch (type) {
                    case "HJ":
                        v_hj_hj1 = inflater.inflate(R.layout.model_hj_hj1, null);
                        v_hj_hj2 = inflater.inflate(R.layout.model_hj_hj2, null);
                        hj_hj_List.add(v_hj_hj1);
                        hj_hj_List.add(v_hj_hj2);
                        mAdapter = new MyPagerAdapter(hj_hj_List);
                        break;
                    case "BZ":
                        v_bz_hj = inflater.inflate(R.layout.model_bz_hj, null);
                        bz_hj_List.add(v_bz_hj);
                        mAdapter = new MyPagerAdapter(bz_hj_List);
                        break;
                    case "CXY":
                        v_cxy_hj1 = inflater.inflate(R.layout.model_cxy_1, null);
                        v_cxy_hj2 = inflater.inflate(R.layout.model_cxy_2, null);
                        cxy_List.add(v_cxy_hj1);
                        cxy_List.add(v_cxy_hj2);
                        mAdapter = new MyPagerAdapter(cxy_List);
                        break;
                    case "DJ":
                        v_dj_hj1 = inflater.inflate(R.layout.model_dj_hj1, null);
                        v_dj_hj2 = inflater.inflate(R.layout.model_dj_hj2, null);
                        dj_hj_List.add(v_dj_hj1);
                        dj_hj_List.add(v_dj_hj2);
                        mAdapter = new MyPagerAdapter(dj_hj_List);
                        break;
                    case "DT":
                        v_dt_hj = inflater.inflate(R.layout.model_dt_hj, null);
                        dt_hj_List.add(v_dt_hj);
                        mAdapter = new MyPagerAdapter(dt_hj_List);
                        break;
                    case "SYT":
                        v_syt_hj = inflater.inflate(R.layout.model_syt_hj, null);
                        syt_hj_List.add(v_syt_hj);
                        mAdapter = new MyPagerAdapter(syt_hj_List);
                        break;
                    case "LFG":
                        v_lfg_hj1 = inflater.inflate(R.layout.model_lfg_hj1, null);
                        v_lfg_hj2 = inflater.inflate(R.layout.model_lfg_hj2, null);
                        lfg_hj_List.add(v_lfg_hj1);
                        lfg_hj_List.add(v_lfg_hj2);
                        mAdapter = new MyPagerAdapter(lfg_hj_List);
                        break;
                    case "FHJ":
                        // FHJ reuses the DJ and DT layouts for its two pages.
                        v_fhj_hj1 = inflater.inflate(R.layout.model_dj_hj2, null);
                        v_fhj_hj2 = inflater.inflate(R.layout.model_dt_hj, null);
                        fhj_hj_List.add(v_fhj_hj1);
                        fhj_hj_List.add(v_fhj_hj2);
                        mAdapter = new MyPagerAdapter(fhj_hj_List);
                        break;
                    case "TY":
                        v_ty_hj = inflater.inflate(R.layout.model_ty_hj, null);
                        ty_hj_List.add(v_ty_hj);
                        mAdapter = new MyPagerAdapter(ty_hj_List);
                        break;
                    default:
                        break;
                }
                break;
            case "_zt":
                switch (type) {
                    case "HJ":
                        v_hj_zt1 = inflater.inflate(R.layout.model_hj_zt1, null);
                        v_hj_zt2 = inflater.inflate(R.layout.model_hj_zt2, null);
                        v_hj_zt3 = inflater.inflate(R.layout.model_hj_zt3, null);
                        hj_zt_List.add(v_hj_zt1);
                        hj_zt_List.add(v_hj_zt2);
                        hj_zt_List.add(v_hj_zt3);
                        mAdapter = new MyPagerAdapter(hj_zt_List);
                        break;
                    case "BZ":
                        v_bz_zt = inflater.inflate(R.layout.model_bz_zt, null);
                        bz_zt_List.add(v_bz_zt);
                        mAdapter = new MyPagerAdapter(bz_zt_List);
                        break;
                    case "DJ":
                        v_dj_zt1 = inflater.inflate(R.layout.model_dj_zt1, null);
                        v_dj_zt2 = inflater.inflate(R.layout.model_dj_zt2, null);
                        dj_zt_List.add(v_dj_zt1);
                        dj_zt_List.add(v_dj_zt2);
                        mAdapter = new MyPagerAdapter(dj_zt_List);
                        break;
                    case "DT":
                        v_dt_zt = inflater.inflate(R.layout.model_dt_zt, null);
                        dt_zt_List.add(v_dt_zt);
                        mAdapter = new MyPagerAdapter(dt_zt_List);
                        break;
                    case "SYT":
                        // SYT reuses the HJ layouts and the HJ list; LFG below inflates the same
                        // three layouts but into its own list.
                        v_hj_zt1 = inflater.inflate(R.layout.model_hj_zt1, null);
                        v_hj_zt2 = inflater.inflate(R.layout.model_hj_zt2, null);
                        v_hj_zt3 = inflater.inflate(R.layout.model_hj_zt3, null);
                        hj_zt_List.add(v_hj_zt1);
                        hj_zt_List.add(v_hj_zt2);
                        hj_zt_List.add(v_hj_zt3);
                        mAdapter = new MyPagerAdapter(hj_zt_List);
                        break;
                    case "LFG":
                        v_hj_zt1 = inflater.inflate(R.layout.model_hj_zt1, null);
                        v_hj_zt2 = inflater.inflate(R.layout.model_hj_zt2, null);
                        v_hj_zt3 = inflater.inflate(R.layout.model_hj_zt3, null);
                        lfg_zt_List.add(v_hj_zt1);
                        lfg_zt_List.add(v_hj_zt2);
                        lfg_zt_List.add(v_hj_zt3);
                        mAdapter = new MyPagerAdapter(lfg_zt_List);
                        break;
                    case "FHJ":
                        v_fhj_zt1 = inflater.inflate(R.layout.model_dj_zt2, null);
                        v_fhj_zt2 = inflater.inflate(R.layout.model_fhj_zt2, null);
                        v_fhj_zt3 = inflater.inflate(R.layout.model_fhj_zt3, null);
                        fhj_zt_List.add(v_fhj_zt1);
                        fhj_zt_List.add(v_fhj_zt2);
                        fhj_zt_List.add(v_fhj_zt3);
                        mAdapter = new MyPagerAdapter(fhj_zt_List);
                        break;
                    case "TY":
                        v_ty_zt = inflater.inflate(R.layout.model_ty_zt, null);
                        ty_zt_List.add(v_ty_zt);
                        mAdapter = new MyPagerAdapter(ty_zt_List);
                        break;
                    default:
                        break;
                }
                break;
            // For "_xj" the type extra is ignored and the same two pages are always shown.
            case "_xj":
                v_jq_1 = inflater.inflate(R.layout.model_jq_hj, null);
                v_jq_2 = inflater.inflate(R.layout.model_jq_xj, null);
                jq_List.add(v_jq_1);
                jq_List.add(v_jq_2);
                mAdapter = new MyPagerAdapter(jq_List);
                break;
            default:
                break;
        }
        vPager.setAdapter(mAdapter);
    }

    /**
     * Writes bitmap to fileName as a JPEG at quality 99, creating any missing parent folders, and
     * shows a toast that names imgType. The bitmap is recycled afterwards whether or not the write
     * succeeded.
     */
    private void save(Bitmap bitmap, String fileName, String imgType) {
        File file = new File(fileName);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        try {
            //文件输出流
            BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(file));
            //压缩图片
            bitmap.compress(Bitmap.CompressFormat.JPEG, 99, out);
            out.flush();
            out.close();
            Toast.makeText(this, "拍照成功，照片已保存在" + imgType + "文件之中！", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(this, "拍照失败！", Toast.LENGTH_SHORT).show();
        }
        bitmap.recycle();
    }

    /**
     * Applies the watermark, writes the JPEG to path at quality 100, recycles the bitmaps, adds
     * GPS EXIF tags and asks the media scanner to index the file. Only an IOException from writing
     * the image sets saveFailed.
     */
    public void saveBitmap(Bitmap bitmap, String path) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            Bitmap mark = null;
            // Watermark "0" keeps the photo unchanged. "1" and "3" stamp the time with a fixed
            // suffix, "2" stamps the time only, "4" stamps the time with padding, and "3" to "5"
            // also pass the store name. Any other value leaves mark null.
            if (watermark != null) {
                if (watermark.equals("1")) {
                    mark = WaterUtils.createBitmap(bitmap, null, format.format(new Date()) + "  饷拍", null);
                } else if (watermark.equals("0")) {
                    mark = bitmap;
                } else if (watermark.equals("2")) {
                    mark = WaterUtils.createBitmap(bitmap, null, format.format(new Date()), null);
                } else if (watermark.equals("3")) {
                    mark = WaterUtils.createBitmap(bitmap, null, format.format(new Date()) + "  饷拍", storename + " ");
                } else if (watermark.equals("4")) {
                    mark = WaterUtils.createBitmap(bitmap, null, format.format(new Date()) + "  ", storename + " ");
                } else if (watermark.equals("5")) {
                    mark = WaterUtils.createBitmap(bitmap, null, " ", storename + " ");
                }
            } else {
                // With no watermark extra at all, the stamp is the same as style "3".
                mark = WaterUtils.createBitmap(bitmap, null, format.format(new Date()) + "  饷拍", storename + " ");
            }
            FileOutputStream fileOutputStream = new FileOutputStream(path);
            BufferedOutputStream bos = new BufferedOutputStream(fileOutputStream);
            mark.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();

            // After recycling, neither bitmap can be used again; with style "0", mark and bitmap
            // are the same object.
            if (bitmap != null) {
                bitmap.recycle();
                System.gc();
            }
            if (mark != null) {
                mark.recycle();
                System.gc();
            }
            /**以下为图片添加GPS位置*/
            try {
                // Reopens the file just written so its EXIF block can be edited in place.
                ExifInterface exif = new ExifInterface(path);
                // 提取照片中已有的纬度
                String latitude = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
                // Writes tags only when the file has no latitude yet and neither MyApplication.x
                // nor MyApplication.y equals 1. x is written as latitude (with N or S by its sign)
                // and y as longitude (with E or W).
                if (TextUtils.isEmpty(latitude) && MyApplication.x != 1 && MyApplication.y != 1) {
                    // 纬度
                    exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, decimalToDMS(MyApplication.x));
                    exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, MyApplication.x > 0 ? "N" : "S");
                    // 经度
                    exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, decimalToDMS(MyApplication.y));
                    exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, MyApplication.y > 0 ? "E" : "W");
                    // 高度
                    exif.setAttribute(ExifInterface.TAG_GPS_ALTITUDE, decimalToDMS(MyApplication.altitude));

                    // Stored with the dashed yyyy-MM-dd HH:mm:ss pattern created at the top of
                    // this method.
                    exif.setAttribute(ExifInterface.TAG_DATETIME, format.format(new java.util.Date()));
                    exif.saveAttributes();
                } else {
                    // This toast also appears when the file already carries a latitude, because
                    // any failed condition lands here.
                    Toast.makeText(this, "您还没有定位...", Toast.LENGTH_SHORT).show();
                }
            } catch (IOException e) {
                Log.e("aaaaaa", "", e);
            }
            /**以上为图片添加GPS位置*/

            //刷新相册
            Intent intented = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intented.setData(Uri.fromFile(new File(path)));
            sendBroadcast(intented);
            Log.i("KKKKKKKKKK", "saveBitmap成功");
        } catch (IOException e) {
            saveFailed = true;
            Log.i("KKKKKKKKKK", "saveBitmap:失败");
            e.printStackTrace();
        }
    }

    //拍照
    @SuppressLint("NewApi")
    public void statrThisCamera(View view) {
        // The same sentinel test as in saveBitmap: capture is refused while x or y equals 1.
        if (MyApplication.x != 1 && MyApplication.y != 1) {
            DialogUtils.showSmallLoadingDialog(this, "处理中...");
            startMili = System.currentTimeMillis();
            // Only the JPEG callback is given, so no shutter sound callback or raw data is
            // requested.
            mCamera.takePicture(null, null, mPictureCallback);
        } else {
            Toast.makeText(this, "您还没有定位...", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseCamera();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reopens the camera after onPause only if the surface survived; otherwise surfaceCreated
        // opens it when the surface comes back.
        if (mCamera == null && mHolder != null && mHolder.getSurface() != null
                && mHolder.getSurface().isValid()) {
            mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
            setStartPreview(mCamera, mHolder);
        }
    }

    /**
     * Returns null if Camera.open throws; Camera.open() with no argument opens the first
     * back-facing camera.
     */
    private Camera getCamera() {
        Camera camera = null;
        try {
            camera = Camera.open();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return camera;
    }

    /**
     * Binds the preview to holder before starting it, as startPreview requires. initCamera
     * configures mCamera, not the camera parameter, so both must refer to the same object.
     */
    private void setStartPreview(Camera camera, SurfaceHolder holder) {
        try {
            if (camera == null) {
                camera = getCamera();
            }
            camera.setPreviewDisplay(holder);
            initCamera();
            camera.cancelAutoFocus();
            // A fixed 90-degree preview rotation, so the preview is drawn upright in portrait.
            camera.setDisplayOrientation(90);
            camera.startPreview();
            camera.autoFocus(myAutoFocusCallback);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the picture size, JPEG quality and focus mode, applies them in one setParameters
     * call, and then restarts the orientation listener.
     */
    private void initCamera() {
        Camera.Parameters params = mCamera.getParameters();
        params.setPictureFormat(PixelFormat.JPEG);
        List<Camera.Size> pictureSizes = params.getSupportedPictureSizes();
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();
        Camera.Size size = null;
        // Takes the largest supported size whose pixel area does not exceed the screen's. For a
        // 1080x1920 screen (2,073,600 pixels) with sizes 4000x3000, 1920x1080 and 1280x720, the
        // result is 1920x1080.
        if (pictureSizes.size() > 1) {
            for (Camera.Size s : pictureSizes) {
                Log.e("camera--", "" + s.width + s.height);
                System.out.println("0000==" + s.width + s.height);
                // If every size is larger than the screen, the smallest supported size is used.
                if (s.width * s.height <= screenWidth * screenHeight) {
                    if (size == null || s.width * s.height > size.width * size.height) {
                        size = s;
                    }
                }
            }
            if (size == null) {
                for (Camera.Size s : pictureSizes) {
                    if (size == null || s.width * s.height < size.width * size.height) {
                        size = s;
                    }
                }
            }
        } else {
            size = pictureSizes.get(0);
        }
        params.setPictureSize(size.width, size.height);
        params.setJpegQuality(99);
        // Continuous-picture focus is preferred where supported; otherwise the standard autofocus
        // mode is used.
        if (params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        } else {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        mCamera.setParameters(params);
        screenDirectionListener();
    }

    /**
     * 相机照片旋转角度
     */
    private int getDisplayOritation(int degrees, int cameraID) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraID, info);
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360; // compensate the mirror
        } else { // back-facing
            result = (info.orientation - degrees + 360) % 360;
        }
        return result;
    }

    /**
     * Can be called more than once, because onPause and surfaceDestroyed both call it; after the
     * first call mCamera is null and nothing more happens.
     */
    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            if (mOrientationListener != null) {
                // The listener is disabled here and a new one is enabled on the next initCamera,
                // so rotation stops updating while the camera is closed.
                mOrientationListener.disable();
            }
            mCamera.stopPreview();
            mCamera.release();
            // Setting mCamera to null is what allows onResume and surfaceCreated to open the
            // camera again.
            mCamera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mCamera == null) {
            mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
        }
        setStartPreview(mCamera, mHolder);
        Log.d("TAGTAG", "surfaceCreated: ");
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d("TAGTAG", "surfaceChanged: ");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.offlinecamera_back:
                finish();
                break;
            case R.id.img_firsttake:
                img_firsttake.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * 将十进制转换成00/1,00/1,00/1 形式
     */
    private String decimalToDMS(double duStr) {
        String du = String.valueOf((int) duStr); // 度
        double temp = (duStr % 1) * 60;
        double tfen = temp % 1;  // 分
        // Minutes and seconds are made positive here, while the degrees part keeps the sign of the
        // input.
        String fen = String.valueOf(temp > 0 ? (int) temp : (int) temp * -1);
        int miao = (int) (tfen * 60);  // 秒
        String last = du + "/1," + fen + "/1," + String.valueOf(miao < 0 ? miao * -1 : miao) + "/1";
        System.out.println("aaaaaaaaaaa" + last);
        return last;
    }

    /*** 获取方向 */
    private void screenDirectionListener() {
        // A new listener is created and enabled every time initCamera runs; the previous one is
        // disabled first.
        if (mOrientationListener != null) {
            mOrientationListener.disable();
        }
        mOrientationListener = new OrientationEventListener(mContext) {
            @Override
            public void onOrientationChanged(int rotation) {
                // Maps the device angle to a photo rotation: 0 to 45 or above 315 gives 90, 46 to
                // 135 gives 180, and 136 to 225 gives 270. Angles from 226 to 315, and the unknown
                // value -1, give 0.
                int result = 0;
                if (((rotation >= 0) && (rotation <= 45)) || (rotation > 315)) {
                    result = 90;
                } else if ((rotation > 45) && (rotation <= 135)) {
                    result = 180;
                } else if ((rotation > 135) && (rotation <= 225)) {
                    result = 270;
                }
                // Updated on every event, so the picture callback uses the angle from the latest
                // event before the capture finishes.
                curRotation = result;
            }
        };
        mOrientationListener.enable();
    }

    @Override
    public void onBackPressed() {
        // The activity finishes without setting a result here.
        finish();
        super.onBackPressed();
    }
}
