/*
 * Shows the user's withdrawal accounts fetched from the server and returns the tapped one to the
 * caller. getData posts the login token to bankcard/listBankCardByUid and turns each element of
 * the returned data array into a map with bankname, bankaccount, bciid and type keys. It then
 * refreshes AccountAdapter from the shared list. A row click sends those four values back under
 * RESULT_CODE and closes the screen. The add button opens a dialog that leads to
 * AddAliPayAccountActivity or AddBankCardAccountActivity, and onRestart reloads the list so an
 * account added there shows up on return.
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
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.adapter.AccountAdapter;
import com.calverel.xiangpai.base.AliBaseActivity;
import com.calverel.xiangpai.base.BaseActivity;
import com.calverel.xiangpai.base.Constants;
import com.calverel.xiangpai.base.MyApplication;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.okhttp.CommonOkHttpClient;
import com.okhttp.listener.DisposeDataHandle;
import com.okhttp.listener.DisposeDataListener;
import com.okhttp.request.CommonRequest;
import com.okhttp.request.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择户头页
 */

public class SelectAccountActivity extends AliBaseActivity implements BaseActivity {

    private RelativeLayout selectaccount_back;
    private PullToRefreshListView listView;
    private LinearLayout slectaccount_add;
    private AccountAdapter adapter;
    /**
     * The backing rows, shared by reference with AccountAdapter and read by the row click handler.
     * getData clears and refills them on each successful load.
     */
    private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
    /**
     * Result code given to setResult on a row click; callers compare against it rather than
     * RESULT_OK.
     */
    public final static int RESULT_CODE = 5;
    /**
     * Static so the cancel handler can reach the dialog. Each showAccountWindow call overwrites it
     * with the newest dialog.
     */
    private static AlertDialog dialogAccount;

