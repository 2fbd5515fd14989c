// Stand-in for JPush's JPushInterface: no push service; only the stopped/resumed flag is kept.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    private static volatile boolean pushStopped;

    public static boolean isPushStopped(Context context) {
        return pushStopped;
    }

    public static void stopPush(Context context) {
        pushStopped = true;
    }

    public static void resumePush(Context context) {
        pushStopped = false;
    }

    /**
     * Real JPush records usage statistics here; this stub does nothing.
     */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    /** No alias is registered anywhere and the callback is not called. */
    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
    }
}
