/*
 * Decides app foreground and background from activity resume and pause, with a five second grace
 * period: a pause schedules enterBackgroundTask on the handler and any resume cancels it.
 * Switching between activities therefore reports no background when the next resume arrives within
 * the delay. Listeners hear only the transitions, once each, and init takes effect only for its
 * first application.
 */
package com.bytedance.read.app;

import android.app.Activity;
import android.app.Application;

import com.bytedance.read.base.lifecycle.SimpleActivityLifecycleCallbacks;
import com.bytedance.read.base.utils.Logger;

public class AppLifecycleMonitor {
    public static AppLifecycleMonitor getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private Application application;

    private final com.bytedance.common.utility.collection.d handler = new com.bytedance.common.utility.collection.d(null);
    private final com.bytedance.common.utility.collection.c<AppLifecycleListener> listeners = new com.bytedance.common.utility.collection.c<AppLifecycleListener>();

    /**
     * Example: a pause at 0 s schedules the task for 5 s; a resume at 2 s removes it and nothing
     * is reported, while with no resume listeners get onEnterBackground at 5 s.
     */
    private boolean inForeground = false;

    private final Runnable enterBackgroundTask = new Runnable() {
        @Override
        public void run() {
            if (inForeground) {
                inForeground = false;
                Logger.info(MONITOR_TAG, "onEnterBackground");
                for (AppLifecycleListener listener : listeners) {
                    if (listener != null) {
                        listener.onEnterBackground();
                    }
                }
            }
        }
    };

    public void init(Application application) {
        if (this.application != null) {
            return;
        }
        this.application = application;
        this.application.registerActivityLifecycleCallbacks(new SimpleActivityLifecycleCallbacks() {

            @Override
            public void onActivityResumed(Activity activity) {
                if (!inForeground) {
                    inForeground = true;
                    Logger.info(MONITOR_TAG, "onEnterForeground");
                    for (AppLifecycleListener listener : listeners) {
                        if (listener != null) {
                            listener.onEnterForeground();
                        }
                    }
                }
                // Runs on every resume, even when already in foreground, so any pending background
                // report is dropped.
                handler.removeCallbacks(enterBackgroundTask);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (inForeground) {
                    // Skipped once in background, so pauses after the report queue no further
                    // tasks.
                    handler.postDelayed(enterBackgroundTask, 5 * 1000L);
                }
            }
        });
    }

    public boolean isInForeground() {
        return inForeground;
    }

    public void addListener(AppLifecycleListener listener) {
        listeners.a(listener);
    }

    private static final String MONITOR_TAG = "AppLifecycleMonitor";

    private interface SingletonHolder {
        /**
         * Interface fields are static and final, so the instance is built when getInstance first
         * touches the holder.
         */
        AppLifecycleMonitor INSTANCE = new AppLifecycleMonitor();
    }

    private AppLifecycleMonitor() {
    }

    public interface AppLifecycleListener {
        void onEnterForeground();
        void onEnterBackground();
    }
}
