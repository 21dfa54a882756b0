// Stand-in for the settings SDK's ExposedManager: notes each settings key the app reads, once, in
// the log (tag "Settings").
package com.bytedance.news.common.settings.api.exposed;

import android.content.Context;
import android.util.Log;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ExposedManager {
    private static final com.bytedance.news.common.settings.api.a.a INSTANCE = new com.bytedance.news.common.settings.api.a.a();
    private final Set<String> exposed = Collections.synchronizedSet(new HashSet<String>());

    public ExposedManager() {
    }

    public static ExposedManager getInstance(Context context) {
        return INSTANCE;
    }

    public void markExposed(String key) {
        if (exposed.add(key)) {
            Log.i("Settings", "exposed " + key);
        }
    }
}
