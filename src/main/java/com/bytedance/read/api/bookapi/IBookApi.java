package com.bytedance.read.api.bookapi;

import com.bytedance.read.base.http.HttpResponse;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.Query;

import io.reactivex.Single;

/**
 * Book detail and directory endpoints, answered for the calling user (in_bookshelf).
 */
public interface IBookApi {

    @GET("/reading/bookapi/detail/v1/")
    Single<HttpResponse<BookInfo>> getBookInfo(@Query("book_id") String bookId);

    /**
     * The same directory endpoint as IBookReaderApi.getBookCatalogIdList, read as a catalog page
     * needs it.
     */
    @GET("/reading/bookapi/directory/all_items/v1/")
    Single<HttpResponse<BookDetailResponse>> getBookCatalog(@Query("book_id") String bookId);
}
