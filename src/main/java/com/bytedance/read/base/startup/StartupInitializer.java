package com.bytedance.read.base.startup;

import android.app.Application;

import com.bytedance.read.local.LocalCache;
import com.bytedance.read.local.db.DBManager;

/**
 * First step of the start: local storage (the cache and the Room databases), which later steps
 * read.
 */
public class StartupInitializer {

    public void init(Application application) {
        LocalCache.init(application);
        DBManager.init(application);
    }
}
