/*
 * Shows one balance record passed in through intent extras: task number, amount, store name, task
 * type and date. The "type" extra sets the sign, color and status text of the amount. initView
 * must run before initData, because initData uses the bound views and mContext.
 */
package com.calverel.xiangpai.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.base.AliBaseActivity;
import com.calverel.xiangpai.base.BaseActivity;
import com.calverel.xiangpai.base.MyApplication;

public class AmountDeatilDetailActivity extends AliBaseActivity implements BaseActivity{

    private RelativeLayout amountdetaildetail_back;
    private TextView amountdetaildetail_no,amountdetaildetail_count,amountdetaildetail_shop,
            amountdetaildetail_type,amountdetaildetail_intro,amountdetaildetail_date;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amountdetaildetail);
        initView();
        setListener();
        initData();
    }

    @Override
    public void initView() {
        MyApplication.getInstance().addActivity(this);
        // Kept here so initData can read color resources.
        mContext=this;
        amountdetaildetail_back=((RelativeLayout)findViewById(R.id.amountdetaildetail_back));
        amountdetaildetail_no=((TextView) findViewById(R.id.amountdetaildetail_no));
        amountdetaildetail_count=((TextView) findViewById(R.id.amountdetaildetail_count));
        amountdetaildetail_shop=((TextView) findViewById(R.id.amountdetaildetail_shop));
        amountdetaildetail_type=((TextView) findViewById(R.id.amountdetaildetail_type));
        amountdetaildetail_intro=((TextView) findViewById(R.id.amountdetaildetail_intro));
        amountdetaildetail_date=((TextView) findViewById(R.id.amountdetaildetail_date));
    }

    @Override
    public void setListener() {
        amountdetaildetail_back.setOnClickListener(this);
    }

    @Override
    public void initData() {
        Intent intent=getIntent();
        String tasknumber = intent.getStringExtra("tasknumber");
        String date = intent.getStringExtra("date");
        String money = intent.getStringExtra("money");
        String type = intent.getStringExtra("type");
        String storename = intent.getStringExtra("storename");
        String tasktype = intent.getStringExtra("tasktype");
        amountdetaildetail_no.setText(tasknumber);
        // Types "0" and "3" show the amount with "+" in orange, and "1" shows it with "-" in
        // green. For example, money "12.5" with type "1" shows "-12.5". Any other type leaves the
        // amount and status text as the layout sets them.
        if (type.equals("0")){
            amountdetaildetail_count.setText("+"+money);
            amountdetaildetail_count.setTextColor(mContext.getResources().getColor(R.color.orange));
            // Status text for an approved review; type "1" shows a successful withdrawal and type
            // "3" a share reward.
            amountdetaildetail_intro.setText("审核通过");
        }else if (type.equals("1")){
            amountdetaildetail_count.setText("-"+money);
            amountdetaildetail_count.setTextColor(mContext.getResources().getColor(R.color.greenamount));
            amountdetaildetail_intro.setText("提现成功");
        }else if (type.equals("3")){
            amountdetaildetail_count.setText("+"+money);
            amountdetaildetail_count.setTextColor(mContext.getResources().getColor(R.color.orange));
            amountdetaildetail_intro.setText("分享奖励");
        }
        // Store name, task type and date are set the same way whatever the type is.
        amountdetaildetail_shop.setText(storename);
        amountdetaildetail_type.setText(tasktype);
        amountdetaildetail_date.setText(date);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.amountdetaildetail_back:
                finish();
                break;
        }
    }
}
