/*
 * Retrofit-style POST that sends a RegisterKeyReq and answers with a versioned key;
 * CryptKeyManager.requestKey is its caller.
 */
package com.bytedance.read.reader.crypt;

import com.bytedance.read.base.http.HttpResponse;
import com.bytedance.read.reader.api.model.KeyResp;
import com.bytedance.read.reader.api.model.RegisterKeyReq;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.POST;

import io.reactivex.Single;

public interface ICryptApi {

    @POST("/reading/crypt/registerkey")
    Single<HttpResponse<KeyResp>> registerKey(@Body RegisterKeyReq body);

}
