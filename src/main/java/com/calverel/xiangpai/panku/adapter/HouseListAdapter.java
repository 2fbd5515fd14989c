/*
 * Lists zones, one row per ZoneInfo, showing the zone id. Tapping a row's "seemore" view opens
 * InventoryListActivity with that zone's id as "housename" and its "oid". setList replaces the
 * backing list without notifying, so callers must refresh the view themselves.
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
import com.calverel.xiangpai.panku.database.ZoneInfo;
import com.calverel.xiangpai.panku.inventory_counter.InventoryListActivity;

import java.util.List;

public class HouseListAdapter extends BaseAdapter {
	Context context;
	List<ZoneInfo> list;
	
	public HouseListAdapter(List<ZoneInfo> list, Context context) {
		this.list = list;
		this.context = context;
	}
	
	public void setList(List<ZoneInfo> list) {
		this.list = list;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}
	
	@Override
	public Object getItem(int arg0) {
		return null;
	}
	
	@Override
	public long getItemId(int arg0) {
		return 0;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final MyClassListHolder clickHolder;
		
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_wharehouse, null);
			clickHolder = new MyClassListHolder(convertView);
			convertView.setTag(clickHolder);
		} else {
			// A recycled view reuses its cached holder; only the text and the listener are rebound
			// below.
			clickHolder = (MyClassListHolder) convertView.getTag();
		}
		ZoneInfo info = list.get(position);
		clickHolder.number.setText(info.getZoneId());
		// The listener is replaced on every bind so a recycled view opens the zone at its current
		// position.
		clickHolder.seemore.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int index = position;
				Intent intent = new Intent(context, InventoryListActivity.class);
				intent.putExtra("housename", list.get(index).getZoneId());
				intent.putExtra("oid", list.get(index).getOid());
				context.startActivity(intent);
			}
		});
		
		return convertView;
	}
	
	class MyClassListHolder {
		private TextView number,seemore;
		
		public MyClassListHolder(View view) {
			number = (TextView) view.findViewById(R.id.number);
			seemore = (TextView) view.findViewById(R.id.seemore);
		}
	}
}
