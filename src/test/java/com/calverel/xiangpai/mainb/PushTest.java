/*
 * Sends the broadcast the push service makes when a notification is opened, and follows the chain
 * it starts. The receiver must start OnePiexlActivity in a new task, with the notification's extra
 * JSON passed unchanged as "extras". OnePiexlActivity must then start WelcomeActivity with the
 * pushJump value taken from that JSON ("5" here) and finish.
 */
package com.calverel.xiangpai.mainb;

import android.content.Intent;
import android.os.Looper;

import com.calverel.xiangpai.activity.OnePiexlActivity;
import com.calverel.xiangpai.base.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push: an opened notification's jump value goes on towards the start screen. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void anOpenedNotificationHandsItsJumpOn() {
        MyApplication app = MyApplication.getInstance();
        // what the push service broadcasts when the user opens a notification of the wallet
        Intent opened = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").setPackage(app.getPackageName())
                .putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", "提现到账")
                .putExtra("cn.jpush.android.ALERT", "您的提现已到账")
                .putExtra("cn.jpush.android.EXTRA", "{\"pushJump\":\"5\"}");
        // Broadcasts are delivered only when the main looper runs, hence the idle on the next
        // line.
        app.sendBroadcast(opened);
        shadowOf(Looper.getMainLooper()).idle();

        Intent onePixel = shadowOf(app).getNextStartedActivity();
        assertEquals(OnePiexlActivity.class.getName(), onePixel.getComponent().getClassName());
        assertEquals("{\"pushJump\":\"5\"}", onePixel.getStringExtra("extras"));
        // The receiver starts the activity from a non-activity context, which needs
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((onePixel.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Only create() is run, so the forwarding and the finish must both happen in onCreate.
        OnePiexlActivity activity = Robolectric.buildActivity(OnePiexlActivity.class, onePixel).create().get();
        Intent start = shadowOf(activity).getNextStartedActivity();
        // WelcomeActivity is checked by class name string; this file does not import it.
        assertEquals("com.calverel.xiangpai.activity.WelcomeActivity", start.getComponent().getClassName());
        assertEquals("5", start.getStringExtra("pushJump"));
        assertTrue(activity.isFinishing());
    }
}
