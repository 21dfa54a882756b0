/*
 * Implements both attach callbacks as no-ops, so subclasses override only the one they need.
 */
package com.bytedance.read.base.view;

import android.view.View;

/** View.OnAttachStateChangeListener with empty bodies. */
public class SimpleAttachStateChangeListener implements View.OnAttachStateChangeListener {

    @Override
    public void onViewAttachedToWindow(View v) {
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
    }
}
