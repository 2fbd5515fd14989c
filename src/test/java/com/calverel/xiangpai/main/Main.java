package com.calverel.xiangpai.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the main screen's tests share: the phone's position and location permission, time passing
 * on the main looper, reading and tapping views, the screen a screen opened, and the page bridge.
 */
final class Main {

    private Main() {
    }

    /** The phone stands at People's Square, Shanghai, and the app may use the position. */
    static void atPeoplesSquare() {
        AMapLocation here = new AMapLocation("test");
        here.setLatitude(31.232);
        here.setLongitude(121.475);
        here.setProvince("上海市");
        here.setCity("上海市");
        here.setDistrict("黄浦区");
        AMapLocationClient.setStandInLocation(here);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Lets the main looper run for that long (delayed steps of the screens). */
    static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static boolean shown(View parent, int id) {
        return parent.findViewById(id).isShown();
    }

    /** The intent the activity started last, which must open the given screen. */
    static Intent started(Activity from, Class<? extends Activity> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to be started, was " + intent);
        }
        return intent;
    }

    /** The screen the activity started last, started with the intent it was sent. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, started(from, type)).setup().get();
    }

    /** Sends the page's message to the handler the web page screen registered under that name, as the page does. */
    static void callFromPage(BridgeWebView page, String name, String data) throws ReflectiveOperationException {
        Field handlers = BridgeWebView.class.getDeclaredField("mMessageHandlers");
        handlers.setAccessible(true);
        ((BridgeHandler) ((Map<?, ?>) handlers.get(page)).get(name)).handler(data, response -> { });
    }
}
