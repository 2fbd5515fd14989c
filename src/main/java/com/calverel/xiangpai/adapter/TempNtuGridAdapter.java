/*
 * Reads its pictures from the shared static Bimp.ntMapList entry at index on every call, so
 * changes made elsewhere show up after notifyDataSetChanged. The count is always one more than the
 * number of pictures, because the last cell is the add cell, which getItem reports as null.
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
import com.calverel.xiangpai.multiphoto.Bimp;
import com.calverel.xiangpai.multiphoto.ImageItem;
import com.calverel.xiangpai.utils.GlideUtils;

/**
 * Grid of a multi-picture question's pictures (Bimp.ntMapList at the question's index) with an
 * "add" cell after the last one; the screen tells the cells apart by position.
 */
public class TempNtuGridAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * Must stay a valid position in Bimp.ntMapList while the grid is shown, since every method
     * reads that entry.
     */
    private final int index;

    public TempNtuGridAdapter(Context context, int index) {
        this.mContext = context;
        this.index = index;
    }

    @Override
    public int getCount() {
        // No upper limit: 3 pictures give 4 cells, the last of them the add cell.
        return Bimp.ntMapList.get(index).size() + 1;
    }

    @Override
    public ImageItem getItem(int position) {
        return position < Bimp.ntMapList.get(index).size() ? Bimp.ntMapList.get(index).get(position) : null;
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
        ImageItem item = getItem(position);
        if (item == null) {
            // Cancels any load still running on a recycled view, so a late picture cannot replace
            // the add icon.
            Glide.clear(image);
            image.setImageResource(R.drawable.addphotogrey);
        } else {
            GlideUtils.getInstance(mContext).showLocalImage(item.getImagePath(), image);
        }
        return convertView;
    }
}
