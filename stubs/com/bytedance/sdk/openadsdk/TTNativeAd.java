// Stand-in for the Pangle (CSJ) ad SDK: a loaded native ad, and the view that the app registers for its clicks and shows.
package com.bytedance.sdk.openadsdk;

import android.view.View;
import android.view.ViewGroup;

public interface TTNativeAd {
    String getTitle();

    String getDescription();

    void registerViewForInteraction(ViewGroup container, View clickView, AdInteractionListener listener);

    interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }
}
