/*
 * Keeps one process-wide instance that, once built, listens for the reading app's login and logout
 * broadcasts and passes AppLog.j() to the badge helper whenever either one arrives.
 * initRedBadgeConfig reads RedBadgeArgs from settings. Only when that model exists does it call
 * a(true) and hand over its JSON to the same helper. The refresh, hide and reset methods each
 * forward to a separate b_2 object obtained for the application context.
 */
package com.bytedance.read.push.redbadge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bytedance.news.common.settings.c;
import com.bytedance.read.app.AppGlobals;
import com.bytedance.read.base.log.Logger;
import com.bytedance.read.base.ssconfig.model.RedBadgeArgs;
import com.bytedance.read.base.ssconfig.settings.interfaces.IRedBadgeArgsSettings;
import com.ss.android.common.applog.AppLog;
import com.ss.android.newmedia.redbadge.b_2;

public class RedBadgeManager {
    
    /**
     * volatile is what makes the double-checked locking in getInstance sound: without it, another
     * thread could see a non-null reference to a partly constructed instance.
     */
    private static volatile RedBadgeManager instance;
    private BroadcastReceiver userLoginReceiver;
    
    private RedBadgeManager() {
        // 登录或登出时更新红点
        userLoginReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A switch on a null String throws NullPointerException, so a broadcast without an
                // action has to return before the switch.
                if (intent.getAction() == null)
                    return;
                switch (intent.getAction()) {
                    case "action_reading_user_login":
                    case "action_reading_user_logout":
                        com.ss.android.newmedia.redbadge.b.a.a(AppGlobals.getApplication()).d(AppLog.j());
                        break;
                    default:
                        break;
                }
            }
        };
        
        // Registration sits in the private constructor, so it happens once per process, when
        // getInstance first builds the instance.
        AppGlobals.registerActionReceiver(userLoginReceiver, "action_reading_user_login", "action_reading_user_logout");
    }
    
    public static RedBadgeManager getInstance() {
        // The first check skips the lock on every later call. The second check, inside the lock,
        // stops two threads that both saw null from each building an instance and registering the
        // receiver twice.
        if (instance == null) {
            synchronized (RedBadgeManager.class) {
                if (instance == null) {
                    instance = new RedBadgeManager();
                }
            }
        }
        return instance;
    }
    
    public void initRedBadgeConfig() {
    
        // 初始化red badge
        RedBadgeArgs argsModel = c.a(IRedBadgeArgsSettings.class).getWebUrlConfigModel();
        // When settings give no model, nothing is configured and no error is raised.
        if (argsModel != null) {
            Logger.log("RedBadgeManager initRedbadgeConfig argsModel: %1s", argsModel.toString());
    
            com.ss.android.newmedia.redbadge.b.a.a(AppGlobals.getApplication())
                    .a(true);
    
            com.ss.android.newmedia.redbadge.b.a.a(AppGlobals.getApplication())
                    .a(argsModel.toJsonString());
        }
    }
    
    public void refreshRedBadge() {
        b_2.a(AppGlobals.getApplication()).a();
    }
    
    public void hideRedBadge() {
        b_2.a(AppGlobals.getApplication()).b();
    }
    
    public void resetRedBadge() {
        b_2.a(AppGlobals.getApplication()).c();
    }
    
}
