package com.bytedance.read.pages.mine.api;

import com.bytedance.read.base.http.HttpResponse;
import com.bytedance.read.pages.mine.api.model.UserInfoModel;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.Query;

import io.reactivex.Single;

public interface IMineApi {

    /**
     * Profile, privileges and VIP state of the session's user (or of the device when logged out).
     */
    @GET("/reading/user/info/v1/")
    Single<HttpResponse<UserInfoModel>> getUserInfo(@Query("login_by") int loginBy);
}
