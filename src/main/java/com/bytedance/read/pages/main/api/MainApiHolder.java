/*
 * Builds a new IMainApi client through ApiFactory against the configured base URL on every call.
 */
package com.bytedance.read.pages.main.api;

import com.bytedance.read.app.ApiConfig;
import com.bytedance.read.base.http.ApiFactory;

public class MainApiHolder {
    public static IMainApi getMainApi() {
        return ApiFactory.create(ApiConfig.getBaseUrl(), IMainApi.class);
    }
}
