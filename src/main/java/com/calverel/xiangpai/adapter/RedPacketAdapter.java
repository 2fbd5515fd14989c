/*
 * Shows money records as rows of date, signed amount and content label, bound from string maps in
 * the list passed in. getView reuses row views through a holder and formats money to two decimals.
 * Rows whose content equals the label compared in getView are grey with a minus sign; every other
 * row is orange with a plus.
 */
package com.calverel.xiangpai.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calverel.xiangpai.R;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

public class RedPacketAdapter extends BaseAdapter {
    List<Map<String, String>> list;
    Context context;

    public RedPacketAdapter(List<Map<String, String>> list, Context context) {
        this.list = list;
        this.context = context;
    }
    /**
     * Replaces the list without notifying; the caller must call notifyDataSetChanged.
     */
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

            convertView = View.inflate(context, R.layout.item_srtj, null);
            holder = new MyClassListHolder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (MyClassListHolder) convertView.getTag();
        }
        //设置数据
        Map<String,String> itemmap=list.get(position);
        holder.sr_date.setText(itemmap.get("cdate"));
        // The pattern keeps exactly two decimals, e.g. money 5 becomes 5.00 and 3.456 becomes 3.46
        // under DecimalFormat's default half-even rounding; a missing or non-numeric money throws.
        DecimalFormat df = new DecimalFormat("######0.00");
        String s=df.format(Double.parseDouble(itemmap.get("money"))) ;
        // content must be non-null because equals is called on it; it is shown as the row's label
        // below.
        if(!itemmap.get("content").equals("红包转存")){
            holder.sr_amount.setTextColor(context.getResources().getColor(R.color.orange));
            holder.sr_amount.setText("+"+s);
        }else {
            holder.sr_amount.setTextColor(context.getResources().getColor(R.color.grey));
            holder.sr_amount.setText("-"+s);
        }
        holder.sr_type.setText(itemmap.get("content"));
        return convertView;
    }

    // ViewHolder
    class MyClassListHolder {

        private TextView sr_date;

        private TextView sr_amount;


        private TextView sr_type;


        public MyClassListHolder(View v) {
            sr_amount = (TextView) v.findViewById(R.id.sr_amount);
            sr_type = (TextView) v.findViewById(R.id.sr_type);
            sr_date= (TextView) v.findViewById(R.id.sr_date);
        }

    }
}
