// Stand-in for the dark-ad SDK's entry (its ads come through com.ss.android.excitingvideo).
package com.bytedance.read.ad.dark.sdk;

import android.content.Context;

public final class DarkAdSdk {
    private static Context context;

    private DarkAdSdk() {
    }

    public static void init(Context ctx) {
        context = ctx != null ? ctx.getApplicationContext() : null;
    }

    public static Context getContext() {
        return context;
    }
}
