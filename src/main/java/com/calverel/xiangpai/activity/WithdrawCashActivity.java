/*
 * Lets the user withdraw wallet balance to a bound account. onCreate shows the balance and starts
 * a chain of server calls: checkisCertify, then getData to list bound accounts, then
 * checkisSetPSd. Each step can stop the flow with a dialog for certification, adding an account,
 * or setting a password. On submit the amount is checked against the shown balance and the minimum
 * of 8, and a pay-password dialog opens; confirming it posts the withdrawal through addWithDraw.
 * The field bciid holds the target account and is shared by getData, onActivityResult and the
 * password confirm callback.
 */
package com.calverel.xiangpai.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.View.DialogWidget;
import com.calverel.xiangpai.View.PayPasswordView;
import com.calverel.xiangpai.base.AliBaseActivity;
import com.calverel.xiangpai.base.BaseActivity;
import com.calverel.xiangpai.base.Constants;
import com.calverel.xiangpai.base.MyApplication;
import com.calverel.xiangpai.tools.FxcTools;
import com.lidroid.xutils.util.LogUtils;
import com.okhttp.CommonOkHttpClient;
import com.okhttp.listener.DisposeDataHandle;
import com.okhttp.listener.DisposeDataListener;
import com.okhttp.request.CommonRequest;
import com.okhttp.request.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the click listener for its own views, so onClick handles every tappable control.
 * onCreate calls the three BaseActivity setup methods in a fixed order.
 */
public class WithdrawCashActivity extends AliBaseActivity implements BaseActivity {

    private RelativeLayout withdrawcash_back;
    private TextView tv_withdrawcash_submit;
    private EditText et_withdraw_money;
    private DialogWidget mDialogWidget;//弹出框
    private TextView wd_account_name;
    private TextView wd_account_account;
    private TextView wd_money;
    private ImageView img_what;
    private LinearLayout frg_account;
    /**
     * This value is used both as the request code and as the expected result code.
     * onActivityResult accepts picker data only when SelectAccountActivity also returns 5.
     */
    public static final int SELECTACCOUNT_CODE = 5;
    private ImageView img_account;

