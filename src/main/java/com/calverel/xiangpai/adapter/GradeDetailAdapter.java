/*
 * Shows one row per grade-history entry, each a map of string fields, with the task number,
 * reason, date and a signed, colored count. Rows are reused through a holder stored in each view's
 * tag. The entry's type field sets the sign and color of the count.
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

public class GradeDetailAdapter extends BaseAdapter {
    List<Map<String, String>> list;
    Context context;

    public GradeDetailAdapter(List<Map<String, String>> list, Context context) {
        this.list = list;
        this.context = context;
    }

    /**
     * Only swaps the reference; the caller must notify the adapter for the change to appear.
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
        // Inflates and tags a holder only when no recycled view is supplied.
        if (view == null) {
            view = View.inflate(context, R.layout.item_gradedetail, null);
            holder = new MyClassListHolder(view);
            view.setTag(holder);
        } else {
            holder = (MyClassListHolder) view.getTag();
        }

        Map<String, String> map = list.get(position);
        // The fixed label is joined to the raw value, so a missing key shows the text "null".
        holder.grade_detail_no.setText("任务单号：" + map.get("tasknumber"));
        holder.grade_reason.setText(map.get("reason"));   //原因说明
        holder.grade_detail_date.setText(map.get("date"));
        // Type "0" is shown with "+" in orange and type "1" with "-" in green. type must be
        // present, since equals is called on it.
        if (map.get("type").equals("0")) {
            holder.grade_count.setText("+" + map.get("count"));
            holder.grade_count.setTextColor(context.getResources().getColor(R.color.orange));
        } else if (map.get("type").equals("1")) {
            holder.grade_count.setText("-" + map.get("count"));
            holder.grade_count.setTextColor(context.getResources().getColor(R.color.greenamount));
        }

        // For any other type the count keeps the text and color from the row's last binding.
        return view;
    }

    /**
     * Caches the four text views of a row for reuse.
     */
    class MyClassListHolder {
        private TextView grade_reason;   //原因说明
        private TextView grade_detail_no;   //任务号
        private TextView grade_detail_date;   //时间
        private TextView grade_count;   //积分


        public MyClassListHolder(View view) {
            grade_reason = (TextView) view.findViewById(R.id.gradedetail_reason);
            grade_detail_no = (TextView) view.findViewById(R.id.gradedetail_no);
            grade_detail_date = (TextView) view.findViewById(R.id.gradedetail_date);
            grade_count = (TextView) view.findViewById(R.id.gradedetail_count);
        }
    }
}
