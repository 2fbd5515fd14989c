/*
 * Reacts to system broadcasts by pausing any running recording and hiding the floating window, all
 * through the FloatWindowControllor singleton. On a close-system-dialogs broadcast it reads the
 * reason extra and treats the home key and the recent-apps key alike: if the service runs and is
 * recording, it pauses and then hides the window, otherwise it only hides it. Screen on and off
 * are only logged. A vendor app-change action repeats the pause-and-hide path, but hides an idle
 * window only when it is not already hidden.
 */
package com.calverel.xiangpai.opengl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.calverel.xiangpai.service.FloatWindowControllor;
import com.lidroid.xutils.util.LogUtils;

public class HomeReceiver extends BroadcastReceiver {
    /**
     * Extra key and values the platform puts on close-system-dialogs broadcasts to say why the
     * dialogs closed.
     */
    final String SYSTEM_DIALOG_REASON_KEY = "reason";
    final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
    final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
    /**
     * Plain action strings compared with equals; the two screen ones match the platform's own
     * Intent action values.
     */
    String SCREEN_ON = "android.intent.action.SCREEN_ON";
    String SCREEN_OFF = "android.intent.action.SCREEN_OFF";
    String OPPO = "android.intent.action.OPPO_ROM_APP_CHANGE";
    private boolean mActionTag;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.e("HomeReceiver", "action--->" + action);
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
            String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
            // With no reason extra the broadcast is ignored; neither key path runs.
            if (reason != null) {
                if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                    // home键处理点击事件
                    LogUtils.e("home --->");
                    // Only a running service that is recording gets paused; both window-size
                    // branches then pause and hide in the same order.
                    if (FloatWindowControllor.getInstance().isServiceRuning() && FloatWindowControllor.getInstance()
                            .isRecord()) {
                        if (FloatWindowControllor.getInstance().isSmallWindow()) {
                            FloatWindowControllor.getInstance().pauseRecord();//暂停
                            FloatWindowControllor.getInstance().goneWindow();
                        } else {
                            FloatWindowControllor.getInstance().pauseRecord();//暂停
                            FloatWindowControllor.getInstance().goneWindow();
                        }
                    } else {
                        // With no active recording the window is hidden whatever its current
                        // state.
                        FloatWindowControllor.getInstance().goneWindow();
                    }
                } else if (reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) {
                    // 长按Home键 或者 activity切换键
                    LogUtils.e("多任务 --->");
                    // Same decision as the home key: a recording is paused and hidden, otherwise
                    // the window is only hidden.
                    if (FloatWindowControllor.getInstance().isServiceRuning() && FloatWindowControllor.getInstance()
                            .isRecord()) {
                        if (FloatWindowControllor.getInstance().isSmallWindow()) {
                            FloatWindowControllor.getInstance().pauseRecord();//暂停
                            FloatWindowControllor.getInstance().goneWindow();
                        } else {
                            FloatWindowControllor.getInstance().pauseRecord();//暂停
                            FloatWindowControllor.getInstance().goneWindow();
                        }
                    } else {
                        FloatWindowControllor.getInstance().goneWindow();
                    }
                }
            }
        } else if (SCREEN_OFF.equals(action)) {
            // 锁屏
            LogUtils.e("息屏");
        } else if (SCREEN_ON.equals(action)) {
            // 亮屏
            LogUtils.e("亮屏");
        } else if (action.equals(OPPO)) {
            // A null action reaches this check and throws here, since equals is called on action
            // itself, unlike the earlier checks.
            if (FloatWindowControllor.getInstance().isServiceRuning() && FloatWindowControllor.getInstance()
                    .isRecord()) {//是录制
                if (FloatWindowControllor.getInstance().isSmallWindow()) {//显示的浮窗
                    FloatWindowControllor.getInstance().pauseRecord();//暂停
                    FloatWindowControllor.getInstance().goneWindow();
                } else {
                    FloatWindowControllor.getInstance().pauseRecord();//暂停
                    FloatWindowControllor.getInstance().goneWindow();
                }
            } else if (!FloatWindowControllor.getInstance().isWindowHidden()) { //隐藏的浮窗
                FloatWindowControllor.getInstance().goneWindow();
            }
            Log.e("HomeReceiver", "tag--->" + mActionTag);

        }
    }
}
