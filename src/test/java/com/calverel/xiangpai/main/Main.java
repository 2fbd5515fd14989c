package com.calverel.xiangpai.main;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.calverel.xiangpai.Backend;
import com.calverel.xiangpai.Start;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.okhttp.CommonOkHttpClient;

import org.greenrobot.eventbus.EventBus;
import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the main screen's tests share: the phone's position and location permission, time passing
 * on the main looper, reading views and list rows, and the web page's bridge.
 */
public final class Main {

    private Main() {
    }

    /**
     * For the test, the phone stands at People's Square, Shanghai (where the start puts it), and the
     * app may use the position; afterwards the location stand-in reports none again.
     */
    static TestRule atPeoplesSquare() {
        return atPeoplesSquare(false);
    }

    /** As atPeoplesSquare(), with the stand-in reset and user 1 logged in. */
    static TestRule user1AtPeoplesSquare() {
        return atPeoplesSquare(true);
    }

    private static TestRule atPeoplesSquare(boolean user1) {
        return new ExternalResource() {
            @Override
            protected void before() {
                if (user1) {
                    Backend.reset();
                    Backend.loginAs(Backend.USER1_PHONE, Backend.USER1_TOKEN);
                }
                AMapLocationClient.setStandInLocation(Start.peoplesSquare());
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION);
            }

            /** Lets the test's screens finish, then drops them from the event bus, which outlives the test. */
            @Override
            protected void after() {
                settle();
                AMapLocationClient.setStandInLocation(null);
                try {
                    Field bus = EventBus.class.getDeclaredField("defaultInstance");
                    bus.setAccessible(true);
                    bus.set(null, null);
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            }
        };
    }

    /** Lets the screens finish what they started: the server's answers under way and the steps they post. */
    public static void settle() {
        waitFor(CommonOkHttpClient::isIdle);
        pass(1000);
    }

    /** Lets the main looper run for that long (delayed steps of the screens). */
    static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets the main looper run on, 100 ms at a time, until the condition holds (Backend.waitFor's limit). */
    static void waitFor(Callable<Boolean> condition) {
        Backend.waitFor(() -> {
            pass(100);
            return condition.call();
        });
    }

    /** The list's entries (without its refresh header) as the adapter binds them. */
    static List<View> rows(PullToRefreshListView list) {
        ListView listView = list.getRefreshableView();
        List<View> rows = new ArrayList<>();
        for (int i = listView.getHeaderViewsCount(); i < listView.getAdapter().getCount(); i++) {
            rows.add(listView.getAdapter().getView(i, null, listView));
        }
        return rows;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static boolean shown(View parent, int id) {
        return parent.findViewById(id).isShown();
    }

    /** Sends the page's message to the handler the web page screen registered under that name, as the page does. */
    static void callFromPage(BridgeWebView page, String name, String data) throws ReflectiveOperationException {
        Field handlers = BridgeWebView.class.getDeclaredField("mMessageHandlers");
        handlers.setAccessible(true);
        ((BridgeHandler) ((Map<?, ?>) handlers.get(page)).get(name)).handler(data, response -> { });
    }
}
