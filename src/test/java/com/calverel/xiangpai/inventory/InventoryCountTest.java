/*
 * Walks the stock-take screens, chaining each one to the next through the click helper. That
 * helper performs a click and builds whatever activity the click started, from its own intent.
 * Counted lines live in the panku SQLite database, so before each test the tables are created in
 * that test's app folder. Lists are read by idling the main looper and letting the ListView lay
 * out its rows. The tests cover naming zones, entering numbers and amounts, deleting a record, the
 * per-zone list, the per-SKU summary, and the expired-goods screen under a comma-decimal locale.
 */
package com.calverel.xiangpai.inventory;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.panku.activity.GuoqiActivity;
import com.calverel.xiangpai.panku.base.PankuDBHelper;
import com.calverel.xiangpai.panku.database.ProductDbHelper;
import com.calverel.xiangpai.panku.database.SingleRecordDBTable;
import com.calverel.xiangpai.panku.inventory_counter.CountActivity;
import com.calverel.xiangpai.panku.inventory_counter.InventoryListActivity;
import com.calverel.xiangpai.panku.inventory_counter.NamedWhareHouseActivity;
import com.calverel.xiangpai.panku.inventory_counter.NewWhareHouseActivity;
import com.calverel.xiangpai.panku.inventory_counter.SummaryActivity;
import com.calverel.xiangpai.panku.inventory_counter.WhareHouseListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The stock-take a template task opens (module type 5): zones, counted lines, zone list, summary.
 * The OK button is left out: after ModuleBean.setRecordData it writes the module's lists through
 * ModuleBean.setMapListPaths and friends, which open the ObjectBox store (no native library here).
 */
@RunWith(RobolectricTestRunner.class)
public class InventoryCountTest {

    /**
     * Order id sent as "oid" to every screen and used to query zone records straight from the
     * table.
     */
    private static final String OID = "o1001";
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void freshDatabases() {
        // PankuDBHelper is a process-wide singleton while each test has a new app folder, so a
        // second helper makes the tables in this test's folder (the first call sets its context)
        PankuDBHelper.getSharedInstance(context);
        // getWritableDatabase on a new file makes SQLiteOpenHelper create the tables; the
        // connection is closed at once because only the tables are needed.
        new PankuDBHelper(context, PankuDBHelper.DATABASE_NAME, null, PankuDBHelper.DATABASE_VERSION)
                .getWritableDatabase().close();
    }

    @Test
    public void twoZonesAreCountedListedAndSummedBySku() {
        // The title comes from the "nam" extra set in openFromTemplateTask.
        NewWhareHouseActivity task = openFromTemplateTask();
        assertEquals("货品清点", text(task, R.id.title));

        CountActivity zone1 = nameZone(click(task, R.id.new_wharehouse), "1");
        assertEquals("当前库位（1）", text(zone1, R.id.title));
        // Typing a known number fills name and spec at once, before any save.
        enter(zone1, "100001", "2");
        assertEquals("可口可乐", text(zone1, R.id.name));
        assertEquals("330ml*24", text(zone1, R.id.standard));
        click(zone1, R.id.save);
        // Save clears the number field, ready for the next line.
        assertEquals("", text(zone1, R.id.numberid));
        enter(zone1, "100002", "3.5");
        // The second line is never saved with the save button, yet the list shows two rows, so
        // complete also keeps the pending entry.
        InventoryListActivity list1 = (InventoryListActivity) click(zone1, R.id.complete);
        assertEquals("盘库记录（1）", text(list1, R.id.title));
        assertEquals(2, rows(list1).size());

        // gonext leads back to zone naming, and opening zone 2's count screen finishes zone 1's.
        CountActivity zone2 = nameZone(click(list1, R.id.gonext), "2");
        assertTrue(zone1.isFinishing());
        enter(zone2, "100001", "4");
        InventoryListActivity list2 = (InventoryListActivity) click(zone2, R.id.complete);
        // Zone 2's list shows only its own line, 100001.
        assertEquals("100001", text(rows(list2).get(0), R.id.id));

        // The task screen's complete opens the zone list, in the order the zones were named: 1,
        // then 2.
        WhareHouseListActivity zones = (WhareHouseListActivity) click(task, R.id.complete);
        List<View> zoneRows = rows(zones);
        assertEquals(2, zoneRows.size());
        assertEquals("1", text(zoneRows.get(0), R.id.number));
        assertEquals("2", text(zoneRows.get(1), R.id.number));

        // The summary sums per SKU across zones: 100001 counted 2 in zone 1 and 4 in zone 2 gives
        // "6.00" with two decimals, while 100002, counted once, shows its amount as entered,
        // "3.5".
        SummaryActivity summary = (SummaryActivity) click(zones, R.id.list);
        List<View> lines = rows(summary);
        assertEquals(2, lines.size());
        assertEquals("可口可乐", text(lines.get(0), R.id.name));
        assertEquals("100001", text(lines.get(0), R.id.id));
        assertEquals("6.00", text(lines.get(0), R.id.count));
        assertEquals("100002", text(lines.get(1), R.id.id));
        assertEquals("3.5", text(lines.get(1), R.id.count));
    }

