package com.bytedance.read.base.component;

import android.app.Application;

import com.bytedance.read.update.IUpdateConfigImpl;
import com.ss.android.update.IUpdateConfig;
import com.ss.android.update.UpdateService;
import com.ss.android.update.UpdateServiceImpl;

/**
 * Registers the app's components in the service registry: the update service and the app's update
 * config, which UpdateManager and the update SDK look up.
 */
public class ComponentInitializer {

    public void init(Application application) {
        com.bytedance.frameworks.a.a.a.a(IUpdateConfig.class, new IUpdateConfigImpl());
        com.bytedance.frameworks.a.a.a.a(UpdateService.class, new UpdateServiceImpl());
    }
}
