/*
 * Declares the reader's HTTP endpoints as annotated interface methods. Each maps a relative path
 * plus query or JSON body parameters to an RxJava Single of the app's HttpResponse wrapper.
 * ApiFactory builds the remote proxy against ApiConfig's base URL, and ReaderCommonApiImpl
 * implements the same interface to add side effects before results reach callers. Every path ends
 * with a slash, which AccessControlInterceptor strips when it keys its request counters.
 */
package com.bytedance.read.http;

import com.bytedance.read.api.bookapi.BookInfo;
import com.bytedance.read.base.http.HttpResponse;
import com.bytedance.read.http.model.BookInfoResp;
import com.bytedance.read.http.model.BookMiddleRecommendResp;
import com.bytedance.read.http.model.InspiresBooksResp;
import com.bytedance.read.http.model.OrderResp;
import com.bytedance.read.http.model.ProductInfoResp;
import com.bytedance.read.http.model.RecommendItemResp;
import com.bytedance.read.http.request.AddUserPrivilegeReq;
import com.bytedance.read.http.request.GetOrderReq;
import com.bytedance.read.http.request.InspiresBooksReq;
import com.bytedance.read.pages.interest.api.model.PreferenceLabel;
import com.bytedance.read.pages.interest.api.model.UserPreferenceReq;
import com.bytedance.read.pages.interest.api.model.UserPreferenceResp;
import com.bytedance.read.reader.api.model.ChapterContentResp;
import com.bytedance.read.user.model.PrivilegeInfoModel;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.Query;

import io.reactivex.Single;

import java.util.List;
import java.util.Map;

public interface IReaderCommonApi {

    @GET("/reading/reader/book/getbookadvertisement/v1/")
    Single<HttpResponse<List<BookMiddleRecommendResp>>> getMiddleRecommend(@Query("count")  int count);


    /**
     * book_id is sent as a string here, while getRecommendItem sends numeric ids.
     */
    @GET("/reading/reader/book/lastpage/recommend/v1/")
    Single<HttpResponse<List<BookInfoResp>>> getRecommendPage(
            @Query("book_id") String bookId,
            @Query("from") String from
    );

    @GET("/reading/bookapi/bookshelf/push/bookinfo/v1/")
    Single<HttpResponse<BookInfo>> getPushBookInfo(@Query("from") String from);


    @POST("/reading/user/privilege/add/v1/")
    Single<HttpResponse<PrivilegeInfoModel>> addUserPrivilege(@Body AddUserPrivilegeReq addUserPrivilegeReq);

    @POST("/reading/bookapi/permission/read_end/v1/")
    Single<HttpResponse<InspiresBooksResp>> getInspiresBooks(@Body InspiresBooksReq req);


    /**
     * All requested ids travel in one book_id query value. from is numeric here but a string in
     * getRecommendPage and getPushBookInfo.
     */
    @GET("/reading/bookapi/multi-detail/v1/")
    Single<HttpResponse<List<BookInfoResp>>> getBooksByIds(
            @Query("book_id") String ids,
            @Query("from") int from
    );


    @GET("/reading/reader/recommend/item/")
    Single<HttpResponse<RecommendItemResp>> getRecommendItem(
            @Query("book_id") long bookId,
            @Query("item_id") long itemId,
            @Query("source") String source
            );

    /*获取用户喜好标签*/
    @GET("/reading/user/preference_settings/get_labels/")
    Single<HttpResponse<List<PreferenceLabel>>> getPreferenceLabelList(
            @Query("first_time") boolean firstTime
            );

    /*设置用户喜好标签*/
    @POST("/reading/user/preference_settings/set_profile/v1/")
    Single<HttpResponse<UserPreferenceResp>> setUserPreference(@Body UserPreferenceReq preferenceInfo);

    /**
     * All requested chapters go in one item_ids string, and the response maps a string key to each
     * chapter's content.
     */
    @GET("/reading/reader/batch_full/v1/")
    Single<HttpResponse<Map<String, ChapterContentResp>>> fetchBatchChapter(@Query("item_ids") String items
    );


    /**
     * The order is created from a JSON body, while checkVipOrder looks an order up by its trade
     * number.
     */
    @POST("/reading/user/vip/create_order/v1/")
    Single<HttpResponse<OrderResp>> getOrder(@Body GetOrderReq req);


    /**
     * The order status comes back as a bare Integer inside the HttpResponse wrapper.
     */
    @GET("/reading/user/vip/order_status/v1/")
    Single<HttpResponse<Integer>> checkVipOrder(@Query("trade_no") String trade_no);


    @GET("/reading/user/vip/product/info/v1/")
    Single<HttpResponse<List<ProductInfoResp>>>  getProductInfo();
}
