/*
 * Acts as the single entry point for audiobook and text-to-speech playback: it keeps the
 * registered books, the current book and chapter, and a numeric playback state that the other
 * methods read. Playback commands go out as intents to SpeechService, while player events come
 * back through the PlayerCallback methods and are forwarded to registered PlaybackCallbacks
 * through the dispatcher. playChapter drives the main path: it picks the chapter, then stops,
 * loads, privilege-checks, plays and records it. A local broadcast reports privilege changes, and
 * a separate player plays an expiry tip from an asset file.
 */
package com.bytedance.read.reader.speech.core;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.read.R;
import com.bytedance.read.app.AppGlobals;
import com.bytedance.read.app.AppLifecycleMonitor;
import com.bytedance.read.base.utils.AppLogger;
import com.bytedance.read.base.utils.CollectionUtils;
import com.bytedance.read.base.utils.ThreadUtils;
import com.bytedance.read.base.ssconfig.ReaderConfigs;
import com.bytedance.read.base.ssconfig.model.AbTestConfig;
import com.bytedance.read.base.ssconfig.model.TtsDailyFirstConfig;
import com.bytedance.read.local.LocalCache;
import com.bytedance.read.local.db.entity.ReadRecord;
import com.bytedance.read.pages.record.RecordRepository;
import com.bytedance.read.reader.model.Catalog;
import com.bytedance.read.reader.speech.SpeechUtils;
import com.bytedance.read.reader.speech.audiopage.AudioPageInfo;
import com.bytedance.read.reader.speech.core.api.SpeechDataCache;
import com.bytedance.read.reader.speech.core.progress.AudioProgressManager;
import com.bytedance.read.reader.speech.floatview.SpeechFloatViewController;
import com.bytedance.read.report.EventReporter;
import com.bytedance.read.report.PageRecorder;
import com.bytedance.read.report.PageRecorderHelper;
import com.bytedance.read.user.PrivilegeManager;
import com.bytedance.read.util.TimeFormatter;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.ToastUtils;
import com.ss.android.messagebus.BusProvider;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * 播放的数据管理类
 * 播放器的统一入口
 */
public class SpeechDataManager implements AppLifecycleMonitor.AppLifecycleListener, SpeechPlayer.PlayerCallback {

    private static final String TAG = "SpeechDataManager";
    private static final String LOCAL_KEY_LAST_CLICK_TIME = "key_speech_last_click_time";
    private static final String ACTION_TTS_PRIVILEGE_UPDATE = "action_tts_privilege_update";

    /**
     * Registered books keyed by bookId; setBookInfo replaces any earlier entry for the same id,
     * and exit clears it.
     */
    private Map<String, AudioPageInfo> bookInfoMap;
    /**
     * The book being played; null until playChapter first runs and again after exit, and most
     * getters return "", null, false or 0 in that case.
     */
    private AudioPageInfo currentBook;
    /**
     * Only set through setSpeechData and passed unchanged to every dispatcher call, so callbacks
     * see whatever data was last set.
     */
    private SpeechData currentSpeechData;
    /**
     * Held weakly so the manager does not keep the player alive; every access checks both the
     * reference and get() for null, and answers false or 0 when the player is gone.
     */
    private WeakReference<SpeechPlayer> playerRef;
    /***
     * 上一次点击tts的时间
     */
    private long lastClickTime = 0;

