/*
 * Declares the RedBadgeArgs setting that IRedBadgeArgsSettings$$Impl reads from JSON key
 * desktop_red_badge_args. The @Settings name here differs from that key and begins the class's
 * version key.
 */
package com.bytedance.read.base.ssconfig.settings.interfaces;

import com.bytedance.news.common.settings.api.annotation.AppSettingGetter;
import com.bytedance.news.common.settings.api.annotation.ISettings;
import com.bytedance.news.common.settings.api.annotation.Settings;
import com.bytedance.news.common.settings.api.annotation.TypeConverter;
import com.bytedance.read.base.ssconfig.model.RedBadgeArgs;

@Settings(a = "IRedBadgeArgsSettings")
public interface IRedBadgeArgsSettings extends ISettings {
    @AppSettingGetter
    @TypeConverter
    RedBadgeArgs getWebUrlConfigModel();
}
