/*
 * Shows one book's player page and keeps it in step with the shared player. onCreate inflates the
 * views, registers playbackCallback with SpeechDataManager and this activity as SpeechController's
 * timer listener, then calls loadPage; onDestroy undoes all three. loadPage ends in showPage,
 * which sets pageInfo, and most click handlers do nothing until pageInfo is set. Player events
 * come back through playbackCallback and refresh the views; progress updates are kept to this book
 * by isThisBook. The tracking flag stops player progress from moving the seek bar while the user
 * drags it.
 */
package com.bytedance.read.reader.speech;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.SeekBar;

import com.bytedance.read.R;
import com.bytedance.read.audio.AudioActivityBinding;
import com.bytedance.read.audio.AudioBindingComponent;
import com.bytedance.read.base.AbsActivity;
import com.bytedance.read.base.utils.DimenUtils;
import com.bytedance.read.base.utils.LogWrapper;
import com.bytedance.read.pages.bookshelf.BookshelfManager;
import com.bytedance.read.reader.model.Catalog;
import com.bytedance.read.reader.speech.audiopage.AudioPageInfo;
import com.bytedance.read.reader.speech.audiopage.AudioPageLoader;
import com.bytedance.read.reader.speech.catalog.CatalogSelectDialog;
import com.bytedance.read.reader.speech.catalog.SpeedOptionDialog;
import com.bytedance.read.reader.speech.catalog.TimerOptionDialog;
import com.bytedance.read.reader.speech.core.SpeechController;
import com.bytedance.read.reader.speech.core.SpeechData;
import com.bytedance.read.reader.speech.core.SpeechDataManager;
import com.bytedance.read.report.PageRecorderHelper;
import com.bytedance.read.user.AccountManager;
import com.bytedance.read.util.FrescoImageUtils;
import com.bytedance.read.util.NavigationUtils;
import com.bytedance.read.util.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The player page of one book: its cover and chapter, the playback controls, the introduction and
 * the recommended books. Playback itself runs in SpeechDataManager, so the page can close while
 * the book goes on playing.
 */
public class AudioActivity extends AbsActivity implements SpeechController.SpeechTickListener {
    private static final String TAG = "AudioActivity";
    /**
     * Together with the two keys below, these are the extras that start() writes and onCreate
     * reads back.
     */
    private static final String KEY_BOOK_ID = "book_id";
    private static final String KEY_CHAPTER_ID = "chapter_id";
    private static final String KEY_AUTO_PLAY = "auto_play";

    private AudioActivityBinding binding;
    private String bookId;
    /**
     * Stays null until showPage runs; currentCatalog and the click handlers read the selected
     * chapter from its targetIndex.
     */
    private AudioPageInfo pageInfo;
    private SpeechGridAdapter recommendAdapter;
    private TimeBubbleDrawable timeBubble;
    /**
     * Set while the user holds the seek bar, so showProgress does not move the bar under the
     * finger.
     */
    private boolean tracking;
    /**
     * Mirrors the bookshelf label, so addToBookshelf does not add the book a second time.
     */
    private boolean inBookshelf;
    /**
     * Holds every async subscription of the page; clearing it in onDestroy stops late results from
     * touching the views.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /** Follows the player while this page shows. */
    private final SpeechDataManager.PlaybackCallback playbackCallback = new SpeechDataManager.PlaybackCallback() {
        // Identifies this callback by the page's book id.
        @Override
        public String getTag() {
            return bookId;
        }

        @Override
        public void onChapterProgress(SpeechData data, int preState, int state) {
            // Refreshed for every book, because refreshPlayState checks itself whether this book
            // is the active one.
            refreshPlayState();
            refreshTimer();
        }

        @Override
        public void onSegmentProgress(SpeechData data, int position, int duration) {
            // The player may be playing another book, so only this book's position reaches the
            // seek bar.
            if (isThisBook(data)) {
                showProgress(position, duration);
            }
        }

        @Override
        public void onDataError(SpeechData data) {
            if (isThisBook(data)) {
                // The bar goes back to 0 and keeps the manager's duration as its length.
                showProgress(0, SpeechDataManager.getInstance().getDuration());
            }
        }

        @Override
        public void onBufferUpdate(int previousIndex, int index) {
            // The chapter changed: the name and the previous/next buttons are redrawn, and if it
            // belongs to this book the bar is reset to 0 with no duration yet.
            refreshChapter();
            if (isThisBook(null)) {
                showProgress(0, 0);
            }
        }

        @Override
        public void onBookStart() {
            refreshPlayState();
        }

        @Override
        public void onResumeAt(SpeechData data, int code) {
            refreshPlayState();
        }

        // This event and the four below need no change on this page.
        @Override
        public void onDataLoaded(SpeechData data) {
        }

        @Override
        public void onChapterStart(SpeechData data, int progress) {
        }

        @Override
        public void onStateChanged(int state) {
        }

        @Override
        public void onStop() {
        }

        @Override
        public void onPause() {
        }
    };

