/*
 * Collects a holder name and an account number, then submits them to the bankcard/addBankCard
 * endpoint as an account of type 0. onClick reads both fields on every click and checks them on
 * submit. It then calls addAccount, which posts the form with the user's token through
 * CommonOkHttpClient. On success it returns to MyAccountActivity with FLAG_ACTIVITY_CLEAR_TOP;
 * otherwise it shows the server's message. checkisSetPSd asks user/checkBankPassword whether a
 * withdrawal password exists and then either shows the dialog from showAddPsddDialog or goes to
 * MyAccountActivity. The two dialogs live in static fields, so they are shared by every instance
 * of the class.
 */
package com.calverel.xiangpai.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import com.okhttp.CommonOkHttpClient;
import com.okhttp.listener.DisposeDataHandle;
import com.okhttp.listener.DisposeDataListener;
import com.okhttp.request.CommonRequest;
import com.okhttp.request.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加支付宝账号
 */
public class AddAliPayAccountActivity extends AliBaseActivity implements BaseActivity{


    private RelativeLayout addaliaccount_back;//返回键

    private TextView addali_submit;//提交
    private TextView tv_sendcodesuccess;//发送验证码

    private EditText addali_name;//输入姓名
    private EditText addali_account;//输入账号
    private EditText addali_phone;//输入手机号
    private EditText addali_code;//输入验证码

    private String name;//姓名
    private String account;//支付宝账号
    private String phone;//手机号
    private String code;//验证码

