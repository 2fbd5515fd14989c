package com.calverel.xiangpai.viewpager;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Makes the image pages of a cycling pager; the image loader must be set up by the caller.
 */
public class ViewFactory {

    public static ImageView getImageView(Context context, String url) {
        ImageView imageView = new ImageView(context);
        // Fills the page and cuts off whatever overhangs.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The image loads in the background, so the view is returned before the picture is in it.
        ImageLoader.getInstance().displayImage(url, imageView);
        return imageView;
    }
}
