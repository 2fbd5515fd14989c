/*
 * Keeps a local SQLite copy of a product catalogue, in a database named products.db, and answers
 * lookups against it. replaceDataFromJson parses a JSON reply, empties the products table and
 * inserts every parsed product again. The search and query methods then read rows back by barcode
 * substring, name substring, code prefix, exact code, exact name, or up to three space-separated
 * keywords. Full rows become Product objects through getProductFromCursor, whose column names must
 * match the CREATE TABLE statement below.
 */
package com.calverel.xiangpai.panku.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ProductDbHelper extends SQLiteOpenHelper {

    // Database Version
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "products.db";

    // SQL语句，用于创建表
    private static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE products (" +
                    "id INTEGER PRIMARY KEY," +
                    "pcode TEXT," +
                    "series TEXT," +
                    "brand TEXT," +
                    "specs TEXT," +
                    "pname TEXT," +
                    "box_barcode TEXT," +
                    "middle_barcode TEXT," +
                    "min_barcode TEXT," +
                    "sec_unit TEXT," +
                    "third_unit TEXT," +
                    "box_price TEXT," +
                    "aid INTEGER," +
                    "cdate TEXT," +
                    "state INTEGER)";

    public ProductDbHelper(Context context) {
        // With version 1 and no cursor factory, onCreate runs the first time the database is
        // opened on a device that does not have it yet.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database is first created; an existing database never runs this
        // again.
        db.execSQL(SQL_CREATE_ENTRIES);
    }

    /**
     * Empty body: raising DATABASE_VERSION reaches this method and changes nothing, so a new
     * column would not exist on devices that already have the table.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public List<Product> searchProductsByBarcode(String barcode) {
        SQLiteDatabase db = this.getReadableDatabase();
        // The input is wrapped in % on both sides, so any barcode containing it matches; % or _
        // typed in the input also act as wildcards, and an empty input matches every row with at
        // least one non-null barcode.
        String pattern = "%" + barcode + "%";
        // The three conditions are ORed over one row, so a product appears once even when several
        // of its barcodes contain the input.
        Cursor cursor = db.rawQuery("SELECT * FROM products WHERE box_barcode LIKE ?"
                + " OR middle_barcode LIKE ?"
                + " OR min_barcode LIKE ?", new String[]{pattern, pattern, pattern});

        List<Product> productList = new ArrayList<>();

        // An empty result makes moveToFirst return false, and the method returns an empty list,
        // not null.
        if (cursor.moveToFirst()) {
            do {
                Product product = getProductFromCursor(cursor);
                productList.add(product);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return productList;
    }

    public Product queryProductByPcode(String pcode) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Only the first matching row is used; with no ORDER BY, which row that is among several
        // with the same pcode is not fixed. Returns null when none match.
        Cursor cursor = db.query("products", null, "pcode=?", new String[]{pcode}, null, null, null, null);
        Product product = null;
        if (cursor != null && cursor.moveToFirst()) {
            product = getProductFromCursor(cursor);
        }
        if (cursor != null) {
            cursor.close();
        }
        db.close();
        return product;
    }


    public List<Product> searchProductsByKeyword(String keyword) {
        SQLiteDatabase db = this.getReadableDatabase();

        String selection = "pname LIKE ?";
        // Substring match on pname only, with the same wildcard behaviour as the barcode search.
        String[] selectionArgs = {"%" + keyword + "%"};

        Cursor cursor = db.query(
                "products",
                null,
                selection,
                selectionArgs,
                null,
                null,
                null
        );

        List<Product> productList = new ArrayList<>();

        if (cursor.moveToFirst()) {
            do {
                Product product = getProductFromCursor(cursor);
                productList.add(product);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return productList;
    }

    /**
     * Columns are found by name, so the cursor must hold all fifteen columns (a SELECT * or null
     * projection). A cursor that projects only pcode or pname would give getColumnIndex -1 here,
     * and reading index -1 throws.
     */
    private Product getProductFromCursor(Cursor cursor) {
        int id = cursor.getInt(cursor.getColumnIndex("id"));
        String pcode = cursor.getString(cursor.getColumnIndex("pcode"));
        String series = cursor.getString(cursor.getColumnIndex("series"));
        String brand = cursor.getString(cursor.getColumnIndex("brand"));
        String specs = cursor.getString(cursor.getColumnIndex("specs"));
        String pname = cursor.getString(cursor.getColumnIndex("pname"));
        String boxBarcode = cursor.getString(cursor.getColumnIndex("box_barcode"));
        String middleBarcode = cursor.getString(cursor.getColumnIndex("middle_barcode"));
        String minBarcode = cursor.getString(cursor.getColumnIndex("min_barcode"));
        String secUnit = cursor.getString(cursor.getColumnIndex("sec_unit"));
        String thirdUnit = cursor.getString(cursor.getColumnIndex("third_unit"));
        String boxPrice = cursor.getString(cursor.getColumnIndex("box_price"));
        int aid = cursor.getInt(cursor.getColumnIndex("aid"));
        String cdate = cursor.getString(cursor.getColumnIndex("cdate"));
        int state = cursor.getInt(cursor.getColumnIndex("state"));

        return new Product(id, pcode, series, brand, specs, pname, boxBarcode,
                middleBarcode, minBarcode, secUnit, thirdUnit, boxPrice, aid, cdate, state);
    }

    public void replaceDataFromJson(String jsonResponse) {
        // Parsing runs before anything is deleted. Malformed JSON, a missing "data" object or a
        // null list all stop the method before the table is cleared, so the old rows stay.
        List<Product> productList = parseJson(jsonResponse);
        if (productList == null) {
            return;
        }
        // Clearing before inserting means the table ends up holding only the new list; an empty
        // parsed list leaves the table empty.
        clearLocalDatabase();
        insertProductsToDatabase(productList);
    }

    private List<Product> parseJson(String jsonResponse) {
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic type List<Product>, so Gson builds
        // Product elements instead of generic maps.
        Type productListType = new TypeToken<List<Product>>() {}.getType();
        JsonObject jsonObject = gson.fromJson(jsonResponse, JsonObject.class);
        // Expects the shape {"data":{"result":[...]}}; each array element is mapped by Gson onto
        // Product's fields by field name.
        JsonArray dataArray = jsonObject.getAsJsonObject("data").getAsJsonArray("result");
        return gson.fromJson(dataArray, productListType);
    }

    private void clearLocalDatabase() {
        SQLiteDatabase db = this.getWritableDatabase();
        // A null where clause deletes every row but keeps the table.
        db.delete("products", null, null);
        db.close();
    }

    private void insertProductsToDatabase(List<Product> productList) {
        SQLiteDatabase db = this.getWritableDatabase();

        // One ContentValues is reused for all products; clear() at the top of each pass keeps
        // values from the previous product out of the next insert.
        ContentValues values = new ContentValues();
        for (Product product : productList) {
            values.clear();
            values.put("id", product.getId());
            values.put("pcode", product.getPcode());
            values.put("series", product.getSeries());
            values.put("brand", product.getBrand());
            values.put("specs", product.getSpecs());
            values.put("pname", product.getPname());
            values.put("box_barcode", product.getBoxBarcode());
            values.put("middle_barcode", product.getMiddleBarcode());
            values.put("min_barcode", product.getMinBarcode());
            values.put("sec_unit", product.getSecUnit());
            values.put("third_unit", product.getThirdUnit());
            values.put("box_price", product.getBoxPrice());
            values.put("aid", product.getAid());
            values.put("cdate", product.getCdate());
            values.put("state", product.getState());

            // On a constraint failure, such as an id already present, insert returns -1 instead of
            // throwing, and the loop goes on with the next product; the return value is not
            // checked.
            db.insert("products", null, values);
        }

        db.close();
    }

    public List<String> queryPcodesFromDatabase(String inputStr) {
        List<String> pcodeList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();

        String selection = "pcode LIKE ?";
        // Prefix match only: input "AB" becomes pcode LIKE 'AB%'. SQLite's default LIKE ignores
        // case for ASCII letters.
        String[] selectionArgs = { inputStr + "%" };

        Cursor cursor = db.query(
                "products",
                new String[]{"pcode"},
                selection,
                selectionArgs,
                null,
                null,
                null,
                null
        );

        if (cursor != null && cursor.moveToFirst()) {
            do {
                String pcode = cursor.getString(cursor.getColumnIndex("pcode"));
                pcodeList.add(pcode);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return pcodeList;
    }

    public List<String> queryPnamesFromDatabase(String inputStr) {
        List<String> pnameList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();

        // 将输入字符串分割为多个关键字
        String[] keywords = inputStr.split(" ");

        // 构建查询条件
        StringBuilder selection = new StringBuilder();
        List<String> selectionArgs = new ArrayList<>();

        // 根据关键字数量添加查询条件
        if (keywords.length >= 1) {
            selection.append("brand LIKE ?");
            selectionArgs.add("%" + keywords[0] + "%");
        }
        if (keywords.length >= 2) {
            if (selection.length() > 0) {
                selection.append(" AND ");
            }
            selection.append("specs LIKE ?");
            selectionArgs.add("%" + keywords[1] + "%");
        }
        if (keywords.length >= 3) {
            if (selection.length() > 0) {
                selection.append(" AND ");
            }
            selection.append("pname LIKE ?");
            selectionArgs.add("%" + keywords[2] + "%");
        }

        // With zero tokens the selection is an empty string and no arguments are passed, so the
        // query has no filter and returns every pname.
        String[] selectionArgsArray = selectionArgs.toArray(new String[0]);

        // Only pname is projected and there is no DISTINCT, so a name shared by several rows
        // appears once per row.
        Cursor cursor = db.query(
                "products",
                new String[]{"pname"},
                selection.toString(),
                selectionArgsArray,
                null,
                null,
                null,
                null
        );

        if (cursor != null && cursor.moveToFirst()) {
            do {
                String pname = cursor.getString(cursor.getColumnIndex("pname"));
                pnameList.add(pname);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return pnameList;
    }

    public Product queryProductByPname(String pname) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Exact, case-sensitive equality on pname; when several rows match, only the first is
        // returned, and null when none match.
        Cursor cursor = db.query("products", null, "pname=?", new String[]{pname}, null, null, null, null);
        Product product = null;
        if (cursor != null && cursor.moveToFirst()) {
            product = getProductFromCursor(cursor);
        }
        if (cursor != null) {
            cursor.close();
        }
        db.close();
        return product;
    }
}