    // set here: -4 stop, -3 pause, -2 start, -1 loading, 3 error
    private int playbackState = 0;
    /**
     * Handles the local broadcast sent by notifyPrivilegeUpdate: losing the privilege pauses
     * playback only if something is playing, while gaining it dispatches a stop to callbacks.
     */
    private final BroadcastReceiver ttsPrivilegeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppLogger.debug(TAG, "TTSPrivilegeReceiver onReceive");
            if (!hasTtsPrivilege()) {
                // 权益过期时如果处于播放状态，则先暂停，并提示过期
                if (isPlaying()) {
                    pauseSpeechService();
                    onPrivilegeExpired();
                    // 播放过期提示音
                    playExpiredTip();
                }
            } else {
                onPrivilegeGranted();
            }
        }
    };

    /**
     * Fans every player event out to the PlaybackCallbacks added through addPlaybackCallback.
     */
    private SpeechCallbackDispatcher callbackDispatcher;

    /**
     * A second player, separate from playerRef, used only for the expiry tip; created lazily by
     * ensurePlayer and given the same rate in onPlayProgress.
     */
    private SpeechPlayer ttsPlayer;

    /**
     * Runs once, through SingletonHolder, so the bus, receiver and lifecycle registrations each
     * happen once per process.
     */
    private SpeechDataManager() {
        bookInfoMap = new HashMap<>();
        callbackDispatcher = new SpeechCallbackDispatcher();
        BusProvider.register(this);
        registerPrivilegeReceiver();
        AppLifecycleMonitor.getInstance().addListener(this);
        try {
            // A missing cache entry casts to a null Long, and unboxing it throws; the catch turns
            // that, or a wrong stored type, into 0, which counts as no earlier click.
            lastClickTime = (Long) LocalCache.get(LOCAL_KEY_LAST_CLICK_TIME);
        } catch (Exception e) {
            lastClickTime = 0;
        }
        AudioProgressManager.loadFromCache();
    }

    /**
     * SingletonHolder's field is initialised when getInstance first reads it, so the constructor
     * runs lazily and only once.
     */
    public static SpeechDataManager getInstance() {
        return SpeechDataManager.SingletonHolder.INSTANCE;
    }

    @Override
    public void onEnterForeground() {
        AppLogger.debug(TAG, "onEnterForeground");
        SpeechPlaybackController.getInstance().onForeground();
        // Only state 1 refreshes the notification; the boolean passed on entering background is
        // true and on entering foreground is false.
        if (playbackState == 1) {
            SpeechPlaybackController.getInstance().updateNotification(getCurrentCatalog(), false);
            SpeechPlaybackController.getInstance().startForeground();
        }
    }

    @Override
    public void onEnterBackground() {
        AppLogger.debug(TAG, "onEnterBackground");
        SpeechPlaybackController.getInstance().onBackground();
        if (playbackState == 1) {
            SpeechPlaybackController.getInstance().updateNotification(getCurrentCatalog(), true);
            SpeechPlaybackController.getInstance().startTimer();
        }
    }

    @Override
    public void onLoadState(int state) {
        AppLogger.debug(TAG, "onLoadStateChanged state=%d", state);
        callbackDispatcher.dispatchLoadState(state);
    }

    @Override
    public void onPlaybackState(int state) {
        AppLogger.debug(TAG, "onPlaybackStateChanged state=%d", state);
        // The previous state is kept so callbacks receive both the old and the new state.
        int preState = playbackState;
        playbackState = state;
        callbackDispatcher.dispatchPlaybackState(currentSpeechData, preState, state);
        switch (state) {
            case 1:
                // Stopping before starting leaves just one timer running when state 1 is reported
                // again.
                SpeechPlaybackController.getInstance().stopTimer();
                SpeechPlaybackController.getInstance().startTimer();
                break;
            case 2:
                SpeechPlaybackController.getInstance().showNotification(getCurrentCatalog());
                SpeechPlaybackController.getInstance().hideNotification();
                break;
        }
    }

    @Override
    public void onProgressTick(int position) {
        callbackDispatcher.dispatchProgressTick(currentSpeechData, position);
    }

    @Override
    public void onPrepared() {
        AppLogger.debug(TAG, "onPrepared");
        callbackDispatcher.dispatchPrepared(currentSpeechData);
        // When onCompletion sets this flag (timer mode -1 with a next chapter), the next chapter
        // is paused as soon as it is prepared, and the flag is cleared so later chapters play
        // normally.
        if (SpeechController.getInstance().isAudioFocusEnabled()) {
            SpeechController.getInstance().setAudioFocusEnabled(false);
            getInstance().pauseSpeechService();
        }
    }

    @Override
    public void onBufferProgress(int progress, int total) {
        callbackDispatcher.dispatchBufferProgress(currentSpeechData, progress, total);
    }

    @Override
    public void onCompletion() {
        AppLogger.debug(TAG, "onCompletion=" + currentSpeechData);
        SpeechPlaybackController.getInstance().showNotification(getCurrentCatalog());
        SpeechPlaybackController.getInstance().hideNotification();
        callbackDispatcher.dispatchCompletion(currentSpeechData);
        // A next chapter exists only when the current index is below the last catalog index; with
        // 5 catalogs and index 4 the check is 4 < 4, which is false.
        boolean isAutoPlayNext = isNextAvailable(getCurrentBookId());
        AppLogger.debug(TAG, "onCompletion isAutoPlayNext=%b", isAutoPlayNext);
        if (SpeechController.getInstance().getTimerMode() == -1) {
            SpeechController.getInstance().clearTimerState();
            SpeechController.getInstance().reset();
            SpeechController.getInstance().setAudioFocusEnabled(isAutoPlayNext);
        }
        if (isAutoPlayNext) {
            SpeechDataManager.getInstance().playNext(getCurrentBookId());
        } else {
            // At the end of the book the player is rewound to 0 and paused, and buffer progress is
            // reported as 0 of the full duration.
            if(playerRef != null && playerRef.get() != null) {
                onBufferProgress(0, getDuration());
                playerRef.get().seekTo(0);
                playerRef.get().pause();
            }
        }
    }

    @Override
    public void onError(int code) {
        AppLogger.debug(TAG, "onError code=%d", code);
        // This code also drops the cached data for the current catalog, so the next load does not
        // reuse it.
        if (code == -499897) {
            SpeechDataCache.getInstance().removeCatalog(getCurrentCatalog());
        }
        // Codes -404 and -400 never touch the notification; any other code does so only if the
        // state was -2 or 1 before the error.
        if (code != -404 && code != -400
                && (playbackState == -2
                    || playbackState == 1)) {
            SpeechPlaybackController.getInstance().showNotification(getCurrentCatalog());
            SpeechPlaybackController.getInstance().hideNotification();
        }
        // State 3 is dispatched before the error itself, so callbacks see the state change first.
        onPlaybackState(3);
        callbackDispatcher.dispatchError(currentSpeechData, code);
    }

    public void setBookInfo(@NotNull AudioPageInfo bookInfo, boolean autoPlay) {
        // For books that SpeechUtils reports as stopped, re-registering the current book does not
        // auto-play; playChapter on the same book and chapter would otherwise toggle pause or
        // resume.
        if (SpeechUtils.isStopped(bookInfo.bookInfo.genreType)) {
            if (autoPlay) {
                if (TextUtils.equals(getCurrentBookId(), bookInfo.bookInfo.bookId)) {
                    autoPlay = false;
                }
            }
        }
        AppLogger.debug(TAG, "setBookInfo bookId:%s", bookInfo.bookInfo.bookId);
        bookInfoMap.put(bookInfo.bookInfo.bookId, bookInfo);
        if (autoPlay) {
            playChapter(bookInfo.bookInfo.bookId, bookInfo.targetIndex);
        }
    }

    public void exit() {
        AppLogger.debug(TAG, "exit");
        // State 1 gets its notification handled before the service is told to stop.
        if (playbackState == 1) {
            SpeechPlaybackController.getInstance().showNotification(getCurrentCatalog());
            SpeechPlaybackController.getInstance().hideNotification();
        }
        stopSpeechService();
        // Clearing the current book and the map after the stop makes later lookups return empty
        // defaults until setBookInfo is called again.
        currentBook = null;
        bookInfoMap.clear();
    }

    private void playSpeech(SpeechData data, int startTime) {
        // State -2 is reported before the intent is sent, so callbacks see the start before the
        // service acts on it; startTime travels in the intent under "key.start.time".
        onPlaybackState(-2);
        Intent intent = SpeechService.createPlayIntent(getAppContext(), data);
        intent.putExtra("key.start.time", startTime);
        SpeechService.sendIntent(getAppContext(), intent);
        // 非wifi流量提示
        if (!NetworkUtils.isWifiNetWork(getAppContext())) {
            ToastUtils.showLongToast(getAppContext(), R.string.network_not_wifi_tips);
        }
    }

    public void stopSpeechService() {
        // Each service command first reports its state (-4 stop, -3 pause, -2 resume), then sends
        // the matching SpeechService intent.
        onPlaybackState(-4);
        Intent intent = SpeechService.createStopIntent(getAppContext());
        SpeechService.sendIntent(getAppContext(), intent);
    }

    public void pauseSpeechService() {
        onPlaybackState(-3);
        Intent intent = SpeechService.createPauseIntent(getAppContext());
        SpeechService.sendIntent(getAppContext(), intent);
    }

    public void resumeSpeechService() {
        onPlaybackState(-2);
        Intent intent = SpeechService.createResumeIntent(getAppContext());
        SpeechService.sendIntent(getAppContext(), intent);
        // 非wifi流量提示
        if (!NetworkUtils.isWifiNetWork(getAppContext())) {
            ToastUtils.showLongToast(getAppContext(), R.string.network_not_wifi_tips);
        }
    }

    private Context getAppContext() {
        return AppGlobals.getApplication();
    }

    public void seekTo(long position) {
        if(playerRef != null && playerRef.get() != null) {
            playerRef.get().seekTo(position);
        }
    }

    public void setSpeechData(SpeechData data) {
        currentSpeechData = data;
    }

    public void setPlayer(SpeechPlayer player) {
        // A new weak reference is made even for null, which leaves every player-backed getter
        // returning false or 0.
        playerRef = new WeakReference<>(player);
        if (player != null) {
            // The manager registers itself as the callback, so player events reach the dispatcher.
            player.setCallback(this);
        }
    }

    /**
     * Applies the value as the rate on both the main player and the tip player, so both use the
     * same rate.
     */
    public void onPlayProgress(int progress) {
        if(playerRef != null && playerRef.get() != null) {
            playerRef.get().setRate(progress);
        }
        if (ttsPlayer != null) {
            ttsPlayer.setRate(progress);
        }
    }

    public void addPlaybackCallback(SpeechDataManager.PlaybackCallback callback) {
        callbackDispatcher.addCallback(callback);
    }

    public void removePlaybackCallback(SpeechDataManager.PlaybackCallback callback) {
        callbackDispatcher.removeCallback(callback);
    }

    public boolean isPreviousAvailable(String bookId) {
        AudioPageInfo bookInfo = this.bookInfoMap.get(bookId);
        if (bookInfo == null) {
            return false;
        }
        List<Catalog> catalogs = getCatalogsOf(bookId);
        // Previous is allowed for index 1 up to the last index; index 0, an unknown book or no
        // catalogs gives false.
        return !CollectionUtils.isEmpty((Collection) catalogs)
                        && bookInfo.targetIndex > 0
                        && bookInfo.targetIndex < catalogs.size();
    }

    public void playPrevious(String bookId) {
        AudioPageInfo bookInfo = this.bookInfoMap.get(bookId);
        if (bookInfo != null) {
            // No range check here; playChapter ignores an index that falls outside the catalog
            // list.
            playChapter(bookId, bookInfo.targetIndex - 1);
        }
    }

    public boolean isNextAvailable(String bookId) {
        AudioPageInfo bookInfo = this.bookInfoMap.get(bookId);
        if (bookInfo == null) {
            return false;
        }
        List<Catalog> catalogs = getCatalogsOf(bookId);
        return !CollectionUtils.isEmpty((Collection) catalogs) && bookInfo.targetIndex >= 0 && bookInfo.targetIndex < catalogs.size() - 1;
    }

    public void playNext(String bookId) {
        AudioPageInfo bookInfo = this.bookInfoMap.get(bookId);
        if (bookInfo != null) {
            playChapter(bookId, bookInfo.targetIndex + 1);
        }
    }

    public void replayChapter(String bookId) {
        AudioPageInfo bookInfo = this.bookInfoMap.get(bookId);
        if (bookInfo != null) {
            playChapter(bookId, bookInfo.targetIndex);
        }
    }

    public void playChapter(final String bookId, final int targetIndex) {
        AudioPageInfo bookInfo = this.bookInfoMap.get(bookId);
        String previousBookId;
        int previousIndex;
        if (currentBook == null) {
            // "empty" and 0 stand in when nothing has played, so the first real book always counts
            // as a book change; at index 0, though, no chapter change is dispatched.
            previousBookId = "empty";
            previousIndex = 0;
        } else {
            previousBookId = currentBook.bookInfo.bookId;
            previousIndex = currentBook.targetIndex;
        }
        String nextBookId = bookInfo.bookInfo.bookId;
        Catalog previousCatalog = getCurrentCatalog();

        // The book becomes current before the index is checked, because getCatalogs reads the
        // current book.
        this.currentBook = bookInfo;
        List<Catalog> catalogs = getCatalogs();
        boolean isSame = true;
        // An empty catalog list or an index outside 0..size-1 ends the call with no state change
        // or service command.
        if (CollectionUtils.isEmpty((Collection) catalogs) || targetIndex < 0 || targetIndex >= catalogs.size()) {
            return;
        }
        this.currentBook.targetIndex = targetIndex;
        if (!TextUtils.equals(previousBookId, nextBookId)) {
            isSame = false;
            AppLogger.debug(TAG, "【play】change book from %s to %s", previousBookId, nextBookId);
            callbackDispatcher.dispatchBookStart();
        }

        if (previousIndex != currentBook.targetIndex) {
            isSame = false;
            AppLogger.debug(TAG, "【play】change chapter from index %s to %s", previousIndex, currentBook.targetIndex);
            callbackDispatcher.dispatchChapterChange(previousIndex, targetIndex);
        }

        if (isSame) {
            AppLogger.debug(TAG, "【play】same book same chapter, play toggle");
        }
        // On the same book and chapter a call toggles: playing pauses, and paused resumes only if
        // the privilege holds, otherwise callbacks get a pause. Any other state falls through to a
        // full reload.
        if (isSame) {
            // 如果是当前播放章节
            if (isPlaying()) {
                AppLogger.debug(TAG, "【play】already playing, pause");
                pauseSpeechService();
                return;
            } else if (isPaused()) {
                AppLogger.debug(TAG, "【play】already paused, try resume");
                if (!hasTtsPrivilege()) {
                    onPrivilegeExpired();
                } else {
                    resumeSpeechService();
                }
                return;
            }
        }
        AppLogger.debug(TAG, "【play】play book:%s index:%d", bookId, currentBook.targetIndex);
        // The notification is handled for the chapter that was playing, captured before the
        // current book changed.
        if (playbackState == 1) {
            SpeechPlaybackController.getInstance().showNotification(previousCatalog);
            SpeechPlaybackController.getInstance().hideNotification();
        }
        // The old playback is stopped (-4) and then -1 marks loading before the asynchronous load
        // starts.
        stopSpeechService();
        onPlaybackState(-1);
        SpeechDataCache.getInstance().loadSpeechData(catalogs.get(currentBook.targetIndex), new SpeechDataCache.SpeechDataCallback() {
            @Override
            public void onSuccess(SpeechData data) {
                // The privilege is checked again once the data has loaded; without it, callbacks
                // get a pause and the state returns to 0 instead of playback starting.
                if (!hasTtsPrivilege()) {
                    onPrivilegeExpired();
                    onPlaybackState(0);
                } else {
                    // Playback resumes from the position AudioProgressManager stored for this book
                    // and chapter.
                    playSpeech(data, AudioProgressManager.getPosition(bookId, data.chapterId));
                }

                // The float view and the history record are updated whether or not playback
                // started.
                SpeechFloatViewController.getInstance().showOnCurrentActivity();
                saveRecord(data);
            }

            private void saveRecord(SpeechData data) {
                // Any failure, such as a ttsStatus that does not parse as an integer, is caught so
                // that saving the record never interrupts playback.
                try {
                    List<ReadRecord> list = new ArrayList<>();
                    ReadRecord record = new ReadRecord(data.bookId, data.coverImage,
                            currentBook.bookInfo.bookName, currentBook.bookInfo.author,
                            System.currentTimeMillis(), currentBook.bookInfo.genreType,
                            Integer.parseInt(currentBook.bookInfo.ttsStatus));
                    list.add(record);
                    RecordRepository.getInstance().insertRecords(list);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }

            @Override
            public void onError(int code, String msg) {
                // Load failures go through the manager's onError, so they get the same
                // notification and state-3 handling as player errors.
                SpeechDataManager.this.onError(code);
            }
        });
    }

    private boolean isCurrentBook(String bookId) {
        // A null or empty id never matches, so every per-book query answers false or 0 for it.
        return !TextUtils.isEmpty(bookId) && TextUtils.equals(bookId, getCurrentBookId());
    }

    public boolean isActiveBook(String bookId) {
        if (!isCurrentBook(bookId)) {
            return false;
        }
        // States 1, -1 (loading) and -2 (start) count as active, so a book whose chapter is still
        // loading already counts as active.
        switch (playbackState) {
            case 1:
            case -1:
            case -2:
                return true;
        }
        return false;
    }

    public boolean isPlaying() {
        return isPlayingBook(getCurrentBookId());
    }

    public boolean isPlayingBook(String bookId) {
        if (!isCurrentBook(bookId)) {
            return false;
        }
        // Unlike isActiveBook, this asks the player itself rather than playbackState.
        if (playerRef != null && playerRef.get() != null) {
            // Playing or buffering both count as playing.
            return playerRef.get().isPlaying() || playerRef.get().isBuffering();
        }
        return false;
    }

    public boolean isPaused() {
        return isPausedBook(getCurrentBookId());
    }

    public boolean isPausedBook(String bookId) {
        if (!isCurrentBook(bookId)) {
            return false;
        }
        if (playerRef != null && playerRef.get() != null) {
            return playerRef.get().isPaused();
        }
        return false;
    }

    public int getCurrentChapterIndex() {
        return getChapterIndex(getCurrentBookId());
    }

    public int getChapterIndex(String bookId) {
        AudioPageInfo bookInfo = this.bookInfoMap.get(bookId);
        // Returns -1 for a book that was never registered.
        return bookInfo == null ? -1 : bookInfo.targetIndex;
    }

    public int getDuration() {
        return getDurationOf(getCurrentBookId());
    }

    public int getDurationOf(String bookId) {
        if (!isCurrentBook(bookId)) {
            return 0;
        }
        if (playerRef != null && playerRef.get() != null) {
            return playerRef.get().getDuration();
        }
        return 0;
    }

    public int getProgress() {
        return getProgressOf(getCurrentBookId());
    }

    public int getProgressOf(String bookId) {
        if (!isCurrentBook(bookId)) {
            return 0;
        }
        if (playerRef != null && playerRef.get() != null) {
            return playerRef.get().getCurrentPosition();
        }
        return 0;
    }

    public ArrayList<Catalog> getCatalogs() {
        return getCatalogsOf(getCurrentBookId());
    }

    private ArrayList<Catalog> getCatalogsOf(String bookId) {
        AudioPageInfo bookInfo = this.bookInfoMap.get(bookId);
        // An unknown book gives a fresh empty list, so callers can test it with
        // CollectionUtils.isEmpty.
        return bookInfo == null ? new ArrayList<>() : bookInfo.catalogs;
    }

    public AudioPageInfo getCurrentBookInfo() {
        return currentBook;
    }
    public AudioPageInfo getBookInfo(String bookId) {
        return this.bookInfoMap.get(bookId);
    }

    public boolean isPlayerActive() {
        if (currentBook == null) {
            return false;
        }
        // Only states -4 (stopped) and 0 count as inactive; loading, paused and error states count
        // as active.
        return !(playbackState == -4
                    || playbackState == 0);
    }

    public boolean hasCatalogs() {
        if (currentBook == null) {
            return false;
        }
        return !CollectionUtils.isEmpty((Collection) currentBook.catalogs);
    }

    public String getCoverUrl() {
        if (currentBook == null) {
            return "";
        }
        return currentBook.bookInfo.thumbUrl;
    }

    public String getCurrentBookId() {
        return currentBook == null ? "" : currentBook.bookInfo.bookId;
    }

    public Catalog getCurrentCatalog() {
        if (currentBook == null) {
            return null;
        }
        int targetIndex = currentBook.targetIndex;
        List<Catalog> catalogs = getCatalogs();
        // Returns null instead of throwing when the stored index falls outside the catalog list.
        if (CollectionUtils.isEmpty((Collection) catalogs) || targetIndex < 0 || targetIndex >= catalogs.size()) {
            return null;
        }
        return catalogs.get(targetIndex);
    }

    private boolean hasTtsPrivilege() {
        // Three sources are checked in order, and the first one that grants wins: a
        // PrivilegeManager entry, then an A/B config whose privilege type is -1, then a daily
        // config whose firstTimeTts is the string "-1".
        boolean hasTtsPrivilege = PrivilegeManager.getInstance().hasPrivilege("6703327493505422087");
        AppLogger.debug(TAG, "PrivilegeManager.getInstance().hasPrivilege(PrivilegeManager.ID_TTS)=" + hasTtsPrivilege);
        if (hasTtsPrivilege) {
            return true;
        }
        AbTestConfig abTestConfig = ReaderConfigs.getJiliVideoConfig();
        AppLogger.debug(TAG, "ABTestManager.getVideoPrivilege()=" + abTestConfig);
        if (abTestConfig != null && abTestConfig.getPrivilegeType() == -1) {
            return true;
        }
        TtsDailyFirstConfig ttsDailyFirstConfig = ReaderConfigs.getTtsEverydayFirstConfig();
        AppLogger.debug(TAG, "ABTestManager.getTTSDailyFirstConfig()=" + ttsDailyFirstConfig);
        if (ttsDailyFirstConfig != null && "-1".equals(ttsDailyFirstConfig.firstTimeTts)) {
            return true;
        }
        AppLogger.debug(TAG, "No tts privilege");
        return false;
    }

    private void ensurePlayer() {
        // An existing tip player is paused and reused; otherwise a type-0 player is created.
        if (ttsPlayer != null) {
            ttsPlayer.pause();
        } else {
            ttsPlayer = SpeechPlayerFactory.createPlayer(getAppContext(), 0);
        }
    }

    public void playExpiredTip() {
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                // The tip is read on a background thread; if the asset file is missing, nothing
                // plays.
                File file = SpeechUtils.getAssetFile(getAppContext(), "tts_expired.mp3");
                if(file == null || !file.exists()) {
                    return;
                }
                // The tip data points both URLs at the local file and is marked unencrypted, with
                // an empty key.
                SpeechData data = new SpeechData();
                data.mainUrl = Uri.fromFile(file).toString();
                data.backupUrl = data.mainUrl;
                data.isEncrypt = false;
                data.encryptionKey = "";
                ensurePlayer();
                ThreadUtils.runDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Prepared 50 ms after ensurePlayer, always starting from position 0.
                        ttsPlayer.prepare(data, 0);
                    }

                }, 50);
            }
        });
    }

    public void stopPlayer() {
        if(ttsPlayer != null) {
            ttsPlayer.pause();
        }
    }

    private void onPrivilegeExpired() {
        AppLogger.debug(TAG, "onTTSPrivilegeExpired");
        callbackDispatcher.dispatchPause();
    }

    private void onPrivilegeGranted() {
        AppLogger.debug(TAG, "onGetTTSPrivilege");
        callbackDispatcher.dispatchStop();
    }

    private void registerPrivilegeReceiver() {
        // Unregistering first keeps the receiver from being registered twice.
        unregisterPrivilegeReceiver();
        AppGlobals.registerActionReceiver(ttsPrivilegeReceiver, SpeechDataManager.ACTION_TTS_PRIVILEGE_UPDATE);
    }

    private void unregisterPrivilegeReceiver() {
        AppGlobals.unregisterReceivers(new BroadcastReceiver[]{ttsPrivilegeReceiver});
    }

    /**
     * Static, so any code that changes privileges can trigger ttsPrivilegeReceiver without holding
     * the manager.
     */
    public static void notifyPrivilegeUpdate() {
        AppGlobals.sendLocalBroadcast(new Intent(ACTION_TTS_PRIVILEGE_UPDATE));
    }

    public void reportInspireClick(String bookId, String itemId, Activity activity) {
        // parent_id is always the current book, even when bookId names a different book.
        EventReporter.reportPageEvent("click",
                new PageRecorder("reader", "popup", bookId, PageRecorderHelper.findRecorderForTarget(activity,
                        bookId)).addParam("parent_type", "novel")
                        .addParam("string", "audio_inspire_ad")
                        .addParam("parent_id", getCurrentBookId())
                        .addParam("item_id", itemId)
        );
    }

    public void refreshDailyPrivilege() {
        // Grants run only on the first call of a new day, judged by TimeFormatter against the
        // saved click time.
        if (!TimeFormatter.isSameDay(lastClickTime)) {
            TtsDailyFirstConfig ttsDailyFirstConfig = ReaderConfigs.getTtsEverydayFirstConfig();
            int leftTime = 0;
            if(ttsDailyFirstConfig != null) {
                try {
                    // A missing or unparseable value leaves leftTime at 0, so nothing is granted;
                    // "-1" parses to -1 and is skipped too.
                    leftTime = Integer.parseInt(ttsDailyFirstConfig.firstTimeTts);
                } catch (Exception e) {
                    AppLogger.error(TAG, e.getMessage());
                }
            }
            AppLogger.debug(TAG, "新的一天, leftTime: %1s", leftTime);
            if (leftTime > 0) {
                // The configured number is multiplied by 60 before both grants, so "30" becomes
                // 1800.
                leftTime = leftTime * 60;
                // 本地设置权益
                PrivilegeManager.getInstance().addLocalPrivilege("6703327493505422087"
                        , leftTime
                        , "TTS权益"
                        , 0);
                // 网络设置权益
                try {
                    // The remote grant is attempted after the local one, and its failure is only
                    // logged, so the local grant stays.
                    PrivilegeManager.getInstance().addUserPrivilege2(Long.parseLong("6703327493505422087"), leftTime, 4);
                } catch (Exception e) {
                    AppLogger.error("每日首次点击网络添加权益出错：%1s", e.getMessage());
                }
            }
        } else {
            AppLogger.debug(TAG, "同一天，按旧逻辑");
        }
        // 更新点击时间
        lastClickTime = System.currentTimeMillis();
        LocalCache.put(LOCAL_KEY_LAST_CLICK_TIME, Long.valueOf(lastClickTime), -1);
    }

    /**
     * Implemented by listeners added through addPlaybackCallback; the dispatcher delivers player
     * and privilege events to them.
     */
    public interface PlaybackCallback {
        void onDataError(SpeechData data);
        void onDataLoaded(SpeechData data);

        void onChapterStart(SpeechData data, int progress);
        void onChapterProgress(SpeechData data, int url, int progress);

        void onStateChanged(int state);
        void onBufferUpdate(int cur, int total);
        void onSegmentProgress(SpeechData data, int cur, int total);
        void onResumeAt(SpeechData data, int startTime);

        void onBookStart();
        void onStop();
        void onPause();

        String getTag();
    }

    /**
     * Holds the single instance; SpeechDataManager's private constructor is reached only from
     * here.
     */
    private interface SingletonHolder {
        SpeechDataManager INSTANCE = new SpeechDataManager();
    }
}
