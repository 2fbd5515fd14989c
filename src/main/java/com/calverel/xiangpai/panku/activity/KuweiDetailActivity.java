/*
 * Shows the SingleRecordInfo rows saved for one zone, given by the "oid" and "housename" extras,
 * through KuweiDetailAdapter. From this screen the user can go back, delete the whole zone after
 * confirming, or continue entry for the same zone. Continuing starts KuweiActivity and then calls
 * ActivityCollector.finishAll. isUpLoad, which is also passed to the adapter, decides whether
 * continuing is allowed.
 */
package com.calverel.xiangpai.panku.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.base.AliBaseActivity;
import com.calverel.xiangpai.base.BaseActivity;
import com.calverel.xiangpai.panku.adapter.KuweiDetailAdapter;
import com.calverel.xiangpai.panku.base.ActivityCollector;
import com.calverel.xiangpai.panku.database.SingleRecordDBTable;
import com.calverel.xiangpai.panku.database.SingleRecordInfo;
import com.calverel.xiangpai.panku.database.ZoneRecordDBTable;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class KuweiDetailActivity extends AliBaseActivity implements BaseActivity{
    private TextView back;
    private TextView list;
    List<SingleRecordInfo> datalist = new ArrayList<>();

    private KuweiDetailAdapter adapter;
    private ListView listView;
    private TextView title;
    private TextView deletekuwei;
    private String wharehousename;
    private String oid;
    private LinearLayout toplayout;
    private LinearLayout ll_back;
    /**
     * When true, continuing is refused with a toast.
     */
    private boolean isUpLoad = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kuweidetail);
        initView();
        setListener();
        initData();

    }

    @Override
    public void initView() {
        ActivityCollector.addActivity(this);
        Intent intent = getIntent();
        oid = intent.getStringExtra("oid");
        wharehousename = intent.getStringExtra("housename");
        listView = (ListView) findViewById(R.id.uplistView);
        deletekuwei = (TextView) findViewById(R.id.deletekuwei);
        toplayout = (LinearLayout) findViewById(R.id.toplayout);
        title = (TextView) toplayout.findViewById(R.id.title);
        ll_back = (LinearLayout)toplayout.findViewById(R.id.back);
        list = (TextView) toplayout.findViewById(R.id.list);
        back = (TextView) toplayout.findViewById(R.id.housename);
        title.setText("盘库记录（" + wharehousename + "）");
        back.setText("返回");
        list.setText("继续盘点");
    }

    @Override
    public void setListener() {
        list.setOnClickListener(this);
        ll_back.setOnClickListener(this);
        deletekuwei.setOnClickListener(this);
    }

    @Override
    public void initData() {

        initRecords();
        // The adapter is set only when the zone name is not blank and at least one record exists,
        // so a zone with no rows shows an empty list.
        if (StringUtils.isNotBlank(wharehousename)&&datalist.size()>0){
            Log.d("initData", "initData: 1");
            adapter = new KuweiDetailAdapter(datalist,KuweiDetailActivity.this,mHandler,isUpLoad);
            listView.setAdapter(adapter);
        }
    }

    private void initRecords() {
        new SingleRecordDBTable(KuweiDetailActivity.this);
        // Replaces the initial empty list with the zone's rows. This is read once from initData.
        datalist = SingleRecordDBTable.getZoneRecords(oid,wharehousename);
        Log.d("initRecords", "initRecords: "+datalist);
    }

    /**
     * Passed to the adapter; any message it receives is ignored.
     */
    private Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.list) {
            // startActivity returns before the new entry screen is created. So finishAll runs
            // before that screen registers itself with ActivityCollector in its initView, while
            // this list and the earlier screens, registered already, are closed.
            if (!isUpLoad){
                Intent intent = new Intent(KuweiDetailActivity.this, KuweiActivity.class);
                intent.putExtra("housename",wharehousename);
                intent.putExtra("oid",oid);
                startActivity(intent);
                ActivityCollector.finishAll();
            }else{
                Toast.makeText(KuweiDetailActivity.this,"此清单已上传,不能修改或继续盘点",Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.back) {
            finish();
        } else if (id == R.id.deletekuwei) {
            showDeleteDialog();
        }
    }

    /**
     * Deletes only on confirm: first the zone's record rows, then its zone row, both keyed by oid
     * and zone. It then closes this list. Cancel only dismisses the dialog.
     */
    private void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // 设置Dialog消息
        builder.setMessage("确认删除该库位？\n!!!删除后本库位数据无法恢复!!！");

        // 设置标题
        builder.setTitle("提示");

        // 设置确认按钮点击事件
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                new SingleRecordDBTable(KuweiDetailActivity.this);
                SingleRecordDBTable.deleteZoneRecords(oid,wharehousename);
                new ZoneRecordDBTable(KuweiDetailActivity.this);
                ZoneRecordDBTable.deleteSingleRecord(oid,wharehousename);

                // 关闭Dialog
                dialog.dismiss();
                finish();
            }
        });

        // 设置取消按钮点击事件
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // 显示Dialog
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
    @Override
    public void onBackPressed() {
        // Back only closes this screen; nothing is saved or deleted.
        finish();
        super.onBackPressed();
    }
}
