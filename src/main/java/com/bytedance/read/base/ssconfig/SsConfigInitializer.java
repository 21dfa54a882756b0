/*
 * Sets up the data platform with a JSON parser and two callbacks backed by AppLog, then registers
 * each config key in ConfigStore with its model class and settings interface. The jiliVideoConfig
 * key is registered with AbTestConfig, the type SsConfigCenter gets from
 * ReaderConfigs.getJiliVideoConfig to build a TtsPrivilegeConfig from its privilege type and free
 * time. The instance keeps no state, and init is its only public entry.
 */
package com.bytedance.read.base.ssconfig;

import com.bytedance.dataplatform.b;
import com.bytedance.dataplatform.f;
import com.bytedance.dataplatform.g;
import com.bytedance.read.ad.exciting.video.inspire.InspireConfigModel;
import com.bytedance.read.base.ssconfig.ConfigStore;
import com.bytedance.read.base.ssconfig.model.AdClickAreaConfig;
import com.bytedance.read.base.ssconfig.model.AdConfig;
import com.bytedance.read.base.ssconfig.model.AudioConfig;
import com.bytedance.read.base.ssconfig.model.BookEndConfig;
import com.bytedance.read.base.ssconfig.model.FrontAdShowConfig;
import com.bytedance.read.base.ssconfig.model.OneKeyLoginConfig;
import com.bytedance.read.base.ssconfig.model.PolarisRedPointConfig;
import com.bytedance.read.base.ssconfig.model.ReaderDefaultConfig;
import com.bytedance.read.base.ssconfig.model.ReaderTextSizeConfig;
import com.bytedance.read.base.ssconfig.model.ReadingSplashAd;
import com.bytedance.read.base.ssconfig.model.SsrOptimizeConfig;
import com.bytedance.read.base.ssconfig.model.TtsDailyFirstConfig;
import com.bytedance.read.base.ssconfig.model.VipConfig;
import com.bytedance.read.base.ssconfig.settings.interfaces.IAudioConfig;
import com.bytedance.read.base.ssconfig.settings.interfaces.IBookEndConfig;
import com.bytedance.read.base.ssconfig.settings.interfaces.IFrontAdShowConfigSettings;
import com.bytedance.read.base.ssconfig.settings.interfaces.IInspireConfigNewSettings;
import com.bytedance.read.base.ssconfig.settings.interfaces.IReaderAdClickAreaSettings;
import com.bytedance.read.base.ssconfig.settings.interfaces.IReaderChapterEndSettings;
import com.bytedance.read.base.ssconfig.settings.interfaces.IReaderDefaultConfig;
import com.bytedance.read.base.ssconfig.settings.interfaces.IReaderTextSizeConfig;
import com.bytedance.read.base.ssconfig.settings.interfaces.IReadingOneKeyLoginConfig;
import com.bytedance.read.base.ssconfig.settings.interfaces.IReadingPolarisPointConfig;
import com.bytedance.read.base.ssconfig.settings.interfaces.IReadingSplashAD;
import com.bytedance.read.base.ssconfig.settings.interfaces.IReadingTtsEverydayFirstSettings;
import com.bytedance.read.base.ssconfig.settings.interfaces.ISsrOptimizeSettings;
import com.bytedance.read.base.ssconfig.settings.interfaces.IVideoPrivilege;
import com.bytedance.read.base.ssconfig.settings.interfaces.IVipConfig;
import com.bytedance.read.reader.util.JsonUtils;
import com.ss.android.common.applog.AppLog;

/**
 * Sets up config lookup when the application starts.
 */
public class SsConfigInitializer {
    public void init(android.app.Application app) {
        // Both steps must finish before any ReaderConfigs getter runs. Before registerSettings,
        // every key is unregistered and each lookup returns null.
        registerDataPlatform(app);
        registerSettings();
    }

