// Stand-in for the router's RouteNavigator: builds routes and says whether a URL can be opened.
package com.bytedance.router;

import android.content.Context;

public class RouteNavigator {
    public static RouteBuilder buildRoute(Context context, String url) {
        return h.a(context, url);
    }

    public static boolean canOpen(String url) {
        String full = h.fullUrl(url);
        return full != null && (h.target(full) != null || h.intercept(null, full, false));
    }
}
