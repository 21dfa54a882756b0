/*
 * BroadcastReceiver base that registers itself either with LocalBroadcastManager or with the
 * context, and remembers which one it used. unregister undoes only the registrations that were
 * made. Incoming broadcasts with a null context, a null intent or an empty action are dropped
 * before subclasses see them in onActionReceived.
 */
package com.bytedance.read.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.bytedance.read.app.AppGlobals;

/**
 *  便于使用的BroadcastReceiver，子类只需实现一个回调方法即可
 */
public abstract class AbsBroadcastReceiver extends BroadcastReceiver {

    private Context appContext;
    /**
     * These flags make unregister skip any manager the receiver was never registered with, so a
     * second unregister call does nothing.
     */
    private boolean registeredLocal = false;
    private boolean registeredGlobal = false;

    protected AbsBroadcastReceiver() {

    }

    /**
     * Registers at once, through the local manager, for the given actions.
     */
    protected AbsBroadcastReceiver(String ...actions) {
        register(actions);
    }

    public void register(String ...actions) {
        // Null or empty input registers nothing. Empty strings inside the array are skipped, but
        // the filter is still registered even if none of the actions are usable.
        if (actions == null ||  actions.length == 0) {
            return;
        }

        IntentFilter filter = new IntentFilter();
        for (String s : actions) {
            if (!TextUtils.isEmpty(s)) {
                filter.addAction(s);
            }
        }

        // Actions passed to register always go to the local manager.
        registerFilter(false, filter);

    }

    @Nullable
    public Intent registerFilter(boolean global, IntentFilter filter) {
        if (filter == null) {
            return null;
        }

        if (global) {
            registeredGlobal = true;
            // Context.registerReceiver returns the first matching sticky intent, if there is one.
            // The local path has none and always returns null.
            return getContext().registerReceiver(this, filter);

        } else {
            registeredLocal = true;
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(this, filter);
            return null;
        }
    }

    public void unregister() {
        if (registeredLocal) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(this);
            registeredLocal = false;
        }

        if (registeredGlobal) {
            getContext().unregisterReceiver(this);
            registeredGlobal = false;
        }
    }

    @NonNull
    private Context getContext() {
        return appContext == null ? AppGlobals.getApplication() : appContext;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }

        final String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }

        onActionReceived(context, intent, action);
    }

    public abstract void onActionReceived(@NonNull Context context, @NonNull Intent intent, @NonNull String action);

}
