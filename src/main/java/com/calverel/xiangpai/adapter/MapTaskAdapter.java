/*
 * Binds map-view task rows: brand name, template type, the time-limit text minus its first five
 * characters, pay formatted to two decimals, and at most one badge image chosen from four flags.
 * View lookups are cached in a holder stored as the row view's tag.
 */
package com.calverel.xiangpai.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calverel.xiangpai.R;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

public class MapTaskAdapter extends BaseAdapter {

    List<Map<String, String>> list;
    Context context;

    public MapTaskAdapter(List<Map<String, String>> list, Context context) {
        this.list = list;
        this.context = context;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        final MyClassListHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_map_task, null);
            holder = new MyClassListHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MyClassListHolder) convertView.getTag();
        }
        Map<String, String> map = list.get(position);
        holder.tv_maptask_pinpai.setText(map.get("wname"));
        holder.tv_maptask_renwuleixing.setText(map.get("templatetype"));
        // Drops the first five characters of "shixian"; a value shorter than five characters
        // throws StringIndexOutOfBoundsException, and a missing value throws NullPointerException.
        holder.tv_maptask_renwushixian.setText(map.get("shixian").substring(5, map.get("shixian").length()));
        //保留两位小数
        DecimalFormat df = new DecimalFormat("######0.00");

        // The pattern always gives at least one integer digit and exactly two decimals, e.g. "3.5"
        // becomes "3.50" and "0.456" becomes "0.46"; a non-numeric pay throws
        // NumberFormatException.
        String pay = df.format(Double.parseDouble(map.get("pay")));
        holder.tv_maptask_pay.setText(pay);
        // Flags are checked in a fixed order (emergency, isold, isnew, issale) and the first equal
        // to "1" picks the badge. Each flag checked must be present, because equals on a null
        // value throws.
        if (map.get("isEmergency").equals("1")) {
            holder.issale.setVisibility(View.VISIBLE);
            holder.issale.setImageDrawable(context.getResources().getDrawable(R.drawable.emergency));
        } else if (map.get("isold").equals("1")) {
            holder.issale.setVisibility(View.VISIBLE);
            holder.issale.setImageDrawable(context.getResources().getDrawable(R.drawable.uptodate));
        } else if (map.get("isnew").equals("1")) {
            holder.issale.setVisibility(View.VISIBLE);
            holder.issale.setImageDrawable(context.getResources().getDrawable(R.drawable.newtask));
        } else if (map.get("issale").equals("1")) {
            holder.issale.setVisibility(View.VISIBLE);
            holder.issale.setImageDrawable(context.getResources().getDrawable(R.drawable.task_ys));
        } else {
            // The badge is hidden explicitly because a recycled view may still show a previous
            // row's badge.
            holder.issale.setVisibility(View.GONE);
        }

        return convertView;
    }


    class MyClassListHolder {
        private TextView tv_maptask_pinpai, tv_maptask_renwuleixing, tv_maptask_renwushixian, tv_maptask_pay;
        private ImageView issale;

        public MyClassListHolder(View view) {
            this.tv_maptask_pinpai = (TextView) view.findViewById(R.id.tv_maptask_pinpai);
            this.tv_maptask_renwuleixing = (TextView) view.findViewById(R.id.tv_maptask_renwuleixing);
            this.tv_maptask_renwushixian = (TextView) view.findViewById(R.id.tv_maptask_renwushixian);
            this.tv_maptask_pay = (TextView) view.findViewById(R.id.tv_maptask_pay);
            this.issale = (ImageView) view.findViewById(R.id.issale);
        }
    }

}
