/*
 * Shows the detail page for one book, whose id comes from the "bookId" intent extra. onCreate
 * wires the views, then loadBookDetail and loadRecommendBooks fetch data that bindBookInfo and
 * bindRecommendBooks render. The BookInfo stored in BookDetailFormatter is what most click
 * handlers check before acting, so they do nothing until the first load succeeds. A scroll
 * listener, attached in onStart and removed in onStop, fades the title bar in or out and starts a
 * read timer whose elapsed time onStop reports. Download progress reaches updateDownloadProgress
 * from a broadcast receiver and, when the download button is bound, from an Rx progress stream.
 */
package com.bytedance.read.pages.detail;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.Layout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.apm.agent.instrumentation.ActivityInstrumentation;
import com.bytedance.apm.agent.instrumentation.ClickInstrumentation;
import com.bytedance.apm.agent.instrumentation.PageInstrumentation;
import com.bytedance.article.common.impression.ImpressionView;
import com.bytedance.common.utility.DensityUtils;
import com.bytedance.common.utility.collection.CollectionUtils;
import com.bytedance.read.R;
import com.bytedance.read.api.bookapi.BookApiClient;
import com.bytedance.read.api.bookapi.BookInfo;
import com.bytedance.read.app.AppGlobals;
import com.bytedance.read.base.AbsActivity;
import com.bytedance.read.base.AbsBroadcastReceiver;
import com.bytedance.read.base.AppLogger.DimenUtils;
import com.bytedance.read.base.AppLogger.Logger;
import com.bytedance.read.base.impression.ImpressionManager;
import com.bytedance.read.http.model.BookInfoResp;
import com.bytedance.read.pages.bookshelf.BookshelfManager;
import com.bytedance.read.reader.pay.DownloadProgressManager;
import com.bytedance.read.reader.pay.PaidReadHelper;
import com.bytedance.read.report.AppStartMonitor;
import com.bytedance.read.report.CurrentRecorder;
import com.bytedance.read.report.ElapsedTimer;
import com.bytedance.read.user.AccountManager;
import com.bytedance.read.user.PrivilegeManager;
import com.bytedance.read.util.BlurUtils;
import com.bytedance.read.util.FrescoImageUtils;
import com.bytedance.read.util.NavigationUtils;
import com.bytedance.read.util.RecycleUtils;
import com.bytedance.read.util.ScreenUtils;
import com.bytedance.read.util.ScreenUtils2;
import com.bytedance.read.util.ToastUtils;
import com.bytedance.read.widget.CommonTitleBar;
import com.bytedance.read.widget.EndsAlignTextView;
import com.bytedance.read.widget.PlaceholderDrawableFactory;
import com.bytedance.read.widget.PullToZoomView.PullToZoomScrollView;
import com.bytedance.router.annotation.RouteUri;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.google.android.flexbox.FlexboxLayout;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.Locale;

@RouteUri("//bookDetail")
public class BookDetailActivity extends AbsActivity {

    private PullToZoomScrollView scrollView;

    private View zoomView;

    private CommonTitleBar titleBar;

    private View leftIconView;

    private TextView wordCountView;

    private TextView wordCountDescriptionView;

    private TextView wordUnitView;

    private TextView readerCountView;

    private TextView readerUnitView;

    private TextView toBookshelfButton;

    private boolean inBookshelf;

    private String bookId;

    private TextView introductionView;

    private View transitionLayout;

    private View introductionLayout;

    private View showMoreLayout;

    /**
     * Whether the title bar is currently in its shown style. initViews resets it to false through
     * updateTitleBarStyle, and the scroll listener compares each new state against it so the
     * animation runs only on a change.
     */
    private boolean titleVisible = true;

    /**
     * Reused by every scroll callback to hold the zoom header's on-screen bounds, so no new Rect
     * is created on each scroll event.
     */
    private Rect visibleRect = new Rect();

    /**
     * Stays false until two layout passes report the same title bar bottom; until then the scroll
     * listener leaves the title bar style unchanged.
     */
    private boolean isTitleBarLaidOut = false;

    /**
     * Screen-space bottom edge of the title bar from the latest layout pass; -1 means no pass has
     * run yet.
     */
    private int titleBarBottom = -1;

    private TextView firstChapterTitleView;

    private EndsAlignTextView firstChapterContentView;

    private TextView catalogIntroductionView;

    private View recommendBooksLayout;

    private FlexboxLayout recommendBooksContainer;

    private TextView copyrightInfoView;
    /**
     * True while the first chapter preview is shorter than its full text; it decides whether a tap
     * on the next-chapter row expands the preview or opens the reader.
     */
    private boolean isContentTruncated;
    /**
     * 作为 FirstChapterContentView 内容全展开高度
     */
    private float contentFullHeight;
    /**
     * FirstChapterContentView 处于展开状态的高度
     */
    private float contentViewHeight;
    /**
     * Amount in pixels each tap adds to the preview height, set in onCreate to 1.5 screen heights;
     * for example, a 1920 px tall screen gives 2880.
     */
    private int expandStep;
    private View contentShadowView;
    private TextView nextChapterTextView;
    private ImageView nextChapterIconView;
    private View nextChapterLayout;
    private boolean isIntroExpanded;
    // 简介收起时的高度
    private int introCollapsedHeight;
    /** onStart 后首次滚动时开始阅读计时 */
    private boolean pendingReportStart;
    /**
     * Shadow below the title bar, shown only in the shown-title style; its height is set once the
     * title bar layout has settled.
     */
    private View shadowUnderTitleBar;

