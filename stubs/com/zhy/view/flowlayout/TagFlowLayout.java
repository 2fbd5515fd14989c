// Stand-in for zhy FlowLayout's TagFlowLayout: a FlowLayout showing one view per tag of its adapter.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;

public class TagFlowLayout extends FlowLayout {

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagAdapter adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Tapping a tag selects nothing here, unlike zhy's TagFlowLayout.
            addView(adapter.getView(this, i, adapter.getItem(i)));
        }
    }
}
