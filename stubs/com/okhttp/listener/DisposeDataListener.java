// Stand-in for the in-house "common OkHttp" wrapper (com.okhttp): result callbacks, both called on
// the Android main thread.
package com.okhttp.listener;

public interface DisposeDataListener {

    /** responseObj is the response body text (for a download: the file path). */
    void onSuccess(Object responseObj);

    /** reasonObj is the IOException of a network error or a non-2xx response. */
    void onFailure(Object reasonObj);
}
