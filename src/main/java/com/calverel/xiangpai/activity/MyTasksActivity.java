/*
 * Hosts three task pages in a ViewPager and keeps the header tabs in step with the page in view,
 * greying all tabs and then highlighting the current one's title and underline. The search box
 * does no searching itself: it forwards Messages to the handler of the current page, which the
 * page fragments install through the three setters. Message what 1 asks the page to run a search,
 * and what 2 carries the box's current text in obj on every edit. The screen also reports an
 * app-indexing view action between onStart and onStop, and logs an analytics event whenever a tab
 * is chosen.
 */
package com.calverel.xiangpai.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.adapter.MyTasksFragmentAdapter;
import com.calverel.xiangpai.base.BaseActivity;
import com.calverel.xiangpai.base.BaseFragmentActivity;
import com.calverel.xiangpai.base.MyApplication;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.umeng.analytics.MobclickAgent;

public class MyTasksActivity extends BaseFragmentActivity implements BaseActivity {

    public static final int TAB_YIQIANGDAN = 0;
    public static final int TAB_YITIJIAO = 1;
    public static final int TAB_COMPLETED = 2;
    private ImageView img_tasksearch;
    private EditText et_tasksearch;
    private ViewPager mViewPager;
    private TextView task_search;
    private TextView task_yitijiao;
    private TextView task_yiqiangdan;
    private TextView task_completed;
    private RelativeLayout task_back;
    private RelativeLayout rl_task_yitijiao;
    private RelativeLayout rl_task_yiqiangdan;
    private RelativeLayout rl_task_completed;
    private MyTasksFragmentAdapter madapter;
    private View task_line1;
    private View task_line2;
    private View task_line3;
    /**
     * Handlers for pages 0, 1 and 2. Until a fragment installs its own through the matching
     * setter, these plain Handlers do nothing with the messages sent to them.
     */
    private Handler mHandler = new Handler();
    private Handler mHandler2 = new Handler();
    private Handler mHandler3 = new Handler();

    public void setyqdHandler(Handler handler) {
        this.mHandler = handler;
    }

    public void setytjHandler(Handler handler) {
        this.mHandler2 = handler;
    }

    public void setywcHandler(Handler handler) {
        this.mHandler3 = handler;
    }

