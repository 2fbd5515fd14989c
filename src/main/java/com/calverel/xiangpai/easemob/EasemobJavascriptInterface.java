/*
 * Gives a WebView's JavaScript three calls: show a short toast, close the hosting activity, and
 * fetch the chat client's access token.
 */
package com.calverel.xiangpai.easemob;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.calverel.xiangpai.R;
import com.hyphenate.chat.ChatClient;

@SuppressLint("JavascriptInterface")
public class EasemobJavascriptInterface {
    private Context mContext;
    public EasemobJavascriptInterface(Context context) {
        this.mContext = context;
    }

    @JavascriptInterface
    public void showToast(String content) {
        Toast.makeText(mContext, content, Toast.LENGTH_SHORT).show();
    }

    @JavascriptInterface
    public void closeWindow() {
        // Only an Activity can be finished; any other context makes this a no-op. Passing 0 as
        // enter animation means none, paired with the close animation on exit.
        if(mContext instanceof Activity) {
            ((Activity) mContext).finish();
            ((Activity) mContext).overridePendingTransition(0, R.anim.em_activity_close);
        }
    }

    @JavascriptInterface
    public String imToken() {
        return ChatClient.getInstance().accessToken();
    }

}
