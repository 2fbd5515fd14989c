/*
 * Binds the album's pictures to grid cells, drawing each local image through GlideUtils. Each
 * cell's toggle and mark are set from whether selectedDataList contains that item. The adapter
 * never edits either list itself: the registered OnItemClickListener gets the toggle's new state
 * and has to update selectedDataList, and each later bind reads that list again.
 */
package com.calverel.xiangpai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.multiphoto.ImageItem;
import com.calverel.xiangpai.utils.GlideUtils;

import java.util.ArrayList;

/**
 * The album's grid: every picture with a toggle over it, checked (and marked) while the picture is
 * in the picked list. A tap toggles it and tells the listener, which updates the picked list.
 */
public class AlbumGridViewAdapter extends BaseAdapter {

    private final Context mContext;
    private final ArrayList<ImageItem> dataList;
    /**
     * Membership is tested with contains, so ImageItem's equals decides which items count as
     * picked.
     */
    private final ArrayList<ImageItem> selectedDataList;
    /**
     * May stay null; a tap then only flips the toggle, and the next bind resets it from
     * selectedDataList.
     */
    private OnItemClickListener mOnItemClickListener;

    public AlbumGridViewAdapter(Context context, ArrayList<ImageItem> dataList, ArrayList<ImageItem> selectedDataList) {
        this.mContext = context;
        this.dataList = dataList;
        this.selectedDataList = selectedDataList;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public ImageItem getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled cells are reused, and every piece of state is set again below, so a cell never
        // keeps the previous picture's check or mark.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.plugin_camera_select_imageview, parent, false);
        }
        ImageView image = (ImageView) convertView.findViewById(R.id.image_view);
        final ToggleButton toggleButton = (ToggleButton) convertView.findViewById(R.id.toggle_button);
        final Button chooseBt = (Button) convertView.findViewById(R.id.choosedbt);
        GlideUtils.getInstance(mContext).showLocalImage(dataList.get(position).getImagePath(), image);
        // Worked out again on every bind, so a toggle the listener did not record in
        // selectedDataList goes back when the cell is rebound.
        boolean picked = selectedDataList.contains(dataList.get(position));
        toggleButton.setChecked(picked);
        chooseBt.setVisibility(picked ? View.VISIBLE : View.GONE);
        // The listener is replaced on every bind so it reports this bind's position, not the
        // position the cell was first made for.
        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // isChecked is read after the ToggleButton has flipped itself, so it is the
                    // new state.
                    mOnItemClickListener.onItemClick(toggleButton, position, toggleButton.isChecked(), chooseBt);
                }
            }
        });
        return convertView;
    }

    /** A tap on a picture: its toggle (already flipped), its position, the new state and its mark. */
    public interface OnItemClickListener {
        void onItemClick(ToggleButton toggleButton, int position, boolean isChecked, Button chooseBt);
    }
}
