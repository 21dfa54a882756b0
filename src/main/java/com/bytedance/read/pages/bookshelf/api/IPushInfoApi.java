package com.bytedance.read.pages.bookshelf.api;

import com.bytedance.read.base.http.HttpResponse;
import com.bytedance.read.pages.bookshelf.api.dto.PushInfoResponse;
import com.bytedance.retrofit2.http.GET;

import io.reactivex.Single;

/**
 * Operation messages shown at the top of the bookshelf.
 */
public interface IPushInfoApi {

    @GET("/reading/bookapi/bookshelf/push/info/v1/")
    Single<HttpResponse<PushInfoResponse>> getPushInfo();
}
