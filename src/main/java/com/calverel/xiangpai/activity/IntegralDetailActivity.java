/*
 * Shows a pull-to-refresh list of point records, each a map of string fields handed to
 * IntegralDetailAdapter. setListener creates the adapter over the shared list field before
 * initData runs, so initData can add entries to that same list and pass it to the adapter with
 * setList. The only data is one fixed entry built in code, and initData also logs a MobclickAgent
 * event named view_integral_details each time the screen is created.
 */
package com.calverel.xiangpai.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.adapter.IntegralDetailAdapter;
import com.calverel.xiangpai.base.AliBaseActivity;
import com.calverel.xiangpai.base.BaseActivity;
import com.calverel.xiangpai.base.MyApplication;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IntegralDetailActivity extends AliBaseActivity implements BaseActivity {
	private RelativeLayout integraldetail_back;
	private PullToRefreshListView lv_integraldetail;
	private IntegralDetailAdapter adapter;
	private List<Map<String, String>> list = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integral_detail);
		initView();
		setListener();
		initData();
	}
	
	@Override
	public void initView() {
		MyApplication.getInstance().addActivity(this);
		integraldetail_back = (RelativeLayout) findViewById(R.id.integraldetail_back);
		lv_integraldetail = (PullToRefreshListView) findViewById(R.id.lv_integraldetail);
	}

	@Override
	public void setListener() {
		integraldetail_back.setOnClickListener(this);		
		// The adapter must exist before initData calls adapter.setList, which is why it is created
		// here rather than in initData.
		adapter = new IntegralDetailAdapter(list, this);
		lv_integraldetail.setAdapter(adapter);
	}

	@Override
	public void initData() {
		MobclickAgent.onEvent(this, "view_integral_details");

		// fixed sample entry
		Map<String, String> mapTest = new HashMap<>();
		mapTest.put("tasknumber", "2016123456789");
		mapTest.put("reason", "通过");
		mapTest.put("type", "0");
		mapTest.put("date", "2016-06-23");
		mapTest.put("count", "10");
		list.add(mapTest);

		// The adapter already holds this list from its constructor, so setList receives the same
		// instance that now contains the one entry.
		adapter.setList(list);
		return;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.integraldetail_back:
				finish();
				break;
		}
	}
}
