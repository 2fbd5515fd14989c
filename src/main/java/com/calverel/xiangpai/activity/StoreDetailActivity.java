/*
 * Shows one store's details (name, address and hours from the launching intent) and its open
 * tasks, and lets the user follow or unfollow the store, navigate to it, or take all its tasks at
 * once. onCreate binds the views, then initData reads the extras and sends three independent POST
 * requests: one for the task list, one for the follow state, and, when a message id was passed,
 * one that deletes that message. Responses update the views directly or through mHandler. In
 * mHandler, codes 1 and 3 set the follow button's text, and code 2 reloads the list after a bulk
 * take. The follow state is kept only in the button's text, which onClick reads to decide whether
 * to add or cancel.
 */
package com.calverel.xiangpai.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.adapter.MapTaskAdapter;
import com.calverel.xiangpai.base.AliBaseActivity;
import com.calverel.xiangpai.base.BaseActivity;
import com.calverel.xiangpai.base.Constants;
import com.calverel.xiangpai.base.MyApplication;
import com.calverel.xiangpai.beans.GZMDFrgEvent;
import com.calverel.xiangpai.beans.MessageCount;
import com.calverel.xiangpai.tools.GetNewVersion;
import com.calverel.xiangpai.utils.TaskUtil;
import com.calverel.xiangpai.utils.AppMetaUtils;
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

public class StoreDetailActivity extends AliBaseActivity implements BaseActivity {
    private PullToRefreshListView lv_store_task;
    /**
     * Initial, empty backing list for the adapter; once tasks load, getStoreData hands tasklist to
     * the adapter instead.
     */
    List<Map<String, String>> list = new ArrayList<>();
    private TextView title_name;
    private RelativeLayout store_back;
    private LinearLayout st_locate;

