/*
 * Stores inventory count lines in a warehouse table, where each row ties a product's code, name,
 * brand, specs and box price, its counted amount and a subtotal to an oid and a zone id. All
 * access goes through static methods that take a database from the DBBaseTable accessors and
 * return an empty list or false when that database is null. createTable has to have created the
 * table before any read or write. Readers filter by oid, and optionally by one zone or a set of
 * zones. Deleters and updaters report whether any row changed, and every column is read back as a
 * String.
 */
package com.calverel.xiangpai.panku.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SingleRecordDBTable extends DBBaseTable {

  //数据表名和字段名
  private static final String TABLE_WAREHOUSE = "warehouse";
  //字段
  private static final String COLUMN_RECORDID = "record_id";
  private static final String COLUMN_SKUID = "sku_id";
  private static final String COLUMN_PCODE = "pcode";
  private static final String COLUMN_PNAME = "pname";
  private static final String COLUMN_BRAND = "brand";
  private static final String COLUMN_SPECS = "specs";
  private static final String COLUMN_AMOUNT = "amount";
  private static final String COLUMN_BOXPRICE = "boxprice";
  private static final String COLUMN_TOTAL = "total";
  private static final String COLUMN_OID = "oid";
  private static final String COLUMN_ZONEID = "zone_id";



  public SingleRecordDBTable(Context context) {
    super(context);
    // Besides the base constructor, the context is also handed to setResContext; the static
    // methods below hold no instance and use only the base's static database accessors.
    setResContext(context);
  }

  /**
   * A null database is skipped without any message beyond the log line, and the table is then not
   * created.
   */
  public static void createTable(SQLiteDatabase db) {//建表
    try {
      // The statement has no IF NOT EXISTS, so running it against a database that already has the
      // table raises SQLiteException, a subclass of SQLException, which the catch below prints and
      // swallows.
      String sql = "CREATE TABLE warehouse(" +//表名
              COLUMN_RECORDID + " INTEGER PRIMARY KEY AUTOINCREMENT," +//记录id
              COLUMN_ZONEID + " TEXT," +//zoneID
              COLUMN_OID + " TEXT," +//oid
              COLUMN_SKUID + " TEXT," +//skuID
              COLUMN_PCODE + " TEXT," +//商品编码
              COLUMN_PNAME + " TEXT," +//商品名字
              COLUMN_BRAND + " TEXT," +//商品品牌
              COLUMN_SPECS + " TEXT," +//商品规格
              COLUMN_BOXPRICE + " TEXT," +//商品价格
              COLUMN_AMOUNT + " REAL," +//商品数量
              COLUMN_TOTAL + " TEXT" +//小计
              ")";
      Log.d("Log", "warehouse::CreateTable sql = " + sql);
      if (db != null) {
        // execSQL(String sql)：执行建表数据库更新操作
        Log.d("createTable", "createTable: 1");
        db.execSQL(sql);
      }
    } catch (SQLException e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns every line for one oid; the list is empty when the database is null or nothing
   * matches.
   */
  public static ArrayList<SingleRecordInfo> getAllSingleRecords(String oId) {//得到所有的记录
    SQLiteDatabase db = getResReadableDatabase();
    ArrayList<SingleRecordInfo> singleRecordList = new ArrayList<>();
    if (db != null) {//查询各字段
      final String sql = String.format("SELECT * FROM %s where %s = ?", TABLE_WAREHOUSE, COLUMN_OID);
      // String.valueOf on a null oId yields the text "null", so a null argument matches only rows
      // whose oid holds that literal text.
      Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(oId)});
      if (cursor == null) {
        return singleRecordList;
      }
      // On an empty result moveToFirst fails and isAfterLast is already true, so the loop body
      // never runs.
      cursor.moveToFirst();
      while (!cursor.isAfterLast()) {
        // record_id is an INTEGER column but is read as text, for example 7 becomes "7".
        String recordId = cursor.getString(cursor.getColumnIndex(COLUMN_RECORDID));
        String ZoneId = cursor.getString(cursor.getColumnIndex(COLUMN_ZONEID));
        String SkuId = cursor.getString(cursor.getColumnIndex(COLUMN_SKUID));
        String OId = cursor.getString(cursor.getColumnIndex(COLUMN_OID));
        String PCode = cursor.getString(cursor.getColumnIndex(COLUMN_PCODE));
        String PName = cursor.getString(cursor.getColumnIndex(COLUMN_PNAME));
        String Brand = cursor.getString(cursor.getColumnIndex(COLUMN_BRAND));
        String Specs = cursor.getString(cursor.getColumnIndex(COLUMN_SPECS));
        String BoxPrice = cursor.getString(cursor.getColumnIndex(COLUMN_BOXPRICE));
        // amount has REAL affinity, so a stored "3" comes back as "3.0"; boxprice and total are
        // TEXT and come back exactly as written.
        String Amount = cursor.getString(cursor.getColumnIndex(COLUMN_AMOUNT));
        String Total = cursor.getString(cursor.getColumnIndex(COLUMN_TOTAL));
        //封装record
        SingleRecordInfo singleRecordInfo = new SingleRecordInfo(); //注意一下，得加在判断语句中，因为每次封装应该都是新建一个
        singleRecordInfo.setRecordId(recordId);
        singleRecordInfo.setZoneId(ZoneId);
        singleRecordInfo.setoId(OId);
        singleRecordInfo.setSkuId(SkuId);
        singleRecordInfo.setpCode(PCode);
        singleRecordInfo.setpName(PName);
        singleRecordInfo.setBrand(Brand);
        singleRecordInfo.setSpecs(Specs);
        singleRecordInfo.setBoxPrice(BoxPrice);
        singleRecordInfo.setAmount(Amount);
        singleRecordInfo.setTotal(Total);
        Log.d("getAllSingleRecords", "getAllSingleRecords: " + singleRecordInfo.getpName());
        Log.d("getAllSingleRecords", "getAllSingleRecords: " + singleRecordInfo.getRecordId() + " " + singleRecordInfo.getZoneId() + " " + singleRecordInfo.getoId() + " " + singleRecordInfo.getSkuId() + " " + singleRecordInfo.getpCode() + " " + singleRecordInfo.getpName() + " " + singleRecordInfo.getBrand() + " " + singleRecordInfo.getSpecs() + " " + singleRecordInfo.getBoxPrice() + " " + singleRecordInfo.getAmount() + " " + singleRecordInfo.getTotal());
        singleRecordList.add(singleRecordInfo);
        cursor.moveToNext();
      }
      cursor.close();
    }
    return singleRecordList;
  }

  /**
   * Like getAllSingleRecords, but keeps only lines whose zone_id is one of the given zone ids; a
   * null zoneIds list throws at size().
   */
  public static ArrayList<SingleRecordInfo> getSavedSingleRecords(String oId, List<String> zoneIds) {
    SQLiteDatabase db = getResReadableDatabase();
    ArrayList<SingleRecordInfo> singleRecordList = new ArrayList<>();
    if (db != null) {//查询各字段
      // One ? per zone id: three zone ids give "oid = ? and zone_id in (?,?,?)". The argument list
      // below must follow that order, with oid first.
      final String sql = String.format("SELECT * FROM %s where %s = ? and %s in (%s)", TABLE_WAREHOUSE, COLUMN_OID, COLUMN_ZONEID, TextUtils.join(",", Collections.nCopies(zoneIds.size(), "?")));
      List<String> args = new ArrayList<>();
      args.add(String.valueOf(oId));
      // Each zone id is bound as text; a null entry becomes "null".
      for (String zoneId : zoneIds) {
        args.add(String.valueOf(zoneId));
      }
      Cursor cursor = db.rawQuery(sql, args.toArray(new String[0]));
      if (cursor == null) {
        return singleRecordList;
      }
      cursor.moveToFirst();
      while (!cursor.isAfterLast()) {
        String recordId = cursor.getString(cursor.getColumnIndex(COLUMN_RECORDID));
        String ZoneId = cursor.getString(cursor.getColumnIndex(COLUMN_ZONEID));
        String SkuId = cursor.getString(cursor.getColumnIndex(COLUMN_SKUID));
        String OId = cursor.getString(cursor.getColumnIndex(COLUMN_OID));
        String PCode = cursor.getString(cursor.getColumnIndex(COLUMN_PCODE));
        String PName = cursor.getString(cursor.getColumnIndex(COLUMN_PNAME));
        String Brand = cursor.getString(cursor.getColumnIndex(COLUMN_BRAND));
        String Specs = cursor.getString(cursor.getColumnIndex(COLUMN_SPECS));
        String BoxPrice = cursor.getString(cursor.getColumnIndex(COLUMN_BOXPRICE));
        String Amount = cursor.getString(cursor.getColumnIndex(COLUMN_AMOUNT));
        String Total = cursor.getString(cursor.getColumnIndex(COLUMN_TOTAL));
        //封装record
        SingleRecordInfo singleRecordInfo = new SingleRecordInfo(); //注意一下，得加在判断语句中，因为每次封装应该都是新建一个
        singleRecordInfo.setRecordId(recordId);
        singleRecordInfo.setZoneId(ZoneId);
        singleRecordInfo.setoId(OId);
        singleRecordInfo.setSkuId(SkuId);
        singleRecordInfo.setpCode(PCode);
        singleRecordInfo.setpName(PName);
        singleRecordInfo.setBrand(Brand);
        singleRecordInfo.setSpecs(Specs);
        singleRecordInfo.setBoxPrice(BoxPrice);
        singleRecordInfo.setAmount(Amount);
        singleRecordInfo.setTotal(Total);
        Log.d("getSavedSingleRecords", "getSavedSingleRecords: " + singleRecordInfo.getpName());
        singleRecordList.add(singleRecordInfo);
        cursor.moveToNext();
      }
      cursor.close();
    }
    return singleRecordList;
  }

  /**
   * Returns the lines of one zone within one oid.
   */
  public static ArrayList<SingleRecordInfo> getZoneRecords(String oId, String ZoneId) {
    SQLiteDatabase db = getResReadableDatabase();
    ArrayList<SingleRecordInfo> singleRecordList = new ArrayList<>();
    if (db != null) {//查询各字段
      // The placeholders here are zone_id first and then oid, so the argument array lists ZoneId
      // before oId; swapping them would query with the two values crossed.
      final String sql = String.format("SELECT * FROM %s where %s = ? and %s = ?", TABLE_WAREHOUSE, COLUMN_ZONEID, COLUMN_OID);
      Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(ZoneId), String.valueOf(oId)});
      if (cursor == null) {
        return singleRecordList;
      }
      cursor.moveToFirst();
      while (!cursor.isAfterLast()) {
        String recordId = cursor.getString(cursor.getColumnIndex(COLUMN_RECORDID));
        // Named ZoneId1 so it does not clash with the ZoneId parameter.
        String ZoneId1 = cursor.getString(cursor.getColumnIndex(COLUMN_ZONEID));
        String SkuId = cursor.getString(cursor.getColumnIndex(COLUMN_SKUID));
        String OId = cursor.getString(cursor.getColumnIndex(COLUMN_OID));
        String PCode = cursor.getString(cursor.getColumnIndex(COLUMN_PCODE));
        String PName = cursor.getString(cursor.getColumnIndex(COLUMN_PNAME));
        String Brand = cursor.getString(cursor.getColumnIndex(COLUMN_BRAND));
        String Specs = cursor.getString(cursor.getColumnIndex(COLUMN_SPECS));
        String BoxPrice = cursor.getString(cursor.getColumnIndex(COLUMN_BOXPRICE));
        String Amount = cursor.getString(cursor.getColumnIndex(COLUMN_AMOUNT));
        String Total = cursor.getString(cursor.getColumnIndex(COLUMN_TOTAL));
        //封装record
        SingleRecordInfo singleRecordInfo = new SingleRecordInfo(); //注意一下，得加在判断语句中，因为每次封装应该都是新建一个
        singleRecordInfo.setRecordId(recordId);
        singleRecordInfo.setZoneId(ZoneId1);
        singleRecordInfo.setoId(OId);
        singleRecordInfo.setSkuId(SkuId);
        singleRecordInfo.setpCode(PCode);
        singleRecordInfo.setpName(PName);
        singleRecordInfo.setBrand(Brand);
        singleRecordInfo.setSpecs(Specs);
        singleRecordInfo.setBoxPrice(BoxPrice);
        singleRecordInfo.setAmount(Amount);
        singleRecordInfo.setTotal(Total);
        Log.d("getZoneRecords", "getZoneRecords: " + singleRecordInfo.getpName());
        Log.d("getZoneRecords", "getZoneRecords: " + singleRecordInfo.getRecordId() + " " + singleRecordInfo.getZoneId() + " " + singleRecordInfo.getoId() + " " + singleRecordInfo.getSkuId() + " " + singleRecordInfo.getpCode() + " " + singleRecordInfo.getpName() + " " + singleRecordInfo.getBrand() + " " + singleRecordInfo.getSpecs() + " " + singleRecordInfo.getBoxPrice() + " " + singleRecordInfo.getAmount() + " " + singleRecordInfo.getTotal());
        singleRecordList.add(singleRecordInfo);
        cursor.moveToNext();
      }
      cursor.close();
    }
    return singleRecordList;
  }

  /**
   * Removes every line of one zone in one oid; returns true only if at least one row was deleted,
   * and false for no match or no database.
   */
  public static boolean deleteZoneRecords(String oId, String zoneId) {//删除单据中某区域的记录
    SQLiteDatabase db = getResWritableDatabase();
    if (db != null) {
      return db.delete(TABLE_WAREHOUSE, "oid = ? and zone_id = ?", new String[]{String.valueOf(oId), String.valueOf(zoneId)}) > 0;
    } else {
      return false;
    }
  }

  /**
   * Deletes the lines of every oid and keeps the empty table.
   */
  public static boolean deleteAllSingleRecord() {//删除全部记录
    SQLiteDatabase db = getResWritableDatabase();
    if (db != null) {
      return db.delete(TABLE_WAREHOUSE, null, null) > 0;
    } else {
      return false;
    }
  }

  /**
   * Both record_id and oid must match, so a record id that belongs to another oid is left
   * untouched.
   */
  public static boolean deleteASingleRecord(String oId, String recordId) {
    SQLiteDatabase db = getResWritableDatabase();
    if (db != null) {
      return db.delete(TABLE_WAREHOUSE, "record_id = ? and oid = ?", new String[]{String.valueOf(recordId), String.valueOf(oId)}) > 0;
    } else {
      return false;
    }
  }

  /**
   * A null record is ignored without any message.
   */
  public static void insertSingleRecord(SingleRecordInfo singleRecordInfo) {
    if (singleRecordInfo == null)
      return;
    Log.d("insertSingleRecord", "insertSingleRecord: " + singleRecordInfo.getRecordId() + " " + singleRecordInfo.getZoneId() + " " + singleRecordInfo.getoId() + " " + singleRecordInfo.getSkuId() + " " + singleRecordInfo.getpCode() + " " + singleRecordInfo.getpName() + " " + singleRecordInfo.getBrand() + " " + singleRecordInfo.getSpecs() + " " + singleRecordInfo.getBoxPrice() + " " + singleRecordInfo.getAmount() + " " + singleRecordInfo.getTotal());
    SQLiteDatabase db = getResWritableDatabase();
    Log.d("insertSingleRecord", "insertSingleRecord: 1");
    if (db != null) {
      Log.d("insertSingleRecord", "insertSingleRecord: 2");
      ContentValues cv = new ContentValues();
      // A null record id puts NULL into the AUTOINCREMENT key, and SQLite assigns the next id. An
      // id already in use, or a non-numeric one, makes insert return -1, which is not checked
      // here, and the new id is not returned to the caller.
      cv.put(COLUMN_RECORDID, singleRecordInfo.getRecordId());
      cv.put(COLUMN_ZONEID, singleRecordInfo.getZoneId());
      cv.put(COLUMN_OID, singleRecordInfo.getoId());
      cv.put(COLUMN_SKUID, singleRecordInfo.getSkuId());

      cv.put(COLUMN_PNAME, singleRecordInfo.getpName());
      cv.put(COLUMN_PCODE, singleRecordInfo.getpCode());
      cv.put(COLUMN_BRAND, singleRecordInfo.getBrand());
      cv.put(COLUMN_SPECS, singleRecordInfo.getSpecs());

      cv.put(COLUMN_BOXPRICE, singleRecordInfo.getBoxPrice());
      // Numeric text put into the REAL amount column is stored as a number, which is why it later
      // reads back in decimal form.
      cv.put(COLUMN_AMOUNT, singleRecordInfo.getAmount());
      cv.put(COLUMN_TOTAL, singleRecordInfo.getTotal());
      Log.d("DJH", "insertSingleRecord: " + singleRecordInfo.getRecordId() + singleRecordInfo.getZoneId() + singleRecordInfo.getoId() + singleRecordInfo.getSkuId() + singleRecordInfo.getpCode() + singleRecordInfo.getpName() + singleRecordInfo.getBrand() + singleRecordInfo.getSpecs() + singleRecordInfo.getBoxPrice() + singleRecordInfo.getAmount() + singleRecordInfo.getTotal());
      db.insert(TABLE_WAREHOUSE, null, cv);
    }
  }

  //传入单号，记录Id，修改执行修改；
  public static boolean updateRecordAmount(String oId, String recordId, String amount) {
    // The row is chosen by record_id alone, which is unique, so at most one row changes; oId is
    // written into that row rather than used to filter it. Returns true when a row was updated.
    boolean res = false;
    SQLiteDatabase db = getResWritableDatabase();
    if (db != null) {
      int update;
      ContentValues values = new ContentValues();
      values.put(COLUMN_AMOUNT, amount);
      values.put(COLUMN_OID, oId);

      // Builds "record_id = ?" with recordId as its only argument.
      String where = String.format("%s = ?", COLUMN_RECORDID);
      String[] whereArgs = new String[]{recordId};
      update = db.update(TABLE_WAREHOUSE, values, where, whereArgs);
      if (0 < update) {
        res = true;
      }
    }
    return res;
  }

  /**
   * Same row choice as updateRecordAmount, and it also writes total. total is stored exactly as
   * passed and is not derived here from amount or boxprice.
   */
  public static boolean updateRecordAmountAndTotal(String oId, String recordId, String amount, String total) {
    boolean res = false;
    SQLiteDatabase db = getResWritableDatabase();
    if (db != null) {
      int update;
      ContentValues values = new ContentValues();
      values.put(COLUMN_AMOUNT, amount);
      values.put(COLUMN_OID, oId);
      values.put(COLUMN_TOTAL, total);

      String where = String.format("%s = ?", COLUMN_RECORDID);
      String[] whereArgs = {recordId};
      update = db.update(TABLE_WAREHOUSE, values, where, whereArgs);
      if (0 < update) {
        res = true;
      }
    }
    return res;
  }

}
