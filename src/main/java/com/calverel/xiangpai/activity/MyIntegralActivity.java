/*
 * Shows the user's points and star grade, with links to the points store and the grade screen.
 * initView fills the nickname and avatar from the cached user info. initData then posts the token
 * to user/getUserByUid, and a successful reply stores points, credit and grade before resetView
 * sets the points text, star rating, badge and grade title. The three stored fields are shared
 * with onClick, which forwards them as extras to MyGradeActivity.
 */
package com.calverel.xiangpai.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.base.AliBaseActivity;
import com.calverel.xiangpai.base.BaseActivity;
import com.calverel.xiangpai.base.Constants;
import com.calverel.xiangpai.base.MyApplication;
import com.calverel.xiangpai.tools.FxcTools;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.okhttp.CommonOkHttpClient;
import com.okhttp.listener.DisposeDataHandle;
import com.okhttp.listener.DisposeDataListener;
import com.okhttp.request.CommonRequest;
import com.okhttp.request.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class MyIntegralActivity extends AliBaseActivity implements BaseActivity {
    private RelativeLayout myintegral_back;
    private RelativeLayout rl_myprivilege;
    private PullToRefreshListView lv_rewardtask;
    /**
     * Holds this activity as the Context for the toast, the analytics call, image loading and
     * intents.
     */
    private Context mContext;
    private TextView integral_store, tv_nickname, tv_grade, tv_star;
    private ImageView img_inhead, img_v;
    private RatingBar ratingBar;
    /**
     * These stay null until the request succeeds, so a tap on the privilege row before then sends
     * null extras.
     */
    private String taskgrade;
    private String integralvalue;
    private String creditvalue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myintegral);
        initView();
        setListener();
        initData();
    }

    @Override
    public void initView() {
        MyApplication.getInstance().addActivity(this);
        mContext = this;
        myintegral_back = findViewById(R.id.myintegral_back);
        rl_myprivilege = findViewById(R.id.rl_myprivilege);
        integral_store = findViewById(R.id.integral_store);
        tv_star = findViewById(R.id.tv_star);
        tv_nickname = findViewById(R.id.tv_nickname);
        tv_grade = findViewById(R.id.tv_grade);
        img_inhead = findViewById(R.id.img_inhead);
        img_v = findViewById(R.id.img_v);

        lv_rewardtask = findViewById(R.id.lv_rewardtask);
        ratingBar = findViewById(R.id.ratingBar);
        tv_nickname.setText(MyApplication.getInstance().getUserInfo().getNickname());
        // The avatar is loaded through FxcTools from the head-photo value in the cached user info.
        FxcTools.setImageViewSrc(mContext, img_inhead, MyApplication.getInstance().getUserInfo().getHeadphoto());

    }

    @Override
    public void setListener() {
        myintegral_back.setOnClickListener(this);
        integral_store.setOnClickListener(this);
        rl_myprivilege.setOnClickListener(this);
        myintegral_back.setOnClickListener(this);

    }

    @Override
    public void initData() {
        getData();
    }

    @Override
    public void onClick(View v) {
        // Back finishes the screen; the store text opens IntegralStoreActivity.
        switch (v.getId()) {
            case R.id.myintegral_back:
                finish();
                break;
            case R.id.integral_store:
                startActivity(new Intent(mContext, IntegralStoreActivity.class));

                break;
            case R.id.rl_myprivilege:
                // The extras carry the values as strings, for example integralvalue "120"; they
                // reflect the last successful load, not a fresh one.
                Intent intent = new Intent(mContext, MyGradeActivity.class);
                intent.putExtra("taskgrade", taskgrade);
                intent.putExtra("integralvalue", integralvalue);
                intent.putExtra("creditvalue", creditvalue);
                startActivity(intent);
                break;
        }
    }

    private void getData() {
        // Records the analytics event once per load, with this activity as the context.
        MobclickAgent.onEvent(mContext, "my_points");
        String url = Constants.BASE_IP + "user/getUserByUid";
        RequestParams params = new RequestParams();
        params.put("token", MyApplication.getInstance().getUserInfo().getToken());
        CommonOkHttpClient.post(CommonRequest.createPostRequest(url, params), new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                try {
                    // A missing key, or a value that getBoolean or getInt cannot convert, throws
                    // JSONException. The catch only prints it, so the views keep their previous or
                    // layout values and no toast appears.
                    JSONObject jsonObject = new JSONObject(responseObj.toString());
                    Boolean issuccess = jsonObject.getBoolean("success");
                    if (issuccess) {
                        org.json.JSONObject job = jsonObject.getJSONObject("data");
                        // Numbers are read with getInt and stored as strings for setText and the
                        // intent extras.
                        integralvalue = String.valueOf(job.getInt("integralvalue"));
                        creditvalue = String.valueOf(job.getInt("creditvalue"));
                        taskgrade = job.getString("grade");
                        resetView();
                    } else {
                        String message = jsonObject.getString("message");
                        // A reply with success false shows the server's message.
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
                Toast.makeText(mContext, "数据获取失败~", Toast.LENGTH_SHORT).show();
                System.out.println("aaaa" + reasonObj.toString());
            }
        }));


    }

    protected void resetView() {
        // Here tv_grade shows the points value, not the credit.
        tv_grade.setText(integralvalue);
        int level;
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
        // Each star grade passes its star count, 1 to 5, through FxcTools.changeRating to set the
        // rating, and also sets the matching v1–v5 badge and the grade title. Example: "四星用户" maps
        // to 3, so the rating gets changeRating(4), img_v shows v4 and tv_star shows the four-star
        // title.
        switch (level) {
            case 0:
                ratingBar.setRating(FxcTools.changeRating(Float.parseFloat("1")));
                img_v.setImageResource(R.drawable.v1);
                tv_star.setText("一星用户");
                break;
            case 1:
                ratingBar.setRating(FxcTools.changeRating(Float.parseFloat("2")));
                img_v.setImageResource(R.drawable.v2);
                tv_star.setText("二星用户");
                break;
            case 2:
                ratingBar.setRating(FxcTools.changeRating(Float.parseFloat("3")));
                img_v.setImageResource(R.drawable.v3);
                tv_star.setText("三星用户");
                break;
            case 3:
                ratingBar.setRating(FxcTools.changeRating(Float.parseFloat("4")));
                img_v.setImageResource(R.drawable.v4);
                tv_star.setText("四星用户");
                break;
            case 4:
                ratingBar.setRating(FxcTools.changeRating(Float.parseFloat("5")));
                img_v.setImageResource(R.drawable.v5);
                tv_star.setText("五星用户");
                break;
        }

    }
}
