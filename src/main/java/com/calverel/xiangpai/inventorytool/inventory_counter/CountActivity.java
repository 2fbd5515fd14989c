/*
 * Counts items at one storage location of an inventory order. The order id and location name
 * arrive as Intent extras. A typed product code is looked up in the xpInventory table, and a
 * quantity is saved as a record through SingleRecordDBTable. Typing a code longer than five
 * characters runs the lookup, which fills the name and standard labels. The save button, the
 * complete button and the keyboard's done action share one rule: with all four fields filled the
 * record is saved at once, otherwise the lookup runs again and the save happens only if it finds
 * the product.
 */
package com.calverel.xiangpai.inventorytool.inventory_counter;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.inventorytool.base.ActivityCollector;
import com.calverel.xiangpai.inventorytool.base.BaseActivity;
import com.calverel.xiangpai.inventorytool.base.Product;
import com.calverel.xiangpai.inventorytool.database.SingleRecordDBTable;
import com.calverel.xiangpai.inventorytool.database.SingleRecordInfo;
import com.calverel.xiangpai.inventorytool.tools.DBHelper;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class CountActivity extends Activity implements BaseActivity {

	private TextView save, complete;
	private EditText numberid, count;
	private TextView name, standard;
	private LinearLayout toplayout, back;
	private TextView title, list, housename;
	/**
	 * Both come from the starting Intent extras "housename" and "oid" and are copied into every
	 * saved record and every Intent this screen starts.
	 */
	private String wharehousename,oid;
	// 旧数据
	public static List<Map<String, String>> oldlist = new ArrayList<Map<String, String>>();
	// 当前数据
	public static List<Map<String, String>> datalist;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_count);
		initView();
		setListener();
		initData();
	}

	public void initView() {
		ActivityCollector.addActivity(this);
		oid=getIntent().getStringExtra("oid");
		Log.d("", "initView: oid"+oid);
		wharehousename = getIntent().getStringExtra("housename");
		save = (TextView) findViewById(R.id.save);
		complete = (TextView) findViewById(R.id.complete);
		name = (TextView) findViewById(R.id.name);
		numberid = (EditText) findViewById(R.id.numberid);
		count = (EditText) findViewById(R.id.count);
		standard = (TextView) findViewById(R.id.standard);

		// 顶部的公用布局数据初始化
		toplayout = (LinearLayout) findViewById(R.id.toplayout);
		back = (LinearLayout) toplayout.findViewById(R.id.back);
		title = (TextView) toplayout.findViewById(R.id.title);
		list = (TextView) toplayout.findViewById(R.id.list);
		housename = (TextView) toplayout.findViewById(R.id.housename);

		title.setText("当前库位（" + wharehousename + "）");
		housename.setText("返回");
		list.setText("清单");

		numberid.requestFocus();//获取焦点

		// 输入框中文本的监听事件
		numberid.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any edit to the code clears name and standard, so filled labels always belong to
				// the code now shown, and the save paths can skip a second lookup when both are
				// filled.
				name.setText("");
				standard.setText("");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (StringUtils.isNotBlank(numberid.getText().toString())) {
					// The lookup runs only from the sixth character on: "A1234" is not checked,
					// "A12345" is.
					if (numberid.getText().toString().length() > 5) {
						checkProduct();
					}
				}
			}
		});

		// 输入框中键盘上的监听事件
		count.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// 6 is the value of EditorInfo.IME_ACTION_DONE; returning false leaves the default
				// handling of the action in place.
				if (actionId == 6) {
					if (StringUtils.isNotBlank(count.getText().toString())
							&& StringUtils.isNotBlank(numberid.getText().toString())
							&& StringUtils.isNotBlank(name.getText().toString())
							&& StringUtils.isNotBlank(standard.getText().toString())) {
						saveProduct();
					} else if (StringUtils.isNotBlank(count.getText().toString())) {
						if (checkProduct())
							saveProduct();
					} else
						Toast.makeText(CountActivity.this, "请输入数量", Toast.LENGTH_SHORT).show();
				}
				return false;
			}
		});
	}

	/**
	 * 查询该数字对应的物料信息
	 */
	private boolean checkProduct() {
		// On a match the name turns grey and standard is filled; on no match the name shows red
		// error text and standard keeps whatever it had, which the code's text watcher has already
		// cleared.
		boolean b = false;
		Product product = getproduct(numberid.getText().toString());
		if (product != null) {
			name.setText(product.getName());
			name.setTextColor(getResources().getColor(R.color.grey));
			standard.setText(product.getStandard());
			b = true;
		} else {
			name.setText("编号无效，请重新输入");
			name.setTextColor(getResources().getColor(android.R.color.holo_red_light));
			b = false;
		}
		return b;
	}

	public void setListener() {
		save.setOnClickListener(this);
		complete.setOnClickListener(this);
		list.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	/**
	 * 根据物料编号判断是否为有效编号
	 */
	private Product getproduct(String number) {
		// Returns null both when no row has this code and when the database cannot be prepared, so
		// callers treat both as an invalid code.
		Product product = null;
		DBHelper dbHelper = new DBHelper(this);
		try {
			// createDataBase runs before every open; if it throws IOException, the query is
			// skipped.
			dbHelper.createDataBase();
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			Cursor cursor = db.rawQuery("select * from xpInventory where pnumber=?",
					new String[] { number.toUpperCase() });
			// Only the first matching row is used.
			if (cursor.moveToNext()) {
				product = new Product(cursor.getString(cursor.getColumnIndex("name")),
						cursor.getString(cursor.getColumnIndex("standard")));
			}
			cursor.close();
			db.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return product;
	}

	public void initData() {
		// Each new counting screen starts with an empty list; the field is static, so all
		// instances share it.
		datalist = new ArrayList<Map<String, String>>();

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save: {
			if (StringUtils.isBlank(numberid.getText().toString())) {
				Toast.makeText(CountActivity.this, "请输入编号", Toast.LENGTH_SHORT).show();
			} else if (StringUtils.isBlank(count.getText().toString())) {
				Toast.makeText(CountActivity.this, "请输入数量", Toast.LENGTH_SHORT).show();
			} else if (StringUtils.isNotBlank(count.getText().toString())
					&& StringUtils.isNotBlank(numberid.getText().toString())
					&& StringUtils.isNotBlank(name.getText().toString())
					&& StringUtils.isNotBlank(standard.getText().toString())) {
				saveProduct();
			} else {
				// Reached when code and quantity are present but name or standard is blank; if the
				// lookup fails nothing is saved, and the lookup has already shown its error.
				if (checkProduct()) {
					saveProduct();
				}
			}
			break;
		}
		case R.id.complete: {
			if (StringUtils.isNotBlank(count.getText().toString())
					&& StringUtils.isNotBlank(numberid.getText().toString())
					&& StringUtils.isNotBlank(name.getText().toString())
					&& StringUtils.isNotBlank(standard.getText().toString())) {
				saveProduct();
			} else {
				// Unlike save, complete shows no prompt for missing input, and the list screen
				// opens whether or not a record was saved.
				if (checkProduct() && StringUtils.isNotBlank(count.getText().toString())) {
					saveProduct();
				}
			}
			Intent i = new Intent(CountActivity.this, InventoryListActivity.class);
			i.putExtra("housename", wharehousename);
			i.putExtra("oid", oid);
			startActivity(i);
			break;
		}

		case R.id.list: {
			Intent i = new Intent(CountActivity.this, InventoryListActivity.class);
			i.putExtra("housename", wharehousename);
			i.putExtra("oid", oid);
			startActivity(i);
			break;
		}
		case R.id.back: {
			// Both static lists are emptied before leaving, so they hold nothing from this
			// location once the screen closes.
			if (oldlist != null && oldlist.size() > 0) {
				oldlist.clear();
			}
			;
			if (datalist != null && datalist.size() > 0) {
				datalist.clear();
			}
			;
			// 点击返回以后，退出当前页，回到仓库命名的界面
			finish();
		}
        }
	}

	/**
	 * 保存当期输入的数据
	 */
	private void saveProduct() {
		// The quantity is stored as text with two decimals: 2.5 becomes "2.50" and 3 becomes
		// "3.00".
		DecimalFormat df = new DecimalFormat("######0.00");
		String amount= df.format(Double.parseDouble(count.getText().toString()));
		//保存数据信息
		SingleRecordInfo info = new SingleRecordInfo();
		info.setName(name.getText().toString());
		info.setZoneId(wharehousename);
		info.setoId(oid);
		info.setSkuId(numberid.getText().toString().toUpperCase());
		info.setAmount(amount);
		info.setStandard(standard.getText().toString());
		//写入到数据库中
		SingleRecordDBTable helper = new SingleRecordDBTable(this);
		// On a failed insert the inputs are left as they are, so the entry can be saved again.
		if (!helper.insertSingleRecord(info)) {
			Toast.makeText(CountActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
			return;
		}
		// The fields are cleared after a saved insert so the next item can be scanned straight away.
		numberid.setText("");
		name.setText("");
		standard.setText("");
		count.setText("");
		// Focus returns to the code field for the next item.
		numberid.requestFocus();//获取焦点
	}

}
