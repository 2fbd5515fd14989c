/*
 * Lists the names of the TaskScoreBean items passed in the intent and posts a RefreshCourseEvent
 * on the default EventBus so subscribers reload. onCreate runs initView, setListener and initData
 * in that order. The empty view shows when there are no names.
 */
package com.calverel.xiangpai.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.base.AliBaseActivity;
import com.calverel.xiangpai.base.BaseActivity;
import com.calverel.xiangpai.base.MyApplication;
import com.calverel.xiangpai.bean.TaskScoreBean;
import com.calverel.xiangpai.beans.RefreshCourseEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 选修: the task types of a training's elective step ("elective", TaskScoreBean list); opening it
 * tells the study progress list to reload, since the server counts the step as taken.
 */
public class ElectiveScoreAct extends AliBaseActivity implements BaseActivity {

    private RelativeLayout rl_back;
    private ListView lv_elective;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elective_score);
        initView();
        setListener();
        initData();
    }

    @Override
    public void initView() {
        MyApplication.getInstance().addActivity(this);
        rl_back = findViewById(R.id.rl_back);
        lv_elective = findViewById(R.id.lv_elective);
        // tv_noElective appears whenever the adapter has no rows, including when the extra is
        // missing.
        lv_elective.setEmptyView(findViewById(R.id.tv_noElective));
    }

    @Override
    public void setListener() {
        rl_back.setOnClickListener(this);
    }

    @Override
    public void initData() {
        List<String> names = new ArrayList<>();
        ArrayList<TaskScoreBean> electives = getIntent().getParcelableArrayListExtra("elective");
        // A missing extra leaves the list empty rather than failing.
        if (electives != null) {
            for (TaskScoreBean elective : electives) {
                names.add(elective.getDictionaryName());
            }
        }
        // Each row shows one dictionary name in tv_elective of item_elective, in the order
        // received.
        lv_elective.setAdapter(new ArrayAdapter<>(this, R.layout.item_elective, R.id.tv_elective, names));
        // Posted every time the screen is created, a recreation included, whether or not the list
        // is empty.
        EventBus.getDefault().post(new RefreshCourseEvent());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_back) {
            finish();
        }
    }
}
