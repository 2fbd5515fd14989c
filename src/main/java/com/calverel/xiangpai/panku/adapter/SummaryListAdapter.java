/*
 * Fills each summary row's four text views from one SingleRecordInfo, using the item_summary
 * layout and the base adapter's view holder.
 */
package com.calverel.xiangpai.panku.adapter;

import android.content.Context;
import android.widget.TextView;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.adapter.CommAdapter;
import com.calverel.xiangpai.panku.database.SingleRecordInfo;

import java.util.List;

/**
 * Read-only rows of a stock-take summary: product, SKU, amount and, where counted with prices,
 * the total.
 */
public class SummaryListAdapter extends CommAdapter<SingleRecordInfo> {

    public SummaryListAdapter(List<SingleRecordInfo> list, Context context) {
        super(context, R.layout.item_summary, list);
    }

    /**
     * Each value is a String set as it is, so amounts and totals show exactly the stored text,
     * with no formatting or arithmetic.
     */
    @Override
    public void convert(ViewHolder holder, SingleRecordInfo item, int position) {
        ((TextView) holder.getView(R.id.name)).setText(item.getpName());
        ((TextView) holder.getView(R.id.id)).setText(item.getSkuId());
        ((TextView) holder.getView(R.id.count)).setText(item.getAmount());
        ((TextView) holder.getView(R.id.total)).setText(item.getTotal());
    }
}
