/*
 * Shows a web page passed in by the starting Intent inside a WebView, with a title bar, back and
 * refresh controls and a progress bar. onCreate inflates the layout and then calls initView,
 * setListener and initData in that order, because the listeners and the page load both need the
 * views that initView finds. initData builds the final URL from the "link" and "tasknumber" extras
 * and loads it. It also installs a chrome client that copies the page title and progress into the
 * header, and a view client that keeps navigation inside the WebView and shows a bundled error
 * page on failure.
 */
package com.calverel.xiangpai.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.base.AliBaseActivity;
import com.calverel.xiangpai.base.BaseActivity;
import com.calverel.xiangpai.base.MyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner的详情webview
 */

public class WebViewActivity extends AliBaseActivity implements BaseActivity{

    /**
     * Final URL after initData has attached the task number.
     */
    private String link;


    private WebView banner_webView;

    private RelativeLayout imageview_banner_back;
    private TextView tv_banner_refresh;
    private TextView tv_banner_title;
    private Context context;

    private List<String> list = new ArrayList<>();
    private ProgressBar progressbar;

    /**
     * Task number from the Intent, added to the link either as a uid query parameter or as a raw
     * suffix.
     */
    private String tasknumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_banner_webview);
        initView();
        setListener();
        initData();
    }

    @Override
    public void initView() {
        MyApplication.getInstance().addActivity(this);
        banner_webView = (WebView) findViewById(R.id.banner_webView);
        imageview_banner_back = (RelativeLayout) findViewById(R.id.imageview_banner_back);
        tv_banner_refresh = (TextView) findViewById(R.id.tv_banner_refresh);
        // The refresh control starts hidden, so its branch in onClick only runs if something makes
        // it visible again.
        tv_banner_refresh.setVisibility(View.INVISIBLE);
        tv_banner_title = (TextView) findViewById(R.id.tv_banner_title);
        progressbar = (ProgressBar) findViewById(R.id.web_progressbar);
        context = this;

    }

    @Override
    public void setListener() {
        imageview_banner_back.setOnClickListener(this);
        tv_banner_refresh.setOnClickListener(this);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        tasknumber = intent.getStringExtra("tasknumber");



        link = intent.getStringExtra("link");
        // For this host the task number goes in as a uid parameter, so "page?a=1" with task "T1"
        // becomes "page?a=1&uid=T1", and "page" becomes "page?uid=T1".
        if (link.contains("www.partner-site.example")){
            Log.d("", "initData: contain");
            // 添加uid参数
            if (link.contains("?")){
                link = link + "&uid=" + tasknumber;
            }else{
                link = link + "?uid=" +tasknumber;
            }
        }else{
            Log.d("", "initData: notcontain");
            // Any other link gets the task number added with no separator, so "detail/" plus "T1"
            // gives "detail/T1"; such links must already end where the number belongs.
            link = link + tasknumber;
        }

        String linkurl = link;
        Log.d("linkurl",linkurl);
        banner_webView.loadUrl(link);   //要加载的地址
        //开启JavaScript和DOM storage
        banner_webView.getSettings().setJavaScriptEnabled(true);
        banner_webView.getSettings().setDomStorageEnabled(true);
        //设置支持缩放
        banner_webView.getSettings().setSupportZoom(true);

        WebSettings webSettings = banner_webView.getSettings();

        //设置此属性，可任意比例缩放。
        webSettings.setUseWideViewPort(true);
        //不缩放
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        /**是否启用宽视图窗口（也就是HTML正常大小也能看清楚全部）*/
        webSettings.setLoadWithOverviewMode(true);
        // Pages are always fetched from the network rather than from the WebView cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //关闭垂直滚动条
        banner_webView.setVerticalScrollBarEnabled(false);

        // 获取焦点
        banner_webView.requestFocus();


        banner_webView.setWebChromeClient(new WebChromeClient(){

            @Override
            public void onReceivedTitle(WebView view, String title) {

                Log.d("TAG", "onReceivedTitle: "+title);
                super.onReceivedTitle(view, title);

                tv_banner_title.setText(title);






            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                // At 100 the bar is removed from the layout with GONE.
                if (newProgress == 100) {  //当进度滚动到100%的时候

                    progressbar.setVisibility(View.GONE); //加载完网页进度条消失

                }

                else {  //未加载完

                    // Only INVISIBLE is turned back to VISIBLE, so after a finished load has set
                    // GONE, later loads still update the progress value but the bar stays hidden.
                    if (View.INVISIBLE == progressbar.getVisibility()){  //如果
                        // 进度条是不可见的

                        progressbar.setVisibility(View.VISIBLE); //变为可见的

                    }

                    progressbar.setProgress(newProgress);
                }

                super.onProgressChanged(view, newProgress);
            }
        });
        banner_webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads the clicked URL in this same WebView instead of passing it to an outside
                // browser.
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Replaces the failed page with the error page bundled in the app's assets.
                view.loadUrl("file:///android_asset/error.html");
            }

        });
    }

    @Override
    public void onClick(View v) {
        // Back closes the activity, and refresh reloads the current page in place.
        switch (v.getId()){
            case R.id.imageview_banner_back:

                finish();
                break;

            case R.id.tv_banner_refresh:
                banner_webView.reload();
                break;
        }
    }
}
