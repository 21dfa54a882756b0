package com.bytedance.read.ad;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.read.R;
import com.bytedance.read.ad.pangolin.PangolinAdManager;
import com.bytedance.read.base.Recyclable;
import com.bytedance.read.base.ssconfig.model.AdConfig;
import com.bytedance.read.base.utils.DimenUtils;
import com.bytedance.read.base.utils.Logger;
import com.bytedance.read.reader.ReaderConfig;
import com.bytedance.read.reader.model.Line;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Lines at a chapter's end: the chapter-end ad, the rewarded-video entry and the VIP prompt. A feed
 * ad is loaded ahead and kept until a chapter's end takes it; none is loaded or handed out while
 * the book's ads are hidden (ReaderConfig.shouldHideAd).
 */
public class AdLineProvider implements Recyclable {

    private final Activity activity;
    private final String bookId;
    private final List<TTFeedAd> loadedAds = new ArrayList<>();
    private boolean recycled;

    public AdLineProvider(Activity activity, String bookId) {
        this.activity = activity;
        this.bookId = bookId;
    }

    public void init() {
        loadAd();
    }

    private void loadAd() {
        if (recycled || ReaderConfig.getInstance().shouldHideAd(bookId)) {
            return;
        }
        AdSlot slot = new AdSlot.Builder().setAdCount(1).build();
        PangolinAdManager.getInstance().getAdManager().createAdNative(activity).loadFeedAd(slot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                Logger.info("chapter-end ad not loaded, code: %1s, msg: %2s", code, message);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> ads) {
                synchronized (loadedAds) {
                    loadedAds.addAll(ads);
                }
            }
        });
    }

    /**
     * The room a chapter-end ad takes: its title and description, with no picture.
     */
    public float getAdHeight(AdConfig config) {
        return DimenUtils.dpToPx(activity, 100);
    }

    /**
     * Up to count loaded ads as lines of the given height; the next ad is loaded for a later end.
     */
    public List<Line> fetchLines(int count, float maxHeight) {
        List<Line> lines = new ArrayList<>();
        if (ReaderConfig.getInstance().shouldHideAd(bookId)) {
            return lines;
        }
        synchronized (loadedAds) {
            while (lines.size() < count && !loadedAds.isEmpty()) {
                TTFeedAd ad = loadedAds.remove(0);
                View view = LayoutInflater.from(activity).inflate(R.layout.reader_chapter_end_ad, null);
                ((TextView) view.findViewById(R.id.ad_title)).setText(ad.getTitle());
                ((TextView) view.findViewById(R.id.ad_desc)).setText(ad.getDescription());
                ad.registerViewForInteraction((ViewGroup) view, view, new TTNativeAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View v, TTNativeAd clickedAd) {
                        Logger.info("chapter-end ad clicked: %1s", clickedAd.getTitle());
                    }

                    @Override
                    public void onAdCreativeClick(View v, TTNativeAd clickedAd) {
                        Logger.info("chapter-end ad creative clicked: %1s", clickedAd.getTitle());
                    }

                    @Override
                    public void onAdShow(TTNativeAd shownAd) {
                        Logger.info("chapter-end ad shown: %1s", shownAd.getTitle());
                    }
                });
                lines.add(new LineViewWrapper(view, maxHeight));
            }
        }
        if (!lines.isEmpty()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadAd();
                }
            });
        }
        return lines;
    }

    /**
     * The config's own chapter-end ad; the feed ads of fetchLines are the only source here.
     */
    public Line getEndAdLine(String bookId, String chapterId, AdConfig config) {
        return null;
    }

    public Line getInspireLine(String chapterId, String pageKey, String bookId) {
        return new ButtonLine(activity, chapterId, pageKey, bookId);
    }

    public Line getUserLine(String chapterId, String pageKey, String bookId) {
        return new BuyVipEntranceLine(activity, chapterId, pageKey, bookId);
    }

    @Override
    public void onRecycle() {
        recycled = true;
        synchronized (loadedAds) {
            loadedAds.clear();
        }
    }
}
