/*
 * Shows a screen with two entries: a back area that closes it and a feedback row that opens
 * FeedBackActivity. The activity is the click listener for both. onCreate runs initView,
 * setListener and initData in that order, so the views are found before listeners are attached.
 */
package com.calverel.xiangpai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.base.AliBaseActivity;
import com.calverel.xiangpai.base.BaseActivity;
import com.calverel.xiangpai.base.MyApplication;

/**
 * 问题反馈: the drawer's way to the feedback form.
 */
public class CustomQuestionsActivity extends AliBaseActivity implements BaseActivity {
    private RelativeLayout questions_back;
    private LinearLayout ll_feedback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_questions);
        initView();
        setListener();
        initData();
    }

    @Override
    public void initView() {
        MyApplication.getInstance().addActivity(this);
        questions_back = (RelativeLayout) findViewById(R.id.questions_back);
        ll_feedback = (LinearLayout) findViewById(R.id.ll_feedback);
    }

    @Override
    public void setListener() {
        // Requires initView to have run first, or these fields are null.
        questions_back.setOnClickListener(this);
        ll_feedback.setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        // Clicks on any other view fall through with no action.
        switch (v.getId()) {
            case R.id.questions_back:
                finish();
                break;
            case R.id.ll_feedback://意见反馈
                startActivity(new Intent(this, FeedBackActivity.class));
                break;
        }
    }
}
