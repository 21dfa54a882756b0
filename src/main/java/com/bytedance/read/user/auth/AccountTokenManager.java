/*
 * Sets up the account token library at startup unless a stored preference turns it off, then
 * starts it once device registration reports in. init reads the disable flag, configures
 * TokenManager with its update interval and a callback that forwards token events to the monitor,
 * and registers a device-config listener. Every callback of that listener calls refresh, whose
 * first call starts TokenManager and sets the shared initialized flag so later calls skip the
 * start.
 */
package com.bytedance.read.user.auth;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.article.common.monitor.MonitorUtils;
import com.ss.android.account.token.TokenConfig;
import com.ss.android.account.token.TokenEventCallback;
import com.ss.android.account.token.TokenManager;
import com.ss.android.deviceregister.DeviceRegisterManager;

import org.json.JSONObject;

public class AccountTokenManager {
    public static String TOKEN_CONFIG_NAME = "authTokenConfig";
    public static String DISABLE_TOKEN_KEY = "disable_token";

    private static volatile boolean initialized;
    /**
     * Device-id changes, config updates and loads all funnel into refresh, so the token start
     * waits for a device-registration event rather than happening inside init.
     */
    private static DeviceRegisterManager.OnDeviceConfigUpdateListener tokenListener = new DeviceRegisterManager.OnDeviceConfigUpdateListener() {
        @Override
        public void onDeviceIdChanged(String oldId, String newId) {
            refresh();
        }

        @Override
        public void onConfigUpdate(boolean registered, boolean b) {
            refresh();
        }

        @Override
        public void onLoaded(boolean registered) {
            refresh();
        }
    };

    public static void init(Application application) {
        try {
            SharedPreferences preferences = application.getSharedPreferences(TOKEN_CONFIG_NAME, Context.MODE_PRIVATE);
            // Defaults to false when the key is absent, so tokens stay enabled unless the flag was
            // stored as true.
            boolean disableTokenConfig = preferences.getBoolean(DISABLE_TOKEN_KEY, false);
            if (disableTokenConfig) {
                return;
            }
            TokenManager.init(application, new TokenConfig()
                    .setEnable(true)
                    .setUpdateInterval(10 * 60 * 1000L)
                    .setEventCallback(new TokenEventCallback() {
                        @Override
                        public void onEvent(String path, JSONObject params, JSONObject result) {
                            MonitorUtils.monitorEvent(path, params, result);
                        }
                    }));
            DeviceRegisterManager.addListener(tokenListener);
        } catch (Exception e) {
        }
    }

    public static void refresh() {
        if (!initialized) {
            TokenManager.start();
            initialized = true;
        }
    }
}
