/*
 * Renders coupon rows for choosing a card and ticks the row whose cuoid equals the id passed to
 * the four-argument constructor. When that id is set, each bind writes the checked state to both
 * the bean and the row's CheckBox. With the three-argument constructor mCuoid stays null, and
 * convert leaves the check state alone.
 */
package com.calverel.xiangpai.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.bean.CardBean;

import java.text.DecimalFormat;
import java.util.List;

/**
 * @Description: 选择卡片   数据适配器
 */
public class CardSelectAdapter extends CommAdapter<CardBean.DataBean> {
    /**
     * A null or empty value turns off all check handling in convert.
     */
    private String mCuoid;//当前选中的

    public CardSelectAdapter(Context context, int layout, List<CardBean.DataBean> datas) {
        super(context, layout, datas);
    }

    public CardSelectAdapter(Context context, int layout, List<CardBean.DataBean> datas, String cuoid) {
        super(context, layout, datas);
        this.mCuoid = cuoid;
    }

    @Override
    public void convert(ViewHolder holder, CardBean.DataBean dataBean, int pos) {
        TextView tv_cardCash = holder.getView(R.id.tv_cardCash);
        TextView tv_cardType = holder.getView(R.id.tv_cardType);
        TextView tv_cardTime = holder.getView(R.id.tv_cardTime);
        TextView tv_cardExplain = holder.getView(R.id.tv_cardExplain);
        //判断是否是选中的优惠券
        if(!TextUtils.isEmpty(mCuoid)){
            CheckBox cb_checked = holder.getView(R.id.cb_card);
            // Prefixing "" turns cuoid into text, so the comparison is between strings: cuoid 42
            // matches "42" but not "042".
            if((""+dataBean.getCuoid()).equals(mCuoid)){
                // Both branches set the bean flag and the box, so while a selection id exists a
                // recycled row's CheckBox is overwritten on every bind.
                dataBean.setChecked(true);
                cb_checked.setChecked(true);
            }else{
                dataBean.setChecked(false);
                cb_checked.setChecked(false);
            }
        }

        tv_cardCash.setText("￥"+new DecimalFormat("0.00").format(dataBean.getMoney()));
        tv_cardType.setText(dataBean.getCcname());
        tv_cardTime.setText("有效期至"+dataBean.getEdate());
        tv_cardExplain.setText("单个任务金额满"+dataBean.getMoney()+"元可用");
    }
}
