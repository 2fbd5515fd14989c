/*
 * Shows count records with an editable amount per row and a delete action. Pressing done on the
 * keyboard formats the amount to two decimals and writes it both to SingleRecordDBTable and to the
 * in-memory record; delete asks for confirmation, removes the record from the database and the
 * list, and refreshes. When isUploaded is true the delete text shows "--" and taps on it do
 * nothing.
 */
package com.calverel.xiangpai.inventorytool.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.inventorytool.database.SingleRecordDBTable;
import com.calverel.xiangpai.inventorytool.database.SingleRecordInfo;

import java.text.DecimalFormat;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 盘点记录列表适配器
 */
public class InventoryListAdapter extends BaseAdapter {

	Context context;
	private Handler mHandler;
	/**
	 * When true, delete taps are ignored; the amount field is not affected.
	 */
	private Boolean isUploaded;
	/**
	 * Set from the amount field's tag on each touch-up, holding the position last touched.
	 */
	private Integer index = -1;
	List<SingleRecordInfo> list;

	/**
	 * isUploaded must be non-null, since unboxing it in getView throws otherwise.
	 */
	public InventoryListAdapter(List<SingleRecordInfo> list, Context context, Handler mHandler, Boolean isUploaded) {
		this.list = list;
		this.context = context;
		this.mHandler = mHandler;
		this.isUploaded = isUploaded;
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

	public Context getContext() {
		return context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final MyClassListHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_inventory, null);
			holder = new MyClassListHolder(convertView);
			convertView.setTag(holder);
			// Listeners are attached only when a row is inflated, so they read the row position
			// from this tag, which every bind rewrites.
			holder.count.setTag(position);

			// 数量输入框触摸监听事件
			holder.count.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						index = Integer.parseInt(v.getTag().toString());
					}
					// Returning false leaves the touch to the EditText so it still gains focus and
					// places the cursor.
					return false;
				}
			});

			// 数量输入框监听事件 done
			holder.count.setOnEditorActionListener(new TextView.OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					if (actionId == EditorInfo.IME_ACTION_DONE) {
						String amount = holder.count.getText().toString();
						if (StringUtils.isNotBlank(amount)) {
							DecimalFormat decimalFormat = new DecimalFormat("######0.00");// 保留两位小数
							// Example: "3" is stored as "3.00". An input that is not a number,
							// such as a lone ".", is refused like an empty one.
							try {
								amount = decimalFormat.format(Double.parseDouble(holder.count.getText().toString()));
							} catch (NumberFormatException e) {
								Toast.makeText(context, "请输入数量", Toast.LENGTH_SHORT).show();
								return false;
							}
							// 行视图会被复用，以标签中的当前位置为准
							int current = (int) holder.count.getTag();
							SingleRecordDBTable dbAction = new SingleRecordDBTable(context);
							// The database row is keyed by the record's oId and recordId; the list
							// entry is updated too so a rebind shows the formatted value.
							dbAction.updateRecordAmount(list.get(current).getoId(), list.get(current).getRecordId(), amount);
							list.get(current).setAmount(amount);
						} else {
							Toast.makeText(context, "请输入数量", Toast.LENGTH_SHORT).show();
						}
					}
					// false lets the field's default handling of the action run as well.
					return false;
				}
			});
		} else {
			holder = (MyClassListHolder) convertView.getTag();
			holder.count.setTag(position);
		}
		SingleRecordInfo info = list.get(position);
		holder.name.setText(info.getName()); // 商品名
		holder.id.setText(info.getSkuId()); // 商品id
		// Binding overwrites any typed text that was not confirmed with done.
		holder.count.setText(info.getAmount()); // 商品数量

		// 删除按钮点击事件
		if (isUploaded) {
			holder.delete.setText("--"); // 删除按钮
		} else {
			holder.delete.setText("删除"); // 删除按钮
		}
		holder.count.setTag(position);
		holder.delete.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isUploaded) {
					dialog(position);
				}
			}
		});
		return convertView;
	}

	// 删除对话框
	protected void dialog(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("确认删除此条记录？");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Deletes from the database first, then from the list, and notifyDataSetChanged
				// redraws so the rows after it move up.
				SingleRecordDBTable dbAction = new SingleRecordDBTable(context);
				dbAction.deleteASingleRecord(list.get(position).getoId(), list.get(position).getRecordId());
				list.remove(position);
				dialog.dismiss();
				notifyDataSetChanged();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	class MyClassListHolder {
		private TextView name, id, delete;
		private EditText count;

		public MyClassListHolder(View convertView) {
			name = (TextView) convertView.findViewById(R.id.name);
			id = (TextView) convertView.findViewById(R.id.id);
			delete = (TextView) convertView.findViewById(R.id.delete);
			count = (EditText) convertView.findViewById(R.id.count);
			// Restricts the keyboard to digits and a decimal point; a lone "." still reaches the
			// done handler, where parsing fails and a toast is shown.
			count.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		}
	}
}
