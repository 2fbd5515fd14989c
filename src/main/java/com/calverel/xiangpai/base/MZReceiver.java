/*
 * Handles Meizu push callbacks. The push ID is saved under "equipnum" both from the deprecated
 * onRegister and from onRegisterStatus. Notifications use a custom status-bar icon. When a
 * notification arrives or is clicked, an id is cut out of its custom content and the matching
 * local calendar reminder is deleted. The remaining callbacks only log or do nothing.
 */
package com.calverel.xiangpai.base;

import android.content.Context;
import android.util.Log;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.utils.CalendarReminderUtils;
import com.calverel.xiangpai.utils.SharedPreferenceUtils;
import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

public class MZReceiver extends MzPushMessageReceiver {
    @Override
    @Deprecated
    public void onRegister(Context context, String pushId) {
        SharedPreferenceUtils.put(context, "equipnum", pushId);
    }

    /**
     * 更改 魅族通知栏样式
     *
     * @param builder
     */
    @Override
    public void onUpdateNotificationBuilder(PushNotificationBuilder builder) {
        super.onUpdateNotificationBuilder(builder);
        // Set after the super call, so this icon replaces any icon the base class set.
        builder.setmStatusbarIcon(R.drawable.ic_small);
    }


    /**
     * Pass-through messages are ignored.
     */
    @Override
    public void onMessage(Context context, String message) {

    }

    @Override
    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
        Log.i("MzPushMessageReceiver", "onRegisterStatus " + registerStatus);
        // Uses the same key as onRegister. Whichever registration callback runs last decides the
        // stored ID.
        SharedPreferenceUtils.put(context, "equipnum", registerStatus.getPushId());

    }

    @Override
    @Deprecated
    public void onUnRegister(Context context, boolean b) {

    }

    /**
     * Unregistering only logs. The saved "equipnum" value is left in place.
     */
    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {
        Log.i("MzPushMessageReceiver", "onUnRegisterStatus " + unRegisterStatus);
    }

    @Override
    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {

    }

    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {
        Log.i("MzPushMessageReceiver", "onSubTagsStatus " + subTagsStatus);

    }

    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {
        Log.i("MzPushMessageReceiver", "onSubAliasStatus " + subAliasStatus);

    }

    @Override
    public void onNotificationArrived(Context context, String title, String content, String selfDefineContentString) {
        DebugLogger.i("MzPushMessageReceiver", "onNotificationArrived title " + title + "content " + content + " selfDefineContentString " + selfDefineContentString);
        //收到通知时，删除本地已添加的对应日历提醒
        //{"verifyTask":"..."}
        String oid = selfDefineContentString.replace("{\"verifyTask\":\"", "");
        // The id is taken by removing fixed text, not by parsing JSON. For example,
        // {"verifyTask":"123"} becomes 123"} after the first replace and 123 after this one.
        // Content in any other shape is passed through with only those two fragments removed.
        oid = oid.replace("\"}", "");

        if (oid != null) {
            //删除对应的日历提醒
            CalendarReminderUtils.deleteCalendarEventByOid(context, oid);
        }
    }

    @Override
    public void onNotificationClicked(Context context, String title, String content, String selfDefineContentString) {
        DebugLogger.i("MzPushMessageReceiver", "onNotificationClicked title " + title + "content " + content + " selfDefineContentString " + selfDefineContentString);
        // Uses the same extraction as onNotificationArrived, so a notification that arrives and is
        // then clicked asks for the same reminder to be deleted twice.
        String oid = selfDefineContentString.replace("{\"verifyTask\":\"", "");
        oid = oid.replace("\"}", "");
        if (oid != null) {
            //删除对应的日历提醒
            CalendarReminderUtils.deleteCalendarEventByOid(context, oid);
        }
    }

    @Override
    public void onNotificationDeleted(Context context, String title, String content, String selfDefineContentString) {
        // Dismissing a notification only logs, and any calendar reminder for it is kept.
        DebugLogger.i("MzPushMessageReceiver", "onNotificationDeleted title " + title + "content " + content + " selfDefineContentString " + selfDefineContentString);
    }

}
