/*
 * Builds the mark-active API client by asking ApiFactory for an IMarkActiveApi bound to
 * ApiConfig's base URL.
 */
package com.bytedance.read.user.api;

import com.bytedance.read.app.ApiConfig;
import com.bytedance.read.base.http.ApiFactory;

public class MarkActiveApiProvider {

    public static IMarkActiveApi getMarkActiveApi(){
        return ApiFactory.create(ApiConfig.getBaseUrl(), IMarkActiveApi.class);
    }
}
