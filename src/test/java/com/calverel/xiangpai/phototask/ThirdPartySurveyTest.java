/*
 * Opens the web view screen with the extras a third-party survey order is given, and checks that
 * it loads the task's htmlurl with the task number added. The loaded URL is then fetched from the
 * test server and must contain 第三方调研. The path for that fetch is found by stripping the
 * xiangpai.server system property from the front of the URL.
 */
package com.calverel.xiangpai.phototask;

import android.content.Intent;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.calverel.xiangpai.Backend;
import com.calverel.xiangpai.R;
import com.calverel.xiangpai.activity.WebViewActivity;
import com.calverel.xiangpai.base.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The third-party survey (三方调研): the task's page, in the app. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartySurveyTest {

    @Test
    public void showsTheTasksLinkWithItsNumber() {
        Orders.signedIn();
        // The task JSON for the grabbed order supplies both the link and the number.
        JSONObject task = Orders.info(Orders.grab(116));
        // what DoTaskDetailActivity sends for 三方调研
        Intent intent = new Intent(MyApplication.getInstance(), WebViewActivity.class)
                .putExtra("link", task.getString("htmlurl"))
                .putExtra("tasknumber", task.getString("tasknumber"))
                .putExtra("isPreview", false)
                .putExtra("taskMoney", "13.0");
        WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();

        String shown = shadowOf((WebView) screen.findViewById(R.id.banner_webView)).getLastLoadedUrl();
        // The loaded URL is htmlurl followed directly by TP-0001, with no separator.
        assertEquals(task.getString("htmlurl") + "TP-0001", shown);
        // Cutting off the server prefix leaves the path that Backend.get requests.
        assertTrue(Backend.get(shown.substring(System.getProperty("xiangpai.server").length())).contains("第三方调研"));
    }
}
