package com.calverel.xiangpai.imagetools;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

/**
 * Loads a course banner picture with Glide, cropped to fill the banner.
 */
public class CourseGlideImageloader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // centerCrop fills the view and cuts off the overflow, unlike GlideImageLoader, which
        // loads with no transform.
        Glide.with(context).load(path).centerCrop().into(imageView);
    }
}
