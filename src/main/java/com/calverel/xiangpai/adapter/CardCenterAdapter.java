/*
 * Fills each coupon row from a CardBean.DataBean: the type name, the expiry text, the amount with
 * two decimals, and a threshold line built from the same amount.
 */
package com.calverel.xiangpai.adapter;

import android.content.Context;
import android.widget.TextView;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.bean.CardBean;

import java.text.DecimalFormat;
import java.util.List;

public class CardCenterAdapter extends CommAdapter<CardBean.DataBean> {
    public CardCenterAdapter(Context context, int layout, List<CardBean.DataBean> datas) {
        super(context, layout, datas);
    }

    @Override
    public void convert(ViewHolder holder, CardBean.DataBean dataBean, int pos) {
        TextView tv_cardType = holder.getView(R.id.tv_cardType);
        TextView tv_cardTime = holder.getView(R.id.tv_cardTime);
        TextView tv_cardMoney = holder.getView(R.id.tv_cardMoney);
        TextView tv_cardEx = holder.getView(R.id.tv_cardEx);

        tv_cardTime.setText("有效期至："+dataBean.getEdate());
        tv_cardType.setText(dataBean.getCcname());
        // The amount shows two decimals (5 becomes ￥5.00), while the threshold text below
        // concatenates the raw value without formatting.
        tv_cardMoney.setText("￥"+new DecimalFormat("0.00").format(dataBean.getMoney()));
        tv_cardEx.setText("单个任务满"+dataBean.getMoney()+"元使用");
    }
}
