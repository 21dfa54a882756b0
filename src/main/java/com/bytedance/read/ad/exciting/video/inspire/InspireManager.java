/*
 * Runs a rewarded-video session for one of three placements ("reader_ad", "coin", "tts"), trying
 * ad sources in a configured order that defaults to "Dark" then "Manis". openInspire resets the
 * session and opens a loading dialog, then calls showNextAd, which advances adOrderIndex and hands
 * the chosen source to dispatchAdSource. The Manis path either plays an ad cached for that
 * placement or loads one through the ad SDK, and a main-thread timeout moves on to the next source
 * if that load stalls. When a video ends, onAdFinished passes the result to the one-shot
 * RewardCallback, drops the placement's cached ad and preloads a new one. All session state lives
 * in one shared singleton, and loadSettings must fill configModel before the slot ids, validity
 * times and timeout length can be read.
 */
package com.bytedance.read.ad.exciting.video.inspire;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.collection.CollectionUtils;
import com.bytedance.read.R;
import com.bytedance.read.ad.exciting.video.DarkAdManager;
import com.bytedance.read.ad.pangolin.PangolinAdManager;
import com.bytedance.read.app.ActivityStack;
import com.bytedance.read.app.AppGlobals;
import com.bytedance.read.base.log.Logger;
import com.bytedance.read.base.ssconfig.ReaderConfigs;
import com.bytedance.read.base.ssconfig.model.AbTestConfig;
import com.bytedance.read.report.EventReporter;
import com.bytedance.read.report.PageRecorder;
import com.bytedance.read.report.PageRecorderHelper;
import com.bytedance.read.user.PrivilegeManager;
import com.bytedance.read.user.model.PrivilegeInfoModel;
import com.bytedance.read.util.ToastUtils;
import com.bytedance.read.widget.ConfirmDialog;
import com.bytedance.read.widget.LoadingDialog;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.ss.android.common.applog.AppLog;
import com.ss.android.excitingvideo.b_2;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class InspireManager {
    /**
     * Both flags are reset in onAdShow and set by the SDK listener. When the ad closes, the play
     * counts as valid if either one is true.
     */
    private boolean rewardVerified;
    private boolean videoCompleted;
    private TTAdNative adNative;
    private InspireConfigModel configModel;
    private LoadingDialog loadingDialog;
    /**
     * Holds milliseconds, converted by loadSettings from the config's seconds. It stays 0 until
     * then, and with 0 the Dark cache check can never pass, because the elapsed time is never
     * below 0.
     */
    private long darkValidTime;
    private long manisValidTime;
    private InspireExtraModel extraModel;
    private String bookId = "";
    private RewardCallback rewardCallback;
    private boolean isDownloading = false;
    private List<String> adOrder = new ArrayList<>();
    /**
     * Set to -1 at the start of each session. showNextAd increments it before reading the list, so
     * its first call picks index 0.
     */
    private int adOrderIndex;
    private String currentAdSource = "";
    private String inspireType = "";
    /**
     * Keyed by source name. Only the Manis load callback writes to it, under "Manis".
     */
    private Map<String,Long> cachedTimes = new HashMap<>();
    /**
     * Keyed by placement, so each placement keeps at most one preloaded Manis ad together with the
     * time it was cached.
     */
    private Map<String,CachedRewardAd> cachedRewardAds = new HashMap<>();
    /**
     * Maps a placement to the source that currently owns a show-load. SDK callbacks act only while
     * this entry is still "Manis", so removing or clearing it makes a late load result be ignored.
     */
    private Map<String,String> loadSources = new HashMap<>();
    /**
     * Runs on the main looper. Message 10001 carries the placement in obj; handling it forgets
     * that placement's load source, so the slow load is ignored when it finally answers, and then
     * tries the next source on the top visible activity.
     */
    private Handler timeoutHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 10001){
                String from = "";
                // If obj is not a String the cast throws and from stays "", so the removal affects
                // no real placement.
                try{
                    from = (String)msg.obj;
                }catch (Exception e){

                }
                loadSources.remove(from);
                showNextAd(ActivityStack.getInstance().getTopVisibleActivity(),from);
            }
        }
    };

    private InspireManager() {
        adOrder.add("Dark");
        adOrder.add("Manis");
    }

    private static volatile InspireManager instance;

    /**
     * Double-checked locking: the volatile field makes a fully built instance visible to other
     * threads, and the lock is taken only while no instance exists yet.
     */
    public static InspireManager getInstance() {
        if (instance == null) {
            synchronized (InspireManager.class) {
                if (instance == null) {
                    instance = new InspireManager();
                }
            }
        }
        return instance;
    }

    @Nullable
    private TTAdNative getAdNative() {
        if(adNative == null){
            String androidBuadAppId = null;
            if(configModel == null){
                Logger.info("初始化 - 获取到的setting为空或穿山甲广告位为空");
            }else{
                androidBuadAppId = configModel.androidBuadAppid;
            }
            if(!StringUtils.isEmpty(androidBuadAppId)){
                PangolinAdManager.getInstance().init(androidBuadAppId);
                adNative = PangolinAdManager.getInstance().getAdManager().createAdNative(AppGlobals.getApplication());
            }
        }
        return adNative;
    }

    /**
     * 获取广告与缓存是否有效
     * @param adSource 广告来源
     * @param from 广告位置
     * @return 是否有效
     */
    private boolean isCacheValid(String adSource, String from) {
        // Manis is valid when the placement's cached ad is younger than manisValidTime seconds;
        // for example, with 1800 an ad cached 1000 s ago passes. Dark needs a loaded ad under
        // "10001" and a "Dark" timestamp younger than darkValidTime ms. Any other source returns
        // false.
        if (adSource == null) {
            return false;
        }
        boolean adLoaded = false;
        boolean validCache = false;
        switch (adSource) {
            case "Manis": {
                // 穿山甲
                CachedRewardAd rewardAd = cachedRewardAds.get(from);
                if (null != rewardAd && rewardAd.getAd() != null) {
                    adLoaded = true;
                    if (configModel != null
                            && System.currentTimeMillis() - rewardAd.getCachedTime() < configModel.manisValidTime * 1000L) {
                        validCache = true;
                    }
                }
                Logger.info("%1s的穿山甲激励广告缓存对象是否不为空：%2s", from, adLoaded);
                Logger.info("%1s的穿山甲激励广告缓存是否有效：%2s", from, validCache);
            }
            break;

            case "Dark": {
                // 暗投
                adLoaded = DarkAdManager.getInstance().getLoadedAds().get("10001") != null;
                long at_valid_time = darkValidTime;
                if (cachedTimes.containsKey(adSource) && System.currentTimeMillis() - cachedTimes.get(adSource) < at_valid_time) {
                    validCache = true;
                }
                Logger.info("暗投激励广告缓存对象是否不为空：%1s", adLoaded);
                Logger.info("暗投激励广告缓存是否有效：%1s", validCache);
            }
            break;
            default:
                return false;
        }
        return adLoaded && validCache;
    }

    /**
     * 预加载穿山甲激励广告
     *
     * @param showImmediately 是否立即播放
     * @param from            广告位置
     */
    public void loadRewardVideo(boolean showImmediately,final Activity activity,final String from) {
        if (isCacheValid("Manis", from) && !showImmediately) {
            Logger.info("%1s 位置的穿山甲激励广告缓存有效，不需要加载", from);
            return;
        }
        String tempAdUnitId = "";
        boolean enable = true;
        if (configModel != null && configModel.adIdDict != null) {
            if(!StringUtils.isEmpty(from)){
                switch (from){
                    case "reader_ad":
                        tempAdUnitId = configModel.adIdDict.readerAd;
                        // For reader_ad the load is also gated: it is disabled when
                        // isPrivilegeExpired reports the current privilege too short.
                        enable = !isPrivilegeExpired();
                        break;
                    case "coin":
                        tempAdUnitId = configModel.adIdDict.coin;
                        break;
                    case "tts":
                        tempAdUnitId = configModel.adIdDict.tts;
                        break;
                    default:
                        break;
                }
            }
        }else{
            Logger.info("获取到的setting为空或穿山甲广告位为空");
            dismissLoadingDialog();
            // This branch returns without moving to another source. The toast appears only when
            // the current source is the last one in the order.
            if(showImmediately && !hasNextAd()){
                ToastUtils.showToast(AppGlobals.getApplication().getResources().getString(R.string.video_slot_id_empty));
            }
            return;
        }
        if(StringUtils.isEmpty(tempAdUnitId)){
            Logger.info("settings获取的穿山甲广告位id位空");
            // A show with no slot id answers nothing: fall to the next source or end as failed.
            if (showImmediately) {
                showNextAdOrFail(activity, from);
            }
            return;
        }
        // A disabled placement is handled like a missing slot id: a show moves on, a preload just
        // stops.
        if(!enable){
            if (showImmediately) {
                showNextAdOrFail(activity, from);
            }
            return;
        }
        final String adUnitId = tempAdUnitId;

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adUnitId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setImageAcceptedSize(1080, 1920)
                .setUserID(AppLog.m())
                .setOrientation(1)
                .build();
        if(getAdNative() == null){
            Logger.info("ttAdNative 为空");
            if (showImmediately) {
                showNextAdOrFail(activity, from);
            }
            return;
        }
        Logger.info("开始加载穿山甲激励视频广告, from: %1s, 广告位id: %2s", from, adUnitId);
        // Marking "Manis" as the load owner lets the callbacks below act. The timeout is armed
        // only when another source remains, since expiry would otherwise have nothing to move to.
        if (showImmediately) {
            putLoadSource(from, "Manis");
            if (hasNextAd()) {
                // 开启加载超时定时器
                startTimeout(from);
            }
        }

        //加载激励视频广告
        adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {

            // Reports one attempt with zero filled. During a show it acts only if Manis still owns
            // the load; it then moves to the next source, or ends the session with the failure
            // toast and a fresh preload.
            @Override
            public void onError(int code, String message) {
                Logger.error("%1s 加载穿山甲激励视频广告出错, code: %2s, message: %3s", from, code, message);
                reportCounter("CSJ", 1, 0, activity);
                if (!showImmediately) {
                    return;
                }
                String loadingFrom = getLoadSource(from);
                if (!"Manis".equals(loadingFrom)) {
                    return;
                }
                cancelTimeout();
                if (hasNextAd()) {
                    showNextAd(activity, from);
                } else {
                    dismissLoadingDialog();
                    showLoadFailToast();
                    preload(bookId, activity, from);
                }
            }

            // The timestamp goes to cachedTimes under "Manis", and the fill counter is reported as
            // 1 of 1.
            @Override
            public void onRewardVideoCached() {
                cachedTimes.put("Manis", System.currentTimeMillis());
                Logger.info("%1s 视频广告加载后的视频资源缓存到本地", from);
                reportCounter("CSJ", 1, 1, activity);
            }

            // The ad is cached before the owner check, so a preload, or a load whose show was
            // cancelled or timed out, still leaves a usable ad for the placement. isDownloading
            // only keeps the "downloading" message from being logged on every progress update.
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                Logger.info("%1s 视频广告的素材加载完毕，当前线程: %2s", from, Thread.currentThread().getName());
                ad.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        isDownloading = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        if (!isDownloading) {
                            isDownloading = true;
                            Logger.info("下载中，点击下载区域暂停", 1);
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        Logger.info("下载暂停，点击下载区域继续", 1);
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        Logger.info("下载失败，点击下载区域重新下载", 1);
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        Logger.info("下载失败，点击下载区域重新下载", 1);
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        Logger.info("安装完成，点击下载区域打开", 1);
                    }
                });
                // 缓存穿山甲激励广告
                cacheRewardAd(from, ad);
                if (!showImmediately) {
                    return;
                }
                String loadingFrom = getLoadSource(from);
                if (!"Manis".equals(loadingFrom)) {
                    return;
                }
                // The timeout is cancelled first so the handler cannot start the next source while
                // this ad is playing.
                cancelTimeout();
                showRewardAd(activity, ad, from);
            }
        });
    }

    /**
     * Stores the ad with the current time, which isCacheValid compares against manisValidTime. A
     * null placement or a null ad is ignored.
     */
    private synchronized void cacheRewardAd(String from, TTRewardVideoAd ad) {
        if (from == null || ad == null) {
            return;
        }
        cachedRewardAds.put(from, new CachedRewardAd(ad, System.currentTimeMillis()));
    }

    /**
     * 根据settings和数据本身判读是否显示穿山甲激励广告的权利
     */
    private boolean isPrivilegeExpired() {
        PrivilegeInfoModel infoModel = PrivilegeManager.getInstance().getPrivilege("6703327401314620167");
        // True when the privilege exists and either there is no config or its time left is below
        // manisValidTime; for example, 1800 against 1000 gives true. The book branch relies on &&
        // binding tighter than ||: no config, or a book privilege whose time left is below
        // manisValidTime.
        if (infoModel != null && (configModel == null || configModel.manisValidTime > infoModel.getLeftTime())) {
            return true;
        }
        boolean isCurrentBookPrivilege = PrivilegeManager.getInstance().isReadEndBook(bookId);
        return isCurrentBookPrivilege && (configModel == null
                || PrivilegeManager.getInstance().getInspiresBookPrivilege() != null
                && configModel.manisValidTime > PrivilegeManager.getInstance().getInspiresBookPrivilege().getLeftTime());
    }

    private void showManisReward(Activity activity, String from) {
        CachedRewardAd cachedRewardAd = cachedRewardAds.get(from);
        // A missing, empty or expired cache entry starts a show-load, which plays the ad as soon
        // as it arrives.
        if (cachedRewardAd == null || cachedRewardAd.getAd() == null
                || !isCacheValid("Manis", from)) {
            loadRewardVideo(true,activity,from);
        } else {
            showRewardAd(activity, cachedRewardAd.getAd(), from);
        }
    }

    /**
     * The work is wrapped in an Observable subscribed on the main thread, so setting the listener,
     * closing the dialog and showing the ad all run on the UI thread even when called from an SDK
     * callback. A null ad only logs, and nothing further happens.
     */
    private void showRewardAd(final Activity activity, TTRewardVideoAd ad, final String from) {
        if (ad == null) {
            Logger.info("穿山甲激励视频物料TTRewardVideoAd为空");
            return;
        }
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        // Resetting here keeps the flags of a previous play from counting toward
                        // this one.
                        rewardVerified = false;
                        videoCompleted = false;
                        Logger.info("穿山甲激励广告开始播放");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        if (extraModel != null) {
                            reportAdEventWithParams("click", "reader",
                                    "ad", "content", extraModel.chapterId, extraModel.chapterIndex, extraModel.pageRecorder);
                        }
                        Logger.info("穿山甲激励广告onAdVideoBarClick");
                    }

                    @Override
                    public void onAdClose() {
                        Logger.info("穿山甲激励广告onAdClose");
                        // Validity is decided only when the ad closes, from whatever the verify
                        // and complete callbacks have set by then.
                        onAdFinished(activity, rewardVerified || videoCompleted, from);
                    }

                    @Override
                    public void onVideoComplete() {
                        Logger.info("穿山甲激励广告播放完毕");
                        videoCompleted = true;
                    }

                    @Override
                    public void onVideoError() {
                        Logger.error("穿山甲激励广告播放发生异常");
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        Logger.info("穿山甲激励广告onRewardVerify: %1s, %2s, %3s"
                                , rewardVerify, rewardAmount, rewardName);
                        rewardVerified = rewardVerify;
                    }

                    @Override
                    public void onSkippedVideo() {
                        Logger.info("穿山甲激励广告onSkippedVideo");
                    }
                });

                dismissLoadingDialog();

                ad.showRewardVideoAd(activity);

                // The show event is reported only when extra data exists and the activity is still
                // alive.
                if (extraModel != null && !activity.isFinishing()) {
                    reportAdEventWithParams("show", "reader",
                            "ad", "content", extraModel.chapterId, extraModel.chapterIndex, extraModel.pageRecorder);
                }
            }
        }).subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe();
    }


    private void playDarkVideo(final Activity activity, String scene,final String from) {
        // The three-int override ends the session and counts it valid when playTime >= effectTime;
        // for example, 15 against 15 is valid and 14 is not. The error override only logs, so that
        // path neither calls onAdFinished nor moves to the next source.
        DarkAdManager.getInstance().showDarkAd(activity, scene, true,from, new b_2() {
            @Override
            public void a(int playTime, int effectTime, int videoTime) {
                Logger.info("暗投广告播放结束，playTime：%1s, effectTime: %2s, duration: %3s", playTime, effectTime, videoTime);
                boolean freeSuccess = playTime >= effectTime;
                onAdFinished(activity, freeSuccess, from);
            }

            @Override
            public void a(int errorCode, String errorMsg) {
                Logger.info("暗投广告播放出错, errorCode: %1s, errorMsg: %2s", errorCode, errorMsg);
            }

            @Override
            public void a() {
            }
        });
    }

    public void showLoadFailToast() {
        // Posted to the main thread so callers on any thread can show the toast.
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                ToastUtils
                        .showToast(AppGlobals.getApplication().getResources().getString(R.string.video_load_fail));
            }
        }).subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe();
    }

    private void loadSettings() {
        // Runs only while configModel is null. A config with an empty AdOrder is still kept, which
        // leaves the default order in place and both validity times at 0. Otherwise the first
        // source in the order becomes currentAdSource.
        if (configModel == null) {
            configModel = ReaderConfigs.getInspireConfigNew();
            if (configModel != null && !CollectionUtils.isEmpty(configModel.AdOrder)) {
                adOrder = configModel.AdOrder;
                currentAdSource = adOrder.get(0);
                darkValidTime = configModel.darkValidTime * 1000L;
                manisValidTime = configModel.manisValidTime * 1000L;
                Logger.info("从settings获取到的对象为: %1s",configModel.toString());
            } else  {
                if (configModel == null){
                    Logger.info("从settings获取到的对象为null");
                } else if (CollectionUtils.isEmpty(configModel.AdOrder)){
                    Logger.info("从settings获取到的对象中AdOrder为空或没数据");
                }
            }
        }
    }

    /**
     * 预加载激励广告素材
     *
     * @param bookId 书籍Id
     */
    public void preload(String bookId, Activity activity, String from) {
        Logger.info("预加载激励广告素材，当前书籍id：%1s, from: %2s", bookId, from);
        // The book id is stored for the privilege checks and the report parameters. An empty
        // placement still loads the settings but starts no ad load.
        this.bookId = bookId;
        loadSettings();
        if (StringUtils.isEmpty(from)) {
            return;
        }
        loadRewardVideo(false,activity,from);
    }

    /**
     * 打开激励视频入口
     */
    public void openInspire(
            Activity activity,
            InspireExtraModel model,
            String inspireType,
            String from,
            RewardCallback callback) {
        // A null activity returns before any state changes. Otherwise the callback, extra data and
        // type are replaced, the index is reset to -1 and the load owners are cleared, all before
        // the first showNextAd, so no earlier session's state leaks into this one.
        if (activity == null) {
            return;
        }
        loadSettings();
        rewardCallback = callback;
        extraModel = model;
        InspireManager.this.inspireType = inspireType;
        adOrderIndex = -1;
        loadSources.clear();
        showLoadingDialog();
        showNextAd(activity, from);
    }

    /**
     * A show that this source can't serve falls to the next source, or ends as failed.
     */
    private void showNextAdOrFail(Activity activity, String from) {
        // Used by paths where the current source cannot serve a show at all.
        if (hasNextAd()) {
            showNextAd(activity, from);
        } else {
            dismissLoadingDialog();
            showLoadFailToast();
        }
    }

    public void showNextAd(Activity activity,String from) {
        // Increments first. With the order [Dark, Manis], -1 becomes 0 (Dark), then 1 (Manis),
        // then 2, which is past the end and shows the failure toast instead of dispatching.
        adOrderIndex++;
        if (CollectionUtils.isEmpty(adOrder)) {
            Logger.info("广告源优先级列表为空");
            return;
        }
        if (adOrderIndex < 0) {
            adOrderIndex = 0;
        } else if (adOrderIndex > adOrder.size() - 1) {
            Logger.info("广告源优先级所以超过列表大小");
            ToastUtils.showToast(AppGlobals.getApplication().getResources().getString(R.string.video_load_fail));
            return;
        }
        String adSource = adOrder.get(adOrderIndex);
        dispatchAdSource(activity, adSource,from);
    }

    public boolean hasNextAd() {
        if (CollectionUtils.isEmpty(adOrder)) {
            return false;
        } else {
            // True only when a current index exists and is not the last; with two sources, index 0
            // gives true, while 1 and -1 give false.
            return adOrderIndex >= 0 && adOrderIndex < adOrder.size() - 1;
        }
    }

    /**
     * 播放广告
     */
    private void dispatchAdSource(Activity activity, String adSource,String from) {
        if (StringUtils.isEmpty(adSource)) {
            return;
        }
        // currentAdSource is recorded before dispatching so that reporting labels events with the
        // source actually in use. An unrecognized name changes it but plays nothing.
        currentAdSource = adSource;
        switch (adSource) {
            case "Dark":
                Logger.info("展示暗投激励广告");
                playDarkVideo(activity, "10001",from);
                break;

            case "Manis":
                Logger.info("展示穿山甲激励广告");
                showManisReward(activity,from);
                break;

            default:
                break;
        }
    }

    /**
     * 开始超时倒计时
     */
    public void startTimeout(final String from) {
        // Only one timeout is pending at a time. waitLoadingTime is in seconds and defaults to 1
        // without a config; for example, 5 gives a delay of 5000 ms.
        cancelTimeout();
        Message msg = timeoutHandler.obtainMessage(10001);
        msg.obj = from;
        int delayTime = 1;
        if (configModel != null) {
            delayTime = configModel.waitLoadingTime;
        }
        timeoutHandler.sendMessageDelayed(msg, delayTime*1000);
    }

    /**
     * 取消超时倒计时
     */
    public void cancelTimeout() {
        // Removes every pending 10001 message, whichever placement it carries.
        if (timeoutHandler.hasMessages(10001)) {
            timeoutHandler.removeMessages(10001);
        }
    }

    /**
     * 判断是否可以展示激励广告入口
     */
    public boolean canShowEntry(String privilegeId, String bookId) {

        // AB测试
        AbTestConfig abTestConfig = ReaderConfigs.getAbTestConfig();
        // The checks run in order and the first one that fails hides the entry. This method reads
        // the config itself rather than using configModel, so it works before loadSettings has
        // run.
        if (abTestConfig == null) {
            Logger.info("拿不到AB数据，不展示激励广告入口");
            return false;
        }
        if (abTestConfig.getEnableFreeAdTime() == 0) {
            Logger.info("AB拿到enableFreeAdTime==0，不展示激励广告入口");
            return false;
        }

        // 是否有相应权益
        PrivilegeInfoModel infoModel = PrivilegeManager.getInstance().getPrivilege(privilegeId);
        if (infoModel != null && infoModel.available()) {
            Logger.info("已有相应权益，不展示激励广告入口，权益id：%1s", privilegeId);
            return false;
        }

        // 是否拿到settings数据
        InspireConfigModel inspireConfigModel = ReaderConfigs.getInspireConfigNew();
        if (inspireConfigModel == null) {
            Logger.info("拿到的settings数据为null，不展示激励广告入口");
            return false;
        }

        // 是否是本书权益
        boolean isReReadBook = PrivilegeManager.getInstance().isReadEndBook(bookId);
        if (isReReadBook) {
            Logger.info("本书为激励书籍免广告，不展示激励广告入口");
            return false;

        }
        return true;
    }

    /**
     * 激励视频播放完毕回调函数
     *
     * @param isValid  此次播放是否有效
     */
    public void onAdFinished(Activity activity, boolean isValid, String from) {
        Logger.info("此次激励视频播放有效性：%1s", isValid);
        // A valid reader_ad or tts play registers the privilege receiver, which later shows the
        // granted-privilege dialog.
        if(isValid && ("reader_ad".equals(from) || "tts".equals(from))){
            AppGlobals.registerActionReceiver(privilegeReceiver,
                    "action_no_ad_changed",
                    "action_tts_changed",
                    "action_add_privilege_complete");
        }

        // The callback is cleared after use, so a second finish in the same session cannot report
        // twice.
        if (rewardCallback != null) {
            rewardCallback.onFinished(isValid);
            rewardCallback = null;
        }

        // The shown ad is consumed, so its cache entry is dropped, and the preload below fills the
        // placement again using the stored bookId.
        if (from != null && cachedRewardAds.containsKey(from)) {
            Logger.info("清除 %1s 穿山甲激励广告缓存", from);
            cachedRewardAds.remove(from);
        }
        preload(bookId, activity,from);
    }

    public void reportAdEventWithParams(String action, String page, String tab,
                                        String position, String itemId, String rank, PageRecorder parentRecorder) {
        String string = "";
        // "Dark" is reported as "AT" and "Manis" as "CSJ"; any other source is reported as an
        // empty string.
        switch (currentAdSource) {
            case "Dark":
                string = "AT";
                break;
            case "Manis":
                string = "CSJ";
                break;
            default:
                break;
        }

        PageRecorder pageRecorder = new PageRecorder(
                page, tab, position, parentRecorder)
                .addParam("parent_type", "inspire")
                .addParam("parent_id", bookId)
                .addParam("type", inspireType)
                .addParam("string", string)
                .addParam("item_id", itemId)
                .addParam("rank", rank);

        EventReporter.reportPageEvent(action, pageRecorder);
    }

    public void reportAdEvent(String action, String page, String tab, String position) {
        // Without extra data from openInspire there is no parent recorder, chapter id or chapter
        // index, so nothing is reported.
        if (extraModel == null) {
            return;
        }
        String string = "";
        switch (currentAdSource) {
            case "Dark":
                string = "AT";
                break;
            case "Manis":
                string = "CSJ";
                break;
            default:
                break;
        }

        PageRecorder pageRecorder = new PageRecorder(
                page, tab, position, extraModel.pageRecorder)
                .addParam("parent_type", "inspire")
                .addParam("parent_id", bookId)
                .addParam("type", inspireType)
                .addParam("string", string)
                .addParam("item_id", extraModel.chapterId)
                .addParam("rank", extraModel.chapterIndex);

        EventReporter.reportPageEvent(action, pageRecorder);
    }

    public String getCurrentAdSource() {
        return currentAdSource == null ? "" : currentAdSource;
    }

    @NotNull
    public int getTtsFreeMinutes() {
        // Falls back to 0 when there is no AB config.
        int ttsFreeMinutes = 0;
        AbTestConfig abTestConfig = ReaderConfigs.getAbTestConfig();
        if (abTestConfig == null) {
            return ttsFreeMinutes;
        }
        ttsFreeMinutes = abTestConfig.getTtsFreeTime();
        return ttsFreeMinutes;
    }

    @NotNull
    public int getAdFreeMinutes() {
        // Reads the same AB value that canShowEntry uses as its on/off switch, with 0 when there
        // is no config.
        int adFreeMinutes = 0;
        AbTestConfig abTestConfig = ReaderConfigs.getAbTestConfig();
        if (abTestConfig == null) {
            return adFreeMinutes;
        }
        adFreeMinutes = abTestConfig.getEnableFreeAdTime();
        return adFreeMinutes;
    }

    /**
     * 展现在线广告位总数和广告位填充数
     */
    public void reportCounter(String adFrom,int total,int filled,Activity activity) {
        // One load attempt is reported as total 1, with filled 0 on error or 1 once cached.
        PageRecorder recorder = new PageRecorder("reader", "ad", "counter", PageRecorderHelper.findRecorder(activity));
        recorder.addParam("type", adFrom); // 来自那个sdk的统计
        recorder.addParam("rank", filled);
        recorder.addParam("string", total);
        recorder.addParam("parent_type","inspire");
        EventReporter.reportPageEvent("show", recorder);
    }

    public void putLoadSource(String from, String loadSource) {
        loadSources.put(from, loadSource);
    }

    @Nullable
    public String getLoadSource(String from) {
        // Returns null for a placement that has no show-load in progress.
        return loadSources.get(from);
    }

    public void showLoadingDialog() {
        // With no visible activity no dialog is created, and the field keeps whatever dialog it
        // held before.
        Activity activity = ActivityStack.getInstance().getTopVisibleActivity();
        if (activity == null) {
            return;
        }

        loadingDialog = new LoadingDialog(activity);
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clearing the owners here means that when the user cancels the dialog, any
                // pending load result is ignored rather than played; a loaded ad is still cached.
                loadSources.clear();
            }
        });
        loadingDialog.setMessage("加载中……");

        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                loadingDialog.show();
            }
        }).subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe();
    }

    public void dismissLoadingDialog() {
        // isShowing is checked on the caller's thread, and the dismiss itself is posted to the
        // main thread.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            Observable.create(new ObservableOnSubscribe<Object>() {
                @Override
                public void subscribe(ObservableEmitter<Object> e) throws Exception {
                    loadingDialog.dismiss();
                }
            }).subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe();
        }
    }

    public interface RewardCallback {

        /**
         * @param isValid 是否有效播放完激励视频
         */
        void onFinished(boolean isValid);
    }

    /**
     * The receiver unregisters itself on its first broadcast with a non-empty action.
     * "action_add_privilege_complete" unregisters it without showing anything. The no-ad and tts
     * actions show a confirm dialog only when that privilege is now available, labelled "永久" for a
     * permanent privilege or as the AB minutes otherwise.
     */
    private BroadcastReceiver privilegeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (TextUtils.isEmpty(intent.getAction())) {
                return;
            }
            String controlName = "";
            String validDuration = "";
            switch (intent.getAction()) {
                case "action_no_ad_changed":
                    // 免广告
                    controlName = "免广告";
                    PrivilegeInfoModel adPrivilege = PrivilegeManager.getInstance().getPrivilege("6703327401314620167");
                    if (adPrivilege != null && adPrivilege.available()) {
                        if (adPrivilege.isForever()) {
                            validDuration = "永久";
                        } else {
                            validDuration = getAdFreeMinutes() + "分钟";
                        }
                    }
                    break;
                case "action_tts_changed":
                    // 听书
                    controlName = "听书";
                    PrivilegeInfoModel ttsPrivilege = PrivilegeManager.getInstance().getPrivilege("6703327493505422087");
                    if (ttsPrivilege != null && ttsPrivilege.available()) {
                        if (ttsPrivilege.isForever()) {
                            validDuration = "永久";
                        } else {
                            validDuration = getTtsFreeMinutes() + "分钟";
                        }
                    }
                    break;
                case "action_add_privilege_complete":
                    Logger.info("inspireManager 收到添加权益操作完成广播，注销广播接收器");
                    AppGlobals.unregisterReceivers(new BroadcastReceiver[]{privilegeReceiver});
                    return;
            }
            Logger.info("inspireManager 正常注销广播接收器");
            AppGlobals.unregisterReceivers(new BroadcastReceiver[]{privilegeReceiver});
            // An unknown action, or a privilege that is not available, leaves validDuration empty,
            // so the receiver is unregistered and no dialog is shown.
            if (StringUtils.isEmpty(validDuration)) {
                return;
            }
            Activity activity = ActivityStack.getInstance().getTopVisibleActivity();
            if (activity == null) {
                return;
            }
            ConfirmDialog dialog = new ConfirmDialog(activity);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setPositiveButton(R.string.got_it);
            dialog.setMessage(String.format(
                    activity.getResources().getString(R.string.got_privilege),
                    controlName,
                    validDuration));
            dialog.create().show();
        }
    };
}
