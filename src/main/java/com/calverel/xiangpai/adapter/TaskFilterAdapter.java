/*
 * Binds a list of task rows, each a Map of string fields, into recycled item_task_filter list
 * items, and opens a detail screen when a row's button or ll_ytj area is tapped. getView reuses
 * the MyClassListHolder stored in the view tag, fills text and badges from the map, and resets the
 * hidden parts so a recycled view keeps nothing from its previous row. The ispoint field decides
 * two things: whether the name, distance and address blocks show (only when it is "1"), and which
 * detail activity a tap starts, with different extras for each. The caller shares the list
 * reference through the constructor and setList.
 */
package com.calverel.xiangpai.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.activity.FDDTaskDetailActivity;
import com.calverel.xiangpai.activity.TaskDetailActivityDTB;
import com.calverel.xiangpai.utils.JuliUtil;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

public class TaskFilterAdapter extends BaseAdapter{
	Context context;
	private  static AlertDialog dialogEdittask;
	private static  AlertDialog dialogBCtask;
	List<Map<String, String>> list;
	/**
	 * Both arguments are kept by reference. getCount reads list.size(), so list must be non-null
	 * before the ListView asks for rows.
	 */
	public TaskFilterAdapter(List<Map<String, String>> list, Context context) {
		super();
		this.list = list;
		this.context = context;
	}

