/*
 * Supplies reader pages across chapter boundaries. It inserts a front ad page between chapters
 * when FrontAdManager returns an ad line, and it produces an end page after the last chapter. Page
 * turns go through nextPage and previousPage, which find neighbours from CatalogManager's chapter
 * order and the ChapterPageLoader cache. Pages not yet cached come back as placeholders with empty
 * line lists, and a later turn off an intercept page looks them up again. loadPage hands off to
 * the cache and, when the loaded chapter is the last one, fetches recommendations into endLines,
 * which createEndPage then reuses.
 */
package com.bytedance.read.reader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.read.base.http.HttpResponse;
import com.bytedance.read.base.http.exception.ErrorCodeException;
import com.bytedance.read.base.log.LogWrapper;
import com.bytedance.read.http.ReaderCommonApiHolder;
import com.bytedance.read.http.model.BookInfoResp;
import com.bytedance.read.local.db.DBManager;
import com.bytedance.read.local.db.entity.BookEntity;
import com.bytedance.read.reader.ad.front.FrontAdInterceptPageData;
import com.bytedance.read.reader.ad.front.FrontAdManager;
import com.bytedance.read.reader.model.BookEndLine;
import com.bytedance.read.reader.model.InterceptPageData;
import com.bytedance.read.reader.model.Line;
import com.bytedance.read.reader.model.SinglePageData;
import com.bytedance.read.reader.pager.PageLoader;
import com.bytedance.read.user.AccountManager;
import com.bytedance.read.util.RecycleUtils;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressLint("CheckResult")
// 最后一章结束页
public class BookEndPageLoader extends PageLoader {
    /**
     * Set to null in onRecycle; from then on createEndLines returns an empty list.
     */
    private Activity activity;

    /**
     * Filled only by loadLastChapterRecommend, which adds to it only while it is still empty and
     * only after a successful non-empty response. Empty means recommendations have not arrived or
     * failed.
     */
    private final List<Line> endLines = new ArrayList<>();
    private final String bookId;
    private CatalogManager catalogManager;
    private final ChapterPageLoader chapterCache;
    /**
     * Stays false until loadLastChapterRecommend finds a stored BookEntity, so an end page built
     * before that uses false.
     */
    private boolean isFreeBook = false;


    /**
     * Ads are preloaded here from whatever catalog the manager holds at construction time.
     */
    public BookEndPageLoader(@NonNull CatalogManager catalogManager, Activity activity, ChapterPageLoader chapterCache) {
        this.bookId = catalogManager.getBookId();
        this.catalogManager = catalogManager;
        this.chapterCache = chapterCache;
        this.activity = activity;
        preloadAds();
    }


    private void preloadAds() {
        FrontAdManager.getInstance().preload(bookId, catalogManager.getCatalogs());
    }

    @Override
    public SinglePageData previousPage(SinglePageData currentData) {
        // Intercept pages (ad or end) remember their neighbours. If the remembered previous page
        // is a placeholder with no lines, it is looked up again by chapter and index, so the turn
        // lands on real content once the chapter has loaded.
        if (currentData instanceof InterceptPageData) {
            InterceptPageData interceptPageData = (InterceptPageData) currentData;
            SinglePageData previousPageData = interceptPageData.previous;
            if (previousPageData != null && previousPageData.getLineList().isEmpty()) {
                SinglePageData pageData = chapterCache.getPage(previousPageData.getChapterId(), previousPageData.getIndex());
                if (pageData != null) {
                    interceptPageData.previous = pageData;
                }
            }
            return interceptPageData.previous;
        } else {
            // When the turn crosses into another chapter, an ad page may be placed between the two
            // pages: previous is the earlier page and next is the current one, so turning either
            // way from the ad resumes normal paging.
            SinglePageData previousPage = findPrevChapterPage(currentData);
            if (previousPage != null) {
                Line adLine = getAdLine(previousPage.getChapterId(), currentData.getChapterId());
                if (adLine == null) {
                    return previousPage;
                } else {
                    FrontAdInterceptPageData pageData = new FrontAdInterceptPageData(adLine);
                    pageData.currentPageStatus = 5;
                    pageData.previous = previousPage;
                    pageData.next = currentData;
                    pageData.updateLineInfo();
                    return pageData;
                }
            }
        }
        // Reached only when findPrevChapterPage gives null, which happens when there is no
        // previous chapter id and nothing is cached for it.
        return null;
    }

    @Nullable
    private Line getAdLine(String previousChapterId, String currentChapterId) {
        // An ad is looked up only when the current chapter id is non-empty and differs from the
        // other page's chapter, so turns within one chapter never get one. The ad is keyed by the
        // first argument: the earlier chapter in previousPage and the upcoming chapter in
        // nextPage.
        if (!TextUtils.isEmpty(currentChapterId) && !currentChapterId.equals(previousChapterId)) {
            return FrontAdManager.getInstance().getAdLine(this.bookId, previousChapterId);
        }
        return null;
    }

