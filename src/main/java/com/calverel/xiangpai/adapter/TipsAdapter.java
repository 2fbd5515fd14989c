/*
 * Binds a list of task maps to rows showing store name, task name, end time, a received date, an
 * unread dot, a status image chosen by "state1" and a status label chosen by "state". Views are
 * recycled through a ViewHolder stored as the row tag. Each row's read-more area gets a click
 * listener that reads the list entry at that position when clicked and opens DoTaskDetailActivity
 * with the task's ids, flags and an action code derived from "state". setList replaces the list
 * used by getCount, getView and any click that happens later.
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
import com.calverel.xiangpai.activity.DoTaskDetailActivity;

import java.util.List;
import java.util.Map;

public class TipsAdapter extends BaseAdapter {
	Context context;
	List<Map<String, String>> list;

	public TipsAdapter(List<Map<String, String>> list, Context context) {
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

	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder = null;
		if (convertView == null) {
			view = View.inflate(context, R.layout.items_tips, null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		Map<String, String> str = list.get(position);
		//店铺
		String sname = str.get("sname");
		// A store name stored as the text "null" is shown empty; a missing "sname" key throws on
		// equals.
		if (sname.equals("null")) {
			sname = "";
		}
		holder.tips_store.setText(sname);
		//任务
		holder.tips_task.setText("任务：" + str.get("wname"));
		//截止时间
		holder.tips_endtime.setText("截止时间：" + str.get("endtime"));
		//接收时间
		String rtime = str.get("rtime");
		// Only a non-null rtime that is not the text "null" is parsed; otherwise the date view is
		// cleared so a recycled row shows no stale date.
		if (rtime != null && rtime != "null" && !rtime.equals("null")) {
			// The year, month and day are read at fixed offsets 0 to 4, 5 to 7 and 8 to 10, as in
			// "2017-03-05 10:00", so a string shorter than ten characters throws.
			String mm = rtime.substring(5, 7);
			String dd = rtime.substring(8, 10);
			String year = rtime.substring(0, 4);
			int kk = Integer.parseInt(year);
			// Years before 2018 keep the year in the shown date: "2017-03-05" shows year, month
			// and day, while "2019-11-02" shows only month 11 and day 02.
			if (kk < 2018) {
				holder.noti_time.setText(String.format("%s年%s月%s日", year, mm, dd));
			} else {
				holder.noti_time.setText(String.format("%s月%s日", mm, dd));
			}
		} else {
			holder.noti_time.setText("");
		}
		//红点
		holder.isread.setVisibility(str.get("umid") == null || str.get
				("umid").equals("null") ? View.GONE : View.VISIBLE);
		//图片
		if (str.get("state1").equals("0")) {
			//进行中
			holder.tips_img.setImageResource(R.drawable.jjz);
		}
		// Each state1 code 0 to 4 picks one image; any other code leaves the recycled row's
		// previous image.
		if (str.get("state1").equals("1")) {
			//待修改
			holder.tips_img.setImageResource(R.drawable.dxg);
		}
		if (str.get("state1").equals("2")) {
			//未完成
			holder.tips_img.setImageResource(R.drawable.wwc);
		}
		if (str.get("state1").equals("3")) {
			//已过期
			holder.tips_img.setImageResource(R.drawable.ygq);
		}
		if (str.get("state1").equals("4")) {
			//已完成
			holder.tips_img.setImageResource(R.drawable.ywc);
		}
		//状态
		switch (str.get("state")) {
			// Codes outside 0 to 8 set no label, so a recycled row keeps its earlier text.
			case "0":
				//已接单
				holder.tips_state.setText("已抢单");
				break;
			case "1":
				//已提交
				holder.tips_state.setText("已提交");
				break;
			case "2":
				//待补充
				holder.tips_state.setText("待补充");
				break;
			case "3":
				//已完成
				holder.tips_state.setText("已完成");
				break;
			case "4":
				//已取消
				holder.tips_state.setText("已取消");
				break;
			case "5":
				//未通过
				holder.tips_state.setText("未通过");
				break;
			case "6":
				//已过期
				holder.tips_state.setText("已过期");
				break;
			case "7":
				//待确认
				holder.tips_state.setText("待确认");
				break;
			case "8":
				//待复核
				holder.tips_state.setText("待复核");
				break;
		}

		// A new listener is set on every bind, replacing the one left from the row's previous
		// position.
		holder.noti_activity_readmore
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// The list is read again at click time because setList may have
							// replaced it after the row was bound; the bounds check and the caught
							// IndexOutOfBoundsException skip the click when that position no
							// longer exists.
							if(position < list.size()) {
								Map<String, String> item = list.get(position);
								Intent intent = new Intent();
								intent.setClass(context,
										DoTaskDetailActivity.class);
								intent.putExtra("tid", item.get("tid"));
								intent.putExtra("oid", item.get("oid"));
								intent.putExtra("xz", item.get("xz"));
								intent.putExtra("yz", item.get("yz"));
								intent.putExtra("tasktype", item.get("tasktype"));
								intent.putExtra("umid", item.get("umid"));
								intent.putExtra("ispoint", item.get("ispoint"));

								// State codes 0 to 8 map to a btnAction extra for the detail
								// screen; any other code starts the activity without that extra.
								switch (item.get("state")) {
									case "0"://已抢单
										intent.putExtra("btnAction", "yqd");
										break;
									case "1"://已提交
										intent.putExtra("btnAction", "ytj");
										break;
									case "2"://待补充
										intent.putExtra("btnAction", "dbc");
										break;
									case "3"://已完成
										intent.putExtra("btnAction", "ywc");
										break;
									case "4"://已取消
										intent.putExtra("btnAction", "yqx");
										break;
									case "5"://未通过
										intent.putExtra("btnAction", "wwc");
										break;
									case "6"://已过期
										intent.putExtra("btnAction", "gq");
										break;
									case "7"://待确认
										intent.putExtra("btnAction", "dqr");
										break;
									case "8"://待复核
										intent.putExtra("btnAction", "dfh");
										break;
								}
								context.startActivity(intent);
							}
						}
						catch(IndexOutOfBoundsException ex){}
					}
				});
		return view;
	}

	class ViewHolder {
		private TextView tips_state;
		private TextView tips_endtime;
		private TextView noti_time;
		private TextView tips_store;
		private TextView tips_task;
		private ImageView tips_img;
		private ImageView isread;
		private LinearLayout noti_activity_readmore;

		public ViewHolder(View view) {
			tips_state = (TextView) view.findViewById(R.id.tips_state);
			tips_endtime = (TextView) view.findViewById(R.id.tips_endtime);
			noti_time = (TextView) view.findViewById(R.id.noti_time);
			tips_store = (TextView) view.findViewById(R.id.tips_store);
			tips_task = (TextView) view.findViewById(R.id.tips_task);
			tips_img = (ImageView) view.findViewById(R.id.tips_img);
			isread = (ImageView) view.findViewById(R.id.isread);
			noti_activity_readmore = (LinearLayout) view.findViewById(R.id.noti_activity_readmore);
		}
	}
}
