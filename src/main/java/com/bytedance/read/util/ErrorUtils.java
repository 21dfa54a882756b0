/*
 * Maps a throwable to an integer error code, taking the code carried by known exception types, and
 * builds ErrorCodeExceptions with a formatted message and the unknown-error code.
 */
package com.bytedance.read.util;

import com.bytedance.frameworks.baselib.network.http.exception.HttpResponseException;
import com.bytedance.read.app.AppGlobals;
import com.bytedance.read.base.http.exception.ErrorCodeException;
import com.ss.android.common.util.NetworkUtils;

import java.io.IOException;
import java.util.Arrays;

/**
 * 错误异常工具类
 *
 */
public class ErrorUtils {

    /**
     * 获取异常对应的错误码
     * 100000000 未知错误
     * 100000001 网络错误：无网络
     * 100000002 网络错误：有网络但失败
     */
    public static int getErrorCode(Throwable error) {
        // Checks run in this order, so an ErrorCodeException keeps its own code. An IOException
        // becomes 100000002 when the network is available and 100000001 otherwise, and anything
        // else, null included, gives 100000000.
        if (error instanceof ErrorCodeException) {
            return ((ErrorCodeException) error).getCode();
        }
        if (error instanceof HttpResponseException) {
            return ((HttpResponseException) error).getStatusCode();
        }
        if (error instanceof com.bytedance.framwork.core.monitor.internal.HttpResponseException) {
            return ((com.bytedance.framwork.core.monitor.internal.HttpResponseException) error).getStatusCode();
        }
        if (error instanceof IOException) {
            return NetworkUtils.isNetworkAvailable(AppGlobals.getApplication()) ? 100000002 : 100000001;
        }
        return 100000000;
    }

    public static ErrorCodeException createErrorCodeException(String format, Object... args) {
        String errorMessage;
        try {
            errorMessage = String.format(format, args);
        } catch (Exception e) {
            e.printStackTrace();
            String argString = Arrays.toString(args);
            errorMessage = format + argString;
        }
        return new ErrorCodeException(100000000, errorMessage);
    }
}
