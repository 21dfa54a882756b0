/*
 * Screen that lists the books the user can currently read without ads, with a header that counts
 * down the remaining privilege time. `onCreate` builds the list and then starts one load through
 * `FreeAdBooksRepository`, and results are applied to the adapter on the main thread. A local
 * broadcast receiver, registered for the whole life of the activity, updates the countdown on
 * timer ticks. It ends the privilege display when the privilege is lost, and re-marks shelved
 * books when a book is added to the shelf. The `resumed` flag limits countdown updates to the span
 * between onResume and onStop.
 */
package com.bytedance.read.pages.freeadvertising;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.apm.agent.instrumentation.ActivityInstrumentation;
import com.bytedance.apm.agent.instrumentation.ClickInstrumentation;
import com.bytedance.apm.agent.instrumentation.PageInstrumentation;
import com.bytedance.read.R;
import com.bytedance.read.app.AppGlobals;
import com.bytedance.read.base.AbsActivity;
import com.bytedance.read.base.utils.Logger;
import com.bytedance.read.pages.bookshelf.BookshelfManager;
import com.bytedance.read.user.PrivilegeManager;
import com.bytedance.read.util.TimeFormatter;
import com.bytedance.read.util.ToastUtils;
import com.bytedance.read.widget.CommonTitleBar;
import com.bytedance.read.widget.decoration.DividerItemDecoration;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * 激励书籍列表页，展示当前可免广告阅读的书籍列表
 */
