/*
 * Builds the push-info API client through ApiFactory against the configured base URL, creating it
 * anew on each call.
 */
package com.bytedance.read.pages.bookshelf.api;

import com.bytedance.read.app.ApiConfig;
import com.bytedance.read.base.http.ApiFactory;

public class PushInfoApiProvider {

    public static IPushInfoApi getPushInfoApi() {
        return ApiFactory.create(ApiConfig.getBaseUrl(), IPushInfoApi.class);
    }
}
