package com.calverel.xiangpai.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows one toast at a time: a new message replaces the one on screen.
 */
public class ToastSingUtil {

    /**
     * Static, so it holds at most one toast across all screens: the last one shown.
     */
    private static Toast toast;

    public static void showToast(Context context, String msg) {
        cancelToast();
        // The application context keeps this static field from holding on to an activity.
        toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void cancelToast() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
