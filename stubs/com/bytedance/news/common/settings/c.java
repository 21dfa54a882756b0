// Stand-in for the settings SDK's SettingsManager under its short name c.
package com.bytedance.news.common.settings;

public class c extends SettingsManager {
    public static <T> T a(Class<T> clazz) {
        return obtain(clazz);
    }
}
