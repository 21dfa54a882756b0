// Stand-in for the account SDK: the host's network client (GET, form POST, error mapping).
package com.bytedance.sdk.account;

import android.content.Context;

import java.util.Map;

public interface c {
    String a(int maxLength, String url) throws Exception;

    String a(int maxLength, String url, Map<String, String> params) throws Exception;

    int a(Context context, Throwable throwable);
}
