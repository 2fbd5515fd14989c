// Stand-in for JsBridge: the handler for page messages with no registered name; it ignores them.
package com.github.lzyzsd.jsbridge;

public class DefaultHandler implements BridgeHandler {

    /**
     * Sends no answer, while JsBridge's DefaultHandler calls back with a fixed reply.
     */
    @Override
    public void handler(String data, CallBackFunction function) {
    }
}
