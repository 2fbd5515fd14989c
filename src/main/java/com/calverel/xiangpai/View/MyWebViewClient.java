package com.calverel.xiangpai.View;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;

/**
 * The client of the bridged web pages: links open inside the page's own web view.
 */
public class MyWebViewClient extends BridgeWebViewClient {

    public MyWebViewClient(BridgeWebView webView) {
        // All behaviour comes from BridgeWebViewClient, bound to this web view.
        super(webView);
    }
}
