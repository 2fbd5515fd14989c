/*
 * Receives JPush SDK callbacks, logs them, and opens OnePiexlActivity when a notification is
 * tapped. onMessage and onNotifyMessageOpened copy fields of the SDK message objects into a Bundle
 * under the SDK's string keys. They then pass that Bundle to processCustomMessage or
 * openNotification, which read the same keys back. onMultiActionClicked instead switches on the
 * intent action string, after logging every extra through printBundle, and hands the intent's own
 * bundle to those same two helpers. No state is kept between calls beyond the constant log tag.
 */
package com.calverel.xiangpai.base.jpush

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log

import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageReceiver

import com.calverel.xiangpai.activity.OnePiexlActivity

import org.json.JSONException
import org.json.JSONObject

class XPJPushMessageReceiver : JPushMessageReceiver() {
    private val TAG = "JPush"
    /**
     * Builds a multi-line text dump of the bundle for logging. The notification id is read as an
     * Int and the connection flag as a Boolean so their real values print. Every other key is read
     * as a String.
     */
    private fun printBundle(bundle: Bundle): String {
        val sb = StringBuilder()
        for (key in bundle.keySet()) {
            when (key) {
                "cn.jpush.android.NOTIFICATION_ID" -> sb.append("\nkey:" + key + ", value:" + bundle.getInt(
                    key
                ))
                "cn.jpush.android.CONNECTION_CHANGE" -> sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(
                    key
                ))
                "cn.jpush.android.EXTRA" -> {
                    // An empty EXTRA string logs a notice, and continue moves on to the next
                    // bundle key without appending anything.
                    if (bundle.getString("cn.jpush.android.EXTRA")!!.isEmpty()) {
                        Log.i(TAG, "This message has no Extra data")
                        continue
                    }
                    try {
                        // EXTRA is parsed as a JSON object and each of its keys gets its own line,
                        // e.g. {"a":1,"b":"x"} appends "key:cn.jpush.android.EXTRA, value: [a -
                        // 1]" and then "[b - x]".
                        val json = JSONObject(bundle.getString("cn.jpush.android.EXTRA"))
                        val it: Iterator<String> = json.keys()
                        while (it.hasNext()) {
                            val myKey = it.next().toString()
                            sb.append("\nkey:" + key + ", value: [" +
                                    myKey + " - " + json.optString(myKey) + "]")
                        }
                    } catch (e: JSONException) {
                        // Malformed JSON only logs an error, and lines already appended for
                        // earlier keys stay in the result.
                        Log.e(TAG, "Get message extra JSON error!")
                    }
                }
                else -> sb.append("\nkey:" + key + ", value:" + bundle.getString(key))
            }
        }
        return sb.toString()
    }

    /**
     * Logs the whole extras bundle first, then branches on the intent action, and any action not
     * listed is only logged.
     */
    override fun onMultiActionClicked(context: Context, intent: Intent) {
        val bundle = intent.extras
        Log.d(
            TAG, "[MyReceiver] onReceive - " + intent.action +
                    ", extras: " + printBundle(bundle!!)
        )
        if ("cn.jpush.android.intent.REGISTRATION" == intent.action) {
            val regId = bundle.getString("cn.jpush.android.REGISTRATION_ID")
            Log.d(TAG, "[MyReceiver] 接收Registration Id : $regId")
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED" == intent.action) {
            Log.d(
                TAG, "[MyReceiver] 接收到推送下来的自定义消息: " +
                        bundle.getString("cn.jpush.android.MESSAGE")
            )
            // Passes the intent's bundle as it is, so processCustomMessage sees the same MESSAGE
            // and EXTRA keys that onMessage builds.
            processCustomMessage(context, bundle)
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED" == intent.action) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知")
            val notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID")
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: $notifactionId")
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED" == intent.action) {
            Log.d(TAG, "[MyReceiver] 用户点击打开了通知")
            openNotification(context, bundle)
        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK" == intent.action) {
            Log.d(
                TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " +
                        bundle.getString("cn.jpush.android.EXTRA")
            )
        } else if ("cn.jpush.android.intent.CONNECTION" == intent.action) {
            // The connection flag is read straight from the intent and defaults to false when the
            // extra is absent.
            val connected = intent.getBooleanExtra(
                "cn.jpush.android.CONNECTION_CHANGE",
                false
            )
            Log.w(
                TAG, "[MyReceiver]" + intent.action +
                        " connected state change to " + connected
            )
        } else {
            Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.action)
        }
    }

    override fun onRegister(context: Context, registrationId: String?) {
        Log.d(TAG, "[MyReceiver] 接收Registration Id : $registrationId")
    }

    override fun onMessage(context: Context, customMessage: CustomMessage) {
        Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + customMessage.message)
        // Rebuilds the bundle shape of the intent path so that both routes reach
        // processCustomMessage with the same keys.
        val bundle = Bundle()
        bundle.putString("cn.jpush.android.MESSAGE", customMessage.message)
        bundle.putString("cn.jpush.android.EXTRA", customMessage.extra)
        processCustomMessage(context, bundle)
    }

    override fun onNotifyMessageArrived(context: Context, message: NotificationMessage) {
        Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + message.notificationId)
    }

    override fun onNotifyMessageOpened(context: Context, message: NotificationMessage) {
        Log.d(TAG, "[MyReceiver] 用户点击打开了通知")
        val bundle = Bundle()
        // Maps title, content and extras onto the keys openNotification reads. NOTIFICATION_TYPE
        // is not set on this path, so the type logged there is null.
        bundle.putString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", message.notificationTitle)
        bundle.putString("cn.jpush.android.ALERT", message.notificationContent)
        bundle.putString("cn.jpush.android.EXTRA", message.notificationExtras)
        openNotification(context, bundle)
    }

    private fun processCustomMessage(context: Context, bundle: Bundle) {}
    private fun openNotification(
        context: Context,
        bundle: Bundle
    ) {
        val title = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE")
        Log.d(TAG, " title : $title")
        val message = bundle.getString("cn.jpush.android.ALERT")
        Log.d(TAG, "message : $message")
        val extras = bundle.getString("cn.jpush.android.NOTIFICATION_TYPE")
        Log.d(TAG, "type : $extras")
        val myExtras = bundle.getString("cn.jpush.android.EXTRA")
        Log.d(TAG, "extras : $myExtras")
        // FLAG_ACTIVITY_NEW_TASK is required because the context here is not an Activity, and
        // Android rejects such a start without it. Only the EXTRA string is forwarded, under
        // "extras", while title and message are only logged.
        val intent = Intent(context, OnePiexlActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtra("extras", myExtras)
        context.startActivity(intent)
    }
}
