// Stand-in for the common utility NetworkUtils: connectivity checks (f and c are short names of
// the same check) and the body compression types.
package com.bytedance.common.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
    public enum CompressType {
        NONE, GZIP
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean f(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean c(Context context) {
        return isNetworkAvailable(context);
    }
}
