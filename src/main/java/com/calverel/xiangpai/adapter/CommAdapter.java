/*
 * Generic base for list adapters: it holds a context, one row layout and the item list. It
 * inflates the layout only when no recycled row is offered and hands each bind to the subclass's
 * convert, with a ViewHolder that caches findViewById results by id. addData and onLoadData change
 * mDatas in place and then notify, so the list given to the constructor is the one that changes.
 */
package com.calverel.xiangpai.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter that inflates one row layout and lets subclasses fill a row from its item.
 */
public abstract class CommAdapter<T> extends BaseAdapter {

    protected Context mContext;
    /**
     * getCount treats null as empty, but getItem, addData and onLoadData need a non-null list.
     */
    protected List<T> mDatas;
    private final int layoutId;

    public CommAdapter(Context context, int layoutId, List<T> datas) {
        this.mContext = context;
        this.layoutId = layoutId;
        this.mDatas = datas;
    }

    /**
     * Called on every bind, for new and recycled rows alike, so it must set every view it uses.
     */
    public abstract void convert(ViewHolder holder, T item, int position);

    /** A fresh first page: replaces the rows. */
    public void addData(List<T> datas) {
        // If datas is the very list held in mDatas, clear empties both and the rows end up empty.
        mDatas.clear();
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    /** The next page: adds its rows below. */
    public void onLoadData(List<T> datas) {
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
            holder = new ViewHolder(convertView);
            // The holder is kept in the row's tag, so recycled rows skip the view lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        convert(holder, getItem(position), position);
        return convertView;
    }

    /** A row's views, found once by id. */
    public static class ViewHolder {
        private final View root;
        private final SparseArray<View> views = new SparseArray<>();

        public ViewHolder(View root) {
            this.root = root;
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V getView(int id) {
            // Each id is looked up in the row once and then served from the cache.
            View view = views.get(id);
            if (view == null) {
                view = root.findViewById(id);
                views.put(id, view);
            }
            return (V) view;
        }
    }
}
