/*
 * Stores a layout and message at construction and applies them in onCreate, which runs when the
 * dialog is first shown.
 */
package com.calverel.xiangpai.View;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.calverel.xiangpai.R;

/**
 * Loading dialog showing the given layout with a message in its tips_loading_msg text.
 */
public class LoadingDialog extends Dialog {

    private final int layoutRes;
    private final String msg;

    public LoadingDialog(Context context, int layoutRes, String msg) {
        super(context, R.style.LoadingDialog);
        this.layoutRes = layoutRes;
        this.msg = msg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain a TextView with id tips_loading_msg; the message is set once and
        // not refreshed later.
        setContentView(layoutRes);
        ((TextView) findViewById(R.id.tips_loading_msg)).setText(msg);
    }
}
