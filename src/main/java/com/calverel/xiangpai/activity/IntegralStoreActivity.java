/*
 * Shows the points store header and opens IntegralDetailActivity when the grade text is tapped,
 * after a short toast; the back row finishes the screen. onCreate looks up the views in initView,
 * registers clicks in setListener and leaves initData empty.
 */
package com.calverel.xiangpai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.base.AliBaseActivity;
import com.calverel.xiangpai.base.BaseActivity;
import com.calverel.xiangpai.base.MyApplication;

public class IntegralStoreActivity extends AliBaseActivity implements BaseActivity {
	private RelativeLayout integralstore_back;
	private TextView store_grade;
    private TextView store_integral;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integral_store);
		initView();
		setListener();
		initData();
	}
	
	@Override
	public void initView() {
		MyApplication.getInstance().addActivity(this);
		integralstore_back = (RelativeLayout) findViewById(R.id.integralstore_back);
		store_grade = (TextView) findViewById(R.id.store_grade);
		store_integral = (TextView) findViewById(R.id.store_integral);
	}

	@Override
	public void setListener() {
		integralstore_back.setOnClickListener(this);
		// Only the grade text and the back row get listeners, so onClick needs no other cases and
		// its default branch ignores anything else.
		store_grade.setOnClickListener(this);
	}

	@Override
	public void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.integralstore_back:
			finish();
			break;
		case R.id.store_grade:
			Toast.makeText(this, "积分详情", Toast.LENGTH_SHORT).show();
			startActivity(new Intent(IntegralStoreActivity.this, IntegralDetailActivity.class));
			break;
		default:
			break;
		}
	}
}
