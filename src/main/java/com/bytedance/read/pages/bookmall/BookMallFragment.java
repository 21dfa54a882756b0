/*
 * Shows the book mall feed in a pull-to-refresh list with loading, error and scroll-shadow views.
 * Every load goes through loadData. It allows one BookMallRequester request at a time, observes it
 * on the main thread, sets divider flags on the returned cells and hands them to the adapter.
 * Loads are started by onResume with an empty adapter, by pull-to-refresh, by a tap on the error
 * view and by two broadcast actions. The adapter is set on the RecyclerView only once the first
 * request finishes. AppStartMonitor "bookmall" timings bracket view creation and each request.
 */
package com.bytedance.read.pages.bookmall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.apm.agent.instrumentation.ClickInstrumentation;
import com.bytedance.read.R;
import com.bytedance.read.app.AppGlobals;
import com.bytedance.read.base.AbsBroadcastReceiver;
import com.bytedance.read.base.AbsFragment;
import com.bytedance.read.base.utils.CollectionUtils;
import com.bytedance.read.base.utils.DimenUtils;
import com.bytedance.read.base.utils.Logger;
import com.bytedance.read.pages.bookmall.model.BookMallCellModel;
import com.bytedance.read.pages.main.MainNavigator;
import com.bytedance.read.report.AppStartMonitor;
import com.bytedance.read.report.EventReporter;
import com.bytedance.read.report.PageRecorder;
import com.bytedance.read.report.PageRecorderHelper;
import com.bytedance.read.user.AccountManager;
import com.bytedance.read.util.NavigationUtils;
import com.bytedance.read.util.ScreenUtils2;
import com.bytedance.read.util.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.List;

public class BookMallFragment extends AbsFragment {

    private RecyclerView recyclerView;
    private View loadingView;
    private BookMallAdapter adapter;
    private View shadowView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Disposable loadDisposable;
    private View errorLayout;
    /**
     * Handles two actions. A forced refresh scrolls to the top and shows the spinner first, while
     * a gender change reloads without either. Both force the request, and both are ignored until
     * the views from createView exist.
     */
    private final AbsBroadcastReceiver refreshReceiver = new AbsBroadcastReceiver(
        "action_refresh_force",
        "action_reading_user_gender_update") {
        @Override
        public void onActionReceived(@NonNull Context context, @NonNull Intent intent,
                                     @NonNull String action) {

            if ("action_refresh_force".equals(action)) {
                if (recyclerView == null || swipeRefreshLayout == null) {
                    return;
                }
                recyclerView.scrollToPosition(0);
                swipeRefreshLayout.setRefreshing(true);
                loadData(true);
            } else if ("action_reading_user_gender_update".equals(action)) {
                Logger.info("性别发生改变，重新触发书城请求, interest = %s", AccountManager.getInstance().getGender());
                if (recyclerView != null) loadData(true);
            }
        }
    };

