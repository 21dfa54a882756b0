/*
 * Declares the typed getter for reader text size settings; IReaderTextSizeConfig$$Impl reads
 * "reader_text_size_config" and builds its version key from this @Settings string,
 * "ReaderTextSizeConfig".
 */
package com.bytedance.read.base.ssconfig.settings.interfaces;

import com.bytedance.news.common.settings.api.annotation.AppSettingGetter;
import com.bytedance.news.common.settings.api.annotation.ISettings;
import com.bytedance.news.common.settings.api.annotation.Settings;
import com.bytedance.news.common.settings.api.annotation.TypeConverter;
import com.bytedance.read.base.ssconfig.model.ReaderTextSizeConfig;

@Settings(a = "ReaderTextSizeConfig")
public interface IReaderTextSizeConfig extends ISettings {

    @AppSettingGetter
    @TypeConverter
    ReaderTextSizeConfig getModel();
}
