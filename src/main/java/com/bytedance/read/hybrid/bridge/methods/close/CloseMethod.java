/*
 * Closes the calling web view when it is a CloseableWebView and returns true; for any other view
 * nothing happens and false is returned, so the page can tell whether the close took place.
 */
package com.bytedance.read.hybrid.bridge.methods.close;

import android.view.View;

import com.bytedance.hybrid.bridge.context.BridgeContext;
import com.bytedance.hybrid.bridge.method.BaseBridgeMethod;
import com.bytedance.read.widget.CloseableWebView;

import io.reactivex.Single;

public class CloseMethod extends BaseBridgeMethod<Boolean, Void> {
    @Override
    protected Single<Boolean> handle(BridgeContext bridgeContext, Void unused) {
        View view = bridgeContext.getView();
        if (view instanceof CloseableWebView) {
            ((CloseableWebView) view).close();
            return Single.just(true);
        }
        return Single.just(false);
    }
}
