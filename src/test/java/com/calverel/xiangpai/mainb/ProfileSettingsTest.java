/*
 * Covers the profile screen and the settings screen while user 1 is logged in. Each test starts
 * from reset server tables and fresh storage roots. The profile tests feed the avatar a camera
 * photo through the FileProvider URI, or deny the camera and follow the dialog to the app's system
 * settings. The settings tests check each row's target screen and the phone number's refresh after
 * a change. They also cover the two confirm dialogs: clearing a cache file, and logging out. For
 * logout, this instance is briefly registered on the default EventBus to record the MainPgaeEvents
 * posted to the main screen.
 */
package com.calverel.xiangpai.mainb;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.TextView;

import com.calverel.xiangpai.Backend;
import com.calverel.xiangpai.R;
import com.calverel.xiangpai.activity.AccountSecurityActivity;
import com.calverel.xiangpai.activity.ChangePhoneActivity;
import com.calverel.xiangpai.activity.HelpActivity;
import com.calverel.xiangpai.activity.MyInfoActivity;
import com.calverel.xiangpai.activity.ResetPasswordActivity;
import com.calverel.xiangpai.activity.SafeCenterActivity;
import com.calverel.xiangpai.activity.SettingsActivity;
import com.calverel.xiangpai.base.MyApplication;
import com.calverel.xiangpai.beans.MainPgaeEvent;
import com.calverel.xiangpai.info.UserInfo;
import com.calverel.xiangpai.pickers.Device;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The drawer's profile (avatar photo) and settings (its entries, clearing the cache, logging out). */
@RunWith(RobolectricTestRunner.class)
public class ProfileSettingsTest {

    /**
     * Phone.storage() clears FileProvider's root cache, so the camera URI in the avatar test
     * resolves under this test's storage folder.
     */
    @Before
    public void setUp() throws Exception {
        Backend.reset();
        Phone.storage();
        Backend.loginAs(Backend.USER1_PHONE, Backend.USER1_TOKEN);
    }

    /**
     * Reads a TextView's text; throws ClassCastException if the id is not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps a button of the photo source popup the screen shows. */
    private static void choose(int button) {
        // Reads the application shadow's latest popup, so it is valid only right after a tap that
        // showed the photo-source popup.
        shadowOf(MyApplication.getInstance()).getLatestPopupWindow().getContentView().findViewById(button).performClick();
    }

