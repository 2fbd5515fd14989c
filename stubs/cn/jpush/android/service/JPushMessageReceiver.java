// Stand-in for JPush's JPushMessageReceiver: a BroadcastReceiver that hands every broadcast it gets to the one callback the app overrides.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        onMultiActionClicked(context, intent);
    }

    public void onMultiActionClicked(Context context, Intent intent) {
    }
}
