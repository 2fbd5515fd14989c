/*
 * Records expired-goods stock counts for one warehouse zone and order id, both taken from the
 * launching Intent. A product is chosen in one of three ways: typing a code, typing a name (both
 * query ProductDbHelper for suggestions once the text is at least two characters long), or
 * scanning a barcode. Every lookup path overwrites the shared product field and fills the code,
 * name, brand and spec views. The count can be typed directly or converted from an intermediate or
 * smallest unit. saveProduct then writes one SingleRecordInfo through GuoqiRecordDBTable and
 * clears the form, and the list or complete buttons open GuoqiDetailActivity for the same order
 * and zone.
 */
package com.calverel.xiangpai.panku.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.base.AliBaseActivity;
import com.calverel.xiangpai.base.BaseActivity;
import com.calverel.xiangpai.panku.base.ActivityCollector;
import com.calverel.xiangpai.panku.database.GuoqiRecordDBTable;
import com.calverel.xiangpai.panku.database.Product;
import com.calverel.xiangpai.panku.database.ProductDbHelper;
import com.calverel.xiangpai.panku.database.SingleRecordInfo;
import com.calverel.xiangpai.panku.tools.EditTextUtils;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class GuoqiActivity extends AliBaseActivity implements BaseActivity {


    private RadioGroup radioGroup;
    private LinearLayout ll_newCount;
    private EditText newCount;
    /**
     * Overwritten by every lookup, including failed ones, which leave it null; change() and
     * saveProduct() read it, so they act on whichever lookup ran last.
     */
    private Product product;//当前正在处理货品信息
    private TextView change;
    private int lastCheckedId;
    public static List<Map<String, String>> datalist;
    private TextView save;
    private TextView complete;
    private TextView list;
    private LinearLayout back;
    private TextView title;
    private AutoCompleteTextView numberid;//编号
    private LinearLayout toplayout;
    private AutoCompleteTextView name;//名称
    private TextView standard;//规格
    private EditText count;//数量
    private TextView brand;
    private TextView spec;
    private TextView housename;
    private TextView productname;
    /**
     * Zone name and order id from the launching Intent; every saved record and every
     * GuoqiDetailActivity launch carries both.
     */
    private String wharehousename;
    private String oid;
    /**
     * Static and created once, so its entries outlive this screen and are shared by every instance
     * until the back button empties it.
     */
    public static List<Map<String, String>> oldlist = new ArrayList<Map<String, String>>();
    private ArrayAdapter<String> numberIdAdapter;
    private ArrayAdapter<String> nameAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guoqi);
        initView();
        setListener();
    }

    @Override
    public void initView() {
        ActivityCollector.addActivity(this);
        oid = getIntent().getStringExtra("oid");
        Log.d("", "initView: oid" + oid);
        wharehousename = getIntent().getStringExtra("housename");
        save = (TextView) this.findViewById(R.id.save);
        this.complete = (TextView) this.findViewById(R.id.complete);

        numberid = this.findViewById(R.id.numberid);

        // 创建 ArrayAdapter 对象，并将建议填充到下拉列表
        numberIdAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1, new ArrayList<>());

        numberid.setAdapter(numberIdAdapter);

        // Picking a suggestion runs the code lookup, which fills the rest of the form and moves
        // focus to the count.
        numberid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String selectedPcode = (String) parent.getItemAtPosition(position);
                checkProduct(selectedPcode);
            }
        });

        // Any edit to the code blanks the spec view, and the save paths treat a blank spec as "not
        // looked up yet" and re-run checkProduct first. The lookups themselves set the code and
        // name text, which fires this watcher, so they must write the spec after those fields.
        numberid.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.e("DJH", "beforeTextChanged: ");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.e("DJH", "onTextChanged: ");
                // 输入会新改变，清空规格信息
                standard.setText("");
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.e("DJH", "afterTextChanged: ");
                // Queries only when the text is non-blank and longer than one character, so a
                // single keystroke such as "A" does not reach the database and the previous
                // suggestions stay in the adapter.
                if (StringUtils.isNotBlank(numberid.getText().toString())
                        && numberid.getText().toString().length() > 1) {
                    ProductDbHelper productDbHelper = new ProductDbHelper(GuoqiActivity.this);
                    // 根据TextView的内容查询相关的suggestions
                    List<String> newSuggestions = productDbHelper.queryPcodesFromDatabase(numberid.getText().toString());

                    // 更新ArrayAdapter数据并通知数据集变化
                    numberIdAdapter.clear();
                    numberIdAdapter.addAll(newSuggestions);
                    numberIdAdapter.notifyDataSetChanged();
                }
            }
        });

        name = (AutoCompleteTextView) this.findViewById(R.id.name);

        // 创建 ArrayAdapter 对象，并将建议填充到下拉列表
        nameAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1, new ArrayList<>());

        nameAdapter.setNotifyOnChange(true);

        name.setAdapter(nameAdapter);

        name.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String selectedPname = (String) parent.getItemAtPosition(position);
                checkProductByName(selectedPname);
            }
        });

        // Mirrors the code watcher but queries names and forces the dropdown open. Because every
        // lookup writes into this field, including the invalid-code message, those writes also
        // trigger a name query whenever the written text is two or more characters.
        name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.e("DJH", "beforeTextChanged: ");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.e("DJH", "onTextChanged: ");
                // 输入会新改变，清空规格信息
                standard.setText("");
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 设置Adapter并显示下拉列表
                Log.e("DJH", "afterTextChanged: ");
                if (StringUtils.isNotBlank(name.getText().toString())
                        && name.getText().toString().length() > 1) {
                    ProductDbHelper productDbHelper = new ProductDbHelper(GuoqiActivity.this);
                    // 根据TextView的内容查询相关的suggestions
                    List<String> newSuggestions = productDbHelper.queryPnamesFromDatabase(name.getText().toString());

                    // 更新ArrayAdapter数据并通知数据集变化
                    nameAdapter.clear();
                    nameAdapter.addAll(newSuggestions);
                    // A null constraint makes ArrayAdapter's filter publish every item just added,
                    // so the dropdown lists all database matches unfiltered.
                    nameAdapter.getFilter().filter(null);
                    name.showDropDown();
                }
            }
        });
        count = (EditText) this.findViewById(R.id.count);
        housename = (TextView) this.findViewById(R.id.housename);
        title = (TextView) this.findViewById(R.id.title);
        list = (TextView) this.findViewById(R.id.list);


        standard = this.findViewById(R.id.standard);


        brand = this.findViewById(R.id.brand);
        spec = this.findViewById(R.id.spec);
        productname = this.findViewById(R.id.productname);
        toplayout = (LinearLayout) this.findViewById(R.id.toplayout);
        back = (LinearLayout) findViewById(R.id.back);
        iv_scan = (ImageView) findViewById(R.id.iv_scan);
        iv_showRG = (ImageView) findViewById(R.id.iv_showRG);

        //radioGroup
        radioGroup = findViewById(R.id.radioGroup);
        // This listener fires only on later user taps, after ll_newCount has been assigned further
        // down in initView. radioButton1 hides the alternate-unit row, and the other two buttons
        // show it for input that change() converts.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radioButton1:
                        ll_newCount.setVisibility(View.GONE);
                        Toast.makeText(GuoqiActivity.this, "已选择默认单位", Toast.LENGTH_SHORT).show();
                        break;
                    case R.id.radioButton2:
                        ll_newCount.setVisibility(View.VISIBLE);
                        Toast.makeText(GuoqiActivity.this, "请在下方输入中间单位", Toast.LENGTH_SHORT).show();
                        break;
                    case R.id.radioButton3:
                        ll_newCount.setVisibility(View.VISIBLE);
                        Toast.makeText(GuoqiActivity.this, "请在下方输入最小单位", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });

        ll_newCount = findViewById(R.id.ll_newCount);
        newCount = findViewById(R.id.newCount);
        change = findViewById(R.id.change);
        // The shared top bar is relabelled here: the housename view shows the back label, and list
        // opens the saved records.
        title.setText("过期货盘点");
        housename.setText("返回");
        list.setText("清单");
        toplayout.setVisibility(View.VISIBLE);
        back.setVisibility(View.VISIBLE);
        // On the keyboard's Done action this applies the same rules as the save button. A count
        // with a leading zero is rejected. The record is saved directly when code, name and spec
        // are all filled. Otherwise the code lookup is re-run, and the record is saved only if
        // that lookup finds a product.
        count.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (EditTextUtils.isZeroStartNonDecimal(count)) {
                        Toast.makeText(GuoqiActivity.this, "数量不能以0开头", Toast.LENGTH_SHORT).show();
                    } else {
                        if (StringUtils.isNotBlank(count.getText().toString()) &&
                                StringUtils.isNotBlank(numberid.getText().toString()) &&//编号有效
                                StringUtils.isNotBlank(name.getText().toString()) &&//名称有效
                                StringUtils.isNotBlank(standard.getText().toString())//规格有效
                        ) {
                            saveProduct();
                        } else {
                            if (StringUtils.isNotBlank(count.getText().toString())) {
                                if (checkProduct(numberid.getText().toString()))
                                    saveProduct();
                            } else {
                                Toast.makeText(GuoqiActivity.this, "请输入数量", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
                // Returning false leaves the action unconsumed, so the IME's default Done handling
                // still runs.
                return false;
            }
        });

        // Done on the alternate-unit field converts it at once, the same as tapping the change
        // view.
        newCount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    change();
                }
                return false;
            }
        });
    }

    /**
     * Converts a quantity given in a smaller unit into default units. For example, with secUnit
     * "12" and input 24, the quantity becomes 2.0. The user is told when the product lacks the
     * unit. With radioButton1 checked, nothing happens.
     */
    private void change() {
        // product is null before any lookup and after a failed one.
        if (product == null) {
            Toast.makeText(this, "请先选择商品", Toast.LENGTH_SHORT).show();
            return;
        }
        // A blank entry leaves count unchanged.
        if (StringUtils.isNotBlank(newCount.getText().toString())) { // 不为空
            if (radioGroup.getCheckedRadioButtonId() == R.id.radioButton2) {//判断radioGroup是否选择中间单位
                if (StringUtils.isBlank(product.getSecUnit())) {
                    Toast.makeText(this, "该商品没有中间单位", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The entered quantity is divided by the product's unit factor and written back to
                // count as a double string. For example, 1 with a factor of 3 gives
                // 0.3333333333333333, which saveProduct later rounds to 0.33.
                Double secUnit = Double.parseDouble(product.getSecUnit());
                Double newCountEdit = Double.parseDouble(newCount.getText().toString());
                Double v = newCountEdit / secUnit;
                count.setText(String.valueOf(v));
            } else if (radioGroup.getCheckedRadioButtonId() == R.id.radioButton3) { //判断radioGroup是否选择最小单位
                if (StringUtils.isBlank(product.getThirdUnit())) {
                    Toast.makeText(this, "该商品没有最小单位", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Same division using the smallest-unit factor: 250 with a factor of 100 gives
                // 2.5.
                Double secUnit = Double.parseDouble(product.getThirdUnit());
                Double newCountEdit = Double.parseDouble(newCount.getText().toString());
                Double v = newCountEdit / secUnit;
                count.setText(String.valueOf(v));
            }
        }
    }

    @Override
    public void setListener() {
        // The activity itself is the click listener for every control, and onClick dispatches on
        // the view id.
        this.save.setOnClickListener(this);
        this.complete.setOnClickListener(this);
        this.list.setOnClickListener(this);
        this.back.setOnClickListener(this);
        this.iv_scan.setOnClickListener(this);
        iv_showRG.setOnClickListener(this);
        change.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The leading-zero check runs before the blank checks, so it is applied even when the code
        // field is empty.
        if (id == R.id.save) {//保存继续
            if (EditTextUtils.isZeroStartNonDecimal(count)) {
                Toast.makeText(GuoqiActivity.this, "数量不能以0开头", Toast.LENGTH_SHORT).show();
                return;
            }
            if (StringUtils.isBlank(numberid.getText().toString())) {// 数据无效
                Toast.makeText(this, "请输入编号", Toast.LENGTH_SHORT).show();
            } else if (StringUtils.isBlank(count.getText().toString())) {//数量无效
                Toast.makeText(this, "请输入数量", Toast.LENGTH_SHORT).show();
            } else if (StringUtils.isNotBlank(count.getText().toString()) &&//数量有效
                    StringUtils.isNotBlank(numberid.getText().toString()) &&//编号有效
                    StringUtils.isNotBlank(name.getText().toString()) &&//名称有效
                    StringUtils.isNotBlank(standard.getText().toString())) {//规格有效
                saveProduct();
            } else {  // 确保当前编号有效
                // A code is present but the name or spec is blank, so the product has not been
                // looked up since the last edit. The code is resolved now; an unknown code puts
                // the error in the name field and nothing is saved.
                if (checkProduct(numberid.getText().toString())) {
                    saveProduct();
                }
            }
        } else if (id == R.id.complete) {//保存完成
            if (EditTextUtils.isZeroStartNonDecimal(count)) {
                Toast.makeText(GuoqiActivity.this, "数量不能以0开头", Toast.LENGTH_SHORT).show();
                return;
            }
            //判断当前编号是否有效
            if (StringUtils.isNotBlank(count.getText().toString()) &&//数量有效
                    StringUtils.isNotBlank(numberid.getText().toString()) &&//编号有效
                    StringUtils.isNotBlank(name.getText().toString()) &&//名称有效
                    StringUtils.isNotBlank(standard.getText().toString())//规格有效
            ) {
                saveProduct();
            } else {  // 确保当前编号有效
                if (checkProduct(numberid.getText().toString()))
                    saveProduct();
            }

            // The detail screen opens whether or not the save above ran.
            Intent intent = new Intent(GuoqiActivity.this, GuoqiDetailActivity.class);
            intent.putExtra("housename", wharehousename);
            intent.putExtra("oid", oid);
            startActivity(intent);
        } else if (id == R.id.list) {
            // Opens the record list without saving the current input.
            Intent intent = new Intent(GuoqiActivity.this, GuoqiDetailActivity.class);
            intent.putExtra("housename", wharehousename);
            intent.putExtra("oid", oid);
            startActivity(intent);

        } else if (id == R.id.back) {
            // oldlist is static, so emptying it before finishing keeps its entries from reaching
            // the next instance of this screen.
            if (oldlist != null && oldlist.size() > 0) {
                oldlist.clear();
            }
            if (datalist != null && oldlist.size() > 0) {
                datalist.clear();
            }

            this.finish();
        } else if (id == R.id.iv_scan) {
            scanBarcode();
        } else if (id == R.id.iv_showRG) {
            // Hiding the selector also hides the alternate-unit row. Showing it brings that row
            // back only when a non-default unit is checked, which matches what the radio listener
            // would display.
            if (radioGroup.getVisibility() == View.VISIBLE) {
                radioGroup.setVisibility(View.GONE);
                ll_newCount.setVisibility(View.GONE);
                iv_showRG.setImageResource(R.drawable.arrow_list_down);
            } else {
                radioGroup.setVisibility(View.VISIBLE);
                if (radioGroup.getCheckedRadioButtonId() != R.id.radioButton1) {
                    ll_newCount.setVisibility(View.VISIBLE);
                }
                iv_showRG.setImageResource(R.drawable.arrow_list_up);
            }
        } else if (id == R.id.change) {
            change();
        }
    }

    /**
     * 扫码
     */
    private void scanBarcode() {
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.setOrientationLocked(false); // 允许屏幕旋转
        // The scan result is delivered back through onActivityResult.
        integrator.initiateScan();
    }

    private ImageView iv_showRG;
    private ImageView iv_scan;


    //获取二维码扫描 result 信息
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // parseActivityResult returns null for results that did not come from an IntentIntegrator
        // scan, and getContents() is null when the scan is cancelled; both cases fall to the else
        // branch.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null && result.getContents() != null) {
            String barCode = result.getContents();
            Toast.makeText(this, "扫码结果：" + barCode, Toast.LENGTH_SHORT).show();
            checkProductByBarcode(barCode);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Looks up a product by code and stores the result in product, null included. On a hit it
     * copies code, name, brand and spec into the form, greys the name and focuses the count. On a
     * miss it writes the invalid-code message into the name field in red. The save paths call
     * saveProduct only when this returns true.
     */
    private boolean checkProduct(String pcode) {
        boolean isProductValid = false;
        ProductDbHelper productDbHelper = new ProductDbHelper(this);
        product = productDbHelper.queryProductByPcode(pcode);

        if (product != null) {
            numberid.setText(product.getPcode());
            name.setText(product.getPname());
            brand.setText(product.getBrand());
            spec.setText(product.getSpecs());
            productname.setText(product.getPname());
            name.setTextColor(getResources().getColor(R.color.grey));
            // The spec is written after the code and name, because those setText calls fire the
            // watchers that blank it.
            standard.setText(product.getSpecs());
            isProductValid = true;
            count.requestFocus();
        } else {
            name.setText("编号无效，请重新输入");
            name.setTextColor(getResources().getColor(android.R.color.holo_red_light));
        }
        return isProductValid;
    }

    /**
     * Same form filling as checkProduct, keyed by name; it runs when a name suggestion is picked.
     */
    private boolean checkProductByName(String pName) {
        boolean isProductValid = false;
        ProductDbHelper productDbHelper = new ProductDbHelper(this);
        product = productDbHelper.queryProductByPname(pName);

        if (product != null) {
            numberid.setText(product.getPcode());
            name.setText(product.getPname());
            brand.setText(product.getBrand());
            spec.setText(product.getSpecs());
            productname.setText(product.getPname());
            name.setTextColor(getResources().getColor(R.color.grey));
            standard.setText(product.getSpecs());
            isProductValid = true;
            count.requestFocus();
        } else {
            name.setText("编号无效，请重新输入");
            name.setTextColor(getResources().getColor(android.R.color.holo_red_light));
        }
        return isProductValid;
    }

    private boolean checkProductByBarcode(String barCode) {
        boolean isProductValid = false;
        ProductDbHelper productDbHelper = new ProductDbHelper(this);
        // Several products may share a barcode; the first result is used, and an empty result is
        // treated like an unknown code.
        List<Product> products = productDbHelper.searchProductsByBarcode(barCode);
        // 未找到条码对应商品时按无效编号处理
        product = products.isEmpty() ? null : products.get(0);

        if (product != null) {
            numberid.setText(product.getPcode());
            name.setText(product.getPname());
            brand.setText(product.getBrand());
            spec.setText(product.getSpecs());
            productname.setText(product.getPname());
            name.setTextColor(getResources().getColor(R.color.grey));
            standard.setText(product.getSpecs());
            isProductValid = true;
            count.requestFocus();
        } else {
            name.setText("编号无效，请重新输入");
            name.setTextColor(getResources().getColor(android.R.color.holo_red_light));
        }
        return isProductValid;
    }

    /**
     * Builds one SingleRecordInfo from the current product, zone, order and count, and inserts it.
     * Count is parsed as a double, so blank or non-numeric text throws into the catch. Because the
     * form reset comes after the insert, a failure shows the message and keeps the user's input.
     */
    private void saveProduct() {
        try {
            // Collapses the unit selector after each save so the next entry starts with it hidden.
            if (radioGroup.getVisibility() == View.VISIBLE) {
                radioGroup.setVisibility(View.GONE);
                ll_newCount.setVisibility(View.GONE);
                iv_showRG.setImageResource(R.drawable.arrow_list_down);
            }
            // The pattern always prints two decimals with at least one integer digit, with a
            // decimal point in every locale, since BigDecimal reads it back below.
            // DecimalFormat rounds half-even by default.
            DecimalFormat df = new DecimalFormat("######0.00", new DecimalFormatSymbols(Locale.US));
            // 数量保留两位小数
            String amount = df.format(Double.parseDouble(count.getText().toString()));
            SingleRecordInfo singleRecord = new SingleRecordInfo();
            singleRecord.setZoneId(wharehousename);
            singleRecord.setoId(oid);
            // The product id is stored as text.
            singleRecord.setSkuId(product.getId() + "");
            singleRecord.setpCode(product.getPcode());
            singleRecord.setpName(product.getPname());
            singleRecord.setBrand(product.getBrand());
            singleRecord.setSpecs(product.getSpecs());
            singleRecord.setBoxPrice(product.getBoxPrice());
            singleRecord.setAmount(amount);
            // Total is the box price times the already-rounded amount, multiplied in BigDecimal
            // and then formatted again. For example, a box price of 12.5 and a count of 3 give
            // amount "3.00" and total "37.50".
            singleRecord.setTotal(df.format(new BigDecimal(product.getBoxPrice()).multiply(new BigDecimal(amount)).doubleValue()));
            GuoqiRecordDBTable guoqiRecordDBTable = new GuoqiRecordDBTable(this);
            GuoqiRecordDBTable.insertSingleRecord(singleRecord);
            // 重置UI状态
            numberid.setText("");
            // Clearing the code and name fires their watchers, which blank the spec too; with
            // empty text they skip the suggestion query.
            name.setText("");
            standard.setText("");
            count.setText("");
            newCount.setText("");
            numberid.requestFocus();
            Toast.makeText(GuoqiActivity.this, "数据保存成功", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("DJH", "保存失败", e);
            Toast.makeText(GuoqiActivity.this, "保存失败，请检查内容。\n" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void initData() {

    }
}
