/*
 * Lets the user fill or update a task's three photos (environment, theme and detail, per the
 * code's own labels) plus a note, and send them as task feedback to the server. On creation it
 * reads the task from the intent extras, restores any draft kept in ACache under oid +
 * "taskObject", starts a one-shot location fix and fetches the user's usable cash cards.
 * Submitting uploads the photos to OSS on separate threads; a synchronized counter lets exactly
 * one completion callback, the one that brings the count to 3, post the object URLs, GPS info
 * strings and chosen card id to taskFeedback/updateTaskFeedBack. The draft is written both on
 * "save" and after each submit request.
 */
package com.calverel.xiangpai.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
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
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.calverel.xiangpai.R;
import com.calverel.xiangpai.View.CardSelectPopWindow;
import com.calverel.xiangpai.View.SelectPicPopupWindow;
import com.calverel.xiangpai.utils.ToastUtil;
import com.calverel.xiangpai.base.AliBaseActivity;
import com.calverel.xiangpai.base.BaseActivity;
import com.calverel.xiangpai.base.Constants;
import com.calverel.xiangpai.base.MyApplication;
import com.calverel.xiangpai.bean.CardBean;
import com.calverel.xiangpai.beans.MainPgaeEvent;
import com.calverel.xiangpai.mycamera.MyCameraActivity;
import com.calverel.xiangpai.tools.AppSharedPreferences;
import com.calverel.xiangpai.utils.ACache;
import com.calverel.xiangpai.utils.CheckPermissionsUtils;
import com.calverel.xiangpai.utils.DialogUtils;
import com.calverel.xiangpai.utils.ImageInfoUtil;
import com.calverel.xiangpai.utils.NetWorkUtils;
import com.lidroid.xutils.util.LogUtils;
import com.okhttp.CommonOkHttpClient;
import com.okhttp.listener.DisposeDataHandle;
import com.okhttp.listener.DisposeDataListener;
import com.okhttp.request.CommonRequest;
import com.okhttp.request.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

public class TaskUpdateActivity extends AliBaseActivity implements BaseActivity, AMapLocationListener, LocationSource, GeocodeSearch.OnGeocodeSearchListener {

    /**
     * Note box; filled from the draft's "submitnote" and sent as the "report" parameter.
     */
    private EditText submittask_addnotes;

    /**
     * Preview slots for the three photos; a null drawable is how the submit button tells that a
     * slot is empty, so clearing a slot must also clear its drawable.
     */
    private ImageView img_huanjing, img_zhuti, img_xijie, img_firstsave;

    private SelectPicPopupWindow menuWindow;

    private TextView tv_tasksubmit, tv_tasksave, tv_xj;


    private RelativeLayout tsubmit_back, rl_huanjing, rl_zhuti, rl_xijie,mCashCard;

    private CheckBox isfindzhuti;
    private TextView mTvCardCount;
    /**
     * Static, so it outlives the activity; mContext is assigned in initView and read by the static
     * getRealFilePath and by the network callbacks.
     */
    private static AlertDialog dialogsuccess;
    private static Context mContext;
    /**
     * Task name from the "type" extra; initData maps its first two characters to the short code
     * stored in tasktype, which is passed to the camera screen.
     */
    private String type = null;
    private String ttype = null;
    private String tasktype = null;
    private String mid = null;
    private String oid = null;
    private String storename = null;
    private String watermark = null;
    /**
     * GPS info strings from ImageInfoUtil, set when a photo is picked; submitTask computes any
     * that are still null, e.g. for photos restored from a draft.
     */
    String hjinfo = null;
    String ztinfo = null;
    String xjinfo = null;

    String up_url = null;

    /**
     * An empty string marks an empty slot: onClick, the draft writers and submitTask all compare
     * with "", so these start as "" rather than null.
     */
    String hjFilePath = "";//环境本地路径
    String ztFilePath = "";//主体本地路径
    String xjFilePath = "";//细节本地路径

    private String submitnote = null;
    /**
     * OSS object keys built in uoloadImg; the upload callbacks pass them to submitTask once all
     * three are stored.
     */
    private String hjUrl, ztUrl, xjjUrl;
    /**
     * File name suffixes appended to the object keys in uoloadImg.
     */
    private String up_hjObject = ("hj_img.jpg");// 文件名
    private String up_xjObject = ("zt_img.jpg");// 文件名
    private String up_ztObject = ("xj_img.jpg");// 文件名
    private String downloadObject = ("sampleObject");

    /**
     * Written by mLocationListener on each successful fix.
     */
    Double latitude, longtitude;
    // 判断图片是否被控件加载
    private int IMGCODE = 0;
    /**
     * Downsampled previews from optimizeImg; recycled when a slot is cleared and in onDestroy.
     */
    private Bitmap bmhj = null;
    private Bitmap bmzt = null;
    private Bitmap bmxj = null;

    /**
     * OSS client; a new one is built on every submit in uoloadImg.
     */
    private OSS oss;
    /**
     * Count of finished uploads for the current submit; reset to 0 in uoloadImg and raised only
     * through the synchronized uploaded().
     */
    private int UPPROCESS = 0;

    /**
     * Coordinates from the intent, read only when ispoint is "1"; otherwise they stay null and are
     * passed to getGPSinfo as such.
     */
    private String x = null;
    private String y = null;
    private String addressName;
    private GeocodeSearch geocoderSearch;

    /**
     * Overwritten by the "ispoint" extra in initView; initData calls equals on it, so the caller
     * must supply that extra.
     */
    private String ispoint = "";
    /**
     * Draft store; entries are keyed by oid + "taskObject".
     */
    private ACache mCache;
    /**
     * Sent with the task money to the card-list request in getCardList.
     */
    private String ccids;
    private String mTaskMoney;
    /**
     * When true, setListener wires only the back and save buttons, so the photo slots, submit and
     * card picker do not react to taps.
     */
    private boolean mIsPreview;

    /**
     * 0、堆头 1、端架 2、促销 3、货架 4、价签 5、包柱 6、收银台 7、冷风 8、非货架 9、通用
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initView reads the extras and views that setListener (mIsPreview),
        // initData (type, ispoint, oid, mCache) and getCardList (mTaskMoney, oid, ccids) depend
        // on.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_submit);
        initView();
        setupLocation();
        setListener();
        initData();
        getCardList();
    }


    /**
     * Set and cleared by activate and deactivate.
     */
    private LocationSource.OnLocationChangedListener mListener;