    /**
     * Tracks impressions of the recommended book items; bound to the recommend section in
     * initViews and recycled in onDestroy.
     */
    private final ImpressionManager impressionTracker = new ImpressionManager();
    /**
     * Holds the loaded BookInfo and does the text formatting and event reporting used across this
     * page.
     */
    private BookDetailFormatter dataManager;
    /**
     * Measures reading time from the first scroll after onStart until onStop.
     */
    private ElapsedTimer readTimer;

    /**
     * Runs on every scroll of the zoom header's view tree, but only while the activity is started,
     * since onStart adds it and onStop removes it.
     */
    private ViewTreeObserver.OnScrollChangedListener scrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            Logger.debug("onScrollChanged");
            // The comparison needs a settled titleBarBottom, so nothing happens before
            // isTitleBarLaidOut turns true.
            if (zoomView != null && isTitleBarLaidOut) {
                zoomView.getGlobalVisibleRect(visibleRect);
                Logger.debug("onScrollChanged mRect.bottom: %1s, mTitleBottom: %2s", visibleRect.bottom, titleBarBottom);
                // The title shows once the header's visible bottom rises above the title bar
                // bottom; for example, a header bottom of 150 against a title bar bottom of 200
                // gives true.
                boolean isShowTitle = visibleRect.bottom < titleBarBottom;
                if (isShowTitle != titleVisible) {
                    Logger.debug("onScrollChanged show title: %1s", isShowTitle);
                    titleVisible = isShowTitle;
                    updateTitleBarStyle(titleVisible, true);
                }
            }
            // Starts the timer on the first scroll after onStart only; clearing the flag first
            // keeps later scrolls from restarting it.
            if (pendingReportStart) {
                pendingReportStart = false;
                readTimer.start();
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The instrumentation calls bracket the method, with a true trace at the start and a false
        // trace at the end.
        PageInstrumentation.onAction("com.bytedance.read.pages.detail.BookDetailActivity", "onCreate");
            ActivityInstrumentation.onTrace("com.bytedance.read.pages.detail.BookDetailActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        // Opens the "bookdetail" loading phase that the doFinally in loadBookDetail closes.
        AppStartMonitor.getInstance().startLoading("bookdetail");
        bookId = getIntent().getStringExtra("bookId");
        dataManager = new BookDetailFormatter(this);

        setContentView(R.layout.activity_book_detail_new);

        initViews();

        // Without a book id neither request is sent, so the page keeps its empty layout.
        if (!TextUtils.isEmpty(bookId)) {
            loadBookDetail();

            loadRecommendBooks();
        }

        // Truncated to an int after scaling the screen height by 1.5.
        expandStep = (int) (ScreenUtils.getScreenHeight(this) * 1.5f);
        readTimer = new ElapsedTimer();
        // The receiver listens for chapter download progress broadcasts, and the book id is added
        // to the filter as a category when one is present.
        IntentFilter intentFilter = new IntentFilter("action_chapter_download_progress");
        if (bookId != null) {
            intentFilter.addCategory(bookId);
        }
        downloadProgressReceiver.registerFilter(false, intentFilter);
        ActivityInstrumentation.onTrace("com.bytedance.read.pages.detail.BookDetailActivity", "onCreate", false);
    }

    private void initViews() {
        // From Lollipop on, the layout extends behind a transparent status bar so the zoom header
        // can fill the top of the screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        scrollView = findViewById(R.id.sv_book_detail_scroll_view);
        zoomView = scrollView.getZoomView();

        titleBar = findViewById(R.id.ctb_book_detail_title);
        // mutate gives the title bar its own copy of the background state, so the alpha changes in
        // updateTitleBarStyle do not reach other users of the same drawable.
        titleBar.setBackground(titleBar.getBackground().mutate());
        titleBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                titleBar.getGlobalVisibleRect(rect);
                // The layout counts as settled only when this pass reports the same positive
                // bottom as the previous one; the first pass always fails, because titleBarBottom
                // starts at -1.
                boolean fullLayout = titleBarBottom == rect.bottom && titleBarBottom > 0;
                if (fullLayout) {
                    // Removing the listener inside its own callback makes the sizing below run
                    // only once.
                    titleBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // 阴影高度为标题栏高度加 8dp
                    shadowUnderTitleBar.getLayoutParams().height = titleBar.getHeight() + (int) DensityUtils.dip2px(BookDetailActivity.this, 8f);
                    isTitleBarLaidOut = true;
                }
                // Stored on every pass, including the settling one, for the next comparison and
                // for the scroll listener.
                titleBarBottom = rect.bottom;
            }
        });
        leftIconView = titleBar.getmLeftIcon();
        if (leftIconView != null) {
            leftIconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickInstrumentation.onClick(v);
                    finish();
                }
            });
        }
        ScreenUtils2.setStatusBarDarkMode(this, false);

        wordCountView = findViewById(R.id.tv_word_count);
        wordCountDescriptionView = findViewById(R.id.tv_word_count_description);
        wordUnitView = findViewById(R.id.tv_word_unit);
        readerCountView = findViewById(R.id.tv_reader_count);
        readerUnitView = findViewById(R.id.tv_reader_unit);
        toBookshelfButton = findViewById(R.id.tv_to_bookshelf);
        toBookshelfButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickInstrumentation.onClick(v);
                // Both bookshelf actions need the loaded book, so a tap before loading finishes is
                // ignored.
                if (dataManager.getBookInfo() == null) {
                    return;
                }
                if (inBookshelf) {
                    NavigationUtils.openMainBookshelfTab(v.getContext(), new CurrentRecorder("detail", "button", "bookshelf"));
                } else {
                    addToBookshelf(true);
                }

                // addToBookshelf completes asynchronously on the main thread, so inBookshelf still
                // holds its value from the moment of the tap, which reports "add" for a first tap
                // and "enter" when the book was already on the shelf.
                String clickType = inBookshelf ? "enter" : "add";
                dataManager.reportRecommendClick("click", "detail", "button", "bookshelf", dataManager.getBookInfo().bookId, clickType, null);
            }
        });

        // A solid orange drawable built in code replaces the reader button's background.
        GradientDrawable drawable = new GradientDrawable();
        @ColorInt
        int color = getResources().getColor(R.color.color_FFEE920B);
        drawable.setColor(color);
        TextView toReaderButton = findViewById(R.id.tv_to_reader);
        toReaderButton.setBackground(drawable);
        toReaderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickInstrumentation.onClick(v);
                if (dataManager.getBookInfo() == null) {
                    return;
                }
                String clickType = "reader";
                // Reports the first chapter item id, then opens the reader at the start of the
                // book.
                String firstChapterItemId = dataManager.getBookInfo() != null ? dataManager.getBookInfo().firstChapterItemId : "";
                dataManager.reportRecommendClick("click", "detail", "button", "reader", dataManager.getBookInfo().bookId, null, firstChapterItemId);
                NavigationUtils.openReadingFromStart(v.getContext(), dataManager.getBookInfo().bookId, new CurrentRecorder("detail", "button", clickType));
            }
        });

        TextView download = findViewById(R.id.tv_download);
        // Both privileges are read once here, so the hidden or shown state of the download button
        // is fixed for the life of this activity.
        boolean vipEnable = PrivilegeManager.getInstance().isVipEnabled();
        boolean hasOfflineReadingPrivilege = PrivilegeManager.getInstance().hasOfflineReadingPrivilege();
        Logger.debug("vip_enable book detail vipEnable: %1s, hasOfflineReadingPrivilege: %2s", vipEnable, hasOfflineReadingPrivilege);
        // Without offline reading privilege and without VIP, the download button is hidden; the
        // bookshelf button loses its left margin and the reader button gets a fixed 238 dp width
        // to fill the row.
        if (!hasOfflineReadingPrivilege && !vipEnable) {
            ConstraintLayout constraintLayout = findViewById(R.id.button_layout);
            download.setVisibility(View.GONE);
            download.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            // The cast fails with an exception unless the bookshelf button's parent is a
            // ConstraintLayout; the catch only prints the trace and skips the margin change.
            try {
                ((ConstraintLayout.LayoutParams) toBookshelfButton.getLayoutParams()).leftMargin = 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
            toReaderButton.getLayoutParams().width = DimenUtils.dpToPx(this, 238.0f);
            constraintLayout.requestLayout();
        } else {
            bindDownloadButton(download, vipEnable);
        }

        introductionView = findViewById(R.id.tv_book_introduction);
        showMoreLayout = findViewById(R.id.ll_show_more_layout);

        firstChapterTitleView = findViewById(R.id.tv_first_chapter_title);
        introductionLayout = findViewById(R.id.cl_introduction_layout);
        introductionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickInstrumentation.onClick(v);
                // 展开与收拢
                if (!isIntroExpanded) {
                    expandIntroduction();
                    setShowMoreVisible(false);
                } else {
                    collapseIntroduction();
                    setShowMoreVisible(true);
                }
            }
        });
        View catalog = findViewById(R.id.cl_catalog_layout);
        catalog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickInstrumentation.onClick(v);
                if (dataManager.getBookInfo() != null) {
                    dataManager.reportRecommendClick("click", "detail", "button", "catalog", dataManager.getBookInfo().bookId, null, null);
                }
                // Opens the catalog even before book info has loaded, since it only needs bookId;
                // the click is reported only once book info exists.
                NavigationUtils.openCatalog(getActivity(), bookId, new CurrentRecorder("detail", "button", "catalog"));
            }
        });
        firstChapterContentView = findViewById(R.id.tv_first_chapter_content);
        catalogIntroductionView = findViewById(R.id.catalog_introduction);
        recommendBooksLayout = findViewById(R.id.ll_recommend_books_layout);
        recommendBooksContainer = findViewById(R.id.fl_recommend_books);
        copyrightInfoView = findViewById(R.id.tv_copyright_info);
        contentShadowView = findViewById(R.id.iv_content_shadow);
        nextChapterTextView = findViewById(R.id.tv_content_next_text);
        nextChapterIconView = findViewById(R.id.tv_content_next_icon);
        nextChapterLayout = findViewById(R.id.ll_next_chapter_layout);
        nextChapterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickInstrumentation.onClick(v);
                // While the preview is truncated, or before book info exists, a tap grows the
                // preview by one step; after that it opens the reader at the second chapter.
                if (isContentTruncated || dataManager.getBookInfo() == null) {
                    updateNextChapterState();
                    expandFirstChapterContent();
                } else {
                    NavigationUtils.openReading(v.getContext(), bookId, dataManager.getBookInfo().secondChapterItemId, new CurrentRecorder("detail", "content", "reader"));
                    dataManager.reportRecommendClick("click", "detail", "content", "reader", bookId, null, dataManager.getBookInfo().secondChapterItemId);
                }
            }
        });
        shadowUnderTitleBar = findViewById(R.id.view_shadow_under_title_bar);
        // Starts in the hidden-title style with no animation, so the header shows through a
        // transparent bar.
        updateTitleBarStyle(false,false);

        transitionLayout = findViewById(R.id.fl_transition_layout);
        // Links the recommend section to the impression tracker; each item is bound to it later in
        // createRecommendItem.
        impressionTracker.bindContainer(recommendBooksLayout, true);
    }

    /**
     * The parameter controls only the toasts; the state update and the "action_add_shelf_success"
     * local broadcast happen on every success.
     */
    private void addToBookshelf(final boolean notifyUserWithToast) {
        // Returns at once when the book is already on the shelf, so repeated calls send no second
        // request.
        if (inBookshelf) {
            Logger.debug("书籍已经在书架上了，不需要再添加");
            return;
        }

        // Adds a single book for the current user, and the callbacks run on the main thread
        // because they touch views.
        BookshelfManager.getInstance().addBooks(AccountManager.getInstance().getUserId(), new String[]{bookId})
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Action() {
            @Override
            public void run() throws Exception {
                // Flips the button to its "look at bookshelf" text before the broadcast goes out.
                updateBookshelfState(true);
                if (notifyUserWithToast) {
                    ToastUtils.showToast("加入书架成功");
                }
                AppGlobals.sendLocalBroadcast(new Intent("action_add_shelf_success"));
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                if (notifyUserWithToast) {
                    ToastUtils.showToast("添加书架失败");
                }
            }
        });
    }


    /**
     * The vipEnable value is captured when the button is bound, while the offline privilege is
     * checked again on every tap, so a privilege that runs out after binding leads to the expiry
     * toast.
     */
    private void bindDownloadButton(TextView download, final boolean vipEnable) {
        final PaidReadHelper paidReadHelper = new PaidReadHelper();
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickInstrumentation.onClick(view);
                if (!PrivilegeManager.getInstance().hasOfflineReadingPrivilege() && !vipEnable) { // 没有vip权益且不在离线阅读期内，点击出提示
                    ToastUtils.showToast(getResources().getString(R.string.offline_reading_expired));
                    return;
                }

                // The action runs after PaidReadHelper's payment flow, and it adds the book to the
                // shelf without a toast.
                paidReadHelper.runAfterPayment(getActivity(), new io.reactivex.functions.Action() {
                    @Override
                    public void run() throws Exception {
                        addToBookshelf(false);
                    }
                }, bookId, "active", "detail");
            }
        });

        // Each progress value from the manager's stream for this book is shown through
        // updateDownloadProgress on the main thread.
        DownloadProgressManager.getInstance().observeProgress(bookId).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<Float>() {
            @Override
            public void accept(Float progress) throws Exception {
                updateDownloadProgress(progress);
            }
        });
    }

    /**
     * Maps a 0..1 fraction to the button text. Examples: 0.456 becomes 45 and shows the
     * downloading text with "45%"; -1, the receiver's default, becomes -100 and shows the plain
     * download label; 1.0 becomes 100, shows the downloaded text and disables the button. Without
     * offline privilege the label is always plain "download".
     */
    private void updateDownloadProgress(float percentage) {
        TextView textView = findViewById(R.id.tv_download);
        if (!PrivilegeManager.getInstance().hasOfflineReadingPrivilege()) {
            textView.setText(R.string.download);
            return;
        }
        int value = (int) (percentage * 100);
        // Once the download is complete the button is disabled, and this method never enables it
        // again.
        if (value == 100) {
            textView.setEnabled(false);
        }
        CharSequence hintText = value == 100 ? getString(R.string.has_downloaded)
                : value < 0 ? getString(R.string.download) : getString(R.string.downloading, String.format(Locale.getDefault(), "%d%%", value));
        textView.setText(hintText);
        Logger.info("更新下载进度提示信息：hintText = %s", hintText);
    }

    /**
     * 加载图书详情信息，具体操作包括：
     * 1. 调用后台接口请求数据
     * 2. 渲染界面UI
     */
    private void loadBookDetail() {
        // Shows the placeholder overlay until bindBookInfo or the error path hides it.
        setLoadingVisible(true);
        AppStartMonitor.getInstance().startRefreshing("bookdetail");
        // doFinally closes both monitor phases whether the request succeeds or fails.
        BookApiClient.getInstance().getBookInfo(bookId).doFinally(new io.reactivex.functions.Action() {
            @Override
            public void run() throws Exception {
                AppStartMonitor.getInstance().finishRefreshing("bookdetail");
                AppStartMonitor.getInstance().finishLoading("bookdetail");
            }
        }).subscribe(new Consumer<BookInfo>() {
            @Override
            public void accept(BookInfo bookInfo) throws Exception {
                // A null result is treated like a network failure, with the overlay switched to
                // the error state.
                if (bookInfo == null) {
                    setLoadingVisible(false);
                    showNetworkError();
                    throw new NullPointerException("empty data");
                }
                bindBookInfo(bookInfo);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
                setLoadingVisible(false);
                showNetworkError();
            }
        });


    }

    /**
     * Recommendations load on their own, and errors are ignored, so a failed request leaves the
     * section as it was laid out.
     */
    private void loadRecommendBooks() {
        dataManager.fetchRecommendBooks(bookId).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<List<BookInfoResp>>() {
            @Override
            public void accept(List<BookInfoResp> bookInfoResps) throws Exception {
                bindRecommendBooks(bookInfoResps);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }

    /**
     * Stores the book in the formatter first, because later steps such as bindFirstChapterContent
     * read it back from there.
     */
    private void bindBookInfo(BookInfo bookInfo) {
        if (bookInfo == null) {
            return;
        }


        dataManager.setBookInfo(bookInfo);
        inBookshelf = bookInfo.isInBookshelf();
        titleBar.setTitleText(bookInfo.bookName);
        if (zoomView != null) {
            final ImageView blurView = zoomView.findViewById(R.id.iv_blur_book_cover);
            SimpleDraweeView cover = zoomView.findViewById(R.id.iv_book_cover);
            // The postprocessor sees each decoded cover bitmap; it passes the bitmap through
            // createBitmap and posts it to the UI thread, where BlurUtils fills the blurred
            // backdrop behind the cover.
            FrescoImageUtils.setImageWithPostprocessor(cover, bookInfo.thumbUrl, new BasePostprocessor() {
                @Override
                public void process(Bitmap bitmap) {
                    super.process(bitmap);
                    try {
                        if (blurView != null) {
                            final Bitmap copy = Bitmap.createBitmap(bitmap);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    blurView.setImageBitmap(BlurUtils.blurBitmap(AppGlobals.getApplication(), copy, 5, 0.125f));
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            final TextView bookNameView = zoomView.findViewById(R.id.tv_book_name);
            bookNameView.setText(bookInfo.bookName);
            final TextView authorNameView = zoomView.findViewById(R.id.tv_author_name);
            authorNameView.setText(bookInfo.author);

            // Tags come as one comma-separated string, and each piece becomes a chip in bindTags.
            bindTags(bookInfo.tags.split(","));

            final ViewGroup.LayoutParams params;
            final View bookInfoContainer = zoomView.findViewById(R.id.cl_container_book_info);
            if (bookInfoContainer != null) {
                params = bookInfoContainer.getLayoutParams();
                // Posted so the line count is read after the name has been laid out; a name of two
                // or more lines gets a 102 dp info container, one line gets 78 dp.
                bookNameView.post(new Runnable() {
                    @Override
                    public void run() {
                        int linesCount = bookNameView.getLineCount();
                        params.height = (int) (linesCount >= 2 ? DensityUtils.dip2px(BookDetailActivity.this, 102) : DensityUtils.dip2px(BookDetailActivity.this, 78));
                        bookInfoContainer.requestLayout();
                    }
                });
            }
        }
        // Word and reader counts go through the formatter, which supplies both the number text and
        // its unit.
        wordCountView.setText(dataManager.formatCountInWan(bookInfo.wordNumber));
        wordUnitView.setText(dataManager.getWordUnit(bookInfo.wordNumber));
        wordCountDescriptionView.setText(dataManager.getStatusText(bookInfo.isCreationStatusFinished()));

        readerCountView.setText(dataManager.formatCountInWan(bookInfo.readCount));
        readerUnitView.setText(dataManager.formatReaderUnit(bookInfo.readCount));
        // Syncs the button text with the server's shelf flag; onResume may override it later with
        // the local check.
        updateBookshelfState(inBookshelf);
        bindIntroduction(bookInfo.abstraction);

        firstChapterTitleView.setText(bookInfo.firstChapterTitle);
        bindFirstChapterContent(bookInfo.content);

        catalogIntroductionView.setText(dataManager.formatChapterLabel(this, bookInfo.serialCount, bookInfo.isCreationStatusFinished()));


        copyrightInfoView.setText(bookInfo.copyrightInfo != null ? bookInfo.copyrightInfo : "");

        // The overlay is hidden only after every section has been bound.
        setLoadingVisible(false);
    }


    /**
     * An empty or null list hides the whole section; otherwise the container is cleared before new
     * items are added, so a reload does not add the items twice.
     */
    private void bindRecommendBooks(List<BookInfoResp> bookInfoResps) {
        if (CollectionUtils.isEmpty(bookInfoResps)) {
            recommendBooksLayout.setVisibility(View.GONE);
            return;
        }
        recommendBooksLayout.setVisibility(View.VISIBLE);
        recommendBooksContainer.removeAllViews();
        for (final BookInfoResp resp : bookInfoResps) {
            recommendBooksContainer.addView(createRecommendItem(resp));
        }

        try { // 第一行放三个
            // Index 3 is the fourth item, and wrapping before it ends the first row after three
            // items; with three or fewer items getChildAt returns null, the cast or call throws,
            // and the catch leaves the default wrapping.
            View itemView = recommendBooksContainer.getChildAt(3);
            FlexboxLayout.LayoutParams layoutParams = (FlexboxLayout.LayoutParams) itemView.getLayoutParams();
            layoutParams.setWrapBefore(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private View createRecommendItem(final BookInfoResp resp) {
        final View view = LayoutInflater.from(this).inflate(R.layout.holder_book_item_vertical, recommendBooksContainer, false);

        // Copies the inflated layout params into Flexbox params so the item keeps its size and
        // gains a 20 dp bottom margin.
        FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(view.getLayoutParams());
        params.setMargins(0, 0, 0, (int) DensityUtils.dip2px(this, 20));
        view.setLayoutParams(params);

        final SimpleDraweeView cover = view.findViewById(R.id.book_origin_cover);
        FrescoImageUtils.setImageUri(cover, resp.getThumbUrl());

        TextView name = view.findViewById(R.id.name);
        name.setTextSize(12.0f);
        name.setTypeface(Typeface.DEFAULT_BOLD);
        name.setText(resp.getBookName());

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickInstrumentation.onClick(v);
                // Opens another detail page for the tapped book, then reports the click with that
                // book's id.
                NavigationUtils.openBookDetail(getActivity(), resp.getBookId(), new CurrentRecorder("detail", "recommend", "detail"));
                String nextBookshelfBookId = resp.getBookId();
                dataManager.reportRecommendClick("click", "detail", "recommend", "detail", nextBookshelfBookId, null, null);
            }
        });

        // Reports a "show" event the first time the item has a visible rect at draw time, then
        // removes the listener so the event is sent once per item; returning true lets the frame
        // draw.
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                Rect rect = new Rect();
                boolean visible = view.getGlobalVisibleRect(rect);
                if (visible) {
                    dataManager.reportRecommendClick("show", "detail", "recommend", "detail", resp.getBookId(), null, null);
                    Logger.debug("Recommend book: %1s, bookId: %2s shown", new Object[]{resp.getBookName(), resp.getBookId()});
                    view.getViewTreeObserver().removeOnPreDrawListener(this);
                }
                return true;
            }
        });
        // The cast needs the root of the item layout to implement ImpressionView.
        impressionTracker.bindImpression(resp, (ImpressionView) view);
        return view;
    }

    @Override
    protected void onResume() {
        PageInstrumentation.onAction("com.bytedance.read.pages.detail.BookDetailActivity", "onResume");
        ActivityInstrumentation.onTrace("com.bytedance.read.pages.detail.BookDetailActivity", "onResume", true);
        super.onResume();
        // Checks the shelf again on each resume, so changes made on other pages, such as adding or
        // removing this book, update the button text.
        BookshelfManager.getInstance().checkInBookshelf(AccountManager.getInstance().getUserId(), bookId)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                updateBookshelfState(aBoolean);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
            }
        });

        // A page "show" event is reported on every resume, not only on the first.
        dataManager.reportRecommendClick("show", "detail", "homepage", "main", bookId, null, null);
        ActivityInstrumentation.onTrace("com.bytedance.read.pages.detail.BookDetailActivity", "onResume", false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with onStart, so scroll callbacks stop while the page is not visible.
        if (zoomView != null) {
            zoomView.getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
        }

        // Reports read time only for a loaded book and only when the timer measured a positive
        // length, so a visit without a scroll reports nothing.
        if (dataManager.getBookInfo() != null) {
            long length = readTimer.stop();
            if (length > 0) {
                dataManager.reportReadTime(bookId, dataManager.getBookInfo().firstChapterItemId, "1", String.valueOf(length));
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (zoomView != null) {
            zoomView.getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
        }
        // Arms the timer start for the first scroll after becoming visible again.
        pendingReportStart = true;
    }

    /**
     * Keeps the field and the button text together, so the click handler's branch always matches
     * the label.
     */
    private void updateBookshelfState(boolean inBookshelf) {
        this.inBookshelf = inBookshelf;
        toBookshelfButton.setText(inBookshelf ? getResources().getString(R.string.look_bookshelf) : getResources().getString(R.string.add_bookshelf));
    }

    private void bindIntroduction(String abstraction) {
        introductionView.setText(dataManager.buildDescription(abstraction));
        // getLayout is null before the view's first layout, and in that case no show-more or
        // height decision is made.
        Layout layout = introductionView.getLayout();
        if (layout != null) {
            int lineCount = layout.getLineCount();
            // An ellipsis on the last line means the collapsed text is cut off; in that case the
            // show-more row appears and the section becomes tappable. Otherwise the text already
            // fits, so it is expanded and taps are disabled.
            if (lineCount > 0 && layout.getEllipsisCount(lineCount - 1) > 0) {
                setShowMoreVisible(true);
                introductionLayout.setClickable(true);
            } else {
                introductionLayout.setClickable(false);
                setShowMoreVisible(false);
                expandIntroduction();
            }

            isIntroExpanded = false;
            // 记录收起时图书介绍的高度
            introCollapsedHeight = introductionView.getHeight();
            if (introCollapsedHeight > 0) {
                // Pins the collapsed height in the layout params so expandIntroduction and
                // collapseIntroduction only have to swap heights.
                introductionView.getLayoutParams().height = introCollapsedHeight;
                introductionView.requestLayout();
                isIntroExpanded = false;
            }
        }
    }

    private void setShowMoreVisible(boolean visible) {
        // Uses INVISIBLE rather than GONE so the row keeps its space and the layout below does not
        // shift.
        showMoreLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    private void bindFirstChapterContent(String firstChapter) {
        firstChapterContentView.setText(dataManager.extractParagraphs(firstChapter));
        Logger.debug("firstChapterContent lines: %1s", firstChapterContentView.getLineCount());
        Logger.debug("firstChapterContent line height: %1s", firstChapterContentView.getLineHeight());
        Logger.debug("firstChapterContent linespace: %1s", firstChapterContentView.getLineSpacingExtra());
        Logger.debug("firstChapterContent 1 dp to px: %1s", DensityUtils.dip2px(this, 1));
        Logger.debug("firstChapterContent view height: %1s", firstChapterContentView.getHeight());

        if (dataManager.getBookInfo() != null) {
            dataManager.reportRecommendClick("show", "detail", "content", "reader", bookId, null, dataManager.getBookInfo().secondChapterItemId);
        }
        // The full height is estimated as line count times line height; for example, 120 lines of
        // 60 px give 7200, which is compared with the view's current height taken right after
        // setText.
        contentFullHeight = firstChapterContentView.getLineCount() * firstChapterContentView.getLineHeight();
        contentViewHeight = firstChapterContentView.getHeight();
        updateNextChapterState();
        firstChapterContentView.requestLayout();
    }

    /**
     * A view shorter than the estimated full height shows the fade shadow and marks the preview
     * truncated; otherwise the shadow is hidden and the row switches to its next-chapter text and
     * icon.
     */
    private void updateNextChapterState() {
        if (contentViewHeight < contentFullHeight) {
            contentShadowView.setVisibility(View.VISIBLE);
            isContentTruncated = true;
        } else {
            contentShadowView.setVisibility(View.INVISIBLE);
            nextChapterTextView.setText(getString(R.string.book_detail_next_chapter));
            nextChapterIconView.setImageResource(R.mipmap.icon_jump_to);
            isContentTruncated = false;
        }
    }

    /**
     * Grows the preview by expandStep per call until the rest is smaller than one step, then uses
     * WRAP_CONTENT. Example with an expandStep of 2880: full 5000 and shown 1000 leave 4000, so
     * the height becomes the current height plus 2880 and the shown height 3880; the next call
     * leaves 1120, so the preview wraps fully and stops being truncated.
     */
    private void expandFirstChapterContent() {
        if (contentFullHeight > contentViewHeight) {
            if (contentFullHeight - contentViewHeight < expandStep) {
                firstChapterContentView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                firstChapterContentView.requestLayout();
                contentViewHeight = contentFullHeight;
                updateNextChapterState();
            } else {
                firstChapterContentView.getLayoutParams().height = firstChapterContentView.getHeight() + expandStep;
                firstChapterContentView.requestLayout();
                contentViewHeight += expandStep;
            }
        }
    }

    private void expandIntroduction() {
        try {
            // Removing the max lines and the ellipsis is needed as well as WRAP_CONTENT, or the
            // text would stay clipped at its collapsed line count.
            introductionView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            introductionView.setMaxLines(Integer.MAX_VALUE);
            introductionView.setEllipsize(null);
            introductionView.requestLayout();
            isIntroExpanded = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void collapseIntroduction() {
        // Does nothing until a positive collapsed height was recorded in bindIntroduction.
        if (introCollapsedHeight > 0) {
            introductionView.getLayoutParams().height = introCollapsedHeight;
            introductionView.requestLayout();
            isIntroExpanded = false;
        }
    }

    /**
     * Adds a chip for each tag to the header's tag row, with a 4 dp gap before every chip but the
     * first; existing chips are not removed first.
     */
    private void bindTags(String[] tags) {
        LinearLayout linearLayout = zoomView.findViewById(R.id.ll_tags_layout);
        int spaceWidth = (int) ScreenUtils.dpToPx(this, 4);
        if (tags != null && tags.length > 0) {
            for (int i = 0; i < tags.length; ++i) {
                String name = tags[i];
                TextView textView = new TextView(this);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.CENTER;
                if (i != 0) {
                    lp.leftMargin = spaceWidth;
                }
                textView.setLayoutParams(lp);
                textView.setBackgroundResource(R.drawable.book_detail_tag_background);
                textView.setText(name);
                textView.setTextSize(10.0f);
                textView.setTextColor(getResources().getColor(R.color.white));
                textView.setLineSpacing(0, 1);
                linearLayout.addView(textView);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Sets the status bar icon mode and the stored flag right away, then either fades the title
     * bar or applies the style directly.
     */
    private void updateTitleBarStyle(final boolean isToShowTitle, boolean isAnim) {
        titleVisible = isToShowTitle;
        ScreenUtils2.setStatusBarDarkMode(this, isToShowTitle);
        if (isAnim) {
            // Animates from 0 to 1 when showing and from 1 to 0 when hiding; each value sets the
            // background alpha (for example 0.5 gives 127) and the title text alpha.
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(isToShowTitle ? 0 : 1, !isToShowTitle ? 0 : 1);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    if (titleBar != null) {
                        Drawable background = titleBar.getBackground();
                        View titleTextView = titleBar.getmTitleText();
                        float f = (Float) valueAnimator.getAnimatedValue();
                        if (background != null) {
                            background.setAlpha((int) (f * 255));
                        }
                        if (titleTextView != null) {
                            titleTextView.setAlpha(f);
                        }
                    }
                }
            });
            // The back icon and the shadow change only when the fade ends, so they follow the
            // final state rather than each frame.
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (titleBar != null) {
                        ImageView leftIconImage = titleBar.getmLeftIcon();
                        if (leftIconImage != null) {
                            leftIconImage.setImageResource(isToShowTitle?R.drawable.icon_back:R.drawable.icon_back_white);
                        }
                        if (shadowUnderTitleBar != null) {
                            shadowUnderTitleBar.setVisibility(isToShowTitle ? View.VISIBLE : View.GONE);
                        }
                    }
                }
            });
            // The fade lasts 100 ms.
            valueAnimator.setDuration(100);
            valueAnimator.start();
        } else {
            // Without animation both alphas are set to 0, which matches the hidden style that
            // initViews asks for; only the icon and the shadow follow isToShowTitle.
            if (titleBar != null) {
                Drawable background = titleBar.getBackground();
                View titleTextView = titleBar.getmTitleText();
                ImageView leftIconView = titleBar.getmLeftIcon();
                if (background != null) {
                    background.setAlpha(0);
                }
                if (titleTextView != null) {
                    titleTextView.setAlpha(0);
                }
                if (leftIconView != null) {
                    leftIconView.setImageResource(isToShowTitle?R.drawable.icon_back:R.drawable.icon_back_white);
                }
            }
            if (shadowUnderTitleBar != null) {
                shadowUnderTitleBar.setVisibility(isToShowTitle ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Created on first use by setLoadingVisible and then reused for every later loading state.
     */
    private Drawable placeholder;

    /**
     * The loading overlay is made non-clickable, so a tap on it does not trigger the retry
     * listener that showNetworkError may have attached.
     */
    private void setLoadingVisible(boolean isVisible) {
        if (transitionLayout != null) {
            transitionLayout.setClickable(false);
            if (isVisible) {
                transitionLayout.setVisibility(View.VISIBLE);
                ImageView imageView = transitionLayout.findViewById(R.id.image);
                if (imageView != null) {
                    if (placeholder == null) {
                        placeholder = PlaceholderDrawableFactory.create();
                    }
                    imageView.setImageDrawable(placeholder);
                }
                View textView = transitionLayout.findViewById(R.id.text);
                if (textView != null) {
                    textView.setVisibility(View.GONE);
                }
            } else {
                transitionLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Makes the overlay clickable and shows the network error image and text.
     */
    private void showNetworkError() {
        if (transitionLayout != null) {
            transitionLayout.setClickable(true);
            transitionLayout.setVisibility(View.VISIBLE);
            ImageView imageView = transitionLayout.findViewById(R.id.image);
            if (imageView != null) {
                imageView.setImageResource(R.drawable.network_unavailable);
            }
            TextView textView = transitionLayout.findViewById(R.id.text);
            textView.setVisibility(View.VISIBLE);
            if (textView != null) {
                textView.setText(getResources().getString(R.string.net_work_error));
            }
            // The retry listener is attached only once, however many times an error is shown; a
            // tap hides the overlay and reloads both the book details and the recommendations.
            if (!transitionLayout.hasOnClickListeners()) {
                transitionLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickInstrumentation.onClick(v);
                        transitionLayout.setVisibility(View.GONE);

                        loadBookDetail();

                        loadRecommendBooks();
                    }
                });
            }
        }
    }

    /**
     * Reads the progress fraction from "key_download_percent", falling back to -1, which
     * updateDownloadProgress shows as the plain download label.
     */
    private AbsBroadcastReceiver downloadProgressReceiver = new AbsBroadcastReceiver() {
        @Override
        public void onActionReceived(@NonNull Context context, @NonNull Intent intent, @NonNull String action) {
            switch (action) {
                case "action_chapter_download_progress":
                    float downloadProgress = intent.getFloatExtra("key_download_percent", -1);
                    updateDownloadProgress(downloadProgress);
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        downloadProgressReceiver.unregister();
        // Releases the impression tracker that was bound in initViews and createRecommendItem.
        RecycleUtils.recycleObjects(impressionTracker);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityInstrumentation.onTrace("com.bytedance.read.pages.detail.BookDetailActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
