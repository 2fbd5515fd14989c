package com.calverel.xiangpai.View;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.calverel.xiangpai.R;

/**
 * The bottom popup that asks where a picture comes from: 拍照 (btn_take_photo), 从相册选择
 * (btn_pick_photo) or 取消 (btn_cancel). The screen's listener gets the tapped button.
 */
public class SelectPicPopupWindow extends PopupWindow {

    public SelectPicPopupWindow(Activity activity, View.OnClickListener itemsOnClick) {
        super(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.pop_select_pic, null);
        // One listener for all three buttons: it tells them apart by id and must close the popup
        // itself, since nothing here does.
        view.findViewById(R.id.btn_take_photo).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.btn_pick_photo).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.btn_cancel).setOnClickListener(itemsOnClick);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // PopupWindow needs a background drawable to close on an outside touch or on back; this
        // one is transparent.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }
}