    /**
     * Static, so it outlives any one activity instance; showAddPsddDialog overwrites it each time
     * it builds a new dialog.
     */
    private static AlertDialog dialogAddPSd;
    /**
     * Static like the field above; showAddPsdDialog replaces it on every call and does not dismiss
     * the earlier dialog.
     */
    private static AlertDialog dialogaddpsd;
    /**
     * Set in initView; addAccount uses it as the context for the analytics event.
     */
    private Context mContext;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addaliaccount);
        initView();
        setListener();
        initData();
    }

    /**
     * 初始化
     */
    @Override
    public void initView() {
        mContext = this;
        MyApplication.getInstance().addActivity(this);
        addaliaccount_back = (RelativeLayout)findViewById(R.id.addaliaccount_back);
        addali_submit = (TextView)findViewById(R.id.addali_submit);
        addali_name = (EditText)findViewById(R.id.addali_name);
        addali_account = (EditText)findViewById(R.id.addali_account);
        tv_sendcodesuccess = (TextView)findViewById(R.id.tv_sendcodesuccess);
    }
    /**
     *设置监听
     */
    @Override
    public void setListener() {
        addaliaccount_back.setOnClickListener(this);
        addali_submit.setOnClickListener(this);
    }
    /**
     * 处理点击事件
     * @param view
     */
    @Override
    public void onClick(View view) {
        //获得用户输入信息
        name = addali_name.getText().toString().trim();
        // Both fields are read on every click, the back button included, so the switch always sees
        // the latest trimmed text.
        account = addali_account.getText().toString().trim();

        switch (view.getId()){
            case R.id.addaliaccount_back://返回键
                finish();
                break;
            case R.id.addali_submit://提交
                // StringUtils.isEmpty is true for null and for "". Because trim ran first, a name
                // typed as "   " becomes "" and is rejected here.
                if (StringUtils.isEmpty(name)) {
                    Toast.makeText(getApplicationContext(),"请输入正确的会员名",Toast.LENGTH_SHORT).show();
                }else if (StringUtils.isEmpty(account)) {
                    Toast.makeText(getApplicationContext(),"请输入正确的账号信息",Toast.LENGTH_SHORT).show();
                }else {
                        // phone and code are passed along, but addAccount never puts them into the
                        // request parameters.
                        addAccount(name,account,phone,code);

                }
                break;
        }
    }

    /**
     * 添加支付宝收款账号
     * @param name
     * @param account
     * @param phone
     * @param code
     */
    private void addAccount(String name, String account, String phone, String code) {
        // The analytics event is logged before the request, so it counts attempts whether or not
        // the server accepts them.
        MobclickAgent.onEvent(mContext, "add_alipay");
        // The bank-card screen posts to this same endpoint; the two screens differ in the type
        // value, "0" here and "1" there, and in the fixed bank name sent below.
        String url = Constants.BASE_IP + "bankcard/addBankCard";
        RequestParams params = new RequestParams();
        // getUserInfo() is used without a null check, so a logged-in user must be present when the
        // form is submitted.
        params.put("token", MyApplication.getInstance().getUserInfo().getToken());
        params.put("bankname", "支付宝");
        params.put("name", name);
        params.put("cardid", account);
        params.put("type", "0");
        // The result is handled in the listener callbacks, not in a return value. onSuccess gets
        // the response body, and onFailure gets the failure reason.
        CommonOkHttpClient.post(CommonRequest.createPostRequest(url, params), new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                try {
                    // If the body is not valid JSON or has no boolean success key, a JSONException
                    // is thrown. It is only printed, and the screen stays as it is.
                    JSONObject bean = new JSONObject(responseObj.toString());
                    Log.d("LoginActivity", "onSuccess: " + bean.toString());
                    Boolean success = bean.getBoolean("success");
                    if (success) {
                        Intent intent = new Intent(AddAliPayAccountActivity.this, MyAccountActivity.class);
                        // CLEAR_TOP finds an existing MyAccountActivity in the task and removes
                        // the activities above it instead of stacking a second copy. finish() also
                        // closes this form.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    } else {
                        // Shows the server's message text unchanged; if the message key is
                        // missing, control goes to the JSONException handler instead.
                        String message = bean.getString("message");
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Object reasonObj) {
                Toast.makeText(AddAliPayAccountActivity.this, "数据获取失败~", Toast.LENGTH_SHORT).show();
            }
        }));
    }

    /**
     * 显示设置提现密码提示的对话框
     */
    public void showAddPsdDialog() {
        // Builds a new dialog on every call with the MyDialog2 style.
        dialogaddpsd = new AlertDialog.Builder(this, R.style.MyDialog2).create();
        dialogaddpsd.show();
        dialogaddpsd.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);//使软键盘可以弹出
        Window window = dialogaddpsd.getWindow();
        window.setGravity(Gravity.CENTER);
        // The custom layout is set on the window after show(). The two buttons are then looked up
        // in that window, so their ids must exist in dialog_gosetwdpsd.
        window.setContentView(R.layout.dialog_gosetwdpsd);
        dialogaddpsd.setCanceledOnTouchOutside(false);//设置除了对话框以外的地方不能dismiss
        // Outside taps cannot close the dialog, but the back key still cancels it.
        dialogaddpsd.setCancelable(true);
        TextView window_gosetpsd_sure = (TextView) window.findViewById(R.id.window_gosetpsd_sure);
        TextView window_gosetpsd_cancel = (TextView) window.findViewById(R.id.window_gosetpsd_cancel);
        // Confirm leads to SetWDPasswordActivity and closes this form, so the user does not come
        // back here after setting the password.
        window_gosetpsd_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogaddpsd.dismiss();
                Intent intent = new Intent(AddAliPayAccountActivity.this, SetWDPasswordActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        // In this dialog cancel also leaves the form for MyAccountActivity; in showAddPsddDialog,
        // cancel only dismisses.
        window_gosetpsd_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogaddpsd.dismiss();
                Intent intent = new Intent(AddAliPayAccountActivity.this, MyAccountActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

    }

    /**
     * 检查用户是否设置提现密码
     */
    private void checkisSetPSd() {
        // Sends only the token; the server's reply decides which screen comes next.
        String url = Constants.BASE_IP + "user/checkBankPassword";
        RequestParams params = new RequestParams();
        params.put("token", MyApplication.getInstance().getUserInfo().getToken());
        CommonOkHttpClient.post(CommonRequest.createPostRequest(url, params), new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                try {
                    JSONObject bean = new JSONObject(responseObj.toString());
                    // Reads a nested status.code, unlike addAccount, which reads a top-level
                    // success flag.
                    JSONObject status = bean.getJSONObject("status");
                    int code = status.getInt("code");
                    // Every code other than 3301, error codes included, takes the else branch and
                    // goes on to MyAccountActivity.
                    if (code == 3301) { // 未设置提现密码
                        showAddPsddDialog();
                    } else { // 已经设置提现密码
                        Intent intent = new Intent(AddAliPayAccountActivity.this, MyAccountActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                Toast.makeText(AddAliPayAccountActivity.this, "数据获取失败~", Toast.LENGTH_SHORT).show();
                // Also prints the failure reason to standard output; reasonObj is dereferenced, so
                // a null reason would throw here.
                System.out.println("aaaa"+reasonObj.toString());
            }
        }));
    }

    /**
     * 显示未设置提现密码提示的对话框
     */
    public void showAddPsddDialog() {
        // Same setup as showAddPsdDialog but with the dialog_checkissetpsd layout and its own
        // static field.
        dialogAddPSd = new AlertDialog.Builder(this, R.style.MyDialog2).create();
        dialogAddPSd.show();
        dialogAddPSd.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);//使软键盘可以弹出
        Window window = dialogAddPSd.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setContentView(R.layout.dialog_checkissetpsd);
        dialogAddPSd.setCanceledOnTouchOutside(false);//设置除了对话框以外的地方不能dismiss
        dialogAddPSd.setCancelable(true);
        TextView window_gosetpsd_sure = (TextView) window.findViewById(R.id.window_gosetpsd_sure);
        TextView window_gosetpsd_cancel = (TextView) window.findViewById(R.id.window_gosetpsd_cancel);
        // Confirm behaves like the other dialog: it opens SetWDPasswordActivity with CLEAR_TOP and
        // finishes this form.
        window_gosetpsd_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogAddPSd.dismiss();
                Intent intent = new Intent(AddAliPayAccountActivity.this, SetWDPasswordActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        // Cancel only closes the dialog, leaving the user on this form with the input intact.
        window_gosetpsd_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogAddPSd.dismiss();
            }
        });
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {

    }

}
