/*
 * Runs four features of TemplateTaskActivity only after Android runtime permissions allow it. Each
 * ...WithPermissionCheck entry point does one of three things. It calls the feature method at once
 * when every listed permission is held. It passes a PermissionRequest to the activity's rationale
 * callback when the system says an explanation should be shown. Otherwise it asks the system
 * directly. The system's answer comes back through onRequestPermissionsResult, or through
 * onActivityResult for the overlay feature, and the activity must forward it here unchanged. Each
 * request code is tied to one permission array, and the nested request classes reuse those pairs
 * so that a later proceed() reaches the same result branch.
 */
package com.calverel.xiangpai.activity;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class TemplateTaskActivityPermissionsDispatcher {
    /**
     * Codes 21 to 24 tell the result handlers which feature an answer belongs to. They must stay
     * distinct from each other and from any other code this activity passes to requestPermissions
     * or startActivityForResult, or a result would be sent to the wrong branch.
     */
    private static final int REQUEST_RICHSANNEEDSPERMISSION = 21;

    /**
     * hasSelfPermissions checks all three entries, so one missing storage permission is enough to
     * send the flow to the rationale or request step instead of richSanNeedsPermission.
     */
    private static final String[] PERMISSION_RICHSANNEEDSPERMISSION = new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private static final int REQUEST_STARTAUDIONEEDSPERMISSION = 22;

    private static final String[] PERMISSION_STARTAUDIONEEDSPERMISSION = new String[]{"android.permission.RECORD_AUDIO", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private static final int REQUEST_STARTFLOATWINDOWNEEDSPERMISSION = 23;

    /**
     * This single special permission is checked together with Settings.canDrawOverlays wherever it
     * is tested, because the user grants it on a settings screen.
     */
    private static final String[] PERMISSION_STARTFLOATWINDOWNEEDSPERMISSION = new String[]{"android.permission.SYSTEM_ALERT_WINDOW"};

    private static final int REQUEST_STARTVIDEONEEDSPERMISSION = 24;

    /**
     * Video needs both CAMERA and RECORD_AUDIO plus storage, so denying either of the first two
     * blocks it.
     */
    private static final String[] PERMISSION_STARTVIDEONEEDSPERMISSION = new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private TemplateTaskActivityPermissionsDispatcher() {
    }

    /**
     * With all three permissions held, the feature runs synchronously. Otherwise either the
     * activity shows a rationale holding a request it can proceed or cancel, or the system dialog
     * opens and its answer arrives later under code 22.
     */
    static void startAudioNeedsPermissionWithPermissionCheck(TemplateTaskActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTAUDIONEEDSPERMISSION)) {
            target.startAudioNeedsPermission();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTAUDIONEEDSPERMISSION)) {
            target.audioOnShowRationale(new TemplateTaskActivityStartAudioNeedsPermissionPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_STARTAUDIONEEDSPERMISSION, REQUEST_STARTAUDIONEEDSPERMISSION);
        }
    }

    /**
     * Follows the same three-way choice as the audio entry point, but uses the four video
     * permissions and code 24.
     */
    static void startVideoNeedsPermissionWithPermissionCheck(TemplateTaskActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTVIDEONEEDSPERMISSION)) {
            target.startVideoNeedsPermission();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTVIDEONEEDSPERMISSION)) {
            target.videoOnShowRationale(new TemplateTaskActivityStartVideoNeedsPermissionPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_STARTVIDEONEEDSPERMISSION, REQUEST_STARTVIDEONEEDSPERMISSION);
        }
    }

    // The overlay permission is granted through the system settings screen, not a runtime dialog.
    static void startFloatWindowNeedsPermissionWithPermissionCheck(TemplateTaskActivity target) {
        // Either test is enough. The settings flag covers the case where the user has already
        // enabled drawing over other apps on the settings page.
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTFLOATWINDOWNEEDSPERMISSION) || Settings.canDrawOverlays(target)) {
            target.startFloatWindowNeedsPermission();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTFLOATWINDOWNEEDSPERMISSION)) {
            target.floatWindowOnShowRationale(new TemplateTaskActivityStartFloatWindowNeedsPermissionPermissionRequest(target));
        } else {
            // Opens this app's overlay settings page, addressed by a package: URI. The user's
            // choice is read back in onActivityResult under code 23, not in
            // onRequestPermissionsResult.
            target.startActivityForResult(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + target.getPackageName())), REQUEST_STARTFLOATWINDOWNEEDSPERMISSION);
        }

    }


    /**
     * The camera-and-storage feature uses the same three-way choice, with code 21.
     */
    static void richSanNeedsPermissionWithPermissionCheck(TemplateTaskActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_RICHSANNEEDSPERMISSION)) {
            target.richSanNeedsPermission();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_RICHSANNEEDSPERMISSION)) {
            target.richSanOnShowRationale(new TemplateTaskActivityRichSanNeedsPermissionPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_RICHSANNEEDSPERMISSION, REQUEST_RICHSANNEEDSPERMISSION);
        }
    }

    /**
     * Sends the system's answer to the branch for its request code, and codes not listed are
     * ignored. A denial while the system would no longer show a rationale is reported as
     * never-ask-again. Only the video code also reports an ordinary denial.
     */
    static void onRequestPermissionsResult(TemplateTaskActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_RICHSANNEEDSPERMISSION:
                // verifyPermissions passes only when every entry in grantResults is a grant, so
                // one refusal among the three permissions counts as a denial.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.richSanNeedsPermission();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target,
                        PERMISSION_RICHSANNEEDSPERMISSION)) {
                    // The rationale check is repeated after the dialog because its answer changes
                    // once the user has refused permanently.
                    target.richSanOnNeverAskAgain();
                }
                break;
            case REQUEST_STARTAUDIONEEDSPERMISSION:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.startAudioNeedsPermission();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target,
                        PERMISSION_STARTAUDIONEEDSPERMISSION)) {
                    target.audioOnNeverAskAgain();
                }
                break;
            case REQUEST_STARTVIDEONEEDSPERMISSION:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.startVideoNeedsPermission();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target,
                        PERMISSION_STARTVIDEONEEDSPERMISSION)) {
                    target.videoOnNeverAskAgain();
                } else {
                    // Reached when the user refused but a rationale could still be shown, so
                    // asking again later remains possible.
                    target.videoOnPermissionDenied();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only the overlay flow comes back through an activity result. The permission state is checked
     * again instead of reading a result code, because this method receives none.
     */
    static void onActivityResult(TemplateTaskActivity target, int requestCode) {
        switch (requestCode) {
            case REQUEST_STARTFLOATWINDOWNEEDSPERMISSION:
                if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTFLOATWINDOWNEEDSPERMISSION)
                        || Settings.canDrawOverlays(target)) {
                    target.startFloatWindowNeedsPermission();
                } else {
                    target.floatWindowOnPermissionDenied();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Holds the activity weakly so that a rationale dialog outliving the activity does not keep it
     * in memory. proceed() reuses code 21 so the answer reaches the matching case in
     * onRequestPermissionsResult.
     */
    private static final class TemplateTaskActivityRichSanNeedsPermissionPermissionRequest implements PermissionRequest {
        private final WeakReference<TemplateTaskActivity> weakTarget;

        private TemplateTaskActivityRichSanNeedsPermissionPermissionRequest(TemplateTaskActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            TemplateTaskActivity target = weakTarget.get();
            // If the activity has already been collected, the request is dropped without any
            // callback.
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_RICHSANNEEDSPERMISSION, REQUEST_RICHSANNEEDSPERMISSION);
        }

        @Override
        public void cancel() {
        }
    }

    private static final class TemplateTaskActivityStartAudioNeedsPermissionPermissionRequest implements PermissionRequest {
        private final WeakReference<TemplateTaskActivity> weakTarget;

        private TemplateTaskActivityStartAudioNeedsPermissionPermissionRequest(TemplateTaskActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            TemplateTaskActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_STARTAUDIONEEDSPERMISSION, REQUEST_STARTAUDIONEEDSPERMISSION);
        }

        @Override
        public void cancel() {

        }
    }


    /**
     * proceed() opens the overlay settings page exactly as the direct path does, and cancel()
     * reports a denial to the activity.
     */
    private static final class TemplateTaskActivityStartFloatWindowNeedsPermissionPermissionRequest implements PermissionRequest {
        private final WeakReference<TemplateTaskActivity> weakTarget;

        private TemplateTaskActivityStartFloatWindowNeedsPermissionPermissionRequest(TemplateTaskActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            TemplateTaskActivity target = weakTarget.get();
            if (target == null) return;
            target.startActivityForResult(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + target.getPackageName())), REQUEST_STARTFLOATWINDOWNEEDSPERMISSION);
        }

        @Override
        public void cancel() {
            TemplateTaskActivity target = weakTarget.get();
            if (target == null) return;
            target.floatWindowOnPermissionDenied();
        }
    }

    /**
     * Unlike the camera-and-storage and audio requests, cancel() here reports a denial through
     * videoOnPermissionDenied, the same callback used by the denial branch for code 24.
     */
    private static final class TemplateTaskActivityStartVideoNeedsPermissionPermissionRequest implements PermissionRequest {
        private final WeakReference<TemplateTaskActivity> weakTarget;

        private TemplateTaskActivityStartVideoNeedsPermissionPermissionRequest(TemplateTaskActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            TemplateTaskActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_STARTVIDEONEEDSPERMISSION, REQUEST_STARTVIDEONEEDSPERMISSION);
        }

        @Override
        public void cancel() {
            TemplateTaskActivity target = weakTarget.get();
            if (target == null) return;
            target.videoOnPermissionDenied();
        }
    }
}
