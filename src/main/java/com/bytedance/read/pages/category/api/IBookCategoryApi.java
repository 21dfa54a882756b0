/*
 * Declares the two HTTP GET calls behind the category pages as a Retrofit-style interface. One
 * fetches the category list for a gender and a genre type. The other fetches one page of books in
 * a category, narrowed by status, sort, tag and third-category filters. Both return a Single that
 * emits the wrapped HttpResponse.
 */
package com.bytedance.read.pages.category.api;

import com.bytedance.read.base.http.HttpResponse;
import com.bytedance.read.pages.category.api.model.BooksInfoModel;
import com.bytedance.read.pages.category.api.model.CategoriesResp;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.Query;

import io.reactivex.Single;

import java.util.List;

public interface IBookCategoryApi {
    @GET("/reading/bookapi/category/newlist/v1/")
    Single<HttpResponse<List<CategoriesResp>>> getCategories(@Query("category_gender") int gender, @Query("genre_type") int genre_type);

    /**
     * Filters are sent as strings and paging as ints. The body maps to BooksInfoModel, which
     * carries startIndex and hasMore back with the page.
     */
    @GET("/reading/bookapi/category/newbooklist/v1/")
    Single<HttpResponse<BooksInfoModel>> getBooksByCategory(
            @Query("category_id") int category_id,
            @Query("book_status") String book_status,
            @Query("sort_by") String sort_by,
            @Query("tag") String tag,
            @Query("third_category") String third_category,
            @Query("need_rule") int need_rule,
            @Query("start_index") int start_index,
            @Query("limit") int limit,
            @Query("genre_type") int genre_type
    );
}
