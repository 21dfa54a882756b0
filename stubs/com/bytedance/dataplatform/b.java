// Stand-in for the AB client (short name b): a(app, ...) sets it up with the app's callbacks;
// a(key, class, ...) gives the experiment value of key from the app_settings map, parsed by the
// app's parser, and reports the exposure.
package com.bytedance.dataplatform;

import android.app.Application;

import org.json.JSONObject;

public class b {
    private static final a experimentCache = new a();
    private static Application app;
    private static f parser;
    private static d exposure;
    private static e network;

    public static void a(Application application, boolean debug, boolean local, boolean enable, g config, f jsonParser, d exposureCallback, e networkCallback) {
        app = application;
        parser = jsonParser;
        exposure = exposureCallback;
        network = networkCallback;
    }

    /** The value of key; with none (or before setup), defaultValue when useDefault, else null. */
    @SuppressWarnings("unchecked")
    public static <T> T a(String key, Class<T> clazz, T defaultValue, boolean useLocal, boolean useDefault) {
        JSONObject values = app == null || key == null || clazz == null ? null : experimentCache.get(app, network);
        Object raw = values == null ? null : values.opt(key);
        if (raw == null || raw == JSONObject.NULL) {
            return useDefault ? defaultValue : null;
        }
        if (exposure != null) exposure.a(key);
        if (clazz.isInstance(raw)) return (T) raw;
        return parser == null ? null : parser.a(raw.toString(), clazz);
    }
}
