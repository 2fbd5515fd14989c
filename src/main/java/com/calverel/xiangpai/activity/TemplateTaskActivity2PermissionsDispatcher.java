/*
 * Gates four actions of TemplateTaskActivity2 behind Android permissions: camera, record audio,
 * camera plus audio, and drawing over other apps. Each ...WithPermissionCheck method runs its
 * action at once when access is already held. Otherwise it hands a PermissionRequest to the
 * activity's ...OnShow method when a rationale should be shown, or starts the system request
 * directly. Answers come back through the activity, which must forward them to
 * onRequestPermissionsResult or onActivityResult here. The request code picked at request time is
 * what routes each answer back to its action, and the overlay permission uses the system settings
 * screen rather than the runtime dialog.
 */
package com.calverel.xiangpai.activity;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class TemplateTaskActivity2PermissionsDispatcher {
    /**
     * Camera only; paired with REQUEST_RICHSAN so the result callback knows to run richSan.
     */
    private static final String[] PERMISSION_RICHSAN = new String[]{"android.permission.CAMERA"};

    /**
     * Request codes 20 to 23 must stay distinct, because both result callbacks choose their branch
     * by this value alone.
     */
    private static final int REQUEST_RICHSAN = 20;

    private static final String[] PERMISSION_STARTAUDIO = new String[]{"android.permission.RECORD_AUDIO"};

    private static final int REQUEST_STARTAUDIO = 21;

    /**
     * Overlay permission; it is granted in system settings, so it never goes through
     * ActivityCompat.requestPermissions here.
     */
    private static final String[] PERMISSION_STARTFLOATWINDOW = new String[]{"android.permission.SYSTEM_ALERT_WINDOW"};

    private static final int REQUEST_STARTFLOATWINDOW = 22;

    /**
     * Both permissions are asked in one dialog, and the video action runs only if every entry in
     * the result is granted.
     */
    private static final String[] PERMISSION_STARTVIDEO = new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO"};

    private static final int REQUEST_STARTVIDEO = 23;

    private TemplateTaskActivity2PermissionsDispatcher() {
    }

    /**
     * Runs startAudio directly when RECORD_AUDIO is held; otherwise it either lets the activity
     * explain first through audioOnShow or asks the system at once. A later grant reaches
     * startAudio through onRequestPermissionsResult, not through this method.
     */
    static void startAudioWithPermissionCheck(TemplateTaskActivity2 target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTAUDIO)) {
            target.startAudio();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTAUDIO)) {
                target.audioOnShow(new TemplateTaskActivity2StartAudioPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_STARTAUDIO, REQUEST_STARTAUDIO);
            }
        }
    }

    private static final class TemplateTaskActivity2StartAudioPermissionRequest implements PermissionRequest {
        /**
         * Held weakly so a pending rationale dialog does not keep a finished activity in memory.
         */
        private final WeakReference<TemplateTaskActivity2> weakTarget;

        private TemplateTaskActivity2StartAudioPermissionRequest(TemplateTaskActivity2 target) {
            this.weakTarget = new WeakReference<TemplateTaskActivity2>(target);
        }

        @Override
        public void proceed() {
            TemplateTaskActivity2 target = weakTarget.get();
            // If the activity was collected before the user answered, the request is dropped
            // without any callback.
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_STARTAUDIO, REQUEST_STARTAUDIO);
        }

        @Override
        public void cancel() {
        }
    }

    /**
     * Same three-way flow as the audio check, but it asks for camera and audio together under
     * REQUEST_STARTVIDEO.
     */
    static void startVideoWithPermissionCheck(TemplateTaskActivity2 target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTVIDEO)) {
            target.startVideo();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTVIDEO)) {
                target.videoOnShow(new TemplateTaskActivity2StartVideoPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_STARTVIDEO, REQUEST_STARTVIDEO);
            }
        }
    }

    private static final class TemplateTaskActivity2StartVideoPermissionRequest implements PermissionRequest {
        private final WeakReference<TemplateTaskActivity2> weakTarget;

        private TemplateTaskActivity2StartVideoPermissionRequest(TemplateTaskActivity2 target) {
            this.weakTarget = new WeakReference<TemplateTaskActivity2>(target);
        }

        @Override
        public void proceed() {
            TemplateTaskActivity2 target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_STARTVIDEO, REQUEST_STARTVIDEO);
        }

        @Override
        public void cancel() {
            // Declining the rationale is reported through the same callback as a refusal in the
            // system dialog.
            TemplateTaskActivity2 target = weakTarget.get();
            if (target == null) return;
            target.videoOnPermissionDenied();
        }
    }

    static void startFloatWindowWithPermissionCheck(TemplateTaskActivity2 target) {
        // Overlay access is also tested with Settings.canDrawOverlays, and either test passing is
        // enough to start the float window.
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTFLOATWINDOW)||Settings.canDrawOverlays(target)) {
            target.startFloatWindow();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTFLOATWINDOW)) {
                target.floatWindowOnShow(new TemplateTaskActivity2StartFloatWindowPermissionRequest(target));
            } else {
                // The package: URI opens this app's own overlay settings page; the user's choice
                // returns through onActivityResult with REQUEST_STARTFLOATWINDOW.
                Intent localIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,Uri.parse("package:" + target.getPackageName()));
                target.startActivityForResult(localIntent, REQUEST_STARTFLOATWINDOW);

            }
        }
    }

    private static final class TemplateTaskActivity2StartFloatWindowPermissionRequest implements PermissionRequest {
        private final WeakReference<TemplateTaskActivity2> weakTarget;

        private TemplateTaskActivity2StartFloatWindowPermissionRequest(TemplateTaskActivity2 target) {
            this.weakTarget = new WeakReference<TemplateTaskActivity2>(target);
        }

        @Override
        public void proceed() {
            TemplateTaskActivity2 target = weakTarget.get();
            if (target == null) return;
            String pkgName = target.getPackageName();
            Intent localIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + pkgName));
            // Unlike the other proceed methods, this opens the settings page rather than the
            // runtime permission dialog.
            target.startActivityForResult(localIntent, REQUEST_STARTFLOATWINDOW);
        }

        @Override
        public void cancel() {
            TemplateTaskActivity2 target = weakTarget.get();
            if (target == null) return;
            target.floatWindowOnPermissionDenied();
        }
    }

    /**
     * The settings screen returns no grant result, so the permission is checked again here; other
     * request codes are ignored. The activity has to call this from its own onActivityResult for
     * the float window to ever start after a grant.
     */
    static void onActivityResult(TemplateTaskActivity2 target, int requestCode) {
        switch (requestCode) {
            case REQUEST_STARTFLOATWINDOW:
                if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTFLOATWINDOW)||Settings.canDrawOverlays(target)) {
                    target.startFloatWindow();
                } else {
                    target.floatWindowOnPermissionDenied();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Same flow as the audio check, for the camera-only richSan action.
     */
    static void richSanWithPermissionCheck(TemplateTaskActivity2 target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_RICHSAN)) {
            target.richSan();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_RICHSAN)) {
                target.richSanOnShow(new TemplateTaskActivity2RichSanPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_RICHSAN, REQUEST_RICHSAN);
            }
        }
    }

    private static final class TemplateTaskActivity2RichSanPermissionRequest implements PermissionRequest {
        private final WeakReference<TemplateTaskActivity2> weakTarget;

        private TemplateTaskActivity2RichSanPermissionRequest(TemplateTaskActivity2 target) {
            this.weakTarget = new WeakReference<TemplateTaskActivity2>(target);
        }

        @Override
        public void proceed() {
            TemplateTaskActivity2 target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_RICHSAN, REQUEST_RICHSAN);
        }

        @Override
        public void cancel() {
        }
    }

    /**
     * Routes runtime-dialog answers by request code. verifyPermissions needs every entry granted,
     * so for video, camera granted with audio refused still counts as a refusal. After a refusal,
     * a false rationale flag means the system will no longer show the dialog, so the never-ask
     * callbacks are used.
     */
    static void onRequestPermissionsResult(TemplateTaskActivity2 target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_RICHSAN:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.richSan();
                } else {
                    // If the rationale is still allowed, a refused camera request triggers no
                    // callback at all.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_RICHSAN)) {
                        target.richSanOnNeverMind();
                    }
                }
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
            case REQUEST_STARTVIDEO:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.startVideo();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTVIDEO)) {
                        target.videoOnNeverAsk();
                    } else {
                        // Only the video branch reports an ordinary, retryable refusal; the audio
                        // and camera-only branches stay silent in that case.
                        target.videoOnPermissionDenied();
                    }
                }
                break;
            default:
                break;
        }
    }
}
