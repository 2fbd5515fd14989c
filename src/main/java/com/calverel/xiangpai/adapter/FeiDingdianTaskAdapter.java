/*
 * Fills a list of task rows from maps of string fields, one map per row, showing a deadline, type,
 * count, price, name and an optional badge image. Each row is inflated once and reused through a
 * holder kept in its tag, so every bound view is set again on each call. Tapping a row sends a
 * user who is not logged in to the login screen. Otherwise it opens the task detail screen,
 * passing the row's identifying keys as extras.
 */
package com.calverel.xiangpai.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.activity.FDDTaskDetailActivity;
import com.calverel.xiangpai.activity.LoginActivity;
import com.calverel.xiangpai.base.MyApplication;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

public class FeiDingdianTaskAdapter extends BaseAdapter {
    /**
     * Rows are read by position on each bind and again on each tap, so the list must stay in step
     * with what is shown.
     */
    List<Map<String, String>> list;
    Context context;

    public FeiDingdianTaskAdapter(List<Map<String, String>> list, Context context) {
        this.list = list;
        this.context = context;
    }

    /**
     * Only replaces the reference; notifyDataSetChanged must follow for the list to redraw.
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
        // A null view means there is no row to reuse, so the layout is inflated and its holder is
        // stored as the tag. A recycled view already carries its holder, which avoids repeating
        // the findViewById lookups.
        if (view == null) {
            view = View.inflate(context, R.layout.item_dingdian, null);
            holder = new MyClassListHolder(view);
            view.setTag(holder);
        } else {
            holder = (MyClassListHolder) view.getTag();
        }

        Map<String, String> map = list.get(position);
        holder.tv_ddtask_endtime.setText(map.get("shixian"));
        holder.tv_ddtasktype.setText(map.get("tasktype"));
        holder.tv_ddtask_count.setText(map.get("count"));

        // The pattern always gives two decimals and at least one integer digit: 12.5 becomes
        // "12.50", and 0.456 becomes "0.46".
        DecimalFormat decimalFormat = new DecimalFormat("######0.00");

        // The money value must be a parseable number; a null or non-numeric string makes
        // parseDouble throw and the row fails to bind.
        String strprice = decimalFormat.format(Double.parseDouble(map.get("money"))); //格式化显示double类型值 ；
        holder.tv_ddtask_pay.setText(strprice);
        holder.ddtask_name.setText(map.get("wname"));
        // isold takes priority over isnew, so a row with both set to "1" shows the first badge.
        // With neither set, the badge is hidden so a reused row does not keep an old one.
        if (map.get("isold").equals("1")) {
            holder.oldnew.setVisibility(View.VISIBLE);
            holder.oldnew.setImageDrawable(context.getResources().getDrawable(R.drawable.uptodate));
        } else {
            if (map.get("isnew").equals("1")) {
                holder.oldnew.setVisibility(View.VISIBLE);
                holder.oldnew.setImageDrawable(context.getResources().getDrawable(R.drawable.newtask));
            } else {
                holder.oldnew.setVisibility(View.GONE);
            }
        }


        // Each bind sets a new listener, which replaces the one left from the row's previous
        // position.
        holder.ll_ddtask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Login is checked at tap time, not at bind time, so logging in after the list was
                // drawn takes effect without a refresh.
                if (!MyApplication.getInstance().getUserInfo().isLogin()) {
                    Intent intent = new Intent();
                    intent.setClass(context, LoginActivity.class);
                    context.startActivity(intent);
                } else {
                    // Reads the map again through the captured position, so the extras come from
                    // whatever list is current when the row is tapped.
                    Map<String, String> map = list.get(position);
                    Intent intent = new Intent();
                    intent.setClass(context, FDDTaskDetailActivity.class);
                    intent.putExtra("woid", map.get("woid"));

                    intent.putExtra("mid", map.get("mid"));
                    intent.putExtra("ctid", map.get("ctid"));
                    intent.putExtra("city", map.get("city"));


                    context.startActivity(intent);
                }


            }
        });
        return view;
    }

    /**
     * Caches the row's child views so a recycled row can be rebound without finding them again.
     */
    class MyClassListHolder {
        private TextView tv_ddtasktype;   //任务类型
        private TextView ddtask_name;   //任务名称
        private TextView tv_ddtask_pay;   //任务赚钱
        private TextView tv_ddtask_count;   //任务张数
        private TextView tv_ddtask_endtime;   //截止时间
        private LinearLayout ll_ddtask;    //item布局
        private ImageView oldnew;//1 最新

        public MyClassListHolder(View view) {
            tv_ddtasktype = (TextView) view.findViewById(R.id.tv_ddtasktype);
            ddtask_name = (TextView) view.findViewById(R.id.ddtask_name);
            tv_ddtask_pay = (TextView) view.findViewById(R.id.tv_ddtask_pay);
            tv_ddtask_count = (TextView) view.findViewById(R.id.tv_ddtask_count);
            tv_ddtask_endtime = (TextView) view.findViewById(R.id.tv_ddtask_endtime);
            ll_ddtask = (LinearLayout) view.findViewById(R.id.ll_ddtask);
            oldnew = (ImageView) view.findViewById(R.id.oldnew);
        }
    }
}
