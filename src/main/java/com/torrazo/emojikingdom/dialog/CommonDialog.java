/*
 * A full-screen confirm dialog that shows a message with an OK and a cancel button and reports
 * which one was tapped to a ButtonListener. The constructor inflates the layout and wires both
 * buttons, so the text setters work at any time after construction. A tap closes the dialog first
 * and only then calls the listener.
 */
package com.torrazo.emojikingdom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torrazo.illusionface.R;

public class CommonDialog extends Dialog implements View.OnClickListener {

    private TextView okView;
    private TextView cancelView;
    private TextView contentView;
    private ButtonListener listener;

    /**
     * The listener is stored as given and called on every tap without a null check, so callers
     * must pass a non-null one.
     */
    public CommonDialog(Context context, ButtonListener listener) {
        super(context,R.style.Theme_Light_FullScreenDialogAct);
        setContentView(R.layout.dialog_common);
        this.listener = listener;
        okView = findViewById(R.id.tv_ok);
        cancelView = findViewById(R.id.tv_cancle);
        contentView = findViewById(R.id.tv_content);
        okView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    public void setOkText(String string) {
        okView.setText(string);
    }

    public void setCancelText(String string) {
        cancelView.setText(string);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ok:
                dismiss();
                // Because dismiss() runs before onOk, the listener may open another dialog without
                // this one still on screen.
                listener.onOk();
                break;
            case R.id.tv_cancle:
                dismiss();
                listener.onCancel();
                break;
        }
    }

    public interface ButtonListener {
        void onOk();

        void onCancel();
    }
}
