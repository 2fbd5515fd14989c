package com.calverel.xiangpai.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * The app's version and the phone's model and system version, as reported to the server.
 */
public class AppMetaUtils {

    /** The app's versionName, or "" when it can't be read. */
    public static String getVerName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
