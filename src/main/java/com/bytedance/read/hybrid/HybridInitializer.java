/*
 * Sets up the hybrid web layer by registering bridge methods, configuring the WebView and then
 * initializing Gecko, in that order, and does nothing when called outside the main process.
 */
package com.bytedance.read.hybrid;

import android.content.Context;

import com.bytedance.read.hybrid.bridge.BridgeRegistry;
import com.bytedance.read.hybrid.gecko.GeckoManager;
import com.bytedance.read.hybrid.webview.WebViewSetup;
import com.ss.android.common.util.ProcessUtils;

public class HybridInitializer {
    public static void init(Context context) {
        if (ProcessUtils.isMainProcess(context)) {
            BridgeRegistry.registerMethods();
            WebViewSetup.init(context);
            GeckoManager.initGecko(context);
        }
    }
}
