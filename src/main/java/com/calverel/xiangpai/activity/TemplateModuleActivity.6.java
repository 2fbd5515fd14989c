package com.calverel.xiangpai.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.base.AliBaseActivity;
import com.calverel.xiangpai.base.BaseActivity;
import com.calverel.xiangpai.base.MyApplication;
import com.calverel.xiangpai.service.AudioMp3RecoderService2;
import com.calverel.xiangpai.soundrecord.CallReceiver;
import com.calverel.xiangpai.soundrecord.MediaPlayerUtil;
import com.calverel.xiangpai.utils.ImageInfoUtil;
import com.calverel.xiangpai.utils.WaterUtils;
import com.lidroid.xutils.util.LogUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class TemplateModuleActivity extends AliBaseActivity implements BaseActivity,
        CallReceiver.CallReceiverListener {

    private AudioMp3RecoderService2 audioMp3RecordService;
    private String watermark; //照片水印
    private String storename;

    private boolean mIsRecord;//录音
    private String mVal;


    public void saveBitmap(Bitmap bm, String picName) {

        LogUtils.e("bm=" + bm);

        try {
            Bitmap btm_water = null;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            if (watermark != null) {

                if (watermark != null) {
                    if (watermark.equals("1"))
                        btm_water = WaterUtils.createBitmap(bm, null, sdf.format(new Date())
                                + "  饷拍", null);

                    else if (watermark.equals("0"))
                        btm_water = bm;
                    else if (watermark.equals("2"))
                        btm_water = WaterUtils.createBitmap(bm, null, sdf.format(new Date()), null);
                    else if (watermark.equals("3"))
                        btm_water = WaterUtils.createBitmap(bm,
                                null, sdf.format(new Date()) + "  饷拍", storename + " ");
                    else if (watermark.equals("4"))
                        btm_water = WaterUtils.createBitmap(bm,
                                null, sdf.format(new Date()) + "  ", storename + " ");
                    else if (watermark.equals("5"))
                        btm_water = WaterUtils.createBitmap(bm,
                                null, " ", storename + " ");
                    else if (watermark.equals("6"))
                        btm_water = WaterUtils.createBitmap(bm,
                                null, sdf.format(new Date()) + "  饷拍", MyApplication.location);
                    else if (watermark.equals("7"))
                        btm_water = WaterUtils.createBitmap(bm,
                                null, sdf.format(new Date()), MyApplication.location);
                    else if (watermark.equals("8"))
                        btm_water = WaterUtils.createBitmap(bm,
                                null, " ", MyApplication.location);
                }
            } else
                btm_water = WaterUtils.createBitmap(bm, null,
                        sdf.format(new Date()) + "  饷拍", storename + " ");
            // The output path is written as given; with no watermark code from "0" to "8" matched,
            // btm_water stays null and compress below throws a NullPointerException, which the
            // IOException handler does not catch.
            FileOutputStream out = new FileOutputStream(picName);
            BufferedOutputStream bos = new BufferedOutputStream(out);

            btm_water.compress(Bitmap.CompressFormat.JPEG, 99, bos);
            bos.flush();
            bos.close();


            try {
                ExifInterface exif = new ExifInterface(picName);
                // GPS tags are written only when the file has no latitude yet and neither
                // coordinate equals 1, so the values in MyApplication.x and MyApplication.y at the
                // moment of saving are used rather than any position stored earlier.
                if (TextUtils.isEmpty(exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE))
                        && MyApplication.x != 1 && MyApplication.y != 1) {
                    exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE,
                            ImageInfoUtil.decimalToDMS(MyApplication.x));
                    // Latitude reference comes from the sign: x = 30.5 gives "N", x = -30.5 gives
                    // "S"; a value of exactly 0 is tagged "S".
                    exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, MyApplication.x > 0 ? "N"
                            : "S");
                    exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE,
                            ImageInfoUtil.decimalToDMS(MyApplication.y));
                    // Longitude reference follows the same rule: y = 120.2 gives "E", y = 0 or
                    // below gives "W".
                    exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, MyApplication.y > 0 ? "E"
                            : "W");
                    // The date is written only inside this branch, so a photo that already carries
                    // latitude, or is saved while a coordinate equals 1, gets no DATETIME tag from
                    // here.
                    exif.setAttribute(ExifInterface.TAG_DATETIME, sdf.format(new Date()));
                    // Nothing reaches the file until saveAttributes is called; any tag set above
                    // stays in memory only if this line is skipped.
                    exif.saveAttributes();
                } else {
                    // This toast also appears when the file already has latitude, not only when
                    // there is no location yet.
                    Toast.makeText(this, "您还没有定位...", Toast.LENGTH_SHORT).show();
                }
            } catch (IOException e) {
                // EXIF failures are logged and swallowed, so the JPEG written above stays on disk
                // and the media scan below still runs.
                Log.e("aaaaaa", "", e);
            }

            // Recycling runs only after compress and the EXIF step are done with the pixels; when
            // the watermark code is "0", bm and btm_water are the same object and it is recycled
            // twice.
            if (bm != null) {
                bm.recycle();
                System.gc();
            }
            if (btm_water != null) {
                btm_water.recycle();
                System.gc();
            }

            // The scan broadcast is sent only after the file is closed and tagged, so the gallery
            // picks up the finished image.
            Intent intentBc = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intentBc.setData(Uri.fromFile(new File(picName)));

            sendBroadcast(intentBc);
            Log.i("KKKKKKKKKK", "saveBitmap成功");
        } catch (IOException e) {
            Log.i("KKKKKKKKKK", "saveBitmap:失败");
            e.printStackTrace();
        }

    }


    /**
     * All three buttons share one rule: while a recording is in progress or being played back, a
     * toast blocks the action; otherwise save and back both call saveOrComplete(2) and submit
     * calls saveOrComplete(1).
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.psmtz_back:
                // mVal is dereferenced without a null check, so it must be set before any of these
                // buttons can be clicked.
                if (mVal.equals("1")){
                    // When mVal is "1", mIsRecord alone blocks the action; even with the service
                    // idle and nothing playing, the last toast still says a recording is in
                    // progress.
                    if (mIsRecord){
                        if (audioMp3RecordService.isRecord()) {
                            Toast.makeText(TemplateModuleActivity.this, "正在录音请结束后再做操作", Toast.LENGTH_SHORT).show();
                        } else {
                            if (MediaPlayerUtil.getInstance(TemplateModuleActivity.this).isPlaying){
                                Toast.makeText(TemplateModuleActivity.this, "正在播放录音，请结束后再做操作", Toast.LENGTH_SHORT).show();
                            }else {
                                Toast.makeText(TemplateModuleActivity.this, "有录音正在进行中，请结束录音后再做操作", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }else {
                        //返回不提交
                        saveOrComplete(2);
                    }
                }else {
                    // When mVal is not "1", the action is blocked only if the service is recording
                    // and getIsAddTempalte() is true; since isRecord() was already true here, the
                    // inner check on the next lines always shows the recording toast.
                    if (audioMp3RecordService.isRecord()) {
                        // A recording that the service does not mark as added from a template does
                        // not block going back; the page is left through saveOrComplete(2).
                        if (audioMp3RecordService.getIsAddTempalte()) {
                            if (audioMp3RecordService.isRecord()){
                                Toast.makeText(TemplateModuleActivity.this, "正在录音请结束后再做操作", Toast.LENGTH_SHORT).show();
                            } else {
                                if (MediaPlayerUtil.getInstance(TemplateModuleActivity.this).isPlaying){
                                    Toast.makeText(TemplateModuleActivity.this, "正在播放录音，请结束后再做操作", Toast.LENGTH_SHORT).show();
                                }else {
                                    Toast.makeText(TemplateModuleActivity.this, "有录音正在进行中，请结束录音后再做操作", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }else {
                            //返回不提交
                            saveOrComplete(2);
                        }
                    }else {
                        //返回不提交
                        saveOrComplete(2);
                    }

                }
                break;
            case R.id.psmtz_save:
                if (mVal.equals("1")){
                    if (mIsRecord){
                        if (audioMp3RecordService.isRecord()) {
                            Toast.makeText(TemplateModuleActivity.this, "正在录音请结束后再做操作", Toast.LENGTH_SHORT).show();
                        } else {
                            if (MediaPlayerUtil.getInstance(TemplateModuleActivity.this).isPlaying){
                                Toast.makeText(TemplateModuleActivity.this, "正在播放录音，请结束后再做操作", Toast.LENGTH_SHORT).show();
                            }else {
                                Toast.makeText(TemplateModuleActivity.this, "有录音正在进行中，请结束录音后再做操作", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }else {
                        saveOrComplete(2);
                    }
                }else {
                    // Save follows the same checks as back and uses the same mode 2.
                    if (audioMp3RecordService.isRecord()) {
                        if (audioMp3RecordService.getIsAddTempalte()) {
                            if (audioMp3RecordService.isRecord()){
                                Toast.makeText(TemplateModuleActivity.this, "正在录音请结束后再做操作", Toast.LENGTH_SHORT).show();
                            } else {
                                if (MediaPlayerUtil.getInstance(TemplateModuleActivity.this).isPlaying){
                                    Toast.makeText(TemplateModuleActivity.this, "正在播放录音，请结束后再做操作", Toast.LENGTH_SHORT).show();
                                }else {
                                    Toast.makeText(TemplateModuleActivity.this, "有录音正在进行中，请结束录音后再做操作", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }else {
                            saveOrComplete(2);
                        }
                    }else {
                        saveOrComplete(2);
                    }

                }
                break;
            case R.id.psmtz_tasksubmit:
                if (mVal.equals("1")){
                    if (mIsRecord){
                        if (audioMp3RecordService.isRecord()) {
                            Toast.makeText(TemplateModuleActivity.this, "正在录音请结束后再做操作", Toast.LENGTH_SHORT).show();
                        } else {
                            if (MediaPlayerUtil.getInstance(TemplateModuleActivity.this).isPlaying){
                                Toast.makeText(TemplateModuleActivity.this, "正在播放录音，请结束后再做操作", Toast.LENGTH_SHORT).show();
                            }else {
                                Toast.makeText(TemplateModuleActivity.this, "有录音正在进行中，请结束录音后再做操作", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }else {
                        //点击完成提交
                        saveOrComplete(1);
                    }
                }else {
                    // Submit follows the same checks as back but uses mode 1.
                    if (audioMp3RecordService.isRecord()) {
                        if (audioMp3RecordService.getIsAddTempalte()) {
                            if (audioMp3RecordService.isRecord()){
                                Toast.makeText(TemplateModuleActivity.this, "正在录音请结束后再做操作", Toast.LENGTH_SHORT).show();
                            } else {
                                if (MediaPlayerUtil.getInstance(TemplateModuleActivity.this).isPlaying){
                                    Toast.makeText(TemplateModuleActivity.this, "正在播放录音，请结束后再做操作", Toast.LENGTH_SHORT).show();
                                }else {
                                    Toast.makeText(TemplateModuleActivity.this, "有录音正在进行中，请结束录音后再做操作", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }else {
                            //点击完成提交
                            saveOrComplete(1);
                        }
                    }else {
                        //点击完成提交
                        saveOrComplete(1);
                    }
                }
                break;
            default:
                break;
        }
    }


}
