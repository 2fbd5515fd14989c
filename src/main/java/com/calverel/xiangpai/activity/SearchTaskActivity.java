/*
 * Lets the user pick or type a keyword for a task list search, then closes and hands the keyword
 * back through EventBus. Earlier keywords are read from SearchHistoryTable into the keywords array
 * and shown as tappable tags, and the panel holding them is hidden when there are none. Tapping a
 * tag and submitting typed text both end in goSearch. goSearch finishes this screen and posts an
 * event chosen by the tasktype extra, carrying the taskstate extra and the keyword. Typed keywords
 * are stored in the history first, and the history stops growing once the keywords array holds 21
 * entries.
 */
package com.calverel.xiangpai.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.base.AliBaseActivity;
import com.calverel.xiangpai.base.BaseActivity;
import com.calverel.xiangpai.base.MyApplication;
import com.calverel.xiangpai.beans.YQDFrgEvent;
import com.calverel.xiangpai.beans.YTJFrgEvent;
import com.calverel.xiangpai.beans.YWCFrgEvent;
import com.calverel.xiangpai.db.SearchHistoryTable;
import com.calverel.xiangpai.db.SearchItemItem;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.greenrobot.eventbus.EventBus;

/**
 * 搜索页
 */

public class SearchTaskActivity extends AliBaseActivity implements BaseActivity{

    private Context mContext;
    private TextView task_search;
    private EditText et_tasksearch;
    private TextView clear;
    private RelativeLayout task_back;
    private PullToRefreshListView lv_task;
    /**
     * Routing key for goSearch; only "yqd", "ytj" and "ywc" lead to a posted event.
     */
    private String tasktype;
    /**
     * Set from a tapped tag or from trimmed typed text just before goSearch; insertDB also reads
     * it.
     */
    private String keyword;
    /**
     * Passed unchanged into every posted event.
     */
    private String taskstate;
    private TagFlowLayout search_flowlayout;
    private LinearLayout ll_search;

    //查询的数据的数组
    String[] keywords = new String[]{

    };

    /**
     * Rows from getAllSingleRecords in the order returned; keywords mirrors their getData values
     * index by index.
     */
    ArrayList<SearchItemItem> hisItems;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tasksearch);
        // initView must run before setListener and initData, because both use the views it looks
        // up.
        initView();
        setListener();
        initData();
    }
    @Override
    public void initView() {
        mContext = this;
        MyApplication.getInstance().addActivity(this);
        //数据请求参数
        tasktype = getIntent().getStringExtra("tasktype");
        taskstate = getIntent().getStringExtra("taskstate");
        task_search = (TextView) findViewById(R.id.task_search);
        et_tasksearch = (EditText) findViewById(R.id.et_tasksearch);
        clear = (TextView) findViewById(R.id.clear);
        task_back = (RelativeLayout) findViewById(R.id.task_back);
        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        lv_task = (PullToRefreshListView) findViewById(R.id.lv_task);
        search_flowlayout = (TagFlowLayout) findViewById(R.id.search_flowlayout);
    }
    @Override
    public void setListener() {
        task_search.setOnClickListener(this);
        clear.setOnClickListener(this);
        task_back.setOnClickListener(this);
    }
    @Override
    public void initData() {
        getDB();
    }

    //数据库查询数据保存在 ArrayList 中
    private void getDB() {
        // The constructed table object is discarded; the read below is a static call.
        new SearchHistoryTable(mContext);
        hisItems = SearchHistoryTable.getAllSingleRecords();

        //将数据库的数据利用一个全新的数组保存
        List<String> keywordslist = new ArrayList<>();
        for (int i = 0; i <hisItems.size() ; i++) {
            keywordslist.add(hisItems.get(i).getData());
        }
        // keywords is replaced with this snapshot. insertDB later decides the history size and
        // which entry to drop from this array, not from the table.
        keywords = keywordslist.toArray(new String[keywordslist.size()]);
        if(keywordslist.size()>0) {
            ll_search.setVisibility(View.VISIBLE);
        }else{
            ll_search.setVisibility(View.GONE);
        }
        // Each tag's click sets both the edit text and keyword, so goSearch gets the tapped text
        // even though nothing was typed.
        search_flowlayout.setAdapter(new TagAdapter<String>(keywords) {
            @Override
            public View getView(FlowLayout parent, int position, final String tagText) {
                TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.search_page_flowlayout_tv, search_flowlayout, false);
                tv.setText(tagText);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        et_tasksearch.setText(tagText);
                        keyword = tagText;
                        goSearch();
                    }
                });
                return tv;
            }

        });

    }

    //插入数据库
    private void insertDB() {
        // Any exception from the table is caught and ignored, so goSearch still runs after a
        // failed write.
        try {

            SearchHistoryTable searchHistoryTable = new SearchHistoryTable(mContext);
            // Example: with 20 stored keywords the new one is simply added, giving 21; with 21 the
            // first entry of keywords is deleted first, so the count stays at 21. A keyword
            // already in the table is not added again in either branch.
            if (keywords.length < 21) {
                if (!searchHistoryTable.isItemExist(keyword)) {
                    SearchItemItem searchItemItem = new SearchItemItem("",keyword);
                    searchHistoryTable.insertSingleRecord(searchItemItem);
                }
            } else {
                if (!searchHistoryTable.isItemExist(keyword)) {
                    //先删除表中第一条再插入新的条目
                    SearchHistoryTable.deleteASingleRecord(keywords[0]);
                    SearchItemItem searchItemItem = new SearchItemItem("",keyword);
                    searchHistoryTable.insertSingleRecord(searchItemItem);
                }

            }
        } catch (Exception e) {
        }

    }

    //删除所有缓存
    private void delectAllDB() {
        new SearchHistoryTable(mContext);
        // The history panel is hidden only when the delete reports success; the tags already in
        // the layout are not rebuilt here.
        if(SearchHistoryTable.deleteAllSingleRecord()){
            ll_search.setVisibility(View.GONE);
        };
    }




    //跳转到展示页请求数据，刷新固定的页面请求数据
    private void goSearch() {
        // finish only schedules the close, so the rest of this method still runs and the event
        // below is still posted.
        SearchTaskActivity.this.finish();
        Log.d("aaa", "onClick: search "+taskstate+keyword);
        // Any other tasktype posts nothing, but the screen has already been told to finish.
        switch (tasktype){
            case "yqd":
                //已抢单页搜索
                EventBus.getDefault().post(new YQDFrgEvent(1,taskstate,keyword));
                break;
            case "ytj":
                //已提交页搜索
                EventBus.getDefault().post(new YTJFrgEvent(1,taskstate,keyword));
                break;
            case "ywc":
                //已完成页搜索
                EventBus.getDefault().post(new YWCFrgEvent(1,taskstate,keyword));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.task_back:
                SearchTaskActivity.this.finish();
                break;
            case R.id.task_search:
                // Text is trimmed before the blank check, so whitespace-only input shows the toast
                // and neither stores nor searches.
                if(StringUtils.isBlank(et_tasksearch.getText().toString().trim())){
                    Toast.makeText(mContext, "请输入搜索内容", Toast.LENGTH_SHORT).show();
                }else {
                    //库中插入数据
                    keyword = et_tasksearch.getText().toString().trim();
                    // The keyword is written to history before goSearch starts closing the screen.
                    insertDB();
                    //跳转请求
                    goSearch();
                }
                break;
            case R.id.clear:
                delectAllDB();
                break;
        }
    }
}
