/*
 * Binds each card record into a BaseQuickAdapter row, filling the name from getCcname, the date
 * from getEdate and the amount with a yuan sign in front.
 */
package com.calverel.xiangpai.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calverel.xiangpai.R;
import com.calverel.xiangpai.bean.CardBean;

import java.util.List;

public class RvCardAdapter extends BaseQuickAdapter<CardBean.DataBean, BaseViewHolder> {
    public RvCardAdapter(@LayoutRes int layoutResId, @Nullable List<CardBean.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CardBean.DataBean item) {
        TextView cardName=helper.getView(R.id.tv_cardType);
        TextView cardTime=helper.getView(R.id.tv_cardTime);
        TextView cardMoney=helper.getView(R.id.tv_cardMoney);
        cardTime.setText(item.getEdate());
        cardName.setText(item.getCcname());
        // The amount is shown as given with no formatting, e.g. money 50 gives ￥50.
        cardMoney.setText("￥"+item.getMoney());

    }
}
