/*
 * Collects a cardholder name, card number, bank and branch, checks them, and submits them to the
 * bankcard/addBankCard endpoint as an account of type 1. A TextWatcher on the card field fills the
 * bank field from the first six digits, using the lookup in AssetsBankInfo. onClick reads all four
 * fields on every click. On submit it checks name, card length, bank, branch length and special
 * characters in that order, stopping at the first failure, then calls addAccount. The response
 * handling, the password check against user/checkBankPassword and the two static-field dialogs
 * mirror the flow of the other add-account screen. They differ in the fields sent and in their own
 * dialog fields.
 */
package com.calverel.xiangpai.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.calverel.xiangpai.tools.FxcTools;
import com.calverel.xiangpai.utils.AssetsBankInfo;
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
 * 添加银行卡账号
 */
public class AddBankCardAccountActivity extends AliBaseActivity implements BaseActivity{

    private RelativeLayout addbank_back;//返回键
    private TextView addbank_submit;//提交
    private TextView tv_sendcodesuccess;//发送验证码
    private EditText addbank_name;//持卡人名
    private EditText addbank_cardno;//卡号
    private EditText addbank_bank;//银行
    private EditText addbank_zhihang;//支行

    private EditText addbank_phone;//手机号
    private EditText addbank_code;//验证码

    private String name;//姓名
    private String cardno;//卡号
    private String bank;//银行

    private String zhihang;//支行
    private String phone;//手机号
    private String code;//验证码

