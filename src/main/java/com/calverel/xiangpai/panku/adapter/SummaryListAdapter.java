package com.calverel.xiangpai.panku.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.panku.database.SingleRecordInfo;

import java.util.List;

/**
 * Read-only rows of a stock-take summary: product, SKU, amount and, where counted with prices,
 * the total.
 */
public class SummaryListAdapter extends BaseAdapter {

    private final List<SingleRecordInfo> list;
    private final Context context;

    public SummaryListAdapter(List<SingleRecordInfo> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_summary, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SingleRecordInfo info = list.get(position);
        holder.name.setText(info.getpName());
        holder.id.setText(info.getSkuId());
        holder.count.setText(info.getAmount());
        holder.total.setText(info.getTotal());
        return convertView;
    }

    static class ViewHolder {
        private final TextView name;
        private final TextView id;
        private final TextView count;
        private final TextView total;

        ViewHolder(View view) {
            name = (TextView) view.findViewById(R.id.name);
            id = (TextView) view.findViewById(R.id.id);
            count = (TextView) view.findViewById(R.id.count);
            total = (TextView) view.findViewById(R.id.total);
        }
    }
}
