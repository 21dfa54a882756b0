package com.bytedance.read.base.http;

import android.app.Application;

import com.bytedance.retrofit2.intercept.Interceptor;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the app's network setup (application, aid, interceptors, common params) that ApiFactory
 * builds its clients from.
 */
public class NetworkClient {

    private static volatile Config config;

    /**
     * The app's network setup, given once at start.
     */
    public abstract static class Config {

        public abstract Application getApplication();

        public abstract int getAid();

        public abstract List<Interceptor> getInterceptors();

        public abstract HashMap<String, String> getCommonParams();
    }

    public static void init(Config config) {
        NetworkClient.config = config;
    }

    public static Config getConfig() {
        return config;
    }

    static List<Interceptor> interceptors() {
        Config c = config;
        List<Interceptor> list = c == null ? null : c.getInterceptors();
        return list == null ? Collections.<Interceptor>emptyList() : list;
    }

    /** The params added to every request: aid and the config's own, read at request time. */
    static Map<String, String> commonParams() {
        Map<String, String> params = new HashMap<>();
        Config c = config;
        if (c != null) {
            params.put("aid", String.valueOf(c.getAid()));
            Map<String, String> own = c.getCommonParams();
            if (own != null) {
                params.putAll(own);
            }
        }
        return params;
    }
}
