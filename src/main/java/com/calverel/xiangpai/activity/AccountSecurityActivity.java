/*
 * Shows the account-security menu and routes each tapped row to an action. onCreate inflates the
 * layout and then runs initView, setListener and initData in that order. onClick picks the action
 * from the tapped view's id: finish the screen, open FindWDPasswordActivity, or open
 * CommonWebViewActivity with a tasktype extra.
 */
package com.calverel.xiangpai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.base.AliBaseActivity;
import com.calverel.xiangpai.base.BaseActivity;
import com.calverel.xiangpai.base.MyApplication;
import com.umeng.analytics.MobclickAgent;

/**
 * 账户安全
 *
 */
public class AccountSecurityActivity extends AliBaseActivity implements BaseActivity{
    private RelativeLayout accountsecurity_back;//返回键
    private LinearLayout zhaq_aqsm;
    private LinearLayout ll_setwdpsd;
    private LinearLayout ll_findwdpsd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accountsecurity);
        // initView must run before setListener, because setListener calls methods on the views
        // that initView looks up. In the other order the listeners would be set on null fields and
        // throw.
        initView();
        setListener();
        initData();
    }
    /**
     * 初始化
     */
    @Override
    public void initView() {
        MobclickAgent.onEvent(this, "account_security");//统计账户安全
        // Passes this activity to the shared MyApplication instance through addActivity.
        MyApplication.getInstance().addActivity(this);
        accountsecurity_back = (RelativeLayout)findViewById(R.id.accountsecurity_back);
        zhaq_aqsm = (LinearLayout)findViewById(R.id.zhaq_aqsm);
        ll_findwdpsd = (LinearLayout)findViewById(R.id.ll_findwdpsd);
    }
    /**
     * 设置监听
     */
    @Override
    public void setListener() {
        // Each row uses this activity as its click listener, so every tap ends up in the onClick
        // switch below.
        accountsecurity_back.setOnClickListener(this);
        zhaq_aqsm.setOnClickListener(this);
        ll_findwdpsd.setOnClickListener(this);
    }
    /**
     * 处理点击事件
     * @param view
     */
    @Override
    public void onClick(View view) {
        // Only three ids are handled here; any other clicked view falls through the switch and
        // nothing happens.
        switch (view.getId()){
            case R.id.accountsecurity_back://返回键
                finish();
                break;
            case R.id.ll_findwdpsd://修改无单密码
                startActivity(new Intent(this, FindWDPasswordActivity.class));
                break;
            case R.id.zhaq_aqsm://安全说明
                Intent intent = new Intent(this,CommonWebViewActivity.class);
                // The section title goes in as a plain string under the tasktype key, so the key
                // and value must match what the web view screen reads.
                intent.putExtra("tasktype", "安全说明");
                startActivity(intent);
                break;
        }
    }
    /**
     * 初始化数据
     */
    @Override
    public void initData() {

    }
}
