/*
 * Lists storage zones with a "see more" action that opens the detail screen for the chosen zone. A
 * zone id of "-1" marks the expired-goods entry. That entry is labelled "过期货", and its action
 * opens GuoqiDetailActivity; every other zone shows its id and opens KuweiDetailActivity. Both
 * screens receive the zone id under "housename" and the zone's oid under "oid".
 */
package com.calverel.xiangpai.panku.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.panku.activity.GuoqiDetailActivity;
import com.calverel.xiangpai.panku.activity.KuweiDetailActivity;
import com.calverel.xiangpai.panku.database.ZoneInfo;

import java.util.List;

public class KuweiListAdapter extends BaseAdapter {

	List<ZoneInfo> list;
	Context context;

	public KuweiListAdapter(List<ZoneInfo> list, Context context) {
		this.list = list;
		this.context = context;
	}
	
	/**
	 * Replaces the reference without refreshing, so a notifyDataSetChanged call must follow.
	 */
	public void setList(List<ZoneInfo> list) {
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
		if (convertView == null) {
			convertView = View
					.inflate(context, R.layout.item_kuwei, null);
			holder = new MyClassListHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (MyClassListHolder) convertView.getTag();
		}
		ZoneInfo info = list.get(position);
		// The "-1" sentinel is checked here for the label and again in the click handler to choose
		// the target screen.
		if ("-1".equals(info.getZoneId())) {
			holder.number.setText("过期货");
		}else {
			holder.number.setText(info.getZoneId());
		}
		// Set on every bind so a recycled row opens the zone it currently shows, not the one it
		// was created for.
		holder.seemore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent;
				if ("-1".equals(list.get(position).getZoneId())) {
					intent=new Intent(context,GuoqiDetailActivity.class);
				}else {
					intent=new Intent(context,KuweiDetailActivity.class);
				}
				intent.putExtra("housename",list.get(position).getZoneId());
				intent.putExtra("oid",list.get(position).getOid());
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	
	class MyClassListHolder {
		private TextView number;
		private TextView seemore;

		public MyClassListHolder(View view) {
			number = (TextView) view.findViewById(R.id.number);
			seemore = (TextView) view.findViewById(R.id.seemore);
		}
	}

}
