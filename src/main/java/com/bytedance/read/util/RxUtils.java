/*
 * Small RxJava helpers: a null-safe disposed check, a null-safe dispose, and a check on
 * HttpResponse that throws when the response failed or carries no data.
 */
package com.bytedance.read.util;

import com.bytedance.read.base.http.HttpResponse;
import com.bytedance.read.base.http.exception.ErrorCodeException;
import com.bytedance.read.base.utils.CollectionUtils;

import io.reactivex.disposables.Disposable;

import java.util.Collection;

/**
 * 响应式编程工具类
 *
 */
public class RxUtils {
    public static boolean isNotDisposed(Disposable disposable) {
        return disposable != null && !disposable.isDisposed();
    }

    public static void disposeQuietly(Disposable disposable) {
        if (isNotDisposed(disposable)) {
            disposable.dispose();
        }
    }

    /**
     * 检查网络响应
     */
    public static <T> void checkResponse(HttpResponse<T> response) throws ErrorCodeException {
        // Checks run in this order. A null response throws NullPointerException, and a failed one
        // keeps its own code and message. Null data and empty collections then fail with the
        // response code, while non-collection data passes whenever it is non-null.
        if (response == null) {
            throw new NullPointerException("response is null");
        }
        if (!response.isSuccess()) {
            throw new ErrorCodeException(response.code, response.message);
        }
        if (response.data == null) {
            throw new ErrorCodeException(response.code, "data is empty");
        }
        if (response.data instanceof Collection) {
            if (CollectionUtils.isEmpty((Collection) response.data)) {
                throw new ErrorCodeException(response.code, "data list is empty");
            }
        }
    }
}
