/*
 * A fake Interceptor.Chain for interceptor tests. It holds a GET request for the given URL and
 * answers proceed with a 200 response, the given headers and an empty body. It stores the request
 * passed to proceed in proceeded, so a test can check what the interceptor forwarded.
 */
package com.bytedance.read.http;

import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.client.Response;
import com.bytedance.retrofit2.intercept.Interceptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A chain that answers every request with the given response headers and keeps what it got. */
class InterceptorTestChain implements Interceptor.Chain {

    private final Request request;
    private final List<Header> responseHeaders;
    /**
     * Null until proceed is called. After that it is the last request passed on by the
     * interceptor.
     */
    Request proceeded;

    InterceptorTestChain(String url, Header... responseHeaders) {
        this.request = new Request("GET", url, new ArrayList<Header>(), null, null);
        this.responseHeaders = new ArrayList<>();
        // The varargs are copied into this class's own list. With no headers given, the response
        // has an empty header list.
        Collections.addAll(this.responseHeaders, responseHeaders);
    }

    @Override
    public Request request() {
        return request;
    }

    @Override
    public SsResponse proceed(Request request) {
        proceeded = request;
        // The response takes the URL of the forwarded request, not the one the chain was built
        // with.
        return new SsResponse<>(new Response(request.getUrl(), 200, "OK", responseHeaders, new byte[0]), null);
    }
}
