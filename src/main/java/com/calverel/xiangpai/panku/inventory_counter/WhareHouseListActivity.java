/*
 * Lists the warehouse zones recorded under the "oid" extra, sorted by numeric zone id. onCreate
 * calls initView, then setListener, then initData. initData loads the zones through
 * ZoneRecordDBTable, sorts them, and attaches a HouseListAdapter only when there is at least one
 * zone. The top-bar view labeled 汇总 opens SummaryActivity with the same oid, and the back area
 * closes the screen.
 */
package com.calverel.xiangpai.panku.inventory_counter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.base.BaseActivity;
import com.calverel.xiangpai.panku.adapter.HouseListAdapter;
import com.calverel.xiangpai.panku.database.ZoneInfo;
import com.calverel.xiangpai.panku.database.ZoneRecordDBTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WhareHouseListActivity extends Activity implements BaseActivity {
    private ListView listView; 
    private TextView title;
    private TextView list;
    private TextView back;
    private LinearLayout toplayout;
    private LinearLayout ll_back;
    /**
     * Replaced by the query result in initRecords. sortList and setAdapter both work on that
     * replaced list.
     */
    List<ZoneInfo> datalist = new ArrayList<>();
    private String oid;

    private HouseListAdapter adapter;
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
        listView = findViewById(R.id.wharehouselistView);
        toplayout = findViewById(R.id.toplayout);
        ll_back = toplayout.findViewById(R.id.back);
        title = toplayout.findViewById(R.id.title);
        list = toplayout.findViewById(R.id.list);
        back = toplayout.findViewById(R.id.housename);

        title.setText("库位列表");
        back.setText("返回");
        list.setText("汇总");
    }

    @Override
    public void setListener() {
        list.setOnClickListener(this);
        ll_back.setOnClickListener(this);
    }

    @Override
    public void initData() {
        initRecords();
    }

    private void initRecords(){
        ZoneRecordDBTable zoneRecordTable = new ZoneRecordDBTable(this);
        datalist = zoneRecordTable.getAllSingleRecords(oid);

        sortList();
        setAdapter();
    }

    private void setAdapter() {
        // With no zones no adapter is attached, so the list view stays empty.
        if(datalist.size()>=1) {
            adapter = new HouseListAdapter(datalist, this);
            listView.setAdapter(adapter);
        }
    }

    private void sortList() {
        if(datalist!=null && datalist.size()>0){
            Collections.sort(datalist, new Comparator<ZoneInfo>() {
                public int compare(ZoneInfo arg0, ZoneInfo arg1) {
                    // Zone ids are compared as ints, so "2" sorts before "10" and "05" counts as
                    // 5. An id that is not a whole number throws NumberFormatException.
                    int a =Integer.parseInt(arg0.getZoneId());
                    int i=0;
                    int b =Integer.parseInt(arg1.getZoneId());
                    if(a>b){
                    	return i=1;
                    }else if(a==b){
                    	return i=0;
                    }else {
                    	return i=-1;
					}
                }
            });

        }
        Log.d("sortList", "sortList: "+datalist);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.list:
                //汇总界面
                Intent intent = new Intent(WhareHouseListActivity.this,SummaryActivity.class);
                // The summary screen receives the same oid this list was loaded with.
                intent.putExtra("oid",oid);
                startActivity(intent);
                break;
            case R.id.back:
                finish();
            default:
                break;

        }
    }

}
