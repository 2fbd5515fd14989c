/*
 * Lists the saved count records for one location of an order, loaded through
 * SingleRecordDBTable.getZoneRecords with the "oid" and "housename" extras. From here the user can
 * continue counting the same location, go back, or move on to naming the next location. The
 * adapter is set only when the location name is not blank and at least one record exists. Opened
 * with an empty housename, as NamedWhareHouseActivity does, it shows no rows.
 */
package com.calverel.xiangpai.inventorytool.inventory_counter;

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
import com.calverel.xiangpai.inventorytool.adapter.InventoryListAdapter;
import com.calverel.xiangpai.inventorytool.base.ActivityCollector;
import com.calverel.xiangpai.inventorytool.base.BaseActivity;
import com.calverel.xiangpai.inventorytool.database.SingleRecordDBTable;
import com.calverel.xiangpai.inventorytool.database.SingleRecordInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class InventoryListActivity extends Activity implements BaseActivity {
	private ListView listView;
	private TextView title, list, back, gonext;
	private LinearLayout toplayout, ll_back;
	private String wharehousename;
	private String oid;
	private InventoryListAdapter adapter;
	/**
	 * Replaced by the query result in initRecords; the initial empty list is only used until then.
	 */
	List<SingleRecordInfo> datalist = new ArrayList<>();
	/**
	 * Handed to the adapter and checked before continuing to count; it starts as false.
	 */
	private boolean isUpLoad=false;

	/**
	 * Passed to the adapter; this handler acts on no message code.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			}
		}

	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inventorylist);
		initView();
		setListener();
		initData();
	}

	public void initView() {
		ActivityCollector.addActivity(this);
		oid=getIntent().getStringExtra("oid");
		wharehousename = getIntent().getStringExtra("housename");
		listView = (ListView) findViewById(R.id.uplistView);
		gonext = (TextView) findViewById(R.id.gonext);
		// 顶部的公用布局数据初始化
		toplayout = (LinearLayout) findViewById(R.id.toplayout);
		title = (TextView) toplayout.findViewById(R.id.title);
		ll_back = (LinearLayout) toplayout.findViewById(R.id.back);
		list = (TextView) toplayout.findViewById(R.id.list);
		back = (TextView) toplayout.findViewById(R.id.housename);

		title.setText("盘库记录（" + wharehousename + "）");
		back.setText("返回");
		list.setText("继续盘点");
	}

	public void setListener() {
		list.setOnClickListener(this);
		ll_back.setOnClickListener(this);
		gonext.setOnClickListener(this);
	}

	public void initData() {
		// 获取当前已保存的数据
		initRecords();
		if (StringUtils.isNotBlank(wharehousename) && datalist.size() > 0) {
			Log.d("initData", "initData: 1");
			adapter = new InventoryListAdapter(datalist, this, mHandler,isUpLoad);
			listView.setAdapter(adapter);
		}
	}

	private void initRecords() {
		SingleRecordDBTable helper=new SingleRecordDBTable(this);
		datalist = helper.getZoneRecords(oid,wharehousename);
		Log.d("initRecords", "initRecords: " + datalist);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.list: {
			// CountActivity is started with the same location and order before the screens
			// gathered by ActivityCollector are finished.
			if(!isUpLoad) {
				Intent i = new Intent(InventoryListActivity.this,
						CountActivity.class);
				i.putExtra("housename", wharehousename);
				i.putExtra("oid", oid);
				startActivity(i);
				ActivityCollector.finishAll();
				break;
			}
			else {
				// When isUpLoad is true, the user only gets a toast and stays on this list.
				Toast.makeText(this,"此清单已上传,不能修改或继续盘点",Toast.LENGTH_SHORT).show();
              break;
			}
		}
		case R.id.back: {
			finish();
			break;
		}
		case R.id.gonext: {
			// Only the order id is passed on, because the next location is named on the following
			// screen.
			ActivityCollector.finishAll();
			Intent i = new Intent(InventoryListActivity.this,
					NamedWhareHouseActivity.class);
			i.putExtra("oid",oid);
			startActivity(i);
			break;
		}
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

}
