/*
 * Generated permission glue for FeedBackActivity.takePhoto, which needs the CAMERA permission.
 * takePhotoWithPermissionCheck calls takePhoto at once if the permission is already held.
 * Otherwise, it either hands a request object to cameraOnShow or asks the system directly with
 * request code 2. The activity forwards the answer to onRequestPermissionsResult, which chooses
 * between takePhoto, cameraOnNever and cameraOndenied. The request object holds the activity
 * weakly, so a destroyed activity is not kept alive, and in that case proceed and cancel do
 * nothing.
 */
package com.calverel.xiangpai.activity;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class FeedBackActivityPermissionsDispatcher {
    private static final int REQUEST_TAKEPHOTO = 2;
    private static final String[] PERMISSION_TAKEPHOTO = new String[]{"android.permission.CAMERA"};

    private FeedBackActivityPermissionsDispatcher() {
    }

    static void takePhotoWithPermissionCheck(FeedBackActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_TAKEPHOTO)) {
            target.takePhoto();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_TAKEPHOTO)) {
            target.cameraOnShow (new FeedBackActivityTakePhotoPermissionRequest(target));
        } else {
            // Permission request codes are kept apart from startActivityForResult codes, so the
            // shared value 2 does not reach onActivityResult.
            ActivityCompat.requestPermissions(target, PERMISSION_TAKEPHOTO, REQUEST_TAKEPHOTO);
        }
    }

    static void onRequestPermissionsResult(FeedBackActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_TAKEPHOTO:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.takePhoto();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_TAKEPHOTO)) {
                    target.cameraOnNever();
                } else {
                    target.cameraOndenied();
                }
                break;
            default:
                break;
        }
    }

    private static final class FeedBackActivityTakePhotoPermissionRequest implements PermissionRequest {
        private final WeakReference<FeedBackActivity> weakTarget;

        private FeedBackActivityTakePhotoPermissionRequest(FeedBackActivity target) {
            this.weakTarget = new WeakReference<FeedBackActivity>(target);
        }

        @Override
        public void proceed() {
            FeedBackActivity target = this.weakTarget.get();
            if (target == null) {
                return;
            }
            ActivityCompat.requestPermissions(target, PERMISSION_TAKEPHOTO, REQUEST_TAKEPHOTO);
        }

        @Override
        public void cancel() {
            FeedBackActivity target = this.weakTarget.get();
            if (target == null) {
                return;
            }
            target.cameraOndenied();
        }
    }
}
