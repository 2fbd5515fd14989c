/*
 * Shows a web page in a JsBridge WebView, adding the user's login data and coordinates to the
 * passed link. The page's scripts call named bridge handlers to share, navigate or close the
 * activity. Share data starts from intent extras, and the page's inviteFriend call can replace it.
 * showShareWindow opens a bottom popup whose buttons call initMedia to share through Umeng, and
 * goCount posts the token to shareclick. A screenshot listener copies each new screenshot into
 * Pictures/XiangPai through CopyFileIntentService, then adds GPS EXIF tags when they are absent
 * and registers the copy with the media store.
 */
package com.calverel.xiangpai.activity;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.View.MyWebViewClient;
import com.calverel.xiangpai.View.ShareWindow;
import com.calverel.xiangpai.base.AliBaseActivity;
import com.calverel.xiangpai.base.BaseActivity;
import com.calverel.xiangpai.base.MyApplication;
import com.calverel.xiangpai.beans.MainPgaeEvent;
import com.calverel.xiangpai.service.CopyFileIntentService;
import com.calverel.xiangpai.service.CopyFileListener;
import com.calverel.xiangpai.service.CopyFileListenerImpl;
import com.calverel.xiangpai.tools.FxcTools;
import com.calverel.xiangpai.utils.DialogUtils;
import com.calverel.xiangpai.utils.ScreenShotListenManager;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.lidroid.xutils.util.LogUtils;
import com.okhttp.CommonOkHttpClient;
import com.okhttp.listener.DisposeDataHandle;
import com.okhttp.listener.DisposeDataListener;
import com.okhttp.request.CommonRequest;
import com.okhttp.request.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * setListener passes this activity as the click listener, so onClick below handles both the back
 * and the share buttons of the banner.
 */
public class BridegeWebViewActivity extends AliBaseActivity implements BaseActivity {
    public ArrayList<String> styles = new ArrayList<>();
    private Context mContext;
    private LinearLayout share_share;
    private RelativeLayout imageview_banner_back;
    private TextView tv_banner_title;
    private ShareWindow menuWindow;
    private BridgeWebView bridgeWebView;
    private String link;//传过来的 链接
    private UMWeb web;
    private ProgressBar progressbar;

    /**
     * Passed to ShareWindow; together with shareurl it decides whether the share button is shown
     * once the page finishes loading.
     */
    private String sharerange;
    /**
     * Address that goCount posts the token to after a share button tap, used only when
     * FxcTools.isHtml accepts it.
     */
    private String shareclick;
    /**
     * Filled first from the intent extra, then replaced by the url field of each inviteFriend
     * bridge call.
     */
    String shareurl; //分享 连接
    String title; //分享title
    String subtitle; //分享 内容

