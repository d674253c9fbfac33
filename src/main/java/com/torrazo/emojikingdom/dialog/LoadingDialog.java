/*
 * Keeps one app-wide loading spinner, reached through a lazily created singleton. Each show call
 * first dismisses any spinner of its own still on screen, then builds a new dialog for the given
 * context, so at most one of its dialogs shows at a time. dismiss hides it and drops the
 * reference. Exceptions while building or showing are swallowed, so a failed show simply leaves no
 * spinner.
 */
package com.torrazo.emojikingdom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.torrazo.illusionface.R;

/**
 * 自定义加载框
 */
public class LoadingDialog {

    private Dialog dialog;

    private static LoadingDialog instance;
    public static LoadingDialog getInstance() {
        if (instance == null) {
            instance = new LoadingDialog();
        }
        return instance;
    }

    private LoadingDialog() {
    }

    /**
     * The context should be an Activity that is still alive, since the dialog window attaches to
     * it.
     */
    public void show(Context context) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = new Dialog(context, R.style.custom_dialog);
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.dialog_loading_anim);
            dialog.show();
        } catch (Exception ex) {

        }
    }

    /**
     * Works like show, but also registers onCancelListener, which runs when the user cancels the
     * spinner, for example with the back key, since setCancelable(true) allows that.
     */
    public void showWithCancelListener(Context context, DialogInterface.OnCancelListener onCancelListener) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = new Dialog(context, R.style.custom_dialog);
            dialog.setCancelable(true);
            dialog.setOnCancelListener(onCancelListener);
            dialog.setContentView(R.layout.dialog_loading_anim);
            dialog.show();
        } catch (Exception ex) {

        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Lets go of the dialog and so of its activity.
        dialog = null;
    }

}