    public AMapLocationClientOption mLocationOption = null;

    public AMapLocationClient mLocationClient = null;

    /**
     * Listener for the one-shot client built in setupLocation; only latitude and longitude are
     * kept from a fix.
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {

        @Override
        public void onLocationChanged(AMapLocation loc) {
            // A null location is ignored and the last coordinates stay.
            if (null != loc) {
                int errorCode = loc.getErrorCode();
                if (errorCode == 0) {
                    loc.getLocationType();
                    latitude = loc.getLatitude();
                    longtitude = loc.getLongitude();
                    loc.getAccuracy();
                    SimpleDateFormat sdf = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss");
                    Date date = new Date(loc.getTime());
                    sdf.format(date);//定位时间
                } else {
                    // Failed fixes are only logged; latitude and longitude keep their previous
                    // values.
                    Log.e("AmapError", "location Error, ErrCode:" + errorCode + ", errInfo:" + loc.getErrorInfo());
                }
            }
        }
    };

    /**
     * 将InputStream读取为byte[]
     */
    public static byte[] readStream(InputStream inputStream) throws Exception {
        // Reads the whole stream in 1 KB chunks into memory, e.g. 2500 bytes arrive as reads of
        // 1024, 1024 and 452 before read returns -1; the input stream is closed too, so the caller
        // must not reuse it.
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
     * Builds a high-accuracy, one-shot client that reports to mLocationListener, not to this
     * activity's own onLocationChanged. Because mLocationClient is non-null afterwards, activate
     * skips its own client setup unless deactivate has run first.
     */
    private void setupLocation() {
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为Hight_Accuracy高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否返回地址信息
        mLocationOption.setNeedAddress(true);
        //设置是否只定位一次
        mLocationOption.setOnceLocation(true);
        //设置是否强制刷新WIFI
        mLocationOption.setWifiActiveScan(true);
        //设置是否允许模拟位置
        mLocationOption.setMockEnable(false);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();

    }

    /**
     * Registers the activity with MyApplication, binds the views and copies the intent extras into
     * fields used by every later step.
     */
    @Override
    public void initView() {
        // 把当前Activity添加至MyApplication中。
        MyApplication.getInstance().addActivity(this);
        // Must run before getRealFilePath or any network callback, which all use this static
        // context.
        mContext = this;
        mCache = ACache.get(mContext);
        img_huanjing = (ImageView) findViewById(R.id.img_huanjing);
        img_firstsave = (ImageView) findViewById(R.id.img_firstsave);
        rl_huanjing = (RelativeLayout) findViewById(R.id.rl_huanjing);
        img_xijie = (ImageView) findViewById(R.id.img_xijie);
        rl_xijie = (RelativeLayout) findViewById(R.id.rl_xijie);
        img_zhuti = (ImageView) findViewById(R.id.img_zhuti);
        rl_zhuti = (RelativeLayout) findViewById(R.id.rl_zhuti);
        isfindzhuti = (CheckBox) findViewById(R.id.isfindzhuti);
        tv_tasksubmit = (TextView) findViewById(R.id.tv_tasksubmit);
        tv_xj = (TextView) findViewById(R.id.tv_xj);
        submittask_addnotes = (EditText) findViewById(R.id.submittask_addnotes);
        tv_tasksave = (TextView) findViewById(R.id.tv_tasksave);
        tsubmit_back = (RelativeLayout) findViewById(R.id.tsubmit_back);
        mTvCardCount = findViewById(R.id.tv_cardCount);
        mCashCard = findViewById(R.id.rl_cardCash);

        type = getIntent().getStringExtra("type");// 获取任务名字
        oid = getIntent().getStringExtra("oid");
        mid = getIntent().getStringExtra("mid");
        storename = getIntent().getStringExtra("storename");
        watermark = getIntent().getStringExtra("watermark");
        ispoint = getIntent().getStringExtra("ispoint");

        btime = getIntent().getStringExtra("btime");
        endtime = getIntent().getStringExtra("endtime");
        mTaskMoney = getIntent().getStringExtra("taskMoney");

        mIsPreview = getIntent().getBooleanExtra("isPreview",false);
        mIsSelectCard = getIntent().getBooleanExtra("isSelectCard",false);
        money =getIntent().getStringExtra("money");
        mCouid =getIntent().getStringExtra("cuoid");
        ccids = getIntent().getStringExtra("ccids");
        // The card row reacts to taps only when the caller passed isSelectCard as true.
        if (mIsSelectCard){
            mCashCard.setEnabled(true);
        }else {
            mCashCard.setEnabled(false);
        }


        // The save hint is shown on the first open only: the preference is flipped to false before
        // the hint is shown, so later opens hide it.
        if (AppSharedPreferences.getBoolean("isFirstSave", true)) {
            AppSharedPreferences.editorPutBoolean("isFirstSave", false);
            img_firstsave.setVisibility(View.VISIBLE);
        } else {
            img_firstsave.setVisibility(View.GONE);
        }
        // 地理编码获取门头
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
    }


    @Override
    public void setListener() {
        // Preview mode skips these listeners, leaving the screen read-only apart from back and
        // save.
        if (!mIsPreview) {

            rl_huanjing.setOnClickListener(this);
            rl_xijie.setOnClickListener(this);
            rl_zhuti.setOnClickListener(this);
            isfindzhuti.setOnClickListener(this);
            tv_tasksubmit.setOnClickListener(this);
            img_firstsave.setOnClickListener(this);
            mCashCard.setOnClickListener(this);
        }


        // Back and save stay active in preview mode as well.
        tsubmit_back.setOnClickListener(this);
        tv_tasksave.setOnClickListener(this);
    }

    /**
     * Cards returned by getCardList; handed to CardSelectPopWindow when the card row is tapped.
     */
    private List<CardBean.DataBean> cardBeanData = new ArrayList<>();
    /**
     * Replaced by the "money" extra in initView; getCardList treats the text "null" and the empty
     * string as no preset amount.
     */
    private String money="";
    /**
     * Posts token, task money, oid and ccids to cardCoupons/getUserCanUseCC. On success the label
     * shows the record count, e.g. 3 gives "3张", unless a preset amount exists, in which case
     * money "5" gives "+￥5"; on a non-success reply it shows "0张" with the same override.
     */
    private void getCardList() {
        RequestParams params = new RequestParams();
        params.put("token", MyApplication.getInstance().getUserInfo().getToken());
        params.put("money",mTaskMoney);
        params.put("oid",oid);
        params.put("ccids",ccids);

        CommonOkHttpClient.post(CommonRequest.

                        createPostRequest(
                                Constants.BASE_IP + "cardCoupons/getUserCanUseCC",
                                params),
                new DisposeDataHandle(new DisposeDataListener() {

                    @Override
                    public void onSuccess(Object responseObj) {

                        LogUtils.e(responseObj.toString());
                        // Parsed with fastjson into CardBean; isSuccess decides which label branch
                        // runs.
                        CardBean cardBean = JSONObject.parseObject(responseObj.toString(), CardBean.class);
                        if (cardBean.isSuccess()) {
                            mTvCardCount.setText(cardBean.getRecordsTotal()+"张");
                            if (!money.equals("null")&&!TextUtils.isEmpty(money)){
                                mTvCardCount.setText("+￥"+money);
                            }
                            // Only a non-empty data list is appended; the list is never cleared
                            // here.
                            if (cardBean.getData() != null && cardBean.getData().size() > 0) {
                                cardBeanData.addAll(cardBean.getData());
                            }

                        } else {
                            mTvCardCount.setText("0张");
                            if (!money.equals("null")&&!TextUtils.isEmpty(money)){
                                mTvCardCount.setText("+￥"+money);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Object reasonObj) {
                        Toast.makeText(mContext, "", Toast.LENGTH_SHORT).show();
                    }
                }));


    }


    /**
     * Resolves the task code from the task name and restores a saved draft into the three slots
     * and the note.
     */
    @Override
    public void initData() {
        // Coordinates are taken only when the task is flagged with ispoint "1".
        if (ispoint.equals("1")) {
            x = getIntent().getStringExtra("x");
            y = getIntent().getStringExtra("y");
        }

        // Needs type to have at least two characters. For example "堆头任务" gives "堆头" and tasktype
        // "DT"; a prefix not listed leaves tasktype null.
        ttype = type.substring(0, 2);


        switch (ttype) {
            case "堆头":
                tasktype = ("DT");
                break;
            case "端架":
                tasktype = ("DJ");
                break;
            case "促销":
                tasktype = ("CXY");
                break;
            case "货架":
                tasktype = ("HJ");
                break;
            case "价签":
                tasktype = ("JQ");
                break;
            case "包柱":
                tasktype = ("BZ");
                break;
            case "收银":
                tasktype = ("SYT");
                break;
            case "冷风":
                tasktype = ("LFG");
                break;
            case "非货":
                tasktype = ("FHJ");
                break;
            case "通用":
                tasktype = ("TY");
                break;
        }

        // Same key that the save button and submitTask write, so a draft survives leaving the
        // screen.
        org.json.JSONObject asJSON = mCache.getAsJSONObject(oid + "taskObject");

        if (asJSON != null) {
            try {
                // getString throws if a key is missing, which skips the rest of the restore; both
                // writers always store all three keys, and the note is read with optString, which
                // yields "" when absent.
                hjFilePath = asJSON.getString("hjpath");
                ztFilePath = asJSON.getString("ztpath");
                xjFilePath = asJSON.getString("xjpath");
                submitnote = asJSON.optString("submitnote");
                // An empty saved path leaves that slot blank.
                if (!hjFilePath.equals("")) {
                    bmhj = optimizeImg(hjFilePath);
                    img_huanjing.setImageBitmap(bmhj);
                }
                if (!ztFilePath.equals("")) {
                    bmzt = optimizeImg(ztFilePath);
                    img_zhuti.setImageBitmap(bmzt);
                }
                if (!xjFilePath.equals("")) {
                    bmxj = optimizeImg(xjFilePath);
                    img_xijie.setImageBitmap(bmxj);
                }
                if (!submitnote.equals("")) {
                    submittask_addnotes.setText(submitnote);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private boolean mIsSelectCard;
    /**
     * Routes taps: back, the three photo slots, submit, save, the hint overlay and the card row.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tsubmit_back:
                // Stops the location client before leaving the screen.
                mLocationClient.stopLocation();
                finish();
                break;
            case R.id.rl_huanjing:
                // An empty slot opens the camera/gallery chooser; a filled one opens the viewer
                // with request code 11 (PIC_CODE) and picCode "11", "12" or "13". onActivityResult
                // reads result codes 11, 12 and 13 as clearing the environment, theme and detail
                // slot.
                if (hjFilePath.equals("")) {// 未拍摄则拍摄
                    showWindow(1);
                } else {// 已拍摄进入结果查看页面
                    Intent intent = new Intent(mContext, PictureResultActivity.class);
                    intent.putExtra("picCode", "11");
                    intent.putExtra("picPath", hjFilePath);
                    startActivityForResult(intent, 11);
                }

                break;
            case R.id.rl_zhuti:
                if (ztFilePath.equals("")) {// 未拍摄则拍摄
                    showWindow(2);
                } else {// 已拍摄进入结果查看页面
                    Intent intent = new Intent(mContext, PictureResultActivity.class);
                    intent.putExtra("picCode", "12");
                    intent.putExtra("picPath", ztFilePath);
                    startActivityForResult(intent, 11);
                }
                break;
            case R.id.rl_xijie:
                if (xjFilePath.equals("")) {// 未拍摄则拍摄
                    showWindow(3);
                } else {// 已拍摄进入结果查看页面
                    Intent intent = new Intent(mContext, PictureResultActivity.class);
                    intent.putExtra("picCode", "13");
                    intent.putExtra("picPath", xjFilePath);
                    startActivityForResult(intent, 11);
                }
                break;
            case R.id.tv_tasksubmit:

                // A restored draft shows a slot even when its file is gone; uoloadImg starts the
                // theme and detail uploads only for files.
                if (img_huanjing.getDrawable() == null || img_zhuti.getDrawable() == null || img_xijie.getDrawable() == null
                        || !new File(ztFilePath).isFile() || !new File(xjFilePath).isFile()) {
                    Toast.makeText(mContext, "请添加全部三张照片", Toast.LENGTH_SHORT).show();

                } else {
                    // The submit button is greyed and made unclickable while the upload runs so a
                    // second tap cannot start a second batch; any upload failure or a failed
                    // submit request turns it back on.
                    if (NetWorkUtils.isNetworkConnected(mContext)) {// 检查网络是否可用
                        uoloadImg();
                        tv_tasksubmit.setClickable(false);
                        tv_tasksubmit.setBackgroundDrawable(getResources().getDrawable(R.color.lightgrey));

                    } else {
                        Toast.makeText(mContext, "当前无网络，请在网络条件较好的环境下上传", Toast.LENGTH_SHORT).show();
                    }
                }

                break;
            case R.id.tv_tasksave:
                // Analytics event sent with each draft save.
                MobclickAgent.onEvent(mContext, "receive_message_notifications_open_close");
                // Writes all three path keys and the note so initData's getString calls find every
                // key on restore.
                org.json.JSONObject json = new org.json.JSONObject();
                try {
                    if (hjFilePath.equals("")) {
                        json.put("hjpath", "");
                    } else {
                        json.put("hjpath", hjFilePath);
                    }
                    if (ztFilePath.equals("")) {
                        json.put("ztpath", "");
                    } else {
                        json.put("ztpath", ztFilePath);
                    }
                    if (xjFilePath.equals("")) {
                        json.put("xjpath", "");
                    } else {
                        json.put("xjpath", xjFilePath);
                    }
                    json.put("submitnote", submittask_addnotes.getText().toString());
                    mCache.put(oid + "taskObject", json);
                    Toast.makeText(mContext, "保存成功", Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Tapping the first-use hint just hides it.
            case R.id.img_firstsave:
                img_firstsave.setVisibility(View.GONE);
                break;
            case R.id.rl_cardCash:
                showCardSelectPopwindow();
                break;

        }
    }

    /**
     * Shows the card picker with the loaded cards and the current mCouid. A choice updates mCouid
     * and the label, and submitTask sends mCouid as "cuoid".
     */
    private void showCardSelectPopwindow() {
        CardSelectPopWindow popWindow = new CardSelectPopWindow(this);
        popWindow.showPopWindow();
        popWindow.setData(cardBeanData,mCouid);
        popWindow.setCardSelectListener(new CardSelectPopWindow.OnCardSelectListener() {
            @Override
            public void onSelector(CardBean.DataBean data) {
                // The card id is turned into a string to match the "cuoid" parameter.
                mCouid = data.getCuoid()+"";
                mTvCardCount.setText("+￥"+data.getMoney());
            }
        });

    }

    /**
     * Chosen card id; starts as the "cuoid" extra from initView and is sent as "cuoid" on submit.
     */
    private String mCouid = "";

    /**
     * 上传图片
     */
    private void uoloadImg() {

        // Starts the three photo uploads for one submit; completion and failure are handled in the
        // asyncPutObjectFromLocal* callbacks.
        MobclickAgent.onEvent(mContext, "upload_photos");

        // 使用明文的access_id和access_key初始化OSSClient
        OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(Constants.OSS_ACCESS_ID, Constants.OSS_ACCESS_KEY);

        // 15 s connect and socket timeouts, at most 5 parallel requests and 2 retries per failed
        // request.
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时，15秒
        conf.setSocketTimeout(15 * 1000); // socket超时，15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数，5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数，2次
        OSSLog.enableLog(); // 开启OSS日志
        oss = new OSSClient(getApplicationContext(), Constants.OSS_ENDPOINT, credentialProvider, conf);

        // The timestamp is built once, so all three keys share it. A key has the form
        // mid/oid/A<yyyyMMdd_HHmmss>_<oid>_<suffix>; with mid "7" and oid "42" the environment key
        // is 7/42/A<stamp>_42_hj_img.jpg.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        String date = sDateFormat.format(new Date());
        date = date + "_";
        hjUrl = mid + "/" + oid + "/" + "A" + date + oid + "_" + up_hjObject;

        ztUrl = mid + "/" + oid + "/" + "A" + date + oid + "_" + up_ztObject;

        xjjUrl = mid + "/" + oid + "/" + "A" + date + oid + "_" + up_xjObject;

        File hj = new File(hjFilePath);
        File xj = new File(xjFilePath);
        File zt = new File(ztFilePath);

        System.out.println("细节==xj==" + xjFilePath);

        // Must be reset before the threads start. After an attempt where two uploads succeeded and
        // one failed, a stale count of 2 would let the next first success reach 3 and submit too
        // early.
        UPPROCESS = 0;
        // Closed by the callback that reaches a count of 3 or by any failure callback.
        DialogUtils.showSmallLoadingDialog(mContext, "图片上传中...");

        // The environment upload always starts; the theme and detail uploads start only when their
        // files exist, which the submit check ensures.
        new Thread(new Runnable() {
            @Override
            public void run() {
                asyncPutObjectFromLocalhjFile(Constants.OSS_BUCKET_NAME, hjUrl, hjFilePath);

            }
        }).start();

        if (zt.isFile()) {
            new Thread(new Runnable() {
                @Override
                public void run() {

                    asyncPutObjectFromLocalztFile(Constants.OSS_BUCKET_NAME, ztUrl, ztFilePath);
                }
            }).start();
        }

        if (xj.isFile()) {
            new Thread(new Runnable() {
                @Override
                public void run() {

                    asyncPutObjectFromLocalxjFile(Constants.OSS_BUCKET_NAME, xjjUrl, xjFilePath);
                }
            }).start();
        }

    }

    /** Counts a finished upload: the OSS SDK calls back from several threads at once. */
    private synchronized int uploaded() {
        return ++UPPROCESS;
    }

    /**
     * Uploads one local file to bucket bn under the given key, with an empty content type and one
     * user metadata entry, and logs progress. The hjUrl parameter shadows the field, but uoloadImg
     * passes the field, so both hold the same key.
     */
    public void asyncPutObjectFromLocalhjFile(String bn, String hjUrl, String filePath) {
        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(bn, hjUrl, filePath);
        ObjectMetadata md = new ObjectMetadata();
        md.setContentType("");
        md.addUserMetadata("x-oss-meta-name1", "value1");
        put.setMetadata(md);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalsize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalsize);
            }
        });

        // 异步上传时可以设置回调

        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                System.out.println("cccc成功1张");
                int done = uploaded();
                System.out.println("cccc" + UPPROCESS);
                // uploaded() is synchronized, so exactly one of the three success callbacks sees 3
                // and calls submitTask; the others only log.
                if (done == 3) {
                    submitTask(hjUrl, ztUrl, xjjUrl);
                    DialogUtils.closeSmallLoadingDialog();
                }
                IMGCODE = 1;
                Log.d("PutObject", "UploadSuccess");
                Log.e("xxxxxxxxxxxPaiResult", request.getUploadFilePath());
                Log.d("ETag", result.getETag());
                Log.d("RequestId", result.getRequestId());
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // The SDK calls back on its own thread; the toast and the button need the main one.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 请求异常
                        if (clientException != null) {
                            // 本地异常如网络异常等
                            clientException.printStackTrace();
                            DialogUtils.closeSmallLoadingDialog();
                            Toast.makeText(mContext, "环境图片上传失败", Toast.LENGTH_SHORT).show();
                            // Turning the button back on lets the user retry; the retry builds new
                            // keys and resets the counter.
                            tv_tasksubmit.setClickable(true);
                            tv_tasksubmit.setBackgroundDrawable(getResources().getDrawable(R.drawable.ll_window_shape_noborder));

                        }
                        if (serviceException != null) {
                            // 服务异常
                            Log.e("ErrorCode", serviceException.getErrorCode());
                            Log.e("RequestId", serviceException.getRequestId());
                            Log.e("HostId", serviceException.getHostId());
                            Log.e("RawMessage", serviceException.getRawMessage());
                            DialogUtils.closeSmallLoadingDialog();
                            Toast.makeText(mContext, "环境图片上传失败", Toast.LENGTH_SHORT).show();
                            tv_tasksubmit.setClickable(true);
                            tv_tasksubmit.setBackgroundDrawable(getResources().getDrawable(R.drawable.ll_window_shape_noborder));
                        }
                    }
                });
            }
        });
    }

    /*
     * 上传主体图片
     */
    public void asyncPutObjectFromLocalztFile(String bn, String ztUrl, String filePath) {
        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(bn, ztUrl, filePath);
        ObjectMetadata md = new ObjectMetadata();
        md.setContentType("");
        md.addUserMetadata("x-oss-meta-name1", "value1");
        put.setMetadata(md);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalsize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalsize);
            }
        });

        // 异步上传时可以设置回调
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                System.out.println("cccc成功2张");
                // Counts toward the same total of 3 as the other two uploads.
                int done = uploaded();
                System.out.println("cccc" + UPPROCESS);
                if (done == 3) {
                    submitTask(hjUrl, ztUrl, xjjUrl);
                    DialogUtils.closeSmallLoadingDialog();
                }

                Log.d("PutObject", "UploadSuccess");
                Log.e("xxxxxxxxxxxPaiResult", request.getUploadFilePath());
                Log.d("ETag", result.getETag());
                Log.d("RequestId", result.getRequestId());
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // The SDK calls back on its own thread; the toast and the button need the main one.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 请求异常
                        if (clientExcepion != null) {
                            // 本地异常如网络异常等
                            DialogUtils.closeSmallLoadingDialog();
                            Toast.makeText(mContext, "主体图片上传失败", Toast.LENGTH_SHORT).show();
                            clientExcepion.printStackTrace();
                            tv_tasksubmit.setClickable(true);
                            tv_tasksubmit.setBackgroundDrawable(getResources().getDrawable(R.drawable.ll_window_shape_noborder));
                        }
                        if (serviceException != null) {
                            // 服务异常
                            Log.e("ErrorCode", serviceException.getErrorCode());
                            Log.e("RequestId", serviceException.getRequestId());
                            Log.e("HostId", serviceException.getHostId());
                            Log.e("RawMessage", serviceException.getRawMessage());
                            DialogUtils.closeSmallLoadingDialog();
                            Toast.makeText(mContext, "主体图片上传失败", Toast.LENGTH_SHORT).show();
                            tv_tasksubmit.setClickable(true);
                            tv_tasksubmit.setBackgroundDrawable(getResources().getDrawable(R.drawable.ll_window_shape_noborder));
                        }
                    }
                });
            }
        });
    }

    /*
     * 上传细节图片
     */

    public void asyncPutObjectFromLocalxjFile(String bn, String xjUrl, String filePath) {
        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(bn, xjUrl, filePath);
        ObjectMetadata md = new ObjectMetadata();
        md.setContentType("");
        md.addUserMetadata("x-oss-meta-name1", "value1");
        put.setMetadata(md);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalsize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalsize);
            }
        });

        // 异步上传时可以设置回调
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                System.out.println("cccc成功3张");
                // Counts toward the same total of 3 as the other two uploads.
                int done = uploaded();
                System.out.println("cccc" + UPPROCESS);
                if (done == 3) {
                    submitTask(hjUrl, ztUrl, xjjUrl);
                    DialogUtils.closeSmallLoadingDialog();
                }
                Log.d("PutObject", "UploadSuccess");
                Log.e("xxxxxxxxxxxPaiResult", request.getUploadFilePath());
                Log.d("ETag", result.getETag());
                Log.d("RequestId", result.getRequestId());
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // The SDK calls back on its own thread; the toast and the button need the main one.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 请求异常
                        if (clientExcepion != null) {
                            // 本地异常如网络异常等
                            clientExcepion.printStackTrace();
                            DialogUtils.closeSmallLoadingDialog();
                            Toast.makeText(mContext, "细节图片上传失败", Toast.LENGTH_SHORT).show();
                            tv_tasksubmit.setClickable(true);
                            tv_tasksubmit.setBackgroundDrawable(getResources().getDrawable(R.drawable.ll_window_shape_noborder));
                        }
                        if (serviceException != null) {
                            // 服务异常
                            Log.e("ErrorCode", serviceException.getErrorCode());
                            Log.e("RequestId", serviceException.getRequestId());
                            Log.e("HostId", serviceException.getHostId());
                            Log.e("RawMessage", serviceException.getRawMessage());
                            DialogUtils.closeSmallLoadingDialog();
                            Toast.makeText(mContext, "细节图片上传失败", Toast.LENGTH_SHORT).show();
                            tv_tasksubmit.setClickable(true);
                            tv_tasksubmit.setBackgroundDrawable(getResources().getDrawable(R.drawable.ll_window_shape_noborder));
                        }
                    }
                });
            }
        });
    }

    /**
     * Shows the camera/gallery chooser for slot code 1, 2 or 3. The camera uses request codes 1-3
     * and the gallery 5-7, which onActivityResult maps back to the environment, theme and detail
     * slots.
     */
    private void showWindow(final int code) {
        View view = new View(mContext);
        menuWindow = new SelectPicPopupWindow(TaskUpdateActivity.this,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Dismissing first fires the dismiss listener, which restores the window's
                        // opacity before the next screen opens.
                        menuWindow.dismiss();
                        switch (v.getId()) {
                            case R.id.btn_take_photo:
                                // The storage check applies only to the camera path; picking from
                                // the gallery skips it.
                                if (isSdcardExisting()) {
                                    switch (code) {
                                        case 1:
                                            // Without camera permission, the user is sent to the
                                            // permission screen instead of the camera.
                                            if (CheckPermissionsUtils.checkPermission(TaskUpdateActivity.this, Manifest.permission.CAMERA)) {
                                                Intent intent1 = new Intent(TaskUpdateActivity.this, MyCameraActivity.class);
                                                intent1.putExtra("type", tasktype);
                                                intent1.putExtra("pos", "_hj");
                                                intent1.putExtra("storename", storename);
                                                intent1.putExtra("watermark", watermark);
                                                startActivityForResult(intent1, 1);
                                            } else {
                                                Toast.makeText(TaskUpdateActivity.this, "请开启相机权限", Toast.LENGTH_SHORT).show();
                                                CheckPermissionsUtils.gotoPermissionAct(TaskUpdateActivity.this);
                                            }
                                            break;
                                        case 2:
                                            if (CheckPermissionsUtils.checkPermission(TaskUpdateActivity.this, Manifest.permission.CAMERA)) {
                                                Intent intent2 = new Intent(TaskUpdateActivity.this, MyCameraActivity.class);
                                                intent2.putExtra("type", tasktype);
                                                intent2.putExtra("pos", "_zt");
                                                intent2.putExtra("storename", storename);
                                                intent2.putExtra("watermark", watermark);
                                                startActivityForResult(intent2, 2);
                                            } else {
                                                Toast.makeText(TaskUpdateActivity.this, "请开启相机权限", Toast.LENGTH_SHORT).show();
                                                CheckPermissionsUtils.gotoPermissionAct(TaskUpdateActivity.this);
                                            }
                                            break;
                                        case 3:
                                            if (CheckPermissionsUtils.checkPermission(TaskUpdateActivity.this, Manifest.permission.CAMERA)) {
                                                Intent intent3 = new Intent(TaskUpdateActivity.this, MyCameraActivity.class);
                                                intent3.putExtra("type", tasktype);
                                                intent3.putExtra("pos", "_xj");
                                                intent3.putExtra("storename", storename);
                                                intent3.putExtra("watermark", watermark);
                                                startActivityForResult(intent3, 3);
                                            } else {
                                                Toast.makeText(TaskUpdateActivity.this, "请开启相机权限", Toast.LENGTH_SHORT).show();
                                                CheckPermissionsUtils.gotoPermissionAct(TaskUpdateActivity.this);
                                            }
                                            break;
                                    }


                                } else {
                                    Toast.makeText(getApplicationContext(),
                                            "请插入sd卡", Toast.LENGTH_LONG).show();
                                }
                                break;
                            case R.id.btn_pick_photo:
                                // The gallery picker gets the task's time window and oid.
                                Intent intent = new Intent(mContext, SelectPicActivity.class);
                                intent.putExtra("btime", btime);
                                intent.putExtra("endtime", endtime);
                                intent.putExtra("oid", oid);
                                switch (code) {
                                    case 1:
                                        startActivityForResult(intent, 5);
                                        break;
                                    case 2:
                                        startActivityForResult(intent, 6);
                                        break;
                                    case 3:
                                        startActivityForResult(intent, 7);
                                        break;
                                }
                                break;
                            case R.id.btn_cancel:
                                break;
                            default:
                                break;
                        }
                    }

                });
        // 显示窗口
        menuWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
        // Dims the activity to 70% opacity while the chooser is open.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // 当弹出Popupwindow时，背景变半透明
        params.alpha = 0.7f;
        getWindow().setAttributes(params);
        // 设置Popupwindow关闭监听，当Popupwindow关闭，背景恢复1f
        menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Restores full opacity however the chooser is closed.
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });

    }

    /**
     * Re-runs onCreate with a null bundle, which re-inflates the layout, rereads the extras,
     * restarts location and fetches the card list again.
     */
    public void refresh() {
        this.onCreate(null);
    }

    private String btime;
    private String endtime;

    /**
     * True only for MEDIA_MOUNTED; a read-only mount counts as no card.
     */
    private boolean isSdcardExisting() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }



    /**
     * Camera results count only with RESULT_OK (-1), gallery results whenever data is non-null,
     * and viewer results under PIC_CODE clear the slot named by result code 11, 12 or 13.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {

            case CAMERA_REQUEST_CODE1:
                if (resultCode == -1) {
                    hjFilePath = data.getStringExtra("path");
                    // GPS info is built from the photo path and the task coordinates, which may be
                    // null.
                    hjinfo = ImageInfoUtil.getGPSinfo(hjFilePath, x, y);
                    bmhj = optimizeImg(hjFilePath);
                    img_huanjing.setImageBitmap(bmhj);
                }
                break;
            case CAMERA_REQUEST_CODE2:
                if (resultCode == -1) {
                    ztFilePath = data.getStringExtra("path");
                    ztinfo = ImageInfoUtil.getGPSinfo(ztFilePath, x, y);
                    bmzt = optimizeImg(ztFilePath);
                    img_zhuti.setImageBitmap(bmzt);
                }
                break;
            case CAMERA_REQUEST_CODE3:
                if (resultCode == -1) {
                    xjFilePath = data.getStringExtra("path");
                    xjinfo = ImageInfoUtil.getGPSinfo(xjFilePath, x, y);
                    bmxj = optimizeImg(xjFilePath);
                    img_xijie.setImageBitmap(bmxj);
                }
                break;
            case IMAGE_REQUEST_CODE1:
                if (data != null) {
                    hjFilePath = data.getStringExtra("path");
                    hjinfo = ImageInfoUtil.getGPSinfo(hjFilePath, x, y);
                    bmhj = optimizeImg(hjFilePath);
                    img_huanjing.setImageBitmap(bmhj);
                    System.out.println("zzzz" + hjinfo);
                }
                break;
            case IMAGE_REQUEST_CODE2:
                if (data != null) {
                    ztFilePath = data.getStringExtra("path");
                    ztinfo = ImageInfoUtil.getGPSinfo(ztFilePath, x, y);
                    bmzt = optimizeImg(ztFilePath);
                    img_zhuti.setImageBitmap(bmzt);
                    System.out.println("zzzz" + ztinfo);
                }
                break;
            case IMAGE_REQUEST_CODE3:
                if (data != null) {
                    xjFilePath = data.getStringExtra("path");
                    xjinfo = ImageInfoUtil.getGPSinfo(xjFilePath, x, y);
                    bmxj = optimizeImg(xjFilePath);
                    img_xijie.setImageBitmap(bmxj);
                    System.out.println("zzzz" + xjinfo);
                }
                break;
            case PIC_CODE:
                if (resultCode == 11) {
                    hjFilePath = "";
                    if (bmhj != null) {
                        bmhj.recycle();
                    }
                    // Clearing the drawable is what makes the submit check treat this slot as
                    // empty again.
                    img_huanjing.setImageDrawable(null);
                } else if (resultCode == 12) {
                    ztFilePath = "";
                    if (bmzt != null) {
                        bmzt.recycle();
                    }
                    img_zhuti.setImageDrawable(null);
                } else if (resultCode == 13) {
                    xjFilePath = "";
                    if (bmxj != null) {
                        bmxj.recycle();
                    }
                    img_xijie.setImageDrawable(null);
                }
                break;
            default:
                break;
        }
        // Passed on so the base class also sees every result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Request codes shared with showWindow and onClick; PIC_CODE equals the code used to open the
     * photo viewer.
     */
    private final static int CAMERA_REQUEST_CODE1 = 1;// 相机请求码
    private final static int CAMERA_REQUEST_CODE2 = 2;
    private final static int CAMERA_REQUEST_CODE3 = 3;
    private final static int IMAGE_REQUEST_CODE1 = 5;// 读图库请求码
    private final static int IMAGE_REQUEST_CODE2 = 6;
    private final static int IMAGE_REQUEST_CODE3 = 7;
    private final static int PIC_CODE = 11;
    private final static int RESIZE_REQUEST_CODE = 4;// 裁剪请求码

    // 按路径以缩小采样的方式加载图片

    private Bitmap optimizeImg(String bigPath) {
        FileInputStream fis = null;
        Bitmap bitmap = null;
        try {
            fis = new FileInputStream(bigPath);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // 100 KB scratch buffer for the decoder.
            options.inTempStorage = new byte[100 * 1024];

            // inJustDecodeBounds is set back to false before decoding, so one full decode is done
            // with no bounds-only pass.
            options.inJustDecodeBounds = true;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inPurgeable = true;
            options.inSampleSize = 4;
            options.inJustDecodeBounds = false;
            options.inInputShareable = true;
            bitmap = BitmapFactory.decodeStream(fis, null, options);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed whether or not decoding worked.
            if (fis != null)
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }

        return bitmap;
    }

    /**
     * Returns null for null bytes; null options mean a default decode of the whole array.
     */
    public static Bitmap getPicFromBytes(byte[] bytes,
                                         BitmapFactory.Options opts) {
        if (bytes != null)
            if (opts != null) {
                return BitmapFactory
                        .decodeByteArray(bytes, 0, bytes.length, opts);
            } else {
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }
        return null;
    }

    /**
     * 根据Uri获取图片绝对路径
     *
     * @param uri
     */

    public static String getRealFilePath(final Uri uri) {
        System.out.println("uri空" + uri);
        if (null == uri) {
            return null;
        }
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null)
            data = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = mContext.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return data;
    }

    /**
     * Called from whichever OSS callback thread brought the count to 3. It fills any missing GPS
     * info, posts the feedback and then writes the draft at once, without waiting for the reply,
     * so the local paths are saved however the request ends.
     */
    private void submitTask(String hjUrlcc, String ztUrlcc, String xjUrlcc) {
        MobclickAgent.onEvent(mContext, "modify");
        MobclickAgent.onEvent(mContext, "complere_upload");

        MobclickAgent.onEvent(mContext, "submit_modification");
        submitnote = submittask_addnotes.getText().toString();
        String urlString = Constants.BASE_IP + "taskFeedback/updateTaskFeedBack";
        // Photos restored from a draft never went through onActivityResult, so their info is
        // computed here.
        if (hjinfo == null) {
            hjinfo = ImageInfoUtil.getGPSinfo(hjFilePath, x, y);
        }
        // An empty slot sends "" instead of GPS info.
        if (!ztFilePath.equals("")) {
            if (ztinfo == null) {
                ztinfo = ImageInfoUtil.getGPSinfo(ztFilePath, x, y);
            }
        } else {
            ztinfo = "";
        }
        if (!xjFilePath.equals("")) {
            if (xjinfo == null) {
                xjinfo = ImageInfoUtil.getGPSinfo(xjFilePath, x, y);
            }
        } else {
            xjinfo = "";
        }
        // Each photo is sent as <endpoint>/<object key>.
        String ossurl = Constants.OSS_ENDPOINT + "/";
        RequestParams params = new RequestParams();
        params.put("oid", oid);
        // Inverted flag: a checked box sends "0" and an unchecked one "1".
        if (isfindzhuti.isChecked()) {
            params.put("isexist", "0");
        } else {
            params.put("isexist", "1");
        }
        params.put("token", MyApplication.getInstance().getUserInfo().getToken());
        params.put("environmentphotograph", ossurl + hjUrlcc);
        params.put("themephotograph", ossurl + ztUrlcc);
        params.put("detailsphotograph", ossurl + xjUrlcc);
        params.put("environmeninfo", hjinfo);
        params.put("themeinfo", ztinfo);
        params.put("detailsinfo", xjinfo);
        params.put("report", submitnote);
        params.put("cuoid",mCouid);

        CommonOkHttpClient.post(CommonRequest.

                        createPostRequest(
                                urlString,
                                params),
                new DisposeDataHandle(new DisposeDataListener() {

                    @Override
                    public void onSuccess(Object responseObj) {
                        try {
                            org.json.JSONObject jsonObject = new org.json.JSONObject(responseObj.toString());
                            // getBoolean throws on a missing "success" key; the catch only prints
                            // the stack trace.
                            Boolean isSuccess = jsonObject.getBoolean("success");
                            if (isSuccess) {
                                String message = jsonObject.getString("message");
                                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                                // On success the screen closes and MainPgaeEvent(4, "3,1") is
                                // posted on EventBus.
                                finish();
                                EventBus.getDefault().post(new MainPgaeEvent(4, "3,1"));
                            } else {
                                String error = jsonObject.getString("message");
                                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(Object reasonObj) {
                        Toast.makeText(mContext, "任务提交失败,请检查网络或重试~", Toast.LENGTH_SHORT).show();
                        System.out.println("aaaa" + reasonObj.toString());
                        // A failed request turns the button back on so the user can submit again,
                        // which uploads the photos again under new keys.
                        tv_tasksubmit.setClickable(true);
                        tv_tasksubmit.setBackgroundDrawable(getResources().getDrawable(R.drawable.ll_window_shape_noborder));
                    }
                }));

        // Stores the same draft shape as the save button so initData can restore it.
        org.json.JSONObject json = new org.json.JSONObject();

        try {
            if (hjFilePath.equals("")) {
                json.put("hjpath", "");
            } else {
                json.put("hjpath", hjFilePath);
            }
            if (ztFilePath.equals("")) {
                json.put("ztpath", "");
            } else {
                json.put("ztpath", ztFilePath);
            }
            if (xjFilePath.equals("")) {
                json.put("xjpath", "");
            } else {
                json.put("xjpath", xjFilePath);
            }
            json.put("submitnote", submitnote);
            mCache.put(oid + "taskObject", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*
     * 坐标转换
     */

    public String pointToLatlong(String pointx) {
        Double dune1 = Double.parseDouble(pointx.substring(0,
                pointx.indexOf("°")).trim());
        Double fen1 = Double.parseDouble(pointx.substring(
                pointx.indexOf("°") + 1, pointx.indexOf("'")).trim());
        Double fen2 = Double.parseDouble(pointx.substring(
                pointx.indexOf("'") + 1, pointx.indexOf("\"")).trim());
        Double dune=dune1+fen1/60+fen2/60/60;
        // BigDecimal(double) keeps the exact binary value, so rounding acts on that value.
        BigDecimal bg = new BigDecimal(dune);
        Double db = bg.setScale(6, BigDecimal.ROUND_HALF_UP).doubleValue();
        String string = Double.valueOf(db).toString();
        return string;
    }

    /**
     * Turns decimal degrees into "D/1,M/1,S/1" with truncated whole minutes and seconds. 30.26
     * gives 30 degrees, 0.26 × 60 = 15.6 → 15 minutes, 0.6 × 60 = 36 seconds, i.e.
     * "30/1,15/1,36/1"; -30.26 gives "-30/1,15/1,36/1", since only the degrees keep the sign.
     */
    private String decimalToDMS(double coord) {
        String output, degrees, minutes, seconds;

        double mod = coord % 1;
        int intPart = (int) coord;

        degrees = String.valueOf(intPart);

        coord = mod * 60;
        mod = coord % 1;
        intPart = (int) coord;
        if (intPart < 0) {
            // Convert number to positive if it's negative.
            intPart *= -1;
        }

        minutes = String.valueOf(intPart);

        coord = mod * 60;
        intPart = (int) coord;
        if (intPart < 0) {
            // Convert number to positive if it's negative.
            intPart *= -1;
        }

        seconds = String.valueOf(intPart);

        output = degrees + "/1," + minutes + "/1," + seconds + "/1";

        return output;
    }

    /**
     * Fixes sent here by a client created in activate are ignored; coordinates come only from
     * mLocationListener.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {

    }

    /**
     * Shows a non-dismiss-on-outside-touch success dialog whose button closes it, finishes every
     * activity registered with MyApplication and posts MainPgaeEvent(4, "3,1").
     */
    public void showSuccessWindow() {
        dialogsuccess = new AlertDialog.Builder(this, R.style.MyDialog2).create();
        dialogsuccess.show();
        dialogsuccess.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        Window win = dialogsuccess.getWindow();
        win.setGravity(Gravity.CENTER);
        win.setContentView(R.layout.dialog_tasksubmit_success);
        dialogsuccess.setCanceledOnTouchOutside(false);
        dialogsuccess.setCancelable(true);

        TextView window_tasksubmit_success = (TextView) win
                .findViewById(R.id.window_tasksubmit_success);
        window_tasksubmit_success.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogsuccess.dismiss();

                MyApplication.getInstance().finishAllActivity();

                EventBus.getDefault().post(new MainPgaeEvent(4, "3,1"));
            }
        });

    }

    /**
     * Recycles whichever preview bitmaps are still held and nulls them so later code sees them as
     * gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bmhj != null) {
            bmhj.recycle();
            bmhj = null;
            System.out.println("回收hj");
        }
        if (bmzt != null) {
            bmzt.recycle();
            bmzt = null;
            System.out.println("回收zt");
        }
        if (bmxj != null) {
            bmxj.recycle();
            bmxj = null;
            System.out.println("回收xj");
        }
        System.gc();
        System.out.println("onDestroy");

    }

    /**
     * Map location-source hook: it creates a continuous client with a 300 s interval that reports
     * to this activity, but only when mLocationClient is null, which after setupLocation happens
     * only once deactivate has run.
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        mListener = listener;
        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            // 设置定位监听
            mLocationClient.setLocationListener(this);
            // 设置为连续定位
            mLocationOption.setOnceLocation(false);
            // 设置定位模式为高精度模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 设置定位间隔
            mLocationOption.setInterval(300 * 1000);
            // 设置定位参数
            mLocationClient.setLocationOption(mLocationOption);
            // 启动定位
            mLocationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        mListener = null;
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        mLocationClient = null;
    }


    /**
     * 响应逆地理编码
     */
    public void getAddress(final LatLonPoint latLonPoint) {
        // Asynchronous reverse geocode within 200 m in the AMap coordinate system; the result
        // arrives in onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
    }

    /**
     * 逆地理编码回调
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        if (result != null && result.getRegeocodeAddress() != null
                && result.getRegeocodeAddress().getFormatAddress() != null) {

            addressName = result.getRegeocodeAddress().getFormatAddress();
            System.out.println("bbbbbbb" + addressName);
        } else {
            ToastUtil.show(TaskUpdateActivity.this, "照片地理信息获取失败");
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {

    }
}
