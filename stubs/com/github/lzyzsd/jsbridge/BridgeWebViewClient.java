// Stand-in for JsBridge's BridgeWebViewClient: the WebViewClient a BridgeWebView's own clients
// extend. With no bridge injected, it behaves as a plain WebViewClient.
package com.github.lzyzsd.jsbridge;

import android.webkit.WebViewClient;

public class BridgeWebViewClient extends WebViewClient {

    /**
     * The view is ignored; JsBridge's client uses it to inject its bridge script.
     */
    public BridgeWebViewClient(BridgeWebView webView) {
    }
}
