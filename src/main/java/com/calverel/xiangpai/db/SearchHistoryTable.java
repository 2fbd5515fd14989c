/*
 * Stores search history strings in t_search_record, one row per entry with an auto-incremented id.
 * Static methods read all entries newest first, update an entry by id, delete by text or delete
 * everything. Instance methods check whether a text is already stored and insert a new one.
 * Database handles come from the base class; when no handle is available, the methods return an
 * empty list or false, or skip the insert.
 */
package com.calverel.xiangpai.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

public class SearchHistoryTable extends DBBaseTable {

    public static final String SEARCH_TABLE_NAME = "t_search_record";

    public static final String COL_RECORDID = "search_id";
    public static final String COL_DATA = "data";

    public SearchHistoryTable(Context context) {
        super(context);
        this.setResContext(context);
    }

    public static void createTable(SQLiteDatabase db) {
        try {
            // The id column is autoincrement, so ids grow with each insert and are not reused
            // after deletes; the data column rejects null.
            String sql = String.format("CREATE TABLE %s ( "
                            + "%s integer primary key autoincrement NOT NULL, "
                            + "%s text NOT NULL "
                            + ");",
                    SEARCH_TABLE_NAME, COL_RECORDID, COL_DATA);

            Log.d("Log", "BookItemDB::CreateTable sql = " + sql);
            if (db != null) {
                Log.d("createTable", "createTable: 1");
                db.execSQL(sql);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static ArrayList<SearchItemItem> getAllSingleRecords () {
        SQLiteDatabase db = getResReadableDatabase();
        ArrayList<SearchItemItem> list = new ArrayList<>();
        if (db != null) {

            // Sorting by id in descending order lists the newest entries first: ids 1, 2, 3 come
            // back as 3, 2, 1.
            String sqlstr = String.format("SELECT * FROM %s order by %s desc",
                    SEARCH_TABLE_NAME, COL_RECORDID);

            Cursor c = db.rawQuery(sqlstr, null);
            if (c != null) {
                // On an empty result moveToFirst fails and isAfterLast is already true, so the
                // loop is skipped and an empty list is returned.
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    // The integer id is read as a string to fit the item's String field.
                    String redordid = c.getString(c.getColumnIndex(COL_RECORDID));
                    String data = c.getString(c.getColumnIndex(COL_DATA));

                    SearchItemItem u = new SearchItemItem(redordid, data);

                    Log.d("getAllSingleRecords", "getAllSingleRecords: "+u.getData());
                    list.add(u);

                    c.moveToNext();
                }

                c.close();
            }
        }

        return list;
    }

    public static boolean updateRecord(String recordid, String data) {
        boolean res = false;
        SQLiteDatabase db = getResWritableDatabase();
        Log.d("TaskCachesTable", "updateRecord:"+data);
        if (db != null) {
            ContentValues values = new ContentValues();
            values.put(COL_DATA, data);
            String whereClause = String.format("%s = ?", COL_RECORDID);
            String[] whereArgs = new String[1];
            whereArgs[0] = recordid;
            // Returns true when at least one row with that id had its text replaced; an unknown id
            // yields false.
            int n = db.update(SEARCH_TABLE_NAME, values, whereClause, whereArgs);
            if (n > 0) {
                res = true;
            }
        }
        return res;
    }

    public static boolean deleteASingleRecord (String data) {
        boolean res = false;
        SQLiteDatabase db = getResWritableDatabase();

        if (db != null) {
            // Matches on the stored text, not the id, so every row holding that exact text is
            // removed: two rows with "abc" are both deleted.
            int i = db.delete(SEARCH_TABLE_NAME, COL_DATA+" = ?", new String[]{String.valueOf(data)});
            if (i > 0) {
                res = true;
            }
        }

        return res;
    }

    public static boolean deleteAllSingleRecord () {
        boolean res = false;
        SQLiteDatabase db = getResWritableDatabase();

        if (db != null) {
            // A null where clause removes all rows; the result is true only when the delete
            // reports more than zero rows, so an empty table gives false.
            int i = db.delete(SEARCH_TABLE_NAME, null, null);
            if (i > 0) {
                res = true;
            }
        }

        return res;
    }

    public boolean isItemExist (String data) {
        boolean res = false;
        SQLiteDatabase db = getResReadableDatabase();

        if (db != null) {
            String sqlstr = String.format("SELECT * FROM %s where %s  = ?",
                    SEARCH_TABLE_NAME, COL_DATA);

            Cursor c = db.rawQuery(sqlstr, new String[]{String.valueOf(data)});

            // One matching row is enough, and the first match makes the method return true at
            // once.
            if (c.moveToFirst() == true) { //如果cursor返回不为空
                res = true;
                return res;
            } else {//如果cursor返回为空
                res = false;
            }
            c.close();
        }

        return res;
    }

    public void insertSingleRecord (SearchItemItem item) {
        if (item == null) {
            return;
        }

        SQLiteDatabase db = getResWritableDatabase();
        Log.d("TaskCachesTable", "insertSingleRecord:"+item.getData());

        if (db != null) {
            Log.d("TaskCachesTable", "insertSingleRecord: 2");
            ContentValues values = new ContentValues();
            // Only the text is written; the item's id is ignored and SQLite assigns the next one.
            // Nothing here checks for duplicates, so isItemExist is the way to avoid storing the
            // same text twice.
            values.put(COL_DATA, item.getData());

            db.insert(SEARCH_TABLE_NAME, null, values);
        }
    }
}
