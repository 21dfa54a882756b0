/*
 * Builds the client for the reader endpoints through ApiFactory, using ApiConfig's base URL, under
 * a class-level lock.
 */
package com.bytedance.read.reader.api;

import com.bytedance.read.app.ApiConfig;
import com.bytedance.read.base.http.ApiFactory;

public class BookReaderApiProvider {

    public synchronized static IBookReaderApi getBookReaderApi() {
        return ApiFactory.create(ApiConfig.getBaseUrl(), IBookReaderApi.class);
    }

}
