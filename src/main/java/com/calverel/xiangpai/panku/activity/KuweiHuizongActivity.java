/*
 * Shows the storage-location summary screen and sends the user to SummaryActivity for either the
 * normal-stock or the expired-stock summary of the order whose oid came in the launching Intent.
 * onCreate inflates the layout, then initView reads oid and binds the header and the two sign
 * buttons, and setListener routes their clicks to onClick. onResume calls initData, which runs
 * initRecords, each time the screen returns to the front.
 */
package com.calverel.xiangpai.panku.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.base.AliBaseActivity;
import com.calverel.xiangpai.base.BaseActivity;

public class KuweiHuizongActivity extends AliBaseActivity  implements BaseActivity {

    private TextView list;
    private TextView back;
    private TextView title;
    private LinearLayout ll_back;
    private TextView panku_sign;
    private TextView guoqi_sign;
    private LinearLayout toplayout;
    private String oid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kuweihuizong);

        initView();
        setListener();
    }

    @Override
    public void initView() {
        // oid is read once here and passed unchanged to every SummaryActivity launch; if the extra
        // is absent it stays null.
        oid = getIntent().getStringExtra("oid");

        toplayout = findViewById(R.id.toplayout);
        // The header's back container carries the R.id.back id that onClick matches to finish the
        // screen; the housename TextView labelled 返回 gets no listener here.
        ll_back = toplayout.findViewById(R.id.back);
        title = toplayout.findViewById(R.id.title);
        list = toplayout.findViewById(R.id.list);
        back = toplayout.findViewById(R.id.housename);

        panku_sign = findViewById(R.id.panku_sign);
        guoqi_sign = findViewById(R.id.guoqi_sign);

        title.setText("库位列表");
        back.setText("返回");
        list.setText("");
    }

    @Override
    public void setListener() {
        panku_sign.setOnClickListener(this);
        guoqi_sign.setOnClickListener(this);
        ll_back.setOnClickListener(this);
    }

    @Override
    public void initData() {
        initRecords();
    }



    @Override
    public void onClick(View v) {
        int id = v.getId();

     if (id == R.id.panku_sign) {
            Intent intent = new Intent(KuweiHuizongActivity.this, SummaryActivity.class);
            intent.putExtra("oid", oid);
            // The type extra picks which summary SummaryActivity shows: panku here for normal
            // stock, guoqi below for expired stock.
            intent.putExtra("type","panku");
            startActivity(intent);
    } else if (id == R.id.guoqi_sign) {
            Intent intent1 = new Intent(KuweiHuizongActivity.this, SummaryActivity.class);
            intent1.putExtra("oid", oid);
            intent1.putExtra("type","guoqi");
            startActivity(intent1);
    } else if (id == R.id.back) {
            finish();
    }

    }

    private void initRecords() {



    }

    @Override
    protected void onResume() {
        super.onResume();

        initData();
    }

}
