package com.bytedance.read.pages.bookmall.search.api;

import com.bytedance.read.base.http.HttpResponse;
import com.bytedance.read.pages.bookmall.search.api.model.CategoryItem;
import com.bytedance.read.pages.bookmall.search.api.model.SearchResponse;
import com.bytedance.read.pages.bookmall.search.api.model.SuggestResponse;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.Query;

import io.reactivex.Single;

import java.util.List;

/**
 * Search endpoints: the hot list, suggestions while typing and paged results.
 */
public interface IBookSearchApi {

    /**
     * Hot novels (type 1) and hot words (type 2) shown before anything is typed.
     */
    @GET("/reading/bookapi/search/hot_words/v1/")
    Single<HttpResponse<List<CategoryItem>>> getCategories();

    @GET("/reading/bookapi/search/suggest/v1/")
    Single<HttpResponse<SuggestResponse>> getAssociationWords(@Query("query") String query);

    /**
     * offset is the number of books already loaded for this query.
     */
    @GET("/reading/bookapi/search/result/v1/")
    Single<HttpResponse<SearchResponse>> getSearchResult(@Query("query") String query, @Query("offset") int offset);
}
