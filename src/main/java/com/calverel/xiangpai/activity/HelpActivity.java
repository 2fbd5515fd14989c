/*
 * Lists help topics as rows of a single layout; each tapped row opens CommonWebViewActivity with a
 * "tasktype" string extra naming the topic, and the back row finishes the activity. onCreate runs
 * initView, which registers the activity with MyApplication and looks up the rows, then
 * setListener, which makes this activity the click listener for them, then the empty initData.
 * This order matters because setListener dereferences the fields that initView fills. onClick
 * dispatches on the clicked view's id, so adding a row needs both a listener in setListener and a
 * case in the switch.
 */
package com.calverel.xiangpai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.base.AliBaseActivity;
import com.calverel.xiangpai.base.BaseActivity;
import com.calverel.xiangpai.base.MyApplication;

public class HelpActivity extends AliBaseActivity implements BaseActivity {
	/**
	 * Each field holds a row found by the resource id of the same name in initView.
	 */
	private RelativeLayout taskhelp_back, rl_psbz, rl_rwzd, rl_shjsytx, rl_aqyys, rl_rwgz, help_cxy, help_dj, help_hj, help_bz, help_syt, help_dt, help_fhjcl, help_lfg, help_tyjc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_help);
		initView();
		setListener();
		initData();
	}

	@Override
	public void initView() {
		MyApplication.getInstance().addActivity(this);
		taskhelp_back = (RelativeLayout) findViewById(R.id.taskhelp_back);

		rl_psbz = (RelativeLayout) findViewById(R.id.rl_psbz);
		rl_rwzd = (RelativeLayout) findViewById(R.id.rl_rwzd);
		rl_shjsytx = (RelativeLayout) findViewById(R.id.rl_shjsytx);
		rl_aqyys = (RelativeLayout) findViewById(R.id.rl_aqyys);
		rl_rwgz = (RelativeLayout) findViewById(R.id.rl_rwgz);

		help_cxy = (RelativeLayout) findViewById(R.id.help_cxy);
		help_dj = (RelativeLayout) findViewById(R.id.help_dj);
		help_hj = (RelativeLayout) findViewById(R.id.help_hj);
		help_bz = (RelativeLayout) findViewById(R.id.help_bz);
		help_syt = (RelativeLayout) findViewById(R.id.help_syt);
		help_dt = (RelativeLayout) findViewById(R.id.help_dt);
		help_lfg = (RelativeLayout) findViewById(R.id.help_lfg);
		help_fhjcl = (RelativeLayout) findViewById(R.id.help_fhjcl);
		help_tyjc = (RelativeLayout) findViewById(R.id.help_tyjc);

	}

	@Override
	public void setListener() {
		// Every registered row goes to the same onClick, which tells them apart only by view id.
		taskhelp_back.setOnClickListener(this);

		rl_psbz.setOnClickListener(this);
		rl_shjsytx.setOnClickListener(this);
		rl_aqyys.setOnClickListener(this);
		rl_rwgz.setOnClickListener(this);

		help_cxy.setOnClickListener(this);
		help_dj.setOnClickListener(this);
		help_hj.setOnClickListener(this);
		help_bz.setOnClickListener(this);
		help_syt.setOnClickListener(this);
		help_dt.setOnClickListener(this);

		help_fhjcl.setOnClickListener(this);
		help_lfg.setOnClickListener(this);
		help_tyjc.setOnClickListener(this);
	}

	@Override
	public void initData() {
	}

	@Override
	public void onClick(View v) {
		// Ids are unique, so at most one case runs and the order of cases has no effect.
		switch (v.getId()) {

		case R.id.taskhelp_back:
			// Closes only this screen; no new activity is started.
			this.finish();
			break;

		case R.id.rl_psbz:
			// Each topic case builds a fresh explicit Intent, and the "tasktype" value is the only
			// thing that differs between them, so the string written here is exactly what the web
			// view screen receives.
			Intent intent = new Intent(this,CommonWebViewActivity.class);
			intent.putExtra("tasktype", "拍摄");
			startActivity(intent);
			break;
		case R.id.help_cxy:
			Intent intentcuxiao = new Intent(this,CommonWebViewActivity.class);
			intentcuxiao.putExtra("tasktype", "促销");
			startActivity(intentcuxiao);
			break;
		case R.id.help_hj:
			Intent intenthuojia = new Intent(this,CommonWebViewActivity.class);
			intenthuojia.putExtra("tasktype", "货架");
			startActivity(intenthuojia);
			break;
		case R.id.help_dj:
			Intent intentduanjia = new Intent(this,CommonWebViewActivity.class);
			intentduanjia.putExtra("tasktype", "端架");
			startActivity(intentduanjia);
			break;
		case R.id.help_bz:
			Intent intentbaozhu = new Intent(this,CommonWebViewActivity.class);
			intentbaozhu.putExtra("tasktype", "包柱");
			startActivity(intentbaozhu);
			break;
		case R.id.help_syt:
			Intent intentshouyinta = new Intent(this,CommonWebViewActivity.class);
			intentshouyinta.putExtra("tasktype", "收银");
			startActivity(intentshouyinta);
			break;
		case R.id.help_dt:
			Intent intentduitou = new Intent(this,CommonWebViewActivity.class);
			intentduitou.putExtra("tasktype", "堆头检查");
			startActivity(intentduitou);
			break;
		case R.id.help_fhjcl:
			Intent intentfeihuo = new Intent(this,CommonWebViewActivity.class);
			intentfeihuo.putExtra("tasktype", "非货");
			startActivity(intentfeihuo);
			break;
		case R.id.help_lfg:
			Intent intentlengfeng = new Intent(this,CommonWebViewActivity.class);
			intentlengfeng.putExtra("tasktype", "冷风");
			startActivity(intentlengfeng);
			break;
		case R.id.help_tyjc:
			Intent intenttongyong = new Intent(this,CommonWebViewActivity.class);
			intenttongyong.putExtra("tasktype", "通用");
			startActivity(intenttongyong);
			break;

		case R.id.rl_shjsytx:
			Intent intentshenhe = new Intent(this,CommonWebViewActivity.class);
			intentshenhe.putExtra("tasktype", "审核");
			startActivity(intentshenhe);
			break;

		case R.id.rl_aqyys:
			Intent intentyinsi = new Intent(this,CommonWebViewActivity.class);
			intentyinsi.putExtra("tasktype", "隐私与安全");
			startActivity(intentyinsi);
			break;

		case R.id.rl_rwgz:
			Intent intentguize = new Intent(this,CommonWebViewActivity.class);
			intentguize.putExtra("tasktype", "任务规则");
			startActivity(intentguize);
			break;

		}
	}

}
