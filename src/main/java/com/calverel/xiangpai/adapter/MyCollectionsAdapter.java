/*
 * Lists the user's collected stores. Each bind fills the name, business hours, address, pay and
 * amount, and shows an indicator when the row has a real "umid". Tapping the row opens the store
 * detail screen with that row's fields as extras.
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
import com.calverel.xiangpai.activity.StoreDetailActivity;

import java.util.List;
import java.util.Map;

public class MyCollectionsAdapter extends BaseAdapter {
    List<Map<String, String>> list;
    Context context;
    String uaid;

    public MyCollectionsAdapter(List<Map<String, String>> list, Context context) {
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
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final MyClassListHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_mycollections, null);
            holder = new MyClassListHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MyClassListHolder) convertView.getTag();
        }

        final Map<String, String> map = list.get(position);
        // Rewritten on every bind, so after a pass it holds the "uaid" of whichever row was bound
        // last.
        uaid = map.get("uaid");
        holder.colt_storename.setText(map.get("sname"));
        holder.colt_storetime.setText(map.get("businesshours"));
        holder.colt_storeadress.setText(map.get("sadress"));
        holder.colt_storepay.setText(map.get("spay"));

        String amount = map.get("amount");
        holder.tv_amount.setText(amount);
        String umid = map.get("umid");
        // A null value and the literal text "null" both count as absent and hide the indicator;
        // any other value shows it.
        if (umid == null || umid.equals("null")) {
            holder.isread.setVisibility(View.GONE);
        } else {
            holder.isread.setVisibility(View.VISIBLE);
        }
        // The listener captures this bind's map, so a recycled view always opens the store it
        // currently shows.
        holder.ll_mycollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, StoreDetailActivity.class);
                intent.putExtra("storename", map.get("sname"));
                intent.putExtra("businesshours", map.get("businesshours"));
                intent.putExtra("adress", map.get("sadress"));
                // The row's "amount" is sent under the key "total_amount", and "sadress" under
                // "adress".
                intent.putExtra("total_amount", map.get("amount"));
                intent.putExtra("stid", map.get("stid"));
                intent.putExtra("umid", map.get("umid"));
                intent.putExtra("x", map.get("x"));
                intent.putExtra("y", map.get("y"));
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    class MyClassListHolder {
        private TextView colt_storename, colt_storetime, colt_storeadress, colt_storepay, tv_amount;
        private ImageView isread;
        private LinearLayout ll_mycollection;

        public MyClassListHolder(View view) {
            this.colt_storename = (TextView) view.findViewById(R.id.colt_storename);
            this.colt_storetime = (TextView) view.findViewById(R.id.colt_storetime);
            this.colt_storeadress = (TextView) view.findViewById(R.id.colt_storeadress);
            this.colt_storepay = (TextView) view.findViewById(R.id.colt_storepay);
            this.tv_amount = (TextView) view.findViewById(R.id.tv_amount);
            ll_mycollection = (LinearLayout) view.findViewById(R.id.ll_mycollection);
            isread = (ImageView) view.findViewById(R.id.isread);

        }
    }
}