    /**
     * Opens the player page of a book; chapterId picks the chapter (empty: the last one listened
     * to or read), autoPlay starts it at once. Any context will do.
     */
    public static void start(Context context, String bookId, String chapterId, boolean autoPlay) {
        Intent intent = new Intent(context, AudioActivity.class);
        intent.putExtra(KEY_BOOK_ID, bookId);
        intent.putExtra(KEY_CHAPTER_ID, chapterId);
        intent.putExtra(KEY_AUTO_PLAY, autoPlay);
        DimenUtils.startActivity(context, intent);
    }

    /**
     * Does exactly what start does.
     */
    public static void launch(Context context, String bookId, String chapterId, boolean autoPlay) {
        start(context, bookId, chapterId, autoPlay);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding has to exist before initViews attaches listeners to its views.
        binding = AudioBindingComponent.inflate(getLayoutInflater());
        setContentView(binding.swipeBackLayout);
        // Read before the callbacks are registered, since playbackCallback's getTag and isThisBook
        // compare against this field.
        bookId = getIntent().getStringExtra(KEY_BOOK_ID);
        initViews();
        // Registered before loadPage, so events that the player raises while the page is being
        // loaded still reach this page.
        SpeechDataManager.getInstance().addPlaybackCallback(playbackCallback);
        SpeechController.getInstance().addListener(this);
        loadPage(getIntent().getStringExtra(KEY_CHAPTER_ID), getIntent().getBooleanExtra(KEY_AUTO_PLAY, false));
    }

    @Override
    protected void onDestroy() {
        // SpeechDataManager and SpeechController are shared instances; the callback and listener
        // hold this activity, so both are removed before it goes away.
        SpeechDataManager.getInstance().removePlaybackCallback(playbackCallback);
        SpeechController.getInstance().removeListener(this);
        disposables.clear();
        super.onDestroy();
    }

