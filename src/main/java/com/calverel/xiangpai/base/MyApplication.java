package com.calverel.xiangpai.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.calverel.xiangpai.info.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: holds the logged-in user, the last location fix and the open activities.
 */
public class MyApplication extends Application {

    /**
     * Set in onCreate, so getInstance() returns null if called before the application's onCreate
     * has run.
     */
    private static MyApplication instance;

    /** Latitude and longitude of the last fix; 1 means no fix yet. */
    public static double x = 1;
    public static double y = 1;
    public static double altitude;
    public static String location = "";
    public static String cityName = "";
    /** Number of template modules being filled in. */
    public static int checkInTask;
    /** The template task's JSON handed to the upload screen. */
    public static String ActTemplateJson;

    public boolean isDoingTask;

    private UserInfo userInfo;
    private final List<Activity> activities = new ArrayList<>();

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the user is loaded, so getInstance() is already non-null for anything that
        // load reaches.
        instance = this;
        userInfo = new UserInfo();
        userInfo.getUserInfo();
    }

    public Context getAppContext() {
        return getApplicationContext();
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void addActivity(Activity activity) {
        // A repeat registration of the same activity is ignored, so finishAllActivity calls finish
        // on it at most once.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /** Finishes every activity that registered itself with addActivity. */
    public void finishAllActivity() {
        // Activities are finished in the order they registered, and ones already finishing are
        // skipped.
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Emptying the list drops the references, so a second call does nothing.
        activities.clear();
    }
}
