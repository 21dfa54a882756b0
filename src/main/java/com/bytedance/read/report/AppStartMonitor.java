/*
 * Measures startup and page timings with SystemClock.elapsedRealtime and hands each duration to
 * monitor e.a. init records a start time once and registers lifecycle callbacks that pass
 * "appToFirstShow" when the first activity resumes. reportAppOnCreated then passes "appOnCreated"
 * measured from that same start, so it reports nothing unless init ran first. Two PageTimer
 * instances keep per-id start times for loading and refreshing, and the start and finish methods
 * pair up by id.
 */
package com.bytedance.read.report;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;

import java.util.HashMap;

public class AppStartMonitor {

    /**
     * Interface fields are implicitly static final, so the instance is created when getInstance
     * first reads it.
     */
    private interface SingletonHolder {
        AppStartMonitor instance = new AppStartMonitor();
    }

    public static AppStartMonitor getInstance() {
        return SingletonHolder.instance;
    }

    private boolean initialized = false;
    /**
     * Stays -1 until init runs and returns to -1 after reportAppOnCreated uses it, so that report
     * fires at most once per start.
     */
    private long appStartTime = -1;
    private final PageTimer loadingTracker = new PageTimer("loadingPage");
    private final PageTimer refreshingTracker = new PageTimer("refreshingPage");

    /**
     * Matches markStart and markEnd calls by id. A second markStart for the same id replaces the
     * earlier time, and markEnd without a pending start reports nothing. Example: a start at 1000
     * ms and an end at 1350 ms pass 350 with pageName and the id.
     */
    private class PageTimer {
        private final String pageName;
        private final HashMap<String, Long> startTimes = new HashMap<>();

        public PageTimer(String pageName) {
            this.pageName = pageName;
        }

        public void markStart(String id) {
            startTimes.put(id, SystemClock.elapsedRealtime());
        }

        public void markEnd(String id) {
            // Removing the entry means a repeated markEnd for the same id is ignored.
            Long startTime = startTimes.remove(id);
            if (startTime == null) {
                return;
            }
            com.bytedance.framwork.core.monitor.e.a(pageName, SystemClock.elapsedRealtime() - startTime, id);
        }
    }

    public synchronized void init(final Application application) {
        // A second call, or a false e.a result, leaves the monitor with no start time and no
        // callbacks.
        if (initialized || !com.ss.android.common.util.e.a(application)) {
            return;
        }
        initialized = true;
        appStartTime = SystemClock.elapsedRealtime();
        // Copied into a final local because reportAppOnCreated resets appStartTime to -1 while the
        // callback still needs the original value.
        final long startTime = appStartTime;

        application.registerActivityLifecycleCallbacks(
                new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle bundle) {

                    }

                    @Override
                    public void onActivityStarted(Activity activity) {

                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                        com.bytedance.framwork.core.monitor.e.a("appToFirstShow", SystemClock.elapsedRealtime() - startTime);
                        // Unregistering here limits the measurement to the first activity resumed
                        // after init.
                        application.unregisterActivityLifecycleCallbacks(this);
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {

                    }

                    @Override
                    public void onActivityStopped(Activity activity) {

                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {

                    }
                });
    }

    public void reportAppOnCreated() {
        if (appStartTime < 0) {
            return;
        }
        com.bytedance.framwork.core.monitor.e.a("appOnCreated", SystemClock.elapsedRealtime() - appStartTime);
        appStartTime = -1;
    }

    public void startLoading(String id) {
        loadingTracker.markStart(id);
    }

    public void finishLoading(String id) {
        loadingTracker.markEnd(id);
    }

    public void startRefreshing(String id) {
        refreshingTracker.markStart(id);
    }

    public void finishRefreshing(String id) {
        refreshingTracker.markEnd(id);
    }
}
