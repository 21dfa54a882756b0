// Stand-in for the device register's listener hub: tells listeners when the device id is known.
package com.ss.android.deviceregister;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DeviceRegisterManager {
    private static final List<OnDeviceConfigUpdateListener> LISTENERS = new CopyOnWriteArrayList<>();

    public interface OnDeviceConfigUpdateListener {
        void onDeviceIdChanged(String oldId, String newId);

        void onConfigUpdate(boolean registered, boolean changed);

        void onLoaded(boolean registered);
    }

    /** Adds the listener; it hears onLoaded at once, the id being made on demand. */
    public static void addListener(OnDeviceConfigUpdateListener listener) {
        LISTENERS.add(listener);
        listener.onLoaded(d.d() != null);
    }

    static void notifyChanged(String oldId, String newId) {
        for (OnDeviceConfigUpdateListener l : LISTENERS) {
            l.onDeviceIdChanged(oldId, newId);
        }
        com.ss.android.common.applog.AppLog.notifyConfigUpdate();
    }
}
