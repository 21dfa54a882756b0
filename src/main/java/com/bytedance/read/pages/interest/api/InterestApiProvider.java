/*
 * Asks ApiFactory for an IInterestApi bound to the app's base URL on every call.
 */
package com.bytedance.read.pages.interest.api;

import com.bytedance.read.app.ApiConfig;
import com.bytedance.read.base.http.ApiFactory;

public class InterestApiProvider {

    public static IInterestApi getInterestApi() {
        return ApiFactory.create(ApiConfig.getBaseUrl(), IInterestApi.class);
    }
}
