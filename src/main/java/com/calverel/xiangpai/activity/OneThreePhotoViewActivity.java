/*
 * Previews one image whose file path comes in the "path" extra, decoded through
 * Bimp.revitionImageSize, with the imgdeleted drawable shown when that returns null. The confirm
 * text only closes the screen. The delete text closes it with result code 200, leaving the caller
 * to remove the image.
 */
package com.calverel.xiangpai.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.base.AliBaseActivity;
import com.calverel.xiangpai.base.MyApplication;
import com.calverel.xiangpai.multiphoto.Bimp;

import java.io.IOException;

public class OneThreePhotoViewActivity extends AliBaseActivity  {
    private static final int VIEW_IMAGE_RESULT_CODE = 200;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pictureresult);
        Intent intent = getIntent();
        String picPath = intent.getStringExtra("path");
        ImageView mImageView = (ImageView) findViewById(R.id.pic);
        TextView tv_picsure = (TextView) findViewById(R.id.tv_picsure);
        TextView tv_picdel = (TextView) findViewById(R.id.tv_picdel);
        MyApplication.getInstance().addActivity(this);
        try {
            Bitmap bitmap = Bimp.revitionImageSize(picPath);
            if (bitmap == null){
                bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.imgdeleted);
            }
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
                // The result carries no extras; the code 200 alone tells the caller to delete.
                final Intent intent = new Intent();
                setResult(VIEW_IMAGE_RESULT_CODE,intent);
                finish();
            }
        });

    }
}