public class FreeAdBooksActivity extends AbsActivity {
    private TextView leftTimeText;
    private FreeAdBooksRepository repository;
    private FreeAdBooksAdapter adapter;
    private ViewGroup headerView;
    private RecyclerView recyclerView;
    private CommonTitleBar titleBar;
    private View shadowView;
    private Disposable loadDisposable;
    /**
     * Set in onResume and cleared in onStop, not onPause, so ticks still update the header while
     * the screen is paused but visible.
     */
    private boolean resumed;

    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Switching on a String calls equals on it, so the intent must carry an action; only
            // the three actions registered in initViews arrive here.
            switch (action) {
                case "action_timer_tick":
                    // The countdown is updated only while the screen is resumed and the fixed
                    // privilege id is still held; otherwise the tick is ignored.
                    if (resumed && PrivilegeManager.getInstance().hasPrivilege("6703327536606089992")) {
                        String timeStr;
                        long leftTime = BookshelfManager.getInstance().getLeftTime();
                        // A negative left time shows the finished text; zero and above are
                        // formatted as a duration inside the left-time template.
                        if (leftTime < 0) {
                            timeStr = getResources().getString(R.string.free_ad_finish);
                        } else {
                            timeStr = String.format(getResources().getString(R.string.left_time), TimeFormatter.format(leftTime, true));
                        }

                        if (leftTimeText != null) {
                            leftTimeText.setText(timeStr);
                        }
                    }
                    break;
                case "action_iblt_changed":
                    // When the privilege is gone, the app is told through the
                    // action_iblt_just_finish broadcast, the header shows the finished text, and
                    // the same text is shown as a toast. Nothing happens if the privilege is still
                    // held.
                    if (!PrivilegeManager.getInstance().hasPrivilege("6703327536606089992")) {
                        AppGlobals.sendLocalBroadcast(new Intent("action_iblt_just_finish"));
                        final String endStr = getResources().getString(R.string.free_ad_finish);
                        if (leftTimeText != null) {
                            leftTimeText.setText(endStr);
                        }
                        ToastUtils.show(endStr);
                    }
                    break;
                case "action_add_shelf_success":
                    // Additions flagged with in_free_zoom are skipped; any other shelf addition
                    // makes the repository re-check every listed book.
                    boolean isInZooming = intent.getBooleanExtra("in_free_zoom", false);
                    if (repository != null && !isInZooming) {
                        // The marking runs on an io thread, and the refresh is moved to the main
                        // thread, because notifyDataSetChanged must run on the UI thread.
                        repository.markBooksInBookshelf(adapter).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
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
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        PageInstrumentation.onAction("com.bytedance.read.pages.freeadvertising.FreeAdBooksActivity", "onCreate");
        ActivityInstrumentation.onTrace("com.bytedance.read.pages.freeadvertising.FreeAdBooksActivity", "onCreate",
                true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_advertising);
        // initViews must run first: it creates the repository and adapter that loadBooks uses.
        initViews();
        loadBooks();
        ActivityInstrumentation.onTrace("com.bytedance.read.pages.freeadvertising.FreeAdBooksActivity", "onCreate",
                false);
    }

    private void initViews() {
        repository = new FreeAdBooksRepository();
        adapter = new FreeAdBooksAdapter();

        titleBar = findViewById(R.id.ctb_book_detail_title);
        titleBar.getmLeftIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickInstrumentation.onClick(v);
                finish();
            }
        });
        shadowView = findViewById(R.id.view_shadow_under_title_bar);
        // The layout manager is built with the application context, not the activity, and gives a
        // vertical, non-reversed list.
        LinearLayoutManager layoutManager = new LinearLayoutManager(AppGlobals.getApplication(), LinearLayoutManager.VERTICAL, false);
        recyclerView = findViewById(R.id.rl_free_books_layout);
        recyclerView.setLayoutManager(layoutManager);
        // Inflated with recyclerView as parent but not attached, so it gets RecyclerView layout
        // params and is then added to the adapter as a header.
        headerView = (ViewGroup) LayoutInflater.from(this)
                .inflate(R.layout.layout_inspires_book_layout_header, recyclerView, false);
        // The countdown text lives in the header, so the receiver writes to it only after this
        // line has run; the null checks in onReceive guard earlier calls.
        leftTimeText = headerView.findViewById(R.id.tv_inspires_left_time);
        adapter.addHeaderView(headerView);
        recyclerView.setHasFixedSize(true);
        DividerItemDecoration divider = new DividerItemDecoration(this, 1);
        divider.setDrawable(ContextCompat.getDrawable(this, R.drawable.vertical_divider_transparent_25));
        recyclerView.addItemDecoration(divider);
        recyclerView.setAdapter(adapter);

        // Registered here and unregistered in onDestroy, so broadcasts reach the receiver for the
        // whole life of the activity, even when stopped.
        AppGlobals.registerActionReceiver(actionReceiver,
                "action_add_shelf_success",
                "action_iblt_changed",
                "action_timer_tick");

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // canScrollVertically(-1) is true when the list is scrolled away from the top, so
                // the shadow under the title bar shows only once content is under it.
                if (recyclerView.canScrollVertically(-1)) {
                    shadowView.setVisibility(View.VISIBLE);
                } else {
                    shadowView.setVisibility(View.GONE);
                }
            }
        });
    }

    private void loadBooks() {
        // Kept so onDestroy can cancel a load still running; success replaces the adapter data,
        // failure shows a toast and logs the message.
        loadDisposable = repository.loadFreeAdBooks().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<BookInfoModel>>() {
                    @Override
                    public void accept(List<BookInfoModel> bookInfoModels) throws Exception {
                        adapter.setData(bookInfoModels);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtils.show("加载失败");
                        Logger.info("加载激励书籍异常：%1s", throwable.getMessage());
                    }
                });
    }

    @Override
    protected void onResume() {
        PageInstrumentation.onAction("com.bytedance.read.pages.freeadvertising.FreeAdBooksActivity", "onResume");
        ActivityInstrumentation.onTrace("com.bytedance.read.pages.freeadvertising.FreeAdBooksActivity", "onResume",
                true);
        super.onResume();
        resumed = true;
        ActivityInstrumentation.onTrace("com.bytedance.read.pages.freeadvertising.FreeAdBooksActivity", "onResume",
                false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        resumed = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered after super.onDestroy, and the load is disposed so its
        // callbacks do not touch a destroyed screen.
        AppGlobals.unregisterReceivers(actionReceiver);
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityInstrumentation.onTrace("com.bytedance.read.pages.freeadvertising.FreeAdBooksActivity",
                "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
