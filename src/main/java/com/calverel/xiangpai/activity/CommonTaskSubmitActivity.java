package com.calverel.xiangpai.activity;

import android.support.annotation.NonNull;

import permissions.dispatcher.RuntimePermissions;

/**
 * 多图任务 (multi-photo) task, first submission: the perfect-store submit screen, its camera
 * permission asked through this screen's own PermissionsDispatcher.
 */
@RuntimePermissions
public class CommonTaskSubmitActivity extends PerfectTaskSubmitActivity2 {

    @Override
    void askCamera() {
        // PermissionsDispatcher generates the dispatcher for the class carrying
        // @RuntimePermissions, so each subclass overrides this with its own.
        CommonTaskSubmitActivityPermissionsDispatcher.startCameraWithPermissionCheck(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The parent's handling runs first, then this class's dispatcher gets the result.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        CommonTaskSubmitActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
