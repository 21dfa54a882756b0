/*
 * Serves the reading_splash_ad setting as a ReadingSplashAd. getSplashADConfig checks
 * mStickySettings and mCachedSettings before parsing the JSON string from mStorage with Gson. It
 * has no default, so it returns null when nothing is stored or parsing fails. updateSettings
 * writes the field's JSON from incoming data into storage and removes the cached copy.
 */
package com.bytedance.read.base.ssconfig.settings.interfaces;

import com.bytedance.news.common.settings.a.c;
import com.bytedance.news.common.settings.a.g;
import com.bytedance.news.common.settings.api.a.a;
import com.bytedance.news.common.settings.api.d;
import com.bytedance.read.base.ssconfig.model.ReadingSplashAd;
import com.google.gson.Gson;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class IReadingSplashAD$$Impl implements IReadingSplashAD {
    /**
     * Equals the literal updateSettings compares with the int stored under the class key.
     */
    private static final int VERSION = -323165432;
    private static final Gson GSON = new Gson();
    private final ConcurrentHashMap<String, Object> mStickySettings = new ConcurrentHashMap();
    private final ConcurrentHashMap<String, Object> mTransientSettings = new ConcurrentHashMap();
    private final ConcurrentHashMap<String, Object> mCachedSettings = new ConcurrentHashMap();
    /**
     * Returns null for every class; the getter never calls it.
     */
    private final c mInstanceCreator = new c() {
        @Override
        public <T> T a(Class<T> cls) {
            return null;
        }
    };
    private d mStorage;
    private a mExposedManager;

    public IReadingSplashAD$$Impl(d storage) {
        this.mStorage = storage;
        this.mExposedManager = a.a(com.bytedance.news.common.settings.a.a.b());
    }

    @Override
    public ReadingSplashAd getSplashADConfig() {
        ReadingSplashAd readingSplashAd;
        // Invoked on every call, including calls that end up returning null.
        this.mExposedManager.a("reading_splash_ad");
        ReadingSplashAd readingSplashAd2 = null;
        // Sticky entries win over everything; updateSettings clears only mCachedSettings, so a
        // value once returned stays the answer for this instance.
        if (this.mStickySettings.containsKey("reading_splash_ad")) {
            readingSplashAd = (ReadingSplashAd) this.mStickySettings.get("reading_splash_ad");
        } else {
            if (this.mCachedSettings.containsKey("reading_splash_ad")) {
                readingSplashAd2 = (ReadingSplashAd) this.mCachedSettings.get("reading_splash_ad");
            } else {
                // Without a stored entry, the method returns null; a Gson failure is printed and
                // also gives null.
                if (this.mStorage.c("reading_splash_ad")) {
                    String json = this.mStorage.a("reading_splash_ad");
                    try {
                        readingSplashAd2 = (ReadingSplashAd) GSON.fromJson(json, new com.google.gson.reflect.TypeToken<ReadingSplashAd>() {
                        }.getType());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Null results are not cached, so the next call tries storage again.
                if (readingSplashAd2 != null) {
                    this.mCachedSettings.put("reading_splash_ad", readingSplashAd2);
                }
            }
            // Example: after updateSettings stores the field, the next call finds both maps empty,
            // parses the string, fills both maps, and returns the object.
            readingSplashAd = readingSplashAd2;
            if (readingSplashAd != null) {
                this.mStickySettings.put("reading_splash_ad", readingSplashAd);
            }
        }
        return readingSplashAd;
    }

    @Override
    public void updateSettings(com.bytedance.news.common.settings.api.c data) {
        g localSettings = g.a(com.bytedance.news.common.settings.a.a.b());
        if (data == null) {
            // Without new data, reload the locally stored settings when needed
            if (-323165432 != localSettings.c("readingSplashAD_com.bytedance.read.base.ssconfig.settings.interfaces.IReadingSplashAD")) {
                // The stored int differs from the constant, so the constant is written and data is
                // loaded through e with an empty argument.
                localSettings.a("readingSplashAD_com.bytedance.read.base.ssconfig.settings.interfaces.IReadingSplashAD", -323165432);
                data = com.bytedance.news.common.settings.a.e.a(com.bytedance.news.common.settings.a.a.b()).a("");
            } else if (localSettings.c("readingSplashAD_com.bytedance.read.base.ssconfig.settings.interfaces.IReadingSplashAD", "")) {
                data = com.bytedance.news.common.settings.a.e.a(com.bytedance.news.common.settings.a.a.b()).a("");
            }
        }
        if (data != null) {
            JSONObject json = data.a();
            // The has() guard keeps an older stored string when the key is absent; optString gives
            // a nested object's JSON text.
            if (json != null && json.has("reading_splash_ad")) {
                this.mStorage.a("reading_splash_ad", json.optString("reading_splash_ad"));
                // Removing after writing means an uncached read sees the new string instead of
                // caching the old one again.
                this.mCachedSettings.remove("reading_splash_ad");
            }
            // Runs for any non-null data.
            this.mStorage.a();
            localSettings.b("readingSplashAD_com.bytedance.read.base.ssconfig.settings.interfaces.IReadingSplashAD", data.c());
        }
    }
}
