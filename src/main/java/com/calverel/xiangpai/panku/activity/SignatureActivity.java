/*
 * Captures a handwritten signature for one order's normal-stock or expired-stock count and stores
 * it as a JPEG whose path is remembered in SharedPreferences under oid_type. initView looks up
 * that key: if a path is stored, it hides the SignaturePad and shows the saved image; otherwise it
 * shows the pad for drawing. The pad's listener enables the save button only while something is
 * drawn. Saving renders fl_sign to a bitmap, writes it through saveBitmap, then records the path.
 * Clearing asks for confirmation and then resets both pad and image.
 */
package com.calverel.xiangpai.panku.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.View.ViewToPicConverter;
import com.calverel.xiangpai.base.AliBaseActivity;
import com.calverel.xiangpai.base.BaseActivity;
import com.calverel.xiangpai.mycamera.FileUtil;
import com.calverel.xiangpai.utils.DialogUtils;
import com.calverel.xiangpai.utils.GlideUtils;
import com.calverel.xiangpai.utils.SharedPreferenceUtils;
import com.github.gcacace.signaturepad.views.SignaturePad;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class SignatureActivity extends AliBaseActivity implements BaseActivity{
    private static final String TAG = "SignatureActivity";
    private SignaturePad mSignaturePad;
    private ImageView ivSignature;
    private TextView title, list, back, save, clear;
    private FrameLayout fl_sign ,fl_panku;
    private String oid;
    private String type;
    /**
     * Saved image path read from SharedPreferences; empty when this order and type have no
     * signature yet.
     */
    private String filePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature);
        initView();
        setListener();
    }


    @Override
    public void initView() {
        oid = getIntent().getStringExtra("oid");
        type = getIntent().getStringExtra("type");
        mSignaturePad = (SignaturePad) findViewById(R.id.signature_pad);
        ivSignature = findViewById(R.id.iv_signature);

        // The key joins oid and type, so the panku and guoqi signatures of one order are kept
        // apart; String.valueOf turns the stored or default value into the path string.
        filePath = String.valueOf(SharedPreferenceUtils.get(this, oid+"_"+type, ""));
        switchPic(TextUtils.isEmpty(filePath));

        title = findViewById(R.id.title);
        list = findViewById(R.id.list);
        back = findViewById(R.id.housename);
        save = findViewById(R.id.save);
        clear = findViewById(R.id.clear);
        fl_panku = findViewById(R.id.fl_panku);
        fl_sign = findViewById(R.id.fl_sign);

        // Any type other than panku, including a missing extra, is treated as the expired-stock
        // signature and hides fl_panku.
        if ("panku".equals(type)) {
            fl_panku.setVisibility(View.VISIBLE);
            title.setText("正常货签名");
        }else {
            fl_panku.setVisibility(View.GONE);
            title.setText("过期货签名");
        }
        back.setText("返回");

    }

    @Override
    public void setListener() {
        back.setOnClickListener(this);
        clear.setOnClickListener(this);
        save.setOnClickListener(this);
        mSignaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onStartSigning() {
                Log.d(TAG, "onStartSigning: ");
            }

            @Override
            public void onSigned() {
                Log.d(TAG, "onSigned");
                // Save becomes usable only after a stroke; onClear below turns it off again, so a
                // blank pad can't be saved from the button.
                save.setEnabled(true);
            }

            @Override
            public void onClear() {
                Log.d(TAG, "onClear");
                save.setEnabled(false);
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.save:
                saveSignature();
                break;
            //清空
            case R.id.clear:
                // The first callback runs on confirmation and returns the screen to drawing mode;
                // the second, for cancel, leaves everything as it is.
                DialogUtils.showMessageDialog2(this, "是否重新签名", new DialogUtils.dialogMessageClick() {
                    @Override
                    public void sure() {
                        mSignaturePad.clear();
                        ivSignature.setImageBitmap(null);
                        switchPic(true);
                    }
                }, new DialogUtils.dialogMessageClick() {
                    @Override
                    public void sure() {

                    }
                });
                break;
            // R.id.housename is the header TextView labelled 返回 in initView, so tapping it closes
            // the screen.
            case R.id.housename:
                this.finish();
                break;
        }
    }


    //true 签名 false 图片
    private void  switchPic(boolean sign) {
        // sign false means a saved path exists: the pad is hidden and GlideUtils loads the file at
        // filePath into ivSignature.
        if (!sign){
            mSignaturePad.setVisibility(View.GONE);
            GlideUtils.getInstance(this).showLocalImage(filePath, ivSignature);
        }else {
            mSignaturePad.setVisibility(View.VISIBLE);
        }
    }
    private void saveSignature() {
        // FileUtil.initPath derives the target file path from type and oid.
        String signaturePath = FileUtil.initPath(type, oid);
        Log.d("signaturePath", "sign" + signaturePath);
        try {
            // fl_sign is rendered as a whole, so whatever it shows at that moment, pad strokes or
            // the previously loaded image, ends up in the file.
            Bitmap bitmap = ViewToPicConverter.convertViewToBitmap(fl_sign);
            saveBitmap(bitmap,signaturePath);
            //保存签名到SharedPreferences
            SharedPreferenceUtils.put(this, oid+"_"+type, signaturePath);
            Toast.makeText(SignatureActivity.this, "签名保存成功", Toast.LENGTH_SHORT).show();

        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(SignatureActivity.this, "签名保存失败请重试", Toast.LENGTH_SHORT).show();
        }
    }

    public void saveBitmap(Bitmap bm, String path) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
            FileOutputStream fos = new FileOutputStream(path);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            // Quality 99 of 100 keeps nearly all detail of the strokes.
            bm.compress(Bitmap.CompressFormat.JPEG, 99, bos);
            bos.flush();
            bos.close();
            if (null != bm) {
                // The bitmap is recycled once written, so callers must not draw or reuse it after
                // saveBitmap.
                bm.recycle();
                System.gc();
            }
            if (bm != null) {
                bm.recycle();
                System.gc();
            }
            //通知相册更新
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(new File(path)));
            sendBroadcast(intent);
            Log.i("DJH", "saveBitmap成功");
        } catch (IOException e) {
            Log.i("DJH", "saveBitmap:失败");
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }
}
