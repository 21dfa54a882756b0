/*
 * Shows the books of the category passed in the "category" extra, fetched a page at a time from
 * CategoryRepository by loadBooks and applied on the main thread. When hasFilter is set (default
 * true), the first successful response's rule builds a filter panel once and seeds filterParams;
 * later tag clicks change filterParams and reload from the first page. The panel sits in
 * filterContainer, a header of headerAdapter. It moves into the fixed filterWrapper when the
 * summary bar is tapped and moves back on the next scroll. The loading flag lets only one request
 * run at a time.
 */
package com.bytedance.read.pages.category;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.common.utility.DensityUtils;
import com.bytedance.read.R;
import com.bytedance.read.base.AbsActivity;
import com.bytedance.read.base.recycler.LoadingAdapter;
import com.bytedance.read.base.utils.CollectionUtils;
import com.bytedance.read.base.utils.DimenUtils;
import com.bytedance.read.base.utils.Logger;
import com.bytedance.read.pages.category.adapter.BookListAdapter;
import com.bytedance.read.pages.category.api.model.BooksInfoModel;
import com.bytedance.read.pages.category.model.CategoriesModel;
import com.bytedance.read.pages.category.repository.CategoryRepository;
import com.bytedance.read.widget.ShimmerLoadingFrameLayout;
import com.bytedance.read.widget.decoration.DividerDecoration;
import com.bytedance.read.widget.EmptyView;
import com.bytedance.read.widget.titlebar.TitleBar;
import com.bytedance.router.annotation.RouteUri;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分类页
 */
@RouteUri("//categoryDetail")
public class CategoryDetailActivity extends AbsActivity {

    private TitleBar titleBar;
    private RecyclerView booksRecycler;
    private LinearLayout filterPanel;
    private LinearLayout filterContainer;
    private LinearLayout filterWrapper;
    private EmptyView emptyView;
    private ShimmerLoadingFrameLayout loadingLayout;
    private View errorView;
    private View filterSummaryWrapper;

    /**
     * Required; when the extra is missing, onCreate exits before any view is looked up.
     */
    private CategoriesModel category;

    private CategoryRepository booksRepository;

    /**
     * Wraps booksAdapter to add the filter header and the empty footer; it is the recycler's
     * adapter only when hasFilter is true.
     */
    private LoadingAdapter headerAdapter;

    /**
     * Selected option per filter key (book_status, third_category, tag, sort_by). It stays empty
     * until buildFilterViews runs, so the first fetch sends null for every filter.
     */
    private Map<String, BooksInfoModel.FilterRule.FilterOption> filterParams = new HashMap<>();

    private boolean hasFilter;

    /**
     * Set when a request starts and cleared in both result callbacks. While it is set, loadBooks
     * returns without fetching, which absorbs repeated bottom-of-list triggers.
     */
    private boolean loading = false;

    /**
     * Laid-out height of filterContainer in pixels, 0 until its first layout; the scroll listener
     * skips summary toggling while it is 0.
     */
    private int filterHeight = 0;
    /**
     * True while filterPanel is parented by filterWrapper rather than filterContainer. It is
     * checked before each move, so addView never receives a view that still has a parent.
     */
    private boolean filterCollapsed = false;

    private BookListAdapter booksAdapter;

