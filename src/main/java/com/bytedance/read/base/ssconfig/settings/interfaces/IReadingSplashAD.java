/*
 * Declares the readingSplashAD settings group, with one getter returning a ReadingSplashAd.
 */
package com.bytedance.read.base.ssconfig.settings.interfaces;

import com.bytedance.news.common.settings.api.annotation.AppSettingGetter;
import com.bytedance.news.common.settings.api.annotation.ISettings;
import com.bytedance.news.common.settings.api.annotation.Settings;
import com.bytedance.news.common.settings.api.annotation.TypeConverter;
import com.bytedance.read.base.ssconfig.model.ReadingSplashAd;

@Settings(a = "readingSplashAD")
public interface IReadingSplashAD extends ISettings {

    /**
     * The implementation reads this under the key reading_splash_ad and returns null when nothing
     * usable is stored.
     */
    @AppSettingGetter
    @TypeConverter
    ReadingSplashAd getSplashADConfig();
}
