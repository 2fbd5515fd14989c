/*
 * Shows a tutorial page, given by the "h5link" extra, in a WebView with a header bar, a progress
 * bar and a fullscreen mode for HTML5 video. When the page asks to show a custom view, the chrome
 * client moves it into the fl_wv frame, hides the WebView and title bar, and switches to landscape
 * fullscreen. onHideCustomView undoes each of those steps, and nVideoView records which state is
 * active so that the back key and hideCustomView can leave fullscreen first. A separate VideoView
 * is started from a play button and reset when playback completes. The WebView is paused, resumed
 * and destroyed along with the activity.
 */
package com.calverel.xiangpai.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.base.AliBaseActivity;
import com.calverel.xiangpai.base.BaseActivity;
import com.calverel.xiangpai.base.MyApplication;
import com.calverel.xiangpai.beans.RefreshCourseEvent;
import com.calverel.xiangpai.utils.DialogUtils;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

public class CourseDetailActivity extends AliBaseActivity implements BaseActivity {

    private RelativeLayout coursedetail_back;
    private LinearLayout ll_share;
    private LinearLayout ll_like;

    private ImageView img_play;

    private WebView webView;
    private ProgressBar progressbar;

    private String courseTitle;

    private String link;


    private TextView person;
    private TextView course_title;
    private TextView tv_title;
    private TextView tv_content;

    private ImageView preview;
    private VideoView videoView;
    /**
     * Kept as a field so hideCustomView can call the same client's onHideCustomView outside of a
     * WebView callback.
     */
    private WebChromeClient mWebChromeClient;

