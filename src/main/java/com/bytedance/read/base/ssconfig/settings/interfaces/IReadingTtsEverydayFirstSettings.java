/*
 * Declares the reading_tts_everyday_first settings group, whose single getter returns a
 * TtsDailyFirstConfig.
 */
package com.bytedance.read.base.ssconfig.settings.interfaces;

import com.bytedance.news.common.settings.api.annotation.AppSettingGetter;
import com.bytedance.news.common.settings.api.annotation.ISettings;
import com.bytedance.news.common.settings.api.annotation.Settings;
import com.bytedance.news.common.settings.api.annotation.TypeConverter;
import com.bytedance.read.base.ssconfig.model.TtsDailyFirstConfig;

@Settings(a = "reading_tts_everyday_first")
public interface IReadingTtsEverydayFirstSettings extends ISettings {

    /**
     * The implementation reads this under the key reading_tts_everyday_first and returns null when
     * nothing usable is stored.
     */
    @AppSettingGetter
    @TypeConverter
    TtsDailyFirstConfig getTTSDailyFirstModel();
}
