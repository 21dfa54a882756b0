/*
 * Declares the reader ad availability getter, which IReaderAdAvailableConfig$$Impl serves from the
 * stored reader_ad_available_config JSON.
 */
package com.bytedance.read.base.ssconfig.settings.interfaces;

import com.bytedance.news.common.settings.api.annotation.AppSettingGetter;
import com.bytedance.news.common.settings.api.annotation.ISettings;
import com.bytedance.news.common.settings.api.annotation.Settings;
import com.bytedance.news.common.settings.api.annotation.TypeConverter;
import com.bytedance.read.base.ssconfig.model.AdConfig2;

@Settings(a = "ReaderAdAvailableConfig")
public interface IReaderAdAvailableConfig extends ISettings {

    /**
     * Null if nothing is stored or parsing fails; a parsed object without the available key keeps
     * its default true.
     */
    @AppSettingGetter
    @TypeConverter
    AdConfig2 getConfig();
}
