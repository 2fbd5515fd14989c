// Stand-in for JsBridge: handles one message from the page; function answers it.
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
