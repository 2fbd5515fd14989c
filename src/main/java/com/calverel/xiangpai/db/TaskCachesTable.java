/*
 * Caches one data string per tidid in t_cache_record. Rows are found by tidid, not by the
 * auto-incremented record id. updateRecord rewrites the row that matches an old tidid with a new
 * tidid and new data, getSingleRecord and isItemExist look up a tidid, insertSingleRecord adds a
 * row, and getAllSingleRecords returns every row. Database handles come from the base class; when
 * none is available, the methods return an empty list, false or null, or skip the write.
 */
package com.calverel.xiangpai.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

public class TaskCachesTable extends DBBaseTable {

    public static final String UPLOAD_TABLE_NAME = "t_cache_record";

    public static final String COL_RECORDID = "record_id";
    public static final String COL_TIDID = "tidid";
    public static final String COL_DATA = "data";

    public TaskCachesTable(Context context) {
        super(context);
        this.setResContext(context);
    }

    public static void createTable(SQLiteDatabase db) {
        try {
            // Both tidid and data are NOT NULL, so SQLite rejects an insert where either one is
            // null.
            String sql = String.format("CREATE TABLE %s ( "
                            + "%s integer primary key autoincrement NOT NULL, "
                            + "%s text NOT NULL, "
                            + "%s text NOT NULL "
                            + ");",
                    UPLOAD_TABLE_NAME, COL_RECORDID, COL_TIDID, COL_DATA);

            Log.d("Log", "BookItemDB::CreateTable sql = " + sql);
            if (db != null) {
                Log.d("createTable", "createTable: 1");
                db.execSQL(sql);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static ArrayList<TaskCacheItem> getAllSingleRecords () {
        SQLiteDatabase db = getResReadableDatabase();
        ArrayList<TaskCacheItem> list = new ArrayList<>();
        if (db != null) {

            // There is no ORDER BY, so the query does not fix the order of the returned rows.
            String sqlstr = String.format("SELECT * FROM %s",
                    UPLOAD_TABLE_NAME);

            Cursor c = db.rawQuery(sqlstr, null);
            if (c != null) {
                // With no rows, moveToFirst leaves the cursor after the last row and the list
                // comes back empty.
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    String redordid = c.getString(c.getColumnIndex(COL_RECORDID));
                    String tidid = c.getString(c.getColumnIndex(COL_TIDID));

                    String data = c.getString(c.getColumnIndex(COL_DATA));
                    TaskCacheItem u = new TaskCacheItem(redordid, tidid, data);

                    Log.d("getAllSingleRecords", "getAllSingleRecords: "+u.getData());
                    list.add(u);

                    c.moveToNext();
                }

                c.close();
            }
        }

        return list;
    }

    public static boolean updateRecord(String newtid, String orgtid, String data) {
        boolean res = false;
        SQLiteDatabase db = getResWritableDatabase();
        Log.d("TaskCachesTable", "updateRecord:"+data);
        if (db != null) {
            ContentValues values = new ContentValues();
            // Both data and tidid are replaced, which lets a row move to a new tidid. A row with
            // tidid "A", updated with newtid "B", orgtid "A" and data "x", ends up as tidid "B"
            // holding "x". Passing the same value for both ids replaces only the data.
            values.put(COL_DATA, data);
            values.put(COL_TIDID, newtid);
            // Every row whose tidid equals orgtid is changed; the result is true when at least one
            // row changed.
            String whereClause = String.format("%s = ?", COL_TIDID);
            String[] whereArgs = new String[1];
            whereArgs[0] = orgtid;
            int n = db.update(UPLOAD_TABLE_NAME, values, whereClause, whereArgs);
            if (n > 0) {
                res = true;
            }
        }
        return res;
    }

    public TaskCacheItem getSingleRecord (String tidid) {
        SQLiteDatabase db = getResReadableDatabase();
        if (db != null) {

            String sqlstr = String.format("SELECT * FROM %s where %s  = ?",
                    UPLOAD_TABLE_NAME, COL_TIDID);

            Cursor c = db.rawQuery(sqlstr, new String[]{String.valueOf(tidid)});

            if (c != null) {
                // moveToNext from the start position lands on the first row, so only the first
                // match is returned; with no match the method returns null.
                if (c.moveToNext()) {
                    String redordid = c.getString(c.getColumnIndex(COL_RECORDID));
                    String gettidid = c.getString(c.getColumnIndex(COL_TIDID));

                    String data = c.getString(c.getColumnIndex(COL_DATA));
                    TaskCacheItem u = new TaskCacheItem(redordid, gettidid, data);

                    return u;
                }

                c.close();
            }
        }

        return null;
    }

    public boolean isItemExist (String tidid) {
        boolean res = false;
        SQLiteDatabase db = getResReadableDatabase();

        if (db != null) {
            String sqlstr = String.format("SELECT * FROM %s where %s  = ?",
                    UPLOAD_TABLE_NAME, COL_TIDID);
            Cursor c =null;
            try {
                // A failed query, such as one against a missing table, is turned into false
                // instead of being thrown.
                c= db.rawQuery(sqlstr, new String[]{String.valueOf(tidid)});
            }catch (Exception e) {
                return false;
            }

            // One matching row is enough to answer true.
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

    public void insertSingleRecord (TaskCacheItem item) {
        if (item == null) {
            return;
        }

        SQLiteDatabase db = getResWritableDatabase();
        Log.d("TaskCachesTable", "insertSingleRecord:"+item.getData());

        if (db != null) {
            Log.d("TaskCachesTable", "insertSingleRecord: 2");
            ContentValues values = new ContentValues();
            // The record id is left out so SQLite assigns it; the item's own redordid is not
            // stored. Nothing prevents two rows with the same tidid, and in that case updateRecord
            // changes all of them while getSingleRecord returns the first.
            values.put(COL_TIDID, item.getTidid());
            values.put(COL_DATA, item.getData());

            db.insert(UPLOAD_TABLE_NAME, null, values);
        }
    }
}
