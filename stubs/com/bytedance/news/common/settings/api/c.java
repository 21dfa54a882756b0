// Stand-in for the settings SDK's SettingsData under its short name c.
package com.bytedance.news.common.settings.api;

import org.json.JSONObject;

public class c extends SettingsData {
    public c(JSONObject appSettings, String token) {
        super(appSettings, token);
    }

    public JSONObject a() {
        return getAppSettings();
    }

    public String c() {
        return getToken();
    }
}
