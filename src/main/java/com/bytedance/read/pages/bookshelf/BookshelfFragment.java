/*
 * Shows the user's bookshelf as a three-column grid topped by a header with a VIP icon and a
 * promotional banner, and offers a long-press edit mode for deleting several books at once. In
 * onResume the fragment asks BookshelfManager for the books when the list is empty, more than 30
 * minutes old or flagged by a progress broadcast; renderBookshelf draws the result, and also draws
 * updates pushed through onDataLoaded. refreshPrivilegeState picks the banner content: a free-time
 * countdown driven by timer broadcasts, a free-ad item, an operation message or a recommended
 * book. Edit mode exists exactly while the delete bar is attached to the host activity's bottom
 * container. onAttach registers the manager listener and the broadcast receiver, onDetach
 * unregisters both, and onDestroy disposes pending requests and callbacks.
 */
package com.bytedance.read.pages.bookshelf;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.apm.agent.instrumentation.ClickInstrumentation;
import com.bytedance.article.common.impression.ImpressionView;
import com.bytedance.read.R;
import com.bytedance.read.api.bookapi.BookInfo;
import com.bytedance.read.app.AppGlobals;
import com.bytedance.read.base.AbsFragment;
import com.bytedance.read.base.impression.ImpressionManager;
import com.bytedance.read.base.utils.DimenUtils;
import com.bytedance.read.base.utils.Logger;
import com.bytedance.read.pages.bookshelf.api.dto.PushInfoResponse.PushItem;
import com.bytedance.read.pages.bookshelf.model.BookshelfItem;
import com.bytedance.read.pages.bookshelf.model.BookshelfModel;
import com.bytedance.read.pages.bookshelf.model.PushModel;
import com.bytedance.read.reader.speech.AudioActivity;
import com.bytedance.read.reader.speech.SpeechUtils;
import com.bytedance.read.report.AppStartMonitor;
import com.bytedance.read.report.EventReporter;
import com.bytedance.read.report.PageRecorder;
import com.bytedance.read.report.PageRecorderHelper;
import com.bytedance.read.user.AccountManager;
import com.bytedance.read.user.PrivilegeManager;
import com.bytedance.read.user.model.PrivilegeInfoModel;
import com.bytedance.read.util.FrescoImageUtils;
import com.bytedance.read.util.NavigationUtils;
import com.bytedance.read.util.RecycleUtils;
import com.bytedance.read.util.ScreenUtils2;
import com.bytedance.read.util.TimeFormatter;
import com.bytedance.read.util.ToastUtils;
import com.bytedance.read.util.ViewUtils;
import com.bytedance.read.widget.ConfirmDialog;
import com.bytedance.read.widget.LoadingDialog;
import com.bytedance.read.widget.PlaceholderDrawableFactory;
import com.bytedance.read.widget.decoration.GridSpaceItemDecoration;
import com.bytedance.read.widget.decoration.VerticalDividerDecoration;
import com.facebook.drawee.view.SimpleDraweeView;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 书架页
 */
public class BookshelfFragment extends AbsFragment implements DataLoadListener {

    /**
     * Time of the last successful fetch, in milliseconds. The starting value of 0 makes the first
     * isPreloadable2 check report stale data.
     */
    private long lastRefreshTime = 0;

    /**
     * Tracks whether every item is selected, so the select toggle knows which way to flip.
     * updateBottomBar recomputes it and exitEditMode clears it.
     */
    private boolean allSelected = false;

    /**
     * Inflated root view, padded at the top by the status bar height in createView.
     */
    private View rootView2;
    private RecyclerView recyclerView;
    private ViewGroup emptyLayout;

    private BookshelfAdapter adapter;

    private TextView selectOrCancelText;

    /**
     * Current bookshelf fetch; onResume uses it to skip starting a second fetch while one is still
     * running.
     */
    private io.reactivex.disposables.Disposable bookshelfDisposable;
    /**
     * Current recommendation fetch; loadRecommendBook starts a new one only when this is null or
     * already disposed.
     */
    private io.reactivex.disposables.Disposable recommendDisposable;

    /**
     * Banner container that moves between the adapter's header list and emptyLayout. Inside it,
     * pushInfoLayout (text message) and pushBookLayout (recommended book) are shown one at a time.
     */
    private ViewGroup pushInfoView;
    private ViewGroup pushInfoLayout;
    private TextView pushInfoText;

    private ViewGroup pushBookLayout;
    private ImpressionView pushImpressionView;
    private SimpleDraweeView pushBookCover;
    private TextView pushBookTitle;
    private TextView pushBookAbstract;

    /**
     * Supplies the push fetch and the free-ad item, and decides whether the free ad or the
     * operation message is loaded first.
     */
    private BookshelfPushManager freeAdManager = new BookshelfPushManager();
    /**
     * Delayed task that swaps the free-ad banner for a recommendation. It is kept so it can be
     * cancelled before it is reposted and again in onDestroy.
     */
    private Runnable hidePushInfoTask;

    /**
     * First adapter header. Its position on screen decides whether the floating title bar is
     * shown.
     */
    private View headerView;
    private ImageView vipIcon;

