/*
 * Shows device images in a grid and returns the path of the tapped image. init passes the oid,
 * btime and endtime extras to AlbumHelper for image buckets, then flattens every bucket's
 * imageList into dataList for AlbumGridViewAdapter. A tap sets RESULT_OK with the path and
 * finishes. The cancel label and the back key finish without setting a result. The bucket list is
 * kept in the public static contentList field.
 */
package com.calverel.xiangpai.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.adapter.AlbumGridViewAdapter;
import com.calverel.xiangpai.base.AliBaseActivity;
import com.calverel.xiangpai.base.MyApplication;
import com.calverel.xiangpai.multiphoto.AlbumHelper;
import com.calverel.xiangpai.multiphoto.Bimp;
import com.calverel.xiangpai.multiphoto.ImageBucket;
import com.calverel.xiangpai.multiphoto.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册
 */
public class SelectPicActivity extends AliBaseActivity {
    // 显示手机里的所有图片的列表控件
    private GridView gridView;
    // 当手机里没有图片时，提示用户没有图片的控件
    private TextView tv;
    // gridView的adapter
    private AlbumGridViewAdapter gridImageAdapter;
    // 取消按钮
    private TextView cancel;
    private Intent intent;

    private ArrayList<ImageItem> dataList;
    private AlbumHelper helper;
    /**
     * Static, so the latest bucket list outlives this screen and other classes can reach it.
     */
    public static List<ImageBucket> contentList;
    private Context mContext;

    private String activity;
    private String oid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_selectpic);
        MyApplication.getInstance().addActivity(this);
        mContext = this;
        init();
        initListener();
    }

    private void init() {
        activity = getIntent().getStringExtra("activity");
        oid = getIntent().getStringExtra("oid");
        String btime = getIntent().getStringExtra("btime");
        String endtime = getIntent().getStringExtra("endtime");
        helper = AlbumHelper.getHelper();
        // The helper is set up with the application context before any bucket query.
        helper.init(getApplicationContext());

        // The extras go straight to the helper; an absent extra is passed as null.
        contentList = helper.getImagesBucketList(true,oid,btime,endtime);
        dataList = new ArrayList<ImageItem>();
        // Buckets are joined in order, so each grid position maps to one entry in dataList.
        for(int i = 0; i<contentList.size(); i++){
            dataList.addAll( contentList.get(i).imageList );
        }

        cancel = (TextView) findViewById(R.id.selectpic_cancel);
        cancel.setOnClickListener(new CancelListener());

        intent = getIntent();
        intent.getExtras();


        gridView = (GridView) findViewById(R.id.selectpic_myGrid);
        // Bimp.tempSelectBitmap is handed to the adapter as its selection list.
        gridImageAdapter = new AlbumGridViewAdapter(this, dataList,Bimp.tempSelectBitmap);
        gridView.setAdapter(gridImageAdapter);

        tv = (TextView) findViewById(R.id.selectpic_myText);
                // tv takes the grid's place whenever dataList is empty.
                gridView.setEmptyView(tv);

    }

    private void initListener() {

        gridImageAdapter
                .setOnItemClickListener(new AlbumGridViewAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(final ToggleButton toggleButton,
                                            int position, boolean isChecked, Button chooseBt) {

                        // Only the tapped position picks the path; the toggle and button arguments
                        // of the callback are ignored.
                        String path = dataList.get(position).getImagePath();
                        Intent intent = new Intent();
                        intent.putExtra("path",path);
                        setResult(RESULT_OK,intent);
                        SelectPicActivity.this.finish();
                    }
                });

    }

    private class CancelListener implements View.OnClickListener {// 取消按钮的监听器
        @Override
        public void onClick(View v) {
            finish();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes directly. The method returns false for every key and does not call super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        Log.d("SelectPicActivity", "onDestroy:SelectPicActivity ");
        // System.gc only requests a collection before the activity is torn down.
        System.gc();
        super.onDestroy();
    }

}
