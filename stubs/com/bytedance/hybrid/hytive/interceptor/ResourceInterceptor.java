// Stand-in for the offline-resource interceptor: answers a page's request from the app's offline
// folder (files/offline/<host><path>) when a copy is there, else null so the WebView loads it.
package com.bytedance.hybrid.hytive.interceptor;

import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;

import com.bytedance.services.app.common.context.api.AppCommonContext;

import java.io.File;
import java.io.FileInputStream;

public class ResourceInterceptor {
    private static final ResourceInterceptor INSTANCE = new ResourceInterceptor();

    public static ResourceInterceptor getInstance() {
        return INSTANCE;
    }

    public WebResourceResponse intercept(String url) {
        AppCommonContext app = com.bytedance.frameworks.a.a.a.a(AppCommonContext.class);
        Context context = app == null ? null : app.getContext();
        Uri uri = url == null ? null : Uri.parse(url);
        if (context == null || uri == null || uri.getHost() == null || uri.getPath() == null) return null;
        File f = new File(new File(context.getFilesDir(), "offline"), uri.getHost() + uri.getPath());
        if (!f.isFile()) return null;
        try {
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
            return new WebResourceResponse(mime == null ? "text/plain" : mime, "UTF-8", new FileInputStream(f));
        } catch (Exception e) {
            return null;
        }
    }
}
