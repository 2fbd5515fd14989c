/*
 * Shows all records of the order in the "oid" extra, totalled per skuId across every zone.
 * initData queries SingleRecordDBTable.getAllSingleRecords(oid), folds records with equal skuId
 * into newList by summing amounts, sorts newList by the digits in skuId and hands it to
 * SummaryListAdapter. Only the back control closes the screen. The header's save control has a
 * listener, but onClick takes no action for it. mapCombine merges a list of maps sharing
 * "numberid" in the same way, summing "count".
 */
package com.calverel.xiangpai.panku.inventory_counter;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.base.BaseActivity;
import com.calverel.xiangpai.panku.adapter.SummaryListAdapter;
import com.calverel.xiangpai.panku.base.ActivityCollector;
import com.calverel.xiangpai.panku.database.SingleRecordDBTable;
import com.calverel.xiangpai.panku.database.SingleRecordInfo;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SummaryActivity extends Activity implements BaseActivity{
    private SummaryListAdapter adapter;
    private TextView list;
    /**
     * Replaced in initData by the query result; the initial empty list is never read.
     */
    List<SingleRecordInfo> datalist = new ArrayList<SingleRecordInfo>();
    private ListView listView;
    private LinearLayout toplayout;
    private LinearLayout ll_back;
    private TextView title;
    private TextView back;
    private String oid;
    /**
     * The list the adapter shows; initData reassigns it, so sortList and setAdapter must run after
     * the fold.
     */
    List<SingleRecordInfo> newList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_summary);
        initView();
        setListener();
        initData();

    }

    @Override
    public void initView() {
        ActivityCollector.addActivity(this);
        oid = getIntent().getStringExtra("oid");
        listView = (ListView)findViewById(R.id.summarylistView);
        toplayout = (LinearLayout)findViewById(R.id.toplayout);
        ll_back = (LinearLayout) toplayout.findViewById(R.id.back);
        title =  (TextView)toplayout.findViewById(R.id.title);
        list =  (TextView)toplayout.findViewById(R.id.list);
        back = (TextView)toplayout.findViewById(R.id.housename);
        title.setText("汇总");
        back.setText("返回");
    }

    @Override
    public void setListener() {
        list.setOnClickListener(this);
        ll_back.setOnClickListener(this);
    }
    /** 升序排列 */
    private void sortList(){
        // Sorts newList in place with the letters-stripped integer order: "A3" comes before "B20",
        // and "X5" and "Y5" compare equal.
        if(newList!=null&&newList.size()>0){
            Collections.sort(newList,new Comparator<SingleRecordInfo>() {
                @Override
                public int compare(SingleRecordInfo o1, SingleRecordInfo o2) {
                    String skuid = o1.getSkuId().toString();
                    String replaceall = skuid.replaceAll("[a-zA-Z]","");
                    String skuid2 = o2.getSkuId().toString();
                    String replaceall2 = skuid2.replaceAll("[a-zA-Z]","");
                    int zoneinfoid = Integer.parseInt(replaceall);
                    int zoneinfoid2 = Integer.parseInt(replaceall2);
                    if(zoneinfoid > zoneinfoid2){
                        return 1;
                    }else if(zoneinfoid == zoneinfoid2){
                        return 0;
                    }else {
                        return -1;
                    }
                }
            });
        }
        Log.d("sortList", "sortList: "+newList);
    }
    private void setAdapter(){
        // The adapter is built only after sorting, so its rows are in ascending sku order.
        adapter = new SummaryListAdapter(newList,this);
        listView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        SingleRecordDBTable singleRecordDBTable = new SingleRecordDBTable(this);
        datalist = SingleRecordDBTable.getAllSingleRecords(oid);
        newList = new ArrayList<>();
        // Linear search per record. Example: (A1,"2"), (B3,"4"), (A1,"0.5") become [(A1,"2.50"),
        // (B3,"4")]. A sku seen once keeps its stored string unformatted.
        for (int i = 0;i<datalist.size();i++){
            SingleRecordInfo record = datalist.get(i);
            if (newList.size()>0){
                boolean isduizhi  =false;
                for (int m = 0;m<newList.size();m++){
                    SingleRecordInfo info = newList.get(m);
                    if (info.getSkuId().equals(record.getSkuId())){
                        // The sum is written with a decimal point whatever the locale, so it
                        // parses again here.
                        double amountduizhi = Double.parseDouble(record.getAmount())
                             +Double.parseDouble(info.getAmount());
                        info.setAmount(new DecimalFormat("######0.00", new DecimalFormatSymbols(Locale.US)).format(amountduizhi));
                        isduizhi = true;
                        break;
                    }
                }
                if (!isduizhi){
                    newList.add(record);
                }
            }else {
                newList.add(record);
            }

        }
        // Order matters: the fold must finish before sorting, and both must finish before the
        // adapter reads newList.
        sortList();
        setAdapter();
    }

    @Override
    public void onClick(View v) {
        // Clicks on the header's list control arrive here too and fall through with no effect.
        if (v.getId() == R.id.back) {
            finish();
        }
    }
    /**
     * Keeps the first map per "numberid" and writes the summed "count" into it. That map comes
     * from the input list, so input maps are modified. Counts have commas stripped before parsing,
     * e.g. "1,000" plus "5" gives "1005.00". Since df has no explicit symbols, the decimal
     * separator follows the device locale.
     */
    public List<Map<String,String>> mapCombine(List<Map<String,String>> datalist) {
         /* 用于对map对象数组对去重合并 */
        List<Map<String,String>> newDatalist = new ArrayList<>();
        for (int i = 0; i < datalist.size(); i++) {
            Map<String,String> sd = datalist.get(i);
            if(newDatalist.size()>0){
                boolean isduizhi = false;
                for (int j = 0; j < newDatalist.size(); j++) {
                    Map<String,String> newsd = newDatalist.get(j);
                    String numberid1 = (String) newsd.get("numberid");
                    String numberid2 = (String) sd.get("numberid");
                    // A map lacking "numberid" in the kept list causes a NullPointerException
                    // here.
                    if(numberid1.equals(numberid2)){
                        isduizhi = true;
                        for (String key : sd.keySet()) {
                            DecimalFormat df = new DecimalFormat("######0.00");
                            if(key.equals("count")){
                                String count1 = (String) sd.get("count");
                                String count2 = ((String) newsd.get("count"));
                                if(count1.toString().contains(",")){
                                    count1 = count1.toString().toString().replace(",","");
                                }else {
                                    count1 = count1 +"";
                                }
                                if(count2.toString().contains(",")){
                                    count2 = count2.toString().toString().replace(",","");
                                }else {
                                    count2 = count2 +"";
                                }
                                double countdouble = Double.parseDouble(count1) + Double.parseDouble(count2);
                                String countdoublestr = df.format(countdouble);
                                newsd.put(key,countdoublestr);
                            }else {
                                // Keeps the first map's value; a key found only in the later map
                                // is added with a null value.
                                newsd.put(key,(String) newsd.get(key));
                            }

                        }

                        // Each input map merges into at most one kept map.
                        break;
                    }
                }
                if(!isduizhi){
                    newDatalist.add(sd);
                }
            }else {
                newDatalist.add(sd);
            }
        }
          /* 以上对map对象数组对去重合并 */
        return newDatalist;
    }
}
