package com.calverel.xiangpai.multiphoto;

import android.content.Context;
import android.widget.ImageView;

/**
 * A gallery page: one picture, whole and centred.
 */
public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        super(context);
        // Scales the whole picture to fit the page and keeps its aspect ratio, so nothing is
        // cropped.
        setScaleType(ScaleType.FIT_CENTER);
    }
}
