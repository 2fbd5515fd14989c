/*
 * Binds a list of string maps, one per task order, into rows of item_task_yqd, and routes taps
 * from each row to a task detail screen or a confirm dialog. getView fills the row and shows the
 * shop name, distance and address only when "ispoint" is "1". The row's button branches on
 * "states": "1" or "8" opens showEditWindow, "2" opens showBCWindow and "7" shows a toast. Tapping
 * the row opens the detail activity directly, with a "btnAction" code picked from "states". The
 * two dialog fields are static, so every instance and every call shares them.
 */
package com.calverel.xiangpai.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.activity.DoFDDTaskDetailActivity;
import com.calverel.xiangpai.activity.DoTaskDetailActivity;
import com.calverel.xiangpai.base.MyApplication;
import com.calverel.xiangpai.utils.JuliUtil;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

public class TaskYTJAdapter extends BaseAdapter {
    /**
     * Static and shared across instances: each showEditWindow call overwrites it, and the dialog's
     * buttons dismiss whatever it holds at click time, not the dialog they belong to.
     */
    private static AlertDialog dialogEdittask;
    private static AlertDialog dialogBCtask;
    /**
     * List and context are read again inside the click listeners, so a click acts on whatever list
     * setList installed last, looked up by the row's position.
     */
    Context context;
    List<Map<String, String>> list;

