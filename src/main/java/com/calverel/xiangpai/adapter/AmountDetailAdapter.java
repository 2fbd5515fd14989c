/*
 * Renders one row per amount record. getView reads the row's string map, formats its "cdate" value
 * through TimeUtils and its "money" value to two decimals, and then picks the labels, sign and
 * color from the "type" code. Inflated rows are reused through the holder stored in each view's
 * tag, so findViewById runs only once per inflated row. getCount and getView read the list on
 * every call, so a caller that swaps it with setList must then call notifyDataSetChanged for the
 * list view to refresh.
 */
package com.calverel.xiangpai.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.utils.TimeUtils;
import com.lidroid.xutils.util.LogUtils;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

public class AmountDetailAdapter  extends BaseAdapter {

	/**
	 * Each map is one record keyed by "cdate", "money", "type", "wname" and "sname". The adapter
	 * keeps the caller's list reference rather than a copy.
	 */
	List<Map<String, String>> list;
	Context context;

	public AmountDetailAdapter(List<Map<String, String>> list, Context context) {
		super();
		this.list = list;
		this.context = context;
	}

	/**
	 * Replaces the backing list without notifying observers, so the caller must follow with
	 * notifyDataSetChanged.
	 */
	public void setList(List<Map<String, String>> list) {
			this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * Returns null and id 0 for every position, so list-view callbacks cannot get the record from
	 * these methods and must index the list themselves.
	 */
	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
			View view;
			MyClassListHolder holder;
			// A null convertView means nothing can be recycled, so a row is inflated and its
			// holder is cached in the tag. Otherwise the cached holder is reused and every field
			// is overwritten below.
			if (convertView == null) {
				view = View.inflate(context, R.layout.items_xybd, null);
				holder = new MyClassListHolder(view);
				view.setTag(holder);
			}else {
				view = convertView;
				holder = (MyClassListHolder) view.getTag();
			}

			// The record must contain "type" and a numeric "money". A null type makes equals
			// throw, and a missing or non-numeric money makes parseDouble throw.
			Map<String, String> map = list.get(position);
		    //转换时间
			String date=map.get("cdate");
		LogUtils.e("date="+date);

		// Both time views get the same formatted string.
		String newdate=TimeUtils.INSTANCE.getFormatedTime(date);

		holder.xy_time.setText(newdate);
		holder.xy_ttime.setText(newdate);

		// At least one integer digit and exactly two decimals with the default half-even rounding:
		// 12.5 becomes "12.50", 0.456 becomes "0.46", and -3.2 becomes "-3.20".
		DecimalFormat decimalFormat=new DecimalFormat("######0.00");
		String smoney=decimalFormat.format(Double.parseDouble(map.get("money")));

			// Codes "0" through "12" each have a branch and any other code falls to the last one.
			// Every branch sets the type, detail type, task, store and money texts plus the money
			// color, so a recycled row never shows a field left over from its previous record.
			if(map.get("type").equals("0")){
				holder.xy_type.setText("饷银到账");
				holder.xy_ttype.setText("饷银类型：饷银到账");
				holder.xy_task.setText("任务名称："+map.get("wname"));
				// The store name is treated as absent both when the key is missing and when it
				// holds the literal text "null"; either way only the label prefix is shown.
				if((map.get("sname")==null)||(map.get("sname").equals("null"))){
					holder.xy_store.setText("门店名称：");
				}else {
					holder.xy_store.setText("门店名称："+map.get("sname"));
				}

				holder.xy_money.setText("+"+smoney);
				holder.xy_money.setTextColor(context.getResources().getColor(R.color.orange));
			}else if(map.get("type").equals("1")){
				holder.xy_type.setText("余额提取");
				holder.xy_ttype.setText("饷银类型：余额提取");
				holder.xy_task.setText("");
				holder.xy_store.setText("");
				holder.xy_money.setText("-"+smoney);
				holder.xy_money.setTextColor(context.getResources().getColor(R.color.grey));
			}else if(map.get("type").equals("2")){
				holder.xy_type.setText("其他");
				holder.xy_ttype.setText("饷银类型：其他");
				holder.xy_task.setText("");
				holder.xy_store.setText("");
				holder.xy_money.setText("+"+smoney);
				holder.xy_money.setTextColor(context.getResources().getColor(R.color.orange));
			}else if(map.get("type").equals("3")){
				holder.xy_type.setText("分享奖励");
				holder.xy_ttype.setText("饷银类型：分享奖励");
				holder.xy_store.setText("");
				holder.xy_task.setText("");
				holder.xy_money.setText("+"+smoney);
				holder.xy_money.setTextColor(context.getResources().getColor(R.color.orange));
			}else if(map.get("type").equals("4")){
				holder.xy_type.setText("基础佣金");
				holder.xy_ttype.setText("饷银类型：基础佣金");
				holder.xy_task.setText("任务名称："+map.get("wname"));
				if((map.get("sname")==null)||(map.get("sname").equals("null"))){
					holder.xy_store.setText("门店名称：");
				}else {
					holder.xy_store.setText("门店名称："+map.get("sname"));
				}

				holder.xy_money.setText("+"+smoney);
				holder.xy_money.setTextColor(context.getResources().getColor(R.color.orange));
			}else if(map.get("type").equals("5")){
				holder.xy_type.setText("补贴");
				holder.xy_ttype.setText("饷银类型：补贴");
				if((map.get("sname")==null)||(map.get("sname").equals("null"))){
					holder.xy_store.setText("门店名称：");
				}else {
					holder.xy_store.setText("门店名称："+map.get("sname"));
				}
				holder.xy_task.setText("任务名称："+map.get("wname"));
				// The color follows the sign of the amount. A positive 5 shows "+5.00" in orange,
				// a value of 0 shows "0.00" in grey, and -2 shows "-2.00" in grey because the
				// format already supplies the minus sign.
				if(Double.valueOf(Double.parseDouble(map.get("money")))>0){
					holder.xy_money.setTextColor(context.getResources().getColor(R.color.orange));
					holder.xy_money.setText("+"+smoney);
				}else {
					holder.xy_money.setTextColor(context.getResources().getColor(R.color.grey));
					holder.xy_money.setText(smoney);
				}
			}else if(map.get("type").equals("6")){
				holder.xy_type.setText("奖金");
				holder.xy_ttype.setText("饷银类型：奖金");
				holder.xy_task.setText("");
				holder.xy_store.setText("");
				holder.xy_money.setText("+"+smoney);
				holder.xy_money.setTextColor(context.getResources().getColor(R.color.orange));
			}else if(map.get("type").equals("7")){
				holder.xy_type.setText("活动奖金");
				holder.xy_ttype.setText("饷银类型：活动奖金");
				holder.xy_task.setText("");
				holder.xy_store.setText("");
				holder.xy_money.setText("+"+smoney);
				holder.xy_money.setTextColor(context.getResources().getColor(R.color.orange));
			}else if(map.get("type").equals("8")){
				holder.xy_type.setText("注册奖励");
				holder.xy_ttype.setText("饷银类型：注册奖励");
				holder.xy_task.setText("");
				holder.xy_store.setText("");
				holder.xy_money.setText("+"+smoney);
				holder.xy_money.setTextColor(context.getResources().getColor(R.color.orange));
			}else if(map.get("type").equals("9")){
				holder.xy_type.setText("推荐奖励");
				holder.xy_ttype.setText("饷银类型：推荐奖励");
				holder.xy_task.setText("");
				holder.xy_store.setText("");
				holder.xy_money.setText("+"+smoney);
				holder.xy_money.setTextColor(context.getResources().getColor(R.color.orange));
			}else if(map.get("type").equals("10")){
				holder.xy_type.setText("红包提现");
				holder.xy_ttype.setText("饷银类型：红包提现");
				holder.xy_task.setText("");
				holder.xy_store.setText("");
				holder.xy_money.setText("+"+smoney);
				holder.xy_money.setTextColor(context.getResources().getColor(R.color.orange));
			}else if(map.get("type").equals("11")){
				holder.xy_type.setText("现金券奖励");
				holder.xy_ttype.setText("饷银类型：现金券奖励");
				holder.xy_task.setText("任务名称："+map.get("wname"));
				if((map.get("sname")==null)||(map.get("sname").equals("null"))){
					holder.xy_store.setText("门店名称：");
				}else {
					holder.xy_store.setText("门店名称："+map.get("sname"));
				}
				holder.xy_money.setText("+"+smoney);
				holder.xy_money.setTextColor(context.getResources().getColor(R.color.orange));
			}else if(map.get("type").equals("12")){
				holder.xy_type.setText("邀请券奖励");
				holder.xy_ttype.setText("饷银类型：邀请券奖励");
				holder.xy_task.setText("任务名称："+map.get("wname"));
				if((map.get("sname")==null)||(map.get("sname").equals("null"))){
					holder.xy_store.setText("门店名称：");
				}else {
					holder.xy_store.setText("门店名称："+map.get("sname"));
				}
				holder.xy_money.setText("+"+smoney);
				holder.xy_money.setTextColor(context.getResources().getColor(R.color.orange));
			}
			else{
				holder.xy_type.setText("其他奖励");
				holder.xy_ttype.setText("饷银类型：其他奖励");
				holder.xy_task.setText("任务名称："+map.get("wname"));
				if((map.get("sname")==null)||(map.get("sname").equals("null"))){
					holder.xy_store.setText("门店名称：");
				}else {
					holder.xy_store.setText("门店名称："+map.get("sname"));
				}
				holder.xy_money.setText("+"+smoney);
				holder.xy_money.setTextColor(context.getResources().getColor(R.color.orange));
			}

		
			return view;
	}
	/**
	 * Holds the seven text views of one inflated row, looked up once in the constructor and reused
	 * when the row is recycled.
	 */
	class MyClassListHolder {
		private TextView xy_time;
		private TextView xy_type;
		private TextView xy_store;//门店名称
		private TextView xy_task;//任务名称
		private TextView xy_money;
		private TextView xy_ttime;
		private TextView xy_ttype;

		public MyClassListHolder(View view) {
			xy_time=view.findViewById(R.id.xy_time);
			xy_ttime=view.findViewById(R.id.xy_ttime);
			xy_type=view.findViewById(R.id.xy_type);
			xy_ttype=view.findViewById(R.id.xy_ttype);
			xy_task=view.findViewById(R.id.xy_task);
			xy_store=view.findViewById(R.id.xy_store);
			xy_money=view.findViewById(R.id.xy_money);
			}

	}

}
