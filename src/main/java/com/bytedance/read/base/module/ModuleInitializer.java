package com.bytedance.read.base.module;

import android.app.Application;

import com.bytedance.read.msg.MessageCenter;

/**
 * Starts the app's modules that run for the whole process: the message sync.
 */
public class ModuleInitializer {

    public void init(Application application) {
        MessageCenter.getInstance().init();
    }
}
