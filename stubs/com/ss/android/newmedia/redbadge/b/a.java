// Stand-in for the push SDK's launcher-badge settings: enabled, JSON config, user (device) id.
package com.ss.android.newmedia.redbadge.b;

import android.content.Context;

public class a {
    private static a instance;
    private boolean enabled;
    private String config;
    private String deviceId;

    public static synchronized a a(Context context) {
        if (instance == null) {
            instance = new a();
        }
        return instance;
    }

    public synchronized void a(boolean enable) {
        enabled = enable;
    }

    public synchronized void a(String jsonConfig) {
        config = jsonConfig;
    }

    public synchronized void d(String id) {
        deviceId = id;
    }

    public synchronized boolean isEnabled() {
        return enabled;
    }
}
