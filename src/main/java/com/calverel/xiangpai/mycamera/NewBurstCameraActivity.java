/*
 * Runs a full-screen camera that takes photos one at a time up to a cap. Each photo is rotated to
 * match how the device is held, stamped through WaterUtils and written as a JPEG with GPS EXIF
 * tags. Its path is then added to the Bimp.ntMapList list picked by the launching intent's index.
 * A tap on the capture view, or a volume-down press in black-screen mode, calls
 * SurfacePreview.takePicture with this activity as the callback. onPictureTaken then decodes and
 * rotates the image and hands it to saveBitmap, which raises the count before the label is
 * refreshed and the preview restarted. Black-screen mode is an opaque full-screen PopupWindow;
 * while it shows, the ring stream is muted and canidTag gates the volume key.
 */
package com.calverel.xiangpai.mycamera;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Acts as its own click listener and as the Camera.PictureCallback given to
 * SurfacePreview.takePicture, so every shot, manual or black-screen, ends in onPictureTaken.
 */
public class NewBurstCameraActivity extends AliBaseActivity implements
        BaseActivity, Camera.PictureCallback {

    private static final String TAG = NewBurstCameraActivity.class
            .getSimpleName();
    /**
     * Photos taken so far for this module, seeded from the "target" extra. It rises by one only
     * after saveBitmap writes a file, so a failed save leaves it unchanged; it is compared with
     * max before each shot.
     */
    private int target;
    private TextView picCounts, capture_state;
    private Intent intent;
    private Context mContext;
    private RelativeLayout back;
    private ImageView mCaptureButton;
    private SurfacePreview mCameraSurPreview;
    public static final int GPS_CODE = 1;
    /**
     * Upper bound on target; when both extras are absent, max and target are 0, so a capture tap
     * only shows the limit toast.
     */
    private int max;
    /**
     * Position in Bimp.ntMapList whose list receives each saved ImageItem.
     */
    private int index;
    private String storename;
    private String oid;
    /**
     * Mode string from the intent; saveBitmap picks the WaterUtils arguments by its value.
     */
    private String watermark;
    private boolean isopenwater = true;
    private ProgressBar pb1;
    private Vibrator mVibrator;
    private ImageButton mBtnCandid; // 黑屏抢拍按钮
    private PopupWindow mCandidPop; // 黑屏抢拍弹出框
    private ImageButton mCameraHelp;
    private AlertDialog mAlertDialog;
    private AudioManager mAudioManager;
    private OrientationEventListener mOrientationListener;

    /**
     * 当前的旋转角度
     */
    private int curRotation = 0;

    /**
     * Cleared at the start of onPictureTaken, set again at its end and cleared when the popup is
     * dismissed; onKeyDown needs it true plus a showing popup.
     */
    private boolean canidTag = false; // 是否可以继续抢拍


    /**
     * initView must run before setListener, because setListener uses the views that initView looks
     * up.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.burstcamera_new);
        mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        initView();
        setListener();
        initData();
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {

        // Blocks volume-key shots while this frame is being processed.
        canidTag = false;
        // Vibration marks a shot only in black-screen mode, where the screen gives no feedback; it
        // is cancelled once saving finishes below.
        if (mCandidPop != null && mCandidPop.isShowing()) {
            mVibrator.vibrate(500);
        }

        // RGB_565 uses two bytes per pixel instead of four, which matters because a second,
        // rotated copy is made next.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        ByteArrayInputStream inputStream = new ByteArrayInputStream(data);
        SoftReference<Bitmap> softReference = new SoftReference<Bitmap>(
                BitmapFactory.decodeStream(inputStream, null, opts));
        Bitmap bitmap = softReference.get();
        Matrix m = new Matrix();
        m.reset();
        // curRotation comes from the orientation listener; for example, a device reading of 90
        // degrees gives 180 here.
        m.setRotate(curRotation);
        Bitmap bitmap2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), m, false);
        // Target file path built from oid by FileUtil.initPath.
        String path = FileUtil.initPath("ty", oid);
        Log.d("imgPath", "picture" + path);
        saveBitmap(bitmap2, path);
        pb1.setVisibility(View.GONE);
        capture_state.setVisibility(View.GONE);
        if (bitmap != null && bitmap.isRecycled() == false) {
            bitmap.recycle();
        }
        // Reads target after saveBitmap has raised it, so the label counts the new photo.
        picCounts.setText("已拍摄" + (target) + "张");
        // Camera preview stops after a picture is taken, so it is restarted before capture is
        // re-enabled.
        camera.startPreview();
        mCaptureButton.setEnabled(true);
        canidTag = true;
        if (mVibrator != null) {
            mVibrator.cancel();
        }
    }

    /**
     * Reads all launch extras, then builds the preview by adding a new SurfacePreview to the
     * camera_preview frame. The orientation listener is enabled here so curRotation is live before
     * any shot.
     */
    public void initView() {
        MyApplication.getInstance().addActivity(this);

        intent = getIntent();
        target = intent.getIntExtra("target", 0);
        max = intent.getIntExtra("max", 0);
        index = intent.getIntExtra("index", 0);
        storename = intent.getStringExtra("storename");
        watermark = intent.getStringExtra("watermark");
        oid = intent.getStringExtra("oid");
        mContext = this;
        back = (RelativeLayout) findViewById(R.id.back);
        picCounts = (TextView) findViewById(R.id.picCounts);
        capture_state = (TextView) findViewById(R.id.capture_state);
        FrameLayout preview = (FrameLayout) findViewById(R.id.camera_preview);
        mCameraSurPreview = new SurfacePreview(this);
        preview.addView(mCameraSurPreview);
        mCaptureButton = (ImageView) findViewById(R.id.capture);
        pb1 = (ProgressBar) findViewById(R.id.pb1);
        mCaptureButton.setOnClickListener(this);

        mBtnCandid = (ImageButton) findViewById(R.id.btn_candid);
        mCameraHelp = (ImageButton) findViewById(R.id.camera_help);

        screenDirectionListener();

        picCounts.setText("已拍摄" + (target) + "张");
    }

    public void setListener() {
        back.setOnClickListener(this);
        mBtnCandid.setOnClickListener(this);
        mCameraHelp.setOnClickListener(this);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.btn_candid: // 黑屏抢拍按钮
                // The preference starts true, so the first tap shows the explanation dialog, which
                // clears it; later taps open the black popup directly.
                boolean tag = AppSharedPreferences.getBoolean("isFirstShowCandid", true);
                if (tag) {
                    showRemiderDialog(true);
                } else {
                    showCandidPopwindow();
                }
                break;
            case R.id.capture:
                // 拍照按钮
                if (target >= max) {

                    Toast.makeText(mContext,
                            "当前模块最多拍摄" + max + "张" + "," + "无需继续拍摄", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A coordinate still equal to 1.0 is treated as no location fix, so no photo is
                // taken until one exists.
                if (MyApplication.x == 1.0 || MyApplication.y == 1.0) {
                    Toast.makeText(this, "您还没有定位...", Toast.LENGTH_SHORT).show();
                    return;
                }
                capture_state.setVisibility(View.VISIBLE);
                pb1.setVisibility(View.VISIBLE);
                // Stays disabled until onPictureTaken re-enables it, so a second tap cannot start
                // an overlapping capture.
                mCaptureButton.setEnabled(false);
                mCameraSurPreview.takePicture(this);
                // 拍照时不能再让按钮响应拍照命令
                break;
            case R.id.camera_help:
                showRemiderDialog(false);
                break;
        }
    }

    /**
     * Writes the flag false before showing, so the first-time dialog appears only once. type true
     * means the call came from the black-screen button, and confirming then opens the popup; false
     * shows only the help text.
     */
    private void showRemiderDialog(final boolean type) {
        AppSharedPreferences.editorPutBoolean("isFirstShowCandid", false);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String title = "友情提示";
        String message = "";
        if (type) {
            message = "您即将进入黑屏拍照,黑屏后,可按音量减键进行拍照,拍摄完成后,点击屏幕右上角取消黑屏";
        } else {
            message = "点击黑屏按钮进入黑屏拍照,黑屏后,按音量减键进行拍照,拍摄完成后,点击屏幕右上角取消黑屏";
        }
        String positiveBtnText = "知道了";
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positiveBtnText,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mAlertDialog.dismiss();
                        if (type) {
                            showCandidPopwindow();
                        }
                    }
                });

        mAlertDialog = builder.create();
        mAlertDialog.show();
    }

    /**
     * 显示黑屏抢拍pop
     */
    private void showCandidPopwindow() {
        // Set before the popup shows so the volume key works at once.
        canidTag = true; // 标识可以进行抢拍
        if (mAudioManager != null) {
            // The ring stream stays muted while the popup is up; onDismiss unmutes it.
            mAudioManager.setStreamMute(AudioManager.STREAM_RING, true);
        }
        // A new PopupWindow is built on every call, replacing the one held in mCandidPop.
        mCandidPop = new PopupWindow(this);

        mCandidPop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mCandidPop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        View view = LayoutInflater.from(this).inflate(
                R.layout.popwindow_candid, null, false);
        final Button btn_hide = (Button) view.findViewById(R.id.btn_hide);
        // An opaque black background at MATCH_PARENT size covers the whole content view.
        mCandidPop.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#000000")));
        // Outside touches can dismiss it, which also runs onDismiss below.
        mCandidPop.setOutsideTouchable(true);
        mCandidPop.setContentView(view);
        mCandidPop.showAtLocation((View) findViewById(android.R.id.content),
                Gravity.NO_GRAVITY, 0, 0);
        btn_hide.setOnClickListener(new View.OnClickListener() {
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
                    mAudioManager.setStreamMute(AudioManager.STREAM_RING,
                            false);
                }
            }
        });
    }

    /**
     * Applies the watermark, writes the JPEG at quality 99, adds GPS EXIF and asks the media
     * scanner to index the file. It then records the photo by raising target and appending an
     * ImageItem to the indexed Bimp list. Both the input and the watermarked bitmap are recycled
     * here, so callers must not use bitmap afterwards. If the file write throws IOException,
     * nothing is recorded.
     */
    public void saveBitmap(Bitmap bitmap, String path) {
        try {
            Bitmap newBitmap = null;
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            // Mode 0 keeps the bitmap as is. Modes 1 and 2 pass only a timestamp text (1 with a
            // fixed suffix), 3 and 4 add the store name as the fourth argument, and 5 passes a
            // blank third argument. A null mode uses the same arguments as 3.
            if (watermark != null) {
                if (watermark != null && watermark.equals("1")) {
                    newBitmap = WaterUtils.createBitmap(bitmap, null,
                            simpleDateFormat.format(new Date()) + "  饷拍", null);
                } else if (watermark != null && watermark.equals("0")) {
                    newBitmap = bitmap;
                } else if (watermark != null && watermark.equals("2")) {
                    newBitmap = WaterUtils.createBitmap(bitmap, null,
                            simpleDateFormat.format(new Date()), null);
                } else if (watermark != null && watermark.equals("3")) {
                    newBitmap = WaterUtils.createBitmap(bitmap, null,
                            simpleDateFormat.format(new Date()) + "  饷拍",
                            storename + " ");
                } else if (watermark != null && watermark.equals("4")) {
                    newBitmap = WaterUtils.createBitmap(bitmap, null,
                            simpleDateFormat.format(new Date()) + "  ",
                            storename + " ");
                } else if (watermark != null && watermark.equals("5")) {
                    newBitmap = WaterUtils.createBitmap(bitmap, null, " ", storename + " ");
                }
            } else {
                newBitmap = WaterUtils
                        .createBitmap(bitmap, null, simpleDateFormat
                                .format(new Date())
                                + "  饷拍", storename + " ");
            }
            // The stream is closed before ExifInterface reopens the file, so the JPEG is complete
            // when its tags are read.
            FileOutputStream outStream = new FileOutputStream(path);
            BufferedOutputStream out = new BufferedOutputStream(outStream);
            newBitmap.compress(Bitmap.CompressFormat.JPEG, 99, out);
            out.flush();
            out.close();
            try {
                ExifInterface exif = new ExifInterface(path);
                // Tags are written only when the JPEG has no latitude yet and the location is
                // valid; otherwise the no-location toast shows, but the file stays saved.
                if (TextUtils.isEmpty(exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE)) && MyApplication.x != 1.0 && MyApplication.y != 1.0) {
                    exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE,
                            decimalToDMS(MyApplication.x));
                    // The sign picks the reference: 31.25 gives N and -31.25 gives S, while
                    // decimalToDMS keeps the minus on the degrees.
                    exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF,
                            MyApplication.x > 0 ? "N" : "S");
                    exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE,
                            decimalToDMS(MyApplication.y));
                    exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF,
                            MyApplication.y > 0 ? "E" : "W");
                    exif.setAttribute(ExifInterface.TAG_GPS_ALTITUDE,
                            decimalToDMS(MyApplication.altitude));
                    exif.setAttribute(ExifInterface.TAG_DATETIME, simpleDateFormat.format(new Date()));
                    exif.saveAttributes();
                } else {
                    Toast.makeText(this, "您还没有定位...", Toast.LENGTH_SHORT).show();
                }
            } catch (IOException e) {
                Log.e("aaaaaa", "", e);
                e.printStackTrace();
            }
            // Broadcast so the media store indexes the new file.
            Intent mediaScanIntent = new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File file = new File(path);
            Uri uri = Uri.fromFile(file);
            mediaScanIntent.setData(uri);
            sendBroadcast(mediaScanIntent);

            target++;
            ImageItem takePhoto = new ImageItem();
            takePhoto.setImagePath(path);
            // The photo path reaches other code only through this static list; the result intent
            // carries no paths.
            Bimp.ntMapList.get(index).add(takePhoto);
            if (bitmap != null && bitmap.isRecycled() == false) {
                bitmap.recycle();
            }
            if (newBitmap != null && newBitmap.isRecycled() == false) {
                newBitmap.recycle();
            }
            Log.i("KKKKKKKKKK", "saveBitmap成功");
        } catch (IOException e) {
            Log.i("KKKKKKKKKK", "saveBitmap:失败");
            e.printStackTrace();
        }
    }

    /**
     * Maps device orientation in degrees to the rotation used in onPictureTaken: 0-45 or above 315
     * gives 90, 46-135 gives 180, 136-225 gives 270 and 226-315 gives 0. ORIENTATION_UNKNOWN (-1,
     * device lying flat) matches no branch and gives 0.
     */
    private void screenDirectionListener() {
        mOrientationListener = new OrientationEventListener(
                mContext) {
            @Override
            public void onOrientationChanged(int orientation) {
                int rotation = 0;
                if ((orientation >= 0 && orientation <= 45)
                        || orientation > 315) {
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
        mOrientationListener.enable();
        Log.d(TAG, "screenDirectionListener: " + curRotation);
    }

    /**
     * 经纬度转换成109/1,32/1,51/1类型
     */
    private String decimalToDMS(double dblDate) {
        String sfm1 = "";
        String sfm2 = "";
        String sfm3 = "";
        // 取小数部分
        double a = dblDate % 1;
        // a*60 为分
        int b = (int) (a * 60);
        // Minutes and seconds are truncated and made positive. For example, 31.25 gives a 0.25, b
        // 15 and c 0, so the result is 31/1,15/1,0/1. Likewise, -31.25 gives -31/1,15/1,0/1,
        // because Java % keeps the sign of the dividend.
        String sb = String
                .valueOf(b < 0 ? b * -1 : b);
        // Seconds come from the fractional minutes: a fraction of 0.125 gives 7.5 minutes, so b is
        // 7 and c is 30; any fractional seconds are dropped.
        int c = (int) ((a * 60 % 1) * 60);
        String sc = String
                .valueOf(c < 0 ? c * -1 : c);
        // The cast truncates toward zero, so the degrees keep the sign of the input.
        int d = (int) dblDate;
        sfm1 = d + "/1";

        sfm2 = sb + "/1";

        sfm3 = sc + "/1";

        return sfm1 + "," + sfm2 + "," + sfm3;

    }

    /**
     * 点击系统back，带结果返回
     */
    public void onBackPressed() {
        // Returns RESULT_OK with the launching intent unchanged, the same as the back view.
        setResult(RESULT_OK, intent);
        finish();
        super.onBackPressed();
    }

    /**
     * Volume-down takes a picture only while canidTag is set and the black popup shows. In that
     * case the key is consumed even at the cap, so the volume does not change; otherwise the key
     * goes to the system.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (canidTag) {
                    if (mCandidPop != null && mCandidPop.isShowing()) {
                        if (target < max) {
                            candidPic();
                        }
                        return true;
                    }
                }
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 黑屏抢拍方法
     */
    private void candidPic() {
        // Same setup as a capture tap, but without the cap and location checks; the cap is checked
        // in onKeyDown.
        capture_state.setVisibility(View.VISIBLE);
        pb1.setVisibility(View.VISIBLE);
        // 拍照时不能再让按钮响应拍照命令
        mCaptureButton.setEnabled(false);
        // If takePicture throws, the trace is printed and the views stay as set above, since no
        // onPictureTaken call follows.
        try {
            mCameraSurPreview.takePicture(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases the camera and stops orientation callbacks; dismissing a popup that is still
     * showing runs its onDismiss, which unmutes the ring stream.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mCameraSurPreview.releaseCamera();
        if (mOrientationListener != null) {
            mOrientationListener.disable();
        }
        if (mVibrator != null) {
            mVibrator.cancel();
        }
        if (mCandidPop != null && mCandidPop.isShowing()) {
            mCandidPop.dismiss();
        }
    }

    /**
     * Empty, though onCreate still calls it last.
     */
    @Override
    public void initData() {
    }

}
