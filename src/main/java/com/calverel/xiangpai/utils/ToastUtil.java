/*
 * Shows a short toast through ToastSingUtil, replacing any toast on screen.
 */
package com.calverel.xiangpai.utils;

import android.content.Context;

/**
 * Short toast.
 */
public class ToastUtil {

    public static void show(Context context, String msg) {
        ToastSingUtil.showToast(context, msg);
    }
}
