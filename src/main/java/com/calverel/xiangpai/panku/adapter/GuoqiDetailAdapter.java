/*
 * Shows Guoqi records with name, code, box price, amount and total per row, and lets the user edit
 * an amount or delete a row. Tapping a row's count area opens a dialog. Confirming it recomputes
 * the total as amount × box price, saves both through GuoqiRecordDBTable and copies them into the
 * list. The delete label opens a confirmation only when isUploaded is false; it then removes the
 * record from the database and the list. Each recycled row view carries its current position in
 * the tag of ll_count, which getView refreshes on every bind.
 */
package com.calverel.xiangpai.panku.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.InputType;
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
import com.calverel.xiangpai.panku.database.GuoqiRecordDBTable;
import com.calverel.xiangpai.panku.database.SingleRecordInfo;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class GuoqiDetailAdapter extends BaseAdapter {
    Context context;
    List<SingleRecordInfo> list;
    private Integer index = -1;
    private Handler mHandler;
    /**
     * When true, every row shows "--" instead of "删除" and the delete tap is ignored.
     */
    private Boolean isUploaded;

    public GuoqiDetailAdapter(List<SingleRecordInfo> list, Context context, Handler handler, Boolean isUploaded) {
        this.list = list;
        this.context = context;
        mHandler = handler;
        this.isUploaded = isUploaded;
    }

    /**
     * Only swaps the backing list; the caller must call notifyDataSetChanged for the screen to
     * follow.
     */
    public void setList(List<SingleRecordInfo> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // Row count comes straight from the list; rows are read by position from list, not through
        // getItem.
        return list.size();
    }

    public Context getContext() {
        return context;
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

        // The count-edit listener is attached only when the row view is first inflated. It reads
        // the row index from the tag at click time, so a recycled view still edits the row it
        // currently shows.
        if (convertView == null) {
            convertView = View
                    .inflate(context, R.layout.item_guoqidetail, null);
            clickHolder = new MyClassListHolder(convertView);
            convertView.setTag(clickHolder);
            // 用Tag记录当前行的位置
            clickHolder.count.setTag(position);

            clickHolder.ll_count.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.edit_count_dialog, null);
                    builder.setView(dialogView);
                    EditText editTextCount = dialogView.findViewById(R.id.editTextCount);
                    Button buttonConfirm = dialogView.findViewById(R.id.btnConfirm);
                    // The tag is read at click time, not captured, because the view may since have
                    // been rebound to another position.
                    final SingleRecordInfo info = list.get(((Integer) clickHolder.ll_count.getTag()).intValue());
                    DecimalFormat decimalFormat = new DecimalFormat("#####0.00");
                    // The dialog is prefilled with the stored amount at two decimals; an amount
                    // that doesn't parse as a number throws here.
                    editTextCount.setText(decimalFormat.format(Double.parseDouble(info.getAmount())));

                    final AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                    buttonConfirm.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (StringUtils.isNotBlank(editTextCount.getText().toString())) {
                                DecimalFormat decimalFormat = new DecimalFormat("######0.00");
                                String inputValue = editTextCount.getText().toString();
                                // A non-numeric entry such as "." is refused with the count prompt.
                                // Total = count × boxPrice, e.g. 2.5 × 12.40 gives "31.00".
                                BigDecimal count;
                                try {
                                    count = new BigDecimal(inputValue);
                                } catch (NumberFormatException e) {
                                    Toast.makeText(context, "请输入数量", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // A box price that isn't a decimal string makes the BigDecimal
                                // constructor throw. The result is rounded half-even to two
                                // places, e.g. 1.333 × 3 = 3.999 gives "4.00".
                                BigDecimal total = count.multiply(new BigDecimal(info.getBoxPrice()));
                                String countResult = decimalFormat.format(count);
                                String totalResult = decimalFormat.format(total);

                                GuoqiRecordDBTable guoqiRecordDBTable = new GuoqiRecordDBTable(context);
                                // The database is written first, then the in-memory row, so the
                                // redraw shows what was stored.
                                guoqiRecordDBTable.updateRecordAmountAndTotal(info.getoId(), info.getRecordId(),
                                        countResult, totalResult);

                                list.get(((Integer) clickHolder.ll_count.getTag()).intValue()).setAmount(countResult);
                                list.get(((Integer) clickHolder.ll_count.getTag()).intValue()).setTotal(totalResult);
                                notifyDataSetChanged();
                                alertDialog.dismiss();
                            } else {
                                Toast.makeText(context, "请输入数量", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                }
            });

        } else {
            clickHolder = (MyClassListHolder) convertView.getTag();
            clickHolder.count.setTag(position);
        }
        SingleRecordInfo info = list.get(position);
        clickHolder.name.setText(info.getpName());
        clickHolder.id.setText(info.getpCode());
        clickHolder.price.setText(info.getBoxPrice());
        DecimalFormat decimalFormat = new DecimalFormat("#####0.00");
        // The amount is reformatted to two decimals for display; the total is shown exactly as
        // stored.
        String count = decimalFormat.format(Double.parseDouble(info.getAmount())).toString();
        clickHolder.count.setText(count);
        clickHolder.summary.setText("" + info.getTotal());

        // 判断此条是否上传过 删除指定内容--
        if (isUploaded) {
            clickHolder.delete.setText("--");
        } else {
            clickHolder.delete.setText("删除");
        }
        // Both tags are refreshed on every bind, because the click handler and the position-keyed
        // reads depend on them.
        clickHolder.count.setTag(position);
        clickHolder.ll_count.setTag(position);

        // A fresh listener is set on each bind so the captured position matches the row now shown.
        clickHolder.delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isUploaded) {
                    dialog(position);
                }
            }
        });

        return convertView;
    }

    /**
     * 点击删除此行 去除指定数据并更新数据库
     *
     * @param position
     */
    protected void dialog(final int position) {
        // Asks for confirmation, then deletes the record by oId and recordId from the table and
        // from the list.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("确认删除此条记录？");
        builder.setTitle("提示");

        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // 删除本地数据库对应的数据
                GuoqiRecordDBTable guoqiRecordDBTable = new GuoqiRecordDBTable(context);
                guoqiRecordDBTable.deleteASingleRecord(list.get(position).getoId(),
                        list.get(position).getRecordId());

                // Removing shifts later rows down by one; notifyDataSetChanged rebinds them so
                // their tags and delete listeners get the new positions.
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

    /**
     * Caches the row's child views, so findViewById runs once per inflated view instead of on
     * every bind.
     */
    class MyClassListHolder {
        private TextView name, id, delete, price, summary;
        private TextView count;
        private LinearLayout ll_count;

        public MyClassListHolder(View view) {

            name = (TextView) view.findViewById(R.id.name);
            id = (TextView) view.findViewById(R.id.id);
            delete = (TextView) view.findViewById(R.id.delete);
            price = (TextView) view.findViewById(R.id.price);
            summary = (TextView) view.findViewById(R.id.summary);
            count = (TextView) view.findViewById(R.id.count);
            ll_count = (LinearLayout) view.findViewById(R.id.ll_count);
            // Restricts input to unsigned decimal numbers.
            count.setInputType(InputType.TYPE_CLASS_NUMBER
                    | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }

    }
}
