/*
 * Lets the counter name a storage location by a number from 1 to 50 within order oid, store it as
 * a ZoneInfo through ZoneRecordDBTable, and go on to CountActivity for that location. The confirm
 * button and the keyboard's done action both call goNext, which holds the checks. The list button
 * opens InventoryListActivity with an empty location name and the same order id.
 */
package com.calverel.xiangpai.inventorytool.inventory_counter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.inventorytool.base.ActivityCollector;
import com.calverel.xiangpai.inventorytool.base.BaseActivity;
import com.calverel.xiangpai.inventorytool.database.ZoneInfo;
import com.calverel.xiangpai.inventorytool.database.ZoneRecordDBTable;

import org.apache.commons.lang.StringUtils;

public class NamedWhareHouseActivity extends Activity implements
		BaseActivity {

	private TextView sure;
	private EditText housename;
	private TextView title, list, back;
	private LinearLayout toplayout, ll_back;
	/**
	 * Read from the Intent in initView and attached to the saved zone and to every screen started
	 * from here.
	 */
	private String oid;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_namwharehouse);
		initView();
		setListener();
		initData();
	}

	public void initView() {
		ActivityCollector.addActivity(this);
		oid=getIntent().getStringExtra("oid");
		sure = (TextView) findViewById(R.id.sure);
		housename = (EditText) findViewById(R.id.name);
		// 顶部的布局控件初始化
		toplayout = (LinearLayout) findViewById(R.id.toplayout);
		ll_back = (LinearLayout) toplayout.findViewById(R.id.back);
		title = (TextView) toplayout.findViewById(R.id.title);
		list = (TextView) toplayout.findViewById(R.id.list);
		back = (TextView) toplayout.findViewById(R.id.housename);
		title.setText("新建库位");
		back.setText("返回");
	}

	public void setListener() {
		sure.setOnClickListener(this);
		list.setOnClickListener(this);
		ll_back.setOnClickListener(this);
		housename.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString();
				// A lone "0" is cleared as soon as it appears, so the number cannot start with
				// zero: typing "0" then "5" leaves "5", while "10" is kept.
				if (s.toString().length() == 1 && str.equals("0")) {
					s.clear();
				}
			}
		});
		housename.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					goNext();
				}
				// Returning false keeps the keyboard's default handling of the action.
				return false;
			}
		});
	}

	public void initData() {

		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sure: {
			goNext();
			break;
		}
		case R.id.back:{
			finish();
			break;
		}
		case R.id.list:{
			Intent intenet=new Intent(NamedWhareHouseActivity.this, InventoryListActivity.class);
			// With an empty name the list screen shows no records, since it sets its adapter only
			// for a non-blank location.
			intenet.putExtra("housename","");
			intenet.putExtra("oid",oid);
			startActivity(intenet);
		}

		}
	}

	/**
	 * 进入下一步操作
	 */
	private void goNext() {
		// Checks run in order: blank input gets one prompt and a number outside 1 to 50, such as
		// 51, gets another. Only 1 to 50 inclusive is saved.
		if (StringUtils.isBlank(housename.getText().toString())) {
			Toast.makeText(NamedWhareHouseActivity.this, "请输入正确的仓库名",
					Toast.LENGTH_SHORT).show();
		} else if(Integer.valueOf(housename.getText().toString())>50||Integer.valueOf(housename.getText().toString())<1){
			Toast.makeText(NamedWhareHouseActivity.this, "请输入编号为1-50的仓库名",
					Toast.LENGTH_SHORT).show();
		}
		else {
			//保存仓库信息
			ZoneInfo info=new ZoneInfo();
			info.setZoneId(housename.getText().toString());
			info.setOid(oid);
			ZoneRecordDBTable helper=new ZoneRecordDBTable(this);
			// The zone record is written before CountActivity starts, using the same text that
			// becomes its housename extra.
			helper.insertSingleRecord(info);
			Intent i = new Intent(NamedWhareHouseActivity.this,
					CountActivity.class);
			i.putExtra("housename", housename.getText().toString());
			i.putExtra("oid",oid);
			startActivity(i);
		}
	}
}
