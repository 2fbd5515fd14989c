/*
 * Records uploaded files in t_upload_record, one row per file with its oid, local path, upload
 * url, type, name and gps text. Rows are looked up by oid alone, by oid plus local path, or by oid
 * plus upload url. The table can be emptied, or a single row removed by record id. Each row read
 * becomes an UploadItem built from oid, local path, upload url, gps and type. The instance lookups
 * are synchronized on the table object, the static methods are not, and all handles come from the
 * base class.
 */
package com.calverel.xiangpai.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.calverel.xiangpai.bean.UploadItem;

import java.util.ArrayList;

public class UploadItemTable extends DBBaseTable {

    public static final String UPLOAD_TABLE_NAME = "t_upload_record";

    /**
     * These names are shared by createTable, the queries and the inserts, so renaming one here
     * changes all of them together.
     */
    public static final String COL_RECORDID = "record_id";
    public static final String COL_OID = "oid";
    public static final String COL_LOCAL_PATH = "local_path";
    public static final String COL_UPURL = "up_url";
    public static final String COL_TYPE = "type";
    public static final String COL_NAME = "name";
    public static final String COL_GPS = "gps";


    public UploadItemTable(Context context) {
        super(context);
        this.setResContext(context);
    }

    public static void createTable(SQLiteDatabase db) {
        try {
            // Every column except the id is NOT NULL, so an item with any null field fails to
            // insert.
            String sql = String.format("CREATE TABLE %s ( "
                            + "%s integer primary key autoincrement NOT NULL, "
                            + "%s text NOT NULL, "
                            + "%s text NOT NULL, "
                            + "%s text NOT NULL, "
                            + "%s text NOT NULL, "
                            + "%s text NOT NULL, "
                            + "%s text NOT NULL "
                            + ");",
                    UPLOAD_TABLE_NAME, COL_RECORDID, COL_OID, COL_LOCAL_PATH, COL_UPURL, COL_TYPE, COL_NAME, COL_GPS);

            Log.d("Log", "BookItemDB::CreateTable sql = " + sql);
            if (db != null) {
                Log.d("createTable", "createTable: 1");
                db.execSQL(sql);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static ArrayList<UploadItem> getAllSingleRecords () {
        SQLiteDatabase db = getResReadableDatabase();
        ArrayList<UploadItem> list = new ArrayList<>();
        if (db != null) {

            String sqlstr = String.format("SELECT * FROM %s",
                    UPLOAD_TABLE_NAME);

            Cursor c = db.rawQuery(sqlstr, null);
            if (c != null) {
                // An empty result leaves the cursor after the last row, so the loop never runs and
                // an empty list is returned.
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    String redordid = c.getString(c.getColumnIndex(COL_RECORDID));
                    String oid = c.getString(c.getColumnIndex(COL_OID));

                    String localpath = c.getString(c.getColumnIndex(COL_LOCAL_PATH));
                    String uploadurl = c.getString(c.getColumnIndex(COL_UPURL));
                    String mtype = c.getString(c.getColumnIndex(COL_TYPE));
                    String mName = c.getString(c.getColumnIndex(COL_NAME));
                    String gps = c.getString(c.getColumnIndex(COL_GPS));
                    // The gps column value is passed as the fourth constructor argument and the
                    // type as the fifth; this order has to match the UploadItem constructor.
                    UploadItem u = new UploadItem(oid, localpath, uploadurl, gps, mtype);

                    Log.d("getAllSingleRecords", "getAllSingleRecords: "+u.getName());
                    list.add(u);

                    c.moveToNext();
                }

                c.close();
            }
        }

        return list;
    }

    /**
     * synchronized locks this table instance, so two threads sharing one instance run these
     * lookups one at a time; the static methods do not take this lock.
     */
    public synchronized ArrayList<UploadItem> getOIDRecords (String oid) {
        SQLiteDatabase db = getResReadableDatabase();
        ArrayList<UploadItem> list = new ArrayList<>();
        if (db != null) {

            String sqlstr = String.format("SELECT * FROM %s where %s = ?",
                    UPLOAD_TABLE_NAME, COL_OID);

            // String.valueOf turns a null oid into the text "null", so a null argument matches
            // rows whose oid is literally that text instead of failing.
            Cursor c = db.rawQuery(sqlstr, new String[]{String.valueOf(oid)});
            if (c != null) {
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    String redordid = c.getString(c.getColumnIndex(COL_RECORDID));
                    String oidnow = c.getString(c.getColumnIndex(COL_OID));

                    String localpath = c.getString(c.getColumnIndex(COL_LOCAL_PATH));
                    String uploadurl = c.getString(c.getColumnIndex(COL_UPURL));
                    String mtype = c.getString(c.getColumnIndex(COL_TYPE));
                    String mName = c.getString(c.getColumnIndex(COL_NAME));
                    String gps = c.getString(c.getColumnIndex(COL_GPS));
                    UploadItem u = new UploadItem(oidnow, localpath, uploadurl, gps, mtype);

                    list.add(u);

                    c.moveToNext();
                }

                c.close();
            }
        }

        return list;
    }

    public static boolean deleteAllSingleRecord () {
        boolean res = false;
        SQLiteDatabase db = getResWritableDatabase();

        if (db != null) {
            // Removes every row; the result is true only when the delete reports more than zero
            // rows, so an empty table gives false.
            int i = db.delete(UPLOAD_TABLE_NAME, null, null);
            if (i > 0) {
                res = true;
            }
        }

        return res;
    }

    public static boolean deleteASingleRecord (String spath) {
        boolean res = false;
        SQLiteDatabase db = getResWritableDatabase();

        if (db != null) {
            // The argument named spath is compared with the record id column, not with the local
            // path: passing "7" removes the row whose record_id is 7.
            int i = db.delete(UPLOAD_TABLE_NAME, COL_RECORDID+" = ?", new String[]{String.valueOf(spath)});
            if (i > 0) {
                res = true;
            }
        }

        return res;
    }

    /**
     * No values are put into ContentValues, so the update is skipped and false is returned.
     */
    public static boolean updateRecordAmount(String spath, String suid) {
        boolean res = false;
        SQLiteDatabase db = getResWritableDatabase();

        if (db != null) {
            ContentValues values = new ContentValues();
            String whereClause = String.format("%s = ?", COL_RECORDID);
            String[] whereArgs = new String[1];
            whereArgs[0] = spath;
            // SQLiteDatabase.update throws IllegalArgumentException for empty values, and this
            // check keeps that call from being made.
            if (values.size() > 0) {
                int n = db.update(UPLOAD_TABLE_NAME, values, whereClause, whereArgs);
                if (n > 0) {
                    res = true;
                }
            }
        }
        return res;
    }

    public synchronized UploadItem getSingleRecord (String oid, String localpath) {
        SQLiteDatabase db = getResReadableDatabase();

        if (db != null) {
            // Oid and local path together pick the row, so the same file under another oid is a
            // separate record.
            String sqlstr = String.format("SELECT * FROM %s where %s = ? and %s = ?",
                    UPLOAD_TABLE_NAME, COL_OID,
                    COL_LOCAL_PATH);

            Cursor c = db.rawQuery(sqlstr, new String[]{String.valueOf(oid), String.valueOf(localpath)});
            if (c != null) {
                // Only the first matching row is turned into an item; with no match the method
                // returns null.
                if (c.moveToNext()) {
                    String redordid = c.getString(c.getColumnIndex(COL_RECORDID));
                    String oidnow = c.getString(c.getColumnIndex(COL_OID));

                    String localpathnow = c.getString(c.getColumnIndex(COL_LOCAL_PATH));
                    String uploadurl = c.getString(c.getColumnIndex(COL_UPURL));
                    String mtype = c.getString(c.getColumnIndex(COL_TYPE));
                    String mName = c.getString(c.getColumnIndex(COL_NAME));
                    String gps = c.getString(c.getColumnIndex(COL_GPS));
                    UploadItem u = new UploadItem(oidnow, localpathnow, uploadurl, gps, mtype);

                    return u;
                }

                c.close();
            }
        }

        return null;
    }

    public synchronized boolean isItemExist (String oid, String localpath) {
        boolean res = false;
        try {
            SQLiteDatabase db = getResReadableDatabase();

            if (db != null) {

                String sqlstr = String.format("SELECT * FROM %s where %s = ? and %s = ?",
                        UPLOAD_TABLE_NAME, COL_OID,
                        COL_LOCAL_PATH);

                Cursor c;
                // Any match returns true straight away; a SQLiteException from opening the
                // database or running the query is reported as false.
                c = db.rawQuery(sqlstr, new String[]{String.valueOf(oid), String.valueOf(localpath)});

                if (c.moveToFirst()) { //如果cursor返回不为空
                    res = true;
                    return res;
                } else {//如果cursor返回为空
                    res = false;
                }
                c.close();
            }

        }
        catch (SQLiteException e) {

            return  false;
        }

        return res;
    }

    /**
     * Checks by oid and upload url instead of local path, so it answers whether that url is
     * already recorded for the oid.
     */
    public synchronized boolean isupload (String oid, String uploadurl) {
        boolean res = false;
        Cursor c = null;
        try {
            SQLiteDatabase db = getResReadableDatabase();

            if (db != null) {

                String sqlstr = String.format("SELECT * FROM %s where %s = ? and %s = ?",
                        UPLOAD_TABLE_NAME, COL_OID,
                        COL_UPURL);

                c = db.rawQuery(sqlstr, new String[]{String.valueOf(oid), String.valueOf(uploadurl)});

                // A first row means the url is recorded for that oid, and true is returned at
                // once.
                if (c.moveToFirst()) { //如果cursor返回不为空
                    res = true;
                    return res;
                } else {//如果cursor返回为空
                    res = false;
                }
                c.close();
                db.close();
            }

        }catch (SQLiteException e) {
            // On a SQLiteException the cursor is closed if the query got that far, and the error
            // is reported as false, the same answer as no match.
            if (c != null) {
                c.close();
            }
            return false;
        }

        return res;
    }

    public void insertSingleRecord (UploadItem item) {
        if (item == null) {
            return;
        }

        SQLiteDatabase db = getResWritableDatabase();
        Log.d("insertSingleRecord", "insertSingleRecord:"+item.getUploadurl());

        if (db != null) {
            Log.d("insertSingleRecord", "insertSingleRecord: 2");
            ContentValues values = new ContentValues();
            // The record id is left for SQLite to assign. Whatever getImageinfo returns is stored
            // in the gps column, and getAllSingleRecords, getOIDRecords and getSingleRecord read
            // it back as the gps value.
            values.put(COL_OID, item.getOid());
            values.put(COL_LOCAL_PATH, item.getLocalpath());
            values.put(COL_UPURL, item.getUploadurl());
            values.put(COL_TYPE, item.getType());
            values.put(COL_NAME, item.getName());
            values.put(COL_GPS, item.getImageinfo());

            db.insert(UPLOAD_TABLE_NAME, null, values);
        }
    }
}