    private ProgressDialog dialog;
    /**
     * Reloads the page at the start of a QQ or QZone share, but for WeChat and WeChat Moments only
     * on a successful result; error and cancel just show a toast.
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
            Log.d("", "onResult: start");
            if(platform == SHARE_MEDIA.QQ || platform == SHARE_MEDIA.QZONE){
                bridgeWebView.reload();
            }
        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("", "onResult: result");
            Toast.makeText(mContext, "邀请成功", Toast.LENGTH_LONG).show();
            if(platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE){
                bridgeWebView.reload();
            }
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Log.d("", "onResult: error");
            Toast.makeText(mContext, "邀请失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Log.d("", "onResult: cancel");
            Toast.makeText(mContext, "取消邀请", Toast.LENGTH_LONG).show();
        }
    };
    /**
     * Started in initView, stopped in onPause and started again in onRestart, so screenshots are
     * only caught while the activity is in the foreground.
     */
    private ScreenShotListenManager mScreenShotListenManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initView must find the views before setListener and initData use them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bridge_webview);
        initView();
        setListener();
        initData();
        initShareConfig();
    }

    /**
     * Runs during onCreate, so the platform keys are set before the user can tap any share button.
     */
    private void initShareConfig() {
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        dialog = new ProgressDialog(this);
    }


    @Override
    public void initView() {
        // Registers this activity with the application so the getTask handler's finishAllActivity
        // call can close it.
        MyApplication.getInstance().addActivity(this);
        mContext = this;
        bridgeWebView = (BridgeWebView) findViewById(R.id.JsBridgeWebView);
        imageview_banner_back = (RelativeLayout) findViewById(R.id.imageview_banner_back);
        share_share = (LinearLayout) findViewById(R.id.share_share);
        tv_banner_title = (TextView) findViewById(R.id.tv_banner_title);
        progressbar = (ProgressBar) findViewById(R.id.web_progressbar);
        //截屏监听
        mScreenShotListenManager = ScreenShotListenManager.newInstance(this);
        // Each detected screenshot path is handed to copyFile, which copies it and tags the copy.
        mScreenShotListenManager.setListener(new ScreenShotListenManager.OnScreenShotListener() {
            @Override
            public void onShot(String imagePath) {
                LogUtils.e("截屏文件:" + imagePath);
                copyFile(imagePath);
            }
        });

        // Listening starts right away; onRestart restarts it after onPause has stopped it.
        if (mScreenShotListenManager != null) {
            mScreenShotListenManager.startListen();
        }

    }

    @Override
    public void setListener() {
        imageview_banner_back.setOnClickListener(this);
        share_share.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Each extra is null when absent; a blank sharerange or shareurl keeps the share button
        // hidden after loading.
        link = getIntent().getStringExtra("link");
        sharerange = getIntent().getStringExtra("sharerange");
        shareclick = getIntent().getStringExtra("shareclick");
        shareurl = getIntent().getStringExtra("shareurl");
        title = getIntent().getStringExtra("title");
        subtitle = getIntent().getStringExtra("introduction");
        Log.d("TAG", "initData: link" + link + "\nsharerange" + sharerange + "\nshareclick" + shareclick + "\nshareurl" + shareurl + "\ntitle" + title + "\nsubtitle" + subtitle);
        String url;
        if (MyApplication.getInstance().getUserInfo().isLogin() == true) {
            url = link + "?token=" + MyApplication.getInstance().getUserInfo().getToken()
                    + "&invitecode=" + MyApplication.getInstance().getUserInfo().getInvitecode()
                    + "&nickname=" + MyApplication.getInstance().getUserInfo().getNickname()
                    + "&lat=" + MyApplication.x + "&lng=" + MyApplication.y;
        } else {
            // A guest gets the fixed token "0" and only the coordinates, with no invite code or
            // nickname.
            url = link + "?token=" + "0" + "&lat=" + MyApplication.x + "&lng=" + MyApplication.y;
            Log.d("TAG", "initData: " + url);
        }

        Log.d("link", link + "\n" + shareclick + "\n" + shareurl + "\n" + title + "\n" + subtitle);

        // Handles bridge messages sent from the page without a registered handler name.
        bridgeWebView.setDefaultHandler(new DefaultHandler());
        bridgeWebView.setWebViewClient(new MyWebViewClient(bridgeWebView));
        // LOAD_NO_CACHE makes each load fetch from the network, including the reloads that
        // shareListener triggers.
        bridgeWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        bridgeWebView.getSettings().setDatabaseEnabled(true);
        // Geolocation permissions granted to pages are kept in the app-private "database"
        // directory.
        final String dir = this.getApplicationContext()
                .getDir("database", Context.MODE_PRIVATE).getPath();
        bridgeWebView.getSettings().setGeolocationDatabasePath(dir);
        //启用DOM存储
        bridgeWebView.getSettings().setDomStorageEnabled(true);

        bridgeWebView.getSettings().setGeolocationEnabled(true);
        bridgeWebView.getSettings().setJavaScriptEnabled(true);//设置webView支持javascript
        bridgeWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(
                    final String origin,
                    final GeolocationPermissions.Callback callback) {
                // Asks the user through DialogUtils with the requesting origin and the callback
                // that records the answer.
                DialogUtils.askGeolocation(BridegeWebViewActivity.this, origin, callback);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page's own title replaces the banner title each time a document reports one.
                tv_banner_title.setText(title);
            }

            // At 100 the bar is hidden and the share button is shown only when both sharerange and
            // shareurl are non-blank. Below 100 the bar is shown only if it is INVISIBLE, so once
            // it is set GONE at 100 a later load keeps it hidden while its progress value still
            // updates.
            public void onProgressChanged(WebView view, int progress) {
                //加载完毕后隐藏本地的progressBar
                if (progress == 100) {
                    progressbar.setVisibility(View.GONE);
                    if (StringUtils.isNotBlank(sharerange) && StringUtils.isNotBlank(shareurl)) {
                        share_share.setVisibility(View.VISIBLE);
                    }
                } else { //否则把进度反馈给progressBar
                    //先判断是否可见 ，false后置true,如果true则不改变(默认开始为false)
                    if (View.INVISIBLE == progressbar.getVisibility()) {
                        progressbar.setVisibility(View.VISIBLE);//后置
                    }
                    progressbar.setProgress(progress);//修改进度值
                }
                super.onProgressChanged(view, progress);
            }
        });
        // Loading proceeds asynchronously, so the handlers registered just below are in place
        // before the page's scripts run.
        bridgeWebView.loadUrl(url);

        // Expects JSON with url, title and subtitle. getString throws on the first missing key, so
        // fields read before it keep their new values and later ones keep their old ones. For
        // example {"url":"u","title":"t"} updates shareurl and title but leaves subtitle
        // unchanged. The window still opens unless one is already showing.
        bridgeWebView.registerHandler("inviteFriend", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                //分享的链接
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    Log.d("", "handler: " + jsonObject);
                    shareurl = jsonObject.getString("url");
                    title = jsonObject.getString("title");
                    subtitle = jsonObject.getString("subtitle");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (menuWindow == null || !menuWindow.isShowing()) {
                    showShareWindow();
                }

            }
        });
        // Opens MenuActivity, then closes every activity registered with the application, this one
        // included.
        bridgeWebView.registerHandler("getTask", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                startActivity(new Intent(mContext, MenuActivity.class));
                MyApplication.getInstance().finishAllActivity();
            }
        });
        // Sends the user to LoginActivity and closes this page so that back does not return to it.
        bridgeWebView.registerHandler("goLogin", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Toast.makeText(mContext, "正在为您跳转登录页面", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(mContext, LoginActivity.class));
                finish();
            }
        });
        // Opens RegisterActivity and closes this page.
        bridgeWebView.registerHandler("gojump", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                startActivity(new Intent(mContext, RegisterActivity.class));
                finish();
            }
        });
        // Posts a MainPgaeEvent with code 10 to subscribers on the default EventBus, then closes
        // this page.
        bridgeWebView.registerHandler("JumpToMain", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                EventBus.getDefault().post(new MainPgaeEvent(10, ""));
                finish();
            }
        });
    }

    /**
     * Each call builds a new ShareWindow and stores it in menuWindow. The activity window is
     * dimmed to 0.7 alpha while the popup shows, and the dismiss listener restores full opacity.
     */
    private void showShareWindow() {
        View layout = new View(mContext);
        menuWindow = new ShareWindow(BridegeWebViewActivity.this, sharerange, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Dismissing first runs the dismiss listener, so the window is back at full
                // opacity before the share UI opens.
                menuWindow.dismiss();
                // Each platform button logs its own analytics event, starts the share, and posts
                // to shareclick only when FxcTools.isHtml accepts it; other views do nothing.
                switch (v.getId()) {
                    case R.id.share_wx:
                        MobclickAgent.onEvent(BridegeWebViewActivity.this, "wechat_friends");
                        initMedia(SHARE_MEDIA.WEIXIN);
                        if (FxcTools.isHtml(shareclick)) {
                            Log.d("", "onResult:share " + shareclick);
                            goCount();
                        }

                        break;
                    case R.id.share_wxcircle:
                        MobclickAgent.onEvent(BridegeWebViewActivity.this, "circle_of_friends");
                        initMedia(SHARE_MEDIA.WEIXIN_CIRCLE);
                        if (FxcTools.isHtml(shareclick)) {
                            Log.d("", "onResult:share " + shareclick);
                            goCount();
                        }
                        break;
                    case R.id.share_qq:
                        MobclickAgent.onEvent(BridegeWebViewActivity.this, "qq_friends");
                        initMedia(SHARE_MEDIA.QQ);
                        if (FxcTools.isHtml(shareclick)) {
                            Log.d("", "onResult:share " + shareclick);
                            goCount();
                        }
                        break;
                    case R.id.share_qzone:
                        MobclickAgent.onEvent(BridegeWebViewActivity.this, "qq_zone");
                        initMedia(SHARE_MEDIA.QZONE);
                        if (FxcTools.isHtml(shareclick)) {
                            Log.d("", "onResult:share " + shareclick);
                            goCount();
                        }
                        break;

                    default:
                        break;
                }
            }
        });
        //软键盘不挡住
        menuWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //显示窗口
        menuWindow.showAtLocation(layout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
        // The dimming is applied after the popup is shown and is reversed only by the dismiss
        // listener set below.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);
        menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
    }


    private void initMedia(SHARE_MEDIA share_media) {
        String targetUrl = shareurl + "?token=" + MyApplication.getInstance().getUserInfo().getToken()
                + "&invitecode=" + MyApplication.getInstance().getUserInfo().getInvitecode()
                + "&nickname=" + MyApplication.getInstance().getUserInfo().getNickname();
        web = new UMWeb(targetUrl);
        web.setTitle(title);//标题
        web.setThumb(new UMImage(this, R.drawable.ic_launcher144));  //缩略图
        web.setDescription(subtitle);//描述
        new ShareAction(this)
                .withText("分享")
                .withMedia(web)
                .setPlatform(share_media)//传入平台
                .setCallback(shareListener)//回调监听器
                .share();
    }

    @Override

    public boolean
    onKeyDown(int keyCode, KeyEvent event) {
        // When the WebView has history the key is consumed; otherwise the activity finishes and
        // the event still goes on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 点返回键看看有没有前一网页
            if (bridgeWebView.canGoBack()) {
                bridgeWebView.goBack();// 返回前一个页面
                return true;
            } else {
                finish();// 如果WebView没有可以返回的页面，关闭页面
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Posts the user's token as the only form field to shareclick. Only a response whose success
     * flag is false produces a toast, showing its message; failures are printed, and exceptions
     * thrown while building or sending the request are swallowed.
     */
    private void goCount() {
        String url = shareclick;
        RequestParams params = new RequestParams();
        params.put("token", MyApplication.getInstance().getUserInfo().getToken());
        try {
            CommonOkHttpClient.post(CommonRequest
                    .createPostRequest(url, params), new DisposeDataHandle(new DisposeDataListener() {
                @Override
                public void onSuccess(Object responseObj) {
                    DialogUtils.closeSmallLoadingDialog();
                    try {
                        JSONObject jsonObject = new JSONObject(responseObj.toString());
                        // getBoolean throws when success is missing or not a boolean; the catch
                        // below then skips the toast.
                        Boolean flag = jsonObject.getBoolean("success");
                        if (!flag) {
                            String message = jsonObject.getString("message");
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Object reasonObj) {
                    System.out.println("aaaa" + reasonObj.toString());
                }

            }));
        } catch (Exception e) {

        }
    }


    @Override
    public void onClick(View v) {
        // The banner back button follows the same rule as the hardware back key: go back in web
        // history first, else finish.
        switch (v.getId()) {
            case R.id.imageview_banner_back:
                if (bridgeWebView.canGoBack()) {

                    bridgeWebView.goBack();// 返回前一个页面
                } else {
                    finish();// 如果WebView没有可以返回的页面，关闭页面
                }
                break;
            case R.id.share_share:
                showShareWindow();
                break;
            default:
                break;
        }
    }


    /**
     * Copies a screenshot to Pictures/XiangPai/ under a name made of a millisecond timestamp
     * (yyyyMMddHHmmssSSS) plus "_ss." and the source extension; e.g. a source ending in ".png"
     * gives a destination ending in "_ss.png". The copy runs in CopyFileIntentService, and the
     * callback set beforehand tags the copy and registers it.
     */
    private void copyFile(String path) {
        String picpath = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES).getAbsolutePath();
        final String PICFILEPATH = picpath + "/XiangPai/";

        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale
                .getDefault());
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault());
        File pathfile = new File(PICFILEPATH);
        // mkdir creates only the last directory level, so the public Pictures directory must
        // already exist.
        if (!pathfile.exists()) {         //判断目录是否存在
            pathfile.mkdir();           //创建目录
        }
        // Takes everything after the last dot; a path with no dot gives lastIndexOf -1, so the
        // whole path becomes the extension.
        String format = path.substring(path.lastIndexOf(".") + 1);

        //new file's path
        final String PATH = PICFILEPATH + sdf.format(new Date()) + "_ss."
                + format;
        LogUtils.e("新文件：" + PATH);

        // The callback is stored through a static setter before the service starts, so it is in
        // place when the copy finishes.
        CopyFileListenerImpl.setCallBack(new CopyFileListener() {
            @Override
            public void OnSuccess(final String path) {
                LogUtils.e("复制文件：" + path);
                File picFile = new File(path);
                // EXIF is written only when the copied path is non-empty and the file exists;
                // media registration below runs either way.
                if (!TextUtils.isEmpty(path) && picFile.exists()) {

                    try {
                        ExifInterface mExifInterface = new ExifInterface(path);
                        //if is null write position info to pic
                        if (TextUtils.isEmpty(mExifInterface.getAttribute(mExifInterface
                                .TAG_GPS_LATITUDE))) {
                            LogUtils.e("写入位置信息");
                            // These two values are only logged; the setAttribute calls below
                            // compute them again.
                            String latDouble = decimalToDMS(MyApplication.getInstance().x);
                            String lngDouble = decimalToDMS(MyApplication.getInstance().y);
                            LogUtils.e("经度：" + latDouble + "维度：" + lngDouble + "时间：" + simpleDateFormat
                                    .format(new Date()));

                            mExifInterface.setAttribute(mExifInterface.TAG_GPS_LATITUDE,
                                    decimalToDMS(MyApplication.getInstance().x));
                            // The reference comes from the sign, so exactly 0 gives "S" for
                            // latitude and "W" for longitude.
                            mExifInterface.setAttribute(mExifInterface
                                    .TAG_GPS_LATITUDE_REF, MyApplication.getInstance().x > 0 ? "N" :
                                    "S");
                            mExifInterface.setAttribute(mExifInterface.TAG_GPS_LONGITUDE, decimalToDMS
                                    (MyApplication.getInstance().y));
                            mExifInterface.setAttribute(mExifInterface.TAG_GPS_LONGITUDE_REF,
                                    MyApplication.getInstance().y > 0 ? "E" : "W");
                            mExifInterface.setAttribute(mExifInterface
                                    .TAG_DATETIME, simpleDateFormat.format(new Date()));

                            // Rewrites the file with the new tags; an IOException here is only
                            // logged and the copy stays untagged.
                            mExifInterface.saveAttributes();

                        }
                    } catch (IOException e) {
                        LogUtils.e("写入 图片信息 失败");
                        e.printStackTrace();
                    }

                }

                // From KitKat on, the file is inserted into the media store by path with the MIME
                // type image/jpeg; older versions ask the media scanner to scan the file through a
                // broadcast.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, new File(path)
                            .getAbsolutePath());
                    values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
                    getContentResolver().insert(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                } else {
                    Intent intent2 = new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(new File(path));
                    intent2.setData(uri);
                    sendBroadcast(intent2);
                }
            }

            @Override
            public void OnFail() {
                LogUtils.e("copy 失败");
            }
        });

        //多线程 复制文件
        Intent intent = new Intent(this, CopyFileIntentService.class);
        // The service reads these two extras as the source and destination of the copy.
        intent.putExtra("srcPath", path);
        intent.putExtra("destPath", PATH);
        startService(intent);
    }

    /**
     * Builds an EXIF rational DMS string by truncating each part. For example, 31.2304 gives
     * degrees 31 and a remainder of .2304; .2304*60 = 13.824 gives 13 minutes; .824*60 = 49.44
     * gives 49 seconds, so the result is "31/1,13/1,49/1". For -31.2304, Java's % keeps the sign,
     * so the degrees stay "-31" while minutes and seconds are made positive, giving
     * "-31/1,13/1,49/1".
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


    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.e("onpause");
        // Stops screenshot detection while the activity is not in the foreground.
        if (mScreenShotListenManager != null) {
            mScreenShotListenManager.stopListen();
        }
    }

    @Override
    protected void onRestart() {
        // onRestart is used instead of onResume because the first start already happens in
        // initView; this covers each return after onStop.
        super.onRestart();
        LogUtils.e("onRestart");
        if (mScreenShotListenManager != null) {
            mScreenShotListenManager.startListen();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
