/*
 * Settings interface stored under "errorTypes", whose getter yields the parsed CorrectionConfig.
 * IErrorTypes$$Impl implements it, and its meta-store key starts with this storage key.
 */
package com.bytedance.read.error.api;

import com.bytedance.news.common.settings.api.annotation.AppSettingGetter;
import com.bytedance.news.common.settings.api.annotation.ISettings;
import com.bytedance.news.common.settings.api.annotation.Settings;
import com.bytedance.news.common.settings.api.annotation.TypeConverter;
import com.bytedance.read.error.correction.CorrectionConfig;

@Settings(storageKey = "errorTypes")
public interface IErrorTypes extends ISettings {
    @TypeConverter
    @AppSettingGetter
    CorrectionConfig getErrorTypes();
}
