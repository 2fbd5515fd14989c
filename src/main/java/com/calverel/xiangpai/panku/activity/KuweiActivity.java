/*
 * Lets the user record products and quantities for one numbered zone of the record given by the
 * "oid" extra. A product code is either typed, with suggestions from ProductDbHelper, or scanned
 * with ZXing; the code is looked up, and the product's name and specs are shown. saveProduct turns
 * the looked-up product and the typed quantity into a SingleRecordInfo row, and saveZone writes
 * the ZoneInfo row for the zone. The complete and next actions call both, then open the detail
 * list or a new copy of this screen for the zone number plus one. Only the two lookup methods set
 * the shared product field, and saveProduct reads it. When the screen is left, unsaved code and
 * quantity are cached in ACache under oid+zone keys for initData to restore, or an untouched empty
 * zone is deleted from both tables.
 */
package com.calverel.xiangpai.panku.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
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
import android.widget.TextView;
import android.widget.Toast;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.base.AliBaseActivity;
import com.calverel.xiangpai.base.BaseActivity;
import com.calverel.xiangpai.panku.base.ActivityCollector;
import com.calverel.xiangpai.utils.ACache;
import com.calverel.xiangpai.panku.database.Product;
import com.calverel.xiangpai.panku.database.ProductDbHelper;
import com.calverel.xiangpai.panku.database.SingleRecordDBTable;
import com.calverel.xiangpai.panku.database.SingleRecordInfo;
import com.calverel.xiangpai.panku.database.ZoneInfo;
import com.calverel.xiangpai.panku.database.ZoneRecordDBTable;
import com.calverel.xiangpai.panku.tools.EditTextUtils;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class KuweiActivity extends AliBaseActivity implements BaseActivity {
    /**
     * Zone number as a string from the "housename" extra. It is parsed with Integer.parseInt to
     * hide next and to compute the next zone, so it must be numeric.
     */
    private String wharehousename;
    private TextView group_id;
    private AutoCompleteTextView numberid;
    private EditText count;
    private TextView housename;
    private TextView title;
    private TextView list;
    private TextView standard;
    private LinearLayout toplayout;
    private TextView save;
    private TextView complete;
    private LinearLayout back;
    private TextView next;
    private ImageView scan;
    /**
     * Last product found by checkProduct or checkProductByBarcode, or null after a lookup that
     * failed. saveProduct copies its fields into the saved row.
     */
    private Product product;
    private ArrayAdapter<String> numberIdAdapter;
    /**
     * From the "oid" extra. Together with wharehousename it keys every zone row, record row and
     * cache entry this screen touches.
     */
    private String oid;
    /**
     * Suffixes joined to oid+wharehousename to form per-zone cache keys; with oid "A" and zone "3"
     * the count key is "A3count".
     */
    private static String KEY_COUNT = "count";
    private static String KEY_NUMBER_ID = "number_id";



    /**
     * initView must run first: it reads the extras and finds the views that setListener and
     * initData then use.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kuwei);
        initView();
        setListener();
        initData();
    }
    @Override
    public void initView(){
        ActivityCollector.addActivity(this);
        Intent intent = getIntent();
        oid = intent.getStringExtra("oid");
        Log.d("", "initView: oid"+oid);
        wharehousename = intent.getStringExtra("housename");
        save = (TextView)findViewById(R.id.save);
        complete = (TextView) findViewById(R.id.complete);
        next = (TextView) findViewById(R.id.next);
        // From zone 10 onward next is hidden. For example, next on zone 9 opens zone 10, which has
        // no next button.
        if (Integer.parseInt(wharehousename)>=10){
            next.setVisibility(View.GONE);
        }

        group_id = (TextView) findViewById(R.id.name);
        numberid = (AutoCompleteTextView) findViewById(R.id.numberid);
        numberIdAdapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line);
        numberid.setAdapter(numberIdAdapter);

        // Choosing a suggestion looks the code up at once, so name and specs fill in before any
        // save.
        numberid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String selectedId = (String) parent.getItemAtPosition(position);
                checkProduct(selectedId);

            }
        });
        numberid.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                Log.e("DJH","beforeTextChanged: ");
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                Log.e("DJH","onTextChanged: ");
                // Any edit to the code clears name and specs. The save paths therefore see blank
                // fields and look up the edited code again instead of using stale details.
                group_id.setText("");
                standard.setText("");
            }

            @Override
            public void afterTextChanged(Editable editable) {
                Log.e("DJH","afterTextChanged: ");
                //当继续输入时再次查询显示提示
                if(StringUtils.isNotBlank(numberid.getText().toString())&&numberid.getText().toString().length()>1){
                    List<String> stringList = new ProductDbHelper(KuweiActivity.this).queryPcodesFromDatabase(numberid.getText().toString());
                    numberIdAdapter.clear();
                    numberIdAdapter.addAll(stringList);
                    numberIdAdapter.notifyDataSetChanged();
                }
            }
        });
        count = (EditText) findViewById(R.id.count);
        housename = (TextView) findViewById(R.id.housename);
        title = (TextView) findViewById(R.id.title);
        list =(TextView) findViewById(R.id.list);
        standard = (TextView) findViewById(R.id.standard);
        toplayout = (LinearLayout) findViewById(R.id.toplayout);
        back = (LinearLayout) findViewById(R.id.back);
        scan = (ImageView) findViewById(R.id.scan);

        title.setText("当前库位（"+wharehousename+"）");
        housename.setText("返回");
        list.setText("清单");
        toplayout.setVisibility(View.VISIBLE);
        back.setVisibility(View.VISIBLE);

        // On the keyboard's done action: if name and specs are already shown, it saves directly.
        // If only a quantity is present, it looks the code up first and saves only on a match.
        // Returning false leaves the event unconsumed.
        count.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (EditTextUtils.isZeroStartNonDecimal(count)){
                        Toast.makeText(KuweiActivity.this,"数量不能以0开头",Toast.LENGTH_SHORT).show();
                    }else {
                        if (StringUtils.isNotBlank(count.getText().toString())
                                &&StringUtils.isNotBlank(numberid.getText().toString())
                                &&StringUtils.isNotBlank(group_id.getText().toString())
                                &&StringUtils.isNotBlank(standard.getText().toString())){
                            saveProduct();
                        }else if (StringUtils.isNotBlank(count.getText().toString())){
                            if (checkProduct(numberid.getText().toString())){
                                saveProduct();
                            }
                        }else {
                            Toast.makeText(KuweiActivity.this,"请输入数量",Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                return false;
            }
        });

    }

    @Override
    public void setListener(){
        save.setOnClickListener(this);
        complete.setOnClickListener(this);
        next.setOnClickListener(this);
        list.setOnClickListener(this);
        back.setOnClickListener(this);
        scan.setOnClickListener(this);
    }
    @Override
    public void initData(){
        try {
            // Restores the code and quantity that cacheDataOrDeleteKuwei stored for this oid and
            // zone, then runs a lookup so name and specs show again. Errors are only printed.
            String cNumber_id = ACache.get(this).getAsString(oid+wharehousename+KEY_NUMBER_ID);
            String cCount = ACache.get(this).getAsString(oid+wharehousename+KEY_COUNT);
            if (!TextUtils.isEmpty(cNumber_id)){
                numberid.setText(cNumber_id);
            }
            if (!TextUtils.isEmpty(cCount)){
                count.setText(cCount);
            }
            checkProduct(numberid.getText().toString());
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v){
        int id = v.getId();
        // Save needs both a code and a quantity. If name or specs are blank (never looked up, or
        // cleared by an edit), the code is looked up first, and nothing is saved when it is
        // unknown.
        if (id == R.id.save) {
            //判定数量
            if (EditTextUtils.isZeroStartNonDecimal(count)){
                Toast.makeText(KuweiActivity.this,"数量不能以0开头",Toast.LENGTH_SHORT).show();
                return;
            }
            if (StringUtils.isBlank(numberid.getText().toString())){
                Toast.makeText(this, "请输入编号", Toast.LENGTH_SHORT).show();
            }else if(StringUtils.isBlank(count.getText().toString())) {
                Toast.makeText(this, "请输入数量", Toast.LENGTH_SHORT).show();
            } else {
                //全不为空即保存记录
                if (StringUtils.isNotBlank(count.getText().toString())
                        &&StringUtils.isNotBlank(numberid.getText().toString())
                        &&StringUtils.isNotBlank(group_id.getText().toString())
                        &&StringUtils.isNotBlank(standard.getText().toString())){
                    saveProduct();
                }else {
                    //如果第一时间name栏为空，输入数量回车，编号栏不为空自动查询，仍为空则检索商品ID
                    if (checkProduct(numberid.getText().toString())){
                        saveProduct();
                    }
                }

            }
        } else if (id == R.id.complete) {
            // Complete saves a pending entry together with the zone row. With no complete entry,
            // it refuses if the zone has no saved records; otherwise it rewrites only the zone
            // row. In every non-refused case it then opens the detail list.
            if (EditTextUtils.isZeroStartNonDecimal(count)){
                Toast.makeText(KuweiActivity.this,"数量不能以0开头",Toast.LENGTH_SHORT).show();
                return;
            }else {
                if (StringUtils.isNotBlank(count.getText().toString())
                        &&StringUtils.isNotBlank(numberid.getText().toString())
                        &&StringUtils.isNotBlank(group_id.getText().toString())
                        &&StringUtils.isNotBlank(standard.getText().toString())){
                    saveZone();
                    saveProduct();
                }else{
                    if (isZoneEmpty()){
                        Toast.makeText(this, "库位内容为空，保存库位失败", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    saveZone();
                }

                Intent intent = new Intent(KuweiActivity.this, KuweiDetailActivity.class);
                intent.putExtra("housename",wharehousename);
                intent.putExtra("oid",oid);
                startActivity(intent);
            }
        } else if (id == R.id.list) {
            // Opens the detail list without saving. Typed values stay in the fields of this
            // screen.
            Intent intent = new Intent(KuweiActivity.this, KuweiDetailActivity.class);
            intent.putExtra("housename",wharehousename);
            intent.putExtra("oid",oid);
            startActivity(intent);
        } else if (id == R.id.back) {
            //保存单号，库位，编号，数量
            cacheDataOrDeleteKuwei();
            finish();
        } else if (id == R.id.scan) {
            scanBarcode();
        } else if (id == R.id.next) {
            // Next follows the same save rules as complete. It then registers zone number plus one
            // (zone 3 creates zone 4) and starts a new copy of this screen for that zone.
            if (EditTextUtils.isZeroStartNonDecimal(count)){
                Toast.makeText(KuweiActivity.this,"数量不能以0开头",Toast.LENGTH_SHORT).show();
                return;
            }else {
                if (StringUtils.isNotBlank(count.getText().toString())
                        &&StringUtils.isNotBlank(numberid.getText().toString())
                        &&StringUtils.isNotBlank(group_id.getText().toString())
                        &&StringUtils.isNotBlank(standard.getText().toString())){
                    saveZone();
                    saveProduct();
                }else{
                    if (isZoneEmpty()){
                        Toast.makeText(this, "库位内容为空，请先完成本库位", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    saveZone();
                }

                Intent intent1 = new Intent(KuweiActivity.this, KuweiActivity.class);
                new ZoneRecordDBTable(this);
                int nextHousename = Integer.parseInt(wharehousename)+1;
                ZoneInfo zoneInfo = new ZoneInfo();
                zoneInfo.setZoneId(String.valueOf(nextHousename));
                zoneInfo.setOid(oid);
                // The matching row is deleted before the insert, the same pattern saveZone uses
                // for the current zone.
                ZoneRecordDBTable.deleteSingleRecord(oid,zoneInfo.getZoneId());
                ZoneRecordDBTable.insertSingleRecord(zoneInfo);
                intent1.putExtra("oid",oid);
                intent1.putExtra("isModule",true);
                intent1.putExtra("housename",String.valueOf(nextHousename));
                startActivity(intent1);
                // This runs after any successful save has cleared the fields, so the cache for
                // this zone ends up blank. finish takes this screen off the back stack, so back
                // from the new zone does not return here.
                cacheDataOrDeleteKuwei();
                finish();
            }
        }
    }

    /**
     * Writes only the ZoneInfo row for the current zone, deleting a matching one first. The item
     * rows come from saveProduct.
     */
    private void saveZone() {
        new ZoneRecordDBTable(this);
        ZoneInfo zoneInfo = new ZoneInfo();
        zoneInfo.setZoneId(wharehousename);
        zoneInfo.setOid(oid);
        ZoneRecordDBTable.deleteSingleRecord(oid,zoneInfo.getZoneId());
        ZoneRecordDBTable.insertSingleRecord(zoneInfo);
    }

    /**
     * True when getZoneRecords returns null or an empty list for this oid and zone.
     */
    private boolean isZoneEmpty() {
        new SingleRecordDBTable(KuweiActivity.this);
        List<SingleRecordInfo> singleRecordInfos = SingleRecordDBTable.getZoneRecords(oid,wharehousename);
        return singleRecordInfos==null || singleRecordInfos.size() == 0;
    }


    /**
     * Leaving by the back key follows the same cache-or-delete rule as the back button.
     */
    @Override
    public void onBackPressed() {
        //判断当前库位是否需要保存，如不保存 数据库将删除此库位
        cacheDataOrDeleteKuwei();
        super.onBackPressed();
    }

    /**
     * If code and quantity are both empty and the zone has no saved records, it deletes the zone's
     * record rows and zone row and returns without caching. In every other case it caches both
     * fields, even empty ones, under the oid+zone keys.
     */
    private void cacheDataOrDeleteKuwei() {
        //两项都清空 而且这个库位没有录入
        if (TextUtils.isEmpty(numberid.getText()) && TextUtils.isEmpty(this.count.getText())){
            new SingleRecordDBTable(KuweiActivity.this);
            List<SingleRecordInfo> singleRecordInfos = SingleRecordDBTable.getZoneRecords(oid,wharehousename);
            if (singleRecordInfos == null || singleRecordInfos.size() == 0){
                //删除数据库此库位
                SingleRecordDBTable.deleteZoneRecords(oid,wharehousename);
                new ZoneRecordDBTable(this);
                ZoneRecordDBTable.deleteSingleRecord(oid,wharehousename);
                return;
            }
        }

        ACache aCache;
        // Cache failures are only printed, so leaving the screen is not blocked.
        try {
            aCache = ACache.get(this);
            aCache.put(oid+wharehousename+KEY_NUMBER_ID,numberid.getText().toString());
            aCache.put(oid+wharehousename+KEY_COUNT,count.getText().toString());
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 扫描条码
     */
    private void scanBarcode(){
        // With setOrientationLocked(false) the scanner screen may rotate. The result comes back
        // through onActivityResult.
        IntentIntegrator intentIntegrator = new IntentIntegrator(KuweiActivity.this);
        intentIntegrator.setOrientationLocked(false);
        intentIntegrator.initiateScan();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // parseActivityResult returns null for results that are not scans, and a cancelled scan
        // has null contents; both go to the else branch.
        IntentResult intentResult = IntentIntegrator.parseActivityResult(requestCode,resultCode,data);
        if (intentResult!=null && intentResult.getContents() != null){
            String result = intentResult.getContents();
            Toast.makeText(KuweiActivity.this, "扫码结果：" + result, Toast.LENGTH_SHORT).show();
            //检索商品
            checkProductByBarcode(result);
        }else{
            super.onActivityResult(requestCode,resultCode,data);
        }

    }

    /**
     * 检索并显示商品信息，若成功检索到则赋值给product
     * @param number_id 商品编号
     * @return 检索成功返回true,失败返回false
     */
    private boolean checkProduct(String number_id){
        // A miss leaves specs untouched and writes error text into the name field. So a non-blank
        // name alone does not mean a product was found, which is why the save paths also check
        // specs.
        ProductDbHelper productDbHelper = new ProductDbHelper(this);
        product = productDbHelper.queryProductByPcode(number_id);
        if(product!=null) {
            group_id.setText(product.getPname());
            group_id.setTextColor(getResources().getColor(R.color.grey));
            standard.setText(product.getSpecs());
            count.requestFocus();
            return true;
        }else{
            group_id.setText("编号无效，请重新输入");
            group_id.setTextColor(getResources().getColor(android.R.color.holo_red_light));
            return false;
        }
    }

    /**
     * 通过条形码查找商品 显示并赋值商品
     * @param barCode 条形码
     * @return 检索成功返回true,失败返回false
     */
    private boolean checkProductByBarcode(String barCode){
        ProductDbHelper productDbHelper = new ProductDbHelper(this);
        List<Product> productList = productDbHelper.searchProductsByBarcode(barCode);
        boolean saveNext = false;
        // When several products share a barcode, only the first one returned is used.
        product = (productList == null || productList.isEmpty()) ? null : productList.get(0);
        if(product!=null) {
            // The code is set before name and specs because setting it fires the text watcher,
            // which clears those two fields.
            numberid.setText(product.getPcode());
            group_id.setText(product.getPname());
            group_id.setTextColor(getResources().getColor(R.color.grey));
            standard.setText(product.getSpecs());
            count.requestFocus();
            saveNext = true;
        }else{
            group_id.setText("编号无效，请重新输入");
            group_id.setTextColor(getResources().getColor(android.R.color.holo_red_light));
        }
        return  saveNext;
    }

    /**
     * 保存商品到数据库
     */
    private void saveProduct() {
        try {
            // The pattern keeps two decimals, at least one integer digit and no grouping: 3
            // becomes "3.00", 1.5 becomes "1.50".
            DecimalFormat decimalFormat = new DecimalFormat("######0.00");
            // Double.parseDouble throws on a quantity that is not numeric; the catch below reports
            // it.
            String amountStr = decimalFormat.format(Double.parseDouble(count.getText().toString()));
            SingleRecordInfo singleRecordInfo = new SingleRecordInfo();
            singleRecordInfo.setZoneId(wharehousename);
            singleRecordInfo.setoId(oid);
            singleRecordInfo.setSkuId(product.getId()+"");
            singleRecordInfo.setpCode(product.getPcode());
            singleRecordInfo.setpName(product.getPname());
            singleRecordInfo.setBrand(product.getBrand());
            singleRecordInfo.setSpecs(product.getSpecs());
            singleRecordInfo.setBoxPrice(product.getBoxPrice());
            singleRecordInfo.setAmount(amountStr);
            // The total is the formatted quantity times boxPrice in BigDecimal, formatted again.
            // For example, 2.50 at a box price of 12.3 gives 30.750, stored as "30.75".
            BigDecimal singleCount = new BigDecimal(amountStr);
            BigDecimal singlePrice = new BigDecimal(product.getBoxPrice());
            BigDecimal totalPrice = singleCount.multiply(singlePrice);
            singleRecordInfo.setTotal(decimalFormat.format(totalPrice.doubleValue()));
            new SingleRecordDBTable(KuweiActivity.this);
            SingleRecordDBTable.insertSingleRecord(singleRecordInfo);
            // After the insert, the fields and cached values are blanked so that reopening the
            // zone does not restore an entry already saved. Focus goes back to the code field for
            // the next item.
            numberid.setText("");
            group_id.setText("");
            standard.setText("");
            count.setText("");
            numberid.requestFocus();
            ACache.get(this).put(oid+wharehousename+KEY_NUMBER_ID,"");
            ACache.get(this).put(oid+wharehousename+KEY_COUNT,"");



            Toast.makeText(KuweiActivity.this,"数据保存成功",Toast.LENGTH_SHORT).show();
        }catch (Exception e){
            e.printStackTrace();
            Log.e("DJH","保存失败",e);
            Toast.makeText(KuweiActivity.this,"保存失败，请检查内容。\n"+e.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }
}
