/*
 * Gates CommonTaskUpdateActivity.startCamera behind the CAMERA runtime permission.
 * startCameraWithPermissionCheck starts the camera at once if the permission is granted. If a
 * rationale should be shown, it hands the activity a PermissionRequest instead; otherwise it asks
 * the system under request code 1. The activity must forward its permission result to
 * onRequestPermissionsResult, which starts the camera only when the grants verify.
 */
package com.calverel.xiangpai.activity;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class CommonTaskUpdateActivityPermissionsDispatcher {
    private static final String[] PERMISSION_STARTCAMERA = new String[]{"android.permission.CAMERA"};

    private static final int REQUEST_STARTCAMERA = 1;

    private CommonTaskUpdateActivityPermissionsDispatcher() {
    }

    static void startCameraWithPermissionCheck(CommonTaskUpdateActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTCAMERA)) {
            target.startCamera();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTCAMERA)) {
            // The activity decides when to call proceed() on this request, which re-issues the
            // same system request; cancel() does nothing.
            target.cameraOnShow(new CommonTaskUpdateActivityStartCameraPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_STARTCAMERA, REQUEST_STARTCAMERA);
        }
    }

    static void onRequestPermissionsResult(CommonTaskUpdateActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STARTCAMERA:
                // A denied result ends here with no callback to the activity, and other request
                // codes are ignored.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.startCamera();
                }
                break;
            default:
                break;
        }
    }

    private static final class CommonTaskUpdateActivityStartCameraPermissionRequest implements PermissionRequest {
        /**
         * Held weakly so a pending rationale request does not keep a finished activity alive;
         * proceed() becomes a no-op once the activity is collected.
         */
        private final WeakReference<CommonTaskUpdateActivity> weakTarget;

        private CommonTaskUpdateActivityStartCameraPermissionRequest(CommonTaskUpdateActivity target) {
            this.weakTarget = new WeakReference<CommonTaskUpdateActivity>(target);
        }

        @Override
        public void proceed() {
            CommonTaskUpdateActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_STARTCAMERA, REQUEST_STARTCAMERA);
        }

        @Override
        public void cancel() {

        }
    }
}
