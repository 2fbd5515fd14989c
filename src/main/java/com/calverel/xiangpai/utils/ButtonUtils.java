package com.calverel.xiangpai.utils;

/**
 * Guards buttons against double taps.
 */
public class ButtonUtils {

    private static final long MIN_INTERVAL = 1000;
    /**
     * One time shared by all buttons, so a tap on one button within a second of another counts as
     * fast.
     */
    private static long lastClick;

    /** True when the last tap came less than a second ago. */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClick < MIN_INTERVAL;
        // Every call, fast or not, restarts the second.
        lastClick = now;
        return fast;
    }
}
