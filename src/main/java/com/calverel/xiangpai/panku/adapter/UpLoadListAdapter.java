/*
 * Shows a read-only list of stock records, with each row giving the product name, SKU id, amount
 * and specs. Rows are built from recycled views through a cached holder, and no click handling is
 * attached. setList only swaps the backing list, so the owner must call notifyDataSetChanged for
 * the change to appear.
 */
package com.calverel.xiangpai.panku.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.panku.database.SingleRecordInfo;

import java.util.List;

public class UpLoadListAdapter extends BaseAdapter {

	List<SingleRecordInfo> list;
	Context context;

	public UpLoadListAdapter(List<SingleRecordInfo> list, Context context) {
		this.list = list;
		this.context = context;
	}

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
		MyClassListHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_invenupload, null);
			holder = new MyClassListHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (MyClassListHolder) convertView.getTag();
		}

		SingleRecordInfo info = list.get(position);
		holder.name.setText(info.getpName());
		holder.id.setText(info.getSkuId());
		// The amount is shown exactly as stored, without the two-decimal formatting the detail
		// list applies.
		holder.count.setText(info.getAmount());
		holder.standard.setText(info.getSpecs());


		return convertView;
	}

	/**
	 * Holds the four text views found once when the row layout is inflated.
	 */
	class MyClassListHolder {
		private TextView name;
		private TextView id;
		private TextView standard;
		private TextView count;

		public MyClassListHolder(View view) {
			name = (TextView) view.findViewById(R.id.name);
			id = (TextView) view.findViewById(R.id.id);
			standard = (TextView) view.findViewById(R.id.standard);
			count=(TextView) view.findViewById(R.id.count);
		}
	}
}
