/*
 * Runs Android permission checks for TemplateModuleActivity before calling its camera, audio,
 * video-call and overlay methods. Each method ending in WithPermissionCheck calls the action at
 * once if the permission is held; otherwise it hands a request object to the activity's rationale
 * callback or asks the system directly. The activity must forward onRequestPermissionsResult and
 * onActivityResult here, where the request code picks which action resumes. The index-carrying
 * camera path keeps its pending request in a static field between the ask and the result, so only
 * one such request can be waiting at a time.
 */
package com.calverel.xiangpai.activity;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class TemplateModuleActivityPermissionsDispatcher {
/**
 * Request codes 10 to 14 are how the two result methods tell the flows apart, so they must stay
 * distinct from each other.
 */
private static final int REQUEST_FLOATWINDOWFORNEEDS = 10;

private static final String[] PERMISSION_FLOATWINDOWFORNEEDS = new String[] {"android.permission.SYSTEM_ALERT_WINDOW"};

/**
 * Holds the camera request that carries an index, from the ask until the result for code 11. Being
 * static, it is shared by all activity instances, a new call overwrites it, and it is set back to
 * null after each result.
 */
private static GrantableRequest PENDING_GONTCAMERA;

private static final int REQUEST_GONTCAMERA = 11;

private static final String[] PERMISSION_GONTCAMERA = new String[] {"android.permission.CAMERA"};

private static final int REQUEST_STARTAUDIO = 12;

private static final String[] PERMISSION_STARTAUDIO = new String[] {"android.permission.RECORD_AUDIO"};

private static final int REQUEST_STARTCAMERA = 13;

/**
 * Same permission as PERMISSION_GONTCAMERA but under its own code, so a grant resumes startCamera
 * instead of goNtCamera.
 */
private static final String[] PERMISSION_STARTCAMERA = new String[] {"android.permission.CAMERA"};

private static final int REQUEST_VIDEOCALL = 14;

/**
 * verifyPermissions checks every entry of grantResults, so a video call resumes only when both
 * camera and microphone are allowed.
 */
private static final String[] PERMISSION_VIDEOCALL = new String[] {"android.permission.CAMERA", "android.permission.RECORD_AUDIO"};

private TemplateModuleActivityPermissionsDispatcher() {
}

/**
 * The index is saved in the pending request so a later grant replays the same call; for example,
 * asking with index 3 becomes goNtCamera(3) once the user allows.
 */
static void goNtCameraWithPermissionCheck(@NonNull TemplateModuleActivity target, int index) {
if (PermissionUtils.hasSelfPermissions(target, PERMISSION_GONTCAMERA)) {
  target.goNtCamera(index);
} else {
  // Stored before branching so both the rationale path, through proceed, and the direct request
  // find it when the result for code 11 arrives.
  PENDING_GONTCAMERA = new TemplateModuleActivityGoNtCameraPermissionRequest(target, index);
  // True when the user has denied before without choosing not to be asked again, so the activity
  // can explain before the system dialog.
  if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GONTCAMERA)) {
    target.cameraOnShow(PENDING_GONTCAMERA);
  } else {
    ActivityCompat.requestPermissions(target, PERMISSION_GONTCAMERA, REQUEST_GONTCAMERA);
  }
}
}

static void startCameraWithPermissionCheck(@NonNull TemplateModuleActivity target) {
if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTCAMERA)) {
  target.startCamera();
} else {
  if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTCAMERA)) {
    target.cameraOnShow(new TemplateModuleActivityStartCameraPermissionRequest(target));
  } else {
    ActivityCompat.requestPermissions(target, PERMISSION_STARTCAMERA, REQUEST_STARTCAMERA);
  }
}
}

static void floatWindowForNeedsWithPermissionCheck(@NonNull TemplateModuleActivity target) {
// The overlay permission is not granted through the runtime dialog, so Settings.canDrawOverlays
// being true also counts as allowed.
if (PermissionUtils.hasSelfPermissions(target, PERMISSION_FLOATWINDOWFORNEEDS) || Settings.canDrawOverlays(target)) {
  target.floatWindowForNeeds();
} else {
  if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_FLOATWINDOWFORNEEDS)) {
    target.floatWindowForShow(new TemplateModuleActivityFloatWindowForNeedsPermissionRequest(target));
  } else {
    // Opens the system overlay settings screen for this package; the outcome comes back through
    // onActivityResult with code 10, not through onRequestPermissionsResult.
    target.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + target.getPackageName())), REQUEST_FLOATWINDOWFORNEEDS);
  }
}
}

