package com.bytedance.read.pages.bookmall.api;

import com.bytedance.read.base.http.HttpResponse;
import com.bytedance.read.pages.bookmall.api.model.BookMallCellResp;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.Query;

import io.reactivex.Single;

import java.util.List;

/**
 * Book mall endpoints: the cells of the store tab and the "change" of one cell.
 */
public interface IBookMallApi {

    @GET("/reading/bookapi/bookmall/cell/list/v1/")
    Single<HttpResponse<List<BookMallCellResp>>> getCells();

    /**
     * Returns the same cell with its next set of books. request_extra is the value the cell last
     * came with.
     */
    @GET("/reading/bookapi/bookmall/cell/change/v1/")
    Single<HttpResponse<BookMallCellResp>> changeCell(@Query("cell_id") String cellId,
                                                      @Query("request_extra") String requestExtra);
}
