/*
 * Serves one remote setting, the JSON stored under key desktop_red_badge_args, as a RedBadgeArgs
 * object, and refreshes it from settings responses. getWebUrlConfigModel parses the string held by
 * mStorage with Gson on first use and keeps the object in mCachedSettings. updateSettings hands a
 * new string to mStorage and drops that cache entry, so the next get parses again. The key literal
 * appears in both methods and must match exactly.
 */
package com.bytedance.read.base.ssconfig.settings.interfaces;

import com.bytedance.news.common.settings.a.c;
import com.bytedance.news.common.settings.a.g;
import com.bytedance.news.common.settings.api.a.a;
import com.bytedance.news.common.settings.api.d;
import com.bytedance.read.base.ssconfig.model.RedBadgeArgs;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class IRedBadgeArgsSettings$$Impl implements IRedBadgeArgsSettings {
    private static final Gson GSON = new Gson();
    private final ConcurrentHashMap<String, Object> mStickySettings = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, Object> mTransientSettings = new ConcurrentHashMap<>();
    /**
     * Holds the parsed object per key between calls; updateSettings removes the entry whenever it
     * passes a new string for that key to mStorage.
     */
    private final ConcurrentHashMap<String, Object> mCachedSettings = new ConcurrentHashMap<>();
    private d mStorage;
    private a mExposedManager;

    public IRedBadgeArgsSettings$$Impl(d storage) {
        this.mStorage = storage;
        this.mExposedManager = a.a(com.bytedance.news.common.settings.a.a.b());
    }

    private final c mInstanceCreator = new c() {
        @Override
        public <T> T a(Class<T> type) {
            return null;
        }
    };

    private static final int VERSION = -845404438;

    @Override
    public RedBadgeArgs getWebUrlConfigModel() {
        RedBadgeArgs result = null;
        final String key = "desktop_red_badge_args";
        // Runs on every call, before the cache is checked, so a cache hit still makes this call.
        mExposedManager.a(key);
        if (mCachedSettings.containsKey(key)) {
            result = (RedBadgeArgs) mCachedSettings.get(key);
        } else {
            // When this check fails or parsing throws, result stays null and nothing is cached, so
            // every later call repeats the storage read and parse.
            if (mStorage.c(key)) {
                String str = mStorage.a(key);
                try {
                    result = GSON.fromJson(str,
                            new TypeToken<RedBadgeArgs>() {
                            }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // ConcurrentHashMap.put throws on a null value, so only a parsed object is stored.
            if (result != null) {
                mCachedSettings.put(key, result);
            }
        }
        return result;
    }

    @Override
    public void updateSettings(com.bytedance.news.common.settings.api.c response) {
        final g localSettingsManager = g.a(com.bytedance.news.common.settings.a.a.b());
        // The @Settings name, an underscore, then the interface's fully qualified name.
        String versionKey = "IRedBadgeArgsSettings_com.bytedance.read.base.ssconfig.settings.interfaces.IRedBadgeArgsSettings";
        // A null response is replaced in only two cases: the int read under versionKey equals
        // VERSION and localSettingsManager.c(versionKey, "") returns true, or that int differs, in
        // which case VERSION is written first. Otherwise response stays null and nothing below
        // runs.
        if (response == null) {
            int localVersion = localSettingsManager.c(versionKey);
            if (VERSION == localVersion) {
                if (localSettingsManager.c(versionKey, "")) {
                    response = com.bytedance.news.common.settings.a.e.a(com.bytedance.news.common.settings.a.a.b()).a("");
                }
            } else {
                localSettingsManager.a(versionKey, VERSION);
                response = com.bytedance.news.common.settings.a.e.a(com.bytedance.news.common.settings.a.a.b()).a("");
            }
        }
        if (response != null) {
            JSONObject jsonObject = response.a();
            if (jsonObject != null) {
                String key = "desktop_red_badge_args";
                // If the key is absent, both the stored string and the cached object are left as
                // they were.
                if (jsonObject.has(key)) {
                    mStorage.a(key, jsonObject.optString(key));
                    // Removed after the new string is handed to mStorage, so the next
                    // getWebUrlConfigModel call misses the cache and parses again instead of
                    // returning the old object.
                    mCachedSettings.remove(key);
                }
            }
            // Runs for any non-null response, even one whose JSON is null or lacks the key.
            mStorage.a();
            localSettingsManager.b(versionKey, response.c());
        }
    }
}
