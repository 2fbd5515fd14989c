/*
 * A store search screen. The user types a keyword into an autocomplete box whose dropdown is
 * filled from a comma-joined history kept in the "search_history" SharedPreferences. The keyword
 * is posted to store/appGetAllSearchStore along with the city from the intent and, when logged in,
 * the user's token. Each result is parsed into a map in one shared list, which both the
 * SearchResultAdapter and the item-click handler read. The search button saves the history and
 * then searches, while the keyboard's search action only searches. Tapping a result opens
 * StoreDetailActivity with that row's fields.
 */
package com.calverel.xiangpai.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.adapter.SearchResultAdapter;
import com.calverel.xiangpai.base.AliBaseActivity;
import com.calverel.xiangpai.base.BaseActivity;
import com.calverel.xiangpai.base.Constants;
import com.calverel.xiangpai.base.MyApplication;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.okhttp.CommonOkHttpClient;
import com.okhttp.listener.DisposeDataHandle;
import com.okhttp.listener.DisposeDataListener;
import com.okhttp.request.CommonRequest;
import com.okhttp.request.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索页面
 */

public class SearchActivity extends AliBaseActivity implements BaseActivity {

    private RelativeLayout search_back;//搜索栏后退
    private ImageView search_search;//搜索
    private PullToRefreshListView listView;//自动搜索列表
    private AutoCompleteTextView content_search;//输入框

    private SearchResultAdapter adapter;
    /**
     * The same instance is handed to the adapter and cleared at the start of every search. Each
     * row map uses the keys shopname, adress, price and stid.
     */
    private List<Map<String, String>> list = new ArrayList<Map<String, String>>();

    /**
     * Read from the "city" intent extra in initSearchHistory and sent unchanged with every search;
     * it is null if the caller omitted it.
     */
    private String city;//服务端接收的参数

