/*
 * Drives a three-slot reader pager: slot 0 holds the previous page, slot 1 the shown page and slot
 * 2 the next page, each paired with the PageView2 at the same index. showPage fills the neighbor
 * slots synchronously from the loader and redraws, then reloads the center chapter on an IO thread
 * and applies the result on the main thread, pre-caching the neighbor chapters either in the
 * background or before the result is delivered. Turning a page rotates the view array and calls
 * showPage with the neighbor data, so the same three views are reused. Load failures become
 * ErrorInfo on the center page, and the first completed load also reports the time since
 * setEnterTime.
 */
package com.bytedance.read.reader.pager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.bytedance.article.common.monitor.exception.ExceptionReporter;
import com.bytedance.common.utility.NetworkUtils;
import com.bytedance.framwork.core.monitor.MonitorReporter;
import com.bytedance.read.R;
import com.bytedance.read.app.AppGlobals;
import com.bytedance.read.base.http.HttpResponse;
import com.bytedance.read.base.util.CollectionUtils;
import com.bytedance.read.base.util.Logger;
import com.bytedance.read.reader.BookEndPageLoader;
import com.bytedance.read.reader.CatalogManager;
import com.bytedance.read.reader.ChapterPageLoader;
import com.bytedance.read.reader.ReaderConfig;
import com.bytedance.read.reader.ad.front.InteractiveLine;
import com.bytedance.read.reader.model.ErrorInfo;
import com.bytedance.read.reader.model.InterceptPageData;
import com.bytedance.read.reader.model.Line;
import com.bytedance.read.reader.model.SinglePageData;
import com.bytedance.read.reader.widget.PageView2;
import com.bytedance.read.reader.widget.extra.ProgressGetter;
import com.bytedance.read.report.EventReporter;
import com.bytedance.read.report.PageRecorder;
import com.bytedance.read.report.PageRecorderHelper;
import com.bytedance.read.util.ErrorUtils;
import com.bytedance.read.util.RecycleUtils;

import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.disposables.Disposable;
import io.reactivex.Single;

import java.util.Collections;
import java.util.Locale;

import org.json.JSONObject;

public class ChapterPager extends BasePager {
    /**
     * Page data by slot: 0 previous, 1 current, 2 next; a null slot means no page there, which is
     * what hasPrevious and hasNext test.
     */
    private final SinglePageData[] pages = new SinglePageData[3];
    /**
     * Views by slot, kept parallel to pages; reorderPageViews permutes them on page turns.
     */
    private final PageView2[] pageViews;
    private final PageLoader loader;
    /**
     * Start time on the SystemClock.elapsedRealtime clock; a non-positive value means no
     * first-enter duration is pending.
     */
    private long enterTime = -1L;

    public ChapterPager(final Activity activity,
                        CatalogManager catalogManager) {
        super(activity);
        // The book-end loader wraps the chapter loader; pauseLoader and setLoaderBookId act only
        // when the loader has that type.
        loader = new BookEndPageLoader(catalogManager, activity,
                new ChapterPageLoader(catalogManager.getBookId(), activity));
        pageViews = createPageViews(activity, catalogManager);
    }

    public void setEnterTime(long enterTime) {
        this.enterTime = enterTime;
    }

    private PageView2[] createPageViews(Context context, final CatalogManager catalogManager) {
        ProgressGetter getter2 = new ProgressGetter() {
            @NonNull
            @Override
            public String getExtraData(@NonNull SinglePageData data) {
                // Each chapter covers an equal 1/chapterCount share of the book and the page fills
                // its share by (index + 1)/count. Example: 10 chapters, chapter index 2, page
                // index 4 of 5 gives start 0.2, share 0.1, page part 0.1, so the text is "30.00%".
                int chapterCount = catalogManager.getCount();
                // A zero page count or chapter count would divide by zero, so no text is shown.
                if (data.getCount() == 0 || chapterCount == 0) {
                    return "";
                }

                int currentCount = catalogManager.getChapterIndex(data.getChapterId());
                float chapterStart = currentCount * 1.0f / chapterCount;
                float chapterEnd = (currentCount + 1) * 1.0f / chapterCount;
                float chapterProgress = chapterEnd - chapterStart;
                float pageProgress = chapterProgress * (data.getIndex() + 1) / data.getCount();
                float bookProgress = chapterStart + pageProgress;

                // A negative chapter index or page part yields no text rather than a misleading
                // percentage.
                if (chapterStart < 0 || pageProgress < 0) {
                    return "";
                }

                return String.format(Locale.getDefault(), "%.2f%%",
                        bookProgress * 100);
            }
        };

        PageView2[] pageViews = new PageView2[3];
        // All three views share one progress getter and take the reader background color current
        // at creation.
        for (int i = 0; i < 3; i++) {
            PageView2 pageView = new PageView2(context);
            pageView.setExtraDataGetter(getter2);
            pageViews[i] = pageView;

            // 设置阅读器的背景色
            pageView.setBackgroundColor(ReaderConfig.getInstance().getBackgroundColor());
        }

        return pageViews;
    }

