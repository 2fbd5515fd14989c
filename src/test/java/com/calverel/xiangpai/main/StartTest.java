/*
 * Walks the app's start from the launcher intent: privacy consent, the permission request, the
 * guide pages and the main screen, as well as what happens when permissions are denied or the
 * policy is declined. launch() checks that the launcher resolves to WelcomeActivity and builds it.
 * Each test then acts on the latest dialog and on the last permission request Robolectric
 * recorded. The first test's second launch relies on the consent and guide steps from its first
 * half.
 */
package com.calverel.xiangpai.main;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.activity.GuideViewActivity;
import com.calverel.xiangpai.activity.MenuActivity;
import com.calverel.xiangpai.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static com.calverel.xiangpai.Backend.started;
import static com.calverel.xiangpai.main.Main.pass;
import static com.calverel.xiangpai.main.Main.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: privacy consent, permissions, the guide, then the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Asks the package manager for the app's launch intent and asserts it points at
     * WelcomeActivity before building the activity from it.
     */
    private static WelcomeActivity launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(WelcomeActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
    }

    @Test
    public void firstStartAsksConsentAndPermissionsThenGuidesToTheMainScreen() {
        WelcomeActivity welcome = launch();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        assertEquals("隐私政策", text(privacy.getWindow().getDecorView(), R.id.tv_title));
        privacy.findViewById(R.id.tv_confim).performClick();
        // Tapping confirm must close the consent dialog at once, before any permission result is
        // delivered.
        assertFalse(privacy.isShowing());

        // the system asks for the permissions; the user grants them
        ShadowActivity.PermissionsRequest asked = shadowOf(welcome).getLastRequestedPermission();
        // Only fine location is required to be among the requested permissions; the others are
        // granted whatever they are.
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        // The grant is recorded in the application, and the result is then delivered by calling
        // onRequestPermissionsResult directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // The result array has one PERMISSION_GRANTED entry for each requested permission,
        // matching the request's length.
        int[] granted = new int[asked.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        welcome.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        pass(2000);

        GuideViewActivity guide = Robolectric.buildActivity(GuideViewActivity.class, started(welcome, GuideViewActivity.class))
                .setup().get();
        // By the time the guide is built, the start screen must already be finishing.
        assertTrue(welcome.isFinishing());
        // The pager is taken as the first child of the content view; the cast throws if that child
        // is not a ViewPager.
        ViewPager pages = (ViewPager) ((ViewGroup) guide.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(4, pages.getAdapter().getCount());
        // Page 3 is the last of the 4 guide pages, and tv imageview_immediate is tapped there.
        pages.setCurrentItem(3);
        guide.findViewById(R.id.imageview_immediate).performClick();
        started(guide, MenuActivity.class);
        assertTrue(guide.isFinishing());

        // a later start: no consent, no guide, the main screen after the start screen
        ShadowDialog.reset();
        WelcomeActivity again = launch();
        assertNull(ShadowDialog.getLatestDialog());
        pass(2000);
        started(again, MenuActivity.class);
    }

    @Test
    public void deniedPermissionsAreExplainedAndTheAnswerCloses() {
        WelcomeActivity welcome = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confim).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(welcome).getLastRequestedPermission();
        int[] denied = new int[asked.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        welcome.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);

        Dialog why = ShadowDialog.getLatestDialog();
        assertTrue(why.isShowing());
        // The explanation is read from android.R.id.message of the dialog that opens after the
        // denial.
        assertEquals("需要定位、读写存储的权限，以保证功能正常使用", text(why.getWindow().getDecorView(), android.R.id.message));
        why.findViewById(android.R.id.button2).performClick();
        // pass(0) runs the steps already due on the main looper without moving its clock.
        pass(0);
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void decliningThePrivacyPolicyClosesTheApp() {
        WelcomeActivity welcome = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancle).performClick();
        assertTrue(welcome.isFinishing());
        // Declining the policy must finish the screen with no permission request recorded.
        assertNull(shadowOf(welcome).getLastRequestedPermission());
    }
}
