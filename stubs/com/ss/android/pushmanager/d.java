// Stand-in for the push SDK: what the host app supplies to it (keys, events, message handling).
package com.ss.android.pushmanager;

import android.content.Context;
import android.util.Pair;

import com.ss.android.push.Triple;

import org.json.JSONObject;

public interface d {
    void a(Context context);

    /** Adds the app's common parameters to a URL. */
    String a(Context context, String url);

    void a(Context context, String category, String tag, String label, long value, long extValue, JSONObject extJson);

    Pair<String, String> b();

    Pair<String, String> c();

    Pair<String, String> d();

    Pair<String, String> e();

    Triple<String, String, String> f();

    int a(Throwable throwable, String[] filters);

    void a(Context context, String tag, JSONObject json);

    /** The device id. */
    String g();

    com.ss.android.message.e h();

    /** A pass-through message arrived. */
    void a(Context context, int from, String message, int force, String phoneType);

    void a(String eventName, JSONObject params);
}
