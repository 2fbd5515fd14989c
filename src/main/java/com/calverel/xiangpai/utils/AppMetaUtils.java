package com.calverel.xiangpai.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * The app's version and the phone's model and system version, as reported to the server, and
 * the comparison of version names.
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

    /**
     * Compares two version names part by part, numerically where both parts are numbers, so
     * "1.10" is newer than "1.9"; a missing part counts as 0.
     */
    public static int compareVersionNames(String a, String b) {
        // "1.2" and "1.2.0" compare equal, because the shorter name is padded with "0" parts.
        String[] pa = a.split("\\."), pb = b.split("\\.");
        for (int k = 0; k < Math.max(pa.length, pb.length); k++) {
            String sa = k < pa.length ? pa[k] : "0";
            String sb = k < pb.length ? pb[k] : "0";
            int c;
            try {
                // Both parts numbers: "1.10" against "1.9" compares 10 with 9 and is positive, so
                // a newer a gives a positive result. Otherwise text order: "2a" against "10" is
                // positive, since '2' > '1'.
                c = Long.valueOf(sa).compareTo(Long.valueOf(sb));
            } catch (NumberFormatException e) {
                c = sa.compareTo(sb);
            }
            if (c != 0) return c;
        }
        return 0;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
