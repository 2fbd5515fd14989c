/*
 * Builds one zoomable PhotoView for each URL in the "urls" extra, pages them with MyPagerAdapter
 * and keeps an "n/total" label in step with the pager. The label is updated by the page-change
 * listener and is also set once, directly, after the first setCurrentItem.
 */
package com.calverel.xiangpai.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calverel.xiangpai.R;
import com.calverel.xiangpai.adapter.MyPagerAdapter;
import com.calverel.xiangpai.base.AliBaseActivity;
import com.calverel.xiangpai.base.MyApplication;
import com.calverel.xiangpai.multiphoto.PhotoView;
import com.calverel.xiangpai.multiphoto.ViewPagerFixed;

import java.util.ArrayList;

/**
 * 查看图片: the task's pictures ("urls") one a page, opened on the tapped one ("pos"), with the
 * page number; a tap on a picture closes it.
 */
public class ShowPictureActivity extends AliBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_picture);
        MyApplication.getInstance().addActivity(this);
        // The "urls" extra must be present; the loop and both label updates read its length.
        final String[] urls = getIntent().getStringArrayExtra("urls");
        final TextView index = (TextView) findViewById(R.id.tv_show_picture_index);
        ArrayList<View> pages = new ArrayList<>();
        for (String url : urls) {
            PhotoView img = new PhotoView(this);
            // A picture that fails to load shows imgdeleted in its place.
            Glide.with(this).load(url).error(R.drawable.imgdeleted).into(img);
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            pages.add(img);
        }
        ViewPagerFixed pager = (ViewPagerFixed) findViewById(R.id.vp_show_picture);
        pager.setAdapter(new MyPagerAdapter(pages));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // position counts from zero and the label from one: the third of five pictures
                // reads 3/5.
                index.setText((position + 1) + "/" + urls.length);
            }
        });
        int pos = getIntent().getIntExtra("pos", 0);
        pager.setCurrentItem(pos);
        // Set directly because setCurrentItem(0) on a new pager does not change the page, so
        // onPageSelected would not fire and the label would stay empty.
        index.setText((pos + 1) + "/" + urls.length);
    }
}