    /**
     * This id is sent as "bciid" with the withdrawal. It is set either by getData from the server
     * list or by onActivityResult after the user picks an account, and it stays null until one of
     * them runs.
     */
    private String bciid;//绑定账户的id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawcash);
        // initView must run before setListener because the listeners attach to the fields it looks
        // up. Both must run before initData, whose network callbacks write into those views.
        initView();
        setListener();
        initData();

    }

    @Override
    public void initView() {
        // Registers this screen in the application's activity list.
        MyApplication.getInstance().addActivity(this);
        withdrawcash_back = (RelativeLayout) findViewById(R.id.withdrawcash_back);
        tv_withdrawcash_submit = (TextView) findViewById(R.id.tv_withdrawcash_submit);
        wd_account_name = (TextView) findViewById(R.id.wd_account_name);
        wd_account_account = (TextView) findViewById(R.id.wd_account_account);
        wd_money = (TextView) findViewById(R.id.wd_money);
        img_what = (ImageView) findViewById(R.id.img_what);

        et_withdraw_money = (EditText) findViewById(R.id.et_withdraw_money);
        frg_account = (LinearLayout) findViewById(R.id.frg_account);
        img_account = (ImageView) findViewById(R.id.img_account);

        DecimalFormat df = new DecimalFormat("######0.00", new DecimalFormatSymbols(Locale.US));//控制后面两位小数
        // Formats the balance with at least one integer digit and exactly two decimals, with a
        // decimal point in every locale. For example, 0.5 shows as "0.50". The submit check later
        // parses this text.
        String daoshu01 = df.format(MyApplication.getInstance().getUserInfo().getMoney());
        // The submit check reads the available balance back from this TextView instead of from the
        // user info.
        wd_money.setText(daoshu01);
    }

    @Override
    public void setListener() {
        withdrawcash_back.setOnClickListener(this);
        tv_withdrawcash_submit.setOnClickListener(this);
        frg_account.setOnClickListener(this);
        img_what.setOnClickListener(this);
    }

    @Override
    public void initData() {

        checkisCertify();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the clicked view; ids not listed here are ignored.
        switch (v.getId()) {
            case R.id.withdrawcash_back:
            /*点击返回*/
                finish();
                break;
            case R.id.tv_withdrawcash_submit:
            /*点击提交*/
                if (et_withdraw_money.getText().toString().equals("")) {
                    Toast.makeText(this, "请输入提现金额", Toast.LENGTH_SHORT).show();
                } else if (!FxcTools.isNumeric(et_withdraw_money.getText().toString())) {
                    Toast.makeText(this, "请输入有效的提现金额", Toast.LENGTH_SHORT).show();
                } else {
                    // Both amounts are parsed as doubles. With a balance of "20.00": input 25 is
                    // rejected as too large, 5 is rejected as below 8, and 8 or 20 pass, because
                    // neither limit rejects an equal value.
                    Double availableCash = Double.valueOf(wd_money.getText().toString());
                    Double withSum = Double.valueOf(et_withdraw_money.getText().toString());
                    if (withSum > availableCash) {
                        Toast.makeText(this, "提现金额不可以大于可用金额", Toast.LENGTH_SHORT).show();
                    } else if (withSum < 8) {
                        Toast.makeText(this, "提现金额不能小于8元", Toast.LENGTH_SHORT).show();
                    } else {
                        //这里开始提现逻辑
                        mDialogWidget = new DialogWidget(this, getDecorViewDialog());
                        mDialogWidget.show();
                    }
                }
                break;
            case R.id.frg_account:
                Intent accountIntent = new Intent();
                accountIntent.setClass(WithdrawCashActivity.this, SelectAccountActivity.class);
                // The chosen account comes back in onActivityResult.
                startActivityForResult(accountIntent, SELECTACCOUNT_CODE);
                break;
            case R.id.img_what:
                Intent intent = new Intent(this, CommonWebViewActivity.class);
                intent.putExtra("tasktype", "提现说明");
                startActivity(intent);
                break;
        }
    }

    /**
     * 支付密码输入视图
     */
    protected View getDecorViewDialog() {
        //对话框
        PayPasswordView payPasswordView = PayPasswordView.getInstance(et_withdraw_money.getText().toString(), this, new PayPasswordView.OnPayListener() {
            @Override
            public void onSurePay(String password) {

                //1.关闭对话框
                mDialogWidget.dismiss();
                // The field is cleared after dismiss, and each submit builds a new DialogWidget.
                mDialogWidget = null;

                // The amount is read again from the edit text at confirm time rather than reused
                // from the value given to getInstance.
                String withSum = et_withdraw_money.getText().toString();
                addWithDraw(bciid, withSum, password);

            }

            @Override
            public void onCancelPay() {
                //1.关闭对话框
                mDialogWidget.dismiss();
                mDialogWidget = null;
                // Cancelling sends no request; only a toast is shown.
                Toast.makeText(getApplicationContext(), "交易已取消", Toast.LENGTH_SHORT).show();
            }

        });
        // The returned view becomes the content of the DialogWidget built in onClick.
        View view = payPasswordView.getView();
        return view;
    }

    /**
     * Posts the withdrawal with the login token, the account id, the amount text and the entered
     * password. If "success" is true, the success dialog opens. Otherwise the server message is
     * toasted, and statusCode 3303 also opens the certification dialog. A reply that fails to
     * parse is only printed, and the user sees nothing.
     */
    protected void addWithDraw(String bciid, String sum, String password) {
        // The analytics event is recorded before the request, whatever its outcome.
        MobclickAgent.onEvent(this, "confirm_cash");
        String ip = Constants.BASE_IP + "withDraw/appAddWithDraw";
        RequestParams params = new RequestParams();
        params.put("token", MyApplication.getInstance().getUserInfo().getToken());
        params.put("bciid", bciid);
        params.put("sum", sum);
        params.put("bankpassword", password);
        CommonOkHttpClient.post(CommonRequest.createPostRequest(ip, params),
                new DisposeDataHandle(new DisposeDataListener() {
                    @Override
                    public void onSuccess(Object responseObj) {
                        LogUtils.e(responseObj.toString());
                        try {
                            JSONObject jsonObject = new JSONObject(responseObj.toString());
                            // getBoolean throws JSONException if "success" is missing or not a
                            // boolean, which lands in the catch below.
                            Boolean code = jsonObject.getBoolean("success");
                            if (code == true) {
                                showWindow();
                            } else {
                                // "message" is read before "statusCode", so if "message" is
                                // missing no toast appears at all.
                                String count = jsonObject.getString("message");
                                int statusCode = jsonObject.getInt("statusCode");
                                if (statusCode == 3303) {
                                    Toast.makeText(getApplicationContext(), count, Toast.LENGTH_SHORT).show();
                                    showNeedCertifyDialog();
                                } else {
                                    Toast.makeText(getApplicationContext(), count, Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Object reasonObj) {
                        // A transport failure only toasts; the screen and its inputs stay as they
                        // are.
                        Toast.makeText(WithdrawCashActivity.this, "数据获取失败,请检查网络或重试~", Toast.LENGTH_SHORT).show();
                        System.out.println("aaaa" + reasonObj.toString());
                    }
                }));
    }

    /**
     * This field is static, so it is shared by every instance of the activity.
     */
    private static AlertDialog dialogsuccess;

    /**
     * Shows the withdrawal-success dialog. Its button dismisses the dialog, returns to
     * MyWalletActivity with CLEAR_TOP and finishes this screen.
     */
    public void showWindow() {
        dialogsuccess = new AlertDialog.Builder(this, R.style.MyDialog2).create();
        dialogsuccess.show();
        // show() runs before the window content is set because AlertDialog installs its own
        // content when first shown, which would replace a layout set earlier. Clearing
        // FLAG_ALT_FOCUSABLE_IM lets the dialog window take input method focus.
        dialogsuccess.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        Window window = dialogsuccess.getWindow();
        window.setGravity(Gravity.CENTER);//居中显示
        window.setContentView(R.layout.dialog_withdraw_success);
        dialogsuccess.setCanceledOnTouchOutside(false);//点击非dialog区域dialog不消失
        // The back key can close the dialog, but a touch outside it cannot.
        dialogsuccess.setCancelable(true);
        TextView withdraw_success = (TextView) window.findViewById(R.id.window_withdraw_success);

        withdraw_success.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogsuccess.dismiss();
                Intent intent = new Intent(WithdrawCashActivity.this, MyWalletActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//清除栈中位于其上的界面
                startActivity(intent);
                WithdrawCashActivity.this.finish();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both codes must equal 5; any other result, such as a plain back press, leaves the
        // current account unchanged.
        if (requestCode == SELECTACCOUNT_CODE && resultCode == SELECTACCOUNT_CODE) {
            if (data != null && data.getExtras() != null) {
                Bundle bundleData = data.getExtras();
                String bankname = bundleData.getString("bankname");
                String bankaccount = bundleData.getString("bankaccount");
                // The picked account replaces any account chosen earlier by getData.
                bciid = bundleData.getString("bciid");
                String type = bundleData.getString("type");
                wd_account_name.setText(bankname);

                // The "type" extra must be present, because a null type would throw here. Type "0"
                // shows the Alipay icon and the full account text; any other type is shown as a
                // bank card.
                if (type.equals("0")) {
                    img_account.setImageResource(R.drawable.alipay);
                } else {
                    img_account.setImageResource(R.drawable.bankcard);
                    // This masking needs at least four characters in the account text. For
                    // example, "6222001234567890" becomes "尾号为7890的银行卡".
                    bankaccount = "尾号为" + bankaccount.substring(bankaccount.length() - 4, bankaccount.length()) + "的银行卡";
                }
                wd_account_account.setText(bankaccount);
            }

        }
        // The super call runs for every request code, including codes this screen does not handle.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Lists the user's bound accounts. An empty list opens the add-account dialog. Otherwise
     * checkisSetPSd runs, and one account is preselected: the first with type 0 if any exists,
     * else the first entry.
     */
    private void getData() {
        String ip = Constants.BASE_IP + "bankcard/listBankCardByUid";
        RequestParams params = new RequestParams();
        params.put("token", MyApplication.getInstance().getUserInfo().getToken());
        CommonOkHttpClient.post(CommonRequest.createPostRequest(ip, params),
                new DisposeDataHandle(new DisposeDataListener() {
                    @Override
                    public void onSuccess(Object responseObj) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseObj.toString());
                            Boolean code = jsonObject.getBoolean("success");
                            if (code == true) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                int length = jsonArray.length();
                                if (length == 0) {
                                    //说明没有绑定账号
                                    showAddAccountDialog();
                                } else {
                                    // The password check is only reached when at least one account
                                    // exists, so a user with no account never sees the
                                    // set-password dialog.
                                    checkisSetPSd();
                                }

                                if (length > 0) {
                                    boolean flag = false;
                                    // The first type-0 entry wins, and break stops the scan. With
                                    // types [1, 0, 0], index 1 is chosen.
                                    for (int i = 0; i < length; i++) {
                                        JSONObject object = jsonArray.getJSONObject(i);
                                        int type = object.getInt("type");
                                        // Converting type to a String and comparing with "0" gives
                                        // the same result as type == 0.
                                        if (String.valueOf(type).equals("0")) {
                                            String cardid = object.getString("cardid");
                                            String bankname = object.getString("bankname");
                                            bciid = String.valueOf(object.getInt("bciid"));

                                            wd_account_name.setText(bankname);
                                            wd_account_account.setText(cardid);
                                            img_account.setImageResource(R.drawable.alipay);
                                            flag = true;
                                            break;
                                        }
                                    }
                                    Log.d("TAG", "onSuccess: " + flag);
                                    // This fallback runs only when no entry has type 0, and it
                                    // always uses index 0.
                                    if (flag == false) {
                                        JSONObject object = jsonArray.getJSONObject(0);
                                        String cardid = object.getString("cardid");
                                        String bankname = object.getString("bankname");
                                        bciid = String.valueOf(object.getInt("bciid"));

                                        String type = String.valueOf(object.getInt("type"));

                                        // Only type 1 is masked to its last four digits. Any other
                                        // non-zero type shows the full cardid with the bank-card
                                        // icon.
                                        if (type.equals("1")) {
                                            cardid = "尾号为" + cardid.substring(cardid.length() - 4, cardid.length()) + "的银行卡";
                                        }

                                        wd_account_name.setText(bankname);
                                        wd_account_account.setText(cardid);
                                        if (type.equals("0")) {
                                            img_account.setImageResource(R.drawable.alipay);
                                        } else {
                                            img_account.setImageResource(R.drawable.bankcard);
                                        }
                                    }
                                }
                            } else {
                                // When "success" is false the list is not read, and only the
                                // server message is shown.
                                String count = jsonObject.getString("message");
                                Toast.makeText(getApplicationContext(), count, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Object reasonObj) {
                        Toast.makeText(WithdrawCashActivity.this, "数据获取失败,请检查网络或重试~", Toast.LENGTH_SHORT).show();
                        System.out.println("aaaa" + reasonObj.toString());
                    }
                }));
    }

    private static AlertDialog dialogAddAccount;

    /**
     * Asks the user to bind an account. Confirm opens MyAccountActivity and finishes this screen.
     * Cancel returns to MyWalletActivity with CLEAR_TOP and finishes.
     */
    public void showAddAccountDialog() {
        // An answer that arrives after the user left shows nothing.
        if (isFinishing()) {
            return;
        }
        dialogAddAccount = new AlertDialog.Builder(this, R.style.MyDialog2).create();
        dialogAddAccount.show();
        dialogAddAccount.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        Window window = dialogAddAccount.getWindow();
        window.setGravity(Gravity.CENTER);//居中显示
        window.setContentView(R.layout.dialog_addaccount);
        dialogAddAccount.setCanceledOnTouchOutside(false);//点击非dialog区域dialog不消失
        dialogAddAccount.setCancelable(true);
        TextView addaccount_sure = (TextView) window.findViewById(R.id.window_addaccount_sure);
        TextView addaccount_cancel = (TextView) window.findViewById(R.id.window_addaccount_cancel);

        addaccount_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WithdrawCashActivity.this, MyAccountActivity.class);
                startActivity(intent);
                WithdrawCashActivity.this.finish();
            }
        });

        addaccount_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogAddAccount.dismiss();
                Intent intent = new Intent(WithdrawCashActivity.this, MyWalletActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//清除栈中位于其上的界面
                startActivity(intent);
                WithdrawCashActivity.this.finish();
            }
        });

    }

    /**
     * Posts to the same endpoint as checkisCertify but reads the status differently. 3301 opens
     * the set-password dialog, 3303 opens the certification dialog, and 100005 toasts the message
     * and finishes. Any other status does nothing, which leaves the screen ready for submit.
     */
    private void checkisSetPSd() {
        String ip = Constants.BASE_IP + "user/checkBankPassword";
        RequestParams params = new RequestParams();
        params.put("token", MyApplication.getInstance().getUserInfo().getToken());
        CommonOkHttpClient.post(CommonRequest.createPostRequest(ip, params),
                new DisposeDataHandle(new DisposeDataListener() {
                    @Override
                    public void onSuccess(Object responseObj) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseObj.toString());
                            int statusCode = jsonObject.getInt("statusCode");
                            if (statusCode == 3301) {
                                showAddPsdDialog();
                            } else if (statusCode == 3303) {
                                showNeedCertifyDialog();
                            } else if (statusCode == 100005) {
                                String count = jsonObject.getString("message");
                                Toast.makeText(WithdrawCashActivity.this, count, Toast.LENGTH_LONG).show();
                                // The long toast is created before finish(), so the message is
                                // still seen after the screen closes.
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Object reasonObj) {
                        Toast.makeText(WithdrawCashActivity.this, "数据获取失败,请检查网络或重试~", Toast.LENGTH_SHORT).show();
                        System.out.println("aaaa" + reasonObj.toString());
                    }
                }));

    }

    /*
    *
    * 检测是否通过实名认证
    * */
    private void checkisCertify() {

        // This is the first call in the setup chain. A status of 3303 or 100005 stops the chain
        // here. Any other status, 3301 included, moves on to getData, so the set-password prompt
        // comes later from checkisSetPSd.
        String ip = Constants.BASE_IP + "user/checkBankPassword";
        RequestParams params = new RequestParams();
        params.put("token", MyApplication.getInstance().getUserInfo().getToken());
        CommonOkHttpClient.post(CommonRequest.createPostRequest(ip, params),
                new DisposeDataHandle(new DisposeDataListener() {
                    @Override
                    public void onSuccess(Object responseObj) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseObj.toString());
                            int statusCode = jsonObject.getInt("statusCode");
                            if (statusCode == 3303) {
                                showNeedCertifyDialog();
                            } else if (statusCode == 100005) {
                                String count = jsonObject.getString("message");
                                Toast.makeText(WithdrawCashActivity.this, count, Toast.LENGTH_LONG).show();
                                finish();
                            } else {
                                // getData runs only after this reply has arrived, so the account
                                // list is never requested in parallel with this check.
                                getData();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Object reasonObj) {
                        // If this first request fails, getData never runs, so no account is
                        // preselected and bciid stays null.
                        Toast.makeText(WithdrawCashActivity.this, "数据获取失败,请检查网络或重试~", Toast.LENGTH_SHORT).show();
                        System.out.println("aaaa" + reasonObj.toString());
                    }
                }));

    }

    private static AlertDialog dialogNeedCertify;

    /**
     * Asks the user to complete identity certification. Both buttons dismiss the dialog and finish
     * this screen; confirm first opens IDCertificationActivity.
     */
    private void showNeedCertifyDialog() {
        // An answer that arrives after the user left shows nothing.
        if (isFinishing()) {
            return;
        }
        dialogNeedCertify = new AlertDialog.Builder(this, R.style.MyDialog2).create();
        dialogNeedCertify.show();
        dialogNeedCertify.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        Window window = dialogNeedCertify.getWindow();
        window.setGravity(Gravity.CENTER);//居中显示
        window.setContentView(R.layout.dialog_needcertify);
        dialogNeedCertify.setCanceledOnTouchOutside(false);//点击非dialog区域dialog不消失
        dialogNeedCertify.setCancelable(true);
        TextView certify_sure = (TextView) window.findViewById(R.id.certify_sure);
        TextView certify_cancel = (TextView) window.findViewById(R.id.certify_cancel);

        certify_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogNeedCertify.dismiss();
                Intent intent = new Intent(WithdrawCashActivity.this, IDCertificationActivity.class);
                startActivity(intent);
                WithdrawCashActivity.this.finish();
            }
        });

        // Cancel also closes the screen, so an uncertified user cannot stay on it.
        certify_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogNeedCertify.dismiss();
                WithdrawCashActivity.this.finish();
            }
        });

    }

    private static AlertDialog dialogAddPSd;

    /**
     * Asks the user to set a withdrawal password. Confirm opens SetWDPasswordActivity with
     * CLEAR_TOP and finishes this screen.
     */
    public void showAddPsdDialog() {
        // An answer that arrives after the user left shows nothing.
        if (isFinishing()) {
            return;
        }
        dialogAddPSd = new AlertDialog.Builder(this, R.style.MyDialog2).create();
        dialogAddPSd.show();
        dialogAddPSd.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        Window window = dialogAddPSd.getWindow();
        window.setGravity(Gravity.CENTER);//居中显示
        window.setContentView(R.layout.dialog_checkissetpsd);
        dialogAddPSd.setCanceledOnTouchOutside(false);//点击非dialog区域dialog不消失
        dialogAddPSd.setCancelable(true);
        TextView tv_sure = (TextView) window.findViewById(R.id.window_gosetpsd_sure);
        TextView tv_cancel = (TextView) window.findViewById(R.id.window_gosetpsd_cancel);

        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogAddPSd.dismiss();
                Intent intent = new Intent(WithdrawCashActivity.this, SetWDPasswordActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//清除栈中位于其上的界面
                startActivity(intent);
                WithdrawCashActivity.this.finish();
            }
        });

        // Unlike the other dialogs, cancel here only dismisses, leaving the withdrawal screen
        // open.
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogAddPSd.dismiss();
            }
        });

    }


}
