// Stand-in for the download library's tools: the host's package name.
package com.ss.android.downloadlib.c;

import android.content.Context;

import com.ss.android.socialbase.downloader.downloader.Downloader;

public final class f {
    private f() {
    }

    public static String a() {
        Context context = Downloader.getContext();
        return context != null ? context.getPackageName() : null;
    }
}
