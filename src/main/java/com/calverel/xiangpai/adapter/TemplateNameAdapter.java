/*
 * Lists TaskInfo entries as numbered names through BaseQuickAdapter, with a check icon shown when
 * the item is marked ok.
 */
package com.calverel.xiangpai.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calverel.xiangpai.R;
import com.calverel.xiangpai.db.objectbox.TaskInfo;

public class TemplateNameAdapter extends BaseQuickAdapter<TaskInfo, BaseViewHolder> {
    /**
     * Overwritten on every bind, so it holds the id of the last item converted.
     */
    private long id;

    public TemplateNameAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder holder, TaskInfo item) {
        // The extension number is appended only when val is 6 and extNo is above 1: name "A" with
        // extNo 2 gives "A2", and with extNo 1 gives "A".
        String name = item.getVal() == 6 && item.getExtNo() > 1 ? item.getName() + item.getExtNo() : item.getName();
        // Evaluated left to right, so position 0 adds 1 to give 1 before the string join,
        // producing "1.A2".
        holder.setText(R.id.tv_modulename, holder.getLayoutPosition() + 1 + "." + name);
        holder.setVisible(R.id.img_dui, item.isOk());
        id = item.getId();
    }
}
