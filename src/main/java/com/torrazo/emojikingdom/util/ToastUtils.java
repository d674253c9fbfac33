/*
 * Every method ends in one short toast; the resource id versions look the text up first, and the
 * showToast names just forward to show.
 */
package com.torrazo.emojikingdom.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts from a text or a string resource id.
 */
public class ToastUtils {

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int resId) {
        show(context, context.getString(resId));
    }

    public static void showToast(Context context, String text) {
        show(context, text);
    }

    public static void showToast(Context context, int resId) {
        show(context, resId);
    }
}
