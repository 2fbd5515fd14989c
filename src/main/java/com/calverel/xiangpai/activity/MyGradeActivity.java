/*
 * Shows the signed-in user's star grade and the perks tied to it. onCreate binds views, wires
 * clicks, then initData logs an analytics event and calls getData, which posts the cached token to
 * user/getUserByUid. A successful reply fills the points, credit and grade fields, and resetView
 * turns them into the badge, three level images and perk texts. A reply with success false shows
 * the server message instead. The activity loads these values by its own request each time it is
 * created.
 */
package com.calverel.xiangpai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.base.AliBaseActivity;
import com.calverel.xiangpai.base.BaseActivity;
import com.calverel.xiangpai.base.Constants;
import com.calverel.xiangpai.base.MyApplication;
import com.calverel.xiangpai.utils.GlideUtils;
import com.okhttp.CommonOkHttpClient;
import com.okhttp.listener.DisposeDataHandle;
import com.okhttp.listener.DisposeDataListener;
import com.okhttp.request.CommonRequest;
import com.okhttp.request.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the click handler for its own back button and credit text, so onClick dispatches
 * on the view id.
 */
public class MyGradeActivity extends AliBaseActivity implements BaseActivity {
    private RelativeLayout mygrade_back;
    private ImageView img_level;
    private TextView tv_credit, tv_nickname, tv_jifen, tv_grade, tv_level1, tv_level2, tv_level3, tv_tixian2;
    private ImageView leftlevel, rightlevel, centerlevel;
    /**
     * integralvalue, creditvalue and taskgrade stay null until the first successful reply;
     * resetView reads them, so it must only run after they are set.
     */
    private String integralvalue;
    private String creditvalue;
    private String taskgrade;
    private Timer timer;
    private String maximum;
    private String minimum;
    private String presenttime;
    private String qualitygrade;
    private String maxorder;
    private String privilege;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_grade);
        initView();
        setListener();
        initData();
    }

    @Override
    public void initView() {
        MyApplication.getInstance().addActivity(this);
        mygrade_back = findViewById(R.id.mygrade_back);
        tv_credit = findViewById(R.id.tv_credit);
        tv_nickname = findViewById(R.id.tv_nickname);
        tv_grade = findViewById(R.id.tv_grade);
        tv_level1 = findViewById(R.id.tv_level1);
        tv_level2 = findViewById(R.id.tv_level2);
        tv_level3 = findViewById(R.id.tv_level3);
        tv_tixian2 = findViewById(R.id.tv_tixian2);
        tv_jifen = findViewById(R.id.tv_jifen);
        img_level = findViewById(R.id.img_level);
        leftlevel = findViewById(R.id.leftlevel);
        rightlevel = findViewById(R.id.rightlevel);
        centerlevel = findViewById(R.id.centerlevel);
    }

    @Override
    public void setListener() {
        mygrade_back.setOnClickListener(this);
        tv_credit.setOnClickListener(this);
    }

    @Override
    public void initData() {

        MobclickAgent.onEvent(MyGradeActivity.this, "my_prerogative");
        // getData is asynchronous, so the screen first shows layout defaults and is filled in only
        // when the callback runs.
        getData();

    }

    private void getData() {
        // Each load records a second analytics event here, using the context held in
        // GlideUtils.mContext rather than this activity.
        MobclickAgent.onEvent(GlideUtils.mContext, "my_points");
        String url = Constants.BASE_IP + "user/getUserByUid";
        RequestParams params = new RequestParams();
        // The only request parameter is the token from the user info cached in MyApplication.
        params.put("token", MyApplication.getInstance().getUserInfo().getToken());
        CommonOkHttpClient.post(CommonRequest.createPostRequest(url, params), new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                try {

                    // getBoolean, getJSONObject, getInt and getString throw JSONException when a
                    // key is missing or its value can't be converted; the catch then only prints
                    // the trace, leaving the screen unchanged and showing no message.
                    org.json.JSONObject jsonObject = new org.json.JSONObject(responseObj.toString());
                    Boolean issuccess = jsonObject.getBoolean("success");
                    if (issuccess) {
                        org.json.JSONObject job = jsonObject.getJSONObject("data");
                        // Points and credit arrive as integers and are kept as strings so they can
                        // go straight into setText; for example, a credit of 80 becomes "80".
                        integralvalue = String.valueOf(job.getInt("integralvalue"));
                        creditvalue = String.valueOf(job.getInt("creditvalue"));
                        taskgrade = job.getString("grade");
                        resetView();
                    } else {
                        String message = jsonObject.getString("message");
                        // On a reply with success false, the server's own message text is shown.
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(final Object reasonObj) {
                // On failure, a fixed "data fetch failed" toast is shown and the reason is
                // printed.
                Toast.makeText(GlideUtils.mContext, "数据获取失败~", Toast.LENGTH_SHORT).show();
                System.out.println("aaaa" + reasonObj.toString());
            }
        }));

    }

    private void resetView() {
        // The nickname comes from the cached user info, not from this reply.
        tv_nickname.setText(MyApplication.getInstance().getUserInfo().getNickname());
        // Here tv_grade shows the credit value and tv_jifen shows the points.
        tv_grade.setText(creditvalue);
        tv_jifen.setText(integralvalue);
        Integer.parseInt(creditvalue);
        int level = Integer.parseInt(creditvalue);
        // Map the grade name to a level index; unknown grades leave the views untouched
        switch (taskgrade) {
            case "一星用户":
                level = 0;
                break;
            case "二星用户":
                level = 1;
                break;
            case "三星用户":
                level = 2;
                break;
            case "四星用户":
                level = 3;
                break;
            case "五星用户":
                level = 4;
                break;
            default:
                level = -1;
                break;
        }
        // Each case sets the large badge, a center image for the current level with smaller level
        // images on either side, and the grade title. It also sets the maximum number of tasks
        // grabbed at once and the withdrawal arrival time, and tv_level2 is always hidden.
        // Example: "三星用户" maps to 2, which gives badge v3, images level2_small, level3 and
        // level4_small, a 20-task limit and the 72-hour text.
        switch (level) {
            case 0:
                img_level.setImageResource(R.drawable.v1);
                leftlevel.setImageResource(R.drawable.level4_small);
                centerlevel.setImageResource(R.drawable.level1);
                rightlevel.setImageResource(R.drawable.level2_small);
                tv_level1.setText("一星用户");
                tv_level2.setVisibility(View.GONE);
                tv_level3.setText("用户单次最多可抢10个任务");
                tv_tixian2.setText("用户申请提现后，将于72小时内到账");
                break;
            case 1:
                leftlevel.setImageResource(R.drawable.level1_small);
                centerlevel.setImageResource(R.drawable.level2);
                rightlevel.setImageResource(R.drawable.level3_small);
                img_level.setImageResource(R.drawable.v2);
                tv_level1.setText("二星用户");
                tv_level2.setVisibility(View.GONE);
                tv_level3.setText("用户单次最多可抢15个任务");
                tv_tixian2.setText("用户申请提现后，将于72小时内到账");
                break;
            case 2:
                leftlevel.setImageResource(R.drawable.level2_small);
                centerlevel.setImageResource(R.drawable.level3);
                rightlevel.setImageResource(R.drawable.level4_small);
                img_level.setImageResource(R.drawable.v3);
                tv_level1.setText("三星用户");
                tv_level2.setVisibility(View.GONE);
                tv_level3.setText("用户单次最多可抢20个任务");
                tv_tixian2.setText("用户申请提现后，将于72小时内到账");
                break;
            case 3:
                leftlevel.setImageResource(R.drawable.level3_small);
                centerlevel.setImageResource(R.drawable.level4);
                rightlevel.setImageResource(R.drawable.level5_small);
                img_level.setImageResource(R.drawable.v4);
                tv_level1.setText("四星用户");
                tv_level2.setVisibility(View.GONE);
                tv_level3.setText("用户单次最多可抢50个任务");
                // Four- and five-star grades get the 24-hour withdrawal text; lower grades get 72
                // hours.
                tv_tixian2.setText("用户申请提现后，将于24小时内到账");
                break;
            case 4:
                leftlevel.setImageResource(R.drawable.level4_small);
                centerlevel.setImageResource(R.drawable.level5);
                rightlevel.setImageResource(R.drawable.level1_small);
                img_level.setImageResource(R.drawable.v5);
                tv_level1.setText("五星用户");
                tv_level2.setVisibility(View.GONE);
                tv_level3.setText("用户单次最多可抢100个任务");
                tv_tixian2.setText("用户申请提现后，将于24小时内到账");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The back button closes the screen; the credit text opens GradeDetailActivity and leaves
        // this one on the back stack.
        switch (v.getId()) {
            case R.id.mygrade_back:
                finish();
                break;
            case R.id.tv_credit:
                startActivity(new Intent(MyGradeActivity.this, GradeDetailActivity.class));
                break;
        }
    }
}