    private View titleBarLayout;
    private View titleBarBg;
    private TextView titleText;
    private ImageView vipTitleIcon;
    /**
     * Last requested title bar state; it stops setTitleBarShown from restarting the same
     * animation.
     */
    private boolean titleBarShown;
    /**
     * Screen y of the title bar background's bottom edge. It is measured after layout in
     * initTitleBar and stays 0 until then.
     */
    private int titleBarBottom;
    /**
     * Edit-mode top bar holding the select-all and complete buttons.
     */
    private View handlerTitleLayout;

    /**
     * Bottom bar container of the host activity. It is looked up lazily in addBottomBar.
     */
    private ViewGroup bottomBarContainer;
    /**
     * Delete bar, inflated once and reused. Whether it is attached to a parent is what isEditing
     * checks.
     */
    private View bottomDeleteView;

    /**
     * True from showLoadingState until renderBookshelf or showEmptyState runs; showPushInfo does
     * nothing while it is set.
     */
    private boolean loadingState;

    /**
     * Handles the four actions registered in onAttach and ignores intents that carry no action.
     */
    private BroadcastReceiver bookshelfReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            switch (action) {
                // Acts only while the checked privilege is held. It turns on free mode, shows the
                // remaining time, and shows the finish text once the remaining time drops below
                // zero. pushType becomes 3 only after showFreeCountdown has run, so the first tick
                // binds the banner click listener and later ticks skip it.
                case "action_timer_tick":
                    if (PrivilegeManager.getInstance().hasPrivilege("6703327536606089992")) {
                        BookshelfManager.getInstance().setFreeMode(true);
                        operationInfoEnabled = true;
                        //更新倒计时
                        long time = BookshelfManager.getInstance().getFreeTimeLeft();
                        showFreeCountdown(time, time < 0);
                        pushType = 3;
                        Logger.info("BookShelf PrivilegeManager.ACTION_TIMER_TICK");
                    }
                    break;
                // A tip broadcast reloads the recommended book banner.
                case "com.tomato.reading.tipAlterBroadcast":
                    loadRecommendBook();
                    break;
                // Progress changes only set a flag here; the next onResume sees it and fetches the
                // shelf again.
                case "action_progress_change":
                    needRefresh = true;
                    break;
                // Privilege lost: leaves free mode and shows the finish text. With
                // operationInfoEnabled now false, refreshPrivilegeState takes its loading branch
                // and fills the banner again.
                case "action_iblt_changed":
                    if (!PrivilegeManager.getInstance().hasPrivilege("6703327536606089992")) {
                        BookshelfManager.getInstance().setFreeMode(false);
                        operationInfoEnabled = false;
                        //读取普通运营数据
                        showFreeCountdown(0, true);
                        refreshPrivilegeState();

                        // Rebuilds the adapter's state through the manager, then redraws on the
                        // main thread once that completes.
                        BookshelfManager.getInstance().prepareAdapter(adapter)
                                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                .subscribe(new io.reactivex.functions.Action() {
                                    @Override
                                    public void run() throws Exception {
                                        if (adapter != null) {
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                });
                    }
                    break;
            }
        }
    };

    /**
     * Main-thread handler that runs hidePushInfoTask.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Banner content shown last: -1 none, 0 recommended book, 1 free-ad item, 2 operation message,
     * 3 countdown driven by timer ticks.
     */
    private int pushType = -1;
    /**
     * While true and the privilege is available, refreshPrivilegeState only reports the free
     * banner and loads nothing. The privilege-lost broadcast sets it false to force a reload.
     */
    private boolean operationInfoEnabled = true;
    /**
     * Set by the progress broadcast and cleared after a successful fetch, or in onResume when no
     * fetch is made.
     */
    private boolean needRefresh = false;
    /**
     * Scratch rectangle reused for global visible rect reads, so scrolling allocates no new
     * objects.
     */
    private Rect tempRect = new Rect();

    /**
     * Registers for shelf updates and broadcasts before any view exists. Callbacks that reach the
     * adapter therefore check it for null.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        BookshelfManager.getInstance().addListener(this);
        AppGlobals.registerActionReceiver(bookshelfReceiver, "com.tomato.reading.tipAlterBroadcast",
                "action_progress_change",
                "action_timer_tick",
                "action_iblt_changed");
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching; the container's context supplies the status bar height used
        // as top padding.
        rootView2 = inflater.inflate(R.layout.fragment_bookshelf, container, false);
        rootView2.setPadding(0, ScreenUtils2.getStatusBarHeight(container.getContext()), 0, 0);
        initViews();
        return rootView2;
    }

    /**
     * Order matters. initRecyclerView creates the adapter and recyclerView that initPushInfo and
     * initHeader use as inflate parent and header list.
     */
    private void initViews() {
        emptyLayout = rootView2.findViewById(R.id.empty_layout);
        initRecyclerView();
        initPushInfo();
        initTopBar();
        initHeader();
        initTitleBar();
    }

