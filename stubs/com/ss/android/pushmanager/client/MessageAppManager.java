// Stand-in for the push SDK's client. No push server is reached: registration succeeds and no
// message arrives by itself.
package com.ss.android.pushmanager.client;

import android.content.Context;

import com.ss.android.pushmanager.c;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class MessageAppManager {
    private static final MessageAppManager INSTANCE = new MessageAppManager();

    private c host;
    private final Map<String, String> appLogIds = new HashMap<>();
    private boolean registered;

    public static MessageAppManager inst() {
        return INSTANCE;
    }

    public synchronized void initOnApplication(Context context, c hostConfig) {
        host = hostConfig;
        registered = true;
    }

    public synchronized boolean isRegistered() {
        return registered;
    }

    /** The device ids that AppLog now holds. */
    public synchronized void handleAppLogUpdate(Context context, Map<String, String> ids) {
        if (ids != null) {
            appLogIds.putAll(ids);
        }
    }

    /** A tap on a push message (there is no server to tell). */
    public void trackClickPush(Context context, int msgId, boolean fromNotification, String extra, JSONObject params) {
    }
}
