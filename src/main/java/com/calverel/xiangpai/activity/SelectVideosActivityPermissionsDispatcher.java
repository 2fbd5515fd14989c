/*
 * Runs two actions of SelectVideosActivity only when allowed: startVideo needs camera and
 * microphone, checkFloatWindow needs the overlay permission. Each WithPermissionCheck method runs
 * the action at once if allowed, hands a PermissionRequest to the activity when a rationale should
 * be shown, or else asks the system. Answers arrive only through onRequestPermissionsResult and
 * onActivityResult, so the activity has to forward its callbacks here with the same request codes.
 */
package com.calverel.xiangpai.activity;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class SelectVideosActivityPermissionsDispatcher {

    /**
     * Request code for the overlay settings screen; it is matched only in onActivityResult.
     */
    private static final int REQUEST_CHECKFLOATWINDOW = 7;


    private static final String[] PERMISSION_CHECKFLOATWINDOW = new String[] {android.Manifest.permission.SYSTEM_ALERT_WINDOW};


    /**
     * Request code for the runtime camera and audio dialog; it is matched only in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_STARTVIDEO = 8;


    /**
     * Both entries must be granted before startVideo runs, since the checks and verifyPermissions
     * look at the whole array.
     */
    private static final String[] PERMISSION_STARTVIDEO = new String[] {android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO};

    private SelectVideosActivityPermissionsDispatcher() {
    }

    static void startVideoWithPermissionCheck(SelectVideosActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTVIDEO)) {
            target.startVideo();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTVIDEO)) {
                target.videoOnShow(new SelectVideosActivityStartVideoPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_STARTVIDEO, REQUEST_STARTVIDEO);
            }
        }
    }

    static void checkFloatWindowWithPermissionCheck(SelectVideosActivity target) {
        // Either check passing is enough; canDrawOverlays reports the switch set on the system
        // overlay settings page.
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CHECKFLOATWINDOW)||Settings.canDrawOverlays(target)) {
            target.checkFloatWindow();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CHECKFLOATWINDOW)) {
                target.floatWindowOnShow(new SelectVideosActivityCheckFloatWindowPermissionRequest(target));
            } else {
                // No runtime dialog is used here: the overlay settings page for this package is
                // opened, and its return is handled in onActivityResult under
                // REQUEST_CHECKFLOATWINDOW.
                target.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + target.getPackageName())), REQUEST_CHECKFLOATWINDOW);
            }
        }
    }

    static void onRequestPermissionsResult(SelectVideosActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STARTVIDEO:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.startVideo();
                } else {
                    // When the request is denied and no rationale should be shown, the activity is
                    // told through videoOnNeverShow; a denial that still allows a rationale does
                    // nothing.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTVIDEO)) {
                        target.videoOnNeverShow();
                    }
                }
                break;
            default:
                break;
        }
    }

    static void onActivityResult(SelectVideosActivity target, int requestCode) {
        switch (requestCode) {
            case REQUEST_CHECKFLOATWINDOW:
                // The settings page returns no grant result, so the permission is read again; if
                // it is still off, nothing happens.
                if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CHECKFLOATWINDOW)||Settings.canDrawOverlays(target)) {
                    target.checkFloatWindow();
                }
                break;
            default:
                break;
        }
    }

    private static final class SelectVideosActivityCheckFloatWindowPermissionRequest implements PermissionRequest {
        /**
         * Held weakly so a pending rationale prompt does not keep the activity alive; proceed does
         * nothing once it has been collected.
         */
        private final WeakReference<SelectVideosActivity> weakTarget;

        private SelectVideosActivityCheckFloatWindowPermissionRequest(SelectVideosActivity target) {
            this.weakTarget = new WeakReference<SelectVideosActivity>(target);
        }

        @Override
        public void proceed() {
            SelectVideosActivity target = weakTarget.get();
            if (target == null) return;
            target.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + target.getPackageName())), REQUEST_CHECKFLOATWINDOW);
        }

        @Override
        public void cancel() {
        }
    }

    private static final class SelectVideosActivityStartVideoPermissionRequest implements PermissionRequest {
        private final WeakReference<SelectVideosActivity> weakTarget;

        private SelectVideosActivityStartVideoPermissionRequest(SelectVideosActivity target) {
            this.weakTarget = new WeakReference<SelectVideosActivity>(target);
        }

        @Override
        public void proceed() {
            SelectVideosActivity target = weakTarget.get();
            if (target == null) return;
            // Uses the same request code as the direct path, so the answer lands in the
            // REQUEST_STARTVIDEO case.
            ActivityCompat.requestPermissions(target, PERMISSION_STARTVIDEO, REQUEST_STARTVIDEO);
        }

        @Override
        public void cancel() {
        }
    }
}