static void startAudioWithPermissionCheck(@NonNull TemplateModuleActivity target) {
if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTAUDIO)) {
  target.startAudio();
} else {
  if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTAUDIO)) {
    target.audioOnShow(new TemplateModuleActivityStartAudioPermissionRequest(target));
  } else {
    ActivityCompat.requestPermissions(target, PERMISSION_STARTAUDIO, REQUEST_STARTAUDIO);
  }
}
}

static void videoCallWithPermissionCheck(@NonNull TemplateModuleActivity target) {
if (PermissionUtils.hasSelfPermissions(target, PERMISSION_VIDEOCALL)) {
  target.videoCall();
} else {
  if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_VIDEOCALL)) {
    target.videoOnShow(new TemplateModuleActivityVideoCallPermissionRequest(target));
  } else {
    ActivityCompat.requestPermissions(target, PERMISSION_VIDEOCALL, REQUEST_VIDEOCALL);
  }
}
}

/**
 * On a full grant each code resumes its action. On a denial where the system will no longer show a
 * rationale, which means the user chose not to be asked again, it calls the matching never
 * callback.
 */
static void onRequestPermissionsResult(@NonNull TemplateModuleActivity target, int requestCode,
    @NonNull int[] grantResults) {
switch (requestCode) {
  case REQUEST_GONTCAMERA:
  if (PermissionUtils.verifyPermissions(grantResults)) {
    // Guards against a result for code 11 arriving when no pending request is stored.
    if (PENDING_GONTCAMERA != null) {
      PENDING_GONTCAMERA.grant();
    }
  } else {
    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GONTCAMERA)) {
      target.cameraOnNever();
    }
  }
  // Cleared whether the result was a grant or a denial, so a stale index is never replayed by a
  // later result.
  PENDING_GONTCAMERA = null;
  break;
  case REQUEST_STARTAUDIO:
  if (PermissionUtils.verifyPermissions(grantResults)) {
    // No argument needs carrying here, so the action is called directly instead of through a
    // stored request.
    target.startAudio();
  } else {
    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTAUDIO)) {
      target.audioOnNever();
    }
  }
  break;
  case REQUEST_STARTCAMERA:
  if (PermissionUtils.verifyPermissions(grantResults)) {
    target.startCamera();
  } else {
    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTCAMERA)) {
      target.cameraOnNever();
    }
  }
  break;
  case REQUEST_VIDEOCALL:
  if (PermissionUtils.verifyPermissions(grantResults)) {
    target.videoCall();
  } else {
    // Only the video call separates a plain denial (videoOnDenied) from a permanent one
    // (videoOnNever); the other codes do nothing on a plain denial.
    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_VIDEOCALL)) {
      target.videoOnNever();
    } else {
      target.videoOnDenied();
    }
  }
  break;
  default:
  break;
}
}

/**
 * The settings screen reports no grant result, so the permission is checked again after it closes;
 * if overlays are still not allowed, nothing is called.
 */
static void onActivityResult(@NonNull TemplateModuleActivity target, int requestCode) {
switch (requestCode) {
  case REQUEST_FLOATWINDOWFORNEEDS:
  if (PermissionUtils.hasSelfPermissions(target, PERMISSION_FLOATWINDOWFORNEEDS) || Settings.canDrawOverlays(target)) {
    target.floatWindowForNeeds();
  }
  break;
  default:
  break;
}
}

/**
 * Passed to videoOnShow: the activity calls proceed to ask the system or cancel to treat the
 * request as denied. The weak reference lets a destroyed activity be collected while the rationale
 * is showing, and each method then returns without doing anything.
 */
private static final class TemplateModuleActivityVideoCallPermissionRequest implements PermissionRequest {
  private final WeakReference<TemplateModuleActivity> weakTarget;

