/*
 * Lets a user change their password by checking the typed old, new and confirmation passwords,
 * then posting the phone number, old password and new password to the server's alterPassword
 * endpoint. onCreate finds the views, attaches click listeners and reads the "code" and "phone"
 * intent extras, in that order. A submit tap runs the checks in onClick and, if all pass, calls
 * JsonRegister. If the response's "success" flag is true, a modal dialog appears; tapping its text
 * closes every activity registered with MyApplication and posts a MainPgaeEvent on EventBus.
 * Otherwise the server's message is shown in a toast.
 */
package com.calverel.xiangpai.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.base.AliBaseActivity;
import com.calverel.xiangpai.base.BaseActivity;
import com.calverel.xiangpai.base.Constants;
import com.calverel.xiangpai.base.MyApplication;
import com.calverel.xiangpai.beans.MainPgaeEvent;
import com.calverel.xiangpai.tools.FxcTools;
import com.okhttp.CommonOkHttpClient;
import com.okhttp.listener.DisposeDataHandle;
import com.okhttp.listener.DisposeDataListener;
import com.okhttp.request.CommonRequest;
import com.okhttp.request.RequestParams;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重置密码界面
 *
 */
public class ResetPasswordActivity extends AliBaseActivity implements BaseActivity {

    private RelativeLayout rpsd_back;//后退
    private TextView tv_resetpsd_submit;//提交
    private EditText et_resetpassword,et_sureresetpassword,et_oldpassword;
    /**
     * Held in fields so the anonymous click listeners inside the dialog builders can dismiss the
     * same instance they created.
     */
    private static AlertDialog dialogsuccess,dialogfail;//提示弹窗
    /**
     * code and phone are set by initData from the intent extras; getStringExtra gives null when
     * the caller did not supply one. phone becomes the userphone request parameter.
     */
    private String code,phone,name;//从上个页面接收的值

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resetpassword);
        //初始化
        initView();
        //给按钮设置监听器
        setListener();
        //访问数据
        initData();
    }

    @Override
    public void initView(){
        // Registering here is what lets finishAllActivity in the success dialog close this screen
        // along with the others in MyApplication's list.
        MyApplication.getInstance().addActivity(ResetPasswordActivity.this);
        et_resetpassword = (EditText) findViewById(R.id.et_resetpassword);
        et_sureresetpassword = (EditText) findViewById(R.id.et_sureresetpassword);
        et_oldpassword = (EditText) findViewById(R.id.et_oldpassword);
        tv_resetpsd_submit = (TextView) findViewById(R.id.tv_resetpsd_submit);
        rpsd_back = (RelativeLayout) findViewById(R.id.rpsd_back);
    }

    @Override
    public void setListener() {
        // Both views use the activity itself as listener, so every tap lands in onClick and is
        // dispatched by view id.
        tv_resetpsd_submit.setOnClickListener(this);
        rpsd_back.setOnClickListener(this);
    }

    @Override
    public void initData() {
        getIntent();
        code = getIntent().getStringExtra("code");
        phone = getIntent().getStringExtra("phone");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rpsd_back: //后退
                this.finish();
                break;
            case R.id.tv_resetpsd_submit://提交
                // The checks run top to bottom and the first one that fails stops the rest. For
                // example, an old password of "12345" (5 characters) shows the first toast and
                // never reaches the request. Lengths count the raw, untrimmed text.
                if(et_oldpassword.getText().toString().length()<6)
                    Toast.makeText(getApplicationContext(), "原密码至少为6位", Toast.LENGTH_SHORT).show();
                else if(et_resetpassword.getText().toString().length()<6)
                    Toast.makeText(getApplicationContext(), "密码至少为6位", Toast.LENGTH_SHORT).show();
                else if(!FxcTools.isPassword(et_resetpassword.getText().toString()) || !FxcTools.isPassword(et_oldpassword.getText().toString())) {
                }
                else if(!et_resetpassword.getText().toString().equals(et_sureresetpassword.getText().toString()))
                    Toast.makeText(getApplicationContext(), "两次密码不一致", Toast.LENGTH_SHORT).show();
                else {
                    // Reached only when both passwords have at least 6 characters, both pass
                    // FxcTools.isPassword, and the new password equals the confirmation field.
                    JsonRegister(phone, et_resetpassword.getText().toString(), name, code);
                }
                break;
        }
    }

    /**
     * 修改密码的访问接口
     * @param phone 用户的手机号
     * @param newpsd2 重置密码
     * @param name 用户昵称
     * @param code 请求到的验证码
     */
    private  void JsonRegister(String phone,String newpsd2,String name,String code){
        String json = Constants.BASE_IP+"user/alterPassword";
        RequestParams params = new RequestParams();
        params.put("userphone",phone);
        // The old password is read straight from its field at request time rather than passed in
        // as an argument.
        params.put("oldpassword",et_oldpassword.getText().toString());
        params.put("newpassword",newpsd2);

        // The post is asynchronous, so the result arrives later through the DisposeDataListener
        // callbacks below rather than as a return value.
        CommonOkHttpClient.post(
                CommonRequest.createPostRequest(json, params),
                new DisposeDataHandle(new DisposeDataListener() {
                    @Override
                    public void onSuccess(Object responseObj) {
                        JSONObject jsonObject1 = null;
                        try {
                            jsonObject1 = new JSONObject(responseObj.toString());
                            // org.json's getBoolean throws JSONException when "success" is missing
                            // or not a boolean; the catch below handles that.
                            Boolean success = jsonObject1.getBoolean("success");
                            if (success) {
                                showSuccessWindow();
                            } else {
                                // The server-supplied text is shown unchanged as the only feedback
                                // for a rejected change.
                                String msg = jsonObject1.getString("message");
                                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // A response that cannot be parsed is only printed, and the screen
                            // stays as it is.
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onFailure(Object reasonObj) {
                        // Every transport-level failure gets the same generic network toast,
                        // whatever reasonObj holds.
                        Toast.makeText(ResetPasswordActivity.this,"数据获取失败,请检查网络或重试~",Toast.LENGTH_SHORT).show();
                        System.out.println("aaaa" +reasonObj.toString());
                    }
                }));
    }

    /**
     * 重置密码成功弹窗
     */
    public void showSuccessWindow() {
        dialogsuccess = new AlertDialog.Builder(this, R.style.MyDialog2).create();
        dialogsuccess.show();
        //清除FLAG_ALT_FOCUSABLE_IM标志，使弹窗可以弹出软键盘
        dialogsuccess.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        //放到Show之后，否则会无效
        Window window = dialogsuccess.getWindow();
        // The window's content is replaced after show() with the custom success layout, so the
        // builder sets no title or buttons.
        window.setGravity(Gravity.CENTER);
        window.setContentView(R.layout.dialog_resetpassword_success);
        // Taps outside the dialog do not close it, but the back key can, because cancelable is
        // true.
        dialogsuccess.setCanceledOnTouchOutside(false);
        dialogsuccess.setCancelable(true);
        TextView tv_success= (TextView) window.findViewById(R.id.window_resetpassword_success);

        tv_success.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before finishAllActivity so it is not left attached to
                // an activity that is being finished.
                dialogsuccess.dismiss();
                //重置成功，关闭所有页面
                MyApplication.getInstance().finishAllActivity();

                // 创建事件对象，并发送
                EventBus.getDefault().post(new MainPgaeEvent(3,""));
            }
        });
    }
    /**
     * 重置密码失败弹窗
     */
    public void showFailWindow() {
        // Built the same way as the success dialog but with the failure layout; tapping its text
        // only dismisses it.
        dialogfail = new AlertDialog.Builder(this, R.style.MyDialog2).create();
        dialogfail.show();
        dialogfail.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // 放到Show之后，否则会无效
        Window window = dialogfail.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setContentView(R.layout.dialog_resetpassword_fail);
        dialogfail.setCanceledOnTouchOutside(false);
        dialogfail.setCancelable(true);
        TextView tv_fail= (TextView) window.findViewById(R.id.window_resetpassword_fail);

        tv_fail.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                dialogfail.dismiss();
            }
        });
    }
}
