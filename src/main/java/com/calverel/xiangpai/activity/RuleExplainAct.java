/*
 * Shows the card-rule explanation page by loading Constants.BASE_WEB_URL_OLD plus
 * "cardExplain.html" into a WebView. ButterKnife fills the WebView and back-button fields and
 * routes the back-button tap to back(), which finishes the activity. The web settings enable
 * JavaScript, zoom, wide-viewport single-column layout and a fixed 100% text size.
 */
package com.calverel.xiangpai.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.base.Constants;
import com.calverel.xiangpai.base.MyApplication;

/**
 * 卡规则说明页
 */
public class RuleExplainAct extends AppCompatActivity {

    @BindView(R.id.wv_rule)
    WebView mWvRule;
    @BindView(R.id.rl_ruleBack)
    RelativeLayout mRlRuleBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rule_explain);
        // Must come after setContentView, because binding looks up wv_rule and rl_ruleBack in the
        // window that the layout just filled.
        ButterKnife.bind(this);
        MyApplication.getInstance().addActivity(RuleExplainAct.this);
        mWvRule.loadUrl(Constants.BASE_WEB_URL_OLD+"cardExplain.html"); //加载规则说明页面
        //声明WebSettings子类
        WebSettings webSettings = mWvRule.getSettings();
        //启用JavaScript
        webSettings.setJavaScriptEnabled(true);

        webSettings.setSupportZoom(true);    //设置可以支持缩放
        webSettings.setUseWideViewPort(true);    //扩大比例的缩放
        // Together with setUseWideViewPort and setLoadWithOverviewMode, this fits the page to the
        // screen width in a single column.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        mWvRule.setVerticalScrollBarEnabled(false);//取消滚动条
        // Pins text scaling at 100% so the system font-size setting does not enlarge the page
        // text.
        webSettings.setTextZoom(100); //设置网页字体大小（不受系统设置影响）
    }

    @OnClick(R.id.rl_ruleBack)
    public void back(){
        this.finish();
    }
}
