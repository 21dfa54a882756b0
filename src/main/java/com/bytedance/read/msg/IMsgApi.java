/*
 * Declares the message sync endpoint as an annotated HTTP interface: one POST sends a SyncDataReq
 * body and emits a single wrapped list of SyncDataListModel.
 */
package com.bytedance.read.msg;

import com.bytedance.read.base.http.HttpResponse;
import com.bytedance.read.msg.model.SyncDataListModel;
import com.bytedance.read.msg.model.SyncDataReq;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.POST;

import io.reactivex.Single;

import java.util.List;

public interface IMsgApi {

    @POST("/reading/msgapi/syncAll/v1/")
    Single<HttpResponse<List<SyncDataListModel>>> sync(@Body SyncDataReq syncDataReq);
}
