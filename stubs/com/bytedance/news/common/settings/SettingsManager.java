// Stand-in for the settings SDK's SettingsManager. obtain(I.class) makes the generated I$$Impl once,
// with its own Storage. On the first call it fetches the app settings from the server
// (GET /service/settings/v3/, sent through the com.bytedance.retrofit2 stand-in, so "dragon.server"
// applies), stores them and hands them to each impl through updateSettings.
package com.bytedance.news.common.settings;

import android.content.Context;
import android.util.Log;

import com.bytedance.news.common.settings.api.Storage;
import com.bytedance.news.common.settings.api.annotation.ISettings;
import com.bytedance.news.common.settings.api.annotation.Settings;
import com.bytedance.news.common.settings.internal.GlobalConfig;
import com.bytedance.news.common.settings.internal.PrefsStorage;
import com.bytedance.news.common.settings.internal.SettingsDataStore;
import com.ss.android.common.applog.AppLog;

import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SettingsManager {
    static final String SETTINGS_URL = "https://is.service.example/service/settings/v3/";
    private static final Map<Class<?>, Object> SETTINGS = new ConcurrentHashMap<>();
    private static volatile boolean fetched;

    @SuppressWarnings("unchecked")
    public static <T> T obtain(Class<T> clazz) {
        if (clazz == null) return null;
        Object impl = SETTINGS.get(clazz);
        if (impl != null) return (T) impl;
        Context context = GlobalConfig.getContext();
        if (context == null) return null;
        fetchOnce(context);
        synchronized (SETTINGS) {
            impl = SETTINGS.get(clazz);
            if (impl == null) {
                impl = create(context, clazz);
                if (impl == null) return null;
                // Takes what the store holds, if this impl has not taken it yet.
                ((ISettings) impl).updateSettings((com.bytedance.news.common.settings.api.c) null);
                SETTINGS.put(clazz, impl);
            }
        }
        return (T) impl;
    }

    public static <T> T getSettings(Class<T> clazz) {
        return obtain(clazz);
    }

    private static Object create(Context context, Class<?> clazz) {
        try {
            Settings s = clazz.getAnnotation(Settings.class);
            String name = s == null ? clazz.getName() : !s.storageKey().isEmpty() ? s.storageKey() : s.a();
            Class<?> implClass = Class.forName(clazz.getName() + "$$Impl", true, clazz.getClassLoader());
            Constructor<?> ctor = implClass.getConstructors()[0];
            Storage storage = new PrefsStorage(context, name);
            return ctor.newInstance(storage);
        } catch (Exception e) {
            Log.w("Settings", "no settings impl for " + clazz.getName(), e);
            return null;
        }
    }

    /** Fetches the settings once a run; a failure leaves the stored ones. */
    public static void fetchOnce(Context context) {
        if (fetched) return;
        synchronized (SettingsManager.class) {
            if (fetched) return;
            fetched = true;
            try {
                JSONObject answer = new JSONObject(com.ss.android.common.util.d.a(-1, AppLog.a(SETTINGS_URL, false)));
                if (answer.optInt("code", -1) != 0) {
                    Log.w("Settings", "settings fetch answered " + answer.optString("message"));
                    return;
                }
                JSONObject data = answer.optJSONObject("data");
                JSONObject appSettings = data == null ? null : data.optJSONObject("app_settings");
                if (appSettings == null) return;
                String token = String.valueOf(appSettings.toString().hashCode());
                com.bytedance.news.common.settings.api.c settings = new com.bytedance.news.common.settings.api.c(appSettings, token);
                SettingsDataStore.getInstance(context).save("", settings);
                for (Object impl : SETTINGS.values()) {
                    ((ISettings) impl).updateSettings(settings);
                }
                Log.i("Settings", "settings fetched: " + appSettings.length() + " keys");
            } catch (Exception e) {
                Log.w("Settings", "settings fetch failed: " + e);
            }
        }
    }
}
