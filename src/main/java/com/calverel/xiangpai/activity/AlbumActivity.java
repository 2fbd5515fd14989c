/*
 * Gathers the task's pictures from AlbumHelper into one grid, and each toggle adds or removes a
 * picture in a shared static selection list. Picks made during this visit are also recorded
 * separately. Leaving without 完成 then takes just those back out of the shared list, while earlier
 * picks stay. The 完成 label shows how full the shared list is.
 */
package com.calverel.xiangpai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;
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
 * 相册 of the photo task: the pictures taken while the task ran ("oid", "btime", "endtime"), to
 * pick into Bimp.tempSelectBitmap, at most 12 in all. 完成 keeps the picks and returns RESULT_OK;
 * 取消 and back drop the pictures picked on this visit.
 */
public class AlbumActivity extends AliBaseActivity {

    /**
     * Pictures of every bucket in one list, so a grid position indexes it directly.
     */
    private final ArrayList<ImageItem> dataList = new ArrayList<>();
    /** The pictures picked on this visit. */
    private final List<ImageItem> picks = new ArrayList<>();
    private Button okButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plugin_camera_album);
        MyApplication.getInstance().addActivity(this);
        AlbumHelper helper = AlbumHelper.getHelper();
        // init must run before getImagesBucketList.
        helper.init(getApplicationContext());
        Intent intent = getIntent();
        for (ImageBucket bucket : helper.getImagesBucketList(true, intent.getStringExtra("oid"),
                intent.getStringExtra("btime"), intent.getStringExtra("endtime"))) {
            dataList.addAll(bucket.imageList);
        }
        GridView gridView = (GridView) findViewById(R.id.album_myGrid);
        gridView.setEmptyView(findViewById(R.id.album_myText));
        AlbumGridViewAdapter adapter = new AlbumGridViewAdapter(this, dataList, picked());
        adapter.setOnItemClickListener(new AlbumGridViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ToggleButton toggleButton, int position, boolean isChecked, Button chooseBt) {
                pick(toggleButton, dataList.get(position), isChecked, chooseBt);
            }
        });
        gridView.setAdapter(adapter);
        okButton = (Button) findViewById(R.id.album_ok_button);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result intent is empty; the picks stay in the shared list.
                setResult(RESULT_OK, new Intent());
                finish();
            }
        });
        findViewById(R.id.album_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        showCount();
    }

    /** The list the picks go into. */
    protected ArrayList<ImageItem> picked() {
        // Subclasses may return another list; every use calls this afresh rather than keeping the
        // result.
        return Bimp.tempSelectBitmap;
    }

    /** How many pictures that list may hold. */
    protected int limit() {
        // The limit covers the whole shared list, not only this visit's picks.
        return 12;
    }

    private void pick(ToggleButton toggleButton, ImageItem item, boolean isChecked, Button chooseBt) {
        // Example: with 10 picked earlier and 2 this visit, a third check is undone here and a
        // toast shown, since 12 >= 12.
        if (isChecked && picked().size() >= limit()) {
            toggleButton.setChecked(false);
            Toast.makeText(this, R.string.only_choose_num, Toast.LENGTH_LONG).show();
            return;
        }
        if (isChecked) {
            picked().add(item);
            picks.add(item);
        } else {
            // Unpicking a picture chosen on an earlier visit removes it from the shared list only,
            // so back does not restore it.
            picked().remove(item);
            picks.remove(item);
        }
        chooseBt.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        showCount();
    }

    private void showCount() {
        // With 3 pictures picked the label ends in (3/12); okButton must be set before the first
        // call.
        okButton.setText(getString(R.string.finish) + "(" + picked().size() + "/" + limit() + ")");
    }

    @Override
    public void onBackPressed() {
        // Both back and 取消 end here, dropping this visit's picks before leaving.
        picked().removeAll(picks);
        super.onBackPressed();
    }
}
