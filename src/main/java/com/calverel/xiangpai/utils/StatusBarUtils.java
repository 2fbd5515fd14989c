package com.calverel.xiangpai.utils;

import android.app.Activity;

/**
 * Status bar measures.
 */
public class StatusBarUtils {

    /** Height of the system status bar in pixels, 0 when the system does not tell it. */
    public static int getStatusBarHeight(Activity activity) {
        // The platform's own dimension, looked up by name; an id of 0 means it isn't there.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
