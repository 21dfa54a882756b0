/*
 * Opens a category screen through NavigationUtils, using the application context and the index
 * sent by the page, and always reports true.
 */
package com.bytedance.read.hybrid.bridge.methods.audiopage;

import com.bytedance.hybrid.bridge.context.BridgeContext;
import com.bytedance.hybrid.bridge.method.BaseBridgeMethod;
import com.bytedance.read.app.AppGlobals;
import com.bytedance.read.util.NavigationUtils;

import io.reactivex.Single;

public class EnterAudioPageMethod extends BaseBridgeMethod<Boolean, EnterAudioPageParams> {
    @Override
    protected Single<Boolean> handle(BridgeContext bridgeContext, EnterAudioPageParams params) {
        // A missing "index" arrives here as 0, Gson's default for an int field.
        NavigationUtils.openCategory(AppGlobals.getApplication(), params.index);
        return Single.just(true);
    }
}
