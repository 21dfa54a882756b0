/*
 * Passes SchemeConstants.SCHEME and a one-element "http" array to h, then the Application, then a
 * new SchemeHandler, in that order.
 */
package com.bytedance.read.route;

import android.app.Application;

import com.bytedance.read.route.scheme.SchemeHandler;
import com.bytedance.router.h;

public class RouterInit {

    public void init(Application context) {
        h.b(SchemeConstants.SCHEME).a(new String[]{"http"});
        h.a(context);
        h.a(new SchemeHandler());
    }

}
