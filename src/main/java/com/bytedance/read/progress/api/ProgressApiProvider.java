/*
 * Creates the book progress API client through ApiFactory with the configured base URL, one caller
 * at a time under the class lock.
 */
package com.bytedance.read.progress.api;

import com.bytedance.read.app.ApiConfig;
import com.bytedance.read.base.http.ApiFactory;

public class ProgressApiProvider {

    public synchronized static IBookProgressApi getProgressApi() {
        return ApiFactory.create(ApiConfig.getBaseUrl(), IBookProgressApi.class);
    }

}
