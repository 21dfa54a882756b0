// Stand-in for the Polaris (welfare tasks) SDK: the answer to a data request.
package com.bytedance.polaris.depend;

public interface ResultCallback<T> {
    void onDataResult(T data);

    void onActionResult(int method, String message);
}
