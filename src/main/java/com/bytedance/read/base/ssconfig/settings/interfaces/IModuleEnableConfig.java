/*
 * Declares the typed EnableConfig getter; its @Settings string "model_enable_config" prefixes the
 * version key in IModuleEnableConfig$$Impl, whose data key is "module_enable_config".
 */
package com.bytedance.read.base.ssconfig.settings.interfaces;

import com.bytedance.news.common.settings.api.annotation.AppSettingGetter;
import com.bytedance.news.common.settings.api.annotation.ISettings;
import com.bytedance.news.common.settings.api.annotation.Settings;
import com.bytedance.news.common.settings.api.annotation.TypeConverter;
import com.bytedance.read.base.ssconfig.model.EnableConfig;

@Settings(a = "model_enable_config")
public interface IModuleEnableConfig extends ISettings {

    @AppSettingGetter
    @TypeConverter
    EnableConfig getConfig();
}
