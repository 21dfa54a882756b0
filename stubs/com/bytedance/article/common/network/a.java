// Stand-in for the article network client (short name a): GET and POST through the SDK helpers.
package com.bytedance.article.common.network;

import com.ss.android.common.util.d;
import com.ss.android.http.legacy.a.c;

import java.util.List;

public class a {
    public String a(int maxLength, String url) throws Exception {
        return d.a(maxLength, url);
    }

    public String a(int maxLength, String url, List<c> params) throws Exception {
        return d.a(maxLength, url, params);
    }
}
