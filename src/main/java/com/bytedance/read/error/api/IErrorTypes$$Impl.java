/*
 * Implements IErrorTypes on top of a Storage backend. updateSettings copies the raw JSON under the
 * key reading_inform_config from fetched app settings into Storage, and getErrorTypes parses that
 * JSON with Gson into a CorrectionConfig. Parsed values pass through two in-memory maps.
 * mCachedSettings loses the key on each update, while mStickySettings keeps the first non-null
 * result for the life of this object. getErrorTypes returns null until Storage holds the key with
 * parseable JSON.
 */
package com.bytedance.read.error.api;

import com.bytedance.news.common.settings.api.SettingsData;
import com.bytedance.news.common.settings.api.Storage;
import com.bytedance.news.common.settings.api.exposed.ExposedManager;
import com.bytedance.news.common.settings.internal.GlobalConfig;
import com.bytedance.news.common.settings.internal.InstanceCreator;
import com.bytedance.news.common.settings.internal.SettingsDataStore;
import com.bytedance.news.common.settings.internal.SettingsMetaStore;
import com.bytedance.read.error.correction.CorrectionConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class IErrorTypes$$Impl implements IErrorTypes {
    private ExposedManager mExposedManager;
    private Storage mStorage;
    private static final Gson GSON = new Gson();
    /**
     * Checked first by getErrorTypes, so once a config lands here, a later updateSettings does not
     * change what this instance returns.
     */
    private final ConcurrentHashMap<String, Object> mStickySettings = new ConcurrentHashMap();
    private final ConcurrentHashMap<String, Object> mTransientSettings = new ConcurrentHashMap();
    /**
     * Holds the parsed config. updateSettings removes the entry so the next read re-parses
     * Storage, but only if nothing is sticky yet.
     */
    private final ConcurrentHashMap<String, Object> mCachedSettings = new ConcurrentHashMap();
    private static final int VERSION = -1551612827;
    private final InstanceCreator mInstanceCreator = new InstanceCreator() {
        @Override
        public <T> T create(Class<T> clazz)
        {
            return null;
        }
    };

    public IErrorTypes$$Impl(Storage storage)
    {
        mStorage = storage;
        mExposedManager = ExposedManager.getInstance(GlobalConfig.getContext());
    }

    @Override
    public CorrectionConfig getErrorTypes()
    {
        // Marks the key as read on every call, even when the result turns out null.
        mExposedManager.markExposed("reading_inform_config");
        CorrectionConfig config;
        if (mStickySettings.containsKey("reading_inform_config")) {
            config = (CorrectionConfig) mStickySettings.get("reading_inform_config");
        } else {
            if (mCachedSettings.containsKey("reading_inform_config")) {
                config = (CorrectionConfig) mCachedSettings.get("reading_inform_config");
            } else {
                config = null;
                if (mStorage.contains("reading_inform_config"))
                {
                    String json = mStorage.getString("reading_inform_config");
                    try
                    {
                        // A parse failure is printed and leaves config null, so nothing is cached
                        // and the next call tries to parse again.
                        config = (CorrectionConfig) GSON.fromJson(json, new TypeToken<CorrectionConfig>() {}.getType());
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                if (config != null) {
                    mCachedSettings.put("reading_inform_config", config);
                }
            }
            // Only non-null values become sticky, so a missing or bad value keeps later calls
            // retrying against Storage.
            if (config != null) {
                mStickySettings.put("reading_inform_config", config);
            }
        }
        return config;
    }

    @Override
    public void updateSettings(SettingsData settingsData)
    {
        SettingsMetaStore metaStore = SettingsMetaStore.getInstance(GlobalConfig.getContext());
        // With no data passed in, a stored version that differs from VERSION forces a reload from
        // SettingsDataStore and records VERSION. Otherwise the meta store decides through
        // shouldReload. If neither applies, settingsData stays null and nothing is written.
        if (settingsData == null)
        {
            if (VERSION != metaStore.getSettingsVersion("errorTypes_com.bytedance.read.error.api.IErrorTypes"))
            {
                metaStore.setSettingsVersion("errorTypes_com.bytedance.read.error.api.IErrorTypes", VERSION);
                settingsData = SettingsDataStore.getInstance(GlobalConfig.getContext()).load("");
            }
            else if (metaStore.shouldReload("errorTypes_com.bytedance.read.error.api.IErrorTypes", ""))
            {
                settingsData = SettingsDataStore.getInstance(GlobalConfig.getContext()).load("");
            }
        }
        if (settingsData != null)
        {
            JSONObject appSettings = settingsData.getAppSettings();
            if (appSettings != null && appSettings.has("reading_inform_config"))
            {
                // optString stores the value as text even when it is a nested JSON object, which
                // matches what getErrorTypes later parses.
                mStorage.putString("reading_inform_config", appSettings.optString("reading_inform_config"));
                mCachedSettings.remove("reading_inform_config");
            }
            // apply and the token update run for every non-null settingsData, even when the key
            // was absent.
            mStorage.apply();
            metaStore.setToken("errorTypes_com.bytedance.read.error.api.IErrorTypes", settingsData.getToken());
        }
    }
}
