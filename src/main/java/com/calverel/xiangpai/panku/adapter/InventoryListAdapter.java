/*
 * Lists inventory records, each with an editable amount, and supports row deletion. An amount is
 * committed when the keyboard's Done action fires: it is parsed, formatted to two decimals and
 * written through SingleRecordDBTable.updateRecordAmount. It is then copied into the list.
 * Deleting works as in the fruit-period adapter: it is allowed only when isUploaded is false,
 * confirmed by a dialog, and removes the record from the database and the list. Each row view's
 * current position travels in the tag of its count field.
 */
package com.calverel.xiangpai.panku.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.panku.database.SingleRecordDBTable;
import com.calverel.xiangpai.panku.database.SingleRecordInfo;

import java.text.DecimalFormat;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class InventoryListAdapter extends BaseAdapter {
    Context context;
    List<SingleRecordInfo> list;
    /**
     * Holds the position of the count field most recently released by a touch.
     */
    private Integer index = -1;
    private Handler mHandler;
    private Boolean isUploaded;

    public InventoryListAdapter(List<SingleRecordInfo> list, Context context, Handler handler, Boolean isUploaded) {
        this.list = list;
        this.context = context;
        mHandler = handler;
        this.isUploaded = isUploaded;
    }

    public void setList(List<SingleRecordInfo> list) {
        // Only swaps the backing list; callers must notify the adapter themselves.
        this.list = list;
    }

    @Override
    public int getCount() {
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

        // The touch and editor listeners are attached once per inflated view and read the position
        // from the tag when they fire.
        if (convertView == null) {
            convertView = View
                    .inflate(context, R.layout.item_inventory, null);
            clickHolder = new MyClassListHolder(convertView);
            convertView.setTag(clickHolder);
            // 用Tag记录当前行的位置
            clickHolder.count.setTag(position);
            clickHolder.count.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View view, MotionEvent mEvent) {
                    // Records on ACTION_UP only; returning false leaves focus and cursor handling
                    // to the EditText.
                    if (mEvent.getAction() == MotionEvent.ACTION_UP) {
                        index = Integer.parseInt(view.getTag().toString());
                    }
                    return false;
                }
            });

            clickHolder.count.setOnEditorActionListener(new OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView v, int actionId,
                                              KeyEvent event) {
                    // Only the Done action commits; other editor actions, and leaving the field
                    // without Done, save nothing.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        if (StringUtils.isNotBlank(clickHolder.count.getText().toString())) {
                            DecimalFormat decimalFormat = new DecimalFormat(
                                    "######0.00");
                            // Input such as "." that passes the blank check is refused with the
                            // count prompt.
                            double value;
                            try {
                                value = Double.parseDouble(clickHolder.count.getText().toString());
                            } catch (NumberFormatException e) {
                                Toast.makeText(context, "请输入数量", Toast.LENGTH_SHORT).show();
                                return false;
                            }
                            // The value is rounded to two decimals before saving, e.g. "3" is
                            // stored as "3.00" and "2.345" as "2.34" (half-even).
                            String amount = decimalFormat.format(value);

                            // 保存修改后的内容
                            int current = ((Integer) clickHolder.count.getTag()).intValue();
                            SingleRecordDBTable singleRecordDBTable = new SingleRecordDBTable(
                                    context);
                            singleRecordDBTable.updateRecordAmount(list.get(current).getoId(), list.get(current).getRecordId(), amount);

                            // The list changes but no redraw is requested, so the field keeps the
                            // typed text until the row is rebound.
                            list.get(current).setAmount(amount);
                        } else {
                            Toast.makeText(context, "请输入数量", Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Returning false lets the TextView's default Done handling still run.
                    return false;
                }
            });

        } else {
            clickHolder = (MyClassListHolder) convertView.getTag();
            clickHolder.count.setTag(position);
        }
        SingleRecordInfo info = list.get(position);
        clickHolder.name.setText(info.getpName());
        clickHolder.id.setText(info.getSkuId());
        // The stored amount is shown as-is, without reformatting.
        clickHolder.count.setText(info.getAmount());

        // 判断此条是否上传过 删除指定内容--
        if (isUploaded) {
            clickHolder.delete.setText("--");
        } else {
            clickHolder.delete.setText("删除");
        }
        // Refreshed on every bind, because the editor listener uses it to find the row.
        clickHolder.count.setTag(position);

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
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("确认删除此条记录？");
        builder.setTitle("提示");

        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // 删除本地数据库对应的数据
                SingleRecordDBTable singleRecordDBTable = new SingleRecordDBTable(
                        context);
                // The record is deleted in the database by oId and recordId before it leaves the
                // list; rows after it shift down and are rebound by notifyDataSetChanged.
                singleRecordDBTable.deleteASingleRecord(list.get(position).getoId(), list.get(position).getRecordId());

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

        public MyClassListHolder(View view) {

            name = (TextView) view.findViewById(R.id.name);
            id = (TextView) view.findViewById(R.id.id);
            delete = (TextView) view.findViewById(R.id.delete);
            count = (EditText) view.findViewById(R.id.count);
            // Input type is unsigned decimal, so the number keyboard offers no minus sign.
            count.setInputType(InputType.TYPE_CLASS_NUMBER
                    | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }

    }
}
