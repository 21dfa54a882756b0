// Stand-in for the settings SDK's Storage under its short name d (see Storage).
package com.bytedance.news.common.settings.api;

public interface d {
    boolean c(String key);

    String a(String key);

    void a(String key, String value);

    void a();
}
