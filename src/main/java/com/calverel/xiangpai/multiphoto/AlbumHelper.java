package com.calverel.xiangpai.multiphoto;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Finds the pictures the albums offer: those in the app's picture folder (Pictures/XiangPai,
 * where the cameras save theirs) that were taken while the task ran.
 */
public class AlbumHelper {

    private static AlbumHelper instance;

    /**
     * Created on first call; the helper keeps no state between calls.
     */
    public static AlbumHelper getHelper() {
        if (instance == null) {
            instance = new AlbumHelper();
        }
        return instance;
    }

    /** Nothing to set up: the pictures are read from the folder itself. */
    public void init(Context context) {
    }

    /**
     * The folder's pictures written between btime and endtime ("yyyy-MM-dd HH:mm:ss"; a blank one
     * leaves that end open), newest first, as one bucket. The folder is read afresh on every call
     * and a picture belongs to no task, so refresh and oid change nothing.
     */
    public List<ImageBucket> getImagesBucketList(boolean refresh, String oid, String btime, String endtime) {
        ImageBucket bucket = new ImageBucket();
        File[] files = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "XiangPai").listFiles();
        // listFiles returns null when the folder is missing or unreadable, and then one empty
        // bucket is returned.
        if (files != null) {
            // A blank or unparseable bound leaves that end open; an empty endtime gives
            // Long.MAX_VALUE, so there is no upper limit.
            long from = time(btime, Long.MIN_VALUE);
            long to = time(endtime, Long.MAX_VALUE);
            // Sorting newest first before filtering keeps the bucket in that order.
            Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            for (File file : files) {
                // ROOT lowering makes the extension check case-blind in every locale, so "IMG.JPG"
                // matches.
                String name = file.getName().toLowerCase(Locale.ROOT);
                boolean picture = name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png");
                // Both bounds are inclusive; a picture written exactly at btime is kept.
                if (file.isFile() && picture && file.lastModified() >= from && file.lastModified() <= to) {
                    ImageItem item = new ImageItem();
                    item.setImagePath(file.getPath());
                    bucket.imageList.add(item);
                }
            }
        }
        // Always exactly one bucket, possibly empty, in an immutable list.
        return Collections.singletonList(bucket);
    }

    private static long time(String text, long open) {
        if (TextUtils.isEmpty(text)) {
            return open;
        }
        try {
            // A new formatter on each call, since SimpleDateFormat keeps parse state; times read
            // in the default zone.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(text).getTime();
        } catch (ParseException e) {
            return open;
        }
    }
}
