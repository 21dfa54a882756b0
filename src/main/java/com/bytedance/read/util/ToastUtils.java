/*
 * Shows short toasts through the application context from any thread: a call made off the main
 * thread posts itself to a main-looper handler and runs again there. Every overload ends in
 * show(String), which drops null or empty text before anything is posted.
 */
package com.bytedance.read.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.bytedance.read.app.AppGlobals;

/**
 * Short toasts over the application context, from any thread.
 */
public class ToastUtils {

    /**
     * Bound to the main looper once, at class load, so posts from any thread run on the UI thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void show(final String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(AppGlobals.getApplication(), text, Toast.LENGTH_SHORT).show();
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    show(text);
                }
            });
        }
    }

    public static void show(int textRes) {
        show(AppGlobals.getApplication().getString(textRes));
    }

    /** The same as show. */
    public static void showToast(String text) {
        show(text);
    }

    public static void showToast(int textRes) {
        show(textRes);
    }

    public static void showText(String text) {
        show(text);
    }
}
