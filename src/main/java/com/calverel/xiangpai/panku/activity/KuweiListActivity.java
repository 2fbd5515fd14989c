/*
 * Lists the storage locations (zones) recorded for one order in numeric zone-ID order, and offers
 * the same shortcuts to the normal-stock and expired-stock summaries. onResume calls initData and
 * then initRecords, which reloads the zones for oid from ZoneRecordDBTable, sorts them and
 * installs a fresh KuweiListAdapter, so zones added on other screens appear when the user comes
 * back. initView has to run in onCreate before the first onResume, because initRecords needs both
 * oid and listView.
 */
package com.calverel.xiangpai.panku.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.base.AliBaseActivity;
import com.calverel.xiangpai.base.BaseActivity;
import com.calverel.xiangpai.panku.adapter.KuweiListAdapter;
import com.calverel.xiangpai.panku.database.ZoneInfo;
import com.calverel.xiangpai.panku.database.ZoneRecordDBTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class KuweiListActivity extends AliBaseActivity implements BaseActivity{

  private TextView back, list, title, panku_sign, guoqi_sign;
  private ListView listView;
  private LinearLayout ll_back, toplayout;
  private KuweiListAdapter adapter;
  /**
   * Holds the zones from the last load; each initRecords call replaces it rather than appending to
   * it.
   */
  List<ZoneInfo> datalist = new ArrayList<>();
  private String oid;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_kuweilist);

    initView();
    setListener();
  }

  @Override
  public void initView() {
    oid= getIntent().getStringExtra("oid");
    listView = findViewById(R.id.wharehouselistView);

    toplayout = findViewById(R.id.toplayout);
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

  private void initRecords() {

    // A ZoneRecordDBTable is built with this activity before its static getAllSingleRecords is
    // queried; the instance itself is not kept.
    new ZoneRecordDBTable(this);
    datalist = ZoneRecordDBTable.getAllSingleRecords(oid);

    sortList();
    setAdapter();
  }

  private void setAdapter() {
    // The adapter is replaced on every load, so an empty result clears the list.
    if (datalist != null){
      adapter = new KuweiListAdapter(datalist,this);
      listView.setAdapter(adapter);

    }
  }

  private void sortList() {
    // A null or empty result skips sorting, and setAdapter then decides what is shown.
    if (datalist != null && datalist.size() > 0) {
      Collections.sort(datalist, new Comparator<ZoneInfo>() {
        @Override
        public int compare(ZoneInfo zoneInfo1, ZoneInfo zoneInfo2) {
          // Zone IDs are stored as strings but compared as integers, so 10 sorts after 9 rather
          // than after 1; every ID must parse as an int or parseInt throws.
          int id1 = Integer.parseInt(zoneInfo1.getZoneId());
          int id2 = Integer.parseInt(zoneInfo2.getZoneId());
          // Gives ascending order: 1 when the first ID is larger, 0 when equal, -1 otherwise.
          return id1 > id2 ? 1 : (id1 == id2 ? 0 : -1);
        }
      });
    }
    Log.d("sortList", "sortList: " + datalist);

  }

  @Override
  public void onClick(View v) {
    int id = v.getId();

    if (id == R.id.panku_sign) {
      Intent intent = new Intent(KuweiListActivity.this, SummaryActivity.class);
      intent.putExtra("oid", oid);
      intent.putExtra("type","panku");
      startActivity(intent);
    } else if (id == R.id.guoqi_sign) {
      Intent intent1 = new Intent(KuweiListActivity.this, SummaryActivity.class);
      intent1.putExtra("oid", oid);
      intent1.putExtra("type","guoqi");
      startActivity(intent1);
    } else if (id == R.id.back) {
      finish();
    }

  }

  @Override
  protected void onResume() {
    super.onResume();

    initData();
  }
}