    /**
     * Each key here must equal the string its ReaderConfigs getter passes. The model class must be
     * the type that getter casts to, or the cast fails at runtime. Adding a config needs an entry
     * here as well as a getter.
     */
    private void registerSettings() {
        //阅读器闪屏广告
        ConfigStore.register("reading_splash_ad", ReadingSplashAd.class, IReadingSplashAD.class);
        //阅读器广告点击区域开关
        ConfigStore.register("reader_ad_click_area", AdClickAreaConfig.class, IReaderAdClickAreaSettings.class);
        //打开阅读器ssr优化
        ConfigStore.register("reading_ad_ssr_optimize_config", SsrOptimizeConfig.class, ISsrOptimizeSettings.class);
        //阅读器默认配置
        ConfigStore.register("reader_default_config", ReaderDefaultConfig.class, IReaderDefaultConfig.class);
        //阅读器字体默认大小
        ConfigStore.register("reader_text_size_config", ReaderTextSizeConfig.class, IReaderTextSizeConfig.class);
        //阅读器前贴片配置
        ConfigStore.register("reading_front_ad_config", FrontAdShowConfig.class, IFrontAdShowConfigSettings.class);

        //阅读器推荐章尾配置
        ConfigStore.register("book_end_inspires_books", BookEndConfig.class, IBookEndConfig.class);

        //阅读器激励视频
        ConfigStore.register("jiliVideoConfig", com.bytedance.read.base.ssconfig.model.AbTestConfig.class, IVideoPrivilege.class);

        //章尾广告
        ConfigStore.register("reading_chapter_end_ad_v2", AdConfig.class, IReaderChapterEndSettings.class);

        //红点
        ConfigStore.register("reading_polaris_tab_red_point", PolarisRedPointConfig.class, IReadingPolarisPointConfig.class);

        //阅读器tts每天首次播放
        ConfigStore.register("reading_tts_everyday_first", TtsDailyFirstConfig.class, IReadingTtsEverydayFirstSettings.class);

        //阅读器激励视频化新位置
        ConfigStore.register("reading_jili_video_config_new", InspireConfigModel.class, IInspireConfigNewSettings.class);

        //阅读器登录注册管理
        ConfigStore.register("reading_onekey_login", OneKeyLoginConfig.class, IReadingOneKeyLoginConfig.class);

        // Keys mix snake_case and camelCase, as jiliVideoConfig shows, so each must be copied
        // exactly and not derived from a pattern.
        ConfigStore.register("reading_audio_config", AudioConfig.class, IAudioConfig.class);

        ConfigStore.register("reading_vip_config", VipConfig.class, IVipConfig.class);

    }

    /**
     * Passes the application, three boolean flags and four callback objects to b.a in that
     * argument order; the g object overrides nothing.
     */
    private void registerDataPlatform(android.app.Application app) {
        // The parser callback below turns a JSON string into the requested class through
        // JsonUtils.
        b.a(app, false, false, true,
                new g() {
                },
                new f() {
                    // A generic parse hook: returns whatever JsonUtils.fromJson gives for the
                    // string and target class, and lets any exception it throws reach the caller.
                    @Override
                    public <T> T a(String value, Class<T> tClass) {
                        return JsonUtils.fromJson(value, tClass);
                    }
                },
                new com.bytedance.dataplatform.d() {
                    @Override
                    public void a(String key) {
                        // Hands each key to AppLog.i and returns nothing.
                        AppLog.i(key);
                    }
                },
                new com.bytedance.dataplatform.e() {
                    @Override
                    public String a(String key) {
                        // The key and true go to AppLog.a, and its result is the input of the
                        // conversion below.
                        String defaultValue = AppLog.a(key, true);
                        // Stays empty if the conversion below throws. The exception is dropped
                        // without logging.
                        String value = "";
                        try {
                            // Passes -1 and the AppLog value to d.a; its result is what this
                            // callback returns when nothing throws.
                            value = com.ss.android.common.util.d.a(-1, defaultValue);
                        } catch (Exception e) {
                        }
                        return value;
                    }
                }
        );
    }
}