    @Override
    public SinglePageData nextPage(SinglePageData currentData) {
        if (currentData instanceof InterceptPageData) {
            InterceptPageData interceptPageData = (InterceptPageData) currentData;
            SinglePageData nextPageData = interceptPageData.next;
            if (nextPageData != null && nextPageData.getLineList().isEmpty()) {
                SinglePageData pageData = chapterCache.getPage(nextPageData.getChapterId(), nextPageData.getIndex());
                if (pageData != null) {
                    interceptPageData.next = pageData;
                }
            }
            // The end page never has next set, so turning forward from it returns null.
            return interceptPageData.next;
        } else {
            // Unlike previousPage, a missing neighbour here does not give null: the end page is
            // returned instead.
            SinglePageData nextPage = findNextChapterPage(currentData);
            if (nextPage != null) {
                Line adLine = getAdLine(nextPage.getChapterId(), currentData.getChapterId());

                if (adLine == null) {
                    return nextPage;
                } else {
                    FrontAdInterceptPageData pageData = new FrontAdInterceptPageData(adLine);
                    pageData.currentPageStatus = 5;
                    pageData.previous = currentData;
                    pageData.next = nextPage;
                    pageData.updateLineInfo();
                    return pageData;
                }
            }
            return createEndPage(currentData);
        }
    }

    private InterceptPageData createEndPage(SinglePageData currentData) {
        InterceptPageData newPageData;
        // Until recommendations arrive, each call builds a fresh end line with an empty book list;
        // once endLines is filled, that same list is shared by every end page.
        if (endLines.isEmpty()) {
            newPageData = new InterceptPageData(createEndLines(this.isFreeBook, Collections.emptyList()));
        } else {
            newPageData = new InterceptPageData(endLines);
        }
        // Status 4 here versus 5 on ad pages; previous lets previousPage return to the last
        // content page.
        newPageData.currentPageStatus = 4;
        newPageData.previous = currentData;
        return newPageData;
    }

    private SinglePageData findNextChapterPage(SinglePageData page) {
        String nextChapterId = this.catalogManager.getNextChapterId(page.getChapterId());
        // A placeholder current page has no known page count to step through, so this jumps
        // straight to a placeholder for page 0 of the next chapter, or null when there is no next
        // chapter.
        if (page.getLineList().isEmpty()) {
            return TextUtils.isEmpty(nextChapterId) ? null : new SinglePageData(this.bookId, nextChapterId, 0, "", Collections.emptyList());
        }
        int pageCount = chapterCache.getPageCount(page.getChapterId());
        int index = page.getIndex() + 1;
        // 最后一页
        if (index >= pageCount) {
            SinglePageData pageData = chapterCache.getPage(nextChapterId, 0);
            if (pageData == null) {
                return TextUtils.isEmpty(nextChapterId) ? null : new SinglePageData(this.bookId, nextChapterId, 0, "", Collections.emptyList());
            } else {
                // The copy takes the cached page's index, name and lines but not its count.
                return new SinglePageData(this.bookId, nextChapterId, pageData.getIndex(), pageData.getName(), pageData.getLineList());
            }
        } else {
            // On a cache miss the page still gets the computed index, with an empty name and no
            // lines, so a later lookup can fill it. The chapter's count carries over either way.
            SinglePageData data = chapterCache.getPage(page.getChapterId(), index);
            String name = "";
            List<Line> lineArr = Collections.emptyList();
            if (data != null) {
                index = data.getIndex();
                name = data.getName();
                lineArr = data.getLineList();
            }
            SinglePageData newPage = new SinglePageData(bookId, page.getChapterId(), index, name, lineArr);
            newPage.setCount(page.getCount());
            return newPage;
        }
    }

