/*
 * Serves the reading_vip_card_config setting as a VipInfo object and saves new raw values for it.
 * getVipInfoModel first checks mStickySettings, then mCachedSettings, then parses the string held
 * in mStorage with Gson; a non-null result is put into both maps. updateSettings writes a new
 * string to mStorage and removes the mCachedSettings entry for the key. When updateSettings
 * receives null, the version store and VERSION decide whether a settings object is taken from the
 * e chain instead.
 */
package com.bytedance.read.base.ssconfig.settings.interfaces;

import com.bytedance.news.common.settings.a.c;
import com.bytedance.news.common.settings.a.g;
import com.bytedance.news.common.settings.api.a.a;
import com.bytedance.news.common.settings.api.d;
import com.bytedance.read.base.ssconfig.model.VipInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class IVipDescSettings$$Impl implements IVipDescSettings {
    
    /**
     * Compared with the int the version store returns for this interface's key. When
     * updateSettings gets null and the two differ, VERSION is written under that key and a
     * settings object is taken from the e chain.
     */
    private static final int VERSION = -1412570500;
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

    public IVipDescSettings$$Impl(d storage) {
        this.mStorage = storage;
        this.mExposedManager = a.a(com.bytedance.news.common.settings.a.a.b());
    }

    @Override
    public VipInfo getVipInfoModel() {
        // This runs on every call, before any lookup, even when the value comes from one of the
        // maps.
        this.mExposedManager.a("reading_vip_card_config");
        VipInfo result = null;
        // Once a parsed value is in this map, every later call returns it. Nothing in this class
        // removes it, so strings that updateSettings writes afterwards are not parsed again by
        // this instance.
        if (this.mStickySettings.containsKey("reading_vip_card_config")) {
            result = (VipInfo) this.mStickySettings.get("reading_vip_card_config");
        } else {
            if (this.mCachedSettings.containsKey("reading_vip_card_config")) {
                result = (VipInfo) this.mCachedSettings.get("reading_vip_card_config");
            } else {
                boolean ret = this.mStorage.c("reading_vip_card_config");
                if (ret) {
                    String asString = this.mStorage.a("reading_vip_card_config");
                    // On a parse exception the trace is printed and result stays null. Nothing is
                    // then put in either map, so the next call reads storage again. Gson also
                    // returns null for a null string, with the same effect.
                    try {
                        result = (VipInfo) GSON.fromJson(asString, new TypeToken<VipInfo>() {
                        }.getType());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (result != null) {
                    this.mCachedSettings.put("reading_vip_card_config", result);
                }
            }
            if (result != null) {
                this.mStickySettings.put("reading_vip_card_config", result);
            }
        }
        return result;
    }

    @Override
    public void updateSettings(com.bytedance.news.common.settings.api.c settings) {
        g versionStore = g.a(com.bytedance.news.common.settings.a.a.b());
        // With null input, settings are obtained in only two cases: VERSION differs from the
        // stored int, or the version store's c check on the key with "" returns true. Otherwise
        // settings stays null and the method does nothing.
        if (settings == null) {
            int localVersion = versionStore.c("reading_vip_card_config_com.bytedance.read.base.ssconfig.settings.interfaces.IVipDescSettings");
            if (VERSION != localVersion) {
                versionStore.a("reading_vip_card_config_com.bytedance.read.base.ssconfig.settings.interfaces.IVipDescSettings", VERSION);
                settings = com.bytedance.news.common.settings.a.e.a(com.bytedance.news.common.settings.a.a.b()).a("");
            } else if (versionStore.c("reading_vip_card_config_com.bytedance.read.base.ssconfig.settings.interfaces.IVipDescSettings", "")) {
                settings = com.bytedance.news.common.settings.a.e.a(com.bytedance.news.common.settings.a.a.b()).a("");
            }
        }
        if (settings != null) {
            JSONObject appSettings = settings.a();
            if (appSettings != null) {
                if (appSettings.has("reading_vip_card_config")) {
                    // optString returns the value as text, so a nested JSON object is stored as
                    // its JSON string, which getVipInfoModel later hands to Gson. Only a present
                    // key causes a write and the cache removal.
                    this.mStorage.a("reading_vip_card_config", appSettings.optString("reading_vip_card_config"));
                    this.mCachedSettings.remove("reading_vip_card_config");
                }
            }
            // Runs whenever settings is non-null, whether or not the key was present. After it,
            // settings.c() is recorded under this interface's version key.
            this.mStorage.a();
            versionStore.b("reading_vip_card_config_com.bytedance.read.base.ssconfig.settings.interfaces.IVipDescSettings", settings.c());
        }
    }
}
