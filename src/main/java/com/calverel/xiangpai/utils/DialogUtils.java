/*
 * Shows and closes the app's dialogs from static helpers: a progress dialog, a custom loading
 * dialog, three small loading windows built on AlertDialog, two confirm/cancel message dialogs, a
 * confirm/cancel dialog that wraps a caller's view, and a location prompt for web pages. Each kind
 * keeps its latest instance in a static field. The loading-style show calls first dismiss that
 * kind's visible dialog, and each close call dismisses whatever its field holds. Every show and
 * close call except askGeolocation sits in a try block that drops any exception, so a failure
 * gives the caller no dialog and no error.
 */
package com.calverel.xiangpai.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.widget.TextView;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.View.LoadingDialog;

/**
 * 创建自定义样式的dialog
 *
 */
public class DialogUtils {
    /**
     * One slot per dialog kind, each holding the most recent dialog created by its show method.
     * The matching close method acts on whatever the slot holds, and a slot stays non-null after
     * its dialog is dismissed.
     */
    public static ProgressDialog dialog;
    public static LoadingDialog loadingDialog;
    public static AlertDialog small_loadingDialog;
    public static AlertDialog save_loadingDialog;
    public static AlertDialog upload_loadingDialog;
    /**
     * Shared by showMessageDialog and showMessageDialog2. Neither method dismisses the previous
     * dialog before replacing it, so closeMessageDialog and the cancel buttons reach only the
     * newest one.
     */
    public static Dialog dialogMessage;
    public static Dialog dialogView;


    // 提示消息的点击回调
    public interface dialogMessageClick {
        /**
         * Called when the user taps the button labelled 确定; in showMessageDialog2 the second
         * listener also receives the 取消 button.
         */
        void sure();
    }


    /**
     * 显示等待的Dialog
     *
     * @param context
     * @param msg     标题
     */
    public static void showProgressDialog(Context context, String msg) {
        try {
            // Dismiss a previous progress dialog that is still visible before the slot is
            // overwritten; otherwise it would stay on screen with no reference left for
            // closeProgressDialog to reach.
            if (dialog != null)
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            dialog = new ProgressDialog(context, R.style.MyDialog);
            // Touches outside do not close it, but cancelable keeps its default, so the back key
            // still can.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setIcon(R.drawable.ic_launcher144);
            dialog.setMessage(msg);
            dialog.show();
        } catch (Exception e) {
            // Any failure, for example while showing, is dropped; the slot may already hold the
            // new dialog even though it never appeared.
            ;
        }
    }


    /**
     * 显示加载的Dialog
     *
     * @param context
     * @param msg     标题
     */
    public static void showLoadingDialog(Context context, String msg) {
        try {
            if (loadingDialog != null)
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            loadingDialog = new LoadingDialog(context, R.layout.view_tips_loading, msg);
            // Neither the back key nor an outside touch dismisses it, so callers need
            // closeLoadingDialog to remove it.
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();

        } catch (Exception e) {
            ;
        }
    }


    /**
     * 显示小的加载Dialog
     *
     * @param context
     * @param msg     标题
     */
    public static void showSmallLoadingDialog(Context context, String msg) {
        try {
            if (small_loadingDialog != null)
                if (small_loadingDialog.isShowing()) {
                    small_loadingDialog.dismiss();
                }
            small_loadingDialog = new AlertDialog.Builder(context, R.style.LoadingDialog).create();
            // AlertDialog installs its own layout when it is first shown, so the custom layout is
            // set on the window only after show(); set earlier, it would be replaced.
            small_loadingDialog.show();
            // Clearing FLAG_NOT_FOCUSABLE lets the dialog window take input focus.
            small_loadingDialog.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            Window window = small_loadingDialog.getWindow();
            window.setGravity(Gravity.CENTER);
            window.setContentView(R.layout.view_samall_loading);
            // The message view is looked up in the layout just set; if the layout lacks
            // tips_loading_msg, txt is null and the exception is swallowed below, leaving an empty
            // loading window on screen.
            TextView txt = (TextView) window.findViewById(R.id.tips_loading_msg);
            txt.setText(msg);

            small_loadingDialog.setCanceledOnTouchOutside(false);
            // The back key dismisses it; outside touches do not.
            small_loadingDialog.setCancelable(true);
        } catch (Exception e) {
            ;
        }
    }

