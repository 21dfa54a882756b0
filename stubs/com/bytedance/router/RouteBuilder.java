// Stand-in for the router's RouteBuilder: gathers the params of one route and opens it
// (a(k, v) and a() are the short names of withParam and open; b() builds the intent only).
package com.bytedance.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import java.io.Serializable;

public class RouteBuilder {
    private final Context context;
    private final String url;
    private final Bundle extras = new Bundle();

    RouteBuilder(Context context, String url) {
        this.context = context;
        this.url = h.fullUrl(url);
    }

    public RouteBuilder withParam(String key, Object value) {
        if (value == null) {
            extras.putString(key, null);
        } else if (value instanceof String) {
            extras.putString(key, (String) value);
        } else if (value instanceof Integer) {
            extras.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            extras.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            extras.putBoolean(key, (Boolean) value);
        } else if (value instanceof Parcelable) {
            extras.putParcelable(key, (Parcelable) value);
        } else if (value instanceof Serializable) {
            extras.putSerializable(key, (Serializable) value);
        } else {
            extras.putString(key, String.valueOf(value));
        }
        return this;
    }

    public RouteBuilder a(String key, Object value) {
        return withParam(key, value);
    }

    /** The activity intent of this route, or null when no activity has it. */
    public Intent b() {
        Class<?> target = url == null ? null : h.target(url);
        if (target == null) return null;
        Intent intent = new Intent(context, target);
        intent.setData(Uri.parse(url));
        h.a(intent);
        intent.putExtras(extras);
        return intent;
    }

    public void open() {
        if (url == null || h.intercept(context, url, true)) return;
        Intent intent = b();
        if (intent == null) {
            Log.w("Router", "no route for " + url);
            return;
        }
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void a() {
        open();
    }
}
