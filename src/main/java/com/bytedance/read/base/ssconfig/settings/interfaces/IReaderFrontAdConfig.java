/*
 * Declares the typed FrontAdSdkConfig getter; IReaderFrontAdConfig$$Impl reads it from
 * "reading_for_front_ad" and uses this @Settings string as the prefix of its version key.
 */
package com.bytedance.read.base.ssconfig.settings.interfaces;

import com.bytedance.news.common.settings.api.annotation.AppSettingGetter;
import com.bytedance.news.common.settings.api.annotation.ISettings;
import com.bytedance.news.common.settings.api.annotation.Settings;
import com.bytedance.news.common.settings.api.annotation.TypeConverter;
import com.bytedance.read.base.ssconfig.model.FrontAdSdkConfig;

@Settings(a = "I_Reader_Front_Ad_Config")
public interface IReaderFrontAdConfig extends ISettings {

    @AppSettingGetter
    @TypeConverter
    FrontAdSdkConfig getConfig();
}
