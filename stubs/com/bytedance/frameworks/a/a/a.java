// Stand-in for the framework ServiceManager (short name a.a.a): a registry of service instances by
// interface. com.bytedance.news.common.service.manager.d reads the same registry.
package com.bytedance.frameworks.a.a;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class a {
    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

    public static <T> void a(Class<T> clazz, T service) {
        if (service == null) {
            SERVICES.remove(clazz);
        } else {
            SERVICES.put(clazz, service);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T a(Class<T> clazz) {
        return (T) SERVICES.get(clazz);
    }
}
