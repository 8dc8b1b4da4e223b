/*
 * Shows short toasts and OK-only alerts to the player, always posted to the UI thread of
 * GameBase.MAIN_ACTIVITY; both need that activity to exist already.
 */
package com.jalbefen.base;

import android.app.AlertDialog;
import android.util.Log;
import android.widget.Toast;

/**
 * Messages to the player, shown on the UI thread of the main activity whatever thread asks.
 */
public class GameUtils {
    public static void showMsg(final String text) {
        // The text is logged under the bridge's tag on the caller's thread before the toast is
        // queued.
        Log.d(AccountPlatform.TAG, text);
        GameBase.MAIN_ACTIVITY.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(GameBase.MAIN_ACTIVITY, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showAlert(final String text) {
        GameBase.MAIN_ACTIVITY.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null listener means the button only closes the dialog.
                new AlertDialog.Builder(GameBase.MAIN_ACTIVITY).setMessage(text).setPositiveButton("确定", null).show();
            }
        });
    }
}
