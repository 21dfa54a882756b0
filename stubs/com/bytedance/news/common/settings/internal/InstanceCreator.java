// Stand-in for the settings SDK's InstanceCreator: makes default-value providers.
package com.bytedance.news.common.settings.internal;

public interface InstanceCreator {
    <T> T create(Class<T> clazz);
}
