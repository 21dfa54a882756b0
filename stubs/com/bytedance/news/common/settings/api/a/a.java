// Stand-in for the settings SDK's ExposedManager under its short name api.a.a.
package com.bytedance.news.common.settings.api.a;

import android.content.Context;

import com.bytedance.news.common.settings.api.exposed.ExposedManager;

public class a extends ExposedManager {
    public static a a(Context context) {
        return (a) getInstance(context);
    }

    public void a(String key) {
        markExposed(key);
    }
}
