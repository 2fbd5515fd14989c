/*
 * Builds one JSON snapshot of every zone's counted lines for the order in the "oid" extra, stores
 * it in ModuleBean and returns RESULT_OK to the caller. onCreate reads the intent extras and looks
 * up the header views before wiring listeners. In preview mode (the "isPreview" extra) only the
 * back control gets a listener. Pressing ok runs initAllRecords, which sorts zones by numeric id,
 * folds each zone's records so every skuId appears once with summed amounts, sorts them by the
 * digits in skuId and emits {"oid", "data":[{"zoneId","zoneData":[{"skuId","amount"}]}]}. The
 * other buttons open the naming screen or the warehouse list, or show a toast.
 */
package com.calverel.xiangpai.panku.inventory_counter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.base.BaseActivity;
import com.calverel.xiangpai.beans.ModuleBean;
import com.calverel.xiangpai.panku.base.PankuDBHelper;
import com.calverel.xiangpai.panku.database.SingleRecordDBTable;
import com.calverel.xiangpai.panku.database.SingleRecordInfo;
import com.calverel.xiangpai.panku.database.ZoneInfo;
import com.calverel.xiangpai.panku.database.ZoneRecordDBTable;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.sf.json.JSONArray;
import net.sf.json.JSONException;
import net.sf.json.JSONObject;

public class NewWhareHouseActivity extends Activity implements BaseActivity{

