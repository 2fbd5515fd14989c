/*
 * Runs PerfectTaskSubmitActivity2.startCamera only once the CAMERA permission is held, using
 * PermissionsDispatcher helpers. If the permission is already granted, the camera starts at once.
 * If a rationale should be shown, the activity gets a PermissionRequest through cameraOnShow whose
 * proceed issues the system request. Otherwise the request is sent directly under code 6, and the
 * activity must forward the answer to onRequestPermissionsResult, which starts the camera when the
 * grant checks pass.
 */
package com.calverel.xiangpai.activity;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class PerfectTaskSubmitActivity2PermissionsDispatcher {
  private static final int REQUEST_STARTCAMERA = 6;

  private static final String[] PERMISSION_STARTCAMERA = new String[] {"android.permission.CAMERA"};

  private PerfectTaskSubmitActivity2PermissionsDispatcher() {
  }

  static void startCameraWithPermissionCheck(PerfectTaskSubmitActivity2 target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTCAMERA)) {
      target.startCamera();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTCAMERA)) {
        target.cameraOnShow(new PerfectTaskSubmitActivity2StartCameraPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_STARTCAMERA, REQUEST_STARTCAMERA);
      }
    }
  }

  static void onRequestPermissionsResult(PerfectTaskSubmitActivity2 target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      // Only answers to this class's own request code 6 are handled; any other code is ignored.
      case REQUEST_STARTCAMERA:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.startCamera();
        } 
        break;
      default:
        break;
    }
  }

  private static final class PerfectTaskSubmitActivity2StartCameraPermissionRequest implements PermissionRequest {
    /**
     * Holds the activity weakly so a pending rationale does not keep it alive; proceed does
     * nothing once it has been collected.
     */
    private final WeakReference<PerfectTaskSubmitActivity2> weakTarget;

    private PerfectTaskSubmitActivity2StartCameraPermissionRequest(PerfectTaskSubmitActivity2 target) {
      this.weakTarget = new WeakReference<PerfectTaskSubmitActivity2>(target);
    }

    @Override
    public void proceed() {
      PerfectTaskSubmitActivity2 target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_STARTCAMERA, REQUEST_STARTCAMERA);
    }

    /**
     * Declining the rationale does nothing, so the camera is simply not started.
     */
    @Override
    public void cancel() {
    }
  }
}
