// Stand-in for Umeng share's UMShareAPI: no third-party login happens; getPlatformInfo reports onCancel unless setStandInAuthResult gave data for the platform.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    /** The action value the stand-in passes to UMAuthListener. */
    public static final int STAND_IN_ACTION = 0;

    private static final UMShareAPI INSTANCE = new UMShareAPI();
    private static final Map<SHARE_MEDIA, Map<String, String>> AUTH_RESULTS =
            new EnumMap<>(SHARE_MEDIA.class);

    private UMShareAPI() {
    }

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /**
     * Test hook of the stand-in: getPlatformInfo for this platform completes with a copy of data
     * (e.g. openid, name, profile_image_url); null makes it report onCancel again.
     */
    public static void setStandInAuthResult(SHARE_MEDIA platform, Map<String, String> data) {
        synchronized (AUTH_RESULTS) {
            if (data == null) {
                AUTH_RESULTS.remove(platform);
            } else {
                AUTH_RESULTS.put(platform, new HashMap<>(data));
            }
        }
    }

    /** Reports onStart, then onComplete or onCancel, to the listener on the main looper. */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform,
                                final UMAuthListener listener) {
        final Map<String, String> data;
        synchronized (AUTH_RESULTS) {
            Map<String, String> set = AUTH_RESULTS.get(platform);
            data = set == null ? null : new HashMap<>(set);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                if (data != null) {
                    listener.onComplete(platform, STAND_IN_ACTION, data);
                } else {
                    listener.onCancel(platform, STAND_IN_ACTION);
                }
            }
        });
    }

    /**
     * Umeng hands this result on to the pending login or share; this stub ignores it, since no
     * platform screen is ever opened.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }
}
