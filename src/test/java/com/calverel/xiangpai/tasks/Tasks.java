package com.calverel.xiangpai.tasks;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calverel.xiangpai.Backend;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * What the task tests share: a screen that hosts a tab fragment as the main screen does, tapping
 * and reading views of screens, dialogs and list rows, pulling a list for its next page, the
 * screen a screen opened, and rows of the stand-in's tables.
 */
final class Tasks {

    private Tasks() {
    }

    /** Resets the stand-in and logs in as user 1 (orders 1001..1009 in every state). */
    static void user1() {
        // Resetting first means the login applies to the fresh state.
        Backend.reset();
        Backend.loginAs(Backend.USER1_PHONE, Backend.USER1_TOKEN);
    }

    /** A screen showing the fragment in its content, added as MenuActivity adds its tabs. */
    static ActivityController<FragmentActivity> host(Fragment fragment) {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitAllowingStateLoss();
        // The commit runs asynchronously; callers look up ids only after the fragment's view
        // exists.
        Backend.waitFor(() -> fragment.getView() != null);
        return host;
    }

    static void click(View parent, int id) {
        parent.findViewById(id).performClick();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits until the list holds that many entries. */
    static void waitForCount(PullToRefreshListView list, int entries) {
        Backend.waitFor(() -> Backend.count(list) == entries);
    }

    /** The view of the list's row (0 is the first entry), laid out. */
    static View row(PullToRefreshListView list, int index) {
        ListView listView = list.getRefreshableView();
        Backend.waitFor(() -> Backend.count(list) > index);
        // Selection positions count header views, so the entry index is shifted by them.
        listView.setSelection(index + listView.getHeaderViewsCount());
        // Measuring and laying out makes the list create row views around the selected position.
        layout(listView);
        // Children are counted from the first visible position: entry 7 with one header and
        // position 5 first visible is child 3.
        return listView.getChildAt(index + listView.getHeaderViewsCount() - listView.getFirstVisiblePosition());
    }

    /** Scrolls the list to its end and pulls it up, as a user asks for the next page. */
    static void pullUp(PullToRefreshListView list) {
        ListView listView = list.getRefreshableView();
        // The adapter count includes header and footer views, so this selects the very end.
        listView.setSelection(listView.getAdapter().getCount() - 1);
        layout(list);
        long now = SystemClock.uptimeMillis();
        // A 600-pixel upward drag (y 700 to 100 within 100 ms) inside the 800-high layout, taken
        // as a pull for more while the list is at its end.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 700, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    private static void layout(View view) {
        // A fixed 480x800 size keeps row positions independent of the emulated screen.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    /** The intent the activity started last, which must open the given screen. */
    static Intent started(Activity from, Class<? extends Activity> type) {
        return Backend.started(from, type);
    }

    /** The screen started with the extras (name, value, ...) the app sends it. */
    static <T extends Activity> T open(Class<T> type, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        // Extras come in name, value pairs; an odd count throws on the last name.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The screen the activity started last, started with the intent it was sent. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        return Backend.next(from, type);
    }

    /** The stand-in's row of the table whose field holds the value, or null. */
    static JSONObject stored(String table, String field, Object value) {
        for (Object o : Backend.state().getJSONArray(table)) {
            JSONObject row = (JSONObject) o;
            // Compares string forms, so 110 matches both a stored 110 and "110"; the first
            // matching row is returned.
            if (String.valueOf(value).equals(String.valueOf(row.get(field)))) {
                return row;
            }
        }
        return null;
    }
}
