// Stand-in for Umeng analytics' MobclickAgent: events are dropped.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    /**
     * Umeng's MobclickAgent records and uploads the event; this stub records nothing.
     */
    public static void onEvent(Context context, String eventId) {
    }
}
