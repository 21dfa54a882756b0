// Stand-in for the settings SDK's ISettings: each generated $$Impl takes new settings data through
// updateSettings, under the short type name (c) or the clear one (SettingsData); each form hands on
// to the other, and every impl overrides one.
package com.bytedance.news.common.settings.api.annotation;

import com.bytedance.news.common.settings.api.SettingsData;
import com.bytedance.news.common.settings.api.c;

public interface ISettings {
    default void updateSettings(c data) {
        updateSettings((SettingsData) data);
    }

    default void updateSettings(SettingsData data) {
        updateSettings((c) data);
    }
}
