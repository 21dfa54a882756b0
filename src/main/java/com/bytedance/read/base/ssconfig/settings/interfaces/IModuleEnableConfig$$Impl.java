/*
 * Delivers the "module_enable_config" entry from the injected storage as a parsed EnableConfig.
 * getConfig checks mCachedSettings first and parses the stored JSON with a shared Gson on a miss.
 * updateSettings replaces the stored text and evicts the cached object. The bookkeeping key in
 * updateSettings starts with "model_enable_config", the @Settings name, while data is read and
 * written under "module_enable_config".
 */
package com.bytedance.read.base.ssconfig.settings.interfaces;

import com.bytedance.news.common.settings.a.c;
import com.bytedance.news.common.settings.a.g;
import com.bytedance.news.common.settings.api.a.a;
import com.bytedance.news.common.settings.api.d;
import com.bytedance.read.base.ssconfig.model.EnableConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class IModuleEnableConfig$$Impl implements IModuleEnableConfig {

    @Override
    public EnableConfig getConfig() {
        // Called with the key on every read, cached or not.
        mExposedManager.a("module_enable_config");
        EnableConfig value_ = null;
        // The cache never holds null, because the put below is guarded and ConcurrentHashMap
        // forbids null values. So a null result, from nothing stored or bad JSON, causes a fresh
        // storage lookup next time.
        if (mCachedSettings.containsKey("module_enable_config")) {
            value_ = (EnableConfig)mCachedSettings.get("module_enable_config");
        } else {
            if (mStorage.c("module_enable_config")) {
                String rawValue_ = mStorage.a("module_enable_config");
                try {
                    value_ = (EnableConfig)GSON.fromJson(rawValue_, new TypeToken<EnableConfig>(){}.getType());
                } catch (Exception e) {
                    // Malformed JSON is printed here and getConfig returns null.
                    e.printStackTrace();
                }
            }
            if (value_ != null) {
                mCachedSettings.put("module_enable_config", value_);
            }
        }
        return value_;
    }

    public IModuleEnableConfig$$Impl(d storage) {
        mStorage = storage;
        mExposedManager = a.a(com.bytedance.news.common.settings.a.a.b());
    }

    private d mStorage;
    private a mExposedManager;

    /**
     * Checked against localSettings.c for the bookkeeping key when updateSettings receives null.
     */
    private static final int VERSION = 302021867;

    private static final Gson GSON = new Gson();

    private final ConcurrentHashMap<String, Object> mStickySettings = new ConcurrentHashMap<>();

    // Unused
    private final ConcurrentHashMap<String, Object> mTransientSettings =
            new ConcurrentHashMap<>();

    // 已解析配置的缓存
    private final ConcurrentHashMap<String, Object> mCachedSettings =
            new ConcurrentHashMap<>();

    //Unused
    private final c mInstanceCreator = new c() {
        @Override
        public <T> T a(Class<T> aClass) {
            return null;
        }
    };

    @Override
    public void updateSettings(com.bytedance.news.common.settings.api.c settings) {
        g localSettings =
                g.a(com.bytedance.news.common.settings.a.a.b());
        // With null input, settings are obtained from e.a(...).a("") in two cases: the stored int
        // differs from VERSION, and VERSION is then passed to localSettings.a first, or
        // localSettings.c(key, "") returns true. In any other case the method returns without
        // touching storage.
        if (settings == null) {
            if (VERSION !=
                    localSettings.c("model_enable_config_com.bytedance.read.base.ssconfig.settings.interfaces.IModuleEnableConfig")) {
                localSettings.a("model_enable_config_com.bytedance.read.base.ssconfig.settings.interfaces.IModuleEnableConfig",
                        VERSION);
                settings = com.bytedance.news.common.settings.a.e.a(com.bytedance.news.common.settings.a.a.b()).a("");
            } else if (localSettings.c("model_enable_config_com.bytedance.read.base.ssconfig.settings.interfaces.IModuleEnableConfig", "")) {
                settings = com.bytedance.news.common.settings.a.e.a(com.bytedance.news.common.settings.a.a.b()).a("");

            }
        }
        if (settings != null) {
            JSONObject jsonObject = settings.a();
            if (jsonObject != null) {
                // Write, then evict: evicting first would let a concurrent getConfig parse the old
                // text and cache it again.
                if (jsonObject.has("module_enable_config")) {
                    mStorage.a("module_enable_config",
                            jsonObject.optString("module_enable_config"));
                    mCachedSettings.remove("module_enable_config");
                }
            }
            // Runs for every non-null settings object, whether or not its JSON held this key.
            mStorage.a();
            localSettings.b("model_enable_config_com.bytedance.read.base.ssconfig.settings.interfaces.IModuleEnableConfig", settings.c());
        }
    }

}
