/*
 * Collects title, message, button texts, listeners and flags through chained setters that each
 * return this; many setters are synonyms that forward to the core ones. create then builds a
 * ManagedDialog from the current values, so later setter calls do not change a dialog already
 * built. A tap on either button dismisses through dismissDialog, then calls that button's
 * View.OnClickListener, then the ClickListener's onConfirm or onCancel.
 */
package com.bytedance.read.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bytedance.read.R;
import com.bytedance.read.widget.dialog.ManagedDialog;

/**
 * Builder of a queued (ManagedDialog) dialog with a title, a message and up to two buttons. Either
 * button closes the dialog, then calls its own click listener and the ClickListener. The cancel
 * button shows only when it has a text.
 */
public class ConfirmDialog {

    /**
     * Resolves every resource-id setter and is passed to the ManagedDialog as its context.
     */
    private final Context context;
    private CharSequence title;
    private CharSequence message;
    private CharSequence positiveText;
    private CharSequence negativeText;
    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;
    private ClickListener clickListener;
    /**
     * True by default, but the cancel button still stays hidden without a negative text.
     */
    private boolean showCancel = true;
    /**
     * Both are true by default, and canceledOnTouchOutside takes effect only while cancelable is
     * true.
     */
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = true;
    private boolean darkMode;

    public ConfirmDialog(Context context) {
        this.context = context;
    }

    public ConfirmDialog setTitle(int titleRes) {
        return setTitle(context.getString(titleRes));
    }

    public ConfirmDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public ConfirmDialog setTitleText(String title) {
        return setTitle(title);
    }

    public ConfirmDialog setMessage(int messageRes) {
        return setMessage(context.getString(messageRes));
    }

    public ConfirmDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public ConfirmDialog setMessageText(String message) {
        return setMessage(message);
    }

    public ConfirmDialog setContentText(String message) {
        return setMessage(message);
    }

    public ConfirmDialog setPositiveButton(String text, View.OnClickListener listener) {
        this.positiveText = text;
        this.positiveListener = listener;
        return this;
    }

    public ConfirmDialog setPositiveButton(int textRes, View.OnClickListener listener) {
        return setPositiveButton(context.getString(textRes), listener);
    }

    /**
     * Sets only the text and keeps any listener set earlier, unlike the two-argument form, which
     * replaces the listener.
     */
    public ConfirmDialog setPositiveButton(int textRes) {
        return setPositiveText(context.getString(textRes));
    }

    public ConfirmDialog setPositiveText(int textRes) {
        return setPositiveText(context.getString(textRes));
    }

    public ConfirmDialog setPositiveText(String text) {
        this.positiveText = text;
        return this;
    }

    public ConfirmDialog setConfirmText(String text) {
        return setPositiveText(text);
    }

    public ConfirmDialog setConfirmText(int textRes, View.OnClickListener listener) {
        return setPositiveButton(textRes, listener);
    }

    public ConfirmDialog setConfirmButton(String text, View.OnClickListener listener) {
        return setPositiveButton(text, listener);
    }

    public ConfirmDialog setConfirmButton(int textRes, View.OnClickListener listener) {
        return setPositiveButton(textRes, listener);
    }

    public ConfirmDialog setNegativeButton(String text, View.OnClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
        return this;
    }

    public ConfirmDialog setNegativeButton(int textRes) {
        return setNegativeText(context.getString(textRes));
    }

    public ConfirmDialog setNegativeText(int textRes) {
        return setNegativeText(context.getString(textRes));
    }

    public ConfirmDialog setNegativeText(int textRes, View.OnClickListener listener) {
        return setNegativeButton(context.getString(textRes), listener);
    }

    /**
     * Keeps any earlier negative listener; a null or empty text hides the button.
     */
    public ConfirmDialog setNegativeText(String text) {
        this.negativeText = text;
        return this;
    }

    public ConfirmDialog setCancelButton(String text, View.OnClickListener listener) {
        return setNegativeButton(text, listener);
    }

    public ConfirmDialog setShowCancel(boolean showCancel) {
        this.showCancel = showCancel;
        return this;
    }

    /** Whether the back key closes the dialog. */
    public ConfirmDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public ConfirmDialog setBackCancelable(boolean cancelable) {
        return setCancelable(cancelable);
    }

