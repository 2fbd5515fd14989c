/*
 * Binds a list of string maps to rows of a broadcast-message list, one map per row. The list is
 * held by reference and replaced by setList. getView inflates a row layout only when no recycled
 * view is given, caches its child views in a holder stored as the view's tag, then fills the time,
 * content, notes and name text from the map and sets a fixed icon. The detail area of each row
 * only shows a toast.
 */
package com.calverel.xiangpai.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calverel.xiangpai.R;

import java.util.List;
import java.util.Map;

public class NotiBroadcastAdapter extends BaseAdapter {
    Context context;
    List<Map<String, String>> list;


    public NotiBroadcastAdapter(List<Map<String, String>> list, Context context) {
        this.list = list;
        this.context = context;
    }

    /**
     * Replaces the reference only; nothing here calls notifyDataSetChanged, so the caller must
     * trigger the redraw.
     */
    public void setList(List<Map<String, String>> list) {
        this.list = list;

    }

    @Override
    public int getCount() {
        return list.size();
    }


    @Override
    public Object getItem(int i) {
        // Every position yields null here and id 0 below, so row data is reached only through the
        // list itself.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        MyClassListHolder holder;
        // A null view means no recycled row is available; otherwise the holder saved in its tag is
        // reused, which skips the findViewById lookups on rebinding.
        if (view == null) {
            view = View.inflate(context, R.layout.item_noti_broadcast, null);
            holder = new MyClassListHolder(view);
            view.setTag(holder);
        } else {
            holder = (MyClassListHolder) view.getTag();
        }

        // A missing key gives null from the map, and string concatenation then renders the notes
        // and name lines as the prefix followed by "null".
        Map<String, String> datas = list.get(i);
        holder.noti_broadcast_time.setText(datas.get("time"));
        holder.noti_broadcast_content.setText(datas.get("content"));
        holder.noti_broadcast_notes.setText("说明："+datas.get("notes"));
        holder.noti_broadcast_name.setText("说明："+datas.get("name"));
        holder.noti_broadcast_image.setImageResource(R.drawable.broadcast);


        // A new listener is set on every bind, replacing the one left from the row's previous use.
        holder.noti_broadcast_seedetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(context,"稍后开放",Toast.LENGTH_LONG).show();
            }
        });



        return view;
    }

    class MyClassListHolder {
        private LinearLayout noti_broadcast_seedetail;
        private TextView noti_broadcast_time;
        private TextView noti_broadcast_content;
        private TextView noti_broadcast_notes;
        private TextView noti_broadcast_name;

        private ImageView noti_broadcast_image;

        public MyClassListHolder(View view) {

            //消息广播
            noti_broadcast_seedetail = (LinearLayout) view.findViewById(R.id.noti_broadcast_seedetail);
            noti_broadcast_time = (TextView) view.findViewById(R.id.noti_broadcast_time);
            noti_broadcast_content = (TextView) view.findViewById(R.id.noti_broadcast_content);
            noti_broadcast_notes = (TextView) view.findViewById(R.id.noti_broadcast_notes);
            noti_broadcast_name = (TextView) view.findViewById(R.id.noti_broadcast_name);
            noti_broadcast_image = (ImageView) view.findViewById(R.id.noti_broadcast_image);

        }
    }
}
