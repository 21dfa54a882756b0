/*
 * Answers the page with the app's API base URL, read from ApiConfig on each call and wrapped in an
 * AppConfigResult; the method takes no parameters.
 */
package com.bytedance.read.hybrid.bridge.methods.appconfig;

import com.bytedance.hybrid.bridge.context.BridgeContext;
import com.bytedance.hybrid.bridge.method.BaseBridgeMethod;
import com.bytedance.read.app.ApiConfig;

import io.reactivex.Single;

public class GetAppConfigMethod extends BaseBridgeMethod<AppConfigResult, Void> {
    @Override
    protected Single<AppConfigResult> handle(BridgeContext bridgeContext, Void unused) {
        AppConfigResult result = new AppConfigResult();
        result.host = ApiConfig.getBaseUrl();
        return Single.just(result);
    }
}