    private void initViews() {
        binding.audioHeader.backButton.setOnClickListener(v -> finish());
        binding.audioHeader.bookShelf.setOnClickListener(v -> addToBookshelf());
        timeBubble = new TimeBubbleDrawable(formatProgress(0, 0));
        binding.audioControlBar.seekBar.setThumb(timeBubble);
        binding.audioControlBar.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // showProgress sets the bubble text itself when the player updates the bar, so
                // only a drag updates it here.
                if (fromUser) {
                    showTime(progress, seekBar.getMax());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                tracking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                tracking = false;
                // A drag seeks only when this book is playing or paused; otherwise the bar moves
                // without any effect on playback.
                if (SpeechDataManager.getInstance().isActiveBook(bookId) || SpeechDataManager.getInstance().isPausedBook(bookId)) {
                    // The bar's max was set to the duration by showProgress, so the progress is
                    // already a position in the same unit.
                    SpeechDataManager.getInstance().seekTo(seekBar.getProgress());
                }
            }
        });
        binding.audioControlBar.playToggle.setOnClickListener(v -> {
            if (pageInfo == null) {
                return;
            }
            // The reported action is "pause" when this book is active and "play" otherwise; the
            // call below is the same in both cases.
            PlayerReporter.reportPlayerClick(this, bookId, "play", SpeechDataManager.getInstance().isActiveBook(bookId) ? "pause" : "play", currentCatalog());
            // Plays the chapter chosen in pageInfo, which loadPage sets from the chapter id passed
            // in or leaves as the loader set it.
            SpeechDataManager.getInstance().playChapter(bookId, pageInfo.targetIndex);
        });
        binding.audioControlBar.playPrev.setOnClickListener(v -> {
            // When no previous chapter exists the tap does nothing; refreshChapter has dimmed the
            // button to show this.
            if (SpeechDataManager.getInstance().isPreviousAvailable(bookId)) {
                PlayerReporter.reportPlayerClick(this, bookId, "play", "pre", currentCatalog());
                SpeechDataManager.getInstance().playPrevious(bookId);
            }
        });
        binding.audioControlBar.playNext.setOnClickListener(v -> {
            if (SpeechDataManager.getInstance().isNextAvailable(bookId)) {
                PlayerReporter.reportPlayerClick(this, bookId, "play", "next", currentCatalog());
                SpeechDataManager.getInstance().playNext(bookId);
            }
        });
        binding.audioControlBar.setTimer.setOnClickListener(v -> {
            TimerOptionDialog dialog = new TimerOptionDialog(this);
            dialog.setListener((text, position, minutes) -> {
                // A negative position means nothing was picked, so nothing is changed or reported.
                if (position < 0) {
                    return;
                }
                SpeechController.getInstance().setTimerIndex(position);
                SpeechController.getInstance().selectTimer(minutes);
                PlayerReporter.reportDuration(this, bookId, text, currentCatalog());
                // refreshTimer only resets the label while the timer mode is 0; otherwise
                // onTimerTick writes the countdown.
                refreshTimer();
            });
            dialog.show();
        });
        binding.audioControlBar.audioSpeed.setOnClickListener(v -> {
            SpeedOptionDialog dialog = new SpeedOptionDialog(this);
            dialog.setListener((text, position, data) -> {
                if (position < 0) {
                    return;
                }
                SpeechController.getInstance().setSpeedIndex(position);
                // The new speed percent is handed to the player after the index is stored.
                SpeechDataManager.getInstance().onPlayProgress(SpeechController.getInstance().getSpeedPercent());
                PlayerReporter.reportSpeed(this, bookId, text, currentCatalog());
                // The icon comes from the stored index and the label from the picked option's
                // text.
                refreshSpeed(text);
            });
            dialog.show();
        });
        binding.audioControlBar.originalText.setOnClickListener(v -> {
            Catalog catalog = currentCatalog();
            PlayerReporter.reportPlayerClick(this, bookId, "read", "read", catalog);
            // With no known chapter an empty chapter id is passed to the reader.
            NavigationUtils.openReading(this, bookId, catalog == null ? "" : catalog.getChapterId(), PageRecorderHelper.findRecorder(this));
        });
        binding.audioControlBar.chapterEntrance.setOnClickListener(v -> {
            Catalog catalog = currentCatalog();
            // A non-null catalog also means pageInfo and its catalog list are set, which the
            // dialog below uses.
            if (catalog == null) {
                return;
            }
            CatalogSelectDialog dialog = new CatalogSelectDialog(this, pageInfo.catalogs, bookId, catalog.getChapterId());
            // Whatever the selection, only the chapter row is redrawn.
            dialog.setOnCatalogSelectListener(selected -> refreshChapter());
            dialog.show();
        });
        binding.audioIntroduction.showMore.setOnClickListener(v -> {
            // Lifts the line limit for good and hides the button, since nothing collapses the text
            // again.
            binding.audioIntroduction.content.setMaxLines(Integer.MAX_VALUE);
            binding.audioIntroduction.showMore.setVisibility(View.GONE);
        });
        // A tapped recommendation opens a new player page for that book, with no chapter and no
        // autoplay.
        recommendAdapter = new SpeechGridAdapter(info -> start(this, info.getBookId(), "", false));
        binding.audioRecommend.recommendList.setLayoutManager(new GridLayoutManager(this, 2));
        // Switched off so the grid does not run a nested scroll of its own inside the page.
        binding.audioRecommend.recommendList.setNestedScrollingEnabled(false);
        binding.audioRecommend.recommendList.setAdapter(recommendAdapter);
        binding.audioRecommend.changeRecommend.setOnClickListener(v -> {
            if (pageInfo == null) {
                return;
            }
            // The loader's result value is not used; the adapter is refilled from
            // pageInfo.recommendList.
            disposables.add(pageInfo.loader.loadRecommendations(pageInfo)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(ok -> recommendAdapter.setDataList(pageInfo.recommendList),
                            error -> LogWrapper.error(TAG, "change recommendations: " + error)));
        });
        // With a null label only the speed icon is set, and the text stays as the layout has it.
        refreshSpeed(null);
        refreshTimer();
    }

    /**
     * A book the player already holds is shown as it is; any other is loaded and handed to the
     * player, which starts it when autoPlay is set.
     */
    private void loadPage(String chapterId, boolean autoPlay) {
        // A non-null result means the player already holds this book, so no load is needed.
        AudioPageInfo known = SpeechDataManager.getInstance().getBookInfo(bookId);
        if (known != null) {
            // An empty chapter id gives no target, so a known book is then shown without starting
            // playback.
            Catalog target = TextUtils.isEmpty(chapterId) ? null : known.findCatalog(chapterId);
            showPage(known);
            // Playback starts only when it would change something: if this book is already active
            // at index 5 and the target is index 5, the chapter is not restarted.
            if (autoPlay && target != null && !(SpeechDataManager.getInstance().isActiveBook(bookId)
                    && SpeechDataManager.getInstance().getChapterIndex(bookId) == target.getIndex())) {
                SpeechDataManager.getInstance().playChapter(bookId, target.getIndex());
            }
            return;
        }
        // The page info is loaded on the io scheduler and handled on the main thread.
        disposables.add(new AudioPageLoader().loadPageInfo(bookId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(info -> {
                    if (!TextUtils.isEmpty(chapterId)) {
                        info.targetChapterId = chapterId;
                        // A given chapter id overrides the chapter the loader picked, both by id
                        // and by index.
                        info.targetIndex = info.findCatalog(chapterId).getIndex();
                    }
                    // The info goes to the player before showPage, so the player queries in
                    // showPage already know this book.
                    SpeechDataManager.getInstance().setBookInfo(info, autoPlay);
                    showPage(info);
                    // Runs after showPage, so refreshChapter then has a pageInfo to show names
                    // from.
                    refreshCatalogs(info);
                }, error -> {
                    LogWrapper.error(TAG, "load page: " + error);
                    // A load failure leaves pageInfo null, so play and recommendation taps keep
                    // doing nothing.
                    ToastUtils.showToast(R.string.speech_play_fail);
                }));
    }

    /** Fills in the names of the chapters beyond the first range. */
    private void refreshCatalogs(AudioPageInfo info) {
        // Once the fuller list has loaded, the chapter row and button states are redrawn.
        disposables.add(info.loader.refreshCatalogs()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ok -> refreshChapter(), error -> LogWrapper.error(TAG, "refresh catalogs: " + error)));
    }

    private void showPage(AudioPageInfo info) {
        // Set first: every click handler and refresh below reads it.
        pageInfo = info;
        binding.audioHeader.bookName.setText(info.bookInfo.bookName);
        // The bookshelf label is updated when the query answers, on the main thread.
        disposables.add(BookshelfManager.getInstance().queryInBookshelf(AccountManager.getInstance().getUserId(), bookId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showInBookshelf, error -> LogWrapper.error(TAG, "query bookshelf: " + error)));
        FrescoImageUtils.setImageUri(binding.audioBookItem.bookCover, info.bookInfo.thumbUrl);
        binding.audioBookItem.authorName.setText(info.bookInfo.author);
        // Only the first comma-separated tag is shown: "A,B" gives "A", and no tags give an empty
        // text with the divider hidden.
        String category = TextUtils.isEmpty(info.bookInfo.tags) ? "" : info.bookInfo.tags.split(",")[0];
        binding.audioBookItem.category.setText(category);
        binding.audioBookItem.nameLevelDivider.setVisibility(TextUtils.isEmpty(category) ? View.GONE : View.VISIBLE);
        binding.audioIntroduction.content.setText(info.bookInfo.abstraction);
        recommendAdapter.setDataList(info.recommendList);
        refreshChapter();
        refreshPlayState();
        SpeechDataManager manager = SpeechDataManager.getInstance();
        // The bar shows the player's position only when this book is the one currently loaded in
        // the player.
        if (TextUtils.equals(manager.getCurrentBookId(), bookId)) {
            showProgress(manager.getProgress(), manager.getDuration());
        }
    }

    private Catalog currentCatalog() {
        // null when the page info or the list is missing, or when targetIndex is out of range,
        // such as -1.
        if (pageInfo == null || pageInfo.catalogs == null || pageInfo.targetIndex < 0 || pageInfo.targetIndex >= pageInfo.catalogs.size()) {
            return null;
        }
        return pageInfo.catalogs.get(pageInfo.targetIndex);
    }

    private void refreshChapter() {
        Catalog catalog = currentCatalog();
        binding.audioBookItem.chapterName.setText(catalog == null ? "" : catalog.getName());
        // Buttons with nothing to move to are dimmed to 0.3 alpha but still take taps; their
        // listeners check again.
        binding.audioControlBar.playPrev.setAlpha(SpeechDataManager.getInstance().isPreviousAvailable(bookId) ? 1f : 0.3f);
        binding.audioControlBar.playNext.setAlpha(SpeechDataManager.getInstance().isNextAvailable(bookId) ? 1f : 0.3f);
    }

    private void refreshPlayState() {
        boolean active = SpeechDataManager.getInstance().isActiveBook(bookId);
        // The pause icon shows only while this book is the active one.
        binding.audioControlBar.playToggle.setImageResource(active ? R.drawable.audio_icon_float_pause_day : R.drawable.audio_icon_float_play_day);
    }

    private void refreshSpeed(String label) {
        int index = SpeechController.getInstance().getSpeedIndex();
        // SPEED_ICONS is indexed by the stored speed index, so the two have to stay the same
        // length.
        binding.audioControlBar.audioSpeed.setCompoundDrawablesWithIntrinsicBounds(0, SpeechController.SPEED_ICONS[index], 0, 0);
        if (label != null) {
            binding.audioControlBar.audioSpeed.setText(label);
        }
    }

    private void refreshTimer() {
        // Only resets the label when no timer runs; while one runs, onTimerTick owns the text.
        if (SpeechController.getInstance().getTimerMode() == 0) {
            binding.audioControlBar.setTimer.setText(R.string.speech_timer);
        }
    }

    private void showProgress(int position, int duration) {
        // Skipped while the user drags, so the thumb stays where the finger put it.
        if (tracking) {
            return;
        }
        // A duration of 0 still gives the bar a max of 1.
        binding.audioControlBar.seekBar.setMax(Math.max(duration, 1));
        binding.audioControlBar.seekBar.setProgress(position);
        showTime(position, duration);
    }

    private void showTime(int position, int duration) {
        timeBubble.setText(formatProgress(position, duration));
        // The bubble is the seek bar's thumb drawable, so the bar is redrawn to show the new text.
        binding.audioControlBar.seekBar.invalidate();
    }

    private static String formatProgress(int position, int duration) {
        // Positions are cut to whole seconds by integer division: 65500 becomes 65.
        return SpeechUtils.formatTime(position / 1000) + "/" + SpeechUtils.formatTime(duration / 1000);
    }

    private void showInBookshelf(boolean inBookshelf) {
        this.inBookshelf = inBookshelf;
        binding.audioHeader.bookShelf.setText(inBookshelf ? R.string.speech_in_bookshelf : R.string.speech_add_bookshelf);
    }

    private void addToBookshelf() {
        // Already in the bookshelf, so the tap does nothing, not even a report.
        if (inBookshelf) {
            return;
        }
        PlayerReporter.reportBookshelfAdd(this, bookId, currentCatalog());
        // The label changes only after the add completes; a failure is just logged.
        disposables.add(BookshelfManager.getInstance().addBooks(AccountManager.getInstance().getUserId(), bookId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> showInBookshelf(true),
                        error -> LogWrapper.error(TAG, "add to bookshelf: " + error)));
    }

    private boolean isThisBook(SpeechData data) {
        // With null data the check falls back to the book the player currently holds.
        return data != null ? TextUtils.equals(data.bookId, bookId) : TextUtils.equals(SpeechDataManager.getInstance().getCurrentBookId(), bookId);
    }

    @Override
    public void onTimerTick(long millis) {
        // A tick of 90500 ms shows as 90 seconds.
        binding.audioControlBar.setTimer.setText(SpeechUtils.formatTime(millis / 1000));
    }

    @Override
    public void onTimerFinished() {
        // Restores the label that refreshTimer shows when no timer runs.
        binding.audioControlBar.setTimer.setText(R.string.speech_timer);
    }
}
