// Stand-in for OPPO push's PushManager: OPPO push is never supported here.
package com.coloros.mcssdk;

import android.content.Context;

public class PushManager {

    public static boolean isSupportPush(Context context) {
        // Always false, whereas OPPO's PushManager checks whether the device supports its push.
        return false;
    }
}
