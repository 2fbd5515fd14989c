/*
 * Adapts a list of ZoneInfo records to rows built from item_wharehouse, showing each zone id and
 * opening InventoryListActivity for that zone when its "seemore" text is tapped. Rows are recycled
 * through a view holder stored as the view's tag.
 */
package com.calverel.xiangpai.inventorytool.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.inventorytool.database.ZoneInfo;
import com.calverel.xiangpai.inventorytool.inventory_counter.InventoryListActivity;

import java.util.List;

/**
 * 仓库列表适配器
 */
public class HouseListAdapter extends BaseAdapter {

	List<ZoneInfo> list;
	Context context;

	public HouseListAdapter(List<ZoneInfo> list, Context context) {
		this.list = list;
		this.context = context;
	}

	/**
	 * Replaces the list without refreshing; the caller has to call notifyDataSetChanged
	 * afterwards.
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
		final MyClassListHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_wharehouse, null);
			holder = new MyClassListHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (MyClassListHolder) convertView.getTag();
		}
		ZoneInfo info = list.get(position);
		holder.number.setText(info.getZoneId());

		// 查看按钮点击事件
		holder.seemore.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new listener is set on every bind, so a recycled row opens the zone at the
				// position it currently shows; the activity receives the zone id as "housename"
				// and the zone's oid as "oid".
				Intent aIntent = new Intent(context, InventoryListActivity.class);
				aIntent.putExtra("housename", list.get(position).getZoneId());
				aIntent.putExtra("oid", list.get(position).getOid());
				context.startActivity(aIntent);
			}
		});
		return convertView;
	}

	/**
	 * Caches the two text views of a row so findViewById runs once per inflated view.
	 */
	class MyClassListHolder {
		private TextView number, seemore;

		public MyClassListHolder(View convertView) {
			number = (TextView) convertView.findViewById(R.id.number);
			seemore = (TextView) convertView.findViewById(R.id.seemore);
		}
	}
}
