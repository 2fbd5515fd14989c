/*
 * Collects photos for up to six numbered groups, each with an "hj" list and a "zt" list held in
 * the static Bimp lists, uploads them to OSS and then posts the resulting JSON and a text note to
 * a task-feedback endpoint. Photos come from the camera or from album and gallery screens. Camera
 * photos are rescaled, watermarked and tagged with the last location fix. Album and gallery
 * results only trigger a grid refresh. The Bimp lists outlive the screen, so initView restores a
 * per-task draft from ACache before setListener builds the grids, and the back paths and a
 * successful submit save the lists back under the task id and clear them. On submit, manageImgs
 * turns the lists into the JSON payload plus aligned path and object-name lists; one thread per
 * file queues an upload, and the main-thread handler calls submitTask once the success count
 * reaches the file count.
 */
package com.calverel.xiangpai.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.LocationSource;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.drew.imaging.ImageMetadataReader;
import com.drew.imaging.ImageProcessingException;
import com.drew.metadata.Directory;
import com.drew.metadata.Tag;
import com.calverel.xiangpai.R;
import com.calverel.xiangpai.View.CardSelectPopWindow;
import com.calverel.xiangpai.View.SelectPicPopupWindow;
import com.calverel.xiangpai.base.AliBaseActivity;
import com.calverel.xiangpai.base.BaseActivity;
import com.calverel.xiangpai.base.Constants;
import com.calverel.xiangpai.base.MyApplication;
import com.calverel.xiangpai.bean.CardBean;
import com.calverel.xiangpai.beans.MainPgaeEvent;
import com.calverel.xiangpai.multiphoto.Bimp;
import com.calverel.xiangpai.multiphoto.ImageItem;
import com.calverel.xiangpai.mycamera.FileUtil;
import com.calverel.xiangpai.receiver.UploadBroadcastReceiver;
import com.calverel.xiangpai.utils.ACache;
import com.calverel.xiangpai.utils.CheckPermissionsUtils;
import com.calverel.xiangpai.utils.ImageInfoUtil;
import com.calverel.xiangpai.utils.ImageUtil;
import com.calverel.xiangpai.utils.NetWorkUtils;
import com.calverel.xiangpai.utils.WaterUtils;
import com.lidroid.xutils.util.LogUtils;
import com.okhttp.CommonOkHttpClient;
import com.okhttp.listener.DisposeDataHandle;
import com.okhttp.listener.DisposeDataListener;
import com.okhttp.request.CommonRequest;
import com.okhttp.request.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the BaseActivity hooks initView, setListener and initData, which onCreate calls
 * itself, plus AMap's LocationSource. The activity is passed as its own click listener in
 * setListener, so onClick handles every header, back, submit, add and coupon tap. The fixes
 * actually used come through mLocationListener, not through the activity's own onLocationChanged.
 */
public class PerfectTaskUpdateActivity extends AliBaseActivity implements BaseActivity, AMapLocationListener, LocationSource {


    /**
     * Static field set to the current activity in initView. Adapters, toasts, dialogs and
     * analytics calls below read it, so it always refers to the instance created most recently.
     */
    private static Context mContext;
    private GridView gridviewa;
    private GridView gridviewb;
    private GridView gridviewc;
    private GridView gridviewd;
    private GridView gridviewe;
    private GridView gridviewf;
    /**
     * Task id from the intent. It keys the ACache draft, goes to the card query and the album
     * screen, is part of every OSS object name and every save path from FileUtil.initPath, and is
     * sent with the submission.
     */
    private String oid;
    private EditText perfecttask_addnotes;
    private RelativeLayout perfectsubmit_back;
    private TextView tv_perfectsubmit;
    private TextView perfect_add;
    private SelectPicPopupWindow menuWindow;
    /**
     * Adapters for letter groups a to f, built with flags 1 to 6. Each shows up to nine photos
     * from Bimp.tempSelectBitmapa..f, plus an add tile while below that cap.
     */
    private GridAdapter adaptera, adapterb, adapterc, adapterd, adaptere, adapterf;
    /**
     * Grids and adapters for numbered groups 1 to 6, built with flags 21 to 26. Each shows up to
     * three photos from Bimp.tempSelectBitmap1..6 before the add tile disappears from the count.
     */
    private GridView gridview1;
    private GridAdapter adapter1;
    private GridView gridview2;
    private GridAdapter adapter2;
    private GridView gridview3;
    private GridAdapter adapter3;
    private GridView gridview4;
    private GridAdapter adapter4;
    private GridView gridview5;
    private GridAdapter adapter5;
    private GridView gridview6;
    private GridAdapter adapter6;
    private String submitnote;
    /**
     * Watermark mode from the intent, read by saveBitmap. "0" means none, "1" is the date plus a
     * fixed suffix, "2" is the date only, and "3" to "5" add the store name. A null extra behaves
     * like "3".
     */
    private String watermark;
    /**
     * Time window extras that are not used on this screen itself; showGridWindow forwards both
     * unchanged to PerfectAlbumActivity.
     */
    private String btime;
    private String endtime;
    /**
     * For each group n, tapping the header rl_hj{n} shows or hides the panel ll_hj{n}. Groups 3 to
     * 6 are made visible either by the add button or by a restored draft that contains their keys.
     */
    private LinearLayout ll_hj1;
    private RelativeLayout rl_hj1;
    private LinearLayout ll_hj2;
    private RelativeLayout rl_hj2;
    private LinearLayout ll_hj3;
    private RelativeLayout rl_hj3;
    private LinearLayout ll_hj4;
    private RelativeLayout rl_hj4;
    private LinearLayout ll_hj5;
    private RelativeLayout rl_hj5;
    private LinearLayout ll_hj6;
    private RelativeLayout rl_hj6;
    /**
     * Per-app cache that holds the photo-path draft as a JSON object under the task id; initCache
     * reads it and SaveandClearData writes it.
     */
    private ACache mCache;
    /**
     * Request code handled in onActivityResult: GPS is tested again and, if it is on,
     * setupLocation builds a fresh location client.
     */
    public static final int GPS_CODE = 1;
    private AlertDialog dialogGPS;
    /**
     * Coordinates from the last successful fix of mLocationListener. They are null until one
     * arrives, and saveBitmap writes EXIF GPS tags only when longtitude is non-null.
     */
    Double latitude;
    Double longtitude;
    private String addressName;
    private String lon;
    private String lat;
    private String storename;
    private GeocodeSearch geocoderSearch;
    public AMapLocationClientOption mLocationOption = null;
    public AMapLocationClient mLocationClient = null;
    /**
     * Counts how many of groups 3 to 6 the add button has revealed, from 0 to 4. At 4, further
     * presses only show the six-group limit toast. initCache can reveal groups without changing
     * this counter, so it counts presses, not visible groups.
     */
    private int rl_flag = 0;


    /**
     * Upload progress dialog and its widgets. showProgressDialog creates them, and mhandler
     * updates them for each message 10.
     */
    private ProgressDialog pd1;
    private ProgressBar pb2;
    private TextView tv_now, tv_total;


    /**
     * Callback for the client built in setupLocation. An error code of 0 marks a usable fix. Only
     * latitude and longitude are stored from it; the other getter results are computed and
     * dropped.
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aLocation) {

            // A null or failed fix leaves the previous coordinates untouched, so saveBitmap may
            // still tag photos with an older position.
            if (aLocation != null) {
                if (aLocation.getErrorCode() == 0) {
                    aLocation.getLocationType();

                    latitude = aLocation.getLatitude();//获取纬度
                    longtitude = aLocation.getLongitude();//获取经度
                    aLocation.getAccuracy();
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = new Date(aLocation.getTime());
                    df.format(date);

                } else {
                    //定位失败时，通过ErrCode（错误码）和errInfo记录失败原因
                    Log.e("AmapError", "location Error, ErrCode:" + aLocation.getErrorCode() + ", errInfo:" + aLocation.getErrorInfo());
                }
            }
        }
    };


    /**
     * Coupon row. setOnClickListener is always attached, but the row is enabled, and so responds,
     * only when the intent's isSelectCard is true.
     */
    private RelativeLayout mCashCard;
    private TextView mTvCardCount;
    private boolean mIsSelectCard;
    /**
     * Task amount sent as the money parameter of the usable-card query in getCardList.
     */
    private String mTaskMoney;
    private boolean mIsPreview;

    /**
     * The call order matters. initView reads the intent and restores the draft into Bimp before
     * setListener builds the adapters, whose cell counts come from those lists. initAli builds the
     * OSS client before any upload can begin. getCardList answers asynchronously and fills in the
     * coupon row later.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pans the window instead of resizing it when the keyboard opens, for example for the note
        // field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_perfecttask_submit2);
        initView();
        setupLocation();
        setListener();
        initData();
        initAli();
        getCardList();

    }



    /**
     * Only the super call. Grid refreshes happen in onRestart and onActivityResult instead.
     */
    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Runs when the activity comes back to the foreground, for example after the camera app.
     * adapter_flag holds the group whose take-photo button was pressed last, so only that grid is
     * refreshed. The refresh is posted through a worker thread and the adapter's main-thread
     * handler, so notifyDataSetChanged runs only after the current callback has returned.
     */
    @Override
    protected void onRestart() {

        // For example, taking a photo for letter group b sets adapter_flag to 12, so
        // adapterb.update(12) runs. The default 0 matches no case, and nothing is refreshed.
        switch (adapter_flag){
            case 11:
                adaptera.update(11); System.out.println("adaptercode==11");
                break;
            case 12:
                adapterb.update(12); System.out.println("adaptercode==12");
                break;
            case 13:
                adapterc.update(13); System.out.println("adaptercode==13");
                break;
            case 14:
                adapterd.update(14); System.out.println("adaptercode==14");
                break;
            case 15:
                adaptere.update(15); System.out.println("adaptercode==15");
                break;
            case 16:
                adapterf.update(16); System.out.println("adaptercode==16");
                break;
            // Codes 21 to 26 refresh the numbered groups 1 to 6.
            case 21:
                adapter1.update(21);
                break;
            case 22:
                adapter2.update(22);
                break;
            case 23:
                adapter3.update(23);
                break;
            case 24:
                adapter4.update(24);
                break;
            case 25:
                adapter5.update(25);
                break;
            case 26:
                adapter6.update(26);
                break;
        }
      super.onRestart();

    }

    /**
     * 设置定位参数
     */
    private void setupLocation() {
        //初始化定位
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置返回地址信息
        mLocationOption.setNeedAddress(true);
        //设置只定位一次
        mLocationOption.setOnceLocation(true);
        //设置强制刷新WIFI
        mLocationOption.setWifiActiveScan(true);
        //不允许模拟位置
        mLocationOption.setMockEnable(false);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        // Starts one one-shot fix. showGridWindow calls startLocation again before each capture so
        // the stored coordinates are refreshed, and onActivityResult calls setupLocation again
        // after a GPS check succeeds.
        mLocationClient.startLocation();

    }

    /**
     * Builds the OSS client from the Constants key pair and endpoint. It must run before
     * uploadImg, because asyncPutObjectFromLocalFile uses oss directly.
     */
    private void initAli() {
        OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(accessKeyId, accessKeySecret);

        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时，15秒
        conf.setSocketTimeout(15 * 1000); // socket超时，15秒
        // Limits the client to one concurrent request, so the per-file threads from uploadImg do
        // not push files over the network in parallel. Each failed request is retried up to twice,
        // and a request that still fails reaches onFailure.
        conf.setMaxConcurrentRequest(1); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数

        OSSLog.enableLog();
        oss = new OSSClient(getApplicationContext(), endpoint, credentialProvider, conf);
    }




