package com.bytedance.read.push.daemon;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.bytedance.read.base.utils.Logger;

/**
 * A sticky service that keeps the process, and with it the push connection, alive.
 */
public class PushDaemonService extends Service {

    public static void start(Context context) {
        try {
            context.startService(new Intent(context, PushDaemonService.class));
        } catch (Exception e) {
            // Background start limits may refuse it; push then runs while the app does.
            Logger.warn("push daemon not started: %s", e);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
