/*
 * Shows the stock records in a list and lets the user edit or delete each one, keeping the
 * database and the in-memory list in step. Each row shows the product name, the code and the
 * amount with two decimals. Tapping a row's amount area opens a dialog. Confirming that dialog
 * sets the new amount, recomputes the total from the box price, writes both to
 * SingleRecordDBTable, updates the matching list item and redraws. The delete label asks for
 * confirmation, then removes the record from the database and from the list. The row position is
 * kept in view tags that each bind refreshes, so click listeners on recycled rows act on the item
 * the row currently shows.
 */
package com.calverel.xiangpai.panku.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.panku.database.SingleRecordDBTable;
import com.calverel.xiangpai.panku.database.SingleRecordInfo;

import java.text.DecimalFormat;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class KuweiDetailAdapter extends BaseAdapter {

	private Integer index=-1;
	List<SingleRecordInfo> list;
	Context context;
	private Handler mHandler;
	/**
	 * When true, rows show "--" in place of the delete label, and tapping it does nothing.
	 */
	private Boolean isUploaded;

	public KuweiDetailAdapter(List<SingleRecordInfo> list, Context context, Handler mHandler, Boolean isUploaded) {
		this.list = list;
		this.context = context;
		this.mHandler = mHandler;
		this.isUploaded = isUploaded;
	}
	
	/**
	 * Only swaps the reference, so the rows change only after notifyDataSetChanged is called.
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

	public Context getContext(){
		return context;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MyClassListHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_kuweidetail, null);
			holder = new MyClassListHolder(convertView);
			convertView.setTag(holder);
			holder.count.setTag(position);
			holder.ll_count.setTag(position);
			final MyClassListHolder finalHolder = holder;
			holder.ll_count.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder=new AlertDialog.Builder(getContext());
					View inflate= LayoutInflater.from(getContext()).inflate(R.layout.edit_count_dialog,null);
					builder.setView(inflate);
					final EditText editTextCount=inflate.findViewById(R.id.editTextCount);
					final Button button=inflate.findViewById(R.id.btnConfirm);

					final SingleRecordInfo info=list.get((Integer)finalHolder.ll_count.getTag());
					DecimalFormat df = new DecimalFormat("#####0.00");
					// The stored amount must parse as a number; for example "3" is prefilled as
					// "3.00".
					editTextCount.setText(df.format(Double.parseDouble(info.getAmount())));
					final AlertDialog dialog=builder.create();
					dialog.show();
					button.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Blank input, or input that is not a number such as ".", is rejected.
							if(StringUtils.isNotBlank(editTextCount.getText().toString())){//数据不为空
								DecimalFormat df = new DecimalFormat("######0.00");
								double amountDouble;
								try {
									amountDouble=Double.parseDouble(editTextCount.getText().toString());
								} catch (NumberFormatException e) {
									Toast.makeText(context,"请输入数量",Toast.LENGTH_SHORT).show();
									return;
								}
								// The total is the box price times the new amount: a box price of
								// "12.5" and an input of "3" give 37.5, which is stored as
								// "37.50".
								double totalDouble=Double.parseDouble(info.getBoxPrice())*amountDouble;
								String amountString=df.format(amountDouble);
								String totalString=df.format(totalDouble);
								//更新界面和数据
								SingleRecordDBTable singleRecordDBTable=new SingleRecordDBTable(context);
								// The database row is matched by oId and recordId and updated
								// first. Then the in-memory item is changed so the redraw shows
								// the same two-decimal strings that were saved.
								singleRecordDBTable.updateRecordAmountAndTotal(
										list.get((Integer)finalHolder.ll_count.getTag()).getoId(),
										list.get((Integer)finalHolder.ll_count.getTag()).getRecordId(),amountString,totalString);
								list.get((Integer)finalHolder.ll_count.getTag()).setAmount(amountString);
								list.get((Integer)finalHolder.ll_count.getTag()).setTotal(totalString);
								notifyDataSetChanged();
								dialog.dismiss();
							}else {
								Toast.makeText(context,"请输入数量",Toast.LENGTH_SHORT).show();
							}
						}
					});

				}
			});
		}else{
			// A recycled row reuses its holder and keeps its amount listener; only the tags move
			// to the new position.
			holder = (MyClassListHolder) convertView.getTag();
			holder.count.setTag(position);
		}


		SingleRecordInfo info = list.get(position);
		// 数据回显
		holder.name.setText(info.getpName());
		holder.id.setText(info.getpCode());
		DecimalFormat df = new DecimalFormat("#####0.00");
		// Same two-decimal display as the dialog, for example "2.5" is shown as "2.50".
		holder.count.setText(df.format(Double.parseDouble(info.getAmount())));

		if (isUploaded) {
			holder.delete.setText("--");
		}else {
			holder.delete.setText("删除");
		}

		holder.count.setTag(position);
		holder.ll_count.setTag(position);
		// Replaced on every bind so the captured position matches the row's current item.
		holder.delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isUploaded){
					dialog(position);
				}
			}
		});

		return convertView;
	}

	/**
	 * On confirm, the record is deleted from the database by oId and recordId and then removed
	 * from the list at that position, which shifts the later items down by one.
	 * notifyDataSetChanged rebinds the rows so their tags and delete listeners match the new
	 * positions.
	 */
	protected void dialog(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("确认删除此条记录？");

		builder.setTitle("提示");


		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				//对数据库删除
				SingleRecordDBTable singleRecordDBTable=new SingleRecordDBTable(context);
				singleRecordDBTable.deleteASingleRecord(list.get(position).getoId(),list.get(position).getRecordId());
				list.remove(position);
				dialog.dismiss();
				notifyDataSetChanged();
			}
		});


		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Caches the row's child views once per inflated layout so rebinding skips the findViewById
	 * lookups.
	 */
	class MyClassListHolder {
		private TextView name;
		private TextView id;
		private TextView delete;
		private TextView count;
		private LinearLayout ll_count;

		public MyClassListHolder(View view) {
			name = (TextView) view.findViewById(R.id.name);
			id = (TextView) view.findViewById(R.id.id);
			delete = (TextView) view.findViewById(R.id.delete);
			count=(TextView)view.findViewById(R.id.count);
			ll_count = (LinearLayout)view.findViewById(R.id.ll_count);
		}
	}

}
