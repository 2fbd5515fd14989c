/*
 * Binds activity notices to list rows: a date built from the fixed-position "time" text, a read
 * count, a title and an image loaded with Universal Image Loader. Tapping a row opens the web view
 * screen with the row's link and share fields as extras.
 */
package com.calverel.xiangpai.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.activity.BridegeWebViewActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;
import java.util.Map;

public class NotiActivityAdapter extends BaseAdapter {
    List<Map<String, String>> list;
    Context context;

    public NotiActivityAdapter(List<Map<String, String>> list, Context context) {
        this.list = list;
        this.context = context;

    }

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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final MyClassListHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_activity, null);
            holder = new MyClassListHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MyClassListHolder) convertView.getTag();
        }

        final Map<String, String> map = list.get(position);
        // The time text must have the year at characters 0-3, the month at 5-6 and the day at 8-9;
        // a shorter value throws StringIndexOutOfBoundsException, and a non-numeric year throws
        // NumberFormatException.
        String time = map.get("time");
        String month = time.substring(5, 7);
        String day = time.substring(8, 10);
        String year = time.substring(0, 4);
        // Years before the cutoff show year, month and day; later years show only month and day.
        if (Integer.parseInt(year) < 2018) {
            holder.noti_activity_time.setText(String.format("%s年%s月%s日", time.substring(0, 4), month, day));
        } else {
            holder.noti_activity_time.setText(String.format("%s月%s日", month, day));
        }
        holder.noti_activity_person.setText(map.get("readcount"));
        holder.noti_activity_title.setText(map.get("title"));
        //加载图片
        ImageLoader imageLoader = ImageLoader.getInstance();
        // The loader is initialised with a default configuration before displayImage, which
        // fetches the "display" URL into the row's image view asynchronously.
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        imageLoader.displayImage(map.get("display"), holder.img_activity);

        // The listener captures this bind's map, so a tapped recycled row opens the notice it
        // currently shows.
        holder.ll_activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BridegeWebViewActivity.class);
                intent.putExtra("link", map.get("link"));
                intent.putExtra("sharerange", map.get("sharerange"));
                intent.putExtra("shareclick", map.get("shareclick"));
                intent.putExtra("shareurl", map.get("shareurl"));
                intent.putExtra("title", map.get("title"));
                intent.putExtra("introduction", map.get("introduction"));
                context.startActivity(intent);

            }
        });
        return convertView;
    }


    class MyClassListHolder {
        private TextView noti_activity_time, noti_activity_title, noti_activity_person;
        private LinearLayout ll_activity;
        private ImageView img_activity;

        public MyClassListHolder(View view) {
            this.ll_activity = (LinearLayout) view.findViewById(R.id.ll_activity);
            this.noti_activity_time = (TextView) view.findViewById(R.id.noti_activity_time);
            this.noti_activity_title = (TextView) view.findViewById(R.id.noti_activity_title);
            this.noti_activity_person = (TextView) view.findViewById(R.id.noti_activity_person);
            this.img_activity = (ImageView) view.findViewById(R.id.img_activity);

        }
    }
}
