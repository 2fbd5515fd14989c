/*
 * Registers a content observer on the external images table while listening. On each change it
 * looks up the path of the most recently added picture and reports it if that path contains a
 * screenshot keyword and differs from the last one reported. A flag guards startListen and
 * stopListen, so repeated calls register or unregister the observer only once.
 */
package com.calverel.xiangpai.utils;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

/**
 * Watches the phone's pictures while listening and reports each new screenshot (a picture whose
 * path names a screenshot folder or file) to the listener, on the main thread.
 */
public class ScreenShotListenManager {

    private static final String[] KEYWORDS = {"screenshot", "screen_shot", "screen-shot", "screen shot", "截屏", "截图"};

    private final Context context;
    private OnScreenShotListener listener;
    /**
     * Path of the last reported screenshot, so that repeated change notices for the same newest
     * picture report it only once.
     */
    private String lastPath;
    private final ContentObserver observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            String path = newestPicture();
            // lastPath changes only when a report is made, so a screenshot seen while no listener
            // is set can still be reported on a later change.
            if (path != null && !path.equals(lastPath) && isScreenShot(path) && listener != null) {
                lastPath = path;
                listener.onShot(path);
            }
        }
    };
    private boolean listening;

    private ScreenShotListenManager(Context context) {
        // Keeps the application context, which outlives any screen that builds the manager.
        this.context = context.getApplicationContext();
    }

    public static ScreenShotListenManager newInstance(Context context) {
        return new ScreenShotListenManager(context);
    }

    public void setListener(OnScreenShotListener listener) {
        this.listener = listener;
    }

    public void startListen() {
        if (!listening) {
            // With notifyForDescendants set to true, changes to single picture rows under the
            // table URI also count.
            context.getContentResolver().registerContentObserver(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
            listening = true;
        }
    }

    public void stopListen() {
        if (listening) {
            context.getContentResolver().unregisterContentObserver(observer);
            listening = false;
        }
    }

    private String newestPicture() {
        // Sorted by DATE_ADDED descending, the first row is the newest picture; the cursor closes
        // through try-with-resources, and an empty table gives null.
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.ImageColumns.DATA}, null, null,
                MediaStore.Images.ImageColumns.DATE_ADDED + " DESC")) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static boolean isScreenShot(String path) {
        String lower = path.toLowerCase();
        for (String keyword : KEYWORDS) {
            if (lower.contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    public interface OnScreenShotListener {
        void onShot(String imagePath);
    }
}
