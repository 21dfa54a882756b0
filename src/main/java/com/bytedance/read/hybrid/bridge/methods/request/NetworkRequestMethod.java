/*
 * Performs an HTTP request on behalf of the web page and hands the outcome back as an
 * HttpResponse. process wraps sendRequest in a Single. sendRequest splits the URL into a base and
 * a path, turns the header map into Header objects, builds an IRequest for the base through
 * ApiFactory and enqueues a GET, a JSON POST or a plain POST. Responses and IOException failures
 * both succeed with an HttpResponse, while any other failure, including an unsupported request,
 * errors the Single.
 */
package com.bytedance.read.hybrid.bridge.methods.request;

import android.webkit.URLUtil;

import com.bytedance.frameworks.baselib.network.http.exception.HttpResponseException;
import com.bytedance.hybrid.bridge.context.BridgeContext;
import com.bytedance.hybrid.bridge.method.AbstractBridgeMethod;
import com.bytedance.read.base.http.ApiFactory;
import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Header;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NetworkRequestMethod extends AbstractBridgeMethod<HttpResponse, NetworkRequestParams> {

    @Override
    protected Single<HttpResponse> process(BridgeContext bridgeContext, final NetworkRequestParams params) {

        return Single.create(new SingleOnSubscribe<HttpResponse>() {
            @Override
            public void subscribe(final SingleEmitter<HttpResponse> emitter) throws Exception {
                // includeCommon is always true from the bridge, and the callback runs
                // synchronously when sendRequest rejects the request.
                NetworkRequestMethod.sendRequest(params.url, params.method, params.headers, params.queryParams, params.bodyParams, true, new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, SsResponse<String> ssResponse) {
                        HttpResponse res = new HttpResponse();
                        res.statusCode = ssResponse.code();
                        // Headers are flattened into a map, so a repeated name keeps only its last
                        // value; with no header list, res.headers stays null.
                        List<Header> headers = ssResponse.headers();
                        if (headers != null) {
                            res.headers = new HashMap<>();
                            for (Header header : headers) {
                                res.headers.put(header.getName(), header.getValue());
                            }
                        }
                        res.body = ssResponse.body();
                        emitter.onSuccess(res);
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable e) {
                        // Transport failures are reported as a normal response with status 0, or
                        // with the server code carried by an HttpResponseException, and with the
                        // exception message as the body; any other throwable goes to onError.
                        if (e instanceof IOException) {
                            HttpResponse res = new HttpResponse();
                            res.statusCode = 0;
                            if (e instanceof HttpResponseException) {
                                res.statusCode = ((HttpResponseException) e).getStatusCode();
                            }
                            res.body = e.getMessage();
                            emitter.onSuccess(res);
                        } else {
                            emitter.onError(e);
                        }
                    }
                });
            }
        });
    }

    /**
     * url must be an http or https URL, and method is matched case-insensitively against get and
     * post. query is sent only for GET and params only for POST. Any rejected input ends in
     * callback.onFailure with a null Call and an IllegalArgumentException.
     */
    public static void sendRequest(String url, String method, Map<String, String> headers, Map<String, String> query, Map<String, String> params, boolean includeCommon, Callback<String> callback) {
        if (URLUtil.isNetworkUrl(url)) {
            boolean isJsonContent = false;
            List<Header> realHeaders = new ArrayList<>();
            String baseUrl = null;
            String pathUrl = null;
            try {
                URL realUrl = new URL(url);
                baseUrl = realUrl.getProtocol() + "://" + realUrl.getHost() + (realUrl.getPort() == -1 ? "" : (":" + realUrl.getPort())) + "/";
                pathUrl = realUrl.getPath() + (realUrl.getQuery() == null ? "" : ("?" + realUrl.getQuery()));
                if (headers != null && !headers.isEmpty()) {
                    Set<Map.Entry<String, String>> entrySet = headers.entrySet();
                    for (Map.Entry<String, String> entry : entrySet) {
                        realHeaders.add(new Header(entry.getKey(), entry.getValue()));
                        // The JSON body route is chosen only when a Content-Type header equals
                        // application/json ignoring case, so a value with a charset suffix goes
                        // through the plain POST.
                        if ("Content-Type".equalsIgnoreCase(entry.getKey()) && "application/json".equalsIgnoreCase(entry.getValue())) {
                            isJsonContent = true;
                        }
                    }
                }
            } catch (Exception e) {
                // A malformed URL leaves baseUrl null, which fails the check below and reaches the
                // unsupported-request failure.
                e.printStackTrace();
            }
            if (URLUtil.isNetworkUrl(baseUrl) && pathUrl != null) {
                Call<String> call = null;
                IRequest requests = ApiFactory.create(baseUrl, IRequest.class);
                if ("get".equalsIgnoreCase(method)) {
                    call = requests.get(pathUrl, includeCommon, realHeaders, query);
                } else if ("post".equalsIgnoreCase(method)) {
                    if (isJsonContent) {
                        call = requests.json(pathUrl, includeCommon, realHeaders, params);
                    } else {
                        call = requests.post(pathUrl, includeCommon, realHeaders, params);
                    }
                }
                if (call != null) {
                    call.enqueue(callback);
                    return;
                }
            }
        }
        callback.onFailure(null, new IllegalArgumentException("unsupported request: " + method + " " + url));
    }
}
