package com.bytedance.read.pages.bookshelf.api;

import com.bytedance.read.base.http.HttpResponse;
import com.bytedance.read.pages.bookshelf.api.dto.BookshelfBookDto;
import com.bytedance.read.pages.bookshelf.api.dto.BookshelfUpdateReq;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.POST;

import io.reactivex.Single;

import java.util.List;

/**
 * The calling user's bookshelf on the server. Add and delete answer with the whole shelf after the
 * change, newest first.
 */
public interface IBookshelfApi {

    @GET("/reading/bookapi/bookshelf/info/v1/")
    Single<HttpResponse<List<BookshelfBookDto>>> getBookshelf();

    @POST("/reading/bookapi/bookshelf/add/v1/")
    Single<HttpResponse<List<BookshelfBookDto>>> addBooks(@Body BookshelfUpdateReq req);

    @POST("/reading/bookapi/bookshelf/delete/v1/")
    Single<HttpResponse<List<BookshelfBookDto>>> deleteBooks(@Body BookshelfUpdateReq req);
}
