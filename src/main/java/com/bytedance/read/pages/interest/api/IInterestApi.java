/*
 * Retrofit declaration of the reading-gender endpoint: the request body is serialized from
 * SetInterestRequest, and the answer carries no data.
 */
package com.bytedance.read.pages.interest.api;

import com.bytedance.read.base.http.HttpResponse;
import com.bytedance.read.pages.interest.api.model.SetInterestRequest;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.POST;

import io.reactivex.Single;

public interface IInterestApi {

    /**
     * Stores the reading gender (0 female, 1 male) of the caller.
     */
    @POST("/reading/user/preference_settings/set_gender/v1/")
    Single<HttpResponse<Void>> setInterest(@Body SetInterestRequest req);
}
