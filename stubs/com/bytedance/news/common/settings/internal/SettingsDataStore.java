// Stand-in for the settings SDK's SettingsDataStore: keeps the last app_settings fetched from the
// server in the app's preferences.
package com.bytedance.news.common.settings.internal;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.news.common.settings.a.e;
import com.bytedance.news.common.settings.api.c;

import org.json.JSONObject;

public class SettingsDataStore {
    private static e instance;
    private final SharedPreferences prefs;

    protected SettingsDataStore(Context context) {
        prefs = context.getSharedPreferences("settings_data", Context.MODE_PRIVATE);
    }

    public static synchronized SettingsDataStore getInstance(Context context) {
        if (instance == null) instance = new e(context);
        return instance;
    }

    /** The stored data of this settings id ("" for the app's), or null when none was fetched. */
    public c load(String id) {
        String json = prefs.getString("app_settings" + id, null);
        if (json == null) return null;
        try {
            return new c(new JSONObject(json), prefs.getString("token" + id, ""));
        } catch (Exception ex) {
            return null;
        }
    }

    public void save(String id, c data) {
        prefs.edit().putString("app_settings" + id, data.getAppSettings().toString())
                .putString("token" + id, data.getToken()).commit();
    }
}
