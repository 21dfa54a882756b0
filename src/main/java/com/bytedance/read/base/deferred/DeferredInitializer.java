package com.bytedance.read.base.deferred;

import android.app.Application;

import com.bytedance.news.common.settings.SettingsManager;

import io.reactivex.schedulers.Schedulers;

/**
 * Work that can wait for the first screen: fetching the server settings in the background.
 */
public class DeferredInitializer {

    public void init(final Application application) {
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                SettingsManager.fetchOnce(application);
            }
        });
    }
}