    @Test
    public void badZonesNumbersAndAmountsAreRefused() {
        Activity named = click(openFromTemplateTask(), R.id.new_wharehouse);
        // Pairs of zone name and expected toast: an empty name, and 51, which lies outside 1 to
        // 50.
        String[][] refused = {{"", "请输入正确的仓库名"}, {"51", "请输入编号为1-50的仓库名"}};
        for (String[] zone : refused) {
            ((EditText) named.findViewById(R.id.name)).setText(zone[0]);
            named.findViewById(R.id.sure).performClick();
            assertEquals(zone[1], ShadowToast.getTextOfLatestToast());
            // A refused name starts no count screen.
            assertNull(shadowOf(named).getNextStartedActivity());
        }

        CountActivity zone = nameZone(named, "3");
        zone.findViewById(R.id.save).performClick();
        assertEquals("请输入编号", ShadowToast.getTextOfLatestToast());
        enter(zone, "100001", "");
        zone.findViewById(R.id.save).performClick();
        assertEquals("请输入数量", ShadowToast.getTextOfLatestToast());
        // An unknown number saves nothing: the name field shows the invalid-number text, and zone
        // 3 has no rows in the table.
        enter(zone, "999999", "5");
        zone.findViewById(R.id.save).performClick();
        assertEquals("编号无效，请重新输入", text(zone, R.id.name));
        assertEquals(0, SingleRecordDBTable.getZoneRecords(OID, "3").size());
    }

    @Test
    public void deletingARecordUpdatesTheZoneList() {
        CountActivity zone = nameZone(click(openFromTemplateTask(), R.id.new_wharehouse), "1");
        enter(zone, "100001", "2");
        click(zone, R.id.save);
        enter(zone, "100002", "1");
        InventoryListActivity list = (InventoryListActivity) click(zone, R.id.complete);

        // Delete asks for confirmation in an AlertDialog; only the positive button removes the
        // row, from both the list and the table.
        rows(list).get(0).findViewById(R.id.delete).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认删除此条记录？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        List<View> left = rows(list);
        assertEquals(1, left.size());
        assertEquals("100002", text(left.get(0), R.id.id));
        assertEquals(1, SingleRecordDBTable.getZoneRecords(OID, "1").size());
    }

    @Test
    public void expiredGoodsAreSavedWhereACommaIsTheDecimalMarkAndAMissingUnitIsNamed() {
        // Seeds one product, P0007, whose secUnit is empty; the unit change at the end depends on
        // that.
        new ProductDbHelper(context).replaceDataFromJson("{\"data\":{\"result\":[{\"id\":7,\"pcode\":\"P0007\","
                + "\"pname\":\"纯牛奶\",\"specs\":\"250ml\",\"boxPrice\":\"60\",\"secUnit\":\"\"}]}}");
        Intent intent = new Intent(context, GuoqiActivity.class).putExtra("oid", OID).putExtra("housename", "1");
        Activity expired = Robolectric.buildActivity(GuoqiActivity.class, intent).setup().get();
        Locale locale = Locale.getDefault();
        // Under the German locale numbers format with a decimal comma, and the save must still
        // succeed; the finally block restores the default so later tests are unaffected.
        Locale.setDefault(Locale.GERMANY);
        try {
            enter(expired, "P0007", "2.5");
            expired.findViewById(R.id.save).performClick();
            assertEquals("数据保存成功", ShadowToast.getTextOfLatestToast());
        } finally {
            Locale.setDefault(locale);
        }

        ((RadioButton) expired.findViewById(R.id.radioButton2)).setChecked(true);
        ((EditText) expired.findViewById(R.id.newCount)).setText("24");
        expired.findViewById(R.id.change).performClick();
        // Changing the count through radioButton2 needs a middle unit, which P0007 lacks, so the
        // change is refused with a toast.
        assertEquals("该商品没有中间单位", ShadowToast.getTextOfLatestToast());
    }

    /** Starts the stock-take with the extras TemplateTaskActiviy puts for an inventory module. */
    private NewWhareHouseActivity openFromTemplateTask() {
        // The extras the stock-take reads: module id 4, order id, an empty unit array, the title,
        // the module JSON with type 5, and not a preview.
        Intent intent = new Intent(context, NewWhareHouseActivity.class)
                .putExtra("id", 4).putExtra("oid", OID).putExtra("unit", "[]")
                .putExtra("nam", "货品清点").putExtra("json", "{\"type\":\"5\",\"name\":\"货品清点\"}")
                .putExtra("isPreview", false);
        return Robolectric.buildActivity(NewWhareHouseActivity.class, intent).setup().get();
    }

    private CountActivity nameZone(Activity named, String zone) {
        ((EditText) named.findViewById(R.id.name)).setText(zone);
        // Confirming the name starts the count screen, which is returned already built.
        return (CountActivity) click(named, R.id.sure);
    }

    private void enter(Activity count, String number, String amount) {
        ((EditText) count.findViewById(R.id.numberid)).setText(number);
        ((EditText) count.findViewById(R.id.count)).setText(amount);
    }

    /** Clicks the view and opens the screen it starts, if any. */
    private Activity click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // getNextStartedActivity consumes the intent, so a later click only sees intents started
        // after this one; null means the click opened nothing.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        return (Activity) Robolectric.buildActivity(classOf(next), next).setup().get();
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Activity> classOf(Intent intent) {
        try {
            // The started screen's class is loaded by name; an unknown name fails the test.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The rows the screen's list shows. */
    private List<View> rows(Activity activity) {
        // Idling first applies adapter updates the screen posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        ListView listView = null;
        // The list, zone-list and summary screens each use one of these ids; whichever this screen
        // has is read.
        for (int id : new int[]{R.id.uplistView, R.id.wharehouselistView, R.id.summarylistView}) {
            if (activity.findViewById(id) != null) {
                listView = activity.findViewById(id);
            }
        }
        // populateItems lays out the adapter's items as child views, so getChildAt returns the
        // visible rows.
        shadowOf(listView).populateItems();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < listView.getChildCount(); i++) {
            rows.add(listView.getChildAt(i));
        }
        return rows;
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
