/*
 * Static wrappers over the SharedPreferences file named FILE_NAME. The file is opened in private
 * mode through the MyApplication instance on every call, so the wrappers work only once that
 * instance exists.
 */
package com.calverel.xiangpai.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.calverel.xiangpai.base.MyApplication;

/**
 * The app's settings file, reached without a Context.
 */
public class AppSharedPreferences {

    public static final String FILE_NAME = "xiangpai";

    private static SharedPreferences preferences() {
        return MyApplication.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return preferences().getBoolean(key, defValue);
    }

    public static String getString(String key, String defValue) {
        return preferences().getString(key, defValue);
    }

    public static void editorPutBoolean(String key, boolean value) {
        // apply makes the new value visible to the next get at once, but writes to disk in the
        // background without reporting errors.
        preferences().edit().putBoolean(key, value).apply();
    }

    public static void editorPutString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }
}
