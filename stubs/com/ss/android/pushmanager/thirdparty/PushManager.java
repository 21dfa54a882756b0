// Stand-in for the push SDK's vendor channels: each one is there and registers at once.
package com.ss.android.pushmanager.thirdparty;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private final Set<Integer> registered = new HashSet<>();

    public static PushManager inst() {
        return INSTANCE;
    }

    public boolean isPushAvailable(Context context, int type) {
        return true;
    }

    public synchronized void registerPush(Context context, int type) {
        registered.add(type);
    }

    public synchronized boolean isRegistered(int type) {
        return registered.contains(type);
    }
}
