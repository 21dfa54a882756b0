/*
 * Shows the message from the web page as a toast through ToastUtils and answers true once
 * ToastUtils.show returns.
 */
package com.bytedance.read.hybrid.bridge.methods.toast;

import com.bytedance.hybrid.bridge.context.BridgeContext;
import com.bytedance.hybrid.bridge.method.BridgeMethod;
import com.bytedance.read.util.ToastUtils;

import io.reactivex.Single;

public class ToastMethod extends BridgeMethod<Boolean, ToastParams> {

    @Override
    protected Single<Boolean> handle(BridgeContext bridgeContext, ToastParams toastParams) {
        ToastUtils.show(toastParams.message);
        return Single.just(true);
    }
}
