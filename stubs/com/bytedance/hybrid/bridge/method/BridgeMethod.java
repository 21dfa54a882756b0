// Stand-in for the bridge SDK's method base whose subclasses write handle(context, params).
package com.bytedance.hybrid.bridge.method;

import com.bytedance.hybrid.bridge.context.BridgeContext;

import io.reactivex.Single;

public abstract class BridgeMethod<R, P> extends AbstractBridgeMethod<R, P> {
    protected abstract Single<R> handle(BridgeContext context, P params);

    @Override
    protected Single<R> process(BridgeContext context, P params) {
        return handle(context, params);
    }
}
