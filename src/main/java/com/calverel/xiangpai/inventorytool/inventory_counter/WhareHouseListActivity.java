/*
 * Lists the warehouse zones recorded for one order, sorted by numeric zone id, and opens the
 * summary screen. onCreate reads the "oid" extra and binds the header, then setListener, then
 * initRecords loads the zones, sorts them and sets the adapter only when at least one zone exists.
 * Tapping the "汇总" header item starts SummaryActivity with the same oid, and the back area closes
 * the screen.
 */
package com.calverel.xiangpai.inventorytool.inventory_counter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.inventorytool.adapter.HouseListAdapter;
import com.calverel.xiangpai.inventorytool.base.BaseActivity;
import com.calverel.xiangpai.inventorytool.database.ZoneInfo;
import com.calverel.xiangpai.inventorytool.database.ZoneRecordDBTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WhareHouseListActivity extends Activity implements BaseActivity {

    private TextView title, list, back;
    private ListView listView;
    private LinearLayout toplayout, ll_back;
    private HouseListAdapter adapter;
    private String oid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wharehouselist);
        initView();
        setListener();
        initData();
    }

    @Override
    public void initView() {
        oid = getIntent().getStringExtra("oid");
        listView = (ListView) findViewById(R.id.wharehouselistView);
        toplayout = (LinearLayout) findViewById(R.id.toplayout);
        ll_back = (LinearLayout) toplayout.findViewById(R.id.back);
        title = (TextView) toplayout.findViewById(R.id.title);
        list = (TextView) toplayout.findViewById(R.id.list);
        back = (TextView) toplayout.findViewById(R.id.housename);
        title.setText("库位列表");
        back.setText("返回");
        list.setText("汇总");
    }

    @Override
    public void setListener() {
        list.setOnClickListener(this);
        ll_back.setOnClickListener(this);
    }

    /**
     * Replaced by the database result in initRecords; it starts non-null so sortList and
     * setAdapter can read it.
     */
    List<ZoneInfo> datalist = new ArrayList<>();

    @Override
    public void initData() {
        initRecords();
    }

    private void initRecords() {
        ZoneRecordDBTable zoneRecordDBTable = new ZoneRecordDBTable(this);
        datalist = ZoneRecordDBTable.getAllSingleRecords(oid);
        sortList();
        setAdapter();
    }

    private void setAdapter() {
        // With no zones no adapter is set, so the ListView stays empty.
        if (datalist.size() >= 1) {
            adapter = new HouseListAdapter(datalist, this);
            listView.setAdapter(adapter);
        }
    }

    /**
     * Every zone id must be a plain decimal integer, otherwise parseInt throws during onCreate.
     * Numeric order puts "9" before "10", and "07" compares as 7.
     */
    private void sortList() {
        if (datalist != null && datalist.size() > 0) {//判断数据是否为空
            Collections.sort(datalist, new Comparator<ZoneInfo>() {
                @Override
                public int compare(ZoneInfo appOrder, ZoneInfo t1) {

                    int num1 = Integer.parseInt(appOrder.getZoneId());
                    int num2 = Integer.parseInt(t1.getZoneId());
                    return num1 > num2 ? 1 : num1 == num2 ? 0 : -1;  //自小到大排列
                }
            });
        }
        Log.d("sortList", "sortList: " + datalist);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The header text "汇总" opens the summary for the same oid.
            case R.id.list:
                Intent intent = new Intent(this, SummaryActivity.class);
                intent.putExtra("oid", oid);
                startActivity(intent);
                break;
            // This id belongs to the ll_back layout, not to the back TextView.
            case R.id.back:
                this.finish();
                break;
        }
    }
}
