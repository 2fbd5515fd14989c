/*
 * Lists task type names, each with a ToggleButton whose checked state comes from a list of
 * selected positions, and reports toggle taps to a registered listener. selectList holds positions
 * as strings, so the row at position 3 shows checked when the list contains "3". The adapter never
 * edits selectList itself, so the listener's owner has to update it and refresh the list for a
 * toggle to survive rebinding.
 */
package com.calverel.xiangpai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.multiphoto.BitmapCache;

import java.util.ArrayList;

/**
 * 任务类型列表Adapter
 */
public class TaskTypesAdapter extends BaseAdapter {

    private Context mContext;
    BitmapCache cache;


    private ArrayList<String> dataList;
    /**
     * Holds positions, not names, stored as decimal strings.
     */
    private ArrayList<String> selectList;


    public TaskTypesAdapter(Context context, ArrayList<String> typelist, ArrayList<String> chooselist) {
        mContext = context;

        cache = new BitmapCache();
        dataList = typelist;
        selectList = chooselist;

    }

    @Override
    public int getCount() {
		return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		if (convertView == null) {
            viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.tasktypes, parent, false);
			viewHolder.textView = (TextView) convertView.findViewById(R.id.tv_type);
            viewHolder.toggleButton = (ToggleButton) convertView.findViewById(R.id.toggle_button);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

		viewHolder.textView.setText(dataList.get(position).toString() );

        // 记录位置，供点击回调使用
        viewHolder.toggleButton.setTag(position);
        // setChecked below does not fire this OnClickListener, so restoring the state during
        // binding sends no callback.
        viewHolder.toggleButton.setOnClickListener(new ToggleClickListener(viewHolder.choosetoggle));

        // The checked state is set on every bind because a recycled toggle keeps the previous
        // row's state.
        if (selectList.contains(String.valueOf(position))) {
            viewHolder.toggleButton.setChecked(true);
        } else {
            viewHolder.toggleButton.setChecked(false);
        }

        return convertView;
    }

    private class ToggleClickListener implements View.OnClickListener {

        public ToggleClickListener(Button btn) {
        }

        @Override
        public void onClick(View v) {
            if (v instanceof ToggleButton) {
                ToggleButton tb = (ToggleButton) v;
				// The position comes from the tag set at bind time, so it matches the row the
				// button currently shows.
				int position = (int) tb.getTag();

				// The size check drops taps whose stored position is past the end of the list;
				// with no listener set, a tap only flips the button.
				if (dataList != null && mOnItemClickListener != null
						&& position < dataList.size()) {
                    // CompoundButton toggles before calling onClick, so isChecked is the state
                    // after this tap.
                    mOnItemClickListener.onItemClick(tb, position, tb.isChecked());
                }
            }
        }
    }


    private class ViewHolder {
        public TextView textView;
        public ToggleButton toggleButton;
        public Button choosetoggle;
    }


    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Callback for toggle taps, given the button, its row position and its new checked state.
     */
    public interface OnItemClickListener {

        void onItemClick(ToggleButton tb, int position, boolean isChecked);

    }

}
