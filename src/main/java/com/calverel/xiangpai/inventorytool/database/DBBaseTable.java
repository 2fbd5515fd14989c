/*
 * Gives the table classes their database access. A static context, set by subclass constructors,
 * lets static helpers open the database file by name, while the constructor also ensures the
 * shared helper has created the schema. Each static open returns a new handle, or null when no
 * context is set or the open throws, and the caller closes it. execSQL turns SQL errors into a
 * false result.
 */
package com.calverel.xiangpai.inventorytool.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.calverel.xiangpai.inventorytool.base.InventoryDBHelper;

public class DBBaseTable {

    /**
     * Static, so the last context passed to setResContext serves every table class.
     */
    private static Context s_resContext = null;

    private InventoryDBHelper m_dbHelper = null;

    public static void setResContext(Context resContext) {
        s_resContext = resContext;
    }

    /**
     * A null context skips creating the shared helper and leaves m_dbHelper null.
     */
    public DBBaseTable(Context context) {
        if (context != null) {
            m_dbHelper = InventoryDBHelper.getSharedInstance(context);
        }
    }

    /**
     * 获取本地SQLiteDatabase资源替换
     */
    public static synchronized SQLiteDatabase getResWritableDatabase() {
        if (s_resContext != null) {
            try {
                return s_resContext.openOrCreateDatabase(InventoryDBHelper.DATABASE_NAME,
                        SQLiteDatabase.OPEN_READWRITE, null);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 获取本地SQLiteDatabase资源替换
     */
    public static synchronized SQLiteDatabase getResReadableDatabase() {
        if (s_resContext != null) {
            try {
                // Opens read-write as well, exactly like the writable variant.
                return s_resContext.openOrCreateDatabase(InventoryDBHelper.DATABASE_NAME,
                        SQLiteDatabase.OPEN_READWRITE, null);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * 关闭数据库连接
     *
     * @param db
     * @return
     */
    public boolean closeDB(SQLiteDatabase db) {
        if (db != null && db.isOpen()) {
            db.close();
        }
        // Returns true whether or not a handle was actually closed.
        return true;
    }

    public boolean execSQL(SQLiteDatabase db, String sql, Object[] bindArgs){
        // With no handle the SQL is not run and false is returned.
        if(db == null){
            return false;
        }
        try{
            if(bindArgs == null){
                db.execSQL(sql);
            }
            else{
                db.execSQL(sql, bindArgs);
            }
            return true;
        }
        catch(SQLException e){
            e.printStackTrace();
        }
        return false;
    }
}
