/*
 * Stores and queries rows of the expired table; each row is a SingleRecordInfo keyed by an
 * autoincrement record_id and grouped by oid and zone_id. createTable is run from
 * PankuDBHelper.onCreate. Every other method is static and goes through getResReadableDatabase or
 * getResWritableDatabase, so a GuoqiRecordDBTable must be constructed, or setResContext called,
 * before them. Otherwise reads return empty lists and writes do nothing. Queries copy each cursor
 * row column by column into a new SingleRecordInfo, reading every column as a string. Deletes and
 * updates return true only when SQLite reports at least one affected row.
 */
package com.calverel.xiangpai.panku.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

/**
 * 过期商品记录表 (expired)
 */

public class GuoqiRecordDBTable extends DBBaseTable {

    /**
     * These names are shared by createTable, the queries and the ContentValues keys, so renaming
     * one changes the schema and every lookup together. A database file created earlier keeps its
     * old column names.
     */
    private static final String TABLE_EXPIRED = "expired";
    private static final String COLUMN_RECORDID = "record_id";
    private static final String COLUMN_ZONEID = "zone_id";
    private static final String COLUMN_OID = "oid";
    private static final String COLUMN_SKUID = "sku_id";
    private static final String COLUMN_PNAME = "pname";
    private static final String COLUMN_PCODE = "pcode";
    private static final String COLUMN_BRAND = "brand";
    private static final String COLUMN_SPECS = "specs";
    private static final String COLUMN_BOXPRICE = "boxprice";
    private static final String COLUMN_AMOUNT = "amount";
    private static final String COLUMN_TOTAL = "total";

    /**
     * Besides the shared helper set up by the super constructor, stores the context for the static
     * methods. This replaces any context stored earlier by another table object.
     */
    public GuoqiRecordDBTable(Context p_context) {
        super(p_context);
        setResContext(p_context);
    }

    public static void createTable(SQLiteDatabase db) {

        try {
            // amount is the only REAL column. SQLite converts a well-formed number given as text,
            // so an amount of "3" is stored as 3.0 and reads back as "3.0", while the TEXT columns
            // keep text as given.
            String sql = "CREATE TABLE " + TABLE_EXPIRED + "(" +
                    COLUMN_RECORDID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    COLUMN_ZONEID + " TEXT," +
                    COLUMN_OID + " TEXT," +
                    COLUMN_SKUID + " TEXT," +
                    COLUMN_PCODE +" TEXT," +
                    COLUMN_PNAME + " TEXT," +
                    COLUMN_BRAND + " TEXT," +
                    COLUMN_SPECS + " TEXT," +
                    COLUMN_BOXPRICE + " TEXT," +
                    COLUMN_AMOUNT + " REAL," +
                    COLUMN_TOTAL + " TEXT" + ")";
            Log.d("Log", "expired::CreateTable sql = " + sql);

            // A null database is skipped silently. A failing CREATE, such as when the table
            // already exists, is caught and only printed.
            if (db != null) {
                Log.d("createTable", "createTable: 1");
                db.execSQL(sql);
            }
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
        }
    }

