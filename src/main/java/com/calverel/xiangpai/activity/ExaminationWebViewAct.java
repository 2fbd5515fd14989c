/*
 * Shows a web exam page inside the activity. onCreate finds the views, wires the back button and
 * then loads the page, in that order, because initData writes to the views that initView looks up.
 * The page URL and the title come from the starting intent. A RefreshCourseEvent is posted on
 * EventBus as soon as loading starts, not when the exam is finished.
 */
package com.calverel.xiangpai.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.base.AliBaseActivity;
import com.calverel.xiangpai.base.BaseActivity;
import com.calverel.xiangpai.base.MyApplication;
import com.calverel.xiangpai.beans.RefreshCourseEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * The exam page of a training step ("link"), titled by the step type ("type"); opening it tells
 * the study progress list to reload, since the server counts the step as taken.
 */
public class ExaminationWebViewAct extends AliBaseActivity implements BaseActivity {

    private RelativeLayout rl_back;
    private TextView tv_title;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_examination_webview);
        initView();
        setListener();
        initData();
    }

    @Override
    public void initView() {
        // Adds the screen to MyApplication's list of activities before any view is looked up.
        MyApplication.getInstance().addActivity(this);
        rl_back = findViewById(R.id.rl_back);
        tv_title = findViewById(R.id.tv_title);
        webView = findViewById(R.id.webView);
    }

    @Override
    public void setListener() {
        // The activity is its own click listener, and onClick below closes it on the back row.
        rl_back.setOnClickListener(this);
    }

    @Override
    public void initData() {
        tv_title.setText(getIntent().getStringExtra("type"));
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Text zoom is fixed at 100 percent, so the page's text is drawn at the size the page
        // sets.
        settings.setTextZoom(100);
        // Links of the exam stay in this view.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("link"));
        // Posted right after loadUrl is called, before the page has loaded, so subscribers reload
        // the progress list at once.
        EventBus.getDefault().post(new RefreshCourseEvent());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_back) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is released after the activity's own teardown.
        webView.destroy();
    }
}
