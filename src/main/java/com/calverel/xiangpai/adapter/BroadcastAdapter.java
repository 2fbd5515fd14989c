/*
 * Binds a list of string maps, one per system message, to item_broadcast rows, keeping each row's
 * holder in the view tag. getView formats the cdate field. It then picks the icon, the amount view
 * and the read-more visibility from the type field ("1", "2" or "3"), and attaches a click handler
 * to the readmore layout. A click first passes the message's umid to the SystemMessage listener,
 * if setListener has supplied one, and then opens a screen chosen by type.
 */
package com.calverel.xiangpai.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.activity.BridegeWebViewActivity;
import com.calverel.xiangpai.activity.MyGradeActivity;
import com.calverel.xiangpai.tools.FxcTools;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

public class BroadcastAdapter extends BaseAdapter {

    /**
     * Each map must hold cdate, title, type, num and content for getView; type "2" also reads
     * link, and a click reads umid.
     */
    List<Map<String, String>> list;
    Context context;

    public BroadcastAdapter(List<Map<String, String>> list, Context context) {
        this.list = list;
        this.context = context;
    }

    /**
     * Only the reference is replaced; no change notification is sent, so the list view needs a
     * refresh afterwards to show the new data.
     */
    public void setList(List<Map<String, String>> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // The row count follows whatever list is current, so the list must not be null.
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
        MyClassListHolder holder;
        View view;
        if (convertView == null) {
            view = View.inflate(context, R.layout.item_broadcast, null);
            holder = new MyClassListHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (MyClassListHolder) view.getTag();
        }
        // Declared final so the click listener below captures the map that belongs to this bind.
        final Map<String, String> item = list.get(position);
        // cdate needs a yyyy-MM-dd prefix of at least ten characters: "2017-03-09 10:00" gives
        // year 2017, month 03 and day 09.
        String date = item.get("cdate");
        String mouth = date.substring(5, 7);
        String day = date.substring(8, 10);

        // Years before 2018 show the full form, e.g. 2017年03月09日; later years drop the year, so
        // 2019-11-05 becomes 11月05日.
        if (Integer.parseInt(date.substring(0, 4)) < 2018) {
            holder.broadcast_date.setText(String.format("%s年%s月%s日", date.substring(0, 4), mouth, day));
        } else {
            holder.broadcast_date.setText(String.format("%s月%s日", mouth, day));
        }
        holder.broadcast_title.setText(item.get("title"));
        final String type = item.get("type");
        // Always two decimals and at least one integer digit: 1234.5 renders as 1234.50, and 0.125
        // as 0.12 under DecimalFormat's default HALF_EVEN rounding.
        DecimalFormat decimalFormat = new DecimalFormat("######0.00");
        final String num = item.get("num");
        Log.d("", "getView: " + num);
        // A switch on a String throws NullPointerException when type is absent; an unmatched type
        // leaves the recycled row's earlier icon and visibility settings in place.
        switch (type) {
            case "1"://积分
                // The literal strings "null" and "NaN" become empty text; num itself must be
                // present because equals is called on it.
                holder.num.setText(num.equals("null") || num.equals("NaN") ? "" : num);
                holder.num.setVisibility(View.VISIBLE);
                holder.broadcast_intro.setText(!item.get("content").equals("null") ? item.get("content") : "");
                holder.broadcast_readmore.setVisibility(View.GONE);
                holder.bc_type.setImageResource(R.drawable.xtxx_jf);
                break;
            case "2"://公告
                holder.broadcast_intro.setText(!item.get("content").equals("null") ? item.get("content") : "");
                holder.num.setVisibility(View.GONE);
                holder.bc_type.setImageResource(R.drawable.xtxx_gb);
                // 判定 url 是否为页面
                if (FxcTools.isHtml(item.get("link"))) {
                    // true:可以跳转页面
                    holder.broadcast_readmore.setVisibility(View.VISIBLE);
                } else {
                    // 非web访问
                    holder.broadcast_readmore.setVisibility(View.GONE);
                }
                break;
            case "3"://余额
                // A balance is parsed and reformatted to two decimals, so num must be numeric
                // unless it is the literal "null"; "12.5" shows as 12.50.
                holder.num.setText(num.equals("null") ? "" : decimalFormat.format(Double.parseDouble(item.get("num"))));
                holder.num.setVisibility(View.VISIBLE);
                holder.broadcast_intro.setText(!item.get("content").equals("null") ? item.get("content") : "");
                holder.broadcast_readmore.setVisibility(View.GONE);

                // The icon is chosen by an exact title match; a title that matches no branch keeps
                // the icon the recycled row already had.
                if (item.get("title").equals("饷银到账") || item.get("title").equals("基础佣金")) {
                    holder.bc_type.setImageResource(R.drawable.xtxx_xy);
                } else if (item.get("title").equals("红包提现")) {
                    holder.bc_type.setImageResource(R.drawable.xtxx_hbtx);
                } else if (item.get("title").equals("奖金") || item.get("title").equals("活动奖金") || item.get("title").equals("补贴") || item.get("title").equals("注册奖励") || item.get("title").equals("现金券奖励")) {
                    holder.bc_type.setImageResource(R.drawable.xtxx_ewjl);
                } else if (item.get("title").equals("余额提取")) {
                    holder.bc_type.setImageResource(R.drawable.xtxx_yetq);
                } else if (item.get("title").equals("分享奖励") || item.get("title").equals("推荐奖励")) {
                    holder.bc_type.setImageResource(R.drawable.xtxx_yq);
                } else if (item.get("title").equals("邀请券奖励")) {
                    holder.bc_type.setImageResource(R.drawable.xtxx_yqq);
                }

                break;
        }
        // A new listener is set on every bind, so the captured item and type belong to the current
        // position and not to the row's earlier contents.
        holder.readmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is told first; with no listener set, navigation still happens.
                if (mSystemMessage != null) {
                    mSystemMessage.delSystemMsg(item.get("umid"));
                }
                switch (type) {
                    case "1"://积分
                        Intent intent = new Intent(context, MyGradeActivity.class);
                        context.startActivity(intent);
                        break;
                    case "2"://公告
                        Intent intent2 = new Intent(context, BridegeWebViewActivity.class);
                        intent2.putExtra("link", item.get("link"));
                        context.startActivity(intent2);
                        break;
                    // For the balance type the click only notifies the listener and opens nothing.
                    case "3"://余额
                        break;
                }
            }
        });

        return view;
    }

    /**
     * Looks up the row's child views once per inflated row, so recycled rows skip findViewById.
     */
    class MyClassListHolder {
        private RelativeLayout broadcast_readmore;
        private RelativeLayout readmore;
        private TextView broadcast_date;
        private TextView broadcast_title;
        private TextView broadcast_intro;
        private ImageView bc_type;
        private TextView num;
        private View placeholderView;

        public MyClassListHolder(View view) {
            broadcast_readmore = (RelativeLayout) view.findViewById(R.id.broadcast_readmore);
            readmore = (RelativeLayout) view.findViewById(R.id.readmore);
            broadcast_date = (TextView) view.findViewById(R.id.broadcast_date);
            broadcast_title = (TextView) view.findViewById(R.id.broadcast_title);
            broadcast_intro = (TextView) view.findViewById(R.id.broadcast_intro);
            bc_type = (ImageView) view.findViewById(R.id.bc_type);
            num = (TextView) view.findViewById(R.id.num);
            placeholderView = (View) view.findViewById(R.id.lll);
        }
    }

    /**
     * Stays null until setListener is called; readmore clicks pass it the message's umid.
     */
    private SystemMessage mSystemMessage;

    public void setListener(SystemMessage systemMessage) {
        mSystemMessage = systemMessage;
    }

    public interface SystemMessage {
        void delSystemMsg(String umid);
    }
}
