/*
 * Lists videos for single selection: each row shows a duration and a Glide-loaded preview of its
 * path. A row is marked selected when its path equals the adapter's current path. getView
 * recomputes selectStatus from that comparison on every bind. Tapping a row's choose button passes
 * the stored state to the registered OnItemClickListener and stores the state it returns.
 * getVideoThumbnail separately pulls one frame from a video file.
 */
package com.calverel.xiangpai.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.calverel.xiangpai.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectVideosAdapter extends BaseAdapter {
    /**
     * Maps row position to its selected flag; entries are written only when getView draws a row,
     * so a position never drawn has none.
     */
    public HashMap<Integer, Boolean> selectStatus = new HashMap<>();
    public HashMap<Integer, Boolean> nullFileMap = new HashMap<>();
    List<Map<String, String>> list;
    List<Map<String, String>> selectlist;
    Context context;
    /**
     * Path of the selected video; each row's path is compared with it using equals.
     */
    private String path;

    public SelectVideosAdapter(List<Map<String, String>> list, String path, Context context) {

        this.list = list;
        this.path = path;
        this.selectlist = selectlist;
        this.context = context;
    }

    /**
     * Replaces the list without notifying; the caller must call notifyDataSetChanged.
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

        final MyClassListHolder holder;
        if (convertView == null) {

            convertView = View.inflate(context, R.layout.item_selectvideos, null);
            holder = new MyClassListHolder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (MyClassListHolder) convertView.getTag();
        }
        //设置数据
        Map<String, String> itemmap = list.get(position);
        holder.media_duration.setText(itemmap.get("duration"));
        // Glide loads the preview from the path string, caches the transformed result on disk, and
        // shows a placeholder while loading and a fallback image on failure.
        Glide.with(context).load(itemmap.get("path"))
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .crossFade()
                .centerCrop()
                .placeholder(R.drawable.weitongguo)//这里使用一张本地写好的图片
                .error(R.drawable.nullpng)//这里添加一张错误时的默认图片
                .into(holder.video_img);
        // Both buttons carry the row position as their tag so the shared click listener can tell
        // which row was tapped.
        holder.toggleButton.setTag(position);
        holder.choosetoggle.setTag(position);
        //单个数点击事件
        holder.choosetoggle.setOnClickListener(new ToggleClickListener());
        //显选择的
        if (list.get(position).get("path").equals(path)) {
            holder.isChecked = true;
            holder.choosetoggle.setBackgroundResource(R.drawable.img_select);
            selectStatus.put(position, true);
        } else {
            holder.isChecked = false;
            holder.choosetoggle.setBackgroundResource(R.drawable.img_unselect);
            selectStatus.put(position, false);
        }
        return convertView;
    }

    // ViewHolder
    class MyClassListHolder {
        public boolean isChecked;
        public ToggleButton toggleButton;
        //视频名
        private TextView media_title;
        //时长
        private TextView media_duration;
        //预览图
        private ImageView video_img;
        //选择
        public Button choosetoggle;

        public MyClassListHolder(View v) {
            media_title = (TextView) v.findViewById(R.id.media_title);
            media_duration = (TextView) v.findViewById(R.id.media_duration);
            video_img = (ImageView) v.findViewById(R.id.video_img);
            choosetoggle = (Button) v.findViewById(R.id.choosedbt);
            toggleButton = (ToggleButton) v.findViewById(R.id.toggle_button);
        }

    }

    /*
     用于单选
      */
    public void setSelectPath(String path) {
        // Does not redraw; call notifyDataSetChanged so getView recomputes which row is marked.
        this.path = path;
    }

    /**
     * 用于回调单选
     */
    public interface OnItemClickListener {
        /**
         * Returns the state to store for the row; isChecked is the value held in selectStatus for
         * that position when the button was tapped.
         */
        public boolean onItemClick(int position, boolean isChecked,
                                   Button chooseBt);
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Returns the frame MediaMetadataRetriever picks by default, or null when the source cannot be
     * set or read; the finally block releases the retriever in each case, and errors are only
     * printed.
     */
    public Bitmap getVideoThumbnail(String filePath) {
        Bitmap b = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            b = retriever.getFrameAtTime();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (RuntimeException | IOException e) {
                e.printStackTrace();
            }
        }
        return b;
    }

    //选择框点击事件
    private class ToggleClickListener implements View.OnClickListener {

        ToggleButton chooseBt;

        public ToggleClickListener() {
        }

        @Override
        public void onClick(View choosedbt) {
            Button chooseBt = null;
            // Clicks from any view that is not a Button are ignored.
            if (choosedbt instanceof Button) {
                chooseBt = (Button) choosedbt;
            } else {
                return;
            }
            // The tag is the row position set in getView; the call below runs only when a listener
            // is set and the position is below list.size(), and selectStatus has an entry for it
            // because getView stored one when drawing that row.
            int position = (Integer) chooseBt.getTag();
            if (list != null && mOnItemClickListener != null
                    && position < list.size()) {
                boolean newSelected = mOnItemClickListener.onItemClick(
                        position, selectStatus.get(position), chooseBt);
                // The listener's answer becomes the stored state, e.g. returning true for row 2
                // sets selectStatus 2 to true; the button's background is left unchanged here.
                selectStatus.put(position, newSelected);
            }
        }
    }
}
