// Stand-in for the update SDK's service. There is no update server: every check answers "no
// newer version" (-2) on the main thread.
package com.ss.android.update;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class UpdateServiceImpl implements UpdateService {
    public static final int STATUS_NO_UPDATE = -2;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<OnUpdateStatusChangedListener> listeners = new ArrayList<>();

    @Override
    public void checkUpdate(int clickType, final OnUpdateStatusChangedListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                boolean listening;
                synchronized (listeners) {
                    listening = listeners.contains(listener);
                }
                if (listening) {
                    listener.onUpdateStatusChanged(STATUS_NO_UPDATE);
                }
            }
        });
    }

    @Override
    public void exitUpdate() {
        synchronized (listeners) {
            listeners.clear();
        }
    }

    @Override
    public void removeUpdateStatusListener(OnUpdateStatusChangedListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }
}
