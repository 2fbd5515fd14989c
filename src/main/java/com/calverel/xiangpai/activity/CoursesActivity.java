/*
 * Lists courses ten per page from the server, appending a page each time the user pulls up at the
 * end of the list, and restarts from page 0 on a new title search. getData owns the request and
 * updates list, currentpage and totalpage, which the pull-up handler reads to decide whether
 * another page exists. Tapping a row opens CourseDetailActivity with that course's title, link and
 * video URL. A locked right-hand drawer holds a grid of task types whose choices are tracked in
 * selectlist, with "0" standing for select-all. Leaving the screen by the back area or the back
 * key posts a MainPgaeEvent before finishing.
 */
package com.calverel.xiangpai.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.adapter.CoursesAdapter;
import com.calverel.xiangpai.adapter.TaskTypesAdapter;
import com.calverel.xiangpai.base.AliBaseActivity;
import com.calverel.xiangpai.base.BaseActivity;
import com.calverel.xiangpai.base.Constants;
import com.calverel.xiangpai.base.MyApplication;
import com.calverel.xiangpai.beans.MainPgaeEvent;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.okhttp.CommonOkHttpClient;
import com.okhttp.listener.DisposeDataHandle;
import com.okhttp.listener.DisposeDataListener;
import com.okhttp.request.CommonRequest;
import com.okhttp.request.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程列表界面
 */
public class CoursesActivity extends AliBaseActivity implements BaseActivity {
    private RelativeLayout courses_back;
    private TextView courses_search;
    private ImageView img_search;
    private EditText et_search;
    private PullToRefreshListView lv_courses;

    private DrawerLayout c_drawer_layout;
    private LinearLayout ll_shaixuanmenuright;
    private TextView tv_sure;
    private TextView tv_nocourses;

    private CoursesAdapter adapter;

    private GridView grid_taskitems;
    TaskTypesAdapter typesAdapter;
    /**
     * Fixed labels built in initGrid; a label's index in this list is the id stored in selectlist.
     */
    ArrayList<String> typeslist;//所有的类别
    /**
     * Holds selected type indices as strings; "0" means select-all and is never kept together with
     * other indices.
     */
    ArrayList<String> selectlist = new ArrayList<>();//所有选择的类别

