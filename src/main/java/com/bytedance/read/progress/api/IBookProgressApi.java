package com.bytedance.read.progress.api;

import com.bytedance.read.base.http.HttpResponse;
import com.bytedance.read.progress.api.model.ProgressRecord;
import com.bytedance.read.progress.api.model.SyncRequest;
import com.bytedance.read.reader.api.model.ProgressUploadRequest;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.POST;

import io.reactivex.Single;

import java.util.List;

/**
 * Reading progress of the caller on the server, one record per book.
 */
public interface IBookProgressApi {

    @GET("/reading/user/progress/get/v1/")
    Single<HttpResponse<List<ProgressRecord>>> requestProgresses();

    /**
     * Answers with the server's records of the uploaded books after the upload.
     */
    @POST("/reading/user/progress/upload/v1/")
    Single<HttpResponse<List<ProgressRecord>>> uploadProgress(@Body ProgressUploadRequest req);

    /**
     * Moves the progress recorded for the device while logged out to the user.
     */
    @POST("/reading/user/progress/sync/v1/")
    Single<HttpResponse<String>> syncProgresses(@Body SyncRequest req);
}
