package com.calverel.xiangpai.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
public class VideosAdapter extends BaseAdapter {

    private List<Map<String, String>> list;
    private final Context mContext;
    private final Handler mHandler;

    public VideosAdapter(List<Map<String, String>> list, Context context, Handler handler) {
        this.list = list;
        this.mContext = context;
        this.mHandler = handler;
    }

    public void setList(List<Map<String, String>> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Map<String, String> getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_videos, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_video_name)).setText(getItem(position).get("name"));
        ((TextView) convertView.findViewById(R.id.tv_video_duration)).setText(getItem(position).get("duration"));
        convertView.findViewById(R.id.tv_video_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                list.remove(position);
                notifyDataSetChanged();
                EventBus.getDefault().post(new DeleteVideoEvent());
                mHandler.sendEmptyMessage(1);
            }
        });
        return convertView;
    }
}
