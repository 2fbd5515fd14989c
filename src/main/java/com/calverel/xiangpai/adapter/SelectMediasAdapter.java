/*
 * Fills item_selectmedia rows from maps keyed "title" and "duratime" through CommAdapter's cached
 * holder; a missing key leaves that text empty.
 */
package com.calverel.xiangpai.adapter;

import android.content.Context;
import android.widget.TextView;

import com.calverel.xiangpai.R;

import java.util.List;
import java.util.Map;

/**
 * Rows of the audio file picker: each file's title and length ("title", "duratime").
 */
public class SelectMediasAdapter extends CommAdapter<Map<String, String>> {

    /**
     * Takes the list before the context, the reverse of CommAdapter's order.
     */
    public SelectMediasAdapter(List<Map<String, String>> list, Context context) {
        super(context, R.layout.item_selectmedia, list);
    }

    @Override
    public void convert(ViewHolder holder, Map<String, String> item, int position) {
        ((TextView) holder.getView(R.id.tv_media_title)).setText(item.get("title"));
        ((TextView) holder.getView(R.id.tv_media_duratime)).setText(item.get("duratime"));
    }
}
