package com.calverel.xiangpai.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * Photo orientation: how far a camera picture is turned, and turning it upright.
 */
public class ImageUtil {

    /** Degrees the picture at path is turned, from its EXIF orientation (0 when unknown). */
    public static int readPictureDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Only the three plain turns are handled; mirrored orientations count as 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            // An unreadable file gives 0, so the caller leaves the picture as it is.
            return 0;
        }
    }

    public static Bitmap rotateToDegrees(Bitmap bitmap, int degrees) {
        if (bitmap == null || degrees == 0) {
            // Nothing to turn returns the same object; otherwise a new bitmap is made and the
            // input is left alone.
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // filter true smooths the turned pixels; for 90 and 270 degrees width and height trade
        // places.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
