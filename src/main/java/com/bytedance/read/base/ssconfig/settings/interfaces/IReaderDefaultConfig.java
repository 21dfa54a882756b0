/*
 * Declares the typed getter for the reader default settings; IReaderDefaultConfig$$Impl reads them
 * under "reader_default_config" and prefixes its version key with this @Settings string,
 * "ReaderDefaultConfig".
 */
package com.bytedance.read.base.ssconfig.settings.interfaces;

import com.bytedance.news.common.settings.api.annotation.AppSettingGetter;
import com.bytedance.news.common.settings.api.annotation.ISettings;
import com.bytedance.news.common.settings.api.annotation.Settings;
import com.bytedance.news.common.settings.api.annotation.TypeConverter;
import com.bytedance.read.base.ssconfig.model.ReaderDefaultConfig;

@Settings(a = "ReaderDefaultConfig")
public interface IReaderDefaultConfig extends ISettings {

    @AppSettingGetter
    @TypeConverter
    ReaderDefaultConfig getModel();
}
