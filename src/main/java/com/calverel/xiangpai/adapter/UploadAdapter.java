/*
 * Backs a list of upload entries. Each row shows the item's name, an icon chosen by its type code,
 * and a completion mark when isUploaded is "1". Rows reuse convertView with a holder stored in its
 * tag, so each bind has to set every field it shows.
 */
package com.calverel.xiangpai.adapter;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.bean.UploadItem;

import java.util.List;

/**
 * 上传列表Adapter
 */
public class UploadAdapter extends BaseAdapter {
    List<UploadItem> list;//上传项
    Context context;
    Handler mHandler;

    public UploadAdapter(List<UploadItem> list, Context context, Handler mHandler) {
        this.list = list;
        this.context = context;
        this.mHandler = mHandler;
    }

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged for the list to redraw.
     */
    public void setList(List<UploadItem> list) {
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
        //复用convertView和ViewHolder
        MyClassListHolder holder = null;
        // Child views are looked up only when a row is first inflated; reused rows get their
        // holder back from the tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_upload, null);
            holder = new MyClassListHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MyClassListHolder) convertView.getTag();
        }
        UploadItem uploadItem=list.get(position);
        Log.d("isUploaded","isUploaded: now "+uploadItem.toString());
        holder.up_name.setText(uploadItem.getName());
        //图片0，音乐1，视频2
        if (uploadItem.getType().equals("0")) {
            holder.up_type.setImageDrawable(context.getResources().getDrawable(R.drawable.tupian));
        } else if (uploadItem.getType().equals("1")) {
            holder.up_type.setImageDrawable(context.getResources().getDrawable(R.drawable.yinyue));
        } else if (uploadItem.getType().equals("2")) {
            holder.up_type.setImageDrawable(context.getResources().getDrawable(R.drawable.shipin));
        }
        //是否上传
        if (uploadItem.getIsUploaded().equals("1")) {
            // Both branches set visibility because a reused row may still show the mark from the
            // item it showed before.
            holder.up_complete.setVisibility(View.VISIBLE);
        } else {
            holder.up_complete.setVisibility(View.GONE);
        }
        return convertView;
    }

    class MyClassListHolder {
        private TextView up_name;
        private ImageView up_type;
        private ImageView up_complete;
        private ProgressBar progressBar;

        public MyClassListHolder(View view) {
            up_name = (TextView) view.findViewById(R.id.up_name);
            up_type = (ImageView) view.findViewById(R.id.up_type);
            up_complete = (ImageView) view.findViewById(R.id.up_complete);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        }

    }
}
