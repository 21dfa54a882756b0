// Stand-in part of the settings SDK: the Storage of one settings interface, in the app's
// preferences under its @Settings name.
package com.bytedance.news.common.settings.internal;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.news.common.settings.api.Storage;

public class PrefsStorage implements Storage {
    private final SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    public PrefsStorage(Context context, String name) {
        prefs = context.getSharedPreferences("settings_storage_" + name, Context.MODE_PRIVATE);
    }

    @Override
    public boolean contains(String key) {
        return prefs.contains(key);
    }

    @Override
    public String getString(String key) {
        return prefs.getString(key, null);
    }

    @Override
    public synchronized void putString(String key, String value) {
        if (editor == null) editor = prefs.edit();
        editor.putString(key, value);
    }

    @Override
    public synchronized void apply() {
        if (editor != null) {
            editor.commit();
            editor = null;
        }
    }
}
