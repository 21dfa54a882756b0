/*
 * Declares the SsrOptimizeConfig setting that ISsrOptimizeSettings$$Impl reads from JSON key
 * reading_ad_ssr_optimize_config. The @Settings name here begins that class's version key.
 */
package com.bytedance.read.base.ssconfig.settings.interfaces;

import com.bytedance.news.common.settings.api.annotation.AppSettingGetter;
import com.bytedance.news.common.settings.api.annotation.ISettings;
import com.bytedance.news.common.settings.api.annotation.Settings;
import com.bytedance.news.common.settings.api.annotation.TypeConverter;
import com.bytedance.read.base.ssconfig.model.SsrOptimizeConfig;

@Settings(a = "Ssr_Optimize_Settings")
public interface ISsrOptimizeSettings extends ISettings {
    @AppSettingGetter
    @TypeConverter
    public SsrOptimizeConfig getModel();
}
