/*
 * Shows toasts and one-button dialogs for a given activity, posting the work with runOnUiThread so
 * callers on any thread may use it.
 */
package com.s.core.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

/**
 * Toasts and dialogs, shown on the UI thread whatever thread asks.
 */
public final class UiUtil {
    public static void showToast(final Activity activity, final String text) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showDialog(final Activity activity, final String text, final DialogInterface.OnClickListener onClose) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Not cancelable, so back or an outside tap leave it open and the button with
                // onClose is the only way out; with a null onClose the button just dismisses.
                new AlertDialog.Builder(activity).setMessage(text).setCancelable(false)
                        .setPositiveButton("确定", onClose).show();
            }
        });
    }
}