	/**
	 * Only swaps the reference; the ListView shows the new rows once notifyDataSetChanged is
	 * called on this adapter.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// A view is inflated only when the ListView has none to recycle; otherwise the holder
		// saved in the tag avoids repeating findViewById.
		MyClassListHolder holder=null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_task_filter, null);
			holder = new MyClassListHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (MyClassListHolder) convertView.getTag();
		}
		// Each row map is expected to carry ispoint, commission, isEmergency, isold, isnew and
		// issale, because equals and parseDouble are called on their values directly.
		final Map<String, String> map = list.get(position);
		final String ispoint = map.get("ispoint");
		if (ispoint.equals("1")) {
			holder.ll_name.setVisibility(View.VISIBLE);
			holder.ll_juli.setVisibility(View.VISIBLE);
			holder.mytask_name.setText(map.get("sname"));
			holder.td_dostorejuli.setText(JuliUtil.formatJuli(map.get("distance")));
			holder.rdl_address.setVisibility(View.VISIBLE);
			holder.mytask_address.setSelected(true);
			holder.mytask_address.setText(map.get("slocation"));
		} else {
			holder.ll_name.setVisibility(View.GONE);
			holder.ll_juli.setVisibility(View.GONE);
			holder.td_dostorejuli.setText("");
			holder.rdl_address.setVisibility(View.GONE);
		}
		holder.mytask_storename.setText(map.get("wname"));
		holder.mytask_renwuleixing.setText(map.get("templatetypeStr"));
		holder.mytask_renwushixian.setText(map.get("endtime"));
		// commission is parsed and shown with at least one integer digit and exactly two decimals:
		// "12.5" becomes "12.50", "3" becomes "3.00", and "0.456" rounds to "0.46".
		DecimalFormat df = new DecimalFormat("######0.00");
		String price = df.format(Double.parseDouble(map.get("commission")));
		holder.mytask_pay.setText(price);
		// Only one badge shows, chosen in the order emergency, then isold, then isnew; a row with
		// isEmergency "1" and isnew "1" gets the emergency image.
		if (map.get("isEmergency").equals("1")) {
			holder.oldnew.setVisibility(View.VISIBLE);
			holder.oldnew.setImageDrawable(context.getResources().getDrawable(R.drawable.emergency));
		} else if (map.get("isold").equals("1")) {
			holder.oldnew.setVisibility(View.VISIBLE);
			holder.oldnew.setImageDrawable(context.getResources().getDrawable(R.drawable.uptodate));
		} else if (map.get("isnew").equals("1")) {
			holder.oldnew.setVisibility(View.VISIBLE);
			holder.oldnew.setImageDrawable(context.getResources().getDrawable(R.drawable.newtask));
		} else {
			holder.oldnew.setVisibility(View.GONE);
		}
		if (map.get("issale").equals("1")) {
			holder.issale.setVisibility(View.VISIBLE);
		} else {
			holder.issale.setVisibility(View.GONE);
		}
		// The listener is set on every bind, replacing the one from the row this view showed
		// before; ispoint is captured at bind time, while the map is read again from list at click
		// time.
		holder.mytask_dotask.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, String> map =list.get(position);
				Intent intent =new Intent();
				// Point rows go to TaskDetailActivityDTB with xz, yz, tid and the formatted
				// distance as juli; other rows go to FDDTaskDetailActivity with woid, ctid and
				// city; both get tasktype.
				if(ispoint.equals("1")){
					intent.setClass(context, TaskDetailActivityDTB.class);
					intent.putExtra("xz", map.get("xz"));
					intent.putExtra("yz", map.get("yz"));
					intent.putExtra("tid", map.get("tid"));
					intent.putExtra("juli", JuliUtil.formatJuli(map.get("distance")));
				}else{
					intent.setClass(context, FDDTaskDetailActivity.class);
					intent.putExtra("woid", map.get("woid"));
					intent.putExtra("ctid", map.get("ctid"));
					intent.putExtra("city", map.get("city"));
				}
				intent.putExtra("tasktype", map.get("templatetypeStr"));
				context.startActivity(intent);
			}
		});
		// Same navigation as mytask_dotask, but any exception thrown while building the intent or
		// starting the activity is caught and dropped, so the tap then does nothing.
		holder.ll_ytj.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Map<String, String> map =list.get(position);
					Intent intent =new Intent();
					if(ispoint.equals("1")){
						intent.setClass(context, TaskDetailActivityDTB.class);
						intent.putExtra("xz", map.get("xz"));
						intent.putExtra("yz", map.get("yz"));
						intent.putExtra("tid", map.get("tid"));
						intent.putExtra("juli", JuliUtil.formatJuli(map.get("distance")));
					}else{
						intent.setClass(context, FDDTaskDetailActivity.class);
						intent.putExtra("woid", map.get("woid"));
						intent.putExtra("ctid", map.get("ctid"));
						intent.putExtra("city", map.get("city"));
					}
					intent.putExtra("tasktype", map.get("templatetypeStr"));
					context.startActivity(intent);
				} catch (Exception e) {
				}
			}
		});
		return convertView;
	}

	/**
	 * Caches the child views of one item_task_filter view so getView can reach them without
	 * searching; ll_ytj is looked up by the ll_yqd id.
	 */
	class MyClassListHolder {
		private TextView mytask_storename;
		private LinearLayout ll_name;
		private TextView mytask_name;
		private TextView mytask_renwuleixing;
		private TextView mytask_renwushixian;
		private TextView mytask_pay;
		private TextView td_dostorejuli;
		private Button mytask_dotask;
		private LinearLayout ll_ytj;
		private LinearLayout ll_juli;
		private ImageView oldnew;
		private ImageView issale;
		private LinearLayout rdl_address;
		private TextView mytask_address;
		public MyClassListHolder(View itemView) {
			mytask_storename = (TextView) itemView.findViewById(R.id.mytask_storename);
			ll_name = (LinearLayout) itemView.findViewById(R.id.ll_name);
			mytask_name = (TextView) itemView.findViewById(R.id.mytask_name);
			mytask_renwuleixing = (TextView) itemView.findViewById(R.id.mytask_renwuleixing);
			mytask_renwushixian = (TextView) itemView.findViewById(R.id.mytask_renwushixian);
			mytask_pay = (TextView) itemView.findViewById(R.id.mytask_pay);
			td_dostorejuli = (TextView) itemView.findViewById(R.id.td_dostorejuli);
			mytask_dotask = (Button) itemView.findViewById(R.id.mytask_dotask);
			ll_ytj = (LinearLayout) itemView.findViewById(R.id.ll_yqd);
			ll_juli = (LinearLayout) itemView.findViewById(R.id.ll_juli);
			oldnew = (ImageView) itemView.findViewById(R.id.oldnew);
			issale = (ImageView) itemView.findViewById(R.id.issale);
			rdl_address = (LinearLayout) itemView.findViewById(R.id.rdl_address);
			mytask_address = (TextView) itemView.findViewById(R.id.mytask_address);
		}
	}

}
