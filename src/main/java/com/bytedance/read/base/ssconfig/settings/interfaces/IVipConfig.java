/*
 * Declares the VipConfig setting that IVipConfig$$Impl reads from JSON key reading_vip_config. The
 * @Settings name here begins that class's version key.
 */
package com.bytedance.read.base.ssconfig.settings.interfaces;

import com.bytedance.news.common.settings.api.annotation.AppSettingGetter;
import com.bytedance.news.common.settings.api.annotation.ISettings;
import com.bytedance.news.common.settings.api.annotation.Settings;
import com.bytedance.news.common.settings.api.annotation.TypeConverter;
import com.bytedance.read.base.ssconfig.model.VipConfig;

@Settings(a = "vip_config_settings")
public interface IVipConfig extends ISettings {
    @AppSettingGetter
    @TypeConverter
    VipConfig getVipConfigModel();
}
