// Stand-in for the TTNet Retrofit fork's service builder: turns an API interface into calls that
// OkHttp sends and Gson parses. The system property "dragon.server" (e.g. http://127.0.0.1:8866),
// when set, replaces every request's scheme, host and port; path and query stay.
package com.bytedance.retrofit2;

import com.bytedance.frameworks.baselib.network.http.exception.HttpResponseException;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.client.Response;
import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.Field;
import com.bytedance.retrofit2.http.FieldMap;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.HeaderList;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.Path;
import com.bytedance.retrofit2.http.Query;
import com.bytedance.retrofit2.http.QueryMap;
import com.bytedance.retrofit2.http.Url;
import com.bytedance.retrofit2.intercept.Interceptor;
import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

public class Retrofit {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Gson GSON = new Gson();
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final String baseUrl;
    private final List<Interceptor> interceptors;
    private final Callable<? extends Map<String, String>> commonParams;

    private Retrofit(Builder b) {
        baseUrl = b.baseUrl;
        interceptors = new ArrayList<>(b.interceptors);
        commonParams = b.commonParams;
    }

    @SuppressWarnings("unchecked")
    public <T> T create(final Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(this, args);
                }
                return adapt(method, buildRequest(method, args == null ? new Object[0] : args));
            }
        });
    }

    /** Reads the method's annotations and arguments into a request. */
    private Request buildRequest(Method method, Object[] args) throws Exception {
        String httpMethod;
        String path;
        if (method.getAnnotation(GET.class) != null) {
            httpMethod = "GET";
            path = method.getAnnotation(GET.class).value();
        } else if (method.getAnnotation(POST.class) != null) {
            httpMethod = "POST";
            path = method.getAnnotation(POST.class).value();
        } else {
            throw new IllegalArgumentException("No GET or POST on " + method);
        }
        Map<String, String> query = new LinkedHashMap<>();
        Map<String, String> fields = new LinkedHashMap<>();
        List<Header> headers = new ArrayList<>();
        boolean addCommon = true;
        boolean form = false;
        Object body = null;
        boolean hasBody = false;
        Annotation[][] annotations = method.getParameterAnnotations();
        for (int i = 0; i < args.length; i++) {
            for (Annotation a : annotations[i]) {
                Object v = args[i];
                if (a instanceof Url) {
                    path = String.valueOf(v);
                } else if (a instanceof Path) {
                    // @Path values go through URLEncoder, so a space becomes "+" and a null value
                    // becomes the text "null". Retrofit encodes a space in a path as "%20" and
                    // throws on a null path value.
                    path = path.replace("{" + ((Path) a).value() + "}", URLEncoder.encode(String.valueOf(v), "UTF-8"));
                } else if (a instanceof Query) {
                    if (v != null) query.put(((Query) a).value(), String.valueOf(v));
                } else if (a instanceof QueryMap) {
                    // A null @QueryMap is skipped here, and putAll drops null keys and null
                    // values. Retrofit throws on a null map, a null key or a null value.
                    putAll(query, (Map<?, ?>) v);
                } else if (a instanceof Field) {
                    // In this stub a @Field or @FieldMap needs no form annotation on the method.
                    // Retrofit rejects them unless the method is @FormUrlEncoded.
                    form = true;
                    if (v != null) fields.put(((Field) a).value(), String.valueOf(v));
                } else if (a instanceof FieldMap) {
                    form = true;
                    putAll(fields, (Map<?, ?>) v);
                } else if (a instanceof com.bytedance.retrofit2.http.Header) {
                    if (v != null) headers.add(new Header(((com.bytedance.retrofit2.http.Header) a).value(), String.valueOf(v)));
                } else if (a instanceof HeaderList) {
                    if (v != null) headers.addAll((List<Header>) v);
                } else if (a instanceof AddCommonParam) {
                    addCommon = Boolean.TRUE.equals(v);
                } else if (a instanceof Body) {
                    // Here a @Body quietly wins over any fields, and it is always sent as Gson
                    // JSON (a String goes as is) with no converter. Retrofit rejects @Body used
                    // together with form encoding.
                    hasBody = true;
                    body = v;
                }
            }
        }
        HttpUrl parsed = HttpUrl.parse(baseUrl);
        HttpUrl resolved = parsed == null ? HttpUrl.parse(path) : parsed.resolve(path);
        if (resolved == null) {
            throw new IllegalArgumentException("Bad URL " + baseUrl + " " + path);
        }
        HttpUrl.Builder url = resolved.newBuilder();
        if (addCommon && commonParams != null) {
            Map<String, String> common = commonParams.call();
            if (common != null) {
                for (Map.Entry<String, String> e : common.entrySet()) {
                    if (resolved.queryParameter(e.getKey()) == null && !query.containsKey(e.getKey())) {
                        url.addQueryParameter(e.getKey(), e.getValue());
                    }
                }
            }
        }
        for (Map.Entry<String, String> e : query.entrySet()) {
            url.addQueryParameter(e.getKey(), e.getValue());
        }
        String bodyType = null;
        byte[] bytes = null;
        if (hasBody) {
            bodyType = "application/json; charset=utf-8";
            bytes = (body instanceof String ? (String) body : GSON.toJson(body)).getBytes(UTF8);
        } else if (form) {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> e : fields.entrySet()) {
                if (sb.length() > 0) sb.append('&');
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
            bodyType = "application/x-www-form-urlencoded";
            bytes = sb.toString().getBytes(UTF8);
        } else if ("POST".equals(httpMethod)) {
            bodyType = "application/x-www-form-urlencoded";
            bytes = new byte[0];
        }
        return new Request(httpMethod, url.build().toString(), headers, bodyType, bytes);
    }

    private static void putAll(Map<String, String> to, Map<?, ?> from) {
        if (from == null) return;
        for (Map.Entry<?, ?> e : from.entrySet()) {
            if (e.getKey() != null && e.getValue() != null) {
                to.put(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
            }
        }
    }

    /** Wraps the request into the type the method declares. */
    private Object adapt(Method method, final Request request) {
        Class<?> raw = method.getReturnType();
        Type generic = method.getGenericReturnType();
        final Type bodyType = generic instanceof ParameterizedType
                ? ((ParameterizedType) generic).getActualTypeArguments()[0] : Object.class;
        final Call<Object> call = new RealCall(request, bodyType);
        if (raw == Single.class) {
            return Single.fromCallable(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    return call.execute().body();
                }
            });
        } else if (raw == Observable.class) {
            return Observable.fromCallable(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    return call.execute().body();
                }
            });
        } else if (raw == Completable.class) {
            return Completable.fromCallable(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    return call.execute();
                }
            });
        }
        // Any other return type gets the Call itself, even a plain type. Retrofit throws when no
        // call adapter fits the return type.
        return call;
    }

    private class RealCall implements Call<Object> {
        private final Request request;
        private final Type bodyType;

        RealCall(Request request, Type bodyType) {
            this.request = request;
            this.bodyType = bodyType;
        }

        /**
         * This call can be executed again and again. In Retrofit each Call runs only once, and a
         * second execute throws IllegalStateException.
         */
        @Override
        public SsResponse<Object> execute() throws Exception {
            SsResponse<?> response = new RealChain(0, request).proceed(request);
            Response raw = response.raw();
            // A status outside 200..299 throws here, so the caller never gets an SsResponse for
            // it. Retrofit's execute returns such a response with a null body and does not throw.
            if (raw.getStatus() < 200 || raw.getStatus() >= 300) {
                throw new HttpResponseException(raw.getStatus(), raw.getReason());
            }
            String text = raw.getBody() == null ? "" : new String(raw.getBody(), UTF8);
            Object body = bodyType == String.class ? text
                    : bodyType == Void.class || text.isEmpty() ? null : GSON.fromJson(text, bodyType);
            return new SsResponse<>(raw, body);
        }

        @Override
        public void enqueue(final Callback<Object> callback) {
            // The callback runs on the pool thread that did the work. Retrofit on Android posts it
            // to the main thread.
            EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    SsResponse<Object> response;
                    try {
                        response = execute();
                    } catch (Throwable t) {
                        callback.onFailure(RealCall.this, t);
                        return;
                    }
                    callback.onResponse(RealCall.this, response);
                }
            });
        }
    }

    /** Runs the interceptors in order; the last step sends the request. */
    private class RealChain implements Interceptor.Chain {
        private final int index;
        private final Request request;

        RealChain(int index, Request request) {
            this.index = index;
            this.request = request;
        }

        @Override
        public Request request() {
            return request;
        }

        @Override
        public SsResponse proceed(Request request) throws Exception {
            if (index < interceptors.size()) {
                return interceptors.get(index).intercept(new RealChain(index + 1, request));
            }
            return new SsResponse<>(send(request), null);
        }
    }

    /** The URL as sent: scheme, host and port taken from "dragon.server" when it is set. */
    public static String redirect(String url) {
        String server = System.getProperty("dragon.server");
        HttpUrl target = server == null || server.isEmpty() ? null : HttpUrl.parse(server);
        HttpUrl u = HttpUrl.parse(url);
        if (target == null || u == null) {
            return url;
        }
        return u.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build().toString();
    }

    /** Sends one request through OkHttp and reads the whole answer. */
    public static Response send(Request request) throws Exception {
        okhttp3.Request.Builder b = new okhttp3.Request.Builder().url(redirect(request.getUrl()));
        if (com.bytedance.ttnet.d.a() != null) {
            b.header("User-Agent", com.bytedance.ttnet.d.a());
        }
        for (Header h : request.getHeaders()) {
            b.addHeader(h.getName(), h.getValue() == null ? "" : h.getValue());
        }
        RequestBody body = request.getBody() == null ? null
                : RequestBody.create(MediaType.parse(request.getBodyType() == null ? "application/octet-stream" : request.getBodyType()), request.getBody());
        b.method(request.getMethod(), body);
        okhttp3.Response r = CLIENT.newCall(b.build()).execute();
        try {
            List<Header> headers = new ArrayList<>();
            for (int i = 0; i < r.headers().size(); i++) {
                headers.add(new Header(r.headers().name(i), r.headers().value(i)));
            }
            byte[] bytes = r.body() == null ? new byte[0] : r.body().bytes();
            return new Response(request.getUrl(), r.code(), r.message(), Collections.unmodifiableList(headers), bytes);
        } finally {
            r.close();
        }
    }

    public static class Builder {
        private String baseUrl;
        private final List<Interceptor> interceptors = new ArrayList<>();
        private Callable<? extends Map<String, String>> commonParams;

        public Builder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder addInterceptor(Interceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        /** Parameters added to every request's query unless @AddCommonParam says false. */
        public Builder commonParams(Callable<? extends Map<String, String>> commonParams) {
            this.commonParams = commonParams;
            return this;
        }

        /**
         * No base URL is required here: with none, the path alone is parsed. Retrofit's build()
         * throws IllegalStateException when the base URL is missing.
         */
        public Retrofit build() {
            return new Retrofit(this);
        }
    }
}
