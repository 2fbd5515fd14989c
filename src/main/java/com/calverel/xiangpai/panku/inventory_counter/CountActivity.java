/*
 * Screen for counting products in one zone (housename) of the count identified by oid. Once more
 * than five characters are typed into the number field, the product is looked up in xpInventory
 * through DBHelper, and its name and standard are filled in or an error is shown. Three actions
 * write the entry as a SingleRecordInfo through SingleRecordDBTable and then clear the fields: the
 * save button, Done on the count field, and the complete button. The name and standard fields act
 * as a flag that the product has already been resolved. When both are filled, saveProduct is
 * called directly; otherwise checkProduct runs first. The list and complete buttons open
 * InventoryListActivity with the same housename and oid.
 */
package com.calverel.xiangpai.panku.inventory_counter;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.base.BaseActivity;
import com.calverel.xiangpai.panku.base.ActivityCollector;
import com.calverel.xiangpai.panku.base.Product;
import com.calverel.xiangpai.panku.database.SingleRecordDBTable;
import com.calverel.xiangpai.panku.database.SingleRecordInfo;
import com.calverel.xiangpai.panku.tools.DBHelper;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class CountActivity extends Activity implements BaseActivity {

    private LinearLayout toplayout;
    private LinearLayout back;
    private TextView title;
    private TextView list;
    private TextView housename;
    private EditText numberid;
    private EditText count;
    private TextView save;
    private TextView complete;
    private TextView name;
    private TextView standard;
    private String wharehousename;
    /**
     * Shared static state across instances. initData replaces datalist with a new empty list, and
     * the back button clears both lists.
     */
    public static List<Map<String, String>> datalist;

    public static List<Map<String, String>> oldlist = new ArrayList<>();
    private String oid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_count);
        initView();
        setListener();
        initData();
    }

    @Override
    public void initView() {
        ActivityCollector.addActivity(this);
        Intent intent = getIntent();
        // oid and housename come from the starting intent, which NamedWhareHouseActivity and
        // InventoryListActivity fill. If an extra is missing the field is null, and the title then
        // shows "null".
        oid = intent.getStringExtra("oid");
        Log.d("", "initView: oid" + oid);
        wharehousename = intent.getStringExtra("housename");
        save = findViewById(R.id.save);
        complete = findViewById(R.id.complete);
        name = findViewById(R.id.name);
        numberid = findViewById(R.id.numberid);
        count = findViewById(R.id.count);
        standard = findViewById(R.id.standard);
        toplayout = findViewById(R.id.toplayout);
        back = toplayout.findViewById(R.id.back);
        title = toplayout.findViewById(R.id.title);
        list = toplayout.findViewById(R.id.list);
        housename = toplayout.findViewById(R.id.housename);
        title.setText("当前库位（" + wharehousename + "）");
        housename.setText("返回");
        list.setText("清单");
        // 开启黑色光标
        numberid.requestFocus();
        // 监听铺货单编号的输入事件
        numberid.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit to the number wipes the shown product details, so a name never stays
                // next to a changed number. It also makes the save paths run checkProduct again.
                name.setText("");
                standard.setText("");
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Looks up only once the text is longer than five characters. For example, "AB123"
                // (5 characters) triggers nothing, while "AB1234" triggers a lookup.
                if (StringUtils.isNotBlank(numberid.getText().toString()) && numberid.getText().toString().length() > 5) {
                    checkProduct();
                }
            }
        });
        //监听清单数量完成事件
        count.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // There are three cases. If all four fields are filled, the entry is saved. If
                // only the count is filled, the product is looked up and saved only when found. If
                // the count is empty, a toast appears. Returning false leaves the default IME
                // handling in place.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (StringUtils.isNotBlank(count.getText().toString()) &&
                            StringUtils.isNotBlank(numberid.getText().toString()) &&
                            StringUtils.isNotBlank(name.getText().toString()) &&
                            StringUtils.isNotBlank(standard.getText().toString())) {
                        saveProduct();
                    } else if (StringUtils.isNotBlank(count.getText().toString())) {
                        if (checkProduct()) {
                            saveProduct();
                        }
                    } else {
                        Toast.makeText(CountActivity.this, "请输入数量", Toast.LENGTH_SHORT).show();
                    }

                }
                return false;
            }
        });
    }

    // 查询这个产品是否存在
    private boolean checkProduct() {
        // When the product is not found, only name is changed. standard was already cleared by the
        // text watcher and stays blank, so the red error text in name never passes the
        // all-fields-filled checks.
        boolean flag;
        Product p = getproduct(numberid.getText().toString());
        if (p != null) {
            name.setText(p.getName());
            name.setTextColor(getResources().getColor(R.color.grey));
            standard.setText(p.getStandard());
            flag = true;
        } else {
            name.setText("编号无效，请重新输入");
            name.setTextColor(getResources().getColor(android.R.color.holo_red_light));
            flag = false;
        }
        return flag;
    }

    @Override
    public void setListener() {
        save.setOnClickListener(this);
        complete.setOnClickListener(this);
        list.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    // 根据产品num来判断系统中是否有此产品，如果有的话返回此产品
    private Product getproduct(final String num) {
        // createDataBase runs before every query. The number is upper-cased, so lowercase input
        // matches, and only the first matching row is used. An IOException leaves product null,
        // which the callers treat as an invalid number.
        Product product = null;
        DBHelper dbHelper = new DBHelper(this);
        try {
            dbHelper.createDataBase();
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            Cursor cursor = db.rawQuery("select * from xpInventory where pnumber=?",
                    new String[]{num.toUpperCase()});
            if (cursor.moveToNext()) {
                product = new Product(cursor.getString(cursor.getColumnIndex("name")),
                        cursor.getString(cursor.getColumnIndex("standard")));
            }
            cursor.close();
            db.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return product;

    }

    @Override
    public void initData() {
        // Replaces the shared static list each time a CountActivity is created.
        datalist = new ArrayList<Map<String, String>>();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Save checks in order: a blank number gives a toast, a blank count gives a toast,
        // otherwise it saves directly when the product is resolved. An unresolved number is looked
        // up first and is not saved if the lookup fails.
        if (id == R.id.save) {    // 保存
            if (StringUtils.isBlank(numberid.getText().toString())) {
                Toast.makeText(this, "请输入编号", Toast.LENGTH_SHORT).show();
            } else if (StringUtils.isBlank(count.getText().toString())) {
                Toast.makeText(this, "请输入数量", Toast.LENGTH_SHORT).show();
            } else if (StringUtils.isNotBlank(count.getText().toString()) &&
                    StringUtils.isNotBlank(numberid.getText().toString()) &&
                    StringUtils.isNotBlank(name.getText().toString()) &&
                    StringUtils.isNotBlank(standard.getText().toString())) {
                saveProduct();
            } else {
                if (checkProduct()) {
                    saveProduct();
                }
            }
        } else if (id == R.id.complete) {    // 完毕
            // Complete tries to save the current entry in the same way. It opens the list whether
            // or not anything was saved, and with a blank count it saves nothing and shows no
            // message.
            if (StringUtils.isNotBlank(count.getText().toString()) &&
                    StringUtils.isNotBlank(numberid.getText().toString()) &&
                    StringUtils.isNotBlank(name.getText().toString()) &&
                    StringUtils.isNotBlank(standard.getText().toString())) {
                saveProduct();
            } else if (StringUtils.isNotBlank(count.getText().toString())) {
                if (checkProduct()) {
                    saveProduct();
                }
            }
            Intent intent = new Intent(this, InventoryListActivity.class);
            intent.putExtra("housename", wharehousename);
            intent.putExtra("oid", oid);
            startActivity(intent);
        } else if (id == R.id.list) {    // 清单
            Intent intent = new Intent(this, InventoryListActivity.class);
            intent.putExtra("housename", wharehousename);
            intent.putExtra("oid", oid);
            startActivity(intent);
        } else if (id == R.id.back) {
            // Leaving through back empties the shared static lists before this screen closes.
            if (oldlist != null && oldlist.size() > 0) {
                oldlist.clear();
            }
            if (datalist != null && datalist.size() > 0) {
                datalist.clear();
            }
            finish();
        }
    }

    // 保存这次的产品
    private void saveProduct() {

        // The count must parse as a double and is kept with two decimals. For example, "3" becomes
        // "3.00" and "2.456" becomes "2.46".
        DecimalFormat df = new DecimalFormat("######0.00");
        String format = df.format(Double.parseDouble(count.getText().toString()));
        SingleRecordInfo info = new SingleRecordInfo();
        info.setpName(name.getText().toString());
        // The zone id saved is the housename text from the intent. The sku is upper-cased the same
        // way getproduct upper-cases it for the lookup.
        info.setZoneId(wharehousename);
        info.setoId(oid);
        info.setSkuId(numberid.getText().toString().toUpperCase());
        info.setAmount(format);
        info.setSpecs(standard.getText().toString());
        SingleRecordDBTable table = new SingleRecordDBTable(this);
        table.insertSingleRecord(info);

        // Clearing the number fires the watcher again, which clears name and standard.
        // afterTextChanged then sees blank text and skips the lookup, so the screen is ready for
        // the next entry.
        numberid.setText("");
        name.setText("");
        standard.setText("");
        count.setText("");
        numberid.requestFocus();
    }
}
