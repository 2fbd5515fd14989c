/*
 * Loads the profile once, on creation, from user/getUserLoginMsg with the stored token, and fills
 * the text rows and the round avatar. Tapping the avatar row opens a popup. Its camera button goes
 * through the generated PermissionsDispatcher, which calls goCamera only after CAMERA is granted.
 * goCamera keeps the output file in headFile, where onActivityResult finds it. The album button
 * starts the system picker directly, and either result only changes the avatar shown in iv_head.
 */
package com.calverel.xiangpai.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.View.SelectheadPicPopupWindow;
import com.calverel.xiangpai.base.AliBaseActivity;
import com.calverel.xiangpai.base.BaseActivity;
import com.calverel.xiangpai.base.Constants;
import com.calverel.xiangpai.base.MyApplication;
import com.calverel.xiangpai.utils.CheckPermissionsUtils;
import com.calverel.xiangpai.utils.GlideUtils;
import com.okhttp.CommonOkHttpClient;
import com.okhttp.listener.DisposeDataHandle;
import com.okhttp.listener.DisposeDataListener;
import com.okhttp.request.CommonRequest;
import com.okhttp.request.RequestParams;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * 个人信息: the user's avatar, nickname, phone, real-name state, grade and invite code; the
 * avatar row takes a new avatar photo with the camera or picks one from the album.
 */
@RuntimePermissions
public class MyInfoActivity extends AliBaseActivity implements BaseActivity {
    /**
     * The request codes that tell the camera result apart from the album result in
     * onActivityResult.
     */
    private static final int CAMERA_CODE = 1;
    private static final int REQUEST_CODE_ALBUM = 2;

