/*
 * Animated dialog that remembers the view given as its content. It inflates a layout id itself, so
 * both setContentView forms record the view that getContentView returns.
 */
package com.bytedance.read.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.bytedance.read.widget.dialog.AnimatedDialog;

/**
 * Bottom sheet dialog around a caller's layout, which the caller reaches through getContentView.
 */
public class OptionsDialog extends AnimatedDialog {

    private View contentView;

    public OptionsDialog(Activity activity) {
        super(activity);
        setOwnerActivity(activity);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated without a parent, so the root layout params from the XML are not applied.
        setContentView(LayoutInflater.from(getContext()).inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        contentView = view;
        super.setContentView(view);
    }

    public View getContentView() {
        return contentView;
    }
}
