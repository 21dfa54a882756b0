/*
 * Implements IVersionSettings on top of a d storage with in-memory sticky and cached maps.
 * getVersionConfig checks the sticky map, then the cached map, then parses the stored JSON string
 * with Gson, saving a non-null result in both maps. updateSettings writes a new
 * "reading_version_config" string to storage and clears only the cached entry. A value already in
 * the sticky map is therefore still returned for the life of this object. When updateSettings gets
 * null, it compares VERSION with the value stored under the class key. It fetches data through
 * e.a(...).a("") when they differ or when localSettings.c(key, "") is true.
 */
package com.bytedance.read.update;

import com.bytedance.news.common.settings.a.g;
import com.bytedance.news.common.settings.api.d;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class IVersionSettings$$Impl implements IVersionSettings {

    private d mStorage;

    private final com.bytedance.news.common.settings.a.c mInstanceCreator = new com.bytedance.news.common.settings.a.c() {
        @Override
        public <T> T a(Class<T> cls) {
            return null;
        }
    };
    /**
     * Entries here are never removed in this class, which pins the first value returned.
     */
    private final ConcurrentHashMap<String, Object> mStickySettings = new ConcurrentHashMap();
    private final ConcurrentHashMap<String, Object> mTransientSettings = new ConcurrentHashMap();
    private final ConcurrentHashMap<String, Object> mCachedSettings = new ConcurrentHashMap();
    private com.bytedance.news.common.settings.api.a.a mExposedManager;
    private static final int VERSION = 1387722396;
    private static final Gson GSON = new Gson();

    public IVersionSettings$$Impl(d storage) {
        mStorage = storage;
        mExposedManager = com.bytedance.news.common.settings.api.a.a.a(com.bytedance.news.common.settings.a.a.b());
    }

    @Override
    public VersionConfig getVersionConfig() {
        mExposedManager.a("reading_version_config");
        VersionConfig versionConfig;

        if (mStickySettings.containsKey("reading_version_config")) {
            versionConfig = (VersionConfig) mStickySettings.get("reading_version_config");
        } else {
            if (mCachedSettings.containsKey("reading_version_config")) {
                versionConfig = (VersionConfig) mCachedSettings.get("reading_version_config");
            } else {
                // A missing key or a Gson failure leaves null, which is not cached, so later calls
                // read storage again.
                versionConfig = null;
                if (mStorage.c("reading_version_config")) {
                    String settingStr = mStorage.a("reading_version_config");
                    try {
                        versionConfig = GSON.fromJson(settingStr, new TypeToken<VersionConfig>() {
                        }.getType());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (versionConfig != null) {
                    mCachedSettings.put("reading_version_config", versionConfig);
                }
            }
            if (versionConfig != null) {
                mStickySettings.put("reading_version_config", versionConfig);
            }
        }
        return versionConfig;
    }

    @Override
    public void updateSettings(com.bytedance.news.common.settings.api.c settingsData) {
        com.bytedance.news.common.settings.a.g localSettings = com.bytedance.news.common.settings.a.g.a(com.bytedance.news.common.settings.a.a.b());
        if (settingsData == null) {
            // On a mismatch the new VERSION is stored before fetching, so the next null call takes
            // the other branch.
            if (VERSION != localSettings.c("versionSetting_com.bytedance.read.update.IVersionSettings")) {
                localSettings.a("versionSetting_com.bytedance.read.update.IVersionSettings", VERSION);
                settingsData = com.bytedance.news.common.settings.a.e.a(com.bytedance.news.common.settings.a.a.b()).a("");
            } else {
                if (localSettings.c("versionSetting_com.bytedance.read.update.IVersionSettings", "")) {
                    settingsData = com.bytedance.news.common.settings.a.e.a(com.bytedance.news.common.settings.a.a.b()).a("");
                }
            }
        }
        if (settingsData != null) {
            JSONObject settingsJson = settingsData.a();
            if (settingsJson != null && settingsJson.has("reading_version_config")) {
                mStorage.a("reading_version_config", settingsJson.optString("reading_version_config"));
                // Dropping the cached copy makes the next read parse the new string, unless the
                // sticky map already holds a value.
                mCachedSettings.remove("reading_version_config");
            }
            mStorage.a();
            // Runs for any non-null settingsData, even when it carries no version config key.
            localSettings.b("versionSetting_com.bytedance.read.update.IVersionSettings", settingsData.c());
        }
    }
}