    /**
     * Set in onAttach only when the host activity implements MainNavigator. It is told after each
     * successful load.
     */
    private MainNavigator mainListener = null;

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
        View rootView = inflater
            .inflate(R.layout.fragment_book_mall, container, false);
        // Top padding equal to the status bar height keeps the content below the status bar.
        rootView.setPadding(0, ScreenUtils2.getStatusBarHeight(container.getContext()), 0, 0);
        initViews(rootView);
        return rootView;
    }


    private void initViews(View rootView) {
        shadowView = rootView.findViewById(R.id.shadow);
        loadingView = rootView.findViewById(R.id.loading);
        swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        recyclerView = rootView
            .findViewById(R.id.recycler_view);
        errorLayout = rootView.findViewById(R.id.book_mall_error_layout);
        // A new adapter is built with each view, but it is attached to the list only after the
        // first load finishes.
        adapter = new BookMallAdapter();

        TextView searchView = rootView.findViewById(R.id.search_hint);

        // The search box background is a rounded rectangle drawn in code, with a color_F5F5F5 fill
        // and an 18dp corner radius.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(getResources().getColor(R.color.color_F5F5F5));

        gradientDrawable.setCornerRadius(DimenUtils.dpToPx(AppGlobals.getApplication(), 18.0F));
        searchView.setBackground(gradientDrawable);

        searchView.setText(R.string.search_hint);
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickInstrumentation.onClick(v);
                // Reports the click with a store/search/main recorder built from the one found for
                // the view, then opens search with the activity's recorder.
                EventReporter.reportPageEvent("click",
                    new PageRecorder("store", "search",
                        "main",
                        PageRecorderHelper.findRecorderForTarget(v, "store"))
                );
                NavigationUtils.openSearch(getActivity(), PageRecorderHelper.findRecorder(getActivity()));
            }
        });
        swipeRefreshLayout.setColorSchemeColors(
            ContextCompat.getColor(rootView.getContext(), R.color.color_303030));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(true);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // canScrollVertically(-1) is true when the list is not at its top, so the shadow
                // shows only after scrolling down.
                if (recyclerView.canScrollVertically(-1)) {
                    shadowView.setVisibility(View.VISIBLE);
                } else {
                    shadowView.setVisibility(View.GONE);

                }
            }
        });
        TextView tvError = errorLayout.findViewById(R.id.tv_network_error_text);
        tvError.setText(getResources().getString(R.string.error_hint1));
        errorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickInstrumentation.onClick(v);
                // Hides the error view and retries as a normal, non-forced request.
                errorLayout.setVisibility(View.GONE);
                loadData(false);
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Loads on first display, and again on later resumes while no cells have arrived, for
        // example after a failed request.
        if (adapter.getItemCount() == 0) {
            loadData(false);
        }
    }

    /**
     * isForceRequest is passed to BookMallRequester. It also decides whether the list jumps back
     * to the top after new data arrives.
     */
    private void loadData(boolean isForceRequest) {
        // The loading view replaces the list only when there is nothing to show yet. Refreshes
        // over existing content keep the list visible.
        if (recyclerView.getAdapter() == null || recyclerView.getAdapter().getItemCount() == 0) {
            showLoading();
        }
        // Only one request runs at a time. A second call while one is pending returns here, after
        // any loading view has already been shown.
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            Logger.info("书城请求进行中，忽略本次请求　");
            return;
        }

        AppStartMonitor.getInstance().startRefreshing("bookmall");
        loadDisposable = BookMallRequester.request(isForceRequest)
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally(new Action() {
                @Override
                public void run() throws Exception {
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    if (recyclerView.getAdapter() == null) {
                        recyclerView.setAdapter(adapter);
                    }
                    showContent();
                    AppStartMonitor.getInstance().finishRefreshing("bookmall");
                    AppStartMonitor.getInstance().finishLoading("bookmall");
                }
            }).subscribe(new Consumer<List<BookMallCellModel>>() {
                @Override
                public void accept(List<BookMallCellModel> cellModels) throws Exception {
                    // Divider rule: types 100, 500 and -100, the last cell, and any cell followed
                    // by type 800 hide the line, and all others show it. Example: types [100, 200,
                    // 800, 300] give false, false, true, false.
                    if (!CollectionUtils.isEmpty(cellModels)) {
                        for (int i = 0; i < cellModels.size(); i++) {
                            int type = cellModels.get(i).getType();
                            if (type == 100
                                || type == 500
                                || type == -100) {
                                cellModels.get(i).setDividerLineShow(false);
                            } else if (i == cellModels.size() - 1) {
                                // 最后一个不显示分割线
                                cellModels.get(i).setDividerLineShow(false);

                            } else {
                                if (cellModels.get(i + 1).getType() == 800) {
                                    cellModels.get(i).setDividerLineShow(false);
                                } else {
                                    cellModels.get(i).setDividerLineShow(true);
                                }
                            }

                        }

                        adapter.setData(cellModels);
                        Logger.debug("书城的size = %s，isForceRequest = %s, scrollY = %s", cellModels.size(),
                                isForceRequest, recyclerView.getScrollY());
                        // Posting the scroll lets it run after the new data is laid out. Forced
                        // loads keep the position, and the forced-refresh broadcast scrolls up
                        // before loading.
                        if (!isForceRequest) { // 非强制请求时滚动到顶部
                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    recyclerView.scrollToPosition(0);
                                }
                            });
                        }
                        if(mainListener != null){
                            mainListener.onBookMallLoaded();
                        }
                    } else {
                        // An empty or null result shows a toast. The error view appears only when
                        // no earlier cells are displayed, so old content stays after a failed
                        // refresh.
                        ToastUtils.showToast("书城请求异常");
                        if (adapter.getItemCount() == 0) {
                            errorLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        refreshReceiver.unregister();
        // Disposing the pending request keeps it from delivering cells after destruction.
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
    }

    private void showContent() {
        recyclerView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    private void showLoading() {
        recyclerView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts the bookmall loading timer, which doFinally closes when a request ends.
        AppStartMonitor.getInstance().startLoading("bookmall");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if(activity instanceof  MainNavigator){
            mainListener = (MainNavigator)activity;
        }
    }
}
