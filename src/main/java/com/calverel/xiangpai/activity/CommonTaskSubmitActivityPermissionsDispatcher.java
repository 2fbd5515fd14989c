/*
 * Gates CommonTaskSubmitActivity's startCamera behind the CAMERA runtime permission.
 * startCameraWithPermissionCheck starts the camera at once when the permission is granted. When a
 * rationale should be shown, it hands a request object to cameraOnShow; otherwise it asks the
 * system directly. The activity must forward its permission results to onRequestPermissionsResult,
 * which starts the camera only when every result is granted.
 */
package com.calverel.xiangpai.activity;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class CommonTaskSubmitActivityPermissionsDispatcher {
  /**
   * Request code 0 ties the system's answer back to this camera request in
   * onRequestPermissionsResult.
   */
  private static final int REQUEST_STARTCAMERA = 0;

  private static final String[] PERMISSION_STARTCAMERA = new String[]{"android.permission.CAMERA"};

  private CommonTaskSubmitActivityPermissionsDispatcher() {
  }

  static void startCameraWithPermissionCheck(CommonTaskSubmitActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTCAMERA)) {
      target.startCamera();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTCAMERA)) {
        target.cameraOnShow(new CommonTaskSubmitActivityStartCameraPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_STARTCAMERA, REQUEST_STARTCAMERA);
      }
    }
  }

  static void onRequestPermissionsResult(CommonTaskSubmitActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_STARTCAMERA:
      // A denial falls through silently and nothing is called.
      if (PermissionUtils.verifyPermissions(grantResults)) {
          target.startCamera();
      }
        break;
      default:
        break;
    }
  }

  private static final class CommonTaskSubmitActivityStartCameraPermissionRequest implements PermissionRequest {
    /**
     * Held weakly so a pending rationale does not keep the activity alive; proceed does nothing
     * once the activity has been collected.
     */
    private final WeakReference<CommonTaskSubmitActivity> weakTarget;

    private CommonTaskSubmitActivityStartCameraPermissionRequest(CommonTaskSubmitActivity target) {
      this.weakTarget = new WeakReference<>(target);
    }

    @Override
    public void proceed() {
      CommonTaskSubmitActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_STARTCAMERA, REQUEST_STARTCAMERA);
    }

    /**
     * Declining the rationale takes no action, so the camera is simply not started.
     */
    @Override
    public void cancel() {
    }
  }
}
