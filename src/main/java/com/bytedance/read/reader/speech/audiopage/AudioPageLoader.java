/*
 * Loads the audio page for a book as two parallel requests: book info with recommendations, and
 * the chapter id list with details for a first window of chapters. Both are joined into one
 * AudioPageInfo. Every chapter gets a placeholder Catalog that is kept in catalogMap and in the
 * returned list. Later detail fetches therefore fill names and TTS data into the page's catalogs
 * in place. refreshCatalogs reads chapterIds, which only loadCatalogList fills, so it has chapters
 * to fetch only after loadPageInfo has succeeded on the same instance.
 */
package com.bytedance.read.reader.speech.audiopage;

import android.os.SystemClock;
import android.text.TextUtils;

import com.bytedance.read.api.bookapi.BookInfo;
import com.bytedance.read.api.bookapi.IBookApi;
import com.bytedance.read.app.ApiConfig;
import com.bytedance.read.base.http.ApiFactory;
import com.bytedance.read.base.http.HttpResponse;
import com.bytedance.read.base.http.exception.ErrorCodeException;
import com.bytedance.read.base.utils.CollectionUtils;
import com.bytedance.read.base.utils.LogWrapper;
import com.bytedance.read.local.db.entity.ReadProgress;
import com.bytedance.read.progress.BookProgressManager;
import com.bytedance.read.reader.CatalogManager;
import com.bytedance.read.reader.api.BookReaderApiProvider;
import com.bytedance.read.reader.api.model.CatalogDetail;
import com.bytedance.read.reader.api.model.CatalogIdList;
import com.bytedance.read.reader.model.Catalog;
import com.bytedance.read.reader.speech.core.api.RecommendInfoModel;
import com.bytedance.read.reader.speech.core.api.SpeechApiFactory;
import com.bytedance.read.util.ResponseUtils;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AudioPageLoader implements AudioPageRepository {
    private static final String TAG = "GetAudioPageInfo";
    /**
     * Caps the ids per detail request in splitIntoRanges; the first window in computeFirstRange
     * uses its own literal sizes.
     */
    private static final int MAX_RANGE_SIZE = 100;

    /**
     * Ids from each id-list response are appended here and never cleared.
     */
    private List<String> chapterIds = new ArrayList<>();
    /**
     * Maps a chapter id to the same Catalog object placed in the page list, so fetchCatalogDetails
     * updates that list directly; a repeated id keeps the last Catalog put.
     */
    private Map<String, Catalog> catalogMap = new HashMap<>();

    /**
     * Returns "" when no progress is stored, which makes computeFirstRange start from chapter 0.
     */
    private String getLastReadChapterId(String bookId) {
        ReadProgress recordModel = BookProgressManager.getInstance().getProgress(bookId);
        return recordModel != null ? recordModel.getChapterId() : "";
    }

    /**
     * zip emits only when both requests succeed; an error from either fails the whole load. Genre
     * type is copied onto each catalog because the catalogs are built before book info is known.
     * The target index comes from the last-read chapter looked up in the finished list.
     */
    @Override
    public Single<AudioPageInfo> loadPageInfo(String bookId) {
        return Single.zip(fetchBookAndRecommend(bookId), loadCatalogList(bookId), new BiFunction<AudioPageInfo, ArrayList<Catalog>, AudioPageInfo>() {
            @Override
            public AudioPageInfo apply(AudioPageInfo pageInfo, ArrayList<Catalog> catalogs) throws Exception {
                pageInfo.catalogs = catalogs;

                for (Catalog catalog : catalogs) {
                    catalog.setGenreType(pageInfo.bookInfo.genreType);
                }

                String targetChapterId = getLastReadChapterId(bookId);
                pageInfo.targetChapterId = targetChapterId;
                pageInfo.targetIndex = pageInfo.findCatalog(targetChapterId).getIndex();
                return pageInfo;
            }
        });
    }

    /**
     * The recommendation request runs synchronously inside map via blockingGet. Any failure there,
     * including a bad response code, is caught and logged and leaves an empty list, so
     * recommendations never fail the page load; only a failed book-info response does.
     */
    private Single<AudioPageInfo> fetchBookAndRecommend(String bookId) {
        return ApiFactory.create(ApiConfig.getBaseUrl(), IBookApi.class)
                .getBookInfo(bookId)
                .map(new Function<HttpResponse<BookInfo>, BookInfo>() {
                    @Override
                    public BookInfo apply(HttpResponse<BookInfo> response) throws Exception {
                        ResponseUtils.checkResponse(response);
                        return response.data;
                    }
                })
                .map(new Function<BookInfo, AudioPageInfo>() {
                    @Override
                    public AudioPageInfo apply(BookInfo book) throws Exception {
                        List<RecommendInfoModel> list = new ArrayList<>();
                        try {
                            HttpResponse<List<RecommendInfoModel>> response = (HttpResponse<List<RecommendInfoModel>>) SpeechApiFactory.getSpeechApi()
                                    .getRecommendInfo(getPlayPageName(book.genreType), bookId, book.genreType).blockingGet();
                            ResponseUtils.checkResponse(response);
                            list.addAll(response.data);
                        } catch (Throwable e) {
                            LogWrapper.error(TAG, "get recommend list error:" + e);
                            e.printStackTrace();
                        }
                        return new AudioPageInfo(book, list, AudioPageLoader.this);
                    }
                });
    }

    /**
     * An empty id list fails with the response code. Each id becomes a Catalog with an empty name
     * whose index is its list position. Only the first window is fetched in detail, blocking the
     * current thread. That window must return something or the load fails; the rest keep empty
     * names until refreshCatalogs.
     */
    private Single<ArrayList<Catalog>> loadCatalogList(final String bookId) {

        LogWrapper.info(TAG, "getTargetCatalogList");

        return BookReaderApiProvider.getBookReaderApi().getBookCatalogIdList(bookId)
                .map(new Function<HttpResponse<CatalogIdList>, List<String>>() {
                    @Override
                    public List<String> apply(HttpResponse<CatalogIdList> response) throws Exception {
                        ResponseUtils.checkResponse(response);
                        if (CollectionUtils.isEmpty(response.data.ids)) {
                            throw new ErrorCodeException(response.code, "id list is empty");
                        }
                        LogWrapper.info(TAG, "get idList size:" + response.data.ids.size());
                        return response.data.ids;
                    }
                })
                .map(new Function<List<String>, ArrayList<Catalog>>() {
                    @Override
                    public ArrayList<Catalog> apply(List<String> ids) throws Exception {
                        chapterIds.addAll(ids);

                        ArrayList<Catalog> catalogs = new ArrayList<>(ids.size());

                        for (int i = 0; i < ids.size(); i++) {
                            String chapterId = ids.get(i);
                            Catalog catalog = new Catalog(bookId, chapterId, "", null);
                            catalogs.add(catalog);
                            catalogs.get(i).setIndex(i);
                            catalogMap.put(chapterId, catalog);
                        }

                        String targetChapterId = getLastReadChapterId(bookId);
                        int[] range = computeFirstRange(ids, targetChapterId);

                        // subList's end is exclusive, so 1 is added to the inclusive range end.
                        List<String> firstRange = ids.subList(range[0], range[1] + 1);
                        List<Catalog> firstCatalogs = fetchCatalogDetails(firstRange);
                        if (firstCatalogs.isEmpty()) {
                            throw new RuntimeException("get first range error");
                        }
                        return catalogs;

                    }
                });
    }

    /**
     * Returns an inclusive [start, end] window, clamped to the list. With a last-read id at index
     * 120 of 300: 70 to 169, 100 ids. At index 10: -40 becomes 0 and the end stays 59, so the
     * window is not shifted and holds 60 ids. An id not in the list leaves targetIndex at 0,
     * giving 0 to 49. Without a last-read id it takes the first 100, or all ids when there are
     * fewer.
     */
    private int[] computeFirstRange(List<String> ids, String targetChapterId) {
        int[] range = new int[2];
        int size = ids.size();
        int targetIndex = 0;
        if (!TextUtils.isEmpty(targetChapterId)) {
            for (int i = 0; i < size; i++) {
                if (TextUtils.equals(ids.get(i), targetChapterId)) {
                    targetIndex = i;
                    break;
                }
            }
            int smallIndex = targetIndex - 50;
            int bigIndex = targetIndex + 50 - 1;
            range[0] = smallIndex <= 0 ? 0 : smallIndex;
            range[1] = bigIndex >= size - 1 ? size - 1 : bigIndex;
        } else {
            range[0] = 0;
            range[1] = size > 100 ? 99 : size - 1;
        }
        LogWrapper.info(TAG, "getFirstRange, targetChapter:%s, targetIndex:%d, smallIndex:%d, bigIndex:%d", targetChapterId, targetIndex, range[0], range[1]);
        return range;
    }


    /**
     * All ids go into one request. Each returned detail writes its title, or fallbackTitle when
     * the title is empty, plus TTS info and the current time into the shared Catalog. A chapter id
     * missing from catalogMap makes get return null and the mapping throws. retry(2) allows up to
     * three attempts, and updates from an earlier attempt remain. Any final error becomes an empty
     * list, so callers see failure only as emptiness. blockingGet blocks the calling thread.
     */
    private List<Catalog> fetchCatalogDetails(List<String> rangeIds) {
        List<Catalog> catalogs = BookReaderApiProvider.getBookReaderApi()
                .getCatalogDetail(CatalogManager.joinIds(rangeIds))
                .map(new Function<HttpResponse<List<CatalogDetail>>, List<Catalog>>() {
                    @Override
                    public List<Catalog> apply(HttpResponse<List<CatalogDetail>> response) throws Exception {
                        ResponseUtils.checkResponse(response);

                        List<Catalog> catalogs = new ArrayList<>(response.data.size());
                        for (CatalogDetail detail : response.data) {
                            String chapterTitle = TextUtils.isEmpty(detail.title) ? detail.fallbackTitle : detail.title;
                            Catalog catalog = catalogMap.get(detail.chapterId);
                            catalog.setName(chapterTitle);
                            catalog.setTtsInfo(detail.ttsInfo);
                            catalog.setUpdateTime(System.currentTimeMillis());
                            catalogs.add(catalog);
                        }
                        return catalogs;
                    }
                })
                .retry(2)
                .onErrorReturn(new Function<Throwable, List<Catalog>>() {
                    @Override
                    public List<Catalog> apply(Throwable throwable) {
                        return Collections.emptyList();
                    }
                })
                .blockingGet();
        return catalogs;
    }


    @Override
    public Observable<Boolean> refreshCatalogs() {
        LogWrapper.info(TAG, "refreshCatalogs");
        // just captures the chapterIds list; the ranges are split and fetched only when the map
        // runs on subscription, one blocking request per range.
        return Observable.just(chapterIds).map(new Function<List<String>, Boolean>() {
            @Override
            public Boolean apply(List<String> ids) throws Exception {
                final int idSize = ids.size();
                final long startTime = SystemClock.elapsedRealtime();
                // For 250 ids this gives 0–99, 100–199 and 200–249, so three requests; the first
                // window is fetched again as part of them.
                final List<int[]> ranges = splitIntoRanges(idSize);
                int successRangeCount = 0;
                for (int[] range : ranges) {
                    final List<String> rangeIds = ids.subList(range[0], range[1] + 1);
                    List<Catalog> catalogs = fetchCatalogDetails(rangeIds);
                    // The sum counts catalogs returned, not ranges; a failed range adds 0 and is
                    // only logged, and the method still returns true.
                    successRangeCount += catalogs.size();
                    if (CollectionUtils.isEmpty(catalogs)) {
                        LogWrapper.error(TAG, "request range failed, start:%d end:%d", range[0], range[1]);
                    }
                }
                LogWrapper.info(TAG, "refreshCatalogs cost:%dms succ count:%d", SystemClock.elapsedRealtime() - startTime, successRangeCount);
                return true;
            }
        });
    }

    /**
     * Unlike the recommendation fetch in fetchBookAndRecommend, a failed response here reaches the
     * subscriber as an error. On success recommendList is replaced with the response data.
     */
    @Override
    public Observable<Boolean> loadRecommendations(final AudioPageInfo pageInfo) {
        final String playPageName = getPlayPageName(pageInfo.bookInfo.genreType);
        return SpeechApiFactory.getSpeechApi().getRecommendInfo(playPageName, pageInfo.bookInfo.bookId, pageInfo.bookInfo.genreType)
                .map(new Function<HttpResponse<List<RecommendInfoModel>>, Boolean>() {
                    @Override
                    public Boolean apply(HttpResponse<List<RecommendInfoModel>> response) throws Exception {
                        ResponseUtils.checkResponse(response);
                        pageInfo.recommendList = response.data;
                        return true;
                    }
                })
                .toObservable();
    }

    /**
     * Splits 0..size-1 into consecutive inclusive ranges of at most MAX_RANGE_SIZE ids; size 0
     * gives an empty list.
     */
    private List<int[]> splitIntoRanges(int size) {
        // 每MAX_RANGE_SIZE个属于一段区间
        List<int[]> ranges = new ArrayList<>(size / MAX_RANGE_SIZE + 1);

        int start = 0;
        int end = 0;
        while (start < size) {
            end = start + MAX_RANGE_SIZE - 1;
            if (end >= size) {
                end = size - 1;
            }
            // 只会在start > end时，越过if
            if (start <= end) {
                ranges.add(new int[]{start, end});
            }
            start = end + 1;
        }
        return ranges;
    }

    /**
     * Genre types 0, 1 and 2 each have a page name. Any other value is logged and yields "", which
     * callers still send with the recommendation request.
     */
    private String getPlayPageName(int genreType) {
        switch (genreType) {
            case 0: {
                return "tts_playpage";
            }
            case 1: {
                return "audiobook_playpage";
            }
            case 2: {
                return "audio_playpage";
            }
        }
        LogWrapper.info(TAG, "unexpected genreType:" + genreType);
        return "";
    }

}
