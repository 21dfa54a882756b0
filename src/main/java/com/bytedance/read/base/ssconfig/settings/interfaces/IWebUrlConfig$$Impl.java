/*
 * Serves the webview_url_config value as a WebUrlConfig and saves new raw values for it. The
 * getter looks in mStickySettings, then mCachedSettings, then parses mStorage's string with Gson,
 * and stores a non-null result in both maps. updateSettings copies the key's string from the
 * incoming JSON into mStorage and removes the cached entry. The data key is webview_url_config,
 * but the version key starts with IWebUrlConfig, the @Settings name.
 */
package com.bytedance.read.base.ssconfig.settings.interfaces;

import com.bytedance.news.common.settings.a.c;
import com.bytedance.news.common.settings.a.g;
import com.bytedance.news.common.settings.api.a.a;
import com.bytedance.news.common.settings.api.d;
import com.bytedance.read.base.ssconfig.model.WebUrlConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class IWebUrlConfig$$Impl implements IWebUrlConfig {
    
    /**
     * Matched against the int the version store holds for the IWebUrlConfig key. A mismatch, seen
     * only when updateSettings gets null, writes this value under that key and takes settings from
     * the e chain.
     */
    private static final int VERSION = 1503831064;
    private static final Gson GSON = new Gson();
    private final ConcurrentHashMap<String, Object> mStickySettings = new ConcurrentHashMap();
    private final ConcurrentHashMap<String, Object> mTransientSettings = new ConcurrentHashMap();
    private final ConcurrentHashMap<String, Object> mCachedSettings = new ConcurrentHashMap();
    private final c mInstanceCreator = new c() {
        @Override
        public <T> T a(Class<T> cls) {
            return null;
        }
    };
    private a mExposedManager;
    private d mStorage;

    public IWebUrlConfig$$Impl(d storage) {
        this.mStorage = storage;
        this.mExposedManager = a.a(com.bytedance.news.common.settings.a.a.b());
    }

    @Override
    public WebUrlConfig getWebUrlConfigModel() {
        // This is called before every lookup, including when the value comes from a map.
        this.mExposedManager.a("webview_url_config");
        WebUrlConfig result = null;
        // After the first non-null parse, this branch serves every call. No code here clears
        // mStickySettings, so later stored strings are not parsed by this instance.
        if (this.mStickySettings.containsKey("webview_url_config")) {
            result = (WebUrlConfig) this.mStickySettings.get("webview_url_config");
        } else {
            if (this.mCachedSettings.containsKey("webview_url_config")) {
                result = (WebUrlConfig) this.mCachedSettings.get("webview_url_config");
            } else {
                boolean ret = this.mStorage.c("webview_url_config");
                if (ret) {
                    String asString = this.mStorage.a("webview_url_config");
                    // Malformed JSON only prints a stack trace and leaves result null. Nothing is
                    // cached then, so each call retries storage until a parse succeeds.
                    try {
                        result = (WebUrlConfig) GSON.fromJson(asString, new TypeToken<WebUrlConfig>() {
                        }.getType());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (result != null) {
                    this.mCachedSettings.put("webview_url_config", result);
                }
            }
            if (result != null) {
                this.mStickySettings.put("webview_url_config", result);
            }
        }
        return result;
    }

    @Override
    public void updateSettings(com.bytedance.news.common.settings.api.c settings) {
        g versionStore = g.a(com.bytedance.news.common.settings.a.a.b());
        // A null argument yields settings only when VERSION and the stored int differ, or when the
        // version store's c check with "" returns true. In any other case the method ends without
        // changes.
        if (settings == null) {
            int localVersion = versionStore.c("IWebUrlConfig_com.bytedance.read.base.ssconfig.settings.interfaces.IWebUrlConfig");
            if (VERSION != localVersion) {
                versionStore.a("IWebUrlConfig_com.bytedance.read.base.ssconfig.settings.interfaces.IWebUrlConfig", VERSION);
                settings = com.bytedance.news.common.settings.a.e.a(com.bytedance.news.common.settings.a.a.b()).a("");
            } else if (versionStore.c("IWebUrlConfig_com.bytedance.read.base.ssconfig.settings.interfaces.IWebUrlConfig", "")) {
                settings = com.bytedance.news.common.settings.a.e.a(com.bytedance.news.common.settings.a.a.b()).a("");
            }
        }
        if (settings != null) {
            JSONObject appSettings = settings.a();
            if (appSettings != null) {
                // With the key present, its text, via optString, replaces the stored string and
                // the cached object is removed. Without it, storage and cache are left alone.
                if (appSettings.has("webview_url_config")) {
                    this.mStorage.a("webview_url_config", appSettings.optString("webview_url_config"));
                    this.mCachedSettings.remove("webview_url_config");
                }
            }
            // This is reached for any non-null settings, and the version store then records
            // settings.c() under the IWebUrlConfig key.
            this.mStorage.a();
            versionStore.b("IWebUrlConfig_com.bytedance.read.base.ssconfig.settings.interfaces.IWebUrlConfig", settings.c());
        }
    }
}
