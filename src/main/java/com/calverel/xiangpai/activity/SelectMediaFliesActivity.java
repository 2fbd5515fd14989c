/*
 * Lists audio files found by MediaFilesLoader and returns the chosen file's url and duration to
 * the caller. The list is built in setListener, which copies each AudioInfo into a map with title,
 * duratime and url keys for SelectMediasAdapter; initData is left empty. getResources is
 * overridden to pin the font scale at 1.0 for this screen.
 */
package com.calverel.xiangpai.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.adapter.SelectMediasAdapter;
import com.calverel.xiangpai.base.AliBaseActivity;
import com.calverel.xiangpai.base.BaseActivity;
import com.calverel.xiangpai.base.MyApplication;
import com.calverel.xiangpai.beans.AudioInfo;
import com.calverel.xiangpai.soundrecord.MediaFilesLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择音频文件Activity
 */

public class SelectMediaFliesActivity extends AliBaseActivity implements BaseActivity {

    private RelativeLayout selectmedia_back;
    private ListView lv_medias;
    private SelectMediasAdapter adapter;
    private List<Map<String, String>> mediaslist;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_selectmediafiles);

        initView();
        setListener();
        initData();
    }

    @Override
    public void initView() {
        MyApplication.getInstance().addActivity(this);
        selectmedia_back = (RelativeLayout) findViewById(R.id.selectmedia_back);
        lv_medias = (ListView) findViewById(R.id.lv_medias);
    }

    @Override
    public void setListener() {
        selectmedia_back.setOnClickListener(this);

        // Each row map uses the same keys the click handler reads, so adapter rows and returned
        // values line up by position.
        mediaslist = new ArrayList<Map<String, String>>();
        List<AudioInfo> list = MediaFilesLoader.instance(this).getMusicList();
        for (int i = 0; i < list.size(); i++) {
            AudioInfo audioInfo = list.get(i);
            Map<String, String> map = new HashMap<String, String>();
            map.put("title", audioInfo.getTitle());
            map.put("duratime", audioInfo.getDurtime());
            map.put("url", audioInfo.getUrl());
            mediaslist.add(map);
        }
        adapter = new SelectMediasAdapter(mediaslist, this);
        lv_medias.setAdapter(adapter);
        lv_medias.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This plain ListView has no header row, so position indexes mediaslist directly.
                String url = mediaslist.get(position).get("url");
                String duratime = mediaslist.get(position).get("duratime");
                Intent intent = new Intent();
                intent.putExtra("url",url);
                intent.putExtra("duratime",duratime);
                // The url and duratime strings go back with RESULT_OK.
                setResult(RESULT_OK,intent);
                // The list is cleared only after its values were copied into the intent.
                mediaslist.clear();
                finish();
            }
        });
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.selectmedia_back:
                finish();
                break;
        }
    }
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        if (res != null) {
            Configuration config = res.getConfiguration();
            // A non-default scale from the system font size setting, for example 1.3, is reset to
            // 1.0 and written back, so text keeps its designed size. Once the scale is 1.0, later
            // calls skip updateConfiguration.
            if (config != null && config.fontScale != 1.0f) {//非默认值
                config.fontScale = 1.0f;
                res.updateConfiguration(config, res.getDisplayMetrics());
            }
        }
        return res;
    }
}
