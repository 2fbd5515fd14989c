/*
 * Opens the app's SQLite database through one lazily built shared helper and creates both record
 * tables when the database is first created. getSharedInstance builds the helper once, keeps the
 * context for onCreate's Toast, and forces the database open so onCreate runs right away; onCreate
 * then creates the single-record table followed by the zone-record table. The table classes later
 * open the same file by name, so they depend on this step having run.
 */
package com.calverel.xiangpai.inventorytool.base;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.widget.Toast;

import com.calverel.xiangpai.inventorytool.database.SingleRecordDBTable;
import com.calverel.xiangpai.inventorytool.database.ZoneRecordDBTable;

public class InventoryDBHelper extends SQLiteOpenHelper {

    public static final int DATABASE_VERSION = 18;


    public static String DATABASE_NAME = "Inventorydb";
    private static InventoryDBHelper sSharedInstance;
    private static Context mContext;

    public InventoryDBHelper(final Context context, final String name, final SQLiteDatabase.CursorFactory factory, final int version) {
        super(context, name, factory, version);
    }

    public static InventoryDBHelper getSharedInstance(final Context context) {
        if (null == sSharedInstance) {
            try {
                sSharedInstance = new InventoryDBHelper(context, DATABASE_NAME, null, DATABASE_VERSION);

                // Set before the database is opened below, because onCreate shows its Toast with
                // this context.
                mContext = context;
                Log.d("getSharedInstance", "getSharedInstance: "+DATABASE_NAME);
                // Opening and closing a writable handle makes SQLiteOpenHelper run onCreate now,
                // on first use, rather than later.
                sSharedInstance.getWritableDatabase().close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return sSharedInstance;
    }

    @Override
    public void onCreate(final SQLiteDatabase sqLiteDatabase) {
        try {
            SingleRecordDBTable.createTable(sqLiteDatabase);
            Log.d("TAGG", "onCreate: SingleRecordDBTable");
            ZoneRecordDBTable.createTable(sqLiteDatabase);
            Log.d("TAGG", "onCreate: ZoneRecordDBTable");
            // Runs only when the database file is first created.
            Toast.makeText(mContext, "数据库创建成功~", Toast.LENGTH_SHORT).show();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty, so raising DATABASE_VERSION opens existing databases without altering their tables.
     */
    @Override
    public void onUpgrade(final SQLiteDatabase sqLiteDatabase, final int oldVersion, final int newVersion) {
    }
}
