/*
 * Central source of server and app identifiers: the base URL picks a test host when debug test
 * mode is on and otherwise the second entry of HOSTS, and the same numeric app id also feeds
 * SingleAppContext.
 */
package com.bytedance.read.app;

import android.content.Context;

import com.bytedance.read.pages.debug.DebugSettings;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ApiConfig {
    private static final List<String> HOSTS = Collections.synchronizedList(new ArrayList<String>(6));
    static {
        HOSTS.add("https://ib.service.example/");
        HOSTS.add("https://ic.service.example/");
        HOSTS.add("https://id.service.example/");
        HOSTS.add("https://ie.service.example/");
        HOSTS.add("https://is.service.example/");
        HOSTS.add("https://iu.service.example/");
    }
    private static volatile ApiConfig INSTANCE = null;

    private ApiConfig() {
    }

    /**
     * Double-checked locking; the volatile field makes the constructed instance visible to other
     * threads.
     */
    public static ApiConfig getInstance() {
        if (INSTANCE == null) {
            synchronized (ApiConfig.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ApiConfig();
                }
            }
        }
        return INSTANCE;
    }

    public static String getBaseUrl() {
        // Read on every call, so switching test mode affects any URL built afterwards.
        if (isTestEnvironment()) {
            return "http://tfe-test.service.example/";
        }
        return HOSTS.get(1);
    }

    public IWXAPI createWxApi(Context context) {
        return WXAPIFactory.createWXAPI(context, getWxAppId());
    }

    public String getWxAppId() {
        return "YOUR_WECHAT_APP_ID";
    }

    private static boolean isTestEnvironment() {
        return DebugSettings.getInstance().isTestMode();
    }

    public static int getAid() {
        return 1967;
    }
}
