/*
 * Lists integral-history entries, one map of string fields per row, with a task number, reason,
 * date and a count whose sign and color depend on the entry type. It uses the same inflate-once,
 * reuse-by-tag holder pattern as the other list adapters, so views are looked up only when a row
 * is first created.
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

public class IntegralDetailAdapter extends BaseAdapter {
    List<Map<String, String>> list;
    Context context;

    public IntegralDetailAdapter(List<Map<String, String>> list, Context context) {
        this.list = list;
        this.context = context;
    }

    /**
     * Replaces the backing list without notifying, so a later notifyDataSetChanged is needed.
     */
    public void setList(List<Map<String, String>> list) {
        this.list = list;
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        MyClassListHolder holder = null;
        // A null view means no recycled row is available, so a new one is inflated and tagged with
        // its holder.
        if (view == null) {
            view = View.inflate(context, R.layout.item_integraldetail, null);
            holder = new MyClassListHolder(view);
            view.setTag(holder);
        } else {
            holder = (MyClassListHolder) view.getTag();
        }

        Map<String, String> map = list.get(position);
        // String concatenation turns a missing task number into the text "null" after the label.
        holder.integral_detail_no.setText("任务单号：" + map.get("tasknumber"));
        holder.integral_reason.setText(map.get("reason"));   //原因说明
        holder.integral_detail_date.setText(map.get("date"));
        // "0" adds a plus sign and orange color, and "1" a minus sign and green color. A null type
        // throws on equals.
        if (map.get("type").equals("0")) {
            holder.integral_count.setText("+" + map.get("count"));
            holder.integral_count.setTextColor(context.getResources().getColor(R.color.orange));

        } else if (map.get("type").equals("1")) {
            holder.integral_count.setText("-" + map.get("count"));
            holder.integral_count.setTextColor(context.getResources().getColor(R.color.greenamount));
        }

        // Other type values leave the count view as it was last bound, which on a reused row means
        // a previous entry's values.
        return view;
    }

    /**
     * Holds the row's text views so rebinding skips findViewById.
     */
    class MyClassListHolder {
        private TextView integral_reason;   //原因说明
        private TextView integral_detail_no;   //任务号
        private TextView integral_detail_date;   //时间
        private TextView integral_count;   //积分


        public MyClassListHolder(View view) {
            integral_reason = (TextView) view.findViewById(R.id.integraldetail_reason);
            integral_detail_no = (TextView) view.findViewById(R.id.integraldetail_no);
            integral_detail_date = (TextView) view.findViewById(R.id.integraldetail_date);
            integral_count = (TextView) view.findViewById(R.id.integraldetail_count);
        }
    }
}
