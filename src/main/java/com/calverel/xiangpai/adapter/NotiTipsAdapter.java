/*
 * Binds a list of string maps to rows of a task-notice list. Rows are inflated once and their
 * child views are cached in a holder kept in the view's tag. Each bind hides the time field,
 * copies the "message" and "explain" values into text, and maps the row's "type" code to an icon
 * and a status label. setList swaps the list reference without notifying the list view.
 */
package com.calverel.xiangpai.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calverel.xiangpai.R;

import java.util.List;
import java.util.Map;

public class NotiTipsAdapter extends BaseAdapter {
    Context context;
    List<Map<String, String>> list;


    public NotiTipsAdapter(List<Map<String, String>> list, Context context) {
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
    public Object getItem(int i) {
        // getItem and getItemId return fixed values (null and 0) for every position, so rows are
        // only reachable through the list.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        MyClassListHolder holder;
        if (view == null) {
            view = View.inflate(context, R.layout.item_noti_tips, null);
            holder = new MyClassListHolder(view);
            view.setTag(holder);
        } else {
            holder = (MyClassListHolder) view.getTag();
        }

        Map<String, String> datas = list.get(i);
        // The time view is hidden on every bind, so it never shows whatever the data holds.
        holder.noti_tips_time.setVisibility(View.GONE);
        holder.noti_tips_content.setText(datas.get("message"));
        holder.noti_tips_notes.setText(datas.get("explain"));

        // Nine independent checks compare "type" against the codes "0" to "8", and at most one
        // matches. A missing "type" key makes get return null and equals throw a
        // NullPointerException. A code outside that range sets neither icon nor label, so a
        // recycled row keeps those of the row it last showed; for example, type "9" after a type
        // "3" row still shows the icon and label set for "3".
        if (datas.get("type").equals("0")) {
            holder.noti_tips_image.setImageResource(R.drawable.daitijiao);
            holder.noti_tips_state.setText("待提交");
        }
        if (datas.get("type").equals("1")) {
            holder.noti_tips_image.setImageResource(R.drawable.dfh);
            holder.noti_tips_state.setText("待审核");
        }
        if (datas.get("type").equals("2")) {
            holder.noti_tips_image.setImageResource(R.drawable.wtg);
            holder.noti_tips_state.setText("待补充");
        }
        if (datas.get("type").equals("3")) {
            holder.noti_tips_image.setImageResource(R.drawable.yiwancheng);
            holder.noti_tips_state.setText("已完成");
        }
        // Codes "4", "5" and "6" share one icon and differ only in label; codes "1", "7" and "8"
        // likewise share another icon.
        if (datas.get("type").equals("4")) {
            holder.noti_tips_image.setImageResource(R.drawable.weitongguo);
            holder.noti_tips_state.setText("已取消");
        }
        if (datas.get("type").equals("5")) {
            holder.noti_tips_image.setImageResource(R.drawable.weitongguo);
            holder.noti_tips_state.setText("未完成");
        }
        if (datas.get("type").equals("6")) {
            holder.noti_tips_image.setImageResource(R.drawable.weitongguo);
            holder.noti_tips_state.setText("任务过期");
        }
        if (datas.get("type").equals("7")) {
            holder.noti_tips_image.setImageResource(R.drawable.dfh);
            holder.noti_tips_state.setText("待核实");
        }
        if (datas.get("type").equals("8")) {
            holder.noti_tips_image.setImageResource(R.drawable.dfh);
            holder.noti_tips_state.setText("待复核");
        }



        return view;
    }

    class MyClassListHolder {
        //消息提示
        private TextView noti_tips_state;
        private TextView noti_tips_time;
        private TextView noti_tips_content;
        private TextView noti_tips_notes;
        private ImageView noti_tips_image;


        public MyClassListHolder(View view) {

            //消息提示
            noti_tips_state = (TextView) view.findViewById(R.id.noti_tips_state);
            noti_tips_time = (TextView) view.findViewById(R.id.noti_tips_time);
            noti_tips_content = (TextView) view.findViewById(R.id.noti_tips_content);
            noti_tips_notes = (TextView) view.findViewById(R.id.noti_tips_notes);
            noti_tips_image = (ImageView) view.findViewById(R.id.noti_tips_image);


        }
    }
}
