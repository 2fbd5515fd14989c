package com.calverel.xiangpai.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

/**
 * Video length and thumbnails.
 */
public class VideoUtil {

    /** Length of the video in whole seconds; 0 when it can't be read. */
    public static int getVideoDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The value is in milliseconds. Integer division drops the fraction, so "125900" gives
            // 125.
            return ms == null ? 0 : (int) (Long.parseLong(ms) / 1000);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            // Release runs on every path, returns included. A failure here is only logged, so it
            // never replaces the result.
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** Seconds as "hh:mm:ss". */
    public static String secToTime(int time) {
        if (time <= 0) {
            return "00:00:00";
        }
        int hour = time / 3600;
        // Two digits cap the hours, so longer times show the cap instead of widening the field.
        if (hour > 99) {
            return "99:59:59";
        }
        // For example, 3725 gives "01:02:05".
        return String.format("%02d:%02d:%02d", hour, time / 60 % 60, time % 60);
    }

    /** A frame of the video scaled to width x height; null when it can't be read. */
    public static Bitmap createVideoThumbnail(String path, int width, int height) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            Bitmap frame = retriever.getFrameAtTime();
            // Scaled to exactly width x height, whatever the frame's aspect ratio.
            return frame == null ? null : Bitmap.createScaledBitmap(frame, width, height, true);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
