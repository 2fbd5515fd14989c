/*
 * Decides how each permission-guarded action of TemplateModuleActivity2 starts: run it at once if
 * access is already held, hand a request object to the activity's rationale callback, or ask the
 * system directly. Answers come back through onRequestPermissionsResult, or through
 * onActivityResult for the overlay screen, and are routed by request code to the matching action
 * or denial callback. The activity must forward both callbacks here for any flow to finish. The
 * only state kept between calls is PENDING_GONTCAMERA, which holds the list position for the one
 * action that takes an argument.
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

final class TemplateModuleActivity2PermissionsDispatcher {
    /**
     * Code 15 is used with startActivityForResult, not with a permission request, so its answer
     * arrives in onActivityResult and never in onRequestPermissionsResult.
     */
    private static final int REQUEST_FLOATWINDOWFORNEEDS = 15;

    private static final String[] PERMISSION_FLOATWINDOWFORNEEDS = new String[]{"android.permission.SYSTEM_ALERT_WINDOW"};

    private TemplateModuleActivity2PermissionsDispatcher() {
    }

    /**
     * GONTCAMERA and STARTCAMERA ask for the same camera permission under different codes, so the
     * result switch knows which follow-up to run.
     */
    private static final int REQUEST_GONTCAMERA = 16;

    private static final String[] PERMISSION_GONTCAMERA = new String[]{"android.permission.CAMERA"};

    private static final int REQUEST_STARTAUDIO = 17;

    private static final String[] PERMISSION_STARTAUDIO = new String[]{"android.permission.RECORD_AUDIO"};

    private static final int REQUEST_STARTCAMERA = 18;

    private static final String[] PERMISSION_STARTCAMERA = new String[]{"android.permission.CAMERA"};

    private static final int REQUEST_VIDEOCALL = 19;

    /**
     * Both permissions must be granted: verifyPermissions passes only when every entry in
     * grantResults is a grant, so granting camera alone still counts as a denial.
     */
    private static final String[] PERMISSION_VIDEOCALL = new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO"};

    /**
     * Holds the position-carrying request between asking and answering; it is set in
     * goNtCameraWithPermissionCheck and cleared after every REQUEST_GONTCAMERA result, granted or
     * not.
     */
    private static GrantableRequest PENDING_GONTCAMERA;

    /**
     * Camera check for opening an item at a list position; the position has to survive the system
     * dialog, so unlike the other checks it is kept in the pending request.
     */
    static void goNtCameraWithPermissionCheck(@NonNull TemplateModuleActivity2 target, int position) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_GONTCAMERA)) {
            target.goNtCamera(position);
        } else {
            // Stored before the rationale check so both paths, rationale then proceed() or a
            // direct request, end in onRequestPermissionsResult with the position available.
            // Example: calling with position 3 and no camera access stores a request whose grant()
            // later calls goNtCamera(3).
            PENDING_GONTCAMERA = new TemplateModuleActivity2GoNtCameraPermissionRequest(target, position);
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GONTCAMERA)) {
                target.cameraOnShow(PENDING_GONTCAMERA);
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_GONTCAMERA, REQUEST_GONTCAMERA);
            }
        }
    }

    static void startCameraWithPermissionCheck(@NonNull TemplateModuleActivity2 target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTCAMERA)) {
            target.startCamera();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTCAMERA)) {
            target.cameraOnShow(new TemplateModuleActivity2StartCameraPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_STARTCAMERA, REQUEST_STARTCAMERA);
        }
    }

    static void floatWindowForNeedsWithPermissionCheck(@NonNull TemplateModuleActivity2 target) {
        // The overlay right is not granted through the runtime dialog, so Settings.canDrawOverlays
        // is also checked; either test passing runs the action.
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_FLOATWINDOWFORNEEDS) || Settings.canDrawOverlays(target)) {
            target.floatWindowForNeeds();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_FLOATWINDOWFORNEEDS)) {
            target.floatWindowForShow(new TemplateModuleActivity2FloatWindowForNeedsPermissionRequest(target));
        } else {
            // Opens the system overlay settings screen for this package; the user's choice is only
            // seen later when onActivityResult rechecks it.
            target.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION).setData(Uri.parse("package:" + target.getPackageName())), REQUEST_FLOATWINDOWFORNEEDS);
        }
    }

    static void startAudioWithPermissionCheck(@NonNull TemplateModuleActivity2 target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTAUDIO)) {
            target.startAudio();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTAUDIO)) {
            target.audioOnShow(new TemplateModuleActivity2StartAudioPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_STARTAUDIO, REQUEST_STARTAUDIO);
        }
    }

    /**
     * Video calls follow the same three-way decision, but for two permissions at once.
     */
    static void videoCallWithPermissionCheck(@NonNull TemplateModuleActivity2 target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_VIDEOCALL)) {
            target.videoCall();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_VIDEOCALL)) {
            target.videoOnShow(new TemplateModuleActivity2VideoCallPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_VIDEOCALL, REQUEST_VIDEOCALL);
        }
    }

    /**
     * Routes a system permission answer by request code; unknown codes are ignored so the activity
     * can pass every result through here.
     */
    static void onRequestPermissionsResult(@NonNull TemplateModuleActivity2 target, int requestCode, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_GONTCAMERA:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (PENDING_GONTCAMERA != null) {
                        PENDING_GONTCAMERA.grant();
                    }
                } else {
                    // Once a denial stops showing a rationale, the user has chosen not to be asked
                    // again, so the "never" callback runs; a plain denial runs nothing for the
                    // camera and audio flows.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GONTCAMERA)) {
                        target.cameraOnNever();
                    }
                }
                // Cleared on both outcomes so a later answer cannot replay an old position.
                PENDING_GONTCAMERA = null;
                break;
            case REQUEST_STARTAUDIO:
                if (PermissionUtils.verifyPermissions(grantResults)) {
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
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_VIDEOCALL)) {
                        target.videoOnNever();
                    } else {
                        // Only the video flow reports a plain denial separately from "never ask
                        // again".
                        target.videoOnDenied();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles the return from the overlay settings screen by checking again, because that screen
     * returns no grant result.
     */
    static void onActivityResult(@NonNull TemplateModuleActivity2 target, int requestCode) {
        switch (requestCode) {
            case REQUEST_FLOATWINDOWFORNEEDS:
                // Nothing is called when access is still missing, so a refusal on the settings
                // screen passes silently.
                if (PermissionUtils.hasSelfPermissions(target, PERMISSION_FLOATWINDOWFORNEEDS) || Settings.canDrawOverlays(target)) {
                    target.floatWindowForNeeds();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Request object passed to the rationale callback; it keeps the position so proceed() can ask
     * and grant() can finish with the same item.
     */
    private static final class TemplateModuleActivity2GoNtCameraPermissionRequest implements GrantableRequest {
        private final WeakReference<TemplateModuleActivity2> weakTarget;

        private final int position;

        private TemplateModuleActivity2GoNtCameraPermissionRequest(@NonNull TemplateModuleActivity2 target, int position) {
            // Held weakly so a pending request does not keep a finished activity alive; every
            // method returns quietly if the activity is gone.
            this.weakTarget = new WeakReference<>(target);
            this.position = position;
        }

        @Override
        public void proceed() {
            TemplateModuleActivity2 target = weakTarget.get();
            if (target == null)
                return;
            // Asking again sends the answer to onRequestPermissionsResult, which calls grant() on
            // the stored pending request.
            ActivityCompat.requestPermissions(target, PERMISSION_GONTCAMERA, REQUEST_GONTCAMERA);
        }

        @Override
        public void grant() {
            TemplateModuleActivity2 target = weakTarget.get();
            if (target == null)
                return;
            target.goNtCamera(position);
        }

        @Override
        public void cancel() {
        }
    }

    private static final class TemplateModuleActivity2StartCameraPermissionRequest implements PermissionRequest {
        private final WeakReference<TemplateModuleActivity2> weakTarget;

        private TemplateModuleActivity2StartCameraPermissionRequest(@NonNull TemplateModuleActivity2 target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            TemplateModuleActivity2 target = weakTarget.get();
            if (target == null)
                return;
            ActivityCompat.requestPermissions(target, PERMISSION_STARTCAMERA, REQUEST_STARTCAMERA);
        }

        @Override
        public void cancel() {
        }
    }

    private static final class TemplateModuleActivity2FloatWindowForNeedsPermissionRequest implements PermissionRequest {
        private final WeakReference<TemplateModuleActivity2> weakTarget;

        private TemplateModuleActivity2FloatWindowForNeedsPermissionRequest(@NonNull TemplateModuleActivity2 target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            TemplateModuleActivity2 target = weakTarget.get();
            if (target == null)
                return;
            // Proceeding after the rationale opens the same settings screen as the direct path, so
            // the answer again arrives in onActivityResult under code 15.
            target.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION).setData(Uri.parse("package:" + target.getPackageName())), REQUEST_FLOATWINDOWFORNEEDS);
        }

        @Override
        public void cancel() {
        }
    }

    private static final class TemplateModuleActivity2StartAudioPermissionRequest implements PermissionRequest {
        private final WeakReference<TemplateModuleActivity2> weakTarget;

        private TemplateModuleActivity2StartAudioPermissionRequest(@NonNull TemplateModuleActivity2 target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            TemplateModuleActivity2 target = weakTarget.get();
            if (target == null)
                return;
            ActivityCompat.requestPermissions(target, PERMISSION_STARTAUDIO, REQUEST_STARTAUDIO);
        }

        @Override
        public void cancel() {
        }
    }

    private static final class TemplateModuleActivity2VideoCallPermissionRequest implements PermissionRequest {
        private final WeakReference<TemplateModuleActivity2> weakTarget;

        private TemplateModuleActivity2VideoCallPermissionRequest(@NonNull TemplateModuleActivity2 target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            TemplateModuleActivity2 target = weakTarget.get();
            if (target == null)
                return;
            ActivityCompat.requestPermissions(target, PERMISSION_VIDEOCALL, REQUEST_VIDEOCALL);
        }

        @Override
        public void cancel() {
            TemplateModuleActivity2 target = weakTarget.get();
            if (target == null)
                return;
            target.videoOnDenied();
        }
    }
}
