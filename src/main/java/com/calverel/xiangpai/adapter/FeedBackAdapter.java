/*
 * Shows up to four picture paths plus an add cell at the end, which appears only while fewer than
 * four are picked. getItem returns null for the add position, and getView draws addphotogrey for
 * that null instead of a picture.
 */
package com.calverel.xiangpai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.calverel.xiangpai.R;
import com.calverel.xiangpai.utils.GlideUtils;

import java.util.List;

/**
 * Grid of the feedback's pictures (their paths) with an "add" cell after the last one while there
 * are fewer than 4; the screen tells the cells apart by position.
 */
public class FeedBackAdapter extends BaseAdapter {

    private static final int MAX_PICTURES = 4;
    private final Context mContext;
    private final List<String> list;

    public FeedBackAdapter(Context context, List<String> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // 2 paths give 3 cells (the last one adds); 4 paths give 4 cells and no add cell.
        return list.size() < MAX_PICTURES ? list.size() + 1 : list.size();
    }

    @Override
    public String getItem(int position) {
        // null marks the add cell, both for getView and for callers.
        return position < list.size() ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_published_grida, parent, false);
        }
        ImageView image = (ImageView) convertView.findViewById(R.id.item_grida_image);
        String path = getItem(position);
        if (path == null) {
            // Cancels any load still running on a recycled view, so a late picture cannot cover
            // the add icon.
            Glide.clear(image);
            image.setImageResource(R.drawable.addphotogrey);
        } else {
            GlideUtils.getInstance(mContext).showLocalImage(path, image);
        }
        return convertView;
    }
}
