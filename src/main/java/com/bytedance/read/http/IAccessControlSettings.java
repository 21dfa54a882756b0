/*
 * Declares the "AccessControl" settings group, whose one getter returns the stored value converted
 * into an AccessControlModel through the settings library's annotations.
 */
package com.bytedance.read.http;

import com.bytedance.news.common.settings.api.annotation.AppSettingGetter;
import com.bytedance.news.common.settings.api.annotation.ISettings;
import com.bytedance.news.common.settings.api.annotation.Settings;
import com.bytedance.news.common.settings.api.annotation.TypeConverter;

@Settings(a = "AccessControl")
public interface IAccessControlSettings extends ISettings {

    @AppSettingGetter
    @TypeConverter
    AccessControlModel getAccessControl();
}
