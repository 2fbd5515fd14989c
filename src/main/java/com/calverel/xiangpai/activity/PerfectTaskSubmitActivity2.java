package com.calverel.xiangpai.activity;

import android.Manifest;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.calverel.xiangpai.R;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * 完美门店 task, first submission: the perfect-store screen (PerfectTaskUpdateActivity) sending a
 * new feedback, with the camera opened once its permission is held. Opened with isPreview, it only
 * shows the task (任务预览, no submit).
 */
@RuntimePermissions
public class PerfectTaskSubmitActivity2 extends PerfectTaskUpdateActivity {

    /** The photo group (request code) the camera is opened for. */
    private int cameraGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra("isPreview", false)) {
            ((TextView) findViewById(R.id.tv_taskTitle)).setText("任务预览");
            // INVISIBLE rather than GONE keeps the button's space in the layout.
            findViewById(R.id.tv_perfectsubmit).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected boolean newFeedback() {
        return true;
    }

    @Override
    public void photo(int num) {
        // The group is kept in a field because the permission callback takes no arguments;
        // startCamera reads it.
        cameraGroup = num;
        askCamera();
    }

    /** Has this screen's PermissionsDispatcher open the camera once the permission is held. */
    void askCamera() {
        PerfectTaskSubmitActivity2PermissionsDispatcher.startCameraWithPermissionCheck(this);
    }

    @NeedsPermission(Manifest.permission.CAMERA)
    void startCamera() {
        // This must call super.photo: this class's photo would start the permission check again
        // and never open the camera.
        super.photo(cameraGroup);
    }

    @OnShowRationale(Manifest.permission.CAMERA)
    void cameraOnShow(PermissionRequest request) {
        // No explanation is shown; the system request goes ahead at once.
        request.proceed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without this forward, startCamera would never run after the user grants the permission.
        PerfectTaskSubmitActivity2PermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