    private TextView tv_new;
    private TextView ok;
    private TextView complete;
    private LinearLayout toplayout;
    private LinearLayout ll_back;
    private TextView title;
    private TextView goback;
    private TextView list;
    private String unit;
    private String bt;
    private String nam;
    private String oid;
    /**
     * Intent extra "id", default 0; joined with oid as "oid,id" to key the ModuleBean maps written
     * in initAllRecords.
     */
    private int id;
    /**
     * Raw JSON text from the "json" extra, parsed with JSONObject.fromObject only when the records
     * are stored.
     */
    private String jsondata;
    /**
     * True when the launching intent sets "isPreview"; setListener then leaves the new, save,
     * complete and ok controls without click handlers.
     */
    private boolean mIsPreView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newwharehouse);
        // Read before setListener, which branches on it.
        mIsPreView = getIntent().getBooleanExtra("isPreview", false);
        // initView must come first: it fills oid and the view fields that setListener and onClick
        // use.
        initView();
        setListener();
        initData();
    }

    @Override
    public void initView() {
        oid = getIntent().getStringExtra("oid");
        id = getIntent().getIntExtra("id",0);
        jsondata = getIntent().getStringExtra("json");
        unit = getIntent().getStringExtra("unit");
        nam = getIntent().getStringExtra("nam");
        tv_new = (TextView)findViewById(R.id.new_wharehouse);
        ok = (TextView)findViewById(R.id.ok);
        complete = (TextView)findViewById(R.id.complete);
        toplayout = (LinearLayout)findViewById(R.id.toplayout);
        ll_back = (LinearLayout)toplayout.findViewById(R.id.back);
        title = (TextView)toplayout.findViewById(R.id.title);
        list = (TextView)toplayout.findViewById(R.id.list);
        goback = (TextView)toplayout.findViewById(R.id.housename);
        title.setText(nam);
        goback.setText("返回");
        list.setText("保存");
        list.setTextColor(getResources().getColor(R.color.orange));
    }

    @Override
    public void setListener() {
        if (!mIsPreView){
            tv_new.setOnClickListener(this);
            list.setOnClickListener(this);
            complete.setOnClickListener(this);
            ok.setOnClickListener(this);
        }
        ll_back.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Gets the shared PankuDBHelper for this context before any table is opened; the returned
        // instance is not kept.
        PankuDBHelper.getSharedInstance(this);
    }

    @Override
    public void onClick(View v) {
        // In preview mode only R.id.back can reach this method, since no other view has this
        // listener.
        int viewId = v.getId();
        if (viewId == R.id.new_wharehouse) {
            Intent intent = new Intent(NewWhareHouseActivity.this,NamedWhareHouseActivity.class);
            intent.putExtra("oid",oid);
            startActivity(intent);
        } else if (viewId == R.id.complete) {
            startActivity(new Intent(NewWhareHouseActivity.this,WhareHouseListActivity.class).putExtra("oid",oid));
        } else if (viewId == R.id.back) {
            finish();
        } else if (viewId == R.id.list) {
            Toast.makeText(this,"保存成功",Toast.LENGTH_SHORT).show();
        } else if (viewId == R.id.ok) {
            initAllRecords();
        }
    }
    /**
     * Reads the zones from ZoneRecordDBTable and each zone's lines from SingleRecordDBTable,
     * builds the JSON, stores it in ModuleBean and finishes. Only JSONException is caught; on one
     * the activity stays open and no result is set.
     */
    public void initAllRecords() {
        //区记录的数据表对象
        ZoneRecordDBTable zoneRecordDB = new ZoneRecordDBTable(this);
        //获取多个区的对象
        List<ZoneInfo> list = ZoneRecordDBTable.getAllSingleRecords(oid);
        //按照zoneid升序排列
        List<ZoneInfo> zoneInfos = sortList(list);
        int i = 0;
        JSONObject jsonObject = null;
        JSONArray jsonArray = null;
        JSONArray singleArray = null;
        JSONObject singleobj = null;
        try {
            jsonObject = new JSONObject();
            jsonArray = new JSONArray();
            // "oid" goes in first; "data" is added only after every zone has been built.
            jsonObject.put("oid",oid);
            //单个记录的对象
            SingleRecordDBTable singleRecordDBTable = new SingleRecordDBTable(this);
            //循环添加数据构建json数据
            for (;i<zoneInfos.size(); i++){
                // This local shadows the field id; the "oid,id" keys below still use the field
                // from the intent.
                String id = zoneInfos.get(i).getZoneId();
                //zoneid相同的数据集合
                List<SingleRecordInfo> newList = new ArrayList<SingleRecordInfo>();
                singleobj = new JSONObject();
                singleobj.put("zoneId",id);
                singleArray = new JSONArray();
                //将数据库查询出来的现有区的单条数据取出来
                List<SingleRecordInfo> singleRecordInfos = SingleRecordDBTable.getZoneRecords(oid, id);
                // Folds records by skuId with a linear search of newList. Example: (A1,"2"),
                // (A1,"1.5"), (B3,"4") become [(A1,"3.50"), (B3,"4")]. The sum is written onto the
                // first record object seen for that skuId.
                for (int j = 0;j<singleRecordInfos.size();j++){
                    SingleRecordInfo record = singleRecordInfos.get(j);
                    //将第一条数据加入集合
                    if (newList.size()>0){
                        boolean isexit  =false;
                        for (int m = 0;m<newList.size();m++){
                            SingleRecordInfo info = newList.get(m);
                            //将相同zoneid数据按照skuid累加
                            if (info.getSkuId().equals(record.getSkuId())){
                                Log.d("TAG", "initAllRecords: 1");
                                // An amount that is not a plain decimal, such as "1,200" or "",
                                // makes parseDouble throw NumberFormatException, which the
                                // JSONException catch does not handle.
                                double amountduizhi = Double.parseDouble(record.getAmount())
                                        +Double.parseDouble(info.getAmount());
                                // The pattern has no grouping and US symbols force a dot, so 3.5
                                // becomes "3.50" in any locale.
                                info.setAmount(new DecimalFormat("######0.00", new DecimalFormatSymbols(Locale.US)).format(amountduizhi));
                                Log.d("TAG", "initAllRecords: amount" +amountduizhi);
                                isexit = true;
                                break;
                            }
                        }
                        if (!isexit){
                            Log.d("TAG", "initAllRecords: 2");
                            newList.add(record);
                        }
                    }else {
                        newList.add(record);
                    }

                }
                //将list升序排列
                List<SingleRecordInfo> singleRecordInfos1 = sortRecords(newList);
                // sortRecords sorts newList in place and returns that same list.
                for (int m =0;m<singleRecordInfos1.size();m++){
                    JSONObject record=new JSONObject();
                    SingleRecordInfo info1 = singleRecordInfos1.get(m);
                    record.put("skuId",info1.getSkuId());
                    // Records never merged keep their stored string, so grouping commas are
                    // stripped here; "1,200" is written as "1200".
                    if (info1.getAmount().contains(",")){
                        record.put("amount",info1.getAmount().toString().toString().replace(",",""));
                    }else {
                        record.put("amount",info1.getAmount());
                    }

                    singleArray.add(record);
                }
                // A zone with no records still gets "zoneData" as an empty array.
                singleobj.put("zoneData",singleArray);
                jsonArray.add(singleobj);
            }
            jsonObject.put("data",jsonArray);

            // One empty list instance is registered under the same "oid,id" key in three
            // ModuleBean maps, so they all share it; the ArrayList cast holds because paths was
            // created as one.
            List<String> paths = new ArrayList<>();
            ModuleBean.setRecordData(oid,jsonObject);
            ModuleBean.setMapListPaths(oid + "," + id,paths);
            ModuleBean.setMapListObjects(oid+","+id, (ArrayList) paths);
            ModuleBean.setMapData(oid + "," + id, JSONObject.fromObject(jsondata));
            ModuleBean.setAllMapListPaths(oid + "," + id,paths);
            Log.d("TAG", "initAllRecords: "+jsonObject);
            Intent intent = new Intent();
            intent.putExtra("isok","yes");
            // -1 is Activity.RESULT_OK; the caller finds "isok"="yes" in the returned intent.
            setResult(-1,intent);
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /** list中zoneInfoId从小到大排序 */
    private List<ZoneInfo> sortList(List<ZoneInfo> datalist){
        if(datalist!=null&&datalist.size()>0){
            // Sorts the list in place; a null or empty list is returned untouched. Zone ids
            // compare as integers, so "9" precedes "10", unlike string order, and a non-numeric id
            // throws NumberFormatException.
            Collections.sort(datalist,new Comparator<ZoneInfo>() {
                @Override
                public int compare(ZoneInfo o1, ZoneInfo o2) {
                    int zoneinfoid = Integer.parseInt(o1.getZoneId());
                    int zoneinfoid2 = Integer.parseInt(o2.getZoneId());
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
        Log.d("sortList", "sortList: "+datalist);
        return datalist;
    }
    /** list中skuid从小到大排序 */
    private List<SingleRecordInfo> sortRecords(List<SingleRecordInfo> newrecords){
        if(newrecords!=null&&newrecords.size()>0){
            Collections.sort(newrecords,new Comparator<SingleRecordInfo>() {
                @Override
                public int compare(SingleRecordInfo o1, SingleRecordInfo o2) {
                    String skuid = o1.getSkuId().toString();
                    // ASCII letters are removed before parsing: "SKU12" gives 12 and "A7B" gives
                    // 7. Ids differing only in letters compare equal and keep their order, as
                    // Collections.sort is stable. Any other leftover non-digit, such as "_", makes
                    // parseInt throw.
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
        Log.d("sortList", "sortList: "+newrecords);
        return newrecords;
    }
}
