/*
 * Read-only adapter that shows each submitted record's name, SKU id, amount and standard in rows
 * built from item_invenupload, recycling rows through a view holder kept in the view's tag.
 */
package com.calverel.xiangpai.inventorytool.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.inventorytool.database.SingleRecordInfo;

import java.util.List;

/**
 * 上交记录列表适配器
 */
public class UpLoadListAdapter extends BaseAdapter {

	List<SingleRecordInfo> list;
	Context context;

	public UpLoadListAdapter(List<SingleRecordInfo> list, Context context) {
		this.list = list;
		this.context = context;
	}

	/**
	 * Swaps the list without refreshing; notifyDataSetChanged must follow for the view to show it.
	 */
	public void setList(List<SingleRecordInfo> list) {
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
			convertView = View.inflate(context, R.layout.item_invenupload, null);
			holder = new MyClassListHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (MyClassListHolder) convertView.getTag();
		}
		SingleRecordInfo info = list.get(position);
		holder.name.setText(info.getName()); // 商品名
		holder.id.setText(info.getSkuId()); // 商品id
		holder.count.setText(info.getAmount()); // 商品数量
		holder.standard.setText(info.getStandard());
		return convertView;
	}

	/**
	 * Holds the four text views found once per inflated row.
	 */
	class MyClassListHolder {
		private TextView name, id, count, standard;

		public MyClassListHolder(View convertView) {
			name = (TextView) convertView.findViewById(R.id.name);
			id = (TextView) convertView.findViewById(R.id.id);
			standard = (TextView) convertView.findViewById(R.id.standard);
			count = (TextView) convertView.findViewById(R.id.count);
		}
	}

}
