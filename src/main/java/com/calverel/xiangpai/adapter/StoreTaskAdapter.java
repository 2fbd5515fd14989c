/*
 * Fills item_store_task rows from string maps, copying "pinlei", "pinpai", "leixing", "shixian"
 * and "pay" into five TextViews without parsing or formatting them. Rows are reused through a
 * ViewHolder stored in each view's tag. setList swaps the backing list, and the list view shows
 * the change once notifyDataSetChanged is called.
 */
package com.calverel.xiangpai.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calverel.xiangpai.R;

import java.util.List;
import java.util.Map;

public class StoreTaskAdapter extends BaseAdapter {

    List<Map<String, String>> list;
    Context context;

    public StoreTaskAdapter(List<Map<String, String>> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public void setList(List<Map<String, String>> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // The count reads the backing list directly, so the list must be set before the list view
        // first asks for rows.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        // A view is inflated only when none can be recycled, and its holder is stored in the tag
        // so later binds skip the lookups.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_store_task, null);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        Map<String, String> map = list.get(position);
        // Values are shown exactly as received, so any unit or currency text must already be part
        // of the strings.
        vh.tv_store_pinlei.setText(map.get("pinlei"));
        vh.tv_store_pinpai.setText(map.get("pinpai"));
        vh.tv_store_renwuleixing.setText(map.get("leixing") );
        vh.tv_store_renwushixian.setText(map.get("shixian"));
        vh.tv_store_pay.setText(map.get("pay"));
        return convertView;
    }

    /**
     * Caches the five TextViews of one inflated row.
     */
    class ViewHolder {
        private TextView tv_store_pinlei, tv_store_pinpai, tv_store_renwuleixing, tv_store_renwushixian,tv_store_pay;
        public ViewHolder(View itemView) {
            tv_store_pinlei = itemView.findViewById(R.id.tv_store_pinlei);
            tv_store_pinpai = itemView.findViewById(R.id.tv_store_pinpai);
            tv_store_renwuleixing = itemView.findViewById(R.id.tv_store_renwuleixing);
            tv_store_renwushixian = itemView.findViewById(R.id.tv_store_renwushixian);
            tv_store_pay = itemView.findViewById(R.id.tv_store_pay);
        }
    }
}
