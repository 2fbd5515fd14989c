/*
 * Gates MyInfoActivity.goCamera behind the camera permission. goCameraWithPermissionCheck calls it
 * at once if the permission is granted; otherwise it asks the activity to show a rationale or
 * requests the permission directly. MyInfoActivity must pass its permission results to
 * onRequestPermissionsResult, which then calls goCamera, onCameraDenied or onCameraNeverAskAgain.
 */
package com.calverel.xiangpai.activity;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class MyInfoActivityPermissionsDispatcher {
    /**
     * The same code tags the request and is matched in the result handler; other codes are
     * ignored.
     */
    private static final int REQUEST_GOCAMERA = 5;

    private static final String[] PERMISSION_GOCAMERA = new String[] {"android.permission.CAMERA"};

    private MyInfoActivityPermissionsDispatcher() {
    }

    static void goCameraWithPermissionCheck(MyInfoActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_GOCAMERA)){
            target.goCamera();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GOCAMERA)){
                target.showRationaleForCamera(new MyInfoActivityGoCameraPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_GOCAMERA, REQUEST_GOCAMERA);
            }
        }
    }

    static void onRequestPermissionsResult(MyInfoActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_GOCAMERA:
            if (PermissionUtils.verifyPermissions(grantResults)){
                target.goCamera();
            } else {
                // After a refusal, if a rationale is still offered it counts as a plain denial;
                // otherwise further prompts will not be shown.
                if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GOCAMERA)){
                    target.onCameraDenied();
                } else {
                    target.onCameraNeverAskAgain();
                }
            }
            break;
            default:
                break;
        }
    }

    private static final class MyInfoActivityGoCameraPermissionRequest implements PermissionRequest {
        /**
         * The activity is held weakly so a pending rationale prompt does not keep it alive; if it
         * is gone, proceed and cancel do nothing.
         */
        private final WeakReference<MyInfoActivity> weakTarget;

        private MyInfoActivityGoCameraPermissionRequest (MyInfoActivity target) {
            this.weakTarget = new WeakReference<MyInfoActivity>(target);
        }

        @Override
        public void proceed() {
            MyInfoActivity target = weakTarget.get();
            if (null == target) return;
            ActivityCompat.requestPermissions(target, PERMISSION_GOCAMERA, REQUEST_GOCAMERA);
        }

        @Override
        public void cancel() {
            MyInfoActivity target = weakTarget.get();
            if (null == target) return;
            target.onCameraDenied();
        }
    }
}
