package com.bytedance.read.pages.main.api;

import com.bytedance.read.base.http.HttpResponse;
import com.bytedance.read.pages.main.api.model.AttributionData;
import com.bytedance.retrofit2.http.GET;

import io.reactivex.Single;

public interface IMainApi {

    /**
     * The book recommended to a new install on its first start.
     */
    @GET("/reading/user/attribution/v1/")
    Single<HttpResponse<AttributionData>> getAttribution();
}
