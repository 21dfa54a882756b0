// Stand-in for the bridge SDK's ComponentFinder: the component registered for a WebView under key.
package com.bytedance.hybrid.bridge;

import android.view.View;

public class ComponentFinder {
    private static final ComponentFinder INSTANCE = new ComponentFinder();

    public static ComponentFinder getInstance() {
        return INSTANCE;
    }

    public <T> T find(View webView, Class<?> key, Class<T> type) {
        Object o = webView == null ? null : BridgeRegistry.getInstance().get(webView, key);
        return type.isInstance(o) ? type.cast(o) : null;
    }
}
