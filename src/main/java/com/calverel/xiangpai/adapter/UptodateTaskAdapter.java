/*
 * Binds each row map to the expiring-task row. The maps hold the row state: the check box reads
 * "ischecked" on bind and writes it back on change, so the screen finds the selection by reading
 * the same maps.
 */
package com.calverel.xiangpai.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.calverel.xiangpai.R;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

/**
 * Rows of the grabbed tasks about to expire (TaskFragment's dialog): task name, type, end time
 * and pay; in batch mode (row value isvisible "1") each row has a check box that keeps its
 * row's ischecked "1" or "0".
 */
public class UptodateTaskAdapter extends BaseAdapter {

    private final List<Map<String, String>> list;
    private final Context context;

    public UptodateTaskAdapter(List<Map<String, String>> list, Context context) {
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
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_uptodate_task, null);
        }
        final Map<String, String> map = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_wname)).setText(map.get("wname"));
        ((TextView) convertView.findViewById(R.id.tv_type)).setText(map.get("type"));
        ((TextView) convertView.findViewById(R.id.tv_endtime)).setText(map.get("endtime"));
        ((TextView) convertView.findViewById(R.id.tv_commission))
                .setText(new DecimalFormat("######0.00").format(Double.parseDouble(map.get("commission"))));
        CheckBox check = (CheckBox) convertView.findViewById(R.id.cb_select);
        check.setVisibility("1".equals(map.get("isvisible")) ? View.VISIBLE : View.GONE);
        // The old listener is removed before setChecked, so a recycled row does not write this
        // row's state into the map of the row it showed before.
        check.setOnCheckedChangeListener(null);
        check.setChecked("1".equals(map.get("ischecked")));
        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Writes into the map captured for this bind, which is the row shown now.
                map.put("ischecked", isChecked ? "1" : "0");
            }
        });
        return convertView;
    }
}
