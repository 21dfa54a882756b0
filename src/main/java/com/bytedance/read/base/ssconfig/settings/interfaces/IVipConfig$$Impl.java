/*
 * Serves the setting under JSON key reading_vip_config as a VipConfig parsed with Gson from the
 * string held by mStorage. getVipConfigModel parses on a cache miss and keeps the result in
 * mCachedSettings. updateSettings writes a fresh string through mStorage and removes the cached
 * object so the following get reparses. Both methods use the same key literal.
 */
package com.bytedance.read.base.ssconfig.settings.interfaces;

import com.bytedance.news.common.settings.a.c;
import com.bytedance.news.common.settings.a.g;
import com.bytedance.news.common.settings.api.a.a;
import com.bytedance.news.common.settings.api.d;
import com.bytedance.read.base.ssconfig.model.VipConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class IVipConfig$$Impl implements IVipConfig {
    private static final Gson GSON = new Gson();
    private final ConcurrentHashMap<String, Object> mStickySettings = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, Object> mTransientSettings = new ConcurrentHashMap<>();
    /**
     * Keyed by the JSON key; an entry lives until updateSettings receives a new value for it.
     */
    private final ConcurrentHashMap<String, Object> mCachedSettings = new ConcurrentHashMap<>();
    private d mStorage;
    private a mExposedManager;

    public IVipConfig$$Impl(d storage) {
        this.mStorage = storage;
        this.mExposedManager = a.a(com.bytedance.news.common.settings.a.a.b());
    }

    private final c mInstanceCreator = new c() {
        @Override
        public <T> T a(Class<T> type) {
            return null;
        }
    };

    private static final int VERSION = -1800338121;

    @Override
    public VipConfig getVipConfigModel() {
        VipConfig result = null;
        final String key = "reading_vip_config";
        // Happens on every call, before the cache lookup.
        mExposedManager.a(key);
        if (mCachedSettings.containsKey(key)) {
            result = (VipConfig) mCachedSettings.get(key);
        } else {
            // If this is false or parsing throws, result stays null and is not cached, so later
            // calls keep retrying.
            if (mStorage.c(key)) {
                String str = mStorage.a(key);
                try {
                    result = GSON.fromJson(str,
                            new TypeToken<VipConfig>() {
                            }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // ConcurrentHashMap cannot hold null, so a failed parse is never cached.
            if (result != null) {
                mCachedSettings.put(key, result);
            }
        }
        return result;
    }

    @Override
    public void updateSettings(com.bytedance.news.common.settings.api.c response) {
        final g settingsManager = g.a(com.bytedance.news.common.settings.a.a.b());
        // The @Settings name vip_config_settings, an underscore, then the interface's fully
        // qualified name.
        String versionKey = "vip_config_settings_com.bytedance.read.base.ssconfig.settings.interfaces.IVipConfig";
        // A null response is swapped for a fetched one only when the saved int equals VERSION and
        // settingsManager.c(versionKey, "") is true, or when it differs, after VERSION is saved.
        // Otherwise the method ends with no effect.
        if (response == null) {
            int localVersion = settingsManager.c(versionKey);
            if (VERSION == localVersion) {
                if (settingsManager.c(versionKey, "")) {
                    response = com.bytedance.news.common.settings.a.e.a(com.bytedance.news.common.settings.a.a.b()).a("");
                }
            } else {
                settingsManager.a(versionKey, VERSION);
                response = com.bytedance.news.common.settings.a.e.a(com.bytedance.news.common.settings.a.a.b()).a("");
            }
        }
        if (response != null) {
            JSONObject jsonObject = response.a();
            if (jsonObject != null) {
                String key = "reading_vip_config";
                if (jsonObject.has(key)) {
                    mStorage.a(key, jsonObject.optString(key));
                    // Removed after the storage call so the next getVipConfigModel misses the
                    // cache and parses the new string.
                    mCachedSettings.remove(key);
                }
            }
            // Runs for any non-null response, even without the key.
            mStorage.a();
            settingsManager.b(versionKey, response.c());
        }
    }
}
