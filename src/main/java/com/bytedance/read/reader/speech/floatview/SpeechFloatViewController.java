/*
 * Manages one floating playback widget that follows the user across activities while audio is
 * active. Activity lifecycle callbacks add the view to an eligible activity's content frame on
 * resume and detach it on pause, so a single view instance moves between windows. A playback
 * callback registered with SpeechDataManager feeds the view its cover, progress and play/pause
 * icon, and also records listening progress. Per-book started/stopped state is kept in playStates
 * and broadcast to weakly held SpeechStateListeners under the listeners lock. Automatic showing on
 * resume starts only after attach registers the callbacks; showAtPosition and
 * showOnCurrentActivity can show the view without it.
 */
package com.bytedance.read.reader.speech.floatview;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.bytedance.read.R;
import com.bytedance.read.ad.dark.ui.AbsDarkAdActivity;
import com.bytedance.read.ad.exciting.video.AdBrowserActivity;
import com.bytedance.read.ad.openingscreenAD.OpeningScreenADActivity;
import com.bytedance.read.app.ActivityStack;
import com.bytedance.read.app.AppGlobals;
import com.bytedance.read.base.util.LogWrapper;
import com.bytedance.read.base.util.ScreenUtils;
import com.bytedance.read.base.util.ThreadUtils;
import com.bytedance.read.pages.splash.SplashActivity;
import com.bytedance.read.reader.ReaderActivity;
import com.bytedance.read.reader.model.Catalog;
import com.bytedance.read.reader.speech.AudioActivity;
import com.bytedance.read.reader.speech.PlayerReporter;
import com.bytedance.read.reader.speech.audiopage.AudioPageInfo;
import com.bytedance.read.reader.speech.audiopage.AudioPageLoader;
import com.bytedance.read.reader.speech.core.SpeechChangeEvent;
import com.bytedance.read.reader.speech.core.SpeechData;
import com.bytedance.read.reader.speech.core.SpeechDataManager;
import com.bytedance.read.reader.speech.core.progress.AudioProgressManager;
import com.bytedance.read.reader.speech.privilege.TtsPrivilegeHandler;
import com.bytedance.read.util.ToastUtils;
import com.ss.android.common.util.StatusBarUtils;
import com.ss.android.excitingvideo.ExcitingVideoActivity;
import com.ss.android.messagebus.BusProvider;
import com.ss.android.messagebus.Subscriber;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class SpeechFloatViewController {

    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    private SpeechFloatView floatView;
    /**
     * Stays true until the first post-layout update. That first update calls showFloatView on the
     * view, and later updates call refreshPosition instead.
     */
    private boolean firstShow = true;

    /**
     * Posted after the view's first layout pass in showFloatView. It refreshes the cover, then
     * snaps the view to the nearest edge with a zero duration, and then either performs the first
     * show or refreshes the position.
     */
    private final Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            updateBookCover();
            floatView.snapToEdge(0L);
            if (firstShow) {
                floatView.showFloatView();
                firstShow = false;
            } else {
                floatView.refreshPosition();
            }
        }
    };

    private SpeechDataManager.PlaybackCallback speechListener;
    private TtsPrivilegeHandler speechHelper;

    /**
     * Weak references keep this process-wide singleton from holding registered listeners alive.
     * Cleared references stay in the list and are skipped when events are dispatched.
     */
    private final List<WeakReference<SpeechStateListener>> listeners = new ArrayList<>();
    /**
     * Maps a book id to 1 (start announced) or 0 (stop announced). A missing entry means nothing
     * has been announced yet. updatePlayState uses this map so that listeners hear only
     * transitions.
     */
    private Map<String, Integer> playStates = new HashMap<>();

    /**
     * Pending page-info load from startPlay. Each new call disposes and replaces it.
     */
    private Disposable playDisposable;

    /**
     * Registering with the bus lets onSpeechStateChanged receive SpeechChangeEvent. This runs
     * once, because the only instance is created in InstanceHolder.
     */
    private SpeechFloatViewController() {
        BusProvider.register(this);
    }

    public static SpeechFloatViewController getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Interface fields are implicitly static final, so the instance is built when getInstance
     * first touches this holder. JVM class initialization makes that creation lazy and
     * thread-safe.
     */
    private interface InstanceHolder {
        SpeechFloatViewController instance = new SpeechFloatViewController();
    }

    /**
     * Does nothing before the view exists; createFloatView calls it again once the view has been
     * built.
     */
    private void updateBookCover() {
        if (floatView != null) {
            floatView.setBookCoverUrl(SpeechDataManager.getInstance().getCoverUrl());
        }
    }

    /**
     * The same lazily created callback objects are unregistered and then registered again.
     * Repeated calls therefore reuse one lifecycle callback and one playback callback instead of
     * stacking new instances.
     */
    public void attach(Activity activity) {
        AppGlobals.getApplication().unregisterActivityLifecycleCallbacks(getLifecycleCallbacks());
        AppGlobals.getApplication().registerActivityLifecycleCallbacks(getLifecycleCallbacks());
        SpeechDataManager.getInstance().removePlaybackCallback(getSpeechListener());
        SpeechDataManager.getInstance().addPlaybackCallback(getSpeechListener());
    }

    /**
     * Built once and cached in speechListener, so attach always removes and re-adds the identical
     * object.
     */
    private SpeechDataManager.PlaybackCallback getSpeechListener() {
        if (speechListener == null) {
            speechListener = new SpeechDataManager.PlaybackCallback() {
                @Override
                public String getTag() {
                    return SpeechDataManager.getInstance().getCurrentBookId();
                }

                @Override
                public void onBookStart() {
                    updateBookCover();
                }

                @Override
                public void onDataLoaded(SpeechData data) {

                }

                @Override
                public void onChapterStart(SpeechData data, int startIndex) {

                }

                @Override
                public void onBufferUpdate(int leftIndex, int rightIndex) {
                    // Each buffer update refreshes the stored progress record.
                    AudioProgressManager.updateProgressRecord();
                }

                @Override
                public void onSegmentProgress(SpeechData data, int progress, int total) {
                    // A progress of 0 is never persisted; only nonzero positions are saved.
                    if (progress != 0) {
                        AudioProgressManager.saveProgress(progress, total, false);
                    }
                    if (floatView != null) {
                        // Adding 0.0f forces float division, and skipping total 0 avoids dividing
                        // by zero. Example: progress 30 with total 120 gives setProgress(0.25f).
                        if (total != 0) {
                            floatView.setProgress(progress / (total + 0.0f));
                        }
                    }
                }

                @Override
                public void onChapterProgress(SpeechData data, int chapterIndex, int progress) {
                    if (floatView != null) {
                        // progress carries the play state here: 1 is playing, the others are stopped states
                        switch (progress) {
                            case 1:
                                updatePlayState(data.bookId, true);
                                floatView.setToggleImageRes(R.drawable.audio_icon_float_pause_day);
                                break;
                            // These codes all switch to the play icon and announce a stop. Any
                            // code not listed leaves both the icon and the state unchanged.
                            case -4:
                            case -3:
                            case 0:
                            case 2:
                            case 3:
                                updatePlayState(data.bookId, false);
                                floatView.setToggleImageRes(R.drawable.audio_icon_float_play_day);
                                break;
                            default:
                                break;
                        }
                    }

                }

                @Override
                public void onStateChanged(int state) {

                }

                @Override
                public void onDataError(SpeechData data) {
                    // On a data error, progress is saved as 0 of 0 with the flag set. If the
                    // current target index is the last catalog, the whole book is marked read.
                    // Example: with 10 catalogs and targetIndex 9, markAllRead runs. In every case
                    // the bar is then filled.
                    AudioProgressManager.saveProgress(0, 0, true);
                    AudioPageInfo pageInfo = SpeechDataManager.getInstance().getCurrentBookInfo();
                    Catalog lastCatalog = SpeechDataManager.getInstance().getCurrentCatalog();
                    if (pageInfo != null && lastCatalog != null && pageInfo.targetIndex == pageInfo.catalogs.size() - 1) {
                        AudioProgressManager.markAllRead(lastCatalog);
                    }
                    if (floatView != null) {
                        floatView.setProgress(1f);
                    }
                }

                @Override
                public void onResumeAt(SpeechData data, int position) {
                    // Position -404 gets its own toast. Any other position shows a generic error
                    // toast with the code appended. Both paths then announce a stop for the
                    // current book.
                    if (position == -404) {
                        ToastUtils.showToast("该章节音频暂未更新");
                    } else {
                        ToastUtils.showToast("播放异常 (" + position + ")");
                    }
                    updatePlayState(SpeechDataManager.getInstance().getCurrentBookId(), false);
                }

                @Override
                public void onPause() {
                    // Pause and stop are delegated to the privilege handler of the most recently
                    // resumed activity, when one exists.
                    if (speechHelper != null) {
                        speechHelper.showPrivilegeDialog();
                    }
                }

                @Override
                public void onStop() {
                    if (speechHelper != null) {
                        speechHelper.onPrivilegeGranted();
                    }
                }
            };
        }
        return speechListener;
    }

    @NotNull
    private Application.ActivityLifecycleCallbacks getLifecycleCallbacks() {
        if (lifecycleCallbacks == null) {
            lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                }

                @Override
                public void onActivityStarted(Activity activity) {

                }

                @Override
                public void onActivityResumed(Activity activity) {
                    // A new handler is created on every resume, bound to that activity, so the
                    // playback callbacks always reach the foreground activity.
                    speechHelper = new TtsPrivilegeHandler(activity);
                    boolean isVisible = shouldShowFloat(activity);
                    LogWrapper.info("SpeechFloatViewController",
                            activity.getClass().getSimpleName() + " onActivityResumed, showFloat:" + isVisible);
                    if (isVisible) {
                        showFloatView(activity);
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    LogWrapper.info("SpeechFloatViewController",
                            activity.getClass().getSimpleName() + " onActivityPaused");
                    // Detaching on every pause means the view never has two parents at once; the
                    // next eligible resumed activity attaches it again.
                    removeFloatView();
                }

                @Override
                public void onActivityStopped(Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {

                }
            };
        }
        return lifecycleCallbacks;
    }

    @Subscriber
    private void onSpeechStateChanged(SpeechChangeEvent event) {
        LogWrapper.info("SpeechFloatViewController", "onSpeechStateChanged -> " + event.getPlayStatus());
        if (floatView != null) {
            // Play state from bus events is applied only while a view exists; showFloatView reads
            // the current state itself when it creates or reattaches the view.
            floatView.setCurrentPlayState(event.isPlaying());
        }
    }

    public void showAtPosition(Activity activity, final int x, final int y) {
        showFloatView(activity);
        // The explicit position is applied after a 128 ms delay, once the view has been added. The
        // null check covers the case where showFloatView returned early before any view was ever
        // created.
        ThreadUtils.runDelayed(new Runnable() {
            @Override
            public void run() {
                if (floatView != null) {
                    floatView.setPosition(x, y);
                }
            }
        }, 128L);
    }

    public void hide() {
        removeFloatView();
    }

    public void setTheme(boolean isDark) {
        if (floatView != null) {
            floatView.setTheme(isDark);
        }
    }

    /**
     * Touches are forwarded only while the view is visible. Returning false lets the caller handle
     * the event normally.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (isFloatViewVisible()) {
            return floatView.handleChildTouch(ev);
        }
        return false;
    }

    private void showFloatView(Activity activity) {
        // Nothing is shown unless the player is active, and in that case any attached view stays
        // where it is.
        if (!SpeechDataManager.getInstance().isPlayerActive()) {
            return;
        }
        // The view is removed from any previous parent first, because a View can only have one
        // parent. createFloatView then reuses the existing instance.
        removeFloatView();
        createFloatView();
        floatView.setCurrentPlayState(SpeechDataManager.getInstance().isPlaying());
        floatView.setVisibility(View.VISIBLE);
        // Every show starts in the light theme; setTheme can switch it afterwards.
        floatView.setTheme(false); // reset theme
        final ViewGroup content = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        content.addView(floatView, lp);
        // This one-shot pre-draw listener removes itself, so updateRunnable is scheduled once per
        // show, 100 ms after the first layout when sizes are known. removeCallbacks drops any
        // update still pending from an earlier show.
        content.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                content.getViewTreeObserver().removeOnPreDrawListener(this);
                floatView.removeCallbacks(updateRunnable);
                floatView.postDelayed(updateRunnable, 100);
                return true;
            }
        });
    }

    private void removeFloatView() {
        if (floatView != null) {
            // The view is made invisible before detaching, so isFloatViewVisible turns false and
            // dispatchTouchEvent stops forwarding touches.
            floatView.setVisibility(View.INVISIBLE);
            ViewParent parent = floatView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(floatView);
            }
        }
    }

    /**
     * The view is created only once, with the application context, so it is not bound to any
     * single activity. The margins keep it below the status bar plus 46 dp and at least 56 dp
     * above the bottom edge.
     */
    private void createFloatView() {
        if (floatView != null) {
            return;
        }
        Application application = AppGlobals.getApplication();
        floatView = new SpeechFloatView(application);
        updateBookCover();
        floatView.setMarginTop(StatusBarUtils.getStatusBarHeight(application) + ScreenUtils.dpToPx(application, 46.0F));
        floatView.setMarginBottom(ScreenUtils.dpToPx(application, 56.0F));
        floatView.setOnChildClickListener(new SpeechFloatView.OnChildClickListener() {
            @Override
            public void onBookCoverClicked() {
                AudioActivity.start(floatView.getContext(), SpeechDataManager.getInstance().getCurrentBookId(), "", false);
            }

            @Override
            public void onToggleClicked() {
                // The reported action is "pause" if the player is playing when clicked, and "play"
                // otherwise. It is read before replayChapter is called.
                PlayerReporter.reportFloatingWindow(null, SpeechDataManager.getInstance().getCurrentBookId(), SpeechDataManager.getInstance().isPlaying() ? "pause" : "play");
                SpeechDataManager.getInstance().replayChapter(SpeechDataManager.getInstance().getCurrentBookId());
            }

            @Override
            public void onCloseClicked() {
                // Listeners hear the stop before exit is called, and the view is then detached
                // from its window.
                PlayerReporter.reportFloatingClose(null, SpeechDataManager.getInstance().getCurrentBookId());
                updatePlayState(SpeechDataManager.getInstance().getCurrentBookId(), false);
                SpeechDataManager.getInstance().exit();
                removeFloatView();
            }
        });
        floatView.setOnPositionChangedListener(new SpeechFloatView.OnPositionChangedListener() {
            @Override
            public void onPositionChanged(float x, float y) {
            }
        });
    }

    /**
     * Returns false for null, for the listed activity types, and for any activity whose class lies
     * outside the app's own package prefix.
     */
    private boolean shouldShowFloat(Activity activity) {
        return activity != null
                && !(activity instanceof ReaderActivity) // 阅读器页面不显示
                && !(activity instanceof SplashActivity)
                && !(activity instanceof OpeningScreenADActivity)
                && !(activity instanceof AudioActivity)
                && !(activity instanceof AbsDarkAdActivity)
                && !(activity instanceof AdBrowserActivity)
                && !(activity instanceof ExcitingVideoActivity)
                && activity.getClass().getName().startsWith("com.bytedance.read");
    }

    private boolean isFloatViewVisible() {
        return floatView != null && floatView.getVisibility() == View.VISIBLE;
    }

    public void startPlay(final String bookId) {
        LogWrapper.info("SpeechFloatViewController", "start play: %s", bookId);
        // Disposing the earlier load means only the latest bookId's page info reaches setBookInfo.
        // Loading runs on the io scheduler, and the result is delivered on the main thread.
        if (playDisposable != null && !playDisposable.isDisposed()) {
            playDisposable.dispose();
        }
        playDisposable = new AudioPageLoader().loadPageInfo(bookId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AudioPageInfo>() {
                    @Override
                    public void accept(AudioPageInfo audioPageInfo) throws Exception {
                        SpeechDataManager.getInstance().setBookInfo(audioPageInfo, true);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure, a toast is shown and a stop is announced for the requested
                        // book.
                        LogWrapper.info("SpeechFloatViewController", "startPlay error:" + throwable);
                        ToastUtils.showToast(R.string.speech_play_fail);
                        updatePlayState(bookId, false);
                    }
                });
    }

    public void showOnCurrentActivity() {
        // The top visible activity may be null; shouldShowFloat rejects that case.
        Activity activity = ActivityStack.getInstance().getTopVisibleActivity();
        if (shouldShowFloat(activity)) {
            showFloatView(activity);
        }
    }

    public void stopPlaying() {
        LogWrapper.info("SpeechFloatViewController", "stop playing");
        // Acts only while playing; a player that is not playing is left untouched.
        if (SpeechDataManager.getInstance().isPlaying()) {
            SpeechDataManager.getInstance().exit();
            removeFloatView();
        }
    }

    public boolean isBookPlaying(String bookId) {
        return SpeechDataManager.getInstance().isActiveBook(bookId);
    }

    /**
     * Listeners are compared by identity, and adding one that is already registered is ignored.
     */
    public void addListener(SpeechStateListener listener) {
        synchronized (listeners) {
            for (WeakReference<SpeechStateListener> l : listeners) {
                if (l.get() == listener) {
                    return;
                }
            }
            listeners.add(new WeakReference<>(listener));
        }
    }

    /**
     * Removes the first reference whose referent is identical to the given listener.
     */
    public void removeListener(SpeechStateListener listener) {
        synchronized (listeners) {
            WeakReference<SpeechStateListener> match = null;
            for (WeakReference<SpeechStateListener> l : listeners) {
                if (l.get() == listener) {
                    match = l;
                    break;
                }
            }
            if (match != null) {
                listeners.remove(match);
            }
        }
    }

    /**
     * Null or empty ids are ignored, and listeners are called only on a transition, while the lock
     * is held. Example: two true calls for "b1" store 1 and fire onSpeechStart once. A later false
     * sees 1, stores 0 and fires onSpeechStop. A false for a book with no entry also fires a stop.
     */
    private void updatePlayState(String bookId, boolean isPlaying) {
        if (TextUtils.isEmpty(bookId)) {
            return;
        }
        synchronized (listeners) {
            if (isPlaying) {
                Integer state = playStates.get(bookId);
                if (state == null || state == 0) {
                    playStates.put(bookId, 1);
                    for (WeakReference<SpeechStateListener> l : listeners) {
                        SpeechStateListener target = l.get();
                        if (target != null) {
                            target.onSpeechStart(bookId);
                        }
                    }
                }
            } else {
                Integer state = playStates.get(bookId);
                if (state == null || state == 1) {
                    playStates.put(bookId, 0);
                    for (WeakReference<SpeechStateListener> l : listeners) {
                        SpeechStateListener target = l.get();
                        if (target != null) {
                            target.onSpeechStop(bookId);
                        }
                    }
                }
            }
        }
    }
}