    private RelativeLayout myinfo_back, rl_head;
    private ImageView iv_head;
    private TextView tv_nickname, tv_phone, tv_certification, tv_grade, tv_invitecode;
    /**
     * Kept in a field so that the popup's own click handler can dismiss it.
     */
    private SelectheadPicPopupWindow menuWindow;
    /** The file the camera writes the avatar photo to. */
    private File headFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myinfo);
        // The views must be found before listeners are set and before the response handler writes
        // to them.
        initView();
        setListener();
        initData();
    }

    @Override
    public void initView() {
        MyApplication.getInstance().addActivity(this);
        myinfo_back = (RelativeLayout) findViewById(R.id.myinfo_back);
        rl_head = (RelativeLayout) findViewById(R.id.rl_head);
        iv_head = (ImageView) findViewById(R.id.iv_head);
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_certification = (TextView) findViewById(R.id.tv_certification);
        tv_grade = (TextView) findViewById(R.id.tv_grade);
        tv_invitecode = (TextView) findViewById(R.id.tv_invitecode);
    }

    @Override
    public void setListener() {
        myinfo_back.setOnClickListener(this);
        rl_head.setOnClickListener(this);
    }

    @Override
    public void initData() {
        RequestParams params = new RequestParams();
        // The token comes from the logged-in user's info held by MyApplication.
        params.put("token", MyApplication.getInstance().getUserInfo().getToken());
        CommonOkHttpClient.post(CommonRequest.createPostRequest(Constants.BASE_IP + "user/getUserLoginMsg", params),
                new DisposeDataHandle(new DisposeDataListener() {
                    @Override
                    public void onSuccess(Object responseObj) {
                        try {
                            JSONObject object = new JSONObject(responseObj.toString());
                            // The server reports its outcome in "success". When it is false, its
                            // "message" is shown in a toast.
                            if (object.getBoolean("success")) {
                                JSONObject data = object.getJSONObject("data");
                                tv_nickname.setText(data.optString("nickname"));
                                tv_phone.setText(data.optString("userphone"));
                                // Only the value "1" shows 已实名. Any other value shows 未实名, and
                                // that includes a missing field, for which optString gives "".
                                tv_certification.setText(data.optString("identification").equals("1") ? "已实名" : "未实名");
                                tv_grade.setText(data.optString("grade"));
                                tv_invitecode.setText(data.optString("invitecode"));
                                // optString gives "" for a missing portrait, in which case iv_head
                                // is left as it is.
                                if (!data.optString("portrait").isEmpty()) {
                                    GlideUtils.getInstance(MyInfoActivity.this).showCircleImage(data.optString("portrait"), iv_head);
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), object.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // Malformed JSON is only logged, and the rows stay as they were.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Object reasonObj) {
                        Toast.makeText(getApplicationContext(), "数据获取失败~", Toast.LENGTH_SHORT).show();
                    }
                }));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.myinfo_back:
                finish();
                break;
            case R.id.rl_head://更换头像
                // One handler serves both popup buttons and dismisses the popup before acting.
                menuWindow = new SelectheadPicPopupWindow(this, view -> {
                    menuWindow.dismiss();
                    switch (view.getId()) {
                        case R.id.btn_take_photo:
                            // The generated dispatcher checks or requests CAMERA, and calls
                            // goCamera once it is granted.
                            MyInfoActivityPermissionsDispatcher.goCameraWithPermissionCheck(this);
                            break;
                        case R.id.btn_pick_photo:
                            Intent intent = new Intent(Intent.ACTION_PICK);
                            intent.setType("image/*");
                            startActivityForResult(intent, REQUEST_CODE_ALBUM);
                            break;
                    }
                });
                menuWindow.showAtLocation(rl_head, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
        }
    }

    /** Opens the camera, which writes the photo to a new file in the pictures folder. */
    @NeedsPermission({Manifest.permission.CAMERA})
    void goCamera() {
        // The timestamp gives each photo its own file, head_<millis>.jpg, in the public Pictures
        // folder.
        headFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "head_" + System.currentTimeMillis() + ".jpg");
        // Creates the folder if it is missing; the return value is not checked.
        headFile.getParentFile().mkdirs();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app gets a content URI from FileProvider rather than a file URI. The
        // authority, package name plus ".fileprovider", must match a provider declared for the
        // app, or getUriForFile throws.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", headFile));
        // These flags let the camera app write the photo through that URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, CAMERA_CODE);
    }

    @OnShowRationale({Manifest.permission.CAMERA})
    void showRationaleForCamera(PermissionRequest request) {
        // Goes straight to the system permission dialog without showing any explanation first.
        request.proceed();
    }

    @OnPermissionDenied({Manifest.permission.CAMERA})
    void onCameraDenied() {
        // Called when the user denies the request this time, and the camera does not open.
        Toast.makeText(this, "需要相机的权限，才能拍摄头像", Toast.LENGTH_SHORT).show();
    }

    /** The system no longer asks: offers the app's settings page, where the user can allow the camera. */
    @OnNeverAskAgain({Manifest.permission.CAMERA})
    void onCameraNeverAskAgain() {
        new AlertDialog.Builder(this).setTitle("提示").setMessage("需要相机的权限，才能拍摄头像")
                .setPositiveButton(R.string.yes, (dialog, which) -> CheckPermissionsUtils.gotoPermissionAct(this))
                .setNegativeButton(R.string.no, null)
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result must be forwarded, because only the dispatcher turns a grant into the
        // goCamera call or a denial into the handlers above.
        MyInfoActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // A canceled camera or picker leaves the avatar unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // headFile is set only by goCamera in this instance. exists() skips the case where the
        // camera wrote no file.
        if (requestCode == CAMERA_CODE && headFile != null && headFile.exists()) {
            GlideUtils.getInstance(this).showCircleImage(headFile.getPath(), iv_head);
        } else if (requestCode == REQUEST_CODE_ALBUM && result != null && result.getData() != null) {
            // The picked content URI is passed to GlideUtils as a string.
            GlideUtils.getInstance(this).showCircleImage(result.getData().toString(), iv_head);
        }
    }
}
