/*
 * Lists tasks for the "dqr" flow, using the item_task_yqd layout and the same "ispoint" rule as
 * TaskDBCAdapter for showing the store name and distance. The action button only shows a toast
 * saying the order is under review. Tapping the row opens DoTaskDetailActivity or
 * DoFDDTaskDetailActivity depending on "ispoint". Unlike the "dbc" list, the extras carry "x" and
 * "y" instead of "xz" and "yz", and rows with "ispoint" "1" also get a "juli" string.
 */
package com.calverel.xiangpai.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.activity.DoFDDTaskDetailActivity;
import com.calverel.xiangpai.activity.DoTaskDetailActivity;
import com.calverel.xiangpai.utils.JuliUtil;

import java.util.List;
import java.util.Map;

public class TaskDQRAdapter extends BaseAdapter {
    List<Map<String, String>> list;
    Context context;
    public TaskDQRAdapter(List<Map<String, String>> list, Context context) {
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

    private static AlertDialog dialogEdittask;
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
        // "ispoint" must be present because equals is called on it; any value other than "1" hides
        // ll_name and clears the distance so recycled rows carry none over.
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
        //点击确认按钮提示订单审核中
        vh.mytask_dotask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On this list the action button never opens a screen; it only shows the toast.
                Toast.makeText(context, "订单审核中，请耐心等待~", Toast.LENGTH_SHORT).show();
            }
        });
        //点击进入任务详情页面
        vh.ll_ytj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map is read again by position when the click happens, while "ispoint" is the
                // value captured when the row was bound.
                Map<String, String> map = list.get(position);
                Intent intent = new Intent();
                if(ispoint.equals("1")){
                    intent.setClass(context, DoTaskDetailActivity.class);
                    // "juli" is computed again at click time from the same four keys the row used,
                    // instead of being read back from the TextView.
                    intent.putExtra("juli", JuliUtil.getJuli(map.get("xz"), map.get("yz"), map.get("x"), map.get("y")));
                }else {
                    intent.setClass(context, DoFDDTaskDetailActivity.class);
                }
                // "btnAction" is sent as "dqr" here, while TaskDBCAdapter sends "dbc" for the
                // other list.
                intent.putExtra("tid", map.get("tid"));
                intent.putExtra("oid", map.get("oid"));
                intent.putExtra("btnAction", "dqr");
                //传用户的经纬度，只需要把上一层所得用户经纬度继续传下去即可
                intent.putExtra("x", map.get("x"));
                intent.putExtra("y", map.get("y"));
                intent.putExtra("tasktype", map.get("tasktype"));
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Holds the row views, where ll_name is the line hidden for rows whose "ispoint" is not "1".
     */
    class ViewHolder {
        private TextView mytask_storename, mytask_danhao, mytask_pinlei, mytask_state, mytask_renwuleixing, mytask_renwushixian, mytask_pay,mytask_name,td_dostorejuli;
        private Button mytask_dotask;
        private LinearLayout ll_ytj,ll_name;
        public ViewHolder(View itemView) {
            mytask_storename = itemView.findViewById(R.id.mytask_storename);
            mytask_name = itemView.findViewById(R.id.mytask_name);
            mytask_state = itemView.findViewById(R.id.mytask_state);
            mytask_renwuleixing = itemView.findViewById(R.id.mytask_renwuleixing);
            mytask_renwushixian = itemView.findViewById(R.id.mytask_renwushixian);
            mytask_pay = itemView.findViewById(R.id.mytask_pay);
            td_dostorejuli = itemView.findViewById(R.id.td_dostorejuli);
            mytask_dotask = itemView.findViewById(R.id.mytask_dotask);
            // ll_ytj is bound to the ll_yqd id because this adapter inflates the same
            // item_task_yqd layout as TaskDBCAdapter.
            ll_ytj = itemView.findViewById(R.id.ll_yqd);
            ll_name = itemView.findViewById(R.id.ll_name);
        }
    }

}
