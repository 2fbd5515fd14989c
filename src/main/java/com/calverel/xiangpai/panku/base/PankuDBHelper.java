/*
 * Creates and hands out one shared SQLiteOpenHelper for the database named PankuDB, whose first
 * opening builds the record tables. getSharedInstance builds the helper on its first call, stores
 * the caller's context, and at once opens and closes a writable connection. That makes Android run
 * onCreate when the file has no tables yet. onCreate then creates the single, zone and expired
 * tables in that order and shows a toast using the stored context.
 */
package com.calverel.xiangpai.panku.base;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.widget.Toast;

import com.calverel.xiangpai.panku.database.GuoqiRecordDBTable;
import com.calverel.xiangpai.panku.database.SingleRecordDBTable;
import com.calverel.xiangpai.panku.database.ZoneRecordDBTable;

/**
 * PankuDBHelper:数据库的管理
 * 当前APP存在的数据表
 */

public class PankuDBHelper extends SQLiteOpenHelper {

    /**
     * Android compares this with the version stored in the file, so a file still at version 1 is
     * handed to onUpgrade with the arguments 1 and 2.
     */
    public static final int DATABASE_VERSION = 2;

    public static String DATABASE_NAME = "PankuDB";

    /**
     * Assigned in getSharedInstance before the first getWritableDatabase call, because onCreate
     * runs inside that call and needs this context for the toast.
     */
    private static Context mContext = null;
    private static PankuDBHelper sSharedInstance = null;

    public PankuDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public static PankuDBHelper getSharedInstance(Context context) {

        if (sSharedInstance == null) {
            try {
                sSharedInstance = new PankuDBHelper(context, DATABASE_NAME, null, DATABASE_VERSION);
                mContext = context;
                Log.d("getSharedInstance", "getSharedInstance: "+DATABASE_NAME);
                // Opening and closing here forces the file and its tables to exist before the
                // helper is returned, instead of waiting for the first table access.
                sSharedInstance.getWritableDatabase().close();
            } catch (SQLException sqlException) {
                sqlException.printStackTrace();
            }
        }

        return sSharedInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

        try {
            SingleRecordDBTable.createTable(sqLiteDatabase);

            Log.d("TAGG", "onCreate: SingleRecordDBTable");
            ZoneRecordDBTable.createTable(sqLiteDatabase);

            Log.d("TAGG", "onCreate: ZoneRecordDBTable");
            GuoqiRecordDBTable.createTable(sqLiteDatabase);

            Log.d("TAGG", "onCreate: GuoqiRecordDBTable");
            Toast.makeText(mContext,"数据库创建成功~",Toast.LENGTH_SHORT).show();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
}
