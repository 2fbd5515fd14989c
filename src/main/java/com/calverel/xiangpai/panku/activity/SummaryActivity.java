/*
 * Builds a per-product summary for one order id and shows it in a ListView, ending with a
 * grand-total row. onCreate must call initView first, because it reads the "oid" and "type" extras
 * and binds the views that setListener and initData then use. initData loads records from one of
 * two tables, depending on type. It merges rows that share a skuId, sorts them by the digits in
 * the skuId, appends the total row and hands the list to SummaryListAdapter. The sign action
 * passes oid and type on to SignatureActivity. mapCombine applies the same merge idea to maps
 * keyed by "numberid".
 */
package com.calverel.xiangpai.panku.activity;

import android.app.Activity;
import android.content.Intent;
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
import com.calverel.xiangpai.panku.database.GuoqiRecordDBTable;
import com.calverel.xiangpai.panku.database.SingleRecordDBTable;
import com.calverel.xiangpai.panku.database.SingleRecordInfo;
import com.calverel.xiangpai.panku.database.ZoneInfo;
import com.calverel.xiangpai.panku.database.ZoneRecordDBTable;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 汇总记录
 */
@SuppressWarnings("deprecation")
public class SummaryActivity extends Activity implements BaseActivity {

    private LinearLayout ll_back, toplayout;
    private TextView sign, back, title, list;
    private ListView listView;
    private String oid, type;
    /**
     * Raw records as loaded in initData, before merging; the merge mutates some of these objects
     * in place.
     */
    List<SingleRecordInfo> datalist = new ArrayList<SingleRecordInfo>();
    /**
     * Merged list with one entry per skuId, followed by the "总计" row; it is also the adapter's
     * backing list.
     */
    List<SingleRecordInfo> newList = new ArrayList<SingleRecordInfo>();
    /**
     * Running sum of merged amounts as a double; it is formatted to two decimals only when the
     * total row is built.
     */
    double totalCount = 0;
    /**
     * Running sum of merged totals, kept in BigDecimal so the decimal strings add without binary
     * rounding.
     */
    BigDecimal totalTotal = new BigDecimal(0);
    private SummaryListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_summary);
        // The order matters: setListener and initData dereference views and read oid/type, which
        // initView sets.
        initView();
        setListener();
        initData();
    }

    @Override
    public void initView() {
        ActivityCollector.addActivity(SummaryActivity.this);
        oid = getIntent().getStringExtra("oid");
        type = getIntent().getStringExtra("type");

        listView = (ListView) findViewById(R.id.summarylistView);
        toplayout = (LinearLayout) findViewById(R.id.toplayout);
        ll_back = (LinearLayout) toplayout.findViewById(R.id.back);
        title = (TextView) toplayout.findViewById(R.id.title);
        list = (TextView) toplayout.findViewById(R.id.list);
        sign = (TextView) findViewById(R.id.sign);
        back = (TextView) toplayout.findViewById(R.id.housename);

        title.setText("汇总");
        back.setText("返回");
    }

    @Override
    public void setListener() {
        list.setOnClickListener(this);
        // ll_back was found by R.id.back, so its clicks reach the R.id.back case in onClick and
        // close the screen.
        ll_back.setOnClickListener(this);
        sign.setOnClickListener(this);
    }

    private void sortList() {
        // 排序
        if ((newList != null) && (newList.size() > 0)) {
            Collections.sort(newList, new Comparator<SingleRecordInfo>() {

                @Override
                public int compare(SingleRecordInfo l1, SingleRecordInfo l2) {
                    // Letters are stripped and the rest is parsed as a long, e.g. "SKU0012"
                    // becomes "0012" and then 12. A skuId that still holds other characters makes
                    // parseLong throw, which aborts the sort.
                    String t1 = l1.getSkuId().toString().replaceAll("[a-zA-Z]", "");
                    String t2 = l2.getSkuId().toString().replaceAll("[a-zA-Z]", "");

                    long c1 = Long.parseLong(t1);
                    long c2 = Long.parseLong(t2);

                    // Explicit comparison gives ascending order without the overflow risk of
                    // subtracting two longs.
                    return (c1 > c2) ? 1 : ((c1 == c2) ? 0 : -1);
                }
            });
        }
        Log.d("sortList", "sortList: " + newList);
    }

    private void setAdapter() {
        // list数据付给adapter并更新adapter
        adapter = new SummaryListAdapter(newList, SummaryActivity.this);
        // A new adapter is built over newList on each call rather than notifying an existing one.
        listView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        ZoneRecordDBTable zoneRecordDBTable = new ZoneRecordDBTable(
                SummaryActivity.this);
        // 盘库汇总
        if ("panku".equals(type)) {
            // 去除重复的zoneId
            List<ZoneInfo> zoneInfoList = zoneRecordDBTable.getAllSingleRecords(oid);
            // LinkedHashSet drops repeated zone ids but keeps first-seen order, e.g. A, B, A gives
            // [A, B].
            Set<String> set = new LinkedHashSet<String>();
            for (int i = 0; i < zoneInfoList.size(); i++) {
                set.add(zoneInfoList.get(i).getZoneId());
            }
            ArrayList<String> listWithoutDuplicates = new ArrayList<String>(set);

            SingleRecordDBTable singleRecordDBTable = new SingleRecordDBTable(
                    SummaryActivity.this);
            // Only in "panku" mode is the deduplicated zone id list passed along with oid.
            datalist = singleRecordDBTable.getSavedSingleRecords(oid, listWithoutDuplicates);
        } else {
            // 果期汇总
            GuoqiRecordDBTable guoqiRecordDBTable = new GuoqiRecordDBTable(
                    SummaryActivity.this);
            // Any type other than "panku", including a missing extra, takes this branch.
            datalist = guoqiRecordDBTable.getAllSingleRecords(oid);
        }
        newList = new ArrayList<>();
        // 合并相同商品的数量和合计
        for (int i = 0; i < datalist.size(); i++) {
            SingleRecordInfo singleRecordInfo = datalist.get(i);
            if (newList.size() > 0) {
                boolean flag = false;
                for (int j = 0; j < newList.size(); j++) {
                    SingleRecordInfo info = newList.get(j);
                    if (info.getSkuId().equals(singleRecordInfo.getSkuId())) {
                        flag = true;
                        // Amounts and totals are parsed as doubles and summed. For example,
                        // amounts "1.5" and "2" give "3.50", and totals "10" and "4.25" give
                        // "14.25".
                        double amountAdd = Double.parseDouble(singleRecordInfo.getAmount())
                                + Double.parseDouble(info.getAmount());
                        // "######0.00" gives exactly two decimals, at least one integer digit and
                        // no grouping; DecimalFormat rounds half-even by default.
                        DecimalFormat decimalFormat = new DecimalFormat("######0.00");
                        String count = decimalFormat.format(amountAdd);
                        info.setAmount(count);
                        double totalAdd = Double.parseDouble(singleRecordInfo.getTotal())
                                + Double.parseDouble(info.getTotal());
                        String total = decimalFormat.format(totalAdd);
                        info.setTotal(total);
                        // Stops at the first match, since newList never holds two entries with the
                        // same skuId.
                        break;
                    }
                }
                if (!flag) {
                    newList.add(singleRecordInfo);
                }
            } else {
                newList.add(singleRecordInfo);
            }
        }
        // 排序
        sortList();

        // 计算总合计
        for (int i = 0; i < newList.size(); i++) {
            SingleRecordInfo info = newList.get(i);
            totalCount = totalCount + Double.parseDouble(info.getAmount());
            totalTotal = totalTotal.add(new BigDecimal(info.getTotal()));
        }
        // The total row has no skuId; it is appended after sortList so it stays last and never
        // reaches the comparator.
        SingleRecordInfo recordInfo = new SingleRecordInfo();
        recordInfo.setpName("总计");
        DecimalFormat decimalFormat = new DecimalFormat("######0.00");
        String count = decimalFormat.format(totalCount).toString();
        recordInfo.setAmount(count);
        // The total is BigDecimal's plain string with the scale of its inputs, e.g. "14.25" +
        // "3.1" gives "17.35", not reformatted like the amount.
        recordInfo.setTotal("" + totalTotal.toString());
        newList.add(recordInfo);
        setAdapter();
    }

    @Override
    public void onClick(View arg0) {
        Intent intent;
        switch (arg0.getId()) {
            case R.id.back:
                finish();
                break;
            // 签字
            case R.id.sign:
                // oid and type are forwarded so the signature screen works on the same summary.
                intent = new Intent(SummaryActivity.this,
                        SignatureActivity.class);
                intent.putExtra("oid", oid);
                intent.putExtra("type", type);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 相同数据合并
     */
    public List<Map<String, String>> mapCombine(
            List<Map<String, String>> mapList) {
        // Same merge pattern as initData: the first map for each "numberid" is kept, and later
        // ones fold their "count" into it.
        List<Map<String, String>> mapList2 = new ArrayList<Map<String, String>>();
        for (int k = 0; k < mapList.size(); k++) {
            Map<String, String> map = mapList.get(k);
            if (mapList2.size() > 0) {
                boolean flag = false;
                for (int j = 0; j < mapList2.size(); j++) {
                    Map<String, String> map2 = mapList2.get(j);
                    if (map2.get("numberid").equals(map.get("numberid"))) {
                        flag = true;
                        // Only "count" is combined; for any other key, the value already held in
                        // the kept map is written back.
                        Iterator iter = map.keySet().iterator();
                        while (iter.hasNext()) {
                            String key = iter.next().toString();
                            String val = "";
                            DecimalFormat decimalFormat = new DecimalFormat("######0.00");
                            if (key.equals("count")) {
                                String numA, numB;

                                if (map.get("count").toString().contains(",")) {
                                    // Thousands separators are removed before parsing, e.g.
                                    // "1,200" + "300" gives "1500.00".
                                    numA = map.get("count").toString().toString().replace(",", "");
                                } else {
                                    numA = "" + map.get("count").toString();
                                }

                                if (map2.get("count").toString().contains(",")) {
                                    numB = map2.get("count").toString().toString().replace(",", "");
                                } else {
                                    numB = "" + map2.get("count").toString();
                                }
                                String count = decimalFormat.format(Double
                                        .parseDouble(numA)
                                        + Double.parseDouble(numB));
                                val = count;
                            } else {
                                val = map2.get(key);
                            }
                            map2.put(key, val);
                        }
                        break;
                    }
                }
                if (!flag) {
                    mapList2.add(map);
                }
            } else {
                mapList2.add(map);
            }
        }
        return mapList2;
    }
}
