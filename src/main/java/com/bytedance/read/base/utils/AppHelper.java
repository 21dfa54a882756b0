/*
 * Holds one process-wide reference to the Application, set by init and read back by
 * getApplication.
 */
package com.bytedance.read.base.utils;

import android.app.Application;

/**
 * Holds the application once the start has run.
 */
public class AppHelper {

    private static final AppHelper INSTANCE = new AppHelper();

    private Application application;

    public static AppHelper getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
    }

    /**
     * Returns null until init has been called.
     */
    public Application getApplication() {
        return application;
    }
}
