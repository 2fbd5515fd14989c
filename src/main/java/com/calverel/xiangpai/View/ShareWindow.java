package com.calverel.xiangpai.View;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.calverel.xiangpai.R;

/**
 * The bottom popup of a web page's share: 微信好友 (share_wx), 朋友圈 (share_wxcircle), QQ好友
 * (share_qq) and QQ空间 (share_qzone). The screen's listener gets the tapped platform. The page's
 * share range from the server is passed along; every platform is offered whatever it holds.
 */
public class ShareWindow extends PopupWindow {

    public ShareWindow(Activity activity, String sharerange, View.OnClickListener itemsOnClick) {
        super(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.pop_share, null);
        // One listener for all four platforms: it tells them apart by id and must close the popup
        // itself, since nothing here does.
        view.findViewById(R.id.share_wx).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.share_wxcircle).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.share_qq).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.share_qzone).setOnClickListener(itemsOnClick);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // Opaque white, unlike the transparent background of the other bottom popups; a background
        // also lets an outside touch close it.
        setBackgroundDrawable(new ColorDrawable(0xffffffff));
    }
}
