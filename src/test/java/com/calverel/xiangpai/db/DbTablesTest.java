/*
 * Exercises the app's local database tables: the upload queue, search history and task drafts.
 * Before each test the shared database helper is re-fetched for the test's new app folder. Several
 * checks read back through a second table instance or a static query, which shows the rows live in
 * the database and not in the table object.
 */
package com.calverel.xiangpai.db;

import android.content.Context;

import com.calverel.xiangpai.bean.UploadItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DbTablesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void freshDatabase() {
        // the helper is a process-wide singleton; each test has a new app folder
        CalverelDBHelper.reGetSharedInstance(context);
    }

    @Test
    public void uploadQueueKeepsFilesPerOrder() {
        UploadItemTable table = new UploadItemTable(context);
        // The constructor's first argument is the order id used by getOIDRecords. The third is the
        // upload URL, and the last is the type.
        table.insertSingleRecord(new UploadItem("o1", "/sd/a/p1.jpg", "m/o1/p1.jpg", "{}", "0"));
        table.insertSingleRecord(new UploadItem("o1", "/sd/a/r1.mp3", "m/o1/r1.mp3", "", "1"));
        table.insertSingleRecord(new UploadItem("o2", "/sd/a/p2.jpg", "m/o2/p2.jpg", "", "0"));

        // Only o1's two rows come back, in the order they were inserted; o2's row is left out.
        ArrayList<UploadItem> items = table.getOIDRecords("o1");
        assertEquals(2, items.size());
        assertEquals("m/o1/p1.jpg", items.get(0).getUploadurl());
        assertEquals("1", items.get(1).getType());
        assertTrue(table.isItemExist("o2", "/sd/a/p2.jpg"));
        assertTrue(table.isupload("o1", "m/o1/r1.mp3"));
        // isItemExist matches on both order id and path: p1.jpg exists, but only under o1.
        assertFalse(new UploadItemTable(context).isItemExist("o2", "/sd/a/p1.jpg"));
    }

    @Test
    public void searchHistoryListsNewestFirstAndForgets() {
        SearchHistoryTable table = new SearchHistoryTable(context);
        table.insertSingleRecord(new SearchItemItem("", "饮料"));
        table.insertSingleRecord(new SearchItemItem("", "牛奶"));

        // A static query over the whole table that lists the later insert, 牛奶, first.
        ArrayList<SearchItemItem> items = SearchHistoryTable.getAllSingleRecords();
        assertEquals("牛奶", items.get(0).getData());
        assertTrue(table.isItemExist("饮料"));

        // Deletes by search text. Afterwards one row is left and a new instance no longer finds
        // the deleted text.
        SearchHistoryTable.deleteASingleRecord("饮料");
        assertFalse(new SearchHistoryTable(context).isItemExist("饮料"));
        assertEquals(1, SearchHistoryTable.getAllSingleRecords().size());
    }

    @Test
    public void moduleDraftIsFoundByOrderAndModule() {
        TaskCachesTable table = new TaskCachesTable(context);
        // The key joins the order id and the module number with a comma, and the same key finds
        // the draft again.
        table.insertSingleRecord(new TaskCacheItem("", "o1,3", "{\"done\":1}"));
        assertTrue(table.isItemExist("o1,3"));
        assertEquals("{\"done\":1}", new TaskCachesTable(context).getSingleRecord("o1,3").getData());
    }
}
