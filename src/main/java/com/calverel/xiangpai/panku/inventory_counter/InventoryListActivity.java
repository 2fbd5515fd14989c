/*
 * Shows the count entries saved for one zone and oid. initRecords reads them through
 * SingleRecordDBTable.getZoneRecords, and initData shows them with InventoryListAdapter only when
 * the zone name is not blank and at least one record exists. The continue button starts a new
 * CountActivity for the same zone and then calls ActivityCollector.finishAll. The gonext button
 * calls finishAll first and then opens NamedWhareHouseActivity so another zone can be entered.
 * Each screen registers itself with ActivityCollector in initView.
 */
package com.calverel.xiangpai.panku.inventory_counter;

import android.app.Activity;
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
import com.calverel.xiangpai.base.BaseActivity;
import com.calverel.xiangpai.panku.adapter.InventoryListAdapter;
import com.calverel.xiangpai.panku.base.ActivityCollector;
import com.calverel.xiangpai.panku.database.SingleRecordDBTable;
import com.calverel.xiangpai.panku.database.SingleRecordInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class InventoryListActivity extends Activity implements BaseActivity {
    private LinearLayout toplayout;
    private TextView title;
    private LinearLayout ll_back;
    private TextView list;
    private TextView back;
    private TextView gonext;
    private ListView listView;
    private InventoryListAdapter adapter;
    /**
     * Replaced in initRecords by the list that getZoneRecords returns.
     */
    List<SingleRecordInfo> datalist = new ArrayList<>();
    private String wharehousename;
    /**
     * Nothing in this class sets this to true. It is passed to the adapter, and it blocks the
     * continue action when true.
     */
    private boolean isUpLoad = false;
    private String oid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inventorylist);
        initView();
        setListener();
        initData();
    }

    @Override
    public void initView() {
        ActivityCollector.addActivity(this);
        Intent intent = getIntent();
        oid = intent.getStringExtra("oid");
        wharehousename = intent.getStringExtra("housename");
        listView = findViewById(R.id.uplistView);
        gonext = findViewById(R.id.gonext);
        toplayout = findViewById(R.id.toplayout);
        title = toplayout.findViewById(R.id.title);
        ll_back = toplayout.findViewById(R.id.back);
        list = toplayout.findViewById(R.id.list);
        back = toplayout.findViewById(R.id.housename);
        title.setText("盘库记录（" + wharehousename + "）");
        back.setText("返回");
        list.setText("继续盘点");
    }

    @Override
    public void setListener() {
        list.setOnClickListener(this);
        ll_back.setOnClickListener(this);
        gonext.setOnClickListener(this);
    }

    @Override
    public void initData() {
        initRecords();
        // NamedWhareHouseActivity opens this screen with an empty housename, so in that case no
        // adapter is set and the list stays empty.
        if (StringUtils.isNotBlank(wharehousename) && datalist.size() > 0) {
            Log.d("initData", "initData: 1");
            adapter = new InventoryListAdapter(datalist, this, mHandler, isUpLoad);
            listView.setAdapter(adapter);
        }
    }

    private void initRecords() {
        SingleRecordDBTable singleRecordDBTable = new SingleRecordDBTable(this);
        datalist = singleRecordDBTable.getZoneRecords(oid, wharehousename);
        Log.d("initRecords", "initRecords: " + datalist);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.list) {
            // Here the new CountActivity is started before finishAll runs, which is the opposite
            // order from the gonext branch below.
            if (!isUpLoad) {
                Intent intent = new Intent(this, CountActivity.class);
                intent.putExtra("housename", wharehousename);
                intent.putExtra("oid", oid);
                startActivity(intent);
                ActivityCollector.finishAll();
            } else {
                Toast.makeText(this, "此清单已上传,不能修改或继续盘点", Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.back) {
            finish();
        } else if (id == R.id.gonext) {
            ActivityCollector.finishAll();
            Intent intent = new Intent(this, NamedWhareHouseActivity.class);
            intent.putExtra("oid", oid);
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // finish is called explicitly, and then the default back handling runs as well.
        finish();
        super.onBackPressed();
    }

    // 传给适配器的Handler，目前不处理任何消息
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what)
            {
                case 0:
                    break;
                case 1:
                    break;
            }
        }
    };
}
