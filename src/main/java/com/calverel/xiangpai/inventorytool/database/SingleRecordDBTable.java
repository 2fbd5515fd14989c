/*
 * Stores each counted item as a row of t_single_record, with static helpers to query, insert,
 * update and delete rows. Constructing an instance records the context the static helpers open the
 * database with, and the shared helper calls createTable when the database is first created. Each
 * helper opens its own handle and closes it before returning; with no context set, reads give an
 * empty list and writes give false. Rows are filtered by oid and zone_id, and SingleRecordInfo
 * carries them in and out.
 */
package com.calverel.xiangpai.inventorytool.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

public class SingleRecordDBTable extends DBBaseTable {

    public static final String INVENTORYSINGLERECORD_TABLE_NAME = "t_single_record";
    public static final String SINGLERECORD_COL_RECORDID = "record_id";
    public static final String SINGLERECORD_COL_ZONEID = "zone_id";
    public static final String SINGLERECORD_COL_OID = "oid";
    public static final String SINGLERECORD_COL_SKUID = "sku_id";
    /**
     * The amount is stored as text under this column name.
     */
    public static final String SINGLERECORD_COL_AMOUNT = "amount_id";

    public static final String SINGLERECORD_COL_STANDARD = "standard";
    public static final String SINGLERECORD_COL_NAME = "name";


    /**
     * Calls super first so the shared helper has created the schema, then records the context the
     * static helpers depend on.
     */
    public SingleRecordDBTable(Context context){
        super(context);
        setResContext(context);
    }

