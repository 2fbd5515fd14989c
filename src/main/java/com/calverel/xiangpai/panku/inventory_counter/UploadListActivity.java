/*
 * Shows the stock-count records of one zone and runs the upload confirmation for them. onCreate
 * calls initView, then setListener, then initData. initData needs the oid, zone name and list view
 * that initView sets. initData reads the zone's records, merges rows that share a SKU by summing
 * their amounts, sorts them by the numeric part of the SKU, and hands newlist to the adapter.
 * Tapping upload with a non-empty list opens a confirmation dialog. Confirming shows a progress
 * dialog, waits on the main thread, and sends message 4 to mHandler, which dismisses it.
 * manageData builds a JSON payload from cached user info and newlist, and mapCombine is a
 * standalone merge of maps keyed by numberid.
 */
package com.calverel.xiangpai.panku.inventory_counter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.base.BaseActivity;
import com.calverel.xiangpai.panku.adapter.UpLoadListAdapter;
import com.calverel.xiangpai.panku.base.ActivityCollector;
import com.calverel.xiangpai.utils.ACache;
import com.calverel.xiangpai.panku.database.SingleRecordDBTable;
import com.calverel.xiangpai.panku.database.SingleRecordInfo;
import com.calverel.xiangpai.panku.database.ZoneInfo;
import com.calverel.xiangpai.panku.database.ZoneRecordDBTable;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadListActivity extends Activity implements BaseActivity {
    private TextView upload;
    private ListView listView;
    private LinearLayout toplayout;
    private TextView title;
    private TextView list;
    private TextView back;
    private LinearLayout ll_back;
    /**
     * Holds the "housename" extra. It is used as the screen title, as the zone filter for the
     * record query, and as warehouseZoneId in the JSON payload.
     */
    private String wharehousename;
    private String oid;
    private UpLoadListAdapter adapter;

    /**
     * Stays null until the user first confirms an upload. The handler checks for null before
     * dismissing it.
     */
    private ProgressDialog mDialog;
    /**
     * Cache from which manageData reads the "userinfo" JSON object.
     */
    private ACache mCache;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload);
        initView();
        setListener();
        initData();
    }

    @Override
    public void initView() {
        ActivityCollector.addActivity(this);
        // Without an "oid" extra this is null, and null is what the record query in initData
        // receives.
        oid = getIntent().getStringExtra("oid");
        mCache = ACache.get(this);
        wharehousename = getIntent().getStringExtra("housename");
        upload = findViewById(R.id.uploadlist);
        listView = findViewById(R.id.listView);
        toplayout = findViewById(R.id.toplayout);
        // ll_back has the id R.id.back, which is the id onClick matches to close the screen.
        ll_back = toplayout.findViewById(R.id.back);
        title = toplayout.findViewById(R.id.title);
        list = toplayout.findViewById(R.id.list);
        back = toplayout.findViewById(R.id.housename);

        title.setText(wharehousename);
        back.setText("返回");
        // The right-hand top-bar text is blanked here. It still gets a click listener, but onClick
        // has no branch for R.id.list, so taps on it do nothing.
        list.setText("");
    }

    @Override
    public void setListener() {
        upload.setOnClickListener(this);
        list.setOnClickListener(this);
        ll_back.setOnClickListener(this);
    }

    @Override
    public void initData() {
        SingleRecordDBTable singleTable = new SingleRecordDBTable(this);
        // The query filters the records by both oid and zone name, so only this zone's rows are
        // merged below.
        datalist = singleTable.getZoneRecords(oid, wharehousename);
        // newlist holds the same record objects as datalist, so the setAmount calls below also
        // change those entries in datalist.
        newlist = new ArrayList<>();
        // For each record, the loop searches the rows merged so far for the same SKU. On a match
        // the amount is added to the first such row and the record is dropped. For example,
        // amounts "1.5" and "2" for one SKU leave a single row showing "3.50".
        for (int i = 0; i < datalist.size(); i++) {
            SingleRecordInfo info = datalist.get(i);
            boolean flag = false;
            if (newlist.size() > 0) {
                for (int j = 0; j < newlist.size(); j++) {
                    SingleRecordInfo info2 = newlist.get(j);
                    // 相同SKU累加数量
                    if (info2.getSkuId().equals(info.getSkuId())) {
                        flag = true;
                        Log.d("TAG", "initData: 1");
                        // Both amounts are parsed as doubles, so an amount that is not a plain
                        // number (for example one with a grouping comma) throws
                        // NumberFormatException.
                        double count = Double.parseDouble(info.getAmount()) + Double.parseDouble(info2.getAmount());
                        // The pattern has no grouping and forces two decimals, so 3 becomes
                        // "3.00". The decimal separator follows the device's default locale.
                        DecimalFormat df = new DecimalFormat("######0.00");
                        String formatCount = df.format(count);
                        String quantityString = formatCount;
                        info2.setAmount(quantityString);
                        break;
                    }
                }
                if (!flag) {
                    Log.d("TAG", "initData: 2");
                    newlist.add(info);
                }

            } else {
                Log.d("TAG", "initData: 3");
                newlist.add(info);
            }
        }
        Log.d("TAG", "initData: 4" + newlist.size());
        // Sorting happens before the adapter is created, so the list shows rows in SKU order.
        sortList();
        adapter = new UpLoadListAdapter(newlist, this);
        listView.setAdapter(adapter);
    }

    private void sortList() {
        if (newlist != null && newlist.size() > 0) {
            Collections.sort(newlist, new Comparator<SingleRecordInfo>() {
                public int compare(SingleRecordInfo arg0, SingleRecordInfo arg1) {
                    // 去掉字母后按数值比较SKU
                    String skuId1 = arg0.getSkuId().toString().replaceAll("[a-zA-Z]", "");
                    String skuI2 = arg1.getSkuId().toString().replaceAll("[a-zA-Z]", "");
                    int i = 0;
                    int sku1 = Integer.parseInt(skuId1);
                    int sku2 = Integer.parseInt(skuI2);
                    // The comparator returns -1, 0 or 1 by numeric order. Equal numbers, such as
                    // "A5" and "B5", compare as 0 and keep their merged order.
                    if (sku1 > sku2) {
                        return i = 1;
                    } else if (sku1 == sku2) {
                        return i = 0;
                    } else {
                        return i = -1;
                    }
                }
            });
        }
        Log.d("sortList", "sortList: " + newlist);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.uploadlist:
                // An empty list shows the toast and does not open the confirmation dialog.
                if (newlist.size() <= 0) {
                    Toast.makeText(UploadListActivity.this, "当前库位无数据，请添加后上传", Toast.LENGTH_SHORT).show();
                    break;
                }
                dialog();
                break;
            case R.id.back:
                finish();
            default:
                break;
        }
    }

    /**
     * Builds an object with the investigator's city, phone and name from the cached userinfo, plus
     * an "inventoryData" array. The array has one {warehouseZoneId, skuId, amount} entry per row
     * of newlist. A JSONException stops the filling and the partly built object is still returned.
     */
    private JSONObject manageData(){
        Log.d("UPload", "manageData: 1");
        JSONObject datas_obj = new JSONObject();
        try {
            JSONObject userInfo = mCache.getAsJSONObject("userinfo");
            datas_obj.put("investigatorCity", userInfo.getString("area"));
            datas_obj.put("investigatorCellphone", userInfo.getString("phone"));
            datas_obj.put("investigatorName", userInfo.getString("name"));

            JSONArray dataarrys = new JSONArray();
            Log.d("UPload", "manageData: 2");
            for (int i = 0; i < newlist.size(); i++) {
                JSONObject temp = new JSONObject();

                SingleRecordInfo info = newlist.get(i);
                temp.put("warehouseZoneId", wharehousename);
                temp.put("skuId", info.getSkuId());
                // Commas are stripped so "1,234.00" is sent as "1234.00".
                if (info.getAmount().contains(",")) {
                    temp.put("amount", String.valueOf(info.getAmount().toString().toString().replace(",", "")));
                } else {
                    temp.put("amount", info.getAmount());
                }
                dataarrys.put(temp);
            }
            datas_obj.put("inventoryData", dataarrys);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return datas_obj;
    }

    /**
     * Both lists start empty when the activity is constructed. initData replaces them, and the
     * upload check and the adapter read newlist.
     */
    List<SingleRecordInfo> datalist = new ArrayList<>();
    List<SingleRecordInfo> newlist = new ArrayList<>();
    /**
     * The handler is created without a looper, so it binds to the thread that constructs the
     * activity, which is the main thread. Message 1 shows the text in obj, message 2 maps a status
     * string to a message, and message 4 closes the progress dialog. Message 5 closes it and
     * reports a timeout.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(UploadListActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                case 2:
                    // The obj carries a status code as text. Only "2", "3" and "4" produce a
                    // toast.
                    switch (msg.obj.toString()) {
                        case "2":
                            Toast.makeText(UploadListActivity.this, "缺少参数", Toast.LENGTH_LONG).show();
                            break;
                        case "3":
                            Toast.makeText(UploadListActivity.this, "参数类型错误", Toast.LENGTH_LONG).show();
                            break;
                        case "4":
                            ZoneInfo newinfo = new ZoneInfo();
                            newinfo.setZoneId(wharehousename);
                            ZoneRecordDBTable manageTable = new ZoneRecordDBTable(UploadListActivity.this);
                            Toast.makeText(UploadListActivity.this, "数据已存在", Toast.LENGTH_LONG).show();
                            break;
                        default:
                            break;
                    }
                    break;
                case 4:
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    break;
                case 5:
                    if (mDialog != null) {
                        mDialog.dismiss();
                        // The timeout toast is shown only if a progress dialog exists.
                        Toast.makeText(UploadListActivity.this, "连接超时或无响应，上传失败", Toast.LENGTH_LONG).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    // 按numberid合并，numberid重复时累加count
    public static List<Map<String, String>> mapCombine(List<Map<String, String>> list) {
        // The first map seen for each numberid is kept, and the same map object is stored, so
        // later duplicates mutate the caller's map. If the first map lacks numberid, the
        // comparison throws NullPointerException.
        List<Map<String, String>> newList = new ArrayList<Map<String, String>>();

        int temp;
        for (int i = 0; i < list.size(); i++) {
            Map<String, String> map = list.get(i);
            // 新list为空时直接加入
            if (newList.size() > 0) {
                temp = 0;

                for (int j = 0; j < newList.size(); j++) {
                    Map<String, String> newmap = newList.get(j);
                    // numberid相同时把count叠加到已有的map上
                    if (newmap.get("numberid").equals(map.get("numberid"))) {
                        temp = 1;
                        Set<String> set = map.keySet();
                        Iterator<String> iter = set.iterator();
                        while (iter.hasNext()) {
                            String str = iter.next();
                            String val1 = "";
                            if (str.equals("count")) {
                                String val2 = "";
                                if (map.get("count").toString().contains(",")) {
                                    val2 = (map.get("count").toString()).toString().replace(",", "");
                                } else {
                                    val2 = "" + (map.get("count").toString());
                                }
                                String val3 = "";
                                if (newmap.get("count").toString().contains(",")) {
                                    val3 = (newmap.get("count").toString()).toString().replace(",", "");
                                } else {
                                    val3 = "" + (newmap.get("count").toString());
                                }
                                double count = (Double.parseDouble(val2)) + (Double.parseDouble(val3));
                                DecimalFormat df = new DecimalFormat("######0.00");
                                String formatCount = df.format(count);
                                val1 = formatCount;
                            } else {
                                val1 = newmap.get(str);
                            }
                            newmap.put(str, val1);
                        }
                        break;
                    }
                }
                // 没有相同numberid时放到新的list中
                if (temp == 0) {
                    newList.add(map);
                }
            } else {
                newList.add(map);
            }
        }
        return newList;
    }

    protected void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("上传后数据将无法修改，建议在所有库位盘点完毕，并与库管员确认无误后再统一上传");
        builder.setTitle("确认上传？");
        builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The progress dialog is indeterminate and not cancelable, so only mHandler can
                // close it.
                mDialog = ProgressDialog.show(UploadListActivity.this, "", "数据上传中...", true, false);
                // The new thread only posts the runnable to the main looper, so the runnable
                // itself runs on the main thread.
                new Thread() {
                    @Override
                    public void run() {
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(runnable);
                    }
                }.start();

            }
        });
        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Sleeps 500 ms and then sends message 4, which dismisses the progress dialog. An interrupt is
     * logged and the message is still sent.
     */
    final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                Log.e("bm", "runnable线程： " + Thread.currentThread().getId() + " name:" + Thread.currentThread().getName());
                Thread.sleep(500);
                Log.e("bm", "执行完耗时操作了~");
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mHandler.sendEmptyMessage(4);
        }
    };

}
