// Stand-in for the settings SDK's SettingsDataStore under its short name a.e.
package com.bytedance.news.common.settings.a;

import android.content.Context;

import com.bytedance.news.common.settings.internal.SettingsDataStore;

public class e extends SettingsDataStore {
    public e(Context context) {
        super(context);
    }

    public static e a(Context context) {
        return (e) getInstance(context);
    }

    public com.bytedance.news.common.settings.api.c a(String id) {
        return load(id);
    }
}
