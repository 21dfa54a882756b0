package com.bytedance.read.user.api;

import com.bytedance.read.base.http.HttpResponse;
import com.bytedance.retrofit2.http.POST;

import io.reactivex.Single;

public interface IMarkActiveApi {

    /**
     * Marks the caller as active today; the answer carries no data.
     */
    @POST("/reading/user/mark_active/v1/")
    Single<HttpResponse<Void>> maskActive();
}
