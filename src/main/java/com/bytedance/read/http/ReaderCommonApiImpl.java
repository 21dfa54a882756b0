/*
 * Wraps the remote IReaderCommonApi. Most methods pass their arguments straight to a proxy from
 * getRemoteApi. getRecommendPage, getPushBookInfo and getInspiresBooks also feed the returned book
 * recommendation info to ImpressionManager. Those three use doOnSuccess, so the copy happens after
 * the response arrives and before subscribers see it, and an exception in the hook turns the
 * Single into an error. Callers reach the shared instance through ReaderCommonApiHolder.
 */
package com.bytedance.read.http;

import android.text.TextUtils;

import com.bytedance.read.api.bookapi.BookInfo;
import com.bytedance.read.base.http.ApiFactory;
import com.bytedance.read.base.http.HttpResponse;
import com.bytedance.read.base.impression.ImpressionManager;
import com.bytedance.read.app.ApiConfig;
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

import io.reactivex.functions.Consumer;
import io.reactivex.Single;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReaderCommonApiImpl implements IReaderCommonApi {

    @Override
    public Single<HttpResponse<List<BookMiddleRecommendResp>>> getMiddleRecommend(int count) {
        return getRemoteApi().getMiddleRecommend(count);
    }

    @Override
    public Single<HttpResponse<List<BookInfoResp>>> getRecommendPage(String bookId, String from) {
        return getRemoteApi().getRecommendPage(bookId, from)
                .doOnSuccess(new Consumer<HttpResponse<List<BookInfoResp>>>() {
                    @Override
                    public void accept(HttpResponse<List<BookInfoResp>> resp) throws Exception {
                        cacheRecommendImpressions(resp);
                    }

                    // Collects bookId to recommendInfo for items where both are non-empty, and a
                    // repeated id keeps the later item's info. E.g. [(1,a), (2,""), (1,b)] gives
                    // {1=b}. Null or empty data returns before ImpressionManager is called.
                    private void cacheRecommendImpressions(HttpResponse<List<BookInfoResp>> resp) {
                        if (resp.data == null || resp.data.isEmpty()) return;
                        List<BookInfoResp> data = resp.data;
                        HashMap<String, String> map = new HashMap<>(data.size());
                        for (BookInfoResp item : data) {
                            if (!TextUtils.isEmpty(item.getBookId()) && !TextUtils.isEmpty(item.getRecommendInfo())) {
                                map.put(item.getBookId(), item.getRecommendInfo());
                            }
                        }
                        ImpressionManager.getInstance().updateRecommendInfo(map);
                    }
                });
    }

    @Override
    public Single<HttpResponse<BookInfo>> getPushBookInfo(String from) {
        return getRemoteApi().getPushBookInfo(from)
                .doOnSuccess(new Consumer<HttpResponse<BookInfo>>() {
                    @Override
                    public void accept(HttpResponse<BookInfo> bookInfoHttpResponse) throws Exception {
                        cacheRecommendImpressions(bookInfoHttpResponse);
                    }

                    private void cacheRecommendImpressions(HttpResponse<BookInfo> resp) {
                        // A single pushed book is skipped unless the data, its bookId and its
                        // recommendInfo are all present. Otherwise it is sent as a one-entry
                        // immutable map.
                        if (resp.data == null || TextUtils.isEmpty(resp.data.bookId) || TextUtils.isEmpty(resp.data.recommendInfo)) return;
                        ImpressionManager.getInstance().updateRecommendInfo(Collections.singletonMap(resp.data.bookId, resp.data.recommendInfo));
                    }
                });
    }

    @Override
    public Single<HttpResponse<PrivilegeInfoModel>> addUserPrivilege(AddUserPrivilegeReq addUserPrivilegeReq) {
        return getRemoteApi().addUserPrivilege(addUserPrivilegeReq);
    }

    @Override
    public Single<HttpResponse<InspiresBooksResp>> getInspiresBooks(InspiresBooksReq req) {
        return getRemoteApi().getInspiresBooks(req)
                .doOnSuccess(new Consumer<HttpResponse<InspiresBooksResp>>() {
                    @Override
                    public void accept(HttpResponse<InspiresBooksResp> resp) throws Exception {
                        cacheRecommendImpressions(resp);
                    }

                    private void cacheRecommendImpressions(HttpResponse<InspiresBooksResp> resp) throws Exception {
                        // Unlike getRecommendPage, only a null list returns early here. An empty
                        // bookList still calls updateRecommendInfo, with an empty map.
                        if (resp.data == null || resp.data.bookList == null) return;
                        List<BookInfoResp> data = resp.data.bookList;
                        HashMap<String, String> map = new HashMap<>(data.size());
                        for (BookInfoResp item : data) {
                            if (!TextUtils.isEmpty(item.getBookId()) && !TextUtils.isEmpty(item.getRecommendInfo())) {
                                map.put(item.getBookId(), item.getRecommendInfo());
                            }
                        }
                        ImpressionManager.getInstance().updateRecommendInfo(map);
                    }
                });
    }

    @Override
    public Single<HttpResponse<List<BookInfoResp>>> getBooksByIds(String ids, int from) {
        return getRemoteApi().getBooksByIds(ids, from);
    }

    @Override
    public Single<HttpResponse<RecommendItemResp>> getRecommendItem(long bookId, long itemId, String source) {
        return getRemoteApi().getRecommendItem(bookId, itemId, source);
    }

    @Override
    public Single<HttpResponse<List<PreferenceLabel>>> getPreferenceLabelList(boolean firstTime) {
        return getRemoteApi().getPreferenceLabelList(firstTime);
    }

    @Override
    public Single<HttpResponse<UserPreferenceResp>> setUserPreference(UserPreferenceReq preferenceInfo) {
        return getRemoteApi().setUserPreference(preferenceInfo);
    }

    @Override
    public Single<HttpResponse<Map<String, ChapterContentResp>>> fetchBatchChapter(String items) {
        return getRemoteApi().fetchBatchChapter(items);
    }

    @Override
    public Single<HttpResponse<OrderResp>> getOrder(GetOrderReq req) {
        return getRemoteApi().getOrder(req);
    }

    @Override
    public Single<HttpResponse<Integer>> checkVipOrder(String trade_no) {
        return getRemoteApi().checkVipOrder(trade_no);
    }

    @Override
    public Single<HttpResponse<List<ProductInfoResp>>> getProductInfo() {
        return getRemoteApi().getProductInfo();
    }

    /**
     * Asks ApiFactory for a proxy on every call, passing the base URL that is current at that
     * moment rather than one fixed at construction.
     */
    private IReaderCommonApi getRemoteApi() {
        return ApiFactory.create(ApiConfig.getBaseUrl(), IReaderCommonApi.class);
    }
}
