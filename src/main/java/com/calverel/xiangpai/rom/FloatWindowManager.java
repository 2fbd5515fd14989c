package com.calverel.xiangpai.rom;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Asks for the floating-window permission the video recorder needs: a dialog whose confirm button
 * opens the system page that grants it to the app.
 */
public class FloatWindowManager {

    private static FloatWindowManager instance;

    /**
     * Synchronized, so two threads cannot each create their own instance.
     */
    public static synchronized FloatWindowManager getInstance() {
        if (instance == null) {
            instance = new FloatWindowManager();
        }
        return instance;
    }

    /**
     * context must be able to show a dialog, which means an Activity. The negative button only
     * closes the dialog.
     */
    public void applyOrShowFloatWindow(final Context context) {
        new AlertDialog.Builder(context)
                .setMessage("录制视频需要开启悬浮窗权限，是否前往开启？")
                .setPositiveButton("现在去开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The "package:" URI opens this app's own entry. The setting page exists
                        // from API 23.
                        context.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + context.getPackageName())));
                    }
                })
                .setNegativeButton("暂不开启", null)
                .show();
    }
}
