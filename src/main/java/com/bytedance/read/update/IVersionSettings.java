/*
 * Declares the version settings group. IVersionSettings$$Impl reads getVersionConfig from
 * "reading_version_config" and keys its local records as "versionSetting_" plus this interface's
 * full name.
 */
package com.bytedance.read.update;

import com.bytedance.news.common.settings.api.annotation.AppSettingGetter;
import com.bytedance.news.common.settings.api.annotation.ISettings;
import com.bytedance.news.common.settings.api.annotation.Settings;
import com.bytedance.news.common.settings.api.annotation.TypeConverter;

@Settings(a = "versionSetting")
public interface IVersionSettings extends ISettings {
    @AppSettingGetter
    @TypeConverter
    VersionConfig getVersionConfig();
}
