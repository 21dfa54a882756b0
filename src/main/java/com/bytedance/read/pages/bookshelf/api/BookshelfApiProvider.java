/*
 * Builds the bookshelf API client through ApiFactory against the configured base URL, creating it
 * anew on each call.
 */
package com.bytedance.read.pages.bookshelf.api;

import com.bytedance.read.app.ApiConfig;
import com.bytedance.read.base.http.ApiFactory;

public class BookshelfApiProvider {

    public static IBookshelfApi getBookshelfApi() {
        return ApiFactory.create(ApiConfig.getBaseUrl(), IBookshelfApi.class);
    }
}
