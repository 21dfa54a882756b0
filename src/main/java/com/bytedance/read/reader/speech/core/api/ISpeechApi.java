/*
 * Retrofit-style declarations of two GET endpoints, each returning a Single of an HttpResponse
 * that wraps a list. SpeechDataCache calls getAudioInfo and uses only the first entry of its list.
 */
package com.bytedance.read.reader.speech.core.api;

import com.bytedance.read.base.http.HttpResponse;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.Query;

import io.reactivex.Single;

import java.util.List;

public interface ISpeechApi {
    /**
     * The chapter id is sent as the item_ids query parameter.
     */
    @GET("/reading/reader/audio/playinfo/")
    Single<HttpResponse<List<AudioInfoModel>>> getAudioInfo(@Query("item_ids") String chapterId, @Query("tone_id") String toneId, @Query("genre_type") int genreType);

    @GET("/reading/reader/recommend/book/")
    Single<HttpResponse<List<RecommendInfoModel>>> getRecommendInfo(@Query("source") String source, @Query("book_id") String bookId, @Query("genre_type") int genreType);
}
