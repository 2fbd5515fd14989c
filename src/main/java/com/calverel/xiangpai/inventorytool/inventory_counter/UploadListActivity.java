/*
 * Shows the counted records of one warehouse zone for one order, merged so each SKU appears once
 * with its amounts summed, and lets the user confirm an upload. onCreate runs initView (reads the
 * "oid" and "housename" extras and binds the header), then setListener, then initData, which loads
 * the records, merges them into newlist, sorts them by the digits of the SKU id and hands them to
 * the adapter. newlist is the shared state: onClick checks it for emptiness and manageData turns
 * it into a JSON payload together with the investigator details kept in the cache. Confirming the
 * dialog shows a progress dialog and posts runnable to the main looper, and runnable's message 4
 * tells mHandler to dismiss it.
 */
package com.calverel.xiangpai.inventorytool.inventory_counter;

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
import com.calverel.xiangpai.inventorytool.adapter.UpLoadListAdapter;
import com.calverel.xiangpai.inventorytool.base.ActivityCollector;
import com.calverel.xiangpai.inventorytool.base.BaseActivity;
import com.calverel.xiangpai.utils.ACache;
import com.calverel.xiangpai.inventorytool.database.SingleRecordDBTable;
import com.calverel.xiangpai.inventorytool.database.SingleRecordInfo;
import com.calverel.xiangpai.inventorytool.database.ZoneInfo;
import com.calverel.xiangpai.inventorytool.database.ZoneRecordDBTable;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadListActivity extends Activity implements BaseActivity {
    private TextView title, list, upload, back;
    private ListView listView;
    private LinearLayout toplayout, ll_back;
    /**
     * Value of the "oid" intent extra; it is null if the extra is missing, and it filters the
     * database query.
     */
    private String oid;
    private ProgressDialog mDialog;
    private UpLoadListAdapter adapter;
    /**
     * Zone name from the "housename" extra; it serves as the title, as a query filter and as
     * warehouseZoneId in the payload.
     */
    private String wharehousename;
    /**
     * Cache whose "userinfo" JSON object supplies the investigator fields in manageData.
     */
    private ACache mCache;

    ///////上传线程部分////
    final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            //此处是耗时操作
            try {
                Log.e("bm", "runnable线程： " + Thread.currentThread().getId() + " name:" + Thread.currentThread().getName());
                // dialog posts this runnable to the main looper, so the sleep holds the UI thread
                // for 500 ms before message 4 is sent.
                Thread.sleep(500);
                Log.e("bm", "执行完耗时操作了~");
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
            // mHandler handles 4 by dismissing mDialog.
            mHandler.sendEmptyMessage(4);

        }
    };

    /**
     * Merges maps that share a "numberid", keeping the first map of each id and mutating it in
     * place, so the caller's maps change too; every map needs non-null "numberid" and "count"
     * values. Counts are summed and other keys keep the first map's value, e.g. counts "1,200" and
     * "3.5" give "1203.50".
     */
    public static List<Map<String, String>> mapCombine(List<Map<String, String>> list) {
        List<Map<String, String>> newList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            boolean flag = false;
            Map<String, String> imap = list.get(i);
            // An empty result has nothing to compare against, so the first map is added directly.
            if (newList.size() > 0) {
                for (int j = 0; j < newList.size(); j++) {
                    Map<String, String> jmap = newList.get(j);
                    if (jmap.get("numberid").equals(imap.get("numberid"))) {
                        flag = true;
                        for (String k : imap.keySet()) {
                            String value = null;
                            if (k.equals("count")) {
                                double value1;
                                String s1 = null;
                                String s2 = null;
                                // Commas are stripped because Double.parseDouble rejects them.
                                if (((String) imap.get("count")).toString().contains(",")) {
                                    s1 = ((String) imap.get("count")).toString().toString().replace(",", "");
                                } else {
                                    s1 = "".toString() + ((String) imap.get("count")).toString();
                                }
                                if (((String) jmap.get("count")).toString().contains(",")) {
                                    s2 = ((String) jmap.get("count")).toString().toString().replace(",", "");
                                } else {
                                    s2 = "".toString() + ((String) jmap.get("count")).toString();
                                }
                                value1 = Double.parseDouble(s1) + Double.parseDouble(s2);
                                // The pattern always gives at least one integer digit and exactly
                                // two decimals, e.g. 0.5 becomes "0.50".
                                DecimalFormat df = new DecimalFormat("######0.00");
                                value = df.format(value1);
                            } else {
                                value = jmap.get(k);
                            }
                            // A key present only in the later map is stored with a null value,
                            // since jmap.get returns null for it.
                            jmap.put(k, value);

                        }
                        // newList holds each numberid once, so the first match is the only one.
                        break;
                    }
                }
                if (!flag) {
                    newList.add(imap);
                }
            } else {
                newList.add(imap);
            }
        }
        return newList;
    }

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
        //将当前Activity加入到管理类中
        ActivityCollector.addActivity(this);
        oid = getIntent().getStringExtra("oid");
        mCache = ACache.get(this);
        wharehousename = getIntent().getStringExtra("housename");
        upload = (TextView) findViewById(R.id.uploadlist);
        toplayout = (LinearLayout) findViewById(R.id.toplayout);
        // This layout has id back, so a tap here reaches the R.id.back branch of onClick and
        // closes the screen.
        ll_back = (LinearLayout) toplayout.findViewById(R.id.back);
        title = (TextView) toplayout.findViewById(R.id.title);
        list = (TextView) toplayout.findViewById(R.id.list);
        back = (TextView) toplayout.findViewById(R.id.housename);
        listView = (ListView) findViewById(R.id.listView);
        title.setText(wharehousename);
        back.setText("返回");
        list.setText("");
    }

    @Override
    public void setListener() {
        upload.setOnClickListener(this);
        list.setOnClickListener(this);
        ll_back.setOnClickListener(this);
    }

    /**
     * Both lists are created at field initialization and are non-null before onCreate; newlist
     * ends up holding the same record objects as datalist.
     */
    List<SingleRecordInfo> datalist = new ArrayList<SingleRecordInfo>();
    List<SingleRecordInfo> newlist = new ArrayList<SingleRecordInfo>();

    @Override
    public void initData() {
        SingleRecordDBTable singleRecordDBTable = new SingleRecordDBTable(this);
        datalist = SingleRecordDBTable.getZoneRecords(oid, wharehousename);
        newlist = new ArrayList<>();
        // Merges records by skuId: the first record of each SKU stays in newlist and its amount is
        // overwritten with the sum, e.g. "2" and "3.25" give "5.25". Here amounts must parse as
        // they are, because commas are not stripped in this step.
        for (int i = 0; i < datalist.size(); i++) { //遍历所有数据
            SingleRecordInfo singleRecordInfo = datalist.get(i);
            boolean flag = false;
            if (newlist.size() > 0) {
                for (int j = 0; j < newlist.size(); j++) { //遍历新数组
                    SingleRecordInfo singleRecordInfo1 = newlist.get(j);
                    if (singleRecordInfo1.getSkuId().equals(singleRecordInfo.getSkuId())) {
                        flag = true;
                        Log.d("TAG", "initData: 1");
                        ///合并操作
                        double value1 = 0;
                        value1 = Double.parseDouble(singleRecordInfo.getAmount()) + Double.parseDouble(singleRecordInfo1.getAmount());
                        DecimalFormat df = new DecimalFormat("######0.00");
                        String value = df.format(value1);
                        singleRecordInfo1.setAmount(value);
                        break;
                    }
                }
                if (!flag) {
                    Log.d("TAG", "initData: 2");
                    newlist.add(singleRecordInfo);
                }
            } else {
                Log.d("TAG", "initData: 3");
                newlist.add(singleRecordInfo);
            }
        }
        Log.d("TAG", "initData: 4" + newlist.size());
        // Sorting before the adapter is built lets the list show rows in SKU order.
        sortList();
        adapter = new UpLoadListAdapter(newlist, this);
        listView.setAdapter(adapter);
    }

    /**
     * Sorts by the SKU id with every ASCII letter removed, e.g. "A012" becomes 12 and "B7" becomes
     * 7, so B7 comes first. An id with no digits left, other characters or a number too big for an
     * int makes parseInt throw. Collections.sort is stable, so equal numbers keep their merge
     * order.
     */
    private void sortList() {
        if (newlist != null && newlist.size() > 0) {//判断数据是否为空
            Collections.sort(newlist, new Comparator<SingleRecordInfo>() {
                @Override
                public int compare(SingleRecordInfo appOrder, SingleRecordInfo t1) {
                    String shouxie1 = appOrder.getSkuId().toString().replaceAll("[a-zA-Z]", "");
                    String shouxie2 = t1.getSkuId().toString().replaceAll("[a-zA-Z]", "");
                    int num1 = Integer.parseInt(shouxie1);
                    int num2 = Integer.parseInt(shouxie2);
                    return num1 > num2 ? 1 : num1 == num2 ? 0 : -1;  //自小到大排列
                }
            });
        }
        Log.d("sortList", "sortList: " + newlist);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.uploadlist:
                // An empty merged list stops the confirmation dialog from opening.
                if (newlist.size() <= 0) {
                    Toast.makeText(this, "当前库位无数据，请添加后上传", Toast.LENGTH_SHORT).show();
                    break;
                }
                dialog();
                break;
            case R.id.back:
                this.finish();
                break;
        }
    }

    /**
     * Builds the upload payload: area, phone and name from the cached "userinfo" object, plus one
     * inventoryData entry per merged SKU. A JSONException is only logged, and the object is
     * returned with whatever fields were already set. If the cache returns null, the
     * NullPointerException is not caught here.
     */
    private JSONObject manageData() {
        Log.d("UPload", "manageData: 1");
        JSONObject jsonObjectdata = new JSONObject();
        try {
            JSONObject object = mCache.getAsJSONObject("userinfo");
            jsonObjectdata.put("investigatorCity", object.getString("area"));
            jsonObjectdata.put("investigatorCellphone", object.getString("phone"));
            jsonObjectdata.put("investigatorName", object.getString("name"));

            JSONArray jsonArray = new JSONArray();
            Log.d("UPload", "manageData: 2");
            for (int i = 0; i < newlist.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                SingleRecordInfo singleRecordInfo = newlist.get(i);
                jsonObject.put("warehouseZoneId", wharehousename);
                jsonObject.put("skuId", singleRecordInfo.getSkuId());
                // Commas are removed so the amount is sent as a plain number string.
                if (singleRecordInfo.getAmount().contains(",")) {
                    jsonObject.put("amount", singleRecordInfo.getAmount().toString().toString().replace(",", ""));
                } else {
                    jsonObject.put("amount", singleRecordInfo.getAmount());
                }
                jsonArray.put(jsonObject);
            }
            jsonObjectdata.put("inventoryData", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObjectdata;
    }

    protected void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("上传后数据将无法修改，建议在所有库位盘点完毕，并与库管员确认无误后再统一上传");
        builder.setTitle("确认上传？");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Indeterminate and not cancelable, so it stays open until mHandler dismisses it
                // on message 4 or 5.
                mDialog = ProgressDialog.show(UploadListActivity.this, "", "数据上传中...", true, false);
                // The thread only posts runnable to the main looper, so runnable itself runs on
                // the UI thread.
                new Thread() {
                    public void run() {
                        Handler returnHandler = new Handler(Looper.getMainLooper());
                        returnHandler.post(runnable);
                    }

                }.start();
            }
        });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Created during field initialization without a Looper argument, so it binds to the thread
     * that builds the activity. Code 5 dismisses the dialog and shows a timeout toast, 1 shows
     * msg.obj, 4 dismisses the dialog, and 2 maps a result-code string to a toast.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 5:
                    if (mDialog != null) {
                        mDialog.dismiss();
                        // The timeout toast appears only when a progress dialog exists.
                        Toast.makeText(UploadListActivity.this, "连接超时或无响应，上传失败", Toast.LENGTH_LONG).show();
                    }
                    break;
                case 1:
                    Toast.makeText(UploadListActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                case 4:
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    break;
                case 2:
                    // msg.obj must be non-null; result strings other than "2", "3" and "4" show
                    // nothing.
                    String result = msg.obj.toString();
                    switch (result) {
                        case "3":
                            Toast.makeText(UploadListActivity.this, "参数类型错误", Toast.LENGTH_LONG).show();
                            break;
                        case "2":
                            Toast.makeText(UploadListActivity.this, "缺少参数", Toast.LENGTH_LONG).show();
                            break;
                        case "4":
                            ZoneInfo zoneInfo = new ZoneInfo();
                            zoneInfo.setZoneId(wharehousename);
                            ZoneRecordDBTable zoneRecordDBTable = new ZoneRecordDBTable(UploadListActivity.this);
                            Toast.makeText(UploadListActivity.this, "数据已存在", Toast.LENGTH_LONG).show();
                            break;
                    }
            }
        }
    };

}
