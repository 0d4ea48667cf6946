/*
 * Wraps an AlertDialog that is created and shown at construction, with its window content replaced
 * by a given layout resource. The width and height are set by dividing the display size by a
 * ratio, and a ratio of zero or less leaves that dimension unchanged. Views in the layout are
 * reached through this class's findViewById on the window, and dismiss and isShowing tolerate a
 * missing dialog.
 */
package com.chinamobile.myview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class DefaultAlertDialog {

    private Activity activity = null;
    private Window window = null;

    private AlertDialog dialog = null;

    /**
     * 构造
     * 
     * @param activity
     * @param resLayout 对话框界面id
     */
    public DefaultAlertDialog(Activity activity, int resLayout) {
        this.activity = activity;
        // Width becomes display width divided by 1.2, e.g. 1080 px gives 900; a ratio of 0 leaves
        // the height as is.
        creat(resLayout, 1.2, 0);
    }

    /**
     * 构造
     * 
     * @param activity
     * @param resLayout 对话框界面id
     * @param widthRatio 对话框宽度比例(window_wight/wightRatio)
     * @param heigthRatio 对话框高度比例(window_height/heigthRatio)
     */
    public DefaultAlertDialog(Activity activity, int resLayout, double widthRatio, double heigthRatio) {
        this.activity = activity;
        creat(resLayout, widthRatio, heigthRatio);
    }

    private void creat(int resLayout, double widthRatio, double heigthRatio) {
        if (dialog == null) {
            dialog = new AlertDialog.Builder(activity).create();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            });
            // Shown before setContentView, so the layout passed in replaces the AlertDialog's own
            // content instead of being overwritten when the dialog first sets up its view.
            dialog.show();
            window = dialog.getWindow();
            Display display = activity.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            if (widthRatio > 0) {
                // Integer truncation after division, e.g. height 1920 with ratio 1.5 gives 1280.
                params.width = (int) (display.getWidth() / widthRatio);
            }
            if (heigthRatio > 0) {
                params.height = (int) (display.getHeight() / heigthRatio);
            }
            window.setAttributes(params);
            window.setContentView(resLayout);
        } else {
            dialog.show();
        }
    }

    /**
     * 对话框控件获取方法
     * 
     * @param resId 控件id
     * @return
     */
    public View findViewById(int resId) {
        // Returns null when no window was obtained.
        return window == null ? null : window.findViewById(resId);
    }

    public void setCancelable(boolean isCancelable) {
        // Assumes the dialog exists, which holds after either constructor.
        dialog.setCancelable(isCancelable);
    }

    public boolean isShowing() {
        return dialog != null ? dialog.isShowing() : false;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
