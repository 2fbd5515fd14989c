/*
 * Shows a centered update dialog with a fixed note that a touch outside can't close. Confirming
 * dismisses it and opens url with ACTION_VIEW; cancelling only dismisses it.
 */
package com.calverel.xiangpai.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.calverel.xiangpai.R;

/**
 * 版本更新: asks the user to update to the newer version the server named, and opens its download
 * page.
 */
public class GetNewVersion {

    /**
     * Kept as a field so the click listeners can dismiss it; each call replaces it with a new
     * dialog.
     */
    private AlertDialog dialogUpdate;

    public void updateVersion(final Context context, final String url) {
        dialogUpdate = new AlertDialog.Builder(context, R.style.MyDialog2).create();
        // show() comes before setContentView because AlertDialog installs its own content when
        // first shown, which would replace a layout set earlier.
        dialogUpdate.show();
        Window window = dialogUpdate.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setContentView(R.layout.dialog_updateversion);
        dialogUpdate.setCanceledOnTouchOutside(false);
        TextView note = (TextView) window.findViewById(R.id.updatenote);
        TextView sure = (TextView) window.findViewById(R.id.window_update_sure);
        TextView cancel = (TextView) window.findViewById(R.id.window_update_cancel);
        note.setText("发现新版本，请更新后使用");
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogUpdate.dismiss();
                // A null or empty url only closes the dialog, and no activity is started.
                if (!TextUtils.isEmpty(url)) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogUpdate.dismiss();
            }
        });
    }
}