    /**
     * Reads the intent extras, looks up every view and then restores the saved draft. It must run
     * before setListener, which registers listeners on these views and builds adapters from the
     * restored lists.
     */
    @Override
    public void initView() {
        MyApplication.getInstance().addActivity(this);
        mContext = this;
        mCache=ACache.get(mContext);
        // All values are plain string extras. Any that are absent stay null, and later code uses
        // them as they are, for example in object names and request parameters.
        oid = this.getIntent().getStringExtra("oid");
        storename = this.getIntent().getStringExtra("storename");
        watermark = this.getIntent().getStringExtra("watermark");
        ispoint = this.getIntent().getStringExtra("ispoint");
        btime = this.getIntent().getStringExtra("btime");
        endtime = this.getIntent().getStringExtra("endtime");
        // The check-in point coordinates x and y are read only when ispoint is "1". Otherwise they
        // stay null and are passed as null to ImageInfoUtil.getGPSinfo for every photo in
        // manageImgs.
        if (ispoint.equals("1")) {
            x = this.getIntent().getStringExtra("x");
            y = this.getIntent().getStringExtra("y");
        }

        mTaskMoney = this.getIntent().getStringExtra("taskMoney");
        mIsPreview = this.getIntent().getBooleanExtra("isPreview", false);
        // money is an amount that, when present, replaces the card count in the coupon row as
        // "+¥money". getCardList treats both an empty value and the literal string "null" as
        // absent.
        money = getIntent().getStringExtra("money");
        mTvCardCount = (TextView) findViewById(R.id.tv_cardCount);
        mCashCard = (RelativeLayout) findViewById(R.id.rl_cardCash);

        mIsSelectCard = this.getIntent().getBooleanExtra("isSelectCard", false);

        // The coupon row only responds to taps when selection is allowed. Without isSelectCard,
        // mCouid stays empty and cuoid is sent empty.
        if (mIsSelectCard){
            mCashCard.setEnabled(true);
        }else {
            mCashCard.setEnabled(false);
        }


        ll_hj1 = (LinearLayout) findViewById(R.id.ll_hj1);
        ll_hj2 = (LinearLayout) findViewById(R.id.ll_hj2);
        ll_hj3 = (LinearLayout) findViewById(R.id.ll_hj3);
        ll_hj4 = (LinearLayout) findViewById(R.id.ll_hj4);
        ll_hj5 = (LinearLayout) findViewById(R.id.ll_hj5);
        ll_hj6 = (LinearLayout) findViewById(R.id.ll_hj6);

        rl_hj1 = (RelativeLayout) findViewById(R.id.rl_hj1);
        rl_hj2 = (RelativeLayout) findViewById(R.id.rl_hj2);
        rl_hj3 = (RelativeLayout) findViewById(R.id.rl_hj3);
        rl_hj4 = (RelativeLayout) findViewById(R.id.rl_hj4);
        rl_hj5 = (RelativeLayout) findViewById(R.id.rl_hj5);
        rl_hj6 = (RelativeLayout) findViewById(R.id.rl_hj6);

        gridviewa = (GridView) findViewById(R.id.gridviewa);
        gridviewb = (GridView) findViewById(R.id.gridviewb);
        gridviewc = (GridView) findViewById(R.id.gridviewc);
        gridviewd = (GridView) findViewById(R.id.gridviewd);
        gridviewe = (GridView) findViewById(R.id.gridviewe);
        gridviewf = (GridView) findViewById(R.id.gridviewf);
        gridview1 = (GridView) findViewById(R.id.gridview1);
        gridview2 = (GridView) findViewById(R.id.gridview2);
        gridview3 = (GridView) findViewById(R.id.gridview3);
        gridview4 = (GridView) findViewById(R.id.gridview4);
        gridview5 = (GridView) findViewById(R.id.gridview5);
        gridview6 = (GridView) findViewById(R.id.gridview6);
        perfecttask_addnotes = (EditText) findViewById(R.id.perfecttask_addnotes);
        tv_perfectsubmit = (TextView) findViewById(R.id.tv_perfectsubmit);
        perfect_add = (TextView) findViewById(R.id.perfect_add);
        perfectsubmit_back = (RelativeLayout) findViewById(R.id.perfectsubmit_back);
        /**
         *保存的图片显视
         * */
        try {
            // initCache catches every exception itself, so this catch only satisfies its declared
            // JSONException.
            initCache();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Registers this activity for the six headers, back, submit, add and coupon views, then builds
     * all twelve grid adapters. It must follow initView, which found these views and restored the
     * lists the adapters count.
     */
    @Override
    public void setListener() {
        rl_hj1.setOnClickListener(this);
        rl_hj2.setOnClickListener(this);
        rl_hj3.setOnClickListener(this);
        rl_hj4.setOnClickListener(this);
        rl_hj5.setOnClickListener(this);
        rl_hj6.setOnClickListener(this);

        perfectsubmit_back.setOnClickListener(this);
        tv_perfectsubmit.setOnClickListener(this);
        perfect_add.setOnClickListener(this);
        mCashCard.setOnClickListener(this);

        setGridAdapter();

    }

    /**
     * Rebuilds the twelve Bimp lists from the draft that SaveandClearData stored under oid. Keys
     * "1" to "6" hold the numbered groups and "a" to "f" the letter groups, each an array of file
     * paths. Restored items get only a path, so the grid draws them through ImageItem.getBitmap.
     * Any exception, including one from a null map, is swallowed by the outer catch, and the lists
     * already assigned stay in place.
     */
    private void initCache() throws JSONException {
        try {
        JSONObject map = mCache.getAsJSONObject(oid);
            JSONArray listimg1=map.optJSONArray("1");
            JSONArray listimg2=map.optJSONArray("2");
            JSONArray listimg3=map.optJSONArray("3");
            JSONArray listimg4=map.optJSONArray("4");
            JSONArray listimg5=map.optJSONArray("5");
            JSONArray listimg6=map.optJSONArray("6");
            JSONArray listimga=map.optJSONArray("a");
            JSONArray listimgb=map.optJSONArray("b");
            JSONArray listimgc=map.optJSONArray("c");
            JSONArray listimgd=map.optJSONArray("d");
            JSONArray listimge=map.optJSONArray("e");
            JSONArray listimgf=map.optJSONArray("f");
        if (map!=null){
            System.out.println("1111aaaa"+map);
            ArrayList<ImageItem>tempSelectBitmap1 = new ArrayList<>();
            ArrayList<ImageItem>tempSelectBitmap2 = new ArrayList<>();
            ArrayList<ImageItem>tempSelectBitmap3 = new ArrayList<>();
            ArrayList<ImageItem>tempSelectBitmap4 = new ArrayList<>();
            ArrayList<ImageItem>tempSelectBitmap5 = new ArrayList<>();
            ArrayList<ImageItem>tempSelectBitmap6 = new ArrayList<>();
            ArrayList<ImageItem>tempSelectBitmapa = new ArrayList<>();
            ArrayList<ImageItem>tempSelectBitmapb = new ArrayList<>();
            ArrayList<ImageItem>tempSelectBitmapc = new ArrayList<>();
            ArrayList<ImageItem>tempSelectBitmapd = new ArrayList<>();
            ArrayList<ImageItem>tempSelectBitmape = new ArrayList<>();
            ArrayList<ImageItem>tempSelectBitmapf = new ArrayList<>();

            // Each element is cast to String. A non-string element throws ClassCastException,
            // which the inner JSONException catch does not handle, so the outer catch ends the
            // whole restore at that point.
            if(listimg1!=null){
                for (int i = 0; i < listimg1.length(); i++) {
                    try {
                        ImageItem item = new ImageItem();
                        item.setImagePath((String) listimg1.get(i));
                        tempSelectBitmap1.add(item);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The new list replaces the static one outright instead of being appended to it,
                // so restoring twice does not duplicate paths. A missing key leaves that Bimp list
                // exactly as it was before.
                Bimp.tempSelectBitmap1 =tempSelectBitmap1;
            }
            // Groups 2 to 6 and a to f repeat the same steps, each with its own key and its own
            // static list.
            if(listimg2!=null){
                for (int i = 0; i < listimg2.length(); i++) {
                    try {
                        ImageItem item = new ImageItem();
                        item.setImagePath((String) listimg2.get(i));
                        tempSelectBitmap2.add(item);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Bimp.tempSelectBitmap2 =tempSelectBitmap2;
            }
            if(listimg3!=null){
                for (int i = 0; i < listimg3.length(); i++) {
                    try {
                        ImageItem item = new ImageItem();
                        item.setImagePath((String) listimg3.get(i));
                        tempSelectBitmap3.add(item);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Bimp.tempSelectBitmap3 =tempSelectBitmap3;
            }
            if(listimg4!=null){
                for (int i = 0; i < listimg4.length(); i++) {
                    try {
                        ImageItem item = new ImageItem();
                        item.setImagePath((String) listimg4.get(i));
                        tempSelectBitmap4.add(item);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Bimp.tempSelectBitmap4 =tempSelectBitmap4;
            }
            if(listimg5!=null){
                for (int i = 0; i < listimg5.length(); i++) {
                    try {
                        ImageItem item = new ImageItem();
                        item.setImagePath((String) listimg5.get(i));
                        tempSelectBitmap5.add(item);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Bimp.tempSelectBitmap5 =tempSelectBitmap5;
            }
            if(listimg6!=null){
                for (int i = 0; i < listimg6.length(); i++) {
                    try {
                        ImageItem item = new ImageItem();
                        item.setImagePath((String) listimg6.get(i));
                        tempSelectBitmap6.add(item);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Bimp.tempSelectBitmap6 =tempSelectBitmap6;
            }
            if(listimga!=null){
                for (int i = 0; i < listimga.length(); i++) {
                    try {
                        ImageItem item = new ImageItem();
                        item.setImagePath((String) listimga.get(i));
                        tempSelectBitmapa.add(item);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Bimp.tempSelectBitmapa =tempSelectBitmapa;
            }
            if(listimgb!=null){
                for (int i = 0; i < listimgb.length(); i++) {
                    try {
                        ImageItem item = new ImageItem();
                        item.setImagePath((String) listimgb.get(i));
                        tempSelectBitmapb.add(item);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Bimp.tempSelectBitmapb =tempSelectBitmapb;
            }
            if(listimgc!=null){
                for (int i = 0; i < listimgc.length(); i++) {
                    try {
                        ImageItem item = new ImageItem();
                        item.setImagePath((String) listimgc.get(i));
                        tempSelectBitmapc.add(item);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Bimp.tempSelectBitmapc =tempSelectBitmapc;
            }
            if(listimgd!=null){
                for (int i = 0; i < listimgd.length(); i++) {
                    try {
                        ImageItem item = new ImageItem();
                        item.setImagePath((String) listimgd.get(i));
                        tempSelectBitmapd.add(item);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Bimp.tempSelectBitmapd =tempSelectBitmapd;
            }
            if(listimge!=null){
                for (int i = 0; i < listimge.length(); i++) {
                    try {
                        ImageItem item = new ImageItem();
                        item.setImagePath((String) listimge.get(i));
                        tempSelectBitmape.add(item);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Bimp.tempSelectBitmape =tempSelectBitmape;
            }
            if(listimgf!=null){
                for (int i = 0; i < listimgf.length(); i++) {
                    try {
                        ImageItem item = new ImageItem();
                        item.setImagePath((String) listimgf.get(i));
                        tempSelectBitmapf.add(item);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Bimp.tempSelectBitmapf =tempSelectBitmapf;
            }
            // A group beyond the second is revealed when the draft has a key for either of its
            // lists. SaveandClearData writes a key only for a non-empty list, so a revealed group
            // always had at least one photo when it was saved.
            if(listimg3!=null||listimgc!=null){
                rl_hj3.setVisibility(View.VISIBLE);
                ll_hj3.setVisibility(View.VISIBLE);
            }
            if(listimg4!=null||listimgd!=null){
                rl_hj4.setVisibility(View.VISIBLE);
                ll_hj4.setVisibility(View.VISIBLE);
            }
            if(listimg5!=null||listimge!=null){
                rl_hj5.setVisibility(View.VISIBLE);
                ll_hj5.setVisibility(View.VISIBLE);
            }
            if(listimg6!=null||listimgf!=null){
                rl_hj6.setVisibility(View.VISIBLE);
                ll_hj6.setVisibility(View.VISIBLE);
            }

        }



    }catch (Exception e){
        e.printStackTrace();
    }
    }
    /**
     * Sets transparent selectors and builds twelve adapters with click listeners. Letter grids a
     * to f use flags 1 to 6 and menu codes 11 to 16. Numbered grids 1 to 6 use flags and codes 21
     * to 26. Tapping the trailing add tile opens the photo menu. Tapping a photo opens it in
     * PerfectGalleryActivity with request code 100 plus the group code.
     */
    private void setGridAdapter() {
        //设置选择器为透明背景
        gridviewa.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridviewb.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridviewc.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridviewd.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridviewe.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridviewf.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridview1.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridview2.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridview3.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridview4.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridview5.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridview6.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // The letter-group flags 1 to 6 select tempSelectBitmapa..f inside getCount and getView;
        // they differ from the 11 to 16 codes passed to update.
        adaptera = new GridAdapter(this, 1);
        adapterb = new GridAdapter(this, 2);
        adapterc = new GridAdapter(this, 3);
        adapterd = new GridAdapter(this, 4);
        adaptere = new GridAdapter(this, 5);
        adapterf = new GridAdapter(this, 6);
        //适配器
        adapter1 = new GridAdapter(this, 21);
        // The numbered-group flags 21 to 26 select tempSelectBitmap1..6 and cap each grid at three
        // photos.
        adapter2 = new GridAdapter(this, 22);
        adapter3 = new GridAdapter(this, 23);
        adapter4 = new GridAdapter(this, 24);
        adapter5 = new GridAdapter(this, 25);
        adapter6 = new GridAdapter(this, 26);
        gridview1.setAdapter(adapter1);
        gridview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The position equals the list size only on the extra add tile appended by
                // getCount. For example, with two photos the tiles are 0 and 1 and the add tile is
                // at 2. Once the grid reaches its cap there is no add tile.
                if (position == Bimp.tempSelectBitmap1.size()) {
                    Log.i("ddddddd", "----------");

                    showGridWindow(21);


                } else {
                    // Opens the tapped photo. flag names the group, "position" is always "1", and
                    // ID is the tapped index. The result for request 121 refreshes adapter1 only
                    // when the gallery answers with result code 121.
                    Intent intent = new Intent(PerfectTaskUpdateActivity.this, PerfectGalleryActivity.class);
                    intent.putExtra("flag", "21");
                    intent.putExtra("position", "1");
                    intent.putExtra("ID", position);
                    startActivityForResult(intent,121);
                }
            }
        });

        // Grids 2 to 6 repeat this wiring with flags and menu codes 22 to 26 and gallery requests
        // 122 to 126.
        gridview2.setAdapter(adapter2);
        gridview2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if (position == Bimp.tempSelectBitmap2.size()) {
                    Log.i("ddddddd", "----------");

                    showGridWindow(22);

                } else {
                    Intent intent = new Intent(PerfectTaskUpdateActivity.this, PerfectGalleryActivity.class);
                    intent.putExtra("flag", "22");
                    intent.putExtra("position", "1");
                    intent.putExtra("ID", position);
                    startActivityForResult(intent,122);
                }
            }
        });

        gridview3.setAdapter(adapter3);
        gridview3.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if (position == Bimp.tempSelectBitmap3.size()) {
                    Log.i("ddddddd", "----------");

                    showGridWindow(23);

                } else {
                    Intent intent = new Intent(PerfectTaskUpdateActivity.this, PerfectGalleryActivity.class);
                    intent.putExtra("flag", "23");
                    intent.putExtra("position", "1");
                    intent.putExtra("ID", position);
                    startActivityForResult(intent,123);
                }
            }
        });

        gridview4.setAdapter(adapter4);
        gridview4.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if (position == Bimp.tempSelectBitmap4.size()) {
                    Log.i("ddddddd", "----------");

                    showGridWindow(24);

                } else {
                    Intent intent = new Intent(PerfectTaskUpdateActivity.this, PerfectGalleryActivity.class);
                    intent.putExtra("flag", "24");
                    intent.putExtra("position", "1");
                    intent.putExtra("ID", position);
                    startActivityForResult(intent,124);
                }
            }
        });

        gridview5.setAdapter(adapter5);
        gridview5.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if (position == Bimp.tempSelectBitmap5.size()) {
                    Log.i("ddddddd", "----------");

                    showGridWindow(25);

                } else {
                    Intent intent = new Intent(PerfectTaskUpdateActivity.this, PerfectGalleryActivity.class);
                    intent.putExtra("flag", "25");
                    intent.putExtra("position", "1");
                    intent.putExtra("ID", position);
                    startActivityForResult(intent,125);
                }
            }
        });

        gridview6.setAdapter(adapter6);
        gridview6.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if (position == Bimp.tempSelectBitmap6.size()) {
                    Log.i("ddddddd", "----------");

                    showGridWindow(26);

                } else {
                    Intent intent = new Intent(PerfectTaskUpdateActivity.this, PerfectGalleryActivity.class);
                    intent.putExtra("flag", "26");
                    intent.putExtra("position", "1");
                    intent.putExtra("ID", position);
                    startActivityForResult(intent,126);
                }
            }
        });

        //适配器
        gridviewa.setAdapter(adaptera);
        // Letter grids use menu codes 11 to 16 for the add tile and gallery requests 111 to 116.
        // Otherwise they behave like the numbered grids, apart from the nine-photo cap in the
        // adapter.
        gridviewa.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if (position == Bimp.tempSelectBitmapa.size()) {
                    Log.i("ddddddd", "----------");

                    showGridWindow(11);

                } else {
                    Intent intent = new Intent(PerfectTaskUpdateActivity.this, PerfectGalleryActivity.class);
                    intent.putExtra("flag", "11");
                    intent.putExtra("position", "1");
                    intent.putExtra("ID", position);
                    startActivityForResult(intent,111);
                }
            }
        });

        gridviewb.setAdapter(adapterb);
        gridviewb.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if (position == Bimp.tempSelectBitmapb.size()) {
                    Log.i("ddddddd", "----------");

                    showGridWindow(12);

                } else {
                    Intent intent = new Intent(PerfectTaskUpdateActivity.this, PerfectGalleryActivity.class);
                    intent.putExtra("flag", "12");
                    intent.putExtra("position", "1");
                    intent.putExtra("ID", position);
                    startActivityForResult(intent,112);
                }
            }
        });

        gridviewc.setAdapter(adapterc);
        gridviewc.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if (position == Bimp.tempSelectBitmapc.size()) {
                    Log.i("ddddddd", "----------");

                    showGridWindow(13);

                } else {
                    Intent intent = new Intent(PerfectTaskUpdateActivity.this, PerfectGalleryActivity.class);
                    intent.putExtra("flag", "13");
                    intent.putExtra("position", "1");
                    intent.putExtra("ID", position);
                    startActivityForResult(intent,113);
                }
            }
        });