  private TemplateModuleActivityVideoCallPermissionRequest(TemplateModuleActivity target) {
    this.weakTarget = new WeakReference<TemplateModuleActivity>(target);
  }

  @Override
  public void proceed() {
    TemplateModuleActivity target = weakTarget.get();
    if (target == null) return;
    ActivityCompat.requestPermissions(target, PERMISSION_VIDEOCALL, REQUEST_VIDEOCALL);
  }

  @Override
  public void cancel() {
    TemplateModuleActivity target = weakTarget.get();
    if (target == null) return;
    target.videoOnDenied();
  }
}

private static final class TemplateModuleActivityStartAudioPermissionRequest implements PermissionRequest {
  private final WeakReference<TemplateModuleActivity> weakTarget;

  private TemplateModuleActivityStartAudioPermissionRequest(TemplateModuleActivity target) {
    this.weakTarget = new WeakReference<TemplateModuleActivity>(target);
  }

  @Override
  public void proceed() {
    TemplateModuleActivity target = weakTarget.get();
    if (target == null) return;
    ActivityCompat.requestPermissions(target, PERMISSION_STARTAUDIO, REQUEST_STARTAUDIO);
  }

  /**
   * Cancelling the audio rationale calls nothing on the activity.
   */
  @Override
  public void cancel() {
  }
}

private static final class TemplateModuleActivityFloatWindowForNeedsPermissionRequest implements PermissionRequest {
  private final WeakReference<TemplateModuleActivity> weakTarget;

  private TemplateModuleActivityFloatWindowForNeedsPermissionRequest(TemplateModuleActivity target) {
    this.weakTarget = new WeakReference<TemplateModuleActivity>(target);
  }

  @Override
  public void proceed() {
    TemplateModuleActivity target = weakTarget.get();
    if (target == null) return;
    // Proceeding opens the same settings screen as the direct path, so the answer still arrives
    // through onActivityResult with code 10.
    target.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + target.getPackageName())), REQUEST_FLOATWINDOWFORNEEDS);
  }

  @Override
  public void cancel() {
  }
}

private static final class TemplateModuleActivityStartCameraPermissionRequest implements PermissionRequest {
  private final WeakReference<TemplateModuleActivity> weakTarget;

  private TemplateModuleActivityStartCameraPermissionRequest(TemplateModuleActivity target) {
    this.weakTarget = new WeakReference<TemplateModuleActivity>(target);
  }

  @Override
  public void proceed() {
    TemplateModuleActivity target = weakTarget.get();
    if (target == null) return;
    ActivityCompat.requestPermissions(target, PERMISSION_STARTCAMERA, REQUEST_STARTCAMERA);
  }

  /**
   * Cancelling the camera rationale calls nothing on the activity, unlike the video request, which
   * reports a denial.
   */
  @Override
  public void cancel() {
  }
}

/**
 * Unlike the other requests, this one also carries the index and implements grant, which
 * onRequestPermissionsResult reaches through PENDING_GONTCAMERA after the camera permission is
 * allowed.
 */
private static final class TemplateModuleActivityGoNtCameraPermissionRequest implements GrantableRequest {
  private final WeakReference<TemplateModuleActivity> weakTarget;

  private final int index;

  private TemplateModuleActivityGoNtCameraPermissionRequest(TemplateModuleActivity target, int index) {
    this.weakTarget = new WeakReference<TemplateModuleActivity>(target);
    this.index = index;
  }

  @Override
  public void proceed() {
    TemplateModuleActivity target = weakTarget.get();
    if (target == null) return;
    ActivityCompat.requestPermissions(target, PERMISSION_GONTCAMERA, REQUEST_GONTCAMERA);
  }

  /**
   * Cancelling leaves PENDING_GONTCAMERA set, because only a result for code 11 clears it.
   */
  @Override
  public void cancel() {
  }

  @Override
  public void grant() {
    // Returns without acting if the activity was collected between the ask and the grant.
    TemplateModuleActivity target = weakTarget.get();
    if (target == null) return;
    target.goNtCamera(index);
  }
}
}
