// Stand-in for the account token SDK. It keeps the session of the signed-in user: the token
// ("session-" + the phone's digits, sent as the X-Tt-Token header) and the user id (the phone's
// digits), in the preferences "token_shared_preference" that the app also clears.
package com.ss.android.account.token;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

public final class TokenManager {
    public static final String HEADER = "X-Tt-Token";
    private static final String PREFS = "token_shared_preference";
    private static final String KEY_USER_ID = "user_id";

    private static volatile Context appContext;
    private static volatile TokenConfig config;
    private static volatile boolean started;

    private TokenManager() {
    }

    public static void init(Application application, TokenConfig tokenConfig) {
        setContext(application);
        config = tokenConfig;
    }

    public static void start() {
        started = config != null && config.isEnable();
    }

    public static boolean isStarted() {
        return started;
    }

    public static void setContext(Context context) {
        if (appContext == null && context != null) {
            appContext = context.getApplicationContext();
        }
    }

    private static SharedPreferences prefs() {
        if (appContext == null) {
            setContext(currentApplication());
        }
        return appContext != null ? appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE) : null;
    }

    /** The running application, when nobody handed one in. */
    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception | LinkageError e) {
            return null;
        }
    }

    /** Keeps the session of a sign-in. */
    public static void setSession(String token, long userId) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putString(HEADER, token).putLong(KEY_USER_ID, userId).apply();
        }
    }

    /** The token to send with requests, or "" when nobody is signed in. */
    public static String getToken() {
        SharedPreferences prefs = prefs();
        return prefs != null ? prefs.getString(HEADER, "") : "";
    }

    public static long getUserId() {
        SharedPreferences prefs = prefs();
        return prefs != null && !getToken().isEmpty() ? prefs.getLong(KEY_USER_ID, 0) : 0;
    }

    public static void clearSession() {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putString(HEADER, "").remove(KEY_USER_ID).apply();
        }
    }
}
