/*
 * Handles the splash screen's permission request. It checks whether all five permissions are
 * already held, asks the system for them when they are not, and maps the result onto
 * WelcomeActivity's grant, rationale, denied and never-ask-again methods. The permission list and
 * request code are used by the first request, the rationale's proceed path and the result handler,
 * so all three must stay in step.
 */
package com.calverel.xiangpai.activity;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class WelcomeActivityPermissionsDispatcher {
    /**
     * Request code checked in onRequestPermissionsResult; any other code is ignored there.
     */
    private static final int REQUEST_APPLYFORPERMISSION = 28;
    private static final String[] PERMISSION_APPLYFORPERMISSION = new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.READ_PHONE_STATE", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private WelcomeActivityPermissionsDispatcher() {
    }

    static void applyforPermissionWithPermissionCheck(WelcomeActivity target) {
        // When all permissions are already held, the system dialog is skipped and the flow
        // continues at once.
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_APPLYFORPERMISSION)) {
            target.applyforPermission();
        } else {
            // When the library says a rationale is due, the activity gets a request object it can
            // use to resume or cancel the flow.
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_APPLYFORPERMISSION)) {
                target.permissionOnShow(new WelcomeActivityApplyforPermissionPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_APPLYFORPERMISSION, REQUEST_APPLYFORPERMISSION);
            }
        }
    }

    static void onRequestPermissionsResult(WelcomeActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_APPLYFORPERMISSION:
                // The request counts as granted only if every result is a grant.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.applyforPermission();
                } else {
                    // A refusal with no rationale due means the system will no longer ask, so it
                    // is treated as never-ask-again.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_APPLYFORPERMISSION)) {
                        target.permissionOnNever();
                    } else {
                        target.permissionOnDenied();
                    }
                }
                break;
            default:
                break;
        }
    }

    private static final class WelcomeActivityApplyforPermissionPermissionRequest implements PermissionRequest {
        /**
         * A weak reference, so a pending request does not keep a destroyed activity alive; proceed
         * and cancel do nothing once the activity is gone.
         */
        private final WeakReference<WelcomeActivity> weakTarget;

        private WelcomeActivityApplyforPermissionPermissionRequest(WelcomeActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        public void proceed() {
            WelcomeActivity target = this.weakTarget.get();
            if (target != null) {
                ActivityCompat.requestPermissions(target, PERMISSION_APPLYFORPERMISSION, REQUEST_APPLYFORPERMISSION);
            }
        }

        public void cancel() {
            WelcomeActivity target = this.weakTarget.get();
            if (target == null) return;
            target.permissionOnDenied();
        }
    }
}
