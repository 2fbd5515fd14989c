/*
 * Runs four features of TemplateTaskNewActivity only after Android runtime permissions allow it.
 * Each entry point runs the feature when every listed permission is held, passes a
 * PermissionRequest to an activity callback when a rationale is due, or otherwise asks the system.
 * Answers return through onRequestPermissionsResult, and for the overlay feature through
 * onActivityResult, both of which the activity must call with the code it received. Request codes
 * 25 to 28 are paired with the permission arrays beside them, and the nested request classes reuse
 * those pairs so that a later proceed() lands in the same result branch.
 */
package com.calverel.xiangpai.activity;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class TemplateTaskNewActivityPermissionsDispatcher {
    /**
     * Codes 25 to 28 must differ from each other and from every other request code used by this
     * activity, since the result handlers select a branch by code alone.
     */
    private static final int REQUEST_RICHSAN = 25;

    /**
     * All three entries must be granted before richSan runs. One refused storage permission blocks
     * it just as a refused camera would.
     */
    private static final String[] PERMISSION_RICHSAN = new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private static final int REQUEST_STARTAUDIO = 26;

    private static final String[] PERMISSION_STARTAUDIO = new String[]{"android.permission.RECORD_AUDIO", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private static final int REQUEST_STARTFLOATWINDOW = 27;

    /**
     * This permission is always tested together with Settings.canDrawOverlays, because it is
     * granted on the system settings page.
     */
    private static final String[] PERMISSION_STARTFLOATWINDOW = new String[]{"android.permission.SYSTEM_ALERT_WINDOW"};

    private static final int REQUEST_STARTVIDEO = 28;

    /**
     * The video feature needs both CAMERA and RECORD_AUDIO, so its array is the union of the other
     * two feature sets.
     */
    private static final String[] PERMISSION_STARTVIDEO = new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private TemplateTaskNewActivityPermissionsDispatcher() {
    }

    /**
     * Runs startAudio immediately when all three permissions are held. Otherwise it either hands
     * the activity a request for its rationale or opens the system dialog, whose answer comes back
     * under code 26.
     */
    static void startAudioWithPermissionCheck(TemplateTaskNewActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTAUDIO)) {
            target.startAudio();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTAUDIO)) {
            target.audioOnShow(new TemplateTaskNewActivityStartAudioPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_STARTAUDIO, REQUEST_STARTAUDIO);
        }
    }


    static void startVideoWithPermissionCheck(TemplateTaskNewActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTVIDEO)) {
            target.startVideo();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTVIDEO)) {
            target.videoOnShow(new TemplateTaskNewActivityStartVideoPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_STARTVIDEO, REQUEST_STARTVIDEO);
        }
    }

    // The overlay permission is granted through the system settings screen, not a runtime dialog.
    static void startFloatWindowWithPermissionCheck(TemplateTaskNewActivity target) {
        // Either test suffices. Checking the settings flag lets a user who already allowed drawing
        // over other apps skip the settings page.
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTFLOATWINDOW)
                || Settings.canDrawOverlays(target)) {
            target.startFloatWindow();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTFLOATWINDOW)) {
            target.floatWindowOnShow(new TemplateTaskNewActivityStartFloatWindowPermissionRequest(target));
        } else {
            // The user's decision is read back in onActivityResult under code 27, because this
            // path opens a settings screen instead of a permission dialog.
            target.startActivityForResult(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + target.getPackageName())), REQUEST_STARTFLOATWINDOW);
        }
    }

    static void richSanWithPermissionCheck(TemplateTaskNewActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_RICHSAN)) {
            target.richSan();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_RICHSAN)) {
            target.richSanOnShow(new TemplateTaskNewActivityRichSanPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_RICHSAN, REQUEST_RICHSAN);
        }
    }

    /**
     * A grant for every entry runs the feature. A refusal with no rationale left is reported as
     * never-ask-again. Only code 28 also reports an ordinary refusal, and unlisted codes are
     * ignored.
     */
    static void onRequestPermissionsResult(TemplateTaskNewActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_RICHSAN:
                // verifyPermissions needs every result to be a grant, so a partial grant falls
                // through to the refusal branches.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.richSan();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target,
                        PERMISSION_RICHSAN)) {
                    target.richSanOnNeverMind();
                }
                break;
            case REQUEST_STARTAUDIO:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.startAudio();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target,
                        PERMISSION_STARTAUDIO)) {
                    target.audioOnNever();
                }
                break;
            // Video is the one case where a refusal that can still be retried gets a callback,
            // videoOnPermissionDenied.
            case REQUEST_STARTVIDEO:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.startVideo();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target,
                        PERMISSION_STARTVIDEO)) {
                    target.videoOnNeverAsk();
                } else {
                    target.videoOnPermissionDenied();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The overlay state is checked again here because the settings screen supplies no grant array
     * to inspect.
     */
    static void onActivityResult(TemplateTaskNewActivity target, int requestCode) {
        switch (requestCode) {
            case REQUEST_STARTFLOATWINDOW:
                if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTFLOATWINDOW)
                        || Settings.canDrawOverlays(target)) {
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
     * Holds the activity weakly so that a pending rationale does not keep a finished activity
     * alive. proceed() repeats the request with code 25 so onRequestPermissionsResult can match
     * it.
     */
    private static final class TemplateTaskNewActivityRichSanPermissionRequest implements PermissionRequest {
        private final WeakReference<TemplateTaskNewActivity> weakTarget;

        private TemplateTaskNewActivityRichSanPermissionRequest(TemplateTaskNewActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            TemplateTaskNewActivity target = weakTarget.get();
            // If the activity is already gone, the request is dropped and no callback runs.
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_RICHSAN, REQUEST_RICHSAN);
        }

        @Override
        public void cancel() {
        }
    }

    private static final class TemplateTaskNewActivityStartAudioPermissionRequest implements PermissionRequest {
        private final WeakReference<TemplateTaskNewActivity> weakTarget;

        private TemplateTaskNewActivityStartAudioPermissionRequest(TemplateTaskNewActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            TemplateTaskNewActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_STARTAUDIO, REQUEST_STARTAUDIO);
        }

        @Override
        public void cancel() {

        }
    }

    /**
     * proceed() asks again with code 28, and cancel() treats dismissing the rationale as a denial
     * through videoOnPermissionDenied.
     */
    private static final class TemplateTaskNewActivityStartVideoPermissionRequest implements PermissionRequest {
        private final WeakReference<TemplateTaskNewActivity> weakTarget;

        private TemplateTaskNewActivityStartVideoPermissionRequest(TemplateTaskNewActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            TemplateTaskNewActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_STARTVIDEO, REQUEST_STARTVIDEO);
        }

        @Override
        public void cancel() {
            // The activity must still be reachable for the denial to be reported; otherwise cancel
            // ends quietly.
            TemplateTaskNewActivity target = weakTarget.get();
            if (target == null) return;
            target.videoOnPermissionDenied();
        }
    }

    /**
     * proceed() sends the user to the overlay settings page with code 27, and cancel() reports a
     * denial to the activity.
     */
    private static final class TemplateTaskNewActivityStartFloatWindowPermissionRequest implements PermissionRequest {
        private final WeakReference<TemplateTaskNewActivity> weakTarget;

        private TemplateTaskNewActivityStartFloatWindowPermissionRequest(TemplateTaskNewActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            TemplateTaskNewActivity target = weakTarget.get();
            if (target == null) return;
            target.startActivityForResult(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + target.getPackageName())), REQUEST_STARTFLOATWINDOW);
        }

        @Override
        public void cancel() {
            TemplateTaskNewActivity target = weakTarget.get();
            if (target == null) return;
            target.floatWindowOnPermissionDenied();
        }
    }

}
