/*
 * Shows the signed-in user's registered mobile and sends each settings row to its own screen. The
 * phone change is started for a result, so the number shown can be read again when
 * ChangePhoneActivity answers with CHANGE_MOBILE. Clearing the cache and logging out both go
 * through confirm, which shows the shared dialog and runs the given action only on 确定. Clearing
 * empties the app's cache directory but keeps the directory itself, while logout works through
 * MyApplication and then posts two MainPgaeEvents on the default EventBus.
 */
package com.calverel.xiangpai.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.base.AliBaseActivity;
import com.calverel.xiangpai.base.BaseActivity;
import com.calverel.xiangpai.base.MyApplication;
import com.calverel.xiangpai.beans.MainPgaeEvent;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置: the account's password, phone, withdrawal password and cancellation, help, clearing the
 * cache and logging out.
 */
public class SettingsActivity extends AliBaseActivity implements BaseActivity {
    /**
     * Request code given to startActivityForResult for the phone change and checked in
     * onActivityResult; results that come back under any other code are ignored.
     */
    private static final int REQUEST_CHANGE_PHONE = 1;

    private RelativeLayout settings_back;
    private LinearLayout ll_resetpsd, ll_changephone, ll_accountsecurity, ll_safecenter, ll_help, ll_clearcache;
    private TextView tv_phone, tv_logout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views must be found before listeners are attached and before initData writes
        // tv_phone, so swapping these calls would hit null fields.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        initView();
        setListener();
        initData();
    }

    @Override
    public void initView() {
        // Registers this screen with MyApplication, as the other screens here do before use.
        MyApplication.getInstance().addActivity(this);
        settings_back = (RelativeLayout) findViewById(R.id.settings_back);
        ll_resetpsd = (LinearLayout) findViewById(R.id.ll_resetpsd);
        ll_changephone = (LinearLayout) findViewById(R.id.ll_changephone);
        ll_accountsecurity = (LinearLayout) findViewById(R.id.ll_accountsecurity);
        ll_safecenter = (LinearLayout) findViewById(R.id.ll_safecenter);
        ll_help = (LinearLayout) findViewById(R.id.ll_help);
        ll_clearcache = (LinearLayout) findViewById(R.id.ll_clearcache);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_logout = (TextView) findViewById(R.id.tv_logout);
    }

    @Override
    public void setListener() {
        // All eight clickable views share onClick below, which tells them apart by id; tv_phone
        // gets no listener.
        settings_back.setOnClickListener(this);
        ll_resetpsd.setOnClickListener(this);
        ll_changephone.setOnClickListener(this);
        ll_accountsecurity.setOnClickListener(this);
        ll_safecenter.setOnClickListener(this);
        ll_help.setOnClickListener(this);
        ll_clearcache.setOnClickListener(this);
        tv_logout.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Reads the registration mobile from the in-memory user info; onActivityResult reads it
        // the same way after a phone change.
        tv_phone.setText(MyApplication.getInstance().getUserInfo().getRegistmobile());
    }

    @Override
    public void onClick(View v) {
        // An id with no case here does nothing.
        switch (v.getId()) {
            case R.id.settings_back:
                finish();
                break;
            case R.id.ll_resetpsd://修改密码
                Intent intent = new Intent(this, ResetPasswordActivity.class);
                // Hands ResetPasswordActivity the current registered mobile under the "phone" key.
                intent.putExtra("phone", MyApplication.getInstance().getUserInfo().getRegistmobile());
                startActivity(intent);
                break;
            case R.id.ll_changephone://更换手机号
                startActivityForResult(new Intent(this, ChangePhoneActivity.class), REQUEST_CHANGE_PHONE);
                break;
            case R.id.ll_accountsecurity://提现密码
                startActivity(new Intent(this, AccountSecurityActivity.class));
                break;
            case R.id.ll_safecenter://注销账号
                startActivity(new Intent(this, SafeCenterActivity.class));
                break;
            case R.id.ll_help://帮助
                startActivity(new Intent(this, HelpActivity.class));
                break;
            case R.id.ll_clearcache://清除缓存
                // The cache is deleted on the main thread inside the dialog's click handler, and
                // the toast shows only after every entry has been tried.
                confirm("确认清除缓存？", () -> {
                    deleteContents(getCacheDir());
                    Toast.makeText(this, "缓存已清除", Toast.LENGTH_SHORT).show();
                });
                break;
            case R.id.tv_logout://退出登录
                // logout runs only if 确定 is tapped; 取消 leaves the session as it is.
                confirm("确认退出登录？", this::logout);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and the CHANGE_MOBILE result must match, so a cancelled change
        // keeps the old number. The new number is read from the shared user info, and data is not
        // used.
        if (requestCode == REQUEST_CHANGE_PHONE && resultCode == ChangePhoneActivity.CHANGE_MOBILE) {
            tv_phone.setText(MyApplication.getInstance().getUserInfo().getRegistmobile());
        }
    }

    /** The app's small confirm dialog; 确定 runs the action. */
    private void confirm(String tips, Runnable action) {
        // The custom layout is set on the window only after show(), so it replaces the content
        // AlertDialog installs when it is shown.
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.MyDialog2).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setContentView(R.layout.dialog_clearcache);
        ((TextView) window.findViewById(R.id.tipsTv)).setText(tips);
        window.findViewById(R.id.clear_sure).setOnClickListener(view -> {
            // The dialog is dismissed before the action runs, so it is already gone when an action
            // such as logout closes screens.
            dialog.dismiss();
            action.run();
        });
        // Cancel only dismisses; the action never runs.
        window.findViewById(R.id.clear_cancel).setOnClickListener(view -> dialog.dismiss());
    }

    /**
     * Depth-first: listFiles returns null for a plain file, which stops the recursion, and each
     * entry is deleted after its own contents, so folders are empty when deleted. The top folder
     * is kept, and failed deletes are ignored.
     */
    private static void deleteContents(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteContents(file);
                file.delete();
            }
        }
    }

    /** Forgets the stored user, closes the app's screens and tells the main screen, as the account's other logouts do. */
    private void logout() {
        MyApplication.getInstance().getUserInfo().Exit();
        MyApplication.getInstance().finishAllActivity();
        // Two events go to the default EventBus, code 6 with empty text and code 8 with "0"; what
        // they trigger is up to whoever subscribes to MainPgaeEvent.
        EventBus.getDefault().post(new MainPgaeEvent(6, ""));
        EventBus.getDefault().post(new MainPgaeEvent(8, "0"));
    }
}
