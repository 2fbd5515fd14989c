package com.calverel.xiangpai.opengl;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

import java.io.File;

/**
 * Where the floating recorder keeps its videos (the folder the video picker lists) and how much
 * storage is left for them.
 */
public class Constants {

    /**
     * The file's path in the videos folder (sub-folder dir), the folder made if missing.
     */
    public static String getPath(String dir, String fileName) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                + "/XiangPaiVideo/" + dir);
        // The result of mkdirs is not checked, so the returned path may point into a folder that
        // failed to be made.
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return new File(folder, fileName).getPath();
    }

    /**
     * Free bytes of the external storage.
     */
    public static long getDataSize() {
        // Counts only the bytes available to this app, which can be fewer than the free bytes on
        // the volume.
        return new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes();
    }

    public static String getFormatSize(Context context, long size) {
        // Turns the byte count into a short text in the device locale's units.
        return Formatter.formatFileSize(context, size);
    }
}
