/*
 * Shows a pull-to-refresh list of grade detail rows, each a map of string fields displayed by
 * GradeDetailAdapter. setListener binds the adapter to the activity's list, then initData appends
 * one fixed entry and passes the list to the adapter. Because initData uses the adapter, it must
 * run after setListener, which is the order onCreate keeps.
 */
package com.calverel.xiangpai.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.adapter.GradeDetailAdapter;
import com.calverel.xiangpai.base.AliBaseActivity;
import com.calverel.xiangpai.base.BaseActivity;
import com.calverel.xiangpai.base.MyApplication;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GradeDetailActivity extends AliBaseActivity implements BaseActivity {
    private RelativeLayout gradedetail_back;
    private PullToRefreshListView lv_gradedetail;
    private GradeDetailAdapter adapter;
    /**
     * Shared with the adapter; each row stores the keys tasknumber, reason, type, date and count.
     */
    private List<Map<String, String>> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grade_detail);
        initView();
        setListener();
        initData();

    }

    @Override
    public void initView() {
        MyApplication.getInstance().addActivity(this);
        gradedetail_back = (RelativeLayout) findViewById(R.id.gradedetail_back);
        lv_gradedetail = (PullToRefreshListView) findViewById(R.id.lv_gradedetail);
    }

    @Override
    public void setListener() {
        gradedetail_back.setOnClickListener(this);
        // The adapter is created here, so initData, which calls adapter.setList, depends on this
        // method having run first.
        adapter = new GradeDetailAdapter(list,this);
        lv_gradedetail.setAdapter(adapter);
    }

    @Override
    public void initData() {
        // Adds one row of fixed values to the same list object the adapter was built with, then
        // passes that list to setList.
        Map<String,String > map = new HashMap<>();
        map.put("tasknumber","2016123456789");
        map.put("reason","通过");
        map.put("type","0");
        map.put("date","2016-06-23");
        map.put("count","1");
        list.add(map);
        adapter.setList(list);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled, and it closes the activity.
        switch (v.getId()){
            case R.id.gradedetail_back:
                finish();
                break;
        }
    }
}