    /* 是否已经打开web标题标志 */
    private boolean mOnReceivedTitle = false;
    /**
     * Callback from onShowCustomView, called on hide to tell the WebView its custom view has been
     * dismissed.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Non-null exactly while a custom view is shown fullscreen; this is the flag that inCustomView
     * and both chrome callbacks test.
     */
    private View nVideoView = null;        //全屏标志
    private LinearLayout mLl_content;
    private RelativeLayout rlTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coursedetail);
        initView();
        setListener();
        initData();
    }

    @Override
    public void initView() {
        MyApplication.getInstance().addActivity(this);
        coursedetail_back = (RelativeLayout) findViewById(R.id.coursedetail_back);
        ll_share = (LinearLayout) findViewById(R.id.ll_share);
        ll_like = (LinearLayout) findViewById(R.id.ll_like);
        person = (TextView) findViewById(R.id.person);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_content = (TextView) findViewById(R.id.tv_content);
        course_title = (TextView) findViewById(R.id.course_title);
        webView = (WebView) findViewById(R.id.webView);
        img_play = (ImageView) findViewById(R.id.img_play);
        preview = (ImageView) findViewById(R.id.preview);
        videoView = (VideoView) findViewById(R.id.videoView);
        progressbar = (ProgressBar) findViewById(R.id.web_progressbar);

        mLl_content = (LinearLayout) findViewById(R.id.ll_content);
        // mLayout is declared further down; it is the container that holds the fullscreen custom
        // view.
        mLayout = (FrameLayout) findViewById(R.id.fl_wv);
        rlTitle = (RelativeLayout) findViewById(R.id.rl_title);
    }

    @Override
    public void setListener() {
        coursedetail_back.setOnClickListener(this);
        ll_share.setOnClickListener(this);
        ll_like.setOnClickListener(this);
        img_play.setOnClickListener(this);
    }

    @Override
    public void initData() {

         MobclickAgent.onEvent(this,"view_tutorials");

        Intent intent = getIntent();
        courseTitle = intent.getStringExtra("title");
        // The "title" extra must be present, or equals throws here. Opening the course with this
        // exact title posts a RefreshCourseEvent to EventBus subscribers.
        if (courseTitle.equals("饷拍教程")) {
            EventBus.getDefault().post(new RefreshCourseEvent());
        }
        link = intent.getStringExtra("h5link");
        Log.d("link", link);


        mWebChromeClient = new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin,
                                                           final GeolocationPermissions.Callback callback) {
                DialogUtils.askGeolocation(CourseDetailActivity.this, origin, callback);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                LogUtils.e("title  --->" + title);
                // Only the first title received clears course_title; later titles are only logged.
                if (!mOnReceivedTitle) {
                    course_title.setText("");
                    mOnReceivedTitle = true;
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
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

            // 全屏播放配置
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
                // Only one custom view at a time: if one is already shown, the new one is
                // dismissed at once through its own callback and the current state is kept.
                if (nVideoView != null) {
                    callback.onCustomViewHidden();
                    return;
                }
                nVideoView = view;
                nVideoView.setVisibility(View.VISIBLE);
                customViewCallback = callback;
                webView.setVisibility(View.GONE);
                mLayout.addView(nVideoView);
                mLayout.setVisibility(View.VISIBLE);
                mLayout.bringToFront();
                // Landscape and the fullscreen window flag are undone in onHideCustomView; the
                // title bar is hidden so the video fills the screen.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//横屏
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                rlTitle.setVisibility(View.GONE);
            }

            @Override
            public void onHideCustomView() {
                Log.e("-------", "" + (nVideoView == null));
                // Returns early when nothing is shown, so a second call, for example from
                // hideCustomView after the WebView already hid it, changes nothing.
                if (nVideoView == null)
                    return;
                webView.setVisibility(View.VISIBLE);
                nVideoView.setVisibility(View.GONE);
                mLayout.removeView(nVideoView);
                nVideoView = null;
                mLayout.setVisibility(View.GONE);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                WindowManager.LayoutParams attrs = getWindow().getAttributes();
                // Clears FLAG_FULLSCREEN by editing the window attributes, then also clears
                // FLAG_LAYOUT_NO_LIMITS.
                attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().setAttributes(attrs);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                // This is reached only when nVideoView was non-null, so customViewCallback was
                // already stored by onShowCustomView.
                customViewCallback.onCustomViewHidden();
                rlTitle.setVisibility(View.VISIBLE);
            }
        };
        webView.setWebChromeClient(mWebChromeClient);


        // Loads the link before the settings below are applied; all of them are set within this
        // same call.
        webView.loadUrl(link);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setVerticalScrollBarEnabled(false);

        //支持字体缩放
        webView.getSettings().setTextZoom(100);


        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Keeps each clicked link inside this WebView, then returns the superclass result.
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }

            //加载失败
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Replaces the failed page with the bundled error page.
                view.loadUrl("file:///android_asset/error.html");

            }

        });

    }

    /**
     * 视频播放完成的回调
     */
    class MyPlayerOnCompletionListener implements MediaPlayer.OnCompletionListener {

        @Override
        public void onCompletion(MediaPlayer mp) {
            // Brings back the play button and preview image that the img_play click hid, then
            // shows a short toast.
            img_play.setVisibility(View.VISIBLE);
            preview.setVisibility(View.VISIBLE);
            Toast.makeText(CourseDetailActivity.this, "播放完毕", Toast.LENGTH_SHORT).show();

        }
    }


    //获取视频缩略图
    public Bitmap getVideoThumbnail(String uri) {

        // uri goes to setDataSource(String), and getFrameAtTime() with no argument returns a frame
        // the retriever chooses. Any failure is printed and the method returns null.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(uri);
            return retriever.getFrameAtTime();
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        } finally {
            // release() runs whether or not a frame was read; an exception from it is printed and
            // does not replace the frame already being returned.
            try {
                retriever.release();
            } catch (RuntimeException | java.io.IOException ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    // ----------------wenview重写返回键的功能-----------------------------------------------
    public boolean inCustomView() {
        return (nVideoView != null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first leaves fullscreen video and consumes the key; with no custom view it
            // finishes the activity.
            if (inCustomView()) {
                hideCustomView();
                return true;
            } else {
                finish();
            }
        }
        // Every other key returns false without calling super, so the default handling is skipped
        // for all keys here.
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.coursedetail_back:
                finish();
                break;
            case R.id.ll_like:
                Toast.makeText(this, "收藏", Toast.LENGTH_SHORT).show();
                break;
            case R.id.ll_share:
                Toast.makeText(this, "分享", Toast.LENGTH_SHORT).show();
                break;
            case R.id.img_play:
                // Hides the button and preview so the VideoView is visible, then starts playback.
                img_play.setVisibility(View.GONE);
                preview.setVisibility(View.GONE);
                videoView.start();
                break;
            default:
                break;
        }
    }

    private FrameLayout mLayout;

    public void hideCustomView() {
        // Goes through the chrome client so the view, flags and callback are restored in one
        // place. 1 is the value of SCREEN_ORIENTATION_PORTRAIT, repeating what onHideCustomView
        // already set.
        mWebChromeClient.onHideCustomView();
        setRequestedOrientation(1);//竖屏
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the WebView with the activity; onPause below pauses it the same way.
        webView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Detaches the WebView from mLl_content before destroy(), so the view is not destroyed
        // while it is still in the layout.
        mLl_content.removeView(webView);
        webView.destroy();
    }

}
