package com.calverel.xiangpai.mycamera;

import android.os.Environment;

import java.io.File;

/**
 * Where the app keeps its files: pictures directly in Pictures/XiangPai (the album lists that
 * folder), other files by kind in folders below it.
 */
public class FileUtil {

    private static long lastStamp;

    /**
     * A file name with an extension (a download such as "b.pdf") always maps to the same path in
     * the kind's folder; otherwise each call gives a new picture path for the kind and owner,
     * e.g. initPath("ty", oid) for a task photo.
     */
    public static synchronized String initPath(String kind, String name) {
        File root = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "XiangPai");
        File file;
        // Any dot counts, so an owner name that contains a dot is treated as a file name.
        if (name.contains(".")) {
            file = new File(new File(root, kind), name);
        } else {
            // Each stamp is forced above the last one, so two calls in the same millisecond 1000
            // get 1000 and 1001. The method is synchronized so the read and write of lastStamp
            // cannot interleave.
            long stamp = Math.max(System.currentTimeMillis(), lastStamp + 1);
            lastStamp = stamp;
            file = new File(root, kind + "_" + name + "_" + stamp + ".jpg");
        }
        // Makes the folder if it is missing. The result of mkdirs is not checked.
        file.getParentFile().mkdirs();
        return file.getPath();
    }
}
