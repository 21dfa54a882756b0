/*
 * Declares three reader GET endpoints, each returning a Single of HttpResponse. They fetch a
 * book's catalog item ids by book_id, catalog details for an item_ids string, and one chapter's
 * full content by item_id. Clients come from BookReaderApiProvider.
 */
package com.bytedance.read.reader.api;

import com.bytedance.read.base.http.HttpResponse;
import com.bytedance.read.reader.api.model.CatalogDetail;
import com.bytedance.read.reader.api.model.CatalogIdList;
import com.bytedance.read.reader.api.model.ChapterContent;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.Query;

import io.reactivex.Single;

import java.util.List;

public interface IBookReaderApi {

    @GET("/reading/bookapi/directory/all_items/v1/")
    Single<HttpResponse<CatalogIdList>> getBookCatalogIdList(@Query("book_id") String bookId);

    @GET("/reading/bookapi/directory/all_infos/v1/")
    Single<HttpResponse<List<CatalogDetail>>> getCatalogDetail(@Query("item_ids") String itemIds);

    @GET("/reading/reader/full/v1/")
    Single<HttpResponse<ChapterContent>> getSingleChapter(@Query("item_id") String itemId);

}
