/*
 * Retrofit-style service for arbitrary URLs: each method takes the full URL, an @AddCommonParam
 * flag and a list of extra headers, and returns the response as a Call of String.
 */
package com.bytedance.read.hybrid.bridge.methods.request;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.FieldMap;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.HeaderList;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.QueryMap;
import com.bytedance.retrofit2.http.Url;

import java.util.List;
import java.util.Map;

/**
 * A page's own request, sent to the URL it names.
 */
public interface IRequest {

    /**
     * Map entries become query-string parameters of the GET.
     */
    @GET
    Call<String> get(@Url String url, @AddCommonParam boolean addCommonParams, @HeaderList List<Header> headers,
                     @QueryMap Map<String, String> query);

    /**
     * Map entries are sent as form fields of the POST.
     */
    @POST
    Call<String> post(@Url String url, @AddCommonParam boolean addCommonParams, @HeaderList List<Header> headers,
                      @FieldMap Map<String, String> fields);

    /**
     * The map is written as the request body by the configured converter, not as form fields.
     */
    @POST
    Call<String> json(@Url String url, @AddCommonParam boolean addCommonParams, @HeaderList List<Header> headers,
                      @Body Map<String, String> body);
}
