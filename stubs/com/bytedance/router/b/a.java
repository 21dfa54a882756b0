// Stand-in for the router's interceptor (short name b.a): a(intent) says whether it takes the route,
// a(context, intent) handles it and says whether the route ends there.
package com.bytedance.router.b;

import android.content.Context;

import com.bytedance.router.b_2;

public interface a {
    boolean a(b_2 routeIntent);

    boolean a(Context context, b_2 routeIntent);
}