     //从数据库取出所有record(根据oid)
    public static ArrayList<SingleRecordInfo> getAllSingleRecords(String oid) {
        String sql;
        Cursor cursor = null;
        // Opened before the oid check, so the database is reached even when the query is then
        // skipped.
        SQLiteDatabase sqLiteDatabase = getResReadableDatabase();
        ArrayList<SingleRecordInfo> mRecords = new ArrayList<>();

        // a null oid matches no row
        if(sqLiteDatabase != null && oid != null) {
            sql = String.format("SELECT * FROM %s where %s = ?", TABLE_EXPIRED, COLUMN_OID);
            // The oid is bound as a parameter, so quotes or other special characters in it need no
            // escaping.
            cursor = sqLiteDatabase.rawQuery(sql, new String[]{oid});

            if (cursor != null) {
                // On an empty result moveToFirst leaves the cursor after the last row, so the loop
                // is skipped and an empty list is returned.
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    // Columns are looked up by name, so their order in CREATE TABLE does not
                    // matter here.
                    String zoneId = cursor.getString(cursor.getColumnIndex(COLUMN_ZONEID));
                    String recordId = cursor.getString(cursor.getColumnIndex(COLUMN_RECORDID));
                    String oId = cursor.getString(cursor.getColumnIndex(COLUMN_OID));
                    String skuId = cursor.getString(cursor.getColumnIndex(COLUMN_SKUID));
                    String pName = cursor.getString(cursor.getColumnIndex(COLUMN_PNAME));
                    String pCode = cursor.getString(cursor.getColumnIndex(COLUMN_PCODE));
                    String brand = cursor.getString(cursor.getColumnIndex(COLUMN_BRAND));
                    String specs = cursor.getString(cursor.getColumnIndex(COLUMN_SPECS));
                    String boxPrice = cursor.getString(cursor.getColumnIndex(COLUMN_BOXPRICE));
                    // amount is read as text even though it is stored as REAL, so a stored 2.5
                    // arrives as "2.5".
                    String amount = cursor.getString(cursor.getColumnIndex(COLUMN_AMOUNT));
                    String total = cursor.getString(cursor.getColumnIndex(COLUMN_TOTAL));

                    SingleRecordInfo singleRecordInfo = new SingleRecordInfo();
                    singleRecordInfo.setRecordId(recordId);
                    singleRecordInfo.setZoneId(zoneId);
                    singleRecordInfo.setoId(oId);
                    singleRecordInfo.setSkuId(skuId);
                    singleRecordInfo.setpCode(pCode);
                    singleRecordInfo.setpName(pName);
                    singleRecordInfo.setBrand(brand);
                    singleRecordInfo.setSpecs(specs);
                    singleRecordInfo.setBoxPrice(boxPrice);
                    singleRecordInfo.setAmount(amount);
                    singleRecordInfo.setTotal(total);
                    Log.d("getAllSingleRecords", "getAllSingleRecords: " + singleRecordInfo.getpName());
                    Log.d("getAllSingleRecords", "getAllSingleRecords: " +
                            singleRecordInfo.getRecordId() +
                            " " + singleRecordInfo.getZoneId() +
                            " " + singleRecordInfo.getoId() +
                            " " + singleRecordInfo.getSkuId() +
                            " " + singleRecordInfo.getpCode() +
                            " " + singleRecordInfo.getpName() +
                            " " + singleRecordInfo.getBrand() +
                            " " + singleRecordInfo.getSpecs() +
                            " " + singleRecordInfo.getBoxPrice() +
                            " " + singleRecordInfo.getAmount() +
                            " " + singleRecordInfo.getTotal());

                    mRecords.add(singleRecordInfo);
                    cursor.moveToNext();
                }

                cursor.close();
            }
        }
        return mRecords;
    }

     //从数据库查询当前zone里的所有record
    public static ArrayList<SingleRecordInfo> getZoneRecords(String oid, String searchZoneId) {
        String sql;
        Cursor cursor = null;
        SQLiteDatabase sqLiteDatabase = getResReadableDatabase();
        ArrayList<SingleRecordInfo> mRecords = new ArrayList<>();

        // a null oid or zone id matches no row
        if(sqLiteDatabase != null && oid != null && searchZoneId != null) {
            // Placeholders are filled in order, zone id first and oid second, matching the where
            // clause; swapping one without the other would compare values against the wrong
            // columns.
            sql = String.format("SELECT * FROM %s where %s = ? and %s = ?", TABLE_EXPIRED, COLUMN_ZONEID, COLUMN_OID);
            cursor = sqLiteDatabase.rawQuery(sql, new String[]{searchZoneId, oid});

            if (cursor != null) {
                cursor.moveToFirst();

                // Builds each SingleRecordInfo the same way as getAllSingleRecords, so a row
                // present in both results yields identical fields.
                while (!cursor.isAfterLast()) {
                    String recordId = cursor.getString(cursor.getColumnIndex(COLUMN_RECORDID));
                    String zoneId1 = cursor.getString(cursor.getColumnIndex(COLUMN_ZONEID));
                    String skuId = cursor.getString(cursor.getColumnIndex(COLUMN_SKUID));
                    String oId = cursor.getString(cursor.getColumnIndex(COLUMN_OID));
                    String pCode = cursor.getString(cursor.getColumnIndex(COLUMN_PCODE));
                    String pName = cursor.getString(cursor.getColumnIndex(COLUMN_PNAME));
                    String brand = cursor.getString(cursor.getColumnIndex(COLUMN_BRAND));
                    String specs = cursor.getString(cursor.getColumnIndex(COLUMN_SPECS));
                    String boxPrice = cursor.getString(cursor.getColumnIndex(COLUMN_BOXPRICE));
                    String amount = cursor.getString(cursor.getColumnIndex(COLUMN_AMOUNT));
                    String total = cursor.getString(cursor.getColumnIndex(COLUMN_TOTAL));

                    SingleRecordInfo singleRecordInfo = new SingleRecordInfo();
                    singleRecordInfo.setRecordId(recordId);
                    singleRecordInfo.setZoneId(zoneId1);
                    singleRecordInfo.setoId(oId);
                    singleRecordInfo.setSkuId(skuId);
                    singleRecordInfo.setpCode(pCode);
                    singleRecordInfo.setpName(pName);
                    singleRecordInfo.setBrand(brand);
                    singleRecordInfo.setSpecs(specs);
                    singleRecordInfo.setBoxPrice(boxPrice);
                    singleRecordInfo.setAmount(amount);
                    singleRecordInfo.setTotal(total);
                    Log.d("getZoneRecords", "getZoneRecords: " + singleRecordInfo.getpName());
                    Log.d("getZoneRecords", "getZoneRecords: " +
                            singleRecordInfo.getRecordId() +
                            " " + singleRecordInfo.getZoneId() +
                            " " + singleRecordInfo.getoId() +
                            " " + singleRecordInfo.getSkuId() +
                            " " + singleRecordInfo.getpCode() +
                            " " + singleRecordInfo.getpName() +
                            " " + singleRecordInfo.getBrand() +
                            " " + singleRecordInfo.getSpecs() +
                            " " + singleRecordInfo.getBoxPrice() +
                            " " + singleRecordInfo.getAmount() +
                            " " + singleRecordInfo.getTotal());

                    mRecords.add(singleRecordInfo);
                    cursor.moveToNext();

                }
                cursor.close();
            }
        }

        return mRecords;
    }

    /**
     * Removes every row with the given oid and zone id. Returns false when no row matched or the
     * database could not be opened.
     */
    public static boolean deleteZoneRecords(String oid, String searchZoneId) {
        boolean ret = false;
        SQLiteDatabase sqLiteDatabase = getResWritableDatabase();

        if(sqLiteDatabase != null) {
            String whereClause = "oid = ? and zone_id = ?";
            int rc = sqLiteDatabase.delete(TABLE_EXPIRED, whereClause, new String[]{oid, searchZoneId});
            if (rc > 0) {
                ret = true;
            }
        }
        return ret;
    }

    public static boolean deleteAllSingleRecord() {
        boolean ret = false;
        SQLiteDatabase sqLiteDatabase = getResWritableDatabase();

        if (sqLiteDatabase != null) {
            // A null where clause removes rows of every oid and zone. The returned flag follows
            // the row count that delete reports.
            int rc = sqLiteDatabase.delete(TABLE_EXPIRED, null, null);
            if (rc > 0) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Deletes by record_id and oid together, so a record id stored under a different oid is left
     * alone and the call returns false.
     */
    public static boolean deleteASingleRecord(String oid, String recordId) {
        boolean ret = false;
        SQLiteDatabase sqLiteDatabase = getResWritableDatabase();

        if (sqLiteDatabase != null) {
            String whereClaused = "record_id = ? and oid = ?";

            // Arguments follow the clause order, record id first and oid second.
            int rc = sqLiteDatabase.delete(TABLE_EXPIRED,whereClaused,new String[]{recordId, oid});
            if (rc > 0) {
                ret = true;
            }
        }

        return ret;

    }

     //向数据库中插入data
    public static void insertSingleRecord(SingleRecordInfo singleRecordInfo) {
        SQLiteDatabase sqLiteDatabase;

        // A null record is ignored before any logging or database access.
        if (singleRecordInfo == null) {
            return;
        }

        Log.d("insertSingleRecord", "insertSingleRecord: " +
                singleRecordInfo.getRecordId() +
                " " + singleRecordInfo.getZoneId() +
                " " + singleRecordInfo.getoId() +
                " " + singleRecordInfo.getSkuId() +
                " " + singleRecordInfo.getpCode() +
                " " + singleRecordInfo.getpName() +
                " " + singleRecordInfo.getBrand() +
                " " + singleRecordInfo.getSpecs() +
                " " + singleRecordInfo.getBoxPrice() +
                " " + singleRecordInfo.getAmount() +
                " " + singleRecordInfo.getTotal());

        // Opened only after the null check. When no context has been stored this is null and
        // nothing is inserted.
        sqLiteDatabase = getResWritableDatabase();
        Log.d("insertSingleRecord", "insertSingleRecord: 1");

        if (sqLiteDatabase != null) {
            Log.d("insertSingleRecord", "insertSingleRecord: 2");

            ContentValues values = new ContentValues();
            // The record id is written as given. When it is null, SQLite fills the INTEGER PRIMARY
            // KEY with the next key. An id already present makes insert fail, and insert signals
            // that by returning -1, which is not checked here.
            values.put(GuoqiRecordDBTable.COLUMN_RECORDID, singleRecordInfo.getRecordId());
            values.put(GuoqiRecordDBTable.COLUMN_ZONEID, singleRecordInfo.getZoneId());
            values.put(GuoqiRecordDBTable.COLUMN_OID, singleRecordInfo.getoId());
            values.put(GuoqiRecordDBTable.COLUMN_SKUID, singleRecordInfo.getSkuId());
            values.put(GuoqiRecordDBTable.COLUMN_PNAME, singleRecordInfo.getpName());
            values.put(GuoqiRecordDBTable.COLUMN_PCODE, singleRecordInfo.getpCode());
            values.put(GuoqiRecordDBTable.COLUMN_BRAND, singleRecordInfo.getBrand());
            values.put(GuoqiRecordDBTable.COLUMN_SPECS, singleRecordInfo.getSpecs());
            values.put(GuoqiRecordDBTable.COLUMN_BOXPRICE, singleRecordInfo.getBoxPrice());
            values.put(GuoqiRecordDBTable.COLUMN_AMOUNT, singleRecordInfo.getAmount());
            values.put(GuoqiRecordDBTable.COLUMN_TOTAL, singleRecordInfo.getTotal());

            Log.d("DJH", "insertSingleRecord: " +
                    singleRecordInfo.getRecordId() +
                    singleRecordInfo.getZoneId() +
                    singleRecordInfo.getoId() +
                    singleRecordInfo.getSkuId() +
                    singleRecordInfo.getpCode() +
                    singleRecordInfo.getpName() +
                    singleRecordInfo.getBrand() +
                    singleRecordInfo.getSpecs() +
                    singleRecordInfo.getBoxPrice() +
                    singleRecordInfo.getAmount() +
                    singleRecordInfo.getTotal());

            sqLiteDatabase.insert(TABLE_EXPIRED, null, values);
        }
    }

     //更新数据库中的Amount
    public static boolean updateRecordAmount(String oid, String recordId, String newAmount) {
        boolean ret = false;
        SQLiteDatabase sqLiteDatabase = getResWritableDatabase();

        if (sqLiteDatabase != null) {
            ContentValues values = new ContentValues();
            values.put(COLUMN_AMOUNT, newAmount);
            values.put(COLUMN_OID, oid);
            String [] whereArgs = {recordId};
            int rc = sqLiteDatabase.update(
                    TABLE_EXPIRED,
                    values,
                    String.format("%s = ?", COLUMN_RECORDID),
                    whereArgs
            );

            if (rc > 0) {
                ret = true;
            }
        }

        return ret;
    }

    /**
     * Matches rows the same way as updateRecordAmount but also replaces total in the same single
     * UPDATE, so amount and total change together or not at all.
     */
    public static boolean updateRecordAmountAndTotal(String oid, String recordId, String newAmount, String newTotal) {
        boolean ret = false;
        SQLiteDatabase sqLiteDatabase = getResWritableDatabase();

        if (sqLiteDatabase != null) {
            ContentValues values = new ContentValues();
            values.put(COLUMN_AMOUNT, newAmount);
            values.put(COLUMN_OID, oid);
            values.put(COLUMN_TOTAL, newTotal);

            String[] whereArgs = {recordId};
            int rc = sqLiteDatabase.update(
                    TABLE_EXPIRED,
                    values,
                    String.format("%s = ?", COLUMN_RECORDID),
                    whereArgs
            );

            if (rc > 0) {
                ret = true;
            }
        }

        return ret;
    }

}
