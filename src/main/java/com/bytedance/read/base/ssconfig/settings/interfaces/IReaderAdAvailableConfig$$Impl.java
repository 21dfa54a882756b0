package com.bytedance.read.base.ssconfig.settings.interfaces;

import com.bytedance.news.common.settings.a.c;
import com.bytedance.news.common.settings.a.g;
import com.bytedance.news.common.settings.api.a.a;
import com.bytedance.news.common.settings.api.d;
import com.bytedance.read.base.ssconfig.model.AdConfig2;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class IReaderAdAvailableConfig$$Impl implements IReaderAdAvailableConfig {

    /**
     * Checks the sticky map, then the parse cache, then storage. Returns null if all miss or
     * parsing throws, and neither map ever holds a null.
     */
    @Override
    public AdConfig2 getConfig() {
        mExposedManager.a("reader_ad_available_config");
        AdConfig2 value_ = null;
        // Once pinned, this model is returned for the rest of the instance's life. updateSettings
        // only clears mCachedSettings, so new JSON is not seen here.
        if (mStickySettings.containsKey("reader_ad_available_config")) {
            value_ = (AdConfig2)mStickySettings.get("reader_ad_available_config");
        } else {
            if (mCachedSettings.containsKey("reader_ad_available_config")) {
                value_ = (AdConfig2)mCachedSettings.get("reader_ad_available_config");
            } else {
                if (mStorage.c("reader_ad_available_config")) {
                    String rawValue_ = mStorage.a("reader_ad_available_config");
                    try {
                        value_ = (AdConfig2)GSON.fromJson(rawValue_, new TypeToken<AdConfig2>(){}.getType());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (value_ != null) {
                    mCachedSettings.put("reader_ad_available_config", value_);
                }
            }
            // Applies to both branches, so a model from the parse cache is pinned too.
            if (value_ != null) {
                mStickySettings.put("reader_ad_available_config", value_);
            }
        }
        return value_;
    }

    public IReaderAdAvailableConfig$$Impl(d storage) {
        mStorage = storage;
        mExposedManager = a.a(com.bytedance.news.common.settings.a.a.b());
    }

    private d mStorage;
    private a mExposedManager;

    /**
     * A new number here alone makes the next updateSettings(null) pass it to localSettings.a and
     * fetch settings again.
     */
    private static final int VERSION = 519080980;

    private static final Gson GSON = new Gson();

    // sticky settings: 首次读取后保持不变的配置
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
        if (settings == null) {
            if (VERSION !=
                    localSettings.c("ReaderAdAvailableConfig_com.bytedance.read.base.ssconfig.settings.interfaces.IReaderAdAvailableConfig")) {
                localSettings.a("ReaderAdAvailableConfig_com.bytedance.read.base.ssconfig.settings.interfaces.IReaderAdAvailableConfig",
                        VERSION);
                settings = com.bytedance.news.common.settings.a.e.a(com.bytedance.news.common.settings.a.a.b()).a("");
            } else if (localSettings.c("ReaderAdAvailableConfig_com.bytedance.read.base.ssconfig.settings.interfaces.IReaderAdAvailableConfig", "")) {
                settings = com.bytedance.news.common.settings.a.e.a(com.bytedance.news.common.settings.a.a.b()).a("");

            }
        }
        if (settings != null) {
            JSONObject jsonObject = settings.a();
            if (jsonObject != null) {
                // A missing key keeps the stored string and cache unchanged. optString hands a
                // nested JSON object over as text for the getter to parse.
                if (jsonObject.has("reader_ad_available_config")) {
                    // Write before removing the cache entry, so a concurrent getter cannot
                    // re-cache the old value afterwards.
                    mStorage.a("reader_ad_available_config",
                            jsonObject.optString("reader_ad_available_config"));
                    // Has no effect on a model already pinned in mStickySettings.
                    mCachedSettings.remove("reader_ad_available_config");
                }
            }
            mStorage.a();
            localSettings.b("ReaderAdAvailableConfig_com.bytedance.read.base.ssconfig.settings.interfaces.IReaderAdAvailableConfig", settings.c());
        }
    }

}
