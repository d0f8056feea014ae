/*
 * Shows text through one shared toast posted to the main handler, replacing its text each time, so
 * a new message updates the toast instead of stacking another.
 */
package com.vallaria.hotvideos.util;

import android.widget.Toast;

import com.vallaria.hotvideos.HotVideosApplication;

public class ToastUtils {
    private static Toast toast;

    public static void showToast(final String text) {
        HotVideosApplication.mainHandler.post(new Runnable() {
            public void run() {
                // The toast is created lazily on the main thread with the application context, on
                // the first posted message.
                if (ToastUtils.toast == null) {
                    ToastUtils.ensureToast();
                }
                ToastUtils.toast.setText(text);
                ToastUtils.toast.show();
            }
        });
    }

    private static void ensureToast() {
        if (toast == null) {
            toast = Toast.makeText(HotVideosApplication.instance, "", Toast.LENGTH_SHORT);
        }
    }

    public static void showToastResId(final int resId) {
        showToast(HotVideosApplication.instance.getString(resId));
    }
}
