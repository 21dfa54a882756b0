/*
 * Looks up the version GeckoUpdater reports for the channel the page names and returns it in a
 * GeckoVersionResult; each call does a fresh lookup.
 */
package com.bytedance.read.hybrid.bridge.methods.gecko;

import com.bytedance.hybrid.bridge.context.BridgeContext;
import com.bytedance.hybrid.bridge.method.BaseBridgeMethod;
import com.bytedance.read.hybrid.gecko.GeckoUpdater;

import io.reactivex.Single;

public class GetGeckoVersionMethod extends BaseBridgeMethod<GeckoVersionResult, GeckoVersionParams> {

    @Override
    protected Single<GeckoVersionResult> handle(BridgeContext bridgeContext, GeckoVersionParams params) {
        GeckoVersionResult result = new GeckoVersionResult();
        result.version = GeckoUpdater.getVersion(params.channel);
        return Single.just(result);
    }
}
