package com.bytedance.read.hybrid.bridge.methods.uploadlog;

import com.bytedance.hybrid.bridge.context.BridgeContext;
import com.bytedance.hybrid.bridge.method.BaseBridgeMethod;
import com.bytedance.read.base.utils.Logger;

import java.util.Map;

import io.reactivex.Single;

/**
 * "uploadLog": a page's log lines go to the app's log.
 */
public class UploadLogMethod extends BaseBridgeMethod<Boolean, Map<String, Object>> {

    @Override
    protected Single<Boolean> handle(BridgeContext bridgeContext, Map<String, Object> params) {
        Logger.info("web page log: %s", params);
        return Single.just(true);
    }
}
