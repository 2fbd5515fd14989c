/*
 * A pager that can only be inflated from a layout, since its one constructor takes layout
 * attributes.
 */
package com.calverel.xiangpai.multiphoto;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The galleries' pager of pictures.
 */
public class ViewPagerFixed extends ViewPager {

    public ViewPagerFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
