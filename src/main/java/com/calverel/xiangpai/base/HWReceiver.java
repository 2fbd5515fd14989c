/*
 * Receives Huawei push callbacks for the device token, pass-through messages, notification events
 * and connection state, and turns each one into an Intent sent to every registered IPushCallback.
 * Listeners live in one static list shared by all receiver instances and guarded by CALLBACK_LOCK;
 * registering, unregistering and dispatch all synchronize on that lock, so listener code runs
 * while the lock is held. The token is also saved in shared preferences under "equipnum".
 */
package com.calverel.xiangpai.base;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.calverel.xiangpai.utils.SharedPreferenceUtils;
import com.huawei.hms.support.api.push.PushReceiver;

import java.util.ArrayList;
import java.util.List;

public class HWReceiver extends PushReceiver {
    public static final String TAG = "HWReceiver";

    public static final String ACTION_UPDATEUI = "action.updateUI";
    public static final String ACTION_TOKEN = "action.updateToken";

    public interface IPushCallback {
        void onReceive(Intent intent);
    }

    /**
     * A plain list, so the same listener added twice is called twice per intent, and one
     * unregister removes only one of its entries.
     */
    private static List<IPushCallback> pushCallbacks = new ArrayList<>();
    private static final Object CALLBACK_LOCK = new Object();

    public static void registerPushCallback(IPushCallback pushCallback) {
        synchronized (CALLBACK_LOCK) {
            pushCallbacks.add(pushCallback);
        }
    }

    public static void unRegisterPushCallback(IPushCallback pushCallback) {
        synchronized (CALLBACK_LOCK) {
            pushCallbacks.remove(pushCallback);
        }
    }

    //用于接收token
    @Override
    public void onToken(Context context, String token, Bundle extras) {
        String belongId = extras.getString("belongId");
        Intent intent = new Intent();
        intent.setAction(ACTION_TOKEN);
        intent.putExtra(ACTION_TOKEN, token);
        // The token intent is sent before the log intent. Its extra is keyed by the same string as
        // its action, so listeners read it with ACTION_TOKEN.
        callBack(intent);

        Intent intent1 = new Intent();
        intent1.setAction(ACTION_UPDATEUI);
        intent1.putExtra("log", "belongId is:" + belongId + " Token is:" + token);

        Log.e("DJH", "onToken: token = " + token);
        // MZReceiver writes to the same "equipnum" key, so the value saved last, from either push
        // service, is the one kept.
        SharedPreferenceUtils.put(context, "equipnum", token);

        callBack(intent1);
    }

    //用于接收透传消息
    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        // A decoding failure is not rethrown. Listeners get a log intent with the exception
        // message in place of the content.
        try {
            String content = new String(msg, "UTF-8");
            Intent intent = new Intent();
            intent.setAction(ACTION_UPDATEUI);
            intent.putExtra("log", "Receive a push pass message with the message:" + content);
            Log.e("DJH", "onPushMsg: bundle = " + bundle.toString());
            callBack(intent);
        } catch (Exception e) {

            Intent intent = new Intent();
            intent.setAction(ACTION_UPDATEUI);
            intent.putExtra("log", "Receive push pass message, exception:" + e.getMessage());
            callBack(intent);
        }
        // Returns false on both the success path and the failure path.
        return false;
    }

    //事件回调
    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        Intent intent = new Intent();
        intent.setAction(ACTION_UPDATEUI);
        // Stays 0 for events other than opened or button-click, and the log line then shows
        // notifyId:0.
        int notifyId = 0;
        if (Event.NOTIFICATION_OPENED.equals(event) || Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            Log.e("DJH", "onEvent: 点击了推送");
            //获取通知栏消息ID
            notifyId = extras.getInt("pushNotifyId", 0);
            // 0 is the default from getInt, used here as "no id", so no cancel call is made.
            if (0 != notifyId) {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(notifyId);
            }
        }
        String message = extras.getString("pushMsg");
        intent.putExtra("log", "Received event,notifyId:" + notifyId + " msg:" + message);
        Log.e("DJH", "onEvent: Received event,notifyId:" + notifyId + " msg:" + message);
        callBack(intent);
        // Listeners are notified first, and the base class handles the event afterwards.
        super.onEvent(context, event, extras);
    }

    //连接状态
    @Override
    public void onPushState(Context context, boolean pushState) {
        Intent intent = new Intent();
        intent.setAction(ACTION_UPDATEUI);
        intent.putExtra("log", "The Push connection status is:" + pushState);
        callBack(intent);
    }

    /**
     * Runs each listener on the calling thread, in registration order, and skips null entries.
     */
    private static void callBack(Intent intent) {
        synchronized (CALLBACK_LOCK) {
            for (IPushCallback callback : pushCallbacks) {
                if (callback != null)
                    callback.onReceive(intent);
            }
        }
    }
}