    public static void createTable(final SQLiteDatabase sqLiteDatabase) {
        try {
            // record_id is the only column SQLite fills in; the other six are NOT NULL text, so an
            // insert missing any of them fails, and an amount of 3 is stored as the string "3".
            final String inventorySingleRecordSql = String.format("CREATE TABLE %s ( %s integer primary key autoincrement NOT NULL, %s text NOT NULL, %s text NOT NULL, %s text NOT NULL, %s text NOT NULL, %s text NOT NULL, %s text NOT NULL );"
                    , INVENTORYSINGLERECORD_TABLE_NAME
                    , SINGLERECORD_COL_RECORDID
                    , SINGLERECORD_COL_ZONEID
                    , SINGLERECORD_COL_OID
                    , SINGLERECORD_COL_SKUID
                    , SINGLERECORD_COL_AMOUNT
                    , SINGLERECORD_COL_STANDARD
                    , SINGLERECORD_COL_NAME

            );
            Log.d("Log", "BookItemDB::CreateTable sql = " + inventorySingleRecordSql);
            // A null database skips creation; SQL errors are only printed, so onCreate still goes
            // on to create the zone table.
            if (sqLiteDatabase != null) {
                Log.d("createTable", "createTable: 1");
                sqLiteDatabase.execSQL(inventorySingleRecordSql);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads every row whose oid equals the argument into new SingleRecordInfo objects; record_id
     * comes back as its decimal string, so 7 becomes "7".
     */
    public static ArrayList<SingleRecordInfo> getAllSingleRecords(String oid) {
        SQLiteDatabase db = getResReadableDatabase();
        ArrayList<SingleRecordInfo> records = new ArrayList<>();
        if(db != null){
            String sql = String.format("SELECT * FROM %s where %s = ?", INVENTORYSINGLERECORD_TABLE_NAME, SINGLERECORD_COL_OID);
            // String.valueOf turns a null oid into the text "null", which only matches rows whose
            // oid is that text.
            Cursor c = db.rawQuery(sql, new String[]{String.valueOf(oid)});
            if(c != null){
                // On an empty result moveToFirst leaves the cursor after the last row, so the loop
                // runs zero times and an empty list is returned.
                c.moveToFirst();
                while(c.isAfterLast() == false){
                    String recordid = c.getString(c.getColumnIndex(SINGLERECORD_COL_RECORDID));
                    String zoneid = c.getString(c.getColumnIndex(SINGLERECORD_COL_ZONEID));
                    String skuid = c.getString(c.getColumnIndex(SINGLERECORD_COL_SKUID));
                    String s_oid = c.getString(c.getColumnIndex(SINGLERECORD_COL_OID));
                    String amount = c.getString(c.getColumnIndex(SINGLERECORD_COL_AMOUNT));
                    String standard = c.getString(c.getColumnIndex(SINGLERECORD_COL_STANDARD));
                    String name = c.getString(c.getColumnIndex(SINGLERECORD_COL_NAME));
                    SingleRecordInfo info = new SingleRecordInfo();
                    info.setRecordId(recordid);
                    info.setZoneId(zoneid);
                    info.setoId(s_oid);
                    info.setSkuId(skuid);
                    info.setAmount(amount);
                    info.setStandard(standard);
                    info.setName(name);
                    Log.d("getAllSingleRecords", "getAllSingleRecords: "+info.getName());
                    Log.d("getAllSingleRecords", "getAllSingleRecords: "+info.getName() +info.getRecordId()+info.getZoneId()+info.getAmount());
                    records.add(info);
                    c.moveToNext();
                }
                c.close();
            }
            // Closing invalidates this handle; the next call opens a fresh one.
            db.close();
        }
        return records;
    }

    public static ArrayList<SingleRecordInfo> getZoneRecords(String oid, String zone){
        SQLiteDatabase db = getResReadableDatabase();
        ArrayList<SingleRecordInfo> records = new ArrayList<>();
        if(db != null){
            // Placeholders are zone first, then oid, matching the argument array on the next line.
            String sql = String.format("SELECT * FROM %s where %s = ? and %s = ?", INVENTORYSINGLERECORD_TABLE_NAME,SINGLERECORD_COL_ZONEID, SINGLERECORD_COL_OID);
            Cursor c = db.rawQuery(sql, new String[]{String.valueOf(zone), String.valueOf(oid)});
            if(c != null){
                c.moveToFirst();
                while(c.isAfterLast() == false){
                    String recordid = c.getString(c.getColumnIndex(SINGLERECORD_COL_RECORDID));
                    String zoneid = c.getString(c.getColumnIndex(SINGLERECORD_COL_ZONEID));
                    String s_oid = c.getString(c.getColumnIndex(SINGLERECORD_COL_OID));
                    String skuid = c.getString(c.getColumnIndex(SINGLERECORD_COL_SKUID));
                    String amount = c.getString(c.getColumnIndex(SINGLERECORD_COL_AMOUNT));
                    String standard = c.getString(c.getColumnIndex(SINGLERECORD_COL_STANDARD));
                    String name = c.getString(c.getColumnIndex(SINGLERECORD_COL_NAME));
                    SingleRecordInfo info = new SingleRecordInfo();
                    info.setRecordId(recordid);
                    info.setZoneId(zoneid);
                    info.setoId(s_oid);
                    info.setSkuId(skuid);
                    info.setAmount(amount);
                    info.setStandard(standard);
                    info.setName(name);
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
     * Removes every row for every oid; returns false both when the table was already empty and
     * when no database could be opened.
     */
    public static boolean deleteAllSingleRecord() {
        SQLiteDatabase db = getResWritableDatabase();
        if (db != null) {
            int deleted = db.delete(INVENTORYSINGLERECORD_TABLE_NAME, null, null);
            db.close();
            return deleted > 0;
        }
        return false;
    }

    /**
     * Deletes only when record id and oid both match, so a record id belonging to another oid
     * deletes nothing and returns false.
     */
    public static boolean deleteASingleRecord(String oid, String record) {
        SQLiteDatabase db = getResWritableDatabase();
        if (db != null) {
            int deleted = db.delete(INVENTORYSINGLERECORD_TABLE_NAME,  SINGLERECORD_COL_RECORDID + " = ? and " + SINGLERECORD_COL_OID + " = ?",  new String[]{String.valueOf(record), String.valueOf(oid)});
            db.close();
            return deleted > 0;
        }
        return false;
    }

    public static boolean insertSingleRecord(SingleRecordInfo vo) {
        if (vo == null) {
            return false;
        }
        Log.d("insertSingleRecord", "insertSingleRecord: "+vo.getName() +vo.getZoneId()+vo.getAmount()+vo.getStandard()+vo.getName());

        SQLiteDatabase db = getResWritableDatabase();
        Log.d("insertSingleRecord", "insertSingleRecord: 1");
        if (db != null) {
            Log.d("insertSingleRecord", "insertSingleRecord: 2");
            ContentValues values = new ContentValues();

            // record_id is left out so SQLite assigns the next autoincrement value; any record id
            // set on vo is ignored.
            values.put(SINGLERECORD_COL_ZONEID, vo.getZoneId());
            values.put(SINGLERECORD_COL_OID, vo.getoId());
            values.put(SINGLERECORD_COL_SKUID, vo.getSkuId());
            values.put(SINGLERECORD_COL_AMOUNT, vo.getAmount());
            values.put(SINGLERECORD_COL_STANDARD, vo.getStandard());
            values.put(SINGLERECORD_COL_NAME, vo.getName());

            Log.d("insertSingleRecord", "insertSingleRecord: "+vo.getName() +vo.getZoneId()+vo.getAmount()+vo.getStandard()+vo.getName());
            // A failed insert, for example a NOT NULL column given null, adds no row and returns
            // false.
            long row = db.insert(INVENTORYSINGLERECORD_TABLE_NAME,null, values);
            db.close();
            return row != -1;
        }
        return false;
    }

    /**
     * Matches on record_id alone, then writes the new amount and overwrites that row's oid with
     * the given one; since record_id is the primary key at most one row changes, and true means it
     * existed.
     */
    public static boolean updateRecordAmount(String oid, String recordId, String amount) {
        SQLiteDatabase db = getResWritableDatabase();
        if (db != null) {
            ContentValues values = new ContentValues();
            values.put(SINGLERECORD_COL_AMOUNT, amount);
            values.put(SINGLERECORD_COL_OID, oid);
            String[] whereArgs = {recordId};
            int updated = db.update(INVENTORYSINGLERECORD_TABLE_NAME, values, String.format("%s = ?", SINGLERECORD_COL_RECORDID), whereArgs);
            db.close();
            return updated > 0;
        }
        return false;
    }
}
