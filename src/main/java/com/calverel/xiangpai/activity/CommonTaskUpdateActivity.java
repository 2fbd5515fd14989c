package com.calverel.xiangpai.activity;

import android.support.annotation.NonNull;

import permissions.dispatcher.RuntimePermissions;

/**
 * 多图任务 (multi-photo) task, changing a submitted one: the multi-photo submit screen sending an
 * update of the feedback, its camera permission asked through this screen's own
 * PermissionsDispatcher.
 */
@RuntimePermissions
public class CommonTaskUpdateActivity extends CommonTaskSubmitActivity {

    @Override
    protected boolean newFeedback() {
        // false: the inherited submit flow sends an update of the feedback rather than a new one.
        return false;
    }

    @Override
    void askCamera() {
        // This class's own generated dispatcher, not the parent's, which is generated for the
        // parent type.
        CommonTaskUpdateActivityPermissionsDispatcher.startCameraWithPermissionCheck(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The parent's handling runs first, then this class's dispatcher gets the result.
        CommonTaskUpdateActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
