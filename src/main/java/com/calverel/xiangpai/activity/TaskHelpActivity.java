/*
 * Help screen for a task: it binds its views, keeps the first two characters of the tasktype
 * extra, and closes when the back area is tapped.
 */
package com.calverel.xiangpai.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.base.AliBaseActivity;
import com.calverel.xiangpai.base.BaseActivity;
import com.calverel.xiangpai.base.MyApplication;

public class TaskHelpActivity extends AliBaseActivity implements BaseActivity {


    private RelativeLayout help_back;
    private ImageView th_img;
    private TextView th_title;
    private String ttype;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, and the views are bound afterwards in initView.
        setContentView(R.layout.activity_help);
        super.onCreate(savedInstanceState);
        initView();
        setListener();
        initData();
    }

    @Override
    public void initView() {
        MyApplication.getInstance().addActivity(this);
        help_back = this.findViewById(R.id.help_back);
        th_title = findViewById(R.id.th_title);
        th_img = findViewById(R.id.th_img);
        type = getIntent().getStringExtra("tasktype");
        // tasktype must be present and at least two characters long: a null extra throws
        // NullPointerException, and a shorter one throws StringIndexOutOfBoundsException.
        ttype = type.substring(0, 2);
    }

    @Override
    public void setListener() {
        // Only the back area has a listener; onClick finishes the activity for it.
        help_back.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.help_back:
                finish();
                break;

        }
    }


}
