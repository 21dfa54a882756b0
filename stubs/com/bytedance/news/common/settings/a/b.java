// Stand-in for the settings SDK's instance cache (short name a.b): one instance per class, made
// by the given creator.
package com.bytedance.news.common.settings.a;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class b {
    private static final Map<Class<?>, Object> INSTANCES = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    public static <T> T a(Class<T> clazz, c creator) {
        Object o = INSTANCES.get(clazz);
        if (o == null) {
            o = creator.a(clazz);
            if (o != null) INSTANCES.put(clazz, o);
        }
        return (T) o;
    }
}
