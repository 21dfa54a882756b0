// Stand-in for the AB client's experiment cache (short name a): the app_settings map of the
// settings stand-in, fetched through the app's network callback when none is stored.
package com.bytedance.dataplatform;

import android.content.Context;

import com.bytedance.news.common.settings.api.c;
import com.bytedance.news.common.settings.internal.SettingsDataStore;

import org.json.JSONObject;

class a {
    static final String URL = "https://is.service.example/service/settings/v3/";
    private JSONObject experimentCache;

    synchronized JSONObject get(Context context, e network) {
        if (experimentCache != null) return experimentCache;
        c stored = SettingsDataStore.getInstance(context).load("");
        if (stored != null) {
            experimentCache = stored.a();
        } else if (network != null) {
            try {
                JSONObject data = new JSONObject(network.a(URL)).optJSONObject("data");
                experimentCache = data == null ? null : data.optJSONObject("app_settings");
            } catch (Exception ignored) {
                // Left null: asked again next time.
            }
        }
        return experimentCache;
    }
}
