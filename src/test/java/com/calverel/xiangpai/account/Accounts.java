package com.calverel.xiangpai.account;

import android.app.Activity;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calverel.xiangpai.Backend;

/**
 * What the account tests share: filling a field, the SMS code the stand-in last issued, the stand-in's rows.
 */
final class Accounts {

    private Accounts() {
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Lets the main looper run for a moment, so that an answer to a call, had one been made, would arrive. */
    static void settle() {
        // The deadline is fixed here. waitFor keeps draining the looper until 300 ms have passed.
        long until = System.currentTimeMillis() + 300;
        Backend.waitFor(() -> System.currentTimeMillis() > until);
    }

    /** The SMS code the stand-in issued to the phone, once it has. */
    static String sentCode(String phone) {
        // The code is only readable from the server's codes table once the request has landed
        // there.
        Backend.waitFor(() -> row("codes", "userphone", phone) != null);
        return row("codes", "userphone", phone).getString("code");
    }

    /** A well-formed code that is not the given one. */
    static String wrongCode(String code) {
        // Two fixed values, so the result always differs from the given code and stays well
        // formed.
        return code.equals("111111") ? "222222" : "111111";
    }

    /** The first row of the stand-in's table whose field has this value, or null. */
    static JSONObject row(String table, String field, Object value) {
        for (Object o : Backend.state().getJSONArray(table)) {
            JSONObject row = (JSONObject) o;
            // Compared as strings, so a JSON number matches a string value, for example 1 and "1".
            if (String.valueOf(value).equals(String.valueOf(row.get(field)))) {
                return row;
            }
        }
        return null;
    }
}
