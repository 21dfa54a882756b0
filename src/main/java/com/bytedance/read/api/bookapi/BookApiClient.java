/*
 * Each request builds a fresh IBookApi through ApiFactory against the configured base URL. deliver
 * then turns the HttpResponse envelope into the bare data, and a nonzero code or missing data
 * becomes an ErrorCodeException. The chapter-details call goes through the reader API instead, but
 * passes through the same deliver step.
 */
package com.bytedance.read.api.bookapi;

import android.text.TextUtils;

import com.bytedance.read.app.ApiConfig;
import com.bytedance.read.base.http.ApiFactory;
import com.bytedance.read.base.http.HttpResponse;
import com.bytedance.read.base.http.exception.ErrorCodeException;
import com.bytedance.read.reader.api.BookReaderApiProvider;
import com.bytedance.read.reader.api.model.CatalogDetail;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Book detail and catalog requests for the detail and catalog pages. Results arrive on the main
 * thread; a failed response ends in an ErrorCodeException.
 */
public class BookApiClient {

    private static final BookApiClient INSTANCE = new BookApiClient();

    public static BookApiClient getInstance() {
        return INSTANCE;
    }

    /**
     * The base URL is read and a client is built on every call; nothing is cached.
     */
    private IBookApi getApi() {
        return ApiFactory.create(ApiConfig.getBaseUrl(), IBookApi.class);
    }

    public Single<BookInfo> getBookInfo(String bookId) {
        return deliver(getApi().getBookInfo(bookId));
    }

    public Single<BookDetailResponse> getBookCatalog(String bookId) {
        return deliver(getApi().getBookCatalog(bookId));
    }

    /**
     * Details of the given chapters, in one request.
     */
    public Single<List<CatalogDetail>> getCatalogDetails(List<String> chapterIds) {
        // Ids are joined with commas, so ["11", "12"] is sent as "11,12". An empty list sends an
        // empty string.
        return deliver(BookReaderApiProvider.getBookReaderApi().getCatalogDetail(TextUtils.join(",", chapterIds)));
    }

    private static <T> Single<T> deliver(Single<HttpResponse<T>> request) {
        return request.map(new Function<HttpResponse<T>, T>() {
            @Override
            public T apply(HttpResponse<T> response) throws Exception {
                // Success needs both code 0 and non-null data. Code 0 with null data still fails,
                // carrying the envelope's code and message.
                if (response.code != 0 || response.data == null) {
                    throw new ErrorCodeException(response.code, response.message);
                }
                return response.data;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
