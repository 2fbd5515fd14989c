/*
 * Opens the app's SQLite database through one shared helper and, when the database file is new,
 * creates the upload, task-cache and search-history tables. getSharedInstance builds the helper
 * once and reuses it, while reGetSharedInstance replaces it on every call. Both open and close a
 * writable database right away, so table creation happens during that call and not at the first
 * query.
 */
package com.calverel.xiangpai.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class CalverelDBHelper extends SQLiteOpenHelper {

    /**
     * Shared helper returned by both factory methods; it stays null until a construction succeeds.
     */
    private static CalverelDBHelper sSharedInstance;
    private static Context mContext;

    public static String DATABASE_NAME = "dubangdb27";
    public static final int DATABASE_VERSION = 27;

    public CalverelDBHelper(Context context, String dbName,
                          SQLiteDatabase.CursorFactory cursorFactory, int version) {
        super(context, dbName, cursorFactory, version);
    }

    public static CalverelDBHelper getSharedInstance(Context _context) {
        if (sSharedInstance == null) {
            try {
                sSharedInstance = new CalverelDBHelper(_context, DATABASE_NAME, null, DATABASE_VERSION);
                mContext = _context;
                Log.d("getSharedInstance", "getSharedInstance: "+ DATABASE_NAME);
                // Opening the database is what makes SQLiteOpenHelper run onCreate when the file
                // does not exist yet; the handle itself is not kept.
                sSharedInstance.getWritableDatabase().close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return sSharedInstance;
    }

    public static CalverelDBHelper reGetSharedInstance(Context _context) {
        try {
            // Unlike getSharedInstance, this always builds a new helper and overwrites the shared
            // one, even when one already exists.
            sSharedInstance = new CalverelDBHelper(_context, DATABASE_NAME, null, DATABASE_VERSION);
            mContext = _context;
            Log.d("getSharedInstance", "getSharedInstance: "+ DATABASE_NAME);
            sSharedInstance.getWritableDatabase().close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return sSharedInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            UploadItemTable.createTable(db);
            TaskCachesTable.createTable(db);
            SearchHistoryTable.createTable(db);
            Log.d("TAGG", "onCreate: UploadItemTable");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
