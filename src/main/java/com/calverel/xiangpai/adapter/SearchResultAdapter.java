/*
 * Shows search results as rows of shop name, address and price, each read from a string map in the
 * list passed in. getView inflates a row only when no view is offered for reuse; otherwise it
 * takes the holder stored in the view's tag, so each layout is searched for its child views once.
 */
package com.calverel.xiangpai.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calverel.xiangpai.R;

import java.util.List;
import java.util.Map;

public class SearchResultAdapter extends BaseAdapter {
    List<Map<String, String>> list;
    Context context;

    public SearchResultAdapter(List<Map<String, String>> list, Context context) {

        this.list = list;
        this.context = context;
    }
    /**
     * Replaces the list without notifying; the caller must call notifyDataSetChanged for the rows
     * to change.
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
            convertView = View.inflate(context, R.layout.item_searchresult, null);
            holder = new MyClassListHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MyClassListHolder) convertView.getTag();
        }
        //设置数据
        Map<String,String> itemmap=list.get(position);
        holder.searchresult_shopname.setText(itemmap.get("shopname"));
        holder.searchresult_adress.setText(itemmap.get("adress"));
        holder.searchresult_price.setText(itemmap.get("price"));
        return convertView;
    }

    // ViewHolder
    class MyClassListHolder {
        private ImageView searchresult_photo;
        private TextView searchresult_shopname;
        private TextView searchresult_adress;
        private TextView searchresult_price;

        public MyClassListHolder(View v) {
            searchresult_photo = (ImageView) v.findViewById(R.id.searchresult_photo);
            searchresult_shopname = (TextView) v.findViewById(R.id.searchresult_shopname);
            searchresult_adress = (TextView) v.findViewById(R.id.searchresult_adress);
            searchresult_price=(TextView) v.findViewById(R.id.searchresult_price);
        }

    }
}
