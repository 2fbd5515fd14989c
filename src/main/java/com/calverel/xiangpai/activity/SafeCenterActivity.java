/*
 * Account cancellation screen: tapping the delete control opens a confirmation dialog, and
 * confirming posts the user's token to user/cancelUser. On success, doQuit clears the cached user,
 * calls MyApplication's finishAllActivity, posts logout events on EventBus and detaches JPush. A
 * false success or a transport failure only shows a toast. onCreate must call initView before
 * setListener, because setListener registers on the tv_delete view that initView looks up.
 */
package com.calverel.xiangpai.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import android.support.v7.app.AppCompatActivity;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.base.BaseActivity;
import com.calverel.xiangpai.base.Constants;
import com.calverel.xiangpai.base.MyApplication;
import com.calverel.xiangpai.beans.MainPgaeEvent;
import com.calverel.xiangpai.beans.NotiFrgEvent;
import com.calverel.xiangpai.utils.ToastUtil;
import com.okhttp.CommonOkHttpClient;
import com.okhttp.listener.DisposeDataHandle;
import com.okhttp.listener.DisposeDataListener;
import com.okhttp.request.CommonRequest;
import com.okhttp.request.RequestParams;

import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号注销
 */
public class SafeCenterActivity extends AppCompatActivity  implements BaseActivity {

    private Context mContext;
    TextView tv_delete;

    /**
     * Holds the dialog most recently built by deleteUser; its confirm and cancel handlers dismiss
     * it through this field, and each tap on tv_delete replaces it.
     */
    private static AlertDialog dialogClear = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safecenter);
        initView();
        setListener();
        initData();
    }

    @Override
    public void initView() {
        // Registers this activity with the application object before the views are bound.
        MyApplication.getInstance().addActivity(this);
        mContext = this;
        tv_delete = findViewById(R.id.tv_delete);
    }

    @Override
    public void setListener() {
        // Passing this compiles only because the activity is a View.OnClickListener, which it can
        // only get through BaseActivity.
        tv_delete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_delete:
                deleteUser();
                break;
        }
    }

    private void deleteUser() {
        // The dialog is built with the MyDialog2 theme and shown first; the custom layout goes
        // onto its window afterwards, so the view lookups below must follow setContentView.
        dialogClear = new AlertDialog.Builder(mContext, R.style.MyDialog2).create();
        dialogClear.show();
        // AlertDialog sets FLAG_ALT_FOCUSABLE_IM by default; clearing it lets the dialog window
        // interact with the soft keyboard.
        dialogClear.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        Window window = dialogClear.getWindow();
        // 设置窗口的内容页面
        window.setGravity(Gravity.CENTER);
        window.setContentView(R.layout.dialog_clearcache);
        // Taps outside the dialog are ignored, while the back key still cancels it.
        dialogClear.setCanceledOnTouchOutside(false);
        dialogClear.setCancelable(true);
        TextView tipsTv = dialogClear.findViewById(R.id.tipsTv);
        // Reuses the clear-cache dialog layout and only swaps the prompt text.
        tipsTv.setText("确认注销用户？");
        TextView clearSure = dialogClear.findViewById(R.id.clear_sure);
        TextView clearCancel = dialogClear.findViewById(R.id.clear_cancel);

        // 为确认按钮添加事件,执行注销操作
        clearSure.setOnClickListener(listener -> {
            // Dismissed before the request, so the dialog does not stay open while the network
            // call runs.
            dialogClear.dismiss();
            String signUrl = Constants.BASE_IP + "user/cancelUser";
            RequestParams params = new RequestParams();
            // The token alone identifies the account to cancel.
            params.put("token", MyApplication.getInstance().getUserInfo().getToken());
            CommonOkHttpClient.post(CommonRequest.createPostRequest(signUrl, params),
                    new DisposeDataHandle(new DisposeDataListener() {
                        @Override
                        public void onSuccess(Object responseObj) {
                            try {
                                JSONObject object = new JSONObject(responseObj.toString());
                                Boolean success = object.getBoolean("success");
                                if (success) {
                                    ToastUtil.show(getApplicationContext(), "注销成功");
                                    // The local logout runs only after the server reports success.
                                    doQuit();
                                } else {
                                    String message = object.getString("message");
                                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Object reasonObj) {
                            ToastUtil.show(getApplicationContext(), "注销失败");
                        }
                    }));
        });
        // 关闭alert对话框架
        clearCancel.setOnClickListener(listener -> {
            dialogClear.dismiss();
        });
    }

    /**
     * Logs out locally after cancellation, in this order: clear user info, close activities,
     * notify pages, then detach push.
     */
    private void doQuit() {
        //退出账号
        MyApplication.getInstance().getUserInfo().Exit();
        // 关闭所有的activity
        MyApplication.getInstance().finishAllActivity();
        MyApplication.getInstance().finishAllActivity();
        // 通知各页面更新为退出登录状态
        EventBus.getDefault().post(new MainPgaeEvent(6, ""));
        EventBus.getDefault().post(new MainPgaeEvent(8, "0"));
        EventBus.getDefault().post(new NotiFrgEvent(8, "2"));
        EventBus.getDefault().post(new NotiFrgEvent(8, "3"));
        EventBus.getDefault().post(new NotiFrgEvent(8, "4"));
        EventBus.getDefault().post(new MainPgaeEvent(1, "logout"));
        // 调用JPush API设置Alias
        JPushInterface.setAlias(getApplicationContext(),
                "XiangPai", new TagAliasCallback() {
                    @Override
                    public void gotResult(int code, String alias, Set<String> tags) {
                    }
                });
        // Runs right after setAlias is issued; the alias callback has an empty body, so its result
        // code is never checked.
        JPushInterface.stopPush(getApplicationContext());
    }

    @Override
    public void initData() {

    }
}
