/*
 * Taps the shooting-standard row of the help screen and checks that it starts the web page screen
 * with tasktype 拍摄. It then builds that screen from the same intent and checks that the page URL
 * it loads is one the backend serves with a non-empty body.
 */
package com.calverel.xiangpai.mainb;

import android.content.Intent;
import android.webkit.WebView;

import com.calverel.xiangpai.Backend;
import com.calverel.xiangpai.R;
import com.calverel.xiangpai.activity.CommonWebViewActivity;
import com.calverel.xiangpai.activity.HelpActivity;
import com.calverel.xiangpai.base.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The help pages, from the settings' 帮助中心. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    @Test
    public void aHelpRowOpensItsPage() {
        Backend.reset();
        // Built with a bare intent, as the settings row starts it.
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, new Intent()).setup().get();
        help.findViewById(R.id.rl_psbz).performClick();
        Intent page = shadowOf(help).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("拍摄", page.getStringExtra("tasktype"));

        CommonWebViewActivity web = Robolectric.buildActivity(CommonWebViewActivity.class, page).setup().get();
        // The WebView shadow records the last URL loaded, which the web screen derives from the
        // intent's extras.
        String url = shadowOf((WebView) web.findViewById(R.id.common_webView)).getLastLoadedUrl();
        assertEquals(Constants.BASE_WEB_URL_OLD + "shooting_standard.html", url);
        // Removing the Constants.SERVER prefix leaves the path Backend.get takes. This relies on
        // BASE_WEB_URL_OLD starting with SERVER.
        assertFalse(Backend.get(url.substring(Constants.SERVER.length())).isEmpty());
    }
}
