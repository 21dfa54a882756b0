/*
 * Serves the reading_const_config setting as a CacheExpireConfig through two methods that share
 * three maps and mStorage. getConstConfig looks first in mStickySettings, then in mCachedSettings,
 * and then in mStorage. A stored JSON string is parsed with Gson; when storage has no entry, a
 * default is built through ConstConfigCreator. updateSettings writes the field's raw JSON from
 * incoming data into mStorage and drops the mCachedSettings entry, so the next uncached read
 * parses the new string. The maps are ConcurrentHashMaps, so both methods may run on different
 * threads.
 */
package com.bytedance.read.base.ssconfig.settings.interfaces;

import com.bytedance.news.common.settings.a.b;
import com.bytedance.news.common.settings.a.c;
import com.bytedance.news.common.settings.a.g;
import com.bytedance.news.common.settings.api.d;
import com.bytedance.read.base.ssconfig.model.CacheExpireConfig;
import com.google.gson.Gson;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class IReadingConstConfig$$Impl implements IReadingConstConfig {
    /**
     * Equals the literal that updateSettings compares with the int stored under the class key;
     * when the two differ, that method writes this number and then loads data.
     */
    private static final int VERSION = 1237541489;
    private static final Gson GSON = new Gson();
    private final ConcurrentHashMap<String, Object> mStickySettings = new ConcurrentHashMap();
    private final ConcurrentHashMap<String, Object> mTransientSettings = new ConcurrentHashMap();
    private final ConcurrentHashMap<String, Object> mCachedSettings = new ConcurrentHashMap();
    /**
     * Returns a new ConstConfigCreator when asked for that class and null for any other; the
     * default branch of getConstConfig relies on it to build its fallback.
     */
    private final c mInstanceCreator = new c() {
        @Override
        public <T> T a(Class<T> cls) {
            if (cls == ConstConfigCreator.class) {
                return (T) new ConstConfigCreator();
            }
            return null;
        }
    };
    private d mStorage;
    private com.bytedance.news.common.settings.api.a.a mExposedManager;

    public IReadingConstConfig$$Impl(d storage) {
        this.mStorage = storage;
        this.mExposedManager = com.bytedance.news.common.settings.api.a.a.a(com.bytedance.news.common.settings.a.a.b());
    }

    @Override
    public CacheExpireConfig getConstConfig() {
        CacheExpireConfig cacheExpireConfig;
        // Runs on every call, before any lookup, whichever map or storage ends up supplying the
        // value.
        this.mExposedManager.a("reading_const_config");
        CacheExpireConfig cacheExpireConfig2 = null;
        // A value found here is returned on every later call; updateSettings never clears this
        // map, so once a value is returned it stays fixed for this instance.
        if (this.mStickySettings.containsKey("reading_const_config")) {
            cacheExpireConfig = (CacheExpireConfig) this.mStickySettings.get("reading_const_config");
        } else {
            if (this.mCachedSettings.containsKey("reading_const_config")) {
                cacheExpireConfig2 = (CacheExpireConfig) this.mCachedSettings.get("reading_const_config");
            } else {
                // Reached only when neither map holds the key; a Gson failure is printed and
                // leaves the value null.
                if (this.mStorage.c("reading_const_config")) {
                    String json = this.mStorage.a("reading_const_config");
                    try {
                        cacheExpireConfig2 = (CacheExpireConfig) GSON.fromJson(json, new com.google.gson.reflect.TypeToken<CacheExpireConfig>() {
                        }.getType());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Nothing stored yet: fall back to the default value provider
                    cacheExpireConfig2 = b.a(ConstConfigCreator.class, this.mInstanceCreator).createDefault();
                }
                // Null is never put in either map, so a null result makes the next call search
                // storage again.
                if (cacheExpireConfig2 != null) {
                    this.mCachedSettings.put("reading_const_config", cacheExpireConfig2);
                }
            }
            // Example: on a first call with nothing stored, the default is built, put in
            // mCachedSettings and then mStickySettings, and every later call returns that same
            // object from mStickySettings.
            cacheExpireConfig = cacheExpireConfig2;
            if (cacheExpireConfig != null) {
                this.mStickySettings.put("reading_const_config", cacheExpireConfig);
            }
        }
        return cacheExpireConfig;
    }

    @Override
    public void updateSettings(com.bytedance.news.common.settings.api.c data) {
        g localSettings = g.a(com.bytedance.news.common.settings.a.a.b());
        if (data == null) {
            // Without new data, reload the locally stored settings when needed
            if (1237541489 != localSettings.c("ReadingConstConfig_com.bytedance.read.base.ssconfig.settings.interfaces.IReadingConstConfig")) {
                // The stored int under the class key differs from the constant, so the constant is
                // written first and data is then loaded through e with an empty argument; the next
                // null call takes the else-if branch instead.
                localSettings.a("ReadingConstConfig_com.bytedance.read.base.ssconfig.settings.interfaces.IReadingConstConfig", 1237541489);
                data = com.bytedance.news.common.settings.a.e.a(com.bytedance.news.common.settings.a.a.b()).a("");
            } else if (localSettings.c("ReadingConstConfig_com.bytedance.read.base.ssconfig.settings.interfaces.IReadingConstConfig", "")) {
                data = com.bytedance.news.common.settings.a.e.a(com.bytedance.news.common.settings.a.a.b()).a("");
            }
        }
        if (data != null) {
            JSONObject json = data.a();
            // The has() check means data without this key leaves the stored string untouched;
            // optString turns a nested JSON object into its JSON text, which getConstConfig later
            // parses with Gson.
            if (json != null && json.has("reading_const_config")) {
                this.mStorage.a("reading_const_config", json.optString("reading_const_config"));
                // Removal comes after the write, so a getter that misses the cache reads the new
                // string rather than caching the old one again.
                this.mCachedSettings.remove("reading_const_config");
            }
            // Runs for any non-null data, whether or not it held this key.
            this.mStorage.a();
            localSettings.b("ReadingConstConfig_com.bytedance.read.base.ssconfig.settings.interfaces.IReadingConstConfig", data.c());
        }
    }
}
