/*
 * A single static pass-through: checkResponse hands the response to RxUtils.checkResponse, so any
 * ErrorCodeException it throws reaches the caller as is.
 */
package com.bytedance.read.util;

import com.bytedance.read.base.http.HttpResponse;
import com.bytedance.read.base.http.exception.ErrorCodeException;

/**
 * RxUtils.checkResponse under the name some callers use.
 */
public class ResponseUtils {

    public static <T> void checkResponse(HttpResponse<T> response) throws ErrorCodeException {
        RxUtils.checkResponse(response);
    }
}
