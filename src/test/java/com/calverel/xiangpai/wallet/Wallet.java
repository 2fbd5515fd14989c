package com.calverel.xiangpai.wallet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calverel.xiangpai.Backend;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * What the wallet tests share: the logged-in seeded user, filling and tapping views of a screen
 * or dialog, the screen a screen opened, rows of a list and of the stand-in's tables.
 */
final class Wallet {

    private Wallet() {
    }

    /** Resets the stand-in and logs in as user 1 (certified, password 123456, balance 268.5, two accounts). */
    static void user1() {
        Backend.reset();
        Backend.loginAs(Backend.USER1_PHONE, Backend.USER1_TOKEN);
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void type(Dialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The intent the activity started last, which must open the given screen. */
    static Intent started(Activity from, Class<? extends Activity> type) {
        return Backend.started(from, type);
    }

    /** The screen the activity started last, started with the intent it was sent. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        return Backend.next(from, type);
    }

    /** The view of the list's row (0 is the first entry), once the list shows that many. */
    static View row(PullToRefreshListView list, int index) {
        ListView listView = list.getRefreshableView();
        Backend.waitFor(() -> listView.getAdapter() != null && listView.getAdapter().getCount() > index + 1);
        listView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        listView.layout(0, 0, 480, 2000);
        return listView.getChildAt(index + listView.getHeaderViewsCount() - listView.getFirstVisiblePosition());
    }

    /** Text of the row's view. */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The stand-in's row of the table whose field holds the value, or null. */
    static JSONObject stored(String table, String field, Object value) {
        for (Object o : Backend.state().getJSONArray(table)) {
            JSONObject row = (JSONObject) o;
            if (String.valueOf(value).equals(String.valueOf(row.get(field)))) {
                return row;
            }
        }
        return null;
    }

    static JSONObject storedUser(String phone) {
        return stored("users", "userphone", phone);
    }

    /** The SMS code the stand-in issued to the phone, once it has. */
    static String sentCode(String phone) {
        Backend.waitFor(() -> stored("codes", "userphone", phone) != null);
        return stored("codes", "userphone", phone).getString("code");
    }
}
