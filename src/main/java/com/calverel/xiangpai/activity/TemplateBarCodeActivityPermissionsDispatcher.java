/*
 * Runs the camera permission check before TemplateBarCodeActivity.goCamera. When the permission is
 * already held, goCamera runs at once. Otherwise cameraOnShow receives a request object, or the
 * system is asked directly with request code 9. The outcome reaches goCamera, cameraOnNever or
 * cameraOndenied only when onRequestPermissionsResult is called with that code and the grant
 * results.
 */
package com.calverel.xiangpai.activity;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class TemplateBarCodeActivityPermissionsDispatcher {
  /**
   * onRequestPermissionsResult handles only this code; any other request code is ignored.
   */
  private static final int REQUEST_GOCAMERA = 9;

  private static final String[] PERMISSION_GOCAMERA = new String[] {"android.permission.CAMERA"};

  private TemplateBarCodeActivityPermissionsDispatcher() {
  }

  static void goCameraWithPermissionCheck(TemplateBarCodeActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_GOCAMERA)) {
      target.goCamera();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GOCAMERA)) {
        target.cameraOnShow(new TemplateBarCodeActivityGoCameraPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_GOCAMERA, REQUEST_GOCAMERA);
      }
    }
  }

  static void onRequestPermissionsResult(TemplateBarCodeActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_GOCAMERA:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.goCamera();
      } else {
        // After a denial, a false rationale flag means the user chose "never ask again", so
        // cameraOnNever runs instead of cameraOndenied.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GOCAMERA)) {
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

  private static final class TemplateBarCodeActivityGoCameraPermissionRequest implements PermissionRequest {
    /**
     * Held weakly so a pending request does not keep a finished activity alive; proceed and cancel
     * do nothing once it has been collected.
     */
    private final WeakReference<TemplateBarCodeActivity> weakTarget;

    private TemplateBarCodeActivityGoCameraPermissionRequest(TemplateBarCodeActivity target) {
      this.weakTarget = new WeakReference<TemplateBarCodeActivity>(target);
    }

    @Override
    public void proceed() {
      TemplateBarCodeActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_GOCAMERA, REQUEST_GOCAMERA);
    }

    @Override
    public void cancel() {
      TemplateBarCodeActivity target = weakTarget.get();
      if (target == null) return;
      target.cameraOndenied();
    }
  }
}
