package com.bytedance.read.base.impression;

import android.app.Application;

/**
 * Starts the shared impression tracker, whose recommend info store events read from.
 */
public class ImpressionInitializer {

    public void init(Application application) {
        ImpressionManager.getInstance().initialize();
    }
}
