// Stand-in for the account token SDK's network hook: adds the kept session token as the
// X-Tt-Token header to each request while someone is signed in.
package com.ss.android.account.token;

import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.intercept.Interceptor;

import java.util.ArrayList;
import java.util.List;

public class TokenInterceptor implements Interceptor {
    @Override
    public SsResponse intercept(Chain chain) throws Exception {
        Request request = chain.request();
        String token = TokenManager.getToken();
        if (token != null && !token.isEmpty()) {
            List<Header> headers = new ArrayList<>();
            for (Header h : request.getHeaders()) {
                if (!TokenManager.HEADER.equalsIgnoreCase(h.getName())) {
                    headers.add(h);
                }
            }
            headers.add(new Header(TokenManager.HEADER, token));
            request = request.newBuilder().headers(headers).build();
        }
        return chain.proceed(request);
    }
}
