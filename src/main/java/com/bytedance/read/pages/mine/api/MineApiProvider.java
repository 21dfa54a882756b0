/*
 * Creates an IMineApi client through ApiFactory, using the base URL that ApiConfig returns on each
 * call.
 */
package com.bytedance.read.pages.mine.api;

import com.bytedance.read.app.ApiConfig;
import com.bytedance.read.base.http.ApiFactory;

public class MineApiProvider {

    public static synchronized IMineApi getMineApi(){
        return ApiFactory.create(ApiConfig.getBaseUrl(), IMineApi.class);
    }
}
