/*
 * Serves the reading_polaris_tab_red_point setting as a PolarisRedPointConfig. getConfig resolves
 * it in order from mStickySettings, mCachedSettings and finally a Gson parse of the string in
 * mStorage, with no default. updateSettings stores the field's JSON from incoming data and evicts
 * the mCachedSettings copy. The concurrent maps let both methods run from different threads.
 */
package com.bytedance.read.base.ssconfig.settings.interfaces;

import com.bytedance.news.common.settings.a.c;
import com.bytedance.news.common.settings.a.g;
import com.bytedance.news.common.settings.api.a.a;
import com.bytedance.news.common.settings.api.d;
import com.bytedance.read.base.ssconfig.model.PolarisRedPointConfig;
import com.google.gson.Gson;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class IReadingPolarisPointConfig$$Impl implements IReadingPolarisPointConfig {
    /**
     * Same value as the literal that updateSettings checks against the stored int and writes when
     * they differ.
     */
    private static final int VERSION = -393997394;
    private static final Gson GSON = new Gson();
    private final ConcurrentHashMap<String, Object> mStickySettings = new ConcurrentHashMap();
    private final ConcurrentHashMap<String, Object> mTransientSettings = new ConcurrentHashMap();
    private final ConcurrentHashMap<String, Object> mCachedSettings = new ConcurrentHashMap();
    /**
     * Yields null for any class; getConfig does not use it.
     */
    private final c mInstanceCreator = new c() {
        @Override
        public <T> T a(Class<T> cls) {
            return null;
        }
    };
    private d mStorage;
    private a mExposedManager;

    public IReadingPolarisPointConfig$$Impl(d storage) {
        this.mStorage = storage;
        this.mExposedManager = a.a(com.bytedance.news.common.settings.a.a.b());
    }

    @Override
    public PolarisRedPointConfig getConfig() {
        PolarisRedPointConfig polarisRedPointConfig;
        // Runs on every call, before any lookup.
        this.mExposedManager.a("reading_polaris_tab_red_point");
        PolarisRedPointConfig polarisRedPointConfig2 = null;
        // A hit here short-circuits everything else; because updateSettings never touches this
        // map, the first non-null result is the one every later call returns.
        if (this.mStickySettings.containsKey("reading_polaris_tab_red_point")) {
            polarisRedPointConfig = (PolarisRedPointConfig) this.mStickySettings.get("reading_polaris_tab_red_point");
        } else {
            if (this.mCachedSettings.containsKey("reading_polaris_tab_red_point")) {
                polarisRedPointConfig2 = (PolarisRedPointConfig) this.mCachedSettings.get("reading_polaris_tab_red_point");
            } else {
                // Used only when both maps miss; a parse error is printed and the result stays
                // null.
                if (this.mStorage.c("reading_polaris_tab_red_point")) {
                    String json = this.mStorage.a("reading_polaris_tab_red_point");
                    try {
                        polarisRedPointConfig2 = (PolarisRedPointConfig) GSON.fromJson(json, new com.google.gson.reflect.TypeToken<PolarisRedPointConfig>() {
                        }.getType());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Only non-null results are cached, so a null result leads to another storage read
                // on the next call.
                if (polarisRedPointConfig2 != null) {
                    this.mCachedSettings.put("reading_polaris_tab_red_point", polarisRedPointConfig2);
                }
            }
            // Example: the first call parses the stored string, puts the object in both maps, and
            // returns it; the second call returns that same object from mStickySettings.
            polarisRedPointConfig = polarisRedPointConfig2;
            if (polarisRedPointConfig != null) {
                this.mStickySettings.put("reading_polaris_tab_red_point", polarisRedPointConfig);
            }
        }
        return polarisRedPointConfig;
    }

    @Override
    public void updateSettings(com.bytedance.news.common.settings.api.c data) {
        g localSettings = g.a(com.bytedance.news.common.settings.a.a.b());
        if (data == null) {
            // Without new data, reload the locally stored settings when needed
            if (-393997394 != localSettings.c("reading_polaris_point_config_com.bytedance.read.base.ssconfig.settings.interfaces.IReadingPolarisPointConfig")) {
                // The stored int under the class key did not match, so the constant is saved
                // before data is loaded through e with an empty argument.
                localSettings.a("reading_polaris_point_config_com.bytedance.read.base.ssconfig.settings.interfaces.IReadingPolarisPointConfig", -393997394);
                data = com.bytedance.news.common.settings.a.e.a(com.bytedance.news.common.settings.a.a.b()).a("");
            } else if (localSettings.c("reading_polaris_point_config_com.bytedance.read.base.ssconfig.settings.interfaces.IReadingPolarisPointConfig", "")) {
                data = com.bytedance.news.common.settings.a.e.a(com.bytedance.news.common.settings.a.a.b()).a("");
            }
        }
        if (data != null) {
            JSONObject json = data.a();
            // Only data carrying this key overwrites storage; optString yields the JSON text of a
            // nested object.
            if (json != null && json.has("reading_polaris_tab_red_point")) {
                this.mStorage.a("reading_polaris_tab_red_point", json.optString("reading_polaris_tab_red_point"));
                // Eviction follows the write, so a concurrent reader that misses the cache picks
                // up the new string.
                this.mCachedSettings.remove("reading_polaris_tab_red_point");
            }
            // Called for any non-null data, with or without this key.
            this.mStorage.a();
            localSettings.b("reading_polaris_point_config_com.bytedance.read.base.ssconfig.settings.interfaces.IReadingPolarisPointConfig", data.c());
        }
    }
}
