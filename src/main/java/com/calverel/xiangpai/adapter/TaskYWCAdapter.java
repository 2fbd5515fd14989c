/*
 * Binds a list of string maps into item_task_yqd rows, using the same display rules as
 * TaskYTJAdapter: location details appear only when "ispoint" is "1", and the commission is shown
 * to two decimals. The action button and the whole row do the same thing. Each opens
 * DoTaskDetailActivity or DoFDDTaskDetailActivity with the task ids, and maps the "state" key (not
 * "states") to a "btnAction" code. No dialogs are involved, and a tap always starts the activity.
 */
package com.calverel.xiangpai.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.activity.DoFDDTaskDetailActivity;
import com.calverel.xiangpai.activity.DoTaskDetailActivity;
import com.calverel.xiangpai.base.MyApplication;
import com.calverel.xiangpai.utils.JuliUtil;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

public class TaskYWCAdapter extends BaseAdapter {
    Context context;
    /**
     * Read again in each click handler by position, so setList affects later clicks. Rows redraw
     * only after notifyDataSetChanged.
     */
    List<Map<String, String>> list;

    public TaskYWCAdapter(List<Map<String, String>> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public void setList(List<Map<String, String>> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // Throws a NullPointerException if the adapter is used while list is null.
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        // Always null, and every item id is 0, so the list position is the only handle on a row.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final MyClassListHolder holder;
        if (view == null) {
            // Uses the same row layout as TaskYTJAdapter; ll_yqd here is the same view that
            // adapter calls ll_ytj.
            view = View.inflate(context, R.layout.item_task_yqd, null);
            holder = new MyClassListHolder(view);
            view.setTag(holder);
        } else {
            holder = (MyClassListHolder) view.getTag();
        }
        Map<String, String> map = list.get(position);
        final String ispoint = map.get("ispoint");
        // A missing "ispoint" key makes equals throw a NullPointerException.
        if (ispoint.equals("1")) {
            String x1 = String.valueOf(MyApplication.getInstance().x);
            String y1 = String.valueOf(MyApplication.getInstance().y);
            String juli = JuliUtil.getJuli(x1, y1,
                    map.get("x"),
                    map.get("y"));
            holder.ll_name.setVisibility(View.VISIBLE);
            holder.ll_juli.setVisibility(View.VISIBLE);
            holder.mytask_name.setText(map.get("storename"));
            holder.td_dostorejuli.setText(juli);
            holder.rdl_address.setVisibility(View.VISIBLE);
            holder.mytask_address.setSelected(true);
            holder.mytask_address.setText(map.get("slocation"));
        } else {
            // Resets the location blocks and the distance text, because a recycled view may still
            // hold the previous row's values.
            holder.ll_name.setVisibility(View.GONE);
            holder.ll_juli.setVisibility(View.GONE);
            holder.td_dostorejuli.setText("");
            holder.rdl_address.setVisibility(View.GONE);
        }
        holder.mytask_storename.setText(map.get("wname"));
        holder.mytask_renwuleixing.setText(map.get("templatetype"));
        holder.mytask_renwushixian.setText(map.get("shixian"));
        // Two fixed decimals: "8" becomes "8.00" and "3.14159" becomes "3.14". The commission must
        // be numeric and present.
        DecimalFormat df = new DecimalFormat("######0.00");
        String pay = df.format(Double.parseDouble(map.get("commission")));
        holder.mytask_pay.setText(pay);
        holder.mytask_dotask.setText(map.get("todo"));
        holder.mytask_dotask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map = list.get(position);
                // Logs the whole row map under the detail activity's tag on every tap.
                Log.d("DoTaskDetailActivity", "setView: " + map);
                Intent intent = new Intent();
                if (ispoint.equals("1")) {
                    intent.setClass(context, DoTaskDetailActivity.class);
                } else {
                    intent.setClass(context, DoFDDTaskDetailActivity.class);
                }
                intent.putExtra("tid", map.get("tid"));
                intent.putExtra("oid", map.get("oid"));
                intent.putExtra("xz", map.get("xz"));
                intent.putExtra("yz", map.get("yz"));
                intent.putExtra("tasktype", map.get("tasktype"));
                // Switching on a null String throws a NullPointerException, so "state" must be
                // present. Any value outside 3 to 7 leaves "btnAction" unset while still starting
                // the activity.
                switch (map.get("state")) {
                    case "3":
                        intent.putExtra("btnAction", "ywc");
                        break;
                    case "4":
                        intent.putExtra("btnAction", "yqx");
                        break;
                    case "5":
                        intent.putExtra("btnAction", "wwc");
                        break;
                    case "6":
                        intent.putExtra("btnAction", "gq");
                        break;
                    case "7":
                        intent.putExtra("btnAction", "dfh");
                        break;
                }
                context.startActivity(intent);
            }
        });
        // Builds the same intent as the button listener, so tapping the row body and tapping the
        // button lead to the same screen.
        holder.ll_yqd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map = list.get(position);
                Intent intent = new Intent();
                if (ispoint.equals("1")) {
                    intent.setClass(context, DoTaskDetailActivity.class);
                } else {
                    intent.setClass(context, DoFDDTaskDetailActivity.class);
                }
                intent.putExtra("tid", map.get("tid"));
                intent.putExtra("oid", map.get("oid"));
                intent.putExtra("xz", map.get("xz"));
                intent.putExtra("yz", map.get("yz"));
                intent.putExtra("tasktype", map.get("tasktype"));
                Log.d("DoTaskDetailActivity", "setView: " + map);
                switch (map.get("state")) {
                    case "3":
                        intent.putExtra("btnAction", "ywc");
                        break;
                    case "4":
                        intent.putExtra("btnAction", "yqx");
                        break;
                    case "5":
                        intent.putExtra("btnAction", "wwc");
                        break;
                    case "6":
                        intent.putExtra("btnAction", "gq");
                        break;
                    case "7":
                        intent.putExtra("btnAction", "dfh");
                        break;
                }
                context.startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Holds the row's child views so that recycled rows skip findViewById.
     */
    class MyClassListHolder {
        private TextView mytask_storename, mytask_name, mytask_renwuleixing, mytask_renwushixian, mytask_pay, td_dostorejuli;
        private LinearLayout ll_name, ll_juli;
        private Button mytask_dotask;
        private LinearLayout ll_yqd;

        private TextView mytask_address;

        private LinearLayout rdl_address;

        public MyClassListHolder(View view) {
            mytask_storename = view.findViewById(R.id.mytask_storename);
            ll_yqd = view.findViewById(R.id.ll_yqd);
            ll_name = view.findViewById(R.id.ll_name);
            ll_juli = view.findViewById(R.id.ll_juli);
            mytask_name = view.findViewById(R.id.mytask_name);
            mytask_renwuleixing = view.findViewById(R.id.mytask_renwuleixing);
            mytask_renwushixian = view.findViewById(R.id.mytask_renwushixian);
            mytask_pay = view.findViewById(R.id.mytask_pay);
            td_dostorejuli = view.findViewById(R.id.td_dostorejuli);
            mytask_dotask = view.findViewById(R.id.mytask_dotask);

            rdl_address = view.findViewById(R.id.rdl_address);
            mytask_address = view.findViewById(R.id.mytask_address);
        }
    }
}
