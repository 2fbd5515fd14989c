/*
 * Shows one row per map in item_delay_result and copies its sname, msg and state values directly
 * into three text views. Rows are recycled through a holder stored in the view tag. getList and
 * setList expose and replace the backing list; replacing it sends no change notification, so a
 * refresh must follow.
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

public class DelayResultAdapter extends BaseAdapter {
    List<Map<String, String>> list;
    Context context;

    public DelayResultAdapter(List<Map<String, String>> list, Context context) {
        this.list = list;
        this.context = context;
    }

    /**
     * Returns the same list instance the adapter reads from, so edits made through it change what
     * getCount and getView see.
     */
    public List<Map<String, String>> getList() {
        return list;
    }

    public void setList(List<Map<String, String>> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyClassListHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_delay_result, null);
            holder = new MyClassListHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MyClassListHolder) convertView.getTag();
        }
        // A missing key gives null, which TextView.setText shows as empty text.
        Map<String, String> map = list.get(position);
        holder.sname.setText(map.get("sname"));
        holder.msg.setText(map.get("msg"));
        holder.state.setText(map.get("state"));

        return convertView;
    }

    /**
     * Caches the three text views so a recycled row needs no further lookups.
     */
    class MyClassListHolder {
        private TextView sname;
        private TextView msg;
        private TextView state;

        public MyClassListHolder(View view) {
            sname = (TextView) view.findViewById(R.id.sname);
            msg = (TextView) view.findViewById(R.id.msg);
            state = (TextView) view.findViewById(R.id.state);
        }
    }
}