    public ConfirmDialog setCanceledOnTouchOutside(boolean cancel) {
        this.canceledOnTouchOutside = cancel;
        return this;
    }

    public ConfirmDialog setTouchOutsideCancelable(boolean cancel) {
        return setCanceledOnTouchOutside(cancel);
    }

    /** Both the back key and a touch outside close a dismissible dialog. */
    public ConfirmDialog setDismissible(boolean dismissible) {
        // Sets both flags to the same value; false keeps the dialog open on the back key and on
        // outside touches.
        return setCancelable(dismissible).setCanceledOnTouchOutside(dismissible);
    }

    public ConfirmDialog setDarkMode(boolean darkMode) {
        this.darkMode = darkMode;
        return this;
    }

    public ConfirmDialog setNightMode(boolean nightMode) {
        return setDarkMode(nightMode);
    }

    public ConfirmDialog setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public ConfirmDialog setCallback(ClickListener callback) {
        return setClickListener(callback);
    }

    /**
     * Copies the fields at this moment into a new dialog, so calling create twice gives two
     * separate dialogs.
     */
    public Dialog create() {
        final ManagedDialog dialog = new ManagedDialog(context, R.style.CommonDialog);
        dialog.setContentView(R.layout.widget_confirm_dialog);
        dialog.setCancelable(cancelable);
        // Outside touches close the dialog only when the back key may as well: cancelable false
        // with canceledOnTouchOutside true gives false.
        dialog.setCanceledOnTouchOutside(cancelable && canceledOnTouchOutside);

        View root = dialog.findViewById(R.id.confirm_dialog_root);
        TextView titleView = dialog.findViewById(R.id.confirm_dialog_title);
        TextView messageView = dialog.findViewById(R.id.confirm_dialog_message);
        TextView positiveView = dialog.findViewById(R.id.confirm_dialog_positive);
        TextView negativeView = dialog.findViewById(R.id.confirm_dialog_negative);

        // Dark mode switches both the card background and the colour of the title and message;
        // button colours are left to the layout.
        root.setBackgroundResource(darkMode ? R.drawable.widget_dialog_bg_dark : R.drawable.widget_dialog_bg);
        int textColor = context.getResources().getColor(darkMode ? R.color.widget_text_dark_mode : R.color.color_303030);
        titleView.setTextColor(textColor);
        messageView.setTextColor(textColor);

        titleView.setText(title);
        // A null or empty title or message is hidden rather than shown blank.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);

        // With no positive text the default confirm string is shown, and this method never changes
        // the confirm button's visibility.
        positiveView.setText(TextUtils.isEmpty(positiveText) ? context.getString(R.string.widget_dialog_confirm) : positiveText);
        positiveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses through ManagedDialog's dismissDialog before the callbacks; when both
                // callbacks are set, both run, the button listener first.
                dialog.dismissDialog();
                if (positiveListener != null) {
                    positiveListener.onClick(v);
                }
                if (clickListener != null) {
                    clickListener.onConfirm();
                }
            }
        });

        // The button needs both showCancel and a non-empty text, and it gets its click listener
        // even while hidden.
        boolean hasNegative = showCancel && !TextUtils.isEmpty(negativeText);
        negativeView.setVisibility(hasNegative ? View.VISIBLE : View.GONE);
        negativeView.setText(negativeText);
        negativeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
                if (negativeListener != null) {
                    negativeListener.onClick(v);
                }
                if (clickListener != null) {
                    clickListener.onCancel();
                }
            }
        });
        return dialog;
    }

    /** Builds the dialog and shows it (through the dialog queue). */
    public Dialog show() {
        Dialog dialog = create();
        dialog.show();
        return dialog;
    }

    /**
     * Discards the built dialog, so callers of this form cannot dismiss it directly.
     */
    public void showDialog() {
        show();
    }

    /**
     * Both methods are abstract, so implementers must handle both confirm and cancel, unlike
     * CommonDialog's listener, whose methods have defaults.
     */
    public interface ClickListener {

        void onConfirm();

        void onCancel();
    }

    /** The same listener under the name some callers implement. */
    public interface Callback extends ClickListener {
    }
}
