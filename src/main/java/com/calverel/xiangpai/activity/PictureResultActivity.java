/*
 * Previews one image from the "picPath" extra. The confirm text closes the screen. The delete text
 * closes it with a result code chosen from the "picCode" extra, which tells the caller which image
 * slot to clear.
 */
package com.calverel.xiangpai.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.base.AliBaseActivity;
import com.calverel.xiangpai.base.MyApplication;
import com.calverel.xiangpai.multiphoto.Bimp;

import java.io.IOException;

public class PictureResultActivity extends AliBaseActivity  {
    // 删除图片时按 picCode 返回的结果码
    public static final int PIC_HJCODE = 11;
    public static final int PIC_ZTCODE = 12;
    public static final int PIC_XJCODE = 13;
    public static final int PIC_ZMCODE = 20;
    public static final int PIC_FMCODE = 21;
    public static final int PIC_FEEDBACK_CODE = 31;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pictureresult);
        MyApplication.getInstance().addActivity(this);
        Intent intent = getIntent();
        String picPath = intent.getStringExtra("picPath");
        ImageView mImageView = (ImageView) findViewById(R.id.pic);
        TextView tv_picsure = (TextView) findViewById(R.id.tv_picsure);
        TextView tv_picdel = (TextView) findViewById(R.id.tv_picdel);
        // picCode must be present, because the delete listener calls equals on it directly.
        final String picCode = getIntent().getStringExtra("picCode");
        try {
            // Unlike the other preview screen, a null bitmap is not replaced, so the view is
            // simply left without an image.
            Bitmap bitmap = Bimp.revitionImageSize(picPath);
            mImageView.setImageBitmap(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }
        tv_picsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_picdel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Each code string maps to the constant with the same number, e.g. "21" gives
                // result 21 (PIC_FMCODE); an unmatched code sets no result, so the caller sees
                // Android's default canceled result.
                if (picCode.equals("11")){
                    setResult(PIC_HJCODE, intent);
                } else if (picCode.equals("12")){
                    setResult(PIC_ZTCODE,intent);
                } else if (picCode.equals("13")){
                    setResult(PIC_XJCODE,intent);
                } else if (picCode.equals("20")){
                    setResult(PIC_ZMCODE, intent);
                } else if (picCode.equals("21")){
                    setResult(PIC_FMCODE, intent);
                } else if (picCode.equals("31")){
                    setResult(PIC_FEEDBACK_CODE, intent);
                }
                finish();
            }
        });

    }
}
