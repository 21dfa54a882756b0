/*
 * Gives typed access to reader configuration. Each getter passes a fixed key to ConfigStore.get
 * with defaults enabled, casts the result to its model class and returns null when nothing is
 * found. The boolean checks turn a missing config into false. Each key must match one registered
 * in ConfigStore with the matching value class.
 */
package com.bytedance.read.base.ssconfig;

import android.support.annotation.Nullable;

import com.bytedance.read.ad.exciting.video.inspire.InspireConfigModel;
import com.bytedance.read.base.ssconfig.model.AbTestConfig;
import com.bytedance.read.base.ssconfig.model.AdClickAreaConfig;
import com.bytedance.read.base.ssconfig.model.AdConfig;
import com.bytedance.read.base.ssconfig.model.AudioConfig;
import com.bytedance.read.base.ssconfig.model.BookEndConfig;
import com.bytedance.read.base.ssconfig.model.FrontAdShowConfig;
import com.bytedance.read.base.ssconfig.model.OneKeyLoginConfig;
import com.bytedance.read.base.ssconfig.model.ReaderDefaultConfig;
import com.bytedance.read.base.ssconfig.model.ReaderTextSizeConfig;
import com.bytedance.read.base.ssconfig.model.ReadingSplashAd;
import com.bytedance.read.base.ssconfig.model.SsrOptimizeConfig;
import com.bytedance.read.base.ssconfig.model.TtsDailyFirstConfig;
import com.bytedance.read.base.ssconfig.model.VipConfig;

public class ReaderConfigs {

    //广告切换
    public static @Nullable
    ReadingSplashAd getSplashAd() {
        // The cast runs outside ConfigStore's try block, so a key registered with another value
        // class throws ClassCastException here instead of returning null.
        return (ReadingSplashAd) ConfigStore.get("reading_splash_ad");
    }

    public static boolean isAdClickAreaEnabled() {
        AdClickAreaConfig adClickAreaConfig = (AdClickAreaConfig) ConfigStore.get("reader_ad_click_area");
        // A missing config counts as disabled, the same as isEnabled returning false.
        return adClickAreaConfig != null && adClickAreaConfig.isEnabled();
    }

    public static @Nullable
    SsrOptimizeConfig getSsrOptimizeConfig() {
        return (SsrOptimizeConfig) ConfigStore.get("reading_ad_ssr_optimize_config");
    }

    public static @Nullable
    ReaderDefaultConfig getReaderDefaultConfig() {
        return (ReaderDefaultConfig) ConfigStore.get("reader_default_config");
    }

    public static @Nullable
    ReaderTextSizeConfig getReaderTextSizeConfig() {
        return (ReaderTextSizeConfig) ConfigStore.get("reader_text_size_config");
    }

    //前贴广告
    public static @Nullable
    FrontAdShowConfig getFrontAdConfig() {
        return (FrontAdShowConfig) ConfigStore.get("reading_front_ad_config");
    }


    //阅读器推荐章节尾页
    public static @Nullable
    BookEndConfig getBookEndConfig() {
        return (BookEndConfig) ConfigStore.get("book_end_inspires_books");
    }



    //激励视频
    public static @Nullable
    AbTestConfig getJiliVideoConfig() {
        // This key is camel case, unlike the others, and must match the registered key exactly.
        return (AbTestConfig) ConfigStore.get("jiliVideoConfig");
    }



    /** Another name of getJiliVideoConfig. */
    public static @Nullable
    AbTestConfig getAbTestConfig() {
        // Both methods read the jiliVideoConfig key, so changing the key in getJiliVideoConfig
        // changes both.
        return getJiliVideoConfig();
    }

    //章尾广告
    public static @Nullable
    AdConfig getChapterEndAdConfig() {
        return (AdConfig) ConfigStore.get("reading_chapter_end_ad_v2");
    }


    //TTS
    public static @Nullable
    TtsDailyFirstConfig getTtsEverydayFirstConfig() {
        return (TtsDailyFirstConfig) ConfigStore.get("reading_tts_everyday_first");
    }

    //阅读器激励视频化
    public static @Nullable
    InspireConfigModel getInspireConfigNew() {
        // The model comes from the ad package instead of ssconfig.model, but it goes through the
        // same ConfigStore lookup and cast.
        return (InspireConfigModel) ConfigStore.get("reading_jili_video_config_new");
    }

    public static @Nullable
    OneKeyLoginConfig getOneKeyLoginConfig() {
        return (OneKeyLoginConfig) ConfigStore.get("reading_onekey_login");
    }

    public static @Nullable
    VipConfig getVipConfig() {
        return (VipConfig) ConfigStore.get("reading_vip_config");
    }

    @Nullable
    public static boolean isAudioEnabled() {
        // Any nonzero tab_display enables audio, for example 1 or -1; 0, a missing field or a
        // missing config gives false.
        AudioConfig audioConfig = (AudioConfig) ConfigStore.get("reading_audio_config");
        if (audioConfig != null) {
            if (audioConfig.getTabDisplay() != 0) {
                return true;
            }
        }
        return false;

    }

    /**
     * The last book mall kind is the audio page's entrance (AccountManager.onLastKindClicked), a
     * page of its own while the audio tab is enabled.
     */
    public static boolean isKindPageEnabled() {
        // This reuses the audio check, so the two flags always agree.
        return isAudioEnabled();
    }
}