    private TextView st_name;
    private TextView st_adress;
    private TextView st_time;
    private TextView tv_takeall;
    private Button st_btn_attention;
    /**
     * One map per task parsed from the server. getStoreData only appends to it, so it must be
     * cleared before a reload (handler case 2 does this), and onItemClick indexes it by list
     * position.
     */
    List<Map<String, String>> tasklist = new ArrayList<>();
    private String stid;
    private String storename;
    private String adress;
    /**
     * Store coordinates as strings from the intent; onClick parses them with Double.valueOf, so
     * they must be numeric when the locate button is tapped.
     */
    private String x;
    private String y;
    private String businesshours;
    private MapTaskAdapter taskadapter;
    /**
     * Message id from the intent. Null or the literal text "null" means there is no message, which
     * makes deleteUmid return early and stops the back-navigation event from being posted.
     */
    private String umid;
    /**
     * Holds the latest confirmation dialog so its own buttons can dismiss it; each call to
     * showConnectNetDialog replaces it.
     */
    private AlertDialog dialogAddTask;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);
        // Views must be bound before listeners are attached and before initData writes the intent
        // values into them.
        initView();
        setListener();
        initData();

    }

    @Override
    public void initView() {
        MyApplication.getInstance().addActivity(this);
        lv_store_task = findViewById(R.id.lv_store_task);
        store_back = findViewById(R.id.store_back);
        st_locate = findViewById(R.id.st_locate);
        st_name = findViewById(R.id.st_name);
        st_adress = findViewById(R.id.st_adress);
        st_time = findViewById(R.id.st_time);
        tv_takeall = findViewById(R.id.tv_takeall);
        title_name = findViewById(R.id.title_name);
        st_btn_attention = findViewById(R.id.st_btn_attention);

        // Pulling is disabled, so the list is reloaded only through handler message 2.
        lv_store_task.setMode(PullToRefreshBase.Mode.DISABLED);
        taskadapter = new MapTaskAdapter(list, StoreDetailActivity.this);
        lv_store_task.setAdapter(taskadapter);

        lv_store_task.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(StoreDetailActivity.this, TaskDetailActivityDTB.class);
                // The click position is one past the tasklist index because the pull-to-refresh
                // list puts a header row before the items; the first task arrives as position 1
                // and reads tasklist.get(0).
                HashMap<String, String> map = (HashMap<String, String>) tasklist.get(position - 1);
                // Only these nine keys are forwarded; wname, isnew, isold, templatetype, issale
                // and isEmergency are not passed on.
                intent.putExtra("pinlei", map.get("pinlei"));
                intent.putExtra("pinpai", map.get("pinpai"));
                intent.putExtra("tasktype", map.get("tasktype"));
                intent.putExtra("shixian", map.get("shixian"));
                intent.putExtra("pay", map.get("pay"));
                intent.putExtra("stid", map.get("stid"));
                intent.putExtra("tid", map.get("tid"));
                intent.putExtra("juli", map.get("juli"));
                intent.putExtra("storename", map.get("storename"));
                startActivity(intent);
            }

        });

    }

    @Override
    public void setListener() {
        // The activity itself receives all four clicks and dispatches them in onClick by view id.
        store_back.setOnClickListener(this);
        st_locate.setOnClickListener(this);
        st_btn_attention.setOnClickListener(this);
        tv_takeall.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Any extra may be absent; a missing string is null, and TextView.setText shows null as
        // empty text.
        stid = getIntent().getStringExtra("stid");
        storename = getIntent().getStringExtra("storename");
        adress = getIntent().getStringExtra("adress");
        x = getIntent().getStringExtra("x");
        y = getIntent().getStringExtra("y");
        umid = getIntent().getStringExtra("umid");
        st_name.setText(storename);
        title_name.setText(storename);
        st_adress.setText(adress);
        businesshours = getIntent().getStringExtra("businesshours");
        st_time.setText(businesshours);
        // The three requests run independently, and their responses can arrive in any order.
        getStoreData(stid);
        checkAttention();
        deleteUmid();
    }

    private void getStoreData(final String m_stid) {
        MobclickAgent.onEvent(this, "view_stores");
        // Posts the store id; when success is true, the reply's data array holds one object per
        // task.
        String mURl = Constants.BASE_IP + "task/getStateOneTaskByStid";
        RequestParams params = new RequestParams();
        params.put("stid", m_stid);
        CommonOkHttpClient.post(CommonRequest.createPostRequest(mURl, params), new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(responseObj.toString());
                    if (jsonObject.getBoolean("success")) {

                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // An empty array greys out the take-all button and makes it unclickable;
                        // nothing in this class makes it clickable again.
                        if (jsonArray.length() == 0) {
                            tv_takeall.setClickable(false);
                            tv_takeall.setBackgroundColor(getResources().getColor(R.color.gray));
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            // Every field except issale is read with getString or getInt, so a
                            // missing key throws JSONException. That ends the loop and skips
                            // setList, while maps added before the failure stay in tasklist.
                            String tasktype = object.getString("tasktype");

                            // This local shadows the storename field, so rows carry the server's
                            // sname rather than the store name from the intent.
                            String storename = object.getString("sname");
                            String shixian = object.getString("endtime");
                            String price = object.getString("commission");


                            String category = object.getString("category");
                            String brandname = object.getString("brandname");
                            String wname = object.getString("wname");
                            String isold = object.getString("isold");
                            String isnew = object.getString("isnew");
                            // optString gives an empty string when issale is absent, where
                            // getString would throw.
                            String issale = object.optString("issale");
                            // tid is read as a number and stored as its decimal string, so 57
                            // becomes "57".
                            String tid = String.valueOf(object.getInt("tid"));
                            String templatetype = object.getString("templatetype");
                            String isEmergency = object.getString("isEmergency");
                            //封装list
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("pinlei", category);
                            // Distance is the fixed string "1000" for every row.
                            map.put("juli", "1000");
                            map.put("pinpai", brandname);
                            map.put("wname", wname);
                            map.put("isnew", isnew);
                            map.put("isold", isold);
                            map.put("tid", tid);
                            map.put("templatetype", templatetype);
                            // The stored task type is TaskUtil.getTaksType's result, not the raw
                            // server value.
                            map.put("tasktype", TaskUtil.getTaksType(tasktype));
                            map.put("shixian", shixian);
                            map.put("issale", issale);
                            map.put("pay", String.valueOf(price));
                            map.put("storename", storename);
                            map.put("isEmergency", isEmergency);


                            tasklist.add(map);
                        }
                        // From here on the adapter shows tasklist rather than the list it was
                        // constructed with.
                        taskadapter.setList(tasklist);
                        taskadapter.notifyDataSetChanged();
                    } else {
                        // When success is false, the server's message is shown and the list is
                        // left as it was.
                        String msg = jsonObject.getString("message");
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                Toast.makeText(StoreDetailActivity.this, "数据获取失败,请检查网络或重试~", Toast.LENGTH_SHORT).show();
                System.out.println("aaaa" + reasonObj.toString());
            }
        }));

    }

    private void deleteUmid() {
        // Null and the literal text "null" both mean there is nothing to delete.
        if (umid == null || umid.equals("null")) {
            return;
        }
        // The unread counters are lowered locally before the request, and only while above zero,
        // so they never go negative. The server's reply is ignored, so a failed delete still
        // leaves them lowered.
        if (MessageCount.msg_gzmd > 0) {
            MessageCount.msg_gzmd--;
        }

        if (MessageCount.msg_xx_all > 0) {
            MessageCount.msg_xx_all--;
        }
        String mURl = Constants.BASE_IP + "usermessage/deleteByUmid";
        RequestParams params = new RequestParams();
        params.put("umid", umid);
        CommonOkHttpClient.post(CommonRequest.createPostRequest(mURl, params), new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
            }

            @Override
            public void onFailure(Object reasonObj) {
            }
        }));
    }

    private void checkAttention() {
        // Asks whether the current user follows this store. Status code 2389 switches the button
        // to the followed text through message 1. Code 2388 leaves the button as it is, and any
        // other code shows status.msg.
        String mURl = Constants.BASE_IP + "userAttention/appCheckUserAttention";
        RequestParams params = new RequestParams();
        params.put("stid", stid);
        params.put("token", MyApplication.getInstance().getUserInfo().getToken());
        CommonOkHttpClient.post(CommonRequest.createPostRequest(mURl, params), new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(responseObj.toString());
                    System.out.println(jsonObject + "------kkkkkk-------");
                    // Here the result sits in a nested status object with code and msg, unlike the
                    // top-level success and message fields of the other replies in this class.
                    jsonObject = jsonObject.getJSONObject("status");
                    if (jsonObject.getInt("code") == 2388) {

                    } else if (jsonObject.getInt("code") == 2389) {
                        mHandler.sendEmptyMessage(1);


                    } else {
                        String msg = jsonObject.getString("msg");
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                Toast.makeText(StoreDetailActivity.this, "数据获取失败,请检查网络或重试~", Toast.LENGTH_SHORT).show();
                System.out.println("aaaa" + reasonObj.toString());
            }
        }));
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.store_back:
                // finish() only schedules the close, so the event below is still posted. It is the
                // same code-4 event that onBackPressed sends.
                finish();
                if (umid != null && !umid.equals("null")) {

                    GZMDFrgEvent gzmdFrgEvent = new GZMDFrgEvent(4, "");
                    EventBus.getDefault().post(gzmdFrgEvent);
                }
                break;
            case R.id.st_locate:
                // Order of preference: the AMap app, then Baidu Maps, then the in-app
                // RouteMapActivity, which receives the raw coordinate strings.
                if (isInstallPackage("com.autonavi.minimap")) {
                    // x is passed as the lat parameter and y as lon.
                    openGaoDeMap(Double.valueOf(x), Double.valueOf(y), storename, adress);
                } else if (isInstallPackage("com.baidu.BaiduMap")) {
                    openBaiduMap(Double.valueOf(x), Double.valueOf(y), storename, adress);
                } else {
                    Toast.makeText(StoreDetailActivity.this, "检测到您未安装地图类应用，饷拍将为您规划路线", Toast.LENGTH_SHORT).show();
                    Intent intent1 = new Intent(StoreDetailActivity.this, RouteMapActivity.class);
                    intent1.putExtra("storename", storename);
                    intent1.putExtra("storeadress", adress);
                    intent1.putExtra("storex", x);
                    intent1.putExtra("storey", y);
                    startActivity(intent1);

                }


                break;
            case R.id.st_btn_attention:
                // Following requires a login; without one the login screen opens and nothing else
                // happens.
                if (!MyApplication.getInstance().getUserInfo().isLogin()) {
                    intent = new Intent(StoreDetailActivity.this, LoginActivity.class);
                    startActivity(intent);
                    break;
                }
                // The button text is the only follow state: "关注" means not followed, so tapping
                // adds a follow, and any other text cancels it.
                if (st_btn_attention.getText().equals("关注")) {
                    jsonCollect();
                } else {
                    delCollect();
                }


                break;
            case R.id.tv_takeall:
                // Taking all tasks is blocked when the installed versionName is older than the
                // latest version stored on the user; the update flow starts instead of the
                // confirmation dialog.
                try {
                    PackageManager packageManager = getApplicationContext().getPackageManager();
                    PackageInfo packageInfo = packageManager.getPackageInfo(getApplicationContext().getPackageName(), 0);
                    String currentVersion = packageInfo.versionName;
                    String newVersion = MyApplication.getInstance().getUserInfo().getNewVersion();
                    // Versions are compared part by part as numbers. For example "1.10" is
                    // treated as newer than "1.9".
                    if (AppMetaUtils.compareVersionNames(currentVersion, newVersion) < 0) {
                        Toast.makeText(StoreDetailActivity.this, "您的用户版本过低，无法申请该任务", Toast.LENGTH_SHORT).show();
                        new GetNewVersion().updateVersion(StoreDetailActivity.this, MyApplication.getInstance().getUserInfo().getNewUrl());
                    } else {
                        showConnectNetDialog();
                    }

                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    showConnectNetDialog();
                }

                break;
        }
    }

    /**
     * 收藏请求函数
     */
    private void jsonCollect() {
        Log.d("Mycollections", "delCollect: like");
        // Adds a follow for the current token; on success, message 1 switches the button to the
        // followed text.
        String mURl = Constants.BASE_IP + "userattention/userAddAttention";
        RequestParams params = new RequestParams();
        params.put("stid", stid);
        params.put("token", MyApplication.getInstance().getUserInfo().getToken());
        CommonOkHttpClient.post(CommonRequest.createPostRequest(mURl, params), new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(responseObj.toString());
                    Log.d("LoginActivity", "onSuccess: " + jsonObject.toString());
                    if (jsonObject.getBoolean("success")) {
                        mHandler.sendEmptyMessage(1);
                    } else {
                        String msg = jsonObject.getString("message");
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                Toast.makeText(StoreDetailActivity.this, "数据获取失败,请检查网络或重试~", Toast.LENGTH_SHORT).show();
                System.out.println("aaaa" + reasonObj.toString());
            }
        }));
    }

    /**
     * 取消收藏请求函数
     */
    private void delCollect() {
        Log.d("Mycollections", "delCollect: del");
        // Removes the follow; on success, message 3 restores the unfollowed text.
        String mURl = Constants.BASE_IP + "userattention/userCancelAttention";
        RequestParams params = new RequestParams();
        params.put("stid", stid);
        params.put("token", MyApplication.getInstance().getUserInfo().getToken());
        CommonOkHttpClient.post(CommonRequest.createPostRequest(mURl, params), new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(responseObj.toString());
                    Log.d("LoginActivity", "onSuccess: " + jsonObject.toString());
                    if (jsonObject.getBoolean("success")) {
                        mHandler.sendEmptyMessage(3);
                    } else {
                        String msg = jsonObject.getString("message");
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                Toast.makeText(StoreDetailActivity.this, "数据获取失败,请检查网络或重试~", Toast.LENGTH_SHORT).show();
                System.out.println("aaaa" + reasonObj.toString());
            }
        }));
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates it. Field
     * initializers run while the activity is constructed, so this handler exists before onCreate
     * sends any request.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    st_btn_attention.setText("取消关注");
                    break;
                case 2:
                    // Clearing first matters because getStoreData appends; without it, the reload
                    // would show every row twice.
                    tasklist.clear();
                    taskadapter.notifyDataSetChanged();
                    getStoreData(stid);
                    // The button is greyed out whatever the reload returns.
                    tv_takeall.setBackgroundColor(getResources().getColor(R.color.gray));
                    tv_takeall.setClickable(false);
                    break;
                case 3:
                    st_btn_attention.setText("关注");
                    break;

            }
        }
    };

    public void showConnectNetDialog() {
        // The dialog is shown before its window content is replaced, because AlertDialog installs
        // its own content when first shown and would overwrite a view set earlier.
        dialogAddTask = new AlertDialog.Builder(this, R.style.MyDialog2).create();
        dialogAddTask.show();
        // Clearing FLAG_ALT_FOCUSABLE_IM lets views in this window interact with the input method.
        dialogAddTask.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        Window window = dialogAddTask.getWindow();
        //设置窗口位置
        window.setGravity(Gravity.CENTER);
        window.setContentView(R.layout.dialog_updateversion);
        // A touch outside the dialog does not close it, but the back key does.
        dialogAddTask.setCanceledOnTouchOutside(false);
        dialogAddTask.setCancelable(true);
        TextView sure = window.findViewById(R.id.window_update_sure);
        TextView cancle = window.findViewById(R.id.window_update_cancel);
        TextView tvHint = window.findViewById(R.id.updatenote);
        // Reuses the version-update layout, relabelling the hint and the confirm button.
        tvHint.setText("确定领取此门店所有任务？");
        sure.setText("确定");
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is sent first and the dialog then closes; handling the reply does
                // not depend on the dialog.
                oneKeyAddTask();
                dialogAddTask.dismiss();
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogAddTask.dismiss();
            }
        });
    }

    private void oneKeyAddTask() {
        MobclickAgent.onEvent(this, "grab_the_whole_store");
        // Requests every task of this store for the current user in one call. On success, the
        // server's message is shown and handler message 2 reloads the list and disables the
        // take-all button.
        String mURl = Constants.BASE_IP + "taskorder/addTaskFeedbackByStid";
        RequestParams params = new RequestParams();
        params.put("stid", stid);
        params.put("token", MyApplication.getInstance().getUserInfo().getToken());
        CommonOkHttpClient.post(CommonRequest.createPostRequest(mURl, params), new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(responseObj.toString());
                    if (jsonObject.getBoolean("success")) {
                        Toast.makeText(StoreDetailActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        mHandler.sendEmptyMessage(2);
                    } else {
                        String msg = jsonObject.getString("message");
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                Toast.makeText(StoreDetailActivity.this, "数据请求失败~", Toast.LENGTH_SHORT).show();
                System.out.println("aaaa" + reasonObj.toString());
            }
        }));
    }

    private boolean isInstallPackage(String packageName) {
        // An app counts as installed if the PackageManager knows the package.
        try {
            // Flags of 0 ask for no extra package detail; only whether the lookup throws matters.
            getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void openGaoDeMap(double lat, double lon, String startname, String endname) {
        Intent intent;
        try {
            StringBuffer stringBuffer = new StringBuffer()
                    .append("androidamap://").append("viewMap?").append("sourceApplication=").append("XX").append("&poiname=").append(endname)
                    .append("&lat=").append(lon)
                    .append("&lon=").append(lat).append("&dev=").append("0");

            // Intent.getIntent parses the URI string. Any exception, including a failed parse or
            // no app to start, is caught and only printed, so nothing opens.
            intent = Intent.getIntent(stringBuffer.toString());
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openBaiduMap(double baiduLat, double baiduLon, String startname, String endname) {
        Intent intent = null;
        try {
            // The arguments are swapped again for the conversion. The result is [lon, lat]. The
            // origin is the user's converted position, the destination the store's.
            double[] latlng = gaoDeToBaidu(baiduLon, baiduLat);
            // The user's position from MyApplication is passed in its stored order, unlike the
            // store's coordinates.
            double[] origin = gaoDeToBaidu(MyApplication.x, MyApplication.y);
            // The #Intent fragment names the bdapp scheme and the Baidu package, so
            // Intent.getIntent yields an intent aimed at that app. Both ends are written as
            // latlng:first,second from the [lon, lat] arrays, with driving mode.
            StringBuffer stringBuffer = new StringBuffer()
                    .append("intent://map/direction?")
                    .append("origin=latlng:").append(origin[0]).append(",").append(origin[1]).append("|name:我的位置")
                    .append("&destination=latlng:")
                    .append(latlng[0]).append(",").append(latlng[1])
                    .append("|name:").append(endname)
                    .append("&mode=driving&")
                    .append("referer=Autohome|GasStation#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");

            intent = Intent.getIntent(stringBuffer.toString());
            // This check repeats the one in onClick, so the else branch is only reached if the
            // app is removed in between.
            if (isInstallPackage("com.baidu.BaiduMap")) {
                startActivity(intent); //启动调用
                Log.e("GasStation", "百度地图客户端已经安装");
            } else {
                Log.e("GasStation", "没有安装百度地图客户端");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works in polar form: z is the distance from the origin nudged by a small sine term, and
     * theta is the angle nudged by a small cosine term. The point is then rebuilt and shifted by
     * 0.0065 on the first axis and 0.006 on the second. The first argument is the cosine axis, so
     * its shifted value comes back first. For example, (0, 0) gives z = 0, so the result is
     * exactly [0.0065, 0.006].
     */
    private double[] gaoDeToBaidu(double lat, double lon) {
        double bd_lat;
        double bd_lon;
        double pi = 52.35987755982988;
        double z = Math.sqrt(lat * lat + lon * lon) + 0.00002 * Math.sin(lon * pi);
        double theta = Math.atan2(lon, lat) + 0.000003 * Math.cos(lat * pi);
        bd_lon = z * Math.cos(theta) + 0.0065;
        bd_lat = z * Math.sin(theta) + 0.006;
        return new double[]{bd_lon, bd_lat};
    }

    /**
     * Reverses gaoDeToBaidu: it removes the 0.0065 and 0.006 offsets first, then subtracts the
     * same perturbations from the radius and the angle. Here the second argument is the cosine
     * axis and is returned first. For example, bd_lat 0.006 and bd_lon 0.0065 leave x = y = 0, so
     * z = 0 and the result is [0, 0].
     */
    private double[] bdToGaoDe(double bd_lat, double bd_lon) {
        double gg_lat;
        double gg_lon;
        double x = bd_lon - 0.0065;
        double y = bd_lat - 0.006;
        double pi = 52.35987755982988;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * pi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * pi);
        gg_lon = z * Math.cos(theta);
        gg_lat = z * Math.sin(theta);
        return new double[]{gg_lon, gg_lat};
    }

    @Override
    public void onBackPressed() {
        // Matches the title-bar back button: when the screen was opened from a message, code 4 is
        // posted before the activity closes.
        if (umid != null && !umid.equals("null")) {
            Log.d("", "onEventBus: umid ");
            GZMDFrgEvent gzmdFrgEvent = new GZMDFrgEvent(4, "");
            EventBus.getDefault().post(gzmdFrgEvent);
        }
        super.onBackPressed();
    }
}
