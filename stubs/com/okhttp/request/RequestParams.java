// Stand-in for the in-house "common OkHttp" wrapper (com.okhttp): the form fields of a request,
// kept in the order they were put.
package com.okhttp.request;

import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {

    /** Read by CommonRequest; a null value means "no value" and is left out of the form. */
    final Map<String, String> urlParams = new LinkedHashMap<>();

    public void put(String key, String value) {
        urlParams.put(key, value);
    }

    public void put(String key, Object value) {
        put(key, value == null ? null : String.valueOf(value));
    }
}
