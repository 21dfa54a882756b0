package com.bytedance.read.base.utils;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs work on the main thread or on a background pool.
 */
public class ThreadUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected ThreadUtils() {
    }

    /** Posts to the main thread. */
    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    public static void postInForeground(Runnable runnable) {
        MAIN.post(runnable);
    }

    public static void runDelayed(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }

    public static void runInBackground(Runnable runnable) {
        Schedulers.io().scheduleDirect(runnable);
    }

    public static void runOnBackground(Runnable runnable) {
        runInBackground(runnable);
    }

    public static void execute(Runnable runnable) {
        runInBackground(runnable);
    }

    /** Runs the action in the background; its error goes to the log. */
    public static void execute(final Action action) {
        runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    action.run();
                } catch (Exception e) {
                    Logger.error("background action failed: %s", e);
                }
            }
        });
    }
}
