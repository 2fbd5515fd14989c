/*
 * Gives tables two ways to reach the app database. An instance holds the shared CalverelDBHelper.
 * The static methods instead open the database file by name through a context that setResContext
 * must have stored beforehand.
 */
package com.calverel.xiangpai.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;


/**
 * DBBaseTable:
 * <p>
 * 数据表的基类 (the app's own database, CalverelDBHelper)
 */

public class DBBaseTable {

    private CalverelDBHelper m_dbHelper = null;
    private static Context s_resContext = null;

    public DBBaseTable(Context context) {
        if (context != null) {
            m_dbHelper = CalverelDBHelper.getSharedInstance(context);
        }
    }

    public static void setResContext(Context context) {
        s_resContext = context;
    }

    public static synchronized SQLiteDatabase getResWritableDatabase() {

        SQLiteDatabase sqliteDB = null;

        // Without an earlier setResContext this returns null; an SQLException while opening is
        // printed and also leaves null.
        if (s_resContext != null) {
            try {
                sqliteDB = s_resContext.openOrCreateDatabase(CalverelDBHelper.DATABASE_NAME, Context.MODE_PRIVATE, null);
            } catch (SQLException sqlException) {
                sqlException.printStackTrace();
            }
        }

        return sqliteDB;
    }

    public static synchronized SQLiteDatabase getResReadableDatabase() {
        // Returns the same kind of handle as the writable call; no read-only open is made.
        return getResWritableDatabase();
    }
}
