/*
 * Runs MenuActivity's camera start behind an Android runtime CAMERA permission check.
 * startCameraWithPermissionCheck starts the camera at once when the permission is held. Otherwise
 * it either hands MenuActivity a rationale request that it can proceed with or cancel, or it asks
 * the system directly. The system's answer comes back into onRequestPermissionsResult under the
 * shared request code, and it either starts the camera or reports a denial.
 */
package com.calverel.xiangpai.activity;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class MenuActivityPermissionsDispatcher {
  /**
   * This request code ties the system result back to the camera case; onRequestPermissionsResult
   * ignores any other code.
   */
  private static final int REQUEST_STARTCAMERA = 4;

  private static final String[] PERMISSION_STARTCAMERA = new String[] {"android.permission.CAMERA"};

  private MenuActivityPermissionsDispatcher() {
  }

  static void startCameraWithPermissionCheck(MenuActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTCAMERA)) {
      target.startCamera();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTCAMERA)) {
        target.cameraOnShow(new MenuActivityStartCameraPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_STARTCAMERA, REQUEST_STARTCAMERA);
      }
    }
  }

  static void onRequestPermissionsResult(MenuActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_STARTCAMERA:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.startCamera();
        } else {
          // No rationale after a denial means the user chose not to be asked again, so
          // cameraOnNever is called instead of cameraOndenied.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTCAMERA)) {
            target.cameraOnNever();
          } else {
            target.cameraOndenied();
          }
        }
        break;
      default:
        break;
    }
  }

  private static final class MenuActivityStartCameraPermissionRequest implements PermissionRequest {
    /**
     * A weak reference keeps a pending request from holding on to a destroyed activity; proceed
     * and cancel do nothing once the activity has been collected.
     */
    private final WeakReference<MenuActivity> weakTarget;

    private MenuActivityStartCameraPermissionRequest(MenuActivity target) {
      this.weakTarget = new WeakReference<MenuActivity>(target);
    }

    @Override
    public void proceed() {
      MenuActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_STARTCAMERA, REQUEST_STARTCAMERA);
    }

    @Override
    public void cancel() {
      MenuActivity target = weakTarget.get();
      if (target == null) return;
      target.cameraOndenied();
    }
  }
}
