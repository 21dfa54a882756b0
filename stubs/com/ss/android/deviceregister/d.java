// Stand-in for the device register (short name d): a numeric device id, made once and kept in
// the app's preferences (in memory only until the app context is registered).
package com.ss.android.deviceregister;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.services.app.common.context.api.AppCommonContext;

import java.security.SecureRandom;

public class d {
    private static volatile String deviceId;

    public static String d() {
        if (deviceId != null) return deviceId;
        String oldId = "";
        synchronized (d.class) {
            if (deviceId != null) return deviceId;
            SharedPreferences prefs = prefs();
            String id = prefs == null ? null : prefs.getString("device_id", null);
            if (id == null) {
                // 15 to 16 digits, never starting with 0, so it parses as a long.
                id = String.valueOf(1000000000000000L + (new SecureRandom().nextLong() & Long.MAX_VALUE) % 8000000000000000L);
                if (prefs != null) prefs.edit().putString("device_id", id).apply();
                deviceId = id;
                DeviceRegisterManager.notifyChanged(oldId, id);
                return id;
            }
            deviceId = id;
        }
        return deviceId;
    }

    private static SharedPreferences prefs() {
        AppCommonContext app = com.bytedance.frameworks.a.a.a.a(AppCommonContext.class);
        Context ctx = app == null ? null : app.getContext();
        return ctx == null ? null : ctx.getSharedPreferences("device_register", Context.MODE_PRIVATE);
    }
}
