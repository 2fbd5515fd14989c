package com.calverel.xiangpai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.tools.FxcTools;

import java.util.List;

/**
 * Grid of the material pictures (by URL) of a picture-and-text question ("tw") of a template
 * module; the screen opens the tapped one in the picture viewer.
 */
public class SMTWGridAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<?> urls;

    /**
     * index is the question's position in the module, which the screen keys the adapter by.
     */
    public SMTWGridAdapter(Context context, int index, List<?> urls) {
        this.mContext = context;
        this.urls = urls;
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public String getItem(int position) {
        return String.valueOf(urls.get(position));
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
        FxcTools.setImageViewSrc(mContext, (ImageView) convertView.findViewById(R.id.item_grida_image), getItem(position));
        return convertView;
    }
}
