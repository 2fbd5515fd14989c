package com.calverel.xiangpai.View;

import android.app.Activity;
import android.view.View;

/**
 * The bottom popup that asks where an avatar or feedback picture comes from: 拍照, 从相册选择 or
 * 取消, the same choice as {@link SelectPicPopupWindow}.
 */
public class SelectheadPicPopupWindow extends SelectPicPopupWindow {

    public SelectheadPicPopupWindow(Activity activity, View.OnClickListener itemsOnClick) {
        // Adds nothing: the layout, buttons and listener handling are the parent's.
        super(activity, itemsOnClick);
    }
}
