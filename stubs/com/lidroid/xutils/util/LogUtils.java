// Stand-in for xUtils 2's LogUtils: the two static log calls the app makes, written to
// android.util.Log under one tag.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

    /**
     * One fixed tag; xUtils builds each tag from the calling class, method and line.
     */
    private static final String TAG = "LogUtils";

    private LogUtils() {
    }

    public static void d(String content) {
        Log.d(TAG, String.valueOf(content));
    }

    public static void e(String content) {
        Log.e(TAG, String.valueOf(content));
    }
}
