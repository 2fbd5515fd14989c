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
import com.calverel.xiangpai.service.AudioMp3RecoderService3;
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
public class TemplateModuleActivity2 extends AliBaseActivity implements BaseActivity {

    private AudioMp3RecoderService3 audioMp3RecordService;
    //是否使用录音功能
    private boolean mIsRecord;
    private String mVal;    //定时模板参数类型
    private String storename;
    private String watermark;

    public void saveBitmap(Bitmap bm, String picName) {
        LogUtils.e("bm=" + bm);

        try {
            // newb stays null for any watermark value outside "0" to "8", and the compress call
            // below then throws NullPointerException, which the IOException catch does not handle.
            Bitmap newb = null;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            if (watermark != null) {
                if (watermark != null) {
                    if (watermark.equals("1")) {//时间 + 饷拍
                        newb = WaterUtils.createBitmap(bm, null, sdf.format(new Date()) + "  饷拍", null);
                    } else if (watermark.equals("0")) {
                        // Mode "0" saves the original bitmap itself, so newb and bm are the same
                        // object and the recycle steps below recycle it twice.
                        newb = bm;//原图
                    } else if (watermark.equals("2")) {//时间
                        newb = WaterUtils.createBitmap(bm, null, sdf.format(new Date()), null);
                    } else if (watermark.equals("3")) {//时间 + 饷拍，门店名
                        newb = WaterUtils.createBitmap(bm, null, sdf.format(new Date()) + "  饷拍", storename + " ");
                    } else if (watermark.equals("4")) {//时间+门店名
                        newb = WaterUtils.createBitmap(bm, null, sdf.format(new Date()) + "  ", storename + " ");
                    } else if (watermark.equals("5")) {//门店名
                        newb = WaterUtils.createBitmap(bm, null, " ", storename + " ");
                    } else if (watermark.equals("6")) {//时间 + 饷拍，地理
                        newb = WaterUtils.createBitmap(bm, null, sdf.format(new Date()) + "  饷拍", MyApplication.location);
                    } else if (watermark.equals("7")) {//时间+ 地理位置
                        newb = WaterUtils.createBitmap(bm, null, sdf.format(new Date()), MyApplication.location);
                    } else if (watermark.equals("8")) {//地理位置
                        newb = WaterUtils.createBitmap(bm, null, " ", MyApplication.location);
                    }
                }
            } else {
                // With no watermark setting, the default stamp is time plus 饷拍 on one line and the
                // store name on the other, the same as mode "3".
                newb = WaterUtils.createBitmap(bm, null, sdf.format(new Date()) + "  饷拍", storename + " ");
            }


            //生成压缩的图片
            FileOutputStream fos = new FileOutputStream(picName);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            // Quality 99 keeps almost all JPEG detail at the cost of a larger file.
            newb.compress(Bitmap.CompressFormat.JPEG, 99, bos);//99为压缩质量
            bos.flush();
            bos.close();
            try {
                ExifInterface exifInterface = new ExifInterface(picName);
                String attribute = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE);

                // GPS tags are written only when the saved JPEG has no latitude yet and both
                // MyApplication.x and MyApplication.y differ from 1.0; if either equals exactly
                // 1.0 the user gets the "not located" toast instead.
                if (TextUtils.isEmpty(attribute) && MyApplication.x != 1.0 && MyApplication.y != 1.0) {
                    // MyApplication.x is used as latitude and MyApplication.y as longitude, with
                    // the hemisphere refs taken from their signs; a coordinate of exactly 0 is
                    // tagged S or W.
                    exifInterface.setAttribute(ExifInterface.TAG_GPS_LATITUDE, ImageInfoUtil.decimalToDMS(MyApplication.x));
                    exifInterface.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, MyApplication.x > 0 ? "N" : "S");
                    exifInterface.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, ImageInfoUtil.decimalToDMS(MyApplication.y));
                    exifInterface.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, MyApplication.y > 0 ? "E" : "W");
                    exifInterface.setAttribute(ExifInterface.TAG_DATETIME, sdf.format(new Date()));
                    // saveAttributes rewrites the file already flushed and closed above, so this
                    // must run after bos.close().
                    exifInterface.saveAttributes();
                } else {
                    Toast.makeText(this, "您还没有定位...", Toast.LENGTH_SHORT).show();
                }
            } catch (IOException e) {
                Log.e("aaaaaa", "", e);
            }

            // Both bitmaps are recycled here, so the caller must not use bm after this method
            // returns.
            if (bm != null) {
                bm.recycle();
                System.gc();
            }
            if (newb != null) {
                newb.recycle();
                System.gc();
            }
            //广播通知系统图库刷新数据
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(new File(picName)));
            sendBroadcast(intent);
            Log.i("KKKKKKKKKK", "saveBitmap成功");
        } catch (IOException e) {
            Log.i("KKKKKKKKKK", "saveBitmap:失败");
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.psmtz_save:  // 保存
                // In timed-template mode ("1") the record flag decides the outcome: while
                // mIsRecord is true the action is always refused with a toast, even when nothing
                // is recording or playing.
                if (mVal.equals("1")) {
                    if (mIsRecord) {
                        if (audioMp3RecordService.isRecord()) {
                            Toast.makeText(TemplateModuleActivity2.this, "正在录音请结束后再做操作", Toast.LENGTH_SHORT).show();
                        } else if (MediaPlayerUtil.getInstance(TemplateModuleActivity2.this).isPlaying) {
                            Toast.makeText(TemplateModuleActivity2.this, "正在播放录音，请结束后再做操作", Toast
                                    .LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(TemplateModuleActivity2.this, "有录音正在进行中，请结束录音后再做操作", Toast
                                    .LENGTH_SHORT).show();
                        }
                    } else {
                        // 2 selects save; the complete button below passes 1.
                        saveOrComplete(2);
                    }
                } else {
                    // Outside timed-template mode the action goes ahead when no recording is
                    // running, or when one is running but getIsAddTempalte() is false.
                    if (!audioMp3RecordService.isRecord()) {
                        saveOrComplete(2);
                    } else if (audioMp3RecordService.getIsAddTempalte()) {
                        // This branch is reached only while isRecord() was true, so this check
                        // repeats the outer one and the toasts after it do not show.
                        if (audioMp3RecordService.isRecord()) {
                            Toast.makeText(TemplateModuleActivity2.this, "正在录音请结束后再做操作", Toast.LENGTH_SHORT).show();
                        } else if (MediaPlayerUtil.getInstance(TemplateModuleActivity2.this).isPlaying) {
                            Toast.makeText(TemplateModuleActivity2.this, "正在播放录音，请结束后再做操作", Toast
                                    .LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(TemplateModuleActivity2.this, "有录音正在进行中，请结束录音后再做操作", Toast
                                    .LENGTH_SHORT).show();
                        }
                    } else {
                        saveOrComplete(2);
                    }
                }
                break;
            case R.id.psmtz_tasksubmit: // 完成
                if (mVal.equals("1")) {
                    if (mIsRecord) {
                        if (audioMp3RecordService.isRecord()) {
                            Toast.makeText(TemplateModuleActivity2.this, "正在录音请结束后再做操作", Toast.LENGTH_SHORT).show();
                        } else if (MediaPlayerUtil.getInstance(TemplateModuleActivity2.this).isPlaying) {
                            Toast.makeText(TemplateModuleActivity2.this, "正在播放录音，请结束后再做操作", Toast
                                    .LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(TemplateModuleActivity2.this, "有录音正在进行中，请结束录音后再做操作", Toast
                                    .LENGTH_SHORT).show();
                        }
                    } else {
                        saveOrComplete(1);
                    }
                } else {
                    if (!audioMp3RecordService.isRecord()) {
                        saveOrComplete(1);
                    } else if (audioMp3RecordService.getIsAddTempalte()) {
                        if (audioMp3RecordService.isRecord()) {
                            Toast.makeText(TemplateModuleActivity2.this, "正在录音请结束后再做操作", Toast.LENGTH_SHORT).show();
                        } else if (MediaPlayerUtil.getInstance(TemplateModuleActivity2.this).isPlaying) {
                            Toast.makeText(TemplateModuleActivity2.this, "正在播放录音，请结束后再做操作", Toast
                                    .LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(TemplateModuleActivity2.this, "有录音正在进行中，请结束录音后再做操作", Toast
                                    .LENGTH_SHORT).show();
                        }
                    } else {
                        saveOrComplete(1);
                    }
                }
                break;
            // Back applies the same recording checks as save and then also saves with 2, so
            // leaving the page stores the current work.
            case R.id.psmtz_back: // 返回
                if (mVal.equals("1")) {
                    if (mIsRecord) {
                        if (audioMp3RecordService.isRecord()) {
                            Toast.makeText(TemplateModuleActivity2.this, "正在录音请结束后再做操作", Toast.LENGTH_SHORT).show();
                        } else if (MediaPlayerUtil.getInstance(TemplateModuleActivity2.this).isPlaying) {
                            Toast.makeText(TemplateModuleActivity2.this, "正在播放录音，请结束后再做操作", Toast
                                    .LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(TemplateModuleActivity2.this, "有录音正在进行中，请结束录音后再做操作", Toast
                                    .LENGTH_SHORT).show();
                        }
                    } else {
                        saveOrComplete(2);
                    }
                } else {
                    if (!audioMp3RecordService.isRecord()) {
                        saveOrComplete(2);
                    } else if (audioMp3RecordService.getIsAddTempalte()) {
                        if (audioMp3RecordService.isRecord()) {
                            Toast.makeText(TemplateModuleActivity2.this, "正在录音请结束后再做操作", Toast.LENGTH_SHORT).show();
                        } else if (MediaPlayerUtil.getInstance(TemplateModuleActivity2.this).isPlaying) {
                            Toast.makeText(TemplateModuleActivity2.this, "正在播放录音，请结束后再做操作", Toast
                                    .LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(TemplateModuleActivity2.this, "有录音正在进行中，请结束录音后再做操作", Toast
                                    .LENGTH_SHORT).show();
                        }
                    } else {
                        saveOrComplete(2);
                    }
                }
                break;
            default:
                break;
        }
    }


}
