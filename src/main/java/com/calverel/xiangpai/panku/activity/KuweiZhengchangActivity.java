/*
 * Entry screen for normal-stock counting of one order: it opens KuweiActivity to add a new zone or
 * KuweiListActivity to browse the existing ones. Before adding, onClick loads the order's zones
 * and refuses if ten or more already exist. It then picks the lowest free number in the sequence
 * 1, 2, 3… and passes it to KuweiActivity as the housename extra. The oid read in initView is
 * forwarded to both screens.
 */
package com.calverel.xiangpai.panku.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.base.AliBaseActivity;
import com.calverel.xiangpai.base.BaseActivity;
import com.calverel.xiangpai.panku.base.ActivityCollector;
import com.calverel.xiangpai.panku.database.ZoneInfo;
import com.calverel.xiangpai.panku.database.ZoneRecordDBTable;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class KuweiZhengchangActivity extends AliBaseActivity  implements BaseActivity{
    private TextView add,kuweiList,list,title;
    private LinearLayout back;
    private String oid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kuweizhengchang);

        initView();
        setListener();

    }

    @Override
    public void initView() {
        ActivityCollector.addActivity(this);

        oid = getIntent().getStringExtra("oid");
        Log.d("", "initView: oid" +oid);

        add = findViewById(R.id.btn_addPanku);
        kuweiList = findViewById(R.id.btn_kuweiList);
        list = findViewById(R.id.list);
        title = findViewById(R.id.title);
        back = findViewById(R.id.back);

        title.setText("正常货盘点");
        list.setText("");

    }

    @Override
    public void setListener() {
        add.setOnClickListener(this);
        kuweiList.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.back) {
            finish();
        } else if (id == R.id.btn_addPanku) {
            Intent addintent = new Intent(KuweiZhengchangActivity.this, KuweiActivity.class);

            new ZoneRecordDBTable(this);
            List<ZoneInfo> data = ZoneRecordDBTable.getAllSingleRecords(oid);

            // The cap counts the stored zones: with 10 already present the toast shows and no
            // KuweiActivity starts.
            if (data!=null && data.size()>=10) {
                Toast.makeText(this, "最多只能添加10个库位" , Toast.LENGTH_SHORT).show();


                return;
            }
            if (data!=null && data.size()>0){
                // Sorting by numeric ID is what lets the gap search below compare each ID with its
                // position in the list.
                Collections.sort(data, new Comparator<ZoneInfo>() {
                    @Override
                    public int compare(ZoneInfo zoneInfo1, ZoneInfo zoneInfo2) {
                        int id1 = Integer.parseInt(zoneInfo1.getZoneId());
                        int id2 = Integer.parseInt(zoneInfo2.getZoneId());
                        return Integer.compare(id1, id2);
                    }
                });
            }

            Log.d("sortList", "sortList: " + data);

            // housename ends as the number just before the one to assign; starting at 0 gives an
            // empty order zone 1.
            int housename = 0;
            if (data != null && !data.isEmpty()) {
                housename = Integer.parseInt(data.get(data.size()-1).getZoneId()); // 默认值为列表中的最后一个元素
            }

            // Walks the sorted IDs expecting 1, 2, 3…; the first mismatch at index i means number
            // i+1 is free. Example: IDs 1, 2, 4 break at i=2, giving zone 3; IDs 1, 2, 3 never
            // break, so the default 3 gives zone 4; IDs 2, 3 break at i=0, giving zone 1.
            for (int i = 0; i < data.size(); i++) {
                int currentVal = Integer.parseInt(data.get(i).getZoneId());
                if (currentVal != i + 1) {
                    housename = i; // 找到第一个不连续的位置，保存其索引
                    break;
                }
            }

            addintent.putExtra("oid", oid);
            addintent.putExtra("isModule",true);
            // Adding 1 turns the stored number back into the zone number, which is sent as a
            // string.
            addintent.putExtra("housename",String.valueOf(housename + 1));


            startActivity(addintent);

        } else if (id == R.id.btn_kuweiList) {
            Intent intent = new Intent(KuweiZhengchangActivity.this, KuweiListActivity.class);
            intent.putExtra("oid", oid);
            startActivity(intent);

        }

    }


}
