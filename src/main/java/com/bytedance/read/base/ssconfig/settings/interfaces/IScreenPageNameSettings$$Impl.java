/*
 * Serves the setting under JSON key reading_insertup_screen_pagename_config as a PageUrlConfig
 * parsed with Gson from the string held by mStorage. getScreenPageNameModel checks
 * mStickySettings, then mCachedSettings, then parses, and puts any non-null result into both maps.
 * updateSettings passes a new string to mStorage but clears only the mCachedSettings entry. So
 * once mStickySettings holds a value, this instance keeps returning it after later updates.
 */
package com.bytedance.read.base.ssconfig.settings.interfaces;

import com.bytedance.news.common.settings.a.c;
import com.bytedance.news.common.settings.a.g;
import com.bytedance.news.common.settings.api.a.a;
import com.bytedance.news.common.settings.api.d;
import com.bytedance.read.base.ssconfig.model.PageUrlConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class IScreenPageNameSettings$$Impl implements IScreenPageNameSettings {
    private static final Gson GSON = new Gson();
    /**
     * Filled by the first non-null get and never cleared in this class; a hit here skips both the
     * cache and storage.
     */
    private final ConcurrentHashMap<String, Object> mStickySettings = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, Object> mTransientSettings = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, Object> mCachedSettings = new ConcurrentHashMap<>();
    private d mStorage;
    private a mExposedManager;

    public IScreenPageNameSettings$$Impl(d storage) {
        this.mStorage = storage;
        this.mExposedManager = a.a(com.bytedance.news.common.settings.a.a.b());
    }

    private final c mInstanceCreator = new c() {
        @Override
        public <T> T a(Class<T> type) {
            return null;
        }
    };

    private static final int VERSION = -1071836276;

    @Override
    public PageUrlConfig getScreenPageNameModel() {
        PageUrlConfig dst = null;
        final String srcKey = "reading_insertup_screen_pagename_config";
        // Runs on every call, including sticky and cache hits.
        mExposedManager.a(srcKey);

        if (mStickySettings.containsKey(srcKey)) {
            dst = (PageUrlConfig) mStickySettings.get(srcKey);
        } else {
            if (mCachedSettings.containsKey(srcKey)) {
                dst = (PageUrlConfig) mCachedSettings.get(srcKey);
            } else {
                // If this check fails or Gson throws, dst stays null and neither map is written,
                // so the next call reads storage again.
                if (mStorage.c(srcKey)) {
                    String str = mStorage.a(srcKey);
                    try {
                        dst = GSON.fromJson(str, new TypeToken<PageUrlConfig>() {
                        }.getType());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Guarded because ConcurrentHashMap rejects null values.
                if (dst != null) {
                    mCachedSettings.put(srcKey, dst);
                }
            }
            // A value taken from mCachedSettings is copied here too, so a cache entry that
            // updateSettings later removes no longer affects what this getter returns.
            if (dst != null) {
                mStickySettings.put(srcKey, dst);
            }
        }
        return dst;
    }

    @Override
    public void updateSettings(com.bytedance.news.common.settings.api.c response) {
        final g localSettingsManager = g.a(com.bytedance.news.common.settings.a.a.b());
        // Here the @Settings name equals the JSON key; it is followed by an underscore and the
        // interface's fully qualified name.
        String versionKey = "reading_insertup_screen_pagename_config_com.bytedance.read.base.ssconfig.settings.interfaces.IScreenPageNameSettings";
        // A null response is replaced only when the stored int matches VERSION and
        // localSettingsManager.c(versionKey, "") is true, or when the stored int differs, in which
        // case VERSION is saved first. Otherwise the method does nothing.
        if (response == null) {
            int localVersion = localSettingsManager.c(versionKey);
            if (VERSION == localVersion) {
                if (localSettingsManager.c(versionKey, "")) {
                    response = com.bytedance.news.common.settings.a.e.a(com.bytedance.news.common.settings.a.a.b()).a("");
                }
            } else {
                localSettingsManager.a(versionKey, VERSION);
                response = com.bytedance.news.common.settings.a.e.a(com.bytedance.news.common.settings.a.a.b()).a("");
            }
        }
        if (response != null) {
            JSONObject jsonObject = response.a();
            if (jsonObject != null) {
                String key = "reading_insertup_screen_pagename_config";
                if (jsonObject.has(key)) {
                    mStorage.a(key, jsonObject.optString(key));
                    // Clearing the cached copy lets a fresh parse reach mCachedSettings, but the
                    // getter still answers from mStickySettings if that was filled earlier.
                    mCachedSettings.remove(key);
                }
            }
            // Runs for every non-null response, whether or not its JSON carried the key.
            mStorage.a();
            localSettingsManager.b(versionKey, response.c());
        }
    }
}
