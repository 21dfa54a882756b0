/*
 * Returns the search API client that ApiFactory gives for the configured base URL, one caller at a
 * time.
 */
package com.bytedance.read.pages.bookmall.search.api;

import com.bytedance.read.app.ApiConfig;
import com.bytedance.read.base.http.ApiFactory;

public class SearchApiProvider {

    public static synchronized IBookSearchApi getSearchApi() {
        return ApiFactory.create(ApiConfig.getBaseUrl(), IBookSearchApi.class);
    }
}
