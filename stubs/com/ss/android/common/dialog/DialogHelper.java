// Stand-in for the SDK's DialogHelper: a callback that may stop SDK dialogs from showing.
package com.ss.android.common.dialog;

public class DialogHelper {
    private static volatile Callback callback;

    public interface Callback {
        boolean shouldIntercept();
    }

    public static void setCallback(Callback cb) {
        callback = cb;
    }

    /** Whether an SDK dialog must not show now. */
    public static boolean shouldIntercept() {
        Callback cb = callback;
        return cb != null && cb.shouldIntercept();
    }
}
