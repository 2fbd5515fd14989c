package com.calverel.xiangpai.utils;

/**
 * Phone maker checks under the names some screens use.
 */
public class BuildUtils {

    public static boolean isMIUI() {
        // Same test as RomUtil: by the maker's name, not by the system that actually runs.
        return RomUtil.isMiui();
    }

    public static boolean isEMUI() {
        return RomUtil.isEmui();
    }
}
