// Stand-in for AppLog: the device id, common request parameters, AB exposure and events, which are
// written to the log (tag "AppLog").
package com.ss.android.common.applog;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppLog {
    private static final List<e> LISTENERS = new CopyOnWriteArrayList<>();
    private static AppLog instance;
    private final Context context;

    /** Config update listener. */
    public interface e {
        void a(JSONObject config);

        void a(boolean changed);

        void a();
    }

    private AppLog(Context context) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public static synchronized AppLog getInstance(Context context) {
        if (instance == null) instance = new AppLog(context);
        return instance;
    }

    public boolean isNewUserMode() {
        return context.getSharedPreferences("applog_stats", Context.MODE_PRIVATE).getBoolean("new_user_mode", false);
    }

    public void setNewUserMode(boolean on) {
        context.getSharedPreferences("applog_stats", Context.MODE_PRIVATE).edit().putBoolean("new_user_mode", on).apply();
    }

    /** Device id (numeric). */
    public static String m() {
        return com.ss.android.deviceregister.d.d();
    }

    /** Server device id; the same id here. */
    public static String j() {
        return m();
    }

    /** Records that the AB key was exposed. */
    public static void i(String key) {
        Log.i("AppLog", "ab_exposure " + key);
    }

    /** The url with the common parameters added to its query. */
    public static String a(String url, boolean withAll) {
        Map<String, String> params = new HashMap<>();
        AppLogParamsHelper.appendCommonParams(params, withAll);
        Uri uri = Uri.parse(url);
        Uri.Builder b = uri.buildUpon();
        for (Map.Entry<String, String> en : params.entrySet()) {
            if (uri.getQueryParameter(en.getKey()) == null) b.appendQueryParameter(en.getKey(), en.getValue());
        }
        return b.build().toString();
    }

    /** Fills the ids that other SDKs share. */
    public static void a(HashMap<String, String> ids) {
        ids.put("device_id", m());
        ids.put("install_id", m());
    }

    public static void a(e listener) {
        LISTENERS.add(listener);
    }

    /** Called once the device id is made. */
    public static void notifyConfigUpdate() {
        for (e l : LISTENERS) {
            l.a();
        }
    }

    /** Whether the push channel of this type is on: no push channel runs here. */
    public static boolean b(int type) {
        return false;
    }

    /** A v1 event. */
    public static void b(Context context, String category, String tag, String label, long value, long extValue, JSONObject ext) {
        Log.i("AppLog", "event " + category + " " + tag + " " + label + " " + value + " " + extValue + " " + ext);
    }
}
