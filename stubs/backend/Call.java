// Part of the stand-in for the app's server: one API call, i.e. its form fields (body and query
// string together) and the state it works on.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

final class Call {

    final Store store;
    private final Map<String, String> params;

    Call(Store store, Map<String, String> params) {
        this.store = store;
        this.params = params;
    }

    /** The field as sent, or null when it was not sent. */
    String param(String name) {
        return params.get(name);
    }

    /** The field, or null when it is missing, blank or the text "null" (a stringified null). */
    String value(String name) {
        String v = params.get(name);
        if (v == null) {
            return null;
        }
        v = v.trim();
        return v.isEmpty() || v.equals("null") ? null : v;
    }

    /** The first of the given fields that has a value (for callers that name a field differently). */
    String valueOf(String... names) {
        for (String name : names) {
            String v = value(name);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    String value(String name, String fallback) {
        String v = value(name);
        return v == null ? fallback : v;
    }

    int intValue(String name, int fallback) {
        String v = value(name);
        if (v == null) {
            return fallback;
        }
        try {
            return (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** The field as a number, or null when missing or not a number. */
    Double number(String name) {
        String v = value(name);
        if (v == null) {
            return null;
        }
        try {
            return Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The logged-in user named by the token field, or null. */
    JSONObject user() {
        return store.userByToken(value("token"));
    }
}
