// Stand-in for the Pangle (CSJ) ad SDK: a loaded feed ad, the words that the app lays out.
package com.bytedance.sdk.openadsdk;

public interface TTFeedAd extends TTNativeAd {
}