    /**
     * Holds the label of the checked radio button in the add dialog, refreshed on each change and
     * on confirm.
     */
    String reason = "";
    private TextView tv_noaccount;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_selectaccount);

        initView();
        setListener();
        initData();
    }

    @Override
    protected void onRestart() {
        // Runs when the screen comes back from a stopped state, such as after the add-account
        // forms, so the accounts are fetched again.
        super.onRestart();
        getData();
    }

    @Override
    public void initView() {
        MyApplication.getInstance().addActivity(this);
        selectaccount_back = (RelativeLayout) findViewById(R.id.selectaccount_back);
        slectaccount_add = (LinearLayout) findViewById(R.id.slectaccount_add);
        tv_noaccount = (TextView) findViewById(R.id.tv_noaccount);
        listView = (PullToRefreshListView) findViewById(R.id.lv_selectaccount);
        // Both pull directions are enabled. getData replaces the rows in list on each load.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getData();
            }
        });
        // The adapter receives the same list object, so clearing and refilling it in getData
        // changes what the adapter holds.
        adapter = new AccountAdapter(list,this);
        listView.setAdapter(adapter);
    }

    @Override
    public void setListener() {
        selectaccount_back.setOnClickListener(this);
        slectaccount_add.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent();
                // Row positions are one ahead of list indexes because the handler treats position
                // 0 as a non-data row. Tapping the first account (position 1) reads list.get(0).
                intent.putExtra("bankname",list.get(position-1).get("bankname"));
                intent.putExtra("bankaccount",list.get(position-1).get("bankaccount"));
                intent.putExtra("bciid",list.get(position-1).get("bciid"));
                intent.putExtra("type",list.get(position-1).get("type"));
                // Result extras are bankname, bankaccount (the server's cardid), bciid and type,
                // all as strings.
                setResult(RESULT_CODE,intent);
                finish();
            }
        });

    }

    @Override
    public void initData() {
        getData();
    }

    private void getData() {
        // The analytics event is recorded on every load, including pull refreshes and restarts,
        // not only on first open.
        MobclickAgent.onEvent(this,"select_current_account");
        final String url = Constants.BASE_IP + "bankcard/listBankCardByUid";
        RequestParams params = new RequestParams();
        // The only request parameter is the token of the logged-in user held by MyApplication.
        params.put("token", MyApplication.getInstance().getUserInfo().getToken());

        CommonOkHttpClient.post(CommonRequest.createPostRequest(url, params),
                new DisposeDataHandle(new DisposeDataListener() {
                    @Override
                    public void onSuccess(Object responseObj) {
                        // Called first in both callbacks so the pull indicator stops whatever the
                        // outcome.
                        listView.onRefreshComplete();
                        try {
                            JSONObject jsonObject = new JSONObject(responseObj.toString());
                            Boolean b = jsonObject.getBoolean("success");
                            if(b){
                                JSONArray array = jsonObject.getJSONArray("data");
                                int pagerNum = list.size() % 10 == 0 ? list.size() / 10 : list.size() / 10 + 1;
                                // Clearing before the rows are parsed makes each load replace the
                                // rows rather than append to them.
                                list.clear();
                                int count = array.length();
                                // An empty array shows the no-account hint; a reload that finds
                                // accounts hides it again.
                                if(count ==0){
                                    tv_noaccount.setVisibility(View.VISIBLE);
                                } else {
                                    tv_noaccount.setVisibility(View.GONE);
                                }
                                for (int i = 0; i < count; i++) {
                                    JSONObject object = array.getJSONObject(i);
                                    String bankaccount = object.getString("cardid");
                                    String bankname = object.getString("bankname");
                                    // bciid and type are read as ints and stored as decimal text;
                                    // for example 12 becomes "12".
                                    String bciid = String.valueOf(object.getInt("bciid"));
                                    String type = String.valueOf(object.getInt("type"));
                                    Map<String, String> map = new HashMap<String, String>();
                                    map.put("bankname", bankname);
                                    map.put("bankaccount", bankaccount);
                                    map.put("bciid",bciid);
                                    map.put("type",type);
                                    list.add(map);
                                }
                                // setList followed by notifyDataSetChanged redraws the rows from
                                // the refilled list.
                                adapter.setList(list);
                                adapter.notifyDataSetChanged();
                            }else{
                                // When success is false, the server's message is shown and the
                                // list is left untouched.
                                String message = jsonObject.getString("message");
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // A malformed response is only logged, and no toast is shown.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Object reasonObj) {
                        // On a network failure the previous rows stay and a retry toast is shown.
                        listView.onRefreshComplete();
                        Toast.makeText(SelectAccountActivity.this, "数据获取失败,请检查网络或重试~", Toast.LENGTH_SHORT).show();
                        System.out.println("aaaa" + reasonObj.toString());
                    }
                }));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.selectaccount_back:
                finish();
                break;
            case R.id.slectaccount_add:
                showAccountWindow();
                MobclickAgent.onEvent(this,"add_account");
                break;
        }
    }

    //添加账户
    public void showAccountWindow() {
        // The dialog is shown before its layout is applied; setContentView is called on the window
        // after show.
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.MyDialog2).create();
        dialogAccount = dialog;
        dialog.show();
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog window work with the soft keyboard.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        final Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        //设置弹出框加载的布局
        window.setContentView(R.layout.dialog_addwithdrawaccount);
        // Touches outside do not close the dialog, but the back key still does.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        TextView add_sure = (TextView) window.findViewById(R.id.add_sure);
        TextView add_cancel = (TextView) window.findViewById(R.id.add_cancel);
        final RadioGroup group = (RadioGroup) window.findViewById(R.id.radioGroup);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                //获取单选按钮的id
                int id = group.getCheckedRadioButtonId();
                //获取被选中单选按钮
                RadioButton radioButton = (RadioButton) window.findViewById(id);
                //获取单选按钮上的文字
                reason = radioButton.getText().toString();
                Log.d("TAG", "onCheckedChanged:" + reason);
            }
        });

        add_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取单选按钮的id
                int id = group.getCheckedRadioButtonId();
                //获取被选中单选按钮
                RadioButton radioButton = (RadioButton) window.findViewById(id);
                //获取单选按钮上的文字
                reason = radioButton.getText().toString().trim();
                Log.d("TAG", "onCheckedChanged:" + reason);

                //选择支付宝
                if (id == R.id.radio1) {
                    MobclickAgent.onEvent(SelectAccountActivity.this,"alipay");
                    Intent intent = new Intent(SelectAccountActivity.this, AddAliPayAccountActivity.class);
                    startActivity(intent);
                } else {
                    MobclickAgent.onEvent(SelectAccountActivity.this,"bank_card");
                    Intent intent = new Intent(SelectAccountActivity.this, AddBankCardAccountActivity.class);
                    startActivity(intent);
                }
                // The dialog closes after the form starts. This screen stays beneath it and
                // reloads in onRestart.
                dialog.dismiss();
            }
        });
        add_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses through the static field, which points at the most recently shown
                // dialog.
                dialogAccount.dismiss();
            }
        });
    }
}
