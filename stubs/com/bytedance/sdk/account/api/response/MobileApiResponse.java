// Stand-in for the account SDK: a response about a phone number, with its query object.
package com.bytedance.sdk.account.api.response;

public class MobileApiResponse<T> extends BaseApiResponse {
    public T mobileObj;

    public MobileApiResponse(boolean success, int errorCode, String errorMsg, T mobileObj) {
        super(success, errorCode, errorMsg);
        this.mobileObj = mobileObj;
    }
}
