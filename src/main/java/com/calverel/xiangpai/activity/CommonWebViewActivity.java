/*
 * Shows one help or information page from the old web base URL in a WebView. The page is picked by
 * the first two characters of the "tasktype" intent extra, and most choices also log an analytics
 * event. onCreate runs initView, setListener and initData in that order, because the listeners and
 * initData use the views found in initView. The chrome client copies each page title into the
 * header and drives the progress bar. The web client keeps link navigation inside the WebView and
 * swaps failed loads for a bundled error page, and Back walks the WebView history before closing
 * the activity.
 */
package com.calverel.xiangpai.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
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
import com.calverel.xiangpai.base.Constants;
import com.calverel.xiangpai.base.MyApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CommonWebViewActivity extends AliBaseActivity implements BaseActivity {

    private WebView common_webView;
    private RelativeLayout common_back;
    private TextView common_title;
    private String link;
    private ProgressBar common_progressbar;
    private Context context;
    /**
     * The full "tasktype" extra; ttype holds only its first two characters, which pick the page.
     */
    private String type;
    private String ttype;

    private Context mContext;

    private List<String> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_webview);
        initView();
        setListener();
        initData();
    }

    @Override
    public void initView() {
        // mContext and context both point at this activity; mContext is the one used for analytics
        // events.
        mContext = this;
        MyApplication.getInstance().addActivity(this);
        common_webView = (WebView) findViewById(R.id.common_webView);
        common_back = (RelativeLayout) findViewById(R.id.common_back);
        common_title = (TextView) findViewById(R.id.common_title);
        common_progressbar = (ProgressBar) findViewById(R.id.common_progressbar);
        context = this;
    }

    @Override
    public void setListener() {
        common_back.setOnClickListener(this);

    }

    @Override
    public void initData() {

        type = getIntent().getStringExtra("tasktype");
        // The extra must be present and at least two characters long, or getStringExtra/substring
        // throws here. Only the prefix matters: for example, "任务说明" gives "任务", logs
        // "view_task_rules" and loads task_rule.html.
        ttype = type.substring(0, 2);
        // An unmatched prefix falls to default, which loads nothing but still configures the
        // WebView below.
        switch (ttype) {
            case "多图":
                // Several prefixes share the "task_rule" event and task_rule.html; they differ
                // only in which cases log the event.
                MobclickAgent.onEvent(mContext, "task_rule");
                common_webView.loadUrl(Constants.BASE_WEB_URL_OLD + "task_rule.html");
                break;
            case "通用":
                common_webView.loadUrl(Constants.BASE_WEB_URL_OLD + "display_currency.html");
                break;
            case "冷风":
                common_webView.loadUrl(Constants.BASE_WEB_URL_OLD + "display_fridges.html");
                break;
            case "非货":
                common_webView.loadUrl(Constants.BASE_WEB_URL_OLD + "display_no_goods.html");
                break;
            case "包柱":
                MobclickAgent.onEvent(mContext, "task_rule");
                common_webView.loadUrl(Constants.BASE_WEB_URL_OLD + "display_column.html");
                break;
            case "收银":
                MobclickAgent.onEvent(mContext, "task_rule");
                common_webView.loadUrl(Constants.BASE_WEB_URL_OLD + "display_cashier.html");
                break;
            case "拍摄":
                common_webView.loadUrl(Constants.BASE_WEB_URL_OLD + "shooting_standard.html");
                break;
            case "审核":
                common_webView.loadUrl(Constants.BASE_WEB_URL_OLD + "examine.html");
                break;
            case "端架":
                MobclickAgent.onEvent(mContext, "task_rule");
                common_webView.loadUrl(Constants.BASE_WEB_URL_OLD + "display_both_ends.html");
                break;
            case "货架":
                MobclickAgent.onEvent(mContext, "task_rule");
                common_webView.loadUrl(Constants.BASE_WEB_URL_OLD + "display_goods.html");
                break;
            case "堆头":
                MobclickAgent.onEvent(mContext, "task_rule");
                common_webView.loadUrl(Constants.BASE_WEB_URL_OLD + "display_heap.html");
                break;
            case "促销":
                MobclickAgent.onEvent(mContext, "task_rule");
                common_webView.loadUrl(Constants.BASE_WEB_URL_OLD + "display_sales_ass.html");
                break;
            case "三方":
                MobclickAgent.onEvent(mContext, "task_rule");
                common_webView.loadUrl(Constants.BASE_WEB_URL_OLD + "task_rule.html");
                break;
            case "陈列":
                MobclickAgent.onEvent(mContext, "task_rule");
                common_webView.loadUrl(Constants.BASE_WEB_URL_OLD + "task_rule.html");
                break;
            case "完美":
                MobclickAgent.onEvent(mContext, "task_rule");
                common_webView.loadUrl(Constants.BASE_WEB_URL_OLD + "task_rule.html");
                break;
            case "深度":
                MobclickAgent.onEvent(mContext, "task_rule");
                common_webView.loadUrl(Constants.BASE_WEB_URL_OLD + "task_rule.html");
                break;
            case "问卷":
                MobclickAgent.onEvent(mContext, "task_rule");
                common_webView.loadUrl(Constants.BASE_WEB_URL_OLD + "task_rule.html");
                break;
            case "任务":
                MobclickAgent.onEvent(mContext, "view_task_rules");
                common_webView.loadUrl(Constants.BASE_WEB_URL_OLD + "task_rule.html");
                break;
            case "提现":
                MobclickAgent.onEvent(mContext, "view_and_present_instructions");
                common_webView.loadUrl(Constants.BASE_WEB_URL_OLD + "examine.html");
                break;
            case "隐私":
                common_webView.loadUrl(Constants.BASE_WEB_URL_OLD + "privacy.html");
                break;
            case "版权":
                MobclickAgent.onEvent(mContext, "copyright_information");
                common_webView.loadUrl(Constants.BASE_WEB_URL_OLD + "copyright.html");
                break;
            case "安全":
                MobclickAgent.onEvent(mContext, "view_security_instructions");
                common_webView.loadUrl(Constants.BASE_WEB_URL_OLD + "privacy.html");
                break;
            case "关于":
                MobclickAgent.onEvent(mContext, "about_us");
                common_webView.loadUrl(Constants.BASE_WEB_URL_OLD + "about_us.html");
                break;
            case "隐私政策":
                common_webView.loadUrl(Constants.BASE_WEB_URL_OLD + "private.html");
                break;
            default:
                break;
        }

        // JavaScript on and zoom allowed; the wide viewport with overview mode fits the page to
        // the screen width. The cache mode makes every visit fetch the page from the network
        // instead of the cache.
        common_webView.getSettings().setJavaScriptEnabled(true);
        common_webView.getSettings().setSupportZoom(true);
        common_webView.getSettings().setUseWideViewPort(true);
        common_webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        common_webView.getSettings().setLoadWithOverviewMode(true);
        common_webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        common_webView.setVerticalScrollBarEnabled(false);

        common_webView.requestFocus();

        common_webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                String s = title;
                // Worked case: extra "安全说明" has prefix "安全", so privacy.html is loaded with the
                // "view_security_instructions" event. This check then replaces whatever title that
                // page reports with "安全说明". Every other type shows the page's own title.
                if (CommonWebViewActivity.this.type.equals("安全说明")) {
                    s = "安全说明";
                }
                common_title.setText(s);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden with GONE; below 100 a bar that is INVISIBLE is made
                // visible, and the bar is set to the current percentage.
                if (newProgress == 100) {
                    common_progressbar.setVisibility(View.GONE);
                } else {
                    if (View.INVISIBLE == common_progressbar.getVisibility()) {
                        common_progressbar.setVisibility(View.VISIBLE);
                    }
                    common_progressbar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        common_webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads each clicked link in this same WebView instead of handing it to another
                // app, then returns the superclass result.
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }

            //加载失败
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Replaces the failed page with the bundled asset page, so the header then shows
                // that page's title through onReceivedTitle.
                view.loadUrl("file:///android_asset/error.html");
            }

        });

    }


    //重写返回键的功能
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back steps through the WebView's history first and consumes the key; with no history
        // left it finishes the activity and still passes the key to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (common_webView.canGoBack()) {
                common_webView.goBack();
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_back:
                finish();
                break;
            // Reloads whatever page the WebView currently shows.
            case R.id.tv_banner_refresh:
                common_webView.reload();
                break;
        }
    }

}
