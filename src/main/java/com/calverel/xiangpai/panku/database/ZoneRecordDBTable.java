/*
 * Keeps a SQLite table of zone records, where each row pairs a zone id with an oid under a record
 * id that SQLite generates. createTable builds the table from the column constants. The static
 * helpers get their database from getResReadableDatabase or getResWritableDatabase, inherited from
 * DBBaseTable, and the constructor passes its context on through setResContext. The callers in
 * this code build an instance before they call the helpers. getAllSingleRecords reads the rows for
 * one oid, insertSingleRecord adds a row, deleteSingleRecord removes the rows for one oid and zone
 * pair, and deleteAllSingleRecord empties the table.
 */
package com.calverel.xiangpai.panku.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

public class ZoneRecordDBTable extends DBBaseTable {
    public final static String INVENTORYZONERECORD_TABLE_NAME = "t_zone_record_panku";

    /*
     * 列名
     */
    public static final String ZONERECORD_COL_RECORDID = "record_id";
    public static final String ZONERECORD_COL_ZONEID = "zone_id";
    public static final String ZONERECORD_COL_OID = "oid";

    public ZoneRecordDBTable(Context context) {
        super(context);
        setResContext(context);
    }

    public static void createTable(SQLiteDatabase db) {
        try {
            // zone_id and oid are stored as text and both are required, so a row with either value
            // missing breaks the NOT NULL constraint.
            String sql = String.format("CREATE TABLE %s ( %s integer primary key autoincrement NOT NULL, %s text NOT NULL, %s text NOT NULL );",
                    INVENTORYZONERECORD_TABLE_NAME, ZONERECORD_COL_RECORDID, ZONERECORD_COL_ZONEID, ZONERECORD_COL_OID);
            Log.d("Log", "BookItemDB::CreateTable sql = " + sql);

            // With a null database only the SQL is logged, and no table is made.
            if (db != null) {
                Log.d("createTable", "createTable: 2");
                db.execSQL(sql);
            }
        } catch (SQLException e) {
            // An SQLException from execSQL, for example when the table already exists, is printed
            // and swallowed, so the caller cannot tell whether the table was created.
            e.printStackTrace();
        }
    }

    /**
     * Returns an empty list when there is no database or no row matches. A null oid goes through
     * String.valueOf and becomes the text "null".
     */
    public static ArrayList<ZoneInfo> getAllSingleRecords(String oid) {
        SQLiteDatabase database = getResReadableDatabase();
        ArrayList<ZoneInfo> infoList = new ArrayList<ZoneInfo>();
        if (database != null) {
            Cursor cursor = database.rawQuery(String.format("SELECT * FROM %s where %s = ?",
                    INVENTORYZONERECORD_TABLE_NAME, ZONERECORD_COL_OID), new String[]{String.valueOf(oid)});
            if (cursor != null) {
                // On an empty cursor moveToFirst fails and isAfterLast is true at once, so the
                // loop body never runs.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String recordId = cursor.getString(cursor.getColumnIndex(ZONERECORD_COL_RECORDID));
                    String zoneId = cursor.getString(cursor.getColumnIndex(ZONERECORD_COL_ZONEID));
                    String oids = cursor.getString(cursor.getColumnIndex(ZONERECORD_COL_OID));
                    ZoneInfo info = new ZoneInfo();
                    info.setRecordId(recordId);
                    info.setZoneId(zoneId);
                    info.setOid(oids);
                    infoList.add(info);
                    cursor.moveToNext();
                }
                cursor.close();
            }
        }
        return infoList;
    }

    public static boolean deleteAllSingleRecord() {
        SQLiteDatabase database = getResWritableDatabase();
        if (database != null) {
            // Gives true only when at least one row was removed, so an already empty table gives
            // false.
            if (database.delete(INVENTORYZONERECORD_TABLE_NAME, null, null) > 0)
                return true;
        }
        return false;
    }

    public static void insertSingleRecord(ZoneInfo info) {
        if (info == null)
            return;
        SQLiteDatabase database = getResWritableDatabase();
        if (database != null) {
            ContentValues values = new ContentValues();
            values.put(ZONERECORD_COL_ZONEID, info.getZoneId());
            values.put(ZONERECORD_COL_OID, info.getOid());
            // No record id is put, so SQLite assigns a new one. The replace only acts on a
            // conflict with a unique column, and record_id is the only one, so each call adds a
            // row. That is why NamedWhareHouseActivity deletes the pair before it inserts.
            database.replace(INVENTORYZONERECORD_TABLE_NAME, null, values);
        }
    }

    public static void deleteSingleRecord(String oid, String zoneid) {
        SQLiteDatabase database = getResWritableDatabase();
        if (database != null) {
            // Removes every row that matches both oid and zone id. When nothing matches, nothing
            // happens.
            database.delete(INVENTORYZONERECORD_TABLE_NAME, "oid = ? and zone_id = ?", new String[]{oid, zoneid});
        }
    }
}
