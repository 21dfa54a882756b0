// Stand-in for the bridge SDK's method table: the JS name of each bridge method and its class.
package com.bytedance.hybrid.bridge;

import com.bytedance.hybrid.bridge.method.AbstractBridgeMethod;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BridgeManager {
    private static final BridgeManager INSTANCE = new BridgeManager();
    private final Map<String, Class<? extends AbstractBridgeMethod>> methods = new ConcurrentHashMap<>();

    public static BridgeManager getInstance() {
        return INSTANCE;
    }

    public void register(String name, Class<? extends AbstractBridgeMethod> clazz) {
        methods.put(name, clazz);
    }

    /** A new instance of the method registered under name, or null. */
    public AbstractBridgeMethod<?, ?> create(String name) {
        Class<? extends AbstractBridgeMethod> c = methods.get(name);
        if (c == null) return null;
        try {
            return c.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("Cannot make bridge method " + c.getName(), e);
        }
    }
}