    private GoogleApiClient client;
    /**
     * Builds the view action reported to app indexing; it is rebuilt on each call and used both to
     * start and to end the indexing session.
     */
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName("MyTask Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }
    @Override
    public void onStart() {
        super.onStart();

        // client is built at the end of onCreate, which always runs before onStart, so it is set
        // by the time it is connected here.
        client.connect();
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    @Override
    public void onStop() {
        super.onStop();

        // The session is ended before disconnecting, because the end call is made through the
        // still-connected client.
        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mytask2);
        initView();
        setListener();
        initData();
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    @Override
    @SuppressLint("ResourceAsColor")
    public void initView() {
        MyApplication.getInstance().addActivity(this);
        task_back = (RelativeLayout) findViewById(R.id.task_back);
        rl_task_yitijiao = (RelativeLayout) findViewById(R.id.rl_task_yitijiao);
        rl_task_yiqiangdan = (RelativeLayout) findViewById(R.id.rl_task_yiqiangdan);
        rl_task_completed = (RelativeLayout) findViewById(R.id.rl_task_completed);
        task_yitijiao = (TextView) findViewById(R.id.task_yitijiao);
        task_yiqiangdan = (TextView) findViewById(R.id.task_yiqiangdan);
        task_completed = (TextView) findViewById(R.id.task_completed);
        task_search = (TextView) findViewById(R.id.task_search);
        et_tasksearch = (EditText) findViewById(R.id.et_tasksearch);
        img_tasksearch = (ImageView) findViewById(R.id.img_tasksearch);
        task_line1 = findViewById(R.id.task_line1);
        task_line2 = findViewById(R.id.task_line2);
        task_line3 = findViewById(R.id.task_line3);
        mViewPager = (ViewPager) findViewById(R.id.vp_tasks);
        // x and y are passed to the fragment adapter as strings; getStringExtra gives null for any
        // extra the caller did not put.
        String x = getIntent().getStringExtra("x");
        String y = getIntent().getStringExtra("y");
        Log.d("juliz",x+","+y);
        madapter = new MyTasksFragmentAdapter(getSupportFragmentManager(), x, y);
        mViewPager.setAdapter(madapter);
        String flag = getIntent().getStringExtra("flag");
        // Everything is greyed first so the switch can highlight one tab; a flag other than yqd,
        // ytj or ywc leaves all three grey while the pager shows page 0.
        resetView();
        switch (flag) {
            case "yqd":
                mViewPager.setCurrentItem(MyTasksActivity.TAB_YIQIANGDAN);
                task_line1.setVisibility(View.VISIBLE);
                task_yiqiangdan.setTextColor(getResources().getColor(R.color.orange));
                break;
            case "ytj":
                mViewPager.setCurrentItem(MyTasksActivity.TAB_YITIJIAO);
                task_line2.setVisibility(View.VISIBLE);
                task_yitijiao.setTextColor(getResources().getColor(R.color.orange));
                break;
            case "ywc":
                mViewPager.setCurrentItem(MyTasksActivity.TAB_COMPLETED);
                task_line3.setVisibility(View.VISIBLE);
                task_completed.setTextColor(getResources().getColor(R.color.orange));
                break;
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public void setListener() {
        task_back.setOnClickListener(this);
        rl_task_yitijiao.setOnClickListener(this);
        rl_task_yiqiangdan.setOnClickListener(this);
        rl_task_completed.setOnClickListener(this);
        task_search.setOnClickListener(this);
        img_tasksearch.setOnClickListener(this);
        // A limit of 3 covers both other pages, so all three pages stay attached and their
        // installed handlers can keep receiving messages after tab switches.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @SuppressLint("ResourceAsColor")
            @Override
            public void onPageSelected(int position) {
                // Each page switch hides the keyboard and clears the search text; setting the text
                // fires afterTextChanged, which sends the empty string as a what-2 message to the
                // newly current page.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_tasksearch.getWindowToken(), 0);
                int index = mViewPager.getCurrentItem();
                resetView();
                Log.d("onPageSelected", "onPageSelected: " + index);
                System.out.println("onPageSelected: " + index);
                switch (index) {
                    case TAB_YIQIANGDAN:
                        MobclickAgent.onEvent(MyTasksActivity.this,"grab_list");
                        et_tasksearch.setText("");
                        task_line1.setVisibility(View.VISIBLE);
                        task_yiqiangdan.setTextColor(getResources().getColor(R.color.orange));
                        break;
                    case TAB_YITIJIAO:
                        MobclickAgent.onEvent(MyTasksActivity.this,"submitted");
                        task_line2.setVisibility(View.VISIBLE);
                        et_tasksearch.setText("");
                        task_yitijiao.setTextColor(getResources().getColor(R.color.orange));
                        break;
                    case TAB_COMPLETED:
                        MobclickAgent.onEvent(MyTasksActivity.this,"has_ended");
                        et_tasksearch.setText("");
                        task_line3.setVisibility(View.VISIBLE);
                        task_completed.setTextColor(getResources().getColor(R.color.orange));
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The keyboard's search action or an Enter key sends what 1 to the current page's handler.
        // Returning true consumes every editor action, including ones that are not searches.
        et_tasksearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(et_tasksearch.getWindowToken(), 0);
                    int jao = mViewPager.getCurrentItem();
                    // A new Message is made each time, since a Message that has been sent cannot
                    // be queued again.
                    Message msg = new Message();
                    msg.what = 1;
                    Log.d("jiaoindex", jao + "jiao");
                    switch (jao) {
                        case 0:
                            mHandler.sendMessage(msg);
                            break;
                        case 1:
                            mHandler2.sendMessage(msg);
                            break;
                        case 2:
                            mHandler3.sendMessage(msg);
                            break;
                    }
                }
                return true;
            }
        });
        et_tasksearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit sends the full current text, not just the change, so a page sees every
                // keystroke, including the empty string when the box is cleared.
                Message msg = new Message();
                msg.obj = et_tasksearch.getText().toString();
                msg.what = 2;
                int jao = mViewPager.getCurrentItem();
                switch (jao) {
                    case 0:
                        mHandler.sendMessage(msg);
                        break;
                    case 1:
                        mHandler2.sendMessage(msg);
                        break;
                    case 2:
                        mHandler3.sendMessage(msg);
                        break;
                }
            }
        });
    }

    @Override
    @SuppressLint("ResourceAsColor")
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.task_back:
                finish();
                break;
            case R.id.rl_task_yitijiao:
                MobclickAgent.onEvent(this,"submitted");
                // setCurrentItem fires onPageSelected when the page actually changes, and that
                // call greys the other tabs; the lines below then mark this tab. Clicking the tab
                // already in view only re-applies its own highlight.
                mViewPager.setCurrentItem(TAB_YITIJIAO);
                task_line2.setVisibility(View.VISIBLE);
                task_yitijiao.setTextColor(getResources().getColor(R.color.orange));
                break;
            case R.id.rl_task_yiqiangdan:
                MobclickAgent.onEvent(this,"grab_list");
                mViewPager.setCurrentItem(TAB_YIQIANGDAN);
                task_line1.setVisibility(View.VISIBLE);
                task_yiqiangdan.setTextColor(getResources().getColor(R.color.orange));
                break;
            case R.id.rl_task_completed:
                MobclickAgent.onEvent(this,"has_ended");
                mViewPager.setCurrentItem(TAB_COMPLETED);
                task_line3.setVisibility(View.VISIBLE);
                task_completed.setTextColor(getResources().getColor(R.color.orange));
                break;
            case R.id.task_map:
                Toast.makeText(getApplicationContext(), "任务地图待开发", Toast.LENGTH_SHORT).show();
                break;
            // The search label and the search icon both trigger the same what-1 search as the
            // keyboard's search key, after hiding the keyboard.
            case R.id.task_search:
            case R.id.img_tasksearch:
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_tasksearch.getWindowToken(), 0);
                int jao = mViewPager.getCurrentItem();
                Message msg = new Message();
                msg.what = 1;
                Log.d("jiaoindex", jao + "jiao");
                switch (jao) {
                    case 0:
                        mHandler.sendMessage(msg);
                        break;
                    case 1:
                        mHandler2.sendMessage(msg);
                        break;
                    case 2:
                        mHandler3.sendMessage(msg);
                        break;
                }
                break;
        }
    }

    /**
     * Greys all three titles and hides all three underlines; each caller then highlights the
     * single tab now in view.
     */
    @SuppressLint("ResourceAsColor")
    private void resetView() {
        task_line1.setVisibility(View.INVISIBLE);
        task_line2.setVisibility(View.INVISIBLE);
        task_line3.setVisibility(View.INVISIBLE);
        task_yitijiao.setTextColor(getResources().getColor(R.color.grey));
        task_yiqiangdan.setTextColor(getResources().getColor(R.color.grey));
        task_completed.setTextColor(getResources().getColor(R.color.grey));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public interface refresh{
        void refresh(String data);
    }

}