    /**
     * Static, so one reference is shared by all instances; showAddPsddDialog replaces it each
     * time.
     */
    private static AlertDialog dialogAddPSdd;
    /**
     * Rebuilt and overwritten by showAddPsdDialog; like the field above, it is static and outlives
     * any single activity.
     */
    private static AlertDialog dialogaddpsd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addbankcardaccount);
        initView();
        setListener();
        initData();
    }

    /**
     * 初始化
     */
    @Override
    public void initView() {
        // Passes this activity to the shared MyApplication instance before the views are looked
        // up.
        MyApplication.getInstance().addActivity(this);
        addbank_back = (RelativeLayout)findViewById(R.id.addbank_back);
        addbank_submit = (TextView)findViewById(R.id.addbank_submit);
        tv_sendcodesuccess = (TextView)findViewById(R.id.tv_sendcodesuccess);
        addbank_name = (EditText)findViewById(R.id.addbank_name);
        addbank_cardno = (EditText)findViewById(R.id.addbank_cardno);
        addbank_bank = (EditText)findViewById(R.id.addbank_bank);
        addbank_zhihang = (EditText) findViewById(R.id.addbank_zhihang);
    }
    /**
     * 设置监听
     */
    @Override
    public void setListener() {
        addbank_back.setOnClickListener(this);
        addbank_submit.setOnClickListener(this);

        // The watcher re-runs after every edit, so the bank field follows the card number as the
        // user types or deletes.
        addbank_cardno.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String cardStr = s.toString();
                // 根据卡号前6位识别所属银行
                if (cardStr.length() > 15 && cardStr.length() < 20) {
                    // Six digits always fit in an int. For example, "1234567890123456" gives
                    // bankId 123456. If any of the first six characters is not a digit,
                    // Integer.parseInt throws NumberFormatException, and nothing here catches it.
                    int bankId = Integer.parseInt(cardStr.substring(0, 6));
                    String nameOfBank = AssetsBankInfo.getNameOfBank(AddBankCardAccountActivity.this, bankId);
                    // Overwrites whatever is in the bank field on every edit while the length is
                    // in range, including text the user typed there.
                    addbank_bank.setText(nameOfBank);
                }
            }
        });
    }
    /**
     * 处理点击事件
     * @param view
     */
    @Override
    public void onClick(View view) {

        // All four fields are read and trimmed on every click, the back button included, before
        // the switch chooses an action.
        name = addbank_name.getText().toString().trim();
        cardno = addbank_cardno.getText().toString().trim();
        bank = addbank_bank.getText().toString().trim();
        zhihang = addbank_zhihang.getText().toString().trim();
        switch (view.getId()){
            case R.id.addbank_back://返回键
                finish();
                break;
            case R.id.addbank_submit://提交
                // After trimming, the name needs at least two characters, so a single character or
                // spaces alone are rejected.
                if (StringUtils.isEmpty(name)||name.length()<2){
                    Toast.makeText(getApplicationContext(),"请输入正确的姓名",Toast.LENGTH_SHORT).show();
                }else if (cardno.length()<15||cardno.length()>19) {
                    Toast.makeText(getApplicationContext(),"请输入正确的卡号信息",Toast.LENGTH_SHORT).show();
                }else if (bank.equals("未知银行")) {
                    Toast.makeText(getApplicationContext(),"请输入正确的卡号信息",Toast.LENGTH_SHORT).show();
                }else if (zhihang.length()<4) {
                    Toast.makeText(getApplicationContext(),"请输入正确的支行信息",Toast.LENGTH_SHORT).show();
                }
                else {
                    // FxcTools.isSpecialChar runs only on a branch that already passed the length
                    // check; a true result blocks submission.
                    if (FxcTools.isSpecialChar(zhihang)==true) {
                        Toast.makeText(getApplicationContext(),"支行信息包含特殊符号，请修正后提交",Toast.LENGTH_SHORT).show();
                    }else {
                        // phone and code are forwarded, but addAccount does not put either into
                        // the request.
                        addAccount(name,cardno,bank,phone,code,zhihang);
                    }
                }
                break;
        }
    }

    /**
     * 添加银行卡账号
     */
    private void addAccount(String name,String cardno,String bank,String phone,String code,String zhihang) {
        // The analytics event is logged once per submit attempt, before the network call.
        MobclickAgent.onEvent(this, "add_bank_cards");
        String url = Constants.BASE_IP+"bankcard/addBankCard";
        RequestParams params = new RequestParams();
        params.put("token", MyApplication.getInstance().getUserInfo().getToken());
        // bankname comes from the bank field, so it is either the lookup result or the user's own
        // text.
        params.put("bankname",bank);
        params.put("name", name);
        params.put("cardid", cardno);
        // Only this screen sends branchName; it carries the trimmed branch text that passed both
        // branch checks.
        params.put("branchName", zhihang);
        // Type "1" separates this entry from the other add-account screen, which posts type "0" to
        // the same endpoint.
        params.put("type", "1");
        // The result comes back through the listener below, not as a return value; onSuccess
        // parses the body and onFailure shows a toast.
        CommonOkHttpClient.post(CommonRequest.createPostRequest(url, params),
                new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                try {

                    // A body without a boolean success key throws JSONException, which is only
                    // printed, leaving the form on screen.
                    JSONObject bean = new JSONObject(responseObj.toString());
                    Log.d("LoginActivity", "onSuccess: "+bean.toString());
                    Boolean success = bean.getBoolean("success");
                    if (success) {
                        Intent intent =  new Intent(AddBankCardAccountActivity.this, MyAccountActivity.class);
                        // With CLEAR_TOP, an existing MyAccountActivity is brought to the front
                        // and the activities above it are removed. finish() then closes this form
                        // too.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }else {
                        // Shows the server's message for a rejected card; if the key is missing,
                        // control goes to the catch block.
                        String message = bean.getString("message");
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Object reasonObj) {
                Toast.makeText(AddBankCardAccountActivity.this,"数据获取失败~",Toast.LENGTH_SHORT).show();
            }
        }));
    }
    /**
     * 显示设置提现密码提示的对话框
     */
    public void showAddPsdDialog() {
        // Creates a fresh dialog on each call, replacing the static reference without dismissing
        // the earlier one.
        dialogaddpsd = new AlertDialog.Builder(this, R.style.MyDialog2).create();
        dialogaddpsd.show();
        dialogaddpsd.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);//使软键盘可以弹出
        Window window = dialogaddpsd.getWindow();
        window.setGravity(Gravity.CENTER);
        // The layout is set after show(), and both buttons are found in that window, so
        // dialog_gosetwdpsd must contain both ids.
        window.setContentView(R.layout.dialog_gosetwdpsd);
        dialogaddpsd.setCanceledOnTouchOutside(false);//设置除了对话框以外的地方不能dismiss
        // Outside taps cannot close it, but the back key still cancels it.
        dialogaddpsd.setCancelable(true);
        TextView window_gosetpsd_sure = (TextView) window.findViewById(R.id.window_gosetpsd_sure);
        TextView window_gosetpsd_cancel = (TextView) window.findViewById(R.id.window_gosetpsd_cancel);
        window_gosetpsd_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogaddpsd.dismiss();
                Intent intent = new Intent(AddBankCardAccountActivity.this, SetWDPasswordActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        // Here cancel also sends the user to MyAccountActivity and closes the form; in
        // showAddPsddDialog, cancel only dismisses.
        window_gosetpsd_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogaddpsd.dismiss();
                Intent intent = new Intent(AddBankCardAccountActivity.this, MyAccountActivity.class);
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
        // Sends only the token; the reply decides whether a prompt is shown or the user goes back
        // to the account list.
        String url = Constants.BASE_IP + "user/checkBankPassword";
        RequestParams params = new RequestParams();
        params.put("token", MyApplication.getInstance().getUserInfo().getToken());
        CommonOkHttpClient.post(CommonRequest.createPostRequest(url, params), new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {

                try {
                    JSONObject bean = new JSONObject(responseObj.toString());
                    JSONObject status = bean.getJSONObject("status");
                    // Reading into code1 leaves the outer code field untouched and still visible
                    // inside this callback.
                    int code1 = status.getInt("code");
                    // Any code other than 3301, error codes included, takes the else branch and
                    // leads to MyAccountActivity.
                    if (code1 == 3301) { // 未设置提现密码
                        showAddPsddDialog();
                    } else { // 已经设置提现密码
                        Intent intent = new Intent(AddBankCardAccountActivity.this, MyAccountActivity.class);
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
                Toast.makeText(AddBankCardAccountActivity.this, "数据获取失败~", Toast.LENGTH_SHORT).show();
                // Also prints the reason to standard output; reasonObj is dereferenced, so a null
                // reason would throw here.
                System.out.println("aaaa"+reasonObj.toString());
            }
        }));
    }
    /**
     * 显示未设置提现密码提示的对话框
     */
    public void showAddPsddDialog() {
        // Same construction as showAddPsdDialog but with the dialog_checkissetpsd layout and its
        // own static field.
        dialogAddPSdd = new AlertDialog.Builder(this, R.style.MyDialog2).create();
        dialogAddPSdd.show();
        dialogAddPSdd.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);//使软键盘可以弹出
        Window window = dialogAddPSdd.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setContentView(R.layout.dialog_checkissetpsd);
        dialogAddPSdd.setCanceledOnTouchOutside(false);//设置除了对话框以外的地方不能dismiss
        dialogAddPSdd.setCancelable(true);
        TextView window_gosetpsd_sure = (TextView) window.findViewById(R.id.window_gosetpsd_sure);
        TextView window_gosetpsd_cancel = (TextView) window.findViewById(R.id.window_gosetpsd_cancel);
        // Confirm opens SetWDPasswordActivity with CLEAR_TOP and finishes this form.
        window_gosetpsd_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogAddPSdd.dismiss();
                Intent intent = new Intent(AddBankCardAccountActivity.this, SetWDPasswordActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        // Cancel only closes the dialog, so the user stays on the form with the entered card data.
        window_gosetpsd_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogAddPSdd.dismiss();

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
