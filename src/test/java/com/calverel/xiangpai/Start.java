package com.calverel.xiangpai;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): does the host's part for the program and no more. It starts the backend
 * stand-in on a free loopback port, sets the position the location stand-in reports, launches the
 * manifest's launcher activity, opens each screen the program starts by itself, and prints what
 * the screen then shows: the texts of its visible views and of any dialog. The normal test run
 * does not pick it up; run it with: mvn -B -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws ClassNotFoundException {
        // Must come first, so the app's Constants read the loopback URL and not a default.
        Backend.reset();
        // Set before launch, so the first screen that asks for a location gets this one.
        AMapLocationClient.setStandInLocation(peoplesSquare());

        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = null;
        // Follows the screens each one opens by itself. It ends at the first screen that starts
        // nothing within the wait.
        while (intent != null) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, intent).setup().get();
            // Advances the looper clock 3 s, so the screen's posted and delayed work runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            // Pops the started intent. Null ends the loop.
            intent = shadowOf(screen).getNextStartedActivity();
        }

        System.out.println("server: " + System.getProperty("xiangpai.server"));
        System.out.println("screen: " + screen.getClass().getName());
        print(screen.getWindow().getDecorView(), "  ");
        // Only dialogs still showing are printed, since dismissed ones stay in the shown list.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("dialog:");
                print(dialog.getWindow().getDecorView(), "  ");
            }
        }
    }

    /** The position the start gives the phone: People's Square, Shanghai. */
    public static AMapLocation peoplesSquare() {
        AMapLocation here = new AMapLocation("start");
        here.setLatitude(31.232);
        here.setLongitude(121.475);
        here.setProvince("上海市");
        here.setCity("上海市");
        here.setDistrict("黄浦区");
        return here;
    }

    /** The texts of the visible views, in layout order. */
    private static void print(View view, String indent) {
        // A hidden view hides its whole subtree, so the recursion stops here.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}