        gridviewd.setAdapter(adapterd);
        gridviewd.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if (position == Bimp.tempSelectBitmapd.size()) {
                    Log.i("ddddddd", "----------");

                    showGridWindow(14);

                } else {
                    Intent intent = new Intent(PerfectTaskUpdateActivity.this, PerfectGalleryActivity.class);
                    intent.putExtra("flag", "14");
                    intent.putExtra("position", "1");
                    intent.putExtra("ID", position);
                    startActivityForResult(intent,114);
                }
            }
        });
        gridviewe.setAdapter(adaptere);
        gridviewe.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if (position == Bimp.tempSelectBitmape.size()) {
                    Log.i("ddddddd", "----------");

                    showGridWindow(15);

                } else {
                    Intent intent = new Intent(PerfectTaskUpdateActivity.this, PerfectGalleryActivity.class);
                    intent.putExtra("flag", "15");
                    intent.putExtra("position", "1");
                    intent.putExtra("ID", position);
                    startActivityForResult(intent,115);
                }
            }
        });
        gridviewf.setAdapter(adapterf);
        gridviewf.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if (position == Bimp.tempSelectBitmapf.size()) {
                    Log.i("ddddddd", "----------");

                    showGridWindow(16);

                } else {
                    Intent intent = new Intent(PerfectTaskUpdateActivity.this, PerfectGalleryActivity.class);
                    intent.putExtra("flag", "16");
                    intent.putExtra("position", "1");
                    intent.putExtra("ID", position);
                    startActivityForResult(intent,116);
                }
            }
        });

    }

    /**
     * Cards returned by getCardList and handed to the coupon popup. The list stays empty if the
     * query fails or returns no data, and the popup then opens with nothing to pick.
     */
    private List<CardBean.DataBean> cardBeanData = new ArrayList<>();
    /**
     * Id of the chosen card, stored as text and sent as cuoid in submitTask. An empty string means
     * no card was chosen.
     */
    private String mCouid = "";
    /**
     * Posts the token, task amount and oid to the usable-card endpoint. On success the row shows
     * the total, such as "3张" for three cards. A server-side rejection shows "0张". In both cases a
     * real money extra overrides the text. A transport failure leaves the row unchanged.
     */
    private void getCardList() {
        RequestParams params = new RequestParams();
        String url = Constants.BASE_IP + "cardCoupons/getUserCanUseCC";
        params.put("token", MyApplication.getInstance().getUserInfo().getToken());
        params.put("money", mTaskMoney);
        params.put("oid", oid);
        CommonOkHttpClient.post(CommonRequest.createPostRequest(url, params), new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                LogUtils.e(responseObj.toString());
                // Parsed with fastjson into CardBean. The fully qualified name avoids a clash with
                // the org.json JSONObject imported for the rest of this file.
                CardBean cardBean = com.alibaba.fastjson.JSONObject.parseObject(responseObj.toString(), CardBean.class);
                if (cardBean.isSuccess()) {
                    mTvCardCount.setText(cardBean.getRecordsTotal() + "张");
                    if (!"null".equals(money) && !TextUtils.isEmpty(money)){
                        mTvCardCount.setText("+￥"+money);
                    }

                    // Appends rather than replaces the cards. Each getCardList call runs once per
                    // onCreate, so the list is filled once per setup.
                    if (cardBean.getData() != null && cardBean.getData().size() > 0)
                        cardBeanData.addAll(cardBean.getData());
                }else {
                    mTvCardCount.setText("0张");
                    if (!"null".equals(money) && !TextUtils.isEmpty(money)){
                        mTvCardCount.setText("+￥"+money);
                    }
                }
            }

            @Override
            public void onFailure(Object reasonObj) {

            }
        }));
    }


    /**
     * Left empty; all setup happens in initView and setListener.
     */
    @Override
    public void initData() {

    }

    private String x = null, y = null;
    /**
     * The intent value read in initView replaces this default before any use.
     */
    private String ispoint = "";//是否是打卡点
    private String money = "";


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Saves the draft and clears Bimp before finishing. It also stops the location client,
            // which onBackPressed does not do.
            case R.id.perfectsubmit_back://返回
                SaveandClearData();
                mLocationClient.stopLocation();
                finish();
                break;
            // manageImgs rebuilds hj_paths, hj_objects and jsonArray from the current lists. At
            // least three photos are needed across all twelve lists. For example, two photos in
            // group 1 plus one photo in group a passes, because only the total is checked.
            case R.id.tv_perfectsubmit://提交
                try {
                    manageImgs();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (hj_paths.size() < 3) {
                    Toast.makeText(mContext, "请至少添加三张图片~", Toast.LENGTH_SHORT).show();
                } else {
                    // With no connection the lists built by manageImgs are kept but unused, and
                    // the next submit rebuilds them from scratch.
                    if (!NetWorkUtils.isNetworkConnected(mContext)) {
                        Toast.makeText(mContext, "当前无网络，请在网络条件较好的环境下上传", Toast.LENGTH_SHORT).show();
                    } else {
                        showGoWifiWindow();
                    }
                }
                break;
            case R.id.perfect_add:
                // Each press reveals the next hidden group in order, 3 then 4, 5 and 6. Groups 1
                // and 2 are never handled here.
                switch (rl_flag) {
                    case 0:
                        rl_hj3.setVisibility(View.VISIBLE);
                        ll_hj3.setVisibility(View.VISIBLE);
                        rl_flag += 1;
                        break;
                    case 1:
                        rl_hj4.setVisibility(View.VISIBLE);
                        ll_hj4.setVisibility(View.VISIBLE);
                        rl_flag += 1;
                        break;
                    case 2:
                        rl_hj5.setVisibility(View.VISIBLE);
                        ll_hj5.setVisibility(View.VISIBLE);
                        rl_flag += 1;
                        break;
                    case 3:
                        rl_hj6.setVisibility(View.VISIBLE);
                        ll_hj6.setVisibility(View.VISIBLE);
                        rl_flag += 1;
                        break;
                    case 4:
                        Toast.makeText(mContext, "最多只能添加6组货架", Toast.LENGTH_SHORT).show();
                        break;
                }
                break;
            // Headers only toggle the visibility of their panel. Photos in a hidden panel stay in
            // Bimp and are still uploaded.
            case R.id.rl_hj1:
                if (ll_hj1.getVisibility() == View.VISIBLE) {
                    ll_hj1.setVisibility(View.GONE);
                } else {
                    ll_hj1.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.rl_hj2:
                if (ll_hj2.getVisibility() == View.VISIBLE) {
                    ll_hj2.setVisibility(View.GONE);
                } else {
                    ll_hj2.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.rl_hj3:
                if (ll_hj3.getVisibility() == View.VISIBLE) {
                    ll_hj3.setVisibility(View.GONE);
                } else {
                    ll_hj3.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.rl_hj4:
                if (ll_hj4.getVisibility() == View.VISIBLE) {
                    ll_hj4.setVisibility(View.GONE);
                } else {
                    ll_hj4.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.rl_hj5:
                if (ll_hj5.getVisibility() == View.VISIBLE) {
                    ll_hj5.setVisibility(View.GONE);
                } else {
                    ll_hj5.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.rl_hj6:
                if (ll_hj6.getVisibility() == View.VISIBLE) {
                    ll_hj6.setVisibility(View.GONE);
                } else {
                    ll_hj6.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.rl_cardCash:
                showCardSelectPopwindow();
                break;
        }
    }

    /**
     * Shows the popup with the loaded cards and the current mCouid, so an earlier choice can be
     * marked. Picking a card stores its id for submitTask and shows its amount as "+¥" followed by
     * the amount.
     */
    private void showCardSelectPopwindow() {
        CardSelectPopWindow popWindow = new CardSelectPopWindow(this);
        popWindow.showPopWindow();
        popWindow.setData(cardBeanData, mCouid);
        popWindow.setCardSelectListener(new CardSelectPopWindow.OnCardSelectListener() {
            @Override
            public void onSelector(CardBean.DataBean data) {
                mCouid = "" + data.getCuoid();
                mTvCardCount.setText("+￥" + data.getMoney());
            }
        });
    }
    /**
     * Upload state built by manageImgs. hj_paths[i] is the local file for object name
     * hj_objects[i], and jsonArray is the payload sent as environmentphotograph. Declining the
     * upload dialog resets all three.
     */
    JSONArray jsonArray = new JSONArray();
    List<String> hj_paths = new ArrayList<>();
    List<String> hj_objects = new ArrayList<>();

    String pickinfo = null, takeinfo = null;

    /**
     * Walks groups 1 to 6. For group n, numbered list n feeds the "hj" array and letter list a to
     * f at the same position feeds the "zt" array of one huojia object. Each entry pairs imgurl,
     * the URL the file will have once uploaded, with imginfo. A group is appended only if one of
     * its lists has photos, so positions close up: photos only in groups 1 and 3 give two
     * elements.
     */
    private void manageImgs() throws JSONException {
        hj_paths.clear();
        hj_objects.clear();
        jsonArray = new JSONArray("[]");
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        // One prefix per submit: "A", a yyyyMMdd_HHmmss timestamp, "_", the oid and "_". For oid
        // 57, the second zt photo of group 2 becomes A<timestamp>_57_hj2_zt2.jpg. Two submits
        // within the same second reuse the same names.
        String format = simpleDateFormat.format(new Date()) + "_";
        String A_base = "A" + format + oid + "_";

        JSONObject obj1 = new JSONObject();
        JSONObject huojia1 = new JSONObject();
        JSONArray jhj1 = new JSONArray();
        JSONArray jzt1 = new JSONArray();
        // Used when a list is empty, so every appended group carries both the hj and the zt key.
        JSONArray emj1 = new JSONArray("[]");
        if (Bimp.tempSelectBitmap1.size() > 0) {
            for (int i = 0; i < Bimp.tempSelectBitmap1.size(); i++) {
                JSONObject obj = new JSONObject();
                String ab = Bimp.tempSelectBitmap1.get(i).getImagePath();
                // Uses the check-in point from the intent, which is null unless ispoint is "1". An
                // empty result falls back to the photo's own capture time.
                String info = ImageInfoUtil.getGPSinfo(ab, x, y);
                String objectName = A_base + "hj1_hj" + (i + 1) + ".jpg";
                if (!StringUtils.isEmpty(info)) {
                    obj.put("imginfo", info);
                } else {
                    // getTimeinfo returns ",," followed by the metadata date text, "-,-,-" when
                    // the file has none, or null if the file cannot be read.
                    obj.put("imginfo", getTimeinfo(ab));
                }
                // up_url is the OSS endpoint plus "/", so the stored URL is only valid after this
                // object has been uploaded under the same name.
                obj.put("imgurl", up_url + objectName);

                jhj1.put(obj);
                huojia1.put("hj", jhj1);
                // The path and the object name are added together, which keeps the two lists
                // aligned index for index for uploadImg.
                hj_paths.add(ab);
                hj_objects.add(objectName);
            }
        } else {
            huojia1.put("hj", emj1);
        }
        // The zt list of the same group uses the "zt" tag in its object names, so hj1_hj1 and
        // hj1_zt1 never collide.
        if (Bimp.tempSelectBitmapa.size() > 0) {
            for (int i = 0; i < Bimp.tempSelectBitmapa.size(); i++) {
                JSONObject obj = new JSONObject();
                String ab = Bimp.tempSelectBitmapa.get(i).getImagePath();
                String info = ImageInfoUtil.getGPSinfo(ab, x, y);
                String objectName = A_base + "hj1_zt" + (i + 1) + ".jpg";
                obj.put("imgurl", up_url + objectName);
                if (!StringUtils.isEmpty(info)) {
                    obj.put("imginfo", info);
                } else {
                    obj.put("imginfo", getTimeinfo(ab));
                }

                jzt1.put(obj);
                huojia1.put("zt", jzt1);
                hj_paths.add(ab);
                hj_objects.add(objectName);
            }
        } else {
            huojia1.put("zt", emj1);
        }
        // The group object enters jsonArray only now, after both lists have been handled, so each
        // element always holds both arrays.
        if (Bimp.tempSelectBitmap1.size() > 0 || Bimp.tempSelectBitmapa.size() > 0) {
            obj1.put("huojia", huojia1);
            jsonArray.put(obj1);
        }
        // Group 2 pairs tempSelectBitmap2 with tempSelectBitmapb, and groups 3 to 6 follow the
        // same pattern with c to f.
        JSONObject obj2 = new JSONObject();
        JSONObject huojia2 = new JSONObject();
        JSONArray jhj2 = new JSONArray();
        JSONArray jzt2 = new JSONArray();
        JSONArray emj2 = new JSONArray("[]");
        if (Bimp.tempSelectBitmap2.size() > 0) {
            for (int i = 0; i < Bimp.tempSelectBitmap2.size(); i++) {
                JSONObject obj = new JSONObject();
                String ab = Bimp.tempSelectBitmap2.get(i).getImagePath();
                String info = ImageInfoUtil.getGPSinfo(ab, x, y);
                String objectName = A_base + "hj2_hj" + (i + 1) + ".jpg";
                obj.put("imgurl", up_url + objectName);
                if (!StringUtils.isEmpty(info)) {
                    obj.put("imginfo", info);
                } else {
                    obj.put("imginfo", getTimeinfo(ab));
                }
                jhj2.put(obj);
                huojia2.put("hj", jhj2);
                hj_paths.add(ab);
                hj_objects.add(objectName);
            }
        } else {
            huojia2.put("hj", emj2);
        }
        if (Bimp.tempSelectBitmapb.size() > 0) {
            for (int i = 0; i < Bimp.tempSelectBitmapb.size(); i++) {
                JSONObject obj = new JSONObject();
                String ab = Bimp.tempSelectBitmapb.get(i).getImagePath();
                String info = ImageInfoUtil.getGPSinfo(ab, x, y);
                String objectName = A_base + "hj2_zt" + (i + 1) + ".jpg";
                obj.put("imgurl", up_url + objectName);
                if (!StringUtils.isEmpty(info)) {
                    obj.put("imginfo", info);
                } else {
                    obj.put("imginfo", getTimeinfo(ab));
                }
                jzt2.put(obj);
                huojia2.put("zt", jzt2);
                hj_paths.add(ab);
                hj_objects.add(objectName);
            }
        } else {
            huojia2.put("zt", emj2);
        }
        if (Bimp.tempSelectBitmap2.size() > 0 || Bimp.tempSelectBitmapb.size() > 0) {
            obj2.put("huojia", huojia2);
            jsonArray.put(obj2);
        }
        // Group 3 is included when it has photos, whether or not its panel was revealed or is
        // collapsed.
        JSONObject obj3 = new JSONObject();
        JSONObject huojia3 = new JSONObject();
        JSONArray jhj3 = new JSONArray();
        JSONArray jzt3 = new JSONArray();
        JSONArray emj3 = new JSONArray("[]");
        if (Bimp.tempSelectBitmap3.size() > 0) {
            for (int i = 0; i < Bimp.tempSelectBitmap3.size(); i++) {
                JSONObject obj = new JSONObject();
                String ab = Bimp.tempSelectBitmap3.get(i).getImagePath();
                String info = ImageInfoUtil.getGPSinfo(ab, x, y);
                String objectName = A_base + "hj3_hj" + (i + 1) + ".jpg";
                obj.put("imgurl", up_url + objectName);
                if (!StringUtils.isEmpty(info)) {
                    obj.put("imginfo", info);
                } else {
                    obj.put("imginfo", getTimeinfo(ab));
                }
                jhj3.put(obj);
                huojia3.put("hj", jhj3);
                hj_paths.add(ab);
                hj_objects.add(objectName);
            }
        } else {
            huojia3.put("hj", emj3);
        }
        if (Bimp.tempSelectBitmapc.size() > 0) {
            for (int i = 0; i < Bimp.tempSelectBitmapc.size(); i++) {
                JSONObject obj = new JSONObject();
                String ab = Bimp.tempSelectBitmapc.get(i).getImagePath();
                String info = ImageInfoUtil.getGPSinfo(ab, x, y);
                String objectName = A_base + "hj3_zt" + (i + 1) + ".jpg";
                obj.put("imgurl", up_url + objectName);
                if (!StringUtils.isEmpty(info)) {
                    obj.put("imginfo", info);
                } else {
                    obj.put("imginfo", getTimeinfo(ab));
                }
                jzt3.put(obj);
                huojia3.put("zt", jzt3);
                hj_paths.add(ab);
                hj_objects.add(objectName);
            }
        } else {
            huojia3.put("zt", emj3);
        }
        if (Bimp.tempSelectBitmap3.size() > 0 || Bimp.tempSelectBitmapc.size() > 0) {
            obj3.put("huojia", huojia3);
            jsonArray.put(obj3);
        }
        // Groups that are visible but empty add nothing to the payload or to the upload lists.
        JSONObject obj4 = new JSONObject();
        JSONObject huojia4 = new JSONObject();
        JSONArray jhj4 = new JSONArray();
        JSONArray jzt4 = new JSONArray();
        JSONArray emj4 = new JSONArray("[]");
        if (Bimp.tempSelectBitmap4.size() > 0) {
            for (int i = 0; i < Bimp.tempSelectBitmap4.size(); i++) {
                JSONObject obj = new JSONObject();
                String ab = Bimp.tempSelectBitmap4.get(i).getImagePath();
                String info = ImageInfoUtil.getGPSinfo(ab, x, y);
                String objectName = A_base + "hj4_hj" + (i + 1) + ".jpg";
                obj.put("imgurl", up_url + objectName);
                if (!StringUtils.isEmpty(info)) {
                    obj.put("imginfo", info);
                } else {
                    obj.put("imginfo", getTimeinfo(ab));
                }
                jhj4.put(obj);
                huojia4.put("hj", jhj4);
                hj_paths.add(ab);
                hj_objects.add(objectName);
            }
        } else {
            huojia4.put("hj", emj4);
        }
        if (Bimp.tempSelectBitmapd.size() > 0) {
            for (int i = 0; i < Bimp.tempSelectBitmapd.size(); i++) {
                JSONObject obj = new JSONObject();
                String ab = Bimp.tempSelectBitmapd.get(i).getImagePath();
                String info = ImageInfoUtil.getGPSinfo(ab, x, y);
                String objectName = A_base + "hj4_zt" + (i + 1) + ".jpg";
                obj.put("imgurl", up_url + objectName);
                if (!StringUtils.isEmpty(info)) {
                    obj.put("imginfo", info);
                } else {
                    obj.put("imginfo", getTimeinfo(ab));
                }
                jzt4.put(obj);
                huojia4.put("zt", jzt4);
                hj_paths.add(ab);
                hj_objects.add(objectName);
            }
        } else {
            huojia4.put("zt", emj4);
        }
        if (Bimp.tempSelectBitmap4.size() > 0 || Bimp.tempSelectBitmapd.size() > 0) {
            obj4.put("huojia", huojia4);
            jsonArray.put(obj4);
        }
        // The index restarts at 1 for every list, so object names are unique only by their group
        // number and list tag together.
        JSONObject obj5 = new JSONObject();
        JSONObject huojia5 = new JSONObject();
        JSONArray jhj5 = new JSONArray();
        JSONArray jzt5 = new JSONArray();
        JSONArray emj5 = new JSONArray("[]");
        if (Bimp.tempSelectBitmap5.size() > 0) {
            for (int i = 0; i < Bimp.tempSelectBitmap5.size(); i++) {
                JSONObject obj = new JSONObject();
                String ab = Bimp.tempSelectBitmap5.get(i).getImagePath();
                String info = ImageInfoUtil.getGPSinfo(ab, x, y);
                String objectName = A_base + "hj5_hj" + (i + 1) + ".jpg";
                obj.put("imgurl", up_url + objectName);
                if (!StringUtils.isEmpty(info)) {
                    obj.put("imginfo", info);
                } else {
                    obj.put("imginfo", getTimeinfo(ab));
                }
                jhj5.put(obj);
                huojia5.put("hj", jhj5);
                hj_paths.add(ab);
                hj_objects.add(objectName);
            }
        } else {
            huojia5.put("hj", emj5);
        }
        if (Bimp.tempSelectBitmape.size() > 0) {
            for (int i = 0; i < Bimp.tempSelectBitmape.size(); i++) {
                JSONObject obj = new JSONObject();
                String ab = Bimp.tempSelectBitmape.get(i).getImagePath();
                String info = ImageInfoUtil.getGPSinfo(ab, x, y);
                String objectName = A_base + "hj5_zt" + (i + 1) + ".jpg";
                obj.put("imgurl", up_url + objectName);
                if (!StringUtils.isEmpty(info)) {
                    obj.put("imginfo", info);
                } else {
                    obj.put("imginfo", getTimeinfo(ab));
                }
                jzt5.put(obj);
                huojia5.put("zt", jzt5);
                hj_paths.add(ab);
                hj_objects.add(objectName);
            }
        } else {
            huojia5.put("zt", emj5);
        }
        if (Bimp.tempSelectBitmap5.size() > 0 || Bimp.tempSelectBitmape.size() > 0) {
            obj5.put("huojia", huojia5);
            jsonArray.put(obj5);
        }
        // Group 6 is the last, so jsonArray holds at most six elements, in group order.
        JSONObject obj6 = new JSONObject();
        JSONObject huojia6 = new JSONObject();
        JSONArray jhj6 = new JSONArray();
        JSONArray jzt6 = new JSONArray();
        JSONArray emj6 = new JSONArray("[]");
        if (Bimp.tempSelectBitmap6.size() > 0) {
            for (int i = 0; i < Bimp.tempSelectBitmap6.size(); i++) {
                JSONObject obj = new JSONObject();
                String ab = Bimp.tempSelectBitmap6.get(i).getImagePath();
                String info = ImageInfoUtil.getGPSinfo(ab, x, y);
                String objectName = A_base + "hj6_hj" + (i + 1) + ".jpg";
                obj.put("imgurl", up_url + objectName);
                if (!StringUtils.isEmpty(info)) {
                    obj.put("imginfo", info);
                } else {
                    obj.put("imginfo", getTimeinfo(ab));
                }
                jhj6.put(obj);
                huojia6.put("hj", jhj6);
                hj_paths.add(ab);
                hj_objects.add(objectName);
            }
        } else {
            huojia6.put("hj", emj6);
        }
        if (Bimp.tempSelectBitmapf.size() > 0) {
            for (int i = 0; i < Bimp.tempSelectBitmapf.size(); i++) {
                JSONObject obj = new JSONObject();
                String ab = Bimp.tempSelectBitmapf.get(i).getImagePath();
                String info = ImageInfoUtil.getGPSinfo(ab, x, y);
                String objectName = A_base + "hj6_zt" + (i + 1) + ".jpg";
                obj.put("imgurl", up_url + objectName);
                if (!StringUtils.isEmpty(info)) {
                    obj.put("imginfo", info);
                } else {
                    obj.put("imginfo", getTimeinfo(ab));
                }
                jzt6.put(obj);
                huojia6.put("zt", jzt6);
                hj_paths.add(ab);
                hj_objects.add(objectName);
            }
        } else {
            huojia6.put("zt", emj6);
        }
        if (Bimp.tempSelectBitmap6.size() > 0 || Bimp.tempSelectBitmapf.size() > 0) {
            obj6.put("huojia", huojia6);
            jsonArray.put(obj6);
        }
        System.out.println("==aa==map==" + jsonArray);
        System.out.println("==aa==map==path==" + hj_paths);
        System.out.println("==aa==map==object==" + hj_objects);

    }

    /**
     * Starts one thread per file, each queueing its path and object name with
     * asyncPutObjectFromLocalFile. Completion is counted in the SDK callbacks, not here. The
     * counter is reset under the same lock uploaded() uses before any thread starts, and the
     * dialog is shown first so mhandler has widgets to update.
     */
    private void uploadImg(List<String> listPaths, List<String> listObjects) {
        MobclickAgent.onEvent(mContext,"upload_photos");
        synchronized (this) {
            UPPROCESS = 0;
        }
        showProgressDialog();

        for (int j = 0; j < listPaths.size(); j++) {
            // Paths and objects are read at the same index, relying on manageImgs having filled
            // both lists in step.
            String path = listPaths.get(j);
            String object = listObjects.get(j);

            System.out.println("kkkkk===  " + path);
            System.out.println("kkkkkLLL===  " + object);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Each thread only builds and queues a request; the callbacks arrive later on
                    // other threads and report back through mhandler.
                    asyncPutObjectFromLocalFile(XP_Bucket, object, path);
                }
            }).start();
        }
    }

    /**
     * Builds the custom progress dialog. The total and the bar's maximum both come from
     * hj_paths.size(), and an outside touch cannot close it. cancel also dismisses, so this
     * dismiss listener re-enables the submit button after success or failure alike.
     */
    private void showProgressDialog() {
        pd1 = new ProgressDialog(this, R.style.MyDialog2);
        pd1.show();
        pd1.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        Window window = pd1.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setContentView(R.layout.progressdialog_upload);
        pb2 = (ProgressBar) window.findViewById(R.id.progressBar2);
        tv_now = (TextView) window.findViewById(R.id.tv_now);
        tv_total = (TextView) window.findViewById(R.id.tv_total);
        tv_total.setText(String.valueOf(hj_paths.size()));
        pb2.setMax(hj_paths.size());
        pd1.setIndeterminate(false);
        pd1.setCanceledOnTouchOutside(false);
        pd1.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                tv_perfectsubmit.setClickable(true);
            }
        });

    }


    /**
     * Number of successful uploads in the current batch. It is changed from callback threads
     * through uploaded(), and reset in uploadImg and after the last upload.
     */
    private int UPPROCESS = 0;
    /**
     * Created on the main thread along with the activity, so it runs the UI work the network
     * callbacks request. 10 carries the success count, 11 signals an upload failure, and 2 a
     * server-accepted submission with its message.
     */
    @SuppressLint("HandlerLeak")
    Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // Submission starts when the count equals the file count, for example at the fifth
                // success of five. Earlier messages only advance the text and the bar.
                case 10:
                    tv_now.setText(String.valueOf(Integer.parseInt(msg.obj.toString())));
                    pb2.setProgress(Integer.parseInt(msg.obj.toString()));
                    if (Integer.parseInt(msg.obj.toString()) == hj_paths.size()) {
                        pd1.cancel();
                        UPPROCESS = 0;
                        submitTask();
                    }
                    break;
                // A failure closes the dialog, which re-enables the submit button. Uploads already
                // queued are not cancelled here, and UPPROCESS keeps its value until the next
                // uploadImg.
                case 11:
                    pd1.cancel();
                    Toast.makeText(mContext, "网络断开，上传失败", Toast.LENGTH_SHORT).show();
                    break;
                // After the server accepts: save and clear the draft, finish every activity the
                // application tracks, and post MainPgaeEvent(4, "3,1") on EventBus for the screen
                // that follows.
                case 2:
                    Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    SaveandClearData();
                    //关闭之前的Activity
                    MyApplication.getInstance().finishAllActivity();
                    EventBus.getDefault().post(new MainPgaeEvent(4, "3,1"));
                    break;
            }
            super.handleMessage(msg);
        }
    };


    private UploadBroadcastReceiver upLoadReceiver = new UploadBroadcastReceiver();
    /**
     * Bucket, endpoint and key pair all come from Constants. up_url is the prefix manageImgs puts
     * before each object name to build imgurl.
     */
    private String XP_Bucket = Constants.OSS_BUCKET_NAME;
    private String endpoint = Constants.OSS_ENDPOINT;
    private String up_url = Constants.OSS_ENDPOINT + "/";
    private OSS oss;
    private String accessKeyId = Constants.OSS_ACCESS_ID;
    private String accessKeySecret = Constants.OSS_ACCESS_KEY;

    /** Counts a finished upload: the OSS SDK calls back from several threads at once. */
    private synchronized int uploaded() {
        // Pre-increment returns the new total, so the first success yields 1 and the last yields
        // hj_paths.size(). That matches the handler's test for starting the submission.
        return ++UPPROCESS;
    }

    /**
     * Queues one upload of the file at path to bucket under object. Success posts message 10 with
     * the new count. A client-side error, such as a network fault, and a service error each post
     * message 11, so a failure carrying both sends two.
     */
    public void asyncPutObjectFromLocalFile(String bucket, String object, String path) {

        System.out.println("kkk上传了。。。" + object);
        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(bucket, object, path);
        ObjectMetadata metadata = new ObjectMetadata();
        // Every object gets an empty content-type string and the same fixed user-metadata pair.
        metadata.setContentType("");
        metadata.addUserMetadata("x-oss-meta-name1", "value1");
        put.setMetadata(metadata);

        // 异步上传时设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });

        //异步上传
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {

                Message m = new Message();
                // The count is taken on the callback thread under the lock. The handler receives
                // it as the message object and parses it back from its string form.
                m.obj = uploaded();
                m.what = 10;
                mhandler.sendMessage(m);

                Log.d("PutObject", "UploadSuccess");
                Log.e("xxxxxxxxxxxPaiResult", request.getUploadFilePath());

                Log.d("ETag", result.getETag());
                Log.d("RequestId", result.getRequestId());
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();

                    Message m = new Message();
                    m.what = 11;
                    mhandler.sendMessage(m);
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());

                    Message m = new Message();
                    m.what = 11;
                    mhandler.sendMessage(m);
                }
            }
        });

    }



    //GridAdapter类
    @SuppressLint("HandlerLeak")
    public class GridAdapter extends BaseAdapter {
        /**
         * Each instance shows one Bimp list chosen by flag: 1 to 6 for letter lists a to f with a
         * cap of nine, 21 to 26 for numbered lists 1 to 6 with a cap of three. Below the cap the
         * grid ends with an add tile, which the click listeners treat as "add photo".
         */
        private LayoutInflater inflater;
        private boolean shape;
        private int selectedPosition = -1;
        /**
         * Selects the list in getCount and getView. setFlag can repoint an adapter at another
         * list.
         */
        private int flag;
        public GridAdapter(Context context, int num) {
            inflater = LayoutInflater.from(context);
            flag = num;
        }

        public boolean isShape() {
            return shape;
        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }

        public int getFlag() {
            return flag;
        }

        public void setFlag(int flag) {
            this.flag = flag;
        }

        /**
         * Refreshes asynchronously through loading. The code passed is the menu code (11 to 16 or
         * 21 to 26), not this adapter's flag, but it selects the same list.
         */
        public void update(int num) {
            loading(num);
        }

        @Override
        public int getCount() {
            // Returns the photos plus one add tile until the cap is reached. Three letter photos
            // give four cells, and nine give exactly nine. The cap is tested with ==, so a list
            // longer than the cap still gets size plus one cells. An unknown flag gives 0.
            int i = 0;
            switch (flag) {
                case 1:
                    if (Bimp.tempSelectBitmapa.size() == 9) {
                        i = 9;
                    } else {
                        i = (Bimp.tempSelectBitmapa.size() + 1);
                    }
                    break;
                case 2:
                    if (Bimp.tempSelectBitmapb.size() == 9) {
                        i = 9;
                    } else {
                        i = (Bimp.tempSelectBitmapb.size() + 1);
                    }
                    break;
                case 3:
                    if (Bimp.tempSelectBitmapc.size() == 9) {
                        i = 9;
                    } else {
                        i = (Bimp.tempSelectBitmapc.size() + 1);
                    }
                    break;
                case 4:
                    if (Bimp.tempSelectBitmapd.size() == 9) {
                        i = 9;
                    } else {
                        i = (Bimp.tempSelectBitmapd.size() + 1);
                    }
                    break;
                case 5:
                    if (Bimp.tempSelectBitmape.size() == 9) {
                        i = 9;
                    } else {
                        i = (Bimp.tempSelectBitmape.size() + 1);
                    }
                    break;
                case 6:
                    if (Bimp.tempSelectBitmapf.size() == 9) {
                        i = 9;
                    } else {
                        i = (Bimp.tempSelectBitmapf.size() + 1);
                    }
                    break;
                case 21:
                    if (Bimp.tempSelectBitmap1.size() == 3) {
                        i = 3;
                    } else {
                        i = (Bimp.tempSelectBitmap1.size() + 1);
                    }
                    break;
                case 22:
                    if (Bimp.tempSelectBitmap2.size() == 3) {
                        i = 3;
                    } else {
                        i = (Bimp.tempSelectBitmap2.size() + 1);
                    }
                    break;
                case 23:
                    if (Bimp.tempSelectBitmap3.size() == 3) {
                        i = 3;
                    } else {
                        i = (Bimp.tempSelectBitmap3.size() + 1);
                    }
                    break;
                case 24:
                    if (Bimp.tempSelectBitmap4.size() == 3) {
                        i = 3;
                    } else {
                        i = (Bimp.tempSelectBitmap4.size() + 1);
                    }
                    break;
                case 25:
                    if (Bimp.tempSelectBitmap5.size() == 3) {
                        i = 3;
                    } else {
                        i = (Bimp.tempSelectBitmap5.size() + 1);
                    }
                    break;
                case 26:
                    if (Bimp.tempSelectBitmap6.size() == 3) {
                        i = 3;
                    } else {
                        i = (Bimp.tempSelectBitmap6.size() + 1);
                    }
                    break;
            }

            return i;
        }

        @Override
        public Object getItem(int position) {

            // Returns null because the click listeners and getView index the Bimp lists directly.
            return null;
        }

        @Override
        public long getItemId(int position) {

            return 0;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {

                convertView = inflater.inflate(R.layout.item_published_grida,
                        parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView
                        .findViewById(R.id.item_grida_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            switch (flag) {
                case 1:
                    if (position == Bimp.tempSelectBitmapa.size()) {
                        holder.image.setImageBitmap(BitmapFactory.decodeResource(
                                getResources(), R.drawable.addphotogrey));
                        if (position == 9) {
                            holder.image.setVisibility(View.GONE);
                        }
                    } else {

                        // getBitmap(mContext) supplies the thumbnail. Camera items already hold a
                        // preview from optimizeImg, and items restored by initCache carry only a
                        // path.
                        holder.image.setImageBitmap(Bimp.tempSelectBitmapa.get(position).getBitmap(mContext));
                        String imagePath11 = Bimp.tempSelectBitmapa.get(position).getImagePath();
                        System.out.println("00001图片地址"+imagePath11);
                    }
                    break;
                case 2:
                    if (position == Bimp.tempSelectBitmapb.size()) {
                        holder.image.setImageBitmap(BitmapFactory.decodeResource(
                                getResources(), R.drawable.addphotogrey));
                        if (position == 9) {
                            holder.image.setVisibility(View.GONE);
                        }
                    } else {

                        holder.image.setImageBitmap(Bimp.tempSelectBitmapb.get(position).getBitmap(mContext));
                        String imagePath12 = Bimp.tempSelectBitmapb.get(position).getImagePath();
                        System.out.println("00002图片地址"+imagePath12);
                    }
                    break;
                case 3:
                    if (position == Bimp.tempSelectBitmapc.size()) {
                        holder.image.setImageBitmap(BitmapFactory.decodeResource(
                                getResources(), R.drawable.addphotogrey));
                        if (position == 9) {
                            holder.image.setVisibility(View.GONE);
                        }
                    } else {

                        holder.image.setImageBitmap(Bimp.tempSelectBitmapc.get(position).getBitmap(mContext));
                        String imagePath13 = Bimp.tempSelectBitmapc.get(position).getImagePath();
                        System.out.println("00003图片地址"+imagePath13);
                    }
                    break;
                case 4:
                    if (position == Bimp.tempSelectBitmapd.size()) {
                        holder.image.setImageBitmap(BitmapFactory.decodeResource(
                                getResources(), R.drawable.addphotogrey));
                        if (position == 9) {
                            holder.image.setVisibility(View.GONE);
                        }
                    } else {

                        holder.image.setImageBitmap(Bimp.tempSelectBitmapd.get(position).getBitmap(mContext));
                        String imagePath14 = Bimp.tempSelectBitmapd.get(position).getImagePath();
                        System.out.println("00004图片地址"+imagePath14);
                    }
                    break;
                case 5:
                    if (position == Bimp.tempSelectBitmape.size()) {
                        holder.image.setImageBitmap(BitmapFactory.decodeResource(
                                getResources(), R.drawable.addphotogrey));
                        if (position == 9) {
                            holder.image.setVisibility(View.GONE);
                        }
                    } else {

                        holder.image.setImageBitmap(Bimp.tempSelectBitmape.get(position).getBitmap(mContext));
                        String imagePath15 = Bimp.tempSelectBitmape.get(position).getImagePath();
                        System.out.println("0000图片地址"+imagePath15);
                    }
                    break;
                case 6:
                    if (position == Bimp.tempSelectBitmapf.size()) {
                        holder.image.setImageBitmap(BitmapFactory.decodeResource(
                                getResources(), R.drawable.addphotogrey));
                        if (position == 9) {
                            holder.image.setVisibility(View.GONE);
                        }
                    } else {

                        holder.image.setImageBitmap(Bimp.tempSelectBitmapf.get(position).getBitmap(mContext));
                        String imagePath16 = Bimp.tempSelectBitmapf.get(position).getImagePath();
                        System.out.println("0000图片地址"+imagePath16);
                    }
                    break;

                // The numbered groups use the same layout as the letter groups; only their list
                // and cap differ.
                case 21:
                    if (position == Bimp.tempSelectBitmap1.size()) {
                        holder.image.setImageBitmap(BitmapFactory.decodeResource(
                                getResources(), R.drawable.addphotogrey));
                        if (position == 3) {
                            holder.image.setVisibility(View.GONE);
                        }
                    } else {
                        holder.image.setImageBitmap(Bimp.tempSelectBitmap1.get(position).getBitmap(mContext));
                        String imagePath21 = Bimp.tempSelectBitmap1.get(position).getImagePath();
                        System.out.println("00001图片地址"+imagePath21);
                    }
                    break;
                case 22:
                    if (position == Bimp.tempSelectBitmap2.size()) {
                        holder.image.setImageBitmap(BitmapFactory.decodeResource(
                                getResources(), R.drawable.addphotogrey));
                        if (position == 3) {
                            holder.image.setVisibility(View.GONE);
                        }
                    } else {
                        holder.image.setImageBitmap(Bimp.tempSelectBitmap2.get(position).getBitmap(mContext));
                        String imagePath22 = Bimp.tempSelectBitmap2.get(position).getImagePath();
                        System.out.println("00002图片地址"+imagePath22);
                    }
                    break;
                case 23:
                    if (position == Bimp.tempSelectBitmap3.size()) {
                        holder.image.setImageBitmap(BitmapFactory.decodeResource(
                                getResources(), R.drawable.addphotogrey));
                        if (position == 3) {
                            holder.image.setVisibility(View.GONE);
                        }
                    } else {
                        holder.image.setImageBitmap(Bimp.tempSelectBitmap3.get(position).getBitmap(mContext));
                        String imagePath23 = Bimp.tempSelectBitmap3.get(position).getImagePath();
                        System.out.println("00003图片地址"+imagePath23);
                    }
                    break;
                case 24:
                    if (position == Bimp.tempSelectBitmap4.size()) {
                        holder.image.setImageBitmap(BitmapFactory.decodeResource(
                                getResources(), R.drawable.addphotogrey));
                        if (position == 3) {
                            holder.image.setVisibility(View.GONE);
                        }
                    } else {
                        holder.image.setImageBitmap(Bimp.tempSelectBitmap4.get(position).getBitmap(mContext));
                        String imagePath24 = Bimp.tempSelectBitmap4.get(position).getImagePath();
                        System.out.println("00004图片地址"+imagePath24);

                    }
                    break;
                case 25:
                    if (position == Bimp.tempSelectBitmap5.size()) {
                        holder.image.setImageBitmap(BitmapFactory.decodeResource(
                                getResources(), R.drawable.addphotogrey));
                        if (position == 3) {
                            holder.image.setVisibility(View.GONE);
                        }
                    } else {
                        holder.image.setImageBitmap(Bimp.tempSelectBitmap5.get(position).getBitmap(mContext));
                        String imagePath25 = Bimp.tempSelectBitmap5.get(position).getImagePath();
                        System.out.println("0000图片地址"+imagePath25);

                    }
                    break;
                case 26:
                    if (position == Bimp.tempSelectBitmap6.size()) {
                        holder.image.setImageBitmap(BitmapFactory.decodeResource(
                                getResources(), R.drawable.addphotogrey));
                        if (position == 3) {
                            holder.image.setVisibility(View.GONE);
                        }
                    } else {
                        holder.image.setImageBitmap(Bimp.tempSelectBitmap6.get(position).getBitmap(mContext));
                        String imagePath26 = Bimp.tempSelectBitmap6.get(position).getImagePath();
                        System.out.println("0000图片地址"+imagePath26);

                    }
                    break;
            }

            return convertView;
        }

        public class ViewHolder {
            public ImageView image;
        }

        /**
         * Created when the adapter is constructed in setGridAdapter on the main thread, so
         * notifyDataSetChanged posted from loading's worker thread runs on the UI thread. what 1
         * to 6 maps to adaptera..f and 21 to 26 to adapter1..6, so any adapter's handler can
         * refresh any grid.
         */
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        adaptera.notifyDataSetChanged();
                        break;
                    case 2:
                        adapterb.notifyDataSetChanged();
                        break;
                    case 3:
                        adapterc.notifyDataSetChanged();
                        break;
                    case 4:
                        adapterd.notifyDataSetChanged();
                        break;
                    case 5:
                        adaptere.notifyDataSetChanged();
                        break;
                    case 6:
                        adapterf.notifyDataSetChanged();
                        break;
                    case 21:
                        adapter1.notifyDataSetChanged();
                        break;
                    case 22:
                        adapter2.notifyDataSetChanged();
                        break;
                    case 23:
                        adapter3.notifyDataSetChanged();
                        break;
                    case 24:
                        adapter4.notifyDataSetChanged();
                        break;
                    case 25:
                        adapter5.notifyDataSetChanged();
                        break;
                    case 26:
                        adapter6.notifyDataSetChanged();
                        break;
                }
                super.handleMessage(msg);
            }
        };

        /**
         * On a new thread, compares the shared counter Bimp.max with the group's list size. If
         * they differ, Bimp.max goes up by one; either way a refresh for that group is posted. For
         * example, max 2 with four photos leaves max at 3. Codes 11 to 16 select lists a to f, and
         * 21 to 26 lists 1 to 6.
         */
        public void loading(int num) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    switch (num) {
                        case 11:
                            if (Bimp.max == Bimp.tempSelectBitmapa.size()) {
                                Message message = new Message();
                                message.what = 1;
                                handler.sendMessage(message);
                                break;
                            } else {
                                Bimp.max += 1;
                                Message message = new Message();
                                message.what = 1;
                                handler.sendMessage(message);
                            }
                            break;
                        case 12:
                            if (Bimp.max == Bimp.tempSelectBitmapb.size()) {
                                Message message = new Message();
                                message.what = 2;
                                handler.sendMessage(message);
                                break;
                            } else {
                                Bimp.max += 1;
                                Message message = new Message();
                                message.what = 2;
                                handler.sendMessage(message);
                            }
                            break;
                        case 13:
                            if (Bimp.max == Bimp.tempSelectBitmapc.size()) {
                                Message message = new Message();
                                message.what = 3;
                                handler.sendMessage(message);
                                break;
                            } else {
                                Bimp.max += 1;
                                Message message = new Message();
                                message.what = 3;
                                handler.sendMessage(message);
                            }
                            break;
                        case 14:
                            if (Bimp.max == Bimp.tempSelectBitmapd.size()) {
                                Message message = new Message();
                                message.what = 4;
                                handler.sendMessage(message);
                                break;
                            } else {
                                Bimp.max += 1;
                                Message message = new Message();
                                message.what = 4;
                                handler.sendMessage(message);
                            }
                            break;
                        case 15:
                            if (Bimp.max == Bimp.tempSelectBitmape.size()) {
                                Message message = new Message();
                                message.what = 5;
                                handler.sendMessage(message);
                                break;
                            } else {
                                Bimp.max += 1;
                                Message message = new Message();
                                message.what = 5;
                                handler.sendMessage(message);
                            }
                            break;
                        case 16:
                            if (Bimp.max == Bimp.tempSelectBitmapf.size()) {
                                Message message = new Message();
                                message.what = 6;
                                handler.sendMessage(message);
                                break;
                            } else {
                                Bimp.max += 1;
                                Message message = new Message();
                                message.what = 6;
                                handler.sendMessage(message);
                            }
                            break;

                        case 21:

                            if (Bimp.max == Bimp.tempSelectBitmap1.size()) {
                                Message message = new Message();
                                message.what = 21;
                                handler.sendMessage(message);
                                break;
                            } else {
                                Bimp.max += 1;
                                Message message = new Message();
                                message.what = 21;
                                handler.sendMessage(message);
                            }
                            break;
                        case 22:
                            if (Bimp.max == Bimp.tempSelectBitmap2.size()) {
                                Message message = new Message();
                                message.what = 22;
                                handler.sendMessage(message);
                                break;
                            } else {
                                Bimp.max += 1;
                                Message message = new Message();
                                message.what = 22;
                                handler.sendMessage(message);
                            }
                            break;
                        case 23:
                            if (Bimp.max == Bimp.tempSelectBitmap3.size()) {
                                Message message = new Message();
                                message.what = 23;
                                handler.sendMessage(message);
                                break;
                            } else {
                                Bimp.max += 1;
                                Message message = new Message();
                                message.what = 23;
                                handler.sendMessage(message);
                            }
                            break;
                        case 24:
                            if (Bimp.max == Bimp.tempSelectBitmap4.size()) {
                                Message message = new Message();
                                message.what = 24;
                                handler.sendMessage(message);
                                break;
                            } else {
                                Bimp.max += 1;
                                Message message = new Message();
                                message.what = 24;
                                handler.sendMessage(message);
                            }
                            break;
                        case 25:
                            if (Bimp.max == Bimp.tempSelectBitmap5.size()) {
                                Message message = new Message();
                                message.what = 25;
                                handler.sendMessage(message);
                                break;
                            } else {
                                Bimp.max += 1;
                                Message message = new Message();
                                message.what = 25;
                                handler.sendMessage(message);
                            }
                            break;
                        case 26:
                            if (Bimp.max == Bimp.tempSelectBitmap6.size()) {
                                Message message = new Message();
                                message.what = 26;
                                handler.sendMessage(message);
                                break;
                            } else {
                                Bimp.max += 1;
                                Message message = new Message();
                                message.what = 26;
                                handler.sendMessage(message);
                            }
                            break;
                    }

                }
            }).start();
        }
    }

    /**
     * Drains the stream into memory in 1 KB reads until read returns -1, then closes both the
     * buffer and the caller's stream before returning the bytes.
     */
    public static byte[] readStream(InputStream inputStream) throws Exception {
        byte[] buffer = new byte[1024];
        int len = -1;
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        while ((len = inputStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        byte[] data = outStream.toByteArray();
        outStream.close();
        inputStream.close();
        return data;
    }

    /**
     * Null bytes give null. Null options fall back to the decode overload without options.
     */
    public static Bitmap getPicFromBytes(byte[] bytes,
                                         BitmapFactory.Options opts) {
        if (bytes != null)
            if (opts != null) {
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length,
                        opts);
            } else {
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }
        return null;
    }


    /**
     * Opens the take-or-pick menu for group code i (11 to 16 or 21 to 26). Take photo records i in
     * adapter_flag so onRestart refreshes that grid, then asks for GPS or refreshes the location
     * and launches the camera with request i. Pick photo opens PerfectAlbumActivity with request i
     * + 100, for example 113 for group c, so its result lands in the same case as the gallery's.
     */
    private void showGridWindow(final int i) {

        View view = new View(mContext);

        menuWindow = new SelectPicPopupWindow(PerfectTaskUpdateActivity.this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuWindow.dismiss();
                switch (v.getId()) {

                    case R.id.btn_take_photo:
                        adapter_flag=i;
                        // A photo can only be taken with the GPS provider on. Otherwise the dialog
                        // offers the location settings, and the camera is not opened.
                        if (!initGPS()) {
                            showConnectGPSDialog();
                        } else {
                            // Requests a new one-shot fix so the EXIF coordinates are recent. The
                            // fix arrives later through mLocationListener, independent of the
                            // camera.
                            mLocationClient.startLocation();
                            photo(i);
                        }
                        break;

                    case R.id.btn_pick_photo:
                        Intent intent11 = new Intent(PerfectTaskUpdateActivity.this, PerfectAlbumActivity.class);
                        intent11.putExtra("oid", oid);
                        intent11.putExtra("btime", btime);
                        intent11.putExtra("endtime", endtime);
                        intent11.putExtra("flag", String.valueOf(i));
                        // The album screen gets the group code as a string flag plus the task id
                        // and time window, and answers with request code i + 100.
                        startActivityForResult(intent11, i + 100);
                        break;

                    case R.id.btn_cancel:
                        menuWindow.dismiss();
                        break;
                    default:
                        break;
                }
            }
        });
        menuWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
                0);
        // Dims the activity to 70% opacity while the menu is open. The dismiss listener restores
        // full opacity, including when a button dismisses the menu.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha=0.7f;
        getWindow().setAttributes(lp);

        menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha=1f;
                getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * Launches the system camera, writing to the fixed file from getPhotopath. Every capture
     * overwrites the previous one, and onActivityResult reads that same file back. Without camera
     * permission it shows a toast and opens the permission screen instead.
     */
    public void photo(int num) {
        if (CheckPermissionsUtils.checkPermission(this, Manifest.permission.CAMERA)) {
            Intent intents2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intents2.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            intents2.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(getPhotopath())));
            startActivityForResult(intents2, num);

        } else {
            Toast.makeText(this, "请开启相机权限", Toast.LENGTH_SHORT).show();
            CheckPermissionsUtils.gotoPermissionAct(this);
        }

    }

    /**
     * Returns the public Pictures directory plus imageTest.jpg. mkdirs makes sure the directory
     * exists, and its result is ignored.
     */
    private String getPhotopath() {
        String path = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                + "/";
        File destDir = new File(path);
        //创建文件路径
        destDir.mkdirs();
        path = path + "imageTest.jpg";
        return path;
    }

    /**
     * Re-runs the whole onCreate setup on this instance, inflating the layout again and rebuilding
     * the adapters, location client and OSS client.
     */
    public void refresh() {
        onCreate(null);
    }

    /**
     * True only when external storage is mounted read-write.
     */
    private boolean isSdcardExisting() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }


    /**
     * Group code of the last take-photo request, read by onRestart; 0 until the first one.
     */
    private int adapter_flag;
    private static AlertDialog dialogsuccess, dialogGoWifi;
    /**
     * Dispatches on request code. GPS_CODE re-checks GPS. 11 to 16 and 21 to 26 are camera results
     * that add one processed photo. 111 to 116 and 121 to 126 are gallery or album results, which
     * refresh the grid only when the result code repeats the request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
         System.out.println("flag==" + requestCode);

        switch (requestCode) {
            // If GPS is now on, setupLocation replaces the location client and starts a new
            // one-shot fix; otherwise the dialog is shown again.
            case GPS_CODE:
                if (!initGPS()) {
                    showConnectGPSDialog();
                } else {
                    Toast.makeText(this, "GPS已打开", Toast.LENGTH_LONG).show();
                    setupLocation();
                }
                break;

            // For a camera result (-1 is RESULT_OK) with fewer than nine photos, the capture file
            // is loaded with a 900-pixel short side and saved to a new path from FileUtil.initPath
            // with watermark and EXIF GPS. A quarter-size preview of the saved file is then
            // decoded, and an item holding both is appended. onRestart refreshes the grid.
            case   11:
                if (Bimp.tempSelectBitmapa.size()<9) {
                    if (resultCode == -1) {
                        //得到新照片的路径
                        String address = getPhotopath();
                        Bitmap bitmap = null;
                        bitmap = getBitmapFromUrl(address, 600, 800);
                        String storageRoot = FileUtil.initPath("ty", oid);
                        saveBitmap(bitmap, storageRoot);
                        Bitmap displayBitmap = optimizeImg(storageRoot);
                        ImageItem item = new ImageItem();
                        item.setImagePath(storageRoot);
                        item.setBitmap(displayBitmap);
                        Bimp.tempSelectBitmapa.add(item);
                    }
                }
                break;
           // Letter groups b to f follow the same steps, appending to their own list.
           case 12:
                if (Bimp.tempSelectBitmapb.size()<9) {
                    if (resultCode == -1) {
                        //得到新照片的路径
                        String address = getPhotopath();
                        Bitmap bitmap = null;
                        bitmap = getBitmapFromUrl(address, 600, 800);
                        String storageRoot = FileUtil.initPath("ty", oid);
                        saveBitmap(bitmap, storageRoot);
                        Bitmap displayBitmap = optimizeImg(storageRoot);
                        ImageItem item = new ImageItem();
                        item.setImagePath(storageRoot);
                        item.setBitmap(displayBitmap);
                        Bimp.tempSelectBitmapb.add(item);
                    }
                }
                break;
            case 13:
                if (Bimp.tempSelectBitmapc.size()<9) {
                    if (resultCode == -1) {
                        //得到新照片的路径
                        String address = getPhotopath();
                        Bitmap bitmap = null;
                        bitmap = getBitmapFromUrl(address, 600, 800);
                        String storageRoot = FileUtil.initPath("ty", oid);
                        saveBitmap(bitmap, storageRoot);
                        Bitmap displayBitmap = optimizeImg(storageRoot);
                        ImageItem item = new ImageItem();
                        item.setImagePath(storageRoot);
                        item.setBitmap(displayBitmap);
                        Bimp.tempSelectBitmapc.add(item);

                    }
                }
                break;
            case 14:
                if (Bimp.tempSelectBitmapd.size()<9) {
                    if (resultCode == -1) {
                        //得到新照片的路径
                        String address = getPhotopath();
                        Bitmap bitmap = null;
                        bitmap = getBitmapFromUrl(address, 600, 800);
                        String storageRoot = FileUtil.initPath("ty", oid);
                        saveBitmap(bitmap, storageRoot);
                        Bitmap displayBitmap = optimizeImg(storageRoot);
                        ImageItem item = new ImageItem();
                        item.setImagePath(storageRoot);
                        item.setBitmap(displayBitmap);
                        Bimp.tempSelectBitmapd.add(item);
                    }
                }
                break;
            case 15:
                if (Bimp.tempSelectBitmape.size()<9) {
                    if (resultCode == -1) {
                        //得到新照片的路径
                        String address = getPhotopath();
                        Bitmap bitmap = null;
                        bitmap = getBitmapFromUrl(address, 600, 800);
                        String storageRoot = FileUtil.initPath("ty", oid);
                        saveBitmap(bitmap, storageRoot);
                        Bitmap displayBitmap = optimizeImg(storageRoot);
                        ImageItem item = new ImageItem();
                        item.setImagePath(storageRoot);
                        item.setBitmap(displayBitmap);
                        Bimp.tempSelectBitmape.add(item);

                    }
                }
                break;
            case 16:
                if (Bimp.tempSelectBitmapf.size()<9) {
                    if (resultCode == -1) {
                        //得到新照片的路径
                        String address = getPhotopath();
                        Bitmap bitmap = null;
                        bitmap = getBitmapFromUrl(address, 600, 800);
                        String storageRoot = FileUtil.initPath("ty", oid);
                        saveBitmap(bitmap, storageRoot);
                        Bitmap displayBitmap = optimizeImg(storageRoot);
                        ImageItem item = new ImageItem();
                        item.setImagePath(storageRoot);
                        item.setBitmap(displayBitmap);
                        Bimp.tempSelectBitmapf.add(item);
                    }
                }
                break;




            // Numbered groups 1 to 6 follow the same steps and the same test for fewer than nine
            // photos.
            case  21:
                if (Bimp.tempSelectBitmap1.size()<9) {
                    if (resultCode == -1) {
                        //得到新照片的路径
                        String address = getPhotopath();
                        Bitmap bitmap = null;
                        bitmap = getBitmapFromUrl(address, 600, 800);
                        String storageRoot = FileUtil.initPath("ty", oid);
                        saveBitmap(bitmap, storageRoot);
                        Bitmap displayBitmap = optimizeImg(storageRoot);
                        ImageItem item = new ImageItem();
                        item.setImagePath(storageRoot);
                        item.setBitmap(displayBitmap);
                        Bimp.tempSelectBitmap1.add(item);
                    }
                }
                break;
            case 22:
                if (Bimp.tempSelectBitmap2.size()<9) {
                    if (resultCode == -1) {
                        //得到新照片的路径
                        String address = getPhotopath();
                        Bitmap bitmap = null;
                        bitmap = getBitmapFromUrl(address, 600, 800);
                        String storageRoot = FileUtil.initPath("ty", oid);
                        saveBitmap(bitmap, storageRoot);
                        Bitmap displayBitmap = optimizeImg(storageRoot);
                        ImageItem item = new ImageItem();
                        item.setImagePath(storageRoot);
                        item.setBitmap(displayBitmap);
                        Bimp.tempSelectBitmap2.add(item);

                    }
                }
                break;
            case 23:
                if (Bimp.tempSelectBitmap3.size()<9) {
                    if (resultCode == -1) {
                        //得到新照片的路径
                        String address = getPhotopath();
                        Bitmap bitmap = null;
                        bitmap = getBitmapFromUrl(address, 600, 800);
                        String storageRoot = FileUtil.initPath("ty", oid);
                        saveBitmap(bitmap, storageRoot);
                        Bitmap displayBitmap = optimizeImg(storageRoot);
                        ImageItem item = new ImageItem();
                        item.setImagePath(storageRoot);
                        item.setBitmap(displayBitmap);
                        Bimp.tempSelectBitmap3.add(item);
                    }
                }
                break;
            case 24:
                if (Bimp.tempSelectBitmap4.size()<9) {
                    if (resultCode == -1) {
                        //得到新照片的路径
                        String address = getPhotopath();
                        Bitmap bitmap = null;
                        bitmap = getBitmapFromUrl(address, 600, 800);
                        String storageRoot = FileUtil.initPath("ty", oid);
                        saveBitmap(bitmap, storageRoot);
                        Bitmap displayBitmap = optimizeImg(storageRoot);
                        ImageItem item = new ImageItem();
                        item.setImagePath(storageRoot);
                        item.setBitmap(displayBitmap);
                        Bimp.tempSelectBitmap4.add(item);
                    }
                }
                break;
            case 25:
                if (Bimp.tempSelectBitmap5.size()<9) {
                    if (resultCode == -1) {
                        //得到新照片的路径
                        String address = getPhotopath();
                        Bitmap bitmap = null;
                        bitmap = getBitmapFromUrl(address, 600, 800);
                        String storageRoot = FileUtil.initPath("ty", oid);
                        saveBitmap(bitmap, storageRoot);
                        Bitmap displayBitmap = optimizeImg(storageRoot);
                        ImageItem item = new ImageItem();
                        item.setImagePath(storageRoot);
                        item.setBitmap(displayBitmap);
                        Bimp.tempSelectBitmap5.add(item);
                    }
                }
                break;
            case 26:
                if (Bimp.tempSelectBitmap6.size()<9) {
                    if (resultCode == -1) {
                        //得到新照片的路径
                        String address = getPhotopath();
                        Bitmap bitmap = null;
                        bitmap = getBitmapFromUrl(address, 600, 800);
                        String storageRoot = FileUtil.initPath("ty", oid);
                        saveBitmap(bitmap, storageRoot);
                        Bitmap displayBitmap = optimizeImg(storageRoot);
                        ImageItem item = new ImageItem();
                        item.setImagePath(storageRoot);
                        item.setBitmap(displayBitmap);
                        Bimp.tempSelectBitmap6.add(item);
                    }
                }
                break;





            // Gallery or album result for numbered group 1. Only result code 121 triggers a
            // refresh, so a plain back press leaves the grid untouched.
            case  121:
                if (resultCode==121) {
                    adapter1.update(21);
                }
                break;
            case 122:
                if (resultCode==122) {
                    adapter2.update(22);
                }
                break;
            case 123:
                if (resultCode==123) {
                    adapter3.update(23);
                }
                break;
            case 124:
                if (resultCode==124) {
                    adapter4.update(24);
                }
                break;
            case 125:
                if (resultCode==125) {
                    adapter5.update(25);
                }
                break;
            case 126:
                if (resultCode==126) {
                    adapter6.update(26);
                }
                break;


                // The same rule for letter groups a to f, with codes 111 to 116.
                case   111:
                    if (resultCode==111) {
                        adaptera.update(11);
                        System.out.println("flag==执行了");
                    }
                    break;
                case 112:
                    if (resultCode==112) {
                        adapterb.update(12);
                    }
                    break;
                case 113:
                    if (resultCode==113) {
                        adapterc.update(13);
                    }
                    break;
                case 114:
                    if (resultCode==114) {
                        adapterd.update(14);
                    }
                    break;
                case 115:
                    if (resultCode==115) {
                        adaptere.update(15);
                    }
                    break;
                case 116:
                    if (resultCode==116) {
                        adapterf.update(16);
                    }
                    break;

        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 获取指定路径下的图片,旋转后缩放到短边900像素
     */
    private Bitmap getBitmapFromUrl(String imgUrl, double squareWidth, double squareHeight) {
        Bitmap smallBitmap = null;

        // The rotation below is read from the EXIF of getPhotopath(), which is the same capture
        // file every caller passes as imgUrl.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        // 根据路径得到Bitmap文件的旋转角度
        int pictureDegree = ImageUtil.readPictureDegree(getPhotopath());

        // 通过路径得到Bitmap文件
        Bitmap originBitmap = BitmapFactory.decodeFile(imgUrl);
        // 根据旋转角度旋转Bitmap
        Bitmap rotatedBitmap = ImageUtil.rotateToDegrees(originBitmap, pictureDegree);

        options.inJustDecodeBounds = false;

        // 获取旋转后Bitmap对象的高宽信息
        int width = rotatedBitmap.getWidth();
        int height = rotatedBitmap.getHeight();
        System.out.println("ggg高度=" + height + "宽度" + width);
        Matrix matrix = new Matrix();
        // The scale factor is 900 divided by the short side, applied to both axes. For 3000x4000
        // the width is shorter, so the factor is 0.3 and scaledHeight is 1200, giving 900x1200.
        // height * 900 / width is computed in int and truncated first, so 3000x4001 yields 1200,
        // not 1200.3.
        if (width <= height) {
            double scaledHeight = height * 900 / width;
            matrix.postScale((float) (900.0 / width), (float) (scaledHeight / height));
        } else {
            double scaledWidth = width * 900 / height;
            matrix.postScale((float) (900.0 / height), (float) (scaledWidth / width));
        }
        // Filtering smooths the resampling. The decoded and rotated bitmaps are recycled once the
        // scaled copy exists, so only smallBitmap remains valid.
        smallBitmap = Bitmap.createBitmap(rotatedBitmap, 0, 0, width, height, matrix, true);

        originBitmap.recycle();
        rotatedBitmap.recycle();
        return smallBitmap;
    }

    /**
     * Writes bitmap to str as JPEG at quality 99 after applying the watermark mode, adds EXIF GPS
     * from the last fix when the file has none, recycles the bitmaps and asks the media scanner to
     * index the file. Only IOException is caught. The caller's bitmap must not be used after this
     * call.
     */
    public void saveBitmap(Bitmap bitmap, String str) {
        try {
            Bitmap newbitmap = null;
            String formatDate = null;
            int rate = 99;
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            // The mode decides the stamp text. "1" and null add the date with a suffix, "3" and
            // null also add the store name, "4" uses date and store, "5" uses only the store, and
            // "0" keeps the bitmap unchanged.
            if (watermark != null) {
                if (watermark.equals("1")) {
                    newbitmap = WaterUtils.createBitmap(bitmap, null, simpleDateFormat.format(new Date()) + "  饷拍", null);
                } else if (watermark.equals("0")) {
                    newbitmap = bitmap;
                } else if (watermark.equals("2")) {
                    newbitmap = WaterUtils.createBitmap(bitmap, null, simpleDateFormat.format(new Date()), null);
                } else if (watermark.equals("3")) {
                    newbitmap = WaterUtils.createBitmap(bitmap, null, simpleDateFormat.format(new Date()) + "  饷拍", storename + " ");
                } else if (watermark.equals("4")) {
                    newbitmap = WaterUtils.createBitmap(bitmap, null, simpleDateFormat.format(new Date()) + "  ", storename + " ");
                } else if (watermark.equals("5")) {
                    newbitmap = WaterUtils.createBitmap(bitmap, null, " ", storename + " ");
                }
            } else {
                newbitmap = WaterUtils.createBitmap(bitmap, null, simpleDateFormat.format(new Date()) + "  饷拍", storename + " ");
            }

            FileOutputStream out = new FileOutputStream(str);
            BufferedOutputStream bos = new BufferedOutputStream(out);
            newbitmap.compress(Bitmap.CompressFormat.JPEG, rate, bos);
            bos.flush();
            bos.close();
            try {
                ExifInterface exifInterface = new ExifInterface(str);
                // The GPS tags are written only when the new file has no latitude tag and a fix
                // has arrived. A coordinate of exactly 0 is tagged S or W, and decimalToDMS
                // supplies the magnitude.
                if (TextUtils.isEmpty(exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE))) {
                    if (longtitude != null) {
                        // 设置 GPS 纬度
                        exifInterface.setAttribute(ExifInterface.TAG_GPS_LATITUDE, decimalToDMS(latitude));
                        // 设置 GPS 纬度参考值
                        exifInterface.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, latitude > 0 ? "N" : "S");

                        // 设置 GPS 经度
                        exifInterface.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, decimalToDMS(longtitude));
                        // 设置 GPS 经度参考值
                        exifInterface.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, longtitude > 0 ? "E" : "W");

                        //时间戳
                        formatDate = simpleDateFormat.format(new Date());
                        exifInterface.setAttribute(ExifInterface.TAG_DATETIME, formatDate);

                        // saveAttributes rewrites the file with the new tags; without it the
                        // setAttribute calls would not reach the disk.
                        exifInterface.saveAttributes();
                    }
                }
            } catch (IOException e) {
                Log.e("aaaaaa", "", e);
            }


            // With watermark "0", newbitmap is the same object as bitmap, so both checks reach the
            // same instance.
            if (bitmap != null) {
                bitmap.recycle();
                System.gc();
            }
            if (newbitmap != null) {
                newbitmap.recycle();
                System.gc();
            }
            // The scanner broadcast makes the saved file visible to gallery apps through the media
            // store.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File file = new File(str);
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            sendBroadcast(intent);

            Log.i("KKKKKKKKKK", "saveBitmap成功");
        } catch (IOException e) {
            Log.i("KKKKKKKKKK", "saveBitmap:失败");
            e.printStackTrace();
        }
    }

    /**
     * Decodes the saved file at one quarter of each dimension for the grid preview, so 900x1200
     * becomes 225x300. It returns null if the file is missing. inJustDecodeBounds ends up false,
     * so this is a full decode, not a size probe.
     */
    private Bitmap optimizeImg(String url) {
        FileInputStream fis = null;
        Bitmap bmap = null;
        try {
            fis = new FileInputStream(url);
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // A 100 KB scratch buffer for the decoder, reused during this one decode.
            opt.inTempStorage = new byte[1024 * 100];
            opt.inJustDecodeBounds = true;
            opt.inPreferredConfig = Bitmap.Config.ARGB_8888;

            opt.inPurgeable = true;
            opt.inSampleSize = 4;
            opt.inJustDecodeBounds = false;
            opt.inInputShareable = true;
            bmap = BitmapFactory.decodeStream(fis, null, opt);

        } catch (FileNotFoundException e) {

            e.printStackTrace();
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bmap;
    }

    /**
     * Runs on the main thread from mhandler once every upload has succeeded. It posts to
     * updateTaskFeedBack, or to addTaskFeedback when newFeedback() is true, with the photo JSON,
     * the note text, cuoid and isexist "1". Acceptance is routed through mhandler message 2. A
     * rejection only toasts the server message and keeps the lists.
     */
    private void submitTask() {
        MobclickAgent.onEvent(mContext,"complere_upload");
        MobclickAgent.onEvent(mContext,"modify");
        MobclickAgent.onEvent(mContext,"submit_modification");
        String url = Constants.BASE_IP + (newFeedback() ? "taskFeedback/addTaskFeedback" : "taskFeedback/updateTaskFeedBack");
        RequestParams params = new RequestParams();
        params.put("oid", oid);
        params.put("token", MyApplication.getInstance().getUserInfo().getToken());
        params.put("environmentphotograph", jsonArray.toString());
        params.put("isexist", "1");
        params.put("report", perfecttask_addnotes.getText().toString());
        params.put("cuoid", mCouid);
        CommonOkHttpClient.post(CommonRequest.createPostRequest(url, params), new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                try {
                    JSONObject jsonObj = new JSONObject(responseObj.toString());
                    // A response without success or message throws JSONException, which is caught
                    // and printed, so nothing is shown to the user.
                    Boolean isSuccess = jsonObj.getBoolean("success");
                    if (isSuccess) {
                        Message m = new Message();
                        m.what = 2;
                        m.obj = jsonObj.getString("message");
                        mhandler.sendMessage(m);

                    } else {

                        String msg = jsonObj.getString("message");
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                Toast.makeText(mContext, "任务提交失败，请检查网络或重试~", Toast.LENGTH_SHORT).show();
                System.out.println("aaaa" + reasonObj.toString());
            }
        }));
    }


    /** Whether this screen sends a task's first feedback; this one changes a submitted one. */
    protected boolean newFeedback() {
        // Always false here, so submitTask posts to updateTaskFeedBack. A subclass that returns
        // true switches the request to addTaskFeedback.
        return false;
    }

    /**
     * Parses degrees, minutes and seconds from a string like 31°13'49" and returns decimal degrees
     * rounded half-up to six places. For example, 31 + 13/60 + 49/3600 = 31.2302777… gives
     * "31.230278". Missing marks make substring or parseDouble throw.
     */
    public String pointToLatlong(String point) {
        System.out.println("执行了");
        Double du = Double.parseDouble(point.substring(0, point.indexOf("°")).trim());
        Double fen = Double.parseDouble(point.substring(point.indexOf("°") + 1, point.indexOf("'")).trim());
        Double miao = Double.parseDouble(point.substring(point.indexOf("'") + 1, point.indexOf("\"")).trim());
        Double duStr = du + fen / 60 + miao / 60 / 60;
        System.out.println("执行完了" + duStr);
        BigDecimal bg = new BigDecimal(duStr);
        double f1 = bg.setScale(6, BigDecimal.ROUND_HALF_UP).doubleValue();
        return Double.valueOf(f1).toString();
    }

    // 十进制坐标转为EXIF所需的"度/1,分/1,秒/1"格式
    private String decimalToDMS(double coord) {
        // Truncates rather than rounds at each step. For 31.2304, the minutes part is 0.2304 × 60
        // = 13.824, so minutes are 13, and seconds are 0.824 × 60 = 49.44, so 49, giving
        // "31/1,13/1,49/1".
        String degrees = String.valueOf((int) coord);
        double minutesFull = coord % 1 * 60;
        double secondsPart = minutesFull % 1;
        int minutes = (int) minutesFull;
        // Java's % keeps the sign, so -31.2304 gives -13 minutes and -49 seconds. Both are made
        // positive, and only the degrees keep the minus sign: "-31/1,13/1,49/1".
        String minutesStr = String.valueOf(minutes < 0 ? minutes * -1 : minutes);
        int seconds = (int) (secondsPart * 60);
        return degrees + "/1," + minutesStr + "/1," + String.valueOf(seconds < 0 ? seconds * -1 : seconds) + "/1";
    }

    //连接GPS
    private boolean initGPS() {
        // True only when the GPS provider is enabled; network-based location alone does not allow
        // a photo to be taken.
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // 是否连接GPS

        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return false;

        }
        return true;
    }

    //弹出连接GPS对话框
    public void showConnectGPSDialog() {

        // Reuses the version-update dialog layout. It hides the vv view and one button, and
        // relabels the other to "open now"; that button opens the system location settings with
        // request 99 and closes the dialog.
        dialogGPS = new AlertDialog.Builder(PerfectTaskUpdateActivity.this, R.style.MyDialog2)
                .create();
        dialogGPS.show();
        dialogGPS.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        Window window = dialogGPS.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setContentView(R.layout.dialog_updateversion);
        dialogGPS.setCanceledOnTouchOutside(false);
        window.findViewById(R.id.vv).setVisibility(View.GONE);
        TextView dialog_no = (TextView) window
                .findViewById(R.id.window_update_sure);
        TextView dialog_yes = (TextView) window
                .findViewById(R.id.window_update_cancel);
        TextView tv_msg = (TextView) window.findViewById(R.id.updatenote);
        dialog_yes.setVisibility(View.GONE);
        tv_msg.setText("系统检测到您的定位未打开，打开GPS?");
        dialog_no.setText("立即打开");
        dialog_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(
                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(intent, 99);
                dialogGPS.dismiss();
            }
        });
        dialog_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialogGPS.dismiss();
            }
        });
    }

    /**
     * Completion dialog whose button runs the same save, finish-all and EventBus steps as
     * mhandler's message 2.
     */
    public void showSuccessWindow() {
        dialogsuccess = new AlertDialog.Builder(PerfectTaskUpdateActivity.this, R.style.MyDialog2)
                .create();
        dialogsuccess.show();
        dialogsuccess.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        Window window = dialogsuccess.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setContentView(R.layout.dialog_tasksubmit_success);
        dialogsuccess.setCanceledOnTouchOutside(false);
        dialogsuccess.setCancelable(true);
        TextView tv_success = (TextView) window.findViewById(R.id.window_tasksubmit_success);
        tv_success.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogsuccess.dismiss();
                SaveandClearData();
                MyApplication.getInstance().finishAllActivity();
                EventBus.getDefault().post(new MainPgaeEvent(4, "3,1"));
            }
        });
    }


    /**
     * Saves each non-empty list's paths as a JSON array under the keys initCache reads, stores the
     * object in ACache under oid, then clears all twelve static lists so they do not carry over to
     * the next screen. An empty list writes no key. The clears run even if building the JSON
     * fails, and they also run after a successful submit.
     */
    protected void SaveandClearData() {
        try {
        JSONObject map=new JSONObject();
        JSONArray pics1=new JSONArray();
        JSONArray pics2=new JSONArray();
        JSONArray pics3=new JSONArray();
        JSONArray pics4=new JSONArray();
        JSONArray pics5=new JSONArray();
        JSONArray pics6=new JSONArray();
        JSONArray picsA=new JSONArray();
        JSONArray picsB=new JSONArray();
        JSONArray picsC=new JSONArray();
        JSONArray picsD=new JSONArray();
        JSONArray picsE=new JSONArray();
        JSONArray picsF=new JSONArray();

            for (int i=0;i<Bimp.tempSelectBitmap1.size();i++){
                pics1.put(Bimp.tempSelectBitmap1.get(i).getImagePath());
                map.put("1",pics1);
            }
            for (int i=0;i<Bimp.tempSelectBitmap2.size();i++){
                pics2.put(Bimp.tempSelectBitmap2.get(i).getImagePath());
                map.put("2",pics2);
            }
            for (int i=0;i<Bimp.tempSelectBitmap3.size();i++){
                pics3.put(Bimp.tempSelectBitmap3.get(i).getImagePath());
                map.put("3",pics3);
            }
            for (int i=0;i<Bimp.tempSelectBitmap4.size();i++){
                pics4.put(Bimp.tempSelectBitmap4.get(i).getImagePath());
                map.put("4",pics4);
            }
            for (int i=0;i<Bimp.tempSelectBitmap5.size();i++){
                pics5.put(Bimp.tempSelectBitmap5.get(i).getImagePath());
                map.put("5",pics5);
            }
            for (int i=0;i<Bimp.tempSelectBitmap6.size();i++){
                pics6.put(Bimp.tempSelectBitmap6.get(i).getImagePath());
                map.put("6",pics6);
            }
            for (int i=0;i<Bimp.tempSelectBitmapa.size();i++){
                picsA.put(Bimp.tempSelectBitmapa.get(i).getImagePath());
                map.put("a",picsA);
            }
            for (int i=0;i<Bimp.tempSelectBitmapb.size();i++){

                picsB.put(Bimp.tempSelectBitmapb.get(i).getImagePath());
                map.put("b",picsB);
            }
            for (int i=0;i<Bimp.tempSelectBitmapc.size();i++){

                picsC.put(Bimp.tempSelectBitmapc.get(i).getImagePath());
                map.put("c",picsC);
            }
            for (int i=0;i<Bimp.tempSelectBitmapd.size();i++){

                picsD.put(Bimp.tempSelectBitmapd.get(i).getImagePath());
                map.put("d",picsD);
            }
            for (int i=0;i<Bimp.tempSelectBitmape.size();i++){

                picsE.put(Bimp.tempSelectBitmape.get(i).getImagePath());
                map.put("e",picsE);
            }
            for (int i=0;i<Bimp.tempSelectBitmapf.size();i++){

                picsF.put(Bimp.tempSelectBitmapf.get(i).getImagePath());
                map.put("f",picsF);
            }
        mCache.put(oid, map);


        System.out.println("1111aaaa"+map);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }


        Bimp.tempSelectBitmap1.clear();
        Bimp.tempSelectBitmap2.clear();
        Bimp.tempSelectBitmap3.clear();
        Bimp.tempSelectBitmap4.clear();
        Bimp.tempSelectBitmap5.clear();
        Bimp.tempSelectBitmap6.clear();
        Bimp.tempSelectBitmapa.clear();
        Bimp.tempSelectBitmapb.clear();
        Bimp.tempSelectBitmapc.clear();
        Bimp.tempSelectBitmapd.clear();
        Bimp.tempSelectBitmape.clear();
        Bimp.tempSelectBitmapf.clear();
    }

    /**
     * Confirmation before upload. "Sure" disables the submit button and starts uploadImg with the
     * lists manageImgs just built. "Later" drops those lists and the payload, so the next submit
     * rebuilds them.
     */
    public void showGoWifiWindow() {
        dialogGoWifi = new AlertDialog.Builder(PerfectTaskUpdateActivity.this, R.style.MyDialog2)
                .create();
        dialogGoWifi.show();
        dialogGoWifi.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        Window window = dialogGoWifi.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setContentView(R.layout.dialog_gowifi);
        dialogGoWifi.setCanceledOnTouchOutside(false);
        dialogGoWifi.setCancelable(true);
        TextView dig_sure = (TextView) window.findViewById(R.id.dig_sure);
        TextView dig_later = (TextView) window.findViewById(R.id.dig_later);
        dig_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogGoWifi.dismiss();
                tv_perfectsubmit.setClickable(false);
                uploadImg(hj_paths, hj_objects);
            }
        });
        dig_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hj_paths.clear();
                hj_objects.clear();
                try {
                    jsonArray = new JSONArray("[]");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dialogGoWifi.dismiss();
            }
        });
    }

    /**
     * System.gc is only a hint to the runtime. Saving the draft happens on the back paths, not
     * here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
        System.out.println("onDestroy");
    }

    // 从图片元数据中读取拍摄时间
    private String getTimeinfo(String path) {
        System.out.println("path==" + path);
        String info = null;
        try {
            // Scans every metadata directory and tag. A later "Date/Time" tag overwrites an
            // earlier one, so the last directory containing one wins.
            Iterator<Directory> iterator = ImageMetadataReader.readMetadata(new File(path)).getDirectories().iterator();
            String dateTime = null;
            while (iterator.hasNext()) {
                for (Tag tag : iterator.next().getTags()) {
                    String tagName = tag.getTagName();
                    String description = tag.getDescription();
                    if (tagName.equals("Date/Time")) {
                        dateTime = description;
                    }
                }
            }
            // The two leading commas leave the first two comma-separated fields empty. "-,-,-"
            // marks a readable file without a date tag.
            info = dateTime != null ? ",," + dateTime : "-,-,-";
            System.out.println("信息kkk====" + info);
        } catch (ImageProcessingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Stays null when the metadata cannot be read, and manageImgs then stores null as imginfo.
        return info;
    }

    /**
     * Empty. The activity becomes the location listener only through activate, and the coordinates
     * used here come from mLocationListener.
     */
    @Override
    public void onLocationChanged(AMapLocation location) {
    }

    /**
     * 定位结果监听
     */
    private OnLocationChangedListener mListener;

    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        // onCreate's setupLocation already creates mLocationClient, so this normally only records
        // the listener. After deactivate has nulled the client, it builds one that reports every
        // five minutes to this activity's empty onLocationChanged.
        mListener = listener;
        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mLocationClient.setLocationListener(this);
            mLocationOption.setOnceLocation(false);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mLocationOption.setInterval(5 * 60 * 1000);
            //设置定位参数
            mLocationClient.setLocationOption(mLocationOption);
            mLocationClient.startLocation();
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // Stops and destroys the client and nulls the field; a later activate call builds a new
        // one.
        mListener = null;
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        mLocationClient = null;
    }

    @Override
    public void onBackPressed() {
        // Saves the draft and clears the static lists before the default back behaviour finishes
        // the activity. Unlike the on-screen back button, it leaves the location client running.
        SaveandClearData();
        super.onBackPressed();
    }

}
