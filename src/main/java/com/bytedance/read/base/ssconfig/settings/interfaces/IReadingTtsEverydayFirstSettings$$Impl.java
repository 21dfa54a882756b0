/*
 * Serves the reading_tts_everyday_first setting as a TtsDailyFirstConfig. getTTSDailyFirstModel
 * looks in mStickySettings, then mCachedSettings, then parses the JSON string in mStorage with
 * Gson. It supplies no default, so it returns null when no entry exists or parsing fails.
 * updateSettings copies the field from incoming data into storage and clears the cached entry, so
 * the next uncached read picks up the new string.
 */
package com.bytedance.read.base.ssconfig.settings.interfaces;

import com.bytedance.news.common.settings.a.c;
import com.bytedance.news.common.settings.a.g;
import com.bytedance.news.common.settings.api.a.a;
import com.bytedance.news.common.settings.api.d;
import com.bytedance.read.base.ssconfig.model.TtsDailyFirstConfig;
import com.google.gson.Gson;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class IReadingTtsEverydayFirstSettings$$Impl implements IReadingTtsEverydayFirstSettings {
    /**
     * Same number as the literal that updateSettings tests against and writes under the class key.
     */
    private static final int VERSION = -1559131151;
    private static final Gson GSON = new Gson();
    private final ConcurrentHashMap<String, Object> mStickySettings = new ConcurrentHashMap();
    private final ConcurrentHashMap<String, Object> mTransientSettings = new ConcurrentHashMap();
    private final ConcurrentHashMap<String, Object> mCachedSettings = new ConcurrentHashMap();
    /**
     * Answers null for any class; getTTSDailyFirstModel never uses it.
     */
    private final c mInstanceCreator = new c() {
        @Override
        public <T> T a(Class<T> cls) {
            return null;
        }
    };
    private d mStorage;
    private a mExposedManager;

    public IReadingTtsEverydayFirstSettings$$Impl(d storage) {
        this.mStorage = storage;
        this.mExposedManager = a.a(com.bytedance.news.common.settings.a.a.b());
    }

    @Override
    public TtsDailyFirstConfig getTTSDailyFirstModel() {
        TtsDailyFirstConfig ttsDailyFirstConfig;
        // Happens before any lookup, on every call.
        this.mExposedManager.a("reading_tts_everyday_first");
        TtsDailyFirstConfig ttsDailyFirstConfig2 = null;
        // A sticky hit is final for this instance: updateSettings leaves this map alone, so stored
        // updates after the first non-null result are not seen here.
        if (this.mStickySettings.containsKey("reading_tts_everyday_first")) {
            ttsDailyFirstConfig = (TtsDailyFirstConfig) this.mStickySettings.get("reading_tts_everyday_first");
        } else {
            if (this.mCachedSettings.containsKey("reading_tts_everyday_first")) {
                ttsDailyFirstConfig2 = (TtsDailyFirstConfig) this.mCachedSettings.get("reading_tts_everyday_first");
            } else {
                // Used only when both maps miss; a failed parse is printed and leaves null.
                if (this.mStorage.c("reading_tts_everyday_first")) {
                    String json = this.mStorage.a("reading_tts_everyday_first");
                    try {
                        ttsDailyFirstConfig2 = (TtsDailyFirstConfig) GSON.fromJson(json, new com.google.gson.reflect.TypeToken<TtsDailyFirstConfig>() {
                        }.getType());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Keeping null out of the maps means each later call retries storage until a value
                // parses.
                if (ttsDailyFirstConfig2 != null) {
                    this.mCachedSettings.put("reading_tts_everyday_first", ttsDailyFirstConfig2);
                }
            }
            // Example: with nothing stored, the first call returns null; once updateSettings
            // stores the key, the next call parses it, caches it in both maps, and returns it.
            ttsDailyFirstConfig = ttsDailyFirstConfig2;
            if (ttsDailyFirstConfig != null) {
                this.mStickySettings.put("reading_tts_everyday_first", ttsDailyFirstConfig);
            }
        }
        return ttsDailyFirstConfig;
    }

    @Override
    public void updateSettings(com.bytedance.news.common.settings.api.c data) {
        g localSettings = g.a(com.bytedance.news.common.settings.a.a.b());
        if (data == null) {
            // Without new data, reload the locally stored settings when needed
            if (-1559131151 != localSettings.c("reading_tts_everyday_first_com.bytedance.read.base.ssconfig.settings.interfaces.IReadingTtsEverydayFirstSettings")) {
                // The stored int differs, so the constant replaces it and data is loaded through e
                // with an empty argument.
                localSettings.a("reading_tts_everyday_first_com.bytedance.read.base.ssconfig.settings.interfaces.IReadingTtsEverydayFirstSettings", -1559131151);
                data = com.bytedance.news.common.settings.a.e.a(com.bytedance.news.common.settings.a.a.b()).a("");
            } else if (localSettings.c("reading_tts_everyday_first_com.bytedance.read.base.ssconfig.settings.interfaces.IReadingTtsEverydayFirstSettings", "")) {
                data = com.bytedance.news.common.settings.a.e.a(com.bytedance.news.common.settings.a.a.b()).a("");
            }
        }
        if (data != null) {
            JSONObject json = data.a();
            // Data without the key leaves storage unchanged; optString turns a nested JSON object
            // into text for the getter to parse.
            if (json != null && json.has("reading_tts_everyday_first")) {
                this.mStorage.a("reading_tts_everyday_first", json.optString("reading_tts_everyday_first"));
                // The write precedes removal, so a reader missing the cache loads the fresh
                // string.
                this.mCachedSettings.remove("reading_tts_everyday_first");
            }
            // Executed for any non-null data, whether or not the key was present.
            this.mStorage.a();
            localSettings.b("reading_tts_everyday_first_com.bytedance.read.base.ssconfig.settings.interfaces.IReadingTtsEverydayFirstSettings", data.c());
        }
    }
}
