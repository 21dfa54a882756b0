// Stand-in for the Pangle (CSJ) ad SDK entry. No ad service is reached: splash requests answer
// "no ad" and a rewarded video reports that it was shown and watched to the end. Feed requests
// answer "no ad" too, unless the system property standin.ads is "fill": then each gets one plain
// placeholder ad, so that the app's own ad lines can be seen.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class TTAdSdk {
    /** Error code given to a request that gets no ad. */
    public static final int NO_AD = -1;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static final TTAdManager MANAGER = new TTAdManager() {
        @Override
        public TTAdNative createAdNative(Context context) {
            return new Loader();
        }
    };

    private TTAdSdk() {
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }

    private static final class Loader implements TTAdNative {
        @Override
        public void loadRewardVideoAd(AdSlot slot, final RewardVideoAdListener listener) {
            final RewardVideo ad = new RewardVideo();
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    listener.onRewardVideoAdLoad(ad);
                    listener.onRewardVideoCached();
                }
            });
        }

        @Override
        public void loadFeedAd(AdSlot slot, final FeedAdListener listener) {
            final boolean fill = "fill".equals(System.getProperty("standin.ads"));
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    if (!fill) {
                        listener.onError(NO_AD, "no ad");
                        return;
                    }
                    listener.onFeedAdLoad(java.util.Collections.<TTFeedAd>singletonList(new TTFeedAd() {
                        @Override
                        public String getTitle() {
                            return "广告";
                        }

                        @Override
                        public String getDescription() {
                            return "占位广告";
                        }

                        @Override
                        public void registerViewForInteraction(android.view.ViewGroup container, final android.view.View clickView,
                                                               final AdInteractionListener listener) {
                            final TTNativeAd ad = this;
                            clickView.setOnClickListener(new android.view.View.OnClickListener() {
                                @Override
                                public void onClick(android.view.View v) {
                                    listener.onAdClicked(v, ad);
                                }
                            });
                            listener.onAdShow(ad);
                        }
                    }));
                }
            });
        }

        @Override
        public void loadSplashAd(AdSlot slot, final SplashAdListener listener, int timeout) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(NO_AD, "no ad");
                }
            });
        }
    }

    /** A video that plays to the end as soon as it is shown, and earns its reward. */
    private static final class RewardVideo implements TTRewardVideoAd {
        private RewardAdInteractionListener listener;

        @Override
        public void setDownloadListener(TTAppDownloadListener listener) {
        }

        @Override
        public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void showRewardVideoAd(Activity activity) {
            final RewardAdInteractionListener l = listener;
            if (l == null) {
                return;
            }
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    l.onAdShow();
                    l.onVideoComplete();
                    l.onRewardVerify(true, 1, "");
                    l.onAdClose();
                }
            });
        }
    }
}