    /**
     * 保存加载中dialog
     *
     * @param context
     * @param msg
     */
    public static void showSaveLoadingDialog(Context context, String msg) {
        try {
            if (save_loadingDialog != null)
                if (save_loadingDialog.isShowing()) {
                    save_loadingDialog.dismiss();
                }
            // Built but not shown yet, because the window type below must be set before show()
            // adds the window.
            save_loadingDialog = new AlertDialog.Builder(context, R.style.LoadingDialog).create();
            save_loadingDialog.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            save_loadingDialog.getWindow().setGravity(Gravity.CENTER);
            // Inflated with no parent and attached after show(), for the same reason the small
            // loading dialog sets its layout late.
            View view = LayoutInflater.from(context).inflate(R.layout.view_samall_loading, null);
            TextView txt = view.findViewById(R.id.tips_loading_msg);
            txt.setText(msg);
            save_loadingDialog.setCanceledOnTouchOutside(false);
            save_loadingDialog.setCancelable(true);
            // Window type is chosen by API level: TYPE_APPLICATION_OVERLAY from Android 8.0,
            // TYPE_PHONE on 7.x, TYPE_TOAST below that. From 8.0 the overlay type needs the
            // draw-over-other-apps permission; without it show() throws and the catch hides the
            // error.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                save_loadingDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                save_loadingDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);
            } else {
                save_loadingDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
            }
            save_loadingDialog.show();
            save_loadingDialog.setContentView(view);
        } catch (Exception e) {
            ;
        }
    }

    /**
     * 显示上传信息dialog
     *
     * @param context
     * @param msg     标题
     */
    public static void showUpLoadProgressDialog(Context context, String msg) {
        try {
            if (upload_loadingDialog != null)
                if (upload_loadingDialog.isShowing()) {
                    upload_loadingDialog.dismiss();
                }
            // Same steps as showSmallLoadingDialog, using the upload layout.
            upload_loadingDialog = new AlertDialog.Builder(context, R.style.LoadingDialog).create();

            upload_loadingDialog.show();
            upload_loadingDialog.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            Window window = upload_loadingDialog.getWindow();
            window.setGravity(Gravity.CENTER);
            window.setContentView(R.layout.view_upload_loading);
            TextView txt = (TextView) window.findViewById(R.id.tips_loading_msg);
            txt.setText(msg);

            upload_loadingDialog.setCanceledOnTouchOutside(false);
            upload_loadingDialog.setCancelable(true);
        } catch (Exception e) {
            ;
        }
    }

    /**
     * 显示消息提示dialog  可选择
     *
     * @param context  上下文
     * @param content  content
     * @param listener 点击事件
     */
    public static void showMessageDialog(Context context, String content, final dialogMessageClick listener) {
        try {
            // 确定 sits on the negative button and calls the listener; 取消 sits on the positive
            // button and only dismisses.
            dialogMessage = new AlertDialog.Builder(context)
                    .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // listener must be non-null. This runs at click time, outside the try,
                            // so an exception here is not swallowed.
                            listener.sure();
                        }
                    }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Dismisses the dialog that dialogMessage holds at click time, which
                            // is this one unless another message dialog has replaced it since.
                            dialogMessage.dismiss();
                        }
                    }).setMessage(content).create();
            dialogMessage.show();
        } catch (Exception e) {
            ;
        }
    }


    /**
     * 消息提示dialog 分别可选择2种消息
     *
     * @param context     上下文
     * @param content     content
     * @param listener    点击事件
     * @param listener2   点击事件
     */
    public static void showMessageDialog2(Context context, String content, final dialogMessageClick listener, final dialogMessageClick listener2) {
        try {
            // Same buttons as showMessageDialog, but 取消 also reports through listener2.
            dialogMessage = new AlertDialog.Builder(context)
                    .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            listener.sure();
                        }
                    }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogMessage.dismiss();
                            // listener2 must be non-null for the same reason as listener: the
                            // click runs outside the try.
                            listener2.sure();
                        }
                    }).setMessage(content).setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                        }
                    }).create();
            dialogMessage.show();
        } catch (Exception e) {
            ;
        }
    }

    /**
     * 显示View提示dialog   可选择
     *
     * @param context
     * @param view
     */
    public static void showViewDialog(Context context, View view, final dialogMessageClick listener) {
        try {
            // The view must not already have a parent; otherwise show() throws and the catch
            // swallows the error.
            dialogView = new AlertDialog.Builder(context).setView(view)
                    .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            listener.sure();
                        }
                    }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogView.dismiss();
                        }
                    }).create();
            dialogView.show();
        } catch (Exception e) {
            ;
        }
    }

    /**
     * 关闭等待的Dialog
     */
    public static void closeProgressDialog() {
        try {
            // The slot stays set after dismissing, so a later close does nothing because
            // isShowing() is false.
            if (dialog != null)
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
        } catch (Exception e) {
            ;
        }
    }

    /**
     * 关闭加载的Dialog
     */
    public static void closeLoadingDialog() {
        try {
            if (loadingDialog != null)
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
        } catch (Exception e) {
            ;
        }
    }

    /**
     * 关闭加载的Dialog
     */
    public static void closeSmallLoadingDialog() {
        try {
            if (small_loadingDialog != null)
                if (small_loadingDialog.isShowing()) {
                    small_loadingDialog.dismiss();
                }
        } catch (Exception e) {
            ;
        }
    }

    /**
     * Dismisses the overlay save dialog. Calling it when none was shown, or after it is hidden,
     * does nothing.
     */
    public static void closeSaveLoadingDialog() {
        try {
            if (save_loadingDialog != null)
                if (save_loadingDialog.isShowing()) {
                    save_loadingDialog.dismiss();
                }
        } catch (Exception e) {
            ;
        }
    }


    /**
     * 关闭上传的Dialog
     */
    public static void closeUploadDialog() {
        try {
            if (upload_loadingDialog != null)
                if (upload_loadingDialog.isShowing()) {
                    upload_loadingDialog.dismiss();
                }
        } catch (Exception e) {
            ;
        }
    }

    /**
     * 关闭消息提示dialog
     */
    public static void closeMessageDialog() {
        try {
            if (dialogMessage != null) {
                if (dialogMessage.isShowing()) {
                    dialogMessage.dismiss();
                }
            }
        } catch (Exception e) {
            ;
        }
    }

    /**
     * 关闭显示View提示dialog
     */
    public static void closeViewDialog() {
        try {
            if (dialogView != null) {
                if (dialogView.isShowing()) {
                    dialogView.dismiss();
                }
            }
        } catch (Exception e) {
            ;
        }
    }

    /**
     * Asks the user whether the page at origin may have the location; the answer is not retained
     * (false), so the page is asked again on each request.
     */
    public static void askGeolocation(Context context, final String origin, final GeolocationPermissions.Callback callback) {
        // Unlike the other show methods, this is not inside a try, so a failure to show reaches
        // the caller. setCancelable(false) stops the back key from closing the prompt without an
        // answer.
        new AlertDialog.Builder(context)
                .setTitle("是否允许获取位置信息")
                .setMessage(origin)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Grants this origin access for the current request only.
                        callback.invoke(origin, true, false);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, false, false);
                    }
                })
                .show();
    }
}
