// Stand-in for the in-house "common OkHttp" wrapper (com.okhttp): download callbacks, called on the
// Android main thread.
package com.okhttp.listener;

public interface DisposeDownloadListener extends DisposeDataListener {

    /** Percent of the body written so far (0-100); only reported when the length is known. */
    void onProgress(int percent);
}
