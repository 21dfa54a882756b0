/*
 * Declares the reading_one_key_login_config settings group, with one getter returning a
 * OneKeyLoginConfig.
 */
package com.bytedance.read.base.ssconfig.settings.interfaces;

import com.bytedance.news.common.settings.api.annotation.AppSettingGetter;
import com.bytedance.news.common.settings.api.annotation.ISettings;
import com.bytedance.news.common.settings.api.annotation.Settings;
import com.bytedance.news.common.settings.api.annotation.TypeConverter;
import com.bytedance.read.base.ssconfig.model.OneKeyLoginConfig;

@Settings(a = "reading_one_key_login_config")
public interface IReadingOneKeyLoginConfig extends ISettings {

    /**
     * Has no default provider, so the implementation returns null when nothing usable is stored.
     */
    @AppSettingGetter
    @TypeConverter
    OneKeyLoginConfig getConfig();
}
