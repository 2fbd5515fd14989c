package com.calverel.xiangpai.View;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.calverel.xiangpai.R;

/**
 * Dialog along the bottom of the screen, the width of the screen, showing the given view (the
 * withdrawal's pay-password panel).
 */
public class DialogWidget extends Dialog {

    public DialogWidget(Activity context, View view) {
        super(context, R.style.MyDialog);
        setContentView(view);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Overrides the dialog theme's size so the panel spans the screen's width; its height
        // follows the view.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
