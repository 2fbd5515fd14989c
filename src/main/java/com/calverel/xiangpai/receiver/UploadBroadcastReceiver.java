package com.calverel.xiangpai.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver of the photo upload broadcasts. PerfectTaskUpdateActivity keeps one but registers it
 * for none, so it is never called and does nothing.
 */
public class UploadBroadcastReceiver extends BroadcastReceiver {

    /**
     * Ignores every broadcast, whatever its action or extras.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
