/*
 * Gates four actions of TemplateTaskActiviy behind runtime permissions: camera, microphone, both
 * together, and drawing over other apps. Each WithPermissionCheck method runs the action at once
 * when access is already held; otherwise it either gives the activity a PermissionRequest so it
 * can show a rationale first, or asks the system directly. The activity must forward
 * onRequestPermissionsResult and onActivityResult here, where the request code chooses whether to
 * run the action or call a denial callback. The PermissionRequest classes hold the activity only
 * weakly, so a pending rationale does not keep it alive.
 */
package com.calverel.xiangpai.activity;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class TemplateTaskActiviyPermissionsDispatcher {
    /**
     * Each request code links a system result back to its action, so the four codes must stay
     * distinct from each other and from other codes the activity uses.
     */
    private static final int REQUEST_RICHSAN = 24;
    private static final String[] PERMISSION_RICHSAN = new String[]{"android.permission.CAMERA"};
    private static final int REQUEST_STARTAUDIO = 25;
    private static final String[] PERMISSION_STARTAUDIO = new String[]{"android.permission.RECORD_AUDIO"};
    private static final int REQUEST_STARTFLOATWINDOW = 26;
    /**
     * Unlike the others, this grant is asked for through the overlay settings screen and read back
     * in onActivityResult.
     */
    private static final String[] PERMISSION_STARTFLOATWINDOW = new String[]{"android.permission.SYSTEM_ALERT_WINDOW"};
    private static final int REQUEST_STARTVIDEO = 27;
    /**
     * Video needs both permissions; hasSelfPermissions passes only when every listed permission is
     * held.
     */
    private static final String[] PERMISSION_STARTVIDEO = new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO"};

    /**
     * Holds only static helpers, so no instances are made.
     */
    private TemplateTaskActiviyPermissionsDispatcher() {
    }

    /**
     * Three paths: granted runs startAudio now; if a rationale is due, audioOnShow receives a
     * request whose proceed asks again; otherwise the system dialog opens with code 25 and the
     * answer comes back through onRequestPermissionsResult.
     */
    static void startAudioWithPermissionCheck(TemplateTaskActiviy target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTAUDIO)) {
            target.startAudio();
        } else {
            // The rationale check is true after an earlier denial on which the user did not choose
            // "don't ask again".
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTAUDIO)) {
                target.audioOnShow(new TemplateTaskActiviyStartAudioPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_STARTAUDIO, REQUEST_STARTAUDIO);
            }
        }
    }

    static void startVideoWithPermissionCheck(TemplateTaskActiviy target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTVIDEO)) {
            target.startVideo();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTVIDEO)) {
                target.videoOnShow(new TemplateTaskActiviyStartVideoPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_STARTVIDEO, REQUEST_STARTVIDEO);
            }
        }
    }

    static void startFloatWindowWithPermissionCheck(TemplateTaskActiviy target) {
        // Either check is enough; canDrawOverlays reflects the toggle on the overlay settings
        // screen.
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTFLOATWINDOW) || Settings.canDrawOverlays(target)) {
            target.startFloatWindow();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTFLOATWINDOW)) {
                target.floatWindowOnShow(new TemplateTaskActiviyStartFloatWindowPermissionRequest(target));
            } else {
                // Opens the overlay settings page for this app's package; the outcome is checked
                // in onActivityResult under code 26.
                target.startActivityForResult(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + target.getPackageName())), REQUEST_STARTFLOATWINDOW);
            }
        }
    }

    /**
     * Camera-only flow with the same three paths as startAudio, using code 24.
     */
    static void richSanWithPermissionCheck(TemplateTaskActiviy target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_RICHSAN)) {
            target.richSan();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_RICHSAN)) {
                target.richSanOnShow(new TemplateTaskActiviyRichSanPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_RICHSAN, REQUEST_RICHSAN);
            }
        }
    }

    /**
     * Codes not listed are ignored; the float window never appears here because it never goes
     * through requestPermissions.
     */
    static void onRequestPermissionsResult(TemplateTaskActiviy target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_RICHSAN:
                // verifyPermissions is true only when grantResults is non-empty and every entry is
                // granted.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.richSan();
                } else {
                    // Once denied, no rationale being due means "don't ask again" was chosen, so
                    // richSanOnNeverMind runs; a plain denial calls nothing for the camera.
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
                    // Video is the only case that tells the two denials apart: never ask again
                    // goes to videoOnNeverAsk, any other refusal to videoOnPermissionDenied.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTVIDEO)) {
                        target.videoOnNeverAsk();
                    } else {
                        target.videoOnPermissionDenied();
                    }
                }
                break;
        }
    }

    /**
     * The settings screen returns no grant result, so the permission is checked again here.
     */
    static void onActivityResult(TemplateTaskActiviy target, int requestCode) {
        switch (requestCode) {
            case REQUEST_STARTFLOATWINDOW:
                if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTFLOATWINDOW) || Settings.canDrawOverlays(target)) {
                    target.startFloatWindow();
                } else {
                    target.floatWindowOnPermissionDenied();
                }
                break;
        }
    }

    /**
     * Passed to audioOnShow; proceed asks for the microphone again, while cancel does nothing, so
     * declining the rationale calls no activity method.
     */
    private static final class TemplateTaskActiviyStartAudioPermissionRequest implements PermissionRequest {
        private final WeakReference<TemplateTaskActiviy> weakTarget;

        private TemplateTaskActiviyStartAudioPermissionRequest(TemplateTaskActiviy target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            // The activity may have been collected while the rationale was up; in that case
            // nothing is requested.
            TemplateTaskActiviy target = weakTarget.get();
            if (target == null) {
                return;
            }
            ActivityCompat.requestPermissions(target, PERMISSION_STARTAUDIO, REQUEST_STARTAUDIO);
        }

        @Override
        public void cancel() {
        }
    }

    /**
     * Unlike the audio request, cancel here reports the refusal through videoOnPermissionDenied.
     */
    private static final class TemplateTaskActiviyStartVideoPermissionRequest implements PermissionRequest {
        private final WeakReference<TemplateTaskActiviy> weakTarget;

        private TemplateTaskActiviyStartVideoPermissionRequest(TemplateTaskActiviy target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            TemplateTaskActiviy target = weakTarget.get();
            if (target == null) {
                return;
            }
            ActivityCompat.requestPermissions(target, PERMISSION_STARTVIDEO, REQUEST_STARTVIDEO);
        }

        @Override
        public void cancel() {
            TemplateTaskActiviy target = weakTarget.get();
            if (target == null) {
                return;
            }
            target.videoOnPermissionDenied();
        }
    }

    /**
     * proceed opens the overlay settings page rather than a permission dialog, and cancel reports
     * the refusal.
     */
    private static final class TemplateTaskActiviyStartFloatWindowPermissionRequest implements PermissionRequest {
        private final WeakReference<TemplateTaskActiviy> weakTarget;

        private TemplateTaskActiviyStartFloatWindowPermissionRequest(TemplateTaskActiviy target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            TemplateTaskActiviy target = weakTarget.get();
            if (target == null) {
                return;
            }
            target.startActivityForResult(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + target.getPackageName())), REQUEST_STARTFLOATWINDOW);
        }

        @Override
        public void cancel() {
            TemplateTaskActiviy target = weakTarget.get();
            if (target == null) {
                return;
            }
            target.floatWindowOnPermissionDenied();
        }
    }

    /**
     * Camera rationale request; like audio, cancel calls nothing on the activity.
     */
    private static final class TemplateTaskActiviyRichSanPermissionRequest implements PermissionRequest {
        private final WeakReference<TemplateTaskActiviy> weakTarget;

        private TemplateTaskActiviyRichSanPermissionRequest(TemplateTaskActiviy target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            TemplateTaskActiviy target = weakTarget.get();
            if (target == null) {
                return;
            }
            ActivityCompat.requestPermissions(target, PERMISSION_RICHSAN, REQUEST_RICHSAN);
        }

        @Override
        public void cancel() {
        }
    }
}
