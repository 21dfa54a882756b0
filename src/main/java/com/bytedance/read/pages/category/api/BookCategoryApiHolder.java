/*
 * Returns the category API client. Each call asks ApiFactory for an IBookCategoryApi bound to
 * ApiConfig's base URL, and the method is synchronized on the class.
 */
package com.bytedance.read.pages.category.api;

import com.bytedance.read.app.ApiConfig;
import com.bytedance.read.base.http.ApiFactory;

public class BookCategoryApiHolder {
    public synchronized static IBookCategoryApi getService() {
        return ApiFactory.createApi(ApiConfig.getBaseUrl(), IBookCategoryApi.class);
    }
}