    private SinglePageData findPrevChapterPage(SinglePageData page) {
        String prevChapterId = this.catalogManager.getPrevChapterId(page.getChapterId());
        if (page.getLineList().isEmpty()) {
            return TextUtils.isEmpty(prevChapterId) ? null : new SinglePageData(this.bookId, prevChapterId, 0, "", Collections.emptyList());
        }
        // Example: stepping back from index 0 gives -1, which moves to the previous chapter.
        int index = page.getIndex() - 1;
        // 第一页
        if (index < 0) {
            // Index -1 is passed to the cache for the previous chapter and is kept as the
            // placeholder's index when nothing is cached.
            SinglePageData pageData = chapterCache.getPage(prevChapterId, index);
            if (pageData == null) {
                return TextUtils.isEmpty(prevChapterId) ? null : new SinglePageData(this.bookId, prevChapterId, -1, "", Collections.emptyList());
            } else {
                return new SinglePageData(this.bookId, prevChapterId, pageData.getIndex(), pageData.getName(), pageData.getLineList());
            }
        } else {
            SinglePageData data = chapterCache.getPage(page.getChapterId(), index);
            String name = "";
            List<Line> lineArr = Collections.emptyList();
            if (data != null) {
                index = data.getIndex();
                name = data.getName();
                lineArr = data.getLineList();
            }
            SinglePageData newPage = new SinglePageData(bookId, page.getChapterId(), index, name, lineArr);
            newPage.setCount(page.getCount());
            return newPage;
        }
    }


    @Override
    public Single<SinglePageData> loadPage(String chapterId, int position) {
        // The recommendation check runs inside map, so it runs on the thread that emits the page
        // and blocks there until its network call finishes. An error from the cache load skips it.
        return chapterCache
                .loadPage(chapterId, catalogManager.getChapterIndex(chapterId), position)
                .map(new Function<SinglePageData, SinglePageData>() {
                    @Override
                    public SinglePageData apply(SinglePageData pageData) {
                        loadLastChapterRecommend(chapterId);
                        return pageData;
                    }
                });
    }

    @Override
    public int getChapterIndex(String chapterId) {
        return catalogManager.getChapterIndex(chapterId);
    }

    /**
     * synchronized together with the empty check means a successful fetch happens once. A failed
     * or empty response leaves endLines empty, so a later load of the last chapter tries again.
     * Any non-last chapter returns early.
     */
    private synchronized void loadLastChapterRecommend(String chapterId) {
        if (!endLines.isEmpty()) {
            return;
        }
        if (catalogManager.getChapterIndex(chapterId) != catalogManager.getCount() - 1) {
            return;
        }
        List<BookInfoResp> books = ReaderCommonApiHolder.getReaderCommonApi()
                .getRecommendPage(bookId, "lastpage")
                .map(new Function<HttpResponse<List<BookInfoResp>>, List<BookInfoResp>>() {
                    @Override
                    public List<BookInfoResp> apply(HttpResponse<List<BookInfoResp>> response) throws Exception {
                        // A missing or empty list is turned into an error, so it and network
                        // failures both reach onErrorReturn. That handler logs and yields an empty
                        // list, so failures arrive as an empty result rather than an exception.
                        if (response.data == null || response.data.isEmpty()) {
                            throw new ErrorCodeException(response.code, response.message);
                        }
                        return response.data;
                    }
                })
                .onErrorReturn(new Function<Throwable, List<BookInfoResp>>() {
                    @Override
                    public List<BookInfoResp> apply(Throwable error) {
                        LogWrapper.error("请求最后章节推荐页异常，error =%s", Log.getStackTraceString(error));
                        return Collections.emptyList();
                    }
                })
                .blockingGet();

        // The flag is refreshed before the lines are built so the end line reflects the stored
        // book. With no stored entity, the previous value is kept.
        BookEntity bookEntity = DBManager.queryBook(AccountManager.getInstance().getUserId(), bookId);
        if (bookEntity != null) {
            isFreeBook = bookEntity.isFreeBook();
        }
        if (!books.isEmpty()) {
            endLines.addAll(createEndLines(isFreeBook, books));
        }
    }

    /**
     * The last chapter id is taken from the catalog's final entry. Any exception there, such as
     * from an empty catalog, leaves it as an empty string.
     */
    private List<Line> createEndLines(boolean isFreeBook, List<BookInfoResp> books) {
        Activity activity = this.activity;
        if (activity == null) {
            return Collections.emptyList();
        }
        String lastChapterId = "";
        try {
            lastChapterId = this.catalogManager.getCatalogs().get(this.catalogManager.getCount() - 1).getChapterId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Collections.singletonList(new BookEndLine(activity, isFreeBook, books, catalogManager.getBookId(), lastChapterId));
    }

    @Override
    public void onRecycle() {
        // Order: release the cache, drop the disposable, recycle each end line, drop the activity,
        // then recycle the catalog manager passed into the constructor.
        RecycleUtils.recycleObjects(chapterCache);
        setDisposable((Disposable) null);
        for (Line object : endLines) {
            RecycleUtils.recycleObjects(object);
        }
        activity = null;
        catalogManager.onRecycle();
    }


    public void onPause() {
        if (chapterCache != null) {
            chapterCache.clearPageCache();
        }
    }

    public void onChapterChanged(String curChapterId) {
        if (chapterCache != null) {
            chapterCache.keepOnlyChapter(curChapterId);
        }
    }

}
