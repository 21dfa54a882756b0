/*
 * Keeps one book's chapter catalog in memory as an insertion-ordered map from chapter id to
 * Catalog, built from the local cache or from the server's id list. Chapter names and TTS info are
 * then filled in for windows of up to 100 chapters. loadCatalog is the entry point. With an empty
 * map it reads the cache. If the cache is empty too, it fetches ids, loads the window around the
 * requested chapter, and queues every window in the background. With a cached list it re-fetches
 * ids and refreshes stale entries. Per-window flags in requestStates stop repeat requests, merged
 * results are written back to LocalCache, and onRecycle resets everything.
 */
package com.bytedance.read.reader;

import android.annotation.SuppressLint;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.news.common.settings.SettingsManager;
import com.bytedance.read.base.Recyclable;
import com.bytedance.read.base.http.HttpResponse;
import com.bytedance.read.base.http.exception.ErrorCodeException;
import com.bytedance.read.base.utils.CollectionUtils;
import com.bytedance.read.base.utils.Logger;
import com.bytedance.read.base.utils.ThreadUtils;
import com.bytedance.read.base.ssconfig.model.CacheExpireConfig;
import com.bytedance.read.base.ssconfig.settings.interfaces.IReadingConstConfig;
import com.bytedance.read.http.HttpOptions;
import com.bytedance.read.http.model.BookInfoResp;
import com.bytedance.read.local.LocalCache;
import com.bytedance.read.local.db.DBManager;
import com.bytedance.read.local.db.entity.BookEntity;
import com.bytedance.read.pages.record.RecordRepository;
import com.bytedance.read.reader.api.BookReaderApiProvider;
import com.bytedance.read.reader.api.model.CatalogDetail;
import com.bytedance.read.reader.api.model.CatalogIdList;
import com.bytedance.read.reader.model.Catalog;
import com.bytedance.read.user.AccountManager;

