/*
 * Runs the screen where a user gathers three photos for one task order (environment, theme and
 * detail), can apply a cash-card coupon, and submits the result. Photos come from a camera screen
 * or a picker screen and come back through onActivityResult, which fills the hj, zt and xj path
 * fields and their preview bitmaps. A draft of the paths and the note is cached per order id in
 * ACache and restored by initData. On submit, uoloadImg starts OSS uploads on worker threads; each
 * success bumps a shared synchronized counter, and the callback that brings it to 3 calls
 * submitTask, which posts the object URLs and photo info to the server. initView must run before
 * setListener and initData, since both read the views and intent values it fills.
 */
package com.calverel.xiangpai.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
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

public class TestTaskSubmitActivity extends AliBaseActivity implements BaseActivity, AMapLocationListener, LocationSource, GeocodeSearch.OnGeocodeSearchListener {

    /**
     * Camera request codes 1, 2 and 3 double as slot ids for environment, theme and detail;
     * showWindow maps them to the picker codes 5, 6 and 7, so onActivityResult can tell both the
     * slot and the source from requestCode alone.
     */
    private static final int IMAGE_REQUEST_CODE1 = 5;
    private static final int CAMERA_REQUEST_CODE1 = 1;
    private static final int IMAGE_REQUEST_CODE2 = 6;
    private static final int CAMERA_REQUEST_CODE2 = 2;
    private static final int IMAGE_REQUEST_CODE3 = 7;
    private static final int CAMERA_REQUEST_CODE3 = 3;
    private static final int RESIZE_REQUEST_CODE = 4;
    /**
     * Request code for PictureResultActivity; its result code (11, 12 or 13) names the slot to
     * clear, matching the picCode extra sent in onClick.
     */
    private static final int PIC_CODE = 11;
    private static Context mContext;
    public AMapLocationClientOption mLocationOption = null;
    public AMapLocationClient mLocationClient = null;
    Double latitude;
    Double longtitude;
    /**
     * GPS info strings built by ImageInfoUtil.getGPSinfo for each photo; submitTask sends them as
     * environmeninfo, themeinfo and detailsinfo, and computes any that are still null.
     */
    String hjinfo = null;
    String ztinfo = null;
    String xjinfo = null;
    String up_url = null;
    /**
     * Local photo paths per slot; the empty string means the slot has no photo, and onClick and
     * the save and submit code test for exactly that value.
     */
    String hjFilePath = "";
    String ztFilePath = "";
    String xjFilePath = "";
    private ImageView img_huanjing, img_firstsave;
    private RelativeLayout rl_huanjing;
    private ImageView img_xijie;
    private RelativeLayout rl_xijie;
    private ImageView img_zhuti;
    private RelativeLayout rl_zhuti;
    private CheckBox isfindzhuti;
    private TextView tv_tasksubmit;
    private EditText submittask_addnotes;
    /**
     * mCouid is the selected coupon id sent as cuoid on submit; ccids is the list of coupon ids
     * handed in by the caller and sent to the coupon query.
     */
    private String mCouid = "", ccids;
    private String submitnote;
    private RelativeLayout tsubmit_back;
    private String type;
    private TextView tv_tasksave, tv_xj;

    private ACache mCache;
    private String oid;
    private String storename;
    private String watermark;
    private String tasktype;
    private String ttype;
    private String lat;
    private String lon;
    private String ispoint = "";

    /**
     * OSS object keys for the current upload round, set once in uoloadImg so all three keys share
     * one timestamp, and read again by every success callback and by the retry dialog.
     */
    private String ztUrl, xjjUrl, hjUrl;

    private OSS oss;
    private String endpoint = Constants.OSS_ENDPOINT;
    private String accessKeyId = Constants.OSS_ACCESS_ID;
    private String accessKeySecret = Constants.OSS_ACCESS_KEY;
    private String XP_Bucket = Constants.OSS_BUCKET_NAME;

    private String up_hjObject = "hj_img.jpg";//上传到服务器的图片名字
    private String up_ztObject = "xj_img.jpg";
    private String up_xjObject = "zt_img.jpg";
    private String downloadObject = "sampleObject";

    /**
     * Time window handed in by the caller; it is logged and forwarded to SelectPicActivity with
     * the order id.
     */
    private String btime;
    private String endtime;
    private int IMGCODE = 0;
    /**
     * Count of finished uploads in the current round; uoloadImg resets it to 0 and only uploaded()
     * should change it, so exactly one callback sees the value 3.
     */
    private int UPPROCESS = 0;//上传进度
    private String addressName;
    private GeocodeSearch geocoderSearch;
    private Bitmap bmhj = null;
    private Bitmap bmzt = null;
    private Bitmap bmxj = null;

    private AlertDialog mDialogGoWifi;
    private static AlertDialog dialogsuccess;
    private AlertDialog dialogtimeout;
    private SelectPicPopupWindow menuWindow;
    private static final String String = null;
    private String x = null;
    private String y = null;
    private TextView mTvCardCount;
    private RelativeLayout mCashCard;
    /**
     * Coupons returned by getCardList, later handed to the selection popup; it starts empty, so
     * the popup has nothing to list until that request succeeds.
     */
    private List<CardBean.DataBean> cardBeanData = new ArrayList<>();
    private String mTaskMoney;
    /**
     * Enables or disables the coupon row in initView; with it false the row still gets a click
     * listener but is disabled.
     */
    private boolean mIsSelectCard; //true 可以选择红包，false 反之
    /**
     * Coupon amount handed in by the caller; getCardList shows it in place of the coupon count
     * unless it is empty or the literal text "null".
     */
    private String money = "";//优惠券
    /**
     * In preview mode the submit button is hidden and setListener wires only the back button.
     */
    private boolean mIsPreview;

