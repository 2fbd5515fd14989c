package com.calverel.xiangpai.panku.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The stock-take screens opened so far, so that one of them can close them all at once. Kept apart
 * from MyApplication's list, which holds the template task that started the stock-take.
 */
public class ActivityCollector {

    private static final List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        // The contains check keeps a screen that registers again from being listed twice.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public static void finishAll() {
        // Nothing is removed inside the loop; the list is cleared afterwards, so iteration is not
        // disturbed. Screens already finishing are skipped.
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