import io.reactivex.Completable;
import io.reactivex.SingleSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.CompletableSource;
import io.reactivex.Single;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class CatalogManager implements Recyclable {

    /**
     * Keyed by chapter id. Insertion order is reading order, so a position in values() matches the
     * index the loaders store on each Catalog. It is wrapped as synchronized because background
     * merges and reader calls touch it from different threads.
     */
    private final Map<String, Catalog> catalogMap = Collections.synchronizedMap(new LinkedHashMap<String, Catalog>());
    /**
     * Keyed by the end index of a window (for example 99 or 199). Holds the flags that
     * loadCatalogRange reads and sets for that window.
     */
    @SuppressLint("UseSparseArrays")
    private final Map<Integer, HttpOptions> requestStates = Collections.synchronizedMap(new LinkedHashMap<Integer, HttpOptions>());
    /**
     * Built by the first getCatalogs call that sees a non-empty map, then reused until onRecycle
     * nulls it. It shares its Catalog objects with catalogMap, so in-place merges show up here
     * too.
     */
    private List<Catalog> catalogList;

    private final String bookId;
    /**
     * Run through ThreadUtils.execute by notifyCatalogChanged after a background window merge.
     */
    private Runnable changeCallback;

    public CatalogManager(String bookId, Runnable callback) {
        this.bookId = bookId;
        setChangeCallback(callback);
    }

    public String getBookId() {
        return bookId;
    }

    public void setChangeCallback(Runnable changeCallback) {
        this.changeCallback = changeCallback;
    }

    @NonNull
    public List<Catalog> getCatalogs() {
        // While nothing is loaded, a shared empty list is returned and nothing is cached, so the
        // first call after loading still builds the snapshot.
        if (catalogMap.isEmpty()) {
            return Collections.emptyList();
        }
        if (catalogList == null) {
            catalogList = Collections.synchronizedList(new ArrayList<>(catalogMap.values()));
        }
        return catalogList;
    }

    private void notifyCatalogChanged() {
        Logger.info("准备分发本地目录数据发生变更的通知。");
        ThreadUtils.execute(changeCallback);
    }

    /**
     * Emits the book's chapter ids in server order. A non-zero code or a missing or empty id list
     * becomes an ErrorCodeException, so subscribers get an error instead of an empty list. Book
     * info is recorded before the ids are emitted.
     */
    protected Single<List<String>> fetchChapterIds(String bookId) {
        return BookReaderApiProvider.getBookReaderApi()
                .getBookCatalogIdList(bookId)
                .map(new Function<HttpResponse<CatalogIdList>, List<String>>() {
                    @Override
                    public List<String> apply(HttpResponse<CatalogIdList> resp) throws Exception {
                        if (resp.code != 0) {
                            throw new ErrorCodeException(resp.code, resp.message);
                        }
                        if (resp.data == null || CollectionUtils.isEmpty(resp.data.ids)) {
                            throw new ErrorCodeException(resp.code, "id list is empty");
                        }
                        saveBookInfo(resp.data.bookId);
                        return resp.data.ids;
                    }
                });
    }

    /**
     * 分页 dispose chapterIds
     */
    private synchronized Single<List<Catalog>> loadCatalogRange(final int startIndex, final int endIndex) {
        // An invalid window yields an empty list rather than an error, so callers treat it like
        // "nothing to merge". For example, (100, 199) on a 150-entry map is rejected because 199
        // >= 150.
        if (startIndex > endIndex || startIndex < 0 || endIndex >= catalogMap.size()) {
            return Single.just(Collections.<Catalog>emptyList());
        }
        // The method is synchronized, so creating the state and setting the in-flight flag cannot
        // interleave between two callers.
        if (requestStates.get(endIndex) == null) {
            requestStates.put(endIndex, new HttpOptions());
        }
        final HttpOptions requestState = requestStates.get(endIndex);
        // Returns empty while the window is in flight (enabled), after it has succeeded once
        // (verbose), or once retryCount has passed 3. After success the window is not requested
        // again, even when its entries later expire, until onRecycle clears requestStates.
        if (requestState.enabled || requestState.verbose || requestState.retryCount > 3) {
            return Single.just(Collections.<Catalog>emptyList());
        }
        // The flag is set while building the Single, not on subscribe, so a second call made
        // before the first finishes gets an empty list.
        requestState.enabled = true;
        return Single.fromCallable(new Callable<List<String>>() {
            @Override
            public List<String> call() throws Exception {
                // Works on a copy of the values, so the subList indices rely on map order matching
                // chapter index. Only expired chapters are sent. For example, if 30 of window
                // 0..99 are stale, one request carries 30 ids. With none stale,
                // fetchCatalogDetails returns empty without a request, and doOnSuccess still marks
                // the window done.
                List<Catalog> catalogList = new ArrayList<>(catalogMap.values()).subList(startIndex, endIndex + 1);
                List<String> idList = new ArrayList<>();
                for (Catalog catalog : catalogList) {
                    if (isExpired(catalog)) {
                        idList.add(catalog.getChapterId());
                    }
                }
                return idList;
            }
        }).flatMap(new Function<List<String>, SingleSource<? extends List<Catalog>>>() {
            @Override
            public SingleSource<? extends List<Catalog>> apply(List<String> chapterIds) {
                return fetchCatalogDetails(chapterIds);
            }
        }).doOnSuccess(new Consumer<List<Catalog>>() {
            @Override
            public void accept(List<Catalog> catalogList) {
                requestState.verbose = true;
                requestState.enabled = false;
            }
        }).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable error) {
                Logger.error("目录请求出错，error = %s", error);
                // A failure counts toward the retry limit and clears the in-flight flag, so a
                // later call on the same window can try again.
                requestState.retryCount++;
                requestState.enabled = false;
            }
        });
    }

    // fetch spec chapterIds detail info list
    private Single<List<Catalog>> fetchCatalogDetails(List<String> chapterIds) {
        // This guard matters because joinIds reads element 0 and cannot take an empty list.
        if (chapterIds == null || chapterIds.isEmpty()) {
            return Single.just(Collections.<Catalog>emptyList());
        }
        return BookReaderApiProvider.getBookReaderApi()
                .getCatalogDetail(joinIds(chapterIds))
                .map(new Function<HttpResponse<List<CatalogDetail>>, List<Catalog>>() {
                    @Override
                    public List<Catalog> apply(HttpResponse<List<CatalogDetail>> response) throws Exception {
                        // An empty payload is an error whatever the code. A non-empty payload is
                        // accepted without checking the code.
                        if (CollectionUtils.isEmpty(response.data)) {
                            throw new ErrorCodeException(response.code, response.message);
                        }
                        List<Catalog> catalogList = new ArrayList<>(response.data.size());
                        for (CatalogDetail detail : response.data) {
                            String chapterName = TextUtils.isEmpty(detail.title) ? detail.fallbackTitle : detail.title;
                            Catalog catalog = new Catalog(detail.bookId, detail.chapterId, chapterName, detail.ttsInfo);
                            // Stamping the current time keeps the merged entry from counting as
                            // expired for the configured expiry period.
                            catalog.setUpdateTime(System.currentTimeMillis());
                            catalogList.add(catalog);
                        }
                        return catalogList;
                    }
                });
    }

    public Completable loadCatalog(final String chapterId) {
        // Deferred so the map and cache are checked at subscribe time, not when loadCatalog is
        // called.
        return Completable.defer(new Callable<CompletableSource>() {
            @Override
            public CompletableSource call() throws Exception {
                return loadLocalOrRemote();
            }

            public CompletableSource loadLocalOrRemote() {
                if (catalogMap.isEmpty()) {
                    long startTime = System.currentTimeMillis();
                    List<Catalog> catalogList = loadLocalCatalogs();
                    Logger.info(" 加载本地目录bookId = %s, size = %s，耗时 = %s", bookId, catalogList.size(), System.currentTimeMillis() - startTime);
                    if (catalogList.isEmpty()) {
                        final long chapterIdStartTime = SystemClock.elapsedRealtime();
                        return fetchChapterIds(bookId).flatMapCompletable(new Function<List<String>, CompletableSource>() {
                            @Override
                            public CompletableSource apply(List<String> chapterIds) {
                                // Starting at -1 with pre-increment gives the first id index 0.
                                // chapterIdIndex stays 0 when the requested chapter is empty or
                                // not found, so the first window is loaded.
                                int index = -1;
                                int chapterIdIndex = 0;
                                for (String chapterId1 : chapterIds) {
                                    index++;
                                    Catalog catalog = new Catalog(bookId, chapterId1);
                                    catalog.setIndex(index);
                                    catalogMap.put(chapterId1, catalog);
                                    if (!TextUtils.isEmpty(chapterId) && chapterId.equalsIgnoreCase(chapterId1)) {
                                        chapterIdIndex = index;
                                    }
                                }
                                Logger.info("请求书籍bookId = %s 的目录ID, 成功返回 size = %s, 耗时：%s ms",
                                        bookId, getCatalogs().size(), SystemClock.elapsedRealtime() - chapterIdStartTime);
                                // For example, a chapter at position 250 of 600 ids loads window
                                // 200..299 first.
                                int[] range = rangeForIndex(chapterIdIndex);
                                if (range.length == 0) {
                                    return Completable.complete();
                                }
                                final int startIndex = range[0];
                                final int endIndex = range[1];
                                final long firstChunkStartTime = SystemClock.elapsedRealtime();
                                return loadCatalogRange(startIndex, endIndex)
                                        .onErrorReturn(new Function<Throwable, List<Catalog>>() {
                                            @Override
                                            public List<Catalog> apply(Throwable error) {
                                                Logger.error("首次请求片段目录信息失败,耗时：%s ms， error = %s", SystemClock.elapsedRealtime() - firstChunkStartTime, Log.getStackTraceString(error));
                                                return Collections.emptyList();
                                            }
                                        })
                                        .flatMapCompletable(new Function<List<Catalog>, CompletableSource>() {
                                            @Override
                                            public CompletableSource apply(List<Catalog> firstChunk) {
                                                Logger.info("首次请求片段目录结果，耗时：%s ms，size = %s", SystemClock.elapsedRealtime() - firstChunkStartTime, firstChunk.size());
                                                if (!firstChunk.isEmpty()) {
                                                    mergeCatalogs(firstChunk, catalogMap);
                                                    saveLocalCatalogs(getCatalogs());
                                                }
                                                // Queues every window. The first window, if it
                                                // succeeded, is already marked done, so
                                                // loadCatalogRange skips it there.
                                                updateCatalogsPublicly();
                                                return Completable.complete();
                                            }
                                        });
                            }
                        });
                    } else {
                        // Indices are reassigned from the cached list's order before the entries
                        // enter the map.
                        int index = 0;
                        for (Catalog catalog : catalogList) {
                            catalog.setIndex(index);
                            catalogMap.put(catalog.getChapterId(), catalog);
                            index++;
                        }
                        Logger.info("请求书籍 = %s，本地目录成功返回 size = %s", bookId, getCatalogs().size());
                        // Passes the live map, so refreshed names land on these same Catalog
                        // objects. New or removed ids only reach the saved cache list, not
                        // catalogMap.
                        updateCatalogsInBackground(bookId, catalogMap);
                    }
                } else {
                    // A map that is already filled skips loading and only starts the background
                    // refresh.
                    updateCatalogsInBackground(bookId, catalogMap);
                }
                // Completes right away, so the caller never waits on background refreshes.
                return Completable.complete();
            }
        });
    }

    private void mergeCatalogs(List<Catalog> catalogList, Map<String, Catalog> targetMap) {
        // Copies name, TTS info and update time onto the matching existing entry, found by chapter
        // id. Ids missing from targetMap are ignored, and index and map order are left unchanged.
        if (targetMap == null || catalogList == null || catalogList.isEmpty()) {
            return;
        }
        for (Catalog catalog : catalogList) {
            Catalog targetCatalog = targetMap.get(catalog.getChapterId());
            if (targetCatalog != null) {
                targetCatalog.setName(catalog.getName());
                targetCatalog.setTtsInfo(catalog.getTtsInfo());
                targetCatalog.setUpdateTime(catalog.getUpdateTime());
            }
        }
    }

    /**
     * Entry point for paging. It requests the window holding triggerIndex on the io scheduler
     * without waiting. An empty result (window done, in flight, over its retry limit, or nothing
     * expired) skips saving and notifying.
     */
    public void loadCatalogAround(final int triggerIndex) {
        int[] range = rangeForIndex(triggerIndex);
        if (range.length == 0) {
            return;
        }
        final int startIndex = range[0];
        final int endIndex = range[1];
        loadCatalogRange(startIndex, endIndex)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new Consumer<List<Catalog>>() {
                    @Override
                    public void accept(List<Catalog> catalogList) {
                        if (catalogList.isEmpty()) {
                            return;
                        }
                        mergeCatalogs(catalogList, catalogMap);
                        saveLocalCatalogs(getCatalogs());
                        notifyCatalogChanged();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable error) {
                        Logger.error("本次请求目录详细信息出错, bookId = %s, triggerIndex = %s，error = %s", bookId, triggerIndex, Log.getStackTraceString(error));
                    }
                });
    }

    /**
     * 0 -> (0, 99）; 150 -> (100, 199)
     */
    @NonNull
    private int[] rangeForIndex(int index) {
        // Windows are aligned to multiples of 100, and the last one is clamped to the map size.
        // For example, with 150 entries, index 120 gives (100, 199), which is clamped to (100,
        // 149). An index at or past the total gives an empty array.
        int total = getCount();
        if (index >= total) {
            return new int[]{};
        }
        int start = (index / 100) * 100;
        int end = start + 100 - 1;
        // Java division truncates toward zero, so -5 maps to start 0. -150 gives start -100, which
        // is clamped to 0 with end -1, and the start > end check returns empty.
        if (start < 0) {
            start = 0;
        }
        if (end >= total) {
            end = total - 1;
        }
        if (start > end) {
            return new int[]{};
        }
        return new int[]{start, end};
    }

    /**
     * Refreshes against a map built from the cached list, not against catalogMap, so only the
     * cache is updated. subscribeOn(io) keeps the blocking calls in updateChapters off the
     * subscriber's thread.
     */
    public Completable refreshChapters(final List<String> chapterIds) {
        return Completable.defer(new Callable<CompletableSource>() {
            @Override
            public CompletableSource call() throws Exception {
                return refresh();
            }

            public CompletableSource refresh() {
                List<Catalog> catalogList = loadLocalCatalogs();
                int index = -1;
                Map<String, Catalog> catalogMap = new HashMap<>();
                for (Catalog catalog : catalogList) {
                    index++;
                    catalog.setIndex(index);
                    catalogMap.put(catalog.getChapterId(), catalog);
                }
                updateChapters(chapterIds, catalogMap);
                return Completable.complete();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    private void updateCatalogsInBackground(final String id, final Map<String, Catalog> catalogMap) {
        if (catalogMap == null || catalogMap.isEmpty()) {
            return;
        }
        final long startTime = SystemClock.elapsedRealtime();
        // Errors are only logged. The blocking updateChapters runs on whichever thread delivers
        // the id list.
        fetchChapterIds(id)
                .subscribe(new Consumer<List<String>>() {
                    @Override
                    public void accept(List<String> chapterIds) throws Exception {
                        updateChapters(chapterIds, catalogMap);
                        Logger.info("后台更新目录成功，bookId=%s， 总操作耗时为 %s ms", id, SystemClock.elapsedRealtime() - startTime);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.info("后台更新目录出错，bookId = %s, error = %s", id, Log.getStackTraceString(throwable));
                    }
                });
    }

    /**
     * 考虑务必不能阻塞主线程
     */
    protected void updateChapters(final List<String> chapterIds, final Map<String, Catalog> catalogMap) {
        // Blocks once per chunk through blockingGet. The saved list follows the new id order.
        // Existing Catalog objects are reused, new ids get fresh ones, and ids the server no
        // longer sends are dropped.
        final long startTime = SystemClock.elapsedRealtime();
        Map<String, Catalog> resultMap = Collections.synchronizedMap(new LinkedHashMap<String, Catalog>(chapterIds.size()));
        for (String chapterId : chapterIds) {
            Catalog catalog = catalogMap.get(chapterId);
            if (catalog == null) {
                catalog = new Catalog(bookId, chapterId);
                resultMap.put(chapterId, catalog);
            } else {
                resultMap.put(chapterId, catalog);
            }
        }
        List<String> requestChapterIdList = new LinkedList<>();
        for (Map.Entry<String, Catalog> entry : resultMap.entrySet()) {
            if (entry != null && isExpired(entry.getValue())) {
                requestChapterIdList.add(entry.getKey());
            }
        }
        // When nothing is expired, the method returns before saving, so the cache keeps its
        // previous list and order.
        if (requestChapterIdList.isEmpty()) {
            Logger.info("后台更新目录请求忽略，没有需要更新的内容，bookId=%s，操作耗时为 %s ms", bookId, SystemClock.elapsedRealtime() - startTime);
            return;
        }
        // Chunks of 100 are fetched one after another. A failed chunk becomes an empty list, so
        // the other chunks still merge and the whole list is still saved.
        List<List<String>> partList = CollectionUtils.partition(requestChapterIdList, 100);
        for (final List<String> chunk : partList) {
            List<Catalog> catalogList = fetchCatalogDetails(chunk)
                    .onErrorReturn(new Function<Throwable, List<Catalog>>() {
                        @Override
                        public List<Catalog> apply(Throwable error) {
                            Logger.error("后台更新目录出错，片段id-list = %s， error = %s", chunk.toString(), Log.getStackTraceString(error));
                            return Collections.emptyList();
                        }
                    }).blockingGet();
            mergeCatalogs(catalogList, resultMap);
        }
        saveLocalCatalogs(new ArrayList<>(resultMap.values()));
        Logger.info("后台更新目录成功，bookId=%s，requestChapterIdList.size = %s，操作耗时为 %s ms",
                bookId, requestChapterIdList.size(), SystemClock.elapsedRealtime() - startTime);
    }

    private void updateCatalogsPublicly() {
        // Splits the catalog into windows, for example 250 entries into (0,99), (100,199) and
        // (200,249). It loads them one by one on the io scheduler. Each window that returns data
        // is merged, saved and announced on its own, so listeners see partial progress.
        if (catalogMap.isEmpty()) {
            return;
        }
        Completable.defer(new Callable<CompletableSource>() {
            @Override
            public CompletableSource call() throws Exception {
                return updateAll();
            }

            public CompletableSource updateAll() {
                long startTime = SystemClock.elapsedRealtime();
                int count = catalogMap.size();
                List<int[]> rangeList = new ArrayList<>(count / 100 + 1);
                for (int i = 0; i < count; i += 100) {
                    int end = i + 100 - 1;
                    if (end >= count) {
                        end = count - 1;
                    }
                    if (i <= end) {
                        rangeList.add(new int[]{i, end});
                    }
                }
                for (int[] range : rangeList) {
                    List<Catalog> catalogList = loadCatalogRange(range[0], range[1])
                            .onErrorReturn(new Function<Throwable, List<Catalog>>() {
                                @Override
                                public List<Catalog> apply(Throwable error) {
                                    Logger.error("public-请求片段目录信息失败, error = %s", Log.getStackTraceString(error));
                                    return Collections.emptyList();
                                }
                            })
                            .blockingGet();
                    Logger.info("public-请求片段目录结果 size = %s", catalogList.size());
                    if (!catalogList.isEmpty()) {
                        mergeCatalogs(catalogList, catalogMap);
                        saveLocalCatalogs(getCatalogs());
                        notifyCatalogChanged();
                    }
                }
                Logger.info("updateCatalogAsyncPublicly-请求片段目录,总耗时：%s ms", SystemClock.elapsedRealtime() - startTime);
                return Completable.complete();
            }
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe();
    }

    @NonNull
    private List<Catalog> loadLocalCatalogs() {
        // Unchecked cast of whatever is stored under the book's key. With no entry, an immutable
        // empty list is returned, which callers only read.
        List<Catalog> result = (List<Catalog>) LocalCache.get(bookId, getCacheKey(bookId));
        return result == null ? Collections.<Catalog>emptyList() : result;
    }

    private void saveLocalCatalogs(List<Catalog> catalogList) {
        // The cast requires a Serializable list at runtime. The lists passed here are an ArrayList
        // or the synchronized list from getCatalogs.
        LocalCache.put(bookId, getCacheKey(bookId), (Serializable) catalogList, 259200);
    }

    private boolean isExpired(Catalog catalog) {
        // A null entry never counts as expired. With the 3600-second default, an entry updated two
        // hours ago gives 7,200,000 > 3,600,000 ms and is expired.
        if (catalog == null) {
            return false;
        }
        return System.currentTimeMillis() - catalog.getUpdateTime() > getCacheExpireMillis();
    }

    private long getCacheExpireMillis() {
        CacheExpireConfig constConfig = SettingsManager.getSettings(IReadingConstConfig.class).getConstConfig();
        // The config value is read as seconds and converted to milliseconds. A missing config
        // falls back to one hour.
        long second = constConfig == null ? 3600L : constConfig.getChapterTitleExpireTime();
        return second * 1000L;
    }

    private String getCacheKey(String bookId) {
        return "chapter_list_" + bookId;
    }

    public int getCount() {
        return catalogMap.size();
    }

    public int getChapterIndex(String chapterId) {
        // Returns -1 for an empty or unknown id. Otherwise it returns the index stored on the
        // Catalog by the loaders, which matches its position in getCatalogs.
        if (TextUtils.isEmpty(chapterId)) {
            return -1;
        }
        Catalog catalog = catalogMap.get(chapterId);
        if (catalog == null) {
            return -1;
        }
        return catalog.getIndex();
    }

    public String getChapterName(int index) {
        // Checks bounds against the snapshot and returns "" outside it, so callers can pass any
        // int.
        if (index < 0 || index >= getCatalogs().size()) {
            return "";
        }
        return getCatalogs().get(index).getName();
    }

    public Catalog getCatalog(String chapterId) {
        return catalogMap.get(chapterId);
    }

    private void saveBookInfo(BookInfoResp resp) {
        // Finds the current user's stored entity for the book or creates one. It copies the
        // response fields onto it and writes it back.
        if (resp == null || TextUtils.isEmpty(resp.getBookId())) {
            return;
        }
        BookEntity bookEntity = DBManager.queryTag(AccountManager.getInstance().getUserId(), resp.getBookId());
        if (bookEntity == null) {
            bookEntity = new BookEntity(resp.getBookId());
        }
        bookEntity.setBookName(resp.getBookName());
        bookEntity.setAuthor(resp.getAuthor());
        bookEntity.setCoverUrl(resp.getThumbUrl());
        bookEntity.setDownloaded(resp.isFinished());
        bookEntity.setCategory(resp.getUpdateStatus());
        bookEntity.setPublisher(resp.getSerialCount());
        bookEntity.setUpdateTime(System.currentTimeMillis());
        bookEntity.setFontSize(resp.getGenreType());
        bookEntity.setChapterIndex(resp.getTtsStatus());
        DBManager.insertTags(AccountManager.getInstance().getUserId(), bookEntity);
        // The opened book goes to the top of the reading history.
        RecordRepository.getInstance().addRecord(resp.getBookId());
    }

    // join a b c > a,b,c
    public static String joinIds(List<String> ids) {
        // Requires at least one id, because element 0 is read without a check.
        StringBuilder sb = new StringBuilder();
        sb.append(ids.get(0));
        for (int i = 1; i < ids.size(); i++) {
            sb.append(",");
            sb.append(ids.get(i));
        }
        return sb.toString();
    }

    public String getPrevChapterId(String chapterId) {
        if (TextUtils.isEmpty(chapterId)) {
            return "";
        }
        // An unknown id gives index -1, so position -2 is looked up. Any null that
        // CollectionUtils.get returns becomes "".
        int index = getChapterIndex(chapterId);
        Catalog catalog = CollectionUtils.get(getCatalogs(), index - 1);
        return catalog == null ? "" : catalog.getChapterId();
    }

    public String getNextChapterId(String chapterId) {
        if (TextUtils.isEmpty(chapterId)) {
            return "";
        }
        int index = getChapterIndex(chapterId);
        // Unknown ids return "" before the lookup, so -1 + 1 never resolves to the first chapter.
        if (index < 0) {
            return "";
        }
        Catalog catalog = CollectionUtils.get(getCatalogs(), index + 1);
        return catalog == null ? "" : catalog.getChapterId();
    }

    @Override
    public void onRecycle() {
        // Clearing the window states lets every window be requested again after the next load.
        // Nulling catalogList makes getCatalogs rebuild from the map.
        requestStates.clear();
        catalogMap.clear();
        if (catalogList != null) {
            catalogList = null;
        }
    }
}
