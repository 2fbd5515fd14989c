/*
 * Tells the phone maker by a case-insensitive substring match on the build's manufacturer, with
 * one public check for each maker family.
 */
package com.calverel.xiangpai.utils;

import android.os.Build;

/**
 * Which phone maker's system the app runs on, told by the build's manufacturer.
 */
public class RomUtil {

    private static boolean isMaker(String... names) {
        // A null manufacturer becomes an empty string, which contains none of the names, so every
        // check answers false.
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        // The names are lowercase to compare with the lowered manufacturer; any one hit is enough.
        for (String name : names) {
            if (maker.contains(name)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isEmui() {
        return isMaker("huawei", "honor");
    }

    public static boolean isMiui() {
        return isMaker("xiaomi", "redmi");
    }

    public static boolean isFlyme() {
        return isMaker("meizu");
    }

    public static boolean isOppo() {
        return isMaker("oppo");
    }

    public static boolean isVivo() {
        return isMaker("vivo");
    }
}
