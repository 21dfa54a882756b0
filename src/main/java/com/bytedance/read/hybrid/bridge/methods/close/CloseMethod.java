package com.bytedance.read.hybrid.bridge.methods.close;

import android.view.View;

import com.bytedance.hybrid.bridge.context.BridgeContext;
import com.bytedance.hybrid.bridge.method.BaseBridgeMethod;
import com.bytedance.read.widget.CloseableWebView;

import io.reactivex.w;

public class CloseMethod extends BaseBridgeMethod<Boolean, Void> {
    @Override
    protected w<Boolean> handle(BridgeContext bridgeContext, Void unused) {
        View view = bridgeContext.getView();
        if (view instanceof CloseableWebView) {
            ((CloseableWebView) view).close();
            return w.a(true);
        }
        return w.a(false);
    }
}
