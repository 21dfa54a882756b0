package com.bytedance.read.hybrid.bridge.methods.gecko;

import com.bytedance.hybrid.bridge.context.BridgeContext;
import com.bytedance.hybrid.bridge.method.BaseBridgeMethod;
import com.bytedance.read.hybrid.gecko.GeckoUpdater;

import io.reactivex.w;

public class GetGeckoVersionMethod extends BaseBridgeMethod<GeckoVersionResult, GeckoVersionParams> {

    @Override
    protected w<GeckoVersionResult> handle(BridgeContext bridgeContext, GeckoVersionParams params) {
        GeckoVersionResult result = new GeckoVersionResult();
        result.version = GeckoUpdater.getVersion(params.channel);
        return w.a(result);
    }
}
