package com.bytedance.read.base.core;

import android.app.Application;

import com.ss.android.common.applog.AppLog;

/**
 * Starts the event log (AppLog), which events and common request params go through.
 */
public class CoreInitializer {

    public void init(Application application) {
        AppLog.getInstance(application);
    }
}
