// Stand-in for the in-house "common OkHttp" wrapper (com.okhttp): ties a listener to a request and,
// for a download, the file the body is written to.
package com.okhttp.listener;

public class DisposeDataHandle {

    private final DisposeDataListener listener;
    private final String filePath;

    public DisposeDataHandle(DisposeDataListener listener) {
        this.listener = listener;
        this.filePath = null;
    }

    public DisposeDataHandle(DisposeDownloadListener listener, String filePath) {
        this.listener = listener;
        this.filePath = filePath;
    }

    public DisposeDataListener getListener() {
        return listener;
    }

    public String getFilePath() {
        return filePath;
    }
}
