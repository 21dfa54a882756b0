/*
 * Declares the book end config getter; IBookEndConfig$$Impl serves it by parsing the stored
 * book_end_inspires_books JSON with Gson.
 */
package com.bytedance.read.base.ssconfig.settings.interfaces;

import com.bytedance.news.common.settings.api.annotation.AppSettingGetter;
import com.bytedance.news.common.settings.api.annotation.ISettings;
import com.bytedance.news.common.settings.api.annotation.Settings;
import com.bytedance.news.common.settings.api.annotation.TypeConverter;
import com.bytedance.read.base.ssconfig.model.BookEndConfig;

/**
 * BookEndConfig also prefixes the version key that updateSettings compares with VERSION.
 */
@Settings(a = "BookEndConfig")
public interface IBookEndConfig extends ISettings {

    @AppSettingGetter
    @TypeConverter
    BookEndConfig getConfig();
}
