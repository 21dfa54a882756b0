// Stand-in for the account SDK: a response's base.
package com.bytedance.sdk.account.api.response;

public class BaseApiResponse {
    public boolean success;
    public int errorCode;
    public String errorMsg;

    public BaseApiResponse(boolean success, int errorCode, String errorMsg) {
        this.success = success;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }
}