    @Test
    public void theProfileShowsTheUserAndTakesTheAvatarPhoto() throws Exception {
        shadowOf(MyApplication.getInstance()).grantPermissions(Manifest.permission.CAMERA);
        MyInfoActivity profile = Robolectric.buildActivity(MyInfoActivity.class, new Intent()).setup().get();
        // The profile fills in from a server reply, so the test waits on the nickname. It then
        // asserts the other fields, assuming the same reply set them.
        Backend.waitFor(() -> text(profile, R.id.tv_nickname).equals("张三"));
        assertEquals(Backend.USER1_PHONE, text(profile, R.id.tv_phone));
        assertEquals("已实名", text(profile, R.id.tv_certification));
        assertEquals("三星用户", text(profile, R.id.tv_grade));
        assertEquals("XP0001", text(profile, R.id.tv_invitecode));

        profile.findViewById(R.id.rl_head).performClick();
        choose(R.id.btn_take_photo);
        Intent camera = shadowOf(profile).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output URI must come from the app's FileProvider authority. Its path after
        // /external/ maps to a file under external storage, where the next line writes the JPEG.
        assertEquals("com.calverel.xiangpai.fileprovider", output.getAuthority());
        // the camera writes the photo to the file behind the uri it was given, then answers OK
        Phone.write(new File(Environment.getExternalStorageDirectory(), output.getPath().substring("/external/".length())), Device.jpeg(200, 200));
        // No result data: the screen reads the photo from the file behind the URI it handed out.
        shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, null);
        ImageView head = (ImageView) profile.findViewById(R.id.iv_head);
        // Decoding and rounding happen asynchronously, so the test waits until the avatar's
        // drawable becomes a RoundedBitmapDrawable.
        Backend.waitFor(() -> head.getDrawable() instanceof RoundedBitmapDrawable);
    }

    @Test
    public void aRefusedCameraSaysWhyAndOffersTheSettings() {
        // No camera grant here, so take-photo must request the permission instead of starting the
        // camera.
        MyInfoActivity profile = Robolectric.buildActivity(MyInfoActivity.class, new Intent()).setup().get();
        profile.findViewById(R.id.rl_head).performClick();
        choose(R.id.btn_take_photo);
        String[] asked = shadowOf(profile).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.CAMERA, asked[0]);

        // Robolectric does not answer permission requests, so the test calls the callback itself
        // with the recorded request code and a DENIED result.
        profile.onRequestPermissionsResult(shadowOf(profile).getLastRequestedPermission().requestCode, asked,
                new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("需要相机的权限，才能拍摄头像", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The settings intent is started only once the main looper runs the work posted by the
        // dialog click.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(profile).getNextStartedActivity().getAction());
    }

    @Test
    public void eachSettingOpensItsScreen() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, new Intent()).setup().get();
        assertEquals(Backend.USER1_PHONE, text(settings, R.id.tv_phone));

        settings.findViewById(R.id.ll_resetpsd).performClick();
        Intent reset = shadowOf(settings).getNextStartedActivity();
        assertEquals(ResetPasswordActivity.class.getName(), reset.getComponent().getClassName());
        // The reset-password screen receives the logged-in phone as the "phone" extra.
        assertEquals(Backend.USER1_PHONE, reset.getStringExtra("phone"));
        // rows[i] must open screens[i]. Each getNextStartedActivity consumes its intent, so each
        // pass sees only the intent its own click started.
        int[] rows = {R.id.ll_accountsecurity, R.id.ll_safecenter, R.id.ll_help};
        Class<?>[] screens = {AccountSecurityActivity.class, SafeCenterActivity.class, HelpActivity.class};
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        }

        // a new phone, bound on the change-phone screen, shows when it comes back
        settings.findViewById(R.id.ll_changephone).performClick();
        Intent change = shadowOf(settings).getNextStartedActivity();
        assertEquals(ChangePhoneActivity.class.getName(), change.getComponent().getClassName());
        // The new number is set on the shared UserInfo before the result arrives. The result code
        // is ChangePhoneActivity.CHANGE_MOBILE, and on it the settings screen shows the phone from
        // UserInfo again.
        MyApplication.getInstance().getUserInfo().setRegistmobile("13912340000");
        shadowOf(settings).receiveResult(change, ChangePhoneActivity.CHANGE_MOBILE, null);
        assertEquals("13912340000", text(settings, R.id.tv_phone));
    }

    /**
     * Filled by onEvent, in posting order, only while this instance is registered.
     */
    private final List<MainPgaeEvent> mainScreen = new ArrayList<>();

    @Subscribe
    public void onEvent(MainPgaeEvent event) {
        mainScreen.add(event);
    }

    /** Taps the settings row, then 确定 in the confirm dialog with this question. */
    private static void confirm(SettingsActivity settings, int row, String question) {
        // Checks the dialog's question before tapping clear_sure, so a wrong row fails on the text
        // rather than on a missing button.
        settings.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(question, ((TextView) dialog.findViewById(R.id.tipsTv)).getText().toString());
        dialog.findViewById(R.id.clear_sure).performClick();
    }

    @Test
    public void clearingTheCacheEmptiesItAndLoggingOutForgetsTheUser() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, new Intent()).setup().get();
        // A one-byte file inside the cache's image_manager_disk_cache folder; clearing the cache
        // must delete it.
        File cached = Phone.write(new File(settings.getCacheDir(), "image_manager_disk_cache/1.0"), new byte[]{1});
        confirm(settings, R.id.ll_clearcache, "确认清除缓存？");
        assertFalse(cached.exists());
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());

        // Registered only around logout, so the list holds just logout's events. The finally block
        // unregisters even if confirm fails, so the process-wide default bus does not keep this
        // instance between tests.
        EventBus.getDefault().register(this);
        try {
            confirm(settings, R.id.tv_logout, "确认退出登录？");
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertFalse(MyApplication.getInstance().getUserInfo().isLogin());
        // A fresh UserInfo loaded from storage shows that logout also cleared the saved login,
        // with the token empty.
        UserInfo stored = new UserInfo();
        stored.getUserInfo();
        assertFalse(stored.isLogin());
        assertEquals("", stored.getToken());
        assertTrue(settings.isFinishing());
        // Logout is expected to post at least two events, in order: the first with type 6, the
        // second with message "0".
        assertEquals(6, mainScreen.get(0).getType());
        assertEquals("0", mainScreen.get(1).getMessage());
    }
}
