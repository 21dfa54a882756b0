package com.bytedance.read.error.api;

import com.bytedance.read.base.http.HttpResponse;
import com.bytedance.read.error.correction.ErrorReport;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.POST;

import io.reactivex.Single;

/**
 * Sends a chapter error report to the app server.
 */
public interface IReportErrorApi {

    @POST("/reading/reader/error/report/v1/")
    Single<HttpResponse<ErrorReport>> postError(@Body ErrorReport report);
}
