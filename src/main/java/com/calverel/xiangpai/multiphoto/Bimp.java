package com.calverel.xiangpai.multiphoto;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The pictures and videos picked for the task being done, shared by the task screens, the cameras,
 * the albums and the galleries, and the preview decoding of a picture.
 */
public class Bimp {

    /** Longest side, in pixels, a preview picture is decoded to at most. */
    private static final int PREVIEW_SIDE = 1000;

    /** How many pictures of tempSelectBitmap the photo task's grid shows so far. */
    public static int max = 0;

    /** The pictures of the photo task (PhotosAndQuestionsTaskActivity), at most 12. */
    public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<>();

    // the pictures of the perfect-store task's slots: album flags "21".."26" (3 each) ...
    public static ArrayList<ImageItem> tempSelectBitmap1 = new ArrayList<>();
    public static ArrayList<ImageItem> tempSelectBitmap2 = new ArrayList<>();
    public static ArrayList<ImageItem> tempSelectBitmap3 = new ArrayList<>();
    public static ArrayList<ImageItem> tempSelectBitmap4 = new ArrayList<>();
    public static ArrayList<ImageItem> tempSelectBitmap5 = new ArrayList<>();
    public static ArrayList<ImageItem> tempSelectBitmap6 = new ArrayList<>();
    // ... and album flags "11".."16" (9 each)
    public static ArrayList<ImageItem> tempSelectBitmapa = new ArrayList<>();
    public static ArrayList<ImageItem> tempSelectBitmapb = new ArrayList<>();
    public static ArrayList<ImageItem> tempSelectBitmapc = new ArrayList<>();
    public static ArrayList<ImageItem> tempSelectBitmapd = new ArrayList<>();
    public static ArrayList<ImageItem> tempSelectBitmape = new ArrayList<>();
    public static ArrayList<ImageItem> tempSelectBitmapf = new ArrayList<>();

    /** The pictures of each multi-picture question of a template task, by question index. */
    public static Map<Integer, ArrayList<ImageItem>> ntMapList = new HashMap<>();

    /** The videos of each video question, by oid + question name + index; each video a map with "path", "name". */
    public static Map<String, ArrayList<Map<String, String>>> newVideoList = new HashMap<>();

    /** Whether the task with this oid has a video. */
    public static Map<String, Boolean> isVideoCache = new HashMap<>();

    /** The videos of the video service screen. */
    public static ArrayList<Map<String, String>> videolist = new ArrayList<>();

    /** Picture paths the template gallery pages through; a blank entry is a deleted picture. */
    public static List<String> list = new ArrayList<>();

    /**
     * Returns the shared list itself, not a copy, so anything added through it is seen by every
     * screen.
     */
    public static ArrayList<Map<String, String>> getVideolist() {
        return videolist;
    }

    /**
     * Returns the shared map itself, not a copy.
     */
    public static Map<String, ArrayList<Map<String, String>>> getNewVideolist() {
        return newVideoList;
    }

    /**
     * The picture at path, scaled down by a power of two until no side is longer than 1000 pixels;
     * null when the file is no picture.
     */
    public static Bitmap revitionImageSize(String path) throws IOException {
        // The first decode reads only the size into outWidth and outHeight. It allocates no pixels
        // and returns null.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = new BufferedInputStream(new FileInputStream(path))) {
            BitmapFactory.decodeStream(in, null, options);
        }
        // Each doubling halves both sides: 4000x3000 gives 2000x1500 at 2 and 1000x750 at 4, so 4
        // is used. The decoder takes powers of two as they are.
        options.inSampleSize = 1;
        // For a file that is no picture the sizes stay -1, so the loop never runs and the second
        // decode returns null.
        while (options.outWidth / options.inSampleSize > PREVIEW_SIDE
                || options.outHeight / options.inSampleSize > PREVIEW_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        // The stream is opened again because the bounds pass has already read the first one.
        try (InputStream in = new BufferedInputStream(new FileInputStream(path))) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }
}
