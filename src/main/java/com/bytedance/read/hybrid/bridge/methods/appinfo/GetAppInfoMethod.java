/*
 * Returns a flat string map of the app's common logging parameters plus its version, built fresh
 * on each call and needing no input.
 */
package com.bytedance.read.hybrid.bridge.methods.appinfo;

import com.bytedance.hybrid.bridge.context.BridgeContext;
import com.bytedance.hybrid.bridge.method.BaseBridgeMethod;
import com.bytedance.read.app.AppGlobals;
import com.bytedance.read.app.SingleAppContext;
import com.ss.android.common.applog.AppLogParamsHelper;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.Map;

public class GetAppInfoMethod extends BaseBridgeMethod<Map<String, String>, Void> {
    @Override
    protected Single<Map<String, String>> handle(BridgeContext bridgeContext, Void unused) {
        Map<String, String> map = new HashMap<>();
        AppLogParamsHelper.appendCommonParams(map, false);
        // This is put after appendCommonParams, so it replaces any "version_code" entry the helper
        // may already have added.
        map.put("version_code", SingleAppContext.inst(
                AppGlobals.getApplication()).getVersion());
        return Single.just(map);
    }
}
