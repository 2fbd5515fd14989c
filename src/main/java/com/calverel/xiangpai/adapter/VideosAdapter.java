/*
 * Shows one row per map, filled from its "name" and "duration" keys, and wires each row's delete
 * button. A tap removes that map from mDatas and redraws the grid. It then posts DeleteVideoEvent
 * and sends message 1 to the handler given at construction, so both listeners see the shortened
 * list.
 */
package com.calverel.xiangpai.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.beans.DeleteVideoEvent;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Grid of a video question's videos ("name", "duration"); deleting one takes it off the list,
 * posts DeleteVideoEvent and sends message 1 to the screen's handler.
 */
public class VideosAdapter extends CommAdapter<Map<String, String>> {

    private final Handler mHandler;

    public VideosAdapter(List<Map<String, String>> list, Context context, Handler handler) {
        super(context, R.layout.item_videos, list);
        this.mHandler = handler;
    }

    /**
     * Replaces the backing list without calling notifyDataSetChanged, so the caller has to refresh
     * the grid itself.
     */
    public void setList(List<Map<String, String>> list) {
        mDatas = list;
    }

    @Override
    public void convert(ViewHolder holder, Map<String, String> item, final int position) {
        ((TextView) holder.getView(R.id.tv_video_name)).setText(item.get("name"));
        ((TextView) holder.getView(R.id.tv_video_duration)).setText(item.get("duration"));
        holder.getView(R.id.tv_video_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes by the position captured when the row was bound; the
                // notifyDataSetChanged right after rebinds the rows so their positions match the
                // list again.
                mDatas.remove(position);
                notifyDataSetChanged();
                EventBus.getDefault().post(new DeleteVideoEvent());
                mHandler.sendEmptyMessage(1);
            }
        });
    }
}
