/*
 * Shows the user agreement from a web address inside a WebView, with a progress bar that follows
 * loading and a bundled error page when loading fails. onCreate binds the views, attaches click
 * handling, then configures and loads the WebView. The agree button returns RESULT_OK to the
 * caller and closes the screen. The back area closes it without setting a result. An intent extra
 * "isShowAgree" equal to "hide" makes the agree button invisible.
 */
package com.calverel.xiangpai.activity;

import android.content.Intent;
import android.os.Bundle;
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

import java.io.FileNotFoundException;
import java.io.InputStream;

import org.textmining.text.extraction.WordExtractor;

public class AgreementActivity extends AliBaseActivity implements BaseActivity{

    private RelativeLayout agreement_back;
    private TextView text_agreement;
    /**
     * Asset file name that readWord opens.
     */
    private static String ASSETS_NAME = "Agreeement.doc";
    private TextView tv_agree;
    private WebView agree_webView;
    private ProgressBar progressbar;
    /**
     * Intent extra read once in initView; "hide" makes the agree button INVISIBLE, so it keeps its
     * space in the layout.
     */
    private String isShowAgree;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_agreement);
        super.onCreate(savedInstanceState);
        initView();
        setListener();
        initData();
    }

    @Override
    public void initView() {
        MyApplication.getInstance().addActivity(this);
        // Views must be bound here before setListener and initData, which both use them.
        agreement_back=((RelativeLayout)findViewById(R.id.agreement_back));
        tv_agree= (TextView) findViewById(R.id.tv_agree);
        agree_webView= (WebView) findViewById(R.id.agree_webView);
        progressbar= (ProgressBar) findViewById(R.id.web_progressbar);
        isShowAgree = getIntent().getStringExtra("isShowAgree");
        if (isShowAgree.equals("hide")){
            tv_agree.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * Opens the .doc asset and returns its plain text as extracted by WordExtractor, or null when
     * the asset is missing or extraction throws.
     */
    public String readWord() {
        try {
            InputStream is = getAssets().open(ASSETS_NAME);
            WordExtractor extractor = new WordExtractor();

            return extractor.extractText(is);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void setListener() {
        // Both views send clicks to this activity's onClick, which picks the action by view id.
        agreement_back.setOnClickListener(this);
        tv_agree.setOnClickListener(this);
    }


    @Override
    public void initData() {
        MobclickAgent.onEvent(this, "user_agreement");
        // 加载需要显示的网页
        agree_webView.loadUrl(Constants.BASE_WEB_URL_OLD + "user_protocol.html");
        // 启用支持javascript
        WebSettings settings = agree_webView.getSettings();
        // JavaScript is on for the loaded page; wide viewport plus overview mode fit the page to
        // the screen width when it first loads.
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        agree_webView.setVerticalScrollBarEnabled(false);
        agree_webView.requestFocus();
        agree_webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {

            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is removed from the layout; below 100 an invisible bar is shown
                // and given the current percentage.
                if (newProgress == 100) {
                    progressbar.setVisibility(View.GONE);
                } else {
                    if (View.INVISIBLE == progressbar.getVisibility()) {
                        progressbar.setVisibility(View.VISIBLE);
                    }
                    progressbar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        // 设置Web视图
        agree_webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Followed links are loaded into this same WebView.
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int i, String s, String s1) {
                super.onReceivedError(view, i, s, s1);
                // On a load error the view switches to error.html from the app's assets.
                view.loadUrl("file:///android_asset/error.html");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.agreement_back:
                // Closing without setResult leaves the caller with RESULT_CANCELED.
                finish();
                break;
            case R.id.tv_agree:
                Intent intent=new Intent();
                // The intent carries no extras, so the caller learns that the user agreed only
                // from RESULT_OK.
                setResult(RESULT_OK,intent);
                finish();
                break;
        }

    }
}