    private Context mContext;
    //课程列表数据
    private List<Map<String, String>> list = new ArrayList<>();
    //课程页 当请求成功时，页号+1
    private int currentpage = 0;
    //课程总页数
    private int totalpage = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_courses);
        initView();
        setListener();
        initData();
    }

    @Override
    public void initView() {
        MyApplication.getInstance().addActivity(this);
        mContext = this;
        courses_back = (RelativeLayout) findViewById(R.id.courses_back);
        img_search = (ImageView) findViewById(R.id.img_search);
        et_search = (EditText) findViewById(R.id.et_search);
        lv_courses = (PullToRefreshListView) findViewById(R.id.lv_courses);
        c_drawer_layout = (DrawerLayout) findViewById(R.id.c_drawer_layout);
        ll_shaixuanmenuright = (LinearLayout) findViewById(R.id.ll_shaixuanmenuright);
        tv_sure = (TextView) findViewById(R.id.tv_sure);
        tv_nocourses = (TextView) findViewById(R.id.tv_nocourses);
        courses_search = (TextView) findViewById(R.id.courses_search);
        grid_taskitems = (GridView) findViewById(R.id.grid_taskitems);

        // The filter drawer cannot be opened by swiping; it is only closed from code when tv_sure
        // is tapped.
        c_drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        // Only pulling up at the end of the list is enabled, which is how further pages are
        // loaded.
        lv_courses.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        adapter = new CoursesAdapter(list, this);
        lv_courses.setAdapter(adapter);
        lv_courses.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: 23 records give totalpage 3; after three successful loads currentpage
                // is 3 and pulling up only shows the toast. With zero records totalpage is 0 and
                // the first pull shows it too.
                if (currentpage >= totalpage) {
                    Toast.makeText(mContext, "没有更多数据了~", Toast.LENGTH_SHORT).show();
                    // onRefreshComplete is delayed 1 s so the loading indicator stays visible
                    // briefly instead of snapping back.
                    lv_courses.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            lv_courses.onRefreshComplete();
                        }
                    }, 1000);
                } else {
                    // false keeps the rows already shown, so the next page is appended; the
                    // current search text is reused so paging stays within the same search.
                    getData(currentpage, et_search.getText().toString(), false);
                }
            }
        });

        initGrid();
    }

    @Override
    public void setListener() {
        // The activity itself implements the click handler and onClick dispatches by view id.
        courses_back.setOnClickListener(this);
        img_search.setOnClickListener(this);
        courses_search.setOnClickListener(this);
        tv_sure.setOnClickListener(this);
        lv_courses.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //拿到点击item的数据存入intent 传递到courseDetailActivity
                Intent intent = new Intent(mContext, CourseDetailActivity.class);
                // The code subtracts one from the reported position to index list, so the first
                // course row maps to list index 0.
                intent.putExtra("title", list.get(position-1).get("title"));
                intent.putExtra("h5link", list.get(position-1).get("url"));
                intent.putExtra("videoUrl", list.get(position - 1).get("videoUrl"));
                startActivity(intent);
            }
        });

        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Runs a search on the keyboard's search action, or on an Enter key event when the
                // keyboard sends one instead.
                if ((actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(et_search.getWindowToken(), 0);
                    //执行查询
                    getData(0, et_search.getText().toString(), true);
                }
                // Returning true consumes every editor action, including ones that are not
                // searches.
                return true;
            }
        });
    }

    @Override
    public void initData() {
        //第一次加载
        getData(0, "", true);
    }

    /**
     * 获取课程列表
     */
    private void getData(final int page, String title, boolean isClearAckMessage) {
        // A new search or first load empties the list and redraws it before the request, so old
        // rows are gone while the reply is pending.
        if (isClearAckMessage) {
            list.clear();
            adapter.notifyDataSetChanged();
        }
        //请求课程列表
        String url = Constants.BASE_IP + "course/getAllCourse";
        RequestParams params = new RequestParams();
        // The page index is sent as start, so the server receives 0, 1, 2 and not a row offset;
        // length 10 must match the 10.0 used to compute totalpage.
        params.put("start", String.valueOf(page));
        params.put("length", "10");
        params.put("name", title);  //搜索查询条件
        // Requires a logged-in user with a token in MyApplication's user info.
        params.put("token", MyApplication.getInstance().getUserInfo().getToken());

        CommonOkHttpClient.post(CommonRequest.createPostRequest(url, params),
                new DisposeDataHandle(new DisposeDataListener() {

                    @Override
                    public void onSuccess(Object responseObj) {
                        // Both search buttons are re-enabled on success and on failure, ending the
                        // disabled state set in onClick.
                        courses_search.setEnabled(true);
                        img_search.setEnabled(true);
                        try {
                            JSONObject jsonObject = new JSONObject(responseObj.toString());
                            boolean isSuccess = jsonObject.getBoolean("success");
                            if (isSuccess) {
                                lv_courses.onRefreshComplete();
                                int recordsTotal = jsonObject.getInt("recordsTotal");
                                if(recordsTotal<=0){//没有数据
                                    tv_nocourses.setVisibility(View.VISIBLE);
                                }else{//有数据
                                    tv_nocourses.setVisibility(View.GONE);
                                }
                                // currentpage becomes the next page to request; it is set only on
                                // success, so a failed page is asked for again on the next pull.
                                currentpage = page + 1;
                                // Dividing by 10.0 keeps the fraction so a partial last page
                                // counts, e.g. ceil(41/10.0) = 5.
                                totalpage = (int) Math.ceil(recordsTotal / 10.0);
                                JSONArray array = jsonObject.getJSONArray("data");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = array.getJSONObject(i);
                                    Map<String, String> map = new HashMap<String, String>();
                                    map.put("date", object.getString("cdate"));
                                    map.put("title", object.getString("cname"));
                                    // The person value is a fixed string, not taken from the
                                    // response.
                                    map.put("person", "220");
                                    map.put("intro", object.getString("cdesc"));
                                    map.put("videoUrl", object.getString("filepath"));
                                    map.put("url", object.getString("url"));
                                    list.add(map);
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                lv_courses.onRefreshComplete();
                                String msg = jsonObject.getString("message");
                                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // A missing key or malformed reply stops parsing here; rows parsed
                            // before the error stay in list but the adapter is not notified.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Object reasonObj) {
                        courses_search.setEnabled(true);
                        img_search.setEnabled(true);
                        lv_courses.onRefreshComplete();
                        Toast.makeText(mContext, "获取数据失败，请检查网络或重试~", Toast.LENGTH_SHORT).show();
                    }
                }));
    }


    private void initGrid() {
        typeslist = new ArrayList<>();
        typeslist.add("全选");
        typeslist.add("拍照任务");
        typeslist.add("录音任务");
        typeslist.add("录像任务");
        typeslist.add("问卷任务");
        typeslist.add("推广任务");
        typeslist.add("普查任务");
        typeslist.add("复杂任务");
        typeslist.add("考试任务");
        typesAdapter = new TaskTypesAdapter(mContext, typeslist, selectlist);
        grid_taskitems.setAdapter(typesAdapter);
        typesAdapter.setOnItemClickListener(new TaskTypesAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ToggleButton buttonView, int position, boolean isChecked) {
                // Checking select-all replaces every other choice with "0"; unchecking it just
                // removes "0".
                if (position == 0) {//设置了全选
                    if (isChecked) {//全选
                        selectlist.clear();
                        selectlist.add("0");//0就是全选
                        adapter.notifyDataSetChanged();
                    } else {
                        selectlist.remove("0");
                    }
                } else {
                    // Choosing any single type clears select-all first, so "0" and specific
                    // indices never coexist.
                    selectlist.remove("0");
                    adapter.notifyDataSetChanged();
                    if (isChecked) {
                        // Example: checking the fourth label adds "3"; unchecking it removes the
                        // same string.
                        selectlist.add(String.valueOf(position));
                    } else {
                        selectlist.remove(String.valueOf(position));
                    }
                }
            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.courses_back:
                EventBus.getDefault().post(new MainPgaeEvent(3,""));
                finish();
                break;
            case R.id.img_search:
                // Both search controls are disabled until getData's callback re-enables them, so a
                // second search cannot start while one is pending.
                courses_search.setEnabled(false);
                img_search.setEnabled(false);
                MobclickAgent.onEvent(mContext, "search_tutorial");
                getData(0, et_search.getText().toString(), true);
                break;
            case R.id.courses_search:
                courses_search.setEnabled(false);
                img_search.setEnabled(false);
                MobclickAgent.onEvent(mContext, "search_tutorial");
                getData(0, et_search.getText().toString(), true);
                break;
            case R.id.tv_sure:
                // Drops the brackets of the list's toString, e.g. [1, 3] is shown as 1, 3; an
                // empty list gives an empty string.
                Toast.makeText(mContext, "您选择了" + selectlist.toString().substring(1, selectlist.toString().length() - 1), Toast.LENGTH_SHORT).show();
                c_drawer_layout.closeDrawer(ll_shaixuanmenuright);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Sends the same MainPgaeEvent as the back area so both ways out of the screen notify
        // listeners alike.
        super.onBackPressed();
        EventBus.getDefault().post(new MainPgaeEvent(3,""));
        finish();
    }
}
