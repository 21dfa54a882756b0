// Stand-in for the settings SDK's SettingsMetaStore: per settings interface, the version of its
// generated code and the token of the data it took last.
package com.bytedance.news.common.settings.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bytedance.news.common.settings.a.g;
import com.bytedance.news.common.settings.api.c;

public class SettingsMetaStore {
    private static g instance;
    private final Context context;
    private final SharedPreferences prefs;

    protected SettingsMetaStore(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("settings_meta", Context.MODE_PRIVATE);
    }

    public static synchronized SettingsMetaStore getInstance(Context context) {
        if (instance == null) instance = new g(context);
        return instance;
    }

    public int getSettingsVersion(String key) {
        return prefs.getInt("version_" + key, 0);
    }

    public void setSettingsVersion(String key, int version) {
        prefs.edit().putInt("version_" + key, version).apply();
    }

    /** True when the stored data of this settings id is newer than what the interface took. */
    public boolean shouldReload(String key, String id) {
        c data = SettingsDataStore.getInstance(context).load(id);
        return data != null && !TextUtils.equals(data.getToken(), prefs.getString("token_" + key, null));
    }

    public void setToken(String key, String token) {
        prefs.edit().putString("token_" + key, token).apply();
    }
}
