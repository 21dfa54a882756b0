/*
 * Provides the "reading_for_front_ad" entry from the injected storage as a FrontAdSdkConfig.
 * getConfig returns the object held in mCachedSettings or parses the stored JSON with a shared
 * Gson. updateSettings stores new text and evicts the cached object, so the next getConfig parses
 * it again. Version bookkeeping in updateSettings uses a key built from the @Settings name
 * "I_Reader_Front_Ad_Config" and the interface's full name.
 */
package com.bytedance.read.base.ssconfig.settings.interfaces;

import com.bytedance.news.common.settings.a.c;
import com.bytedance.news.common.settings.a.g;
import com.bytedance.news.common.settings.api.a.a;
import com.bytedance.news.common.settings.api.d;
import com.bytedance.read.base.ssconfig.model.FrontAdSdkConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class IReaderFrontAdConfig$$Impl implements IReaderFrontAdConfig {

    @Override
    public FrontAdSdkConfig getConfig() {
        // Notified with the key before the lookup, on every call.
        mExposedManager.a("reading_for_front_ad");
        FrontAdSdkConfig value_ = null;
        // Only non-null values are cached, since ConcurrentHashMap takes no nulls. When storage
        // has nothing or holds bad JSON, each call repeats the lookup and returns null.
        if (mCachedSettings.containsKey("reading_for_front_ad")) {
            value_ = (FrontAdSdkConfig)mCachedSettings.get("reading_for_front_ad");
        } else {
            if (mStorage.c("reading_for_front_ad")) {
                String rawValue_ = mStorage.a("reading_for_front_ad");
                try {
                    // Exceptions from Gson are printed and dropped.
                    value_ = (FrontAdSdkConfig)GSON.fromJson(rawValue_, new TypeToken<FrontAdSdkConfig>(){}.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (value_ != null) {
                mCachedSettings.put("reading_for_front_ad", value_);
            }
        }
        return value_;
    }

    public IReaderFrontAdConfig$$Impl(d storage) {
        mStorage = storage;
        mExposedManager = a.a(com.bytedance.news.common.settings.a.a.b());
    }

    private d mStorage;
    private a mExposedManager;

    /**
     * Matched against localSettings.c for the bookkeeping key; only its equality with that int
     * matters to this class.
     */
    private static final int VERSION = -270922878;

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
        // A null argument means settings are fetched via e.a(...).a("") when the int for the key
        // differs from VERSION, which is first handed to localSettings.a, or when
        // localSettings.c(key, "") is true.
        if (settings == null) {
            if (VERSION !=
                    localSettings.c("I_Reader_Front_Ad_Config_com.bytedance.read.base.ssconfig.settings.interfaces.IReaderFrontAdConfig")) {
                localSettings.a("I_Reader_Front_Ad_Config_com.bytedance.read.base.ssconfig.settings.interfaces.IReaderFrontAdConfig",
                        VERSION);
                settings = com.bytedance.news.common.settings.a.e.a(com.bytedance.news.common.settings.a.a.b()).a("");
            } else if (localSettings.c("I_Reader_Front_Ad_Config_com.bytedance.read.base.ssconfig.settings.interfaces.IReaderFrontAdConfig", "")) {
                settings = com.bytedance.news.common.settings.a.e.a(com.bytedance.news.common.settings.a.a.b()).a("");

            }
        }
        if (settings != null) {
            JSONObject jsonObject = settings.a();
            if (jsonObject != null) {
                // If the key is absent, storage and cache keep their old value. If it is present,
                // storage is written first and the cached object evicted after, so a concurrent
                // getConfig cannot re-cache the outdated object.
                if (jsonObject.has("reading_for_front_ad")) {
                    mStorage.a("reading_for_front_ad",
                            jsonObject.optString("reading_for_front_ad"));
                    mCachedSettings.remove("reading_for_front_ad");
                }
            }
            mStorage.a();
            localSettings.b("I_Reader_Front_Ad_Config_com.bytedance.read.base.ssconfig.settings.interfaces.IReaderFrontAdConfig", settings.c());
        }
    }

}
