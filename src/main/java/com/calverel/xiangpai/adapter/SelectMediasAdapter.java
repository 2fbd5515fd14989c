package com.calverel.xiangpai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calverel.xiangpai.R;

import java.util.List;
import java.util.Map;

/**
 * Rows of the audio file picker: each file's title and length ("title", "duratime").
 */
public class SelectMediasAdapter extends BaseAdapter {

    private final List<Map<String, String>> list;
    private final Context mContext;

    public SelectMediasAdapter(List<Map<String, String>> list, Context context) {
        this.list = list;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Map<String, String> getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_selectmedia, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_media_title)).setText(getItem(position).get("title"));
        ((TextView) convertView.findViewById(R.id.tv_media_duratime)).setText(getItem(position).get("duratime"));
        return convertView;
    }
}
