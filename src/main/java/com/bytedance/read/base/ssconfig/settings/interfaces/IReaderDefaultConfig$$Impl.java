/*
 * Supplies the "reader_default_config" entry as a ReaderDefaultConfig that stays fixed once read.
 * getModel looks in mStickySettings, then in mCachedSettings, then parses the stored JSON with a
 * shared Gson, recording any non-null result in both maps. updateSettings writes new text to
 * storage but evicts only mCachedSettings. After the first successful read, later updates
 * therefore reach storage but not what this instance returns.
 */
package com.bytedance.read.base.ssconfig.settings.interfaces;

import com.bytedance.news.common.settings.a.c;
import com.bytedance.news.common.settings.a.g;
import com.bytedance.news.common.settings.api.a.a;
import com.bytedance.news.common.settings.api.d;
import com.bytedance.read.base.ssconfig.model.ReaderDefaultConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class IReaderDefaultConfig$$Impl implements IReaderDefaultConfig {

    @Override
    public ReaderDefaultConfig getModel() {
        mExposedManager.a("reader_default_config");
        ReaderDefaultConfig value_ = null;
        // A sticky hit wins over the cache and storage; since updateSettings never clears this
        // map, the first non-null value is returned for the life of the instance.
        if (mStickySettings.containsKey("reader_default_config")) {
            value_ = (ReaderDefaultConfig)mStickySettings.get("reader_default_config");
        } else {
            if (mCachedSettings.containsKey("reader_default_config")) {
                value_ = (ReaderDefaultConfig)mCachedSettings.get("reader_default_config");
            } else {
                if (mStorage.c("reader_default_config")) {
                    String rawValue_ = mStorage.a("reader_default_config");
                    try {
                        // A parse error is printed and leaves value_ null, which is returned
                        // uncached, so the next call tries storage again.
                        value_ = (ReaderDefaultConfig)GSON.fromJson(rawValue_, new TypeToken<ReaderDefaultConfig>(){}.getType());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (value_ != null) {
                    mCachedSettings.put("reader_default_config", value_);
                }
            }
            // Both maps reject null, hence the guard; a null result is not pinned, so a value
            // stored later can still become sticky.
            if (value_ != null) {
                mStickySettings.put("reader_default_config", value_);
            }
        }
        return value_;
    }

    public IReaderDefaultConfig$$Impl(d storage) {
        mStorage = storage;
        mExposedManager = a.a(com.bytedance.news.common.settings.a.a.b());
    }

    private d mStorage;
    private a mExposedManager;

    /**
     * Compared in updateSettings with localSettings.c for the key "ReaderDefaultConfig_" plus this
     * interface's full name.
     */
    private static final int VERSION = -1194105348;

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
        // Given null, settings come from e.a(...).a("") when the stored int differs from VERSION,
        // which is first passed to localSettings.a, or when localSettings.c(key, "") is true;
        // otherwise nothing is done.
        if (settings == null) {
            if (VERSION !=
                    localSettings.c("ReaderDefaultConfig_com.bytedance.read.base.ssconfig.settings.interfaces.IReaderDefaultConfig")) {
                localSettings.a("ReaderDefaultConfig_com.bytedance.read.base.ssconfig.settings.interfaces.IReaderDefaultConfig",
                        VERSION);
                settings = com.bytedance.news.common.settings.a.e.a(com.bytedance.news.common.settings.a.a.b()).a("");
            } else if (localSettings.c("ReaderDefaultConfig_com.bytedance.read.base.ssconfig.settings.interfaces.IReaderDefaultConfig", "")) {
                settings = com.bytedance.news.common.settings.a.e.a(com.bytedance.news.common.settings.a.a.b()).a("");

            }
        }
        if (settings != null) {
            JSONObject jsonObject = settings.a();
            if (jsonObject != null) {
                // Storage is updated before the cache is evicted, so a concurrent read cannot
                // re-cache the old object; any sticky value is left untouched.
                if (jsonObject.has("reader_default_config")) {
                    mStorage.a("reader_default_config",
                            jsonObject.optString("reader_default_config"));
                    mCachedSettings.remove("reader_default_config");
                }
            }
            mStorage.a();
            localSettings.b("ReaderDefaultConfig_com.bytedance.read.base.ssconfig.settings.interfaces.IReaderDefaultConfig", settings.c());
        }
    }

}
