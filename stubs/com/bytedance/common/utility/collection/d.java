// Stand-in for the common utility WeakHandler (short name d): a main-looper Handler that holds
// its callback weakly.
package com.bytedance.common.utility.collection;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class d extends Handler {
    private final WeakReference<Handler.Callback> callback;

    public d(Handler.Callback callback) {
        super(Looper.getMainLooper());
        this.callback = new WeakReference<>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        Handler.Callback cb = callback.get();
        if (cb != null) cb.handleMessage(msg);
    }
}
