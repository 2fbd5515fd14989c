/*
 * Binds each map in a list of string maps to one list row. Each row shows a date, the sum
 * formatted to two decimals with a leading minus sign, a label picked from the state code, and an
 * icon plus label picked from the type code. Rows are recycled through a Holder kept as the view
 * tag. setList swaps the backing list used by later getCount and getView calls.
 */
package com.calverel.xiangpai.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calverel.xiangpai.R;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

public class TiQuChaXunAdapter extends BaseAdapter {
	Context context;
	List<Map<String, String>> list;

	public TiQuChaXunAdapter(List<Map<String, String>> list, Context context) {
		this.list = list;
		this.context = context;
	}

	/**
	 * Only replaces the reference; it does not notify observers, so the shown rows stay as they
	 * are until the adapter is told the data changed.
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
		View view = convertView;
		Holder holder = null;
		// A null convertView means no recycled row is available, so a row is inflated and its
		// Holder stored as the tag; otherwise the Holder from the earlier inflate is reused
		// without looking the views up again.
		if (convertView == null) {
			view = View.inflate(context, R.layout.item_amountdetail, null);

			holder = new Holder(view);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		Map<String, String> str = list.get(position);
		holder.tq_date.setText(str.get("sdate"));
		// Each map must hold "sum" as a parseable number; for example "12.5" formats to "12.50"
		// and is shown as "-12.50", and "3" becomes "-3.00".
		DecimalFormat df1 = new DecimalFormat("######0.00");
		String sum = df1.format(Double.parseDouble(str.get("sum")));
		holder.tq_amount.setText("-" + sum);
		// State codes 0 to 3 each set a label; any other code sets nothing, so a recycled row
		// keeps its previous label, and a missing "state" key throws on equals.
		if (str.get("state").equals("0")) {
			//待发起

			holder.tq_state.setText("提现发起");
		}
		if (str.get("state").equals("1")) {
			//审核通过
			holder.tq_state.setText("审核通过");

		}
		if (str.get("state").equals("2")) {
			//审核未通过
			holder.tq_state.setText("提现未通过");

		}
		if (str.get("state").equals("3")) {
			//提现到账
			holder.tq_state.setText("提现到账");

		}
		// Type 0, 1 or 2 sets both the icon and the label; any other code leaves the recycled
		// row's icon and label unchanged.
		if (str.get("type").equals("0")) {
			//支付宝
			holder.image_tqtype.setImageResource(R.drawable.alipay);
			holder.tq_type.setText("支付宝");
		} else if (str.get("type").equals("1")) {
			//银行卡
			holder.image_tqtype.setImageResource(R.drawable.bankcard);
			holder.tq_type.setText("银行卡");
		} else if (str.get("type").equals("2")) {
			//微信
			holder.image_tqtype.setImageResource(
					R.drawable.umeng_socialize_wechat);
			holder.tq_type.setText("微信");
		}
		return view;
	}

	class Holder {
		private TextView tq_amount;
		private TextView tq_type;
		private TextView tq_date;
		private TextView tq_state;
		private ImageView image_tqtype;

		public Holder(View view) {
			tq_amount = (TextView) view.findViewById(R.id.tq_amount);
			tq_type = (TextView) view.findViewById(R.id.tq_type);
			tq_date = (TextView) view.findViewById(R.id.tq_date);
			tq_state = (TextView) view.findViewById(R.id.tq_state);
			image_tqtype = (ImageView) view.findViewById(R.id.image_tqtype);
		}
	}
}
