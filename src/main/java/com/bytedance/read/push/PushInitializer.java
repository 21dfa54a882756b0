/*
 * Wires the push SDK into the app and keeps it in step with AppLog. init registers the network
 * helper and PushDependImpl and initializes MessageAppManager with a PushHostConfig. It then runs
 * configurePush and registers a listener. On each AppLog configuration update, the listener resets
 * the red badge and reruns configurePush if AppLog.m() is non-empty.
 */
package com.bytedance.read.push;

import android.os.Build;
import android.text.TextUtils;

import com.bytedance.common.utility.i;
import com.bytedance.read.app.AppGlobals;
import com.bytedance.read.base.log.Logger;
import com.bytedance.read.push.redbadge.RedBadgeManager;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.b_2;
import com.ss.android.pushmanager.client.MessageAppManager;
import com.ss.android.pushmanager.e;
import com.ss.android.pushmanager.thirdparty.PushManager;

import java.util.HashMap;

import org.json.JSONObject;

public class PushInitializer {

    /**
     * A single shared listener instance, registered with AppLog at the end of init.
     */
    private static final AppLog.e appLogListener = new AppLogListener();

    public static void init(b_2 config) {
        try {
            i.a(new com.bytedance.article.common.network.a());
            e.a(PushDependImpl.getInstance());
            MessageAppManager.inst().initOnApplication(config.getContext(), new PushHostConfig(config));
        } catch (Exception e) {
            // A failure here is only logged; configurePush and the listener registration still
            // run.
            Logger.error("fail to initialize push ,error =%s", e);
        }

        configurePush();

        //add Applog listener
        AppLog.a(appLogListener);
    }

    private static void configurePush() {
        HashMap<String, String> result = new HashMap<>();
        // The map starts empty and is passed to AppLog.a, then logged and handed to
        // handleAppLogUpdate.
        AppLog.a(result);
        Logger.error(com.bytedance.hybrid.bridge.b_2.a(result));
        MessageAppManager.inst().handleAppLogUpdate(AppGlobals.getApplication(), result);
        if (!TextUtils.isEmpty(Build.MANUFACTURER)) {
            // The match is a case-insensitive substring test, so "OPPO" lowercases to "oppo" and
            // registers push type 10 when PushManager reports it available.
            if (Build.MANUFACTURER
                    .toLowerCase().contains("oppo")) {
                if (PushManager.inst().isPushAvailable(AppGlobals.getApplication(), 10)) {
                    PushManager.inst().registerPush(AppGlobals.getApplication(), 10);
                }
            }
        }
    }

    private static class AppLogListener implements AppLog.e {
        @Override
        public void a(JSONObject jsonObject) {
        }

        @Override
        public void a(boolean statChanged) {

        }

        /*
         **AppLog 配置更新时,回调此方法
         */
        @Override
        public void a() {
            Logger.info("推送收到AppLog配置更新的信息");
            RedBadgeManager.getInstance().resetRedBadge();

            // The rerun goes through run() of an anonymous e subclass named "monitor init", called
            // via a().
            if (!TextUtils.isEmpty(AppLog.m())) {
                new com.bytedance.common.utility.b.e("monitor init") {
                    @Override
                    public void run() {
                        configurePush();
                    }
                }.a();
            }
        }
    }
}
