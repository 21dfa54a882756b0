/*
 * Declares the ReadingConstConfig settings group, whose single getter yields a CacheExpireConfig;
 * the nested ConstConfigCreator supplies the value used when storage holds nothing.
 */
package com.bytedance.read.base.ssconfig.settings.interfaces;

import com.bytedance.news.common.settings.api.annotation.AppSettingGetter;
import com.bytedance.news.common.settings.api.annotation.DefaultValueProvider;
import com.bytedance.news.common.settings.api.annotation.ISettings;
import com.bytedance.news.common.settings.api.annotation.Settings;
import com.bytedance.news.common.settings.api.annotation.TypeConverter;
import com.bytedance.read.base.ssconfig.model.CacheExpireConfig;

@Settings(a = "ReadingConstConfig")
public interface IReadingConstConfig extends ISettings {
    /**
     * Builds the fallback with CacheExpireConfig.createDefault(); the implementation reaches it
     * through its mInstanceCreator.
     */
    class ConstConfigCreator {
        public CacheExpireConfig createDefault() {
            return CacheExpireConfig.createDefault();
        }
    }

    /**
     * The implementation reads this value under the key reading_const_config.
     */
    @AppSettingGetter
    @DefaultValueProvider
    @TypeConverter
    CacheExpireConfig getConstConfig();
}
