/*
 * Loads category lists and paged book lists from the category service as RxJava Singles on the io
 * scheduler, with a local cache layer gated by isCacheEnabled. isCacheEnabled returns false, so
 * the cached loads emit empty lists at once and the cache writers return before storing anything.
 * fetchAudioList combines the genre 1 and genre 2 category lists into two audio list items.
 * fetchBooksByCategory keeps paging state in offset and moreFlag across calls on one instance, so
 * a first-page call must come before load-more calls, and concurrent book requests on one instance
 * share that state.
 */
package com.bytedance.read.pages.category.repository;

import com.bytedance.news.common.settings.SettingsManager;
import com.bytedance.read.base.http.HttpResponse;
import com.bytedance.read.base.http.exception.ErrorCodeException;
import com.bytedance.read.base.utils.CollectionUtils;
import com.bytedance.read.base.utils.Logger;
import com.bytedance.read.base.utils.ThreadUtils;
import com.bytedance.read.base.ssconfig.model.CacheExpireConfig;
import com.bytedance.read.base.ssconfig.settings.interfaces.IReadingConstConfig;
import com.bytedance.read.local.LocalCache;
import com.bytedance.read.pages.category.api.BookCategoryApiHolder;
import com.bytedance.read.pages.category.api.model.BooksInfoModel;
import com.bytedance.read.pages.category.api.model.CategoriesResp;
import com.bytedance.read.pages.category.model.AudioListItemModel;
import com.bytedance.read.pages.category.model.CategoriesModel;

