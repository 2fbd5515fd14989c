package com.calverel.xiangpai;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calverel.xiangpai.base.MyApplication;
import com.calverel.xiangpai.info.UserInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the backend stand-in, started once per test JVM on a free loopback port that the
 * app's Constants read from the "xiangpai.server" setting; its state is read over HTTP, so it
 * works from every Robolectric sandbox.
 */
public final class Backend {

    /** Seeded users (stubs/backend/seed.json). */
    public static final String USER1_PHONE = "13800000001";
    public static final String USER1_TOKEN = "seed-token-user1";
    public static final String USER2_PHONE = "13800000002";
    public static final String USER2_TOKEN = "seed-token-user2";

    private Backend() {
    }

    /** Starts the stand-in if it is not running and puts its seed state back. Call it before the app touches the network. */
    public static void reset() {
        if (System.getProperty("xiangpai.server") == null) {
            System.setProperty("xiangpai.server", BackendServer.start(0).getBaseUrl());
        }
        call("POST", "_admin/reset");
    }

    /** Takes the server's API down (503) until the next reset; stored objects still serve. */
    public static void down() {
        call("POST", "_admin/down");
    }

    /** The stand-in's whole state: tables by name. */
    public static JSONObject state() {
        return JSON.parseObject(call("GET", "_admin/state"));
    }

    /** Text of a stored object or page, by its path below the server's base URL. */
    public static String get(String path) {
        return call("GET", path);
    }

    /** Logs the app in as a seeded user, as a finished login leaves it. */
    public static void loginAs(String phone, String token) {
        UserInfo user = MyApplication.getInstance().getUserInfo();
        user.setLogin(true);
        user.setToken(token);
        user.setRegistmobile(phone);
        user.saveInfo();
    }

    /** Runs the main looper until the condition holds (server answers arrive on it), or fails after 10 s. */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not met within 10 s");
                }
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The intent the activity started last, which must open the given screen (the areas' tests share it). */
    public static Intent started(Activity from, Class<? extends Activity> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to be started, was " + intent);
        }
        return intent;
    }

    /** The screen the activity started last, started with the intent it was sent. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, started(from, type)).setup().get();
    }

    /** Waits for a toast with this text. */
    public static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The dialog shown last, once one holding the view is showing. */
    public static Dialog dialogWith(int id) {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Entries of the list (without its refresh header). */
    public static int count(PullToRefreshListView list) {
        ListView listView = list.getRefreshableView();
        return listView.getAdapter() == null ? 0 : listView.getAdapter().getCount() - listView.getHeaderViewsCount();
    }

    private static String call(String method, String path) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("xiangpai.server") + path).openConnection();
            c.setRequestMethod(method);
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
