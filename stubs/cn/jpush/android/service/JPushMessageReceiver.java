// Stand-in for JPush's JPushMessageReceiver: a BroadcastReceiver that hands each broadcast it gets to the
// callback for its action (registration, custom message, notification arrived or opened); any other
// action goes to the notification-button callback.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = String.valueOf(intent.getAction());
        CustomMessage custom = new CustomMessage();
        custom.message = intent.getStringExtra("cn.jpush.android.MESSAGE");
        custom.extra = intent.getStringExtra("cn.jpush.android.EXTRA");
        NotificationMessage notification = new NotificationMessage();
        notification.notificationId = intent.getIntExtra("cn.jpush.android.NOTIFICATION_ID", 0);
        notification.notificationTitle = intent.getStringExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
        notification.notificationContent = intent.getStringExtra("cn.jpush.android.ALERT");
        notification.notificationExtras = intent.getStringExtra("cn.jpush.android.EXTRA");
        switch (action) {
            case "cn.jpush.android.intent.REGISTRATION":
                onRegister(context, intent.getStringExtra("cn.jpush.android.REGISTRATION_ID"));
                break;
            case "cn.jpush.android.intent.MESSAGE_RECEIVED":
                onMessage(context, custom);
                break;
            case "cn.jpush.android.intent.NOTIFICATION_RECEIVED":
                onNotifyMessageArrived(context, notification);
                break;
            case "cn.jpush.android.intent.NOTIFICATION_OPENED":
                onNotifyMessageOpened(context, notification);
                break;
            // Every action not listed here goes to onMultiActionClicked, including an intent with
            // no action, which String.valueOf turns into "null". The real JPushMessageReceiver
            // also has callbacks such as onConnected and onAliasOperatorResult, which this stub
            // does not declare.
            default:
                onMultiActionClicked(context, intent);
        }
    }

    public void onRegister(Context context, String registrationId) {
    }

    public void onMessage(Context context, CustomMessage customMessage) {
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }

    public void onMultiActionClicked(Context context, Intent intent) {
    }
}
