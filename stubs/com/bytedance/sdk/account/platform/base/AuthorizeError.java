// Stand-in for the account SDK's platform login: an authorization error.
package com.bytedance.sdk.account.platform.base;

public class AuthorizeError {
    public int errorCode;
    public String errorMessage;

    public AuthorizeError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
