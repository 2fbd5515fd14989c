/*
 * Binds task maps to item_dingdian rows showing the deadline, template type, count, a two-decimal
 * pay amount and the task name, plus an optional badge. Each row's views are cached in a holder
 * kept in the view tag. Tapping a row checks MyApplication's user info: a logged-out user is sent
 * to LoginActivity, and a logged-in user goes to DDTaskDetailActivity with the row's woid, xz and
 * yz.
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
import com.calverel.xiangpai.activity.DDTaskDetailActivity;
import com.calverel.xiangpai.activity.LoginActivity;
import com.calverel.xiangpai.base.MyApplication;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

public class DingdianTaskAdapter extends BaseAdapter {
    /**
     * Each map needs shixian, templatetype, count, money, wname and isold (plus isnew when isold
     * is not "1"); a click also reads woid, xz and yz.
     */
    List<Map<String, String>> list;
    Context context;

    public DingdianTaskAdapter(List<Map<String, String>> list, Context context) {
        this.list = list;
        this.context = context;
    }
    /**
     * Replaces the reference only; no change notification is sent.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyClassListHolder holder;
        if(convertView==null){
            convertView=View.inflate(context, R.layout.item_dingdian,null);
            holder=new MyClassListHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder=(MyClassListHolder)convertView.getTag();
        }
        Map<String, String> map = list.get(position);

        holder.tv_ddtask_endtime.setText(map.get("shixian"));
        holder.tv_ddtasktype.setText(map.get("templatetype"));
        holder.tv_ddtask_count.setText(map.get("count"));
        // money must parse as a double: "8" shows as 8.00 and "3.5" as 3.50.
        DecimalFormat decimalFormat = new DecimalFormat("######0.00");
        String money = decimalFormat.format(Double.parseDouble(map.get("money")));
        holder.tv_ddtask_pay.setText(money);
        holder.ddtask_name.setText(map.get("wname"));

        // isold is tested before isnew, so a row flagged with both shows the uptodate badge; isold
        // must be present because equals is called on it.
        if(map.get("isold").equals("1")){
            holder.oldnew.setVisibility(View.VISIBLE);
            holder.oldnew.setImageDrawable(context.getResources().getDrawable(R.drawable.uptodate));
        }else if(map.get("isnew").equals("1")){
            holder.oldnew.setVisibility(View.VISIBLE);
            holder.oldnew.setImageDrawable(context.getResources().getDrawable(R.drawable.newtask));
        }else{
            // Hiding the badge here clears any badge left over on a recycled row.
            holder.oldnew.setVisibility(View.GONE);
        }

        // The listener is replaced on every bind, and the click reads the map at this position
        // from the list that is current at click time, so after setList it can be a different
        // item.
        holder.ll_ddtask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login state is checked when the row is clicked, not when it is bound.
                if(MyApplication.getInstance().getUserInfo().isLogin()==false ){
                    Intent intent=new Intent();
                    intent.setClass(context,LoginActivity.class);
                    context.startActivity(intent);
                }else{
                    Map<String, String> map = list.get(position);
                    Intent intent=new Intent();
                    intent.setClass(context,DDTaskDetailActivity.class);
                    intent.putExtra("woid",map.get("woid"));
                    intent.putExtra("xz",map.get("xz"));
                    intent.putExtra("yz",map.get("yz"));
                    context.startActivity(intent);
                }

            }
        });

        return convertView;
    }

    /**
     * Holds one row's views, looked up once when the row is inflated.
     */
    class MyClassListHolder{
        private TextView tv_ddtasktype ;
        private TextView ddtask_name ;
        private TextView tv_ddtask_pay ;
        private TextView tv_ddtask_count ;
        private TextView tv_ddtask_endtime ;
        private LinearLayout ll_ddtask ;
        private ImageView oldnew ;

        public MyClassListHolder(View view) {
            tv_ddtasktype = (TextView)view.findViewById(R.id.tv_ddtasktype);
            ddtask_name = (TextView)view.findViewById(R.id.ddtask_name);
            tv_ddtask_pay = (TextView)view.findViewById(R.id.tv_ddtask_pay);
            tv_ddtask_count = (TextView)view.findViewById(R.id.tv_ddtask_count);
            tv_ddtask_endtime = (TextView)view.findViewById(R.id.tv_ddtask_endtime);
            ll_ddtask = (LinearLayout) view.findViewById(R.id.ll_ddtask);
            oldnew = (ImageView) view.findViewById(R.id.oldnew);
        }
    }
}
