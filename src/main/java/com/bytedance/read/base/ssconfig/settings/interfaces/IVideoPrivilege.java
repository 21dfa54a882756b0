/*
 * Declares the AbTestConfig setting that IVideoPrivilege$$Impl reads from JSON key
 * jiliVideoConfig. The @Settings name here begins that class's version key.
 */
package com.bytedance.read.base.ssconfig.settings.interfaces;

import com.bytedance.news.common.settings.api.annotation.AppSettingGetter;
import com.bytedance.news.common.settings.api.annotation.ISettings;
import com.bytedance.news.common.settings.api.annotation.Settings;
import com.bytedance.news.common.settings.api.annotation.TypeConverter;
import com.bytedance.read.base.ssconfig.model.AbTestConfig;

@Settings(a = "video_privilege_settings")
public interface IVideoPrivilege extends ISettings {

    @AppSettingGetter
    @TypeConverter
    public AbTestConfig getVideoPrivilegeModel();
}
