/*
 * Keeps the zones recorded per oid in t_zone_record, with static helpers to create, read, clear
 * and add entries. As with the single-record table, constructing an instance sets the context the
 * static helpers open the database with, and each helper opens and closes its own handle. Zone ids
 * are unique across the whole table, so adding an existing zone replaces its row instead of adding
 * a second one.
 */
package com.calverel.xiangpai.inventorytool.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

public class ZoneRecordDBTable extends DBBaseTable{

    public static final String INVENTORYZONERECORD_TABLE_NAME = "t_zone_record";
    public static final String ZONERECORD_COL_RECORDID = "record_id";
    public static final String ZONERECORD_COL_ZONEID = "zone_id";
    public static final String ZONERECORD_COL_OID = "oid";

    public ZoneRecordDBTable(Context context){
        super(context);
        setResContext(context);
    }

    public static void createTable(final SQLiteDatabase sqLiteDatabase) {
        try {
            // zone_id is unique across all oids but may be null; oid is required.
            final String inventorySingleRecordSql = String.format("CREATE TABLE %s ( %s integer primary key autoincrement NOT NULL, %s text unique, %s text NOT NULL );"
                    , INVENTORYZONERECORD_TABLE_NAME
                    , ZONERECORD_COL_RECORDID
                    , ZONERECORD_COL_ZONEID
                    , ZONERECORD_COL_OID
            );
            Log.d("Log", "BookItemDB::CreateTable sql = " + inventorySingleRecordSql);
            if (sqLiteDatabase != null) {
                Log.d("createTable", "createTable: 2");
                sqLiteDatabase.execSQL(inventorySingleRecordSql);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns all zones for one oid, or an empty list when there are none or no database could be
     * opened.
     */
    public static ArrayList<ZoneInfo> getAllSingleRecords(String oid) {
        SQLiteDatabase db = getResReadableDatabase();
        ArrayList<ZoneInfo> records = new ArrayList<>();
        if(db != null){
            String sql = String.format("SELECT * FROM %s where %s = ?", INVENTORYZONERECORD_TABLE_NAME, ZONERECORD_COL_OID);
            Cursor c = db.rawQuery(sql, new String[]{String.valueOf(oid)});
            if(c != null){
                c.moveToFirst();
                while(c.isAfterLast() == false){
                    String recordid = c.getString(c.getColumnIndex(ZONERECORD_COL_RECORDID));
                    String zoneid = c.getString(c.getColumnIndex(ZONERECORD_COL_ZONEID));
                    String s_oid = c.getString(c.getColumnIndex(ZONERECORD_COL_OID));
                    ZoneInfo info = new ZoneInfo();
                    info.setRecordId(recordid);
                    info.setZoneId(zoneid);
                    info.setOid(s_oid);
                    records.add(info);
                    c.moveToNext();
                }
                c.close();
            }
            db.close();
        }
        return records;
    }

    /**
     * Clears zones for every oid; true only if at least one row was removed.
     */
    public static boolean deleteAllSingleRecord() {
        SQLiteDatabase db = getResWritableDatabase();
        if (db != null) {
            int deleted = db.delete(INVENTORYZONERECORD_TABLE_NAME, null, null);
            db.close();
            return deleted > 0;
        }
        return false;
    }

    public static void insertSingleRecord(ZoneInfo vo) {
        if (vo == null) {
            return;
        }

        SQLiteDatabase db = getResWritableDatabase();
        if (db != null) {
            ContentValues values = new ContentValues();

            values.put(ZONERECORD_COL_ZONEID, vo.getZoneId());
            values.put(ZONERECORD_COL_OID, vo.getOid());

            // replace deletes any row with the same zone_id and inserts a new one, giving it a new
            // record_id and the new oid; adding zone "A" for oid "2" after "A" for oid "1" leaves
            // one row, owned by "2". Because the method returns nothing, a failed replace is not
            // reported to the caller.
            db.replace(INVENTORYZONERECORD_TABLE_NAME,null, values);
            db.close();
        }
    }
}
