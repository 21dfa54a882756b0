/*
 * Lazily creates one process-wide holder of three debug flags and loads them from the
 * "debug_properties" preferences once, when the instance is constructed. Later reads come from the
 * fields. Each setter updates its field and writes the same key back.
 */
package com.bytedance.read.pages.debug;

import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.bytedance.read.app.AppGlobals;
import com.bytedance.read.local.LocalCache;

public class DebugSettings {

    private static volatile DebugSettings instance;

    /**
     * Uses double-checked locking. The volatile field makes the fully constructed instance visible
     * to other threads, and the second null check inside the lock keeps two threads from both
     * constructing it.
     */
    public static DebugSettings getInstance() {
        if (instance == null) {
            synchronized (DebugSettings.class) {
                if (instance == null) {
                    instance = new DebugSettings();
                }
            }
        }

        return instance;
    }

    @NonNull
    private final SharedPreferences prefs;
    private Boolean testMode;
    private boolean freeAd;
    private boolean darkDialog;

    private DebugSettings() {
        this.prefs = LocalCache.getPreferences(AppGlobals.getApplication(), "debug_properties");
        // When no test_mode value is stored, the default comes from a call given the application.
        // getBoolean returns a primitive, so the boxed field never holds null when isTestMode
        // unboxes it.
        this.testMode = prefs.getBoolean("test_mode", com.bytedance.article.common.b.a.a(AppGlobals.getApplication()));
        this.freeAd = prefs.getBoolean("free_ad", false);
        this.darkDialog = prefs.getBoolean("dialog_dark", false);
    }

    public void setTestMode(boolean mode) {
        this.testMode = mode;
        // The field changes first, so reads see the new value at once. The apply call writes to
        // storage asynchronously.
        prefs.edit().putBoolean("test_mode", mode).apply();
    }

    public boolean isTestMode() {
        return testMode;
    }

    public boolean isFreeAd() {
        return freeAd;
    }

    public void setFreeAd(boolean free) {
        this.freeAd = free;
        prefs.edit().putBoolean("free_ad", free).apply();
    }

    public boolean isDarkDialog() {
        return darkDialog;
    }

    public void setDarkDialog(boolean dark) {
        this.darkDialog = dark;
        prefs.edit().putBoolean("dialog_dark", dark).apply();
    }


}
