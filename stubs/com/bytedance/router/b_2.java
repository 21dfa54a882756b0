// Stand-in for the router's RouteIntent (short name b): the URL of one route request.
package com.bytedance.router;

import android.net.Uri;

public class b_2 {
    private final String url;

    public b_2(String url) {
        this.url = url;
    }

    public String a() {
        return url;
    }

    public Uri b() {
        return Uri.parse(url);
    }
}
