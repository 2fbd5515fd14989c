/*
 * Lists the expired-goods records saved for one order id and zone, read from GuoqiRecordDBTable
 * when the screen is created. The order id and zone arrive as Intent extras from GuoqiActivity.
 * The continue button starts a fresh GuoqiActivity with the same extras and then calls
 * ActivityCollector.finishAll. An adapter is attached only when the zone name is non-blank and at
 * least one record exists; otherwise the list stays empty.
 */
package com.calverel.xiangpai.panku.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.base.AliBaseActivity;
import com.calverel.xiangpai.base.BaseActivity;
import com.calverel.xiangpai.panku.adapter.GuoqiDetailAdapter;
import com.calverel.xiangpai.panku.base.ActivityCollector;
import com.calverel.xiangpai.panku.database.GuoqiRecordDBTable;
import com.calverel.xiangpai.panku.database.SingleRecordInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class GuoqiDetailActivity extends AliBaseActivity implements BaseActivity {
    private String wharehousename;
    private String oid;
    List<SingleRecordInfo> datalist = new ArrayList<>();
    private ListView listView;
    private GuoqiDetailAdapter adapter;
    private LinearLayout ll_back;
    private TextView list;
    private TextView back;
    private TextView title;
    private LinearLayout toplayout;
    /**
     * Starts false and nothing in this class sets it; it gates the continue button and is passed
     * to the adapter.
     */
    private boolean isUpLoad = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guoqidetail);
        initView();
        setListener();
        // initData must follow initView, because it reads the order id and zone name that initView
        // takes from the Intent.
        initData();
    }

    @Override
    public void initView() {
        ActivityCollector.addActivity(this);
        oid = getIntent().getStringExtra("oid");
        wharehousename = getIntent().getStringExtra("housename");
        listView = (ListView) this.findViewById(R.id.uplistView);
        toplayout = (LinearLayout) this.findViewById(R.id.toplayout);
        title = ((TextView) toplayout.findViewById(R.id.title));
        ll_back = ((LinearLayout) toplayout.findViewById(R.id.back));
        list = ((TextView) toplayout.findViewById(R.id.list));
        back = ((TextView) toplayout.findViewById(R.id.housename));
        title.setText("过期货明细");
        back.setText("返回");
        list.setText("继续盘点");
    }

    @Override
    public void setListener() {
        list.setOnClickListener(this);
        ll_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.list) {
            if (!isUpLoad) {
                {
                    Intent intent = new Intent(GuoqiDetailActivity.this, GuoqiActivity.class);
                    intent.putExtra("housename", wharehousename);
                    intent.putExtra("oid", oid);
                    startActivity(intent);
                    // finishAll runs inside this click handler, before the new GuoqiActivity's
                    // onCreate can call addActivity, so the new screen is not yet in
                    // ActivityCollector at this point.
                    ActivityCollector.finishAll();
                }
            } else {
                Toast.makeText(GuoqiDetailActivity.this, "此清单已上传,不能修改或继续盘点", Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.back) {
            finish();
        }
    }

    @Override
    public void initData() {
        initRecords();
        if (StringUtils.isNotBlank(wharehousename)) {
            if (datalist.size() > 0) {
                Log.d("initData", "initData: 1");
                adapter = new GuoqiDetailAdapter(datalist, this, mHandler, isUpLoad);
                listView.setAdapter(adapter);
            }
        }
    }

    /**
     * Handles no message types; it exists so the adapter has a handler to post to.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

            }
        }
    };

    private void initRecords() {
        GuoqiRecordDBTable guoqiRecordDBTable = new GuoqiRecordDBTable(this);
        // Replaces the initial empty list with the records for this order and zone.
        datalist = guoqiRecordDBTable.getZoneRecords(oid, wharehousename);
        Log.d("initRecords", "initRecords: " + datalist);
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }
}