    public TaskYTJAdapter(List<Map<String, String>> list, Context context) {
        this.list = list;
        this.context = context;
    }

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged for rows to redraw.
     */
    public void setList(List<Map<String, String>> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // The list must be non-null before the adapter is attached, or this throws a
        // NullPointerException.
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null, and getItemId returns 0 for every row, so rows are identified only by
        // their position in list.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final MyClassListHolder holder;
        // A recycled row keeps its holder in the view tag, so the findViewById lookups run once
        // per inflated view.
        if (view == null) {
            view = View.inflate(context, R.layout.item_task_yqd, null);
            holder = new MyClassListHolder(view);
            view.setTag(holder);
        } else {
            holder = (MyClassListHolder) view.getTag();
        }
        Map<String, String> map = list.get(position);
        final String ispoint = map.get("ispoint");
        // "ispoint" must be present: a missing key gives null, and calling equals on it throws a
        // NullPointerException.
        if (ispoint.equals("1")) {
            // The current location comes from fields on the application singleton, converted to
            // strings for JuliUtil.getJuli together with the row's own "x" and "y". The returned
            // text is shown unchanged.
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
            // Recycled rows may still show the previous row's name, distance and address, so this
            // branch hides those blocks and clears the distance text.
            holder.ll_name.setVisibility(View.GONE);
            holder.ll_juli.setVisibility(View.GONE);
            holder.td_dostorejuli.setText("");
            holder.rdl_address.setVisibility(View.GONE);
        }
        holder.mytask_storename.setText(map.get("wname"));
        holder.mytask_renwuleixing.setText(map.get("templatetype"));
        holder.mytask_renwushixian.setText(map.get("shixian"));
        // Always prints two decimals with at least one integer digit: "12.5" becomes "12.50" and
        // "0.456" becomes "0.46". A non-numeric commission throws NumberFormatException, and a
        // missing one throws NullPointerException.
        DecimalFormat df = new DecimalFormat("######0.00");
        String pay = df.format(Double.parseDouble(map.get("commission")));
        holder.mytask_pay.setText(pay);
        holder.mytask_dotask.setText(map.get("todo"));
        // A new listener is set on every bind, so a recycled button always carries the current
        // position rather than the one it was first bound to.
        holder.mytask_dotask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map = list.get(position);
                // Any "states" value other than 1, 8, 2 or 7 makes the button do nothing.
                if (map.get("states").equals("1") || map.get("states").equals("8")) {
                    showEditWindow(position);
                } else if (map.get("states").equals("2")) {
                    showBCWindow(map);
                } else if (map.get("states").equals("7")) {
                    Toast.makeText(context, "订单审核中，请耐心等待~", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The holder field ll_ytj is bound to the id ll_yqd in the holder constructor.
        holder.ll_ytj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map = list.get(position);
                Intent intent = new Intent();
                // ispoint is captured when the row is bound, while map is fetched again at click
                // time. If the list changed in between, the two can come from different entries.
                if (ispoint.equals("1")) {
                    intent.setClass(context, DoTaskDetailActivity.class);
                } else {
                    intent.setClass(context, DoFDDTaskDetailActivity.class);
                }
                intent.putExtra("tid", map.get("tid"));
                intent.putExtra("oid", map.get("oid"));

                // Same mapping as the button: 1 gives "ytj", 8 gives "dfh", 2 gives "dbc" and 7
                // gives "dqr". Any other state starts the activity with no "btnAction" extra.
                if (map.get("states").equals("1")) {
                    intent.putExtra("btnAction", "ytj");
                } else if (map.get("states").equals("8")) {
                    intent.putExtra("btnAction", "dfh");
                } else if (map.get("states").equals("2")) {
                    intent.putExtra("btnAction", "dbc");
                } else if (map.get("states").equals("7")) {
                    intent.putExtra("btnAction", "dqr");
                }
                intent.putExtra("xz", map.get("xz"));
                intent.putExtra("yz", map.get("yz"));
                intent.putExtra("tasktype", map.get("tasktype"));
                context.startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Caches the row's child views once per inflated view, so getView can rebind them without
     * looking them up again.
     */
    class MyClassListHolder {
        private TextView mytask_storename, mytask_name, mytask_renwuleixing, mytask_renwushixian, mytask_pay, td_dostorejuli;

        private LinearLayout ll_name, ll_juli;

        private Button mytask_dotask;
        private LinearLayout ll_ytj;

        private TextView mytask_address;

        private LinearLayout rdl_address;

        public MyClassListHolder(View view) {
            mytask_storename = view.findViewById(R.id.mytask_storename);
            ll_name = view.findViewById(R.id.ll_name);
            mytask_name = view.findViewById(R.id.mytask_name);
            mytask_renwuleixing = view.findViewById(R.id.mytask_renwuleixing);
            mytask_renwushixian = view.findViewById(R.id.mytask_renwushixian);
            mytask_pay = view.findViewById(R.id.mytask_pay);
            td_dostorejuli = view.findViewById(R.id.td_dostorejuli);
            mytask_dotask = view.findViewById(R.id.mytask_dotask);
            ll_ytj = view.findViewById(R.id.ll_yqd);

            ll_juli = view.findViewById(R.id.ll_juli);
            rdl_address = view.findViewById(R.id.rdl_address);
            mytask_address = view.findViewById(R.id.mytask_address);
        }
    }

    /**
     * Builds a new dialog on every call, takes the row index rather than the map, and re-reads the
     * list when "sure" is tapped.
     */
    public void showEditWindow(final int pos) {

        dialogEdittask = new AlertDialog.Builder(context, R.style.MyDialog2).create();

        // The dialog must be shown before the window content is replaced, because AlertDialog
        // installs its own layout when it is first shown. Setting the content afterwards keeps
        // dialog_edittask in place.
        dialogEdittask.show();
        // Clearing this flag lets the input method work with the custom content; AlertDialog may
        // set the flag on show.
        dialogEdittask.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        Window dialogWindow = dialogEdittask.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);

        dialogWindow.setContentView(R.layout.dialog_edittask);
        // A touch outside the dialog does not close it, but the back key still cancels it.
        dialogEdittask.setCanceledOnTouchOutside(false);
        dialogEdittask.setCancelable(true);

        TextView sure = (TextView) dialogWindow.findViewById(R.id.window_edittask_sure);
        TextView cancel = (TextView) dialogWindow.findViewById(R.id.window_edittask_cancel);

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map = list.get(pos);
                Intent intent = new Intent();
                if (map.get("ispoint").equals("1")) {
                    intent.setClass(context, DoTaskDetailActivity.class);
                } else {
                    intent.setClass(context, DoFDDTaskDetailActivity.class);
                }
                intent.putExtra("tid", map.get("tid"));
                intent.putExtra("oid", map.get("oid"));
                // Only states 1 and 8 reach this dialog, so only those two codes are set here.
                if (map.get("states").equals("1")) {
                    intent.putExtra("btnAction", "ytj");
                } else if (map.get("states").equals("8")) {
                    intent.putExtra("btnAction", "dfh");
                }
                intent.putExtra("xz", map.get("xz"));
                intent.putExtra("yz", map.get("yz"));
                intent.putExtra("tasktype", map.get("tasktype"));
                context.startActivity(intent);

                // Dismisses through the static field, after the activity has been started.
                dialogEdittask.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogEdittask.dismiss();
            }
        });

    }

    /**
     * Receives the map fetched at click time, so "sure" uses that entry even if the list is
     * replaced while the dialog is open.
     */
    public void showBCWindow(final Map<String, String> map) {

        dialogBCtask = new AlertDialog.Builder(context, R.style.MyDialog2).create();

        dialogBCtask.show();
        dialogBCtask.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        Window dialogWindow = dialogBCtask.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);

        dialogWindow.setContentView(R.layout.dialog_bctask);
        dialogBCtask.setCanceledOnTouchOutside(false);
        dialogBCtask.setCancelable(true);

        TextView sure = (TextView) dialogWindow.findViewById(R.id.window_bctask_sure);
        TextView cancel = (TextView) dialogWindow.findViewById(R.id.window_bctask_cancel);

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then always sends "dbc", because only state 2 opens this
                // dialog.
                dialogBCtask.dismiss();
                Intent intent = new Intent();
                if (map.get("ispoint").equals("1")) {
                    intent.setClass(context, DoTaskDetailActivity.class);
                } else {
                    intent.setClass(context, DoFDDTaskDetailActivity.class);
                }
                intent.putExtra("tid", map.get("tid"));
                intent.putExtra("oid", map.get("oid"));
                intent.putExtra("btnAction", "dbc");
                intent.putExtra("xz", map.get("xz"));
                intent.putExtra("yz", map.get("yz"));
                intent.putExtra("tasktype", map.get("tasktype"));
                context.startActivity(intent);

            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBCtask.dismiss();
            }
        });

    }
}
