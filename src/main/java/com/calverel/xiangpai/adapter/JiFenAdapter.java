/*
 * Lists point notifications, one map of string fields per row, showing a fixed title, an optional
 * reason, the detail text, a shortened date and the amount gained. The date is cut from fixed
 * character positions of the cdate string. Each row's "see more" area opens the grade screen.
 */
package com.calverel.xiangpai.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.activity.MyGradeActivity;

import java.util.List;
import java.util.Map;

//我的积分
public class JiFenAdapter extends BaseAdapter {
    List<Map<String, String>> list;

    Context context;
    String uaid;
    Handler mHandler;
    private static AlertDialog dialogDelcoll; // 弹出框

    public JiFenAdapter(List<Map<String, String>> list, Context context, Handler mHandler) {
        this.list = list;
        this.context = context;
        this.mHandler = mHandler;
    }

    /**
     * Only swaps the reference; the caller must notify the adapter afterwards.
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
    public View getView(final int position, View view, ViewGroup parent) {

        MyClassListHolder holder = null;
        // New rows are inflated and tagged with their holder; recycled rows reuse the tagged
        // holder.
        if (view == null) {
            view = View.inflate(context, R.layout.item_jifen, null);
            holder = new MyClassListHolder(view);
            view.setTag(holder);
        } else {
            holder = (MyClassListHolder) view.getTag();
        }

        Map<String, String> map = list.get(position);
        holder.jf_name.setText("积分通知");
        // A missing value and the literal text "null" both count as absent. The field is then
        // cleared so a reused row does not show an old reason.
        if (map.get("reason") != null && !map.get("reason").equals("null")) {
            holder.jf_state.setText(map.get("reason")); //通知积分状态
        } else {
            holder.jf_state.setText("");
        }
        holder.jf_contents.setText(map.get("detail"));  //内容

        // cdate must start with a four-digit year, with the month at characters 5–6 and the day at
        // 8–9, as in "2019-11-02". A shorter string throws StringIndexOutOfBoundsException, and a
        // non-numeric year throws NumberFormatException.
        String Localdatestr = map.get("cdate");
        String Localmonth = Localdatestr.substring(5, 7);
        String Localday = Localdatestr.substring(8, 10);

        // Years before 2018 keep the year in the label, so "2017-03-09" shows as "2017年03月09日"
        // while "2019-11-02" shows as "11月02日".
        if (Integer.parseInt(Localdatestr.substring(0, 4)) < 2018) {
            holder.jf_time.setText(String.format("%s年%s月%s日", Localdatestr.substring(0, 4), Localmonth, Localday));
        } else {
            holder.jf_time.setText(String.format("%s月%s日", Localmonth, Localday));
        }

        // The plus sign is added unconditionally, and the amount text is used exactly as given.
        holder.tv_jifen.setText("+" + map.get("amount"));


        // Every row behaves the same: neither the position nor the map is read, and the grade
        // screen opens with no extras.
        holder.rl_seemore.setOnClickListener(new View.OnClickListener() {  //查看更多
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(context, MyGradeActivity.class);

                context.startActivity(intent);

            }
        });


        return view;
    }

    /**
     * Caches the row's views so a recycled row is rebound without repeated lookups.
     */
    class MyClassListHolder {
        private TextView jf_name;   //名称
        private TextView jf_state;   //状态
        private TextView jf_contents;   //内容
        private TextView jf_time;   //时间
        private TextView tv_jifen;   //积分数
        private RelativeLayout rl_seemore;   //查看更多

        public MyClassListHolder(View view) {
            jf_name = (TextView) view.findViewById(R.id.jf_name);
            jf_state = (TextView) view.findViewById(R.id.jf_state);
            jf_contents = (TextView) view.findViewById(R.id.jf_contents);
            rl_seemore = (RelativeLayout) view.findViewById(R.id.rl_seemore);
            jf_time = (TextView) view.findViewById(R.id.jf_time);
            tv_jifen = (TextView) view.findViewById(R.id.tv_jifen);
        }
    }
}
