/*
 * Dialog with a fixed card layout whose content frame holds one caller view. The constructor finds
 * the title, content, confirm and close views and wires confirm and close to dismiss the dialog
 * and then call the listener. The listener is read at click time, so setListener may come before
 * or after show, and with no listener a button only closes the dialog. The setters hide views with
 * GONE, so hidden parts take no room in the card.
 */
package com.bytedance.read.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.read.R;

/**
 * Card dialog holding a caller's view, with an optional title, confirm button and close button.
 * Confirm, close and (when enabled) a click on the content each close the dialog and tell the
 * listener.
 */
public class CommonDialog extends Dialog {

    private final TextView titleView;
    private final FrameLayout contentLayout;
    private final TextView confirmButton;
    private final View closeButton;
    /**
     * Null until set, and every handler checks it, so a click before setListener still dismisses
     * but reports nothing.
     */
    private CommonDialogListener listener;

    public CommonDialog(Context context) {
        super(context, R.style.CommonDialog);
        setContentView(R.layout.widget_common_dialog);
        titleView = findViewById(R.id.common_dialog_title);
        contentLayout = findViewById(R.id.common_dialog_content);
        confirmButton = findViewById(R.id.common_dialog_confirm);
        closeButton = findViewById(R.id.common_dialog_close);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss runs before the callback, so a listener that opens another dialog does
                // so after this one has been told to close.
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        // A null or empty title hides the view, so the card has no blank header line.
        titleView.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
    }

    public void setButtonVisible(boolean visible) {
        confirmButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setShowConfirm(boolean show) {
        setButtonVisible(show);
    }

    public void setButtonText(String text) {
        confirmButton.setText(text);
    }

    public void setConfirmText(String text) {
        setButtonText(text);
    }

    public void setCloseVisible(boolean visible) {
        closeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Clears the frame first, so each call replaces the previous view, and null leaves the content
     * empty. The new view fills the width and wraps its height.
     */
    public void setCustomView(View view) {
        contentLayout.removeAllViews();
        if (view != null) {
            contentLayout.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /** A clickable content closes the dialog and calls onContentClick. */
    public void setContentClickable(boolean clickable) {
        // Turning this off removes the listener and also clickability, because setting a click
        // listener makes the frame clickable.
        if (!clickable) {
            contentLayout.setOnClickListener(null);
            contentLayout.setClickable(false);
            return;
        }
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onContentClick();
                }
            }
        });
    }

    public void setListener(CommonDialogListener listener) {
        this.listener = listener;
    }

    public void setActionListener(ActionListener listener) {
        setListener(listener);
    }

    /** Callers override only the events they care about. */
    public interface CommonDialogListener {

        default void onConfirm() {
        }

        default void onCancel() {
        }

        default void onContentClick() {
        }
    }

    /** The same listener under the name some callers use. */
    public interface ActionListener extends CommonDialogListener {
    }
}
