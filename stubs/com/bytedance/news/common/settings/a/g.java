// Stand-in for the settings SDK's SettingsMetaStore under its short name a.g.
package com.bytedance.news.common.settings.a;

import android.content.Context;

import com.bytedance.news.common.settings.internal.SettingsMetaStore;

public class g extends SettingsMetaStore {
    public g(Context context) {
        super(context);
    }

    public static g a(Context context) {
        return (g) getInstance(context);
    }

    public int c(String key) {
        return getSettingsVersion(key);
    }

    public void a(String key, int version) {
        setSettingsVersion(key, version);
    }

    public boolean c(String key, String id) {
        return shouldReload(key, id);
    }

    public void b(String key, String token) {
        setToken(key, token);
    }
}
