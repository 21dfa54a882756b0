package com.bytedance.read.widget;

import android.content.Context;

import com.bytedance.ttwebview.BaseWebView;

/**
 * Pooled web view that a page can ask to close (the hybrid bridge's close method); the page's
 * host decides what closing means through its listener.
 */
public class CloseableWebView extends BaseWebView {

    private OnCloseEventListener onCloseEventListener;

    public CloseableWebView(Context context) {
        super(context);
    }

    public void setOnCloseEventListener(OnCloseEventListener listener) {
        this.onCloseEventListener = listener;
    }

    /** Tells the listener, if any, that the page asked to close. */
    public void close() {
        if (onCloseEventListener != null) {
            onCloseEventListener.onCloseEvent();
        }
    }

    /** Hosts override either method; onCloseEvent hands on to onClose by default. */
    public interface OnCloseEventListener {

        default void onCloseEvent() {
            onClose();
        }

        default void onClose() {
        }
    }
}
