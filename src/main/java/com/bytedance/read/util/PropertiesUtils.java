/*
 * Reads one key from a properties file in the app's assets, and splits an underscore-joined string
 * into a SplashAdInfo.
 */
package com.bytedance.read.util;

import android.content.res.AssetManager;

import com.bytedance.read.app.AppGlobals;
import com.bytedance.read.pages.splash.SplashAdInfo;

import java.io.InputStream;
import java.util.Properties;

public class PropertiesUtils {
    public static String getAssetProperty(String fileName, String key) {
        try {
            Properties properties = new Properties();
            AssetManager assetManager = AppGlobals.getApplication().getAssets();
            // try-with-resources closes the stream. A missing file, a read error or an absent key
            // each yield null.
            try (InputStream inputStream = assetManager.open(fileName)) {
                properties.load(inputStream);
                return properties.containsKey(key) ? properties.getProperty(key) : null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static SplashAdInfo parseSplashInfo(String info) {
        if (info == null || !info.contains("_")) {
            return null;
        }
        // Only the first two parts are used, so "12_34_5" gives group "12" and ad "34". "12_"
        // splits to one part, because trailing empties are dropped, and returns null.
        String[] values = info.split("_");
        if (values.length >= 2) {
            String groupId = values[0];
            String adId = values[1];
            return new SplashAdInfo(groupId, adId);
        }
        return null;
    }
}
