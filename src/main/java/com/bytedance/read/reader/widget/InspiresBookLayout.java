/*
 * End-of-book panel that lists up to three recommended books, each with an add-to-shelf button,
 * above a countdown and a view-all button. bindBooks builds the item views, caches the shown
 * infos, applies the reader theme and starts a Timer whose ticks are handed to a main-looper
 * Handler that counts remainingMillis down. Host lifecycle calls pause and resume the countdown,
 * and attaching to a window registers a receiver that refreshes shelf buttons when a shelf-add
 * success broadcast arrives. Clicks and show events are reported through PageRecorder chains whose
 * parent is the hosting page's recorder.
 */
package com.bytedance.read.reader.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.apm.agent.instrumentation.ClickInstrumentation;
import com.bytedance.article.common.impression.ImpressionView;
import com.bytedance.read.R;
import com.bytedance.read.app.AppGlobals;
import com.bytedance.read.base.Recyclable;
import com.bytedance.read.base.impression.ImpressionManager;
import com.bytedance.read.base.utils.DimenUtils;
import com.bytedance.read.base.utils.Logger;
import com.bytedance.read.http.model.BookInfoResp;
import com.bytedance.read.pages.bookshelf.BookshelfManager;
import com.bytedance.read.reader.BookEndDataHelper;
import com.bytedance.read.reader.ReaderConfig;
import com.bytedance.read.report.EventReporter;
import com.bytedance.read.report.PageRecorder;
import com.bytedance.read.report.PageRecorderHelper;
import com.bytedance.read.user.AccountManager;
import com.bytedance.read.util.FrescoImageUtils;
import com.bytedance.read.util.NavigationUtils;
import com.bytedance.read.util.RecycleUtils;
import com.bytedance.read.util.TimeFormatter;
import com.bytedance.read.util.ToastUtils;
import com.bytedance.common.utility.collection.CollectionUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 书末页 灵感推书
 */
public class InspiresBookLayout extends BaseWidget implements Recyclable {

