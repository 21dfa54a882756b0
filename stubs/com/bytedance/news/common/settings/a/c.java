// Stand-in for the settings SDK's InstanceCreator under its short name a.c.
package com.bytedance.news.common.settings.a;

import com.bytedance.news.common.settings.internal.InstanceCreator;

public interface c extends InstanceCreator {
    <T> T a(Class<T> clazz);

    @Override
    default <T> T create(Class<T> clazz) {
        return a(clazz);
    }
}