    private void initRecyclerView() {
        Context context = rootView2.getContext();
        recyclerView = rootView2.findViewById(R.id.recycler_view);
        // Three columns. GridSpaceItemDecoration spaces them 28dp apart, and the divider
        // decoration adds vertical gaps from two drawables.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        GridSpaceItemDecoration itemDecoration = new GridSpaceItemDecoration(3, DimenUtils.dp(context,
                28.0F));
        VerticalDividerDecoration dividerItemDecoration = new VerticalDividerDecoration(context, LinearLayoutManager.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.vertical_divider_transparent_20));
        dividerItemDecoration.setEndDrawable(ContextCompat.getDrawable(context, R.drawable.vertical_divider_transparent_23));
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.addItemDecoration(dividerItemDecoration);
        // Shows the floating title bar once the header's bottom edge scrolls above the title bar's
        // bottom. For example, with titleBarBottom 200, a header bottom of 150 shows the bar and
        // one of 260 hides it. It only reacts while the header is the first attached child.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (recyclerView.getVisibility() == View.VISIBLE) {
                    if (recyclerView.getChildAt(0) == headerView) {
                        if (headerView.getVisibility() == View.VISIBLE) {
                            headerView.getGlobalVisibleRect(tempRect);
                            if (tempRect.bottom < titleBarBottom) {
                                setTitleBarShown(true);
                            } else {
                                setTitleBarShown(false);
                            }
                        }
                    }
                }
            }
        });
        // The adapter exists here, but it is attached to recyclerView only after the first fetch
        // or in renderBookshelf.
        adapter = new BookshelfAdapter();
        adapter.setFragment(this);
        adapter.setClickListener(adapterListener);
    }

    /**
     * Routes taps either to selection, in edit mode, or to opening the book, and long presses into
     * edit mode.
     */
    private ItemClickListener adapterListener = new ItemClickListener() {
        @Override
        public void onItemClick(int index, BookshelfItem item) {
            // In edit mode a tap flips the item's selection and refreshes the delete count and
            // select-all label.
            if (isEditing()) {
                item.selected = !item.selected;
                int count = countSelected();
                updateBottomBar(count);
            } else {
                // Audio genres open the audio player and other books open the reader from the
                // start. Both use the same recorder that the click report is built from.
                if (SpeechUtils.isActiveState(item.book.getGenreType())) {
                    AudioActivity.start(getActivity(), item.book.getBookId(), "", false);
                } else {
                    NavigationUtils.openReadingFromStart(getContext(),
                            item.book.getBookId(),
                            buildBookRecorder(index, item.book));
                }
                reportBookClick(index, item.book);
                // Marks the book read for the current user, then redraws everything so the item
                // shows its new state.
                BookshelfManager.getInstance().markBookRead(AccountManager.getInstance().getUserId(), item.book.getBookId());
                adapter.notifyDataSetChanged();//强制刷新
            }
        }

        @Override
        public void onItemLongClick(int index, BookshelfItem item) {
            // Entering edit mode is ignored while already editing, so the delete bar is never
            // added twice.
            if (isEditing()) {
                return;
            }
            hideHeader();
            hidePushInfo();
            // Adds top padding equal to the edit bar's height and scrolls back by the same amount,
            // so the grid is not covered by that bar after the header and banner are removed.
            recyclerView.setPadding(recyclerView.getPaddingLeft(),
                    handlerTitleLayout.getHeight(),
                    recyclerView.getPaddingRight(), recyclerView.getPaddingBottom());
            recyclerView.scrollBy(0, -handlerTitleLayout.getHeight());
            setTitleBarShown(false);
            reportEditPress(index, item);
            // The pressed item starts selected, which is why the bottom bar is then updated with a
            // count of 1.
            item.selected = true;
            handlerTitleLayout.setVisibility(View.VISIBLE);
            // The bar must be attached before setEditing, because isEditing reads that attachment.
            // If no container is found, isEditing stays false.
            addBottomBar();
            adapter.setEditing(isEditing());
            updateBottomBar(1);
        }
    };

    private void initTopBar() {
        handlerTitleLayout = rootView2.findViewById(R.id.handler_title_layout);

        selectOrCancelText = rootView2.findViewById(R.id.select_or_cancel);
        // Reports the state being switched to, applies it to every item, then redraws and recounts
        // so the label and delete count match.
        selectOrCancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickInstrumentation.onClick(v);
                reportCheck(!allSelected);
                setAllSelected(!allSelected);
                adapter.notifyDataSetChanged();
                updateBottomBar(countSelected());
            }
        });
        // Leaves edit mode and reports the submit click.
        rootView2.findViewById(R.id.complete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickInstrumentation.onClick(v);
                exitEditMode();
                EventReporter.reportPageEvent("click", new PageRecorder(
                        "bookshelf",
                        "edit",
                        "submit",
                        createPageRecorder()));
            }
        });
    }

    /**
     * Does nothing when the state is unchanged or the fragment is detached. The fade lasts 100 ms;
     * on start the view is made visible, and a show starts from alpha 0. A hide ends at alpha 0
     * with the view still visible.
     */
    private void setTitleBarShown(final boolean shown) {
        if (titleBarShown == shown || getActivity() == null) {
            return;
        }
        titleBarShown = shown;
        titleBarLayout.animate()
                .alpha(shown ? 1 : 0)
                .setDuration(100)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        titleBarLayout.setVisibility(View.VISIBLE);
                        if (shown) {
                            titleBarLayout.setAlpha(0);
                        }
                    }
                })
                .start();
    }

    /**
     * Records exposure of the recommended-book layout. It is cleared and rebound for each book and
     * recycled in onDestroy.
     */
    private ImpressionManager impressionTracker = new ImpressionManager();

    private void initPushInfo() {
        // Inflated with recyclerView as parent only for layout params, not attached. It starts
        // invisible until showPushInfo places it.
        pushInfoView = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.bookshelf_push_info, recyclerView, false);
        pushInfoView.setVisibility(View.INVISIBLE);
        pushBookLayout = (ViewGroup) pushInfoView.findViewById(R.id.layout_push_book);
        pushImpressionView = (ImpressionView) pushInfoView.findViewById(R.id.impression_view);
        pushBookCover = (SimpleDraweeView) pushBookLayout.findViewById(R.id.iv_push_book);
        pushBookTitle = (TextView) pushBookLayout.findViewById(R.id.tv_push_book_title);
        pushBookAbstract = (TextView) pushBookLayout.findViewById(R.id.tv_push_book_abstract);

        pushInfoLayout = (ViewGroup) pushInfoView.findViewById(R.id.layout_push_info);//运营信息的展示
        pushInfoText = (TextView) pushInfoLayout.findViewById(R.id.tv_push_info);

        // Tracks the book layout once; showRecommendBook binds a new book to it each time.
        impressionTracker.trackView(pushBookLayout, true);
    }

    private void initTitleBar() {
        titleBarLayout = rootView2.findViewById(R.id.title_bar_layout);
        titleBarBg = rootView2.findViewById(R.id.title_bar_bg);
        // Posted so the rectangle is read after layout; before layout the title bar has no
        // position on screen.
        titleBarBg.post(new Runnable() {
            @Override
            public void run() {
                titleBarBg.getGlobalVisibleRect(tempRect);
                titleBarBottom = tempRect.bottom;
            }
        });
        titleText = rootView2.findViewById(R.id.title_text);
        vipTitleIcon = rootView2.findViewById(R.id.icon_vip_title);
        vipTitleIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickInstrumentation.onClick(v);
                openVip();
            }
        });
    }

    private void initHeader() {
        // Added at header index 0 so it always sits above the banner header.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_bookshelf_header_without_gold, recyclerView, false);
        adapter.addHeaderView(0, headerView);
        vipIcon = headerView.findViewById(R.id.icon_vip);
        vipIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickInstrumentation.onClick(v);
                openVip();
            }
        });
    }

    /**
     * Shared by the header and title bar VIP icons: reports the entrance, then opens the hybrid
     * page with the same tag.
     */
    private void openVip() {
        PrivilegeManager.getInstance().reportVipEntrance("bookshelf_icon");
        NavigationUtils.openHybridPage(getActivity(), "bookshelf_icon");
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshPrivilegeState();
        boolean vipEnable = PrivilegeManager.getInstance().isVipEnabled();
        Logger.info("vip_enable book shelf vipEnable: %1s", vipEnable);
        vipIcon.setVisibility(vipEnable ? View.VISIBLE : View.GONE);
        vipTitleIcon.setVisibility(vipEnable ? View.VISIBLE : View.GONE);
        if (adapter.isEmpty() || isPreloadable2() || needRefresh) {
            // The loading placeholder shows only before the adapter is first attached, so later
            // refreshes keep the current grid on screen.
            if (recyclerView.getAdapter() == null) {
                showLoadingState();
            }
            if (bookshelfDisposable != null && !bookshelfDisposable.isDisposed()) {
                Logger.info("书架请求进行中，忽略本次请求　");
                return;
            }
            AppStartMonitor.getInstance().startRefreshing("bookshelf");
            bookshelfDisposable = BookshelfManager.getInstance().fetchBookshelf(AccountManager.getInstance().getUserId())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .doFinally(new io.reactivex.functions.Action() {
                        @Override
                        public void run() {
                            if (recyclerView.getAdapter() == null) {
                                recyclerView.setAdapter(adapter);
                            }
                            AppStartMonitor.getInstance().finishRefreshing("bookshelf");
                            AppStartMonitor.getInstance().finishLoading("bookshelf");
                        }
                    })
                    .subscribe(new Consumer<List<BookshelfModel>>() {
                        @Override
                        public void accept(List<BookshelfModel> bookshelfModels) throws Exception {
                            Logger.info("获取书架成功 ,size = " + bookshelfModels.size());
                            renderBookshelf(bookshelfModels);
                            needRefresh = false;
                            lastRefreshTime = System.currentTimeMillis();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            if (adapter.getDataCount() == 0) {
                                ToastUtils.show("获取书架失败，请检查网络");
                                showEmptyState();
                            }
                            Logger.error("获取书架失败 ,error = " + Log.getStackTraceString(throwable));
                        }
                    });
        } else {
            // No fetch needed, so it only redraws and clears the flag.
            adapter.notifyDataSetChanged();
            needRefresh = false;
        }
    }

    /**
     * Chooses the banner. With the privilege available and operation info enabled, it only reports
     * the free banner, because timer ticks fill it. Otherwise it loads the recommendation or the
     * operation message, depending on freeAdManager.
     */
    private void refreshPrivilegeState() {
        PrivilegeInfoModel privilegeInfoModel = PrivilegeManager.getInstance().getPrivilegeInfo();
        if (privilegeInfoModel != null && privilegeInfoModel.available() && operationInfoEnabled) {
            Logger.info("BookShelf 有激励权益，跳过运营信息和推荐书籍");
            PageRecorder recorder = new PageRecorder(
                    "bookshelf",
                    "message",
                    "free",
                    createPageRecorder());
            recorder.addParam("type", "free");
            EventReporter.reportPageEvent("show", recorder);
        } else {
            Logger.info("BookShelf 更新运营信息和推荐书籍");
            if (freeAdManager.shouldShowFreeAd()) {
                loadRecommendBook();
            } else {
                loadOperationInfo();
            }
        }
    }

    /**
     * Refreshes user info first. onErrorComplete turns any failure into completion, so the banner
     * step always runs.
     */
    private void loadOperationInfo() {
        AccountManager.getInstance().updateUserInfo()
                .onErrorComplete(new Predicate<Throwable>() {
                    @Override
                    public boolean test(Throwable throwable) throws Exception {
                        Logger.error("user info update error -> %s", throwable.toString());
                        return true;
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Action() {
                    @Override
                    public void run() throws Exception {
                        Logger.debug("freeAd is %b, freeAdDay is %f",
                                freeAdManager.isFreeAdActive(),
                                AccountManager.getInstance().getFreeAdDays());
                        // With the free ad active and an item available, it shows that item and
                        // schedules a switch to the recommendation. For example, 5 push seconds
                        // posts the task 5000 ms later. A null item leaves the banner unchanged.
                        if (freeAdManager.isFreeAdActive()) {
                            PushItem item = freeAdManager.createFreeAdItem();
                            if (item != null) {
                                showUpdatePush(item);
                                pushType = 1;
                                showPushInfo();
                                // The earlier task is removed first, so at most one switch is
                                // pending.
                                if (hidePushInfoTask != null) {
                                    handler.removeCallbacks(hidePushInfoTask);
                                }
                                hidePushInfoTask = new Runnable() {
                                    @Override
                                    public void run() {
                                        loadRecommendBook();
                                    }
                                };
                                handler.postDelayed(hidePushInfoTask,
                                        AccountManager.getInstance().getPushShowSeconds() * 1000L);
                            }
                        } else {
                            //展示运营信息
                            loadRecommendBook();
                        }
                    }
                });
    }

    private void loadRecommendBook() {
        // Skips the request while one is still running.
        if (recommendDisposable == null || recommendDisposable.isDisposed()) {
            recommendDisposable = freeAdManager.fetchPush()
                    .subscribe(new Consumer<PushModel>() {
                        @Override
                        public void accept(PushModel it) throws Exception {
                            // A book takes priority over an operation message. If the result has
                            // neither, the banner is hidden.
                            if (it.getBookInfo() != null) {
                                showRecommendBook(it.getBookInfo());
                                pushType = 0;
                                showPushInfo();
                                EventReporter.reportPageEvent("show", new PageRecorder(
                                        "bookshelf",
                                        "message",
                                        "detail",
                                        createPageRecorder())
                                        .addParam("type", "recommend")
                                        .addParam("parent_type", "novel")
                                        .addParam("parent_id", it.getBookInfo().bookId));
                            } else if (it.getPushItem() != null) {// 运营
                                showUpdatePush(it.getPushItem());
                                pushType = 2;
                                showPushInfo();
                                EventReporter.reportPageEvent("show",
                                        new PageRecorder("bookshelf", "message", "detail", createPageRecorder())
                                                .addParam("type", "update")
                                                .addParam("parent_type", "novel"));
                            } else {
                                hidePushInfo();
                            }
                        }
                    });
        }
    }

    private void showPushInfo() {
        // Suppressed in edit mode and while loading. exitEditMode and renderBookshelf call it
        // again later.
        if (isEditing() || loadingState) {
            return;
        }
        pushInfoView.setVisibility(View.VISIBLE);
        // The book layout gets the drawable background on both root and title bar; the text
        // message gets white.
        if (pushBookLayout.getVisibility() == View.VISIBLE) {
            rootView2.setBackgroundResource(R.drawable.bg_fragment_bookshelf);
            titleBarBg.setBackgroundResource(R.drawable.bg_fragment_bookshelf);
        } else {
            rootView2.setBackgroundResource(R.color.white);
            titleBarBg.setBackgroundResource(R.color.white);
        }
        // In the empty state the banner goes into emptyLayout at index 1, below the header at
        // index 0, and the method returns.
        if (emptyLayout.getVisibility() == View.VISIBLE) {
            if (pushInfoView.getParent() != emptyLayout) {
                ViewUtils.detachFromParent(pushInfoView);
                emptyLayout.addView(pushInfoView, 1);
            }
            return;
        }
        // Otherwise it becomes an adapter header after headerView. The top padding left by a long
        // press is reset to 0, and the scroll to the top is posted so it runs after the new header
        // is laid out.
        if (pushInfoView.getParent() != recyclerView) {
            ViewUtils.detachFromParent(pushInfoView);
            if (!adapter.hasHeaderView(pushInfoView)) {
                adapter.addHeaderView(pushInfoView);
                recyclerView.setPadding(recyclerView.getPaddingLeft(), 0, recyclerView.getPaddingRight(), recyclerView.getPaddingBottom());
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.scrollToPosition(0);
                    }
                });
            }
        }
    }

    /**
     * Removes the banner from whichever parent holds it and restores the white root background.
     */
    private void hidePushInfo() {
        if (adapter.hasHeaderView(pushInfoView)) {
            adapter.removeHeaderView(pushInfoView);
        }
        emptyLayout.removeView(pushInfoView);
        pushInfoView.setVisibility(View.INVISIBLE);
        rootView2.setBackgroundResource(R.color.white);
    }

    /**
     * Mirrors showPushInfo placement: index 0 of emptyLayout in the empty state, otherwise the
     * first adapter header.
     */
    private void showHeader() {
        if (emptyLayout.getVisibility() == View.VISIBLE) {
            if (headerView.getParent() != emptyLayout) {
                ViewUtils.detachFromParent(headerView);
                emptyLayout.addView(headerView, 0);
            }
        } else if (headerView.getParent() != recyclerView) {
            ViewUtils.detachFromParent(headerView);
            if (!adapter.hasHeaderView(headerView)) {
                adapter.addHeaderView(0, headerView);
            }
        }
        headerView.setVisibility(View.VISIBLE);
    }

    /**
     * Removes the header from the adapter when present and leaves it invisible in every case.
     */
    private void hideHeader() {
        if (adapter.hasHeaderView(headerView)) {
            headerView.setVisibility(View.INVISIBLE);
            adapter.removeHeaderView(headerView);
        }
        headerView.setVisibility(View.INVISIBLE);
    }

    /**
     * Null name or abstract falls back to empty text. The book layout replaces the text layout,
     * and the click opens the detail page and reports with one shared recorder.
     */
    private void showRecommendBook(final BookInfo bookInfo) {
        String bookName = bookInfo.bookName == null ? "" : bookInfo.bookName;
        String abstraction = bookInfo.abstraction == null ? "" : bookInfo.abstraction;
        FrescoImageUtils.setImageUri(pushBookCover, bookInfo.thumbUrl);
        pushBookTitle.setText(bookName);
        pushBookAbstract.setText(abstraction);
        pushInfoLayout.setVisibility(View.GONE);
        pushBookLayout.setVisibility(View.VISIBLE);
        pushBookLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickInstrumentation.onClick(v);
                PageRecorder recorder = new PageRecorder("bookshelf", "message", "detail", createPageRecorder())
                        .addParam("type", "recommend")
                        .addParam("parent_type", "novel")
                        .addParam("parent_id", bookInfo.bookId);
                NavigationUtils.openBookDetail(getActivity(), bookInfo.bookId, recorder);
                EventReporter.reportPageEvent("click", recorder);
            }
        });
        pushInfoView.setVisibility(View.VISIBLE);
        // Clears earlier bindings so impressions count only for the book now shown.
        impressionTracker.clear();
        impressionTracker.bindBook(bookInfo, pushImpressionView);
    }

    private void showUpdatePush(final PushItem pushItem) {
        //展示运营信息
        if (!TextUtils.equals(pushInfoText.getText(), pushItem.text)) {
            pushInfoText.setText(pushItem.text);
        }
        pushBookLayout.setVisibility(View.GONE);
        pushInfoLayout.setVisibility(View.VISIBLE);
        // The forward arrow appears only when the message has a URL to open.
        if (TextUtils.isEmpty(pushItem.url)) {
            pushInfoLayout.findViewById(R.id.icon_forward).setVisibility(View.GONE);
        } else {
            pushInfoLayout.findViewById(R.id.icon_forward).setVisibility(View.VISIBLE);
        }
        pushInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickInstrumentation.onClick(v);
                PageRecorder recorder = new PageRecorder("bookshelf", "message", "detail", createPageRecorder());
                recorder.addParam("type", "update");
                recorder.addParam("parent_type", "novel");
                NavigationUtils.openUrl((Context) getActivity(), pushItem.url, recorder);
                Logger.debug("=== push info click ===");
                // A click opens the URL and resets freeAdManager before reporting.
                freeAdManager.reset();
                EventReporter.reportPageEvent("click", recorder);
            }
        });
        pushInfoView.setVisibility(View.VISIBLE);
        // Selected state is what a TextView needs for marquee scrolling.
        pushInfoText.setSelected(true);

    }

    /**
     * Forces the text layout and places the banner if it is not yet a header. With finish it shows
     * the end text; otherwise it shows the remaining time formatted by TimeFormatter.
     */
    private void showFreeCountdown(long time, boolean finish) {
        try {
            pushBookLayout.setVisibility(View.GONE);
            pushInfoLayout.setVisibility(View.VISIBLE);
            pushInfoView.setVisibility(View.VISIBLE);
            if (adapter != null) {
                if (!adapter.hasHeaderView(pushInfoView)) {
                    //header view是否存在或者已经展示出来了
                    showPushInfo();
                }
            }
            String pushText;
            if (finish) {
                // getResources throws IllegalStateException when the fragment is detached, which
                // the catch below logs.
                pushText = getResources().getString(R.string.free_ad_finish);
            } else {
                pushText = String.format(getResources().getString(R.string.free_zoom_left_time), TimeFormatter.formatDuration(time, true));
            }
            pushInfoText.setText(pushText);
            if (pushType == 3) {
                return;
            }
            pushInfoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickInstrumentation.onClick(v);
                    NavigationUtils.openFreeAdBooks(getContext(), PageRecorderHelper.findRecorderFromActivity(getActivity()));
                    PageRecorder recorder = new PageRecorder(
                            "bookshelf",
                            "message",
                            "free",
                            createPageRecorder());
                    recorder.addParam("type", "free");
                    EventReporter.reportPageEvent("click", recorder);
                }
            });
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }

    private boolean isPreloadable2() {
        // Stale after 30 minutes, 1,800,000 ms. For example, a refresh at 1,000,000 counts as
        // stale once the clock passes 2,800,000.
        return lastRefreshTime + 30 * 60 * 1000 < System.currentTimeMillis();
    }

    private boolean isEditing() {
        // Edit mode is defined only by the delete bar being attached, so adding and removing that
        // bar is what enters and leaves it.
        return bottomDeleteView != null && bottomDeleteView.getParent() != null;
    }

    /**
     * Counts selected items among the data items, excluding headers.
     */
    private int countSelected() {
        if (adapter == null) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < adapter.getDataCount(); i++) {
            if (adapter.getItem(i).selected) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns the report maps and the book IDs of selected items, skipping items without a book.
     * Rank is 1-based, so indices 0 and 2 report ranks 1 and 3.
     */
    private Pair<ArrayList<Map<String, Serializable>>, List<String>> collectSelectedBooks() {
        List<String> selected = new ArrayList<>();
        ArrayList<Map<String, Serializable>> list = new ArrayList<>();
        if (adapter == null) {
            return null;
        }
        for (int i = 0; i < adapter.getDataCount(); i++) {
            BookshelfItem item = adapter.getItem(i);
            if (item.selected && item.book != null) {
                selected.add(item.book.getBookId());

                HashMap<String, Serializable> map = new HashMap<>();
                map.put("parent_type", "novel");
                map.put("parent_id", item.book.getBookId());
                map.put("rank", i + 1);
                list.add(map);

            }
        }
        return Pair.create(list, selected);
    }

    /**
     * Sets flags only; callers redraw.
     */
    private void setAllSelected(boolean selected) {
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getDataCount(); i++) {
            adapter.getItem(i).selected = selected;
        }
    }

    private void updateBottomBar(int count) {
        // Does nothing before the delete bar exists.
        if (bottomDeleteView == null) {
            return;
        }
        final TextView text = bottomDeleteView.findViewById(R.id.delete);
        // Zero selected disables the bar and shows the plain label; otherwise the count is
        // appended, as in the delete label followed by "(3)".
        if (count <= 0) {
            bottomDeleteView.setEnabled(false);
            text.setEnabled(false);
            text.setText(R.string.delete);
        } else {
            bottomDeleteView.setEnabled(true);
            text.setEnabled(true);
            text.setText(String.format("%s(%s)", getString(R.string.delete), count));
        }
        // For example, 5 of 5 selected flips the toggle to the cancel text.
        allSelected = count == adapter.getDataCount();
        selectOrCancelText.setText(allSelected ? R.string.cancel : R.string.select_all);
    }

    /**
     * Detaches the bar but keeps the instance for the next long press.
     */
    private void removeBottomBar() {
        if (bottomBarContainer == null || bottomDeleteView == null) {
            return;
        }
        if (bottomDeleteView.getParent() == bottomBarContainer) {
            bottomBarContainer.removeView(bottomDeleteView);
        }
    }

    /**
     * Finds the activity's container and inflates the bar once. addView needs the bar to have no
     * parent, which the long-press guard on isEditing keeps true.
     */
    private void addBottomBar() {
        if (getActivity() == null) {
            return;
        }
        if (bottomBarContainer == null) {
            bottomBarContainer = getActivity().findViewById(R.id.main_bottom_bar_container);
        }
        if (bottomBarContainer == null) {
            return;
        }
        if (bottomDeleteView == null) {
            bottomDeleteView = getLayoutInflater().inflate(R.layout.fragment_bookshelf_bottom_delete, bottomBarContainer, false);
            bottomDeleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickInstrumentation.onClick(v);
                    // Collects the selection when tapped; deletion waits for the dialog's confirm
                    // button, which reports then deletes.
                    final Pair<ArrayList<Map<String, Serializable>>, List<String>> selected = collectSelectedBooks();
                    if (selected == null) {
                        return;
                    }
                    final List<String> bookIds = selected.second;
                    new ConfirmDialog(getContext())
                            .setTitle(R.string.confirm_delete_books)
                            .setPositiveButton(R.string.dialog_confirm, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ClickInstrumentation.onClick(v);
                                    reportDelete(selected.first);
                                    deleteBooks(bookIds);
                                }
                            })
                            .setNegativeButton(R.string.dialog_negative)
                            .show();
                }
            });
        }
        bottomBarContainer.addView(bottomDeleteView);
    }

    /**
     * The loading dialog is dismissed in doFinally on both outcomes. Success and failure both
     * leave edit mode, each with its own toast.
     */
    private void deleteBooks(final List<String> bookIds) {
        final LoadingDialog dialog = new LoadingDialog(getActivity());
        dialog.setMessage("删除中……");
        dialog.show();
        BookshelfManager.getInstance().deleteBooks(AccountManager.getInstance().getUserId(), bookIds)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doFinally(new io.reactivex.functions.Action() {
                    @Override
                    public void run() {
                        DimenUtils.dismissDialog(dialog);
                    }
                })
                .subscribe(new io.reactivex.functions.Action() {
                    @Override
                    public void run() {
                        ToastUtils.show("删除成功");
                        exitEditMode();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        exitEditMode();
                        ToastUtils.show("删除失败");
                        Logger.error("删除书籍有错误 error - " + Log.getStackTraceString(throwable));
                    }
                });
    }

    private void reportBookClick(int index, BookshelfModel book) {
        EventReporter.reportPageEvent("click", buildBookRecorder(index, book));
    }

    private PageRecorder buildBookRecorder(int index, BookshelfModel book) {
        // Add type 2 reports recommend and operation; other add types report content and user. The
        // sub-target matches the player-or-reader routing in onItemClick.
        String parentType = book.getAddType() == 2 ? "recommend" : "content";
        String type = book.getAddType() == 2 ? "operation" : "user";
        String subTarget = SpeechUtils.isActiveState(book.getGenreType()) ? "player" : "reader";
        return new PageRecorder(
                "bookshelf",
                parentType,
                subTarget,
                createPageRecorder())
                .addParam("parent_id", book.getBookId())
                .addParam("rank", index + 1)
                .addParam("type", type)
                .addParam("parent_type", "novel");
    }

    /**
     * Reports which way select-all went.
     */
    private void reportCheck(boolean selectAll) {
        String type = selectAll ? "all" : "none";
        EventReporter.reportPageEvent("click", new PageRecorder(
                "bookshelf",
                "edit",
                "check",
                createPageRecorder())
                .addParam("type", type));
    }

    /**
     * Reports the long-pressed book with its 1-based rank.
     */
    private void reportEditPress(int index, BookshelfItem item) {
        EventReporter.reportPageEvent("click", new PageRecorder(
                "bookshelf",
                "edit",
                "press",
                createPageRecorder())
                .addParam("parent_id", item.book.getBookId())
                .addParam("rank", index + 1)
                .addParam("parent_type", "novel"));
    }

    private void reportDelete(ArrayList<Map<String, Serializable>> selected) {
        // The type parameter carries the number of deleted books, and list carries the rank maps.
        EventReporter.reportPageEvent("click", new PageRecorder(
                "bookshelf",
                "edit",
                "delete",
                createPageRecorder())
                .addParam("type", selected.size())
                .addParam("list", selected));
    }

    private void exitEditMode() {
        // Nothing to restore when the view is gone.
        if (getRootView() == null) {
            return;
        }
        //去除顶部的状态栏
        findView(R.id.handler_title_layout).setVisibility(View.GONE);
        //设置底部的状态栏
        allSelected = false;
        // The bar is removed before setEditing, so isEditing reads false there.
        removeBottomBar();
        setAllSelected(false);
        // An empty adapter shows the empty state; otherwise the list, header and banner come back,
        // and the banner is no longer suppressed.
        if (adapter.isEmpty()) {
            showEmptyState();
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            showHeader();
            showPushInfo();
        }
        adapter.setEditing(isEditing());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        BookshelfManager.getInstance().removeListener(this);
        // Undoes the registrations made in onAttach.
        AppGlobals.unregisterReceivers(new BroadcastReceiver[]{bookshelfReceiver});
    }

    @Override
    public boolean isPreloadable() {
        // When edit mode is active it is left and true is returned; otherwise the base decision
        // applies.
        if (isEditing()) {
            exitEditMode();
            return true;
        }
        return super.isPreloadable();
    }

    private void renderBookshelf(List<BookshelfModel> bookshelfModels) {
        // Cleared first so the showPushInfo call below is not suppressed.
        loadingState = false;
        if (bookshelfModels.isEmpty()) {
            showEmptyState();
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            showHeader();
            showPushInfo();
            adapter.setBooks(bookshelfModels);
            if (recyclerView.getAdapter() == null) {
                recyclerView.setAdapter(adapter);
            }
        }
    }

    /**
     * Clears the adapter, so adapter.isEmpty makes the next onResume fetch again.
     */
    private void showEmptyState() {
        loadingState = false;
        adapter.setBooks(Collections.<BookshelfModel>emptyList());
        recyclerView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        ImageView imageView = emptyLayout.findViewById(R.id.image);
        TextView textView = emptyLayout.findViewById(R.id.text);
        imageView.setImageResource(R.drawable.empty);
        textView.setText(R.string.empty_bookshelf);
        textView.setVisibility(View.VISIBLE);
        showHeader();
        showPushInfo();
    }

    /**
     * Shows a placeholder image in emptyLayout and hides the text; showPushInfo stays suppressed
     * until loading ends.
     */
    private void showLoadingState() {
        loadingState = true;
        recyclerView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        ImageView imageView = emptyLayout.findViewById(R.id.image);
        TextView textView = emptyLayout.findViewById(R.id.text);
        imageView.setImageDrawable(PlaceholderDrawableFactory.create());
        textView.setVisibility(View.GONE);
    }

    @Override
    public void onDataLoaded(@NonNull List<BookshelfModel> books) {
        Logger.info("收到书架更新通知");
        if (adapter != null) {
            this.renderBookshelf(books);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bookshelfDisposable != null) {
            bookshelfDisposable.dispose();
        }
        if (recommendDisposable != null) {
            recommendDisposable.dispose();
        }
        if (hidePushInfoTask != null) {
            handler.removeCallbacks(hidePushInfoTask);
        }
        RecycleUtils.recycleObjects(impressionTracker);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts the load timing that finishLoading in onResume's doFinally closes.
        AppStartMonitor.getInstance().startLoading("bookshelf");
    }

    /**
     * Builds the parent recorder for reports from the activity, targeted at the bookshelf page.
     */
    private PageRecorder createPageRecorder() {
        return PageRecorderHelper.findRecorderForTarget(getActivity(), "bookshelf");
    }
}
