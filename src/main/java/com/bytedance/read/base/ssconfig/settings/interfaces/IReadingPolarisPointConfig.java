/*
 * Declares the reading_polaris_point_config settings group, exposing one getter that returns a
 * PolarisRedPointConfig.
 */
package com.bytedance.read.base.ssconfig.settings.interfaces;

import com.bytedance.news.common.settings.api.annotation.AppSettingGetter;
import com.bytedance.news.common.settings.api.annotation.ISettings;
import com.bytedance.news.common.settings.api.annotation.Settings;
import com.bytedance.news.common.settings.api.annotation.TypeConverter;
import com.bytedance.read.base.ssconfig.model.PolarisRedPointConfig;

@Settings(a = "reading_polaris_point_config")
public interface IReadingPolarisPointConfig extends ISettings {

    /**
     * Backed by the key reading_polaris_tab_red_point; null when storage holds nothing usable.
     */
    @AppSettingGetter
    @TypeConverter
    PolarisRedPointConfig getConfig();
}
