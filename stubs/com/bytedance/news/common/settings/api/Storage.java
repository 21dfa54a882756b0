// Stand-in for the settings SDK's Storage: the stored JSON text of one settings interface's keys.
// The short names of d hand on to the clear ones.
package com.bytedance.news.common.settings.api;

public interface Storage extends d {
    boolean contains(String key);

    String getString(String key);

    void putString(String key, String value);

    void apply();

    @Override
    default boolean c(String key) {
        return contains(key);
    }

    @Override
    default String a(String key) {
        return getString(key);
    }

    @Override
    default void a(String key, String value) {
        putString(key, value);
    }

    @Override
    default void a() {
        apply();
    }
}
