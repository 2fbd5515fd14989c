package com.calverel.xiangpai.mycamera;

import android.hardware.Camera;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Picks the camera's preview and picture sizes for the screen: the shape of the screen (its long
 * side over its short side, e.g. 1.7) and at least as long as the screen's long side.
 */
public class CameraUtils {

    /** How far a size's long/short ratio may be from the screen's and still count as its shape. */
    private static final float RATIO_SLACK = 0.2f;

    public static Camera.Size getPreviewSize(List<Camera.Size> sizes, int minSide, float rate) {
        return fit(sizes, minSide, rate);
    }

    public static Camera.Size getPictureSize(List<Camera.Size> sizes, int minSide, float rate) {
        return fit(sizes, minSide, rate);
    }

    /**
     * The smallest size of the screen's shape whose long side is at least minSide; else the
     * largest of that shape; else the largest size.
     */
    private static Camera.Size fit(List<Camera.Size> sizes, int minSide, float rate) {
        // A copy is sorted, so the caller's list keeps its order. Sorting by ascending pixel count
        // makes the first match the smallest.
        List<Camera.Size> sorted = new ArrayList<>(sizes);
        Collections.sort(sorted, (a, b) -> Integer.compare(a.width * a.height, b.width * b.height));
        Camera.Size shaped = null;
        for (Camera.Size size : sorted) {
            int longSide = Math.max(size.width, size.height);
            // Example: 1920x1080 gives 1.78, within 0.2 of a rate of 1.7. 1600x1200 gives 1.33 and
            // does not count.
            float ratio = (float) longSide / Math.min(size.width, size.height);
            if (Math.abs(ratio - rate) <= RATIO_SLACK) {
                // Kept even when it is too short. Because the list is ascending, this ends as the
                // largest matching size.
                shaped = size;
                if (longSide >= minSide) {
                    return size;
                }
            }
        }
        // sizes must not be empty, or get(-1) throws.
        return shaped != null ? shaped : sorted.get(sorted.size() - 1);
    }
}
