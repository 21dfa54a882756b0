// Stand-in for the news ServiceManager (short name d): reads the services that
// com.bytedance.frameworks.a.a.a holds, so both registries give the same instance.
package com.bytedance.news.common.service.manager;

public class d {
    public static <T> T a(Class<T> clazz) {
        return com.bytedance.frameworks.a.a.a.a(clazz);
    }
}
