package com.calverel.xiangpai.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.tools.FxcTools;

import java.util.List;

/**
 * Grid of the material pictures (by URL) of a picture-and-text question ("tw") of a template
 * module; the screen opens the tapped one in the picture viewer.
 */
public class SMTWGridAdapter extends CommAdapter<Object> {

    /**
     * index is the question's position in the module, which the screen keys the adapter by.
     */
    @SuppressWarnings("unchecked")
    public SMTWGridAdapter(Context context, int index, List<?> urls) {
        // The caller's list is kept, not copied, and cast unchecked. Any element type works
        // because rows show String.valueOf of it.
        super(context, R.layout.item_published_grida, (List<Object>) urls);
    }

    @Override
    public void convert(ViewHolder holder, Object url, int position) {
        // A null element is shown as the URL "null".
        FxcTools.setImageViewSrc(mContext, (ImageView) holder.getView(R.id.item_grida_image), String.valueOf(url));
    }
}
