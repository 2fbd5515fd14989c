/*
 * Shows one store's details and its open tasks, and lets the user follow or unfollow the store,
 * claim all its tasks at once, or get directions to it. onCreate runs initView, setListener and
 * initData in that order; initData reads the launching Intent, fills the header views and calls
 * getStoreData, which turns the server's task array into string maps held in tasklist and shown
 * through MapTaskAdapter. Tapping a row opens TaskDetailActivityDTB with fields from that row's
 * map. The follow, unfollow and claim requests post the store id with the user token, and their
 * success callbacks send codes to mHandler, which updates the follow button or disables the task
 * list. Directions try two map apps by package name and otherwise open RouteMapActivity.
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
import com.calverel.xiangpai.tools.GetNewVersion;
import com.calverel.xiangpai.utils.JuliUtil;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DDStoreDetailActivity extends AliBaseActivity implements BaseActivity{
    // 坐标转换用的 π * 3000 / 180
    private static final double X_PI = 52.35987755982988;
    private LinearLayout st_locate;
    private PullToRefreshListView lv_store_task;
    private RelativeLayout store_back;
    private MapTaskAdapter taskadapter;
    /**
     * Store id, store coordinates, name, address, follow-button text and the user coordinates xz
     * and yz are read from the launching Intent in initData; juli is derived from these
     * coordinates once and reused.
     */
    private String stid,x,y,storename,adress,attention,yz,xz,juli,businesshours;
    private Button st_btn_attention;
    private TextView st_name,st_adress,st_time,tv_takeall,title_name,st_juli;
    private AlertDialog dialogAddTask;
    /**
     * Empty list the adapter is first built with; getStoreData later hands the adapter tasklist
     * through setList instead.
     */
    List<Map<String, String>> list = new ArrayList<>();
    /**
     * Holds one map per task in server order, and the row click reads it by position, so it must
     * stay in step with the rows the adapter shows.
     */
    List<Map<String, String>> tasklist=new ArrayList<>();
    private Handler handler;
    /**
     * Overwritten for every task parsed, so after a load they hold the last task's values; each
     * task map keeps its own copies under the same keys.
     */
    private String isold,isnew;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);
        // The order matters: initView finds the views and builds the adapter that setListener and
        // initData use, and initData starts the network load last.
        initView();
        setListener();
        initData();
    }

    @Override
    public void initView() {
        // Registers this screen with the application object's activity list.
        MyApplication.getInstance().addActivity(this);
        lv_store_task= (PullToRefreshListView) findViewById(R.id.lv_store_task);
        store_back= (RelativeLayout) findViewById(R.id.store_back);
        st_locate= (LinearLayout) findViewById(R.id.st_locate);
        st_name= (TextView) findViewById(R.id.st_name);
        st_adress= (TextView) findViewById(R.id.st_adress);
        st_time= (TextView) findViewById(R.id.st_time);
        tv_takeall= (TextView) findViewById(R.id.tv_takeall);
        title_name= (TextView) findViewById(R.id.title_name);
        st_juli= (TextView) findViewById(R.id.st_juli);
        st_btn_attention= (Button) findViewById(R.id.st_btn_attention);
        // Pull-to-refresh is switched off, so the task list is loaded only once, from initData.
        lv_store_task.setMode(PullToRefreshBase.Mode.DISABLED);
        taskadapter =new MapTaskAdapter(list,DDStoreDetailActivity.this);
        lv_store_task.setAdapter(taskadapter);
        lv_store_task.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(DDStoreDetailActivity.this,TaskDetailActivityDTB.class);
                // The tapped position minus one is used as the tasklist index, so the first task
                // row must report position 1; the cast holds because getStoreData stores only
                // HashMap instances.
                HashMap<String, String> hashMap = (HashMap<String, String>) tasklist.get(position - 1);
                // Only these nine fields go to the detail screen; the other keys put by
                // getStoreData, such as isEmergency, issale, wname and templatetype, stay in the
                // map and are not passed on.
                intent.putExtra("pinlei", hashMap.get("pinlei"));
                intent.putExtra("pinpai", hashMap.get("pinpai"));
                intent.putExtra("tasktype", hashMap.get("tasktype"));
                intent.putExtra("shixian", hashMap.get("shixian"));
                intent.putExtra("pay", hashMap.get("pay"));
                intent.putExtra("stid", hashMap.get("stid"));
                intent.putExtra("tid", hashMap.get("tid"));
                intent.putExtra("juli", hashMap.get("juli"));
                intent.putExtra("storename",hashMap.get("storename"));
                startActivity(intent);
            }
        });
    }

    @Override
    public void setListener() {
        // The activity itself is the click listener for all four views, and onClick dispatches on
        // the view id.
        store_back.setOnClickListener(this);
        st_locate.setOnClickListener(this);
        st_btn_attention.setOnClickListener(this);
        tv_takeall.setOnClickListener(this);
    }

    @Override
    public void initData() {
        stid=getIntent().getStringExtra("stid");
        storename=getIntent().getStringExtra("storename");
        adress=getIntent().getStringExtra("adress");
        attention=getIntent().getStringExtra("attention");
        x=getIntent().getStringExtra("x");
        y=getIntent().getStringExtra("y");
        yz=getIntent().getStringExtra("yz");
        xz=getIntent().getStringExtra("xz");
        // The distance text is computed once from the user point (xz, yz) and the store point (x,
        // y), then shown in the header and copied into every task map under juli.
        juli= JuliUtil.getJuli(xz,yz,x,y);
        // The button's text doubles as the follow state: onClick compares it with 未关注 to choose
        // between following and unfollowing, and mHandler rewrites it after the server agrees.
        st_btn_attention.setText(attention);
        st_name.setText(storename);
        st_juli.setText(juli);
        title_name.setText(storename);
        st_adress.setText(adress);
        st_time.setText(getIntent().getStringExtra("businesshours"));
        getStoreData(stid);
    }

    /**
     * Posts the store id and, on a reply whose success flag is true, appends one map per element
     * of the data array to tasklist before handing the list to the adapter.
     */
    private void getStoreData(String stid) {
        String url= Constants.BASE_IP+"task/getStateOneTaskByStid";
        RequestParams params=new RequestParams();
        params.put("stid",stid);
        CommonRequest request= CommonRequest.createPostRequest(url,params);
        CommonOkHttpClient.post(request,new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                try {
                    JSONObject object=new JSONObject(responseObj.toString());
                    // getBoolean throws JSONException when the flag is missing or not a boolean;
                    // the catch only prints it, so nothing is shown to the user.
                    Boolean succ = object.getBoolean("success");
                    if (succ) {
                        JSONArray jsonArray=object.getJSONArray("data");
                        // An empty data array greys out and disables the claim-all view; the loop
                        // then adds nothing and the list stays empty.
                        if (jsonArray.length()==0){
                            tv_takeall.setClickable(false);
                            tv_takeall.setBackgroundColor(getResources().getColor(R.color.gray));
                        }
                        for (int i = 0; i<jsonArray.length(); i++) {
                            JSONObject json = jsonArray.getJSONObject(i);
                            // Each getString throws JSONException on a missing key, which jumps to
                            // the catch and skips setList, so rows parsed before the bad element
                            // are not shown; issale alone uses optString and becomes an empty
                            // string when absent.
                            String tasktype=json.getString("tasktype");
                            String sname=json.getString("sname");
                            String endtime=json.getString("endtime");
                            String commission=json.getString("commission");
                            String category=json.getString("category");
                            String brandname=json.getString("brandname");
                            String wname=json.getString("wname");
                            String templatetype = json.getString("templatetype");
                            isold=json.getString("isold");
                            isnew=json.getString("isnew");
                            // The task id is read as an int and turned back into text, so 57
                            // becomes "57".
                            String tid=String.valueOf(json.getInt("tid"));
                            String isEmergency=json.getString("isEmergency");
                            HashMap<String, String> hashMap = new HashMap<>();
                            hashMap.put("pinlei",category);//任务品类
                            hashMap.put("juli",juli);//距离
                            hashMap.put("pinpai", brandname);//任务品牌
                            hashMap.put("tid",tid);  //任务id
                            hashMap.put("isold",isold);
                            hashMap.put("isnew",isnew);
                            hashMap.put("isEmergency",isEmergency);//催单任务
                            hashMap.put("issale",json.optString("issale"));
                            // Numeric type codes 0 to 13 become display labels, for example "4"
                            // gives 促销员检查; any other code leaves no tasktype key, so the row click
                            // later passes a null extra.
                            switch (tasktype) {
                                case "0":
                                    hashMap.put("tasktype", "货架检查");//任务类型
                                    break;
                                case "1":
                                    hashMap.put("tasktype", "端架检查");//任务类型
                                    break;
                                case "2":
                                    hashMap.put("tasktype", "堆头检查");//任务类型
                                    break;
                                case "3":
                                    hashMap.put("tasktype", "包柱检查");//任务类型
                                    break;
                                case "4":
                                    hashMap.put("tasktype", "促销员检查");//任务类型
                                    break;
                                case "5":
                                    hashMap.put("tasktype", "收银台检查");//任务类型
                                    break;
                                case "6":
                                    hashMap.put("tasktype", "冷风柜检查");//任务类型
                                    break;
                                case "7":
                                    hashMap.put("tasktype", "非货架检查");//任务类型
                                    break;
                                case "8":
                                    hashMap.put("tasktype", "通用检查");//任务类型
                                    break;
                                case "9":
                                    hashMap.put("tasktype", "完美门店");//任务类型
                                    break;
                                case "10":
                                    hashMap.put("tasktype", "多点二陈");//任务类型
                                    break;
                                case "11":
                                    hashMap.put("tasktype", "多图任务");//任务类型
                                    break;
                                case "12":hashMap.put("tasktype", "问卷调查");//任务类型
                                    break;
                                case "13":hashMap.put("tasktype", "深度调研");//任务类型
                                    break;
                            }
                            hashMap.put("shixian", endtime);//任务实限
                            hashMap.put("pay", String.valueOf(commission));//任务工钱
                            hashMap.put("storename",sname);//任务所属门店
                            hashMap.put("wname",wname);//任务所属工作号
                            hashMap.put("templatetype",templatetype);          //任务模板
                            tasklist.add(hashMap);
                        }
                        // The adapter is pointed at tasklist and redrawn only after the whole
                        // array has parsed.
                        taskadapter.setList(tasklist);
                        taskadapter.notifyDataSetChanged();

                    }else {
                        String message=object.getString("message");
                        // When the success flag is false, the server's own message is shown and
                        // the list is left as it was.
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Object reasonObj) {
                // A failed request shows a network notice and leaves the list empty.
                Toast.makeText(DDStoreDetailActivity.this,"数据获取失败,请检查网络或重试~",Toast.LENGTH_SHORT).show();
                System.out.println("aaaa"+reasonObj.toString());
            }
        }));
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.store_back:
                finish();
                break;
            case R.id.st_btn_attention:
                // A user who is not logged in is sent to LoginActivity instead, and the follow
                // state is not touched.
                if (MyApplication.getInstance().getUserInfo().isLogin()) {
                    if (st_btn_attention.getText().equals("未关注")) {
                        jsonCollect();
                    } else {
                        delCollect();
                    }
                }else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.st_locate:
                // Tries the map app package checked first, then the second one, and only when
                // neither is installed opens RouteMapActivity with the store coordinates as the
                // raw strings; the map-app paths parse x and y with Double.valueOf.
                if (isInstallPackage("com.autonavi.minimap")) {
                    openGaoDeMap(Double.valueOf(x),Double.valueOf(y),storename,adress);
                }else {
                    if(isInstallPackage("com.baidu.BaiduMap")) {
                        openBaiduMap(Double.valueOf(x),Double.valueOf(y),storename,adress);
                    }else {
                        Toast.makeText(this,"检测到您未安装地图类应用，飨拍将为您规划路线",Toast.LENGTH_SHORT).show();
                        Intent intent=new Intent(this,RouteMapActivity.class);
                        intent.putExtra("storename",storename);
                        intent.putExtra("storeadress",adress);
                        intent.putExtra("storex",x);
                        intent.putExtra("storey",y);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.tv_takeall:
                try {
                    // Reads this app's installed version name to compare with the newest version
                    // stored in the user info.
                    PackageInfo packageInfo = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
                    String newVersion=packageInfo.versionName;
                    String uServerVersion= MyApplication.getInstance().getUserInfo().getNewVersion();
                    // Version names are compared part by part, numerically where the parts are
                    // numbers, so "1.10" is newer than "1.9".
                    int i=AppMetaUtils.compareVersionNames(newVersion, uServerVersion);
                    // An installed version older than the server's shows a notice, starts the
                    // update flow and breaks out of the switch, so the claim dialog is not shown;
                    // an equal or newer version falls through to it.
                    if (i<0){
                        Toast.makeText(this, "您的用户版本过低，无法申请该任务", Toast.LENGTH_SHORT).show();
                        new GetNewVersion().updateVersion(DDStoreDetailActivity.this, MyApplication.getInstance().getUserInfo().getNewUrl());
                        break;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // If the app's own package info cannot be read, the version check is skipped
                    // and the claim dialog still opens.
                    e.printStackTrace();
                }
                showConnectNetDialog();
                break;
        }
    }



    /**
     * Posts the store id and user token to add a follow; only when the server reports success does
     * message 1 on mHandler set the button to 已关注, so the button never shows a follow the server
     * refused.
     */
    private void jsonCollect() {
        Log.d("Mycollections", "delCollect: like");
        // Records an analytics event through MobclickAgent before the request is sent.
        MobclickAgent.onEvent(this,"pay_attention_to_stores");
        String url=Constants.BASE_IP+"userattention/userAddAttention";
        RequestParams params=new RequestParams();
        params.put("stid",stid);
        params.put("token", MyApplication.getInstance().getUserInfo().getToken());
        CommonRequest request= CommonRequest.createPostRequest(url,params);
        CommonOkHttpClient.post(request,new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                try {
                    JSONObject object=new JSONObject(responseObj.toString());
                    Log.d("LoginActivity", "onSuccess: "+object.toString());
                    Boolean succ = object.getBoolean("success");
                    if (succ) {
                        mHandler.sendEmptyMessage(1);
                    }else {
                        String message=object.getString("message");
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                Toast.makeText(DDStoreDetailActivity.this,"数据获取失败,请检查网络或重试~",Toast.LENGTH_SHORT).show();
                System.out.println("aaaa"+reasonObj.toString());
            }
        }));

    }


    /**
     * Mirror of jsonCollect for removing the follow: same parameters, a different endpoint, and
     * message 3 on success sets the button back to 未关注.
     */
    private void delCollect() {
        Log.d("Mycollections", "delCollect: del");
        MobclickAgent.onEvent(this,"cancel_stores");
        String url=Constants.BASE_IP+"userattention/userCancelAttention";
        RequestParams params=new RequestParams();
        params.put("stid",stid);
        params.put("token", MyApplication.getInstance().getUserInfo().getToken());
        CommonRequest request= CommonRequest.createPostRequest(url,params);
        CommonOkHttpClient.post(request,new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                try {
                    JSONObject object=new JSONObject(responseObj.toString());
                    Log.d("LoginActivity", "onSuccess: "+object.toString());
                    Boolean succ = object.getBoolean("success");
                    if (succ) {
                        mHandler.sendEmptyMessage(3);

                    }else {
                        String message=object.getString("message");
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                Toast.makeText(DDStoreDetailActivity.this,"数据获取失败,请检查网络或重试~",Toast.LENGTH_SHORT).show();
                System.out.println("aaaa"+reasonObj.toString());
            }
        }));
    }
    /**
     * Applies the view changes requested by the request callbacks: code 1 marks the store as
     * followed, 2 follows a successful claim-all, 3 marks it as not followed; other codes are
     * ignored.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    st_btn_attention.setText("已关注");
                    break;
                case 2:
                    // Removing the adapter empties the visible task list, and disabling the
                    // claim-all view stops the same claim from being sent again from this screen.
                    lv_store_task.setAdapter(null);
                    tv_takeall.setBackgroundColor(getResources().getColor(R.color.gray));
                    tv_takeall.setClickable(false);
                    break;
                case 3:
                    st_btn_attention.setText("未关注");
                    break;
            }
        }
    };
    public void showConnectNetDialog(){
        // Builds the confirm dialog for claiming every task of the store with the MyDialog2 style.
        dialogAddTask = new AlertDialog.Builder(this,R.style.MyDialog2).create();
        dialogAddTask.show();
        // Clears FLAG_ALT_FOCUSABLE_IM on the dialog window so its focus with the input method is
        // not inverted.
        dialogAddTask.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        Window window=dialogAddTask.getWindow();
        //设置窗口参数
        window.setGravity(Gravity.CENTER);
        // The custom layout is set after show(), because an AlertDialog installs its own content
        // when first shown and would replace a layout set earlier.
        window.setContentView(R.layout.dialog_updateversion);
        // Touches outside the dialog are ignored, while the back key still cancels it.
        dialogAddTask.setCanceledOnTouchOutside(false);
        dialogAddTask.setCancelable(true);
        TextView tv_window_update_sure= (TextView) window.findViewById(R.id.window_update_sure);
        TextView tv_window_update_cancel= (TextView) window.findViewById(R.id.window_update_cancel);
        TextView updatenote=(TextView) window.findViewById(R.id.updatenote);
        //设置窗口里控件的文字和点击事件
        updatenote.setText("确定领取此门店所有任务？");
        tv_window_update_sure.setText("确定");
        tv_window_update_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The claim request is sent before the dialog closes; its result arrives later
                // through the request callbacks.
                oneKeyAddTask();
                dialogAddTask.dismiss();
            }
        });
        tv_window_update_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogAddTask.dismiss();
            }
        });
    }
    /**
     * Posts the store id and user token to claim all of the store's tasks; on success it shows the
     * server message and sends code 2 so mHandler clears the list and disables the claim-all view.
     */
    private void oneKeyAddTask() {
        String url=Constants.BASE_IP+"taskorder/addTaskFeedbackByStid";
        RequestParams params=new RequestParams();
        params.put("stid",stid);
        params.put("token", MyApplication.getInstance().getUserInfo().getToken());
        CommonRequest request= CommonRequest.createPostRequest(url,params);
        CommonOkHttpClient.post(request,new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                try {
                    JSONObject object=new JSONObject(responseObj.toString());
                    Boolean succ = object.getBoolean("success");
                    if (succ) {
                        Toast.makeText(DDStoreDetailActivity.this,object.getString("message"),Toast.LENGTH_SHORT).show();
                        mHandler.sendEmptyMessage(2);
                    }else {
                        String message=object.getString("message");
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Object reasonObj) {
                Toast.makeText(DDStoreDetailActivity.this,"数据请求失败~",Toast.LENGTH_SHORT).show();
                System.out.println("aaaa"+reasonObj.toString());
            }
        }));
    }
    /**
     * 判断app是否安装
     */
    private boolean isInstallPackage(String packageName) {
        // Presence is judged by asking the PackageManager for the package.
        try {
            getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    /**
     * Builds a viewMap URI for the first map app, with the store address as the place name, sy as
     * lat and sx as lon; any failure to parse or start it is only printed.
     */
    private void openGaoDeMap(double  sx,double  sy,String storename,String adress) {
        try
        {
            Intent intent = Intent.getIntent("androidamap://viewMap?sourceApplication=XX&poiname=" + adress
                    + "&lat=" + sy + "&lon=" + sx + "&dev=0");
            startActivity(intent);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Converts both the store point and the user point with gaoDeToBaidu, then builds a driving
     * directions intent from the user to the store for the second map app.
     */
    private void openBaiduMap(double  sx, double  sy,String storename,String adress) {
        try
        {
           // The store point is passed as (sy, sx), and the two halves of the result are taken by
           // index, 0 then 1.
           double[] goadMapPoint = gaoDeToBaidu(sy, sx);
           double goodMapPointY = goadMapPoint[0];
           double goodMapPointX = goadMapPoint[1];
           // The user point comes from the Intent strings xz and yz, parsed again here on each
           // tap.
           double[] userPoint = gaoDeToBaidu(Double.valueOf(xz), Double.valueOf(yz));
            // Origin is the user's converted point, destination the store's, and driving mode
            // is requested.
            Intent intent = Intent.getIntent("intent://map/direction?" +
                    "origin=latlng:"+userPoint[0]+","+userPoint[1]+"|name:我的位置&" +                                                //起点
                    "destination=latlng:"+goodMapPointY+","+goodMapPointX+"|name:"+adress+        //终点
                    "&mode=driving&"          +                                                       //导航路线方式
                    "referer=Autohome|GasStation#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
            // The package is checked again just before starting, so a missing app only writes a
            // log line instead of throwing.
            if (isInstallPackage("com.baidu.BaiduMap")) {
                startActivity(intent); //启动调用
                Log.e("GasStation", "百度地图客户端已经安装");
            } else {
                Log.e("GasStation", "没有安装百度地图客户端");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    //高德转百度
    private double[] gaoDeToBaidu(double gg_lon, double gg_lat) {
        double x = gg_lon, y = gg_lat;
        double z =Math.sqrt(x * x + y * y) +0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
        double bd_lon = z * Math.cos(theta) + 0.0065;
        double bd_lat = z * Math.sin(theta) + 0.006;
        return new double[] { bd_lon, bd_lat };
    }
    //百度转高德
    private double[] bdToGaoDe(double bd_lat, double bd_lon) {
        double x = bd_lon - 0.0065, y = bd_lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        double gg_lon = z * Math.cos(theta);
        double gg_lat = z * Math.sin(theta);
        return new double[] { gg_lon, gg_lat };
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
