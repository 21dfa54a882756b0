/*
 * Turns the JSON text held under "reading_jili_video_config_new" in the injected storage into an
 * InspireConfigModel and keeps it current. The getter reads through mCachedSettings and parses
 * with a shared Gson only on a miss. updateSettings writes new text into storage and evicts the
 * cached object, so the next read parses it. Both methods share mStorage and mCachedSettings.
 */
package com.bytedance.read.base.ssconfig.settings.interfaces;

import com.bytedance.news.common.settings.a.c;
import com.bytedance.news.common.settings.a.g;
import com.bytedance.news.common.settings.api.a.a;
import com.bytedance.news.common.settings.api.d;
import com.bytedance.read.ad.exciting.video.inspire.InspireConfigModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class IInspireConfigNewSettings$$Impl implements IInspireConfigNewSettings {

    @Override
    public InspireConfigModel getTTSDailyFirstModel() {
        mExposedManager.a("reading_jili_video_config_new");
        InspireConfigModel value_ = null;
        // Only non-null results are cached, since ConcurrentHashMap rejects null values, so a
        // missing or unparsable entry is looked up again on every call.
        if (mCachedSettings.containsKey("reading_jili_video_config_new")) {
            value_ = (InspireConfigModel)mCachedSettings.get("reading_jili_video_config_new");
        } else {
            if (mStorage.c("reading_jili_video_config_new")) {
                String rawValue_ = mStorage.a("reading_jili_video_config_new");
                try {
                    // Parse failures are printed and swallowed, so the caller gets null rather
                    // than an exception.
                    value_ = (InspireConfigModel)GSON.fromJson(rawValue_, new TypeToken<InspireConfigModel>(){}.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (value_ != null) {
                mCachedSettings.put("reading_jili_video_config_new", value_);
            }
        }
        return value_;
    }

    public IInspireConfigNewSettings$$Impl(d storage) {
        mStorage = storage;
        mExposedManager = a.a(com.bytedance.news.common.settings.a.a.b());
    }

    private d mStorage;
    private a mExposedManager;

    /**
     * Compared with the int localSettings.c returns for this interface's key; a mismatch makes a
     * null update obtain settings itself.
     */
    private static final int VERSION = -1690864937;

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
        // A null argument obtains settings via e.a(...).a("") only when that int differs from
        // VERSION, in which case VERSION goes to localSettings.a first, or when
        // localSettings.c(key, "") is true; otherwise nothing happens. The key is the @Settings
        // name, an underscore and the interface's full name.
        if (settings == null) {
            if (VERSION !=
                    localSettings.c("reading_jili_video_config_new_com.bytedance.read.base.ssconfig.settings.interfaces.IInspireConfigNewSettings")) {
                localSettings.a("reading_jili_video_config_new_com.bytedance.read.base.ssconfig.settings.interfaces.IInspireConfigNewSettings",
                        VERSION);
                settings = com.bytedance.news.common.settings.a.e.a(com.bytedance.news.common.settings.a.a.b()).a("");
            } else if (localSettings.c("reading_jili_video_config_new_com.bytedance.read.base.ssconfig.settings.interfaces.IInspireConfigNewSettings", "")) {
                settings = com.bytedance.news.common.settings.a.e.a(com.bytedance.news.common.settings.a.a.b()).a("");

            }
        }
        if (settings != null) {
            JSONObject jsonObject = settings.a();
            if (jsonObject != null) {
                // Storage is written before the cache entry is removed; in the reverse order, a
                // concurrent getter could cache the old text's object again after the removal.
                // JSON without the key leaves both storage and cache untouched.
                if (jsonObject.has("reading_jili_video_config_new")) {
                    mStorage.a("reading_jili_video_config_new",
                            jsonObject.optString("reading_jili_video_config_new"));
                    mCachedSettings.remove("reading_jili_video_config_new");
                }
            }
            mStorage.a();
            localSettings.b("reading_jili_video_config_new_com.bytedance.read.base.ssconfig.settings.interfaces.IInspireConfigNewSettings", settings.c());
        }
    }

}
