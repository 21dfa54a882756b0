/*
 * Serves the reading_onekey_login setting as a OneKeyLoginConfig. getConfig checks
 * mStickySettings, then mCachedSettings, and then parses the JSON string held in mStorage with
 * Gson. There is no default, so an absent or unparsable entry yields null. updateSettings copies
 * the field from incoming data into mStorage and clears its mCachedSettings entry.
 */
package com.bytedance.read.base.ssconfig.settings.interfaces;

import com.bytedance.news.common.settings.a.c;
import com.bytedance.news.common.settings.a.g;
import com.bytedance.news.common.settings.api.a.a;
import com.bytedance.news.common.settings.api.d;
import com.bytedance.read.base.ssconfig.model.OneKeyLoginConfig;
import com.google.gson.Gson;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class IReadingOneKeyLoginConfig$$Impl implements IReadingOneKeyLoginConfig {
    /**
     * Matches the literal that updateSettings compares with and writes under the class key.
     */
    private static final int VERSION = 447557814;
    private static final Gson GSON = new Gson();
    private final ConcurrentHashMap<String, Object> mStickySettings = new ConcurrentHashMap();
    private final ConcurrentHashMap<String, Object> mTransientSettings = new ConcurrentHashMap();
    private final ConcurrentHashMap<String, Object> mCachedSettings = new ConcurrentHashMap();
    /**
     * Returns null for every class, and getConfig never calls it.
     */
    private final c mInstanceCreator = new c() {
        @Override
        public <T> T a(Class<T> cls) {
            return null;
        }
    };
    private d mStorage;
    private a mExposedManager;

    public IReadingOneKeyLoginConfig$$Impl(d storage) {
        this.mStorage = storage;
        this.mExposedManager = a.a(com.bytedance.news.common.settings.a.a.b());
    }

    @Override
    public OneKeyLoginConfig getConfig() {
        OneKeyLoginConfig oneKeyLoginConfig;
        // Called before any lookup, so it runs even when the result is null.
        this.mExposedManager.a("reading_onekey_login");
        OneKeyLoginConfig oneKeyLoginConfig2 = null;
        // Once set here, the value is returned by every later call; updateSettings clears only
        // mCachedSettings, so later stored updates do not reach this instance.
        if (this.mStickySettings.containsKey("reading_onekey_login")) {
            oneKeyLoginConfig = (OneKeyLoginConfig) this.mStickySettings.get("reading_onekey_login");
        } else {
            if (this.mCachedSettings.containsKey("reading_onekey_login")) {
                oneKeyLoginConfig2 = (OneKeyLoginConfig) this.mCachedSettings.get("reading_onekey_login");
            } else {
                // If storage reports no entry, the value stays null and the method returns null.
                if (this.mStorage.c("reading_onekey_login")) {
                    String json = this.mStorage.a("reading_onekey_login");
                    try {
                        oneKeyLoginConfig2 = (OneKeyLoginConfig) GSON.fromJson(json, new com.google.gson.reflect.TypeToken<OneKeyLoginConfig>() {
                        }.getType());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Nulls are kept out of both maps, so every call after a null result searches
                // storage again.
                if (oneKeyLoginConfig2 != null) {
                    this.mCachedSettings.put("reading_onekey_login", oneKeyLoginConfig2);
                }
            }
            // Example: with storage empty, the first call returns null; after updateSettings
            // stores the field, the next call parses it and caches it in both maps.
            oneKeyLoginConfig = oneKeyLoginConfig2;
            if (oneKeyLoginConfig != null) {
                this.mStickySettings.put("reading_onekey_login", oneKeyLoginConfig);
            }
        }
        return oneKeyLoginConfig;
    }

    @Override
    public void updateSettings(com.bytedance.news.common.settings.api.c data) {
        g localSettings = g.a(com.bytedance.news.common.settings.a.a.b());
        if (data == null) {
            // Without new data, reload the locally stored settings when needed
            if (447557814 != localSettings.c("reading_one_key_login_config_com.bytedance.read.base.ssconfig.settings.interfaces.IReadingOneKeyLoginConfig")) {
                // When the int stored under the class key differs, it is replaced by the constant
                // and data is loaded through e with an empty argument.
                localSettings.a("reading_one_key_login_config_com.bytedance.read.base.ssconfig.settings.interfaces.IReadingOneKeyLoginConfig", 447557814);
                data = com.bytedance.news.common.settings.a.e.a(com.bytedance.news.common.settings.a.a.b()).a("");
            } else if (localSettings.c("reading_one_key_login_config_com.bytedance.read.base.ssconfig.settings.interfaces.IReadingOneKeyLoginConfig", "")) {
                data = com.bytedance.news.common.settings.a.e.a(com.bytedance.news.common.settings.a.a.b()).a("");
            }
        }
        if (data != null) {
            JSONObject json = data.a();
            // Without the key, storage keeps its old string; with it, optString gives the nested
            // object's JSON text for getConfig to parse.
            if (json != null && json.has("reading_onekey_login")) {
                this.mStorage.a("reading_onekey_login", json.optString("reading_onekey_login"));
                // Dropping the cache after the write makes the next uncached getConfig reparse
                // from storage.
                this.mCachedSettings.remove("reading_onekey_login");
            }
            // Called for every non-null data, even when the key was absent.
            this.mStorage.a();
            localSettings.b("reading_one_key_login_config_com.bytedance.read.base.ssconfig.settings.interfaces.IReadingOneKeyLoginConfig", data.c());
        }
    }
}
