/*
 * Fills a list from the tasks_cities array. Tapping a row posts the chosen city on EventBus and
 * closes the screen, so the choice reaches the map or the task filter only through their
 * subscribers, with no setResult. The back row closes the screen without posting anything.
 */
package com.calverel.xiangpai.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.base.AliBaseActivity;
import com.calverel.xiangpai.base.MyApplication;
import com.calverel.xiangpai.beans.HomeFrgEvent;
import com.calverel.xiangpai.beans.TaskFilterFrgEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 选择城市: a list of cities; the one picked goes to the map (extra flag "map") or to the task
 * list (flag "list"), and the screen closes.
 */
public class SelectCityActivity extends AliBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectcity);
        MyApplication.getInstance().addActivity(this);
        // Any flag other than "map", including a missing one, takes the task-list branch below.
        final String flag = getIntent().getStringExtra("flag");
        final String[] cities = getResources().getStringArray(R.array.tasks_cities);
        ListView listView = (ListView) findViewById(R.id.lv_city);
        listView.setAdapter(new ArrayAdapter<>(this, R.layout.item_selectcity, R.id.tv_city, cities));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if ("map".equals(flag)) {
                    // EventBus delivers this only to subscribers of HomeFrgEvent that are
                    // registered at that moment.
                    EventBus.getDefault().post(new HomeFrgEvent(2, cities[position]));
                } else {
                    EventBus.getDefault().post(new TaskFilterFrgEvent(1, cities[position]));
                }
                // The screen closes right after posting; with no subscriber registered, the choice
                // is lost.
                finish();
            }
        });
        RelativeLayout back = (RelativeLayout) findViewById(R.id.city_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
