/*
 * Implements the b interface. It hands out the application context, a fixed host string and two
 * false flags. Its c() builds a com.bytedance.sdk.account.c whose request methods pass the type,
 * url and parameters to d.a, and whose error method turns an exception into an integer code.
 */
package com.bytedance.read.base;

import android.content.Context;

import com.bytedance.frameworks.baselib.network.http.exception.HttpResponseException;
import com.bytedance.read.app.AppGlobals;
import com.ss.android.b;
import com.ss.android.common.util.d;
import com.ss.android.http.legacy.a.c;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NetworkConfig implements b {

    @Override
    public Context b() {
        return AppGlobals.getApplication();
    }

    @Override
    public com.bytedance.sdk.account.c c() {
        return new com.bytedance.sdk.account.c() {
            @Override
            public String a(int reqType, String url) throws Exception {
                return d.a(reqType, url);
            }

            @Override
            public String a(int reqType, String url, Map<String, String> params) throws Exception {
                // Each map entry becomes a c pair, in the map's iteration order. A null params map
                // throws a NullPointerException.
                List<c> list = new ArrayList<>();
                for ( Map.Entry<String, String> entry : params.entrySet() ) {
                    list.add(new c(entry.getKey(), entry.getValue()));
                }
                return d.a(reqType, url, list);
            }

            @Override
            public int a(Context ctx, Throwable throwable) {
                // A 503 HttpResponseException maps to -19 and any other HttpResponseException to
                // -16. Every other throwable, including null, gives 0.
                if (throwable instanceof HttpResponseException) {
                    int code = ((HttpResponseException) throwable).getStatusCode();
                    if (code == 503) {
                        return -19;
                    }
                    return -16;
                }

                return 0;
            }
        };
    }


    @Override
    public boolean d() {
        return false;
    }

    @Override
    public boolean e() {
        return false;
    }

    @Override
    public String a() {
        return "auth.service.example";
    }

}
