/*
 * Builds the offline map cache directory, Pictures/amapsdk/offlineMap under public external
 * storage, creating it if needed and returning it with a trailing slash.
 */
package com.calverel.xiangpai.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class OffLineMapUtils {

    /**
     * 获取离线地图缓存路径
     */
    public static String getSdCacheDir(Context context) {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File extsd = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            String appDir = "amapsdk";
            File file = new File(extsd, appDir);
            if (!file.exists()) {
                // mkdir creates one level only, so the parent is created first.
                file.mkdir();
            }
            String offMapDir = "offlineMap";
            File offlineMapDir = new File(file, offMapDir);
            if (!offlineMapDir.exists()) {
                offlineMapDir.mkdir();
            }
            return offlineMapDir.toString() + "/";
        }
        // Empty string when external storage is not mounted; in that case no directory is created.
        return "";
    }

}
