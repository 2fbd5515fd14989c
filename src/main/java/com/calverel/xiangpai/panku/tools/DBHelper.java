package com.calverel.xiangpai.panku.tools;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The product catalogue the counting screen looks numbers up in (table xpInventory with pnumber,
 * name and standard). It ships as the asset xpInventory.db and is copied into the app's databases
 * on first use.
 */
public class DBHelper extends SQLiteOpenHelper {

    /**
     * The asset and the database file share this name, so SQLiteOpenHelper opens the copied file.
     */
    private static final String DB_NAME = "xpInventory.db";
    private final Context context;

    public DBHelper(Context context) {
        // onCreate and onUpgrade do nothing, so both schema and data come only from the copied
        // asset.
        super(context, DB_NAME, null, 1);
        this.context = context;
    }

    /** Copies the shipped catalogue unless it is in place already; IOException when it can't. */
    public void createDataBase() throws IOException {
        File file = context.getDatabasePath(DB_NAME);
        // An existing file is never replaced, so a newer asset takes effect only where the file is
        // absent.
        if (file.exists()) {
            return;
        }
        InputStream in = context.getAssets().open(DB_NAME);
        // The databases folder may not exist before the first database has been opened.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
