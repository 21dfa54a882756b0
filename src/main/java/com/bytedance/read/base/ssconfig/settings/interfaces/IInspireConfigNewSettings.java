/*
 * Declares the typed getter for the remote entry "reading_jili_video_config_new";
 * IInspireConfigNewSettings$$Impl reads that key and also uses this @Settings string as the prefix
 * of its version bookkeeping key.
 */
package com.bytedance.read.base.ssconfig.settings.interfaces;

import com.bytedance.news.common.settings.api.annotation.AppSettingGetter;
import com.bytedance.news.common.settings.api.annotation.ISettings;
import com.bytedance.news.common.settings.api.annotation.Settings;
import com.bytedance.news.common.settings.api.annotation.TypeConverter;
import com.bytedance.read.ad.exciting.video.inspire.InspireConfigModel;

@Settings(a = "reading_jili_video_config_new")
public interface IInspireConfigNewSettings extends ISettings {

    @AppSettingGetter
    @TypeConverter
    InspireConfigModel getTTSDailyFirstModel();
}
