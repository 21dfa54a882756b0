package com.bytedance.read.base.http;

import com.bytedance.retrofit2.Retrofit;
import com.bytedance.retrofit2.intercept.Interceptor;

import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Creates the API clients of the app's server with the interceptors and common params of
 * NetworkClient.
 */
public class ApiFactory {

    public static <T> T create(String baseUrl, Class<T> api) {
        Retrofit.Builder builder = new Retrofit.Builder().baseUrl(baseUrl);
        for (Interceptor interceptor : NetworkClient.interceptors()) {
            builder.addInterceptor(interceptor);
        }
        builder.commonParams(new Callable<Map<String, String>>() {
            @Override
            public Map<String, String> call() {
                return NetworkClient.commonParams();
            }
        });
        return builder.build().create(api);
    }

    /** Another name of create. */
    public static <T> T createApi(String baseUrl, Class<T> api) {
        return create(baseUrl, api);
    }
}
