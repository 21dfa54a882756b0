// Stand-in for the settings SDK's GlobalConfig under its short name a.a.
package com.bytedance.news.common.settings.a;

import android.content.Context;

import com.bytedance.news.common.settings.internal.GlobalConfig;

public class a extends GlobalConfig {
    public static Context b() {
        return getContext();
    }
}
