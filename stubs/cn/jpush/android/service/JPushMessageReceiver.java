// Stand-in for JPush's JPushMessageReceiver: a BroadcastReceiver that handles no broadcast itself; the callback is there to override.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void onMultiActionClicked(Context context, Intent intent) {
    }
}