    private LinearLayout bookListContainer;
    private TextView leftTimeText;
    private TextView viewAllText;
    private TextView freeDesText;
    private ImageView notifyIcon;
    private View horizontalDivider;
    private View verticalDivider;
    /**
     * Non-null only while a countdown runs; startTimer and cancelTimer are the only places that
     * set it.
     */
    private Timer countdownTimer;
    /**
     * Item views from the latest bindBooks in display order; their tags hold the book info read by
     * refreshShelfStatus and reportShowEvents.
     */
    private List<View> bookViews;
    private PageRecorder pageRecorder;
    /**
     * Milliseconds left in the countdown, -1 until bindBooks sets it.
     */
    private long remainingMillis = -1L;
    // 倒计时更新
    private Handler countdownHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Messages come from the Timer thread, but this handler is bound to the main looper,
            // so views are only touched on the UI thread. Each tick shows the current value and
            // then subtracts 1000: starting at 2500 the ticks show 2500, 1500 and 500 ms, and the
            // fourth tick, at -500, switches to the finished state.
            if (leftTimeText != null) {
                // Finished: ticking stops and the view-all button becomes unclickable, with its
                // background at alpha 127 of 255 and a faded text colour.
                if (remainingMillis < 0) {
                    leftTimeText.setText(getContext().getResources().getString(R.string.free_ad_finish));
                    cancelTimer();
                    if (viewAllText != null) {
                        viewAllText.setClickable(false);
                        if (viewAllText.getBackground() != null) {
                            viewAllText.getBackground().setAlpha(127);
                        }
                        viewAllText.setTextColor(getContext().getResources().getColor(R.color.color_FFFFFF_80));
                    }
                    return;
                }
                leftTimeText.setText(String.format(getContext().getResources().getString(R.string.left_time), TimeFormatter.formatDuration(remainingMillis, true)));
                remainingMillis -= 1000;
            }
        }
    };
    /**
     * Set and cleared by the attach-state listener in initViews; read through isAttached.
     */
    private boolean attached = false;
    /**
     * Last theme applied, compared with the reader's current theme in onThemeChanged.
     */
    private int themeMode = 1;
    private final ImpressionManager impressionManager = new ImpressionManager();

    public InspiresBookLayout(@NonNull Context context) {
        this(context, null);
    }

    public InspiresBookLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InspiresBookLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout must be inflated into this view before initViews looks up its children.
        inflate(context, R.layout.widget_inspires_book_layout, this);
        initViews();
    }

    @Override
    public void onThemeChanged(boolean isSameSubTheme) {
        // Returns early only when the theme is unchanged and isSameSubTheme is false; passing true
        // always re-applies, which bindBooks uses to style freshly created items.
        if (themeMode == ReaderConfig.getInstance().getTheme() && !isSameSubTheme)
            return;
        themeMode = ReaderConfig.getInstance().getTheme();
        // Theming failures are logged, not thrown.
        try {
            applyTheme();
        } catch (Exception e) {
            Logger.log(e.getMessage());
        }

    }

    private void applyTheme() {
        // Theme value 5 counts as night here: dividers, covers and the view-all button are dimmed.
        boolean isNight = ReaderConfig.getInstance().getTheme() == 5;
        int textColor = ReaderConfig.getInstance().getTextColor();
        leftTimeText.setTextColor(textColor);
        freeDesText.setTextColor(textColor);
        Drawable drawable = ContextCompat.getDrawable(getContext(), ReaderConfig.getInstance().getNotifyIcon());
        notifyIcon.setImageDrawable(drawable);
        setDrawableDimmed(horizontalDivider.getBackground(), isNight);
        setDrawableDimmed(verticalDivider.getBackground(), isNight);
        if (bookListContainer != null) {
            int childCount = bookListContainer.getChildCount();
            // Re-themes every item currently in the list, including its shelf button.
            for (int i = 0; i < childCount; i++) {
                View bookView = bookListContainer.getChildAt(i);
                applyItemTheme(bookView, isNight, textColor);
            }
        }
        viewAllText.setAlpha(isNight ? 0.5f : 1.0f);
    }

    private void applyItemTheme(View bookView, boolean isNight, int textColor) {
        FrameLayout imageLayout = bookView.findViewById(R.id.image_layout);
        // At night a half-black foreground is laid over the cover; otherwise the overlay is
        // removed.
        if (isNight)
            imageLayout.setForeground(ContextCompat.getDrawable(getContext(), R.color.black_a_50));
        else
            imageLayout.setForeground(null);
        TextView title = bookView.findViewById(R.id.title);
        title.setTextColor(textColor);
        TextView desc = bookView.findViewById(R.id.desc);
        desc.setTextColor(textColor);
        TextView readerCount = bookView.findViewById(R.id.tv_reader_count);
        readerCount.setTextColor(textColor);

        // The shelf button is redrawn only for items whose tag is a BookInfoResp.
        if (bookView.getTag() instanceof BookInfoResp) {
            TextView addToShelf = bookView.findViewById(R.id.add_to_shelf);
            updateShelfButton(addToShelf, "1".equals(((BookInfoResp) bookView.getTag()).getInBookshelf()));
        }
    }

    /**
     * Alpha is scaled from 0..1 to 0..255: dimmed gives (int)(0.1 × 255) = 25, otherwise 255.
     */
    private void setDrawableDimmed(Drawable drawable, boolean dimmed) {
        if (drawable == null)
            return;
        drawable.setAlpha((int) ((dimmed ? 0.1f : 1.0f) * 255));
    }

    private void initViews() {
        bookListContainer = findViewById(R.id.ll_inspires_books);
        leftTimeText = findViewById(R.id.tv_inspires_left_time);
        viewAllText = findViewById(R.id.tv_view_all);
        freeDesText = findViewById(R.id.tv_free_des);
        notifyIcon = findViewById(R.id.iv_icon_notify);
        horizontalDivider = findViewById(R.id.view_horizontal_divider);
        verticalDivider = findViewById(R.id.view_vertical_divider);
        // Red background with 4 dp rounded corners for the view-all button; the countdown handler
        // lowers its alpha when time runs out.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(getResources().getColor(R.color.color_FD5346));
        gradientDrawable.setCornerRadius(DimenUtils.dpToPx(AppGlobals.getApplication(), 4));
        viewAllText.setBackground(gradientDrawable);

        viewAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickInstrumentation.onClick(v);
                // Opens the full list and reports a click under module all, parented to this
                // page's recorder.
                NavigationUtils.openFreeAdBooks(getContext(), pageRecorder);
                PageRecorder recorder = new PageRecorder("reader", "recommend", "all", pageRecorder);
                EventReporter.reportPageEvent("click", recorder);
            }
        });
        // The shelf receiver is registered only while the layout is attached to a window and
        // unregistered on detach, so broadcasts reach it only while attached.
        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                Logger.log("BookEndLine InspiresBookLayout onViewAttachedToWindow");
                attached = true;
                AppGlobals.registerActionReceiver(shelfReceiver, "action_add_shelf_success");
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                Logger.log("BookEndLine InspiresBookLayout onViewAttachedToWindow");
                attached = false;
                AppGlobals.unregisterReceivers(shelfReceiver);
            }
        });
        bookViews = new ArrayList<>();
        // Looked up from the hosting context; every event this layout reports uses it as parent.
        pageRecorder = PageRecorderHelper.findRecorder(getContext());
        impressionManager.attach(this, true);
    }

    /**
     * Replaces the list with at most three items, skipping null entries, then applies the theme
     * and starts the countdown. A null or empty list returns at once, leaving earlier items and
     * the timer untouched. Ranks count only books actually added: with [null, A, B, C, D] the
     * items are A, B and C at ranks 1, 2 and 3.
     */
    public void bindBooks(List<BookEndDataHelper.InspireBookInfo> bookInfos, long millisInFuture) {
        if (CollectionUtils.isEmpty(bookInfos))
            return;
        // Container and bookViews are cleared together so bookViews mirrors what is shown.
        if (bookListContainer != null && bookViews != null) {
            bookListContainer.removeAllViews();
            bookViews.clear();
        }
        // Each item fills the width with a 30 dp gap below it.
        LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int bottomMargin = DimenUtils.dpToPx(getContext(), 30);
        childParams.setMargins(0, 0, 0, bottomMargin);
        int count = 0;
        List<BookEndDataHelper.InspireBookInfo> infosForCache = new ArrayList<>();
        for (BookEndDataHelper.InspireBookInfo bookInfo : bookInfos) {
            View bookView = createBookView(bookInfo, count + 1);
            if (bookView == null)
                continue;
            infosForCache.add(bookInfo);
            bookListContainer.addView(bookView, childParams);
            count++;
            if (count >= 3)
                break;
        }
        // The shown books are cached only when nothing is cached yet; an existing cache is never
        // replaced here.
        if (BookEndDataHelper.getInspireBooks() == null && !infosForCache.isEmpty()) {
            BookEndDataHelper.setInspireBooks(infosForCache);
        }
        onThemeChanged(true);
        // Only a positive duration starts the timer; zero or a negative value leaves the countdown
        // text as it was.
        remainingMillis = millisInFuture;
        if (remainingMillis > 0)
            startTimer();
    }

    // 创建灵感推书视图
    private View createBookView(BookEndDataHelper.InspireBookInfo info, int position) {
        // Returns null for a missing entry so bindBooks can skip it without using up a rank.
        if (info == null)
            return null;
        Logger.log("InspiresBookLayout obtainInspiresBookView %1s", position);
        View bookItemView = LayoutInflater.from(getContext()).inflate(R.layout.item_book_end_inspires, bookListContainer, false);
        SimpleDraweeView image = bookItemView.findViewById(R.id.image);
        FrescoImageUtils.setImageUri(image, info.getThumbUrl());
        TextView title = bookItemView.findViewById(R.id.title);
        title.setText(info.getBookName());
        TextView desc = bookItemView.findViewById(R.id.desc);
        desc.setText(info.getAbs());
        TextView readerCount = bookItemView.findViewById(R.id.tv_reader_count);
        readerCount.setText(String.format(getContext().getResources().getString(R.string.reader_count), info.getReadCount()));
        TextView addToShelf = bookItemView.findViewById(R.id.add_to_shelf);
        addToShelf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickInstrumentation.onClick(v);
                // Adds this one book for the current user and handles the result on the main
                // thread: success switches the button to the in-shelf state, sets the cached shelf
                // flag to 1 and shows a toast; failure only shows a toast.
                BookshelfManager.getInstance().addBooks(AccountManager.getInstance().getUserId(), new String[]{info.getBookId()})
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action() {
                            @Override
                            public void run() throws Exception {
                                updateShelfButton(addToShelf, true);
                                BookEndDataHelper.updateBookShelfStatus(info.getBookId(), "1");
                                ToastUtils.show("加入书架成功");
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                onError(throwable);
                            }

                            // Called from accept; it shows the failure toast and nothing else.
                            public void onError(Throwable throwable) throws Exception {
                                ToastUtils.show("添加书架失败");
                            }
                        });

                // The click is reported right away, before the add has finished.
                reportClickEvent("click", "bookshelf", "add", info.getBookId(), position);
            }
        });
        // The starting state follows the data's in-shelf flag, where 1 means already on the shelf.
        updateShelfButton(addToShelf, "1".equals(info.getInBookShelf()));
        bookItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickInstrumentation.onClick(v);
                NavigationUtils.openBookDetail(getContext(), info.getBookId(), pageRecorder);
                reportClickEvent("click", "detail", "finish", info.getBookId(), position);
            }
        });
        // The tag carries the book info for theming, refreshShelfStatus and reportShowEvents; the
        // view is also kept in bookViews and bound to impression tracking.
        bookItemView.setTag(info);
        bookViews.add(bookItemView);
        impressionManager.bindImpression(info, ((ImpressionView) bookItemView));
        return bookItemView;
    }

    /**
     * In shelf: in_bookshelf label, no background, not clickable, 60% opacity. Otherwise: a 2 dp
     * rounded background in the reader text colour at alpha 8 of 255, clickable, full opacity. The
     * text colour always follows the reader theme, and a null view is ignored.
     */
    private void updateShelfButton(TextView addToShelf, boolean isInShelf) {
        if (addToShelf == null)
            return;
        int textRes;
        Drawable drawable;
        boolean clickable;
        if (isInShelf) {
            textRes = R.string.in_bookshelf;
            drawable = null;
            clickable = false;
            addToShelf.setAlpha(0.6f);
        } else {
            textRes = R.string.add_bookshelf;
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(ReaderConfig.getInstance().getTextColor());
            gradientDrawable.setCornerRadius(DimenUtils.dpToPx(AppGlobals.getApplication(), 2));
            gradientDrawable.setAlpha(8);
            drawable = gradientDrawable;
            clickable = true;
            addToShelf.setAlpha(1f);
        }
        addToShelf.setText(getContext().getResources().getString(textRes));
        addToShelf.setBackground(drawable);
        addToShelf.setClickable(clickable);
        addToShelf.setTextColor(ReaderConfig.getInstance().getTextColor());
    }

    // 遍历灵感推书列表，更新已加入书架的按钮状态
    public void refreshShelfStatus() {
        Logger.log("书末页更新加入书架按钮状态");
        // Copied on the main thread because the loop below runs on an io thread while bindBooks
        // may clear bookViews.
        final List<View> viewsSnapshot = new ArrayList<>(bookViews);
        Single.create(new SingleOnSubscribe<List<View>>() {
            @Override
            public void subscribe(SingleEmitter<List<View>> e) throws Exception {
                List<View> updateBooks = new ArrayList<>();
                for (View view : viewsSnapshot) {
                    BookEndDataHelper.InspireBookInfo info = (BookEndDataHelper.InspireBookInfo) view.getTag();
                    // Shelf lookups run off the main thread; only views whose book is now on the
                    // shelf are passed to the main thread.
                    if (BookshelfManager.getInstance().isInBookshelf(AccountManager.getInstance().getUserId(), info.getBookId())) {
                        updateBooks.add(view);
                    }
                }
                e.onSuccess(updateBooks);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<View>>() {
                    @Override
                    public void accept(List<View> updateBooks) throws Exception {
                        // Buttons are only ever switched to the in-shelf state here, never back.
                        for (View book : updateBooks) {
                            TextView addToShelf = book.findViewById(R.id.add_to_shelf);
                            updateShelfButton(addToShelf, true);
                        }
                    }
                });
    }

    private BroadcastReceiver shelfReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without an action are dropped; only action_add_shelf_success triggers a
            // refresh.
            if (intent.getAction() == null)
                return;

            switch (intent.getAction()) {
                case "action_add_shelf_success":
                    refreshShelfStatus();
                    break;
            }
        }
    };

    /**
     * Cancels the timer and drops the reference; does nothing when no timer exists.
     */
    private void cancelTimer() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    /**
     * A running timer is cancelled first so ticks never come from two timers. The first tick fires
     * at once, then every 1000 ms, each sending one message to the main-thread handler.
     */
    private void startTimer() {
        cancelTimer();
        countdownTimer = new Timer();
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                countdownHandler.sendMessage(Message.obtain());
            }
        }, 0, 1000);
    }

    /**
     * Restarts from the stored remaining value, so time spent paused is not subtracted, then
     * reports show events for the current items.
     */
    public void onResume() {
        if (remainingMillis > 0)
            startTimer();
        reportShowEvents();
    }

    public void onPause() {
        // remainingMillis stays frozen until onResume starts the timer again.
        cancelTimer();
    }

    public boolean isAttached() {
        return attached;
    }

    @Override
    public void onRecycle() {
        // Releases the impression manager set up in initViews.
        RecycleUtils.recycleObjects(impressionManager);
    }

    /**
     * Builds an event under reader / recommend / module, parented to this page's recorder, with
     * the given type, the book id as parent_id, parent_type novel and the item's 1-based rank.
     */
    private void reportClickEvent(String eventName, String module, String type, String parentId, int rank) {
        PageRecorder recorder = new PageRecorder("reader", "recommend", module, pageRecorder);
        recorder.addParam("type", type);
        recorder.addParam("parent_id", parentId);
        recorder.addParam("parent_type", "novel");
        recorder.addParam("rank", rank);
        EventReporter.reportPageEvent(eventName, recorder);
    }

    /**
     * Reports a detail show for each item whose tag is a BookInfoResp, plus a bookshelf-add show
     * when its in-shelf flag is 0. The rank is the index in bookViews plus one, which matches the
     * position given to the click handlers because only created views are added there.
     */
    private void reportShowEvents() {
        if (bookViews != null) {
            for (int i = 0; i < bookViews.size(); i++) {
                View view = bookViews.get(i);
                if (view.getTag() instanceof BookInfoResp) {
                    BookInfoResp bookInfo = (BookInfoResp) view.getTag();
                    String bookId = bookInfo.getBookId();
                    reportClickEvent("show", "detail", "finish", bookId, i + 1);
                    Logger.log("InspiresBookLayout reportEvent show detail finish %1s", i + 1);
                    if ("0".equals(bookInfo.getInBookshelf())) {
                        reportClickEvent("show", "bookshelf", "add", bookInfo.getBookId(), i + 1);
                        Logger.log("InspiresBookLayout reportEvent show bookshelf add %1s", i + 1);
                    }
                }
            }
        }
    }
}
