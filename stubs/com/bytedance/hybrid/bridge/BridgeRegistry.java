// Stand-in for the bridge SDK's component registry: objects a page's methods may look up by key,
// kept per WebView (weakly when asked).
package com.bytedance.hybrid.bridge;

import android.view.View;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class BridgeRegistry {
    private static final BridgeRegistry INSTANCE = new BridgeRegistry();
    private final Map<View, Map<Class<?>, Object>> components = new WeakHashMap<>();

    public static BridgeRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void register(View webView, Class<?> key, Object component, boolean weak) {
        Map<Class<?>, Object> map = components.get(webView);
        if (map == null) {
            map = new HashMap<>();
            components.put(webView, map);
        }
        map.put(key, weak ? new WeakReference<>(component) : component);
    }

    synchronized Object get(View webView, Class<?> key) {
        Map<Class<?>, Object> map = components.get(webView);
        Object o = map == null ? null : map.get(key);
        return o instanceof WeakReference ? ((WeakReference<?>) o).get() : o;
    }
}