    /**
     * Holds only the latest request. Since loading allows one at a time, this is the only request
     * that can still be pending when onDestroy disposes it.
     */
    private Disposable booksDisposable;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_detail);

        category = (CategoriesModel) getIntent().getSerializableExtra("category");
        hasFilter = getIntent().getBooleanExtra("hasFilter", true);
        if (category == null) {
            Logger.d("进入分类详情页竟然为空！");
            exitWithAnimation();
            return;
        }

        titleBar = findViewById(R.id.category_detail_titlebar);
        titleBar.getTitleView().setText(category.name);
        titleBar.getLeftView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitWithAnimation();
            }
        });

        loadingLayout = findViewById(R.id.category_detail_loading);
        errorView = findViewById(R.id.category_detail_error);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBooks(false, true);
                errorView.setVisibility(View.GONE);
            }
        });

        emptyView = new EmptyView(this);
        // 42dp in pixels; the empty view gets half of it above and all of it below. At density 2
        // that is 84px, so 42px on top and 84px at the bottom.
        int paddingTopHalf = (int) DensityUtils.dpToPx(this, 42);
        emptyView.setPadding(0, paddingTopHalf / 2, 0, paddingTopHalf);
        emptyView.setEmptyText("暂无分类，试试别的组合吧");

        filterWrapper = findViewById(R.id.category_detail_filter_wrapper);
        filterWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //拦截避免点击穿透
            }
        });

        filterSummaryWrapper = findViewById(R.id.category_detail_filter_summary_wrapper);
        filterSummaryWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setVisibility(View.GONE);

                if (!filterCollapsed) {
                    filterCollapsed = true;
                    filterContainer.removeView(filterPanel);
                    filterWrapper.addView(filterPanel);
                }
            }
        });
        booksRecycler = findViewById(R.id.category_detail_books);
        booksRecycler.setLayoutManager(new LinearLayoutManager(this));
        booksRecycler.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // Running scroll distance since the last zero-dy callback, compared with the header
            // height to decide when the filter has scrolled out of view.
            private int totalDy = 0;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalDy += dy;
                // A callback with no vertical movement, such as RecyclerView sends after a layout
                // pass, resets the total.
                if (dy == 0) {
                    totalDy = 0;
                }

                // Each scroll that ends at the bottom asks for the next page; calls made while a
                // request is running are dropped by loading.
                if (isAtBottom(recyclerView)) {
                    loadBooks(true, false);
                }
                if (hasFilter) {
                    // Any scroll returns a pinned panel to index 0 of filterContainer, which keeps
                    // it above the divider.
                    if (filterCollapsed) {
                        filterCollapsed = false;
                        filterWrapper.removeView(filterPanel);
                        filterContainer.addView(filterPanel, 0);
                    }

                    if (filterHeight != 0) {
                        // Shows the summary once the scrolled distance passes the header height
                        // minus its bottom padding. For example, height 300px and padding 16px
                        // show it from a totalDy of 285.
                        if (totalDy > filterHeight - filterContainer.getPaddingBottom()) {
                            filterSummaryWrapper.setVisibility(View.VISIBLE);
                        } else {
                            filterSummaryWrapper.setVisibility(View.GONE);
                        }
                    }
                }

                // The outline shadow under the title bar appears only while the list is scrolled
                // away from its top.
                if (recyclerView.computeVerticalScrollOffset() > 0) {
                    findViewById(R.id.shadow).setBackgroundResource(R.drawable.outline);
                } else {
                    findViewById(R.id.shadow).setBackgroundResource(0);
                }
            }

            private boolean isAtBottom(RecyclerView recyclerView) {
                // True when the visible extent reaches the end of the content, for example extent
                // 1000 plus offset 2000 against range 3000; a null view counts as not at the
                // bottom.
                return recyclerView != null && (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()) >= recyclerView.computeVerticalScrollRange();
            }});
        booksAdapter = new BookListAdapter();
        booksAdapter.setCategory(category);
        headerAdapter = new LoadingAdapter(booksAdapter);

        DividerDecoration itemDecoration = new DividerDecoration(this, 1);
        itemDecoration.setDividerDrawable(ContextCompat.getDrawable(this, R.drawable.vertical_divider_transparent_12));

        // With filters, the list is headed by the filter header with no divider above it; without
        // them, the plain adapter gets a 20dp header divider instead.
        if (hasFilter) {
            itemDecoration.setShowHeaderDivider(false);
            booksRecycler.addItemDecoration(itemDecoration);
            booksRecycler.setAdapter(headerAdapter);
        } else {
            itemDecoration.setHeaderDividerDrawable(ContextCompat.getDrawable(this, R.drawable.vertical_divider_transparent_20));
            booksRecycler.addItemDecoration(itemDecoration);
            booksRecycler.setAdapter(booksAdapter);
        }

        booksRepository = new CategoryRepository();
        // Loads the first page with errors shown, so a failed initial load leaves the retry view
        // visible.
        loadBooks(false, true);
    }

    /**
     * Builds the panel only on the first successful response; later responses stop at the guard,
     * so the filter options never change after that. Each non-empty group becomes a
     * FilterTagLayout with its first option active and recorded in filterParams. A tag click
     * records the new option, refreshes the summary and reloads from the first page without
     * showing the error view. Groups stack as status, third category, tag, sort.
     */
    private void buildFilterViews(BooksInfoModel.FilterRule filterRule) {
        if (filterPanel != null) { //already inited
            return;
        }

        filterPanel = new LinearLayout(this);
        filterPanel.setOrientation(LinearLayout.VERTICAL);

        int paddingTop = (int) DensityUtils.dpToPx(this, 7);
        int paddingBottom = (int) DensityUtils.dpToPx(this, 10);
        filterPanel.setPadding(0, paddingTop, 0, paddingBottom);

        if (!CollectionUtils.isEmpty(filterRule.bookStatus)) {
            FilterTagLayout bookStatusLayout = new FilterTagLayout(this);
            bookStatusLayout.setTags(filterRule.bookStatus, true);
            bookStatusLayout.setActiveItem(filterRule.bookStatus.get(0));
            filterParams.put("book_status", filterRule.bookStatus.get(0));
            bookStatusLayout.setOnTagClickListener(new FilterTagLayout.OnTagClickListener() {
                @Override
                public void onTagClick(BooksInfoModel.FilterRule.FilterOption option) {
                    filterParams.put("book_status", option);
                    updateFilterSummary();
                    loadBooks(false, false);
                }
            });
            filterPanel.addView(bookStatusLayout);
        }

        if (!CollectionUtils.isEmpty(filterRule.thirdCategory)) {
            FilterTagLayout thirdCategoryLayout = new FilterTagLayout(this);
            thirdCategoryLayout.setTags(filterRule.thirdCategory, true);
            thirdCategoryLayout.setActiveItem(filterRule.thirdCategory.get(0));
            filterParams.put("third_category", filterRule.thirdCategory.get(0));
            thirdCategoryLayout.setOnTagClickListener(new FilterTagLayout.OnTagClickListener() {
                @Override
                public void onTagClick(BooksInfoModel.FilterRule.FilterOption option) {
                    filterParams.put("third_category", option);
                    updateFilterSummary();
                    loadBooks(false, false);
                }
            });
            filterPanel.addView(thirdCategoryLayout);
        }

        if (!CollectionUtils.isEmpty(filterRule.tag)) {
            FilterTagLayout tagLayout = new FilterTagLayout(this);
            tagLayout.setTags(filterRule.tag, true);
            tagLayout.setActiveItem(filterRule.tag.get(0));
            filterParams.put("tag", filterRule.tag.get(0));
            tagLayout.setOnTagClickListener(new FilterTagLayout.OnTagClickListener() {
                @Override
                public void onTagClick(BooksInfoModel.FilterRule.FilterOption option) {
                    filterParams.put("tag", option);
                    updateFilterSummary();
                    loadBooks(false, false);
                }
            });
            filterPanel.addView(tagLayout);
        }

        if (!CollectionUtils.isEmpty(filterRule.sortBy)) {
            FilterTagLayout sortByLayout = new FilterTagLayout(this);
            sortByLayout.setTags(filterRule.sortBy, true);
            sortByLayout.setActiveItem(filterRule.sortBy.get(0));
            filterParams.put("sort_by", filterRule.sortBy.get(0));
            sortByLayout.setOnTagClickListener(new FilterTagLayout.OnTagClickListener() {
                @Override
                public void onTagClick(BooksInfoModel.FilterRule.FilterOption option) {
                    filterParams.put("sort_by", option);
                    updateFilterSummary();
                    loadBooks(false, false);
                }
            });
            filterPanel.addView(sortByLayout);
        }

        updateFilterSummary();

        buildFilterContainer();
        filterContainer.addView(filterPanel, 0);
    }

    /**
     * Creates the header holding filterPanel and a 1px divider and registers it with
     * headerAdapter, so headerAdapter must already exist. The layout listener records the laid-out
     * height and fixes the layout height to it. Moving filterPanel out to filterWrapper then
     * leaves the header's space unchanged, and the list below does not shift.
     */
    private void buildFilterContainer() {
        filterContainer = new LinearLayout(this);
        filterContainer.setOrientation(LinearLayout.VERTICAL);
        filterContainer.setPadding(0, 0, 0, DimenUtils.dpToPx(this, 8f));

        filterContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (filterHeight != (bottom - top)) {
                    filterHeight = bottom - top;
                    ViewGroup.LayoutParams params = v.getLayoutParams();

                    if (params == null) {
                        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, filterHeight));
                    } else {
                        params.height = filterHeight;
                    }
                }

            }
        });

        View divider = new View(this);
        divider.setBackgroundResource(R.color.color_E8E8E8);
        ViewGroup.LayoutParams dividerParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        filterContainer.addView(divider, dividerParams);

        headerAdapter.addHeaderView(filterContainer);
    }

    /**
     * Joins the chosen option names in the order status, sort, tag, third category with " · ",
     * skipping unset keys and options named 全部. For example, picks A and B show "A · B", and no
     * picks leave the text empty.
     */
    private void updateFilterSummary() {
        List<String> summaryItems = new ArrayList<>();
        String[] keys = new String[]{"book_status", "sort_by", "tag", "third_category"};
        for (String key : keys) {
            String name;
            BooksInfoModel.FilterRule.FilterOption option = filterParams.get(key);
            if (option != null && !"全部".equals(name = option.name)) {
                summaryItems.add(name);
            }
        }
        TextView summaryView = findViewById(R.id.category_detail_filter_summary);
        summaryView.setText(TextUtils.join(" · ", summaryItems));
    }

    /**
     * loadMore appends the next page instead of replacing the list; showError decides whether a
     * failure shows the retry view. A visible error view is hidden first, even when the call then
     * returns because a request is already running.
     */
    private void loadBooks(final boolean loadMore, final boolean showError) {
        if (errorView.getVisibility() != View.GONE) {
            errorView.setVisibility(View.GONE);
        }

        if (loading) {
            return;
        }

        loading = true;
        // Filter groups that are absent from the rule or not yet built are passed as null.
        booksDisposable = booksRepository.fetchBooksByCategory(category.id, filterParams.get("book_status"), filterParams.get("sort_by"),
                filterParams.get("tag"), filterParams.get("third_category"), loadMore, showError, category.genreType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BooksInfoModel>() {
                    @Override
                    public void accept(BooksInfoModel booksInfoModel) throws Exception {
                        loading = false;
                        loadingLayout.setVisibility(View.GONE);
                        if (booksRecycler.getVisibility() != View.VISIBLE) {
                            booksRecycler.setVisibility(View.VISIBLE);
                        }

                        if (hasFilter) {
                            // Only the first successful response builds the filters;
                            // buildFilterViews ignores later rules.
                            buildFilterViews(booksInfoModel.rule);
                        }
                        booksAdapter.setFilterRules(filterParams);
                        if (loadMore) {
                            booksAdapter.addBooks(booksInfoModel.books);
                        } else {
                            booksAdapter.setBooks(booksInfoModel.books);
                            // A fresh result replaces the list and scrolls back to position 0.
                            booksRecycler.scrollToPosition(0);
                        }
                        // The footer shows the empty-view message when the adapter has no items
                        // and is removed again once books arrive.
                        if (booksAdapter.getItemCount() == 0) {
                            headerAdapter.addFooterView(emptyView);
                        } else {
                            headerAdapter.removeFooterView(emptyView);
                        }
                        headerAdapter.notifyDataSetChanged();

                        findViewById(R.id.shadow).setVisibility(View.VISIBLE);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        loading = false;
                        loadingLayout.setVisibility(View.GONE);

                        // Only the initial load and the retry tap pass true; load-more and filter
                        // reloads fail silently.
                        if (showError) {
                            errorView.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        exitWithAnimation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the pending request so its callbacks do not touch views after destroy;
        // booksDisposable is null when onCreate exited early for a missing category.
        if (booksDisposable != null) {
            booksDisposable.dispose();
        }
    }

}