    private ArrayAdapter<String> arr_adapter;//输入框下拉列表展示；


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search);
        super.onCreate(savedInstanceState);
        //初始化
        initView();

        //搜索历史
        initSearchHistory();

        //给按钮设置监听器
        setListener();
        //访问数据
        initData();
    }




    /**
     * 搜索输入框下拉列表的操作
     */
    private void initSearchHistory(){
        SharedPreferences search_sp = getSharedPreferences("search_history", Context.MODE_PRIVATE);
        // When nothing has been saved yet, the placeholder text becomes the single dropdown entry.
        String history = search_sp.getString("history", "暂时没有搜索记录");
        // String.split drops trailing empty strings, so the trailing comma saveHistory writes adds
        // no blank entry; "cafe,tea," gives ["cafe", "tea"].
        String[] hisArrays = history.split(",");//将历史分割
        arr_adapter = new ArrayAdapter<String>(this, R.layout.dropdown_item_serachhistory, hisArrays);
        // saveHistory appends, so the array is in oldest-first order. With 60 entries, only the
        // first 50 (the oldest) are shown.
        if (hisArrays.length > 50) { //搜索记录,只展示前50条
            String[] newArrays = new String[50];
            System.arraycopy(hisArrays, 0, newArrays, 0, 50);
            arr_adapter = new ArrayAdapter<String>(this, R.layout.dropdown_item_serachhistory, newArrays);
        }

        // content_search must already have been found by initView, which onCreate runs before this
        // method.
        content_search.setAdapter(arr_adapter);//下拉表（搜索记录）

        city = getIntent().getStringExtra("city");//接收传入的city信息
    }

    /**
     * 初始化控件
     */
    @Override
    public void initView(){
        MyApplication.getInstance().addActivity(SearchActivity.this);

        search_back = (RelativeLayout) findViewById(R.id.search_back);
        search_search = (ImageView) findViewById(R.id.search_search);

        content_search = (AutoCompleteTextView) findViewById(R.id.content_search);

        // Focus is taken here so the delayed showSoftInput below targets this box.
        content_search.setFocusable(true);
        content_search.setFocusableInTouchMode(true);
        content_search.requestFocus();


        // The task runs once on the Timer's own background thread, not on the UI thread.
        Timer timer = new Timer();
        //这是一个定时任务，弹出输入法
        timer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                InputMethodManager inputManager = (InputMethodManager) content_search
                        .getContext()
                        .getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(content_search,
                        0);
            }
        }, 500);
        //启动设置的定时任务，第一个参数是定时任务的TimerTask，第二个参数是延迟多少毫秒（即500毫秒后启动定时任务）

        // 展示列表
        listView = (PullToRefreshListView) findViewById(R.id.listview_searchresult);
        // BOTH enables the pull gesture from the top and from the bottom of the list.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // The adapter receives the same list instance that getDataList fills, so refreshing it is
        // enough to show new results.
        adapter = new SearchResultAdapter(list, SearchActivity.this);
        listView.setAdapter(adapter);
    }

    /**
     * 给按钮设置监听器
     */
    @Override
    public void setListener(){
        search_back.setOnClickListener(this);
        search_search.setOnClickListener(this);

        /*
	       * 软键盘的监听着键
	       */
        content_search
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {
                        String inputStr = content_search.getText().toString().trim();
                        // An empty trimmed input shows a toast and returns true for any action,
                        // which consumes the event so no search runs.
                        if (inputStr == null || "".equals(inputStr)) {
                            Toast.makeText(SearchActivity.this, "请输入店铺名称",
                                    Toast.LENGTH_SHORT).show();
                            return true;
                        }
                        // event is null for plain IME actions, hence the null check. A search runs
                        // only for the search action or an Enter key event.
                        if (actionId == EditorInfo.IME_ACTION_SEARCH
                                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                            getDataList(content_search.getText().toString().trim());
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(content_search.getWindowToken(), 0);
                        }
                        // Returning false after a search leaves the event to the view's default
                        // handling.
                        return false;
                    }
                });

        //点击列表项进入详情界面
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, String> map = new HashMap<String, String>();
                // The first result row arrives as position 1 and maps to list.get(0). Any position
                // outside 1..list.size() is ignored.
                if (position < 1 || position > list.size()) return;
                map = list.get(position - 1);
                Intent intent = new Intent(SearchActivity.this, StoreDetailActivity.class);
                intent.putExtra("storename", map.get("shopname"));//店铺名称
                // The opening hours are a fixed string, not a value from the search response.
                intent.putExtra("time", "9:00-21:00");
                intent.putExtra("adress", map.get("adress"));
                intent.putExtra("total_amount", map.get("price"));//价格
                intent.putExtra("stid", map.get("stid"));//店铺id
                startActivity(intent);
            }
        });
    }

    /**
     * 给按钮点击事件
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.search_back://搜索页面返回上个界面
                this.finish();
                break;
            case  R.id.search_search://搜索健
                // History is saved before the emptiness check and holds the raw, untrimmed text.
                saveHistory();
                if(content_search.getText().toString().trim().length() == 0)
                    Toast.makeText(getApplicationContext(), "请输入店铺名称", Toast.LENGTH_SHORT).show();
                else {
                    getDataList(content_search.getText().toString().trim());
                    // This refresh runs before the response arrives; the success callback
                    // refreshes again once the list is filled.
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * 保存搜索记录
     */
    public void saveHistory() {
        String search = content_search.getText().toString();
        SharedPreferences sp = getSharedPreferences("search_history", Context.MODE_PRIVATE);
        String longhistory = sp.getString("history", "");
        StringBuilder texts = new StringBuilder(longhistory).append(search+",");
        // This is a substring test on the joined string. With history "tea," a search for "tea"
        // writes nothing, and so does "ea", because "ea," already occurs inside "tea,".
        if (!longhistory.contains(search+",")) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("history", texts.toString());
            // commit writes to storage synchronously on the calling thread.
            editor.commit();
        }
    }

    @Override
    public void initData() {
    }

    /**
     * 加载数据
     */
    private  void getDataList(String searchcontent){
        // The old results are dropped before the request is sent, but the adapter is not told
        // until a success response arrives.
        list.clear();
        String json = Constants.BASE_IP+"store/appGetAllSearchStore";
        RequestParams params = new RequestParams();
        params.put("city",city);
        params.put("keyword", searchcontent);
        // The token is sent only for a logged-in user; otherwise the "token" key is put with null.
        if(MyApplication.getInstance().getUserInfo().isLogin())
            params.put("token",MyApplication.getInstance().getUserInfo().getToken());
        else
            params.put("token",null);
        CommonOkHttpClient.post(
                CommonRequest.createPostRequest(json, params),
                new DisposeDataHandle(new DisposeDataListener() {
                    @Override
                    public void onSuccess(Object responseObj) {
                        JSONObject jsonObject1 = null;
                        try {
                            jsonObject1 = new JSONObject(responseObj.toString());
                            System.out.println(jsonObject1 + "-------kkkkkkkkkkkk---------");
                            // The response nests a "status" object: on code 200 its "msg" is the
                            // result array, otherwise "msg" is an error string.
                            JSONObject obj1 = jsonObject1.getJSONObject("status");
                            int code = obj1.getInt("code");
                            if (code == 200) {
                                JSONArray array = obj1.getJSONArray("msg");
                                int num = list.size()%10;
                                int length = array.length();
                                // With no results the toast appears, and the empty list is still
                                // handed to the adapter, so the screen shows an empty list.
                                if(length==0) Toast.makeText(getApplicationContext(), "没有搜索结果", Toast.LENGTH_LONG).show();
                                for (int i = 0; i < length; i++) {
                                    JSONObject object = array.getJSONObject(i);
                                    // A missing key makes getString throw JSONException, which
                                    // ends the loop. Rows already added stay in the list, but the
                                    // adapter is not refreshed, because the catch only logs.
                                    String adress = object.getString("slocation");
                                    String price = object.getString("amount");
                                    String shopname = object.getString("sname");
                                    String stid = object.getString("stid");

                                    Map<String, String> map = new HashMap<String, String>();
                                    map.put("shopname", shopname);
                                    map.put("adress", adress);
                                    map.put("price", price);
                                    map.put("stid", stid);

                                    list.add(map);

                                }
                                // Passes the same list instance the adapter already holds, then
                                // notifies it to redraw.
                                adapter.setList(list);
                                adapter.notifyDataSetChanged();//刷新数据
                            } else{
                                String msg = obj1.getString("msg");//服务器的错误信息
                                Toast.makeText(SearchActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onFailure(Object reasonObj) {
                        // Transport failures show one generic toast, and the list cleared at the
                        // start of the search stays empty.
                        Toast.makeText(SearchActivity.this,"数据获取失败,请检查网络或重试~",Toast.LENGTH_SHORT).show();
                        System.out.println("aaaa" + reasonObj.toString());
                    }
                }));
    }
}
