/*
 * Holds the process Application and, through one set of lifecycle callbacks registered in init,
 * keeps ActivityStack's two lists current, counts started activities for isForeground and records
 * whether a MainFragmentActivity exists. init must run before getApplication, getContext,
 * getCurrentContext or any broadcast helper, since they all read the stored application. The
 * broadcast helpers wrap LocalBroadcastManager, so their intents stay inside this process.
 */
package com.bytedance.read.app;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.bytedance.read.base.lifecycle.SimpleActivityLifecycleCallbacks;
import com.bytedance.read.pages.main.MainFragmentActivity;

public class AppGlobals {

    private static volatile Application application;

    /**
     * Reflects the latest create or destroy of a MainFragmentActivity, not a count of instances.
     */
    private static boolean mainActivityCreated;

    public static void init(Application application) {
        AppGlobals.application = application;
        registerLifecycleCallbacks();
    }

    @NonNull
    /** Another name of getApplication. */
    public static Application getContext() {
        return getApplication();
    }

    /**
     * Throws IllegalStateException until init has stored the application.
     */
    public static synchronized Application getApplication() {
        if (application == null) {
            throw new IllegalStateException(" App has not been initialized !");
        }
        return application;
    }

    public static boolean isMainActivityCreated() {
        return mainActivityCreated;
    }


    /**
     * True while at least one activity is started, based on a count of started activities.
     */
    private static boolean foreground;  // Activity监测前后台
    /**
     * Started minus stopped activities. Example: A starts (1), B starts (2), A stops (1, still
     * foreground), B stops (0, background).
     */
    private static int startedCount;
    public static boolean isForeground() {
        return foreground;
    }

    public static void resetDownloadState() {
        com.ss.android.downloadlib.e.a(application).b().a(2);
    }

    private static void registerLifecycleCallbacks() {
        // Lifecycle callbacks arrive on the main thread, which is where startedCount and both
        // flags are changed.
        application.registerActivityLifecycleCallbacks(new SimpleActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                super.onActivityCreated(activity, savedInstanceState);
                // Pushing on create is what may trigger ActivityStack's reader cleanup.
                ActivityStack.getInstance().pushActivity(activity);
                if (activity.getClass() == MainFragmentActivity.class) {
                    mainActivityCreated = true;
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                super.onActivityStarted(activity);
                startedCount++;
                foreground = true;
                ActivityStack.getInstance().onActivityVisible(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                super.onActivityPaused(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                super.onActivityStopped(activity);
                startedCount--;
                foreground = startedCount > 0;
                ActivityStack.getInstance().removeVisibleActivity(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                super.onActivityDestroyed(activity);
                ActivityStack.getInstance().removeActivity(activity);
                if (activity.getClass() == MainFragmentActivity.class) {
                    mainActivityCreated = false;
                }
            }
        });
    }

    @NonNull
    public static Context getCurrentContext() {
        // Falls back to the application when no activity is listed; the returned activity is the
        // latest created one, which need not be started.
        Activity activity = ActivityStack.getInstance().getTopActivity();
        return activity == null ? application : activity;
    }

    public static void sendLocalBroadcast(Intent intent) {
        LocalBroadcastManager.getInstance(application).sendBroadcast(intent);
    }

    public static void registerActionReceiver(BroadcastReceiver receiver, String... actionList) {
        if (receiver == null || actionList == null || actionList.length == 0) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        for (String action : actionList) {
            // Null or empty actions are skipped; if every entry is skipped, the receiver is still
            // registered, with a filter that has no actions, so no broadcast reaches it.
            if (!TextUtils.isEmpty(action)) {
                intentFilter.addAction(action);
            }
        }
        AppGlobals.registerReceiver2(receiver, intentFilter);
    }

    public static void registerReceiver2(BroadcastReceiver receiver, IntentFilter intentFilter) {
        if (receiver == null || intentFilter == null) {
            return;
        }
        LocalBroadcastManager.getInstance(application).registerReceiver(receiver, intentFilter);
    }

    /**
     * 取消广播注册
     */
    public static void unregisterReceivers(BroadcastReceiver... receiver) {
        if (receiver == null || receiver.length == 0) {
            return;
        }
        for (BroadcastReceiver item : receiver) {
            // Null entries are skipped so that one missing receiver does not stop the others from
            // being unregistered.
            if (item != null) {
                LocalBroadcastManager.getInstance(application).unregisterReceiver(item);
            }
        }
    }

    public static boolean canResolveIntent(Intent intent) {
        if (intent == null) {
            return false;
        }
        // True only when some installed activity can handle the intent; a null intent counts as
        // unresolvable.
        return intent.resolveActivity(getApplication().getPackageManager()) != null;
    }
}
