package com.bytedance.read.error.api;

import com.bytedance.read.base.http.HttpResponse;
import com.bytedance.read.error.correction.ErrorReport;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.POST;

import io.reactivex.Single;

public interface IReportErrorApi {

    /**
     * Files a reader's error report on a chapter; the answer echoes the stored report.
     */
    @POST("/reading/reader/error_report/v1/")
    Single<HttpResponse<ErrorReport>> postError(@Body ErrorReport report);
}
