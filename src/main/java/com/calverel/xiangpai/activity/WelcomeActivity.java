/*
 * Runs the splash screen: it asks once for privacy-policy consent, requests location, phone-state
 * and storage permissions, and after a short pause opens either the guide pages or the main menu.
 * onCreate first closes a duplicate instance that the launcher started on top of an existing task.
 * It then shows the consent dialog if the "privateShown" flag is unset, or goes straight to the
 * permission check. The permission flow runs through WelcomeActivityPermissionsDispatcher, which
 * calls back into the annotated methods here on grant, rationale, denial or never-ask-again. The
 * firstStart flag is shared by onCreate and the dialog's confirm button, so a finishing duplicate
 * never starts the permission flow.
 */
package com.calverel.xiangpai.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.base.MyApplication;
import com.calverel.xiangpai.tools.AppSharedPreferences;
import com.calverel.xiangpai.utils.CheckPermissionsUtils;
import com.lidroid.xutils.util.LogUtils;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class WelcomeActivity extends AppCompatActivity {
    /**
     * Push-notification target from the launching Intent, passed on unchanged to MenuActivity.
     */
    private String pushJump=null;
    /**
     * Set to false only when this instance is a launcher duplicate being closed; the permission
     * request is skipped while it is false.
     */
    private boolean firstStart = true;//记录是否是第一次启动页面
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏通知栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        MyApplication.getInstance().getUserInfo().getUserInfo();
        setContentView(R.layout.activity_welcome);
        pushJump=getIntent().getStringExtra("pushJump");
        //判断当前Activity是否是任务栈的根节点，返回false则不是根节点，已经打开过一次app了
        if (!isTaskRoot()) {
            final Intent intent = getIntent();
            if (intent != null) {
                final String action = intent.getAction();
                // A LAUNCHER/MAIN intent on an activity that is not the task root means the app
                // icon was tapped while the app was already running, so this new splash closes and
                // the user returns to the existing task.
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    LogUtils.e("销毁启动页");
                    firstStart = false;
                    finish();//如果启动同时返回桌面则关闭当前页面
                }
            }
        }
        // The consent flag defaults to false, so a fresh install always sees the dialog first;
        // once the user confirms, it is not shown again.
        boolean privateShown=AppSharedPreferences.getBoolean("privateShown", false);
        if(!privateShown){
            showDialog();
        }else {
            if(firstStart){
                //获取定位权限、写入存储权限、读取设备信息权限
                WelcomeActivityPermissionsDispatcher.applyforPermissionWithPermissionCheck(this);
            }
        }
    }

    //同意隐私政策弹窗
    private void showDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_xieyi_yinsi_style, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvTitle.setText("隐私政策");
        TextView tvMessage = (TextView) view.findViewById(R.id.tv_content);
        SpannableStringBuilder setString=new SpannableStringBuilder();
        setString.append("  饷拍App尊重并保护所有使用服务用户的个人隐私权。为了给您提供更准确、更有个性化的服务，饷拍App会按照本隐私权政策的规定使用和披露您的个人信息。但饷拍App将以高度的勤勉、审慎义务对待这些信息。请您仔细阅读《隐私政策》。");
        // Characters 106 to 112 of the text above are made clickable; these offsets are tied to
        // where the linked policy title sits, so editing the text means recomputing them.
        SpannableStringBuilder spannableString = setSpannableText(setString,106,112);
        //避免spanable点击无反馈（和setMovementMethod()一起用）
        tvMessage.setMovementMethod(LinkMovementMethod.getInstance());
        tvMessage.setText(spannableString);
        //同时设置HighlightColor（选中背景色）为透明色
        tvMessage.setHighlightColor(ContextCompat.getColor(this, R.color.transparent));
        Button tvClose = (Button) view.findViewById(R.id.tv_cancle);
        Button btnConfirm = (Button) view.findViewById(R.id.tv_confim);
        // show() both builds and displays the dialog, so the window attributes below are applied
        // after it is already visible.
        final Dialog alertDialog = new AlertDialog.Builder(this).setView(view).show();
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Declining closes the dialog and the splash screen without saving consent, so the
                // dialog appears again on the next launch.
                alertDialog.cancel();
                finish();
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Consent is saved before the permission request, so the dialog is not shown again
                // even if permissions are later denied.
                AppSharedPreferences.editorPutBoolean("privateShown", true);
                if(firstStart){
                    WelcomeActivityPermissionsDispatcher.applyforPermissionWithPermissionCheck(WelcomeActivity.this);
                }
                alertDialog.cancel();
            }
        });
        WindowManager.LayoutParams layoutParams = alertDialog.getWindow().getAttributes();  //获取对话框当前的参数值
        // The size is fixed in pixels, not dp, so the dialog looks different in size across screen
        // densities.
        layoutParams.width = 800;
        layoutParams.height = 1200;
        alertDialog.getWindow().setAttributes(layoutParams);
        // A transparent window background lets the inflated layout's own background show instead
        // of the default dialog frame.
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

    //设置字体颜色和跳转
    private SpannableStringBuilder setSpannableText(SpannableStringBuilder span,final int start,final int end) {
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the range outside the
        // link.
        span.setSpan(new ClickableSpan() { //设置部分文字点击事件
            @Override
            public void onClick(@NonNull View view) {
                jumpPrivate();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);  //去掉下划线
                ds.setColor(ContextCompat.getColor(WelcomeActivity.this, R.color.blue));  //设置文字颜色
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return span;
    }
    //跳转隐私
    private void jumpPrivate() {
        // Opens the policy page; CommonWebViewActivity is told which page to show through the
        // "tasktype" extra.
        Intent intent=new Intent(this, CommonWebViewActivity.class);
        intent.putExtra("tasktype","隐私政策");
        startActivity(intent);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // JPush session tracking here is paired with the onPause call below.
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    //定位权限、写入存储权限、读取设备信息权限
    @NeedsPermission({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void applyforPermission() {
        LogUtils.e("---NeedsPermission---");
        // Runs only once every requested permission is granted; the 2000 ms delay keeps the splash
        // visible before navigating.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // 如果是第一次启动，则先进入功能引导页
                if (AppSharedPreferences.getBoolean("isFirst", true)) {
                    AppSharedPreferences.editorPutBoolean("isFirst", false);
                    Intent intent = new Intent(WelcomeActivity.this, GuideViewActivity.class);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(WelcomeActivity.this, MenuActivity.class);
                    intent.putExtra("pushJump",pushJump);
                    startActivity(intent);
                }
                // The splash finishes in both branches so that going back does not return to it.
                finish();
            }
        }, 2000);
    }
    /**
     * Without forwarding to the dispatcher, the grant, denial and never-ask-again callbacks would
     * never run.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // NOTE: delegate the permission handling to generated method
        WelcomeActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }
    //需要说明权限用途时直接继续申请
    @OnShowRationale({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void permissionOnShow(final PermissionRequest request) {
        LogUtils.e("---OnShowRationale---");
        // Goes straight on to the system dialog without showing any explanation of its own.
        request.proceed();
    }

    /**
     * Shared by the denied and never-ask-again paths; both buttons finish the splash, and Yes
     * first calls CheckPermissionsUtils.gotoPermissionAct.
     */
    private void showRationDialog(){
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("需要定位、读写存储的权限，以保证功能正常使用")
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CheckPermissionsUtils.gotoPermissionAct(WelcomeActivity.this);
                        finish();
                    }
                }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }).show();
    }

    @OnPermissionDenied({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void permissionOnDenied() {
        LogUtils.e("---OnPermissionDenied---");
        // After a denial the user is told why the permissions are needed, and either choice in
        // that dialog closes the splash.
        showRationDialog();
    }

    @OnNeverAskAgain({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void permissionOnNever() {
        LogUtils.e("---OnNeverAskAgain---");
        showRationDialog();
    }
}
