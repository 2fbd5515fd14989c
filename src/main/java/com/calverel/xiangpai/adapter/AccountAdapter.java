/*
 * Shows a list of account maps as rows, one row per map, using the item_bank_account layout.
 * getView reuses row views through a ViewHolder kept in each view's tag. It then picks the icon
 * and the account text from the map's "type" value. The list is held by reference and can be
 * swapped with setList.
 */
package com.calverel.xiangpai.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.utils.NumberUtils;

import java.util.List;
import java.util.Map;

public class AccountAdapter extends BaseAdapter {

    List<Map<String,String>> list;
    Context context;

    public AccountAdapter(List<Map<String,String>> list, Context context) {
        this.list = list;
        this.context = context;

    }

    /**
     * Only replaces the reference and does not call notifyDataSetChanged, so the caller must call
     * it to redraw the rows.
     */
    public void setList(List<Map<String, String>> list) {
        this.list = list;
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) { return null;    }

    @Override
    public long getItemId(int position) { return 0;    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A new view gets its holder stored as its tag, and a reused view takes that holder back,
        // so findViewById runs once per row view rather than once per bind.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_bank_account, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Map<String,String> map =list.get(position);
        //根据相应的字段设置数据
        holder.bank_bankname.setText(map.get("bankname"));

        // INVISIBLE hides the delete icon but keeps its space in the row layout.
        holder.img_delbank.setVisibility(View.INVISIBLE);
        // Each map needs a "type" entry, since equals is called on it. With "0" the row shows the
        // alipay icon and the account as stored. With "1" it shows the bank card icon and the
        // number run through NumberUtils.formatBankCard. Any other value sets neither the icon nor
        // the account text.
        if (map.get("type").equals("0")) {
            holder.bank_bankimg.setImageResource(R.drawable.alipay);
            holder.bank_bankaccount.setText(map.get("bankaccount"));
        } else if (map.get("type").equals("1")) {
            holder.bank_bankimg.setImageResource(R.drawable.bankcard);
            holder.bank_bankaccount.setText(NumberUtils.formatBankCard(map.get("bankaccount")));
        }
        return convertView;
    }

    /**
     * item对应的view
     */
    class ViewHolder {
        private TextView bank_bankname;
        private TextView bank_bankaccount;
        private ImageView bank_bankimg;
        private ImageView img_delbank;

        public ViewHolder(View itemView) {
            bank_bankname =  (TextView) itemView.findViewById(R.id.bank_bankname);
            bank_bankaccount = (TextView) itemView.findViewById(R.id.bank_bankaccount);
            bank_bankimg = (ImageView) itemView.findViewById(R.id.bank_bankimgg);
            img_delbank = (ImageView) itemView.findViewById(R.id.img_delbank);
        }
    }
}