    /**
     * 展示传入的数据，将该内容放置在pager的正中间，即index==1的位置，并刷新上一页，下一页的内容。
     * <p>
     * 请注意，前后页的数据会异步的加载。
     *
     * @param data pager的中间那一页
     */
    public void showPage(SinglePageData data) {
        // Null is ignored, so the slots and views keep their previous content.
        if (data == null) {
            return;
        }

        // 1、提前显示previous和next
        pages[0] = loader.previousPage(data);
        pages[1] = data;
        pages[2] = loader.nextPage(data);
        // Views are redrawn before the async reload so neighbors show at once; the reload may
        // replace all three slots when it finishes.
        refreshAllPageViews();

        reloadCurrentChapter();
    }

    /**
     * 获取data的上一页。
     */
    public SinglePageData getPreviousPage(SinglePageData data) {
        return loader.previousPage(data);
    }

    /**
     * 重新加载当前章节的数据
     */
    private void reloadCurrentChapter() {
        // 1、取消之前的订阅的任务，并且重启一个新的任务
        final Disposable legacyTask = this.loader.getDisposable();
        // The in-flight load is kept on the loader; disposing it stops a stale response from
        // overwriting the slots after a newer page was shown.
        if (legacyTask != null && !legacyTask.isDisposed()) {
            Logger.debug("新的任务启动的时候，上一个加载任务还没结束，legacy task isDisposed = " + legacyTask.isDisposed());
            legacyTask.dispose();
        }

        // Captured once so the preload and the load both target the page shown when this call
        // started, even if slot 1 changes meanwhile.
        final SinglePageData data = pages[1];

        // 2、翻页类型不为4时，后台更新前后章节的缓存信息；为4时在加载当前章节的过程中同步等待
        if (ReaderConfig.getInstance().getPageTurnType() != 4) {
            // Fire-and-forget on an IO thread; preloadNeighbors turns errors into a value, so this
            // subscription needs no error handler.
            preloadNeighbors(data).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe();
        }

        // 3、启动正中间章节的展示
        this.loader.setDisposable(this.loadChapterObservable(data).map(new Function<HttpResponse<SinglePageData>, HttpResponse<SinglePageData>>() {
            @Override
            public HttpResponse<SinglePageData> apply(HttpResponse<SinglePageData> response) throws Exception {
                // Here the IO thread blocks until both neighbor loads end, so the center result is
                // delivered only after the neighbors are cached.
                if (ReaderConfig.getInstance().getPageTurnType() == 4) {
                    preloadNeighbors(data).blockingGet();
                }
                return response;
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<HttpResponse<SinglePageData>>() {
            @Override
            public void accept(HttpResponse<SinglePageData> response) {
                // Runs on the main thread because of observeOn: apply the result and recompute
                // neighbors, redraw, then report the shown chapter.
                applyLoadResult(response);
                refreshAllPageViews();
                reportChapterShown();
            }
        }));
    }

    /**
     * 预缓存入参所对应的前后章节，无论获取数据成功与否，返回都会是成功的，这个作用类似于try..catch..。
     */
    private Single<Object> preloadNeighbors(SinglePageData data) {
        SinglePageData next;
        SinglePageData previous;
        // Intercept pages carry explicit neighbors; other pages get theirs from the loader.
        if (data instanceof InterceptPageData) {
            InterceptPageData interceptPageData = (InterceptPageData) data;
            previous = interceptPageData.previous;
            next = interceptPageData.next;
        } else {
            // 普通页面的上、下页是基于自身算出来的。
            SinglePageData faked = new SinglePageData(data.getBookId(), data.getChapterId(), 0, data.getName(), Collections.<Line>emptyList());
            previous = loader.previousPage(faked);
            next = loader.nextPage(faked);
        }

        // 需求细节：无论前后页加载的结果是成功还是失败，我们都算加载完成了
        // ps，类似于try-catch，如果加载了直接忽略就可以了
        return Single.zip(
                loadChapterObservable(previous),
                loadChapterObservable(next),
                new BiFunction<HttpResponse<SinglePageData>, HttpResponse<SinglePageData>, Object>() {
                    @Override
                    public Object apply(HttpResponse<SinglePageData> resp1, HttpResponse<SinglePageData> resp2) throws Exception {
                        // Both results are discarded; the zip only waits for the two loads, and a
                        // null neighbor completes at once with EMPTY.
                        return Object.class;
                    }
                })
                .onErrorReturn(new Function<Throwable, Object>() {
                    @Override
                    public Object apply(Throwable e) throws Exception {
                        // An error from either load becomes a success value, so subscribers never
                        // see a failure.
                        Logger.error("预加载章节数据异常，error = %s", e);
                        return Object.class;
                    }
                });
    }

    private void reportChapterShown() {
        final SinglePageData data = pages[1];

        // A missing center page skips both the error event and the duration report.
        if (data != null) {
            ErrorInfo errorInfo = data.getErrorInfo();
            if (errorInfo != null) {
                int code = errorInfo.getCode();
                String type;
                // Maps the error code to the event's type string, with unlisted codes reported as
                // "other"; 100000001 is the code loadChapter and buildErrorInfo assign when the
                // network is unavailable.
                switch (code) {
                    case 101001:
                        type = "auditing";
                        break;
                    case 101109:
                        type = "offshelf";
                        break;
                    case 101004:
                        type = "deleted";
                        break;
                    case 100000001:
                        type = "nooffline";
                        break;
                    default:
                        type = "other";
                }

                // The show event is sent only for pages that carry ErrorInfo.
                EventReporter.reportPageEvent(
                        "show",
                        new PageRecorder("reader", "content",
                                "error", PageRecorderHelper.findRecorder(getContext()))
                                .addParam("type", type)
                                .addParam("parent_type", "novel")
                                .addParam("parent_id", data.getBookId())
                                .addParam("item_id", data.getChapterId()));
            }

            reportFirstEnterDuration(data.getBookId(), data.getChapterId());
        }
    }

    private void reportFirstEnterDuration(String bookId, String chapterId) {
        if (enterTime <= 0) {
            return;
        }

        long elapsedTime = SystemClock.elapsedRealtime() - enterTime;
        // Reset before reporting so later chapter loads do not report again until setEnterTime is
        // called.
        enterTime = -1;
        Logger.debug("首次进入阅读器耗时：elapsedTime = %s", elapsedTime);

        JSONObject category = new JSONObject();
        JSONObject extra = new JSONObject();

        try {
            // putOpt skips null values, so a missing id is left out rather than written as null.
            category.putOpt("reader_first_enter_time", elapsedTime);
            extra.putOpt("bookId", bookId);
            extra.putOpt("chapterId", chapterId);
        } catch (Exception e) {
            e.printStackTrace();
            ExceptionReporter.report(e);
        }

        // Sent even if a put failed, with whatever keys were set.
        MonitorReporter.report("reader_chapter_duration_v2", null, category, extra);
    }

    /**
     * 将章节加载的结果的应用在PagerView中
     */
    private void applyLoadResult(HttpResponse<SinglePageData> response) {
        // EMPTY is the placeholder loadChapterObservable returns for a null page; the center slot
        // is kept and only its neighbors are recomputed.
        if (response.data == SinglePageData.EMPTY) {
            // 仅仅刷新previous和next即可
            SinglePageData pivot = pages[1];
            pages[0] = loader.previousPage(pivot);
            pages[2] = loader.nextPage(pivot);
        } else {
            if (response.isSuccess()) {
                // On success the loaded page replaces the center object.
                pages[1] = response.data;
            } else {
                // On failure the existing center object is mutated to carry the error, so
                // refreshPageView draws the error state for it.
                pages[1].setErrorInfo(buildErrorInfo(response));
                Logger.error("章节加载有错：error = %s", response.getError());
            }
            SinglePageData currentPage = pages[1];
            // Neighbors are recomputed from the final center so they match the loaded page.
            pages[0] = loader.previousPage(currentPage);
            pages[2] = loader.nextPage(currentPage);
        }
    }

    private ErrorInfo buildErrorInfo(HttpResponse<SinglePageData> response) {
        final Context context = getContext();
        String message;
        int res1;
        int res2;

        int code = response.code;

        // The network check comes first and replaces the server code with 100000001, so an offline
        // failure always gets the offline message and report type.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            message = context.getString(R.string.network_unavailable);
            code = 100000001;
            res1 = R.drawable.network_unavailable_night;
            res2 = R.drawable.network_unavailable;
        } else if (response.code == 101001) {
            message = context.getString(R.string.chapter_under_review);
            res1 = R.drawable.chapter_under_review_night;
            res2 = R.drawable.chapter_under_review;
        } else if (response.code == 101004) {
            // This case shows the server's own message instead of a string resource.
            message = response.message;
            res1 = R.drawable.book_removed_night;
            res2 = R.drawable.book_removed;
        } else {
            message = context.getString(R.string.chapter_request_error_hint);
            res1 = R.drawable.empty_night;
            res2 = R.drawable.empty;
        }

        final int nightIcon = res1;
        final int dayIcon = res2;

        // Icon and text color are resolved on each call, not here, so a theme change is picked up
        // the next time the view is redrawn, as onResume does.
        return new ErrorInfo(code, message) {
            private boolean isNightTheme() {
                return ReaderConfig.getInstance().getTheme() == 5;
            }

            @Override
            public Drawable getIcon() {
                return ContextCompat.getDrawable(context,
                        isNightTheme() ? nightIcon : dayIcon);
            }

            @Override
            public int getTextColor() {
                return ContextCompat.getColor(context,
                        isNightTheme() ? R.color.color_303030 : R.color.color_CACACA);
            }
        };
    }

    private Single<HttpResponse<SinglePageData>> loadChapterObservable(final SinglePageData data) {
        // A null page becomes an immediate success wrapping EMPTY, so the zip and the center load
        // never get a null source.
        if (data == null) {
            // 这里避免了null的情况
            return Single.just(new HttpResponse<>(0, SinglePageData.EMPTY, ""));
        } else {
            return loadChapter(data.getChapterId(), data.getIndex());
        }
    }

    /**
     * 加载指定的章节。
     */
    public Single<HttpResponse<SinglePageData>> loadChapter(String chapterId, int chapterIndex) {
        // Successes are wrapped with code 0 and an empty message and errors become error
        // responses, so this Single does not fail.
        return loader.loadPage(chapterId, chapterIndex)
                .map(new Function<SinglePageData, HttpResponse<SinglePageData>>() {
                    @Override
                    public HttpResponse<SinglePageData> apply(SinglePageData singlePageData) throws Exception {
                        return new HttpResponse<>(0, singlePageData, "");
                    }
                }).onErrorReturn(new Function<Throwable, HttpResponse<SinglePageData>>() {
                    @Override
                    public HttpResponse<SinglePageData> apply(Throwable e) throws Exception {
                        // With no network the error's own code is replaced by 100000001 and no
                        // data.
                        if (NetworkUtils.isNetworkAvailable(getContext())) {
                            return HttpResponse.error(ErrorUtils.getErrorCode(e), e.getLocalizedMessage());
                        } else {
                            return new HttpResponse<>(100000001, null, "network is unavailable");
                        }
                    }
                });
    }

    /**
     * 刷新所有页面，和刷新页面可见性
     */
    private void refreshAllPageViews() {
        for (int i = 0; i < pages.length; i++) {
            refreshPageView(i);
        }
        // Visibility is set last so whichever view object now sits in slot 1 is marked current.
        refreshPageVisibility();
    }

    /**
     * 刷新指定位置的页面，0是左，1是中，2是右
     */
    private void refreshPageView(int index) {
        final SinglePageData data = pages[index];
        PageView2 pageView = pageViews[index];

        // Order matters: null is passed through to the view, error info wins over lines, and an
        // empty line list shows the empty state.
        if (data == null) {
            pageView.setPageData(data);
        } else if (data.getErrorInfo() != null) {
            pageView.showError(data.getErrorInfo().getIcon(),
                    data.getErrorInfo().getMessage(),
                    data.getErrorInfo().getTextColor());
        } else if (data.getLineList().isEmpty()) {
            pageView.showEmpty();
        } else {
            pageView.setPageData(data);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws all three views, re-resolving error icons and colors against the current theme.
        refreshAllPageViews();
    }

    @Override
    public View getCurrentView() {
        return pageViews[1];
    }

    @Override
    public View getNextView() {
        return pageViews[2];
    }

    @Override
    public boolean hasPrevious() {
        return pages[0] != null;
    }

    @Override
    public boolean hasNext() {
        return pages[2] != null;
    }

    @Override
    public int getStatus() {
        SinglePageData currentData = pages[1];
        // An intercept page supplies its own status, checked before null and empty.
        if (currentData instanceof InterceptPageData) {
            return ((InterceptPageData) currentData).currentPageStatus;
        }

        // A missing center gives 2 and a page without lines gives 3; only a page with lines defers
        // to the base status.
        if (currentData == null) {
            return 2;
        } else if (currentData.getLineList().isEmpty()) {
            return 3;
        } else {
            return super.getStatus();
        }
    }

    /**
     * 当前页是否只有一行，并且该行的样式为3
     */
    public boolean isSingleSpecialLine() {
        SinglePageData currentData = pages[1];
        return currentData != null
                && !CollectionUtils.isEmpty(currentData.getLineList())
                && currentData.getLineList().size() == 1
                && currentData.getLineList().get(0).getStyle() == 3;
    }

    /**
     * 首行是交互行时返回其是否可交互，其余情况返回true
     */
    public boolean isInteractiveFirstLine() {
        SinglePageData currentData = pages[1];
        if (currentData != null && !CollectionUtils.isEmpty(currentData.getLineList())) {
            Line first = currentData.getLineList().get(0);
            if (first instanceof InteractiveLine) {
                return ((InteractiveLine) first).isInteractive();
            } else {
                return true;
            }
        }

        return true;
    }

    public SinglePageData getCurrentPage() {
        return pages[1];
    }

    public int getChapterIndex(String chapterId) {
        return loader.getChapterIndex(chapterId);
    }

    @Override
    public View getPreviousView() {
        return pageViews[0];
    }

    @Override
    public BasePager moveToNext() {
        // Rotates views left: old center becomes previous, old next becomes center, and the old
        // previous view is reused as the new next; then the next page becomes the center and its
        // neighbors are refilled.
        reorderPageViews(1, 2, 0);
        showPage(pages[2]);
        return this;
    }

    @Override
    public BasePager moveToPrevious() {
        // Rotates views right: old previous becomes center, old center becomes next, and the old
        // next view is reused as the new previous.
        reorderPageViews(2, 0, 1);
        showPage(pages[0]);
        return this;
    }

    private synchronized void reorderPageViews(int index1, int index2, int index3) {
        PageView2 view1 = pageViews[index1];
        PageView2 view2 = pageViews[index2];
        PageView2 view3 = pageViews[index3];

        pageViews[0] = view1;
        pageViews[1] = view2;
        pageViews[2] = view3;
    }

    @Override
    public void notifyPageChanged() {
        final SinglePageData data = pages[1];

        if (data == null) {
            return;
        }

        // Visibility is refreshed even for intercept pages, which are then not broadcast.
        refreshPageVisibility();

        if (data instanceof InterceptPageData) {
            return;
        }

        // 发出一个页面改变的通知
        Intent intent = new Intent("frame_page_changed");
        // SinglePageData is Serializable, so the page itself travels as the "value" extra.
        intent.putExtra("value", data);
        AppGlobals.sendLocalBroadcast(intent);
    }

    /**
     * 只将中间的页面标记为当前页
     */
    private void refreshPageVisibility() {
        // Compared by identity because views move between slots.
        for (PageView2 p : pageViews) {
            if (p == pageViews[1]) {
                p.setCurrent(true);
            } else {
                p.setCurrent(false);
            }
        }
    }

    @Override
    public void onRecycle() {
        super.onRecycle();
        // The loader is handed to RecycleUtils after the base pager's own recycling.
        RecycleUtils.recycleObjects(loader);
    }

    public void pauseLoader() {
        if (loader instanceof BookEndPageLoader) {
            ((BookEndPageLoader) loader).onPause();
        }
    }

    public void setLoaderBookId(String bookId) {
        if (loader instanceof BookEndPageLoader) {
            ((BookEndPageLoader) loader).onChapterChanged(bookId);
        }
    }

}
