/*
 * Declares the PageUrlConfig setting read by IScreenPageNameSettings$$Impl. The @Settings name is
 * the same string as the JSON key that class reads, and it also begins the class's version key.
 */
package com.bytedance.read.base.ssconfig.settings.interfaces;

import com.bytedance.news.common.settings.api.annotation.AppSettingGetter;
import com.bytedance.news.common.settings.api.annotation.ISettings;
import com.bytedance.news.common.settings.api.annotation.Settings;
import com.bytedance.news.common.settings.api.annotation.TypeConverter;
import com.bytedance.read.base.ssconfig.model.PageUrlConfig;

@Settings(a = "reading_insertup_screen_pagename_config")
public interface IScreenPageNameSettings extends ISettings {
    @AppSettingGetter
    @TypeConverter
    PageUrlConfig getScreenPageNameModel();
}
