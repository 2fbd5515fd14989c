/*
 * Sets up a two-page ViewPager whose header tabs and page stay in step: a tap on a tab moves the
 * pager, and every page change recolors the tabs. The pages' fragments register their Handlers
 * through setddHandler and setfddHandler. A search sends the same keyword to both, whichever page
 * is shown.
 */
package com.calverel.xiangpai.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.adapter.DesignateTaskFragmentAdapter;
import com.calverel.xiangpai.base.AliBaseActivity;
import com.calverel.xiangpai.base.MyApplication;

/**
 * 指定工单: the work orders of the city in two tabs, point work orders (DingdianFragment) and city
 * work orders (FeiDingdianFragment), with a search by name. The tabs hand over their handlers
 * when they attach; a search sends them the keyword (message 2) and then a reload (message 1).
 * Extras: x, y (the user's position) and city.
 */
public class DesignateTaskActivity extends AliBaseActivity implements View.OnClickListener {

    /**
     * Null until the point tab registers; search skips a tab whose handler is still null.
     */
    private Handler ddHandler;
    private Handler fddHandler;
    private ViewPager viewPager;
    private TextView tv_dingdian, tv_feidingdian;
    private View line_dingdian, line_feidingdian;
    private EditText et_search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_designatetask);
        MyApplication.getInstance().addActivity(this);
        tv_dingdian = (TextView) findViewById(R.id.tv_dingdian);
        tv_feidingdian = (TextView) findViewById(R.id.tv_feidingdian);
        line_dingdian = findViewById(R.id.line_dingdian);
        line_feidingdian = findViewById(R.id.line_feidingdian);
        et_search = (EditText) findViewById(R.id.et_search);
        viewPager = (ViewPager) findViewById(R.id.vp_designate);
        // The pages get the position and city from the launching intent; missing extras pass
        // through as null.
        viewPager.setAdapter(new DesignateTaskFragmentAdapter(getSupportFragmentManager(),
                getIntent().getStringExtra("x"), getIntent().getStringExtra("y"), "",
                getIntent().getStringExtra("city")));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTab(position);
            }
        });
        ((RelativeLayout) findViewById(R.id.designate_back)).setOnClickListener(this);
        findViewById(R.id.rl_dingdian).setOnClickListener(this);
        findViewById(R.id.rl_feidingdian).setOnClickListener(this);
        findViewById(R.id.tv_search).setOnClickListener(this);
        // onPageSelected does not fire for the initial page, so the first tab is drawn here.
        showTab(0);
    }

    public void setddHandler(Handler handler) {
        ddHandler = handler;
    }

    public void setfddHandler(Handler handler) {
        fddHandler = handler;
    }

    private void showTab(int position) {
        int orange = getResources().getColor(R.color.orange);
        int grey = getResources().getColor(R.color.grey);
        // Position 0 is the point tab and 1 the city tab; the chosen one turns orange, the other
        // grey.
        tv_dingdian.setTextColor(position == 0 ? orange : grey);
        tv_feidingdian.setTextColor(position == 1 ? orange : grey);
        // INVISIBLE rather than GONE keeps the hidden underline's space, so the tabs do not shift.
        line_dingdian.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);
        line_feidingdian.setVisibility(position == 1 ? View.VISIBLE : View.INVISIBLE);
    }

    /** Sends the keyword and then a reload to a tab's handler. */
    private void search(Handler handler, String keyword) {
        if (handler != null) {
            // Both messages go to the same handler's queue, so the keyword (what 2) is handled
            // before the reload (what 1).
            handler.sendMessage(handler.obtainMessage(2, keyword));
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.designate_back:
                finish();
                break;
            case R.id.rl_dingdian:
                // Changing the page triggers onPageSelected, which recolors the tabs.
                viewPager.setCurrentItem(0);
                break;
            case R.id.rl_feidingdian:
                viewPager.setCurrentItem(1);
                break;
            case R.id.tv_search:
                // An empty box still sends an empty keyword and a reload to both tabs.
                String keyword = et_search.getText().toString().trim();
                search(ddHandler, keyword);
                search(fddHandler, keyword);
                break;
        }
    }
}
