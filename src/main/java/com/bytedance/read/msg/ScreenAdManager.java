/*
 * Keeps one screen ad message, and the page-name table it is matched against, for the whole
 * process. The ad is held in memory and as JSON in the msg_config preferences. getScreenAdData
 * reloads it lazily, while updateScreenAdData and clear write both copies. The page table comes
 * from remote settings on first use. isScreenAdForPage resolves the ad's location key through
 * getPageName and compares the result with the caller's page.
 */
package com.bytedance.read.msg;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bytedance.news.common.settings.SettingsManager;
import com.bytedance.read.app.AppGlobals;
import com.bytedance.read.base.utils.Logger;
import com.bytedance.read.base.ssconfig.model.PageUrlConfig;
import com.bytedance.read.base.ssconfig.settings.interfaces.IScreenPageNameSettings;
import com.bytedance.read.local.LocalCache;
import com.bytedance.read.msg.model.SyncData;
import com.bytedance.read.reader.util.JsonUtils;

import java.util.Set;

public class ScreenAdManager {

    private final SharedPreferences prefs = LocalCache.getPreferences(AppGlobals.getApplication(), "msg_config");

    private SyncData screenAdData;
    private PageUrlConfig screenPageNameModel;

    private ScreenAdManager() {
    }

    /**
     * Holder idiom: interface fields are implicitly static final, so INSTANCE is built when
     * getInstance first touches this interface.
     */
    interface SingletonHolder {
        ScreenAdManager INSTANCE = new ScreenAdManager();
    }

    public static ScreenAdManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public PageUrlConfig getScreenPageNameModel2() {
        // The table is cached after the first successful load. A null from settings is not cached,
        // so later calls try again.
        if (screenPageNameModel == null) {
            screenPageNameModel =
                SettingsManager.obtain(IScreenPageNameSettings.class).getScreenPageNameModel();
            if (screenPageNameModel == null) {
                Logger.error("can not obtain ScreenPageNameSettings");
                return null;
            }
            // Register the fixed page names in the lookup map
            screenPageNameModel.extraUrls.put("bookshelf", screenPageNameModel.bookshelf);
            screenPageNameModel.extraUrls.put("category", screenPageNameModel.category);
            screenPageNameModel.extraUrls.put("homepage", screenPageNameModel.homepage);
            screenPageNameModel.extraUrls.put("user", screenPageNameModel.user);
            screenPageNameModel.extraUrls.put("bonus", screenPageNameModel.bonus);
            screenPageNameModel.extraUrls.put("reader", screenPageNameModel.reader);

        }
        return screenPageNameModel;
    }

    public SyncData getScreenAdData() {
        if (screenAdData == null) {
            // The stored JSON is read only while nothing is cached. A parse failure returns null
            // and leaves the field empty, so the next call retries.
            try {
                screenAdData =
                    (SyncData) JsonUtils.fromJson(prefs.getString("key.screen.ad.data", ""),
                        SyncData.class);
            } catch (Exception e) {
                return null;
            }
        }
        return screenAdData;
    }

    public String getPageName(String targetName) {
        if (TextUtils.isEmpty(targetName)) {
            return null;
        }
        PageUrlConfig screenPageNameModel = getScreenPageNameModel2();
        if (screenPageNameModel == null) {
            return null;
        }
        // Example: getPageName("bookshelf") returns the settings' bookshelf value registered
        // above. An unknown or empty name returns null.
        Set<String> keys = screenPageNameModel.extraUrls.keySet();
        for (String key : keys) {
            if (key.equals(targetName)) {
                return screenPageNameModel.extraUrls.get(key);
            }
        }
        return null;
    }

    public void updateScreenAdData(SyncData newAdData) {
        // Only a strictly newer msgId replaces the ad. The comparison uses the in-memory copy, so
        // while nothing is loaded any incoming message is accepted and persisted.
        if (screenAdData == null || newAdData.msgId > screenAdData.msgId) {
            screenAdData = newAdData;
            saveScreenAdData(JsonUtils.toJson(newAdData));
        }
    }

    public boolean isScreenAdForPage(String pageName) {
        SyncData screenAd = getScreenAdData();
        if (screenAd != null) {
            String requiredLocation = screenAd.getLocation();

            Logger.debug("required screen ad position is %s, currentPage is %s.",
                requiredLocation, pageName);
            // getLocation yields "" when the ad has no location, and getPageName maps that to
            // null, so in that case the check is false.
            String currentPageName =
                ScreenAdManager.getInstance().getPageName(requiredLocation);
            return pageName.equals(currentPageName);
        }
        return false;
    }

    public void clear() {
        this.screenAdData = null;
        saveScreenAdData("");
    }

    private void saveScreenAdData(String json) {
        prefs.edit().putString("key.screen.ad.data", json).apply();
    }

}
