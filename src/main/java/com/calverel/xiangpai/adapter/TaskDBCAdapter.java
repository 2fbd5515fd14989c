/*
 * Lists tasks for the "dbc" flow, each row a string map, using the item_task_yqd layout. getView
 * fills the row, showing a store name and the JuliUtil.getJuli result only when "ispoint" is "1",
 * and sets two click paths. Tapping the row opens a detail screen directly, while tapping the
 * action button first shows the dialog built in showBCWindow, whose sure button opens the same
 * screen with the same extras. In both paths "ispoint" decides between DoTaskDetailActivity and
 * DoFDDTaskDetailActivity.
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

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.activity.DoFDDTaskDetailActivity;
import com.calverel.xiangpai.activity.DoTaskDetailActivity;
import com.calverel.xiangpai.utils.JuliUtil;

import java.util.List;
import java.util.Map;

public class TaskDBCAdapter extends BaseAdapter {
    List<Map<String, String>> list;
    Context context;
    /**
     * Static, so every TaskDBCAdapter shares one reference; each showBCWindow call overwrites it,
     * and the dialog's listeners read it when clicked.
     */
    private static AlertDialog dialogBCtask;

    public TaskDBCAdapter(List<Map<String, String>> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public void setList(List<Map<String, String>> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // The count comes straight from the backing list, which must not be null.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        // A view is inflated only when none can be recycled, and its holder is stored in the tag
        // for later binds.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_task_yqd, null);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        final Map<String, String> map = list.get(position);
        //计算查看位置和定位位置的空间距离
        final String ispoint = map.get("ispoint");
        // "ispoint" must be present because equals is called on it. Only "1" shows the name line
        // and the distance; any other value hides ll_name and clears the distance so a recycled
        // row shows nothing left over from its previous record.
        if(ispoint.equals("1")){
            String juli = JuliUtil.getJuli(map.get("xz"), map.get("yz"), map.get("x"), map.get("y"));
            vh.ll_name.setVisibility(View.VISIBLE);
            vh.mytask_name.setText(map.get("storename"));
            vh.td_dostorejuli.setText(juli);
        }else {
            vh.ll_name.setVisibility(View.GONE);
            vh.td_dostorejuli.setText("");
        }
        vh.mytask_storename.setText(map.get("wname"));
        vh.mytask_state.setText(map.get("state"));
        vh.mytask_renwuleixing.setText(map.get("templatetype"));
        vh.mytask_renwushixian.setText(map.get("shixian"));
        vh.mytask_pay.setText(map.get("commission"));
        vh.mytask_dotask.setText(map.get("todo"));
        // Listeners are set again on every bind, replacing those from the record this view showed
        // before, so each click acts on the current position.
        vh.ll_yqd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map = list.get(position);
                Intent intent = new Intent();
                if(ispoint.equals("1")){
                    intent.setClass(context, DoTaskDetailActivity.class);
                }else {
                    intent.setClass(context, DoFDDTaskDetailActivity.class);
                }
                // "btnAction" is sent as "dbc" here, while TaskDQRAdapter sends "dqr"; "xz" and
                // "yz" travel with the ids and "tasktype".
                intent.putExtra("tid", map.get("tid"));
                intent.putExtra("oid", map.get("oid"));
                intent.putExtra("btnAction", "dbc");
                intent.putExtra("xz", map.get("xz"));
                intent.putExtra("yz", map.get("yz"));
                intent.putExtra("tasktype", map.get("tasktype"));
                context.startActivity(intent);
            }
        });
        //点击补充任务
        vh.mytask_dotask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action button goes through a confirmation dialog instead of opening the
                // detail screen straight away.
                Map<String, String> map = list.get(position);
                showBCWindow(map);
            }
        });
        return convertView;
    }

    /**
     * Holds the row views, where ll_yqd is the clickable row container and ll_name is the line
     * hidden for rows whose "ispoint" is not "1".
     */
    class ViewHolder {
        private TextView mytask_storename, mytask_danhao, mytask_pinlei, mytask_state, mytask_renwuleixing, mytask_renwushixian, mytask_pay,mytask_name,td_dostorejuli;
        private Button mytask_dotask;
        private LinearLayout ll_yqd,ll_name;
        public ViewHolder(View itemView) {
            mytask_storename = itemView.findViewById(R.id.mytask_storename);
            mytask_state = itemView.findViewById(R.id.mytask_state);
            ll_yqd = itemView.findViewById(R.id.ll_yqd);
            ll_name = itemView.findViewById(R.id.ll_name);
            mytask_name = itemView.findViewById(R.id.mytask_name);
            mytask_renwuleixing = itemView.findViewById(R.id.mytask_renwuleixing);
            mytask_renwushixian = itemView.findViewById(R.id.mytask_renwushixian);
            mytask_pay = itemView.findViewById(R.id.mytask_pay);
            td_dostorejuli = itemView.findViewById(R.id.td_dostorejuli);
            mytask_dotask = itemView.findViewById(R.id.mytask_dotask);
        }
    }

    //创建补充窗口
    public void showBCWindow(final Map<String,String> map) {
        // Each call builds a new dialog in the MyDialog2 style. show() comes before
        // window.setContentView because AlertDialog installs its own layout when first shown,
        // which would otherwise replace dialog_bctask.
        dialogBCtask = new AlertDialog.Builder(context, R.style.MyDialog2).create();
        dialogBCtask.show();
        //解决对话框不能获取到输入框焦点问题
        dialogBCtask.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        Window window = dialogBCtask.getWindow();
        //设置窗口居中显示
        window.setGravity(Gravity.CENTER);
        window.setContentView(R.layout.dialog_bctask);
        //点击对话框之外区域无法取消对话框
        dialogBCtask.setCanceledOnTouchOutside(false);
        //点击返回键可取消对话框
        dialogBCtask.setCancelable(true);

        // Both ids are looked up in the dialog's window, so dialog_bctask must contain them, or
        // setting a listener on the null result throws.
        TextView sureButton = (TextView) window.findViewById(R.id.window_bctask_sure);
        TextView cancelButton = (TextView) window.findViewById(R.id.window_bctask_cancel);

        //确定事件
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first so it does not stay on screen behind the detail
                // activity.
                dialogBCtask.dismiss();
                Intent intent = new Intent();
                // The same "ispoint" rule as the row click applies, read here from the map at
                // click time, so a missing key throws when the button is pressed.
                if(map.get("ispoint").equals("1")){
                    intent.setClass(context, DoTaskDetailActivity.class);
                }else {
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

        //取消事件
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog and starts nothing.
                dialogBCtask.dismiss();
            }
        });
    }
}