import io.reactivex.SingleSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public class CategoryRepository {

    /**
     * Start index for the next book page; it is taken from the previous response's startIndex and
     * reset to 0 by a request that is not loadMore.
     */
    private int offset = 0;
    /**
     * hasMore value of the last book page; only "1" lets a loadMore request reach the network.
     */
    private String moreFlag = "";
    /**
     * Set by the cached loads to whether the cache held a non-empty list; it starts false and
     * stays false while caching is disabled.
     */
    private boolean fromCache = false;

    /**
     * Audio lists and category lists for the same id share one key; e.g. categoryId 12 gives
     * key_cache_categories_v2_12.
     */
    public static String buildCacheKey(int categoryId) {
        return "key_cache_categories_v2_" + categoryId;
    }

    public Single<List<AudioListItemModel>> loadCachedAudioList(final int categoryId){
        // With caching off this returns an already-completed empty list without touching
        // LocalCache or fromCache.
        if(! isCacheEnabled()){
            return Single.just(Collections.<AudioListItemModel>emptyList());
        }
        return Single.create(new SingleOnSubscribe<List<AudioListItemModel>>() {
            @Override
            public void subscribe(SingleEmitter<List<AudioListItemModel>> emitter) {
                String cacheKey = buildCacheKey(categoryId);
                // The stored value is cast unchecked, and a null or empty entry is replaced by a
                // new empty list, so a cache miss emits a list rather than an error.
                List<AudioListItemModel> audioList = (List<AudioListItemModel>) LocalCache.get(cacheKey);
                if (CollectionUtils.isEmpty(audioList)) {
                    audioList = new ArrayList<>();
                    Logger.log("categoryCacheKey = %1s 从缓存获取到的categories为空", cacheKey);
                    fromCache = false;
                }else {
                    fromCache = true;
                    Logger.log("categoryCacheKey = %1s 从缓存获取到的categories不为空", cacheKey);
                }
                emitter.onSuccess(audioList);
            }
        }).doOnError(new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                logError((Throwable) o);
            }

            public void logError(Throwable throwable) throws Exception {
                Logger.log("从缓存获取categories出错");
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    public Single<List<AudioListItemModel>> fetchAudioList(final int categoryId){
        // Both category requests run and their results are zipped; if either fails, the combined
        // Single fails and nothing is cached.
        return Single.zip(fetchCategories(categoryId, 1), fetchCategories(categoryId, 2), new io.reactivex.functions.BiFunction() {
            @Override
            public Object apply(Object o, Object o2) throws Exception {
                return buildAudioList((List<CategoriesModel>)o, (List<CategoriesModel>)o2);
            }

            public List<AudioListItemModel> buildAudioList(List<CategoriesModel> bookCategories, List<CategoriesModel> audioCategories){
                List<AudioListItemModel> audioList = new ArrayList<>();
                AudioListItemModel book = new AudioListItemModel("audio_book");
                AudioListItemModel audio = new AudioListItemModel("audio");
                book.setCategoriesModel(bookCategories);
                audio.setCategoriesModel(audioCategories);
                audioList.add(book);
                audioList.add(audio);
                // The pair is cached before the emptiness check, so a result with one empty side
                // is still written to the cache even though the caller gets an empty list.
                cacheAudioList(categoryId, audioList);
                // Example: 5 book categories and 0 audio categories give an empty result, while
                // two non-empty lists give [audio_book, audio] in that order.
                if(CollectionUtils.isEmpty(bookCategories) || CollectionUtils.isEmpty(audioCategories)){
                    return  Collections.emptyList();
                }else{
                    return audioList;
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    public Single<List<CategoriesModel>> loadCachedCategories(final int categoryId) {
        // Same early return as loadCachedAudioList when caching is off.
        if (!isCacheEnabled()) {
            return Single.just(Collections.<CategoriesModel>emptyList());
        }
        return Single.create(new SingleOnSubscribe<List<CategoriesModel>>() {
            @Override
            public void subscribe(SingleEmitter<List<CategoriesModel>> emitter) throws Exception {
                String cacheKey = buildCacheKey(categoryId);
                List<CategoriesModel> categories = (List<CategoriesModel>) LocalCache.get(cacheKey);
                if (CollectionUtils.isEmpty(categories)) {
                    categories = new ArrayList<>();
                    Logger.log("categoryCacheKey = %1s 从缓存获取到的categories为空", cacheKey);
                    fromCache = false;
                } else {
                    fromCache = true;
                    Logger.log("categoryCacheKey = %1s 从缓存获取到的categories不为空", cacheKey);
                }
                emitter.onSuccess(categories);
            }
        }).doOnError(new Consumer() {
            @Override
            public void accept(Object throwable) throws Exception {
                logError((Throwable) throwable);
            }

            public void logError(Throwable throwable) throws Exception {
                Logger.log("从缓存获取categories出错");
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    public Single<List<CategoriesModel>> fetchCategories(final int categoryId, final int genreType) {
        // Successful responses are mapped to models; a non-zero code or missing data becomes an
        // ErrorCodeException carrying the server code.
        return BookCategoryApiHolder.getService().getCategories(categoryId, genreType).map(new Function() {
            @Override
            public Object apply(Object o) throws Exception {
                return toCategories((HttpResponse) o);
            }

            public List<CategoriesModel> toCategories(HttpResponse<List<CategoriesResp>> httpResponse) throws Exception {
                if (httpResponse.code != 0 || httpResponse.data == null) {
                    Logger.log("",
                            categoryId, genreType, httpResponse.code, httpResponse.message);
                    throw new ErrorCodeException(httpResponse.code, "");
                } else {
                    List<CategoriesModel> coverCategories = new ArrayList<>();
                    for (CategoriesResp item : httpResponse.data) {
                        CategoriesModel model = toCategoriesModel(item);
                        // Each model is stamped with the requested genreType, which
                        // CategoryTabAdapter checks to decide whether a click is tagged as audio.
                        model.setGenreType(genreType);
                        coverCategories.add(model);
                    }

                    // The cache write runs on a background thread and does not delay the returned
                    // list.
                    cacheCategories(categoryId, coverCategories);
                    return coverCategories;
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    public void cacheAudioList(final int categoryId, final List<AudioListItemModel> audioList) {
        // Returns before scheduling any work when caching is off.
        if (!isCacheEnabled()) {
            return;
        }
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                IReadingConstConfig settings = SettingsManager.getSettings(IReadingConstConfig.class);
                CacheExpireConfig cacheExpireConfig = settings.getConstConfig();
                // Expiry falls back to 86400 when no config is available; otherwise the configured
                // category list expire time is narrowed to int.
                int expire = cacheExpireConfig == null ? 86400 : (int) cacheExpireConfig.getCategoryListExpireTime();
                // The list is cast to Serializable for storage, so the list passed in must be
                // serializable.
                LocalCache.put(buildCacheKey(categoryId), (Serializable) audioList, expire);
            }
        });
    }

    public void cacheCategories(final int categoryId, final List<CategoriesModel> categories) {
        if (!isCacheEnabled()) {
            return;
        }
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                IReadingConstConfig settings = SettingsManager.getSettings(IReadingConstConfig.class);
                CacheExpireConfig cacheExpireConfig = settings.getConstConfig();
                // Same expiry rule as cacheAudioList.
                int expire = cacheExpireConfig == null ? 86400 : (int) cacheExpireConfig.getCategoryListExpireTime();
                LocalCache.put(buildCacheKey(categoryId), (Serializable) categories, expire);
            }
        });
    }

    public Single<BooksInfoModel> fetchBooksByCategory(final int categoryId, final BooksInfoModel.FilterRule.FilterOption bookStatusFilter, final BooksInfoModel.FilterRule.FilterOption thirdCategoryFilter, final BooksInfoModel.FilterRule.FilterOption tagFilter, final BooksInfoModel.FilterRule.FilterOption sortByFilter, final boolean loadMore, final boolean filterRead, final int genreType) {
        // 如果加载下一页就不清掉 offset 和 flag
        if (!loadMore) {
            // This reset happens when the method is called, not when the returned Single is
            // subscribed.
            moreFlag = "";
            offset = 0;
        }
        // Deferred so that the moreFlag check and the offset sent are read at subscription time,
        // after any earlier page's response has updated them.
        return Single.defer(new Callable<SingleSource<? extends BooksInfoModel>>() {
            @Override
            public SingleSource<? extends BooksInfoModel> call() throws Exception {
                return loadBooks();
            }

            public SingleSource<? extends BooksInfoModel> loadBooks() throws Exception {
                // A loadMore request after a page whose hasMore was not "1" emits an empty
                // BooksInfoModel without calling the service.
                if (loadMore && ! "1".equals(moreFlag)) {
                    return Single.just(new BooksInfoModel());
                }

                // Absent filters are sent as null values, filterRead as 1 or 0, and the page size
                // is fixed at 10; e.g. a first page sends offset 0, and if it returns startIndex
                // 10 with hasMore "1", the next loadMore sends offset 10.
                return BookCategoryApiHolder.getService().getBooksByCategory(categoryId, bookStatusFilter != null ? bookStatusFilter.value : null, thirdCategoryFilter != null ? thirdCategoryFilter.value : null, tagFilter != null ? tagFilter.value : null, sortByFilter != null ? sortByFilter.value : null, filterRead ? 1 : 0, offset, 10, genreType).map(new Function() {
                    @Override
                    public Object apply(Object o) throws Exception {
                        return extractBooks((HttpResponse) o);
                    }

                    public BooksInfoModel extractBooks(HttpResponse<BooksInfoModel> httpResponse) throws Exception {
                        if (httpResponse.code != 0 || httpResponse.data == null) {
                            throw new ErrorCodeException(httpResponse.code, "");
                        }
                        // Paging state changes only on successful responses, so a failed page
                        // leaves offset and moreFlag as they were and a retried loadMore asks for
                        // the same page.
                        offset = httpResponse.data.startIndex;
                        moreFlag = httpResponse.data.hasMore;
                        if (! httpResponse.data.books.isEmpty()) {
                            Logger.log("网络获取 categoryId = %1s 的书籍成功，结果不为空", categoryId);
                        } else {
                            Logger.log("网络获取 category = %1s 的书籍成功，结果为空", categoryId);
                        }
                        return httpResponse.data;
                    }
                }).doOnError(new Consumer() {
                    @Override
                    public void accept(Object throwable) throws Exception {
                        logError((Throwable) throwable);
                    }

                    public void logError(Throwable throwable) throws Exception {
                        Logger.log("", categoryId, throwable.getMessage());
                    }

                }).subscribeOn(io.reactivex.schedulers.Schedulers.io());
            }
        });
    }

    /**
     * Copies id, book count, name and top; genreType is left for the caller to set.
     */
    public CategoriesModel toCategoriesModel(CategoriesResp categoriesResp){
         CategoriesModel model = new CategoriesModel(categoriesResp.id);
         model.setBookNum(categoriesResp.bookNum);
         model.setName(categoriesResp.name);
         model.setTop(categoriesResp.top);
        return model;
    }

    private boolean isCacheEnabled(){
        // Returns false as written, which turns off every cache read and write in this class.
        return false;
    }

    /**
     * Reflects the most recent cached load that ran, not whether a fetch reached the network.
     */
    public boolean isFromCache(){
        return fromCache;
    }
}
