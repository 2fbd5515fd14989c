/*
 * Collects a real name and an identity card number, checks them locally and posts them with the
 * user's token to the certification endpoint. onClick validates in order, first the name length
 * and then FxcTools.isIdCard on the trimmed number, and only when both pass calls goCertification,
 * which builds the request from the same fields. The response handler reads a JSON body with
 * success and message; on success it closes every activity tracked by MyApplication and posts a
 * MainPgaeEvent through EventBus, while a failed or unparsable response leaves the screen open.
 */
package com.calverel.xiangpai.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.base.AliBaseActivity;
import com.calverel.xiangpai.base.BaseActivity;
import com.calverel.xiangpai.base.Constants;
import com.calverel.xiangpai.base.MyApplication;
import com.calverel.xiangpai.beans.MainPgaeEvent;
import com.calverel.xiangpai.tools.FxcTools;
import com.okhttp.CommonOkHttpClient;
import com.okhttp.listener.DisposeDataHandle;
import com.okhttp.listener.DisposeDataListener;
import com.okhttp.request.CommonRequest;
import com.okhttp.request.RequestParams;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class IDCertificationActivity extends AliBaseActivity implements
		BaseActivity {
	private RelativeLayout cer_back;
	private TextView submit;
	private EditText et_name,et_idnumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_idcertication);
		initView();
		setListener();
		initData();
	}

	@Override
	public void initView() {
		MyApplication.getInstance().addActivity(this);
		cer_back = (RelativeLayout) findViewById(R.id.cer_back);
		submit = (TextView) findViewById(R.id.submit);
		et_name = (EditText) findViewById(R.id.name);
		et_idnumber = (EditText) findViewById(R.id.idnumber);
	}

	@Override
	public void setListener() {
		submit.setOnClickListener(this);
		cer_back.setOnClickListener(this);
	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cer_back:
			finish();
			break;
		case R.id.submit:
			// Length is taken before trimming, so a one-character name such as "A" is rejected,
			// while surrounding spaces still count toward the minimum of 2.
			if (et_name.getText().toString().length()<2){
				Toast.makeText(this, "请输入正确的姓名", Toast.LENGTH_SHORT).show();
			}else if (FxcTools.isIdCard(et_idnumber.getText().toString().trim())==false){
				Toast.makeText(this, "请输入正确的身份证号码", Toast.LENGTH_SHORT).show();
			}else {
				goCertification();
			}
			break;
		default:
			break;
		}
	}

	private void goCertification(){
		String url = Constants.BASE_IP + "user/certification";
		RequestParams params = new RequestParams();
		// The token is read from the user info held by MyApplication at the moment of submitting.
		params.put("token", MyApplication.getInstance().getUserInfo().getToken());
		params.put("cardNo", et_idnumber.getText().toString().trim());
		params.put("realName", et_name.getText().toString().trim());
		CommonOkHttpClient.post(CommonRequest.createPostRequest(url, params),
				new DisposeDataHandle(new DisposeDataListener() {

					@Override
					public void onSuccess(Object responseObj) {
						try {
							JSONObject jsonObject = new JSONObject(responseObj.toString());
							// getBoolean and getString throw JSONException when the key is missing
							// or has the wrong type; the catch only logs it, so no toast appears
							// in that case.
							if (jsonObject.getBoolean("success")) {
								String messageString = jsonObject.getString("message");
								Toast.makeText(getApplicationContext(),messageString,
										Toast.LENGTH_SHORT).show();
								// This activity was registered in initView, so it is closed here
								// along with the others tracked by MyApplication, before the event
								// is posted.
								MyApplication.getInstance().finishAllActivity();
								EventBus.getDefault().post(new MainPgaeEvent(3, ""));
							} else {
								String messageString = jsonObject.getString("message");
								Toast.makeText(getApplicationContext(),messageString,
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Object reasonObj) {
						// Transport failures land here and always show the same fixed message;
						// reasonObj is not shown to the user.
						Toast.makeText(IDCertificationActivity.this, "数据获取失败~",
								Toast.LENGTH_SHORT).show();
					}

				}));
	}
}
