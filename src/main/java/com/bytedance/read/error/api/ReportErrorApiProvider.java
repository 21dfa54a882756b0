/*
 * Builds an IReportErrorApi proxy against the current base URL on every call.
 */
package com.bytedance.read.error.api;

import com.bytedance.read.app.ApiConfig;
import com.bytedance.read.base.http.ApiFactory;

public class ReportErrorApiProvider {

    public static IReportErrorApi getReportErrorApi() {
        return ApiFactory.create(ApiConfig.getBaseUrl(), IReportErrorApi.class);
    }
}
