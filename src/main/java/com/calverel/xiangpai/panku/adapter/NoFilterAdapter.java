package com.calverel.xiangpai.panku.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * Dropdown adapter whose filter always returns the full list, so typing never hides entries.
 */
public class NoFilterAdapter extends ArrayAdapter<String> {

    private List<String> dataList;

    public NoFilterAdapter(Context context, List<String> dataList) {
        super(context, android.R.layout.simple_dropdown_item_1line, dataList);
        this.dataList = dataList;
    }

    // 重写 Filter 方法，禁用过滤功能
    @Override
    public Filter getFilter() {
        return noFilter;
    }

    // 禁用过滤功能
    private Filter noFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // copy, since clear() may empty the same list the adapter holds
            results.values = new ArrayList<String>(dataList);
            results.count = dataList.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Null results leave the current entries unchanged.
            if (results != null && results.values != null) {
                clear(); // 清空原始数据
                addAll((List<String>) results.values); // 添加新的数据
                notifyDataSetChanged();
            }
        }
    };

    // 更新数据集
    public void updateDataList(List<String> newDataList) {
        // The adapter's shown entries are replaced with a copy of the new list before the
        // reference is replaced.
        List<String> items = new ArrayList<String>(newDataList);
        clear(); // 清空原始数据
        addAll(items);
        dataList = newDataList; // 更新数据集
        notifyDataSetChanged(); // 刷新数据
    }
}
