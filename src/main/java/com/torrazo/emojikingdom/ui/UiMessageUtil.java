/*
 * Shows short-lived messages: an alert dialog with a single dismiss button, and toasts. Each toast
 * is logged first and replaces any toast this class is still showing.
 */
package com.torrazo.emojikingdom.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

public class UiMessageUtil {

    private static Dialog currentDialog;
    private static Toast currentToast;

    public static String openDocumentAction = "android.intent.action.OPEN_DOCUMENT";
    public static int kitKatApiLevel = Build.VERSION_CODES.KITKAT;

    public static final void showAlertDialog(Context context, String message, String title) {
        if (message == null)
            return;
        // Commas become line breaks, so "a,b" shows as two lines; a null message shows nothing.
        message = message.replace(",", "\n");
        Log.d("Util", message);
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setNegativeButton("知道了", null).create().show();
    }

    public static final void dismissDialog() {
        if (currentDialog != null) {
            currentDialog.dismiss();
            currentDialog = null;
        }
    }

    public static final void logAndShowToast(final Activity activity, final String message,
                                             String log) {
        // The level string picks the log priority: w for warn, e for error, and anything else,
        // including null, for debug.
        if ("w".equals(log)) {
            Log.w("sdkDemo", message);
        } else if ("e".equals(log)) {
            Log.e("sdkDemo", message);
        } else {
            Log.d("sdkDemo", message);
        }
        // The toast is posted to the UI thread, so callers may be on a background thread.
        // Cancelling the previous toast first stops rapid calls from queueing up behind each
        // other.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (currentToast != null) {
                    currentToast.cancel();
                    currentToast = null;
                }
                currentToast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
                currentToast.show();
            }
        });
    }

    public static final void showToast(final Activity activity, final String message) {
        logAndShowToast(activity, message, null);
    }

    private static String hexDigits = "0123456789ABCDEF";
}
