/*
 * Base for the table classes, offering two ways to reach the database. The constructor makes sure
 * the shared PankuDBHelper exists, and the static methods open the same database file directly
 * through a stored context. setResContext must run before getResWritableDatabase or
 * getResReadableDatabase. Those methods return null while that context is unset or when opening
 * throws SQLException.
 */
package com.calverel.xiangpai.panku.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.calverel.xiangpai.panku.base.PankuDBHelper;

/**
 * DBBaseTable:
 * <p>
 * 数据表的基类
 */

public class DBBaseTable {

    private PankuDBHelper m_dbHelper = null;
    private static Context s_resContext = null;

    /**
     * A null context skips the helper entirely, leaving m_dbHelper null.
     */
    public DBBaseTable(Context context) {
        if (context != null) {
            m_dbHelper = PankuDBHelper.getSharedInstance(context);
        }
    }

    public static void setResContext(Context context) {
        s_resContext = context;
    }

    public static synchronized SQLiteDatabase getResWritableDatabase() {

        SQLiteDatabase sqliteDB = null;

        if (s_resContext != null) {
            try {
                sqliteDB = s_resContext.openOrCreateDatabase(PankuDBHelper.DATABASE_NAME, Context.MODE_PRIVATE, null);
            } catch (SQLException sqlException) {
                sqlException.printStackTrace();
            }
        }

        return sqliteDB;
    }

    /**
     * Opens the file exactly as getResWritableDatabase does, so the connection it returns accepts
     * writes as well.
     */
    public static synchronized SQLiteDatabase getResReadableDatabase() {

        SQLiteDatabase sqliteDB = null;

        if (s_resContext != null) {
            try {
                sqliteDB = s_resContext.openOrCreateDatabase(PankuDBHelper.DATABASE_NAME, Context.MODE_PRIVATE, null);
            } catch (SQLException sqlException) {
                sqlException.printStackTrace();
            }
        }

        return sqliteDB;
    }

    //关闭数据库
    public boolean closeDB(SQLiteDatabase db) {
        // Returns true in every case, including a null database or one that is already closed.
        boolean bSucc = true;

        if (db == null) {
            return bSucc;
        }

        if (db.isOpen()) {
            db.close();
        }

        return bSucc;
    }

    //执行SQL语句
    public boolean execSQL(SQLiteDatabase db, String sql, Object[] bindArgs) {
        boolean bSucc = true;

        // The do-while(false) lets break jump straight to the return. The result is false when db
        // is null or the statement throws SQLException. A null bindArgs runs the SQL without
        // binding any arguments.
        do {
            if (db == null) {
                bSucc = false;
                break;
            }
            try {
                if (bindArgs == null) {
                    db.execSQL(sql);
                } else {
                    db.execSQL(sql, bindArgs);
                }
            } catch (SQLException sqlException) {
                sqlException.printStackTrace();
                bSucc = false;
            }
        } while (false);

        return bSucc;
    }
}
