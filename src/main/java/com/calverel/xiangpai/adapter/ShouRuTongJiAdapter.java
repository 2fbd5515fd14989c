/*
 * Supplies rows for a list of income records, each a string map whose "cdate", "money" and "type"
 * values fill one inflated item_srtj row. getView reuses rows through a ViewHolder kept in each
 * view's tag, formats the amount with a sign and a colour, and maps the type code to a label.
 * setList only replaces the list reference, so the list view shows the new rows once
 * notifyDataSetChanged is called.
 */
package com.calverel.xiangpai.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calverel.xiangpai.R;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

public class ShouRuTongJiAdapter extends BaseAdapter {


    List<Map<String, String>> list;
    Context context;

    public ShouRuTongJiAdapter(List<Map<String, String>> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public void setList(List<Map<String, String>> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // The row count comes straight from the backing list, so the list must not be null when
        // the list view asks for rows.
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
        ViewHolder vh = null;
        // A view is inflated only when the list view has none to recycle, and the holder goes into
        // its tag so recycled views skip the findViewById lookups.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_srtj, null);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        Map<String, String> map = list.get(position);
        vh.sr_date.setText(map.get("cdate"));
        //金钱保留两位小数
        DecimalFormat df = new DecimalFormat("######0.00");
        // The pattern keeps at least one integer digit and exactly two decimals, so "0.5" becomes
        // "0.50" and "1234.5" becomes "1234.50"; "money" must parse as a number or parseDouble
        // throws.
        String money = df.format(Double.parseDouble(map.get("money")));
        //非负金额显示+号，负数金额不显示
        if (Double.valueOf(Double.parseDouble(map.get("money"))) >= 0) {
            vh.sr_amount.setTextColor(context.getResources().getColor(R.color.orange));
            vh.sr_amount.setText("+" + money);
        } else {
            vh.sr_amount.setTextColor(context.getResources().getColor(R.color.grey));
            vh.sr_amount.setText(money);
        }
        //根据type参数显示收入类型
        //type = 0 饷银到账
        //type = 1 余额提取
        //type = 2 其他
        switch (map.get("type")){
            // Codes are matched as exact strings, and a null "type" makes the switch throw; a code
            // with no case here, such as "13", sets no text, so a recycled row keeps the label it
            // showed before.
            case "0":
                vh.sr_type.setText("饷银到账");
                break;
            case "1":
                vh.sr_type.setText("余额提取");
                break;
            case "2":
                vh.sr_type.setText("其他");
                break;
            case "3":
                vh.sr_type.setText("分享获得奖励");
                break;
            case "4":
                vh.sr_type.setText("基础佣金");
                break;
            case "5":
                vh.sr_type.setText("补贴");
                break;
            case "6":
                vh.sr_type.setText("奖金");
                break;
            case "7":
                vh.sr_type.setText("活动奖金");
                break;
            case "8":
                vh.sr_type.setText("注册奖励");
                break;
            case "9":
                vh.sr_type.setText("推荐奖励");
                break;
            case "10":
                vh.sr_type.setText("红包提现");
                break;
            case "11":
                vh.sr_type.setText("现金券奖励");
                break;
            case "12":
                vh.sr_type.setText("邀请券奖励");
                break;
        }
        return convertView;
    }

    /**
     * Caches the row's three TextViews so that binding a recycled row only sets text and colour.
     */
    class ViewHolder {
        private TextView sr_amount, sr_type, sr_date;

        public ViewHolder(View itemView) {
            sr_amount = itemView.findViewById(R.id.sr_amount);
            sr_type = itemView.findViewById(R.id.sr_type);
            sr_date = itemView.findViewById(R.id.sr_date);
        }
    }
}
