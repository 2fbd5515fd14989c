// Stand-in for the in-house "common OkHttp" wrapper (com.okhttp): builds the requests that
// CommonOkHttpClient runs.
package com.okhttp.request;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

public class CommonRequest {

    private final Request request;

    private CommonRequest(Request request) {
        this.request = request;
    }

    public Request getRequest() {
        return request;
    }

    /** A form-urlencoded POST with one field per put key; keys whose value is null are left out. */
    public static CommonRequest createPostRequest(String url, RequestParams params) {
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.urlParams.entrySet()) {
                if (entry.getValue() != null) {
                    body.add(entry.getKey(), entry.getValue());
                }
            }
        }
        return new CommonRequest(new Request.Builder().url(url).post(body.build()).build());
    }

    public static CommonRequest createDownLoadRequest(String url) {
        return new CommonRequest(new Request.Builder().url(url).get().build());
    }
}