    /**
     * Reads the whole stream in 1 KB chunks. A 2500-byte stream takes reads of 1024, 1024 and 452
     * bytes, then -1 ends the loop; each read may return fewer bytes than the buffer holds.
     */
    public static byte[] readStream(InputStream input) throws Exception {
        byte[] buffer = new byte[1024];
        int len = 0;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        while ((len = input.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        byte[] data = bos.toByteArray();
        bos.close();
        // The input stream is closed here, so the caller must not reuse it after this returns.
        input.close();
        return data;
    }

    /**
     * Decodes a byte array into a bitmap: null bytes give null, and null options fall back to the
     * default decode.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_submit);
        // initView reads the intent extras that setListener, initData and getCardList depend on,
        // so it must come first.
        initView();

        setupLocation();

        setListener();
        initData();
        // The coupon request needs mTaskMoney, oid and ccids from the intent, so it runs after
        // initView.
        getCardList();
    }

    /**
     * Asks the server which coupons the user can apply to this order's money and fills the coupon
     * row and cardBeanData from the answer.
     */
    private void getCardList() {
        com.okhttp.request.RequestParams params = new com.okhttp.request.RequestParams();
        params.put("token", MyApplication.getInstance().getUserInfo().getToken());
        params.put("money", mTaskMoney);
        params.put("oid", oid);
        params.put("ccids", ccids);
        CommonOkHttpClient.post(CommonRequest.createPostRequest(Constants.BASE_IP + "cardCoupons/getUserCanUseCC", params), new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                LogUtils.e(responseObj.toString());
                // fastjson maps the response onto CardBean; the success flag decides between the
                // returned total and a fixed zero.
                CardBean cardBean = JSONObject.parseObject(responseObj.toString(), CardBean.class);
                if (cardBean.isSuccess()) {
                    mTvCardCount.setText(cardBean.getRecordsTotal() + "张");
                    // A coupon amount handed in by the caller replaces the count; with money "5"
                    // the row reads "+￥5" instead of, say, "3张".
                    if (!(TextUtils.isEmpty(money)) && !(money.equals("null"))) {
                        mTvCardCount.setText("+￥"+money);
                    }
                    // Entries are appended, not replaced, so the list keeps anything already in
                    // it.
                    if (cardBean.getData() != null && cardBean.getData().size() > 0) {
                        cardBeanData.addAll(cardBean.getData());
                    }
                } else {
                    mTvCardCount.setText("0张");
                    if (!(TextUtils.isEmpty(money)) && !(money.equals("null"))) {
                        mTvCardCount.setText("+￥"+money);
                    }
                }
            }

            // A failed request changes nothing, so the coupon row keeps whatever text the layout
            // gave it and the popup list stays empty.
            @Override
            public void onFailure(Object reasonObj) {

            }
        }));
    }

    /**
     * Starts a single high-accuracy fix with address lookup and mock locations refused; the result
     * arrives in mLocationListener.
     */
    private void setupLocation() {
        //初始化定位
        mLocationClient = new AMapLocationClient(getApplicationContext());
//设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
// 是否返回地址信息
        mLocationOption.setNeedAddress(true);
// 是否只定位一次
        mLocationOption.setOnceLocation(true);
// 设置是否强制刷新WIFI
        mLocationOption.setWifiActiveScan(true);
// 设置是否允许模拟位置
        mLocationOption.setMockEnable(false);
// 设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
// 给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
// 启动定位
        mLocationClient.startLocation();
    }

    /**
     * Stores the latitude and longitude from a successful fix (error code 0); any other error code
     * is only logged, and a null location is ignored.
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (null != aMapLocation) {

                if (aMapLocation.getErrorCode() == 0) {
                    //定位成功回调信息，设置相关消息
                    aMapLocation.getLocationType();//获取当前定位结果来源
                    latitude = aMapLocation.getLatitude();//获取纬度
                    longtitude = aMapLocation.getLongitude();//获取经度
                    aMapLocation.getAccuracy();//获取精度信息
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = new Date(aMapLocation.getTime());
                    df.format(date);//定位时间
                } else {
                    //显示错误信息ErrCode是错误码，errInfo是错误信息
                    Log.e("AmapError", "location Error, ErrCode:"
                            + aMapLocation.getErrorCode() + ", errInfo:"
                            + aMapLocation.getErrorInfo());

                }
            }
        }
    };

    /**
     * Binds the views, copies the intent extras into fields, and prepares the reverse-geocode
     * search; it also registers this activity with MyApplication so finishAllActivity can close it
     * after a successful submit.
     */
    @Override
    public void initView() {
        MyApplication.getInstance().addActivity(this);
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
        mTvCardCount = (TextView) findViewById(R.id.tv_cardCount);
        mCashCard = (RelativeLayout) findViewById(R.id.rl_cardCash);
        // Several of these extras are used without a null check later: initData calls
        // type.substring and ispoint.equals, so the caller must supply type and ispoint.
        type = getIntent().getStringExtra("type");
        oid = getIntent().getStringExtra("oid");
        storename = getIntent().getStringExtra("storename");
        watermark = getIntent().getStringExtra("watermark");
        ispoint = getIntent().getStringExtra("ispoint");
        btime = getIntent().getStringExtra("btime");//记录开始时间
        endtime = getIntent().getStringExtra("endtime");//记录结束时间
        mIsSelectCard = getIntent().getBooleanExtra("isSelectCard", false);
        mTaskMoney = getIntent().getStringExtra("taskMoney");
        money = getIntent().getStringExtra("money");
        mCouid = getIntent().getStringExtra("cuoid");//已选择的优惠券
        ccids = getIntent().getStringExtra("ccids");//已选择的优惠券id列表
        if (mIsSelectCard) {
            mCashCard.setEnabled(true);
        } else {
            mCashCard.setEnabled(false);
        }
        // The first-save hint shows only on the very first visit: the flag is set to false as soon
        // as it is read as true.
        if (AppSharedPreferences.getBoolean("isFirstSave", true)) {
            AppSharedPreferences.editorPutBoolean("isFirstSave", false);
            img_firstsave.setVisibility(View.VISIBLE);

        } else {
            img_firstsave.setVisibility(View.GONE);
        }
        // Preview mode renames the title and hides the submit button; setListener then leaves the
        // photo slots and save button without listeners.
        mIsPreview = getIntent().getBooleanExtra("isPreview", false);
        if (mIsPreview) {
            LogUtils.e("不可点击，预览");
            TextView tvTaskTitle = findViewById(R.id.tv_taskTitle);
            tvTaskTitle.setText("任务预览");
            tv_tasksubmit.setVisibility(View.INVISIBLE);
        } else {
            LogUtils.e("可点击，做任务");

        }
        // The listener is this activity, so results land in onRegeocodeSearched.
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
    }

    /**
     * Only the back button is wired in preview mode; all other controls stay inert there.
     */
    @Override
    public void setListener() {
        if (!mIsPreview) {
            rl_huanjing.setOnClickListener(this);
            rl_xijie.setOnClickListener(this);
            rl_zhuti.setOnClickListener(this);
            isfindzhuti.setOnClickListener(this);
            tv_tasksubmit.setOnClickListener(this);
            tv_tasksave.setOnClickListener(this);
            img_firstsave.setOnClickListener(this);
            mCashCard.setOnClickListener(this);
        }
        tsubmit_back.setOnClickListener(this);
    }

    /**
     * Loads target coordinates for point tasks, derives the camera type code from the task name,
     * and restores a cached draft for this order.
     */
    @Override
    public void initData() {

        LogUtils.e("开始时间：" + btime);
        LogUtils.e("结束时间：" + endtime);
        // x and y are read only when ispoint is "1"; otherwise they stay null when passed to
        // ImageInfoUtil.getGPSinfo.
        if (ispoint.equals("1")) {
            x = getIntent().getStringExtra("x");
            y = getIntent().getStringExtra("y");
        }

        // The first two characters of the task name pick the code passed to the camera; "堆头..."
        // gives "DT". Any prefix not listed leaves tasktype null.
        ttype = type.substring(0, 2);
        switch (ttype) {
            case "堆头":
                tasktype = "DT";
                break;
            case "端架":
                tasktype = "DJ";
                break;
            case "促销":
                tasktype = "CXY";
                break;
            case "货架":
                tasktype = "HJ";
                break;
            case "价签":
                tasktype = "JQ";
                break;
            case "包柱":
                tasktype = "BZ";
                break;
            case "收银":
                tasktype = "SYT";
                break;
            case "冷风":
                tasktype = "LFG";
                break;
            case "非货":
                tasktype = "FHJ";
                break;
            case "通用":
                tasktype = "TY";
                break;
        }

        //本地缓存---保存信息
        org.json.JSONObject taskinfo = mCache.getAsJSONObject(oid + "taskObject");//该处需要传入oid作为标识，不同任务进行与之对应的缓存
        // A draft exists only if the save button or submitTask wrote one for this oid; without one
        // all slots stay empty.
        if (taskinfo != null) {
            try {
                // getString throws when a key is missing, which jumps to the catch and skips the
                // remaining slots; optString for the note yields "" instead.
                hjFilePath = taskinfo.getString("hjpath");
                ztFilePath = taskinfo.getString("ztpath");
                xjFilePath = taskinfo.getString("xjpath");
                submitnote = taskinfo.optString("submitnote");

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
                // submitnote is never null here because optString returns "" for a missing note.
                if (!submitnote.equals("")) {
                    submittask_addnotes.setText(submitnote);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Dispatches clicks from the photo slots, the coupon row, the save, submit and back buttons,
     * and the first-save hint.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_firstsave:
                img_firstsave.setVisibility(View.GONE);
                break;
            // The coupon row is clickable only when it was enabled in initView.
            case R.id.rl_cardCash:
                /**
                 * 选择现金卡弹出框
                 * */
                showCardSelectPopwindow();
                break;
            case R.id.rl_huanjing:  //环境

                // An empty slot opens the take-or-pick popup; a filled slot opens
                // PictureResultActivity with picCode 11, 12 or 13, whose matching result code
                // later clears that slot.
                if (hjFilePath.equals("")) {
                    showWindow(CAMERA_REQUEST_CODE1);
                } else {

                    Intent intent = new Intent(mContext, PictureResultActivity.class);
                    intent.putExtra("picCode", "11");
                    intent.putExtra("picPath", hjFilePath);
                    startActivityForResult(intent, PIC_CODE);

                }
                break;
            case R.id.rl_xijie:   //细节

                if (xjFilePath.equals("")) {
                    showWindow(CAMERA_REQUEST_CODE3);
                } else {
                    Intent intent = new Intent(mContext, PictureResultActivity.class);
                    intent.putExtra("picCode", "13");
                    intent.putExtra("picPath", xjFilePath);
                    startActivityForResult(intent, PIC_CODE);

                }
                break;
            case R.id.rl_zhuti:  //主题
                if (ztFilePath.equals("")) {
                    showWindow(CAMERA_REQUEST_CODE2);
                } else {
                    Intent intent = new Intent(mContext, PictureResultActivity.class);
                    intent.putExtra("picCode", "12");
                    intent.putExtra("picPath", ztFilePath);
                    startActivityForResult(intent, PIC_CODE);

                }
                break;
            // Saves a draft under oid + "taskObject", the same key initData reads back.
            case R.id.tv_tasksave: //保存
                MobclickAgent.onEvent(mContext, "preservation_and_supplement");

                //本地缓存---保存信息
                org.json.JSONObject taskinfo = new org.json.JSONObject();
                // Every path key is always written, even when empty, so getString in initData
                // finds all three.
                try {
                    if (hjFilePath.equals("")) {
                        taskinfo.put("hjpath", "");
                    } else {
                        taskinfo.put("hjpath", hjFilePath);
                    }
                    if (ztFilePath.equals("")) {
                        taskinfo.put("ztpath", "");
                    } else {
                        taskinfo.put("ztpath", ztFilePath);
                    }
                    if (xjFilePath.equals("")) {
                        taskinfo.put("xjpath", "");
                    } else {
                        taskinfo.put("xjpath", xjFilePath);
                    }
                    // The note key is written only when submitnote is non-null; initData reads it
                    // with optString, so a missing key is harmless.
                    if (submitnote != null) {
                        taskinfo.put("submitnote", submitnote);
                    }
                    // Android's org.json drops a key when the value put is null, so info strings
                    // that are still null are not stored.
                    taskinfo.put("ztinfo", ztinfo);
                    taskinfo.put("hjinfo", hjinfo);
                    taskinfo.put("xjinfo", xjinfo);

                    mCache.put(oid + "taskObject", taskinfo);//该处需要传入oid作为标识，不同任务进行与之对应的缓存
                    Toast.makeText(mContext, "保存成功", Toast.LENGTH_SHORT).show();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Submit needs a drawable in all three slots and real files for theme and detail; the
            // environment file is not checked and its upload starts in any case.
            case R.id.tv_tasksubmit: //提交
                //判断图片是否添加
                // A restored draft shows a slot even when its file is gone, so the theme and
                // detail files are checked too: uoloadImg starts those uploads only for files.
                if (img_huanjing.getDrawable() != null && img_zhuti.getDrawable() != null && img_xijie.getDrawable() != null
                        && new File(ztFilePath).isFile() && new File(xjFilePath).isFile()) {
                    uoloadImg();//上传照片
                    // The button is disabled right after the upload starts. Each upload's
                    // onFailure, and the submit's, re-enables it.
                    tv_tasksubmit.setClickable(false);//防止重复点击
                    tv_tasksubmit.setBackgroundDrawable(getResources()
                            .getDrawable(R.color.lightgrey));

                } else {
                    Toast.makeText(mContext, "请添加全部三张照片", Toast.LENGTH_SHORT).show();
                }
                break;
            // Stops the one-shot location request before leaving so no fix is delivered to a
            // finishing activity.
            case R.id.tsubmit_back: //返回
                mLocationClient.stopLocation();
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Builds a centered dialog from dialog_gowifi; the confirm button starts the upload round and
     * the later button only dismisses.
     */
    public void showGoWifiWindow() {
        mDialogGoWifi = new AlertDialog.Builder(this).create();
        mDialogGoWifi.show();
        mDialogGoWifi.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        Window window = mDialogGoWifi.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setContentView(R.layout.dialog_gowifi);
        mDialogGoWifi.setCanceledOnTouchOutside(false);
        mDialogGoWifi.setCancelable(true);
        TextView sure = (TextView) window.findViewById(R.id.dig_sure);
        TextView later = (TextView) window.findViewById(R.id.dig_later);

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialogGoWifi.dismiss();
                uoloadImg();
            }
        });

        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialogGoWifi.dismiss();
            }
        });
    }

    /**
     * 现金卡弹出选择框
     * */
    private void showCardSelectPopwindow() {
        // The popup is shown before its data is set; setData receives the current coupon id,
        // mCouid.
        CardSelectPopWindow cardSelectPopWindow = new CardSelectPopWindow(this);
        cardSelectPopWindow.showPopWindow();
        cardSelectPopWindow.setData(cardBeanData,mCouid);
        cardSelectPopWindow.setCardSelectListener(new CardSelectPopWindow.OnCardSelectListener() {
            @Override
            public void onSelector(CardBean.DataBean data) {
                // The chosen coupon id becomes the cuoid posted by submitTask, and its amount
                // replaces the row text.
                mCouid = data.getCuoid() + "";
                mTvCardCount.setText("+￥"+data.getMoney());
            }
        });
    }

    //上传阿里云
    private void uoloadImg() {

        // Builds a new OSS client for each round: 15 s connect and socket timeouts, at most 5
        // concurrent requests and 2 retries on error.
        MobclickAgent.onEvent(mContext, "upload_photos");

        // 重新上传时进度从零开始计数
        UPPROCESS = 0;

        // 在移动端建议使用STS鉴权模式进行初始化，明文设置secret的方式建议只在测试时使用
        OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(accessKeyId, accessKeySecret);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时
        conf.setSocketTimeout(15 * 1000); // socket超时
        conf.setMaxConcurrentRequest(5); // 最大并发请求
        conf.setMaxErrorRetry(2); // 失败后最大重试次数
        OSSLog.enableLog();
        // The client goes into the oss field, which the three asyncPutObject methods and the retry
        // dialog all read, so it must be set before any upload starts.
        oss = new OSSClient(getApplicationContext(), endpoint, credentialProvider, conf);

        /************************************以下为上传至阿里云****************************************************/
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        // Object keys look like "A" + yyyyMMdd_HHmmss + "_" + oid + "_" + file name, so for order
        // 123 one key ends "_123_hj_img.jpg"; one timestamp is shared by all three.
        String fileName = sdf.format(new Date());
        fileName += "_";
        hjUrl = "A" + fileName + oid + "_" + up_hjObject;
        ztUrl = "A" + fileName + oid + "_" + up_ztObject;
        xjjUrl = "A" + fileName + oid + "_" + up_xjObject;
        /**************************************环境图片************************************/
        File hjFile = new File(hjFilePath);
        /**************************************细节图片************************************/
        File xjFile = new File(xjFilePath);
        /**************************************主体图片************************************/
        File ztFile = new File(ztFilePath);
        System.out.println("细节==xj==" + xjFilePath);
        DialogUtils.showSmallLoadingDialog(mContext, "图片上传中...");
        // Each upload is started from its own thread; asyncPutObject then reports on the SDK's
        // callback threads.
        new Thread(new Runnable() {
            @Override
            public void run() {
                asyncPutObjectFromLocalhjFile(XP_Bucket, hjUrl, hjFilePath);
                System.out.println("11111" + hjUrl);
            }
        }).start();

        // Theme and detail uploads start only for existing files; if one is skipped the counter
        // can stop at 2 and submitTask never runs.
        if (ztFile.isFile()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    asyncPutObjectFromLocalztFile(XP_Bucket, ztUrl, ztFilePath);
                }
            }).start();
        }
        if (xjFile.isFile()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    asyncPutObjectFromLocalxjFile(XP_Bucket, xjjUrl, xjFilePath);
                }
            }).start();
        }

    }

    /** Counts a finished upload: the OSS SDK calls back from several threads at once. */
    private synchronized int uploaded() {
        return ++UPPROCESS;
    }

    /**
     * Uploads the environment photo to the given bucket under key hjUrl; success counts toward the
     * three needed for submit, and failure closes the dialog and re-enables the submit button.
     */
    public void asyncPutObjectFromLocalhjFile(String BUCKET, final String hjUrl, String filePath) {
        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(BUCKET, hjUrl, filePath);

        // 文件元信息的设置是可选的
        ObjectMetadata metadata = new ObjectMetadata();
        // An empty content type and one fixed user-metadata pair go with every upload.
        metadata.setContentType("");
        metadata.addUserMetadata("x-oss-meta-name1", "value1");
        put.setMetadata(metadata);
        // 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);

            }
        });

        // The request is queued without blocking; the outcome comes back on a worker thread
        // through the callbacks below.
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                System.out.println("cccc" + "成功1张");
                // Whichever of the three callbacks gets 3 from uploaded() submits; the keys come
                // from the fields so every caller posts the same three.
                int done = uploaded();//上传进度加1，判断是否三张皆已完成
                System.out.println("cccc" + UPPROCESS);
                // submitTask is called from this worker thread, not the main thread.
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

            // Either exception or both may be non-null; with both present the user sees the
            // failure toast twice.
            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // The SDK calls back on its own thread; the toast and the button need the main one.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 请求异常
                        DialogUtils.closeSmallLoadingDialog();
                        // On a client-side or service failure the user is told, and the submit
                        // button becomes clickable again.
                        if (clientExcepion != null) {
                            LogUtils.e("clientExcepion = " + clientExcepion.getMessage() + "-- serviceException = " + (serviceException != null ? serviceException.getMessage() : null));
                            // 本地异常如网络异常等

                            clientExcepion.printStackTrace();
                            Toast.makeText(mContext, "环境图片上传失败", Toast.LENGTH_SHORT).show();
                            tv_tasksubmit.setClickable(true);//上传失败重新设为可以点击
                            tv_tasksubmit.setBackgroundDrawable(getResources()
                                    .getDrawable(R.drawable.ll_window_shape_noborder));
                        }
                        if (serviceException != null) {
                            // 服务异常
                            Log.e("ErrorCode", serviceException.getErrorCode());
                            Log.e("RequestId", serviceException.getRequestId());
                            Log.e("HostId", serviceException.getHostId());
                            Log.e("RawMessage", serviceException.getRawMessage());
                            Toast.makeText(mContext, "环境图片上传失败", Toast.LENGTH_SHORT).show();
                            tv_tasksubmit.setClickable(true);//上传失败重新设为可以点击
                            tv_tasksubmit.setBackgroundDrawable(getResources()
                                    .getDrawable(R.drawable.ll_window_shape_noborder));
                        }
                    }
                });
            }
        });
    }


    /**
     * Uploads the theme photo under key ztUrl; it shares the counter rule of the environment
     * upload, and on failure closes the dialog inside each branch.
     */
    public void asyncPutObjectFromLocalztFile(String BUCKET, final String ztUrl, String filePath) {
        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(BUCKET, ztUrl, filePath);

        // 文件元信息的设置是可选的
        ObjectMetadata metadata = new ObjectMetadata();
        metadata.setContentType("");
        metadata.addUserMetadata("x-oss-meta-name1", "value1");
        put.setMetadata(metadata);
        // 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);

            }
        });

        // Same completion rule as the environment upload: only the callback that takes the counter
        // to 3 submits.
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                System.out.println("cccc" + "成功2张");
                int done = uploaded();//上传进度加1，判断是否三张皆已完成
                System.out.println("cccc" + UPPROCESS);
                // The parameter ztUrl shadows the field, yet both hold the same key when called
                // from uoloadImg or the retry dialog.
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
                        LogUtils.e("clientExcepion = " + (clientExcepion != null ? clientExcepion.getMessage() : null) + "-- serviceException = " + (serviceException != null ? serviceException.getMessage() : null));
                        // Either failure closes the dialog, tells the user and re-enables the button.
                        if (clientExcepion != null) {
                            DialogUtils.closeSmallLoadingDialog();
                            Toast.makeText(mContext, "主体图片上传失败", Toast.LENGTH_SHORT).show();
                            // 本地异常如网络异常等
                            clientExcepion.printStackTrace();
                            tv_tasksubmit.setClickable(true);//上传失败重新设为可以点击
                            tv_tasksubmit.setBackgroundDrawable(getResources()
                                    .getDrawable(R.drawable.ll_window_shape_noborder));
                        }
                        if (serviceException != null) {
                            // 服务异常

                            Log.e("ErrorCode", serviceException.getErrorCode());
                            Log.e("RequestId", serviceException.getRequestId());
                            Log.e("HostId", serviceException.getHostId());
                            Log.e("RawMessage", serviceException.getRawMessage());
                            DialogUtils.closeSmallLoadingDialog();
                            Toast.makeText(mContext, "主体图片上传失败", Toast.LENGTH_SHORT).show();
                            tv_tasksubmit.setClickable(true);//上传失败重新设为可以点击
                            tv_tasksubmit.setBackgroundDrawable(getResources()
                                    .getDrawable(R.drawable.ll_window_shape_noborder));
                        }
                    }
                });
            }
        });
    }


    /**
     * Uploads the detail photo under key xjUrl; success and failure follow the same counter and
     * button rules as the other two uploads.
     */
    public void asyncPutObjectFromLocalxjFile(String BUCKET, final String xjUrl, String filePath) {
        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(BUCKET, xjUrl, filePath);

        // 文件元信息的设置是可选的
        ObjectMetadata metadata = new ObjectMetadata();
        metadata.setContentType("");
        metadata.addUserMetadata("x-oss-meta-name1", "value1");
        put.setMetadata(metadata);
        // 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);

            }
        });

        // The third success to arrive, from any slot, triggers the submit; the order among slots
        // does not matter.
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                System.out.println("cccc" + "成功3张");
                int done = uploaded();//上传进度加1，判断是否三张皆已完成
                System.out.println("cccc" + UPPROCESS);
                // Here xjjUrl is the field, xjUrl the parameter; both name the same object in the
                // normal flow.
                if (done == 3) {
                    submitTask(hjUrl, ztUrl, xjjUrl);
                    DialogUtils.closeSmallLoadingDialog();

                }
                System.out.println("xj=====" + xjUrl);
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
                        LogUtils.e("clientExcepion = " + (clientExcepion != null ? clientExcepion.getMessage() : null) + "-- serviceException = " + (serviceException != null ? serviceException.getMessage() : null));
                        // Either failure closes the dialog, tells the user and re-enables the button.
                        if (clientExcepion != null) {

                            // 本地异常如网络异常等
                            clientExcepion.printStackTrace();
                            DialogUtils.closeSmallLoadingDialog();
                            Toast.makeText(mContext, "细节图片上传失败", Toast.LENGTH_SHORT).show();
                            tv_tasksubmit.setClickable(true);//上传失败重新设为可以点击
                            tv_tasksubmit.setBackgroundDrawable(getResources()
                                    .getDrawable(R.drawable.ll_window_shape_noborder));
                        }
                        if (serviceException != null) {
                            // 服务异常

                            Log.e("ErrorCode", serviceException.getErrorCode());
                            Log.e("RequestId", serviceException.getRequestId());
                            Log.e("HostId", serviceException.getHostId());
                            Log.e("RawMessage", serviceException.getRawMessage());
                            DialogUtils.closeSmallLoadingDialog();
                            Toast.makeText(mContext, "细节图片上传失败", Toast.LENGTH_SHORT).show();
                            tv_tasksubmit.setClickable(true);//上传失败重新设为可以点击
                            tv_tasksubmit.setBackgroundDrawable(getResources()
                                    .getDrawable(R.drawable.ll_window_shape_noborder));
                        }
                    }
                });
            }
        });
    }

    //上传超时重新上传
    private void showTimeoutDialog(final int type) {
        // Builds the dialog only when none is held; cancel clears the field so a later call
        // rebuilds it, while retry only dismisses it.
        if (dialogtimeout == null) {
            dialogtimeout = new AlertDialog.Builder(this, R.style.MyDialog2).create();
            dialogtimeout.show();
            dialogtimeout.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            Window window = dialogtimeout.getWindow();
            window.setGravity(Gravity.CENTER);
            window.setContentView(R.layout.dialog_timeout);
            dialogtimeout.setCanceledOnTouchOutside(false);
            dialogtimeout.setCancelable(true);
            TextView timeout_cancel = (TextView) window.findViewById(R.id.timeout_cancel);
            TextView timeout_retry = (TextView) window.findViewById(R.id.timeout_retry);

            // Dropping the reference lets the next call create a fresh dialog.
            timeout_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogtimeout.dismiss();
                    dialogtimeout = null;
                }
            });
            // Retry resends one photo under the key from the current round, so the object is
            // rewritten at the same key rather than a new one.
            timeout_retry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogtimeout.dismiss();
                    // type 1, 2 and 3 select the environment, theme and detail uploads, the same
                    // numbering as the camera request codes.
                    if (type == 1) {
                        asyncPutObjectFromLocalhjFile(XP_Bucket, hjUrl, hjFilePath);
                    } else if (type == 2) {
                        asyncPutObjectFromLocalztFile(XP_Bucket, ztUrl, ztFilePath);
                    } else if (type == 3) {
                        asyncPutObjectFromLocalxjFile(XP_Bucket, xjjUrl, xjFilePath);
                    }
                }
            });
        }
    }

    /*
    *  检测是否存在SD卡
    */
    private boolean isSdcardExisting() {
        // True only for MEDIA_MOUNTED; a card that is read-only or absent counts as missing.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * Shows the take-or-pick popup for one slot; code is that slot's camera request code and
     * decides both the camera tag and the picker request code.
     */
    private void showWindow(final int code) {
        View view = new View(mContext);
        // The popup is dismissed before the choice is handled, so its dismiss listener restores
        // the window brightness in every branch.
        menuWindow = new SelectPicPopupWindow(this, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                menuWindow.dismiss();
                switch (v.getId()) {
                    //拍照按钮间跳回调
                    case R.id.btn_take_photo:
                        // Taking a photo needs mounted external storage and the CAMERA permission;
                        // without the permission the user is sent to the permission screen
                        // instead.
                        if (isSdcardExisting()) {
                            switch (code) {
                                case CAMERA_REQUEST_CODE1:
                                    // The camera gets the task type code, a slot tag ("_hj", "_zt"
                                    // or "_xj"), the store name and the watermark text.
                                    if (CheckPermissionsUtils.checkPermission(TestTaskSubmitActivity.this, Manifest.permission.CAMERA)) {
                                        Intent intent = new Intent(TestTaskSubmitActivity.this, MyCameraActivity.class);
                                        intent.putExtra("type", tasktype);
                                        intent.putExtra("pos", "_hj");//传入环境缩写
                                        intent.putExtra("storename", storename);//传入门店名
                                        intent.putExtra("watermark", watermark);//传入水印
                                        startActivityForResult(intent, CAMERA_REQUEST_CODE1);
                                    } else {
                                        CheckPermissionsUtils.gotoPermissionAct(TestTaskSubmitActivity.this);
                                    }
                                    break;
                                case CAMERA_REQUEST_CODE2:
                                    if (CheckPermissionsUtils.checkPermission(TestTaskSubmitActivity.this, Manifest.permission.CAMERA)) {

                                        Intent intent = new Intent(TestTaskSubmitActivity.this, MyCameraActivity.class);
                                        intent.putExtra("type", tasktype);
                                        intent.putExtra("pos", "_zt");//传入主体缩写
                                        intent.putExtra("storename", storename);//传入门店名
                                        intent.putExtra("watermark", watermark);//传入水印
                                        startActivityForResult(intent, CAMERA_REQUEST_CODE2);
                                    } else {
                                        CheckPermissionsUtils.gotoPermissionAct(TestTaskSubmitActivity.this);
                                    }
                                    break;
                                case CAMERA_REQUEST_CODE3:
                                    if (CheckPermissionsUtils.checkPermission(TestTaskSubmitActivity.this, Manifest.permission.CAMERA)) {
                                        Intent intent = new Intent(TestTaskSubmitActivity.this, MyCameraActivity.class);
                                        intent.putExtra("type", tasktype);
                                        intent.putExtra("pos", "_xj");//传入细节缩写
                                        intent.putExtra("storename", storename);//传入门店名
                                        intent.putExtra("watermark", watermark);//传入水印
                                        startActivityForResult(intent, CAMERA_REQUEST_CODE3);
                                    } else {
                                        CheckPermissionsUtils.gotoPermissionAct(TestTaskSubmitActivity.this);
                                    }
                                    break;
                            }
                        } else {
                            // The literal 1 is Toast.LENGTH_LONG.
                            Toast.makeText(getApplicationContext(), "请插入sd卡", 1).show();
                        }

                        break;
                    //照片按钮回调
                    case R.id.btn_pick_photo:
                        // The picker gets the order id and the time window; the request code
                        // chosen below tells onActivityResult which slot the picked photo fills.
                        Intent intent1 = new Intent(mContext, SelectPicActivity.class);
                        intent1.putExtra("oid", oid);//传入oid
                        intent1.putExtra("btime",btime);
                        intent1.putExtra("endtime",endtime);
                        switch (code) {
                            case CAMERA_REQUEST_CODE1:
                                startActivityForResult(intent1, IMAGE_REQUEST_CODE1);
                                break;
                            case CAMERA_REQUEST_CODE2:
                                startActivityForResult(intent1, IMAGE_REQUEST_CODE2);
                                break;
                            case CAMERA_REQUEST_CODE3:
                                startActivityForResult(intent1, IMAGE_REQUEST_CODE3);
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
        //设置对话框弹出时的位置
        menuWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        //背景变黑
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the activity window to 70% while the popup is open; onDismiss sets it back to 1.
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);
        //设置对话框关闭事件
        menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });

    }

    /**
     * Re-runs the whole onCreate chain on this instance: layout, views, a new location client,
     * listeners, the cached draft and the coupon request.
     */
    public void refresh() {
        onCreate(null);
    }

    /**
     * Fills or clears a slot from the camera, the picker or the preview screen; each fill stores
     * the path, builds the GPS info string and shows a down-sampled preview.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            // Camera results count only with RESULT_OK; a cancelled camera leaves the slot as it
            // was.
            case CAMERA_REQUEST_CODE1:
                if (resultCode == RESULT_OK) {
                    hjFilePath = data.getStringExtra("path");
                    hjinfo = ImageInfoUtil.getGPSinfo(hjFilePath, x, y);
                    bmhj = optimizeImg(hjFilePath);
                    img_huanjing.setImageBitmap(bmhj);
                }
                break;
            case CAMERA_REQUEST_CODE2:
                if (resultCode == RESULT_OK) {
                    ztFilePath = data.getStringExtra("path");
                    ztinfo = ImageInfoUtil.getGPSinfo(ztFilePath, x, y);
                    bmzt = optimizeImg(ztFilePath);
                    img_zhuti.setImageBitmap(bmzt);
                }
                break;
            case CAMERA_REQUEST_CODE3:
                if (resultCode == RESULT_OK) {
                    xjFilePath = data.getStringExtra("path");
                    xjinfo = ImageInfoUtil.getGPSinfo(xjFilePath, x, y);
                    bmxj = optimizeImg(xjFilePath);
                    img_xijie.setImageBitmap(bmxj);
                }
                break;
            // -1 is RESULT_OK; this picker slot needs both data and that result code.
            case IMAGE_REQUEST_CODE1:
                if (data != null) {
                    if (resultCode == -1) {
                        hjFilePath = data.getStringExtra("path");
                        hjinfo = ImageInfoUtil.getGPSinfo(hjFilePath, x, y);
                        bmhj = optimizeImg(hjFilePath);
                        img_huanjing.setImageBitmap(bmhj);
                        System.out.println("zzzz" + hjinfo);

                    }
                }
                break;
            // The theme and detail picker slots check only that data is present, not the result
            // code.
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
            // Clearing a slot resets its path to "", recycles its preview bitmap and removes the
            // drawable, so the submit check sees the slot as empty.
            case PIC_CODE:
                if (resultCode == 11) {
                    hjFilePath = "";
                    if (bmhj != null) {
                        bmhj.recycle();
                    }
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
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Decodes a preview at one quarter of the width and height: a 4000×3000 photo gives 1000×750,
     * one sixteenth of the pixels. A missing file gives null.
     */
    private Bitmap optimizeImg(String filePath) {
        FileInputStream fis = null;
        Bitmap bitmap = null;
        try {
            fis = new FileInputStream(filePath);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inTempStorage = new byte[100 * 1024];
            // inJustDecodeBounds is set back to false before the decode, so the single decode
            // below returns pixels, not just bounds.
            opts.inJustDecodeBounds = true;
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            opts.inPurgeable = true;
            opts.inSampleSize = 4;
            opts.inJustDecodeBounds = false;
            opts.inInputShareable = true;
            // decodeStream can also return null for a file it cannot read as an image; callers
            // pass the result straight to setImageBitmap.
            bitmap = BitmapFactory
                    .decodeStream(fis, null, opts);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return bitmap;
    }

    /**
     * Posts the uploaded photo URLs, their GPS info, the note, the theme flag and the coupon id;
     * then, right after queuing the request and whatever its outcome, rewrites the cached draft.
     */
    private void submitTask(String hjKey, String ztKey, String xjKey) {

        MobclickAgent.onEvent(mContext, "complere_upload");
        MobclickAgent.onEvent(mContext, "submit");


        // The note is read from the text field here; this is the value sent as report and cached.
        submitnote = submittask_addnotes.getText().toString();
        String s6 = Constants.BASE_IP + "taskFeedback/addTaskFeedback";
        // Info strings missing from a restored draft are computed now; an empty theme or detail
        // path sends "" instead.
        if(hjinfo == null){
            hjinfo = ImageInfoUtil.getGPSinfo(hjFilePath, x, y);
        }
        if (!ztFilePath.equals("")) {
            if (ztinfo == null){
                ztinfo = ImageInfoUtil.getGPSinfo(ztFilePath, x, y);
            }
        } else {
            ztinfo = "";
        }
        if (!xjFilePath.equals("")) {
            if (xjinfo == null){
                xjinfo = ImageInfoUtil.getGPSinfo(xjFilePath, x, y);
            }
        } else {
            xjinfo = "";
        }
        com.okhttp.request.RequestParams params = new com.okhttp.request.RequestParams();
        //Constants.OSS_ENDPOINT这个是阿里云的域名地址
        String OSS = Constants.OSS_ENDPOINT + "/";
        // Each photo URL is the OSS endpoint plus "/" plus the object key, for example endpoint +
        // "/A<timestamp>_123_zt_img.jpg".
        params.put("oid", this.oid);
        // isexist is "0" when the checkbox is checked and "1" otherwise.
        if (this.isfindzhuti.isChecked())
            params.put("isexist", "0");
        else
            params.put("isexist", "1");
        params.put("token", MyApplication.getInstance().getUserInfo().getToken());
        params.put("environmentphotograph", OSS + hjKey);
        params.put("themephotograph", OSS + ztKey);
        params.put("detailsphotograph", OSS + xjKey);
        params.put("environmeninfo", hjinfo);
        params.put("themeinfo", ztinfo);
        params.put("detailsinfo", xjinfo);
        params.put("report", submitnote);
        LogUtils.e("cuoid ===== " + mCouid);
        params.put("cuoid", mCouid);
        // On a success flag the message is shown, every registered activity is closed, and
        // MainPgaeEvent(4, "3,1") is posted through EventBus; a false flag only shows the message.
        CommonOkHttpClient.post(CommonRequest.createPostRequest(s6, params), new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                try {
                    org.json.JSONObject json1 = new org.json.JSONObject(responseObj.toString());
                    if (json1.getBoolean("success")) {
                        String msg = json1.getString("message");
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                        MyApplication.getInstance().finishAllActivity();
                        EventBus.getDefault().post(new MainPgaeEvent(4, "3,1"));
                    } else {
                        String msg = json1.getString("message");
                        Toast.makeText(getApplicationContext(), msg,
                                Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // A network failure re-enables the submit button so the user can try again; a false
            // success flag does not re-enable it.
            @Override
            public void onFailure(Object reasonObj) {
                Toast.makeText(mContext, "任务提交失败,请检查网络或重试~", Toast.LENGTH_SHORT).show();
                System.out.println("aaaa" + reasonObj.toString());
                tv_tasksubmit.setClickable(true);//提交失败重新设为可以点击
                tv_tasksubmit.setBackgroundDrawable(getResources()
                        .getDrawable(R.drawable.ll_window_shape_noborder));

            }

        }));

        //本地缓存---保存信息
        org.json.JSONObject taskinfo = new org.json.JSONObject();
        // The draft written here keeps the paths and note but no info strings, so the next restore
        // recomputes them on submit.
        try {

            if (hjFilePath.equals("")) {
                taskinfo.put("hjpath", "");
            } else {
                taskinfo.put("hjpath", hjFilePath);
            }
            if (ztFilePath.equals("")) {
                taskinfo.put("ztpath", "");
            } else {
                taskinfo.put("ztpath", ztFilePath);
            }
            if (xjFilePath.equals("")) {
                taskinfo.put("xjpath", "");
            } else {
                taskinfo.put("xjpath", xjFilePath);
            }
            taskinfo.put("submitnote", submitnote);
            mCache.put(oid + "taskObject", taskinfo);//该处需要传入oid作为标识，不同任务进行与之对应的缓存
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Parses a degrees-minutes-seconds string into decimal degrees rounded to 6 places;
     * "30°15'36\"" gives 30 + 15/60 + 36/3600 = "30.26". The input must contain °, ' and ", or
     * substring throws.
     */
    public String pointToLatlong(String point) {
        System.out.println("执行了");
        Double du = Double.parseDouble(point.substring(0, point.indexOf("°")).trim());
        Double fen = Double.parseDouble(point.substring(point.indexOf("°") + 1, point.indexOf("'")).trim());
        Double miao = Double
                .parseDouble(point.substring(point.indexOf("'") + 1, point.indexOf("\"")).trim());
        // Minutes are divided by 60 and seconds by 3600; the degree sign is not checked, so a
        // negative degree value still adds positive minutes and seconds.
        Double duStr = du + fen / 60 + miao / 60 / 60;

        BigDecimal b = new BigDecimal(duStr);
        // HALF_UP rounding at 6 decimals.
        duStr = b.setScale(6, BigDecimal.ROUND_HALF_UP).doubleValue();
        return Double.valueOf(duStr).toString();
    }

    /**
     * Splits decimal degrees into whole degrees, minutes and seconds as "d/1,m/1,s/1"; 121.5 gives
     * "121/1,30/1,0/1", and -31.25 gives "-31/1,15/1,0/1".
     */
    private String decimalToDMS(double coord) {
        String output, degrees, minutes, seconds;

        // The fractional part keeps the sign of coord, so the minute and second parts are made
        // positive below while only degrees carry the sign.
        double mod = coord % 1;
        int indDegrees = (int) coord;
        degrees = String.valueOf(indDegrees);

        coord = mod * 60;
        mod = coord % 1;
        int indMinutes = (int) coord;
        if (indMinutes < 0) {
            indMinutes = indMinutes * -1;
        }
        minutes = String.valueOf(indMinutes);

        coord = mod * 60;
        mod = coord % 1;
        int indSeconds = (int) coord;
        if (indSeconds < 0) {
            indSeconds = indSeconds * -1;
        }
        seconds = String.valueOf(indSeconds);
        // Seconds are truncated to whole numbers; 121.50014 gives 0 seconds rather than 0.504.
        output = degrees + "/1," + minutes + "/1," + seconds + "/1";
        return output;
    }

    /**
     * Shows a centered success dialog whose button closes every registered activity and posts the
     * same MainPgaeEvent as a successful submit.
     */
    public void showSuccessWindow() {
        dialogsuccess = new AlertDialog.Builder(this, R.style.MyDialog2).create();
        dialogsuccess.show();
        dialogsuccess.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        Window window = dialogsuccess.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setContentView(R.layout.dialog_tasksubmit_success);
        dialogsuccess.setCanceledOnTouchOutside(false);
        dialogsuccess.setCancelable(true);
        TextView success = (TextView) window.findViewById(R.id.window_tasksubmit_success);

        success.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogsuccess.dismiss();
                MyApplication.getInstance().finishAllActivity();
                EventBus.getDefault().post(new MainPgaeEvent(4, "3,1"));
            }
        });
    }

    /**
     * Recycles the three preview bitmaps and nulls them; a bitmap already recycled when its slot
     * was cleared is recycled again here.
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
        // System.gc() is only a hint to the runtime; the bitmaps are freed by recycle above.
        System.gc();
        System.out.println("onDestroy");

    }

    /**
     * Set by the map layer through activate and cleared by deactivate.
     */
    private LocationSource.OnLocationChangedListener mListener;

    /**
     * LocationSource hook: keeps the map's listener and, only when no client exists, starts a
     * continuous client with a 5-minute interval reporting to this activity.
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        mListener = onLocationChangedListener;
        // setupLocation already assigns mLocationClient in onCreate, so this branch runs only
        // after deactivate has cleared it.
        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听

            mLocationClient.setLocationListener((AMapLocationListener) this);
            //设置为高精度定位模式

            mLocationOption.setOnceLocation(false);
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

            //设置定位参数
            mLocationOption.setInterval(5 * 60 * 1000);
            mLocationClient.setLocationOption(mLocationOption);
            mLocationClient.startLocation();
        }
    }

    /**
     * Stops and destroys the client and drops both references, so a later activate builds a new
     * one.
     */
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
     * Fixes from the activate client arrive here and are ignored.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {

    }

    /**
     * 逆向地址查询，逆转经纬度获取当前地址名称
     *
     * @param latLonPoint
     */
    public void getAddress(final LatLonPoint latLonPoint) {

        //latLonPoint参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
        // Reverse-geocodes within 200 m in the AMap coordinate system; the answer comes back
        // asynchronously to onRegeocodeSearched.
        geocoderSearch.getFromLocationAsyn(query);
    }

    /**
     * Stores the formatted address when the result carries one; any missing part shows a toast
     * instead, whatever rCode says.
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {

        if (result != null && result.getRegeocodeAddress() != null
                && result.getRegeocodeAddress().getFormatAddress() != null) {
            addressName = result.getRegeocodeAddress().getFormatAddress();
            System.out.println("bbbbbbb" + addressName);
        } else {
            ToastUtil.show(this, "照片地理信息获取失败");
        }

    }

    /**
     * Forward geocoding is not requested here, so this callback does nothing.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }
}
