// Stand-in for the account SDK's platform login: a one-key login error.
package com.bytedance.sdk.account.platform.base;

public class OneKeyLoginError extends AuthorizeError {
    public String errorType;

    public OneKeyLoginError(String errorType, int errorCode, String errorMessage) {
        super(errorCode, errorMessage);
        this.errorType = errorType;
    }
}
