/*
 * Dialog in the shared card style whose only adjustable content is the message text. Outside
 * touches do not close it, and the message view hides when the text is empty.
 */
package com.bytedance.read.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bytedance.read.R;

/**
 * Small dialog with a spinner and a message, shown while work runs.
 */
public class LoadingDialog extends Dialog {

    private final TextView messageView;

    public LoadingDialog(Context context) {
        super(context, R.style.CommonDialog);
        setContentView(R.layout.widget_loading_dialog);
        messageView = findViewById(R.id.loading_dialog_message);
        // The back key still follows Dialog's default cancelable setting.
        setCanceledOnTouchOutside(false);
    }

    public void setMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }
}
