/*
 * Stores and reads string values in the app's private settings file named by AppSharedPreferences.
 */
package com.calverel.xiangpai.utils;

import android.content.Context;

import com.calverel.xiangpai.tools.AppSharedPreferences;

/**
 * String settings kept in the app's settings file.
 */
public class SharedPreferenceUtils {

    public static void put(Context context, String key, String value) {
        // apply writes to disk in the background, so put returns before the file is saved.
        context.getSharedPreferences(AppSharedPreferences.FILE_NAME, Context.MODE_PRIVATE)
                .edit().putString(key, value).apply();
    }

    public static Object get(Context context, String key, String defValue) {
        // The value comes back typed as Object, though it is the stored String or defValue.
        return context.getSharedPreferences(AppSharedPreferences.FILE_NAME, Context.MODE_PRIVATE)
                .getString(key, defValue);
    }
}
