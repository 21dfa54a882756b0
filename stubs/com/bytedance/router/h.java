// Stand-in for the router (SmartRouter, short name h). a(app) builds the route table from the
// manifest's activities that carry @RouteUri; a(context, url) opens a route ("//name" or
// "<scheme>://name?k=v"): interceptors first, then the activity of that name with the query
// parameters and the given params as extras.
package com.bytedance.router;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.bytedance.router.annotation.RouteUri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class h {
    static final String EXTRA_ROUTED = "smart_router_intent";
    private static final Map<String, Class<?>> ROUTES = new ConcurrentHashMap<>();
    private static final List<com.bytedance.router.b.a> INTERCEPTORS = new CopyOnWriteArrayList<>();
    private static final List<String> SCHEMES = new ArrayList<>();

    /** Schemes setting: the app's own scheme, then others that route too. */
    public static class Schemes {
        public Schemes a(String[] others) {
            SCHEMES.addAll(Arrays.asList(others));
            return this;
        }
    }

    public static Schemes b(String scheme) {
        SCHEMES.clear();
        SCHEMES.add(scheme);
        return new Schemes();
    }

    public static void a(Application app) {
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (info.activities == null) return;
            for (ActivityInfo ai : info.activities) {
                try {
                    Class<?> c = Class.forName(ai.name, false, app.getClassLoader());
                    RouteUri uri = c.getAnnotation(RouteUri.class);
                    if (uri == null) continue;
                    for (String route : uri.value()) {
                        ROUTES.put(name(route), c);
                    }
                } catch (Throwable e) {
                    Log.w("Router", "no class for " + ai.name);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.w("Router", "no package info", e);
        }
    }

    public static void a(com.bytedance.router.b.a interceptor) {
        INTERCEPTORS.add(interceptor);
    }

    /** Whether the intent has been through the router already. */
    public static boolean b(Intent intent) {
        return intent.getBooleanExtra(EXTRA_ROUTED, false);
    }

    /** The intent with its data URI's query parameters added as string extras. */
    public static Intent a(Intent intent) {
        Uri data = intent.getData();
        if (data != null && data.isHierarchical()) {
            for (String key : data.getQueryParameterNames()) {
                if (!intent.hasExtra(key)) intent.putExtra(key, data.getQueryParameter(key));
            }
        }
        intent.putExtra(EXTRA_ROUTED, true);
        return intent;
    }

    public static RouteBuilder a(Context context, String url) {
        return new RouteBuilder(context, url);
    }

    /** The full URL of a route: "//name" gets the app's scheme. */
    static String fullUrl(String url) {
        return url != null && url.startsWith("//") && !SCHEMES.isEmpty() ? SCHEMES.get(0) + ":" + url : url;
    }

    /** The route name: "//name", "scheme://name?..." and "name" all give "name". */
    static String name(String route) {
        Uri uri = Uri.parse(fullUrl(route.startsWith("//") || route.contains("://") ? route : "//" + route));
        return uri.getHost() == null ? route : uri.getHost();
    }

    static boolean intercept(Context context, String url, boolean handle) {
        b_2 ri = new b_2(url);
        for (com.bytedance.router.b.a i : INTERCEPTORS) {
            if (i.a(ri) && (!handle || i.a(context, ri))) return true;
        }
        return false;
    }

    /** The activity of the URL, when its scheme is one of the router's. */
    static Class<?> target(String url) {
        Uri uri = Uri.parse(url);
        if (uri.getScheme() == null || !SCHEMES.contains(uri.getScheme()) || uri.getHost() == null) return null;
        return ROUTES.get(uri.getHost());
    }
}
