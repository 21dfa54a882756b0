/*
 * Returns to the web page whatever object was last stored through the static setExtraInfo, and
 * ignores the request parameters. The stored value is shared by every instance and stays until it
 * is replaced. When nothing has been stored, or null was set, the call fails with an
 * ErrorCodeException.
 */
package com.bytedance.read.hybrid.bridge.methods.extra;

import com.bytedance.hybrid.bridge.context.BridgeContext;
import com.bytedance.hybrid.bridge.method.BaseBridgeMethod;
import com.bytedance.read.base.http.exception.ErrorCodeException;
import com.google.gson.annotations.SerializedName;

import io.reactivex.Single;

public class ExtraInfoMethod extends BaseBridgeMethod<Object, ExtraInfoParams> {
    private static Object extraInfo;

    @Override
    protected Single<Object> handle(BridgeContext crossPlatformCallBack, ExtraInfoParams extraInfoParams) {
        return extraInfo != null ?
                Single.just(extraInfo) :
                Single.error(new ErrorCodeException(100000006, "参数为空"));
    }

    public static void setExtraInfo(Object info) {
        extraInfo = info;
    }

    /**
     * Holds one immutable value serialised under the JSON key "from".
     */
    public static class FromParams {
        @SerializedName(value = "from")
        public final String from;

        public FromParams(String from) {
            this.from = from;
        }
    }
}
